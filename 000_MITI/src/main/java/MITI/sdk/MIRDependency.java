package MITI.sdk;

/** A dependency of a client class on a supplier class. */
public class MIRDependency extends MIRNamespaceElement {
	@Override
	public short getElementType() {
		return MIRElementType.DEPENDENCY;
	}

	public boolean addClientClass(MIRClass client) {
		return addReference("ClientClass", "ClientDependency", client);
	}

	public boolean addSupplierClass(MIRClass supplier) {
		return addReference("SupplierClass", "SupplierDependency", supplier);
	}
}

package MITI.sdk;

/** A connection to a store. */
public class MIRConnection extends MIRModelElement {
	@Override
	public short getElementType() {
		return 260;
	}

	public boolean addClientContent(MIRContent content) {
		return addReference("ClientContent", "ClientOfConnection", content);
	}

	public boolean addSupplierStoreContent(MIRStoreContent storeContent) {
		return addReference("SupplierStoreContent", "SupplierOfConnection", storeContent);
	}
}

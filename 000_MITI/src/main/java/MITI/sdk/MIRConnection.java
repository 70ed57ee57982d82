package MITI.sdk;

/** A connection between contents of a directory: its client content uses the supplier store content. */
public class MIRConnection extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION;
	}

	public boolean setUsage(byte usage) {
		return set("Usage", usage);
	}

	/** The client content holds the connection. */
	public boolean addClientContent(MIRContent content) {
		return content.addOwned("ClientOfConnection", "ClientContent", this);
	}

	public boolean addSupplierStoreContent(MIRStoreContent content) {
		return setReference("SupplierStoreContent", "SupplierOfConnection", content);
	}
}

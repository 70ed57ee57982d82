package MITI.sdk;

/** A connection of a directory: its client content uses the supplier store content, as a store connection of the client's model says. */
public class MIRConnection extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION;
	}

	public boolean setUsage(byte usage) {
		return set("Usage", usage);
	}

	public boolean addSupplierStoreContent(MIRStoreContent content) {
		return setReference("SupplierStoreContent", "SupplierOfConnection", content);
	}

	public MIRStoreContent getSupplierStoreContent() {
		return (MIRStoreContent) getLink("SupplierStoreContent");
	}

	public boolean removeSupplierStoreContent() {
		return removeLinks("SupplierStoreContent");
	}
}

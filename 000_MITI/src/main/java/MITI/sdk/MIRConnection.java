package MITI.sdk;

/** A connection of a content to the store content it reads from. */
public class MIRConnection extends MIRModelElement {
	@Override
	public short getElementType() {
		return MIRElementType.CONNECTION;
	}

	public MIRStoreContent getSupplierStoreContent() {
		return (MIRStoreContent) getLink("SupplierStoreContent");
	}

	public boolean addSupplierStoreContent(MIRStoreContent content) {
		return setReference("SupplierStoreContent", "SupplierOfConnection", content);
	}
}

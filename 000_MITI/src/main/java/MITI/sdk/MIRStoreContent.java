package MITI.sdk;

/** A store of a directory, such as a file; it holds the store's model until the model is saved. */
public class MIRStoreContent extends MIRContent {
	@Override
	public short getElementType() {
		return MIRElementType.STORE_CONTENT;
	}

	public boolean addModel(MIRStoreModel model) {
		return addOwned("Model", "StoreContent", model);
	}

	public MIRStoreModel getModel() {
		return (MIRStoreModel) getLink("Model");
	}

	/** How many connections use this store. */
	public int getSupplierOfConnectionCount() {
		return getLinks("SupplierOfConnection").size();
	}
}

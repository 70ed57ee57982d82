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

	/** Another content that this content's model reads from. */
	public boolean addUsesContent(MIRStoreContent content) {
		return addReference("UsesContent", "UsedByContent", content);
	}

	public boolean addClientOfConnection(MIRConnection connection) {
		return addOwned("ClientOfConnection", "ClientContent", connection);
	}

	/** The connections that this content is the client of: those through which its model reads other contents. */
	public java.util.SortedSet<MIRConnection> getClientOfConnections() {
		return sortedSet("ClientOfConnection");
	}

	public int getClientOfConnectionCount() {
		return getLinks("ClientOfConnection").size();
	}


	/** How many connections of other contents use this store. */
	public int getSupplierOfConnectionCount() {
		return getLinks("SupplierOfConnection").size();
	}

	public boolean setModelKey(String modelKey) {
		return set("ModelKey", modelKey);
	}

	/** The directory of whose connections this content is one, or null. */
	public MIRDirectoryStructureModel getConnectionOfDirectoryStructureModel() {
		return getOwner() instanceof MIRDirectoryStructureModel && "ConnectionStoreContent".equals(getOwnerRole()) ? (MIRDirectoryStructureModel) getOwner() : null;
	}

	public boolean removeConnectionOfDirectoryStructureModel() {
		MIRDirectoryStructureModel directory = getConnectionOfDirectoryStructureModel();
		return directory != null && directory.removeLink("ConnectionStoreContent", this);
	}


	/** Takes the content out of its folder. */
	public void removeFolder() {
		detach();
	}}

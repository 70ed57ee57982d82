package MITI.sdk;

/** What a folder holds that has a model: the model, its key, and the times of its source. */
public abstract class MIRContent extends MIRFolderContent {
	public abstract MIRModel getModel();

	/** Removes the model from the content, once it is saved in its own file. */
	public void removeModel() {
		MIRModel model = getModel();
		if (model != null) {
			model.delete();
		}
	}

	/** The name of the model's file, once the model is saved. */
	public String getModelKey() {
		return getString("ModelFile");
	}

	public boolean setCreationTime(MIRDate date) {
		return set("CreationTime", date == null || date.get() == null ? null : date);
	}

	/** The model at the top: the directory structure model that holds this content. */
	public MIRModel getRootModel() {
		MIRObject top = this;
		while (top.getOwner() != null) {
			top = top.getOwner();
		}
		return top instanceof MIRModel ? (MIRModel) top : null;
	}

	public MIRConnection getClientOfConnection(String name) {
		return (MIRConnection) getNamed("ClientOfConnection", name);
	}

	public String getAuthor() {
		return getString("Author");
	}

	public boolean setAuthor(String author) {
		return set("Author", author);
	}

	public boolean addModel(MIRModel model) {
		return addOwned("Model", "Content", model);
	}

	/** Whether the content is a version of a multi-model; no content here is. */
	public boolean removePartOfMultiModelVersion() {
		return false;
	}

	/** The connections of which this content is the client. */
	public java.util.SortedSet<MIRConnection> getClientOfConnections() {
		return sortedSet("ClientOfConnection");
	}

	/** The connections whose supplier this content is. */
	@SuppressWarnings("unchecked")
	public java.util.List<MIRConnection> getSupplierOfConnections() {
		return (java.util.List<MIRConnection>) (java.util.List<?>) getLinks("SupplierOfConnection");
	}


	public boolean addClientOfConnection(MIRConnection connection) {
		return addOwned("ClientOfConnection", "ClientContent", connection);
	}
}

package MITI.sdk;

import java.util.SortedSet;

/** Content of a directory that holds a model: a store, or a data integration design or run. */
public abstract class MIRContent extends MIRFolderContent {
	/** The model that the content holds while it is loaded. */
	public MIRModel getModel() {
		return (MIRModel) getLink("Model");
	}

	public boolean removeModel() {
		return removeLinks("Model");
	}

	/** The connections of which this content is the client. */
	public SortedSet<MIRConnection> getClientOfConnections() {
		return sortedSet("ClientOfConnection");
	}

	public boolean addClientOfConnection(MIRConnection connection) {
		return addOwned("ClientOfConnection", "ClientContent", connection);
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
}

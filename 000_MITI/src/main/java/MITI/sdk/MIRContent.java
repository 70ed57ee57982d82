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
	}
}

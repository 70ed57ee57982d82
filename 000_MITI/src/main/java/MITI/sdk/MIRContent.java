package MITI.sdk;

/** A content of a directory that holds a model. */
public abstract class MIRContent extends MIRFolderContent {
	public MIRConnection getClientOfConnection(String name) {
		return (MIRConnection) getNamed("ClientOfConnection", name);
	}

	public String getAuthor() {
		return getString("Author");
	}

	public boolean setAuthor(String author) {
		return set("Author", author);
	}

	public MIRModel getModel() {
		return (MIRModel) getLink("Model");
	}

	public boolean addModel(MIRModel model) {
		return addOwned("Model", "Content", model);
	}

	/** Whether the content is a version of a multi-model; no content here is. */
	public boolean removePartOfMultiModelVersion() {
		return false;
	}
}

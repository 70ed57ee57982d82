package MITI.sdk;

/** What a folder, or the directory itself, holds. */
public abstract class MIRFolderContent extends MIRElement {
	public boolean setLastModificationTime(MIRDate date) {
		return set("LastModificationTime", date == null || date.get() == null ? null : date);
	}

	/** The names from the top folder down to this one, joined by '/'; with the model's name first when asked. */
	public String getPath(boolean withModel) {
		StringBuilder path = new StringBuilder(getName());
		for (MIRModelObject parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof MIRFolderContent || withModel) {
				path.insert(0, parent.getName() + "/");
			}
		}
		return path.toString();
	}

	public boolean setAuthor(String author) {
		return set("Author", author);
	}

	/** The folder that holds the content, or null at the top of the directory. */
	public MIRFolder getFolder() {
		MIRObject owner = getOwner();
		return owner instanceof MIRFolder ? (MIRFolder) owner : null;
	}

	/** The path of the content from the top folder, as getPath(false). */
	public String getPath() {
		return getPath(false);
	}

	/** Takes the content out of the folder or directory that holds it. */
	public void removeFolderContentModel() {
		detach();
	}

	public boolean setModifier(String modifier) {
		return set("Modifier", modifier);
	}

	public MIRDate getLastModificationTime() {
		Object value = get("LastModificationTime");
		return value instanceof MIRDate ? (MIRDate) value : MIRDate.NONE;
	}


	/** The model of the folder's contents that refers to this content, or null. */
	public MIRFolderContentModel getFolderContentModel() {
		return (MIRFolderContentModel) getLink("FolderContentModel");
	}


	public String getAuthor() {
		return getString("Author");
	}
}

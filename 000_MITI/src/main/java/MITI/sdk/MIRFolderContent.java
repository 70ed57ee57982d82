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

	public boolean setModifier(String modifier) {
		return set("Modifier", modifier);
	}

	public MIRDate getLastModificationTime() {
		Object value = get("LastModificationTime");
		return value instanceof MIRDate ? (MIRDate) value : MIRDate.NONE;
	}

	/** This content as a folder; null when it is not one. */
	public MIRFolder getFolder() {
		return this instanceof MIRFolder ? (MIRFolder) this : null;
	}
}

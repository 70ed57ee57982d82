package MITI.sdk;

/** An object kept in a repository: when and by whom it was created and last changed. */
public abstract class MIRRepositoryObject extends MIRElement {
	public boolean setCreationTime(MIRDate date) {
		return set("CreationTime", date);
	}

	public boolean setLastModificationTime(MIRDate date) {
		return set("LastModificationTime", date);
	}

	public boolean setAuthor(String author) {
		return set("Author", author);
	}

	public boolean setModifier(String modifier) {
		return set("Modifier", modifier);
	}
}

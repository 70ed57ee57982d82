package MITI.sdk;

import java.util.SortedSet;

/** A model: its metadata origin and its times. */
public abstract class MIRModel extends MIRElement {
	public MIRDate getModificationTime() {
		Object value = get("ModificationTime");
		return value instanceof MIRDate ? (MIRDate) value : MIRDate.NONE;
	}

	public boolean setModificationTime(MIRDate date) {
		return set("ModificationTime", date == null || date.get() == null ? null : date);
	}

	public boolean setImportDate(MIRDate date) {
		return set("ImportDate", date == null || date.get() == null ? null : date);
	}

	public boolean addMetadataOrigin(MIRMetadataOrigin origin) {
		return addOwned("MetadataOrigin", "Model", origin);
	}

	public MIRMetadataOrigin getMetadataOrigin() {
		return (MIRMetadataOrigin) getLink("MetadataOrigin");
	}

	public boolean setCreationTime(MIRDate date) {
		return set("CreationTime", date == null || date.get() == null ? null : date);
	}

	public boolean addType(MIRType type) {
		return addOwned("Type", "Model", type);
	}

	/** The type of the model that has the name, or null. */
	public MIRType getType(String name) {
		return (MIRType) getNamed("Type", name);
	}

	public boolean addPropertyType(MIRPropertyType type) {
		return addOwned("PropertyType", "Model", type);
	}

	public java.util.List<MIRObject> getPropertyTypes() {
		return getLinks("PropertyType");
	}

	public String getAuthor() {
		return getString("Author");
	}

	public boolean setAuthor(String author) {
		return set("Author", author);
	}

	public boolean addStoreConnection(MIRStoreConnection connection) {
		return addOwned("StoreConnection", "Model", connection);
	}

	public java.util.SortedSet<MIRStoreConnection> getStoreConnections() {
		return sortedSet("StoreConnection");
	}

	public String getSystemType() {
		return getString("SystemType");
	}

	/** Takes the model out of its content, once saved, and deletes it. */
	public void removeContent() {
		delete();
	}

	public SortedSet<MIRType> getTypes() {
		return sortedSet("Type");
	}

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}

	public boolean setModifier(String modifier) {
		return set("Modifier", modifier);
	}

	/** Deletes the model with all its objects, so that nothing refers to them any more. */
	public void recursiveDelete() {
		delete();
	}

	/** The content of a directory that holds the model, or null. */
	public boolean setSystemTypeOld(String systemType) {
		return set("SystemTypeOld", systemType);
	}

	public MIRStoreConnection getStoreConnection(String name) {
		return (MIRStoreConnection) getNamed("StoreConnection", name);
	}

	/** The content (of a directory) that holds the model, or null. */
	public MIRContent getContent() {
		return getOwner() instanceof MIRContent ? (MIRContent) getOwner() : null;
	}


	/** The systems the model was built from, as an earlier version named them, separated by ';'. */
	public String getSystemTypeOld() {
		return getString("SystemTypeOld");
	}

	/** Whether the system's names are case sensitive: 0 unknown, 1 sensitive, 2 insensitive. */
	public byte getSystemCase() {
		return (byte) getInt("SystemCase");
	}

	public boolean setSystemCase(byte systemCase) {
		return set("SystemCase", systemCase);
	}


	public boolean setDesignLevel(byte designLevel) {
		return set("DesignLevel", designLevel);
	}}

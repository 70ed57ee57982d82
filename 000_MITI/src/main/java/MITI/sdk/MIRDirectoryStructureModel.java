package MITI.sdk;

import java.util.SortedSet;

/** A model of a directory of stores: its folders, and the store contents that hold the stores' models. */
public class MIRDirectoryStructureModel extends MIRModel {
	@Override
	public short getElementType() {
		return MIRElementType.DIRECTORY_STRUCTURE_MODEL;
	}

	public boolean setType(byte type) {
		return set("Type", type);
	}

	public boolean addFolderContent(MIRFolderContent content) {
		return addOwned("FolderContent", "Parent", content);
	}

	public MIRFolderContent getFolderContent(String name) {
		return (MIRFolderContent) getNamed("FolderContent", name);
	}

	/** Adds the content, first renaming it NAME_2, NAME_3... while a content of its name is there. */
	public boolean addFolderContentUniqueName(MIRFolderContent content) {
		String name = content.getName();
		for (int i = 2; getFolderContent(content.getName()) != null; i++) {
			content.setName(name + "_" + i);
		}
		return addFolderContent(content);
	}

	/** Adds the content, first renaming it NAME_2, NAME_3... (with the separator given) while a content of its name is there. */

	/** Adds the content, first renaming it NAME<separator>2, NAME<separator>3... while a content of its name is there. */
	public boolean addFolderContentUniqueName(MIRFolderContent content, char separator) {
		String name = content.getName();
		for (int i = 2; getFolderContent(content.getName()) != null; i++) {
			content.setName(name + separator + i);
		}
		return addFolderContent(content);
	}

	public boolean removeFolderContent(MIRFolderContent content) {
		return removeLink("FolderContent", content);
	}

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}

	public java.util.SortedSet<MIRFolderContent> getFolderContents() {
		return sortedSet("FolderContent");
	}

	/** Adds a store content that stands for a connection of the directory (such as a database), renamed NAME_2, NAME_3... while a content of its name is there. */
	public boolean addConnectionStoreContentUniqueName(MIRStoreContent content) {
		String name = content.getName();
		for (int i = 2; getNamed("ConnectionStoreContent", content.getName()) != null; i++) {
			content.setName(name + "_" + i);
		}
		return addOwned("ConnectionStoreContent", "DirectoryStructureModel", content);
	}

	/** Visits the model and every object that it holds, at any depth. */
	public void depthTraversal(MITI.sdk.util.ObjectCollector collector) throws MITI.MIRException {
		collector.collect(this);
	}

	public boolean setDataStoreVersion(String dataStoreVersion) {
		return set("DataStoreVersion", dataStoreVersion);
	}

	/** The kind of directory, as set by setType; 0 when not set. */
	public byte getType() {
		Object value = get("Type");
		return value instanceof Number ? ((Number) value).byteValue() : 0;
	}

	/** Adds a content that stands for a store which the directory's contents connect to, outside its folders. */
	public boolean addConnectionStoreContent(MIRStoreContent content) {
		return addOwned("ConnectionStoreContent", "DirectoryStructureModel", content);
	}

	public java.util.SortedSet<MIRStoreContent> getConnectionStoreContents() {
		return sortedSet("ConnectionStoreContent");
	}


	public int getConnectionStoreContentCount() {
		return getLinks("ConnectionStoreContent").size();
	}
}

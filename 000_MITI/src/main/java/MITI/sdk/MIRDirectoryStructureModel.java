package MITI.sdk;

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

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}

	public java.util.SortedSet<MIRFolderContent> getFolderContents() {
		return sortedSet("FolderContent");
	}
}

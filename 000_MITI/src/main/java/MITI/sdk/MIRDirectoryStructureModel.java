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

	public boolean setSystemType(String systemType) {
		return set("SystemType", systemType);
	}
}

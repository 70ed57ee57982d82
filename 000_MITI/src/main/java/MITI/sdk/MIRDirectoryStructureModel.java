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

	public java.util.SortedSet<MIRFolderContent> getFolderContents() {
		return sortedSet("FolderContent");
	}

	/** The store contents, in every folder, that connections of other contents use. */
	public java.util.Set<MIRStoreContent> getConnectionStoreContents() {
		java.util.Set<MIRStoreContent> contents = new java.util.LinkedHashSet<MIRStoreContent>();
		for (Object content : new MITI.sdk.util.ObjectCollector<MIRStoreContent>(new short[] {MIRElementType.STORE_CONTENT}).collect(this)) {
			if (((MIRStoreContent) content).getSupplierOfConnectionCount() > 0) {
				contents.add((MIRStoreContent) content);
			}
		}
		return contents;
	}
}

package MITI.sdk;

import java.util.SortedSet;

/** A model of a folder's contents, such as the data integration designs that a database folder holds. */
public class MIRFolderContentModel extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.FOLDER_CONTENT_MODEL;
	}

	public boolean addFolderContent(MIRFolderContent content) {
		return addReference("FolderContent", "FolderContentModel", content);
	}

	public SortedSet<MIRFolderContent> getFolderContents() {
		return sortedSet("FolderContent");
	}
}

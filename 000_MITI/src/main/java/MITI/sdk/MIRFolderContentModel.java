package MITI.sdk;

/** A model that a directory content holds. */
public class MIRFolderContentModel extends MIRModelObject {
	@Override
	public short getElementType() {
		return MIRElementType.FOLDER_CONTENT_MODEL;
	}
}

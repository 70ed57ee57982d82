package MITI.sdk;

/** The element type ids of the model's classes. */
public final class MIRElementType {
	public static final short DERIVED_TYPE = 5;
	public static final short BASE_TYPE = 4;
	public static final short DESIGN_PACKAGE = 9;
	public static final short CLASS = 13;
	public static final short ATTRIBUTE = 14;
	public static final short CLASS_TYPE = 66;
	public static final short DATA_PACKAGE = 150;
	public static final short STORE_MODEL = 151;
	public static final short DIRECTORY_STRUCTURE_MODEL = 152;
	public static final short FOLDER = 153;
	public static final short STORE_CONTENT = 154;
	public static final short METADATA_ORIGIN = 155;

	private MIRElementType() {
	}
	public static final short PROPERTY_TYPE = 170;
	public static final short PROPERTY_VALUE = 171;
	public static final short DEPENDENCY = 172;
	public static final short FILE_DIRECTORY = 601;
}

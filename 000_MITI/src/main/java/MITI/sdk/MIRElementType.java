package MITI.sdk;

/** The element type ids of the model's classes. */
public final class MIRElementType {
	public static final short DERIVED_TYPE = 5;
	public static final short BASE_TYPE = 6;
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

	public static final short CONNECTION_DATA_SET = 75;
	public static final short TRANSFORMATION_DATA_SET = 76;
	public static final short CONNECTION_DATA_ATTRIBUTE = 77;
	public static final short TRANSFORMATION_DATA_ATTRIBUTE = 78;
	public static final short CONDITION = 84;
	public static final short CONNECTION_NAMESPACE = 209;
	public static final short CLASSIFIER_MAP = 210;
	public static final short FEATURE_MAP = 211;
	public static final short GENERIC_TRANSFORMATION = 212;
	public static final short EXPRESSION_TRANSFORMATION = 213;
	public static final short FILTERING_TRANSFORMATION = 214;
	public static final short AGGREGATION_TRANSFORMATION = 215;
	public static final short UNION_TRANSFORMATION = 216;
	public static final short JOIN_TRANSFORMATION = 217;
	public static final short GENERIC_CONNECTED_TRANSFORMATION = 218;
	public static final short READER_TRANSFORMATION = 219;
	public static final short WRITER_TRANSFORMATION = 220;
	public static final short DELIMITED_FILE_DESCRIPTOR = 221;
	public static final short DI_MODEL = 222;
	public static final short DI_DESIGN_CONTENT = 223;
	public static final short STORE_CONNECTION = 224;
	public static final short CONNECTION_PACKAGE = 225;

	private MIRElementType() {
	}
}

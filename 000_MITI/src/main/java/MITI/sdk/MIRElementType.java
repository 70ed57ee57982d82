package MITI.sdk;

/** The element type ids of the model's classes. */
public final class MIRElementType {
	public static final short DERIVED_TYPE = 5;
	public static final short BASE_TYPE = 4;
	public static final short DESIGN_PACKAGE = 9;
	public static final short CLASS = 13;
	public static final short ATTRIBUTE = 14;
	public static final short CLASS_TYPE = 66;
	public static final short DATA_PACKAGE = 144;
	public static final short STORE_MODEL = 151;
	public static final short DIRECTORY_STRUCTURE_MODEL = 286;
	public static final short FOLDER = 157;
	public static final short STORE_CONTENT = 295;
	public static final short METADATA_ORIGIN = 155;

	public static final short TRANSFORMATION_DATA_SET = 76;
	public static final short TRANSFORMATION_DATA_ATTRIBUTE = 78;
	public static final short CONDITION = 84;
	public static final short CLASSIFIER_MAP = 210;
	public static final short FEATURE_MAP = 211;
	public static final short GENERIC_TRANSFORMATION = 212;
	public static final short EXPRESSION_TRANSFORMATION = 213;
	public static final short FILTERING_TRANSFORMATION = 214;
	public static final short AGGREGATION_TRANSFORMATION = 215;
	public static final short UNION_TRANSFORMATION = 224;
	public static final short JOIN_TRANSFORMATION = 217;
	public static final short GENERIC_CONNECTED_TRANSFORMATION = 218;
	public static final short READER_TRANSFORMATION = 219;
	public static final short WRITER_TRANSFORMATION = 220;
	public static final short DI_MODEL = 222;
	public static final short DI_DESIGN_CONTENT = 223;

	private MIRElementType() {
	}
	public static final short PROPERTY_TYPE = 170;
	public static final short PROPERTY_VALUE = 171;
	public static final short DEPENDENCY = 172;
	public static final short FILE_DIRECTORY = 601;

	public static final short CLASSIFIER = 75;
	public static final short FLAT_TEXT_FILE = 209;
	public static final short CONNECTION_DATA_SET = 254;
	public static final short STORE_CONNECTION = 216;
	public static final short CONNECTION_NAMESPACE = 321;
	public static final short CONNECTION_PACKAGE = 402;
	public static final short CONNECTION_DATA_ATTRIBUTE = 403;
	public static final short DELIMITED_FILE_DESCRIPTOR = 325;
	public static final short REPORT = 406;
	public static final short REPORT_PAGE = 408;
	public static final short REPORT_FIELD = 409;
	public static final short REPORT_AXIS = 410;

	public static final short NAMESPACE = 198;

	/** The ids of the abstract classes, which no object returns as its own type. */
	private static final java.util.Map<Class<?>, Short> ABSTRACT_TYPES = java.util.Map.of(MIRClassifier.class, CLASSIFIER, MIRNamespace.class, NAMESPACE);

	/** The id of an abstract model class, or -1. */
	static short ofAbstract(Class<?> type) {
		Short id = ABSTRACT_TYPES.get(type);
		return id == null ? -1 : id;
	}

	public static final short DIMENSION = 87;
	public static final short DIMENSION_ATTRIBUTE = 88;
	public static final short MEASURE = 97;
	public static final short CONNECTION = 260;
	public static final short DATA_SET = 413;
	public static final short DATA_ATTRIBUTE = 414;
	public static final short STORED_PROCEDURE = 415;
	public static final short DATABASE_TABLE = 430;
	public static final short DATABASE_SCHEMA = 431;
	public static final short TYPE_VALUE = 432;
	public static final short PROMPT = 433;
	public static final short PROMPT_ANSWER = 434;
	public static final short DIMENSION_HIERARCHY = 435;
	public static final short DIMENSION_HIERARCHY_LEVEL = 436;
	public static final short LEVEL_ATTRIBUTE = 437;
}

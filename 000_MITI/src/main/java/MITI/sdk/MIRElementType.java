package MITI.sdk;

/**
 * The element type ids of the model's classes. Where the bridges compare an object's type with a
 * number, the class has that number; the others are numbered here.
 */
public final class MIRElementType {
	public static final short BASE_TYPE = 4;
	public static final short DERIVED_TYPE = 5;
	public static final short DESIGN_PACKAGE = 9;
	public static final short CLASS = 13;
	public static final short ATTRIBUTE = 14;
	public static final short ELEMENT = 59;
	public static final short CLASS_TYPE = 66;
	public static final short STORED_PROCEDURE = 67;
	public static final short CLASSIFIER = 75;
	public static final short FEATURE = 77;
	public static final short TRANSFORMATION_DATA_ATTRIBUTE = 78;
	public static final short MAPPING_MODEL = 80;
	public static final short CONDITION = 84;
	public static final short DIMENSION = 87;
	public static final short DIMENSION_ATTRIBUTE = 88;
	public static final short DATA_ATTRIBUTE = 105;
	public static final short DATA_SET = 106;
	public static final short REPORT_CHART = 121;
	public static final short REPORT_TABLE = 132;
	public static final short DATA_PACKAGE = 150;
	public static final short STORE_MODEL = 2;
	public static final short METADATA_ORIGIN = 155;
	public static final short FOLDER = 157;
	public static final short CONTENT = 159;
	public static final short PROPERTY_TYPE = 70;
	public static final short PROPERTY_VALUE = 171;
	public static final short DEPENDENCY = 172;
	public static final short FLAT_TEXT_FILE = 209;
	public static final short CLASSIFIER_MAP = 210;
	public static final short FEATURE_MAP = 211;
	public static final short GENERIC_TRANSFORMATION = 212;
	public static final short EXPRESSION_TRANSFORMATION = 213;
	public static final short FILTERING_TRANSFORMATION = 214;
	public static final short CONNECTION_PACKAGE = 215;
	public static final short JOIN_TRANSFORMATION = 217;
	public static final short CONNECTED_TRANSFORMATION = 220;
	public static final short GENERIC_CONNECTED_TRANSFORMATION = 238;
	public static final short READER_TRANSFORMATION = 251;
	public static final short CONNECTION_DATA_SET = 254;
	public static final short TRANSFORMATION_DATA_SET = 256;
	public static final short DI_MODEL = 258;
	public static final short UNION_TRANSFORMATION = 259;
	public static final short DI_DESIGN_CONTENT = 278;
	public static final short DI_RUNTIME_CONTENT = 283;
	public static final short DIRECTORY_STRUCTURE_MODEL = 286;
	public static final short STORE_CONTENT = 295;
	public static final short CONNECTION = 323;
	public static final short DELIMITED_FILE_DESCRIPTOR = 325;
	public static final short QUERY_FILTER = 333;
	public static final short CONNECTION_DATA_PACKAGE = 356;
	public static final short STORE_CONNECTION = 216;
	public static final short CONNECTION_NAMESPACE = 321;
	public static final short CONNECTION_DATA_ATTRIBUTE = 403;
	public static final short REPORT = 406;
	public static final short REPORT_PAGE = 408;
	public static final short REPORT_FIELD = 409;
	public static final short REPORT_AXIS = 410;
	public static final short QUERY_TABLE = 411;
	public static final short QUERY_COLUMN = 412;
	public static final short SYSTEM_PACKAGE = 416;
	public static final short REPORT_TEXT = 422;
	public static final short AGGREGATION_TRANSFORMATION = 430;
	public static final short WRITER_TRANSFORMATION = 431;
	public static final short FILE_DIRECTORY = 207;
	public static final short SQL_QUERY = 490;

	public static final short MEASURE = 97;
	public static final short PACKAGE = 144;
	public static final short NAMESPACE = 198;
	public static final short TYPE_VALUE = 473;
	public static final short PROMPT = 474;
	public static final short PROMPT_ANSWER = 475;
	public static final short DIMENSION_HIERARCHY = 476;
	public static final short DIMENSION_HIERARCHY_LEVEL = 477;
	public static final short LEVEL_ATTRIBUTE = 478;

	private MIRElementType() {
	}

	/** The ids of the abstract classes, which no object returns as its own type. */
	private static final java.util.Map<Class<?>, Short> ABSTRACT_TYPES = java.util.Map.ofEntries(java.util.Map.entry(MIRClassifier.class, CLASSIFIER),
			java.util.Map.entry(MIRElement.class, ELEMENT), java.util.Map.entry(MIRFeature.class, FEATURE), java.util.Map.entry(MIRContent.class, CONTENT),
			java.util.Map.entry(MIRMappingModel.class, MAPPING_MODEL), java.util.Map.entry(MIRConnectedTransformation.class, CONNECTED_TRANSFORMATION),
			java.util.Map.entry(MIRConnectionDataPackage.class, CONNECTION_DATA_PACKAGE), java.util.Map.entry(MIRModel.class, (short) 218), java.util.Map.entry(MIRParameterContext.class, (short) 303),
			java.util.Map.entry(MIRActivityStep.class, (short) 314), java.util.Map.entry(MIRFlatFileDescriptor.class, (short) 324),
			java.util.Map.entry(MIRKey.class, (short) 20),
			java.util.Map.entry(MIRNamespace.class, NAMESPACE), java.util.Map.entry(MIRPackage.class, PACKAGE));

	/** The id of an abstract model class, or -1. */
	static short ofAbstract(Class<?> type) {
		Short id = ABSTRACT_TYPES.get(type);
		return id == null ? -1 : id;
	}

	public static final short SQL_VIEW_ENTITY = 25;
	public static final short SQL_VIEW_ATTRIBUTE = 26;
	public static final short SYNONYM = 49;
	public static final short PROPERTY_ELEMENT_TYPE_SCOPE = 69;
	public static final short DATABASE_SCHEMA = 72;
	public static final short CANDIDATE_KEY = 21;
	public static final short FOREIGN_KEY = 22;
	public static final short INDEX = 23;
	public static final short INDEX_MEMBER = 24;
	public static final short OPERATION = 305;
	public static final short ARGUMENT = 307;
	public static final short TRIGGER = 308;
	public static final short SEQUENCE = 309;
	public static final short FIXED_WIDTH_FILE_DESCRIPTOR = 326;
	public static final short FOLDER_CONTENT_MODEL = 328;
	public static final short IDENTITY = 329;
	public static final short BUSINESS_RULE = 330;
	public static final short ASSOCIATION_ROLE_NAME_MAP = 440;


	public static final short TRANSFORMATION = 79;

	public static final short ELEMENT_NODE = 441;

	public static final short ELEMENT_NAME_PART = 442;

	/** The name of the element type: its constant's name, such as SQL_VIEW_ENTITY; the id itself when it has none. */
	public static String getName(short type) {
		for (java.lang.reflect.Field field : MIRElementType.class.getFields()) {
			try {
				if (field.getType() == short.class && field.getShort(null) == type) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				break;
			}
		}
		return String.valueOf(type);
	}

	/** The name of the element type as a class name: SQL_VIEW_ENTITY gives SqlViewEntity. */
	public static String toCppString(short type) {
		StringBuilder name = new StringBuilder();
		for (String word : getName(type).toLowerCase().split("_")) {
			if (!word.isEmpty()) {
				name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
		}
		return name.toString();
	}

	public static final short CONNECTION_CLASSIFIER = 540;
}

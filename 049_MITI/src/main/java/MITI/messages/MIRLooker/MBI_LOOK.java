/*
 * Declares, as static constants, the option definitions and coded log messages of a Looker import,
 * so other code can share one object per option or message. Each option pairs a fixed English
 * label and a value type with name, description and default texts taken from LookerImportLiterals.
 * Each message pairs a code string with a text from the same class and a severity level. All
 * values are built once during class initialization, in the textual order of the declarations, and
 * every field is final, so none can be reassigned afterwards.
 */
package MITI.messages.MIRLooker;

import MITI.literals.LookerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * This class holds the option literals for the Looker import bridge.
 */
public class MBI_LOOK
{
	/**
	 * Fixed tag for this group of literals, readable only through prefix(), which returns the same
	 * string on every call.
	 */
	private static final String PREFIX = "LookerImport";
	public static String prefix() { return PREFIX; }

	/*---  Bridge Options ---*/
	public static final TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = LookerImportLiterals.BP_SERVER_URL_DEFAULT;
	/**
	 * Declared blank final and assigned in the static block that follows; Java requires such a
	 * field to be assigned exactly once during class initialization, so a missing or second
	 * assignment fails to compile.
	 */
	public static final BridgeOptionLiteral BP_SERVER_URL;
	static {
		// The default passed here is the same literal exposed just above as BP_SERVER_URL_DEFAULT,
		// so callers reading that constant see the value this option was built with.
		BP_SERVER_URL = new BridgeOptionLiteral(
				"Server API URL",
				BridgeOptionLiteral.BridgeOptionType.STRING,
				LookerImportLiterals.BP_SERVER_URL_NAME,
				LookerImportLiterals.BP_SERVER_URL_DESC,
				LookerImportLiterals.BP_SERVER_URL_DEFAULT);
	}

	/**
	 * Mirrors BP_SERVER_URL_DEFAULT: it exposes the same default literal that the login user
	 * option below is constructed with.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LOGIN_USER_DEFAULT = LookerImportLiterals.BP_LOGIN_USER_DEFAULT;
	public static final BridgeOptionLiteral BP_LOGIN_USER;
	static {
		// STRING typed, like the server URL and miscellaneous options; only the first argument is
		// a literal string here, while the name, description and default come from
		// LookerImportLiterals.
		BP_LOGIN_USER = new BridgeOptionLiteral(
				"Login User",
				BridgeOptionLiteral.BridgeOptionType.STRING,
				LookerImportLiterals.BP_LOGIN_USER_NAME,
				LookerImportLiterals.BP_LOGIN_USER_DESC,
				LookerImportLiterals.BP_LOGIN_USER_DEFAULT);
	}

	/**
	 * Unlike the server URL and login user options, its default is not re-exposed as a separate
	 * public constant.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_PASSWORD;
	static {
		// Uses the PASSWORD type rather than STRING, the only option in this class that does.
		BP_LOGIN_PASSWORD = new BridgeOptionLiteral(
				"Login Password",
				BridgeOptionLiteral.BridgeOptionType.PASSWORD,
				LookerImportLiterals.BP_LOGIN_PASSWORD_NAME,
				LookerImportLiterals.BP_LOGIN_PASSWORD_DESC,
				LookerImportLiterals.BP_LOGIN_PASSWORD_DEFAULT);
	}

	public static final BridgeOptionLiteral BP_MISCELLANEOUS;
	static {
		// A free-form STRING option; nothing in this class restricts what its value may contain.
		BP_MISCELLANEOUS = new BridgeOptionLiteral(
				"Miscellaneous",
				BridgeOptionLiteral.BridgeOptionType.STRING,
				LookerImportLiterals.BP_MISCELLANEOUS_NAME,
				LookerImportLiterals.BP_MISCELLANEOUS_DESC,
				LookerImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	}

	public static final BridgeOptionLiteral BP_PROJECT_SUBSET;
	static {
		// The only option of REPOSITORY_SUBSET type here, set apart from the plain STRING options
		// by that type.
		BP_PROJECT_SUBSET = new BridgeOptionLiteral(
				"Project filter",
				BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
				LookerImportLiterals.BP_PROJECT_SUBSET_NAME,
				LookerImportLiterals.BP_PROJECT_SUBSET_DESC,
				LookerImportLiterals.BP_PROJECT_SUBSET_DEFAULT);
	}

	public static final BridgeOptionLiteral BP_OFFLINE_METADATA;
	static {
		// Typed DIRECTORY, and the literals it reads are the BP_OFFLINE_METADATA_PATH ones, whose
		// names carry a PATH part that the field name drops.
		BP_OFFLINE_METADATA = new BridgeOptionLiteral(
				"Offline metadata directory",
				BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
				LookerImportLiterals.BP_OFFLINE_METADATA_PATH_NAME,
				LookerImportLiterals.BP_OFFLINE_METADATA_PATH_DESC,
				LookerImportLiterals.BP_OFFLINE_METADATA_PATH_DEFAULT);
	}

	/*---  Messages ---*/
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral(
			"MBI_LOOK_E0001",
			LookerImportLiterals.ERROR_CONNECTING_TO_URL,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral(
			"MBI_LOOK_E0002",
			LookerImportLiterals.ERROR_PARSING_RESPONSE_FROM_URL,
			MessageLiteral.MessageLevel.ERROR);

	/**
	 * As with every message in this class, the field name matches the name of the
	 * LookerImportLiterals text it wraps.
	 */
	public static final MessageLiteral ERROR_RECEIVED_FROM_URL = new MessageLiteral(
			"MBI_LOOK_E0003",
			LookerImportLiterals.ERROR_RECEIVED_FROM_URL,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral EXCEPTION = new MessageLiteral(
			"MBI_LOOK_E0004",
			LookerImportLiterals.EXCEPTION,
			MessageLiteral.MessageLevel.ERROR);

	/**
	 * First STATUS message, S0005; because numbering follows declaration order and not level,
	 * status codes are interleaved with error, info and warning codes.
	 */
	public static final MessageLiteral CONNECTED_SERVER_VERSION = new MessageLiteral(
			"MBI_LOOK_S0005",
			LookerImportLiterals.CONNECTED_SERVER_VERSION,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral CONNECTING_TO_LOOKER = new MessageLiteral(
			"MBI_LOOK_S0006",
			LookerImportLiterals.CONNECTING_TO_LOOKER,
			MessageLiteral.MessageLevel.STATUS);

	/**
	 * The per-item IMPORTING_LOOK, IMPORTING_DASHBOARD, IMPORTING_MODEL, IMPORTING_VIEW and
	 * IMPORTING_EXPLORE messages are INFO, while the plural IMPORTING_DASHBOARDS, IMPORTING_LOOKS
	 * and IMPORTING_MODELS are STATUS.
	 */
	public static final MessageLiteral IMPORTING_LOOK = new MessageLiteral(
			"MBI_LOOK_I0007",
			LookerImportLiterals.IMPORTING_LOOK,
			MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral IMPORTING_DASHBOARD = new MessageLiteral(
			"MBI_LOOK_I0008",
			LookerImportLiterals.IMPORTING_DASHBOARD,
			MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral LOOK_MODEL_ERROR = new MessageLiteral(
			"MBI_LOOK_E0009",
			LookerImportLiterals.LOOK_MODEL_ERROR,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral DASHBOARD_MODEL_ERROR = new MessageLiteral(
			"MBI_LOOK_E0010",
			LookerImportLiterals.DASHBOARD_MODEL_ERROR,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral IMPORTING_DASHBOARDS = new MessageLiteral(
			"MBI_LOOK_S0011",
			LookerImportLiterals.IMPORTING_DASHBOARDS,
			MessageLiteral.MessageLevel.STATUS);

	/**
	 * Starts the run W0012 to W0020, nine WARNING codes in a row, the longest stretch of a single
	 * level in this class.
	 */
	public static final MessageLiteral UNKNOWN_CONNECTION_DIALECT = new MessageLiteral(
			"MBI_LOOK_W0012",
			LookerImportLiterals.UNKNOWN_CONNECTION_DIALECT,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral NO_QUERY_FOR_LOOK = new MessageLiteral(
			"MBI_LOOK_W0013",
			LookerImportLiterals.NO_QUERY_FOR_LOOK,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral NO_MODEL_FOR_LOOK = new MessageLiteral(
			"MBI_LOOK_W0014",
			LookerImportLiterals.NO_MODEL_FOR_LOOK,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral CONNECTION_NOT_FOUND = new MessageLiteral(
			"MBI_LOOK_W0015",
			LookerImportLiterals.CONNECTION_NOT_FOUND,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral UNKNOWN_CONNECTION_DIALECT_TYPE = new MessageLiteral(
			"MBI_LOOK_W0016",
			LookerImportLiterals.UNKNOWN_CONNECTION_DIALECT_TYPE,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODEL_NOT_FOUND = new MessageLiteral(
			"MBI_LOOK_W0017",
			LookerImportLiterals.MODEL_NOT_FOUND,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral EXPLORE_NOT_FOUND = new MessageLiteral(
			"MBI_LOOK_W0018",
			LookerImportLiterals.EXPLORE_NOT_FOUND,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral PROJECT_NOT_FOUND = new MessageLiteral(
			"MBI_LOOK_W0019",
			LookerImportLiterals.PROJECT_NOT_FOUND,
			MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral NO_MODEL_FOR_DASHBOARD = new MessageLiteral(
			"MBI_LOOK_W0020",
			LookerImportLiterals.NO_MODEL_FOR_DASHBOARD,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral IMPORTING_LOOKS = new MessageLiteral(
			"MBI_LOOK_S0021",
			LookerImportLiterals.IMPORTING_LOOKS,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_MODELS = new MessageLiteral(
			"MBI_LOOK_S0022",
			LookerImportLiterals.IMPORTING_MODELS,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_MODEL = new MessageLiteral(
			"MBI_LOOK_I0023",
			LookerImportLiterals.IMPORTING_MODEL,
			MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral MODEL_ERROR = new MessageLiteral(
			"MBI_LOOK_E0024",
			LookerImportLiterals.MODEL_ERROR,
			MessageLiteral.MessageLevel.ERROR);

	/**
	 * IMPORTED_MODELS, IMPORTED_LOOKS and IMPORTED_DASHBOARDS take the consecutive STATUS codes
	 * S0025 to S0027.
	 */
	public static final MessageLiteral IMPORTED_MODELS = new MessageLiteral(
			"MBI_LOOK_S0025",
			LookerImportLiterals.IMPORTED_MODELS,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTED_LOOKS = new MessageLiteral(
			"MBI_LOOK_S0026",
			LookerImportLiterals.IMPORTED_LOOKS,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTED_DASHBOARDS = new MessageLiteral(
			"MBI_LOOK_S0027",
			LookerImportLiterals.IMPORTED_DASHBOARDS,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral ERROR_IMPORTING_DASHBOARD = new MessageLiteral(
			"MBI_LOOK_E0028",
			LookerImportLiterals.ERROR_IMPORTING_DASHBOARD,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral IMPORTING_VIEW = new MessageLiteral(
			"MBI_LOOK_I0029",
			LookerImportLiterals.IMPORTING_VIEW,
			MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral PARSING_EXPRESSIONS = new MessageLiteral(
			"MBI_LOOK_S0030",
			LookerImportLiterals.PARSING_EXPRESSIONS,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral ERROR_RETRIEVING_QUERY_SQL = new MessageLiteral(
			"MBI_LOOK_E0031",
			LookerImportLiterals.ERROR_RETRIEVING_QUERY_SQL,
			MessageLiteral.MessageLevel.ERROR);

	/**
	 * The one per-item IMPORTING_ message at STATUS level instead of INFO, with code S0032.
	 */
	public static final MessageLiteral IMPORTING_QUERY = new MessageLiteral(
			"MBI_LOOK_S0032",
			LookerImportLiterals.IMPORTING_QUERY,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_EXPLORE = new MessageLiteral(
			"MBI_LOOK_I0033",
			LookerImportLiterals.IMPORTING_EXPLORE,
			MessageLiteral.MessageLevel.INFO);

	/**
	 * Despite its IMPORTING_ prefix this message is a WARNING, W0034, not INFO like
	 * IMPORTING_VIEW.
	 */
	public static final MessageLiteral IMPORTING_VIEW_NO_SOURCE_TABLE = new MessageLiteral(
			"MBI_LOOK_W0034",
			LookerImportLiterals.IMPORTING_VIEW_NO_SOURCE_TABLE,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral DASHBOARD_MULTIPLE_LAYOUT = new MessageLiteral(
			"MBI_LOOK_W0035",
			LookerImportLiterals.DASHBOARD_MULTIPLE_LAYOUT,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODEL_NO_CONNECTION = new MessageLiteral(
			"MBI_LOOK_W0036",
			LookerImportLiterals.MODEL_NO_CONNECTION,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODEL_NO_DEPENDENCY_GRAPH = new MessageLiteral(
			"MBI_LOOK_W0037",
			LookerImportLiterals.MODEL_NO_DEPENDENCY_GRAPH,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral API_VERSION_NOT_SUPPORTED = new MessageLiteral(
			"MBI_LOOK_W0038",
			LookerImportLiterals.API_VERSION_NOT_SUPPORTED,
			MessageLiteral.MessageLevel.WARNING);

	/**
	 * First DEBUG message, D0039; the only other DEBUG codes are D0043 to D0045 further down.
	 */
	public static final MessageLiteral CANNOT_RESOLVE_EXPRESSION_TOKEN = new MessageLiteral(
			"MBI_LOOK_D0039",
			LookerImportLiterals.CANNOT_RESOLVE_EXPRESSION_TOKEN,
			MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral ERROR_IMPORTING_LOOK = new MessageLiteral(
			"MBI_LOOK_E0040",
			LookerImportLiterals.ERROR_IMPORTING_LOOK,
			MessageLiteral.MessageLevel.ERROR);

    /**
     * The plural ERROR_IMPORTING_ codes E0041 and E0042 sit apart from the singular E0028 and
     * E0040, so related messages are not adjacent by number.
     */
    public static final MessageLiteral ERROR_IMPORTING_DASHBOARDS = new MessageLiteral(
			"MBI_LOOK_E0041",
			LookerImportLiterals.ERROR_IMPORTING_DASHBOARDS,
			MessageLiteral.MessageLevel.ERROR);

    public static final MessageLiteral ERROR_IMPORTING_LOOKS = new MessageLiteral(
			"MBI_LOOK_E0042",
			LookerImportLiterals.ERROR_IMPORTING_LOOKS,
			MessageLiteral.MessageLevel.ERROR);

    /**
     * DOWNLOADING_MODEL_EXPLORE, DOWNLOADING_DASHBOARD and DOWNLOADING_LOOK take D0043 to D0045,
     * in the same order as their ERROR_DOWNLOADING_ counterparts below.
     */
    public static final MessageLiteral DOWNLOADING_MODEL_EXPLORE = new MessageLiteral(
			"MBI_LOOK_D0043",
			LookerImportLiterals.DOWNLOADING_MODEL_EXPLORE,
			MessageLiteral.MessageLevel.DEBUG);

    public static final MessageLiteral DOWNLOADING_DASHBOARD = new MessageLiteral(
			"MBI_LOOK_D0044",
			LookerImportLiterals.DOWNLOADING_DASHBOARD,
			MessageLiteral.MessageLevel.DEBUG);

    public static final MessageLiteral DOWNLOADING_LOOK = new MessageLiteral(
			"MBI_LOOK_D0045",
			LookerImportLiterals.DOWNLOADING_LOOK,
			MessageLiteral.MessageLevel.DEBUG);

    /**
     * Although named ERROR_, the three ERROR_DOWNLOADING_ messages are WARNING level with codes
     * W0046 to W0048, while each matching DOWNLOADING_ message is DEBUG.
     */
    public static final MessageLiteral ERROR_DOWNLOADING_MODEL_EXPLORE = new MessageLiteral(
			"MBI_LOOK_W0046",
			LookerImportLiterals.ERROR_DOWNLOADING_MODEL_EXPLORE,
			MessageLiteral.MessageLevel.WARNING);

    public static final MessageLiteral ERROR_DOWNLOADING_DASHBOARD = new MessageLiteral(
			"MBI_LOOK_W0047",
			LookerImportLiterals.ERROR_DOWNLOADING_DASHBOARD,
			MessageLiteral.MessageLevel.WARNING);

    /**
     * Last code in the sequence, W0048; its letter W agrees with its WARNING level, as for the two
     * before it.
     */
    public static final MessageLiteral ERROR_DOWNLOADING_LOOK = new MessageLiteral(
			"MBI_LOOK_W0048",
			LookerImportLiterals.ERROR_DOWNLOADING_LOOK,
			MessageLiteral.MessageLevel.WARNING);


}

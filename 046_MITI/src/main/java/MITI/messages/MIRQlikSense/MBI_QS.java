/*
 * Declares the Qlik Sense import's bridge options and log messages as constants. Each option pairs
 * a fixed first argument with a BridgeOptionType, which declares the kind of value it takes:
 * string, file, password or directory. Each message pairs an identifier with a MessageLevel.
 * Message identifiers follow one scheme: "MBI_QS_", then a letter matching the level (W for
 * WARNING, E for ERROR, S for STATUS), then a four-digit sequence. The sequence runs from 0001 to
 * 0025 without gaps across all three levels, so a new message takes 0026 and the letter of its own
 * level.
 */
package MITI.messages.MIRQlikSense;

import MITI.literals.QlikSenseImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/** Option and message definitions of the Qlik Sense app import; their texts are in QlikSenseImportLiterals. */
public class MBI_QS {
	/**
	 * prefix() returns this text unchanged. Compare MBI_JDBCMSQL.prefix(), which
	 * MySqlImportBridgeInterface passes to MIRModelBridges.buildSpecification together with the
	 * bridge name.
	 */
	private final static String PREFIX = "QlikSenseImport";
	public static String prefix() { return PREFIX; }

	/**
	 * Sets the pattern for every option below: the name, description and default come from the
	 * QlikSenseImportLiterals entries sharing one stem with the suffixes _NAME, _DESC and
	 * _DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_QLIKSENSE_ENGINE_API_URL = new BridgeOptionLiteral("Server URL", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DESC, QlikSenseImportLiterals.BP_QLIKSENSE_ENGINE_API_URL_DEFAULT);

	/**
	 * The user directory and the user that follows are separate STRING options, so each has its
	 * own name, description and default.
	 */
	public static final BridgeOptionLiteral BP_USER_DIRECTORY = new BridgeOptionLiteral("User directory", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_USER_DIRECTORY_NAME, QlikSenseImportLiterals.BP_USER_DIRECTORY_DESC, QlikSenseImportLiterals.BP_USER_DIRECTORY_DEFAULT);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_USER_NAME, QlikSenseImportLiterals.BP_USER_DESC, QlikSenseImportLiterals.BP_USER_DEFAULT);

	/**
	 * The only FILE option here, unlike the STRING options around it.
	 */
	public static final BridgeOptionLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION = new BridgeOptionLiteral("User certificate", BridgeOptionLiteral.BridgeOptionType.FILE,
			QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC, QlikSenseImportLiterals.BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT);

	/**
	 * The only option typed PASSWORD rather than STRING.
	 */
	public static final BridgeOptionLiteral BP_CERTIFICATE_PASSWORD = new BridgeOptionLiteral("Certificate password", BridgeOptionLiteral.BridgeOptionType.PASSWORD,
			QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_NAME, QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_DESC, QlikSenseImportLiterals.BP_CERTIFICATE_PASSWORD_DEFAULT);

	/**
	 * The app ID and the app name that follows are both plain STRING options with their own
	 * literals.
	 */
	public static final BridgeOptionLiteral BP_APP_ID = new BridgeOptionLiteral("App ID", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_APP_ID_NAME, QlikSenseImportLiterals.BP_APP_ID_DESC, QlikSenseImportLiterals.BP_APP_ID_DEFAULT);

	public static final BridgeOptionLiteral BP_APP_NAME = new BridgeOptionLiteral("App name", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_APP_NAME_NAME, QlikSenseImportLiterals.BP_APP_NAME_DESC, QlikSenseImportLiterals.BP_APP_NAME_DEFAULT);

	/**
	 * Typed STRING, not a date type. Its texts come from the BP_MODOFIED_DATE_* entries, whose
	 * stem differs from this constant's name, so a search for its literals must use that spelling.
	 */
	public static final BridgeOptionLiteral BP_MODIFIED_DATE = new BridgeOptionLiteral("Modified date", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_MODOFIED_DATE_NAME, QlikSenseImportLiterals.BP_MODOFIED_DATE_DESC, QlikSenseImportLiterals.BP_MODOFIED_DATE_DEFAULT);

	public static final BridgeOptionLiteral BP_STREAM_NAME = new BridgeOptionLiteral("Stream name", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_STREAM_NAME_NAME, QlikSenseImportLiterals.BP_STREAM_NAME_DESC, QlikSenseImportLiterals.BP_STREAM_NAME_DEFAULT);

	/**
	 * The only DIRECTORY option among these.
	 */
	public static final BridgeOptionLiteral BP_QLIKSENSE_LOG_LOCATION = new BridgeOptionLiteral("Log Folder", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_NAME, QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DESC, QlikSenseImportLiterals.BP_QLIKSENSE_LOG_LOCATION_DEFAULT);

	/**
	 * A STRING option like the others. Its texts come from the BP_CUSTOMIZATION_* entries,
	 * although the fixed first argument reads "Miscellaneous".
	 */
	public static final BridgeOptionLiteral BP_CUSTOMIZATION = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			QlikSenseImportLiterals.BP_CUSTOMIZATION_NAME, QlikSenseImportLiterals.BP_CUSTOMIZATION_DESC, QlikSenseImportLiterals.BP_CUSTOMIZATION_DEFAULT);

	/**
	 * The first message. Warnings, errors and statuses share one counter, so the warnings below
	 * are W0001, W0002 and W0005 rather than consecutive numbers.
	 */
	public static final MessageLiteral ABORTED_SCRIPT_EXECUTION = new MessageLiteral("MBI_QS_W0001", QlikSenseImportLiterals.ABORTED_SCRIPT_EXECUTION,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral CONNECTION_NOT_FOUND = new MessageLiteral("MBI_QS_W0002", QlikSenseImportLiterals.CONNECTION_NOT_FOUND,
			MessageLiteral.MessageLevel.WARNING);

	/**
	 * The first ERROR level message. Its identifier uses E, matching the level, as every error
	 * below does.
	 */
	public static final MessageLiteral ERROR_CERTIFICATE = new MessageLiteral("MBI_QS_E0003", QlikSenseImportLiterals.ERROR_CERTIFICATE,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral ERROR_CONNECT = new MessageLiteral("MBI_QS_E0004", QlikSenseImportLiterals.ERROR_CONNECT,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral FILEPATH_NOT_EMPTY = new MessageLiteral("MBI_QS_W0005", QlikSenseImportLiterals.FILEPATH_NOT_EMPTY,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral FILE_IMPORT_ERROR = new MessageLiteral("MBI_QS_E0006", QlikSenseImportLiterals.FILE_IMPORT_ERROR,
			MessageLiteral.MessageLevel.ERROR);

	/**
	 * STATUS messages use the S letter; IMPORTING_FILE, IMPORTING_SCRIPT and IMPORTING_SHEET take
	 * S0007 to S0009 in a row.
	 */
	public static final MessageLiteral IMPORTING_FILE = new MessageLiteral("MBI_QS_S0007", QlikSenseImportLiterals.IMPORTING_FILE,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_SCRIPT = new MessageLiteral("MBI_QS_S0008", QlikSenseImportLiterals.IMPORTING_SCRIPT,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral IMPORTING_SHEET = new MessageLiteral("MBI_QS_S0009", QlikSenseImportLiterals.IMPORTING_SHEET,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral LOG_DATE_BEFORE_MODIFICATION_DATE = new MessageLiteral("MBI_QS_W0010", QlikSenseImportLiterals.LOG_DATE_BEFORE_MODIFICATION_DATE,
			MessageLiteral.MessageLevel.WARNING);

	/**
	 * The _REQUIRE_NO variants (W0011 and W0012) are warnings, while the matching _REQUIRE_YES
	 * variants (E0013 and E0014) are errors. Each has a separate _CLOUD literal, so a wording
	 * change to one may need its partner as well.
	 */
	public static final MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO = new MessageLiteral("MBI_QS_W0011", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD = new MessageLiteral("MBI_QS_W0012", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES = new MessageLiteral("MBI_QS_E0013", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD = new MessageLiteral("MBI_QS_E0014", QlikSenseImportLiterals.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD,
			MessageLiteral.MessageLevel.ERROR);

	/**
	 * Unlike the log file messages, the folder message has only a REQUIRE_YES error form, with no
	 * warning or _CLOUD counterpart.
	 */
	public static final MessageLiteral LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES = new MessageLiteral("MBI_QS_E0015", QlikSenseImportLiterals.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MODEL_SOURCE_MISSING = new MessageLiteral("MBI_QS_W0016", QlikSenseImportLiterals.MODEL_SOURCE_MISSING,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral MODIFICATION_TIME_MISSING = new MessageLiteral("MBI_QS_W0017", QlikSenseImportLiterals.MODIFICATION_TIME_MISSING,
			MessageLiteral.MessageLevel.WARNING);

	public static final MessageLiteral PARSING_SCRIPT_STATEMENTS = new MessageLiteral("MBI_QS_S0018", QlikSenseImportLiterals.PARSING_SCRIPT_STATEMENTS,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral PROCESSING_LOG_FILE = new MessageLiteral("MBI_QS_S0019", QlikSenseImportLiterals.PROCESSING_LOG_FILE,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral PROCESSING_MODEL_SOURCE = new MessageLiteral("MBI_QS_S0020", QlikSenseImportLiterals.PROCESSING_MODEL_SOURCE,
			MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral UNABLE_TO_FIND_VARIABLE = new MessageLiteral("MBI_QS_E0021", QlikSenseImportLiterals.UNABLE_TO_FIND_VARIABLE,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral UNABLE_TO_OPEN_INCLUDE_FILE = new MessageLiteral("MBI_QS_E0022", QlikSenseImportLiterals.UNABLE_TO_OPEN_INCLUDE_FILE,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral("MBI_QS_E0023", QlikSenseImportLiterals.UNABLE_TO_OPEN_INPUT_FILE,
			MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral UNABLE_TO_OPEN_LOG_FILE = new MessageLiteral("MBI_QS_E0024", QlikSenseImportLiterals.UNABLE_TO_OPEN_LOG_FILE,
			MessageLiteral.MessageLevel.ERROR);

	/**
	 * The last identifier in the sequence (E0025); the next message added takes number 0026.
	 */
	public static final MessageLiteral UNEXPECTED_FILE_FORMAT = new MessageLiteral("MBI_QS_E0025", QlikSenseImportLiterals.UNEXPECTED_FILE_FORMAT,
			MessageLiteral.MessageLevel.ERROR);

}

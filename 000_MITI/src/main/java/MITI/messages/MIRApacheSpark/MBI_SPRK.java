/*
 * Declares, as static constants over the ApacheSparkImport literals, the options an Apache Spark
 * import shows and the coded messages it logs. Each option binds an id string and a type to its
 * name, description and default literals. Each message binds a code and a text literal to a level.
 * The options are a directory with its filters, the code language, an instance, a user, a token
 * and an object filter; the messages report parsing progress, file and SQL problems and URL
 * connection errors.
 */
package MITI.messages.MIRApacheSpark;

import MITI.literals.ApacheSparkImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/** The Apache Spark import bridges' parameters and messages, over the ApacheSparkImport literals. */
public class MBI_SPRK {
	private static final String PREFIX = "ApacheSparkImport";

	/**
	 * Returns the fixed PREFIX; the field is private, so this method is the only way to read it.
	 */
	public static String prefix() {
		return PREFIX;
	}

	// Bridge parameters
	public static final BridgeOptionLiteral BP_DIRECTORY_PATH = new BridgeOptionLiteral("Directory",
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY, ApacheSparkImportLiterals.BP_DIRECTORY_PATH_NAME,
			ApacheSparkImportLiterals.BP_DIRECTORY_PATH_DESC, ApacheSparkImportLiterals.BP_DIRECTORY_PATH_DEFAULT);
	/**
	 * The two enumeration values are declared before BP_LANGUAGE on purpose: static fields
	 * initialize in textual order, so if they came after it the array and the default passed to
	 * BP_LANGUAGE would hold null.
	 */
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_PYTHON = new BridgeEnumerationLiteral("Python",
			ApacheSparkImportLiterals.BP_LANGUAGE_ENUM_PYTHON);
	public static final BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SCALA = new BridgeEnumerationLiteral("Scala",
			ApacheSparkImportLiterals.BP_LANGUAGE_ENUM_SCALA);
	/**
	 * The only option here built with six arguments: an enumeration of the allowed values, Python
	 * and Scala, and the value chosen by default, Python, in the place where the other options
	 * pass a default text literal.
	 */
	public static final BridgeOptionLiteral BP_LANGUAGE = new BridgeOptionLiteral("Code Language",
			BridgeOptionLiteral.BridgeOptionType.ENUMERATED, ApacheSparkImportLiterals.BP_LANGUAGE_NAME,
			ApacheSparkImportLiterals.BP_LANGUAGE_DESC,
			new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] { BP_LANGUAGE_ENUM_PYTHON, BP_LANGUAGE_ENUM_SCALA }),
			BP_LANGUAGE_ENUM_PYTHON);
	public static final BridgeOptionLiteral BP_DIRECTORY_FILTER = new BridgeOptionLiteral("Directory Filter",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheSparkImportLiterals.BP_DIRECTORY_FILTER_NAME,
			ApacheSparkImportLiterals.BP_DIRECTORY_FILTER_DESC, ApacheSparkImportLiterals.BP_DIRECTORY_FILTER_DEFAULT);
	public static final BridgeOptionLiteral BP_FILE_FILTER = new BridgeOptionLiteral("File Filter",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheSparkImportLiterals.BP_FILE_FILTER_NAME,
			ApacheSparkImportLiterals.BP_FILE_FILTER_DESC, ApacheSparkImportLiterals.BP_FILE_FILTER_DEFAULT);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheSparkImportLiterals.BP_MISCELLANEOUS_NAME,
			ApacheSparkImportLiterals.BP_MISCELLANEOUS_DESC, ApacheSparkImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	/**
	 * The instance, token and user options pass null where the others pass a default literal; of
	 * the three, the token alone is typed PASSWORD rather than STRING.
	 */
	public static final BridgeOptionLiteral BP_INSTANCE = new BridgeOptionLiteral("Instance",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheSparkImportLiterals.BP_INSTANCE_NAME,
			ApacheSparkImportLiterals.BP_INSTANCE_DESC, null);
	public static final BridgeOptionLiteral BP_TOKEN = new BridgeOptionLiteral("Token",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD, ApacheSparkImportLiterals.BP_TOKEN_NAME,
			ApacheSparkImportLiterals.BP_TOKEN_DESC, null);
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheSparkImportLiterals.BP_USER_NAME,
			ApacheSparkImportLiterals.BP_USER_DESC, null);
	public static final BridgeOptionLiteral BP_OBJECT_FILTER = new BridgeOptionLiteral("Object Filter",
			BridgeOptionLiteral.BridgeOptionType.STRING, ApacheSparkImportLiterals.BP_OBJECT_FILTER_NAME,
			ApacheSparkImportLiterals.BP_OBJECT_FILTER_DESC, ApacheSparkImportLiterals.BP_OBJECT_FILTER_DEFAULT);

	// Messages
	public static final MessageLiteral ERR_MISSING_REQUIRED_DIRECTORY = new MessageLiteral(
			"MBI_SPRK_E0001", ApacheSparkImportLiterals.ERR_MISSING_REQUIRED_DIRECTORY, MessageLiteral.MessageLevel.ERROR);
	/**
	 * Codes run in one sequence across levels, 0001 to 0010, while the letter after MBI_SPRK_
	 * follows the level: E for ERROR, S for STATUS, W for WARNING and D for DEBUG. Following this
	 * pattern, a new message takes 0011 with its level's letter.
	 */
	public static final MessageLiteral STS_PARSING = new MessageLiteral(
			"MBI_SPRK_S0002", ApacheSparkImportLiterals.STS_PARSING, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_PARSING_FILE = new MessageLiteral(
			"MBI_SPRK_S0003", ApacheSparkImportLiterals.STS_PARSING_FILE, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral ERR_CANNOT_PROCESS_FILE = new MessageLiteral(
			"MBI_SPRK_E0004", ApacheSparkImportLiterals.ERR_CANNOT_PROCESS_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WARN_FAILED_PARSING_SQL = new MessageLiteral(
			"MBI_SPRK_W0005", ApacheSparkImportLiterals.WARN_FAILED_PARSING_SQL, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CONDITION_NOT_PARSED = new MessageLiteral(
			"MBI_SPRK_W0006", ApacheSparkImportLiterals.WRN_CONDITION_NOT_PARSED, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_UNSUPPORTED_ENCODING = new MessageLiteral(
			"MBI_SPRK_W0007", ApacheSparkImportLiterals.WRN_UNSUPPORTED_ENCODING, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The only DEBUG entry, coded D0008.
	 */
	public static final MessageLiteral DBG_PROCESSING_ENTRY = new MessageLiteral(
			"MBI_SPRK_D0008", ApacheSparkImportLiterals.DBG_PROCESSING_ENTRY, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Both URL messages are errors, coded E0009 and E0010, the highest numbers in use.
	 */
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral(
			"MBI_SPRK_E0009", ApacheSparkImportLiterals.ERROR_CONNECTING_TO_URL, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral(
			"MBI_SPRK_E0010", ApacheSparkImportLiterals.ERROR_PARSING_RESPONSE_FROM_URL, MessageLiteral.MessageLevel.ERROR);
}

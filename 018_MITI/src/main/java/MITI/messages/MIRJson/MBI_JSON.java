/*
 * Declares the JSON import bridge's fixed vocabulary as static constants: the bridge options it
 * accepts and the warning, error and status messages it can report. Each option pairs a fixed
 * string with an option type and with name, description and default literals taken from
 * JsonImportLiterals. Each message pairs a code with its text literal and a level. Beyond
 * prefix(), the class holds no state or behaviour.
 */
package MITI.messages.MIRJson;

import MITI.literals.JsonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

public class MBI_JSON
{
	private final static String PREFIX = "JsonImport";
	/**
	 * Returns the constant "JsonImport", which is fixed for the life of the class.
	 */
	public static String prefix()
	{
		return PREFIX;
	}
	// Bridge properties
	public final static BridgeOptionLiteral BP_JAVA_DRIVER_DIR = new BridgeOptionLiteral("Java library directory", BridgeOptionType.DIRECTORY, JsonImportLiterals.BP_JAVA_DRIVER_DIR_NAME, JsonImportLiterals.BP_JAVA_DRIVER_DIR_DESC, JsonImportLiterals.BP_JAVA_DRIVER_DIR_DEFAULT);
	/**
	 * The URL default is exposed here as its own constant, while BP_JSON_URL below passes null as
	 * the option's default instead of this literal.
	 */
	public final static TextLiteralCollection.TextLiteral BP_JSON_URL_DEFAULT = JsonImportLiterals.BP_JSON_URL_DEFAULT;
	public final static BridgeOptionLiteral BP_JSON_URL = new BridgeOptionLiteral("Host", BridgeOptionType.STRING, JsonImportLiterals.BP_JSON_URL_NAME, JsonImportLiterals.BP_JSON_URL_DESC, null);
	public final static BridgeOptionLiteral BP_JSON_DATABASE = new BridgeOptionLiteral("Database", BridgeOptionType.STRING, JsonImportLiterals.BP_JSON_DATABASE_NAME, JsonImportLiterals.BP_JSON_DATABASE_DESC, null);
	public final static BridgeOptionLiteral BP_JSON_COLLECTIONS = new BridgeOptionLiteral("Collections", BridgeOptionType.STRING, JsonImportLiterals.BP_JSON_COLLECTIONS_NAME, JsonImportLiterals.BP_JSON_COLLECTIONS_DESC, null);
	public final static BridgeOptionLiteral BP_JSON_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING, JsonImportLiterals.BP_JSON_USER_NAME, JsonImportLiterals.BP_JSON_USER_DESC, null);
	/**
	 * Unlike the URL, the port default is both exposed here and passed to BP_JSON_PORT, so both
	 * constants hold the same literal.
	 */
	public final static TextLiteralCollection.TextLiteral BP_JSON_PORT_DEFAULT = JsonImportLiterals.BP_JSON_PORT_DEFAULT;
	public final static BridgeOptionLiteral BP_JSON_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC, JsonImportLiterals.BP_JSON_PORT_NAME, JsonImportLiterals.BP_JSON_PORT_DESC, JsonImportLiterals.BP_JSON_PORT_DEFAULT);
	/**
	 * This option and those for database, collections, user and password pass null as their
	 * default.
	 */
	public final static BridgeOptionLiteral BP_JSON_SAMPLE_DOCUMENTS = new BridgeOptionLiteral("Number of sample documents", BridgeOptionType.NUMERIC, JsonImportLiterals.BP_JSON_SAMPLE_DOCUMENTS_NAME, JsonImportLiterals.BP_JSON_SAMPLE_DOCUMENTS_DESC, null);
	public final static BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD, JsonImportLiterals.BP_PASSWORD_NAME,JsonImportLiterals.BP_PASSWORD_DESC, null);

	// Warnings, Errors, Status messages
	public final static MessageLiteral WRN_FILE_NOT_PARSED = new MessageLiteral("MBI_JSON_W0171", JsonImportLiterals.WRN_FILE_NOT_PARSED, MessageLevel.WARNING);
	public final static MessageLiteral MSG_START_LOADING = new MessageLiteral("MBI_JSON_S0172", JsonImportLiterals.MSG_START_LOADING, MessageLevel.STATUS);
	public final static MessageLiteral ERROR_CONTAINER_NOT_CREATED = new MessageLiteral("MBI_JSON_E0173", JsonImportLiterals.ERROR_CONTAINER_NOT_CREATED, MessageLevel.ERROR);
	public final static MessageLiteral ERROR_PROPERTIES_NOT_CREATED = new MessageLiteral("MBI_JSON_E0174", JsonImportLiterals.ERROR_PROPERTIES_NOT_CREATED, MessageLevel.ERROR);
	public final static MessageLiteral ERR_PROFILING_FAILED = new MessageLiteral("MBI_JSON_E0175",JsonImportLiterals.ERR_PROFILING_FAILED,MessageLevel.ERROR);
	public final static MessageLiteral ERR_SAMPLING_FAILED = new MessageLiteral("MBI_JSON_E0176",JsonImportLiterals.ERR_SAMPLING_FAILED,MessageLevel.ERROR);
}

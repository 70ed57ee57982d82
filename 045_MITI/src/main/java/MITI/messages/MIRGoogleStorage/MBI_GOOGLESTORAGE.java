/*
 * Binds bridge option identifiers and option types to the literals in GoogleStorageImportLiterals,
 * so each option gets its display name, description and default from there. It also defines one
 * status message for listed buckets.
 */
package MITI.messages.MIRGoogleStorage;

import MITI.literals.GoogleStorageImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBI_GOOGLESTORAGE
{
	/**
	 * Equals the collection name that GoogleStorageImportLiterals passes to its superclass.
	 */
	private static final String PREFIX = "GoogleStorageImport";

	public static String prefix()
	{
		return PREFIX;
	}

	/* GOOGLESTORAGE IMPORT OPTIONS */
	public static final BridgeOptionLiteral BP_SECRET_GOOGLE_ACCESS_TOKEN = new BridgeOptionLiteral(
			"__$Secret_Google_AccessToken_Storage",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD,
			GoogleStorageImportLiterals.BP_SECRET_GOOGLE_ACCESS_TOKEN,
			GoogleStorageImportLiterals.BP_SECRET_GOOGLE_ACCESS_TOKEN_DESC,
			GoogleStorageImportLiterals.BP_SECRET_GOOGLE_ACCESS_TOKEN_DEFAULT);

	/**
	 * The FILE type marks this option as a file path; its first argument, "Key file path", is the
	 * option identifier.
	 */
	public static BridgeOptionLiteral BP_KEYFILE_PATH = new BridgeOptionLiteral(
			"Key file path",
			BridgeOptionLiteral.BridgeOptionType.FILE,
			GoogleStorageImportLiterals.BP_KEY_FILE_NAME,
			GoogleStorageImportLiterals.BP_KEY_FILE_DESC,
			GoogleStorageImportLiterals.BP_KEY_FILE_DEFAULT);

	/**
	 * This option is of type REPOSITORY_MODEL, and its description allows * to mean all buckets.
	 */
	public static final BridgeOptionLiteral BP_ROOT_DIR = new BridgeOptionLiteral(
			"Root directory",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL,
			GoogleStorageImportLiterals.BP_ROOT_DIR_NAME,
			GoogleStorageImportLiterals.BP_ROOT_DIR_DESC,
			GoogleStorageImportLiterals.BP_ROOT_DIR_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING,
			GoogleStorageImportLiterals.BP_MISCELLANEOUS_NAME,
			GoogleStorageImportLiterals.BP_MISCELLANEOUS_DESC,
			GoogleStorageImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	/**
	 * This is a STATUS-level message, and the {0} in its text takes the number of buckets listed.
	 */
	public static final MessageLiteral MSG_LISTED_BUCKET = new MessageLiteral(
			"MBI_GoogleStorage_S0001", GoogleStorageImportLiterals.MSG_LISTED_BUCKET, MessageLiteral.MessageLevel.STATUS);
}

// $Codepro.audit.disable knownCodeFiles

/*
 * Holds the user-facing text for a Google Storage import bridge as named literals in one
 * collection called "GoogleStorageImport": the bridge description, the names, descriptions and
 * defaults of its parameters, and a status message. Each constant is built as an inner TextLiteral
 * of the shared COLLECTION instance and is read directly or looked up by key through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class GoogleStorageImportLiterals extends TextLiteralCollection
{
	/*$state$*/
	private GoogleStorageImportLiterals()
	{
		// The name passed here is the same string as the PREFIX that MBI_GOOGLESTORAGE returns.
		super("GoogleStorageImport");
	}

	/**
	 * This must stay above every literal below. Static fields initialize in textual order, and
	 * each literal is created with COLLECTION.new, so moving this line lower would leave
	 * COLLECTION null and throw a NullPointerException when the class loads.
	 */
	private static TextLiteralCollection COLLECTION = new GoogleStorageImportLiterals();

	/* Local and Remote Filesystem common */
	public static final TextLiteral BRIDGE_SPEC_GOOGLESTORAGE_IMPORT_DESCRIPTION = COLLECTION.
			new TextLiteral("bridge_spec_googlestorage_import_description",
					"This ${BridgeLib.import_bridge_name} crawls a data lake implemented on the Google storage to detect (reverse engineer) metadata from all the files (for data catalog purpose).\n" +
							"This includes data sampling driven metadata discovery of the data structure (e.g. CSV table, JSON hierarchy) and data types (e.g. Integer, Date, String).\n\n" +
							"${FileMetadataCommonImport.bridge_spec_common_fs_description}");

	/**
	 * The description and default of the access token are empty strings, so only the display name
	 * carries text.
	 */
	public static final TextLiteral BP_SECRET_GOOGLE_ACCESS_TOKEN =
			COLLECTION.new TextLiteral("bp_secret_google_access_token","Secret_Google_Access_Token");
	public static final TextLiteral BP_SECRET_GOOGLE_ACCESS_TOKEN_DESC =
			COLLECTION.new TextLiteral("bp_secret_google_access_token_desc","");
	public static final TextLiteral BP_SECRET_GOOGLE_ACCESS_TOKEN_DEFAULT =
			COLLECTION.new TextLiteral("bp_secret_google_access_token_default","");
	public static final TextLiteral BP_ROOT_DIR_NAME =
			COLLECTION.new TextLiteral("bp_root_dir_name","Root directory");
	public static final TextLiteral BP_ROOT_DIR_DESC =
			COLLECTION.new TextLiteral("bp_root_dir_desc","Set directory containing metadata files or specify it using browsing tool. Bridge provides up to 5 levels of browsing depth.\n\n" +
					"Specify * symbol to import from all available buckets related to specified credentials\n\n" +
					"Bridge uses only gs protocol to load files.\n" +
					"f.e. gs://bucket/dir1/dir2");
	public static final TextLiteral BP_ROOT_DIR_DEFAULT =
			COLLECTION.new TextLiteral("bp_root_dir_default","");

	/* Specific (for remote FS) */
	public static final TextLiteral BP_KEY_FILE_NAME =
			COLLECTION.new TextLiteral("bp_key_file_name","Keyfile path");
	public static final TextLiteral BP_KEY_FILE_DESC =
			COLLECTION.new TextLiteral("bp_key_file_desc","Path to keyfile");
	public static final TextLiteral BP_KEY_FILE_DEFAULT =
			COLLECTION.new TextLiteral("bp_key_file_default","");

	/* Specific for GoogleStorage */
	public static final TextLiteral BP_MISCELLANEOUS_NAME =
			COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
	/**
	 * Like the bridge description, this text embeds another collection's literal with the
	 * ${Collection.key} form and then appends the -s option for system objects.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC =
			COLLECTION.new TextLiteral("bp_miscellaneous_desc","${FileMetadataCommonImport.bp_miscellaneous_desc}\n\nGOOGLE STORAGE OPTIONS\n-s\nImport system objects that are skipped by default.");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT =
			COLLECTION.new TextLiteral("bp_miscellaneous_default","");

	/*$Messages$*/
	public static final TextLiteral MSG_LISTED_BUCKET = COLLECTION.
			new TextLiteral("msg_listed_bucket", "Listed {0} bucket(s).");

	/**
	 * Returns whatever COLLECTION.getLiteral gives for the key; the key is the first constructor
	 * argument of a literal, such as "msg_listed_bucket".
	 */
	public static final TextLiteral get(String key)
	{
		return COLLECTION.getLiteral(key);
	}
}

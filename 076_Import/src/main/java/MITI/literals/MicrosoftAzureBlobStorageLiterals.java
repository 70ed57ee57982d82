/*
 * Holds the English texts of the Azure Blob Storage import as literals of one text collection: the
 * bridge description, a name, description and default for each option, and the texts of its
 * information and fatal messages. Each literal pairs a key with its default text. The option and
 * message constants of MBI_MSAZBLOB wrap these fields, so the rest of the bridge reaches the texts
 * through them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The texts of the Microsoft Azure Blob Storage import, and the messages shared by the Azure
 * storage imports.
 */
public class MicrosoftAzureBlobStorageLiterals extends TextLiteralCollection {

	/** Must stay above every literal: static fields initialize in textual order. */
	private static TextLiteralCollection COLLECTION = new MicrosoftAzureBlobStorageLiterals();

	/**
	 * The description embeds other literals by ${Collection.key} reference, here the bridge name
	 * and the common file system description, so that common wording comes from those literals
	 * instead of being repeated.
	 */
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftazureblobstorage_import_description",
			"This ${BridgeLib.import_bridge_name} crawls a data lake implemented on the Microsoft Azure Blob Storage Service to detect (reverse engineer) metadata from all the files (for data catalog purpose).\n\n"
					+ "${FileMetadataCommonImport.bridge_spec_common_fs_description}");
	/**
	 * Each option has a _NAME, _DESC and _DEFAULT triple, and every key is its field name in lower
	 * case; new literals should keep that pattern.
	 */
	public final static TextLiteral BP_STORAGE_ACCOUNT_NAME = COLLECTION.new TextLiteral("bp_storage_account_name", "Account");
	public final static TextLiteral BP_STORAGE_ACCOUNT_DESC = COLLECTION.new TextLiteral("bp_storage_account_desc", "The name of the storage account.");
	public final static TextLiteral BP_STORAGE_ACCOUNT_DEFAULT = COLLECTION.new TextLiteral("bp_storage_account_default", "");
	public final static TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("bp_access_key_name", "Secret");
	public final static TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("bp_access_key_desc",
			"The access key of the account, a shared access signature (SAS) token starting with '?', '/' or TenantID/ClientID for a managed identity, or TenantID/ClientID/ClientSecret for an access token request.");
	public final static TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_default", "");
	public final static TextLiteral BP_REGION_NAME = COLLECTION.new TextLiteral("bp_region_name", "Region");
	public final static TextLiteral BP_REGION_DESC = COLLECTION.new TextLiteral("bp_region_desc", "The region of the storage account.");
	public final static TextLiteral BP_REGION_DEFAULT = COLLECTION.new TextLiteral("bp_region_default", "");
	public final static TextLiteral BP_ROOT_DIR_NAME = COLLECTION.new TextLiteral("bp_root_dir_name", "Root directory");
	public final static TextLiteral BP_ROOT_DIR_DESC = COLLECTION.new TextLiteral("bp_root_dir_desc",
			"The containers or folders to import, separated by ';', e.g. wasbs://<container>@<account_name>.blob.core.windows.net/<path>. Empty or '*' imports every container.");
	public final static TextLiteral BP_ROOT_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_root_dir_default", "");
	/**
	 * Unlike the other options, this one has a display name but an empty description and default.
	 */
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN = COLLECTION.new TextLiteral("bp_secret_azure_access_token", "Secret_Azure_Access_Token");
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DESC = COLLECTION.new TextLiteral("bp_secret_azure_access_token_desc", "");
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT = COLLECTION.new TextLiteral("bp_secret_azure_access_token_default", "");
	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${FileMetadataCommonImport.bp_miscellaneous_desc}");
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	/**
	 * In message texts, {0} and {1} are filled by position from the arguments given when the
	 * message is raised; FATAL_PATH_DOES_NOT_EXIST, for example, takes the path first and then the
	 * whole root directory value.
	 */
	public final static TextLiteral INFO_AUTH_TYPE = COLLECTION.new TextLiteral("info_auth_type", "Authentication: {0}");
	public final static TextLiteral FATAL_WRONG_ROOT_DIR_FORMAT = COLLECTION.new TextLiteral("fatal_wrong_root_dir_format",
			"The 'Root directory' parameter value '{0}' does not follow the required value format specified in the parameter documentation. Please update the value accordingly and try again.");
	public final static TextLiteral FATAL_CONTAINER_DOES_NOT_EXIST = COLLECTION.new TextLiteral("fatal_container_does_not_exist",
			"Container specified in the 'Root directory' parameter: '{0}' does not exist.");
	public final static TextLiteral FATAL_PATH_DOES_NOT_EXIST = COLLECTION.new TextLiteral("fatal_path_does_not_exist",
			"The path: '{0}' specified in the 'Root directory' parameter: '{1}' does not exist.");

	/**
	 * Private, so COLLECTION stays the only instance; the name passed to super has the same form
	 * as the collection names used in ${...} references, such as FileMetadataCommonImport.
	 */
	private MicrosoftAzureBlobStorageLiterals() {
		super("MicrosoftAzureBlobStorage");
	}
}

/*
 * Holds the user-facing texts of a Data Lake Storage import: a long help text, a display name,
 * description and default for each parameter, three fatal error messages and one debug message.
 * Every text is a TextLiteral built against the single static COLLECTION instance, with a
 * lowercase key that mirrors its field name. The public get method hands a key to
 * COLLECTION.getLiteral. Texts embed ${Collection.key} references to BridgeLib and
 * FileMetadataCommonImport entries, and messages carry numbered placeholders such as {0}. The
 * fields use COLLECTION while the class initializes, so COLLECTION must stay declared above them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The collection of Microsoft Azure Data Lake Storage literals.
 */
public class MicrosoftAzureDataLakeStorageLiterals extends TextLiteralCollection {

	/**
	 * This is created before any literal field. Static initializers run in source order, and each
	 * field's COLLECTION.new TextLiteral(...) qualified inner-class creation needs a non-null
	 * outer instance. Moving this line below the fields would make class initialization throw a
	 * NullPointerException. The private constructor means this is the only instance the class
	 * itself makes. The first literal, the import description, is one concatenated help text whose
	 * sections open with ${BridgeLib...header} references, and several of those sections hold only
	 * n/a.
	 */
	private static TextLiteralCollection COLLECTION = new MicrosoftAzureDataLakeStorageLiterals();

	/*-----------------------------------------------------------------------*/
	// const literals
	
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATALAKESTORAGE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
		"bridge_spec_microsoftazuredatalakestorage_import_description",
		"This ${BridgeLib.import_bridge_name} crawls a data lake implemented on the Microsoft Azure Data Lake Storage Service to detect " +
		"(reverse engineer) metadata from all the files (for data catalog purpose).\n" + 
		"This includes data sampling driven metadata discovery of the data structure (e.g. CSV table, JSON hierarchy) and data types " +
		"(e.g. Integer, Date, String).\n\n" + 
		"${BridgeLib.bridge_spec_common_requirements_header}\n" + 
		"n/a\n\n" + 
		"${BridgeLib.bridge_spec_common_authentication_methods_header}\n" + 
		"Use one of the following authentication methods based on the Account and Secret parameter values:\n\n" + 
		"- Microsoft Azure access key:\n" + 
		"Account = Storage Account\n" + 
		"Secret = Access Key, e.g.\n" + 
		"CHooPyc1B2ec4WAYcC8o/Yw6kxEyXGx6QhOXw7sABH2GbK6bpgJb7BT73dneQiW9jlQzxDssbkWycSMIeZIVfA=\n\n" + 
		"- Microsoft Azure Shared Access Signature (SAS) token:\n" + 
		"Account = Storage Account\n" + 
		"Secret = SAS token, e.g.\n" + 
		"?sv=2015-12-11&ss=bfqt&srt=sco&sp=rwdlazxpx&se=2040-10-01T19:16:45Z&st=2020-10-01T11:16:35Z&spr=https&sig=PUDjdH3wZ2NqO49pNJIex5sIz9OKMBSE77b4pbKWXxI%3D\n" + 
		"For more information, see https://docs.microsoft.com/en-us/azure/storage/common/storage-sas-overview\n\n" + 
		"- Microsoft Azure Key Vault secret:\n" + 
		"Account = Storage account\n" + 
		"Secret = VaultURL, e.g.\n" + 
		"For Azure: https://My-vault-01.vault.azure.net/secrets/My-secret-01\n" + 
		"For Amazon: arn:aws:secretsmanager:us-east-1:111222333444:secret:My-secret-01\"\n" + 
		"For Google: projects/351268939776/secrets/My-secret-01/versions/1\n" + 
		"For more information, see https://docs.microsoft.com/en-us/azure/key-vault/secrets/\n\n" + 
		"- Microsoft Azure Temporary credentials (Externally MM managed cloud identity):\n" + 
		"Account = Storage account\n" + 
		"Secret = \"\"\n" + 
		"This is the first authorization method tried by default when Secret parameter is empty.\n" +  
		"For more information, see your Metadata Management (MM) / Data Catalog / Data Governance application " + 
		"documentation on managing cloud identity for metadata harvesting.\n\n" + 
		"- Microsoft Azure Managed Service Identity (MSI):\n" + 
		"Account = Storage account\n" + 
		"Secret = /\n" + 
		"or\n" + 
		"Secret = TenantID/Application(client) ID, e.g\n" + 
		"4d33abfb-7bd8-54ba-bc97-5890aaa16040/ba8f6a23-3d6e-4fbf-a561-2e36a79c3701\n" + 
		"A VM can be configured to have multiple user identities and you should specify the one you want to use with its " + 
		"TenantID/ApplicationID.\n" + 
		"When VM has one identity (e.g., system) you do not need to know and specify its details but the '/' character, like Secret = /.\n" + 
		"For more information, see https://docs.microsoft.com/en-us/azure/active-directory/managed-identities-azure-resources, " + 
		"https://hadoop.apache.org/docs/stable/hadoop-azure/abfs.html#Azure_Managed_Identity\n\n" + 
		"- Azure Data Lake Storage database:\n" + 
		"The user should have the following permission \"Storage Blob Data Reader\" to perform Import, Test and Browse actions.\n\n" + 
		"- Active Directory:\n" + 
		"In order to use 'Active Directory authentication', add a new 'Cloud Identity' entity under Manage Cloud Identities. " + 
		"Specify the required attributes:\n\n" + 
		"Type - Microsoft Azure\n" + 
		"Directory (TENANT) ID\n" + 
		"Application (CLIENT) ID\n" + 
		"Application (CLIENT) Secret\n\n" + 
		"This 'Cloud Identity' should be specified under the import setup of this bridge.\n" + 
		"The 'Secret' parameter should be empty if the 'Active Directory authentication' method is utilized.\n\n" + 
		"${BridgeLib.bridge_spec_common_permissions_header}\n" + 
		"n/a\n\n" +	
		"${BridgeLib.bridge_spec_common_faq_header}\n" + 
		"Q: For my virtual machine, what should I replace for the \"System assigned managed identity\"?\n" +
		"A: You should replace the Client-ID with an Application-ID from the automatically created enterprise application.\n\n" +
		"Q: What is the purpose of having the include filter, if I specified the partition directories?\n" + 
		"A: We use the include filter for faster import and to not scan all folders under provided roots. " + 
		"So, it is not necessary to specify include filter parameter to recognize partitions.\n\n" + 
		"Q: How can I instruct the bridge to treat all directories under the provided root(s) as partitions " + 
		"with one-level hierarchy and to use its subdirectory names as partitioned feature names?\n" + 
		"A: [*]/{*}/*.csv\n\n" + 
		"Q: How may I connect to ADLS that is configured for Private Blob Storage?\n" + 
		"A: Private Blob storage indicates that public access to the storage account is disabled and a private endpoint " + 
		"connection was established (private link). This endpoint permits access via a specific virtual network to " + 
		"access this Blob Storage account. Due to the security implemented via Private Blob Storage, a Private link " + 
		"with DFS target sub-resource as well as a Private link with BLOB target sub-resource should be created. " + 
		"Since the bridge enumerates and check containers via the BLOB API, this API is involved in the processing " + 
		"of metadata. In the end, the two private links need to exist: the DFS target sub-resource and the second " + 
		"private link with BLOB target sub-resource, as well as the aforementioned 'Role\" referenced under the " + 
		"\"Authentication\" section of this bridge document.\n" + 
		"Lastly, the hosts file must be edited on the MM Server Operating System - as further explained below.\n" + 
		"In order to successfully connect to the configured Private Blob Storage account, you must modify the MM Server " + 
		"Operating System hosts file to include the hostname of your Blob storage and the Privatelink URL, e.g.\n" + 
		"*MM IP* abc123.blob.core.windows.net\n" + 
		"*MM IP* abc123.privatelink.blob.core.windows.net\n\n" + 
		"Additionally, the 'Root directory' parameter must be configured to connect via the File System name " + 
		"instead of the \"Hierarchical\" hostname.\n\n" + 
		"${BridgeLib.bridge_spec_common_limitations_header}\n" + 
		"n/a\n\n" + 
		"${BridgeLib.bridge_spec_common_support_header}\n" + 
		"n/a\n\n" +
		"${FileMetadataCommonImport.bridge_spec_common_fs_description}\n" + 
		"n/a");

	/**
	 * Parameter texts come in name, description and default triples that share a key prefix, e.g.
	 * bp_storage_account_name, bp_storage_account_desc and bp_storage_account_default. This name
	 * and the Gen2 name below both display as Account, so the two parameters differ only by key.
	 */
	public final static TextLiteral BP_STORAGE_ACCOUNT_NAME = COLLECTION.new TextLiteral(
		"bp_storage_account_name",
		"Account");

	/**
	 * Ends by pointing the reader to the authentication methods section of the main help text
	 * through two BridgeLib references rather than repeating it. Most descriptions below end the
	 * same way, so edits to that section reach all of them.
	 */
	public final static TextLiteral BP_STORAGE_ACCOUNT_DESC = COLLECTION.new TextLiteral(
		"bp_storage_account_desc",
		"An Azure Data Lake Storage account provides a unique namespace in the cloud to " + 
		"store and access your data objects in Azure Data Lake Storage.\n\n" + 
		"Refer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	/**
	 * Every default text in this class is an empty string; this one is the first of them.
	 */
	public final static TextLiteral BP_STORAGE_ACCOUNT_DEFAULT = COLLECTION.new TextLiteral(
		"bp_storage_account_default",
		"");

	/**
	 * The Gen2 variant of the account parameter. Its keys differ from the ones above only by the
	 * gen2 segment, so any new variant needs its own distinct key segment to avoid clashing.
	 */
	public final static TextLiteral BP_STORAGE_ACCOUNT_GEN2_NAME = COLLECTION.new TextLiteral(
		"bp_storage_account_gen2_name",
		"Account");

	/**
	 * Unlike the plain account description, this one also says the value is the name chosen when
	 * the storage account was created.
	 */
	public final static TextLiteral BP_STORAGE_ACCOUNT_GEN2_DESC = COLLECTION.new TextLiteral(
		"bp_storage_account_gen2_desc",
		"The name given to your storage account during creation.\n" + 
		"An Azure Data Lake Storage Gen2 Account Name provides a " + 
		"unique namespace in the cloud to store and access your data objects.\n\n" + 
		"Refer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	public final static TextLiteral BP_STORAGE_ACCOUNT_GEN2_DEFAULT = COLLECTION.new TextLiteral(
		"bp_storage_account_gen2_default",
		"");

	/**
	 * Unlike the other name texts, this display name is written as an underscore-joined
	 * identifier, and both its description and its default text are empty.
	 */
	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN = COLLECTION.new TextLiteral(
		"bp_secret_azure_access_token",
		"Secret_Azure_Access_Token");

	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DESC = COLLECTION.new TextLiteral(
		"bp_secret_azure_access_token_desc",
		"");

	public final static TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT = COLLECTION.new TextLiteral(
		"bp_secret_azure_access_token_default",
		"");

	/**
	 * The Secret parameter's description only refers to the authentication section. That section
	 * of the main help text lists which Account and Secret combination selects each authentication
	 * method, including an empty Secret and a Secret of a lone slash.
	 */
	public final static TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral(
		"bp_access_key_name",
		"Secret");

	public final static TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral(
		"bp_access_key_desc", 
		"Refer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	public final static TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral(
		"bp_access_key_default",
		"");

	/**
	 * This is the display name for the client identifier parameter. Its description, client key
	 * and token endpoint texts follow the same name, description and default layout.
	 */
	public final static TextLiteral BP_CLIENT_ID_NAME = COLLECTION.new TextLiteral(
		"bp_client_id_name",
		"Client ID");

	/**
	 * The text stresses that the client identifier is not secret and must not be used alone for
	 * authentication, before the usual pointer to the authentication section.
	 */
	public final static TextLiteral BP_CLIENT_ID_DESC = COLLECTION.new TextLiteral(
		"bp_client_id_desc", 
		"A unique string representing the registration  information provided by the client. The " + 
		"client identifier is not a  secret; it is exposed to the resource owner and MUST " + 
		"NOT be used alone for client authentication. The client identifier is unique to " + 
		"the authorization server.\n\n" + 
		"Refer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	public final static TextLiteral BP_CLIENT_ID_DEFAULT = COLLECTION.new TextLiteral(
		"bp_client_id_default",
		"");

	public final static TextLiteral BP_CLIENT_KEY_NAME = COLLECTION.new TextLiteral(
		"bp_client_key_name",
		"Client key");

	/**
	 * This describes when client credentials serve as an authorization grant, then refers to the
	 * authentication section like the other credential parameters.
	 */
	public final static TextLiteral BP_CLIENT_KEY_DESC = COLLECTION.new TextLiteral(
		"bp_client_key_desc", 
		"The client credentials (or other forms of client authentication) can be used as an authorization grant " + 
		"when the authorization scope is limited to the protected resources under the control of the client, or " + 
		"to protected resources previously arranged with the authorization server. Client credentials are used as " + 
		"an authorization grant  typically when the client is acting on its own behalf (the client is also the " + 
		"resource owner) or is requesting access to protected resources based on an authorization previously arranged with " + 
		"the authorization server.\n\n" +
		"Refer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	public final static TextLiteral BP_CLIENT_KEY_DEFAULT = COLLECTION.new TextLiteral(
		"bp_client_key_default",
		"");

	public final static TextLiteral BP_TOKEN_ENDPOINT_NAME = COLLECTION.new TextLiteral(
		"bp_token_endpoint_name",
		"Token endpoint");

	/**
	 * This explains the token endpoint's role in obtaining access tokens and notes the one grant
	 * type that skips it.
	 */
	public final static TextLiteral BP_TOKEN_ENDPOINT_DESC = COLLECTION.new TextLiteral(
		"bp_token_endpoint_desc", 
		"The token endpoint is used by the client to obtain an access token by presenting its authorization grant " + 
		"or refresh token. The token endpoint is used with every authorization grant except for the implicit grant " + 
		"type (since an access token is issued directly).\n\n" + 
		"Refer to the ${BridgeLib.bridge_spec_common_authentication_methods_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

	public final static TextLiteral BP_TOKEN_ENDPOINT_DEFAULT = COLLECTION.new TextLiteral(
		"bp_token_endpoint_default",
		"");

	/**
	 * The Root directory parameter is the one the three fatal messages at the end of the class
	 * refer to by its display name. Renaming it here would leave those messages quoting the old
	 * label.
	 */
	public final static TextLiteral BP_ROOT_DIR_NAME = COLLECTION.new TextLiteral(
		"bp_root_dir_name",
		"Root directory");
	
	/**
	 * This gives the expected abfs[s] URL shape and says browsing goes up to 5 levels deep. It
	 * also says the same URL is used for private and public endpoints, with name resolution
	 * deciding which one is reached. FATAL_WRONG_ROOT_DIR_FORMAT sends users back to this format
	 * description, so the two texts need to stay consistent.
	 */
	public final static TextLiteral BP_ROOT_DIR_DESC = COLLECTION.new TextLiteral(
		"bp_root_dir_desc", 
		"Set directory containing metadata files or specify it using browsing tool. " + 
		"The bridge provides up to 5 levels of browsing depth, e.g.\n" + 
		"abfs[s]://<file_system>@<account_name>.dfs.core.windows.net/<path>/<file_name>\n\n" + 
		"When utilizing a Private Blob storage account, you must configure this parameter to connect via the File System name instead of the \"Hierarchical\" hostname, e.g.\n" + 
		"abfs://*@*.dfs.core.windows.net\n\n" + 
		"The bridge expects to receive a \"Root directory\" URL regardless if you use a Private or Public Endpoint to establish connectivity, the same address must " + 
		"be specified. The real support of Private Endpoint functionality is implemented via the Cloud DNS configuration. It should resolve the host of the URL in public IP address format. " + 
		"If it is a Private Endpoint, it should resolve the host of the URL in a public IP address format. If it is a Private Endpoint, it should resolve the host of the URL in a private IP " + 
		"address (such as 10.0.0.0), it is a Private Endpoint. " + 
		"In order to verify appropriate DNS resolution, you may use the nslookup utility.");

	public final static TextLiteral BP_ROOT_DIR_DEFAULT = COLLECTION.new TextLiteral(
		"bp_root_dir_default",
		"");

	public final static TextLiteral BP_FILE_SYSTEM_NAME = COLLECTION.new TextLiteral(
		"bp_file_system_name",
		"File System");

	/**
	 * The text tells users that several containers may be given in one value, separated by commas,
	 * as in the fs1, fs2, fs3 example.
	 */
	public final static TextLiteral BP_FILE_SYSTEM_DESC = COLLECTION.new TextLiteral(
		"bp_file_system_desc", 
		"The parent location that holds the files and folders. This is the same as Containers in the Azure Storage Blobs " + 
		"service. You may specify more than one container, separated by commas, e.g.\n" + 
		"fs1, fs2, fs3");

	public final static TextLiteral BP_FILE_SYSTEM_DEFAULT = COLLECTION.new TextLiteral(
		"bp_file_system_default",
		"");

	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
		"bp_miscellaneous_name",
		"Miscellaneous");

	/**
	 * This starts with a reference to FileMetadataCommonImport's miscellaneous description, so the
	 * shared options come first. It then appends two options specific to this import: -s, for
	 * system objects skipped by default, and -properties.skip, for skipping extra file properties.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
		"bp_miscellaneous_desc", 
		"${FileMetadataCommonImport.bp_miscellaneous_desc}\n\n" +
		"MICROSOFT AZURE DATA LAKE STORAGE OPTIONS\n" + 
		"-s\n" + 
		"Import system objects that are skipped by default.\n\n" + 
		"-properties.skip\n" + 
		"Skip importing addition file properties like file modification date, file metadata, file size etc. Could be used to speed up file processing stage. ");

	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
		"bp_miscellaneous_default",
		"");

	/**
	 * The whole text is its first argument {0}, so the message shows exactly the text passed as
	 * that argument.
	 */
	public final static TextLiteral MSG_DBG = COLLECTION.new TextLiteral(
		"msg_dbg",
		"{0}");

	/**
	 * This takes one argument, {0}, the rejected Root directory value. It asks the user to fix the
	 * value rather than naming the specific rule it broke.
	 */
	public final static TextLiteral FATAL_WRONG_ROOT_DIR_FORMAT = COLLECTION.new TextLiteral(
		"fatal_wrong_root_dir_format",
		"The 'Root directory' parameter value '{0}' does not follow the required value format specified in the parameter documentation. " +
		"Please update the value accordingly and try again.");

	/**
	 * This takes one argument, {0}, the container named in the Root directory value.
	 */
	public final static TextLiteral FATAL_CONTAINER_DOES_NOT_EXIST = COLLECTION.new TextLiteral(
		"fatal_container_does_not_exist",
		"Container specified in the 'Root directory' parameter: '{0}' does not exist.");

	/**
	 * This takes two arguments in a fixed order: {0} is the missing path and {1} is the whole Root
	 * directory value. Swapping them would quote the path as the parameter value.
	 */
	public final static TextLiteral FATAL_PATH_DOES_NOT_EXIST = COLLECTION.new TextLiteral(
		"fatal_path_does_not_exist",
		"The path: '{0}' specified in the 'Root directory' parameter: '{1}' does not exist.");

	/*-----------------------------------------------------------------------*/
	// literals functionality
	
	private MicrosoftAzureDataLakeStorageLiterals() {
		// The string passed here is the collection name handed to the base class. The constructor
		// is private, so no code outside this class can create a second collection.
		super("MicrosoftAzureDataLakeStorage");
	}

	/**
	 * This is a static lookup by the lowercase key given as each literal's first argument, e.g.
	 * get("bp_root_dir_name") for BP_ROOT_DIR_NAME. Calling it initializes the class first, so
	 * every field above already exists when the key is handed on.
	 */
	public static final TextLiteral get(String key) {
		// The result is whatever COLLECTION.getLiteral yields for the key. This method adds no
		// checking of its own for unknown, null or duplicate keys.
		return COLLECTION.getLiteral(key);
	}
}

/*
 * Each option literal pairs a key with its option type and with a display name, description and
 * default from the literals class. prefix() returns the fixed PREFIX string. All fields are static
 * and final, so these are shared, unchanging definitions that the import bridges read rather than
 * set.
 */
package MITI.messages.MIRMicrosoftAzureDataLakeStorage;

import MITI.literals.MicrosoftAzureDataLakeStorageLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/**
 * Options of the Microsoft Azure Data Lake Storage imports. The Gen2 account has no default, so a
 * bridge tells a Gen2 run (its account given) from a Gen1 run.
 */
public class MBI_MSAZDLS {
	private final static String PREFIX = "MicrosoftAzureDataLakeStorage";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Typed PASSWORD, like the access key and the client key below, unlike the account, endpoint
	 * and directory options, which are typed STRING or REPOSITORY_SUBSET.
	 */
	public final static BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN = new BridgeOptionLiteral("__$Secret_Azure_AccessToken", BridgeOptionType.PASSWORD,
			MicrosoftAzureDataLakeStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN, MicrosoftAzureDataLakeStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT);
	/**
	 * The Gen1 account takes its default from the literals class, so the option has a value even
	 * when the user gives none.
	 */
	public final static BridgeOptionLiteral BP_STORAGE_ACCOUNT = new BridgeOptionLiteral("Data Lake Store account", BridgeOptionType.STRING,
			MicrosoftAzureDataLakeStorageLiterals.BP_STORAGE_ACCOUNT_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_STORAGE_ACCOUNT_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_STORAGE_ACCOUNT_DEFAULT);
	/**
	 * The null default, unlike every other option here, leaves the Gen2 account unset unless the
	 * user gives it; that absence is what tells a Gen1 run apart.
	 */
	public final static BridgeOptionLiteral BP_STORAGE_ACCOUNT_GEN2 = new BridgeOptionLiteral("Account", BridgeOptionType.STRING,
			MicrosoftAzureDataLakeStorageLiterals.BP_STORAGE_ACCOUNT_GEN2_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_STORAGE_ACCOUNT_GEN2_DESC, null);
	public final static BridgeOptionLiteral BP_ACCESS_KEY = new BridgeOptionLiteral("Secret", BridgeOptionType.PASSWORD,
			MicrosoftAzureDataLakeStorageLiterals.BP_ACCESS_KEY_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_ACCESS_KEY_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_ACCESS_KEY_DEFAULT);
	public final static BridgeOptionLiteral BP_CLIENT_ID = new BridgeOptionLiteral("Client ID", BridgeOptionType.STRING,
			MicrosoftAzureDataLakeStorageLiterals.BP_CLIENT_ID_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_CLIENT_ID_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_CLIENT_ID_DEFAULT);
	public final static BridgeOptionLiteral BP_CLIENT_KEY = new BridgeOptionLiteral("Client key", BridgeOptionType.PASSWORD,
			MicrosoftAzureDataLakeStorageLiterals.BP_CLIENT_KEY_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_CLIENT_KEY_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_CLIENT_KEY_DEFAULT);
	public final static BridgeOptionLiteral BP_TOKEN_ENDPOINT = new BridgeOptionLiteral("Token endpoint", BridgeOptionType.STRING,
			MicrosoftAzureDataLakeStorageLiterals.BP_TOKEN_ENDPOINT_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_TOKEN_ENDPOINT_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_TOKEN_ENDPOINT_DEFAULT);
	/**
	 * Typed REPOSITORY_SUBSET, the same type the Developer repository import uses for its project
	 * list.
	 */
	public final static BridgeOptionLiteral BP_ROOT_DIR = new BridgeOptionLiteral("Root directory", BridgeOptionType.REPOSITORY_SUBSET,
			MicrosoftAzureDataLakeStorageLiterals.BP_ROOT_DIR_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_ROOT_DIR_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_ROOT_DIR_DEFAULT);
	/**
	 * Its default comes from the literals class, unlike the Developer repository import's
	 * miscellaneous option, which has a null default.
	 */
	public final static BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			MicrosoftAzureDataLakeStorageLiterals.BP_MISCELLANEOUS_NAME, MicrosoftAzureDataLakeStorageLiterals.BP_MISCELLANEOUS_DESC,
			MicrosoftAzureDataLakeStorageLiterals.BP_MISCELLANEOUS_DEFAULT);
}

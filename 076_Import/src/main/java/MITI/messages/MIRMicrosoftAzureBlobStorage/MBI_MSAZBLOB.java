/*
 * Declares the options and messages of the Azure Blob Storage import as constants built from the
 * texts of MicrosoftAzureBlobStorageLiterals. Each option pairs an internal name and a value type
 * with its display name, description and default. Each message pairs an identifier and a level
 * with its text. ImportBridgeInterface adds these options to its parameters and passes prefix()
 * when it builds the bridge specification.
 */
package MITI.messages.MIRMicrosoftAzureBlobStorage;

import MITI.literals.MicrosoftAzureBlobStorageLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Options of the Microsoft Azure Blob Storage import, and the messages of the Azure storage imports. */
public class MBI_MSAZBLOB {
	private final static String PREFIX = "MicrosoftAzureBlobStorage";

	/**
	 * Matches the name that MicrosoftAzureBlobStorageLiterals gives its collection;
	 * ImportBridgeInterface.getSpecification passes it when building the specification.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * A PASSWORD option whose internal name starts with __$, unlike the plain names of the other
	 * options.
	 */
	public final static BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN = new BridgeOptionLiteral("__$Secret_Azure_AccessToken", BridgeOptionType.PASSWORD,
			MicrosoftAzureBlobStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN, MicrosoftAzureBlobStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT);
	public final static BridgeOptionLiteral BP_STORAGE_ACCOUNT = new BridgeOptionLiteral("Account", BridgeOptionType.STRING,
			MicrosoftAzureBlobStorageLiterals.BP_STORAGE_ACCOUNT_NAME, MicrosoftAzureBlobStorageLiterals.BP_STORAGE_ACCOUNT_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_STORAGE_ACCOUNT_DEFAULT);
	/**
	 * Secret is masked as a PASSWORD option; ImportBridgeInterface adds it as not required, and of
	 * the options it adds, Account is the only required one.
	 */
	public final static BridgeOptionLiteral BP_ACCESS_KEY = new BridgeOptionLiteral("Secret", BridgeOptionType.PASSWORD,
			MicrosoftAzureBlobStorageLiterals.BP_ACCESS_KEY_NAME, MicrosoftAzureBlobStorageLiterals.BP_ACCESS_KEY_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_ACCESS_KEY_DEFAULT);
	public final static BridgeOptionLiteral BP_REGION = new BridgeOptionLiteral("Region", BridgeOptionType.STRING,
			MicrosoftAzureBlobStorageLiterals.BP_REGION_NAME, MicrosoftAzureBlobStorageLiterals.BP_REGION_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_REGION_DEFAULT);
	/**
	 * REPOSITORY_SUBSET type: the value selects the containers or folders to import, and
	 * ImportBridgeInterface adds it with the same final flag as the three filters.
	 */
	public final static BridgeOptionLiteral BP_ROOT_DIR = new BridgeOptionLiteral("Root directory", BridgeOptionType.REPOSITORY_SUBSET,
			MicrosoftAzureBlobStorageLiterals.BP_ROOT_DIR_NAME, MicrosoftAzureBlobStorageLiterals.BP_ROOT_DIR_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_ROOT_DIR_DEFAULT);
	public final static BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			MicrosoftAzureBlobStorageLiterals.BP_MISCELLANEOUS_NAME, MicrosoftAzureBlobStorageLiterals.BP_MISCELLANEOUS_DESC,
			MicrosoftAzureBlobStorageLiterals.BP_MISCELLANEOUS_DEFAULT);

	public final static MessageLiteral INFO_AUTH_TYPE = new MessageLiteral("MBI_MSAZBLOB_I0001", MicrosoftAzureBlobStorageLiterals.INFO_AUTH_TYPE, MessageLevel.INFO);
	public final static MessageLiteral FATAL_WRONG_ROOT_DIR_FORMAT = new MessageLiteral("MBI_MSAZBLOB_F0002", MicrosoftAzureBlobStorageLiterals.FATAL_WRONG_ROOT_DIR_FORMAT, MessageLevel.FATAL);
	public final static MessageLiteral FATAL_CONTAINER_DOES_NOT_EXIST = new MessageLiteral("MBI_MSAZBLOB_F0003", MicrosoftAzureBlobStorageLiterals.FATAL_CONTAINER_DOES_NOT_EXIST, MessageLevel.FATAL);
	public final static MessageLiteral FATAL_PATH_DOES_NOT_EXIST = new MessageLiteral("MBI_MSAZBLOB_F0004", MicrosoftAzureBlobStorageLiterals.FATAL_PATH_DOES_NOT_EXIST, MessageLevel.FATAL);
}

/*
 * Declares the Spotfire server import's seven options and thirteen messages as constants built
 * once at class load, with every text from TibcoSpotfireServerImportLiterals. Each option passes
 * its own literal for name, description and default. The options use four types: STRING for the
 * URL and the user names, PASSWORD for the two passwords, REPOSITORY_SUBSET for the library subset
 * and BOOLEAN for importing local connections. The message ids run from MBI_TSFS_ 0001 to 0013 in
 * declaration order, and the letter before each number matches the level.
 */
package MITI.messages.MIRTibcoSpotfire;

import MITI.literals.TibcoSpotfireServerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the Spotfire server import. */
public class MBI_TSFS {
	private static final String PREFIX = "TibcoSpotfireServerImport";

	/**
	 * Returns the fixed TibcoSpotfireServerImport string. It differs from the TibcoSpotfireImport
	 * prefix of the file import in the same package, so the two imports keep separate prefixes.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The server URL is typed STRING, not FILE, unlike BP_FILE of the document import.
	 */
	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral("Server URL", BridgeOptionType.STRING,
			TibcoSpotfireServerImportLiterals.BP_SERVER_URL_NAME, TibcoSpotfireServerImportLiterals.BP_SERVER_URL_DESC,
			TibcoSpotfireServerImportLiterals.BP_SERVER_URL_DEFAULT);
	public static final BridgeOptionLiteral BP_LOGIN_USER = new BridgeOptionLiteral("Login user", BridgeOptionType.STRING,
			TibcoSpotfireServerImportLiterals.BP_LOGIN_USER_NAME, TibcoSpotfireServerImportLiterals.BP_LOGIN_USER_DESC,
			TibcoSpotfireServerImportLiterals.BP_LOGIN_USER_DEFAULT);
	/**
	 * Login and download each have their own user and password options. Both passwords are typed
	 * PASSWORD, while both users are STRING.
	 */
	public static final BridgeOptionLiteral BP_LOGIN_PASSWORD = new BridgeOptionLiteral("Login password", BridgeOptionType.PASSWORD,
			TibcoSpotfireServerImportLiterals.BP_LOGIN_PASSWORD_NAME, TibcoSpotfireServerImportLiterals.BP_LOGIN_PASSWORD_DESC,
			TibcoSpotfireServerImportLiterals.BP_LOGIN_PASSWORD_DEFAULT);
	public static final BridgeOptionLiteral BP_DOWNLOAD_USER = new BridgeOptionLiteral("Download user", BridgeOptionType.STRING,
			TibcoSpotfireServerImportLiterals.BP_DOWNLOAD_USER_NAME, TibcoSpotfireServerImportLiterals.BP_DOWNLOAD_USER_DESC,
			TibcoSpotfireServerImportLiterals.BP_DOWNLOAD_USER_DEFAULT);
	public static final BridgeOptionLiteral BP_DOWNLOAD_PASSWORD = new BridgeOptionLiteral("Download password", BridgeOptionType.PASSWORD,
			TibcoSpotfireServerImportLiterals.BP_DOWNLOAD_PASSWORD_NAME, TibcoSpotfireServerImportLiterals.BP_DOWNLOAD_PASSWORD_DESC,
			TibcoSpotfireServerImportLiterals.BP_DOWNLOAD_PASSWORD_DEFAULT);
	public static final BridgeOptionLiteral BP_LIBRARY_SUBSET = new BridgeOptionLiteral("Library subset", BridgeOptionType.REPOSITORY_SUBSET,
			TibcoSpotfireServerImportLiterals.BP_LIBRARY_SUBSET_NAME, TibcoSpotfireServerImportLiterals.BP_LIBRARY_SUBSET_DESC,
			TibcoSpotfireServerImportLiterals.BP_LIBRARY_SUBSET_DEFAULT);
	public static final BridgeOptionLiteral BP_IMPORT_LOCAL_CONNECTIONS = new BridgeOptionLiteral("Import local connections", BridgeOptionType.BOOLEAN,
			TibcoSpotfireServerImportLiterals.BP_IMPORT_LOCAL_CONNECTIONS_NAME, TibcoSpotfireServerImportLiterals.BP_IMPORT_LOCAL_CONNECTIONS_DESC,
			TibcoSpotfireServerImportLiterals.BP_IMPORT_LOCAL_CONNECTIONS_DEFAULT);

	/**
	 * Ids E0001 to E0003 are ERRORs and S0004 to S0007 are STATUS messages. E0008 to E0011 are
	 * ERRORs again, then D0012 is DEBUG and W0013 is WARNING. The number keeps counting across
	 * levels rather than restarting for each level.
	 */
	public static final MessageLiteral ERR_INVALID_URL = new MessageLiteral("MBI_TSFS_E0001",
			TibcoSpotfireServerImportLiterals.ERR_INVALID_URL, MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_DOWNLOADING_DOCUMENT = new MessageLiteral("MBI_TSFS_E0002",
			TibcoSpotfireServerImportLiterals.ERR_ERROR_DOWNLOADING_DOCUMENT, MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_CONNECTING_TO_SERVER = new MessageLiteral("MBI_TSFS_E0003",
			TibcoSpotfireServerImportLiterals.ERR_ERROR_CONNECTING_TO_SERVER, MessageLevel.ERROR);
	/**
	 * The four STATUS messages, S0004 to S0007, are named in the order connect, browse, download,
	 * import.
	 */
	public static final MessageLiteral STS_CONNECTED_TO_SERVER = new MessageLiteral("MBI_TSFS_S0004",
			TibcoSpotfireServerImportLiterals.STS_CONNECTED_TO_SERVER, MessageLevel.STATUS);
	public static final MessageLiteral STS_BROWSING_LIBRARY = new MessageLiteral("MBI_TSFS_S0005",
			TibcoSpotfireServerImportLiterals.STS_BROWSING_LIBRARY, MessageLevel.STATUS);
	public static final MessageLiteral STS_DOWNLOADING_DOCUMENTS = new MessageLiteral("MBI_TSFS_S0006",
			TibcoSpotfireServerImportLiterals.STS_DOWNLOADING_DOCUMENTS, MessageLevel.STATUS);
	public static final MessageLiteral STS_IMPORTING_DOCUMENTS = new MessageLiteral("MBI_TSFS_S0007",
			TibcoSpotfireServerImportLiterals.STS_IMPORTING_DOCUMENTS, MessageLevel.STATUS);
	public static final MessageLiteral ERROR_LOADING_DOCUMENT = new MessageLiteral("MBI_TSFS_E0008",
			TibcoSpotfireServerImportLiterals.ERROR_LOADING_DOCUMENT, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_AUTHENTICATION = new MessageLiteral("MBI_TSFS_E0009",
			TibcoSpotfireServerImportLiterals.ERROR_AUTHENTICATION, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_PARSING_AUTHENTICATION_RESPONSE = new MessageLiteral("MBI_TSFS_E0010",
			TibcoSpotfireServerImportLiterals.ERROR_PARSING_AUTHENTICATION_RESPONSE, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_BROWSING_FOLDER = new MessageLiteral("MBI_TSFS_E0011",
			TibcoSpotfireServerImportLiterals.ERROR_BROWSING_FOLDER, MessageLevel.ERROR);
	public static final MessageLiteral DETECTED_FOLDER_ITEM = new MessageLiteral("MBI_TSFS_D0012",
			TibcoSpotfireServerImportLiterals.DETECTED_FOLDER_ITEM, MessageLevel.DEBUG);
	public static final MessageLiteral LIBRARY_ITEM_NOT_FOUND = new MessageLiteral("MBI_TSFS_W0013",
			TibcoSpotfireServerImportLiterals.LIBRARY_ITEM_NOT_FOUND, MessageLevel.WARNING);
}

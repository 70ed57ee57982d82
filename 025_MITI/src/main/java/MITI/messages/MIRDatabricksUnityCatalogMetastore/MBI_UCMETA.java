/*
 * Declares, as static constants, the settings and coded messages of a Databricks Unity Catalog
 * metastore import, so other code can refer to them by field rather than by raw string. Each
 * option pairs a fixed key string and a value type with the name, description and default texts
 * held in DatabricksUnityCatalogMetastoreImportLiterals. Each message pairs a code string with a
 * text literal and a severity level. The class declares no instance fields or methods, and every
 * value is fixed once the class loads.
 */
package MITI.messages.MIRDatabricksUnityCatalogMetastore;

import MITI.literals.DatabricksUnityCatalogMetastoreImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

public class MBI_UCMETA {
	/**
	 * The value equals the literal class name DatabricksUnityCatalogMetastoreImportLiterals
	 * without its trailing Literals, and prefix() returns it unchanged.
	 */
	private static final String PREFIX = "DatabricksUnityCatalogMetastoreImport";

	public static String prefix() {
		return PREFIX;
	}

	/*
	 * Bridge Properties - String Values
	 */
	public static final TextLiteral BP_SERVER_URL_DEFAULT = DatabricksUnityCatalogMetastoreImportLiterals.BP_SERVER_URL_DEFAULT;
	/**
	 * The same TextLiteral is both exposed above as BP_SERVER_URL_DEFAULT and passed here as the
	 * option's default, so callers reading either get one shared object.
	 */
	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral(
			"Server URL",
			BridgeOptionLiteral.BridgeOptionType.STRING,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SERVER_URL_NAME,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SERVER_URL_DESC,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SERVER_URL_DEFAULT);
	
	public static final TextLiteral BP_CATALOG_DEFAULT = DatabricksUnityCatalogMetastoreImportLiterals.BP_CATALOG_DEFAULT;
	/**
	 * Typed REPOSITORY_SUBSET, as the schema option is, while the server URL and table options are
	 * plain STRING values.
	 */
	public static final BridgeOptionLiteral BP_CATALOG = new BridgeOptionLiteral(
			"Catalog",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_CATALOG,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_CATALOG_DESC,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_CATALOG_DEFAULT);
	
	
	public static final TextLiteral BP_SCHEMA_DEFAULT = DatabricksUnityCatalogMetastoreImportLiterals.BP_SCHEMA_DEFAULT;
	/**
	 * Declared in the same pattern as the catalog option: a public default constant followed by an
	 * option built from that same default literal.
	 */
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral(
			"Schema",
			BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SCHEMA,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SCHEMA_DESC,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SCHEMA_DEFAULT);

	public static final TextLiteral BP_TABLE_DEFAULT = DatabricksUnityCatalogMetastoreImportLiterals.BP_TABLE_DEFAULT;
	/**
	 * Although it narrows the import like catalog and schema, this option is typed STRING rather
	 * than REPOSITORY_SUBSET.
	 */
	public static final BridgeOptionLiteral BP_TABLE = new BridgeOptionLiteral(
			"Table",
			BridgeOptionLiteral.BridgeOptionType.STRING,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_TABLE,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_TABLE_DESC,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_TABLE_DEFAULT);
	
	
	/**
	 * Typed PASSWORD, and unlike the server URL, catalog, schema and table options it has no
	 * separate public default constant.
	 */
	public static final BridgeOptionLiteral BP_PERSONAL_ACCESS_TOKEN = new BridgeOptionLiteral(
			"Personal Access Token",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_PERSONAL_ACCESS_TOKEN,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_PERSONAL_ACCESS_TOKEN_DESC,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_PERSONAL_ACCESS_DEFAULT);
	
	/**
	 * The key string is used exactly as written and, like the personal access token, the option is
	 * typed PASSWORD.
	 */
	public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = new BridgeOptionLiteral(
			"__$Secret_Azure_AccessToken_Databricks",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT);
	
	/**
	 * A free-form STRING option whose name, description and default all come from the literal
	 * class.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous",
			BridgeOptionLiteral.BridgeOptionType.STRING,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_MISCELLANEOUS_NAME,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_MISCELLANEOUS_DESC,
			DatabricksUnityCatalogMetastoreImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	
	
	/*
	 * Error Messages
	 */
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral(
			"MBI_UCMETA_E0001",
			DatabricksUnityCatalogMetastoreImportLiterals.ERROR_CONNECTING_TO_URL,
			MessageLevel.ERROR);
	
	/**
	 * The error codes run from E0001 to E0004 in declaration order, and each of the four has level
	 * ERROR.
	 */
	public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral(
			"MBI_UCMETA_E0002",
			DatabricksUnityCatalogMetastoreImportLiterals.ERROR_PARSING_RESPONSE_FROM_URL,
			MessageLevel.ERROR);
	
	public static final MessageLiteral ERROR_RECEIVED_FROM_URL = new MessageLiteral(
			"MBI_UCMETA_E0003",
			DatabricksUnityCatalogMetastoreImportLiterals.ERROR_RECEIVED_FROM_URL,
			MessageLevel.ERROR);
	
	public static final MessageLiteral EXCEPTION = new MessageLiteral(
			"MBI_UCMETA_E0004",
			DatabricksUnityCatalogMetastoreImportLiterals.EXCEPTION,
			MessageLevel.ERROR);	
	
	
	/*
	 * Status Messages
	 */
	public static final MessageLiteral DRIVERLOADED = new MessageLiteral(
			"MBI_UCMETA_S0005",
			DatabricksUnityCatalogMetastoreImportLiterals.DRIVERLOADED,
			MessageLevel.STATUS);
	
	/**
	 * Its code uses the S series while its level is ERROR; in this class the code series and the
	 * level are set separately.
	 */
	public static final MessageLiteral DRIVERLOAD_FAILED = new MessageLiteral(
			"MBI_UCMETA_S0006",
			DatabricksUnityCatalogMetastoreImportLiterals.DRIVERLOAD_FAILED,
			MessageLevel.ERROR);
	
	public static final MessageLiteral CONNECTING = new MessageLiteral(
			"MBI_UCMETA_S0007",
			DatabricksUnityCatalogMetastoreImportLiterals.CONNECTING,
			MessageLevel.STATUS);
	
	public static final MessageLiteral CONNECTED = new MessageLiteral(
			"MBI_UCMETA_S0008",
			DatabricksUnityCatalogMetastoreImportLiterals.CONNECTED,
			MessageLevel.STATUS);	
	
	public static final MessageLiteral DISCONNECTED = new MessageLiteral(
			"MBI_UCMETA_S0009",
			DatabricksUnityCatalogMetastoreImportLiterals.DISCONNECTED,
			MessageLevel.STATUS);
	
	/**
	 * Another S-series code whose level is ERROR rather than STATUS.
	 */
	public static final MessageLiteral EMPTY_HTTP_PATH = new MessageLiteral(
			"MBI_UCMETA_S0009",
			DatabricksUnityCatalogMetastoreImportLiterals.EMPTY_HTTP_PATH,
			MessageLevel.ERROR);
	
	/**
	 * The only message in this class at INFO level; every other status message is STATUS or ERROR.
	 */
	public static final MessageLiteral NEXT_PAGE = new MessageLiteral(
			"MBI_UCMETA_S0010",
			DatabricksUnityCatalogMetastoreImportLiterals.NEXT_PAGE,
			MessageLevel.INFO);
	
	/**
	 * A STATUS message declared just before the loading messages.
	 */
	public static final MessageLiteral LOADED_N_OBJECTS = new MessageLiteral(
			"MBI_UCMETA_S0011",
			DatabricksUnityCatalogMetastoreImportLiterals.LOADED_N_OBJECTS,
			MessageLevel.STATUS);
	
	/**
	 * The four LOADING_ messages take codes S0012 to S0015 in the order catalogs, schemas, tables
	 * and functions.
	 */
	public static final MessageLiteral LOADING_CATALOGS = new MessageLiteral(
			"MBI_UCMETA_S0012",
			DatabricksUnityCatalogMetastoreImportLiterals.LOADING_CATALOGS,
			MessageLevel.STATUS);
	
	public static final MessageLiteral LOADING_SCHEMAS = new MessageLiteral(
			"MBI_UCMETA_S0013",
			DatabricksUnityCatalogMetastoreImportLiterals.LOADING_SCHEMAS,
			MessageLevel.STATUS);
	
	public static final MessageLiteral LOADING_TABLES = new MessageLiteral(
			"MBI_UCMETA_S0014",
			DatabricksUnityCatalogMetastoreImportLiterals.LOADING_TABLES,
			MessageLevel.STATUS);
	
	public static final MessageLiteral LOADING_FUNCTIONS = new MessageLiteral(
			"MBI_UCMETA_S0015",
			DatabricksUnityCatalogMetastoreImportLiterals.LOADING_FUNCTIONS,
			MessageLevel.STATUS);
}

/*
 * Declares, as static final constants, the import options and status and error messages for a
 * Unity Catalog lineage import bridge, with no behaviour of its own beyond the prefix accessor.
 * Each option is a BridgeOptionLiteral built from an identifier string, an option type, and name,
 * description and default texts drawn from DatabricksUnityCatalogLineageImportLiterals. Each
 * message is a MessageLiteral pairing a code string with a text literal and a level. All values
 * are set once when the class loads, so callers only read them.
 */
package MITI.messages.MIRDatabricksUnityCatalogLineage;

import MITI.literals.DatabricksUnityCatalogLineageImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

public class MBI_UCLNGE 
{
	/**
	 * Fixed key returned by prefix(); it is a plain string, not a text literal, so it is not
	 * looked up in any literal collection.
	 */
	private static final String PREFIX = "DatabricksUnityCatalogLineageImport";;
	
	/**
	 * Returns the stored constant on every call with no computation, so callers can build keys
	 * from it without touching any option.
	 */
	public static String prefix() 
	{  
		return PREFIX ; 
	};
	
	/**
	 * The default text is also exposed as its own constant, so code can read the default without
	 * going through the option object.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = DatabricksUnityCatalogLineageImportLiterals.BP_SERVER_URL_DEFAULT;
	/**
	 * STRING option: arguments run identifier, option type, then the _NAME, _DESC and _DEFAULT
	 * literals, the same order every five-argument option here follows.
	 */
	public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral("Server URL", BridgeOptionLiteral.BridgeOptionType.STRING, DatabricksUnityCatalogLineageImportLiterals.BP_SERVER_URL_NAME, DatabricksUnityCatalogLineageImportLiterals.BP_SERVER_URL_DESC,  DatabricksUnityCatalogLineageImportLiterals.BP_SERVER_URL_DEFAULT);
	
	public static final TextLiteralCollection.TextLiteral BP_CATALOG_DEFAULT = DatabricksUnityCatalogLineageImportLiterals.BP_SERVER_URL_DEFAULT;
	/**
	 * REPOSITORY_SUBSET is the type shared by the catalog and schema options, unlike the STRING
	 * type used for the server URL and table.
	 */
	public static final BridgeOptionLiteral BP_CATALOG = new BridgeOptionLiteral("Catalog", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, DatabricksUnityCatalogLineageImportLiterals.BP_CATALOG, DatabricksUnityCatalogLineageImportLiterals.BP_CATALOG_DESC,  DatabricksUnityCatalogLineageImportLiterals.BP_CATALOG_DEFAULT);
	
	public static final TextLiteralCollection.TextLiteral BP_SCHEMA_DEFAULT = DatabricksUnityCatalogLineageImportLiterals.BP_SCHEMA_DEFAULT;
	public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, DatabricksUnityCatalogLineageImportLiterals.BP_SCHEMA, DatabricksUnityCatalogLineageImportLiterals.BP_SCHEMA_DESC,  DatabricksUnityCatalogLineageImportLiterals.BP_SCHEMA_DEFAULT);

	
	/**
	 * The date default constants take their text from the BP_FROMDATE and BP_TODATE literals,
	 * while the options themselves receive the separate _DEFAULT literals as their defaults.
	 */
	public static final TextLiteralCollection.TextLiteral BP_FROMDATE_LINEAGE_DEFAULT = DatabricksUnityCatalogLineageImportLiterals.BP_FROMDATE;
	/**
	 * REPOSITORY_MODEL is the type used only by the two date options, From Date here and To Date
	 * below.
	 */
	public static final BridgeOptionLiteral BP_FROMDATE_LINEAGE = new BridgeOptionLiteral("From Date", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL, DatabricksUnityCatalogLineageImportLiterals.BP_FROMDATE,DatabricksUnityCatalogLineageImportLiterals.BP_FROMDATE_DESC,DatabricksUnityCatalogLineageImportLiterals.BP_FROMDATE_DEFAULT);
	
	/**
	 * Each enumeration value pairs a display string with its literal; the three values feed
	 * BP_EVENT_TYPE_ENUM below.
	 */
	public static final BridgeEnumerationLiteral BP_LOAD_ALL = new BridgeEnumerationLiteral("ALL",DatabricksUnityCatalogLineageImportLiterals.BP_EVENTP_ALL);
	public static final BridgeEnumerationLiteral BP_LOAD_SQLQUERY = new BridgeEnumerationLiteral("SQL Query",DatabricksUnityCatalogLineageImportLiterals.BP_EVENTP_SQLQUERY);
	public static final BridgeEnumerationLiteral BP_LOAD_NOTEBOOK = new BridgeEnumerationLiteral("Notebook",DatabricksUnityCatalogLineageImportLiterals.BP_EVENTP_NOTEBOOK);
	/**
	 * Must stay below the three BP_LOAD_ values: static fields initialise in textual order, so an
	 * earlier position would put nulls into this array. The array order is ALL, SQL Query,
	 * Notebook.
	 */
	public static final BridgeOptionEnumerationLiteral BP_EVENT_TYPE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[]{BP_LOAD_ALL,BP_LOAD_SQLQUERY,BP_LOAD_NOTEBOOK});
	/**
	 * ENUMERATED options use the six-argument form: the enumeration set takes the place of a
	 * default text, and BP_LOAD_ALL, which must be one of the array's entries, is the default
	 * choice.
	 */
	public static final BridgeOptionLiteral BP_EVENT_TYPE_LINEAGE = new BridgeOptionLiteral("Event Type", BridgeOptionLiteral.BridgeOptionType.ENUMERATED, DatabricksUnityCatalogLineageImportLiterals.BP_EVENTP, DatabricksUnityCatalogLineageImportLiterals.BP_EVENTP_DESC, BP_EVENT_TYPE_ENUM, BP_LOAD_ALL);

	public static final TextLiteralCollection.TextLiteral BP_TODATE_LINEAGE_DEFAULT = DatabricksUnityCatalogLineageImportLiterals.BP_TODATE;
	public static final BridgeOptionLiteral BP_TODATE_LINEAGE = new BridgeOptionLiteral("To Date", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_MODEL, DatabricksUnityCatalogLineageImportLiterals.BP_TODATE,DatabricksUnityCatalogLineageImportLiterals.BP_TODATE_DESC,DatabricksUnityCatalogLineageImportLiterals.BP_TODATE_DEFAULT);
	
	public static final TextLiteralCollection.TextLiteral BP_TABLE_DEFAULT = DatabricksUnityCatalogLineageImportLiterals.BP_TABLE_DEFAULT;
	/**
	 * Plain STRING option, unlike catalog and schema, with its default taken from the
	 * BP_TABLE_DEFAULT literal, which is also exposed above.
	 */
	public static final BridgeOptionLiteral BP_TABLE = new BridgeOptionLiteral("Table", BridgeOptionLiteral.BridgeOptionType.STRING, DatabricksUnityCatalogLineageImportLiterals.BP_TABLE, DatabricksUnityCatalogLineageImportLiterals.BP_TABLE_DESC, DatabricksUnityCatalogLineageImportLiterals.BP_TABLE_DEFAULT);

	/**
	 * PASSWORD type, the same type used by the secret option below; it has no separate default
	 * constant in this class.
	 */
	public static final BridgeOptionLiteral BP_PERSONAL_ACCESS_TOKEN = new BridgeOptionLiteral("Personal Access Token", BridgeOptionLiteral.BridgeOptionType.PASSWORD, DatabricksUnityCatalogLineageImportLiterals.BP_PERSONAL_ACCESS_TOKEN, DatabricksUnityCatalogLineageImportLiterals.BP_PERSONAL_ACCESS_TOKEN_DESC,  DatabricksUnityCatalogLineageImportLiterals.BP_PERSONAL_ACCESS_DEFAULT);
	
	/**
	 * Plain STRING option; the EMPTY_HTTP_PATH message further down is the error text defined for
	 * this value being empty.
	 */
	public static final BridgeOptionLiteral BP_HTTP_PATH = new BridgeOptionLiteral("Http Path", BridgeOptionLiteral.BridgeOptionType.STRING, DatabricksUnityCatalogLineageImportLiterals.BP_HTTP_PATH, DatabricksUnityCatalogLineageImportLiterals.BP_HTTP_PATH_DESC,  DatabricksUnityCatalogLineageImportLiterals.BP_HTTP_PATH_DEFAULT);

	/**
	 * Second PASSWORD option; its identifier string is used exactly as written.
	 */
	public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = new BridgeOptionLiteral("__$Secret_Azure_AccessToken_Databricks", BridgeOptionLiteral.BridgeOptionType.PASSWORD, DatabricksUnityCatalogLineageImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS,DatabricksUnityCatalogLineageImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC,DatabricksUnityCatalogLineageImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT);
	
	/**
	 * Free-form STRING option with its default from BP_MISCELLANEOUS_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, DatabricksUnityCatalogLineageImportLiterals.BP_MISCELLANEOUS_NAME, DatabricksUnityCatalogLineageImportLiterals.BP_MISCELLANEOUS_DESC,  DatabricksUnityCatalogLineageImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	
	
	/**
	 * Message codes start with the class name, then a letter and four digits; E0001 through E0004
	 * all carry ERROR level.
	 */
	public static final MessageLiteral ERROR_CONNECTING_TO_URL = new MessageLiteral("MBI_UCLNGE_E0001", DatabricksUnityCatalogLineageImportLiterals.ERROR_CONNECTING_TO_URL, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral ERROR_PARSING_RESPONSE_FROM_URL = new MessageLiteral("MBI_UCLNGE_E0002", DatabricksUnityCatalogLineageImportLiterals.ERROR_PARSING_RESPONSE_FROM_URL, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral ERROR_RECEIVED_FROM_URL = new MessageLiteral("MBI_UCLNGE_E0003", DatabricksUnityCatalogLineageImportLiterals.ERROR_RECEIVED_FROM_URL, MessageLiteral.MessageLevel.ERROR);
	
	/**
	 * Generic ERROR-level message, next to the three URL-specific errors above.
	 */
	public static final MessageLiteral EXCEPTION = new MessageLiteral("MBI_UCLNGE_E0004", DatabricksUnityCatalogLineageImportLiterals.EXCEPTION, MessageLiteral.MessageLevel.ERROR);
	
	/**
	 * The driver, connection and loading messages carry STATUS level except where a different
	 * level is passed, as for DRIVERLOAD_FAILED and EMPTY_HTTP_PATH.
	 */
	public static final MessageLiteral DRIVERLOADED = new MessageLiteral("MBI_UCLNGE_S0005", DatabricksUnityCatalogLineageImportLiterals.DRIVERLOADED, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral DRIVERLOAD_FAILED = new MessageLiteral("MBI_UCLNGE_S0006", DatabricksUnityCatalogLineageImportLiterals.DRIVERLOAD_FAILED, MessageLiteral.MessageLevel.ERROR);
	
	public static final MessageLiteral CONNECTING = new MessageLiteral("MBI_UCLNGE_S0007", DatabricksUnityCatalogLineageImportLiterals.CONNECTING, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral CONNECTED = new MessageLiteral("MBI_UCLNGE_S0008", DatabricksUnityCatalogLineageImportLiterals.CONNECTED, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral DISCONNECTED = new MessageLiteral("MBI_UCLNGE_S0009", DatabricksUnityCatalogLineageImportLiterals.DISCONNECTED, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral EMPTY_HTTP_PATH = new MessageLiteral("MBI_UCLNGE_S0009", DatabricksUnityCatalogLineageImportLiterals.EMPTY_HTTP_PATH, MessageLiteral.MessageLevel.ERROR);
	
	/**
	 * NEXT_PAGE is the only message declared with INFO level.
	 */
	public static final MessageLiteral NEXT_PAGE = new MessageLiteral("MBI_UCLNGE_S0010", DatabricksUnityCatalogLineageImportLiterals.NEXT_PAGE, MessageLiteral.MessageLevel.INFO);
	
	/**
	 * STATUS-level message whose text comes from the LOADED_N_OBJECTS literal.
	 */
	public static final MessageLiteral LOADED_N_OBJECTS = new MessageLiteral("MBI_UCLNGE_S0011", DatabricksUnityCatalogLineageImportLiterals.LOADED_N_OBJECTS, MessageLiteral.MessageLevel.STATUS);
	
	/**
	 * S0012 through S0015 are the loading messages for catalogs, schemas, tables and functions,
	 * all at STATUS level.
	 */
	public static final MessageLiteral LOADING_CATALOGS = new MessageLiteral("MBI_UCLNGE_S0012", DatabricksUnityCatalogLineageImportLiterals.LOADING_CATALOGS, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral LOADING_SCHEMAS = new MessageLiteral("MBI_UCLNGE_S0013", DatabricksUnityCatalogLineageImportLiterals.LOADING_SCHEMAS, MessageLiteral.MessageLevel.STATUS);
	
	public static final MessageLiteral LOADING_TABLES = new MessageLiteral("MBI_UCLNGE_S0014", DatabricksUnityCatalogLineageImportLiterals.LOADING_TABLES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral LOADING_FUNCTIONS = new MessageLiteral("MBI_UCLNGE_S0015", DatabricksUnityCatalogLineageImportLiterals.LOADING_FUNCTIONS, MessageLiteral.MessageLevel.STATUS);

}

/*
 * Holds the user-visible strings for the Databricks Unity Catalog Metastore import as constants on
 * one shared collection. Each constant pairs a lowercase key with its default English text, and
 * callers can reach a text either through a constant or through get with its key. The texts
 * include parameter names, descriptions and defaults, error messages with numbered placeholders,
 * and progress messages. Some texts embed ${BridgeLib...} references that point to keys of another
 * collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * File holding the user visible strings for DatabricksUnityCatalogMetastore_Imports
 */
public class DatabricksUnityCatalogMetastoreImportLiterals extends TextLiteralCollection
{
	/**
	 * The constructor is private, so COLLECTION is the only instance, and all literals register
	 * under the collection name passed to super.
	 */
	private DatabricksUnityCatalogMetastoreImportLiterals()
	{
		super("DatabricksUnityCatalogMetastoreImport");
	}

	/**
	 * This must be declared before every TextLiteral field. Static initializers run in source
	 * order, and each field calls COLLECTION.new, so a later declaration would leave COLLECTION
	 * null when those fields are built.
	 */
	private static TextLiteralCollection COLLECTION = new DatabricksUnityCatalogMetastoreImportLiterals();

	/**
	 * This is a Java text block, so its common leading indentation is stripped. The \s line is an
	 * escaped space, which keeps that line from being reduced to nothing when trailing whitespace
	 * is removed.
	 */
	public static final TextLiteral BRIDGE_SPEC_DATABRICKSUNITYCATALOGMETASTOREBI_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_databricksunitycatalogmetastorebi_import_description", """
			Imports metadata from a DatabricksUnityCatalogMetastore server.

			${BridgeLib.bridge_spec_common_requirements_header}
			n/a
			\s
			${BridgeLib.bridge_spec_common_faq_header}
			n/a

			${BridgeLib.bridge_spec_common_limitations_header}

			${BridgeLib.bridge_spec_common_support_header}""");

	/**
	 * Each bridge parameter uses a name, desc and default triple. The server URL default is a
	 * localhost address that the user is expected to replace.
	 */
	public static final TextLiteral BP_SERVER_URL_NAME = COLLECTION.new TextLiteral("bp_server_url_name", "Server hostname");
	public static final TextLiteral BP_SERVER_URL_DESC = COLLECTION.new TextLiteral("bp_server_url_desc", "Enter the DatabricksUnityCatalogMetastore Server URL here.");
	public static final TextLiteral BP_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral("bp_server_url_default", "https://localhost/");
	public static final TextLiteral BP_CATALOG = COLLECTION.new TextLiteral("bp_catalog", "Catalogs");
	/**
	 * A semicolon-separated list in which SQL LIKE patterns are allowed. The empty default on the
	 * next constant matches the rule that an empty value selects all catalogs.
	 */
	public static final TextLiteral BP_CATALOG_DESC = COLLECTION.new TextLiteral("bp_catalog_desc",
			"Name(s) of the catalog(s) you want to import. Separate names in the list with a semi-colon (;). " +
					"When you want to import all catalogs in the warehouse leave the parameter empty. " +
					"You can use SQL LIKE patterns to identify names of catalogs.");

	public static final TextLiteral BP_CATALOG_DEFAULT = COLLECTION.new TextLiteral("bp_catalog_default", "");
	public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN = COLLECTION.new TextLiteral("bp_personal_access_token", "Personal access token");
	public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN_DESC = COLLECTION.new TextLiteral("bp_personal_access_token_desc",
			"Enter the Azure Databricks personal access token associated with the token which the ${BridgeLib.import_bridge_name} will use to log in.");
	public static final TextLiteral BP_PERSONAL_ACCESS_DEFAULT = COLLECTION.new TextLiteral("bp_personal_access_default", "");
	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks","Secret_Azure_AccessToken_Databricks");
	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks_desc",
			"");
	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks_default", "");
	public static final TextLiteral BP_SCHEMA = COLLECTION.new TextLiteral("bp_schema", "Schemas");
	/**
	 * The schema and table parameters below follow the same list, pattern and empty-means-all
	 * convention as the catalogs parameter.
	 */
	public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc",
			"Name(s) of the schema(s) you want to import. Separate names in the list with a semi-colon (;). When you want to " +
					"import all schema in the catalog leave the parameter empty. You can use SQL LIKE patterns " +
					"to identify names of schemas.");
	public static final TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");

	public static final TextLiteral BP_TABLE = COLLECTION.new TextLiteral("bp_table", "Tables");
	public static final TextLiteral BP_TABLE_DESC = COLLECTION.new TextLiteral("bp_table_desc",
			"Name(s) of the table(s) you want to import. Separate names in the list with a semi-colon (;). When you want to " +
					"import all tables in the schema leave the parameter empty. You can use SQL LIKE patterns " +
					"to identify names of tables.");
	public static final TextLiteral BP_TABLE_DEFAULT = COLLECTION.new TextLiteral("bp_table_default", "");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The -http.path option described here is the one whose absence EMPTY_HTTP_PATH reports.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", """
            ${BridgeLib.bp_misc_common_import_options}

            DATABRICKS UNITY CATALOG

            -http.path <path>

            HTTP path for the SQL Warehouse. Used only for data sampling and profiling.

            ${BridgeLib.bp_misc_model_split}""");

	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * Has three placeholders, and {0} is the URL, which appears in quotes. The parsing and
	 * received-error messages below take only two, with the URL again in {0}.
	 */
	public static final TextLiteral ERROR_CONNECTING_TO_URL = COLLECTION.new TextLiteral("error_connecting_to_url", "Error connecting to URL '{0}'. {1} {2}");
	public static final TextLiteral ERROR_PARSING_RESPONSE_FROM_URL = COLLECTION.new TextLiteral("error_parsing_response_from_url", "Error parsing response from URL '{0}'. {1}");
	public static final TextLiteral ERROR_RECEIVED_FROM_URL = COLLECTION.new TextLiteral("error_received_from_url", "Error received from URL '{0}'. {1}");
	/**
	 * The text is only {0}, so the whole message is whatever single argument fills it.
	 */
	public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");
	public static final TextLiteral CONNECTING = COLLECTION.new TextLiteral("connecting", "Connecting to Databricks Unity Catalog Metastore server...");
	public static final TextLiteral CONNECTED = COLLECTION.new TextLiteral("connected", "Connected to the server...");
	/**
	 * DRIVERLOADED and DRIVERLOAD_FAILED report on the JDBC driver, which the miscellaneous
	 * description ties to sampling and profiling.
	 */
	public static final TextLiteral DRIVERLOADED = COLLECTION.new TextLiteral("driverloaded", "Loaded JDBC driver...");
	public static final TextLiteral DRIVERLOAD_FAILED = COLLECTION.new TextLiteral("driverload_failed", "Can't load JDBC driver...");
	public static final TextLiteral DISCONNECTED = COLLECTION.new TextLiteral("disconnected", "Disconnected from the server...");
	public static final TextLiteral EMPTY_HTTP_PATH = COLLECTION.new TextLiteral("empty_http_path", "Cannot load profiling & sampling data. " +
			"Please provide '-http.path' option under the Miscellaneous bridge parameter");
	public static final TextLiteral NEXT_PAGE = COLLECTION.new TextLiteral("next_page", "Loading {0} - processing next page");
	/**
	 * Takes a count and an object kind. Filled with 3 and "Tables", for example, it reads "Found 3
	 * Tables."
	 */
	public static final TextLiteral LOADED_N_OBJECTS = COLLECTION.new TextLiteral("loaded_n_objects", "Found {0} {1}.");
	public static final TextLiteral LOADING_CATALOGS = COLLECTION.new TextLiteral("loading_catalogs", "Loading Catalogs.");
	public static final TextLiteral LOADING_SCHEMAS = COLLECTION.new TextLiteral("loading_schemas", "Loading Schemas.");
	public static final TextLiteral LOADING_TABLES = COLLECTION.new TextLiteral("loading_tables", "Loading Tables.");
	public static final TextLiteral LOADING_FUNCTIONS = COLLECTION.new TextLiteral("loading_functions", "Loading Functions.");

	/**
	 * Looks up a literal by its key string, such as "loading_tables", by delegating to the shared
	 * collection rather than naming a constant.
	 */
	public static final TextLiteral get(String name)
	{
		return COLLECTION.getLiteral(name);
	}
}

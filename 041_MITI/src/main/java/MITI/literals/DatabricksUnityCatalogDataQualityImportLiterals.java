/*
 * Defines the texts of a data-quality import bridge as constants in one text-literal collection. A
 * single private instance, COLLECTION, is created when the class initializes. Each public
 * TextLiteral constant is built as an inner object of that instance from a key, which matches the
 * constant's name in lower case, and a default text. Static fields initialize in declaration
 * order, so COLLECTION must stay above every constant that uses it; otherwise the qualified
 * COLLECTION.new expression would throw NullPointerException. The static get method looks up a
 * literal by key through that same instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * A Collection of text literals used by the {@code DatabricksUnityCatalogDataQualityImport}
 */
public class DatabricksUnityCatalogDataQualityImportLiterals extends TextLiteralCollection {

	/*
	 * Constructors
	 */

	// Constructor
	private DatabricksUnityCatalogDataQualityImportLiterals() {
		// Passes the collection's name to the base class. Because the constructor is private, the
		// static COLLECTION field holds the only instance, and every literal below is attached to
		// it.
		super("DatabricksUnityCatalogDataQualityImport");
	}

	// The Collection object
	static private TextLiteralCollection COLLECTION = new DatabricksUnityCatalogDataQualityImportLiterals();

	/*
	 * Final objects the Literal list is made of
	 */
	public static final TextLiteral BRIDGE_SPEC_DATABRICKSUNITYCATALOGDATAQUALITY_IMPORT_DESCRIPTION =
			COLLECTION.new TextLiteral(
				"bridge_spec_databricksunitycatalogdataquality_import_description",
				"Imports Data Quality from the Databricks monitor tables. Utilizing the REST API and the JDBC driver to read metadata as well as the corresponding metric values. The monitor table must have a \"Snapshot\" type of the monitor enabled for this table, in order for the ${BridgeLib.import_bridge_name} to process the imported Data Quality (DQ) information. All of the numeric custom metrics will be imported as Data Quality (DQ) rules.\n"
				+ "\n"
				+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
				+ "The main intent of this ${BridgeLib.import_bridge_name} is to stitch the import with the datastore model from 'Databricks Unity Catalog', as well as enhancing this import with Data Profiling and Sampling information - requires a separate Operation.\n"
				+ "\n"
				+ "In order to successfully import with this ${BridgeLib.import_bridge_name}, the following requirements must be met:\n"
				+ "- Enable profiling of type \u201cSnapshot\u201c for the required table(s). \n"
				+ "- Add custom metrics that the ${BridgeLib.import_bridge_name} would recognize as Data Quality rules, e.g.\n"
				+ "{\n"
				+ "\"name\": \"title_completeness\",\n"
				+ "\"definition\": \"avg(CASE WHEN ISNULL({{input_column}}) THEN 0 ELSE 1 END)*100\",\n"
				+ "\"output_data_type\": {\n"
				+ " \"metadata\": {},\n"
				+ " \"name\": \"output\",\n"
				+ " \"nullable\": true,\n"
				+ " \"type\": \"long\"\n"
				+ "},\n"
				+ "\"type\": \"CUSTOM_METRIC_TYPE_AGGREGATE\",\n"
				+ "\"input_columns\": [\n"
				+ " \"Title\"\n"
				+ "]\n"
				+ "}\n"
				+ "- Then execute profiling within the Databricks Unity Catalog in order to collect profile metrics and populate the generated table.\n"
				+ "\n"
				+ "The expected outcome is the Data Quality rule(s) are presented along with the Data Profiling and Sampling information, after stitching with the Databricks Unity Catalog model and successfully executing the Data Profiling and Sampling Operation. However, to complete the Data Quality import the ${BridgeLib.import_bridge_name} requires additional dimensions and thresholds (Review documentation for the option 'metrics' under the parameter 'Miscellaneous').\n"
				+ "After completing the aforementioned Data Quality import, the Data Quality widget will represent the corresponding data store model via the Overview tab.\n"
				+ "\n"
				+ "${BridgeLib.bridge_spec_common_faq_header}\n"
				+ "n/a\n"
				+ "\n"
				+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
				+ "\n"
				+ "${BridgeLib.bridge_spec_common_support_header}"
	); // bridge_spec_databricksunitycatalogdataquality_import_description
	/**
	 * Parameter texts come in groups of three constants (label, description, default value), each
	 * with its own key; the server group follows that pattern with a _name suffix on the label
	 * key.
	 */
	public static final TextLiteral BP_SERVER_URL_NAME =
		COLLECTION.new TextLiteral( "bp_server_url_name", "Server hostname" ); // bp_server_url_name
	/**
	 * The description is shown with the server parameter; its key differs from the label key only
	 * in the _desc suffix.
	 */
	public static final TextLiteral BP_SERVER_URL_DESC =
			COLLECTION.new TextLiteral( "bp_server_url_desc", "Enter the Databricks Unity Catalog Server URL here." ); // bp_server_url_desc
	/**
	 * The default server value is an HTTPS URL to localhost with a trailing slash.
	 */
	public static final TextLiteral BP_SERVER_URL_DEFAULT =
			COLLECTION.new TextLiteral( "bp_server_url_default", "https://localhost/" ); // bp_server_url_default
	/**
	 * Unlike the server label, this label key has no _name suffix, and the default constant below
	 * is named BP_PERSONAL_ACCESS_DEFAULT without the word TOKEN, so lookups by key must use these
	 * exact strings.
	 */
	public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN =
			COLLECTION.new TextLiteral( "bp_personal_access_token", "Personal access token" ); // bp_personal_access_token
	/**
	 * The description tells users that one token serves both the JDBC login and the REST API, and
	 * that it needs read access to the imported tables and the monitor tables.
	 */
	public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN_DESC =
			COLLECTION.new TextLiteral( "bp_personal_access_token_desc", "Enter the Databricks Personal Access Token associated with the user that this ${BridgeLib.import_bridge_name} will use to log in. The user must have Read access to all of the tables under the schema(s) that the user will import (in order to build data samples), as well as the associated tables that contain monitor tables (in order to extract profiling information). The same token will be also used to access the REST API." ); // bp_personal_access_token_desc
	public static final TextLiteral BP_PERSONAL_ACCESS_DEFAULT =
			COLLECTION.new TextLiteral( "bp_personal_access_default", "" ); // bp_personal_access_default
	/**
	 * This token parameter follows the label, description and default grouping, but its
	 * description text below is empty.
	 */
	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS =
			COLLECTION.new TextLiteral( "bp_secret_azure_access_token_databricks", "Secret Azure Access Token" ); // bp_secret_azure_access_token_databricks
	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC =
			COLLECTION.new TextLiteral( "bp_secret_azure_access_token_databricks_desc", "" ); // bp_secret_azure_access_token_databricks_desc
	public static final TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT =
			COLLECTION.new TextLiteral( "bp_secret_azure_access_token_databricks_default", "" ); // bp_secret_azure_access_token_databricks_default
	/**
	 * The HTTP path group supplies the JDBC connection path, separate from the server hostname
	 * above.
	 */
	public static final TextLiteral BP_HTTP_PATH =
			COLLECTION.new TextLiteral( "bp_http_path", "HTTP Path" ); // bp_http_path
	/**
	 * The description is joined from two strings with a newline between them, so it shows as two
	 * lines: instructions first, then a reference.
	 */
	public static final TextLiteral BP_HTTP_PATH_DESC =
			COLLECTION.new TextLiteral( "bp_http_path_desc", "Enter the Azure Databricks compute resource's HTTP Path value. The ${BridgeLib.import_bridge_name} will log in with the JDBC driver.\n"
					+ "See details - https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#retrieve-the-connection-details" ); // bp_http_path_desc
	public static final TextLiteral BP_HTTP_PATH_DEFAULT =
			COLLECTION.new TextLiteral( "bp_http_path_default", "" ); // bp_http_path_default
	/**
	 * The catalog, schema and table groups form a narrowing hierarchy, and each uses the same list
	 * syntax.
	 */
	public static final TextLiteral BP_CATALOG =
			COLLECTION.new TextLiteral( "bp_catalog", "Catalogs" ); // bp_catalog
	/**
	 * The description gives the input rules: names separated by semicolons, an empty value meaning
	 * all catalogs, and SQL LIKE patterns allowed.
	 */
	public static final TextLiteral BP_CATALOG_DESC =
		COLLECTION.new TextLiteral( "bp_catalog_desc", "Name(s) of the catalog(s) you want to import. "
				+ "Separate names in the list with a semi-colon (;). "
				+ "When you want to import all catalogs in the warehouse leave the parameter "
				+ "empty. You can use SQL LIKE patterns to identify names of catalogs." ); // bp_catalog_desc
	public static final TextLiteral BP_CATALOG_DEFAULT =
		COLLECTION.new TextLiteral( "bp_catalog_default", "" ); // bp_catalog_default
	public static final TextLiteral BP_SCHEMA =
			COLLECTION.new TextLiteral( "bp_schema", "Schemas" ); // bp_schema
	/**
	 * The rules match the catalog description, but here an empty value means all schemas within
	 * the catalog.
	 */
	public static final TextLiteral BP_SCHEMA_DESC =
		COLLECTION.new TextLiteral( "bp_schema_desc", "Name(s) of the schema(s) you want to import. "
				+ "Separate names in the list with a semi-colon (;). "
				+ "When you want to import all schema in the catalog leave the parameter "
				+ "empty. You can use SQL LIKE patterns to identify names of schemas." ); // bp_schema_desc
	public static final TextLiteral BP_SCHEMA_DEFAULT =
		COLLECTION.new TextLiteral( "bp_schema_default", "" ); // bp_schema_default
	public static final TextLiteral BP_TABLE =
			COLLECTION.new TextLiteral( "bp_table", "Tables" ); // bp_table
	/**
	 * The same list rules apply one level down, where an empty value selects all tables in the
	 * schema.
	 */
	public static final TextLiteral BP_TABLE_DESC =
			COLLECTION.new TextLiteral( "bp_table_desc", "Name(s) of the table(s) you want to import. "
				+ "Separate names in the list with a semi-colon (;). "
				+ "When you want to import all tables in the schema leave the parameter "
				+ "empty. You can use SQL LIKE patterns to identify names of tables." ); // bp_table_desc
	public static final TextLiteral BP_TABLE_DEFAULT =
			COLLECTION.new TextLiteral( "bp_table_default", "" ); // bp_table_default
	/**
	 * The Miscellaneous group holds free-form options rather than a single value.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME =
		COLLECTION.new TextLiteral( "bp_miscellaneous_name", "Miscellaneous" ); // bp_miscellaneous_name
	/**
	 * The text begins with a shared ${BridgeLib...} marker and then documents the -metrics CSV
	 * option. That file maps metric results to a dimension and thresholds, and a template is
	 * written when the file is empty or absent. The six dimension names are each indented by one
	 * space, and the text ends with a newline followed by a space.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC =
		COLLECTION.new TextLiteral( "bp_miscellaneous_desc",
			"${BridgeLib.bp_misc_common_import_options}\n"
			+ "\n"
			+ "DATABRICKS UNITY CATALOG\n"
			+ "\n"
			+ "-metrics <path>\n"
			+ "Full path to the CSV file that allows to define an appropriate DQ dimension as well as the thresholds to convert metric numeric results into Data Quality statuses. The new template will be generated automatically if the file is empty or does not exist. Use double quotes in order to escape the path that contains spaces.\n"
			+ "Below is the list of possible Data Quality Dimensions:\n"
			+ " Accuracy\n"
			+ " Validity\n"
			+ " Completeness\n"
			+ " Consistency\n"
			+ " Uniqueness\n"
			+ " Timeliness\n"
			+ "\n "
		); // bp_miscellaneous_desc
	/**
	 * The default is empty, matching the other optional groups.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT =
		COLLECTION.new TextLiteral( "bp_miscellaneous_default", "" ); // bp_miscellaneous_default
	/**
	 * The {0} marker takes the table whose monitor is being loaded, so one argument is expected.
	 */
	public static final TextLiteral STS_LOADING_MONITOR =
				COLLECTION.new TextLiteral( "sts_loading_monitor", "Loading Monitor for table {0}." ); // sts_loading_monitor
	/**
	 * This status is paired with the debug literal below, which carries the detail.
	 */
	public static final TextLiteral STS_LOADING_CSV_METRICS = 
			COLLECTION.new TextLiteral( "sts_loading_csv_metrics", "Reading metric information from the provided CSV file." ); // sts_loading_csv_metrics
	/**
	 * The whole text is the single {0} marker, so the message consists only of the argument the
	 * caller supplies.
	 */
	public static final TextLiteral DBG_LOADING_CSV_METRICS = 
			COLLECTION.new TextLiteral( "dbg_loading_csv_metrics", "{0}" ); // dbg_loading_csv_metrics
	/**
	 * This status pairs with the -metrics option: it reports writing the template that the option
	 * describes.
	 */
	public static final TextLiteral STS_WIRTING_CSV_METRICS = 
			COLLECTION.new TextLiteral( "sts_wirting_csv_metrics", "Writing metric temaplate file." ); // sts_wirting_csv_metrics
	/**
	 * There are two markers in order: {0} is the rejected dimension, and {1} is the list of
	 * supported values, such as the six names in the Miscellaneous description.
	 */
	public static final TextLiteral STS_DIMENSION_CORRUPTED = 
				COLLECTION.new TextLiteral( "sts_dimension_corrupted", "Dimension '{0}' is not in the list of the supported values: {1}" ); // sts_dimension_corrupted
	/**
	 * The {0} marker takes the name of the table being read.
	 */
	public static final TextLiteral STS_READING_TABLE =
			COLLECTION.new TextLiteral( "sts_reading_table", "Reading from table {0}..." ); // sts_reading_table
	/**
	 * This status text says that a non-empty cache folder makes the import read from the cache and
	 * not contact the server.
	 */
	public static final TextLiteral STS_IMPORT_FROM_CACHE =
				COLLECTION.new TextLiteral( "sts_import_from_cache", "Detected non empty cache folder. Will import from the cache without accessing the Server." ); // sts_import_from_cache

	/**
	 * Get a text literal from this collection
	 * 
	 * @param key the literal's key
	 * 
	 * @return the text literal
	 */
	static public final TextLiteral get( String key ) { return COLLECTION.getLiteral( key ); }
}

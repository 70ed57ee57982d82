/*
 * Holds the user-visible English text for a lineage import from Databricks Unity Catalog: the
 * bridge description, the name, description and default of each bridge parameter, error message
 * patterns and progress messages. Each text is a static TextLiteral created through the single
 * private instance COLLECTION, pairing a lowercase key with its text, so every literal is tied to
 * that one collection as the class initializes. Callers either read the static fields directly or
 * look a literal up by key through get. Static fields initialize top to bottom, so COLLECTION has
 * to be assigned before the first literal is built.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Every field below is public static final, so the set of literals is fixed once class
 * initialization finishes and cannot be reassigned by callers.
 */
public class DatabricksUnityCatalogLineageImportLiterals extends TextLiteralCollection {

   /**
    * Private so that COLLECTION stays the only instance and every literal attaches to the same
    * collection.
    */
   private DatabricksUnityCatalogLineageImportLiterals() {
      // The name handed to the superclass identifies this collection as a whole; it is separate
      // from the per-literal keys used below.
      super("DatabricksUnityCatalogLineageImport");
   }

   // do NOT move this line! It must appear between the constructor and the
    //     first TextLiteral, otherwise this won't work!
   private static TextLiteralCollection COLLECTION =
         new DatabricksUnityCatalogLineageImportLiterals();

   /**
    * COLLECTION.new creates an inner TextLiteral bound to COLLECTION; if this ran while COLLECTION
    * was still null, the qualified creation would throw NullPointerException and class
    * initialization would fail. The description is one concatenated string whose ${BridgeLib...}
    * tokens stand in for shared section headers instead of header text written here.
    */
   public final static TextLiteralCollection.TextLiteral BRIDGE_SPEC_DATABRICKSUNITYCATALOGLINEAGE_IMPORT_DESCRIPTION =
         COLLECTION.new TextLiteral("bridge_spec_databricksunitycataloglineage_import_description",
               "This import bridge uses a REST and JDBC connections to Unity Catalog service to extract all its lineage metadata. \nThe lineage metadata will imported as multi models with one model per one lineage entry with its source and target.    \n\n"
                     + "${BridgeLib.bridge_spec_common_requirements_header}"
                     + "\nn/a"
                     + "\n \n${BridgeLib.bridge_spec_common_faq_header}"
                     + "\nn/a\n"
                     + "\n${BridgeLib.bridge_spec_common_limitations_header}"
                     + "\n\n${BridgeLib.bridge_spec_common_support_header}");

   /**
    * Parameters follow a triple of name, description and default literals, keyed bp_x_name or
    * bp_x, bp_x_desc and bp_x_default.
    */
   public final static TextLiteralCollection.TextLiteral BP_SERVER_URL_NAME = COLLECTION.new TextLiteral("bp_server_url_name",
           "Server hostname");
   public final static TextLiteralCollection.TextLiteral BP_SERVER_URL_DESC = COLLECTION.new TextLiteral("bp_server_url_desc",
           "Enter the DatabricksUnityCatalogLineage Server URL here.");
   /**
    * The default server value is a placeholder pointing at localhost, so the user is expected to
    * replace it.
    */
   public final static TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral("bp_server_url_default",
           "https://localhost/");

   public final static TextLiteralCollection.TextLiteral BP_CATALOG = COLLECTION.new TextLiteral("bp_catalog",
           "Catalogs");
   /**
    * The catalog, schema and table filters share one input format: a semicolon-separated list in
    * which each entry may be an SQL LIKE pattern, and an empty value selects everything at that
    * level.
    */
   public final static TextLiteralCollection.TextLiteral BP_CATALOG_DESC = COLLECTION.new TextLiteral("bp_catalog_desc",
           "Name(s) of the catalog(s) you want to import. Separate names in the list with a semi-colon (;)."
         + " When you want to import all catalogs in the warehouse leave the parameter empty."
         + " You can use SQL LIKE patterns to identify names of catalogs.");
   /**
    * An empty default here means no catalog filter, matching the rule stated in the description
    * above.
    */
   public final static TextLiteralCollection.TextLiteral BP_CATALOG_DEFAULT = COLLECTION.new TextLiteral("bp_catalog_default", "");

   public final static TextLiteralCollection.TextLiteral BP_PERSONAL_ACCESS_TOKEN = COLLECTION.new TextLiteral("bp_personal_access_token",
           "Personal access token");
   public final static TextLiteralCollection.TextLiteral BP_PERSONAL_ACCESS_TOKEN_DESC = COLLECTION.new TextLiteral("bp_personal_access_token_desc",
           "Enter the Azure Databricks personal access token associated with the token which the ${BridgeLib.import_bridge_name} will use to log in.");
   /**
    * This default's key drops the word token that the name and description keys for the same
    * parameter carry, so lookups by key must use this exact spelling.
    */
   public final static TextLiteralCollection.TextLiteral BP_PERSONAL_ACCESS_DEFAULT = COLLECTION.new TextLiteral("bp_personal_access_default", "");

   public final static TextLiteralCollection.TextLiteral BP_HTTP_PATH = COLLECTION.new TextLiteral("bp_http_path",
           "HTTP Path");
   public final static TextLiteralCollection.TextLiteral BP_HTTP_PATH_DESC = COLLECTION.new TextLiteral("bp_http_path_desc",
           "Enter the Azure Databricks compute resource's HTTP Path value ${BridgeLib.import_bridge_name} will use to log in.\nSee details - https://learn.microsoft.com/en-us/azure/databricks/integrations/jdbc-odbc-bi#retrieve-the-connection-details");
   public final static TextLiteralCollection.TextLiteral BP_HTTP_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_http_path_default", "");

   /**
    * Unlike the other parameters, this one has an empty description literal, and its display name
    * is written in identifier style rather than as readable words.
    */
   public final static TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks",
           "Secret_Azure_AccessToken_Databricks");
   public final static TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks_desc",
           "");
   public final static TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT = COLLECTION.new TextLiteral("bp_secret_azure_access_token_databricks_default", "");

   public final static TextLiteralCollection.TextLiteral BP_SCHEMA = COLLECTION.new TextLiteral("bp_schema",
           "Schemas");
   public final static TextLiteralCollection.TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc",
           "Name(s) of the schema(s) you want to import. Separate names in the list with a semi-colon (;)."
           + " When you want to import all schema in the catalog leave the parameter empty."
           + " You can use SQL LIKE patterns to identify names of schemas.");
   public final static TextLiteralCollection.TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");

   public final static TextLiteralCollection.TextLiteral BP_TABLE = COLLECTION.new TextLiteral("bp_table",
           "Tables");
   public final static TextLiteralCollection.TextLiteral BP_TABLE_DESC = COLLECTION.new TextLiteral("bp_table_desc",
           "Name(s) of the table(s) you want to import. Separate names in the list with a semi-colon (;)."
          + " When you want to import all tables in the schema leave the parameter empty."
          + " You can use SQL LIKE patterns to identify names of tables.");
   public final static TextLiteralCollection.TextLiteral BP_TABLE_DEFAULT = COLLECTION.new TextLiteral("bp_table_default", "");

   /**
    * Event type is a choice parameter: its three option labels follow, and its default is an empty
    * string rather than one of those labels.
    */
   public final static TextLiteralCollection.TextLiteral BP_EVENTP = COLLECTION.new TextLiteral("bp_eventp",
           "Event Type");
   public final static TextLiteralCollection.TextLiteral BP_EVENTP_DESC = COLLECTION.new TextLiteral("bp_eventp_desc",
           "Import lineage entries that related only to selected event type");
   public final static TextLiteralCollection.TextLiteral BP_EVENTP_DEFAULT = COLLECTION.new TextLiteral("bp_eventp_default", "");

   /**
    * Option labels for the event type parameter; each has its own key so it can be looked up
    * independently of its display text.
    */
   public final static TextLiteralCollection.TextLiteral BP_EVENTP_ALL = COLLECTION.new TextLiteral("bp_eventp_all",
           "ALL");
   public final static TextLiteralCollection.TextLiteral BP_EVENTP_SQLQUERY = COLLECTION.new TextLiteral("bp_eventp_sqlquery",
           "SQL Query");
   public final static TextLiteralCollection.TextLiteral BP_EVENTP_NOTEBOOK = COLLECTION.new TextLiteral("bp_eventp_notebook",
           "Notebook");

   /**
    * The from and to dates bound the start time of the queries whose lineage is imported, and both
    * use year-month-day text; an empty value removes that bound.
    */
   public final static TextLiteralCollection.TextLiteral BP_FROMDATE = COLLECTION.new TextLiteral("bp_fromdate",
           "From Date");
   public final static TextLiteralCollection.TextLiteral BP_FROMDATE_DESC = COLLECTION.new TextLiteral("bp_fromdate_desc",
           "Import lineage of queries that started after this time."
          + " When empty, there is no top time limit."
          + " Time format is year-month-day");
   public final static TextLiteralCollection.TextLiteral BP_FROMDATE_DEFAULT = COLLECTION.new TextLiteral("bp_fromdate_default", "");

   public final static TextLiteralCollection.TextLiteral BP_TODATE = COLLECTION.new TextLiteral("bp_todate",
           "To Date");
   public final static TextLiteralCollection.TextLiteral BP_TODATE_DESC = COLLECTION.new TextLiteral("bp_todate_desc",
           "Import lineage of queries that started before this time."
           + " When empty, there is no bottom time limit."
           + " Time format is year-month-day");
   public final static TextLiteralCollection.TextLiteral BP_TODATE_DEFAULT = COLLECTION.new TextLiteral("bp_todate_default", "");

   public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
           "Miscellaneous");
   /**
    * The miscellaneous help text merges the shared import options with a Unity Catalog section
    * that documents the -http.path option.
    */
   public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
           "${BridgeLib.bp_misc_common_import_options}\n\n"
         + "DATABRICKS UNITY CATALOG\n\n"
         + "-http.path <path>\n\n"
         + "HTTP path for the SQL Warehouse. Used only for data sampling and profiling."
         + "\n\n${BridgeLib.bp_misc_model_split} ");
   /**
    * An empty default means no extra options are passed.
    */
   public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

   /**
    * Numbered braces are positional arguments supplied when the message is built: {0} is the URL
    * shown in quotes, and {1} and {2} carry further detail.
    */
   public final static TextLiteralCollection.TextLiteral ERROR_CONNECTING_TO_URL = COLLECTION.new TextLiteral("error_connecting_to_url",
           "Error connecting to URL '{0}'. {1} {2}");
   public final static TextLiteralCollection.TextLiteral ERROR_PARSING_RESPONSE_FROM_URL = COLLECTION.new TextLiteral("error_parsing_response_from_url",
           "Error parsing response from URL '{0}'. {1}");
   public final static TextLiteralCollection.TextLiteral ERROR_RECEIVED_FROM_URL = COLLECTION.new TextLiteral("error_received_from_url",
           "Error received from URL '{0}'. {1}");
   /**
    * Passes a single argument through as the whole message, so callers can report an exception's
    * own text through this collection.
    */
   public final static TextLiteralCollection.TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception",
           "{0}");

   /**
    * Progress messages with no arguments.
    */
   public final static TextLiteralCollection.TextLiteral CONNECTING = COLLECTION.new TextLiteral("connecting",
           "Connecting to Databricks Unity Catalog Lineage server...");
   public final static TextLiteralCollection.TextLiteral CONNECTED = COLLECTION.new TextLiteral("connected",
           "Connected to the server...");
   /**
    * The driver messages concern the JDBC side of the connection, distinct from the REST
    * connection described in the bridge text.
    */
   public final static TextLiteralCollection.TextLiteral DRIVERLOADED = COLLECTION.new TextLiteral("driverloaded",
           "Loaded JDBC driver...");
   public final static TextLiteralCollection.TextLiteral DRIVERLOAD_FAILED = COLLECTION.new TextLiteral("driverload_failed",
           "Can not load JDBC driver...");
   public final static TextLiteralCollection.TextLiteral DISCONNECTED = COLLECTION.new TextLiteral("disconnected",
           "Disconnected from the server...");

   /**
    * Names the -http.path option documented in the miscellaneous description, so the two texts
    * must change together if the option is renamed.
    */
   public final static TextLiteralCollection.TextLiteral EMPTY_HTTP_PATH = COLLECTION.new TextLiteral("empty_http_path",
           "Cannot load profiling & sampling data. Please provide '-http.path' option under the Miscellaneous bridge parameter");

   /**
    * {0} names what is being loaded when another page of results is processed.
    */
   public final static TextLiteralCollection.TextLiteral NEXT_PAGE = COLLECTION.new TextLiteral("next_page",
          "Loading {0} - processing next page");
  /**
   * {0} is the count and {1} the kind of object found.
   */
  public final static TextLiteralCollection.TextLiteral LOADED_N_OBJECTS = COLLECTION.new TextLiteral("loaded_n_objects",
          "Found {0} {1}.");
  /**
   * One loading message per object kind; the shown literals cover catalogs, schemas, tables and
   * functions.
   */
  public final static TextLiteralCollection.TextLiteral LOADING_CATALOGS = COLLECTION.new TextLiteral("loading_catalogs",
          "Loading Catalogs.");
   public final static TextLiteralCollection.TextLiteral LOADING_SCHEMAS = COLLECTION.new TextLiteral("loading_schemas",
           "Loading Schemas.");
  public final static TextLiteralCollection.TextLiteral LOADING_TABLES = COLLECTION.new TextLiteral("loading_tables",
          "Loading Tables.");
  public final static TextLiteralCollection.TextLiteral LOADING_FUNCTIONS = COLLECTION.new TextLiteral("loading_functions",
          "Loading Functions.");

   /**
    * Gets a TextLiteral from the collection by its key. Since all the
    * TextLiterals are already static fields, this method only exists to offer
    * a simple interface for a static import.
    */
   public static final TextLiteralCollection.TextLiteral get(final String key) {
      // Lookup goes through COLLECTION, the same instance every field above registered with, so
      // any key passed as a constructor's first argument in this class, such as "connecting", is a
      // valid argument here.
      return COLLECTION.getLiteral(key);
   }
}

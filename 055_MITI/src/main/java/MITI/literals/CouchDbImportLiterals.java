/*
 * Holds the user-facing text for the CouchDB import bridge as one collection of keyed literals:
 * the bridge description, a name, description and default for each bridge parameter, and the
 * message, warning and error texts. A single private instance is built, and every public constant
 * is created as a TextLiteral bound to that instance. Callers either use the constants directly or
 * look a literal up by its key string through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class CouchDbImportLiterals extends TextLiteralCollection {
	/**
	 * Private so that COLLECTION stays the only instance the literals can be bound to.
	 */
	private CouchDbImportLiterals() {
		// The superclass receives the collection identifier; texts below refer to another
		// collection's entries in the same ${Name.key} form, as in
		// ${BridgeLib.bridge_spec_common_faq_header}.
		super("CouchDbImport");
	}
	
	/**
	 * Must stay above every TextLiteral constant, because static fields initialize in textual
	 * order; if it were declared later, each COLLECTION.new TextLiteral would run while COLLECTION
	 * is still null and throw a NullPointerException during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new CouchDbImportLiterals();	
	 
    /// Bridge specification
    public static final TextLiteral BRIDGE_SPEC_COUCHDB_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_couchdb_import_description",
    		"\nThis ${BridgeLib.import_bridge_name} establishes a connection to the CouchDB server to extract the physical metadata.\n\n" +
            "${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
            "${BridgeLib.bridge_spec_common_support_header}");	
    		
    /// Bridge parameters
    public static final TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL");
    /**
     * Each key is the lowercase form of its constant's name, so BP_URL_DESC uses bp_url_desc; new
     * constants should keep that pattern so lookups through get line up with the field names.
     */
    public static final TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc",
            "CouchDB server URL, e.g.\nhttp://192.168.56.61:5984");
    /**
     * The default URL embeds port 5984, the same value as BP_PORT_DEFAULT, so changing one default
     * without the other leaves them out of step.
     */
    public static final TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default",
            "http://192.168.56.61:5984");

    public static final TextLiteral BP_HTTP_LIB_DIR_NAME = COLLECTION.new TextLiteral("bp_http_lib_dir_name", "Http client location");
    /**
     * Per this text, a blank value means the required jars are expected under
     * ${MODEL_BRIDGE_HOME}/java/rest, which is why the matching default below is blank.
     */
    public static final TextLiteral BP_HTTP_LIB_DIR_DESC = COLLECTION.new TextLiteral("bp_http_lib_dir_desc",
            "Enter the directory containing the Apache HTTP Client libraries or leave it blank if all required jars are located in the '${MODEL_BRIDGE_HOME}/java/rest' directory.");
    public static final TextLiteral BP_HTTP_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_http_lib_dir_default",
            "");

    public static final TextLiteral BP_JSON_LIB_DIR_NAME = COLLECTION.new TextLiteral("bp_json_lib_dir_name", "JSON lib location");
    /**
     * Follows the same blank-means-default-directory rule as the HTTP client location.
     */
    public static final TextLiteral BP_JSON_LIB_DIR_DESC = COLLECTION.new TextLiteral("bp_json_lib_dir_desc",
            "Enter the directory containing the JSON Flex libraries or leave it blank if all required jars are located in the '${MODEL_BRIDGE_HOME}/java/rest' directory.");
    public static final TextLiteral BP_JSON_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_json_lib_dir_default",
            "");

    public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
    public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc",
            "Host name or IP address where CouchDB is running.");
    public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default",
            "localhost");

    public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
    public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc",
            "Port which CouchDB is using.");
    public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default",
            "5984");

    public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database");
    /**
     * Names are separated by semicolons, so a value such as "database1; database2" yields two
     * database names.
     */
    public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc",
            "Specify a list of databases to import.\n" +
            "When the list is empty all available databases are imported.\n" +
            "The list can have one or more database names separated by semicolons, e.g.\ndatabase1; database2");
    public static final TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default",
            "default");

    /**
     * The displayed name is "like" and the default is the "*" wildcard.
     */
    public static final TextLiteral BP_TABLES_NAME = COLLECTION.new TextLiteral("bp_tables_name", "like");
    public static final TextLiteral BP_TABLES_DESC = COLLECTION.new TextLiteral("bp_tables_desc",
            "Hive tables like option");
    public static final TextLiteral BP_TABLES_DEFAULT = COLLECTION.new TextLiteral("bp_tables_default",
            "*");

    public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
    public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
            "User name");
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default",
            "CouchDB");

    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc",
            "The user's password");
    /**
     * Blank by default, so no password text is prefilled.
     */
    public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default",
            "");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * Appends two CouchDB-specific options after the shared import options: -samples.number, with
     * a stated default of 10 per collection, and -request.limit, with a stated default of 5 HTTP
     * requests.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
            "${BridgeLib.bp_misc_common_import_options}\n\n" +
            "COUCHDB OPTIONS\n" +
            "-samples.number <value>\nNumber of sample documents to be randomly drawn from each collection. The default value is 10.\n\n" +
            "-request.limit <value>\nNumber of HTTP requests to be sent to database. The default value is 5.");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
            "");
    
    /// Messages displayed
    public static final TextLiteral MSG_CONNECTION_FAILED = COLLECTION.new TextLiteral("msg_connection_failed",
            "Connection to the CouchDB (with URL {0}) failed: {1}");
    /**
     * {0} receives the database name.
     */
    public static final TextLiteral MSG_IMPORT_COMPLETED = COLLECTION.new TextLiteral("msg_import_completed",
            "Import from database '{0}' completed.");

    /// Errors emitted by the bridge
    public static final TextLiteral ERR_DOWNLOAD_DBS_FAILED = COLLECTION.new TextLiteral("err_download_dbs_failed",
            "Download databases failed.");

    /// Warnings emitted by the bridge
    public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema",
            "The database '{0}' is empty.");

    /// Errors emitted by the bridge
    public static final TextLiteral ERR_DOWNLOAD_DATABASE_FAILED = COLLECTION.new TextLiteral("err_download_database_failed",
            "Database '{0}' could not be downloaded.");
    /**
     * {0} receives the request that timed out.
     */
    public static final TextLiteral ERR_REQUEST_TIMEOUT = COLLECTION.new TextLiteral("err_request_timeout",
            "Request '{0}' timeout.");
    /**
     * Takes two arguments: {0} is the database name and {1} the failure detail.
     */
    public static final TextLiteral ERR_LOADING_DOCUMENTS_FAILED = COLLECTION.new TextLiteral("err_loading_documents_failed",
            "Documents could not be downloaded from database '{0}': '{1}'");
    /**
     * {0} carries the login failure detail.
     */
    public static final TextLiteral ERR_LOGIN_FAILED = COLLECTION.new TextLiteral("err_login_failed",
            "Login failed: {0}.");
	
	/**
	 * Looks a literal up by its key string instead of through a field, for example
	 * get("bp_port_name") for the port parameter's name; the lookup itself is delegated to the
	 * collection's getLiteral.
	 */
	public static final TextLiteral get(String key) {
		return COLLECTION.getLiteral(key);
	}
}

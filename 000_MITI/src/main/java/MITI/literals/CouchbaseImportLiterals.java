/*
 * Declares the Couchbase import's texts as constants of one collection named CouchbaseImport. Most
 * parameters come as a NAME, DESC and DEFAULT triple, giving the label, the help text and the
 * initial value. After the parameters come the progress and warning messages, with numbered
 * placeholders. As in the other literal classes, the single private instance COLLECTION creates
 * every constant through COLLECTION.new TextLiteral, so it has to be initialized before them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Couchbase import: its parameters and messages. */
public class CouchbaseImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so the static COLLECTION field below is the only instance. The name passed to super
	 * sets this class's texts apart from the other collections, which reuse keys such as
	 * bp_user_name.
	 */
	private CouchbaseImportLiterals() {
		super("CouchbaseImport");
	}

	/**
	 * Must stay above every literal. Static initializers run top to bottom, and COLLECTION.new on
	 * a still-null field throws a NullPointerException when the class loads.
	 */
	private static TextLiteralCollection COLLECTION = new CouchbaseImportLiterals();

	/**
	 * Each key is its field name in lower case, which makes a text easy to find from its constant
	 * and the other way round.
	 */
	public static final TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL");
	public static final TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc", "Couchbase server URL, e.g.\nhttp://localhost:8091");
	public static final TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default", "");
	public static final TextLiteral BP_HTTP_LIB_DIR_NAME = COLLECTION.new TextLiteral("bp_http_lib_dir_name", "Http client location");
	public static final TextLiteral BP_HTTP_LIB_DIR_DESC = COLLECTION.new TextLiteral("bp_http_lib_dir_desc",
			"The directory of the HTTP client libraries; empty when they come with the program.");
	public static final TextLiteral BP_HTTP_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_http_lib_dir_default", "");
	public static final TextLiteral BP_JSON_LIB_DIR_NAME = COLLECTION.new TextLiteral("bp_json_lib_dir_name", "JSON lib location");
	public static final TextLiteral BP_JSON_LIB_DIR_DESC = COLLECTION.new TextLiteral("bp_json_lib_dir_desc",
			"The directory of the JSON libraries; empty when they come with the program.");
	public static final TextLiteral BP_JSON_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_json_lib_dir_default", "");
	public static final TextLiteral BP_CONNECTION_STRING_NAME = COLLECTION.new TextLiteral("bp_connection_string_name", "Connection string");
	public static final TextLiteral BP_CONNECTION_STRING_DESC = COLLECTION.new TextLiteral("bp_connection_string_desc",
			"The Couchbase connection string: the cluster's hosts, e.g.\ncouchbase://localhost\nor host:port for a data service on another port.");
	public static final TextLiteral BP_CONNECTION_STRING_DEFAULT = COLLECTION.new TextLiteral("bp_connection_string_default", "couchbase://localhost");
	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", "The port of the server.");
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "");
	/**
	 * Bucket, scope and collection narrow the import step by step. The scope and collection
	 * descriptions also accept names qualified by the levels above, such as
	 * bucket.scope.collection.
	 */
	public static final TextLiteral BP_BUCKET_NAME = COLLECTION.new TextLiteral("bp_bucket_name", "Bucket");
	public static final TextLiteral BP_BUCKET_DESC = COLLECTION.new TextLiteral("bp_bucket_desc",
			"The buckets to import, separated by commas; empty or * imports all of them.");
	public static final TextLiteral BP_BUCKET_DEFAULT = COLLECTION.new TextLiteral("bp_bucket_default", "");
	public static final TextLiteral BP_SCOPE_NAME = COLLECTION.new TextLiteral("bp_scope_name", "Scope");
	public static final TextLiteral BP_SCOPE_DESC = COLLECTION.new TextLiteral("bp_scope_desc",
			"The scopes to import, by name or as bucket.scope, separated by commas; empty or * imports all of them.");
	public static final TextLiteral BP_SCOPE_DEFAULT = COLLECTION.new TextLiteral("bp_scope_default", "");
	public static final TextLiteral BP_COLLECTION_NAME = COLLECTION.new TextLiteral("bp_collection_name", "Collection");
	public static final TextLiteral BP_COLLECTION_DESC = COLLECTION.new TextLiteral("bp_collection_desc",
			"The collections to import, by name or as bucket.scope.collection, separated by commas; empty or * imports all of them.");
	public static final TextLiteral BP_COLLECTION_DEFAULT = COLLECTION.new TextLiteral("bp_collection_default", "");
	/**
	 * The label shown for this parameter is like, although the constant is named TABLES. Its
	 * default is * instead of blank.
	 */
	public static final TextLiteral BP_TABLES_NAME = COLLECTION.new TextLiteral("bp_tables_name", "like");
	public static final TextLiteral BP_TABLES_DESC = COLLECTION.new TextLiteral("bp_tables_desc", "A pattern of the names to import.");
	public static final TextLiteral BP_TABLES_DEFAULT = COLLECTION.new TextLiteral("bp_tables_default", "*");
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "The user name to connect with.");
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");
	public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
	public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "The user's password.");
	public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "");
	/**
	 * The description lists the free-form options by name; changing an option's spelling elsewhere
	 * means updating this text too.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"Other options, such as -samples.number N, -couchbase.infer (the schema from INFER queries), -sample.size N, -similarity.metric X, "
			+ "-dictionary.threshold X, -ssl.check, -ssl.validate, -ssl.trustall.");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * This key and text are the same as in the MongoDB import's collection. They stay apart only
	 * through the collection name given to super.
	 */
	public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema", "The collection '{0}' has no documents.");
	/**
	 * {0} is the kind of object and {1} its name. Called with ("bucket", "travel"), it reads
	 * Loading bucket 'travel'.
	 */
	public static final TextLiteral MSG_LOADING = COLLECTION.new TextLiteral("msg_loading", "Loading {0} '{1}'.");
	public static final TextLiteral MSG_LOADED = COLLECTION.new TextLiteral("msg_loaded", "Loaded {0} '{1}'.");
	public static final TextLiteral MSG_CONNECTING_TO_SERVER = COLLECTION.new TextLiteral("msg_connecting_to_server", "Connecting to the Couchbase server '{0}'.");
	public static final TextLiteral MSG_CONNECTED = COLLECTION.new TextLiteral("msg_connected", "Connected to the Couchbase server '{0}'.");
	/**
	 * {0} is the object whose INFER choice could not be saved.
	 */
	public static final TextLiteral WRN_BACKUP_FAILED = COLLECTION.new TextLiteral("wrn_backup_failed", "The choice of INFER for '{0}' could not be saved with the backup.");
}

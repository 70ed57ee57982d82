/*
 * Defines the localized text for one metadata import bridge. This covers the bridge's help
 * description, the display name, description and default value of each of its six parameters, and
 * the progress, warning and error message templates it reports. Every constant is a TextLiteral
 * inner instance bound to the single collection object COLLECTION, created in static field order
 * when the class loads. Callers either reference a constant directly or fetch one by its string
 * key through get. Tokens of the form ${Collection.key} and positional placeholders such as {0}
 * are stored as raw text; nothing in this class expands or fills them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclassing gives access to the inner TextLiteral type, so the constants below can be created
 * with the COLLECTION.new form and belong to this collection instance.
 */
public class LookerImportLiterals extends TextLiteralCollection {

	/**
	 * Private so that COLLECTION stays the only instance; the string passed to the superclass
	 * names this collection.
	 */
	private LookerImportLiterals() {
		super("LookerImport");
	}

	/**
	 * Must stay declared above every TextLiteral field. Static initializers run in source order,
	 * so a literal placed before it would evaluate COLLECTION.new on a null reference and fail
	 * with a NullPointerException during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new LookerImportLiterals();

	/**
	 * The help text is one compile-time constant built from concatenated pieces; the leading empty
	 * string only starts the chain. The ${...} tokens name shared texts, such as the common
	 * requirements, FAQ, limitations and support headers and the bridge name, and are kept
	 * unexpanded, so new sections should follow the same token pattern.
	 */
	public static final TextLiteral BRIDGE_SPEC_LOOKER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_looker_import_description", "" +
			"This ${BridgeLib.import_bridge_name} imports metadata from a Looker server, including database connections, LookML Models, and associated reports (Looks and Dashboards)." +
			"\n\n" +
			"${BridgeLib.bridge_spec_common_requirements_header}" +
			"\nLooker API3 key is required in order to login and use the Looker Restful API."
			+ "\nPlease use the Looker Admin console to configure an API3 key on a user account."
			+ "\nThe API3 key consists in a public client_id and a private client_secret (OAuth2 authentication pattern)."
			+ "\n* Select a user in the 'Users' section of the 'Admin' panel"
			+ "\n* In the section 'API3 Keys' choose 'Edit Keys'"
			+ "\nThe 'Client ID' and 'Client Secret' values are displayed https://docs.looker.com/reference/api-and-integration/api-auth"
			+ "\nhttps://docs.looker.com/admin-options/settings/users#api3_keys"
			+ "\nYou can test that the API key is configured correctly by performing a login on this page:"
			+ "\nhttps://server:port/api-docs/index.html"
			+ "\nLooker versions 3.4+ expose the Restful API on default port 19999 or 443."
			+ "\nPlease use the Looker Admin console to check your API port."
			+ "\nhttps://docs.looker.com/reference/api-and-integration/api-troubleshooting"
			+ "\n"
			+ "\nYou may use this URL in a web browser, to check the API availability and version(s) number(s):"
			+ "\nhttps://server:port/versions\n "
			+ "\n"
			+ "${BridgeLib.bridge_spec_common_faq_header}"
			+ "\nn/a"
			+ "\n"
			+ "\n${BridgeLib.bridge_spec_common_limitations_header}"
			+ "\nLooker models may use Derived Tables in order to cache and precompute data from the database.\nThe Looker API currently doesn't expose detailed DerivedTable metadata."
			+ "  \n"
			+ "\nThe Looker API has limited support for Views that are not included in Explores."
			+ "\n"
			+ "\n${BridgeLib.bridge_spec_common_support_header}"
			+ "\n "
			+ "\nQ: How do I provide metadata to the support team to reproduce an issue?"
			+ "\nA: Configure the ${BridgeLib.import_bridge_name} parameter 'Incremental import=False' and configure the ${BridgeLib.import_bridge_name} 'Miscellaneous' parameter 'backup' to save metadata as files into a local directory."
			+ "\nCompress the resulting files in a ZIP archive and send to the support team.");
	public static final TextLiteral BP_SERVER_URL_NAME = COLLECTION.new TextLiteral("bp_server_url_name", "Server API URL");
	public static final TextLiteral BP_SERVER_URL_DESC = COLLECTION.new TextLiteral("bp_server_url_desc", "" +
			"Enter the Looker API URL here." +
			"\nThe default port for API requests may be 19999 or 443." +
			"\nAll Looker API endpoints require an HTTPS connection."
			);
	/**
	 * Shows the expected form of the value: an https scheme, a host, port 19999 and a trailing
	 * slash, matching the port and HTTPS requirement stated in the description above.
	 */
	public static final TextLiteral BP_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral("bp_server_url_default", "https://localhost:19999/");
	public static final TextLiteral BP_LOGIN_USER_NAME = COLLECTION.new TextLiteral("bp_login_user_name", "Login User");
	/**
	 * The two concatenated strings join after a trailing space and a newline, so the rendered text
	 * keeps that space at the end of its first line.
	 */
	public static final TextLiteral BP_LOGIN_USER_DESC = COLLECTION.new TextLiteral("bp_login_user_desc","Enter the username which the ${BridgeLib.import_bridge_name} will use to log in. Be sure this user name has necessary permissions to access the objects you wish to import. \n" +
			"This corresponds to the Client ID for an OAuth authentication method.");
	/**
	 * An empty default, as also used for the password, models, offline directory and miscellaneous
	 * parameters, supplies no preset value.
	 */
	public static final TextLiteral BP_LOGIN_USER_DEFAULT = COLLECTION.new TextLiteral("bp_login_user_default", "");
	public static final TextLiteral BP_LOGIN_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_login_password_name", "Login password");
	public static final TextLiteral BP_LOGIN_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_login_password_desc", "" +
			"Enter the password associated with the username which the ${BridgeLib.import_bridge_name} will use to log in." +
			"\nThis corresponds to the Client secret for an OAuth authentication method.");
	public static final TextLiteral BP_LOGIN_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_login_password_default", "");
	public static final TextLiteral BP_PROJECT_SUBSET_NAME = COLLECTION.new TextLiteral("bp_project_subset_name", "Models");
	/**
	 * The text promises a semicolon-separated list of model identifiers, e.g. "a;b" for two
	 * models. Whatever reads this parameter must split on the same character for the description
	 * to stay true.
	 */
	public static final TextLiteral BP_PROJECT_SUBSET_DESC = COLLECTION.new TextLiteral("bp_project_subset_desc", "" +
			"This option is used to select looks and dashboards by their parent model." +
			"\n" +
			"\nYou can specify here multiple model identifiers, separated by semicolon (;) character.");
	public static final TextLiteral BP_PROJECT_SUBSET_DEFAULT = COLLECTION.new TextLiteral("bp_project_subset_default", "");
	public static final TextLiteral BP_OFFLINE_METADATA_PATH_NAME = COLLECTION.new TextLiteral("bp_offline_metadata_path_name", "Offline metadata directory");
	/**
	 * Describes a two-run workflow. A first import with the backup option writes the metadata
	 * files, then a later import points this parameter at that folder, after which the connection
	 * parameters are ignored. The numbered steps are plain text, so edits must renumber them by
	 * hand.
	 */
	public static final TextLiteral BP_OFFLINE_METADATA_PATH_DESC = COLLECTION.new TextLiteral("bp_offline_metadata_path_desc", "" +
			"In order to facilitate testing and reproduction of issues with the Looker metadata environment that is not accessible locally, use this parameter to specify a location where the metadata files have previously been downloaded from a Looker server." +
			"\nSpecify the directory path where the downloaded offline metadata files are located. " +
			"\nNo connection to the Looker server is needed in this case, the usual connection parameters are ignored. " +
			"\n" +
			"\nHow to attain the required offline metadata files:" +
			"\n1. During the initial import specify the 'Miscellaneous' parameter 'backup'." +
			"\n2. The offline folder mode should be used with the same Project(s) or a smaller subset than what was specified when creating the backup." +
			"\n3. Following a succesful import, perform another import, and specify this parameter to point at the 'backup' directory created for the first import. That folder will be used as the source of the metadata for this secondary import.");
	public static final TextLiteral BP_OFFLINE_METADATA_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_offline_metadata_path_default", "");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

	/**
	 * Starts with the shared miscellaneous-options text and then appends this bridge's own option.
	 * The documented syntax is -api.version followed by major.minor, e.g. "-api.version 3.1", with
	 * 4.0 given as the default.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "" +
			"${BridgeLib.bp_misc_common_import_options}" + "\n" +
			"\nLOOKER OPTIONS" +
			"\n-api.version <MajorInt>.<MinorInt>"+
			"\nSpecify the API version to use, such as 3.1 or 4.0"+
			"\nVersion 4.0 is used by default."
	);
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	/**
	 * Message templates from here on use positional placeholders. In this one {0} is the URL and
	 * {1} and {2} carry further detail, so callers must supply arguments in that order.
	 */
	public static final TextLiteral ERROR_CONNECTING_TO_URL = COLLECTION.new TextLiteral("error_connecting_to_url", "Error connecting to URL '{0}'. {1} {2}");
	public static final TextLiteral ERROR_PARSING_RESPONSE_FROM_URL = COLLECTION.new TextLiteral("error_parsing_response_from_url", "Error parsing response from URL '{0}'. {1}");
	public static final TextLiteral ERROR_RECEIVED_FROM_URL = COLLECTION.new TextLiteral("error_received_from_url", "Error received from URL '{0}'. {1}");
	/**
	 * Holds only its single placeholder, so the entire message text comes from the one argument
	 * supplied.
	 */
	public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");
	/**
	 * Two arguments: {0} is the server version and {1} the API version.
	 */
	public static final TextLiteral CONNECTED_SERVER_VERSION = COLLECTION.new TextLiteral("connected_server_version", "Detected Looker server version '{0}' (API version '{1}')");
	public static final TextLiteral CONNECTING_TO_LOOKER = COLLECTION.new TextLiteral("connecting_to_looker", "Connecting to Looker...");
	/**
	 * Progress messages put an object's name in quotes and a second value in parentheses. For
	 * example, arguments "Sales" and "42" render as "Importing Look 'Sales' (42)...".
	 */
	public static final TextLiteral IMPORTING_LOOK = COLLECTION.new TextLiteral("importing_look", "Importing Look '{0}' ({1})...");
	public static final TextLiteral IMPORTING_DASHBOARD = COLLECTION.new TextLiteral("importing_dashboard", "Importing Dashboard '{0}' ({1})...");
	public static final TextLiteral LOOK_MODEL_ERROR = COLLECTION.new TextLiteral("look_model_error", "An error occurred while importing Look '{0}'. ({1})");
	public static final TextLiteral DASHBOARD_MODEL_ERROR = COLLECTION.new TextLiteral("dashboard_model_error", "An error occurred while importing Dashboard '{0}'. ({1})");
	public static final TextLiteral IMPORTING_DASHBOARDS = COLLECTION.new TextLiteral("importing_dashboards", "Importing Dashboards...");
	public static final TextLiteral UNKNOWN_CONNECTION_DIALECT = COLLECTION.new TextLiteral("unknown_connection_dialect", "Connection dialect '{0}' is not supported");
	public static final TextLiteral NO_QUERY_FOR_LOOK = COLLECTION.new TextLiteral("no_query_for_look", "Could not find the Query for Look '{0}' ({1})");
	public static final TextLiteral NO_MODEL_FOR_LOOK = COLLECTION.new TextLiteral("no_model_for_look", "Could not find the LookML Model for Look '{0}' ({1})");
	public static final TextLiteral CONNECTION_NOT_FOUND = COLLECTION.new TextLiteral("connection_not_found", "Could not find Connection '{0}'");
	public static final TextLiteral UNKNOWN_CONNECTION_DIALECT_TYPE = COLLECTION.new TextLiteral("unknown_connection_dialect_type", "Unknown connection dialect type '{0}'.");
	public static final TextLiteral MODEL_NOT_FOUND = COLLECTION.new TextLiteral("model_not_found", "Could not find LookML Model '{0}'");
	public static final TextLiteral EXPLORE_NOT_FOUND = COLLECTION.new TextLiteral("explore_not_found", "Could not find Explore '{0}' in LookML Model '{1}'");
	public static final TextLiteral PROJECT_NOT_FOUND = COLLECTION.new TextLiteral("project_not_found", "Could not find Project '{0}'");
	public static final TextLiteral NO_MODEL_FOR_DASHBOARD = COLLECTION.new TextLiteral("no_model_for_dashboard", "Could not find the LookML Model for Dashboard '{0}' ({1})");
	public static final TextLiteral IMPORTING_LOOKS = COLLECTION.new TextLiteral("importing_looks", "Importing Looks...");
	public static final TextLiteral IMPORTING_MODELS = COLLECTION.new TextLiteral("importing_models", "Importing LookML Models...");
	public static final TextLiteral IMPORTING_MODEL = COLLECTION.new TextLiteral("importing_model", "Import LookML Model '{0}'...");
	public static final TextLiteral MODEL_ERROR = COLLECTION.new TextLiteral("model_error", "An error occurred while importing LookML Model '{0}'.");
	/**
	 * The three summary templates take the success count first and the failure count second. For
	 * example, 5 and 1 yield "Imported 5 Look(s) successfully. 1 failed." with the looks template.
	 */
	public static final TextLiteral IMPORTED_MODELS = COLLECTION.new TextLiteral("imported_models", "Imported {0} LookML Model(s) successfully. {1} failed.");
	public static final TextLiteral IMPORTED_LOOKS = COLLECTION.new TextLiteral("imported_looks", "Imported {0} Look(s) successfully. {1} failed.");
	public static final TextLiteral IMPORTED_DASHBOARDS = COLLECTION.new TextLiteral("imported_dashboards", "Imported {0} Dashboard(s) successfully. {1} failed.");
	public static final TextLiteral ERROR_IMPORTING_DASHBOARD = COLLECTION.new TextLiteral("error_importing_dashboard", "Error importing Dashboard '{0}': {1}");
	public static final TextLiteral ERROR_IMPORTING_LOOK = COLLECTION.new TextLiteral("error_importing_look", "Error importing Look '{0}': {1}");
	public static final TextLiteral IMPORTING_VIEW = COLLECTION.new TextLiteral("importing_view", "Import View '{0}'...");
	public static final TextLiteral PARSING_EXPRESSIONS = COLLECTION.new TextLiteral("parsing_expressions", "Parsing expressions...");
	public static final TextLiteral ERROR_RETRIEVING_QUERY_SQL = COLLECTION.new TextLiteral("error_retrieving_query_sql", "Error retrieving SQL for Query '{0}': {1}");
	public static final TextLiteral IMPORTING_QUERY = COLLECTION.new TextLiteral("importing_query", "Importing Query '{0}'...");
	public static final TextLiteral IMPORTING_EXPLORE = COLLECTION.new TextLiteral("importing_explore", "Importing Explore '{0}' ({1})...");
	public static final TextLiteral IMPORTING_VIEW_NO_SOURCE_TABLE = COLLECTION.new TextLiteral("importing_view_no_source_table", "The View '{0}' is missing its source table definition");
	public static final TextLiteral DASHBOARD_MULTIPLE_LAYOUT = COLLECTION.new TextLiteral("dashboard_multiple_layout", "The Dashboard '{0}' ({1}) has multiple layouts.");
	public static final TextLiteral MODEL_NO_CONNECTION = COLLECTION.new TextLiteral("model_no_connection", "LookML Model '{0}' has no associated database connection.");
	public static final TextLiteral MODEL_NO_DEPENDENCY_GRAPH = COLLECTION.new TextLiteral("model_no_dependency_graph", "Could not retrieve LookML Model '{0}' dependency graph.");
	/**
	 * {0} is the requested version and {1} the one used instead; the wording reports a fallback
	 * rather than a stop.
	 */
	public static final TextLiteral API_VERSION_NOT_SUPPORTED = COLLECTION.new TextLiteral("api_version_not_supported", "API version '{0}' is not supported. Using API version '{1}'");
	/**
	 * {0} is the token that could not be resolved and {1} the item whose expression uses it.
	 */
	public static final TextLiteral CANNOT_RESOLVE_EXPRESSION_TOKEN = COLLECTION.new TextLiteral("cannot_resolve_expression_token", "Could not resolve expression token '{0}' used by '{1}'");
	public static final TextLiteral ERROR_IMPORTING_DASHBOARDS = COLLECTION.new TextLiteral("error_importing_dashboards", "An error occurred while importing Dashboards. {0}");
	public static final TextLiteral ERROR_IMPORTING_LOOKS = COLLECTION.new TextLiteral("error_importing_looks", "An error occurred while importing Looks. {0}\"");
	/**
	 * The downloading messages and their error forms mirror the importing ones. The explore pair
	 * puts the explore first and the model second, and each error form adds the cause as its last
	 * placeholder.
	 */
	public static final TextLiteral DOWNLOADING_MODEL_EXPLORE = COLLECTION.new TextLiteral("downloading_model_explore", "Downloading Explore '{0}' of LookML Model '{1}'");
	public static final TextLiteral DOWNLOADING_DASHBOARD = COLLECTION.new TextLiteral("downloading_dashboard", "Downloading Dashboard '{0}' ({1})...");
	public static final TextLiteral DOWNLOADING_LOOK = COLLECTION.new TextLiteral("downloading_look", "Downloading Look '{0}' ({1})...");
	public static final TextLiteral ERROR_DOWNLOADING_MODEL_EXPLORE = COLLECTION.new TextLiteral("error_downloading_model_explore", "Error downloading Explore '{0}' of LookML Model '{1}': {2}");
	public static final TextLiteral ERROR_DOWNLOADING_DASHBOARD = COLLECTION.new TextLiteral("error_downloading_dashboard", "Error downloading Dashboard '{0}' ({1}): {2}");
	public static final TextLiteral ERROR_DOWNLOADING_LOOK = COLLECTION.new TextLiteral("error_downloading_look", "Error downloading Look '{0}' ({1}): {2}");


	/**
	 * Looks up a literal by its string key, such as "bp_server_url_name", rather than by field
	 * name, by delegating to the collection's getLiteral; what an unknown key returns is decided
	 * there.
	 */
	public static final TextLiteralCollection.TextLiteral get(String key) {
		return COLLECTION.getLiteral(key);
	}
}

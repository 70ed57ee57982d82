/*
 * Defines the English text literals for an Informatica Cloud data quality import: the bridge
 * description, parameter names, descriptions and defaults, progress messages and warnings. Each
 * constant is built as an inner TextLiteral of the single private instance COLLECTION, which pairs
 * a lower-case key with its default text. Callers either use the constants directly or look one up
 * by key string through get, which hands the lookup to the collection. Texts hold numbered slots
 * such as {0} that the caller fills in order, and some hold ${BridgeLib...} tokens that name
 * entries kept outside this class.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class InformaticaCloudDataQualityCsvLiterals extends TextLiteralCollection {

	/**
	 * Private, so the only instance is COLLECTION; the string passed to super is the name under
	 * which this whole set of literals is registered.
	 */
	private InformaticaCloudDataQualityCsvLiterals() {
		super("InformaticaCloudDataQualityCsv");
	}

	/**
	 * This field must stay above every literal field: static fields initialize in textual order,
	 * and each COLLECTION.new TextLiteral(...) below dereferences it, so moving it lower would
	 * make those initializers throw NullPointerException when the class loads.
	 */
	private static TextLiteralCollection COLLECTION = new InformaticaCloudDataQualityCsvLiterals();

	/**
	 * The text is mostly ${BridgeLib...} header tokens, with "n/a" filling the requirements and
	 * FAQ sections and nothing under the limitations and support headers.
	 */
	public static final TextLiteral BRIDGE_SPEC_INFORMATICACLOUDDATAQUALITYCSV_IMPORT_DESCRIPTION = 
			COLLECTION.new TextLiteral("bridge_spec_informaticaclouddataqualitycsv_import_description",
					"This ${BridgeLib.import_bridge_name} imports Informatica data quality objects from Informatica Cloud server.\n"
					+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
					+ "n/a\n "
					+ "\n${BridgeLib.bridge_spec_common_faq_header}\n"
					+ "n/a\n\n"
					+ "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
					+ "${BridgeLib.bridge_spec_common_support_header}");


	/**
	 * Each parameter gets three literals, a display name, a description and a default, with keys
	 * following the same naming pattern; the URL default is the same us-region address given as
	 * the North America example in the description.
	 */
	public static final TextLiteral BP_IC_URL_NAME = COLLECTION.new TextLiteral(
			"bp_ic_url_name", "URL");
	public static final TextLiteral BP_IC_URL_DESC = COLLECTION.new TextLiteral(
			"bp_ic_url_desc", "  Informatica Cloud well-formed URL correspond format: \n https://dm-<POD region>.informaticacloud.com  \n \n POD(Point of Deployment) region is based on the location of your Informatica Intelligent Cloud Services data center. Use one of the following POD regions:\n For North America, use us: https://dm-us.informaticacloud.com\n For Europe, use em: https://dm-em.informaticacloud.com\n For Asia, use ap: https://dm-ap.informaticacloud.com");
	public static final TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral(
			"bp_url_default", "https://dm-us.informaticacloud.com");

	public static final TextLiteral BP_IC_USERNAME_NAME = COLLECTION.new TextLiteral(
			"bp_ic_username_name", "Username");
	public static final TextLiteral BP_IC_USERNAME_DESC = COLLECTION.new TextLiteral(
			"bp_ic_username_desc", "  The User value can be a user name, a client id, or others (it can even be empty) depending on the authorization method. Refer to the AUTHORIZATION section of this bridge's main documentation.");
	/**
	 * Empty default because the description says the user value may be empty depending on the
	 * authorization method; the password default below is empty for the same reason.
	 */
	public static final TextLiteral BP_USERNAME_DEFAULT = COLLECTION.new TextLiteral(
			"bp_username_default", "");

	public static final TextLiteral BP_IC_PASSWORD_NAME = COLLECTION.new TextLiteral(
			"bp_ic_password_name", "Password");
	public static final TextLiteral BP_IC_PASSWORD_DESC = COLLECTION.new TextLiteral(
			"bp_ic_password_desc", "  The Secret value can be a password, a secret id, or others (it can even be empty) depending on the authorization method. Refer to the AUTHORIZATION section of this bridge's main documentation.");
	public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral(
			"bp_password_default", "");

	public static final TextLiteral BP_IC_PROJECTS_NAME = COLLECTION.new TextLiteral(
			"bp_ic_projects_name", "Projects");
	public static final TextLiteral BP_IC_PROJECTS_DESC = COLLECTION.new TextLiteral(
			"bp_ic_projects_desc", " Enter a semicolon separated list of Informatica Cloud Project names.");
	/**
	 * The default "*" is a single token, while the description asks for project names separated by
	 * semicolons.
	 */
	public static final TextLiteral BP_PROJECTS_DEFAULT = COLLECTION.new TextLiteral(
			"bp_projects_default", "*");
	

	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
			"bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The whole description is one ${BridgeLib...} token, so its wording is kept outside this
	 * class; the default is empty.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
			"bp_miscellaneous_desc",  "${BridgeLib.bp_misc_common_etl_import_options}"  );
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
			"bp_miscellaneous_default", "");
	
	

	/**
	 * Progress messages take positional arguments in slot order, e.g. MSG_LOGIN receives the
	 * service first for {0} and the username second for {1}.
	 */
	public static final TextLiteral MSG_LOGIN = COLLECTION.new TextLiteral("msg_login",
			"Log in to service '{0}' with username '{1}'.");

	public static final TextLiteral MSG_LOAD_DOCUMENTS = COLLECTION.new TextLiteral("msg_load_documents",
			"Loading {0} documents.");
	
	public static final TextLiteral MSG_LOAD_CONNECTION = COLLECTION.new TextLiteral("msg_load_connection",
			"Loading connection '{0}'.");
	
	public static final TextLiteral MSG_PROCESS_PROFILE = COLLECTION.new TextLiteral("msg_process_profile",
			"Start to load and analyze Profile '{0}'.");
	
	public static final TextLiteral MSG_PROFILEABLE_TABLE = COLLECTION.new TextLiteral("msg_profileable_table"
			, "Found profileable table '{0}'.");
	
	public static final TextLiteral MSG_PROFILEABLE_FIELDS = COLLECTION.new TextLiteral("msg_profileable_fields",
			"Found profileable fields '{0}'.");
	
	public static final TextLiteral MSG_PROFILEABLE_RULE = COLLECTION.new TextLiteral("msg_profileable_rule",
			"Found profileable rule '{0}' applied to table columns groups'{1}'.");
	
	public static final TextLiteral MSG_LOAD_PROFILE_RUNS = COLLECTION.new TextLiteral("msg_load_profile_runs",
			"Loading Profile runs.");
	
	public static final TextLiteral MSG_LOAD_DATA_PREVIEW = COLLECTION.new TextLiteral("msg_load_data_preview",
			"Loading table '{0}' sample data.");
	
	public static final TextLiteral MSG_START_ANALYZE_RULES = COLLECTION.new TextLiteral("msg_start_analyze_rules",
			"Start analyzing profileable rules."); 
	
	/**
	 * Three slots: {0} is the table, {1} the run and {2} the final target, so callers must pass
	 * three arguments in that order.
	 */
	public static final TextLiteral MSG_START_ANALYZE_PROFILEABLE_TABLE = COLLECTION.new TextLiteral("msg_start_analyze_profileable_table",
			"Analyzing profileable fields of table '{0}' for run '{1}' for the '{2}'.");
	
	

	/**
	 * {0} appears twice, so the single project-name argument fills both places and no second
	 * argument is needed.
	 */
	public static final TextLiteral WARNING_PROJECT_NOT_EXIST = COLLECTION.new TextLiteral("warning_project_not_exist",
			"Project '{0}' is not exist on service or not accessible. Skip project '{0}'.");
	
	public static final TextLiteral WARNING_PROFILE_NOTHING_TO_ANALIZE = COLLECTION.new TextLiteral("warning_profile_nothing_to_analize",
			"Nothing to analyze in profile '{0}'. No one profileable rule and profileable field in Profile or Profile has never been run.");
	
	/**
	 * Two slots, the connector for {0} and the instance name for {1};
	 * WARNING_CONNECTOR_NOT_SUPPORTED below also takes two, but the connector type and then the
	 * connection.
	 */
	public static final TextLiteral WARNING_CONNECTION_NOT_SUPPORTED = COLLECTION.new TextLiteral("warning_connection_not_supported",
			"Connector '{0}' with instance name '{1}' not supported. Try get connection info by default schema.");
	
	public static final TextLiteral WARNING_PROFILED_RULE_IS_NEVER_RUN = COLLECTION.new TextLiteral("warning_profiled_rule_is_never_run",
			"Profileable rule '{0}' has unconnected inputs '{1}' that are not included in the run '{2}'.");
	
	public static final TextLiteral WARNING_PROFILED_FIELD_IS_NEVER_RUN = COLLECTION.new TextLiteral("warning_profiled_field_is_never_run",
			"Profileable fields '{0}' are not included in the run '{1}'.");
	
	public static final TextLiteral WARNING_CONNECTOR_NOT_SUPPORTED = COLLECTION.new TextLiteral("warning_connector_not_supported",
			"Unsupported database connector type '{0}' for connection '{1}' was ignored. Default was applied instead.");
	
	/**
	 * Generic warning with three slots: the item, what it came with, and the reason, in that
	 * order.
	 */
	public static final TextLiteral WARNING_NOT_ADDED = COLLECTION.new TextLiteral("warning_not_added",
			"'{0}' with '{1}' not added because: '{2}'.");
	
	public static final TextLiteral WARNING_FAILED_LOAD = COLLECTION.new TextLiteral("warning_failed_load",
			"Failed to load '{0}' because: {1}.");
	
	public static final TextLiteral WARNING_DELETED = COLLECTION.new TextLiteral("warning_deleted",
			"'{0}' with id: '{1}' removed from import because not all the necessary information is available.");
	
	/**
	 * {0} is left unquoted and {1} quoted, so the first argument reads as a kind label ahead of
	 * the quoted name.
	 */
	public static final TextLiteral WARNING_NO_PROFILE = COLLECTION.new TextLiteral("warning_no_profile",
			"{0} '{1}' has no profile.");
	
	public static final TextLiteral WARNING_NO_PROFILEABLE_RULE = COLLECTION.new TextLiteral("warning_no_profileable_rule",
			"Profile '{0}' has no profileable rule.");
	
	public static final TextLiteral WARNING_PROFILEABLE_FIELD_DATA_EMPTY = COLLECTION.new TextLiteral("warning_profileable_field_data_empty",
			"Profile run '{0}' for the '{1}' successful but no data in the profileable fields '{2}'. ");
			
	public static final TextLiteral WARNING_COLUMN_TYPE_NOT_SUPPORTED = COLLECTION.new TextLiteral("warning_column_type_not_supported",
			"Column type '{0}' is not supported. Use type 'ANY' instead.");
	
	/**
	 * {0} is unquoted and leads the sentence, so the caller passes the name of the object whose
	 * JSON did not match.
	 */
	public static final TextLiteral WARNING_FAILED_PARSING_JSON = COLLECTION.new TextLiteral("warning_failed_parsing_json",
			"{0} json schema does not match the expected schema.");
	
	/**
	 * The text is only {0}, so the single argument becomes the whole message unchanged.
	 */
	public static final TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg",
			"{0}");

	
	/**
	 * Looks up by the key string given as the first constructor argument, e.g. get("msg_login")
	 * for MSG_LOGIN, and returns whatever COLLECTION.getLiteral returns for that key.
	 */
	public static final TextLiteral get(String key) {
		return COLLECTION.getLiteral(key);
	}
}

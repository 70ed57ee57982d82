/*
 * Holds the fixed text for one import bridge: a long description of the bridge, the display name,
 * help text and default value of each bridge parameter, and progress, warning and error messages
 * with numbered placeholders. Every constant is an inner TextLiteral created through the single
 * COLLECTION instance, so all entries belong to that one collection and are built once when the
 * class initializes. Callers reach entries either through the public constants or by key through
 * get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class QlikReplicateLiterals extends TextLiteralCollection {

	/**
	 * Private, so the only instance is the one held in COLLECTION; the string passed up is the
	 * collection's own name.
	 */
	private QlikReplicateLiterals() {
		super ("QlikReplicate");		
	}
	/**
	 * Must stay declared above every constant, because static fields initialize in text order and
	 * COLLECTION.new on a still-null field would throw NullPointerException while the class loads.
	 */
	private static TextLiteralCollection COLLECTION = new QlikReplicateLiterals();


	/**
	 * Lines reading n/a fill the requirements and FAQ sections, while the limitations and support
	 * headings are left with no text of their own here.
	 */
	public static final TextLiteral BRIDGE_SPEC_QLIKREPLICATE_IMPORT_DESCRIPTION	= COLLECTION.new TextLiteral("bridge_spec_qlikreplicate_import_description",
		"This ${BridgeLib.import_bridge_name} imports Qlik tasks from Qlik Replicate servers.\n" + 
		"${BridgeLib.bridge_spec_common_requirements_header}\n" + 
		"n/a\n" + 
		" \n" + 
		"${BridgeLib.bridge_spec_common_faq_header}\n" + 
		"n/a\n" + 
		"\n" + 
		"${BridgeLib.bridge_spec_common_limitations_header}\n" + 
		"\n" +
		"${BridgeLib.bridge_spec_common_support_header}"
	);



	/**
	 * Parameters come in groups of three literals: display name, help text and default value. The
	 * default keys drop the qr part that the name and description keys carry, for example
	 * bp_host_default beside bp_qr_host_name.
	 */
	public static final TextLiteral BP_QR_HOST_NAME					= COLLECTION.new TextLiteral("bp_qr_host_name", "Host");	
	/**
	 * The {host} braces sit inside plain help text and are not a numbered placeholder like the {0}
	 * used by the messages further down.
	 */
	public static final TextLiteral BP_QR_HOST_DESC					= COLLECTION.new TextLiteral("bp_qr_host_desc", 
		"Qlik Enterprise Manager Host. The specified host will be used to connect to the Qlik Enterprise Manager REST API using the URL format https://{host}/attunityenterprisemanager.");
	public static final TextLiteral BP_HOST_DEFAULT 				= COLLECTION.new TextLiteral("bp_host_default", "localhost");	



	public static final TextLiteral BP_QR_USER_NAME					= COLLECTION.new TextLiteral("bp_qr_user_name", "User");	
	public static final TextLiteral BP_QR_USER_DESC					= COLLECTION.new TextLiteral("bp_qr_user_desc", 
		"The User value can be a user name, a client id, or others (it can even be empty) depending on the authorization method. Refer to the AUTHORIZATION section of this bridge's main documentation.");
	public static final TextLiteral BP_USER_DEFAULT 				= COLLECTION.new TextLiteral("bp_user_default", "");	



	public static final TextLiteral BP_QR_PASSWORD_NAME				= COLLECTION.new TextLiteral("bp_qr_password_name", "Password");	
	public static final TextLiteral BP_QR_PASSWORD_DESC				= COLLECTION.new TextLiteral("bp_qr_password_desc", 
		"The Secret value can be a password, a secret id, or others (it can even be empty) depending on the authorization method. Refer to the AUTHORIZATION section of this bridge's main documentation.");
	public static final TextLiteral BP_PASSWORD_DEFAULT 		= COLLECTION.new TextLiteral("bp_password_default", "");	



	public static final TextLiteral BP_QR_SERVERS_NAME				= COLLECTION.new TextLiteral("bp_qr_servers_name", "Servers");	
	public static final TextLiteral BP_QR_SERVERS_DESC				= COLLECTION.new TextLiteral("bp_qr_servers_desc", "The Qlik Replicate list of servers under Qlik Enterprise Manager management for importing.");
	public static final TextLiteral BP_SERVERS_DEFAULT 			= COLLECTION.new TextLiteral("bp_servers_default", "");	



	public static final TextLiteral BP_QR_TASKS_NAME					= COLLECTION.new TextLiteral("bp_qr_tasks_name", "Tasks");	
	/**
	 * Paths are joined with semicolons, each naming a server and then a task, so two tasks on one
	 * server are written as srv1/load;srv1/sync.
	 */
	public static final TextLiteral BP_QR_TASKS_DESC					= COLLECTION.new TextLiteral("bp_qr_tasks_desc", 
		"Enter a semicolon separated list of Qlik Replicate task paths. A path is defined as server_name/task_name where:\n" + 
		"\n" +
		"- Server_name is the Qlik Replicate server name.\n" +
		"- Task_name is the Qlik Replicate task name."	
	);
	public static final TextLiteral BP_TASKS_DEFAULT 			= COLLECTION.new TextLiteral("bp_tasks_default", "*");	



	public static final TextLiteral BP_MISCELLANEOUS_NAME				= COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");	
	/**
	 * Java escapes make the example path show single backslashes and put quotes around the utility
	 * name. The -replicate.dir option text follows the shared ETL options token.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC				= COLLECTION.new TextLiteral("bp_miscellaneous_desc", 
		"${BridgeLib.bp_misc_common_etl_import_options}\n" + 
		"\n" +
        "-replicate.dir <directory>\n" +
        "Specify the replication application directory. For example, C:\\Program Files\\Attunity\\Replicate. Allows you to use the built-in replicate \"repctl utility\" to import instead of the REST API. " 
	); 
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT 		= COLLECTION.new TextLiteral("bp_miscellaneous_default", "");	



	/**
	 * Has a single placeholder, so the message text is exactly its one argument.
	 */
	public static final TextLiteral DEBUG_MSG 						= COLLECTION.new TextLiteral("debug_msg", "{0}");
	
	
		
	/**
	 * Numbered placeholders mark argument positions, with {0} taking the first value and {1} the
	 * second.
	 */
	public static final TextLiteral MSG_LOGIN 						= COLLECTION.new TextLiteral("msg_login", "Logging in with user '{0}'.");
	public static final TextLiteral MSG_LOAD_SERVER_LIST 	= COLLECTION.new TextLiteral("msg_load_server_list", "Loading server list.");
	public static final TextLiteral MSG_EXPORT_TASKS 			= COLLECTION.new TextLiteral("msg_export_tasks", "Exporting {0} tasks.");
	public static final TextLiteral MSG_EXPORT_TASK 			= COLLECTION.new TextLiteral("msg_export_task", "Exporting task '{0}'.");
	public static final TextLiteral MSG_PROCESS_TASK 			= COLLECTION.new TextLiteral("msg_process_task", "Processing task '{0}'.");

	
		
	public static final TextLiteral WARNING_FAILED_PARSING_JSON 						= COLLECTION.new TextLiteral("warning_failed_parsing_json", "{0} json schema does not match the expected schema.");
	/**
	 * {0} appears twice, so one argument fills both spots: with Server and srv1 the text reads
	 * Server 'srv1' is not exist or is not accessible. Skip Server.
	 */
	public static final TextLiteral WARNING_IS_NOT_EXIST 										= COLLECTION.new TextLiteral("warning_is_not_exist", "{0} '{1}' is not exist or is not accessible. Skip {0}.");
	public static final TextLiteral WARNING_TASK_IS_NOT_VALID 							= COLLECTION.new TextLiteral("warning_task_is_not_valid", "The task '{0}' is not valid for exporting. Check the task configuration.");
	public static final TextLiteral WARNING_SUBSET_FORMAT 									= COLLECTION.new TextLiteral("warning_subset_format", "Incorrect subset format. Skip subset '{0}'.");
	/**
	 * Takes two arguments, the subset text first and then the filter it failed to match.
	 */
	public static final TextLiteral WARNING_NOT_IN_FILTER 									= COLLECTION.new TextLiteral("warning_not_in_filter", "Subset '{0}' does not match server filter '{1}'");
	public static final TextLiteral WARNING_NO_TABLES 											= COLLECTION.new TextLiteral("warning_no_tables", "No source tables are selected in the task or task was never run. Skip task.");
	public static final TextLiteral WARNING_SERVER_NO_TASKS 								= COLLECTION.new TextLiteral("warning_server_no_tasks", "Server {0} has no tasks or successfully imported tasks. Skip server.");
	public static final TextLiteral WARNING_TASK_WAS_NOT_EXPORTED 					= COLLECTION.new TextLiteral("warning_task_was_not_exported", "Task was not exported. Skip task.");
	public static final TextLiteral WARNING_TASK_FILE_IS_NOT_EXIST					= COLLECTION.new TextLiteral("warning_task_file_is_not_exist", "Task file '{0}' is not exist. Skip task.");
	public static final TextLiteral WARNING_TASK_FILE_IS_EMPTY						= COLLECTION.new TextLiteral("warning_task_file_is_empty", "Task file '{0}' is empty. Skip task.");
	
		
		
	/**
	 * The second argument is appended whole after the skip notice, so the caller supplies the full
	 * reason text.
	 */
	public static final TextLiteral ERROR_UNSUPPORTED_GLOBAL_RULES 					= COLLECTION.new TextLiteral("error_unsupported_global_rules", "Skip task '{0}'. {1}");			 
	public static final TextLiteral ERROR_LOAD_WRITE 												= COLLECTION.new TextLiteral("error_load_write", "Loading or writing {0} failed.");			 
	public static final TextLiteral ERROR_NO_ONE_FINTER_SERVER_EXIST 				= COLLECTION.new TextLiteral("error_no_one_finter_server_exist", "The provided filter does not contain any available servers: '{0}'");


	
	/**
	 * Forwards the key to the shared COLLECTION. Keys are the first constructor strings above,
	 * such as msg_login, not the field names.
	 */
	public static final TextLiteral get(String key) { 
		return COLLECTION.getLiteral(key); 
	}

}

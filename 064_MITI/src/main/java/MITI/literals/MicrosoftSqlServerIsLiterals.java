/*
 * Defines the user-facing text for the SQL Server Integration Services bridge as named constants,
 * each bound by a key to one shared collection instance. Class initialization runs top to bottom.
 * The private constructor first creates the single collection under the name
 * "MicrosoftSqlServerIs", and then each public field builds an inner TextLiteral against it from a
 * lowercase key and its text. The texts are bridge descriptions, parameter names and help, and
 * log, warning and error messages with numbered placeholders. The static get method looks literals
 * up by key through the same collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Quiets compiler warnings about members that this class never reads itself, such as the public
 * literal fields.
 */
@SuppressWarnings("unused")
public class MicrosoftSqlServerIsLiterals extends TextLiteralCollection {
	/**
	 * Private, so COLLECTION stays the only instance. The string passed to the superclass names
	 * this collection.
	 */
	private MicrosoftSqlServerIsLiterals() {
		super("MicrosoftSqlServerIs");
	}

	/**
	 * Must stay above every literal field. Static initializers run in text order, and a qualified
	 * creation COLLECTION.new TextLiteral(...) throws NullPointerException if COLLECTION is still
	 * null while the class initializes. All literals share this one outer instance.
	 */
	private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerIsLiterals();

	/**
	 * The ${BridgeLib...} tokens stay verbatim in the string, because nothing in this class
	 * substitutes them. The requirements and FAQ sections hold "n/a", and the limitations header
	 * has no body of its own.
	 */
	public static final TextLiteralCollection.TextLiteral
			BRIDGE_SPEC_MICROSOFTSQLSERVERIS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserveris_import_description",
					"The ${BridgeLib.import_bridge_name} imports SSIS Packages from a dtsx file.\n\n"
							+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
							+ "n/a\n \n"
							+ "${BridgeLib.bridge_spec_common_faq_header}\n"
							+ "n/a\n\n"
							+ "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
							+ "${BridgeLib.bridge_spec_common_support_header}\n\n"
							+ "When an issue is encountered with SSIS parameters, please provide a backup of metadata that includes parameter(s). It should allow us to reproduce, explain, and, if necessary, address the issue(s). ");

	/**
	 * Built the same way as the import description. After the opening sentences it repeats the
	 * shared header tokens, and it ends on the support header with no trailing newline.
	 */
	public static final TextLiteralCollection.TextLiteral
			BRIDGE_SPEC_MICROSOFTSQLSERVERIS_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserveris_export_description",
					"Exporting ETL objects into Microsoft Data Transformation Service formated package (dtsx).\n" +
							"The export ${BridgeLib.export_bridge_name} isn't dependent on any Microsoft libraries and can be used on Linux systems. Supports exporting for Data Flow Task with most common Transformations.\n\n" +
							"${BridgeLib.bridge_spec_common_requirements_header}\n" +
							"n/a\n \n" +
							"${BridgeLib.bridge_spec_common_faq_header}\n" +
							"n/a\n\n" +
							"${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
							"${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Judging by their texts, the _i_ literals describe the file to read and the _e_ literals the
	 * file to write. Both shown names are "File", but the keys differ, so each is looked up
	 * separately.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_FILE_I_NAME = COLLECTION.new TextLiteral("bp_file_i_name", "File");
	/**
	 * The "\n" splits the help into two lines: first the file to read, then the rule that its
	 * connection files sit in the same directory.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_FILE_I_DESC = COLLECTION.new TextLiteral("bp_file_i_desc", "Specify the DTSX file path to import from.\n"
					+ "All depended external connection files with 'conmg' extension must be in the same directory.");
	/**
	 * The default text here is empty, as are BP_PASSWORD_DEFAULT, BP_VARIABLE_VALUES_FILE_DEFAULT
	 * and BP_MISCELLANEOUS_DEFAULT.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_FILE_I_DEFAULT = COLLECTION.new TextLiteral("bp_file_i_default", "");

	public static final TextLiteralCollection.TextLiteral
			BP_FILE_E_NAME = COLLECTION.new TextLiteral("bp_file_e_name", "File");
	public static final TextLiteralCollection.TextLiteral
			BP_FILE_E_DESC = COLLECTION.new TextLiteral("bp_file_e_desc", "Specify the DTSX output file path.");

	/**
	 * Import directory parameter. Its help tells the user to leave it empty when File is set, so
	 * the two are presented as alternatives.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_DIR_I_NAME = COLLECTION.new TextLiteral("bp_dir_i_name", "Directory");
	public static final TextLiteralCollection.TextLiteral
			BP_DIR_I_DESC = COLLECTION.new TextLiteral("bp_dir_i_desc", "Path to directory containing DTSX files to import. Leave it empty when using the 'File' parameter.\n"
					+ "All depended external connection files with 'conmg' extension must be in the same directory.");

	/**
	 * Configuration file parameter. Its help warns that the output dtsx records this file's name,
	 * so the name matters.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_CONFIG_FILE_NAME = COLLECTION.new TextLiteral("bp_config_file_name", "Configuration file");
	public static final TextLiteralCollection.TextLiteral
			BP_CONFIG_FILE_DESC = COLLECTION.new TextLiteral("bp_config_file_desc", "Connection information for each schema will be written in this dtsConfig file. Edit this file before adding the output dtsx file to your project. \n"
					+ "Name this carefully - the output dtsx file will contain this configuration file name.");

	/**
	 * Pairs with BP_PACKAGE_PASSWORD_DESC by key prefix. The matching default key below drops the
	 * word package (bp_password_default).
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_PACKAGE_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_package_password_name", "Password");
	public static final TextLiteralCollection.TextLiteral
			BP_PACKAGE_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_package_password_desc", "The value of the password for the protected package.");
	public static final TextLiteralCollection.TextLiteral
			BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "");

	/**
	 * Name of the override file parameter. The next literal holds its long help.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_VARIABLE_VALUES_FILE_NAME = COLLECTION.new TextLiteral("bp_variable_values_file_name", "Variable values file");
	/**
	 * Every piece is a compile-time constant joined with +, so the whole help is one constant
	 * string. Texts such as "// ROOT override" are characters of the message, not Java comments,
	 * since they sit inside string literals. By the rule the text states, a name set at ROOT and
	 * again under [PackageName.TaskName] takes the task value for that task.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_VARIABLE_VALUES_FILE_DESC = COLLECTION.new TextLiteral("bp_variable_values_file_desc",
					"MICROSOFT SQL SERVER IS CONFIGURATION OVERRIDE\nFile defines overrides for SSIS parameters and variables.\n\n" +
							"SSIS supports project and package level parameters (and variables). The bridge understands and uses them for lineage building, and supports parameters produced in any SSIS version since 2005.\n\n" +
							"Each definition consists of a name and value pair (e.g. param_name=param_value_override).\n" +
							"Each name should be prefixed with its NAMESPACE. For example:\n\n" +
							"$Project::project_parameter_1=global_override_1\n\n" +
							"$Package::package_parameter_1=global_override_2\n\n" +
							"User::user_variable_1=global_override_3\n\n" +
							"System::system_variable_1=global_override_4\n\n" +
							"A configuration pair may be set on the ROOT (file beginning) or separated by a CONTEXT ([Project:project_name.]package_name[.task_name]). For example:\n" +
							"$Project::project_parameter_1=global_override_1 // ROOT override\n\n" +
							"[PackageName]\n" +
							"$Project::project_parameter_1=global_override_2 // package specific override\n\n" +
							"[PackageName.TaskName]\n" +
							"User::task_variable_1=global_override_3         // task specific override\n\n" +
							"For multi-project import the CONTEXT requires a Project prefix. For example:\n" +
							"$Project::project_parameter_1=global_override_1 // ROOT, all projects override\n\n" +
							"[Project:Project_1]\n" +
							"$Project::project_parameter_1=global_override_2 // project \"Project_1\" specific overrride\n\n" +
							"[Project:Project_1.PackageName.TaskName]\n" +
							"$Project::project_parameter_1=global_override_3 // project \"Project_1\" package and task specific overrride\n\n" +
							"[Project:Project_2.PackageName]\n" +
							"$Project::project_parameter_1=global_override_4 // project \"Project_2\" package specific overrride\n\n" +
							"Consider using this paramater when SSIS employs variables (without the correct default values) in SQL statements. It should help the bridge understanding lineage through SQL statements.\n\n" +
							"When the same variable is defined multiple times in a context, the latest definition is used. However, when the same variable is defined in a [Package] and a [Package.Task] contexts the definition in the higher level context, e.g., [Package.Task], is used.\n\n" +
							"Variable names are case sensitive. The values in this file override default variable values, if any defined in SSIS.");
	/**
	 * Empty default for the override file parameter. Like the other defaults, its key ends in
	 * _default.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_VARIABLE_VALUES_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_variable_values_file_default", "");

	/**
	 * The help ties this parameter to 'Execute SQL Task' sources read through a file connection.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_ENCODING_NAME = COLLECTION.new TextLiteral("bp_encoding_name", "Encoding");
	public static final TextLiteralCollection.TextLiteral
			BP_ENCODING_DESC = COLLECTION.new TextLiteral("bp_encoding_desc", "Specifies an encoding character set of the source file for 'Execute SQL Task' when property 'SQLSourceType' is set to 'File connection'.");

	/**
	 * The help below gives meanings for 'True' and 'False', so this parameter is a two-valued
	 * switch.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_TRANSFORMATION_SCRIPT_NAME = COLLECTION.new TextLiteral("bp_transformation_script_name", "Hide transformation scripts");
	/**
	 * 'True' wires each script input to each output. 'False' routes them through tables in a
	 * separate database, so mappings between the tables can be given from outside.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_TRANSFORMATION_SCRIPT_DESC = COLLECTION.new TextLiteral("bp_transformation_script_desc",
					"'True'\n" +
							"Interconnect all inputs to all outputs in Transformation Scripts.\n\n" +
							"'False'\n" +
							"Enable specifying mappings between Transformation Script inputs and outputs externally. The inputs go to a table in '_Script' database and outputs come from a table in the database. One can specify mapping relationships between inputs and outputs by defining a mapping between their tables.");

	/**
	 * Name of the free-form options parameter. Its help is the next literal.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Starts with a shared token for common ETL options, then lists this bridge's own switches
	 * (-s, -p, -connection.fullyqualifiedname, -connection.catalogname, -environment, -cd,
	 * -execution_script). Backslashes are doubled by Java escaping, so "-cd C:\\=B:\\" displays as
	 * -cd C:\=B:\ and the dtutil path shows single backslashes. The string ends with "\n" before
	 * the closing parenthesis.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
					"${BridgeLib.bp_misc_common_etl_import_options}\n" +
							"\nMICROSOFT SQL SERVER IS OPTIONS\n" +
							"-s \n" +
							"Enable specifying mappings between Transformation Script inputs and outputs externally. In this case, the inputs go to a table in '_Script_' database and outputs come from a table in the database. One can specify mapping relationships between inputs and outputs by defining a mapping between their tables.\n" +
							"By default the ${BridgeLib.import_bridge_name} interconnect all inputs to all outputs in Transformation Scripts.\n\n" +
							"-p <path to dtutil.exe>\n" +
							"The dtutil.exe is a Microsoft utility that can decrypt protected files. It is only available for Windows. This utility is SQL Server version specific. When multiple versions of SQL Server are installed use the appropriate utility version.\n" +
							"The import attempts to find and use dtutil.exe automatically by looking for the executable by the default location for different SQL Server versions starting from the latest. Utilize this option if the import is unable to locate the dtutil.exe and reports an error. E.g.\n" +
							"-p 'C:\\Program Files\\Microsoft SQL Server\\120\\DTS\\Binn\\dtutil.exe'\n\n" +
							"-connection.fullyqualifiedname\n" +
							"Prefixes connection names with {$project_name}:{$package_name}: tags. Helps to distinguish connections with same name in different packages.\n" +
							"\n" +
							"-connection.catalogname <boolean>\n" +
							"Controls #{$catalog_name} suffix in relation database connection names. \n" +
							"-connection.catalogname false\n\n" +
							"-environment <string>\n" +
							"Specify used Environment in format \"environment_folder\\environment_name\". Actual if environment variable used.\n" +
							"  \n" +
							"-cd <string>\n"
							+ "Split or merge file system connections by a directory path.\n"
							+ "Useful to split a connection into two or more root folders, that can be stitched to two or more file stores. To split the connection 'orig_con' into two connections: 'a_con' based upon the 'a' folder and the rest remains in the orig_con connection:\n"
							+ "-cd a_con=orig_con:/a\n"
							+ "\n" +
							"To split the connection 'orig_con' into two connections: 'a_con' based upon the 'root/a' folder:\n"
							+ "-cd a_con=orig_con:/root/a - \n"
							+ "\n" +
							"Useful to merge several connections into one. To merge two connections 'C:' with a root folder 'R1' and 'B:'  with a root folder 'R2' into one connection 'C:' with two root folders - 'R1' and 'R2':\n"
							+ "-cd C:\\=B:\\\n"
							+ "\n" +
							"-execution_script <path to execution_script.json>\n" +
							"Run a Data Flow Task with different parameter values.\n" +
							"New runtime instances will be created using parameter values and parameter files specified in the execution script file.\n" +
							"The execution script file depicts a list of instances for executables, their parameter values and parameter files.\n"
	);
	/**
	 * Empty default for the Miscellaneous parameter.
	 */
	public static final TextLiteralCollection.TextLiteral
			BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * Output file messages. In both the error and the overwrite warning, {0} holds the path.
	 */
	public static final TextLiteralCollection.TextLiteral
			ERR_CANT_WRITE_FILE = COLLECTION.new TextLiteral("err_cant_write_file", "Cannot write output file: '{0}'");
	public static final TextLiteralCollection.TextLiteral
			WRN_OVERWRITE_FILE = COLLECTION.new TextLiteral("wrn_overwrite_file", "The existing output file will be overwritten: '{0}'");

	/**
	 * The same pair for the dtsConfig file, plus a success message. Each puts the file path in
	 * {0}.
	 */
	public static final TextLiteralCollection.TextLiteral
			ERR_CANT_WRITE_CONFIG_FILE = COLLECTION.new TextLiteral("err_cant_write_config_file", "Can not write configuration file: '{0}'");
	public static final TextLiteralCollection.TextLiteral
			WRN_OVERWRITE_CONFIG_FILE = COLLECTION.new TextLiteral("wrn_overwrite_config_file", "The existing configuration file will be overwritten: '{0}'");
	public static final TextLiteralCollection.TextLiteral
			MSG_WROTE_CONFIG_FILE = COLLECTION.new TextLiteral("msg_wrote_config_file", "Wrote configuration file: '{0}'");

	/**
	 * {0} is the connection name and {1} an error count. For example, with Conn1 and 3 the second
	 * text reads "Connection 'Conn1' encountered 3 expression parsing error(s)." The ODBC variant
	 * adds that the database type is ambiguous.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc", "Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered {1} expression parsing error(s).");
	public static final TextLiteralCollection.TextLiteral
			MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error", "Connection '{0}' encountered {1} expression parsing error(s).");

	/**
	 * Progress messages that name the XML file or the package in {0}.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", "Parsing XML file '{0}'...");
	public static final TextLiteralCollection.TextLiteral
			MSG_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_processing_model", "Processing Package '{0}'...");

	/**
	 * Rejects input that is not SSIS XML, with the file in {0}.
	 */
	public static final TextLiteralCollection.TextLiteral
			ERR_NOT_SSIS_FILE = COLLECTION.new TextLiteral("err_not_ssis_file", "File '{0}' is not in Microsoft SSIS XML format");
	/**
	 * DEBUG_MSG, ERROR_MSG and INFO_MSG are each just "{0}", so the whole message comes from the
	 * caller and only the key tells them apart.
	 */
	public static final TextLiteralCollection.TextLiteral
			DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg", "{0}");
	public static final TextLiteralCollection.TextLiteral
			ERROR_MSG = COLLECTION.new TextLiteral("error_msg", "{0}");
	public static final TextLiteralCollection.TextLiteral
			MSG_PROCESSING_EXTERNAL_CONNECTION = COLLECTION.new TextLiteral("msg_processing_external_connection", "Loading external connection manager '{0}'...");

	/**
	 * {0} holds the name of the mandatory parameter that was left unset.
	 */
	public static final TextLiteralCollection.TextLiteral
			TOOL_INVALID_MANDATORY_OPTION =
			COLLECTION.new TextLiteral("tool_invalid_mandatory_option", "Mandatory bridge parameter '{0}' is not set");

	/**
	 * Start of the decryption messages. Those that name a file put its path in {0}.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_PROCESSING_ENCRYPTED_FILE = COLLECTION.new TextLiteral("msg_processing_encrypted_file", "The file '{0}' is encrypted.");

	/**
	 * States that an encrypted source can be decrypted on Windows only.
	 */
	public static final TextLiteralCollection.TextLiteral
			ERROR_DECRYPT_WINDOWS_ONLY = COLLECTION.new TextLiteral("error_decrypt_windows_only", "The source file '{0}' is encrypted. You may decrypt this file in Windows only.");
	public static final TextLiteralCollection.TextLiteral
			ERROR_CAN_NOT_DECRYPT = COLLECTION.new TextLiteral("error_can_not_decrypt", "Cannot decrypt the source file '{0}'. Please review the tool's output log for further details.");
	/**
	 * Points the user to the -p option of the Miscellaneous parameter, which BP_MISCELLANEOUS_DESC
	 * documents. The text has no placeholder.
	 */
	public static final TextLiteralCollection.TextLiteral
			ERROR_CAN_NOT_DECRYPT_MISSING_UTIL = COLLECTION.new TextLiteral("error_can_not_decrypt_missing_util",
					"The \"dtutil.exe\" tool is not found under the default location. " +
							"Please provide the path to \"dtutil.exe\" with -p option in the 'Miscellaneous' parameter.");
	/**
	 * Debug note after a successful decryption. Unlike the messages above, {0} is not quoted here.
	 */
	public static final TextLiteralCollection.TextLiteral
			DEBUG_DECRYPTED_FILE = COLLECTION.new TextLiteral("debug_decrypted_file", "The file {0} is decrypted successfully.");
	/**
	 * Covers a -p path that was given but is not valid, as opposed to the tool missing from its
	 * default location.
	 */
	public static final TextLiteralCollection.TextLiteral
			ERROR_CAN_NOT_DECRYPT_PATH_INVALID = COLLECTION.new TextLiteral("error_can_not_decrypt_path_invalid",
					"The path to \"dtutil.exe\" specified by -p option in the 'Miscellaneous' parameter is not valid.");

	/**
	 * Explains the EncryptAllWithUserKey case. It has no placeholders and is written as a plain
	 * three-sentence message.
	 */
	public static final TextLiteralCollection.TextLiteral
			INFO_CAN_NOT_DECRYPT_WITHUSERKEY = COLLECTION.new TextLiteral("info_can_not_decrypt_withuserkey",
					"When a package is encrypted with the \"EncryptAllWithUserKey\" option, " +
							"only the user who created/exported the package can decrypt it. " +
							"Please run the application on behalf of the user who encrypted the package.");

	public static final TextLiteralCollection.TextLiteral
			INFO_MSG = COLLECTION.new TextLiteral("info_msg", "{0}");

	/**
	 * {0} is the connection name, and the text asks for the '.conmgr' files to sit beside the
	 * package.
	 */
	public static final TextLiteralCollection.TextLiteral
			WRN_MISSING_EXTERNAL_CONNECTION = COLLECTION.new TextLiteral("wrn_missing_external_connection",
					"External connection '{0}' is missing. " +
							"Please make sure that all project files with '.conmgr' extension are in the same directory where the package is located.");
	/**
	 * Loading messages: parameters by name in {0}, and then a connection by name, ID and refId in
	 * {0}, {1} and {2}.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_PROCESSING_PARAMS = COLLECTION.new TextLiteral("msg_processing_params", "Loading parameters '{0}'...");
	public static final TextLiteralCollection.TextLiteral
			MSG_LOADING_CONNECTION = COLLECTION.new TextLiteral("msg_loading_connection",
					"Loading Connection '{0}' with ID '{1}' and refId '{2}'...");
	public static final TextLiteralCollection.TextLiteral
			MSG_LOADING_PROJECT = COLLECTION.new TextLiteral("msg_loading_project", "Loading Project '{0}'");
	/**
	 * A file connection with no format descriptor, with the name in {0} and the ID in {1}. The
	 * text says a default was applied.
	 */
	public static final TextLiteralCollection.TextLiteral
			WRN_FILEDESCRIPTOR_MISSING = COLLECTION.new TextLiteral("wrn_filedescriptor_missing",
			"File connection '{0}' with ID '{1}' is missing the format descriptor. Default was applied.");
	/**
	 * {0} is the parameter and {1} the unsupported database type.
	 */
	public static final TextLiteralCollection.TextLiteral
			WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS = COLLECTION.new TextLiteral("wrn_unsupported_db_type_in_parameters",
			"Found unsupported database connection type in parameter '{0}': '{1}'.");
	/**
	 * {0} is the referenced packages and {1} where they are fetched from.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_LOADING_REFERENCES = COLLECTION.new TextLiteral("msg_loading_references",
			"Fetching referenced packages '{0}' from '{1}'...");

	/**
	 * The global, server and environment override messages share one shape: the overridden name in
	 * {0} and the new value in {1}.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_GLOBAL_OVERRIDE_APPLIED = COLLECTION.new TextLiteral("msg_global_override_applied",
			"Global configuration overrides '{0}' with new value '{1}'");

	public static final TextLiteralCollection.TextLiteral
			MSG_SERVER_OVERRIDE_APPLIED = COLLECTION.new TextLiteral("msg_server_override_applied",
			"Server configuration overrides '{0}' with new value '{1}'");

	/**
	 * Both environment warnings end with the design value being used. The first fills the name and
	 * design value in {0} and {1}. The second fills the name, environment and design value in {0},
	 * {1} and {2}.
	 */
	public static final TextLiteralCollection.TextLiteral
			WRN_ENVIRONMENT_NAME_MISSING = COLLECTION.new TextLiteral("wrn_environment_name_missing",
			"Server parameter '{0}' references missing environment variable, please specify 'Miscellaneous' parameter option '-environment ENV_NAME'. Using design value '{1}'.");

	public static final TextLiteralCollection.TextLiteral
			WRN_ENVIRONMENT_OVERRIDE_MISSING = COLLECTION.new TextLiteral("wrn_environment_override_missing",
			"Cannot find server parameter '{0}' override for environment '{1}'. Using design value '{2}'.");

	public static final TextLiteralCollection.TextLiteral
			MSG_ENVIRONMENT_OVERRIDE_APPLIED = COLLECTION.new TextLiteral("msg_environment_override_applied",
			"Environment configuration overrides '{0}' with new value '{1}'");
	/**
	 * {0} sits inside parentheses with no quotes around it.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_PARAMETER_OR_VARIABLE_USED = COLLECTION.new TextLiteral("msg_parameter_or_variable_used",
			"Used Parameters and Variables({0})");


	/**
	 * {1} directly follows the quoted name with no space, so the caller's value carries its own
	 * leading text. For example, Prod with " for folder F" reads "Applied default environment
	 * 'Prod' for folder F, please specify ...".
	 */
	public static final TextLiteralCollection.TextLiteral
			WRN_ENVIRONMENT_AUTO_SELECTED = COLLECTION.new TextLiteral("wrn_environment_auto_selected",
			"Applied default environment '{0}'{1}, " +
					"please specify 'Miscellaneous' parameter option '-environment ENV_NAME'");
	/**
	 * {0} is the expression name and {1} the expression text.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_EXPRESSION_EXECUTION_ERROR = COLLECTION.new TextLiteral("msg_expression_execution_error",
			"Expression execution error: expressionName '{0}', expression '{1}'");
	/**
	 * Reports the fallback design value in {0}.
	 */
	public static final TextLiteralCollection.TextLiteral
			MSG_DESIGN_VALUE_USED = COLLECTION.new TextLiteral("msg_design_value_used", "Using design value '{0}'");
	/**
	 * Connection checks: an empty ConnectionString names the connection in {0}, and a bad ID or
	 * refId adds them in {1} and {2}.
	 */
	public static final TextLiteralCollection.TextLiteral
			WRN_CONNECTION_STRING_IS_EMPTY = COLLECTION.new TextLiteral("wrn_connection_string_is_empty",
			"Connection '{0}' ConnectionString is empty.");
	public static final TextLiteralCollection.TextLiteral
			WRN_CONNECTION_INVALID = COLLECTION.new TextLiteral("wrn_connection_invalid",
			"Connection '{0}' has invalid ID '{1}' and/or refId '{2}'");
	/**
	 * No placeholders. The text says expression evaluation is off once the script engine fails to
	 * start.
	 */
	public static final TextLiteralCollection.TextLiteral
			ERR_SCRIPT_ENGINE_INITIALIZATION_FAILED = COLLECTION.new TextLiteral("err_script_engine_initialization_failed",
			"Script engine initialization failed, expressions evaluation disabled.");
	/**
	 * {0} is the directory that holds no packages.
	 */
	public static final TextLiteralCollection.TextLiteral
			WARN_EMPTY_DIRECTORY = COLLECTION.new TextLiteral("warn_empty_directory",
			"Directory '{0}' does not contain packages. Nothing to import.");

	/**
	 * Returns the literal under key n by delegating to getLiteral on the shared collection.
	 * Because the method is static, a call first initializes the class, so each field above exists
	 * before the lookup runs. What happens for an unknown or null key is up to getLiteral. Keys
	 * here are the field names in lower case, so get("bp_file_i_name") asks for the text of
	 * BP_FILE_I_NAME.
	 */
	public static final TextLiteralCollection.TextLiteral get(String n) {
		return COLLECTION.getLiteral(n);
	}
}

/*
 * Defines the Talend import bridge's user-facing text as one collection of keyed literals: a long
 * bridge description, a name, description and default for the bridge parameters, and the warning,
 * error, status and debug message templates. A single private instance, COLLECTION, is built first
 * during static initialization, and every constant is created through it with COLLECTION.new
 * TextLiteral(key, text), so all literals belong to that one instance. Callers either reference a
 * constant directly or look one up by its key string through get, which hands the key to the base
 * class's getLiteral. Message texts carry numbered placeholders such as {0}, and some texts hold
 * ${...} tokens that name keys of another collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Adds only static members; the one instance exists to own the inner TextLiteral objects created
 * below.
 */
public class TalendImportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so the only instance is the one assigned to COLLECTION; code outside this class
	 * cannot build a second collection under the same name.
	 */
	private TalendImportLiterals(){
		// The base receives the collection name; the per-literal keys below are passed separately
		// and do not repeat it.
		super("TalendImport");
	}
	
	/**
	 * Must stay above every TextLiteral field: static initializers run in source order, and each
	 * constant below is built with COLLECTION.new, which would throw a NullPointerException if
	 * COLLECTION were still null at that point. It is typed as the base class because only base
	 * members, the inner TextLiteral class and getLiteral, are used through it.
	 */
	private static TextLiteralCollection COLLECTION = new TalendImportLiterals();
	
	/**
	 * Description text assembled from string constants. The ${BridgeLib.*} tokens stay literally
	 * in the text and name section headers kept in another collection; the \n\n pairs separate
	 * those sections. The FAQ shows the "*** lineage start ***" and "*** lineage end ***" markers
	 * and the assignment syntax users are told to place in tJavaRow comments, so editing it
	 * changes the documented format.
	 */
	public static final TextLiteral BRIDGE_SPEC_TALEND_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_talend_import_description", 
	""
	+ "This ${BridgeLib.import_bridge_name} parses Talend Data Integration (DI) jobs, joblets and connections from "
	+ "a Talend Data Integration project directory to extract the data models of their "
	+ "source and target data stores (e.g. database schema, tables, columns) as well as "
	+ "the Data Integration (DI/ETL/ELT) models for the data flow lineage between these data stores."
	+ "\n\n"
	+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
	+ "n/a"
	+ "\n\n${BridgeLib.bridge_spec_common_faq_header}\n"
	+ "Q: How do we get lineage from hand written Java code in  tJavaRow?\n"
	+ "A: You can provide the data mapping specifications at the bottom of the comment parameter of the custom code components like tJavaRow with the following syntax:\n\n"
	+ "*** lineage start ***\n"
	+ "output_row.newColumn = input_row.newColumn;\n"
	+ "output_row.newColumn1 = input_row.newColumn1;\n"
	+ "*** lineage end ***\n\n"
	+ "The user can specify data lineage dependencies using one or more statements with arithmetic operations and functions.\n"
	+ "The following three examples produce the same dependencies but different operations.\n"
	+ "\n"
	+ "output_row.newColumn = input_row.newColumn+input_row.newColumn1;\n"
	+ "\n"
	+ "output_row.newColumn = input_row.newColumn;\n"
	+ "output_row.newColumn = input_row.newColumn1;\n"
	+ "\n"
	+ "output_row.newColumn = custom_function(input_row.newColumn, input_row.newColumn1);\n"
	+ "\n"
	+ "The user can specify the control lineage dependencies using the Java ? : operator.\n"
	+ "\n"
	+ "output_row.newColumn = (input_row.newColumn > 0) ? input_row.newColumn1 : 12;\n"
	+ "\n"
	+ "Q: How do I import so that my connections will stitch to Talend Data Preparation?\n"
	+ "A: This bridge can take advantage of the backup from Talend Data Preparation, "
	+ "and will produce connections that will properly stitch (match) what is in Talend Data Preparation.\n"
	+ "1. To produce this backup, run the Data Preparation bridge with the \"-backup\" option under the Miscellaneous bridge parameter.\n"
	+ "2. Specify the \"talenddatapreparation.backup\" option in the Miscellaneous parameter for this bridge along with the backup input folder pathname produced in step (1.)\n"
	+ "\n"
	+ "${BridgeLib.bridge_spec_common_limitations_header}"
	+ "\n\n${BridgeLib.bridge_spec_common_support_header}"
	); 


	// Bridge parameters
	public static final TextLiteral BP_INSTALL_DIR_NAME = COLLECTION.new TextLiteral("bp_install_dir_name",
	"Talend studio directory");
	
	/**
	 * The listed sub-directories and files are display text only; nothing in this class checks
	 * those paths.
	 */
	public static final TextLiteral BP_INSTALL_DIR_DESC = COLLECTION.new TextLiteral("bp_install_dir_desc",
	"File directory where the appropriate version of the Talend Studio software is installed.\n"
	+ "The directory must have the following sub-directories and files under it:\n"
	+ "- plugins\n"
	+ "- configuration/config.ini\n"
	+ "- configuration/org.eclipse.update/platform.xml\n\n"
	+ "The directory should be available (relative) to the software accessing the Talend metadata.");
	
	/**
	 * Default value literal for the install directory parameter; its text is empty, like the other
	 * *_DEFAULT literals here, and it has its own key so it can change without touching the name
	 * or description.
	 */
	public static final TextLiteral BP_INSTALL_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_install_dir_default",
	"");
	
	/**
	 * Parameter literals come in name, description and default triples sharing a key prefix, for
	 * example bp_project_folder_name, bp_project_folder_desc and bp_project_folder_default; a new
	 * parameter should follow the same three-key pattern.
	 */
	public static final TextLiteral BP_PROJECT_FOLDER_NAME = COLLECTION.new TextLiteral("bp_project_folder_name",
	"Project directory");
	
	public static final TextLiteral BP_PROJECT_FOLDER_DESC = COLLECTION.new TextLiteral("bp_project_folder_desc",
	"File directory where the Talend project is located.\n"
	+ "It should have  either a process, metadata or joblet directory.");
	
	public static final TextLiteral BP_PROJECT_FOLDER_DEFAULT = COLLECTION.new TextLiteral("bp_project_folder_default",
	"");
	
	/**
	 * Shows the same display text, "Project directory", as BP_PROJECT_FOLDER_NAME but under its
	 * own key, so the two labels can differ later without affecting each other.
	 */
	public static final TextLiteral BP_PROJECT_EXPORT_FOLDER_NAME = COLLECTION.new TextLiteral("bp_project_export_folder_name",
	"Project directory");
	
	public static final TextLiteral BP_PROJECT_EXPORT_FOLDER_DESC = COLLECTION.new TextLiteral("bp_project_export_folder_desc",
	"Select the Talend project folder to export.");
	
	public static final TextLiteral BP_PROJECT_EXPORT_FOLDER_DEFAULT = COLLECTION.new TextLiteral("bp_project_export_folder_default",
	"");
	
	public static final TextLiteral BP_JOBS_TO_IMPORT_NAME = COLLECTION.new TextLiteral("bp_jobs_to_import_name",
	"Project items");
	
	/**
	 * Documents the semicolon-separated item list and the root path per item type, e.g.
	 * 'process/folder/jobName2' for a job inside a folder or a trailing slash such as
	 * 'process/parentFolder/childFolder/' for a whole folder; it also states that connections are
	 * ignored once jobs are given.
	 */
	public static final TextLiteral BP_JOBS_TO_IMPORT_DESC = COLLECTION.new TextLiteral("bp_jobs_to_import_desc",
	"Names of items, like Jobs or Connections separated with semicolon. An item is identified with its path in the "
	+ "Talend repository (file system). For example, a job's jobName within a folder's folderName should is identified "
	+ "as process/folderName/jobName.\n"
	+ "\n"
	+ "The following types of items and their root path are supported:\n"
	+ "Job Designs    -    process\n"
	+ "Db Connections -    metadata/connections\n"
	+ "File delimited -    metadata/fileDelimited\n"
	+ "File delimited -    metadata/filePositional\n"
	+ "\n"
	+ "Specify a list of top level executable jobs which you would like to analyze their data lineage.\n"
	+ "A job can execute another job. The list should not mention jobs that are only executed from other jobs. "
	+ "It can cause the resulting lineage to have false and duplicate information.\n"
	+ "\n"
	+ "If a folder has only necessary jobs, its path can be mentioned in the list. It could be helpful "
	+ "when you have a lot of executable jobs and would rather reference them all with folders where they reside.\n"
	+ "\n"
	+ "Sample list of jobs and folder names: 'process/jobName1; process/folder/jobName2; process/parentFolder/childFolder/'\n"
	+ "\n"
	+ "When you have a well-documented Connection that has comments/business names for tables/columns you "
	+ "can forward engineer the metadata to other tools (e.g. data modeling).\n"
	+ "\n"
	+ "When you would like to design mappings in Microsoft Excel you can prepopulate the design with source "
	+ "and target connections that are already available in Talend. Specify source and target connections "
	+ "of type database, file, etc.\n"
	+ "\n"
	+ "Sample list of connections: 'metadata/connections/dbConnection1; metadata/connections/folder/dbConnection1; metadata/filePositional/file1'\n"
	+ "\n"
	+ "Connections are ignored when Jobs are specified.");
	
	public static final TextLiteral BP_JOBS_TO_IMPORT_DEFAULT = COLLECTION.new TextLiteral("bp_jobs_to_import_default",
	"");
	
	public static final TextLiteral BP_JOB_CONTEXT_NAME = COLLECTION.new TextLiteral("bp_job_context_name",
	"Job context");
	
	/**
	 * Says an empty value selects the 'Default' context; the messages INFO_USER_CONTEXT_SELECTED,
	 * WARN_USER_CONTEXT_NOT_FOUND and INFO_USER_CONTEXT_NOT_SPECIFIED_USING_DEFAULT_CONTEXT
	 * further down report which context a job was imported with.
	 */
	public static final TextLiteral BP_JOB_CONTEXT_DESC = COLLECTION.new TextLiteral("bp_job_context_desc",
	"Specify the Talend Job context. If this parameter is empty the 'Default' context will be used.\n"
	+ "Sometimes jobs may have several contexts for example DEV/QA parameter sets. You may specify which parameter set "
	+ "to use while using import.");
	
	public static final TextLiteral BP_JOB_CONTEXT_DEFAULT = COLLECTION.new TextLiteral("bp_job_context_default",
	"");
	
	public static final TextLiteral BP_CONTEXT_FILE_DIR_NAME = COLLECTION.new TextLiteral("bp_context_file_dir_name",
	"Context file directory");
	
	/**
	 * Describes global context files at the directory root and job-specific files in a folder tree
	 * mirroring the job's folders, with key/value pairs split on '=', ';', whitespace, ':' or ',';
	 * the default named here is the 'data' folder under the project directory.
	 */
	public static final TextLiteral BP_CONTEXT_FILE_DIR_DESC = COLLECTION.new TextLiteral("bp_context_file_dir_desc",
	"Allows you to provide the path to the directory that contains Talend Context flat files (*.txt, *.prn, *.csv).\n"
	+ "Files in the directory define 'global' parameter values that apply to all imported Jobs.\n"
	+ "Talend Data Integration organizes Jobs in folders. When you need to specify 'local' values for a particular job "
	+ "you should create the job's folder hierarchy under the directory and place the job's specific context files in the "
	+ "leaf folder representing the job.\n"
	+ "File defines parameter as a key/value pair delimited by either  '=' or ';' (semicolon) or ' '(whitespace) or ':' (colon) or ',' (coma).\n"
	+ "For example:\n"
	+ "parameter1=somestring\n"
	+ "parameter2=1000\n"
	+ "Note: bridge will not trim any whitespace around paramter's value.\n"
	+ "By default, this is 'data' folder under 'Project Directory'.");
	
	public static final TextLiteral BP_CONTEXT_FILE_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_context_file_dir_default",
	"");
	
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
	"Miscellaneous");
	
	/**
	 * Starts with the ${BridgeLib.bp_misc_common_etl_import_options} token, then lists the
	 * Talend-specific options. The "c:\\new\\path" part uses doubled backslashes because of Java
	 * string escaping, so the displayed text shows single ones. The -talenddatapreparation.backup
	 * option listed here is the one the FAQ in the description refers to.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
	"${BridgeLib.bp_misc_common_etl_import_options}\n"
	+"\n"
	+"TALEND DATA INTEGRATION OPTIONS\n"
	+"-context.file.delimiter <context file delimiter>\n"
	+"Used with Context File Directory bridge parameter. Context files are utilized to override parameters defined inside of "
	+"the job metadata in the following format - [parameter name]=[value]. By default delimiter is \"=\". "
	+"You may override this default delimiter with any symbol, e.g.\n"
	+"-context.file.delimiter :\n"
	+"\n"
	+"-runtime.lineage <runtime lineage log folder>\n"
	+"Specifies a runtime lineage log folder (generated by Talend Data Integration) to import the externally defined SQL expressions "
	+"that are dynamically loaded by specific job transformation components such as tDBRow. "
	+"The syntax of this option should contain the \"Output path\" as designated under Talend DI \"Project Settings\", "
	+"as well as the \"Project Name\".\n"
	+"For example:\n"
	+"-runtime.linage <Output path>/<project name>\n"
	+"\n"
	+"-runtime.lineage.components <list of components requiring runtime lineage log>\n"
	+"Specifies the list of transformation components that will require the external runtime lineage log by providing a semicolon separated list of "
	+"<components type> themselves optionally prefixed by their job name <job name>.<component type> e.g\n"
	+"Job1.tDBRow;tDBInput;tDBOutput\n"
	+"where the external runtime lineage log will be taken into account for all use of the tDBInput and tDBOutput components, "
	+"and only the job use of the tDBRow component.\n"
	+"\n"
	+"-talenddatapreparation.backup <Talend Data Preparation backup input folder>\n"
	+"Specifies the Talend Data Preparation backup when tDataprepRun is used.\n"
	+"- Backup should be created by Data Prepration bridge with '-backup' option.\n"
	+"- File path should be to the input folder generated by Talend Data Preparation bridge.\n"
	+"\n"
	+"-internal.parameter.overwrite <internal parameter name>=<value>\n"
	+"Allows to overwrite the value of an internal parameter involved in a connection component "
	+"(e.g tOracleInput, tFileOutputDelimited etc.) when the input is assigned to internal parameters. "
	+"This option can overwrite 3 types of internal parameters: Connection, Schema and Operation.\n"
	+"When the bridge fails to import any connection information or any operation internal parameters, this option may be used to help "
	+"the bridge understand complex cases dynamically. The internal parameter name consists of two parts: the component's Native "
	+"ID and the parameter name delimited by $ and enclosed into $$ signs, e.g.\n"
	+"$$tOracleInput_1$Connection$=NewConnectionName or $$tFileOutputDelimited_1$Connection$$=c:\\new\\path\\for\\file.txt\n"
	+"The Native ID can be found in Talend Studio (__UNIQUE_NAME__) or in the imported model from transformation's Native ID.\n"
	+"\n"
	+"-parameters.output.path <path>\n"
	+"Generates parameter files templates to ease parameterizing");
	
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
	"");
	
	/*
	 * Bridge messages
	 */
	
	public static final TextLiteral DBG = COLLECTION.new TextLiteral("dbg",
	". {0}");
	
	/**
	 * Placeholders are numbered from {0} and filled by the argument with the same index. With
	 * arguments ("VARCHAR2", "T", "C") this reads "Can't add type 'VARCHAR2' of 'T.C'."
	 */
	public static final TextLiteral WARN_CANT_ADD_FEATURE_TYPE = COLLECTION.new TextLiteral("warn_cant_add_feature_type",
	"Can't add type '{0}' of '{1}.{2}'.");
	
	public static final TextLiteral WARN_UNDEFINED_FEATURE_TYPE = COLLECTION.new TextLiteral("warn_undefined_feature_type",
	"Undefined data type '{0}'.");
	
	/**
	 * {0} is the item being processed and {1} its type, in that argument order.
	 */
	public static final TextLiteral WARN_WRONG_FEATURE_TYPE = COLLECTION.new TextLiteral("warn_wrong_feature_type",
	"Can't process '{0}' type '{1}'.");
	
	/**
	 * Indices appear out of order: {0} is the expression, {1} the error, {2} the place and {3} the
	 * job. Arguments ("a+b", "syntax", "tMap_1", "Job1") read "Failed to evaluate expression 'a+b'
	 * in 'tMap_1' from job 'Job1'. Error: syntax", so a reworded text must keep the same index for
	 * each meaning.
	 */
	public static final TextLiteral WARN_JS_EVALUATION_ERROR = COLLECTION.new TextLiteral("warn_js_evaluation_error",
	"Failed to evaluate expression '{0}' in '{2}' from job '{3}'. Error: {1}");
	
	/**
	 * {0} is the parameter name and {1} the node; the type-mismatch message below takes the same
	 * two arguments.
	 */
	public static final TextLiteral WARN_NODETYPE_PARAMETER_NOT_FOUND = COLLECTION.new TextLiteral("warn_nodetype_parameter_not_found",
	"Parameter '{0}' of node '{1}' not found");
	
	public static final TextLiteral WARN_NODETYPE_PARAMETER_TYPE_MISMATCH = COLLECTION.new TextLiteral("warn_nodetype_parameter_type_mismatch",
	"Parameter '{0}' type mismatch  of node '{1}'");
	
	public static final TextLiteral DBG_IMPORTING_COMPONENT = COLLECTION.new TextLiteral("dbg_importing_component",
	"Importing '{0}' component '{1}'");
	
	/**
	 * Takes only the component as {0}.
	 */
	public static final TextLiteral WARN_AGGREGATE_EMPTY_GROUP_BY = COLLECTION.new TextLiteral("warn_aggregate_empty_group_by",
	"No 'group by' columns in '{0}' specified");
	
	/**
	 * {0} is the group-by column and {1} the component; the text itself states the operation is
	 * ignored.
	 */
	public static final TextLiteral WARN_AGGREGATE_OPERATION_ON_GROUP_BY = COLLECTION.new TextLiteral("warn_aggregate_operation_on_group_by",
	"Operation over 'group by' column '{0}' in '{1}' specified. Operation will be ignored.");
	
	/**
	 * {0} names the source or target that was not found and {1} the connection that refers to it.
	 */
	public static final TextLiteral WARN_CONNECTION_POINT_NOT_FOUND = COLLECTION.new TextLiteral("warn_connection_point_not_found",
	"Source/Target '{0}' of connection '{1}' not found.");
	
	public static final TextLiteral WARN_DATASET_ALREADY_CONNECTED = COLLECTION.new TextLiteral("warn_dataset_already_connected",
	"Dataset '{0}' of component '{1}' is already connected.");
	
	/**
	 * Takes no arguments; STATUS_TALEND_VERSION below is its counterpart when a version string is
	 * available as {0}.
	 */
	public static final TextLiteral WARN_CANNOT_GET_TALEND_VERSION = COLLECTION.new TextLiteral("warn_cannot_get_talend_version",
	"Unable to retrieve Talend version.");
	
	public static final TextLiteral STATUS_TALEND_VERSION = COLLECTION.new TextLiteral("status_talend_version",
	"Talend version {0}.");
	
	/**
	 * {1} follows the sentence as extra detail, so it appears after "An error has occurred while
	 * reading file '...'."
	 */
	public static final TextLiteral ERROR_READING_FILE_CONTENTS = COLLECTION.new TextLiteral("error_reading_file_contents",
	"An error has occurred while reading file '{0}'. {1}");
	
	public static final TextLiteral WARN_JOB_NOT_FOUND = COLLECTION.new TextLiteral("warn_job_not_found",
	"Job '{0}' not found.");
	
	/**
	 * {1} is a count: arguments ("Conn1", 3) read "...It encountered 3 expression parsing errors.
	 * Try to resolve them by using database specific component."
	 */
	public static final TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc",
	"Connection '{0}' uses ambiguously 'ODBC' database type. It encountered {1} expression parsing errors. Try to resolve them by using database specific component.");
	
	public static final TextLiteral NO_VERSION_JAR = COLLECTION.new TextLiteral("no_version_jar",
	"Unable to load classpath for version {0}");
	
	public static final TextLiteral WARN_FOLDER_NOT_FOUND = COLLECTION.new TextLiteral("warn_folder_not_found",
	"Folder '{0}' is not found.");
	
	public static final TextLiteral WARN_EMPTY_JOB = COLLECTION.new TextLiteral("warn_empty_job",
	"Job '{0}' is empty. Skip it.");
	
	/**
	 * Four placeholders in two label/nativeId pairs: {0} and {1} describe the connection node, {2}
	 * and {3} the node referring to it.
	 */
	public static final TextLiteral WARN_NO_REPOSITORY_CONNECTION = COLLECTION.new TextLiteral("warn_no_repository_connection",
	"Repository connection metadata not found for connection node label='{0}', nativeId='{1}' referring from node label='{2}', nativeId='{3}'");
	
	/**
	 * {0} is the offending pattern value and {1} the component.
	 */
	public static final TextLiteral WARN_PATTERN_CONTAINS_NON_INT_VALUE = COLLECTION.new TextLiteral("warn_pattern_contains_non_int_value",
	"Pattern contains non integer value '{0}' in component '{1}'.");
	
	/**
	 * {1} is shown in parentheses right after the component {0}, with no space between them.
	 */
	public static final TextLiteral WARN_FILE_NAME_IS_EMPTY = COLLECTION.new TextLiteral("warn_file_name_is_empty",
	"Filename is empty for component '{0}'({1}).");
	
	public static final TextLiteral WARN_UNSUPPORTED_METADATA_ITEM = COLLECTION.new TextLiteral("warn_unsupported_metadata_item",
	"Unsupported metadata item '{0}'({1}).");
	
	public static final TextLiteral WARN_METADATA_NOT_FOUND = COLLECTION.new TextLiteral("warn_metadata_not_found",
	"Metadata '{0}' is not found.");
	
	/**
	 * Takes no arguments and names five directory kinds: process, process_mr, process_storm,
	 * metadata and joblet.
	 */
	public static final TextLiteral WRONG_TALEND_PROJECT_FOLDER = COLLECTION.new TextLiteral("wrong_talend_project_folder",
	"Talend project directory has to contain process, process_mr, process_storm, metadata or joblet directory.");
	
	public static final TextLiteral WARN_MISSING_TALEND_JARS = COLLECTION.new TextLiteral("warn_missing_talend_jars",
	"Some Talend jar files could not be located. Please ensure that Talend is installed correctly.");
	
	public static final TextLiteral WARN_COULD_NOT_FIND_INPUT_METADATA = COLLECTION.new TextLiteral("warn_could_not_find_input_metadata",
	"Could not find input metadata for '{0}' component.");
	
	/**
	 * Unlike the input-metadata message above, this one also takes the job as {1}.
	 */
	public static final TextLiteral WARN_COULD_NOT_FIND_OUTPUT_METADATA = COLLECTION.new TextLiteral("warn_could_not_find_output_metadata",
	"Could not find output metadata for '{0}' component in '{1}' job.");
	
	public static final TextLiteral STATUS_IMPORTING_JOB = COLLECTION.new TextLiteral("status_importing_job",
	"Importing '{0}'");
	
	/**
	 * Five placeholders in order: arguments (3, 2, 1, 5, 4) read "Import produced 3 design task
	 * model (2 jobs, 1 joblets), 5 design activity models, 4 parameter models".
	 */
	public static final TextLiteral INFO_TOTAL_IMPORTED = COLLECTION.new TextLiteral("info_total_imported",
	"Import produced {0} design task model ({1} jobs, {2} joblets), {3} design activity models, {4} parameter models");
	
	/**
	 * {1} is the job and {0} the context: ("QA", "Job1") reads "Trying to import job 'Job1' using
	 * 'QA' context."
	 */
	public static final TextLiteral INFO_USER_CONTEXT_SELECTED = COLLECTION.new TextLiteral("info_user_context_selected",
	"Trying to import job '{1}' using '{0}' context.");
	
	/**
	 * {0} is the requested context, {2} the job and {1} the fallback: ("QA", "Default", "Job1")
	 * reads "User selected context 'QA' is not found for Job 'Job1'. Importing using default
	 * context 'Default'".
	 */
	public static final TextLiteral WARN_USER_CONTEXT_NOT_FOUND = COLLECTION.new TextLiteral("warn_user_context_not_found",
	"User selected context '{0}' is not found for Job '{2}'. Importing using default context '{1}'");
	
	/**
	 * {1} is the job and {0} the context, the reverse of the order in which they appear in the
	 * text.
	 */
	public static final TextLiteral INFO_USER_CONTEXT_NOT_SPECIFIED_USING_DEFAULT_CONTEXT = COLLECTION.new TextLiteral("info_user_context_not_specified_using_default_context",
	"User context is not specified. Importing Job '{1}' using default context '{0}'");
	
	/**
	 * Shares its text and both placeholders with ERROR_UNABLE_TO_FIND_CONNECTION_NODE below,
	 * adding only "Trying workaround."; edits to one text do not carry over to the other.
	 */
	public static final TextLiteral DBG_UNABLE_TO_FIND_CONNECTION_NODE = COLLECTION.new TextLiteral("dbg_unable_to_find_connection_node",
	"Cannot find connection component '{0}' for component '{1}'. Trying workaround.");
	
	public static final TextLiteral ERROR_UNABLE_TO_FIND_CONNECTION_NODE = COLLECTION.new TextLiteral("error_unable_to_find_connection_node",
	"Cannot find connection component '{0}' for component '{1}'");
	
	public static final TextLiteral INFO_SKIPPED_AS_DELETED = COLLECTION.new TextLiteral("info_skipped_as_deleted",
	"Job '{0}' is skipped as it has been deleted.");
	
	public static final TextLiteral FATAL_BRIDGE_ERROR = COLLECTION.new TextLiteral("fatal_bridge_error",
	"Fatal bridge error '{0}'");
	
	/**
	 * {1} is shown in parentheses at the end, after the note that some lineage metadata will be
	 * missing.
	 */
	public static final TextLiteral ERR_FAILED_TO_IMPORT = COLLECTION.new TextLiteral("err_failed_to_import",
	"Failed to import job '{0}'. Some lineage metadata will not be available. ({1})");
	
	/**
	 * {0} is the column and {1} its XPATH expression.
	 */
	public static final TextLiteral WARN_XML_XPATH_ATTRIBUTE_MISSING = COLLECTION.new TextLiteral("warn_xml_xpath_attribute_missing",
	"Column '{0}'  XPATH '{1}' missing attribute reference @.");
	
	public static final TextLiteral ERR_MDM_QUERY_PARSING_FAILED = COLLECTION.new TextLiteral("err_mdm_query_parsing_failed",
	"Failed to parse MDMQuery '{0}'. {1}");
	
	public static final TextLiteral WARNING_NO_TABLE_NAME_SPECIFIED = COLLECTION.new TextLiteral("warning_no_table_name_specified",
	"No table name specified for component '{0}'. Job {1}.");
	
	public static final TextLiteral ERROR_CONTEXT_FILES_FOLDER_NOT_EXISTS = COLLECTION.new TextLiteral("error_context_files_folder_not_exists",
	"Context file folder '{0}' does not exist.");
	
	/**
	 * {1} is the newly found value and {2} the one held before, so ("x", "2", "1") reads "Context
	 * variable 'x' has duplicate value '2' previous value '1'".
	 */
	public static final TextLiteral WARNING_DUPLICATE_CONTEXT_VARIABLE = COLLECTION.new TextLiteral("warning_duplicate_context_variable",
	"Context variable '{0}' has duplicate value '{1}' previous value '{2}'");
	
	public static final TextLiteral ERROR_READING_PROPERTY_FILE = COLLECTION.new TextLiteral("error_reading_property_file",
	"Exception has occurred while reading properties file '{0}'. {1}");
	
	/**
	 * {1} is the component and is not quoted, unlike {0}.
	 */
	public static final TextLiteral ERROR_UNSUPPORTED_JOB_TYPE = COLLECTION.new TextLiteral("error_unsupported_job_type",
	"Unsupported jobType '{0}'. Component {1}");
	
	public static final TextLiteral ERROR_TABLE_NAME_PROPERTY = COLLECTION.new TextLiteral("error_table_name_property",
	"TABLENAME property is not defined or not found for '{0}'");
	
	/**
	 * {1} is the entity name that the text says is used in place of the missing model name.
	 */
	public static final TextLiteral WARNING_NO_MDM_MODEL_NAME = COLLECTION.new TextLiteral("warning_no_mdm_model_name",
	"Unable to get MDM Model name used in MDM trigger in the '{0}' job. Using Entity name '{1}' as model name.");
	
	/**
	 * {2} is the rejected text, {0} the parameter and {1} its default: ("port", "0", "abc") reads
	 * "Context parameter type mismatch. 'abc' is not a valid numeric. Parameter 'port' is set to
	 * default '0' value".
	 */
	public static final TextLiteral WARNING_CONTEXT_PARAMETER_TYPE_MISMATCH = COLLECTION.new TextLiteral("warning_context_parameter_type_mismatch",
	"Context parameter type mismatch. '{2}' is not a valid numeric. Parameter '{0}' is set to default '{1}' value");
	
	/**
	 * Takes no arguments.
	 */
	public static final TextLiteral WARNING_POSITIONAL_PATTERN_INVALID = COLLECTION.new TextLiteral("warning_positional_pattern_invalid",
	"Positional pattern has less fields described than the file schema.");
	
	public static final TextLiteral ERROR_READING_ITEM_FILE = COLLECTION.new TextLiteral("error_reading_item_file",
	"There is a problem reading '{0}' job metadata. The job cannot be imported.");
	
	/**
	 * {0} is the command and {1} its exit code; INFO_CMD below prefixes its single argument with
	 * "(pre) - ".
	 */
	public static final TextLiteral INFO_CMD_EXIT_CODE = COLLECTION.new TextLiteral("info_cmd_exit_code",
	"Command '{0}' executed with exit code '{1}'");
	
	public static final TextLiteral INFO_CMD = COLLECTION.new TextLiteral("info_cmd",
	"(pre) - {0}");
	
	public static final TextLiteral ERROR_UNSUPPORTED_CONFIGURATION = COLLECTION.new TextLiteral("error_unsupported_configuration",
	"Configuration component '{0}' is not supported and will be ignored.");
	
	public static final TextLiteral ERROR_CAN_NOT_GET_PROCESS_TYPE = COLLECTION.new TextLiteral("error_can_not_get_process_type",
	"Cannot get processType for job '{0}'. The job cannot be imported.");
	
	/**
	 * {1} is the name of the Miscellaneous option reported as not specified, passed in rather than
	 * written into the text.
	 */
	public static final TextLiteral WARNING_NO_DATAPREP_METADATA = COLLECTION.new TextLiteral("warning_no_dataprep_metadata",
	"Component '{0}': missing its data preparation metadata. '{1}' Miscellaneous option not specified.");
	
	/**
	 * {0} is the JDBC URL, {1} the component and {2} a value shown in parentheses after it.
	 */
	public static final TextLiteral WARNING_JDBC_DRIVER_NOT_RECOGNIZED = COLLECTION.new TextLiteral("warning_jdbc_driver_not_recognized",
	"Cannot determine database type from JDBC URL '{0}' component '{1}'({2}). Using generic type.");
	
	public static final TextLiteral INFO_PROCESSING_ITEM_LINKS = COLLECTION.new TextLiteral("info_processing_item_links",
	"Processing '{0}' links");
	
	/**
	 * {0} names the item whose links failed; INFO_PROCESSING_ITEM_LINKS above takes the same
	 * argument.
	 */
	public static final TextLiteral WARNING_ITEM_LINKS_PROCESSING_FAILED = COLLECTION.new TextLiteral("warning_item_links_processing_failed",
	"Failed to process links for '{0}'. Lineage might be incorrect.");
	
	public static final TextLiteral WARNING_BACKUP_LOCATION = COLLECTION.new TextLiteral("warning_backup_location",
	"Failed to create backup location '{0}'");
	
	/**
	 * {0} is the component (unquoted), {1} the preparation and {2} the backup location.
	 */
	public static final TextLiteral WARNING_PREPARATION_NOT_FOUND = COLLECTION.new TextLiteral("warning_preparation_not_found",
	"Component {0}: Preparation '{1}' is not found in preparation backup '{2}'");
	
	public static final TextLiteral WARNING_LINEAGE_FOLDER_NOT_EXISTS = COLLECTION.new TextLiteral("warning_lineage_folder_not_exists",
	"Runtime lineage folder '{0}' does not exist.");
	
	public static final TextLiteral WARNING_CONNECTION_COMPONENT_UNSUPPORTED = COLLECTION.new TextLiteral("warning_connection_component_unsupported",
	"Connection component '{0}' is not supported.");
	
	/**
	 * {0} is the path given for parameter output.
	 */
	public static final TextLiteral WARNING_PARAMETER_OUTPUT_PATH = COLLECTION.new TextLiteral("warning_parameter_output_path",
	"Failed to create parameters output path '{0}'.");
	
	/**
	 * Looks a literal up by its key string, e.g. get("warn_job_not_found") for WARN_JOB_NOT_FOUND;
	 * the result for a key not defined here is decided by getLiteral.
	 */
	public static final TextLiteral get(String key)
	{
		// Calling this static method first runs the class's static initialization, so COLLECTION
		// and every literal above exist before getLiteral is reached.
		return COLLECTION.getLiteral(key);
	}
}

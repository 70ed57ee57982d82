/*
 * Holds the fixed user-facing text of one import bridge as a single collection of literals. The
 * texts are a long bridge description, the name, description and (for most properties) default
 * value of each bridge property, and progress and error messages. One instance is built when the
 * class initializes and kept in COLLECTION. Every public literal field is then created as an inner
 * TextLiteral bound to that instance, pairing a lowercase id with its text. Callers read a field
 * directly or look a literal up by id through get. Message texts carry positional placeholders
 * such as {0} and {1}, and several texts embed ${BridgeLib...} references whose expansion happens
 * outside this class.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The Microsoft SQL Server repository import bridge constant literals.
 */
public class MicrosoftSqlServerRepositoryIsDbImportLiterals extends TextLiteralCollection
{
  /**
   * Constructor is private as external creation is prohibited - the collection is a singleton.
   */
  private MicrosoftSqlServerRepositoryIsDbImportLiterals()
  {
    // Only this private constructor creates the collection, so the instance stored in COLLECTION
    // is the only one. The string passed up is the collection's own name, which
    // TextLiteralCollection keeps and uses as its code defines. It is separate from the
    // per-literal ids such as bp_host_name given to each TextLiteral below.
    super("MicrosoftSqlServerRepositoryIsDbImport");
  }

  /**
   * The instance of the literals for the bridge class.
   */
  private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerRepositoryIsDbImportLiterals();

  /**
   * Gets a literal from the collection.
   * @param literalId The id of the literal.
   * @return The literal.
   */
  public static final TextLiteralCollection.TextLiteral get(String literalId)
  {
    // Delegates straight to the shared instance, so the returned literal, and what happens for an
    // unknown or null id, are decided entirely by TextLiteralCollection.getLiteral. COLLECTION is
    // already set by the time this runs because its initializer appears above every literal field,
    // and Java runs static initializers in textual order. The same order matters for the fields
    // themselves: each is created with COLLECTION.new TextLiteral(...), and creating an
    // inner-class object on a null outer reference throws NullPointerException. Moving COLLECTION
    // below the fields would therefore make class initialization fail.
    return COLLECTION.getLiteral(literalId);
  }

  /**
   * The bridge literals: name, description, other.
   */
  public static final TextLiteralCollection.TextLiteral
    BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYISDB_IMPORT_DESCRIPTION =
    COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverrepositoryisdb_import_description",
    "The bridge imports Packages from a corresponding SQL Server SSIS Catalog using "+
    "a JDBC connection.\n\n"+
    "${BridgeLib.bridge_spec_common_requirements_header}\n"+
    "Note that SQL Server no longer supports TLS v1 and v1.1 and instead require TLS "+
    "1.2 for security reasons: In addition the JDK 11.0 disables any out of dates TLS "+
    "versions such as 1.0 and 1.1 by default.\n"+
    "https://support.microsoft.com/en-us/topic/kb3135244-tls-1-2-support-for-microsoft-sql-server-e4472ef8-90a9-13c1-e4d8-44aad198cdbe#:%7E:text=SQL%20Server%202019%20has%20the,to%20enable%20TLS%201.2%20support\n"+
    "Therefore, if SQL Server cannot be upgraded to TLS 1.2, then the JDK 11 configuration "+
    "must be modified by editing the file: /MetaIntegration/jre/conf/security/java.security \n"+
    "and remove \"TLSv1, TLSv1.1,\" in the following line:\n"+
    "- jdk.tls.disabledAlgorithms=SSLv3, TLSv1, TLSv1.1, RC4, DES, MD5withRSA, \\\n"+
    "which should then look like:\n"+
    "- jdk.tls.disabledAlgorithms=SSLv3, RC4, DES, MD5withRSA, \\\n"+
    " \n"+
    "${BridgeLib.bridge_spec_common_faq_header}\n"+
    "n/a\n\n"+
    "${BridgeLib.bridge_spec_common_limitations_header}\n\n"+
    "${BridgeLib.bridge_spec_common_support_header}");
  
  /**
   * The bridge properties.
   */
  public static final TextLiteralCollection.TextLiteral
    BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host"),
    BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", "Host name or IP address where SQL Server Catalog is stored."),
    BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost"),
    BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User"),
    BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "The database username on whose behalf the connection is being made.\n\n"+
          "The SISS DB bridge connects directly to the SQL Server repository database. "+
          "Thus, this user is a database user, not part of the integrated SSIS permissions.\n\n"+
          "You should grant the following database permissions to this user:\n"+
          "- Server Roles: public for Connect access\n"+
          "- Database Membership: db_reader, ssis_admin.\n\n"+
          "Note, the ssis_admin membership is required for accessing internal stored procedures "+
          "to extract packages."),
    BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", ""),
    BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password"),
    BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "The database user's password on whose behalf the connection is being made."),
    BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", ""),
    BP_REPOSITORY_NAME = COLLECTION.new TextLiteral("bp_repository_name", "Database"),
    BP_REPOSITORY_DESC = COLLECTION.new TextLiteral("bp_repository_desc", "The name of the database."),
    BP_REPOSITORY_DEFAULT = COLLECTION.new TextLiteral("bp_repository_default", "SSISDB"),
    BP_FOLDER_FILTER_NAME = COLLECTION.new TextLiteral("bp_folder_filter_name", "Browse Folder Filter"),
    BP_FOLDER_FILTER_DESC = COLLECTION.new TextLiteral("bp_folder_filter_desc",
      "Enter the folder name of Package(s) within the SQL Server Integration Service catalog. This parameter should be "+
      "utilized if there is a requirement to limit the scope of repository structure browsing. If specified, the bridge "+
      "will only import packages from the specified folders."),
    BP_PROJECT_I_NAME = COLLECTION.new TextLiteral("bp_project_i_name", "Packages"),
    BP_PROJECT_I_DESC = COLLECTION.new TextLiteral("bp_project_i_desc", "SQL Server Integration Service package names to be processing."),
    BP_PROJECT_I_DEFAULT = COLLECTION.new TextLiteral("bp_project_i_default", ""),
    BP_PACKAGE_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_package_password_name", "Password"),
    BP_PACKAGE_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_package_password_desc", "The value of the password for the protected package."),
    BP_VARIABLE_VALUES_FILE_NAME = COLLECTION.new TextLiteral("bp_variable_values_file_name", "Variable values file"),
    BP_VARIABLE_VALUES_FILE_DESC = COLLECTION.new TextLiteral("bp_variable_values_file_desc",
      "MICROSOFT SQL SERVER IS CONFIGURATION OVERRIDE\n"+
      "File defines overrides for SSIS parameters and variables.\n\n"+
      "SSIS supports project and package level parameters (and variables). The bridge understands and uses them for "+
      "lineage building, and supports parameters produced in any SSIS version since 2005.\n\n"+
      "Each definition consists of a name and value pair (e.g. param_name=param_value_verride).\n"+
      "Each name should be prefixed with its NAMESPACE. For example:\n\n"+
      "$Project::project_parameter_1=global_override_1\n\n"+
      "$Package::package_parameter_1=global_override_2\n\n"+
      "User::user_variable_1=global_override_3\n\n"+
      "System::system_variable_1=global_override_4\n\n"+
      "A configuration pair may be set on the ROOT (file beginning) or separated by a CONTEXT ([Project:project_name.]package_name[.task_name]). For example:\n"+
      "$Project::project_parameter_1=global_override_1 // ROOT override\n"+
      "\n"+
      "[PackageName]\n"+
      "$Project::project_parameter_1=global_override_2 // package specific override\n"+
      "\n"+
      "[PackageName.TaskName]\n"+
      "User::task_variable_1=global_override_3         // task specific override\n\n"+
      "For multi-project import the CONTEXT requires a Project prefix. For example:\n"+
      "$Project::project_parameter_1=global_override_1 // ROOT, all projects override\n"+
      "\n"+
      "[Project:Project_1]\n"+
      "$Project::project_parameter_1=global_override_2 // project \"Project_1\" specific overrride\n"+
      "\n"+
      "[Project:Project_1.PackageName.TaskName]\n"+
      "$Project::project_parameter_1=global_override_3 // project \"Project_1\" package and task specific overrride\n"+
      "\n"+
      "[Project:Project_2.PackageName]\n"+
      "$Project::project_parameter_1=global_override_4 // project \"Project_2\" package specific overrride\n\n"+
      "Consider using this paramater when SSIS employs variables (without the correct default values) in SQL statements. "+
      "It should help the bridge understanding lineage through SQL statements.\n\n"+
      "When the same variable is defined multiple times in a context, the latest definition is used. However, "+
      "when the same variable is defined in a [Package] and a [Package.Task] contexts the definition in the higher "+
      "level context, e.g., [Package.Task], is used.\n\n"+
      "Variable names are case sensitive. The values in this file override default variable values, if any defined in SSIS."),
    BP_VARIABLE_VALUES_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_variable_values_file_default", ""),
    BP_TRANSFORMATION_SCRIPT_NAME = COLLECTION.new TextLiteral("bp_transformation_script_name", "Hide transformation scripts"),
    BP_TRANSFORMATION_SCRIPT_DESC = COLLECTION.new TextLiteral("bp_transformation_script_desc", " 'True'\n"+
      "Interconnect all inputs to all outputs in Transformation Scripts.\n\n"+
      "'False'\n"+
      "Enable specifying mappings between Transformation Script inputs and outputs externally. The inputs go to a table in '_Script' "+
      "database and outputs come from a table in the database. One can specify mapping relationships between inputs and outputs "+
      "by defining a mapping between their tables."),
    BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous"),
    BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n\n"+
      "MICROSOFT SQL SERVER IS DATABASE OPTIONS\n"+
      "-c \n"+
      "The limit of dtsx packages cache received from the server. This option affects limit if 'Browse Folder Filter' option is empty. By default the bridge imports all packages.\n\n"+
      "-s \n"+
      "Enable specifying mappings between Transformation Script inputs and outputs externally. In this case, the inputs go to a table "+
      "in '_Script_' database and outputs come from a table in the database. One can specify mapping relationships between inputs and "+
      "outputs by defining a mapping between their tables.\n"+
      "By default the bridge interconnect all inputs to all outputs in Transformation Scripts.\n\n"+
      "-connection.fullyqualifiedname\n"+
      "Prefixes connection names with {$project_name}:{$package_name}: tags. Helps to distinguish connections with same name in different packages.\n\n"+
      "-connection.catalogname <boolean>\n"+
      "Controls #{$catalog_name} suffix in relation database connection names. \n"+
      "-connection.catalogname false\n\n"+
      "-environment <string>\n"+
      "Specify used Environment in format \"environment_folder\\environment_name\". Actual if environment variable used.\n\n"+
      "-cd <string>\n"+
      "Split or merge file system connections by a directory path.\n"+
      "Useful to split a connection into two or more root folders, that can be stitched to two or more file stores. To split the connection 'orig_con' into two connections: 'a_con' based upon the 'a' folder and the rest remains in the orig_con connection:\n"+
      "-cd a_con=orig_con:/a\n\n"+
      "To split the connection 'orig_con' into two connections: 'a_con' based upon the 'root/a' folder:\n"+
      "-cd a_con=orig_con:/root/a - \n\n"+
      "Useful to merge several connections into one. To merge two connections 'C:' with a root folder 'R1' and 'B:'  with a root folder 'R2' into one connection 'C:' with two root folders - 'R1' and 'R2':\n"+
      "-cd C:\\=B:\\"),
    BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", ""),
    BP_ENCODING_NAME = COLLECTION.new TextLiteral("bp_encoding_name", "Encoding"),
    BP_ENCODING_DESC = COLLECTION.new TextLiteral("bp_encoding_desc", "Specifies an encoding character set of the source file for 'Execute SQL Task' when property 'SQLSourceType' is set to 'File connection'.");

  /**
   * The bridge messages.
   */
  public static final TextLiteralCollection.TextLiteral
    MSG_EXPORTING_PACKAGE = COLLECTION.new TextLiteral("msg_exporting_package", "Extracting package '{0}'"),
    MSG_EXPORT_FOLDER = COLLECTION.new TextLiteral("msg_export_folder", "Export children of folder: '{0}'"),
    MSG_CONNECTING = COLLECTION.new TextLiteral("msg_connecting", "Connecting to: '{0}'"),
    MSG_CONNECTED = COLLECTION.new TextLiteral("msg_connected", "Connected to SSIS catalog."),
    ERR_CONNECTION_FAILED = COLLECTION.new TextLiteral("err_connection_failed", "Failed to connect to SSIS catalog: '{0}'"),
    MSG_GETPROJECT = COLLECTION.new TextLiteral("msg_getproject", "Exporting project '{0}'..."),
    MSG_GETREPOSITORY = COLLECTION.new TextLiteral("msg_getrepository", "Analyzing the catalog structure..."),
    MSG_EXPORT_COMPLETE = COLLECTION.new TextLiteral("msg_export_complete", "Export from SSIS catalog completed successfully."),
    MSG_FOLDER_NOTFOUND = COLLECTION.new TextLiteral("msg_folder_notfound", "Folder '{0}' not found. Skipped..."),
    MSG_LIMIT_REACHED = COLLECTION.new TextLiteral("msg_limit_reached", "The number limit of packages has been reached. Please use '-c' option to increase the limit if necessary."),
    ERROR_LOAD_PROJECT = COLLECTION.new TextLiteral("error_load_project", "Failed to load the project '{0}'"),
    MSG_EXPORTING_OBJECT = COLLECTION.new TextLiteral("msg_exporting_object", "Extracting {0} '{1}'"),
    MSG_EXPORTING_PARAMETER = COLLECTION.new TextLiteral("msg_exporting_parameter", "Extracting parameter '{0}' with value '{1}'"),
    ERROR_PACKAGE_DOWNLOAD_FAILED = COLLECTION.new TextLiteral("error_package_download_failed", "Failed to download and unzip package '{0}' for project '{1}'");
}

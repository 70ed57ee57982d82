/*
 * Defines the user-facing text of the Qlik Sense import bridge as one collection of keyed
 * literals: the bridge specification, the name, description and default value of each bridge
 * parameter, and the progress, warning and error messages. A single private instance, built during
 * class initialization, owns every literal, and each public constant is an inner TextLiteral
 * created against that instance with a lookup key and its default English text. Callers either use
 * the constants directly or look a literal up by key through get, which delegates to the shared
 * instance. Static initializers run in source order, so the shared instance has to be assigned
 * before the first constant is built.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Every lookup key in this class is its field name in lower case, for example BP_USER_NAME uses
 * "bp_user_name"; a new literal that follows the same pattern can be found through get by the name
 * a reader expects.
 */
public class QlikSenseImportLiterals extends TextLiteralCollection {

  /**
   * Private, so the instance assigned to COLLECTION is the only one; no other code can build a
   * second collection of these literals.
   */
  private QlikSenseImportLiterals() {
    // Passes the collection name "QlikSenseImport" to the base class, which stores it with the
    // literals registered below.
    super("QlikSenseImport");
  }

  /**
   * Must stay above every TextLiteral field: each field below calls COLLECTION.new, and Java runs
   * static initializers top to bottom, so if this line moved lower, COLLECTION would still be null
   * at that point and the qualified inner-class creation would throw a NullPointerException while
   * the class is being initialized.
   */
  private static TextLiteralCollection COLLECTION = new QlikSenseImportLiterals();

  /**
   * Specification text for the whole bridge, assembled from string constants into one string at
   * compile time. The ${BridgeLib.bridge_spec_common_..._header} markers divide it into
   * requirements, FAQ, limitations and support sections; the limitations and support sections have
   * no text of their own here, only their headers. The FAQ entry on reused table names describes
   * the generated name format name_Md5(application id)_removedTableNumber that users will see.
   */
  public static final TextLiteral BRIDGE_SPEC_QLIKSENSE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
      "bridge_spec_qliksense_import_description",
      "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from a single QlikSense application (QVF app) in a Qlik Sense server.\n"
      + "\n${BridgeLib.bridge_spec_common_requirements_header}\n"
      + "This ${BridgeLib.import_bridge_name} requires access the Qlik Engine API (JSON over WebSocket).\n"
      + " \n${BridgeLib.bridge_spec_common_faq_header}\n"
      + "Q: When do I need to generate execution log files?\n"
      + "A: Reports use data load scripts. The execution log files contain information that help the"
      + "${BridgeLib.import_bridge_name}understand the scripts' expressions. Whenever the script contains variables, loops, or dynamic script statements, execution log files may be useful.\n"
      + "\n"
      + "Q: How do I provide information to help the support team reproduce an issue?\n"
      + "A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts).\n"
      + "\nQ: How do I avoid the error: Handshake response not received\t\n"
      + "A: Make sure the host name used to generate the Certificate is the same as the one used in the URL parameter.\n"
      + "\nQ: Why does my import produce incorrect lineage if the tables have the same names under different projects?\n"
      + "A: For example, the document loads data from X and Y table to Z table. Then store data from Z table to abc123.qvd. Then drop Z table."
      + "                                   \n"
      + "  Then loads data from Y and W table to Z table and stores qwe123.qvd. Then drop Z table."
      + "\n  Then loads data from T and X table to Z table and stores asd123.qvd."
      + "\n  This document is reusing the same table name Z for 3 different SQL SELECT statements. (SELECT > STORE > DROP)"
      + "\nIn order to maintain the lineage we have to create all three of the aforementioned tables, but we cannot create 3 tables with the same name. Thus, the bridge detects dropped "
      + "tables as temporary tables and makes them unique names. The format for this name is: name_Md5(application id)_removedTableNumber.\n"
      + "\n${BridgeLib.bridge_spec_common_limitations_header}"
      + "\n"
      + "\n${BridgeLib.bridge_spec_common_support_header}"
  );

  /**
   * Display name of the server URL parameter; it forms a triple with the _DESC and _DEFAULT
   * literals that follow, the same NAME, DESC, DEFAULT pattern most parameters in this class use.
   */
  public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME = COLLECTION.new TextLiteral(
      "bp_qliksense_engine_api_url_name",
      "Server URL"
  );

  /**
   * The two sample URIs show the secure wss scheme, one with the explicit port 4747 and one going
   * through an optional virtual proxy path, each ending in /app/.
   */
  public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC = COLLECTION.new TextLiteral(
      "bp_qliksense_engine_api_url_desc",
      "The Qlik Sense URL server URL required for the connection to the Qlik Sense Engine API.\n"
          + " \n"
          + "In order to use the Qlik Engine API, you need to open a WebSocket to the engine using one of the following URIs:\n"
          + "wss://server.domain.com:4747/app/\n"
          + "or wss://server.domain.com[/virtual proxy]/app/"
  );

  /**
   * The default uses the plain ws scheme on localhost port 4848, unlike the wss forms given in the
   * description; it keeps the same trailing /app/ path.
   */
  public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = COLLECTION.new TextLiteral(
      "bp_qliksense_engine_api_url_default",
      "ws://localhost:4848/app/"
  );

  /**
   * Display name of the user directory parameter, the first of three credentials (directory, user,
   * certificate) described below.
   */
  public static final TextLiteral BP_USER_DIRECTORY_NAME= COLLECTION.new TextLiteral(
      "bp_user_directory_name",
      "Server user directory"
  );

  /**
   * Built without a trailing newline, so the text ends right after the sample console address.
   */
  public static final TextLiteral BP_USER_DIRECTORY_DESC= COLLECTION.new TextLiteral(
      "bp_user_directory_desc",
      "The Qlik Sense user directory required for connection to the Qlik Sense server.\n"
          + "\n"
          + "See the \"Users\" page of the Qlik Management Console, e.g.\n"
          + "htttps://server.domain.com/qmc");

  /**
   * Non-empty default: the directory starts as "Internal" rather than blank, unlike the user name
   * and certificate defaults.
   */
  public static final TextLiteral BP_USER_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral(
      "bp_user_directory_default",
      "Internal"
  );

  /**
   * Display name of the user name parameter that pairs with the user directory above.
   */
  public static final TextLiteral BP_USER_NAME= COLLECTION.new TextLiteral(
      "bp_user_name",
      "User name"
  );

  /**
   * The "e.g.\n " piece puts a single leading space before the sample console address on the next
   * line.
   */
  public static final TextLiteral BP_USER_DESC= COLLECTION.new TextLiteral(
      "bp_user_desc",
      "The Qlik Sense user required for authentication to the Qlik Sense server\n"
      + "\n"
      + "See the \"Users\" page of the Qlik Management Console, e.g.\n "
      + "https://server.domain.com/qmc"
  );

  /**
   * Empty default, so the user name field starts blank.
   */
  public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral(
      "bp_user_default",
      ""
  );


  /**
   * Display name of the client certificate file parameter; the password literals below belong to
   * the same certificate.
   */
  public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME = COLLECTION.new TextLiteral(
      "bp_qliksense_certificate_location_name",
      "User certificate"
  );

  /**
   * Step-by-step export instructions shown to the user; the listed folder contents (client.pfx,
   * root.cer, server.pfx) match the client.pfx example at the top of the text.
   */
  public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC = COLLECTION.new TextLiteral(
      "bp_qliksense_certificate_location_desc",
      "The client certificate required for authentication to the Qlik Sense server, e.g.\n"
          + "client.pfx\n"
          + "\n"
          + "The client certificate can be exported from the Qlik Management Console \n"
          + "https://server.domain.com/qmc\n"
          + "using the following steps:\n"
          + "1. Select Certificates on the QMC start page or from the menu. The Export page for Certificates is displayed.\n"
          + "2. In the Machine name box, type the full computer name of the computer that you are creating the certificates for. E.g. MYMACHINE.mydomain.com or the IP address.\n"
          + "3. Using a password is optional.\n"
          + "4. Export file format for certificates has to be 'Windows format'.\n"
          + "5. Click Export certificates in the action bar.\n"
          + "6. When the export is finished, the dialog \"Certificates Exported\" is displayed.\n"
          + "\n"
          + "\"Certificates will be exported to this disk location\" displays the target directory where one folder for each computer is added. Under every folder the following certificates are created:\n"
          + "- client.pfx\n"
          + "- root.cer\n"
          + "- server.pfx\n"
          + "\n"
          + "If the export fails, the dialog displays Certificates export could not complete."
  );

  /**
   * Empty default: no certificate file is preset.
   */
  public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
      "bp_qliksense_certificate_location_default",
      ""
  );

  /**
   * Display name of the password that goes with the certificate file above.
   */
  public static final TextLiteral BP_CERTIFICATE_PASSWORD_NAME= COLLECTION.new TextLiteral(
      "bp_certificate_password_name",
      "User certificate Password"
  );

  /**
   * Short one-sentence description with no sample value.
   */
  public static final TextLiteral BP_CERTIFICATE_PASSWORD_DESC= COLLECTION.new TextLiteral(
      "bp_certificate_password_desc",
      "The password for client certificate."
  );

  /**
   * Empty default: the password starts blank.
   */
  public static final TextLiteral BP_CERTIFICATE_PASSWORD_DEFAULT= COLLECTION.new TextLiteral(
      "bp_certificate_password_default",
      ""
  );

  /**
   * The name, ID, modified date and stream literals that follow describe four properties of one
   * Qlik Sense application, each with its own NAME, DESC and DEFAULT triple.
   */
  public static final TextLiteral BP_APP_NAME_NAME= COLLECTION.new TextLiteral(
      "bp_app_name_name",
      "Application Name"
  );

  /**
   * Description of the application name parameter.
   */
  public static final TextLiteral BP_APP_NAME_DESC= COLLECTION.new TextLiteral(
      "bp_app_name_desc",
      "The Qlik Sense Application (QVF app) name."
  );

  /**
   * Empty default: no application name is preset.
   */
  public static final TextLiteral BP_APP_NAME_DEFAULT= COLLECTION.new TextLiteral(
      "bp_app_name_default",
      ""
  );

  /**
   * Display name of the application ID parameter.
   */
  public static final TextLiteral BP_APP_ID_NAME= COLLECTION.new TextLiteral(
      "bp_app_id_name",
      "Application ID"
  );

  /**
   * Description of the application ID parameter.
   */
  public static final TextLiteral BP_APP_ID_DESC= COLLECTION.new TextLiteral(
      "bp_app_id_desc",
      "The Qlik Sense Application (QVF app) ID."
  );

  /**
   * Empty default: no application ID is preset.
   */
  public static final TextLiteral BP_APP_ID_DEFAULT= COLLECTION.new TextLiteral(
      "bp_app_id_default",
      ""
  );

  /**
   * Display name of the application modified date parameter; the field and key keep the spelling
   * "modofied".
   */
  public static final TextLiteral BP_MODOFIED_DATE_NAME= COLLECTION.new TextLiteral(
      "bp_modofied_date_name",
      "Application Modified Date"
  );

  /**
   * Description of the modified date parameter.
   */
  public static final TextLiteral BP_MODOFIED_DATE_DESC= COLLECTION.new TextLiteral(
      "bp_modofied_date_desc",
      "The Qlik Sense Application (QVF app) modified date."
  );

  /**
   * Empty default: no modified date is preset.
   */
  public static final TextLiteral BP_MODOFIED_DATE_DEFAULT= COLLECTION.new TextLiteral(
      "bp_modofied_date_default",
      ""
  );

  /**
   * Display name of the stream name parameter for the application.
   */
  public static final TextLiteral BP_STREAM_NAME_NAME= COLLECTION.new TextLiteral(
      "bp_stream_name_name",
      "Stream Name"
  );

  /**
   * Description of the stream name parameter.
   */
  public static final TextLiteral BP_STREAM_NAME_DESC= COLLECTION.new TextLiteral(
      "bp_stream_name_desc",
      "The Qlik Sense Application (QVF app) Stream name."
  );

  /**
   * Empty default: no stream is preset.
   */
  public static final TextLiteral BP_STREAM_NAME_DEFAULT= COLLECTION.new TextLiteral(
      "bp_stream_name_default",
      ""
  );

  /**
   * Display name of the server log folder parameter, the folder that the log-file messages further
   * down refer to.
   */
  public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME = COLLECTION.new TextLiteral(
      "bp_qliksense_log_location_name",
      "Log Folder"
  );

  /**
   * Description of the log folder parameter.
   */
  public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC = COLLECTION.new TextLiteral(
      "bp_qliksense_log_location_desc",
      "The Qlik server log folder."
  );

  /**
   * Empty default: no log folder is preset.
   */
  public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
      "bp_qliksense_log_location_default",
      ""
  );

  /**
   * The display text "Miscellaneous" is also quoted by name inside several messages below (the
   * log-file-unavailable ones), so changing this label means updating those messages to match.
   */
  public static final TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral(
      "bp_customization_name",
      "Miscellaneous");

  /**
   * Help text for the Miscellaneous parameter, starting with the shared
   * ${BridgeLib.bp_misc_common_import_options} block and then the bridge-specific options. Java
   * escapes shape what the user sees: "\\\\inaccessible" prints as \\inaccessible, a UNC-style
   * path, and "c:\\folder1" prints as c:\folder1. The -database.type examples show the three
   * accepted forms: a bare type sets the default, Name=TYPE applies to one connection, and both
   * forms can be mixed on one line.
   */
  public static final TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral(
      "bp_customization_desc",
      "${BridgeLib.bp_misc_common_import_options}\n"
      + "\n"
      + "-database.type <connection database type>\n"
      + "If databases are accessed via generic ODBC connections, then it is critical to know the exact database type in order to properly parse that database specific SQL syntax for lineage.\n"
      + "The supported database types for SQL parsing are:\n"
      + " ACCESS\n"
      + " CASSANDRA\n"
      + " DB2\n"
      + " DENODO\n"
      + " HIVE\n"
      + " MYSQL\n"
      + " NETEZZA\n"
      + " ORACLE\n"
      + " POSTGRESQL\n"
      + " PRESTO\n"
      + " REDSHIFT\n"
      + " SALESFORCE\n"
      + " SAP HANA\n"
      + " SNOWFLAKE\n"
      + " SQL SERVER\n"
      + " SYBASE\n"
      + " TERADATA\n"
      + " VECTORWISE\n"
      + " VERTICA\n"
      + "\n"
      + "Specify the default database connection without any connection name, e.g. \n"
      + "-database.type ORACLE\n"
      + "\n"
      + "If multiple database connections are used, then specify each database type using the associated connection name, e.g.\n"
      + "-database.type MyConnectionName=ORACLE\n"
      + "\n"
      + "It is possible to mix the default database type with multiple connection database types, e.g. \n"
      + "-database.type ORACLE -database.type MyConnectionName1=TERADATA -database.type MyConnectionName2=DB2\n"
      + "\n"
      + "QLIK OPTIONS\n"
      + "-directory <statement>\n"
      + "A Qlik document DIRECTORY statement is used to set the directory path for subsequent LOAD statements.\n"
      + "\n"
      + "If this directory is inaccessible, then use a DIRECTORY statement to redirect it to another directory. To do so, copy the DIRECTORY statement from a Qlik document execution log, "
      + "add '=' and specify the path to another directory. In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n"
      + "-directory \"c:\\folder1=d:\\folder2\"\n"
      + "\n"
      + "When the path after the DIRECTORY statement is empty, all DIRECTORY statements are redirected to the specified directory, e.g.\n"
      + "-directory \"[]=d:\\folder2\"\n"
      + "\n"
      + "-file.path < file directory>\n"
      + "A Qlik document may have statements such as Include, Store, Load statements which operate with file path. If the original file path is not accessible by this ${BridgeLib.import_bridge_name},"
      + " then it logs the following errors:\n"
      + "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n"
      + "- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n"
      + "You can resolve the errors by copying inaccessible files to accessible paths.\n"
      + "\n"
      + "If the necessary files are located in \"\\\\inaccessible\\folder\", then copy them to C:\\accessible\\folder and instruct the ${BridgeLib.import_bridge_name} to read them from the new "
      + "location, e.g.\n"
      + "-file.path \"\\\\inaccessible=c:\\accessible\"\n"
      + "\n"
      + "The file.path option allows you to replace a portion of the original file path with a new one by specifying multiple file.path options, e.g.\n"
      + "-file.path \"\\\\inaccessible=c:\\accessible\" -file.path \"\\\\inaccessible2=c:\\accessible2\"\n"
      + "\nThe ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided.\n"
      + "-file.path \"\\\\a=c:\\a\" -file.path \"\\\\aa=c:\\aa\" - The wrong way\n"
      + "-file.path \"\\\\aa=c:\\aa\" -file.path  \"\\\\a=c:\\a\" - The right way\n"
      + "\n"
      + "Make sure not to specify the file.path to be outside of the directory path where you have the QlikSense documents you would like to import.\n"
      + "\n"
      + "-log.notavailable\n"
      + "The Qlik document execution log is required because some critical metadata (e.g. exact source data store tables for lineage) cannot be directly extracted from the Qlik scripts due "
      + "to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n"
      + "This option allows to import even if the execution log is not available, in such case some critical metadata for lineage may be missing.\n"
      + "\n"
      + "-hostname.whitelist\n"
      + "If user uses IP address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: java.security.cert.CertificateException: No subject alternative names matching IP address "
      + "xx.xx.xx.xx found\".\n"
      + "This option allows add this IP address to whitelist."
  );

  /**
   * Empty default: no extra options are set unless the user enters them.
   */
  public static final TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral(
      "bp_customization_default",
      ""
  );

  /**
   * Default-only literal: unlike the other parameters, it has no matching NAME or DESC literal in
   * this class.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
      "bp_miscellaneous_default",
      ""
  );

  /**
   * Two placeholders, in this order: {0} after "Error code=" and {1} after "Message:".
   */
  public static final TextLiteral CANNOT_START_QLIKSENSE = COLLECTION.new TextLiteral(
      "cannot_start_qliksense",
      "Could not initialize QlikSense API. Error code={0}. Message: {1}"
  );

  /**
   * Fixed progress text with no placeholders, the success counterpart of the message above.
   */
  public static final TextLiteral STARTED_QLIKSENSE = COLLECTION.new TextLiteral(
      "started_qliksense",
      "Started Qlik Sense API"
  );

  /**
   * {0} holds the reported Qlik Sense version.
   */
  public static final TextLiteral CONNECTED_VERSION = COLLECTION.new TextLiteral(
      "connected_version",
      "Connected to Qlik Sense version {0}"
  );

  /**
   * {0} holds the input file path, shown in single quotes.
   */
  public static final TextLiteral UNABLE_TO_OPEN_INPUT_FILE = COLLECTION.new TextLiteral(
      "unable_to_open_input_file",
      "Unable to open Input file: '{0}'"
  );

  /**
   * {0} holds the document being opened.
   */
  public static final TextLiteral OPENING_DOCUMENT = COLLECTION.new TextLiteral(
      "opening_document",
      "Opening document '{0}'"
  );

  /**
   * Same single placeholder as OPENING_DOCUMENT, for the failure case of that step.
   */
  public static final TextLiteral UNABLE_TO_OPEN_DOCUMENT = COLLECTION.new TextLiteral(
      "unable_to_open_document",
      "Qlik Sense could not open the document '{0}'"
  );

  /**
   * The progress messages from here through IMPORTING_VARIABLES are fixed text, except
   * IMPORTING_SHEET, whose {0} holds the sheet name.
   */
  public static final TextLiteral IMPORTING_SCRIPT = COLLECTION.new TextLiteral(
      "importing_script",
      "Importing script..."
  );

  /**
   * Fixed progress text with no placeholders.
   */
  public static final TextLiteral IMPORTING_TABLES = COLLECTION.new TextLiteral(
      "importing_tables",
      "Importing tables..."
  );

  /**
   * {0} holds the sheet name.
   */
  public static final TextLiteral IMPORTING_SHEET = COLLECTION.new TextLiteral(
      "importing_sheet",
      "Importing sheet '{0}'..."
  );

  /**
   * Fixed progress text with no placeholders.
   */
  public static final TextLiteral PARSING_SCRIPT_STATEMENTS = COLLECTION.new TextLiteral(
      "parsing_script_statements",
      "Parsing script statements..."
  );

  /**
   * Fixed progress text with no placeholders.
   */
  public static final TextLiteral PARSING_EXPRESSIONS = COLLECTION.new TextLiteral(
      "parsing_expressions",
      "Parsing expressions..."
  );

  /**
   * Fixed progress text with no placeholders.
   */
  public static final TextLiteral IMPORTING_VARIABLES = COLLECTION.new TextLiteral(
      "importing_variables",
      "Importing variables..."
  );

  /**
   * {0} holds the path of the file that may not be a valid Qlik Sense file.
   */
  public static final TextLiteral UNEXPECTED_FILE_FORMAT = COLLECTION.new TextLiteral(
      "unexpected_file_format",
      "The file '{0}' may not be a valid Qlik Sense file."
  );

  /**
   * Two placeholders: {0} for the include file path in quotes and {1} for trailing detail, placed
   * just before the final period.
   */
  public static final TextLiteral UNABLE_TO_OPEN_INCLUDE_FILE = COLLECTION.new TextLiteral(
      "unable_to_open_include_file",
      "Unable to open Include file: '{0}' {1}."
  );

  /**
   * {0} holds the variable name that could not be found.
   */
  public static final TextLiteral UNABLE_TO_FIND_VARIABLE = COLLECTION.new TextLiteral(
      "unable_to_find_variable",
      "Unable to find variable: '{0}'"
  );

  /**
   * {0} holds the ODBC DSN; the text points the user to the -database.type option described in
   * BP_CUSTOMIZATION_DESC.
   */
  public static final TextLiteral MISSING_ODBC_DSN_TYPE = COLLECTION.new TextLiteral(
      "missing_odbc_dsn_type",
      "Please specify the database type for ODBC DSN '{0}' in the bridge parameter."
  );

  /**
   * {0} holds the include file whose content is being inlined.
   */
  public static final TextLiteral INLINING_INCLUDE_FILE = COLLECTION.new TextLiteral(
      "inlining_include_file",
      "In lining the content of Include file: '{0}'"
  );

  /**
   * {0} holds the log file path that could not be opened.
   */
  public static final TextLiteral UNABLE_TO_OPEN_LOG_FILE = COLLECTION.new TextLiteral(
      "unable_to_open_log_file",
      "Unable to open log file: '{0}'"
  );

  /**
   * {0} holds the log file path being processed.
   */
  public static final TextLiteral PROCESSING_LOG_FILE = COLLECTION.new TextLiteral(
      "processing_log_file",
      "Processing the content of log file: '{0}'"
  );

  /**
   * Variant used when the log is required: {0} holds the document and {1} the folder list. It
   * tells the user the document is skipped and names the -log.notavailable option and the
   * Miscellaneous label from BP_CUSTOMIZATION_NAME.
   */
  public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES = COLLECTION.new TextLiteral(
      "log_file_is_unavailable_require_yes",
      "The required log file for document '{0}' is not found in the {1} folder(s). The document will not be imported. " +
      "If the script execution log is not required, you may specify '-log.notavailable' in the 'Miscellaneous' bridge parameter."
  );

  /**
   * Variant used when the log is not required: it takes the same {0} and {1} as the REQUIRE_YES
   * message but says the document script is used instead of skipping the document.
   */
  public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO = COLLECTION.new TextLiteral(
      "log_file_is_unavailable_require_no",
      "The log file for document '{0}' is missing in {1} folder(s). Using the document script instead."
  );

  /**
   * No placeholders; the text concerns FILEPATH entries in the Miscellaneous parameter where both
   * sides of the path mapping are blank.
   */
  public static final TextLiteral FILEPATH_NOT_EMPTY = COLLECTION.new TextLiteral(
      "filepath_not_empty",
      "Do not leave both of the file paths blank for FILEPATH' Miscellaneous' bridge parameter."
  );

  /**
   * {0} holds the connection name that was not found.
   */
  public static final TextLiteral CONNECTION_NOT_FOUND = COLLECTION.new TextLiteral(
      "connection_not_found",
      "Connection '{0}' not found. Please specify this connection in Qlik Sense application."
  );

  /**
   * {0} holds the error detail, shown in single quotes.
   */
  public static final TextLiteral FATAL_BRIDGE_ERROR = COLLECTION.new TextLiteral(
      "fatal_bridge_error",
      "Fatal bridge error '{0}'."
  );

  /**
   * Singular-folder form with no placeholders; LOG_FOLDERS_IS_UNAVAILABLE_REQUIRE_YES further down
   * is the form that lists folder names in {0}.
   */
  public static final TextLiteral LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES = COLLECTION.new TextLiteral(
      "log_folder_is_unavailable_require_yes",
      "The log folder was not found. " +
      "If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter."
  );

  /**
   * {0} holds the application being imported.
   */
  public static final TextLiteral IMPORTING_FILE = COLLECTION.new TextLiteral(
      "importing_file",
      "Importing application '{0}' ..."
  );

  /**
   * The whole text is "{0}", so the single argument becomes the entire message.
   */
  public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral(
      "exception",
      "{0}"
  );

  /**
   * {0} holds the file whose import failed.
   */
  public static final TextLiteral FILE_IMPORT_ERROR = COLLECTION.new TextLiteral(
      "file_import_error",
      "An error occurred while importing file '{0}'"
  );

  /**
   * Two placeholders: {0} for the dependent document and {1} for the source document it depends
   * on.
   */
  public static final TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral(
      "processing_model_source",
      "Processing document '{0}' dependency on source document '{1}'"
  );

  /**
   * {0} holds the source document that was not imported.
   */
  public static final TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral(
      "model_source_missing",
      "Could not process the dependency because the source document '{0}' was not imported"
  );

  /**
   * {0} holds the file whose modification time could not be read.
   */
  public static final TextLiteral MODIFICATION_TIME_MISSING = COLLECTION.new TextLiteral(
      "modification_time_missing",
      "Could not retrieve last modification time for file '{0}'"

  );
  /**
   * {0} holds the source document that could not be accessed; the same wording appears as a sample
   * error in BP_CUSTOMIZATION_DESC, where -file.path is given as the way to resolve it.
   */
  public static final TextLiteral MODEL_SOURCE_NOT_READABLE = COLLECTION.new TextLiteral(
      "model_source_not_readable",
      "Could not process the dependency because the source document '{0}' is not accessible"
      );

  /**
   * Fixed text with no placeholders; the field and key keep the spelling "nothig".
   */
  public static final TextLiteral NOTHIG_TO_IMPORT = COLLECTION.new TextLiteral(
    "nothig_to_import",
      "There are no Qlik Sense files in selected directory."
      );

  /**
   * Fixed progress text with no placeholders.
   */
  public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral(
      "msg_loading_drivers",
      "Loading drivers..."
  );

  /**
   * Four placeholders: {0} and {1} inside the quotes, followed by {2} after "Code" and {3} after
   * "Reason".
   */
  public static final TextLiteral ERROR_SERVICE_REQUEST_FAILED = COLLECTION.new TextLiteral(
      "error_service_request_failed",
      "Service request failed '{0} {1} '. Code {2}. Reason {3}."
  );

  /**
   * Two placeholders: {0} for the dump target and {1} for the error.
   */
  public static final TextLiteral WARNING_FAILED_TO_DUMP = COLLECTION.new TextLiteral(
      "warning_failed_to_dump",
      "Failed to dump into {0}. Error {1}");

  /**
   * Server-side counterpart of LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES: it drops the folder
   * placeholder, so only {0}, the document, is filled.
   */
  public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD = COLLECTION.new TextLiteral(
      "log_file_is_unavailable_require_yes_cloud",
      "The required log file for document '{0}' is not found or is inaccessible by the server. The document will not be imported. " +
      "If the script execution log is not required, you may specify '-log.notavailable' in the 'Miscellaneous' bridge parameter."
  );

  /**
   * Server-side counterpart of LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO, again with only {0} for the
   * document.
   */
  public static final TextLiteral LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD = COLLECTION.new TextLiteral(
      "log_file_is_unavailable_require_no_cloud",
      "The log file for document '{0}' is missing or inaccessible on the server. Using the document script instead."
  );

  /**
   * Plural form: {0} holds the list of missing log folders, unlike the fixed-text
   * LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES.
   */
  public static final TextLiteral LOG_FOLDERS_IS_UNAVAILABLE_REQUIRE_YES = COLLECTION.new TextLiteral(
      "log_folders_is_unavailable_require_yes",
      "The log folder(s) {0} were not found. " +
      "If the script execution log is not required, you may specify '-log.notavailable' in the Miscellaneous parameter."
  );

  /**
   * Fixed text with no placeholders, asking for a log from a run that finished completely.
   */
  public static final TextLiteral ABORTED_SCRIPT_EXECUTION = COLLECTION.new TextLiteral(
      "aborted_script_execution",
      "The execution script was aborted. Please provide full Qlik execution log (not a log with errors or aborted in the middle). " +
          "It must be a valid execution that executes entirely."
  );

  /**
   * Two dates in this order: {0} for the execution log date and {1} for the application's last
   * modified date.
   */
  public static final TextLiteral LOG_DATE_BEFORE_MODIFICATION_DATE = COLLECTION.new TextLiteral(
      "log_date_before_modification_date",
      "The execution log file date ({0}) is earlier than the last modified date ({1}) for the related application. " +
          "If you change the script in the application, then you should reload the application and use the new log before running the bridge again."
  );

  /**
   * {0} holds extra detail appended after the fixed sentence about the certificate or its
   * password.
   */
  public static final TextLiteral ERROR_CERTIFICATE = COLLECTION.new TextLiteral(
      "error_certificate",
      "Certificate or certificate password is invalid. {0}"
  );

  /**
   * {0} holds extra detail appended after the fixed sentence about the server not being reachable.
   */
  public static final TextLiteral ERROR_CONNECT = COLLECTION.new TextLiteral(
      "error_connect",
      "Server is not reachable. {0}"
  );

  /**
   * Looks a literal up by its key, for example "bp_user_name" for BP_USER_NAME, without naming the
   * constant.
   */
  public static final TextLiteral get(String key) {
    // Delegates to the single shared instance, so it can only find literals registered in this
    // class; for an unknown or null key it returns whatever getLiteral returns, unchanged.
    return COLLECTION.getLiteral(key);
  }

}

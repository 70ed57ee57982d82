/*
 * Holds the user-facing text of a directory-scanning import bridge for BI documents. This includes
 * the long bridge description, a label, description and default for each of its six parameters,
 * and the progress and error messages logged during import. One private instance of the class,
 * created when the class loads, owns every literal. Each public constant is built against that
 * instance with a lookup key and default English text, and get resolves literals by key through
 * the same instance. Message texts carry numbered placeholders such as {0}, and the comments above
 * them give each argument's meaning. Because every constant depends on that instance, the order of
 * the static fields matters.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Subclasses the shared text collection only to name it and to create its literals. TextLiteral is
 * an inner type of the base, so each constant below is bound to the collection instance it was
 * created from. There is no behavior here beyond construction and lookup.
 */
public class QlikViewFilesImportLiterals extends TextLiteralCollection {

  /**
   * Private, so the static instance below is the one instance of this collection. Outside code
   * reaches the texts only through the public constants or through get.
   */
  private QlikViewFilesImportLiterals() {
    // The name handed to the base identifies this collection. The keys of the literals below are
    // passed separately and do not repeat this name.
    super("QlikViewFilesImport");
  }

  /**
   * Must stay above every literal field. Static fields are initialized in textual order, so each
   * COLLECTION.new TextLiteral(...) below needs this field already assigned. If it were moved
   * below the first literal, COLLECTION would still be null when that literal is created. The
   * qualified inner-class creation would then throw a NullPointerException and class
   * initialization would fail.
   */
  private static TextLiteralCollection COLLECTION = new QlikViewFilesImportLiterals();

  /**
   * Looks a literal up by its key string, such as "bp_directory_name", rather than through a
   * constant. This suits callers that build key names at run time. The lookup is forwarded to the
   * base getLiteral, so what an unknown or null key yields is decided there, not here.
   */
  public static final TextLiteral get(String name) {
    // Calling this static method first triggers class initialization. By the time this line runs,
    // every constant in the file has therefore already been constructed against COLLECTION.
    return COLLECTION.getLiteral(name);
  }

  // [SUPPRESS:LINELENGTH]

  public static final TextLiteral BRIDGE_SPEC_QLIKVIEWFILES_IMPORT_DESCRIPTION =
    /*localizable*/
    COLLECTION.new TextLiteral("bridge_spec_qlikviewfiles_import_description",
        "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata"
            + " from a directory (and subdirectories) of QlikView files including:\n"
            + "- QlikView Working (QVW) documents\n"
            + "- QlikView Data (QVD) files\n"
            + "- QlikView execution log files associated to each QVW documents\n"
            + "- QlikView external script files referenced by QVW documents\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "WARNING: This bridge uses the COM API of a Windows based tool client and/or SDK which"
            + " must be (a) properly installed, (b) licensed on behalf of a Windows user capable"
            + " of running this tool, and (c) capable of accessing the tool server content."
            + " In addition:\n"
            + "(1) As recommended by the tool vendor, the tool server must NOT be installed/coexist"
            + " on the same machine where the tool client (and the bridge) is installed/running"
            + " because of potential conflicts of resources, including with respect to COM API.\n"
            + "(2) Windows COM API based tools are notoriously unstable after repeated failures or"
            + " lack of system resources, which requires a Windows reboot to make that tool COM API"
            + " work properly again.\n"
            + "(3) If this bridge is running as an application, then it must be logged with the"
            + " same above Windows user.\n"
            + "If the bridge is running as a Windows service, then go to the services manager of"
            + " Windows, right-click on the MIMB Application Server service, and go to the"
            + " \"Log On\" tab to define an account by name under which the service will run.\n\n"
            + "- QlikView software installed:\n"
            + "This ${BridgeLib.import_bridge_name} requires the QlikView software and its COM/OLE"
            + " API to be installed on the machine that is executing this"
            + " ${BridgeLib.import_bridge_name}.\n\n"
            + "- QlikView software not running:\nAs connectivity to the API is through COM based"
            + " automation, please be sure to close all QlikView instances and check the Task"
            + " Manager to confirm there are no QlikView processes running, as these may interfere"
            + " with the startup of this ${BridgeLib.import_bridge_name}.\n\n"
            + "- QlikView execution log available:\nThis ${BridgeLib.import_bridge_name} requires"
            + " the QlikView document execution log, because some (or all) metadata details cannot"
            + " be extracted from the source script due to their dynamic aspect (e.g. use of loops,"
            + " subroutines, variable definitions).\n"
            + "Note that the Miscellaneous parameter offers an option -log.notavailable"
            + " (although not recommended).\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "Q: What do I do if this ${BridgeLib.import_bridge_name} appears to stop processing"
            + " for a long time with no log messages after 'Connected to QlikView version"
            + " xx.xx.xxxxx.x'?\n"
            + "A: Pop-up dialog issue: As connectivity to the API is through COM based automation,"
            + " the import may be blocked because a dialog message may  have been issued by QlikView"
            + " and it is awaiting a response. In order to address this issue, you must look for"
            + " windows in the background that  would be the dialog requiring user attention. In"
            + " some cases, e.g., if this ${BridgeLib.import_bridge_name} is executed as a service"
            + " rather than directly as an application, in order to ensure that you see this"
            + " message, you will need to re-run this ${BridgeLib.import_bridge_name} as a full"
            + " application rather than a service.\n\n"
            + "Q: How to create the execution log files used by this"
            + " ${BridgeLib.import_bridge_name}?\n"
            + "A: The execution log files are generated by QlikView when a QVW document script is"
            + " executed. Enable generation of the log files in QlikView menu"
            + " Settings / Document Properties / General / Generate Logfile. Then, execute the QVW"
            + " document script.\n\n"
            + "Q: When do I need to generate execution log files?\n"
            + "A: The execution log files contain information that help this"
            + " ${BridgeLib.import_bridge_name} understand the script expressions."
            + " Whenever the script contains variables, loops, or dynamic script statements,"
            + " execution log files may be useful.\n\n"
            + "Q: Why does my import produce incorrect lineage if the tables have the same names"
            + " under different projects?\n"
            + "A: For example, the document loads data from X and Y table to Z table. Then store"
            + " data from Z table to abc123.qvd. Then drop Z table.                                  "
            + " \n  Then loads data from Y and W table to Z table and stores qwe123.qvd. Then drop Z"
            + " table.\n  Then loads data from T and X table to Z table and stores asd123.qvd.\n  This"
            + " document is reusing the same table name Z for 3 different SQL SELECT statements."
            + " (SELECT > STORE > DROP)\nIn order to maintain the lineage we have to create all"
            + " three of the aforementioned tables, but we cannot create 3 tables with the same name."
            + " Thus, the bridge detects dropped tables as temporary tables and makes them unique names."
            + " The format for this name is: name_Md5(application id)_removedTableNumber.\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}\n\n"
            + "Q: How do I provide information to help the support team reproduce an issue?\n"
            + "A: Provide an archive of the files involved (QVW, QVD, execution logs,"
            + " external scripts). If you wish to remove confidential data from these files,"
            + " please request a script to do so.");

  public static final TextLiteral BP_DIRECTORY_NAME =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_directory_name", "Directory");

  /**
   * This help text sends readers to the Miscellaneous parameter for redirecting DIRECTORY
   * statements when the project has been copied elsewhere. The -directory option text inside
   * BP_CUSTOMIZATION_DESC is the other half of that explanation, and edits to either should keep
   * them consistent.
   */
  public static final TextLiteral BP_DIRECTORY_DESC =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_directory_desc",
        "The directory (including subdirectories) of QlikView documents, log files and external"
            + " script files involved in the QlikView project.\n\n"
            + "Ideally, the parameter should point to the production location of the project."
            + " When it is not possible to access the production location directly, you can"
            + " copy the production directory to a different location and point the parameter to it."
            + " In this case, when the project uses QlikView DIRECTORY statements you need"
            + " to redirect the statements to the new location. Consult the Miscellaneous parameter"
            + " documentation for additional information.");

  /**
   * Default-value literal for Directory, keyed with the _default suffix like the other defaults.
   * Its text is given here as an empty string, as it is for every parameter default in this file.
   */
  public static final TextLiteral BP_DIRECTORY_DEFAULT =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_directory_default", "");

  /**
   * Label for the credential identifying the Section Access user. It is paired with the Password
   * literals further down, and both appear together in the descriptions.
   */
  public static final TextLiteral BP_USER_NAME =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_user_name", "User ID");

  /**
   * The description embeds the ${BridgeLib.import_bridge_name} placeholder instead of spelling out
   * a bridge name. This class passes that text through exactly as written, as it does for every
   * ${...} reference in the file. The text warns that a user without access to every document
   * makes the import wait on a login prompt.
   */
  public static final TextLiteral BP_USER_DESC =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_user_desc", "The User ID specified in Section Access"
        + " to protect any QlikView documents. This User ID has to have access to all"
        + " documents in the directory. Otherwise this ${BridgeLib.import_bridge_name}"
        + " will hang because of Qlikview pop-up window which will wait for correct User ID.");

  /**
   * Default for User ID, keyed bp_user_default. Its text is an empty string like the other
   * defaults.
   */
  public static final TextLiteral BP_USER_DEFAULT =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_user_default", "");

  /**
   * Label for the second half of the Section Access credentials described at BP_USER_DESC.
   */
  public static final TextLiteral BP_PASSWORD_NAME =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_password_name", "Password");

  /**
   * A single-sentence description. Unlike most of the descriptions here, it has no ${...}
   * placeholder and no line breaks.
   */
  public static final TextLiteral BP_PASSWORD_DESC =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_password_desc",
        "The password for the User ID in Section Access to protect any QlikView documents.");

  /**
   * Password default, following the same _default key pattern as the other parameters.
   */
  public static final TextLiteral BP_PASSWORD_DEFAULT =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_password_default", "");

  /**
   * Label for the Include filter. Its description holds the syntax examples that the Exclude
   * filter description points back to by this label's wording.
   */
  public static final TextLiteral BP_INCLUDE_FILTER_NAME =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_include_filter_name", "Include filter");

  /**
   * The backslashes in these examples are escaped in Java source, so users see single ones, and
   * each \n starts a new example line. For example, the source fragment "\ndir\\**.qvw" displays
   * as a new line reading dir\**.qvw. Keep the escaping when adding examples, or the displayed
   * path separators will be lost.
   */
  public static final TextLiteral BP_INCLUDE_FILTER_DESC =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_include_filter_desc", "The pattern uses extended UNIX glob"
        + " case-sensitive expression syntax.\nMultiple patterns can be specified using comma.\n"
        + "Here are some common examples:\n*.* - include any file at the root level"
        + "\n*.qvw - include only QVW files at the root level"
        + "\n**.qvw -include only QVW files at any level"
        + "\n*.{qvw,qvd} include only QVW or QVD files at the root level"
        + "\ndir\\*.qvw - include only QVW files in the 'dir' folder"
        + "\ndir\\**.qvw - include only QVW files under 'dir' folder at any level"
        + "\ndir\\**.* - include any file under 'dir' folder at any level"
        + "\nf.qvw - include only f.qvw under root level"
        + "\n**\\f.qvw - include only f.qvw at any level"
        + "\n**dir\\** - include all files under any 'dir' folder at any level"
        + "\n**dir1\\dir2\\** - include all files under any 'dir2' folder under any 'dir1' folder"
        + " at any level");

  /**
   * Include filter default, keyed bp_include_filter_default.
   */
  public static final TextLiteral BP_INCLUDE_FILTER_DEFAULT =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_include_filter_default", "");

  /**
   * Label for the Exclude filter, shown next to the Include filter label.
   */
  public static final TextLiteral BP_EXCLUDE_FILTER_NAME =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_exclude_filter_name", "Exclude filter");

  /**
   * Explains how the two filters combine. When both are empty, everything under the root is
   * included. When the include filter is empty and the exclude filter is not, everything is
   * included except the entries the exclude filter matches. The text names the Include filter by
   * its displayed label, so renaming BP_INCLUDE_FILTER_NAME would leave this reference out of
   * step.
   */
  public static final TextLiteral BP_EXCLUDE_FILTER_DESC =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_exclude_filter_desc", "The pattern uses the same"
        + " syntax as the Include filter. See it for the syntax details and examples.\n"
        + "Files that match the exclude filter are skipped.\nMultiple patterns can be"
        + " specified using comma.\nWhen both include and exclude filters are empty all"
        + " folders and files under the Root directory are included.\nWhen the include"
        + " filter is empty and the exclude one is not folders and files under the"
        + " Root directory are included except ones matching the exclude filter.");

  /**
   * Exclude filter default, the last of the filter literals.
   */
  public static final TextLiteral BP_EXCLUDE_FILTER_DEFAULT =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_exclude_filter_default", "");

  /**
   * The Miscellaneous parameter is keyed with the bp_customization_ prefix even though its label
   * reads Miscellaneous. The bridge description and the Directory description refer to it by this
   * label, not by the key.
   */
  public static final TextLiteral BP_CUSTOMIZATION_NAME =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_customization_name", "Miscellaneous");

  /**
   * The longest description. It opens with the shared ${BridgeLib.bp_misc_common_import_options}
   * text, then documents -database.type, -directory, -file.path, -log.notavailable and
   * -qvd.as.file in that order. UNC prefixes are written with four backslashes in source:
   * "[\\\\inaccessible]" displays as [\\inaccessible], and "c:\\folder" displays as c:\folder. The
   * -file.path examples show that order matters. With [\\a] listed before [\\aa], the shorter
   * prefix would be applied to a path like \\aa\x first, so the longer prefix must come first.
   */
  public static final TextLiteral BP_CUSTOMIZATION_DESC =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_customization_desc", "${BridgeLib.bp_misc_common_import_options}"
        + "\n\n-database.type <list of connection database types>\n"
        + "If databases are accessed via generic ODBC connections,"
        + " then it is critical to know the exact database type"
        + " in order to properly parse that database specific SQL syntax for lineage.\n"
        + "The list of connection database types must be specified as a comma separated value"
        + " pair: <Connection name>=<Database type>\nThe supported database types for"
        + " SQL parsing are:\n"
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
        + " VERTICA\n\n"
        + "Specify the default database connection without any connection name, e.g. \n"
        + "-database.type ORACLE\n"
        + "\nIf multiple database connections are used, then specify each database type"
        + " using the associated connection name, e.g.\n"
        + "-database.type MyConnectionName=ORACLE\n"
        + "\nIt is possible to mix the default database type with multiple connection database"
        + " types, e.g. \n-database.type ORACLE, MyConnectionName1=TERADATA , MyConnectionName1=DB2"
        + "\n\nQLIK OPTIONS"
        + "\n-directory <statement>\n"
        + "A Qlik document DIRECTORY statement is used to set the directory path for subsequent"
        + " LOAD statements.\n"
        + "\nIf this directory is inaccessible, then use a DIRECTORY"
        + " statement to redirect it to another directory. To do so, copy the DIRECTORY statement"
        + " from a Qlik document execution log, add '=' and specify the path to another directory."
        + " In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n"
        + "-directory [c:\\folder1]=[d:\\folder2]\n"
        + "\nWhen the path after the DIRECTORY statement is empty, all DIRECTORY statements"
        + " are redirected to the specified directory, e.g.\n-directory []=[d:\\folder2]\n"
        + "\n-file.path < file directory>\n"
        + "A Qlik document may have statements such as Include, Store, Load statements which operate"
        + " with file path. If the original file path is not accessible by this"
        + " ${BridgeLib.import_bridge_name}, then it logs the following errors:\n"
        + "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n"
        + "- \"Could not process the dependency because the source document"
        + " '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n"
        + "You can resolve the errors by copying inaccessible files to accessible paths.\n"
        + "\nIf the necessary files are located in \"\\\\inaccessible\\folder\", then copy"
        + " them to C:\\accessible\\folder and instruct the"
        + " ${BridgeLib.import_bridge_name} to read them from the new location, e.g.\n"
        + "-file.path [\\\\inaccessible]=[c:\\accessible]\n"
        + "\nThe file.path option allows you to replace a portion of the original"
        + " file path with a new one by specifying multiple file.path options, e.g.\n"
        + "-file.path [\\\\inaccessible]=[c:\\accessible], [\\\\inaccessible2]=[c:\\accessible2]\n"
        + "\nThe ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided."
        + "\n-file.path [\\\\a]=[c:\\a], [\\\\aa]=[c:\\aa] - The wrong way"
        + "\n-file.path [\\\\aa]=[c:\\aa], [\\\\a]=[c:\\a] - The right way"
        + "\n\nMake sure not to specify the file.path to be outside of the directory path where"
        + " you have the QlikView documents you would like to import.\n"
        + "\n-log.notavailable\n"
        + "The Qlik document execution log is required because some critical metadata"
        + " (e.g. exact source data store tables for lineage) cannot be directly extracted"
        + " from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines,"
        + " variable definitions).\nThis option allows to import even if the execution log is"
        + " not available, in such case some critical metadata for lineage may be missing.\n"
        + "\n-qvd.as.file\n"
        + "If this parameter is specified, the bridge imports QVD files from LOAD, STORE statements"
        + " as regular files (like CSV or TXT).\n"
        + "QVD files may be inaccessible, as such there is no need to override inaccessible QVD"
        + " file paths using -file.path.\n"
        + "If this parameter is not specified, the bridge imports QVD files as OLAP models.\n"
        + "QVD files have to be accessible by this ${BridgeLib.import_bridge_name} (see"
        + " -file.path for more detail).   ");

  /**
   * Default for Miscellaneous, the last parameter literal. The runtime log messages that follow
   * take their arguments through the {0} and {1} placeholders documented above each one.
   */
  public static final TextLiteral BP_CUSTOMIZATION_DEFAULT =
    /*localizable*/
    COLLECTION.new TextLiteral("bp_customization_default", "");


  // {0} is the file that will be imported
  public static final TextLiteral IMPORTING_FILE =
    /*localizable*/
    COLLECTION.new TextLiteral("importing_file", "Importing file '{0}' ...");

  // Directly print the exception message
  // {0} is message from exception
  public static final TextLiteral EXCEPTION =
    /*localizable*/
    COLLECTION.new TextLiteral("exception", "{0}");

  // {0} is the file
  public static final TextLiteral FILE_IMPORT_ERROR =
    /*localizable*/
    COLLECTION.new TextLiteral("file_import_error", "An error occurred while importing file '{0}'");

  // {0} target document
  // {1} source document
  public static final TextLiteral PROCESSING_MODEL_SOURCE =
    /*localizable*/
    COLLECTION.new TextLiteral("processing_model_source",
      "Processing document '{0}' dependency on source document '{1}'");

  // {0} source document
  public static final TextLiteral MODEL_SOURCE_MISSING = /*localizable*/
      COLLECTION.new TextLiteral("model_source_missing",
        "Could not process the dependency because the source document '{0}' was not imported");

  // {0} File
  public static final TextLiteral MODIFICATION_TIME_MISSING =
    /*localizable*/
    COLLECTION.new TextLiteral("modification_time_missing"
      , "Could not retrieve last modification time for file '{0}'");
  // {0} File
  public static final TextLiteral MODEL_SOURCE_NOT_READABLE =
    /*localizable*/
    COLLECTION.new TextLiteral("model_source_not_readable",
        "Could not process the dependency because the source document '{0}' is not accessible");

  /**
   * Message logged when the scanned directory yields no documents to import. Unlike most of the
   * messages above it, it takes no placeholder argument, so callers pass nothing when formatting
   * it.
   */
  public static final TextLiteral NOTHIG_TO_IMPORT =
    /*localizable*/
    COLLECTION.new TextLiteral("nothig_to_import",
        "There are no QlikView files in selected Directory.");

}

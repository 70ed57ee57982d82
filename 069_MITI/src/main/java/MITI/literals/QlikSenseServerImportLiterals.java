/*
 * Holds the user-facing text for a Qlik Sense server import bridge: its description, the label,
 * help text and default value of each bridge parameter, and the log and error messages with
 * positional placeholders. One private instance, COLLECTION, is built when the class loads. Every
 * public constant is then created as a TextLiteral inner object bound to that instance, paired
 * with a lowercase key. Callers either read a constant directly or pass its key string to get. The
 * static fields must stay in their textual order, because the instance has to exist before any
 * literal is created against it.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The class is used only through its static members. Its constructor is private, so COLLECTION is
 * the single instance that any literal in this class can be bound to.
 */
public class QlikSenseServerImportLiterals extends TextLiteralCollection {
    /**
     * Hands the collection name QlikSenseServerImport to the TextLiteralCollection constructor.
     * Only the static initializer of COLLECTION calls it.
     */
    private QlikSenseServerImportLiterals() {
        super("QlikSenseServerImport");
    }

    /**
     * Looks up a literal by its key string rather than by field. For example,
     * get("cannot_connect") goes to COLLECTION.getLiteral with that key, which is the key given to
     * CANNOT_CONNECT below. The result depends on getLiteral, so a key that is not declared here
     * gets whatever that method returns.
     */
    public static final TextLiteral get(String key) {
        return COLLECTION.getLiteral(key);
    }
    /**
     * Static initializers run in textual order. This line must therefore stay above every
     * COLLECTION.new expression. If it were moved below them, COLLECTION would still be null when
     * those lines run, and each qualified inner-class creation would throw a NullPointerException
     * while the class initializes.
     */
    private static TextLiteralCollection COLLECTION = new QlikSenseServerImportLiterals();

    /**
     * The whole description is one concatenation of string literals, so Java folds it into a
     * single constant at compile time. The ${BridgeLib...} tokens, such as the bridge name and the
     * common header names, are kept verbatim inside the text. Escaped quotes such as
     * \"-force.no.data\" come out as plain double quotes, and the FAQ line about the handshake
     * error ends with a tab before its newline.
     */
    public static final TextLiteral BRIDGE_SPEC_QLIKSENSESERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_qliksenseserver_import_description",
            "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from multiple Qlik Sense applications (QVF apps) in a Qlik Sense server.\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "This ${BridgeLib.import_bridge_name} requires access to the Qlik Engine API (JSON over WebSocket).\n\n"
            + "In order to successfully import:\n"
            + "- User account utilized must have Read access granted to the following objects:\n"
            + "Measures\n"
            + "Script\n"
            + "Dimensions\n"
            + "Sheets\n"
            + "All UI Sheet objects\n"
            + "Stories\n"
            + "All UI story objects\n"
            + "Tables\n"
            + "Fields\n"
            + "Connections\n\n"
            + "- This may be accomplished by creating security rules for a specific application and user. \n"
            + "- Another alternative is if the application is published to a specific stream and the user has rights to read from this stream.\n\n"
            + "It is imperative that the user have appropriate permissions:\n"
            + "- Read all application objects (especially script)\n"
            + "- Read all data connections (or at least data connections specified in application)."
            + "\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "Q: When do I need to generate execution log files?\n"
            + "A: Reports use data load scripts. The execution log files contain information that help the ${BridgeLib.import_bridge_name} understand "
            + "the scripts' expressions.  Whenever the script contains variables, loops, or dynamic script statements, execution log files may be useful."
            + "\n\n"
            + "Q: How do I provide information to help the support team reproduce an issue?\n"
            + "A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts)."
            + "\n\n"
            + "Q: How do I avoid the error: Handshake response not received\t\n"
            + "A: Make sure the host name used to generate the Certificate is the same as the one used in the URL parameter."
            + "\n\n"
            + "Q: I harvested a model with the \"-force.no.data\" option. However, the model still contains the table information. Since we are harvesting metadata, why do we need the data?"
            + "\n"
            + "A: Because \"-force.no.data\" option was specified under the Miscellaneous parameter, the script was present for the specified document and is therefore used to parse table metadata by the ${BridgeLib.import_bridge_name}. "
            + "The ${BridgeLib.import_bridge_name} will then import the document with the parsed metadata. The ${BridgeLib.import_bridge_name} attains table metadata by invoking the getFieldList Qlik API. "
            + "No actual document data is parsed nor imported by the ${BridgeLib.import_bridge_name}."
            + "\n\n"
            + "Q: Why does my import produce incorrect lineage if the tables have the same names under different projects?"
            + "\n"
            + "A: For example, the document loads data from X and Y table to Z table. Then store data from Z table to abc123.qvd. Then drop Z table.                                   \n"
            + "  Then loads data from Y and W table to Z table and stores qwe123.qvd. Then drop Z table.\n  Then loads data from T and X table to Z table and stores asd123.qvd.\n"
            + "  This document is reusing the same table name Z for 3 different SQL SELECT statements. (SELECT > STORE > DROP)\n"
            + "In order to maintain the lineage we have to create all three of the aforementioned tables, but we cannot create 3 tables with the same name. "
            + "Thus, the bridge detects dropped tables as temporary tables and makes them unique names. "
            + "The format for this name is: name_Md5(application id)_removedTableNumber."
            + "\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}"
            + "\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}"
    );

    // ---------------------------------------------------------------------------------
    // Bridge Parameters
    // ---------------------------------------------------------------------------------
    public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_name", "Server URL");
    /**
     * The description of the engine URL, whose label is the literal just above. Each bridge
     * parameter in this class follows the same triplet of NAME, DESC and DEFAULT constants, and
     * the keys end in _name, _desc and _default to match.
     */
    public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_desc",
            "The Qlik Sense URL server URL required for the connection to the Qlik Sense Engine API."
            + "\n\n"
            + "In order to use the Qlik Engine API, you need to open a WebSocket to the engine using one of the following URIs:\n"
            + "wss://server.domain.com:4747/app/\n"
            + "or wss://server.domain.com[/virtual proxy]/app/"
            
    );
    /**
     * The default engine URL targets the local host over the secure WebSocket scheme, in the same
     * form the description above gives for the engine endpoint.
     */
    public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_default", "wss://localhost:4747/app/");

    
    
    /**
     * Starts the user directory parameter, whose label reads Server user directory.
     */
    public static final TextLiteral BP_USER_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_user_directory_name", "Server user directory");
    /**
     * In the help text the closing parenthesis and semicolon sit on separate lines. It is still
     * one constructor call with a single concatenated string.
     */
    public static final TextLiteral BP_USER_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_user_directory_desc",
            "The Qlik Sense user directory required for connection to the Qlik Sense server."
            + "\n\n"
            + "See the \"Users\" page of the Qlik Management Console, e.g.\n" 
            + "https://server.domain.com/qmc")
            ;
    /**
     * Unlike the user name default, the user directory default is not empty: it holds Internal as
     * its initial value.
     */
    public static final TextLiteral BP_USER_DIRECTORY_DEFAULT = COLLECTION.new TextLiteral("bp_user_directory_default", "Internal");

    /**
     * The label of the user name parameter. Its constants drop the _NAME suffix on the label, so
     * the names are BP_USER_NAME, BP_USER_DESC and BP_USER_DEFAULT.
     */
    public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User name");
    public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
            "The Qlik Sense user required for authentication to the Qlik Sense server"
            + "\n\n"
            + "See the \"Users\" page of the Qlik Management Console, e.g.\n" 
            + " https://server.domain.com/qmc");
    /**
     * The default for the user name is empty text, so no user is filled in at the start.
     */
    public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");
    
  
    /**
     * The certificate file parameter. The certificate string parameter below describes the same
     * client certificate, given as Base64 text instead of as a file.
     */
    public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_certificate_location_name", "User certificate file");
    /**
     * The six numbered export steps and the list of client.pfx, root.cer and server.pfx are
     * repeated word for word in the certificate string description below. A change to the steps
     * here needs the same change there for the two texts to stay alike.
     */
    public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_certificate_location_desc",
            "The client certificate required for authentication to the Qlik Sense server, e.g.\n"
                    + "client.pfx"
                    + "\n\n"
                    + "The client certificate can be exported from the Qlik Management Console \n"
                    + "https://server.domain.com/qmc\n"
                    + "using the following steps:\n"
                    + "1. Select Certificates on the QMC start page or from the menu. The Export page for Certificates is displayed.\n"
                    + "2. In the Machine name box, type the full computer name of the computer that you are creating the certificates for. E.g. MYMACHINE.mydomain.com or the IP address.\n"
                    + "3. Using a password is optional.\n"
                    + "4. Export file format for certificates has to be 'Windows format'.\n"
                    + "5. Click Export certificates in the action bar.\n"
                    + "6. When the export is finished, the dialog \"Certificates Exported\" is displayed." 
                    + "\n\n"
                    +"\"Certificates will be exported to this disk location\" displays the target directory where one folder for each computer is added. Under every folder the following certificates are created:\n"
                    +"- client.pfx\n"
                    +"- root.cer\n"
                    +"- server.pfx"
            );

    /**
     * The empty default leaves the file path blank. The certificate string parameter has an empty
     * default as well.
     */
    public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_certificate_location_default", "");


    /**
     * The label for supplying the client certificate as text rather than as a file path.
     */
    public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_STRING_NAME = COLLECTION.new TextLiteral("bp_qliksense_certificate_string_name", "User certificate string");
    /**
     * Ends with two paragraphs the file variant does not have. One says client.pfx must be
     * converted to Base64 and pasted in; the other gives the message shown when export fails.
     */
    public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_STRING_DESC = COLLECTION.new TextLiteral("bp_qliksense_certificate_string_desc",
    		"The binary content of client certificate converted to Base64 required for authentication to the Qlik Sense server"
                    + "\n\n"
                    + "The client certificate can be exported from the Qlik Management Console \n"
                    + "https://server.domain.com/qmc\n"
                    + "using the following steps:\n"
                    + "1. Select Certificates on the QMC start page or from the menu. The Export page for Certificates is displayed.\n"
                    + "2. In the Machine name box, type the full computer name of the computer that you are creating the certificates for. E.g. MYMACHINE.mydomain.com or the IP address.\n"
                    + "3. Using a password is optional.\n"
                    + "4. Export file format for certificates has to be 'Windows format'.\n"
                    + "5. Click Export certificates in the action bar.\n"
                    + "6. When the export is finished, the dialog \"Certificates Exported\" is displayed." 
                    + "\n\n"
                    +"\"Certificates will be exported to this disk location\" displays the target directory where one folder for each computer is added. Under every folder the following certificates are created:\n"
                    +"- client.pfx\n"
                    +"- root.cer\n"
                    +"- server.pfx"
                    + "\n\n"
                    +"The content of client.pfx has to be converted to Base64 format using https://www.base64encode.org/ and put resulted string to this parameter."
                    + "\n\n"
                    +"If the export fails, the dialog displays Certificates export could not complete."
            

    ); 
    
    /**
     * The default for the certificate string is empty, like the default of the certificate file
     * parameter.
     */
    public static final TextLiteral BP_QLIKSENSE_CERTIFICATE_STRING_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_certificate_string_default", "");
    
    
    /**
     * The password parameter applies to the client certificate, whether it comes from the file or
     * from the string parameter.
     */
    public static final TextLiteral BP_CERTIFICATE_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_certificate_password_name", "User certificate password");
    public static final TextLiteral BP_CERTIFICATE_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_certificate_password_desc", "The password for client certificate.");
    /**
     * The password default is empty, like the other defaults in this class that carry no value.
     */
    public static final TextLiteral BP_CERTIFICATE_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_certificate_password_default", "");
        
    
    /**
     * The applications filter. Its description names QVF apps, which matches the apps named in the
     * bridge description.
     */
    public static final TextLiteral BP_APP_NAME = COLLECTION.new TextLiteral("bp_app_name", "Applications");
    /**
     * The help text separates patterns with semicolons. Its example, A%; %B; NOT %SYS; NOT 'SYS%',
     * is spelled out as the OR of the inclusion patterns ANDed with each NOT pattern. Single
     * quotes wrap names that contain spaces.
     */
    public static final TextLiteral BP_APP_DESC = COLLECTION.new TextLiteral("bp_app_desc", 
           "The Qlik Sense Application (QVF app) names or ids.\n"
          +"If left empty, all applications are imported.\n"
          + "\n"
          + "Application name patterns using the syntax rules used by the LIKE operator in SQL:\n"
          + "\n"
          + "- Inclusion syntax:\n"
          + "using %, e.g.\n"
          + "A%; %B; %C%; D\n"
          + "- start with A or\n"
          + "- end with B or\n"
          + "- contain C or\n"
          + "- equal D\n"
          + "\n"
          + "- Exclusion syntax:\n"
          + "using NOT, e.g.\n"
          + "A%; %B; NOT %SYS; NOT 'SYS%'\n"
          + "- WHERE (name like A% or name like %B)\n"
          + "- and (name NOT like %SYS)\n"
          + "- and (name NOT like 'SYS%')\n"
          + "\n"
          + "- Special characters:\n"
          + "using single quote, e.g.\n"
          + "OneWord%; 'Two Words%'"
           
            );
    /**
     * The default for applications is empty, and the description above says an empty value imports
     * all applications.
     */
    public static final TextLiteral BP_APP_DEFAULT = COLLECTION.new TextLiteral("bp_app_default", "");
    
    /**
     * The streams filter uses the same pattern rules as the applications filter above.
     */
    public static final TextLiteral BP_STREAMS_NAME = COLLECTION.new TextLiteral("bp_streams_name", "Streams");
    /**
     * Apart from the word Stream, this text matches the applications description, and it also ends
     * in a trailing newline. Any edit to the pattern syntax text should be made in both places.
     */
    public static final TextLiteral BP_STREAMS_DESC = COLLECTION.new TextLiteral("bp_streams_desc", 
           "The Qlik Sense Stream names or ids.\n"
          + "If left empty, all streams are imported.\n"
          + "\n"
          + "Stream name patterns using the syntax rules used by the LIKE operator in SQL:\n"
          + "\n"
          + "- Inclusion syntax:\n"
          + "using %, e.g.\n"
          + "A%; %B; %C%; D\n"
          + "- start with A or\n"
          + "- end with B or\n"
          + "- contain C or\n"
          + "- equal D\n"
          + "\n"
          + "- Exclusion syntax:\n"
          + "using NOT, e.g.\n"
          + "A%; %B; NOT %SYS; NOT 'SYS%'\n"
          + "- WHERE (name like A% or name like %B)\n"
          + "- and (name NOT like %SYS)\n"       
          + "- and (name NOT like 'SYS%')\n"
          + "\n"
          + "- Special characters:\n"
          + "using single quote, e.g.\n"
          + "OneWord%; 'Two Words%'\n"
           
            );
    /**
     * The default for streams is empty, which the description maps to importing all streams.
     */
    public static final TextLiteral BP_STREAMS_DEFAULT = COLLECTION.new TextLiteral("bp_streams_default", "");
    
    /**
     * The folder of archived execution logs on the server, whose purpose is given in the
     * description below.
     */
    public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_log_location_name", "Server log folder");
    /**
     * In the Java source, each doubled backslash becomes one backslash in the text. So the four
     * leading backslashes print as the two that start a network share path. The text also points
     * to the -log.notavailable option described under Miscellaneous.
     */
    public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_log_location_desc",
              "The network shared location of Qlik Sense Server's archive log folder.\n"
              + "The archive log folder location is defined during the Qlik Sense Enterprise, e.g.\n" 
              + " \\\\server\\share\\ArchivedLogs\\computerName\\Script.   \n"
              + "\n"
              + "This ${BridgeLib.import_bridge_name} requires the QlikView document execution log, because some (or all) metadata details cannot be extracted "
              + "from the source script due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n"
              + "Note that the Miscellaneous parameter offers an option -log.notavailable (although not recommended)."
    );
    
    /**
     * The log folder has an empty default.
     */
    public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_log_location_default", "");

    
    /**
     * The folder on the server that holds QVD data files.
     */
    public static final TextLiteral BP_QLIKSENSE_QVD_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_qvd_location_name", "Server data folder");
    /**
     * The text begins with two spaces, and they are kept in the string.
     */
    public static final TextLiteral BP_QLIKSENSE_QVD_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_qvd_location_desc",
              "  The network shared location of Qlik Sense Server's Qlik View Data (QVD) folder."
            
    );
    /**
     * The QVD folder has an empty default.
     */
    public static final TextLiteral BP_QLIKSENSE_QVD_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_qvd_location_default", "");
    


    /**
     * The Miscellaneous parameter carries the extra options that the bridge description and the
     * other descriptions refer to, such as -force.no.data and -log.notavailable.
     */
    public static final TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral("bp_customization_name", "Miscellaneous");
    /**
     * The text starts with the ${BridgeLib.bp_misc_common_import_options} token, so that shared
     * option text comes before the options specific to this bridge. After it come the
     * -database.type list and the Qlik options. Backslashes are doubled throughout, so
     * "\\\\inaccessible=c:\\accessible" in source reads \\inaccessible=c:\accessible in the text.
     */
    public static final TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral("bp_customization_desc", "${BridgeLib.bp_misc_common_import_options}"
            
            +"\n\n"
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
            + "If this directory is inaccessible, then use a DIRECTORY statement to redirect it to another directory. To do so, copy the DIRECTORY statement from a Qlik document execution log, add '=' and specify the path to another directory. In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n"
            + "-directory \"c:\\folder1=d:\\folder2\"\n"
            + "\n"
            + "When the path after the DIRECTORY statement is empty, all DIRECTORY statements are redirected to the specified directory, e.g.\n"
            + "-directory \"[]=d:\\folder2\"\n"
            + "\n"
            + "-file.path < file directory>\n"
            + "A Qlik document may have statements such as Include, Store, Load statements which operate with file path. If the original file path is not accessible by this ${BridgeLib.import_bridge_name}, then it logs the following errors:\n"
            + "- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n"
            + "- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n"
            + "You can resolve the errors by copying inaccessible files to accessible paths.\n"
            + "\n"
            + "If the necessary files are located in \"\\\\inaccessible\\folder\", then copy them to C:\\accessible\\folder and instruct the ${BridgeLib.import_bridge_name} to read them from the new location, e.g.\n"
            + "-file.path \"\\\\inaccessible=c:\\accessible\"\n"
            + "\n"
            + "The file.path option allows you to replace a portion of the original file path with a new one by specifying multiple file.path options, e.g.\n"
            + "-file.path \"\\\\inaccessible=c:\\accessible\" -file.path \"\\\\inaccessible2=c:\\accessible2\"\n"
            + "\n"
            + "The ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided.\n"
            + "-file.path \"\\\\a=c:\\a\" -file.path \"\\\\aa=c:\\aa\" - The wrong way\n"
            + "-file.path \"\\\\aa=c:\\aa\" -file.path  \"\\\\a=c:\\a\" - The right way\n"
            + "\n"
            + "Make sure not to specify the file.path to be outside of the directory path where you have the QlikSense documents you would like to import.\n"
            + "\n"
            + "-log.notavailable\n"
            + "The Qlik document execution log is required because some critical metadata (e.g. exact source data store tables for lineage) "
            + "cannot be directly extracted from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n"
            + "This option allows to import even if the execution log is not available, in such case some critical metadata for lineage may be missing.\n"
            + "\n"
            + "-force.no.data \n"
            + "If this option is specified, the Qlik server opens the document without data and table information.\n"
            + "\n"
            + "-no.data \n"
            + "If this option is specified and execution log is present, the Qlik server opens the document without data and table information. If execution log is absent, the Qlik server opens the document with data.\n"
            + "\n"
            + "-hostname.whitelist\n"
            + "If the user specifies an IP address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: java.security.cert.CertificateException: No subject alternative names matching IP address xx.xx.xx.xx found\".\n"
            + "This option allows to add this IP address to the allow list.\n"
            + "\n"
            + "-qvd.as.file\n"
            + "If this option is specified, the bridge imports QVD files from LOAD, STORE statements as regular files(like CSV or TXT).\n"
            + "QVD files may be inaccessible, as such there is no need to override inaccessible QVD file paths using -file.path.\n"
            + "If this option is not specified, the bridge imports QVD files as OLAP models.\n"
            + "QVD files have to be accessible by this ${BridgeLib.import_bridge_name} (see -file.path for more detail).\n"
            + "\n"
            + "-websocket.timeout <timeout in seconds>\n"
            + "Specify how many seconds the bridge waits for a websocket response. Default value is 30 seconds.\n"
            + "\n"
            + "-cluster.log.folder\n"
            + "Specify log locations for multiple cluster configuration.\n"
            + "-cluster.log.folder d:\\cluster1\\ -cluster.log.folder c:\\cluster2\\\n"
            + "\n"
            + "-cluster.qvd.folder\n"
            + "Specify qvd locations for multiple cluster configuration.\n"
            + "-cluster.qvd.folder d:\\cluster1\\ -cluster.qvd.folder c:\\cluster2\\\n"
            + "\t \n"
            + "-logs.count <count of log files>\n"
            + "Specify how many log files the bridge imports for each application. "       
    );
    /**
     * The Miscellaneous parameter has an empty default, so no extra options are set at first.
     */
    public static final TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral("bp_customization_default", "");
    
    /**
     * {0} is the positional slot for the name of the file being imported.
     */
    public static final TextLiteral IMPORTING_FILE = COLLECTION.new TextLiteral("importing_file", "Importing file '{0}' ...");
    /**
     * The template is only {0}, so the single argument, such as an exception message, makes up the
     * whole text.
     */
    public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");
    /**
     * {0} takes the name of the file whose import failed.
     */
    public static final TextLiteral FILE_IMPORT_ERROR = COLLECTION.new TextLiteral("file_import_error", "An error occurred while importing file '{0}'");    
    /**
     * The order of arguments matters here: {0} is the document that depends on another, and {1} is
     * the source document it depends on.
     */
    public static final TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral("processing_model_source", "Processing document '{0}' dependency on source document '{1}'");
    /**
     * {0} is the source document that was not imported, so the dependency on it cannot be
     * processed.
     */
    public static final TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral("model_source_missing", "Could not process the dependency because the source document '{0}' was not imported");
    /**
     * {0} names the file whose last modification time could not be read.
     */
    public static final TextLiteral MODIFICATION_TIME_MISSING = COLLECTION.new TextLiteral("modification_time_missing", "Could not retrieve last modification time for file '{0}'");
    /**
     * This is the second of the two errors quoted in the -file.path help text. Keep the two
     * wordings alike if either one changes.
     */
    public static final TextLiteral MODEL_SOURCE_NOT_READABLE = COLLECTION.new TextLiteral("model_source_not_readable", "Could not process the dependency because the source document '{0}' is not accessible");
        
    /**
     * The field name and key keep the spelling NOTHIG, so a call to get must use
     * "nothig_to_import" exactly.
     */
    public static final TextLiteral NOTHIG_TO_IMPORT = COLLECTION.new TextLiteral("nothig_to_import", "There are no Qlik Sense files in selected Directory.");
    
    /**
     * The message lists the connection parameters a user should check: the engine URL, the
     * certificate, its password, the user directory and the user.
     */
    public static final TextLiteral CANNOT_CONNECT = COLLECTION.new TextLiteral("cannot_connect", "Cannot connect to Qlik Sense Engine API. Please check Engine API URL, certificate, certificate password, user directory and user bridge parameters.");
 
    /**
     * A plain progress message with no placeholders.
     */
    public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral("msg_loading_drivers", "Loading drivers...");
    /**
     * Either the certificate file or the certificate string parameter defined above satisfies this
     * requirement.
     */
    public static final TextLiteral CERTIFICATE_REQUIRED = COLLECTION.new TextLiteral("certificate_required", "Certificate file or certificate string has to be specified to connect to Qlik Sense server.");


}

/*
 * Holds the user-facing English texts of the cloud Qlik Sense import bridge as constants of one
 * literal collection named "QlikSenseCloudImport". These are the bridge description, a name,
 * description and default triple for each bridge parameter, and the progress and error messages.
 * Each literal pairs a lookup key with its default text, and every key is the constant's name in
 * lower case, so get can fetch any of them by that string. The single COLLECTION instance must
 * exist before any literal is built. Java's top-to-bottom static initialization guarantees this
 * only while COLLECTION stays declared above them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * TextLiteral is used unqualified and built with the COLLECTION.new form, so it is an inner,
 * non-static member class inherited from TextLiteralCollection, and each literal is bound to an
 * enclosing collection instance.
 */
public class QlikSenseCloudImportLiterals extends TextLiteralCollection {

    /* Initialization of the collection using a private default constructor */
    private QlikSenseCloudImportLiterals() {
        // The name passed up identifies this collection; the ${BridgeLib.…} tokens in the texts
        // below use a collection name as their prefix in the same way.
        super("QlikSenseCloudImport");
    }

    /* Static instance to define the collection */
    private static TextLiteralCollection COLLECTION = new QlikSenseCloudImportLiterals();

    /**
     * The bridge description is built by concatenation, with \n\n between paragraphs. Headers and
     * the bridge name are written as ${BridgeLib.…} tokens instead of literal text. Unlike the
     * other literals, it passes COLLECTION as an explicit constructor argument rather than using
     * the COLLECTION.new form.
     */
    public static final TextLiteral BRIDGE_SPEC_QLIKSENSECLOUD_IMPORT_DESCRIPTION = new TextLiteral(
            COLLECTION, "bridge_spec_qliksensecloud_import_description",
            "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from multiple Qlik Sense applications (QVF apps) in a Qlik Sense Cloud.\n\n" +
                    "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                    "This ${BridgeLib.import_bridge_name} requires access the Qlik Engine API (JSON over WebSocket) and REST.\n\n" +
                    "In order to successfully import:\n" +
                    "- User account utilized must have read access granted. \n" +
                    "- This may be accomplished by creating security rules for a specific application and user. \n" +
                    "It is imperative that the user have appropriate permissions:\n" +
					"- Read all application objects (especially script)\n" +
                    "- Read all data connections (or at least data connections specified in application).\n\n" +
                    "${BridgeLib.bridge_spec_common_faq_header}\n" +
                    "Q: When do I need to generate execution log files?\n" +
                    "A: Reports use data load scripts. The execution log files contain information that help the ${BridgeLib.import_bridge_name} understand the scripts' expressions. Whenever the script contains variables, loops, or dynamic script statements, execution log files may be useful.\n\n" +
                    "Q: How do I provide information to help the support team reproduce an issue?\n" +
                    "A: Provide an archive of the files involved (QVF, QVD, execution logs, external scripts).\n\n" +
                    "Q: How do I avoid the error: Handshake response not received\t\n" +
                    "A: Make sure the host name used to generate the Certificate is the same as the one used in the URL parameter.\n\n" +
                    "Q: I harvested a model with the \"-force.no.data\" option. However, the model still contains the table information. Since we are harvesting metadata, why do we need the data?\n" +
                    "A: Because \"-force.no.data\" option was specified under the Miscellaneous parameter, the script was present for the specified document and is therefore used to parse table metadata by the ${BridgeLib.import_bridge_name}. The ${BridgeLib.import_bridge_name} will then import the document with the parsed metadata. The ${BridgeLib.import_bridge_name} attains table metadata by invoking the getFieldList Qlik API. No actual document data is parsed nor imported by the ${BridgeLib.import_bridge_name}.\n\n" +
					"Q: Why does my import produce incorrect lineage if the tables have the same names under different projects?\n" +
					"A: For example, the document loads data from X and Y table to Z table. Then store data from Z table to abc123.qvd. Then drop Z table.                                   \n" +
					"  Then loads data from Y and W table to Z table and stores qwe123.qvd. Then drop Z table.\n" +
					"  Then loads data from T and X table to Z table and stores asd123.qvd.\n" +
					"  This document is reusing the same table name Z for 3 different SQL SELECT statements. (SELECT > STORE > DROP)\n" +
					"In order to maintain the lineage we have to create all three of the aforementioned tables, but we cannot create 3 tables with the same name. Thus, the bridge detects dropped tables as temporary tables and makes them unique names. The format for this name is: name_Md5(application id)_removedTableNumber.\n\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
                    "${BridgeLib.bridge_spec_common_support_header}");

	/**
	 * Each bridge parameter gets three literals sharing a key stem: _name is the short label,
	 * _desc the help text, and _default the initial value, which is empty here so no URL is
	 * preset.
	 */
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_NAME = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_name", "Cloud URL");
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DESC = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_desc", "The Qlik Sense cloud URL required for the connection to the Qlik Sense Engine API.");
	public static final TextLiteral BP_QLIKSENSE_ENGINE_API_URL_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_engine_api_url_default", "");

	/**
	 * The token parameter follows the same triple; its empty default means no token is filled in.
	 */
	public static final TextLiteral BP_TOKEN_NAME = COLLECTION.new TextLiteral("bp_token_name", "Token");
	public static final TextLiteral BP_TOKEN_DESC = COLLECTION.new TextLiteral("bp_token_desc", "The API token.");
	public static final TextLiteral BP_TOKEN_DEFAULT = COLLECTION.new TextLiteral("bp_token_default", "");

	/**
	 * The parameter label is "Items" even though the constants say APP, because the parameter
	 * selects spaces, applications and QVDs alike.
	 */
	public static final TextLiteral BP_APP_NAME = COLLECTION.new TextLiteral("bp_app_name", "Items");
	/**
	 * A Java text block: the common leading indentation is stripped and line breaks are kept as
	 * \n. No newline follows the last sentence because the closing quotes sit on the same line as
	 * it. The aligned example table keeps its spaces as written.
	 */
	public static final TextLiteral BP_APP_DESC = COLLECTION.new TextLiteral("bp_app_desc", """
			List of items, like Spaces, Applications, and QVDs, separated by semicolon.
			You can identify items using their Path or ID.
			An Item, like an Application or QVD, belongs to a Space. Its Path consists of Space and Item names separated by a slash, like 'Space1/Item1'.
			You can filter items in bulk by Path. It allows you to specify what groups of items to include and exclude.
			For example, 'Space0;Space2;Space3/Item3;/^*_Test'
			means to include all items in Space1 and Space2, Item3 from Space3, and exclude all items with _Test in the name
			Here are more examples:
			Space1/Item1                        | particular item
			Space1/Item1;Space2/Item2 | Multiple items (separated by semicolon)
			Space1                                   | all items in a space (space name without slash separator)
			Space1;Space2                       | multiple spaces
			/*substring                             | Include all items that contain a substring in any space
			/^*substring                           | Exclude all items that contain a substring in any space
			Space1/*substring                  | Include all items that contain a substring in the name and belong to a space
			Space1/^*substring                | Exclude all items that contain a substring in the name and belong to a space

			Advanced user can specify items using the GET/v1/items query parameters.
			https://qlik.dev/apis/rest/items/#%23%2Fentries%2Fv1%2Fitems-get
			The parameter value depicts the tail end of the API URL starting with question mark character.
			For example, you can get items in the collection with 12345 identifier using parameter value: ?collectionId=12345

			If left empty, all applications and QVDs are imported.""");
	/**
	 * The empty default matches the description's rule that an empty value imports every
	 * application and QVD.
	 */
	public static final TextLiteral BP_APP_DEFAULT = COLLECTION.new TextLiteral("bp_app_default", "");

	/**
	 * Space names; an empty value is described as importing every space.
	 */
	public static final TextLiteral BP_SPACES_NAME = COLLECTION.new TextLiteral("bp_spaces_name", "Spaces");
	public static final TextLiteral BP_SPACES_DESC = COLLECTION.new TextLiteral("bp_spaces_desc", "The Qlik Sense Space names.\nIf left empty, all spaces are imported.");
	public static final TextLiteral BP_SPACES_DEFAULT = COLLECTION.new TextLiteral("bp_spaces_default", "");

	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_NAME = COLLECTION.new TextLiteral("bp_qliksense_log_location_name", "Server log folder");
	/**
	 * Backslashes are doubled in Java source, so the example "\\\\server\\share" appears to the
	 * user as \\server\share. The text also points to -log.notavailable, which is documented under
	 * the Miscellaneous parameter below.
	 */
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DESC = COLLECTION.new TextLiteral("bp_qliksense_log_location_desc",
			"The network shared location of Qlik Sense Server's archive log folder.\n" +
					"The archive log folder location is defined during the Qlik Sense Enterprise, e.g.\n" +
					" \\\\server\\share\\ArchivedLogs\\computerName\\Script.   \n\n" +
					"This ${BridgeLib.import_bridge_name} requires the QlikSense document execution log, because some (or all) metadata details cannot be extracted from the source script due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n" +
					"Note that the Miscellaneous parameter offers an option -log.notavailable (although not recommended).");

	/**
	 * Empty default: no log folder is preset.
	 */
	public static final TextLiteral BP_QLIKSENSE_LOG_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_qliksense_log_location_default", "");

	public static final TextLiteral BP_CUSTOMIZATION_NAME = COLLECTION.new TextLiteral("bp_customization_name", "Miscellaneous");
	/**
	 * The Miscellaneous help text is one concatenated string. It starts with a ${BridgeLib.…}
	 * token for the common import options, then documents -database.type with its list of
	 * supported types, and then the Qlik options -directory, -file.path, -log.notavailable,
	 * -force.no.data, -no.data, -hostname.whitelist and -websocket.timeout. Quotes and backslashes
	 * inside the examples are Java-escaped, so "-file.path \"\\\\inaccessible=c:\\accessible\""
	 * reads as -file.path "\\inaccessible=c:\accessible". The empty string between the database
	 * and Qlik sections only adds to the concatenation, leaving the \n\n before it as the
	 * separator.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_DESC = COLLECTION.new TextLiteral("bp_customization_desc",
			"${BridgeLib.bp_misc_common_import_options}\n\n" +
					"-database.type <connection database type>\n" +
					"If databases are accessed via generic ODBC connections, then it is critical to know the exact database type in order to properly parse that database specific SQL syntax for lineage.\n" +
					"The supported database types for SQL parsing are:\n" +
					" ACCESS\n" +
					" CASSANDRA\n" +
					" DB2\n" +
					" DENODO\n" +
					" HIVE\n" +
					" MYSQL\n" +
					" NETEZZA\n" +
					" ORACLE\n" +
					" POSTGRESQL\n" +
					" PRESTO\n" +
					" REDSHIFT\n" +
					" SALESFORCE\n" +
					" SAP HANA\n" +
					" SNOWFLAKE\n" +
					" SQL SERVER\n" +
					" SYBASE\n" +
					" TERADATA\n" +
					" VECTORWISE\n" +
					" VERTICA\n\n" +
					"Specify the default database connection without any connection name, e.g. \n" +
					"-database.type ORACLE\n\n" +
					"If multiple database connections are used, then specify each database type using the associated connection name, e.g.\n" +
					"-database.type MyConnectionName=ORACLE\n\n" +
					"It is possible to mix the default database type with multiple connection database types, e.g. \n" +
					"-database.type ORACLE -database.type MyConnectionName1=TERADATA -database.type MyConnectionName2=DB2\n\n" +

					"QLIK OPTIONS\n" +
					"-directory <statement>\n" +
					"A Qlik document DIRECTORY statement is used to set the directory path for subsequent LOAD statements.\n\n" +
					"If this directory is inaccessible, then use a DIRECTORY statement to redirect it to another directory. To do so, copy the DIRECTORY statement from a Qlik document execution log, add '=' and specify the path to another directory. In the following case, folder 'c:\\folder' is redirected to 'd:\\folder2' folder., e.g.\n" +
					"-directory \"c:\\folder1=d:\\folder2\"\n\n" +
					"When the path after the DIRECTORY statement is empty, all DIRECTORY statements are redirected to the specified directory, e.g.\n" +
					"-directory \"[]=d:\\folder2\"\n\n" +
					"-file.path < file directory>\n" +
					"A Qlik document may have statements such as Include, Store, Load statements which operate with file path. If the original file path is not accessible by this ${BridgeLib.import_bridge_name}, then it logs the following errors:\n" +
					"- \"Unable to open Include file: '\\\\inaccessible\\scripts\\include.txt\"\n" +
					"- \"Could not process the dependency because the source document '\\\\inaccessible\\QVDs\\file.qvd' is not accessible\"\n" +
					"You can resolve the errors by copying inaccessible files to accessible paths.\n\n" +
					"If the necessary files are located in \"\\\\inaccessible\\folder\", then copy them to C:\\accessible\\folder and instruct the ${BridgeLib.import_bridge_name} to read them from the new location, e.g.\n" +
					"-file.path \"\\\\inaccessible=c:\\accessible\"\n\n" +
					"The file.path option allows you to replace a portion of the original file path with a new one by specifying multiple file.path options, e.g.\n" +
					"-file.path \"\\\\inaccessible=c:\\accessible\" -file.path \"\\\\inaccessible2=c:\\accessible2\"\n\n" +
					"The ${BridgeLib.import_bridge_name} applies multiple -file.path options in order provided.\n" +
					"-file.path \"\\\\a=c:\\a\" -file.path \"\\\\aa=c:\\aa\" - The wrong way\n" +
					"-file.path \"\\\\aa=c:\\aa\" -file.path  \"\\\\a=c:\\a\" - The right way\n\n" +
					"Make sure not to specify the file.path to be outside of the directory path where you have the QlikSense documents you would like to import.\n\n" +
					"-log.notavailable\n" +
					"The Qlik document execution log is required because of critical metadata (e.g. exact source data store tables for lineage), and cannot be directly extracted from the Qlik scripts due to their dynamic aspect (e.g. use of loops, subroutines, variable definitions).\n" +
					"This option allows to import even if the execution log is not available, in such case some critical metadata for lineage may be missing.\n\n" +
					"-force.no.data \n" +
					"The Qlik server opens document without data and table information.\n\n" +
					"-no.data \n" +
					"If the execution log is present, Qlik server opens the document without data and table information. If execution log is absent, Qlik server opens the specified document with data.\n\n" +
					"-hostname.whitelist\n" +
					"If user uses IP address in Server URL and gets error \"javax.net.ssl.SSLHandshakeException: java.security.cert.CertificateException: No subject alternative names matching IP address xx.xx.xx.xx found\".\n" +
					"This option allows add this IP address to whitelist.\n\n" +
					"-websocket.timeout <timeout in seconds>\n" +
					"Specify how many seconds the bridge waits for a websocket response. Default value is 30 seconds.");

	/**
	 * Empty default: no extra options are passed unless the user enters them.
	 */
	public static final TextLiteral BP_CUSTOMIZATION_DEFAULT = COLLECTION.new TextLiteral("bp_customization_default", "");

	/**
	 * The message literals are written with positional placeholders: {0} takes the first argument,
	 * for example the file or document name.
	 */
	public static final TextLiteral IMPORTING_FILE = COLLECTION.new TextLiteral("importing_file", "Importing file '{0}' ...");
	/**
	 * Its whole text is the placeholder, so the single argument becomes the entire message.
	 */
	public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "{0}");
	public static final TextLiteral FILE_IMPORT_ERROR = COLLECTION.new TextLiteral("file_import_error", "An error occurred while importing file '{0}'");
	/**
	 * Two placeholders: {0} is the dependent document and {1} the source document it depends on.
	 */
	public static final TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral("processing_model_source", "Processing document '{0}' dependency on source document '{1}'");
	public static final TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral("model_source_missing", "Could not process the dependency because the source document '{0}' was not imported");
	public static final TextLiteral MODIFICATION_TIME_MISSING = COLLECTION.new TextLiteral("modification_time_missing", "Could not retrieve last modification time for file '{0}'");
	public static final TextLiteral MODEL_SOURCE_NOT_READABLE = COLLECTION.new TextLiteral("model_source_not_readable", "Could not process the dependency because the source document '{0}' is not accessible");
	/**
	 * The key keeps the spelling nothig_to_import, matching the lower-cased constant name, so
	 * lookups through get must use that exact string.
	 */
	public static final TextLiteral NOTHIG_TO_IMPORT = COLLECTION.new TextLiteral("nothig_to_import", "There are no Qlik Sense files in selected Directory.");
	/**
	 * Connection failure text; it names several connection parameters for the user to check.
	 */
	public static final TextLiteral CANNOT_CONNECT = COLLECTION.new TextLiteral("cannot_connect", "Cannot connect to Qlik Sense Engine API. PLease check Engine API URL, certificate, certificate password, user directory and user bridge parameters.");
	public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral("msg_loading_drivers", "Loading drivers...");

	/**
	 * Looks up a literal by its key string, for example get("bp_token_name") for BP_TOKEN_NAME, by
	 * delegating to the single COLLECTION instance.
	 */
	public static final TextLiteral get(String id) {
		return COLLECTION.getLiteral(id);
	}

}

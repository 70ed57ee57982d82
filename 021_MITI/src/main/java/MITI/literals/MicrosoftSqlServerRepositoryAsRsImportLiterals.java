/*
 * Defines the display names, help texts, default values and message templates for a bridge that
 * imports report and analysis server content. A single private instance, created under the
 * collection name passed to the superclass, owns every literal. Each public constant is built as
 * an inner TextLiteral of that instance from a lowercase key and its default text. Callers either
 * use the constants directly or look a literal up by key through get, which delegates to the same
 * instance. Because the literals are created during static initialization, the shared instance
 * must exist before any of them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Bridge specific Literals
 */
public class MicrosoftSqlServerRepositoryAsRsImportLiterals extends TextLiteralCollection
{
	/**
	 * The constructor is private, so the only instance is the one held in COLLECTION. Other code
	 * reaches the literals through the static constants or through get rather than by building a
	 * second collection.
	 */
	private MicrosoftSqlServerRepositoryAsRsImportLiterals()
	{
		// Hands the superclass the collection name that groups every literal declared below, so
		// each key, such as bp_rs_host_name, belongs to this one collection.
		super("MicrosoftSqlServerRepositoryAsRsImport");
	}

	/**
	 * Java runs static initializers in textual order, so this line runs before any constant below.
	 * Each COLLECTION.new TextLiteral(...) needs a non-null enclosing instance, so moving this
	 * line below them would make the first qualified creation throw a NullPointerException. Every
	 * literal is bound to this instance, and get looks keys up in it.
	 */
	private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerRepositoryAsRsImportLiterals();
	
	/**
	 * Main description for the combined report and analysis import. Each TextLiteral takes a key
	 * equal to the field name lowercased, here
	 * bridge_spec_microsoftsqlserverrepositoryasrs_import_description, followed by its default
	 * text. A \n\n in the text marks a paragraph break between sections such as REQUIREMENTS and
	 * SUPPORT. The text also embeds a ${...} token naming a key of another collection instead of
	 * copying that wording.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYASRS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverrepositoryasrs_import_description","The bridge imports Reports and Analysis (OLAP Models) databases from a corresponding SQL Server Repository using the SQL Server SDK APIs, including the Reporting Services Web Service and Analysis Management Objects (AMO).\n\nOnce all of the metadata is imported, the Analysis database Models will be stitched (mapped for lineage reporting) to the associated Reports.\n\nSUPPORT:\nWhen experiencing issues with the bridge, you should report the issues in a manner that is reproducible by the support engineers.   In order to provide a complete set of source metadata to reproduce the issue, please export and attach the Report (RDL) and Analysis Databases (XMLA) files.  As always, attach the MIMB Log file, as well.\n\nREQUIREMENTS\nIn order for this bridge to connect to the SQL Server Repositories and import, it is necessary to ensure that the SQL Server is installed properly and corresponding services are running. As well you need to have installed IIS 5.0 or later. Make sure that you are able to connect to the Reporting Service through Microsoft Internet Explorer 6.0 SP1 or later.  This bridge connects to the SQL Analysis Services using the Analysis Services Management Objects (AMO). AMO client libraries are available as installable packages from NuGet.org and the bridge loads it automatically with Miscellaneous -d. You have to install these components with first running. The bridge uses Windows Authentication to connect to Report and Analysis Services. Please be sure the application is logged into Windows Domain as a User which has appropriate rights to the objects you wish to import.\n\nFREQUENTLY ASKED QUESTIONS\nQ. How should I select which metadata is imported?\nA. In the Data Sources bridge parameter you should choose a set of DataSources.\n\nQ. How do I prevent the Analysis databases from importing?\nA. Leave the Analysis Server bridge parameter empty.\n\nQ. How do I import the entire Report Service Repository content?\nA. Enter a '/' into Data Source(s) bridge parameter.\n\nQ. What should I do when attempting to import from local server?\nA. Please follow this documentation https://learn.microsoft.com/en-us/troubleshoot/windows-server/networking/accessing-server-locally-with-fqdn-cname-alias-denied\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\nSUPPORT\nProvide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");
	/**
	 * Description for the report-only import. It is shorter than the combined one and has no
	 * analysis server requirements, but it reuses the same ${...} limitations token and the same
	 * support paragraph.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYRS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverrepositoryrs_import_description","The bridge imports SSRS Reports from a corresponding SQL Server Repository using the SQL Server SDK APIs.\n\nREQUIREMENTS\nIn order for this bridge to connect to the SQL Server Repository and import, it is necessary to ensure that the SQL Server Client Components are installed properly and corresponding services are running locally or in your local network. The bridge uses Windows Authentication to connect to Reporting Services. Please be sure the application is logged into Windows Domain as a User which has appropriate rights to the objects you wish to import.\n\nFREQUENTLY ASKED QUESTIONS\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\nSUPPORT\nProvide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");
	/**
	 * Description for the analysis-only import. Its AUTHORIZATION section is what the user and
	 * secret help texts point to. It says that with both values empty, three methods are tried in
	 * a fixed order, and two of them can be forced with -auth.msi or -auth.integrated. Quotes
	 * inside are written as \" so the runtime text holds plain double quotes.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERREPOSITORYAS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverrepositoryas_import_description","This bridge imports Business Intelligence (BI) reporting metadata from Microsoft SQL Server Analysis Services (SSAS), including the analysis databases (OLAP Models) and Analysis Management Objects (AMO).\nBridge supports Analysis Services Tabular, Multidimensional and Azure Tabular models.\n\nREQUIREMENTS\nThis bridge connects to the SQL Server Repository using the Analysis Services Management Objects (AMO). AMO client libraries are available as installable packages from NuGet.org and the bridge loads it automatically with Miscellaneous -d. You have to install these components with first running.\n\nThis bridge uses Windows Authentication to  connect to Analysis Services by default. Please be sure the application is logged into Windows Domain as a User which has appropriate rights to the objects you wish to import when 'User' option is empty.\n\nAUTHORIZATION\nUser role must have at least \"Read definition\" permissions on SSAS database\nUse one of the following authentication methods based on the User and Secret parameter values:\n\n- Microsoft SQL Server application credentials:\nUser = Application user\nSecret = Application password\n\n- Microsoft Azure Key Vault secret:\nUser = Application user (e.g. user@mail.com) added as \"Analysis Services Server Admin\" on target server.\nSecret = Secret@VaultURL\nFor more information, see https://docs.microsoft.com/en-us/azure/key-vault/\n\n- Microsoft Azure Secret credentials:\nUser = ClientID@TenantID\nSecret = ClientSecret\nFor more information, see https://docs.microsoft.com/en-us/azure/key-vault/secrets/\n\n- Microsoft Azure Temporary credentials (Externally MM managed cloud identity):\nUser = \"\"\nSecret = \"\"\nThis is the first authorization method tried by default when both above parameters are empty.\nFor more information, see your Metadata Management (MM) / Data Catalog / Data Governance application documentation on managing cloud identity for metadata harvesting.\n\n- Microsoft Azure Managed Service Identity (MSI):\nUser = \"\"\nSecret = \"\"\nThis is the second authorization method tried by default when both above parameters are empty, however this authorization method can be forced with:\nMiscellaneous = -auth.msi\nFor more information, see https://docs.microsoft.com/en-us/azure/active-directory/managed-identities-azure-resources\n\n- Microsoft Windows Integrated Security:\nUser = \"\"\nSecret = \"\"\nThis is the third authorization method tried by default when both above parameters are empty, however this authorization method can be forced with:\nMiscellaneous = -auth.integrated\n\nFREQUENTLY ASKED QUESTIONS\nn/a\n\nLIMITATIONS\nRefer to the current general known limitations at https://vendor.example/Products/Help/#!Documents/knownlimitations.html\n\nSUPPORT\nProvide a troubleshooting package with:\n- the debug log (can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6)\n- the metadata backup if available (can be set in the Miscellaneous parameter with option -backup)\n\nIn order to provide a complete set of source metadata to reproduce any SSAS issue, provide the exported Analysis Databases (XMLA) files.");
	/**
	 * Parameter literals come in groups that share a stem: _NAME is the label, _DESC the help text
	 * and _DEFAULT the initial value. For example, BP_RS_HOST_NAME, BP_RS_HOST_DESC and
	 * BP_HOST_DEFAULT together describe the report server address.
	 */
	public static final TextLiteralCollection.TextLiteral BP_RS_HOST_NAME = COLLECTION.new TextLiteral("bp_rs_host_name","Report Server URL");
	/**
	 * The help text requires an http or https scheme. It describes a different expected value for
	 * each of the two server modes it names.
	 */
	public static final TextLiteralCollection.TextLiteral BP_RS_HOST_DESC = COLLECTION.new TextLiteral("bp_rs_host_desc","Report server well-formed URL starting with http:// or https://.  For report server running in native mode, the path to the report server where the necessary reports are located (e.g. http://servername/reportserver or http://servername:portnumber/reportserver). For report server running in SharePoint integrated mode, the URL of the SharePoint site where the reports are deployed, e.g. http://servername)");
	/**
	 * Default report server address on the local machine, in the native-mode form that the help
	 * text describes.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default","http://localhost/ReportServer");
	public static final TextLiteralCollection.TextLiteral BP_RS_USER_NAME = COLLECTION.new TextLiteral("bp_rs_user_name","Report Server User");
	/**
	 * The help text allows an empty user, because whether one is needed depends on the
	 * authorization method described in the bridge description.
	 */
	public static final TextLiteralCollection.TextLiteral BP_RS_USER_DESC = COLLECTION.new TextLiteral("bp_rs_user_desc","  The User value can be a user name, a client id, or others (it can even be empty) depending on the authorization method. Refer to the AUTHORIZATION section of this bridge's main documentation.");
	/**
	 * Empty default, so a fresh configuration starts with no user. Per the descriptions, an empty
	 * user and an empty secret together select the default authorization sequence.
	 */
	public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default","");
	public static final TextLiteralCollection.TextLiteral BP_RS_SECRET_NAME = COLLECTION.new TextLiteral("bp_rs_secret_name","Report Server Secret");
	public static final TextLiteralCollection.TextLiteral BP_RS_SECRET_DESC = COLLECTION.new TextLiteral("bp_rs_secret_desc","  The Secret value can be a password, a secret id, or others (it can even be empty) depending on the authorization method. Refer to the AUTHORIZATION section of this bridge's main documentation.");
	/**
	 * Empty like the user default. The two defaults are separate literals with separate keys even
	 * though they hold the same value, so either can change without affecting the other.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SECRET_DEFAULT = COLLECTION.new TextLiteral("bp_secret_default","");
	/**
	 * Label for the analysis database to import. Its help text gives a path-like value starting
	 * with a slash, for both server and cloud models.
	 */
	public static final TextLiteralCollection.TextLiteral BP_AS_PROJECT_I_NAME = COLLECTION.new TextLiteral("bp_as_project_i_name","Database");
	public static final TextLiteralCollection.TextLiteral BP_AS_PROJECT_I_DESC = COLLECTION.new TextLiteral("bp_as_project_i_desc","SQL Server Analysis Service Project name to be imported (e.g. \"/Adventure Works DW Standard Edition\").\nFor Azure put model name (e.g. /TabularProject).");
	/**
	 * Empty default, so no database name is filled in initially.
	 */
	public static final TextLiteralCollection.TextLiteral BP_AS_PROJECT_I_DEFAULT = COLLECTION.new TextLiteral("bp_as_project_i_default","");
	public static final TextLiteralCollection.TextLiteral BP_AS_USER_NAME = COLLECTION.new TextLiteral("bp_as_user_name","User");
	public static final TextLiteralCollection.TextLiteral BP_AS_USER_DESC = COLLECTION.new TextLiteral("bp_as_user_desc","The User value can be a user name, a client id, or others (it can even be empty) depending on the authorization method.\nRefer to the AUTHORIZATION section of this bridge's main documentation.");
	/**
	 * The key bp_as_userdefault has no underscore before default, unlike bp_user_default. Code
	 * that calls get must use the exact string as written here.
	 */
	public static final TextLiteralCollection.TextLiteral BP_AS_USERDEFAULT = COLLECTION.new TextLiteral("bp_as_userdefault","");
	/**
	 * The label reads Secret although the stem says PASSWORD. The help text accepts a password, a
	 * secret id or an empty value.
	 */
	public static final TextLiteralCollection.TextLiteral BP_AS_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_as_password_name","Secret");
	public static final TextLiteralCollection.TextLiteral BP_AS_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_as_password_desc","The Secret value can be a password, a secret id, or others (it can even be empty) depending on the authorization method.  \nRefer to the AUTHORIZATION section of this bridge's main documentation.");
	public static final TextLiteralCollection.TextLiteral BP_AS_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_as_password_default","");
	public static final TextLiteralCollection.TextLiteral BP_AS_HOST_NAME = COLLECTION.new TextLiteral("bp_as_host_name","Analysis Server instance");
	/**
	 * The Java escape \\\\ yields two backslash characters in the runtime text, so the example
	 * reads hostname\\instance. The help text also says to leave the value empty when reports do
	 * not source from analysis databases, and the bridge description repeats this as the way to
	 * skip them.
	 */
	public static final TextLiteralCollection.TextLiteral BP_AS_HOST_DESC = COLLECTION.new TextLiteral("bp_as_host_desc","Analysis server instance to connect to (e.g. hostname or hostname\\\\instance). Keep empty if reports do not source from Analysis Server databases.");
	/**
	 * Empty default, matching the help text's instruction to leave this parameter empty when no
	 * analysis databases are involved.
	 */
	public static final TextLiteralCollection.TextLiteral BP_AS_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_as_host_default","");
	/**
	 * Same label text as BP_RS_PROJECT_I_NAME below, but under a separate key, so the combined and
	 * report-only imports can word their labels independently.
	 */
	public static final TextLiteralCollection.TextLiteral BP_ASRS_PROJECT_I_NAME = COLLECTION.new TextLiteral("bp_asrs_project_i_name","Report Server content");
	/**
	 * Help text for the combined import's content paths: one path, several joined by semicolons,
	 * or a lone slash for everything. For example, /Testing/Sales Order Detail;/Testing/Private
	 * Sources/Multi Source Reports/R_2 names two entries. A folder path selects its reports
	 * recursively, and a shared data source path selects the reports that use it.
	 */
	public static final TextLiteralCollection.TextLiteral BP_ASRS_PROJECT_I_DESC = COLLECTION.new TextLiteral("bp_asrs_project_i_desc","List of paths in the report repository which identifies reports, data sources, folders to import, e.g.\n\nSingle path: /Testing/Sales Order Detail\n\nMultiple paths as a semicolon-separated list: /Testing/Sales Order Detail;/Testing/Private Sources/Multi Source Reports/R_2\n\nThe entire repository: /\n\nTo select all reports in a folder and its sub-folders please specify the folder path. To select all reports that use a shared data source please specify the data source path. If the data source type is 'Microsoft SQL Server Analysis Services' please specify its address in the Analysis Server instance parameter.");
	public static final TextLiteralCollection.TextLiteral BP_PROJECT_I_DEFAULT = COLLECTION.new TextLiteral("bp_project_i_default","/*");
	public static final TextLiteralCollection.TextLiteral BP_RS_PROJECT_I_NAME = COLLECTION.new TextLiteral("bp_rs_project_i_name","Report Server content");
	/**
	 * The report-only variant documents only a single path, with no semicolon list and no
	 * whole-repository form.
	 */
	public static final TextLiteralCollection.TextLiteral BP_RS_PROJECT_I_DESC = COLLECTION.new TextLiteral("bp_rs_project_i_desc","Path in the report repository which identifies report or data set to import, e.g.\n\nSingle path: /Testing/Sales Order Detail");
	/**
	 * Version choice for the report and analysis services. Both this help text and the later
	 * unexpected-error message point users to this setting.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_MODE_NAME = COLLECTION.new TextLiteral("bp_mssql_version_mode_name","SQL Server version");
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_MODE_DESC = COLLECTION.new TextLiteral("bp_mssql_version_mode_desc","Version of SQL Server Report and Analysis services.");
	/**
	 * The six version labels, listed newest first. Each has its own key, so a version is shown by
	 * its label while code refers to the constant.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_ENUM_2017 = COLLECTION.new TextLiteral("bp_mssql_version_enum_2017","SQL Server 2017");
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_ENUM_2016 = COLLECTION.new TextLiteral("bp_mssql_version_enum_2016","SQL Server 2016");
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_ENUM_2014 = COLLECTION.new TextLiteral("bp_mssql_version_enum_2014","SQL Server 2014");
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_ENUM_2012 = COLLECTION.new TextLiteral("bp_mssql_version_enum_2012","SQL Server 2012");
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_ENUM_2008 = COLLECTION.new TextLiteral("bp_mssql_version_enum_2008","SQL Server 2008");
	public static final TextLiteralCollection.TextLiteral BP_MSSQL_VERSION_ENUM_2005 = COLLECTION.new TextLiteral("bp_mssql_version_enum_2005","SQL Server 2005");
	/**
	 * Name, empty description and empty default for an access-token parameter. Unlike the other
	 * labels, its name is an identifier-like string rather than a display phrase.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN = COLLECTION.new TextLiteral("bp_secret_azure_access_token","Secret_Azure_Access_Token");
	public static final TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DESC = COLLECTION.new TextLiteral("bp_secret_azure_access_token_desc","");
	public static final TextLiteralCollection.TextLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DEFAULT = COLLECTION.new TextLiteral("bp_secret_azure_access_token_default","");
	/**
	 * Label for the free-form options parameter that the bridge descriptions refer to for flags
	 * such as -d, -auth.msi and -auth.integrated.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
	/**
	 * Help text for the options parameter, grouped into model import, data connection and analysis
	 * server sections. Each option shows its argument form and an example. For instance,
	 * -connection.rename MySchema1=MyDatabase -connection.rename MySchema2=MyDatabase merges two
	 * connections into one, and -connection.split * splits every connection per schema. The
	 * analysis server section lists the package id, version and filter options with their
	 * defaults, plus the -d download flag.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc","MODEL IMPORT OPTIONS    \n-backup <directory>\nFull path of an empty directory to save the metadata input files for further troubleshooting.\n\nDATA CONNECTION OPTIONS\nData Connections are produced by the import bridges typically from ETL/DI and BI tools to refer to the source and target data stores they use. These data connections are then used by metadata management tools to connect them (metadata stitching) to their actual data stores (e.g. databases, file system, etc.) in order to produce the full end to end data flow lineage and impact analysis. The name of each data connection is unique by import model. The data connection names used within DI/BI design tools are used when possible, otherwise connection names are generated to be short but meaningful such as the database / schema name, the file system path, or Uniform Resource Identifier (URI).  The following option allows to manipulate connections. These options replaces the legacy options -c, -cd, and -cs.\n\n-connection.cast ConnectionName=ConnectionType\nCasts a generic database connection (e.g. ODBC/JDBC) to a precise database type (e.g. ORACLE) for SQL Parsing, e.g.\n-connection.cast \"My Database\"=\"SQL SERVER\".\nThe list of supported data store connection types includes:\n ACCESS\n CASSANDRA\n DB2\n DENODO\n HIVE\n MYSQL\n NETEZZA\n ORACLE\n POSTGRESQL\n PRESTO\n REDSHIFT\n SALESFORCE\n SAP HANA\n SNOWFLAKE\n SQL SERVER\n SYBASE\n TERADATA\n VECTORWISE\n VERTICA \n\n-connection.rename OldConnection=NewConnection\nRenames an existing connection to a new name, e.g.\n-connection.rename OldConnectionName=NewConnectionName\nMultiple existing database connections can be renamed and merged into one new database connection, e.g.\n-connection.rename MySchema1=MyDatabase -connection.rename MySchema2=MyDatabase\n\n-connection.split OldConnection.Schema1=NewConnection\nSplits a database connection into one or multiple database connections.\nA single database connection can be split into one connection per schema, e.g.\n-connection.split MyDatabase\nAll database connections can be split into one connection per schema, e.g.\n-connection.split *\nA database connection can be explicitly split creating a new database connection by appending a schema name to a database, e.g.\n-connection.split MyDatabase.schema1=MySchema1\n\n-connection.casesensitive ConnectionName\nOverrides the default case insensitive matching rules for the object identifiers inside the specified connection, provided the detected type of the data store by itself supports this configuration (e.g. Microsoft SQL Server, MySql etc.), e.g.\n-connection.casesensitive \"My Database\"\n\nANALYSIS SERVER OPTIONS\n-library.packageId\nSpecify packageId for NuGet package with Microsoft.AnalysisServices.dll.\nDefault value is \"Microsoft.AnalysisServices.retail.amd64\".\n\n-library.version\nSpecify version for NuGet package with Microsoft.AnalysisServices.dll.\nDefault value is \"19.20.1\".\n\n-library.filter\nSpecify filter for DLLs inside NuGet package. Result must include \"Microsoft.AnalysisServices.dll\".\nDefault value is \"/lib/net45/\".\n\n-connection.embedded\nEnables processing for embedded data sources.\nAn embedded data source, also known as a report-specific data source, is a data connection that is saved in the report definition. Embedded data source connection information can be used only by the report in which it is embedded. \n\n-d\nSpecify to download NuGet packages if missing. Cache on first download, then reuse.\n\n-cache.clear\nClears the cache before the import, and therefore will run a full import without incremental harvesting.");
	/**
	 * Empty default, so no extra options are set initially.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default","");
	/**
	 * Message templates start here. {0}, {1} and so on are positional placeholders, so callers
	 * must pass arguments in the order the text uses them. Here {0} is the database name.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_START_IMPORTING_DATABASE = COLLECTION.new TextLiteral("msg_start_importing_database","Started importing Analysis Service database: '{0}'");
	public static final TextLiteralCollection.TextLiteral MSG_START_IMPORTING_REPORT = COLLECTION.new TextLiteral("msg_start_importing_report","Started importing Report: '{0}'");
	/**
	 * Two placeholders: {0} is the connection and {1} the database. The found-connection message
	 * below and the processing error further down use the same order.
	 */
	public static final TextLiteralCollection.TextLiteral MSG_AS_HOST_NOT_SET_BUT_AS_SORCE_EXIST = COLLECTION.new TextLiteral("msg_as_host_not_set_but_as_sorce_exist","Analysis server host is not set. Skipping Analysis Service database connection '{0}' of database '{1}'.");
	public static final TextLiteralCollection.TextLiteral MSG_FOUND_AS_CONNECTION = COLLECTION.new TextLiteral("msg_found_as_connection","Found Analysis Service database connection '{0}' of database '{1}'.");
	/**
	 * Progress messages for the connection phase. The server address goes in {0}.
	 */
	public static final TextLiteralCollection.TextLiteral INFO_CONNECTING_TO_RS_SERVER = COLLECTION.new TextLiteral("info_connecting_to_rs_server","Connecting to Reporting server: '{0}'");
	public static final TextLiteralCollection.TextLiteral INFO_CONNECTING_TO_AS_SERVER = COLLECTION.new TextLiteral("info_connecting_to_as_server","Connecting to Analysis server: '{0}'");
	/**
	 * Has no placeholder, so it takes no arguments.
	 */
	public static final TextLiteralCollection.TextLiteral INFO_BROWSE_REPOSITORY_STRUCTURE = COLLECTION.new TextLiteral("info_browse_repository_structure","Browsing repository structure on Reporting server");
	/**
	 * {0} is the model and {1} the server's error text.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_FAILED_TO_IMPORT_MODEL = COLLECTION.new TextLiteral("err_failed_to_import_model","Could not load import model: '{0}'. Server error: '{1}'");
	/**
	 * Takes no arguments. It tells users to check the chosen version setting and the installation.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_FAILED_TO_INIT_API = COLLECTION.new TextLiteral("err_failed_to_init_api","Failed to initialize SQL Server API. Check the chosen version and make sure that SQL Server is installed properly.");
	public static final TextLiteralCollection.TextLiteral ERR_AS_DATABASE_PROCESSING_FAILD = COLLECTION.new TextLiteral("err_as_database_processing_faild","Error with processing connection '{0}' of database '{1}'. Skipping database.");
	/**
	 * {0} is the requested content path. The text covers both a missing item and missing
	 * permissions.
	 */
	public static final TextLiteralCollection.TextLiteral ERROR_UNKNOWN_RS_ENTRY_TYPE = COLLECTION.new TextLiteral("error_unknown_rs_entry_type","Could not find Report server content at '{0}'. Please make sure the content exists and the used role has permissions to access it.");
	public static final TextLiteralCollection.TextLiteral ERROR_NO_VALID_RS_ENTRY_FOR_IMPORT = COLLECTION.new TextLiteral("error_no_valid_rs_entry_for_import","There is no valid content to import.");
	public static final TextLiteralCollection.TextLiteral ERROR_UNEXPECTED_APPLICATION_ERROR = COLLECTION.new TextLiteral("error_unexpected_application_error","Unexpected application error. Please make sure the SQL Server version number is specified appropriately.");
	/**
	 * Three placeholders, in order: the item, its path and the underlying message.
	 */
	public static final TextLiteralCollection.TextLiteral ERROR_LOAD_WRITE = COLLECTION.new TextLiteral("error_load_write","Error in loading or writing '{0}' located by path '{1}' with message '{2}'");
	/**
	 * This and the next message share the form {0} '{1}', where {0} is the item type and {1} the
	 * item. They differ only in whether the link is inaccessible or no longer valid.
	 */
	public static final TextLiteralCollection.TextLiteral ERROR_LINK_INACCESSIBLE = COLLECTION.new TextLiteral("error_link_inaccessible","The report server cannot perform the operation on the {0} '{1}'. The item link is inaccessible.");
	public static final TextLiteralCollection.TextLiteral ERROR_LINK_NOT_EXIST = COLLECTION.new TextLiteral("error_link_not_exist","The report server cannot perform the operation on the {0} '{1}'. The item link is no longer valid.");
	/**
	 * Three placeholders: the data source, the analysis server it uses, and the configured server
	 * it differs from.
	 */
	public static final TextLiteralCollection.TextLiteral WARNING_AS_HOST_DIFFERENT_FROM_DATA_SOURCE = COLLECTION.new TextLiteral("warning_as_host_different_from_data_source","The selected data source '{0}' is using Analysis Server '{1}' which is different from '{2}'.");
	/**
	 * {0} is the expected connection-string value, {1} the full connection string and {2} the data
	 * source that is skipped.
	 */
	public static final TextLiteralCollection.TextLiteral WARNING_WRONG_CONNECTION_STRING = COLLECTION.new TextLiteral("warning_wrong_connection_string","Cannot find expected '{0}' value in the data source connection string '{1}'. Skipping the data source '{2}'.");
	public static final TextLiteralCollection.TextLiteral WARNING_NO_SHARED_CONNECTIONS = COLLECTION.new TextLiteral("warning_no_shared_connections","The report '{0}' is not connected to valid shared data source, or its data source has been removed.");
	/**
	 * {0} is the temporary file and {1} the reason. This and the next message are warnings rather
	 * than errors.
	 */
	public static final TextLiteralCollection.TextLiteral WARNING_TEMP_FILE_DELETE_FAILED = COLLECTION.new TextLiteral("warning_temp_file_delete_failed","Can't delete temporary file '{0}' because: {1}");
	public static final TextLiteralCollection.TextLiteral WARNING_ITEM_ACCESS_FAILD = COLLECTION.new TextLiteral("warning_item_access_faild","Cannot access item by path '{0}' because: {1}");
	/**
	 * This message and the next each take one argument, the linked report.
	 */
	public static final TextLiteralCollection.TextLiteral WARNING_RESTORE_PARAMETERS = COLLECTION.new TextLiteral("warning_restore_parameters","Cannot restore parameters for '{0}' linked report");
	public static final TextLiteralCollection.TextLiteral WARNING_RESTORE_ORIGIN = COLLECTION.new TextLiteral("warning_restore_origin","Cannot restore original report's path for '{0}'");
	/**
	 * Four placeholders: the reference, its shared name, its connection string and its extension,
	 * in that order.
	 */
	public static final TextLiteralCollection.TextLiteral DEBUG_DATA_SOURCE = COLLECTION.new TextLiteral("debug_data_source","Data Source reference '{0}': shared name- '{1}', connection string- '{2}', extension- '{3}'.");
	/**
	 * Pass-through template: the whole message is the single argument {0}, so any text can be
	 * logged under this key.
	 */
	public static final TextLiteralCollection.TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg","{0}");
	/**
	 * Four placeholders: the item kind, its id, its path and the file it was read from.
	 */
	public static final TextLiteralCollection.TextLiteral MISSING_FILE = COLLECTION.new TextLiteral("missing_file","Could not retrieve the '{0}' with id: {1} and path: {2} from file '{3}'.");
	/**
	 * This and the next two messages each take one argument, the failure detail, for the download,
	 * unzip and -d command steps respectively.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_FAILED_TO_DOWNLOAD_DLLS = COLLECTION.new TextLiteral("err_failed_to_download_dlls","Could not download necessary dlls: {0}");
	public static final TextLiteralCollection.TextLiteral ERR_FAILED_TO_UNZIP_DLLS = COLLECTION.new TextLiteral("err_failed_to_unzip_dlls","Could not unzip necessary dlls: {0}");
	public static final TextLiteralCollection.TextLiteral ERR_D_COMMAND_FAILED_DLLS = COLLECTION.new TextLiteral("err_d_command_failed_dlls","Executing -d command caused error: {0}");

	/**
	 * Looks a literal up by key in the same instance that holds the constants, so
	 * get("bp_rs_host_name") refers to the literal behind BP_RS_HOST_NAME. Keys must match
	 * exactly, including irregular ones such as bp_as_userdefault. What happens for an unknown key
	 * depends on getLiteral.
	 */
	public static final TextLiteralCollection.TextLiteral get(String resourceKey)
	{
		return COLLECTION.getLiteral(resourceKey);
	}
}

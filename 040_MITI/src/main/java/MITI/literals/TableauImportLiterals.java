/*
 * Holds the user-facing texts of a metadata import bridge that reads report files, a report server
 * and the server's data extracts: long bridge descriptions, parameter labels and help, status
 * lines, debug lines, warnings and errors. A single instance, COLLECTION, is created first. Each
 * public static field then builds one TextLiteral bound to that instance through COLLECTION.new,
 * passing a lower-case lookup key that repeats the field name and a default English text. get lets
 * callers that hold only a key string reach a literal through the same instance. Message texts
 * carry positional {n} placeholders, so callers must supply that many values in that order.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extending the collection class makes its inner TextLiteral type usable here without
 * qualification. Because the constructor is private, only this class can create an instance, and
 * it creates just the one held in COLLECTION.
 */
public class TableauImportLiterals extends TextLiteralCollection {

	/**
	 * Private so that no other class can make a second collection. Outside code reaches the texts
	 * only through the static fields or through get.
	 */
	private TableauImportLiterals() {
		// The name passed up is the collection name shared by every literal below, because each of
		// them is created on this one instance.
		super("TableauImport");
	}
	
	/**
	 * Initialised before any field below because static initialisers run in source order, and each
	 * later initialiser calls COLLECTION.new. If a literal field were moved above this line,
	 * COLLECTION would still be null when that field runs, and class loading would fail with a
	 * NullPointerException wrapped in an ExceptionInInitializerError. The field is not final, so
	 * the language would allow a reassignment, but literals already built stay bound to the
	 * instance that created them.
	 */
	private static TextLiteralCollection COLLECTION = new TableauImportLiterals();

	/**
	 * Looks a literal up by its key string at run time, for callers that do not name one of the
	 * constants directly. The lookup itself, and the result for an unknown or null name, come
	 * entirely from getLiteral on the shared collection.
	 */
	public static final TextLiteral get(String name) {
		return COLLECTION.getLiteral(name);
	}
	
	// 
	// Bridge Specifications
	// 
	
	public static final TextLiteral BRIDGE_SPEC_TABLEAU_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
		  "bridge_spec_tableau_import_description"
		, "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Tableau Data Source file (.tds or .tdsx) or Tableau WookBook file (.twb or .twbx).\n\n"
		+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
		+ "n/a\n "
		+ "\n${BridgeLib.bridge_spec_common_faq_header}\n"
		+ "n/a\n\n"
		+ "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
		+ "If your import is missing connections, this may occur because a Hyper file has been embedded directly into a workbook. \n"
		+ "In order to create the missing connection(s), you need to create a shared data source connected to the Hyper "
		+ "file. Then, the Server import would create an appropriate connection, thus enabling the import with the "
		+ "\"Tableau Server Extract (Hyper) Data Store\".\n"
		+ "\n${BridgeLib.bridge_spec_common_support_header}"
	);

	/**
	 * Server-import description. Like the other descriptions, it is a single concatenation of
	 * string literals, which the compiler folds into one constant, so splitting or joining source
	 * lines changes nothing at run time. Only the \n sequences decide where the line breaks fall.
	 * Each doubled backslash in the Windows paths prints as one backslash. The troubleshooting
	 * steps at the end repeat, word for word, those in the data-extract description.
	 */
	public static final TextLiteral BRIDGE_SPEC_TABLEAUSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral( 
		  "bridge_spec_tableauserver_import_description"
		, "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from a Tableau Server.\n\n"
		+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
		+ "This ${BridgeLib.import_bridge_name} requires network connectivity to the Tableau server which may require network SSL or proxy setup (see the Server parameter for more details). "
		+ "Therefore, the Tableau server must be accessible with the same setup over a web browser on the machine where the ${BridgeLib.import_bridge_name} is running.\n\n"
		+ "The user must have proper permission (see the User parameter for more details).\n\n"
		+ "For Tableau server v.9.2.0 and later the ${BridgeLib.import_bridge_name} will use REST API to access metadata.\n"
		+ "Its availability is controlled by configuration option 'api.server.enabled'.\n"
		+ "For more details see https://onlinehelp.tableau.com/current/api/rest_api/en-us/REST/rest_api_concepts_auth.htm\n\n"
		+ "${BridgeLib.bridge_spec_common_faq_header}\n"
		+ "Q: What level of user privileges is required to successfully import from the Tableau server?\n"
		+ "A: Explorer/Interactor role, which can browse and interact with published views. \n"
		+ "- Access to both published and unpublished views.\n"
		+ "- Identify dependencies between Workbooks and Data Sources.\n"
		+ "- Access to download their source XML definition. \n"
		+ "In addition, the bridge tries to show the owner names for the objects it imports which requires a higher level of access to the Tableau repository.\n\n"
		+ "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
		+ "This ${BridgeLib.import_bridge_name} does not support login using SAML.\n\n"
		+ "Tableau REST API does not support SSO on Tableau Cloud.\n\n"
		+ "${BridgeLib.bridge_spec_common_support_header}\n\n"
		+ "For troubleshooting purposes a Tableau backup can be automatically generated using the -backup option of the Miscellaneous parameter.\n"
		+ "Alternatively, a Tableau server backup (.tsbak) can be manually generated as follows:\n"
		+ "1- Open a command prompt as an Administrator;\n"
		+ "2- Navigate to the directory where the Tableau server has been installed:\n"
		+ " 'C:\\Program Files\\Tableau\\Tableau Server\\[version]\\bin' (32-bit)\n"
		+ " 'C:\\Program Files (x86)\\Tableau\\Tableau Server\\[version]\\bin' (64-bit)\n"
		+ "3- Type the following command:\n"
		+ " tabadmin backup tabserv --stop-server -d -t C:\\temp\\tableau\n"
		+ " - 'tabserv' - backup file name;\n"
		+ " - 'C:\\temp\\tableau' - path to the directory to save backup to.\n"
		+ " The Tableau Server can remain online while making a backup if parameter '--stop-server' is replaced with '--unsafe'."
	);
	
	/**
	 * Data-extract description. Its set-up paragraph names the parameter 'Published Data Sources'
	 * and the value 'Import External', which match BP_EXTRACT_DATASOURCES_NAME and the leading
	 * words of BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL. Renaming either of those means editing this
	 * text as well. The closing backup steps are the same as in the server description, so a
	 * change to one of them usually belongs in both.
	 */
	public static final TextLiteral BRIDGE_SPEC_TABLEAUSERVERDATAEXTRACT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral( 
		  "bridge_spec_tableauserverdataextract_import_description"
		, "This ${BridgeLib.import_bridge_name} imports Tableau Server's Data Extracts (.hyper) files as data stores.\n\n"
		+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
		+ "This ${BridgeLib.import_bridge_name} requires network connectivity to the Tableau Server which may require network SSL or proxy setup (see the Server parameter for more details). "
		+ "Therefore, the Tableau Server must be accessible with the same setup over a web browser on the machine where the ${BridgeLib.import_bridge_name} is running.\n\n"
		+ "The user must have proper permission (see the User parameter for more details).\n\n"
		+ "The ${BridgeLib.import_bridge_name} relies on the HTTP(S) connectivity to the Tableau Server as well as Tableau Hyper API.\n"
		+ "For more information about Tableau Hyper API installation and configuration see https://help.tableau.com/current/api/hyper_api/en-us/index.html. \n\n"
		+ "When the Tableau Server Extract (Hyper) Data Store ${BridgeLib.import_bridge_name} is used to extract the data stores from a Tableau Server as an independent model, then the "
		+ "'Tableau Server (Repository)' ${BridgeLib.import_bridge_name} must be used with the parameter 'Published Data Sources' set to 'Import External', in order to allow data flow "
		+ "connection resolution (stitching) from the Tableau Extract to their usage in Tableau Workbooks.   \n "
		+ "\n${BridgeLib.bridge_spec_common_faq_header}\n"
		+ "n/a\n\n"
		+ "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
		+ "This ${BridgeLib.import_bridge_name} does not support login using SAML.\n\n"
		+ "${BridgeLib.bridge_spec_common_support_header}\n"
		+ "For troubleshooting purposes a Tableau backup can be automatically generated using the -backup option of the Miscellaneous parameter.\n"
		+ "Alternatively, a Tableau server backup (.tsbak) can be manually generated as follows:\n"
		+ "1- Open a command prompt as an Administrator;\n"
		+ "2- Navigate to the directory where the Tableau server has been installed:\n"
		+ " 'C:\\Program Files\\Tableau\\Tableau Server\\[version]\\bin' (32-bit)\n"
		+ " 'C:\\Program Files (x86)\\Tableau\\Tableau Server\\[version]\\bin' (64-bit)\n"
		+ "3- Type the following command:\n"
		+ " tabadmin backup tabserv --stop-server -d -t C:\\temp\\tableau\n"
		+ " - 'tabserv' - backup file name;\n"
		+ " - 'C:\\temp\\tableau' - path to the directory to save backup to.\n"
		+ " The Tableau Server can remain online while making a backup if parameter '--stop-server' is replaced with '--unsafe'."
 	);

	// 
	// Bridge Parameters
	// 
	
	public static final TextLiteral BP_DATA_PATH_NAME = COLLECTION.new TextLiteral(
		  "bp_data_path_name"
		, "File"
	);
		
	/**
	 * Help for the parameter labelled 'File'. The embedded \n puts the two accepted families on
	 * separate lines: data source files (.tds, .tdsx) and workbook files (.twb, .twbx).
	 */
	public static final TextLiteral BP_DATA_PATH_DESC = COLLECTION.new TextLiteral(
		  "bp_data_path_desc"
		, "The Tableau Data Source file (.tds or .tdsx)\nor Tableau WookBook file (.twb or .twbx)."
	);

	/**
	 * Label of the address parameter. Both server-based descriptions send the reader to 'the
	 * Server parameter', so this label and those texts should keep the same word.
	 */
	public static final TextLiteral BP_SERVER_NAME = COLLECTION.new TextLiteral(
		  "bp_server_name"
		, "Server"
	);
	
	/**
	 * States the default address in prose, while the value itself lives in BP_SERVER_DEFAULT.
	 * Changing one without the other would leave the help describing a default the field does not
	 * have. It also gives the port rule: an https address without a port uses 443, so any other
	 * SSL port must be appended to the URL.
	 */
	public static final TextLiteral BP_SERVER_DESC = COLLECTION.new TextLiteral(
		  "bp_server_desc"
		, "The Tableau Server URL (by default http://localhost:80)\n"
		+ "or IP address (e.g. 192.168.0.2)\n"
		+ "If SSL is used, the URL must start by https (and possibly end with a custom port if the SSL default port of 443 is not used)."
	);
	
	/**
	 * The default value itself, written as a full URL with scheme and port. It must stay equal to
	 * the default quoted in BP_SERVER_DESC.
	 */
	public static final TextLiteral BP_SERVER_DEFAULT = COLLECTION.new TextLiteral(
		  "bp_server_default"
		, "http://localhost:80"
	);
	
	/**
	 * The label is plural because BP_SITE_DESC allows several sites in one value.
	 */
	public static final TextLiteral BP_SITE_NAME = COLLECTION.new TextLiteral(
		  "bp_site_name"
		, "Site IDs"
	);
	
	/**
	 * Sets the input rules for the site value: case sensitive, no spaces because the value is
	 * placed in the URL, ';' between names, and '*' for every site on the server. For example,
	 * 'Sales;Finance' requests two sites, and asking for more than one needs the right to list all
	 * sites. WRN_CANNOT_QUERY_SITES is worded for a missing listing right, and
	 * ERR_SERVER_SITES_CORRUPTED for a value that matches no site.
	 */
	public static final TextLiteral BP_SITE_DESC = COLLECTION.new TextLiteral(
			  "bp_site_desc"
			, "The Tableau Site is only required when connecting to an online Tableau server with multiple sites installed. \n"
				+ "The value is case sensitive, and must not contain any space as it is used in the URL to connect to Tableau.\n"
				+ "Multiple site names can be specified using semicolon ';' as a delimiter. Use character star '*' to import all the sites from the server."
				+ " If more than one site is requested, then this user must have access rights to pull the list of all the sites from the server as well as"
				+ " the rights to import metadata from each individual site."
		);
	
	/**
	 * Label of the account field. The server description refers to 'the User parameter' rather
	 * than to this exact label.
	 */
	public static final TextLiteral BP_USERNAME_NAME = COLLECTION.new TextLiteral(
			  "bp_username_name"
			, "User Name"
		);
	
	/**
	 * Describes two ways to fill the field: an ordinary account name, or a personal access token
	 * name when token (PAT) login is used. BP_PASSWORD_DESC names the matching token secret, so
	 * the two texts describe one pairing and should change together.
	 */
	public static final TextLiteral BP_USERNAME_DESC = COLLECTION.new TextLiteral(
			  "bp_username_desc"
			, "The Tableau user name used by this bridge.\n"
					+ "That user must have proper access rights to read all metadata. It is recommended to try as Administrator first (all bridges are warrantied to be ready only and only extract metadata) and possibly on a subset of the metadata. Once successful, a user with only the necessary access rights can be used.\n"
					+ "\n"
					+ "User account must be licensed as 'Interactor' (renamed to 'Explorer' in the latest versions) on the Tableau Server and must have 'View' and 'Download' rights for all of the Workbooks, Data Sources and Projects that will be imported. However, it is preferable to use an account that has 'Site Administrator' security role.\n"
					+ "\n"
					+ "Alternatively personalAccessTokenName can be used instead of the user name "
					+ "if PAT type of the authentication is required."
	);
	
	/**
	 * Label of the secret that goes with the account field labelled by BP_USERNAME_NAME.
	 */
	public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral(
			  "bp_password_name"
			, "Password"
	);
	
	/**
	 * personalAccessTokenSecret, named here, is the counterpart of personalAccessTokenName in
	 * BP_USERNAME_DESC. For a token login, the text expects both fields to be filled the token
	 * way.
	 */
	public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral(
			  "bp_password_desc"
			, "The Tableau User password.\n"
					+ "\n"
					+ "Alternatively personalAccessTokenSecret can be used instead of the regular password "
					+ "if PAT type of the authentication is required."
		);
	
	/**
	 * Label of the include filter. BP_SERVER_XSUBSET_NAME is its exclude twin, and the two help
	 * texts share one path syntax.
	 */
	public static final TextLiteral BP_SERVER_SUBSET_NAME = COLLECTION.new TextLiteral(
			  "bp_server_subset_name"
			, "Repository Objects"
	);
	
	/**
	 * Path rule: '/' separates levels and '\' escapes a '/' that is part of a name. The Java
	 * source doubles the backslash so that it prints once. For a workbook named A/B inside project
	 * P, the path to type is P/A\/B. Choosing a workbook also pulls in the data sources it depends
	 * on.
	 */
	public static final TextLiteral BP_SERVER_SUBSET_DESC = COLLECTION.new TextLiteral(
			  "bp_server_subset_desc"
			, "The subset of repository objects (workbooks, data sources) to import.\n"
				+ "For any workbooks selected, any dependent data sources will also be included in the import.\n"
				+ "The bridge can look up an object by path if entered manually. Character 'forward slash' (/) is used as a path delimiter and "
				+ "'backward slash' (\\) as an escape character if an object name contains character '/' in its name'."
		);

	/**
	 * Exclude label, paired with BP_SERVER_SUBSET_NAME.
	 */
	public static final TextLiteral BP_SERVER_XSUBSET_NAME = COLLECTION.new TextLiteral(
			  "bp_server_xsubset_name"
			, "Exclude Repository Objects"
	);
	
	/**
	 * Mirror of BP_SERVER_SUBSET_DESC with the same path and escape rules, except that a chosen
	 * workbook's dependent data sources are left out rather than added. Keep the path rules
	 * identical in both texts so users see one syntax.
	 */
	public static final TextLiteral BP_SERVER_XSUBSET_DESC = COLLECTION.new TextLiteral(
			  "bp_server_xsubset_desc"
			, "The subset of repository objects (workbooks, data sources) to be excluded from the import.\n"
				+ "For any workbooks selected, any dependent data sources will also be excluded from the import.\n"
				+ "The bridge can look up an object by path if entered manually. Character 'forward slash' (/) is used as a path delimiter and "
				+ "'backward slash' (\\) as an escape character if an object name contains character '/' in its name'."
		);
	
	/**
	 * Label of the flow import switch. The flow status texts further down (STS_SERVER_READFLOWS,
	 * STS_SERVER_DOWNLOAD_FLOW and the retry text) belong to the same feature.
	 */
	public static final TextLiteral BP_SERVER_PREP_NAME = COLLECTION.new TextLiteral(
			  "bp_server_prep_name"
			, "Tableau Prep Import"
	);
	
	public static final TextLiteral BP_SERVER_PREP_DESC = COLLECTION.new TextLiteral(
			  "bp_server_prep_desc"
			, "Controls whether to import flows from Tableau Server. \n"
				+ "For more information see https://help.tableau.com/current/server/en-us/prep_web_auth.htm"
	);
	
	/**
	 * This label is quoted by name in the data-extract description, so changing it means changing
	 * that text too.
	 */
	public static final TextLiteral BP_EXTRACT_DATASOURCES_NAME = COLLECTION.new TextLiteral(
			  "bp_extract_datasources_name"
			, "Published Data Sources"
	);
	
	/**
	 * Lists the two choices by their visible labels and marks the internal one as the default. The
	 * quoted names must stay equal to BP_EXTRACT_DATASOURCES_ENUM_INTERNAL and
	 * BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL, including case and the parenthesised part.
	 */
	public static final TextLiteral BP_EXTRACT_DATASOURCES_DESC = COLLECTION.new TextLiteral(
			  "bp_extract_datasources_desc"
			, "Controls the import and modeling of Tableau Extract (Hyper) Data Sources:\n"
				+ "\n"
				+ "'Import internal' (default)\n"
				+ "Import the Tableau Extract (hyper) Data Sources within the Tableau Server multi-model.\n"
				+ "\n"
				+ "'Import External (Hyper and Extract)'\n"
				+ "Import the Tableau Extract (hyper) Data Sources as external connections to be resolved (stitching) with the actual model importing from the Tableau Server Extract (hyper) Data Store."
	);

	/**
	 * Visible label of the default choice. The help text quotes it with the same lower-case
	 * 'internal'.
	 */
	public static final TextLiteral BP_EXTRACT_DATASOURCES_ENUM_INTERNAL = COLLECTION.new TextLiteral(
			  "bp_extract_datasources_enum_internal"
			, "Import internal"
	);

	/**
	 * Visible label of the second choice. The data-extract description refers to it by its first
	 * two words only, 'Import External'.
	 */
	public static final TextLiteral BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL = COLLECTION.new TextLiteral(
			  "bp_extract_datasources_enum_external"
			, "Import External (Hyper and Extract)"
	);

	/**
	 * Label of the local library path parameter described by BP_EXTRACT_API_PATH_DESC.
	 */
	public static final TextLiteral BP_EXTRACT_API_PATH_NAME = COLLECTION.new TextLiteral(
			  "bp_extract_api_path_name"
			, "Tableau Hyper API library path"
	);

	/**
	 * Explains that the library is needed to read extract (.hyper) files and that the build chosen
	 * must match the operating system and processor architecture.
	 */
	public static final TextLiteral BP_EXTRACT_API_PATH_DESC = COLLECTION.new TextLiteral(
			  "bp_extract_api_path_desc"
			, "The Tableau Hyper API library is required to read metadata from Tableau Data Extracts (.hyper) files."
				+ "\n\n"
				+ "Different versions of the Tableau Hyper API are available from Tableau, for various operating systems and processor "
				+ "architectures.  Make sure that you are using the correct SDK distribution for your environment.\n"
				+ "For further information including download, requirements and etc, please refer to https://help.tableau.com/current/api/hyper_api/en-us/index.html"
	);

	/**
	 * This label, BP_EXTRACT_MISCELLANEOUS_NAME and BP_MISCELLANEOUS_NAME share the text
	 * 'Miscellaneous' but have separate keys, so each can be renamed or translated on its own.
	 */
	public static final TextLiteral BP_SERVER_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
			  "bp_server_miscellaneous_name"
			, "Miscellaneous"
	);
	
	/**
	 * Begins with the shared options token and then appends the options specific to the server
	 * import. The older short forms -a and -pi appear in parentheses next to their current names.
	 * A \n before each option name keeps one option per paragraph.
	 */
	public static final TextLiteral BP_SERVER_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
			  "bp_server_miscellaneous_desc"
			, "${BridgeLib.bp_misc_common_import_options}"
			+ "\n\nTABLEAU OPTIONS\n"
			+ "-dataSource.all (previously -a)\nImport all data source fields. "
			+ "For inventory purposes allows to import all the data source fields, even those that are not in worksheets. It will also import unpublished worksheets.\n"
			+ "\n-dataSource.embed\n"
			+ "Allows to embed connectivity information from the published data source directly into workbooks.\n"
			+ "\n-previewImage (previously -pi)\n"
			+ "Import the Preview Image for each Tableau object (Worksheet or Dashboard) as a custom attribute Preview storing the PNG image in base64 format.\n"
			+ "\n-multiSite\n"
			+ "Allows to import metadata from multiple sites at once. MM sets this option automatically for all the new Tableau Server imports."
	);

	public static final TextLiteral BP_EXTRACT_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
			  "bp_extract_miscellaneous_name"
			, "Miscellaneous"
	);
	
	/**
	 * Only the shared options token, with nothing appended. This differs from
	 * BP_SERVER_MISCELLANEOUS_DESC, which adds server options after the same token.
	 */
	public static final TextLiteral BP_EXTRACT_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
			  "bp_extract_miscellaneous_desc"
			, "${BridgeLib.bp_misc_common_import_options}"
	);
	
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
			  "bp_miscellaneous_name"
			, "Miscellaneous"
	);
	
	/**
	 * Same text as BP_EXTRACT_MISCELLANEOUS_DESC, kept under its own key so the two can diverge.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
			  "bp_miscellaneous_desc"
			, "${BridgeLib.bp_misc_common_import_options}"
	);
	
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
			  "bp_miscellaneous_default"
			, ""
	);
	
	//
	// BRIDGE STATUS
	//
	public static final TextLiteral STS_PARSING_FILE = COLLECTION.new TextLiteral(
			  "sts_parsing_file"
			, "Parsing source file: '{0}'"
	);
	
	/**
	 * Status texts without placeholders, such as this one and the other 'Reading the list of …'
	 * lines, take no arguments.
	 */
	public static final TextLiteral STS_SERVER_LOGIN = COLLECTION.new TextLiteral(
			  "sts_server_login"
			, "Logging onto the Tableau server..."
	);
	public static final TextLiteral STS_SERVER_READWORKBOOKS = COLLECTION.new TextLiteral(
			  "sts_server_readworkbooks"
			, "Reading the list of workbooks..."
	);
	/**
	 * {0} is the count. With 3, the line reads 'Detected 3 workbook(s).' The '(s)' lets one text
	 * cover both singular and plural.
	 */
	public static final TextLiteral STS_SERVER_WORKBOOKS_DETECTED = COLLECTION.new TextLiteral(
			  "sts_server_workbooks_detected"
			, "Detected {0} workbook(s)."
	);
	/**
	 * Two arguments: {0} is the quoted workbook name, and {1} is shown in parentheses after it.
	 * With 'Sales' and 'x1', it reads Downloading workbook 'Sales' (x1)...
	 */
	public static final TextLiteral STS_SERVER_DOWNLOAD_WORKBOOK = COLLECTION.new TextLiteral(
			  "sts_server_download_workbook"
			, "Downloading workbook '{0}' ({1})..."
	);	
	/**
	 * {0} is the local package name. DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS reports the end of a
	 * package download with the same single argument.
	 */
	public static final TextLiteral STS_SERVER_DOWNLOAD_PACKAGE_DETAILS = COLLECTION.new TextLiteral( 
			  "sts_server_download_package_details"
			, "The local package name is '{0}'"
	);
	public static final TextLiteral STS_SERVER_IMPORT_MODEL = COLLECTION.new TextLiteral(
			  "sts_server_import_model"
			, "Importing model '{0}'..."
	);
	public static final TextLiteral STS_SERVER_READDATASOURCES = COLLECTION.new TextLiteral(
			  "sts_server_readdatasources"
			, "Reading the list of data sources..."
	);
	public static final TextLiteral STS_SERVER_DATASOURCES_DETECTED = COLLECTION.new TextLiteral(
			  "sts_server_datasources_detected"
			, "Detected {0} data source(s)."
	);
	/**
	 * Same argument order as STS_SERVER_DOWNLOAD_WORKBOOK: the name first, then the bracketed
	 * value.
	 */
	public static final TextLiteral STS_SERVER_DOWNLOAD_DATASOURCE = COLLECTION.new TextLiteral(
			  "sts_server_download_datasource"
			, "Downloading data source '{0}' ({1})..."
	);
	/**
	 * Three arguments: the two used by STS_SERVER_DOWNLOAD_WORKBOOK plus {2}, the attempt number.
	 * With 'Sales', 'x1' and 2, the line ends with 'attempt: 2'.
	 */
	public static final TextLiteral STS_SERVER_REDOWNLOAD_WORKBOOK = COLLECTION.new TextLiteral(
			  "sts_server_redownload_workbook"
			, "Trying to download workbook '{0}' ({1}) again. attempt: {2}"
	);
	/**
	 * Retry text for data sources, with the same three arguments and order as
	 * STS_SERVER_REDOWNLOAD_WORKBOOK.
	 */
	public static final TextLiteral STS_SERVER_REDOWNLOAD_DATASOURCE = COLLECTION.new TextLiteral(
			  "sts_server_redownload_datasource"
			, "Trying to download data source '{0}' ({1}) again. attempt: {2}"
	);
	public static final TextLiteral STS_SERVER_READDATACONNECTIONS = COLLECTION.new TextLiteral(
			  "sts_server_readdataconnections"
			, "Reading the list of data connections..."
	);
	/**
	 * Says a non-empty cache folder will be used instead of contacting the server.
	 * STS_OVERRIDE_REPO_OBJECTS and ERR_CACHE_CORRUPTED are the other cache-related texts.
	 */
	public static final TextLiteral STS_IMPORT_FROM_CACHE = COLLECTION.new TextLiteral(
			  "sts_import_from_cache"
			, "Detected non empty cache folder. Will import from the cache without accessing Tableau Server."
	);
	/**
	 * {0} is the Repository Objects value read from the cache. The quoted parameter name must
	 * match BP_SERVER_SUBSET_NAME for the message to point users at the right field.
	 */
	public static final TextLiteral STS_OVERRIDE_REPO_OBJECTS = COLLECTION.new TextLiteral(
			  "sts_override_repo_objects"
			, "Parameter 'Repository Objects' will be overridden with the following value from the cache: '{0}'."
	);
	/**
	 * {0} is the name of the data source whose metadata is being extracted.
	 */
	public static final TextLiteral STS_EXTRACT = COLLECTION.new TextLiteral(
			  "sts_extract"
			, "Extracting metadata from data source '{0}'."
	);
	/**
	 * Six arguments in fixed order: {0} total workbooks, {1} loaded from cache, {2} downloaded,
	 * {3} imported, {4} with warnings, {5} failed. With 10, 4, 6, 7, 2 and 1, the report says 10
	 * identified, 4 from cache and 6 downloaded, then 7 imported, 2 with warnings and 1 failed. In
	 * that example each group of counts adds up to the total, though nothing here enforces it.
	 */
	public static final TextLiteral STS_STATISTICS = COLLECTION.new TextLiteral(
			  "sts_statistics"
			, "IMPORT SUMMARY REPORT: the bridge identified {0} workbook(s) in total. {1} workbook(s) were loaded from the cache; {2} workbook(s) were downloaded from the server. {3} workbook(s) imported successfully; {4} workbook(s) contained warnings; {5} workbook(s) failed to import."
	);
	/**
	 * {0} is the number of connections produced. With 5, the line reads 'The bridge produced 5
	 * connection(s).'
	 */
	public static final TextLiteral STS_CONNECTIONS = COLLECTION.new TextLiteral(
			  "sts_connections"
			, "The bridge produced {0} connection(s)."
	);
	public static final TextLiteral STS_SERVER_READPROJECTS = COLLECTION.new TextLiteral(
			  "sts_server_readprojects"
			, "Reading the list of projects..."
	);
	/**
	 * {0} is the detected API version, inserted as given.
	 */
	public static final TextLiteral STS_VERSION = COLLECTION.new TextLiteral(
			  "sts_version"
			, "REST API version detected: {0}"
	);
	public static final TextLiteral STS_SERVER_FLOWS_DETECTED = COLLECTION.new TextLiteral(
			  "sts_server_flows_detected"
			, "Detected {0} flow(s)."
	);
	public static final TextLiteral STS_SERVER_READFLOWS = COLLECTION.new TextLiteral(
			  "sts_server_readflows"
			, "Reading the list of flows..."
	);
	/**
	 * Retry text for flows, with the same three arguments as the workbook and data source retry
	 * texts.
	 */
	public static final TextLiteral STS_SERVER_REDOWNLOAD_FLOW = COLLECTION.new TextLiteral(
			  "sts_server_redownload_flow"
			, "Trying to download flow '{0}' ({1}) again. attempt: {2}"
	);
	/**
	 * Same two-argument form as the workbook and data source download texts.
	 */
	public static final TextLiteral STS_SERVER_DOWNLOAD_FLOW = COLLECTION.new TextLiteral(
			  "sts_server_download_flow"
			, "Downloading flow '{0}' ({1})..."
	);
	/**
	 * {0} holds all the identified sites as one string. STS_SERVER_SITE_PROCESSING names a single
	 * site.
	 */
	public static final TextLiteral STS_SERVER_MULTISITE = COLLECTION.new TextLiteral(
			  "sts_server_multisite"
			, "Multi site import identified the following sites: '{0}'."
	);
	public static final TextLiteral STS_SERVER_SITE_PROCESSING = COLLECTION.new TextLiteral(
			  "sts_server_site_processing"
			, "Processing site: '{0}'."
	);

	//
	// DEBUG LOG
	//
	public static final TextLiteral DBG_CANNOT_ADD_TWICE = COLLECTION.new TextLiteral(
			  "dbg_cannot_add_twice"
			, "Cannot add the same SourceFeature {0} to FeatureMap {1}"
	);
	/**
	 * Three arguments: {0} is the reference, then {1} and {2} are printed joined by a dot. With R,
	 * T and C, the text ends 'attribute T.C.'
	 */
	public static final TextLiteral DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF = COLLECTION.new TextLiteral(
			  "dbg_join_cannot_add_reference_on_itself"
			, "Cannot build reference {0} with the same source and destination attribute {1}.{2}."
	);
	/**
	 * {0} is the number of workbooks read. The data source, data connection, project and flow
	 * variants below take one count each in the same way.
	 */
	public static final TextLiteral DBG_SERVER_WORKBOOKS_READ = COLLECTION.new TextLiteral(
			  "dbg_server_workbooks_read"
			, "Read {0} workbooks."
	);
	public static final TextLiteral DBG_SERVER_DATASOURCES_READ = COLLECTION.new TextLiteral(
			  "dbg_server_datasources_read"
			, "Read {0} data sources."
	);
	/**
	 * {0} is the raw date value that could not be read, and {1} is the workbook. The data source
	 * and flow versions of this message take the same two arguments in the same order.
	 */
	public static final TextLiteral DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE = COLLECTION.new TextLiteral(
			  "dbg_server_workbook_cannot_read_lastupdatedate"
			, "Cannot read last update date value '{0}' for workbook {1}."
	);
	public static final TextLiteral DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE = COLLECTION.new TextLiteral(
			  "dbg_server_datasource_cannot_read_lastupdatedate"
			, "Cannot read last update date value '{0}' for data source {1}."
	);
	/**
	 * {0} is a byte count. With 2048, the line reads 'Package size is 2048 bytes.'
	 */
	public static final TextLiteral DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE = COLLECTION.new TextLiteral(
			  "dbg_server_download_package_print_size"
			, "Package size is {0} bytes."
	);
	public static final TextLiteral DBG_SERVER_DATACONNECTIONS_READ = COLLECTION.new TextLiteral(
			  "dbg_server_dataconnections_read"
			, "Read {0} data connections."
	);
	/**
	 * {0} is the file name. DBG_CONNECTION_CANNOT_WRITE is the failure text for writing the same
	 * file.
	 */
	public static final TextLiteral DBG_CONNECTION_WRITE_BEGIN = COLLECTION.new TextLiteral(
			  "dbg_connection_write_begin"
			, "Start writing connections into the file: '{0}'."
	);
	/**
	 * The whole text is {0}, so the argument is printed unchanged. DBG_GENERAL and
	 * ERR_GENERIC_ERROR use the same pass-through form under their own keys and levels.
	 */
	public static final TextLiteral DBG_CONNECTION_FILE_LINE = COLLECTION.new TextLiteral(
			  "dbg_connection_file_line"
			, "{0}"
	);
	/**
	 * Reading counterpart of DBG_CONNECTION_WRITE_BEGIN, with the file name as {0}.
	 * DBG_CONNECTION_CANNOT_READ is its failure text.
	 */
	public static final TextLiteral DBG_CONNECTION_READ_BEGIN = COLLECTION.new TextLiteral(  
			  "dbg_connection_read_begin"
			, "Start reading connections from the file: '{0}'."
	);	 
	public static final TextLiteral DBG_CONNECTION_CANNOT_READ = COLLECTION.new TextLiteral(
			  "dbg_connection_cannot_read"
			, "File '{0}' with Tableau connections is not available to be read." 
	);
	public static final TextLiteral DBG_CONNECTION_CANNOT_WRITE = COLLECTION.new TextLiteral(
			  "dbg_connection_cannot_write"
			, "File '{0}' with Tableau connections is not available to be written." 
	);
	/**
	 * Gives one of two stated reasons for processing a workbook's connections: a dependency
	 * changed. DBG_WORKBOOK_CONNECT gives the other: no connection data exists yet.
	 */
	public static final TextLiteral DBG_WORKBOOK_RECONNECT = COLLECTION.new TextLiteral(
			  "dbg_workbook_reconnect"
			, "Process connections for workbook '{0}' because some of its dependencies have been changed." 
	);
	public static final TextLiteral DBG_WORKBOOK_CONNECT = COLLECTION.new TextLiteral(
			  "dbg_workbook_connect"
			, "Process connection for workbook '{0}' because there is no connection data available." 
	);
	/**
	 * {0} names the expired object, and {1} follows in parentheses with no space between them.
	 */
	public static final TextLiteral DBG_EXPIRE = COLLECTION.new TextLiteral(
			  "dbg_expire"
			, "Expire '{0}'({1}) because of one of its dependencies."
	);
	public static final TextLiteral DBG_PROCESSING_FILE = COLLECTION.new TextLiteral(  
			  "dbg_processing_file"
			, "Processing source file: '{0}'"
	);
	public static final TextLiteral DBG_PARSING_DIMENSIONS = COLLECTION.new TextLiteral(
			  "dbg_parsing_dimensions"
			, "Parsing dimensions for the following model: '{0}'."
	);
	public static final TextLiteral DBG_SERVER_REST_IDENTIFIED = COLLECTION.new TextLiteral(
			  "dbg_server_rest_identified"
			, "Found REST API."
	);
	public static final TextLiteral DBG_SERVER_FILE = COLLECTION.new TextLiteral(
			  "dbg_server_file"
			, "File name '{0}' was defined in the header."
	);
	/**
	 * {0} is the default file name used, and {1} the headers that lacked a name. DBG_SERVER_FILE
	 * is the text for when a header did supply one.
	 */
	public static final TextLiteral DBG_SERVER_FILE_UNDEFINED = COLLECTION.new TextLiteral(
			  "dbg_server_file_undefined"
			, "The default name '{0}' will be used because headers do not define it: '{1}'"
	);
	public static final TextLiteral DBG_GENERAL = COLLECTION.new TextLiteral(
			  "dbg_general"
			, "{0}"
	);
	public static final TextLiteral DBG_SERVER_PROJECTS_READ = COLLECTION.new TextLiteral(
			  "dbg_server_projects_read"
			, "Read {0} projects."
	);
	public static final TextLiteral DBG_SERVER_QUERY_VIEWS = COLLECTION.new TextLiteral(
			  "dbg_server_query_views"
			, "Reading the list of views..."
	);
	public static final TextLiteral DBG_SERVER_DOWNLOAD_PREVIEWS = COLLECTION.new TextLiteral(
			  "dbg_server_download_previews"
			, "Downloading preview images for the workbook '{0}'"
	);
	/**
	 * Three arguments in order: workbook, worksheet, and the repeated report item name.
	 */
	public static final TextLiteral DBG_DUPLICATE_REPORTITEM = COLLECTION.new TextLiteral(
			  "dbg_duplicate_reportitem"
			, "Workbook '{0}' contains a worksheet '{1}' with multiple report items named '{2}'"
	);
	public static final TextLiteral DBG_UNPACK_PACKAGE = COLLECTION.new TextLiteral(
			"dbg_unpack_package"
			, "Unzipping file '{0}'."
	);
	public static final TextLiteral DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS = COLLECTION.new TextLiteral( 
			"dbg_server_downloaded_package_details"
			, "Finished downloading package '{0}'."
	);
	/**
	 * Template texts for data sources, workbooks (DBG_SERVER_WORKBOOKS_TEMPLATE) and flows
	 * (DBG_SERVER_FLOWS_TEMPLATE) share one layout: {0} name, {1} id, {2} project.
	 */
	public static final TextLiteral DBG_SERVER_DATASOURCES_TEMPLATE = COLLECTION.new TextLiteral(
			"dbg_server_datasources_template"
			, "Creating template for data source '{0}' (id:{1}) from project '{2}'."
	);
	public static final TextLiteral DBG_SERVER_WORKBOOKS_TEMPLATE = COLLECTION.new TextLiteral( 
			"dbg_server_workbooks_template"
			, "Creating template for workbook '{0}' (id:{1}) from project '{2}'."
	);
	/**
	 * {0} is the project name, {1} its id, and {2} the value it is created from.
	 */
	public static final TextLiteral DBG_SERVER_PROJECT_FOLDER = COLLECTION.new TextLiteral(
			"dbg_server_project_folder"
			, "Creating project '{0}' (id:{1}) from '{2}'."
	);
	public static final TextLiteral DBG_SERVER_DATASOURCES_DOWNLOADING = COLLECTION.new TextLiteral( 
			"dbg_server_datasources_downloading"
			, "Start downloading data sources."
	);
	public static final TextLiteral DBG_SERVER_WORKBOOKS_DOWNLOADING = COLLECTION.new TextLiteral( 
			"dbg_server_workbooks_downloading"
			, "Start downloading workbooks."
	);
	public static final TextLiteral DBG_SERVER_PROCESSING_CACHE = COLLECTION.new TextLiteral( 
			"dbg_server_processing_cache"
			, "Processing Tableau cache."
	);
	/**
	 * {0} is what was found and {1} the path used for the lookup. WRN_CANNOT_FIND_PATH is the
	 * failure text for a path lookup.
	 */
	public static final TextLiteral DBG_FOUND_PATH = COLLECTION.new TextLiteral( 
			"dbg_found_path"
			, "Found {0} by path '{1}'."
	);
	
	public static final TextLiteral DBG_CANNOT_CREATE_FILE = COLLECTION.new TextLiteral( 
			"dbg_cannot_create_file"
			, "Cannot create file '{0}' to write into."
	);
	
	public static final TextLiteral DBG_SERVER_FLOWS_TEMPLATE = COLLECTION.new TextLiteral( 
			"dbg_server_flows_template"
			, "Creating template for flow '{0}' (id:{1}) from project '{2}'."
	);
	
	public static final TextLiteral DBG_SERVER_FLOW_CANNOT_READ_LASTUPDATEDATE = COLLECTION.new TextLiteral(
			"dbg_server_flow_cannot_read_lastupdatedate"
			, "Cannot read last update date value '{0}' for flow {1}."
	);
	
	public static final TextLiteral DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN = COLLECTION.new TextLiteral(
			"dbg_cannot_find_containertable_for_column"
			, "Cannot determine a container table for column '{0}' data source '{1}'"
	);

	/**
	 * Two arguments: {0} appears in quotes and {1} after the colon.
	 */
	public static final TextLiteral DBG_REQUESTING_URL = COLLECTION.new TextLiteral(
			"dbg_requesting_url"
			, "Sending a request '{0}': {1}."
	);

	/**
	 * {0} pages done out of {1}. With 3 and 10, it reads 'Processed 3 page(s) out of 10.'
	 */
	public static final TextLiteral DBG_PROCESSING = COLLECTION.new TextLiteral(
			"dbg_processing"
			, "Processed {0} page(s) out of {1}."
	);
	public static final TextLiteral DBG_SERVER_FLOWS_READ = COLLECTION.new TextLiteral(
			"dbg_server_flows_read"
			, "Read {0} flows."
	);
	public static final TextLiteral DBG_SERVER_FLOWS_DOWNLOADING = COLLECTION.new TextLiteral(
			"dbg_server_flows_downloading"
			, "Start downloading flows."
	);
	/**
	 * {0} is the date-time text that failed to parse, shown in quotes.
	 */
	public static final TextLiteral DBG_CANNOT_PARSE_DATE = COLLECTION.new TextLiteral(
			"dbg_cannot_parse_date"
			, "Failed to parse date time string '{0}'."
	);

	//
	// WARNINGS
	//
	public static final TextLiteral WRN_UNKNOWN_JOIN_TYPE = COLLECTION.new TextLiteral(
			  "wrn_unknown_join_type"
			, "Cannot identify join type. Mind the following expression: {0}."
	);
	/**
	 * Covers a column name from which no table can be read. WRN_CANNOT_FIND_TABLE_FOR_COLUMN
	 * covers a named table that cannot be found.
	 */
	public static final TextLiteral WRN_INCOMPLETE_COLUMN_NAME = COLLECTION.new TextLiteral(
			  "wrn_incomplete_column_name"
			, "Cannot detect a table from the column name '{0}'."
	);
	/**
	 * Two arguments: {0} is the table that was looked for, and {1} the column that named it.
	 */
	public static final TextLiteral WRN_CANNOT_FIND_TABLE_FOR_COLUMN = COLLECTION.new TextLiteral(
			  "wrn_cannot_find_table_for_column"
			, "Cannot find table '{0}' for column '{1}'."
	);
	/**
	 * {0} is the workbook id and {1} follows in parentheses. The text tells the user that this
	 * workbook is skipped.
	 */
	public static final TextLiteral WRN_SERVER_EMPTY_REPOSITORYURL = COLLECTION.new TextLiteral(
			  "wrn_server_empty_repositoryurl"
			, "Cannot retrieve 'repository URL' property for workbook with id {0} ({1}). The workbook will not be processed."
	);
	/**
	 * {0} identifies the data source and {1} its unsupported type, shown in quotes.
	 */
	public static final TextLiteral WRN_NOT_SUPPORTED_DATASOURCE = COLLECTION.new TextLiteral(
			  "wrn_not_supported_datasource"
			, "Data source {0} with type '{1}' is not supported."
	);
	/**
	 * {0} is the missing data source, and {1} the workbook that uses it.
	 */
	public static final TextLiteral WRN_CANNOT_FIND_DATASOURCE = COLLECTION.new TextLiteral(
			  "wrn_cannot_find_datasource"
			, "Cannot find data source '{0}' used in workbook '{1}'."
	);
	/**
	 * {0} is the workbook whose data connections could not be processed.
	 */
	public static final TextLiteral WRN_SERVER_CANNOT_PROCESS_DATACONNECTIONS = COLLECTION.new TextLiteral(
			  "wrn_server_cannot_process_dataconnections"
			, "Cannot process data connections for workbook '{0}'."
	);	
	/**
	 * {0} is the workbook id that was looked up. WRN_CANNOT_FIND_FLOW has the same form for flows.
	 */
	public static final TextLiteral WRN_CANNOT_FIND_WORKBOOK = COLLECTION.new TextLiteral(
			  "wrn_cannot_find_workbook"
			, "Cannot find a workbook with id '{0}'."
	);
	public static final TextLiteral WRN_CANNOT_FIND_FLOW = COLLECTION.new TextLiteral(
			  "wrn_cannot_find_flow"
			, "Cannot find a flow with id '{0}'."
	);
	/**
	 * {0} is the column name referenced by a data source filter.
	 */
	public static final TextLiteral WRN_CANNOT_FIND_COLUMN_FOR_FILTER = COLLECTION.new TextLiteral(
			  "wrn_cannot_find_column_for_filter"
			, "Cannot find column '{0}' referenced by one of the data source filters."
	);
	/**
	 * {0} carries the error text from the failed attempt to list users.
	 */
	public static final TextLiteral WRN_CANNOT_QUERY_USERS = COLLECTION.new TextLiteral(
			  "wrn_cannot_query_users"
			, "Cannot access the list of users. Error: '{0}'."
	);
	/**
	 * The three extract warnings each take one argument: a data source id, a table name, or a
	 * column type, in that order of declaration.
	 */
	public static final TextLiteral WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE = COLLECTION.new TextLiteral(
			  "wrn_extract_dp_cannot_find_datasource"
			, "Cannot find data source with id '{0}'"
	);
	public static final TextLiteral WRN_EXTRACT_DP_CANNOT_FIND_TABLE = COLLECTION.new TextLiteral(
			  "wrn_extract_dp_cannot_find_table"
			, "Cannot find table with name '{0}'"
	);
	public static final TextLiteral WRN_EXTRACT_DP_USUPPORTED_TYPE = COLLECTION.new TextLiteral(
			  "wrn_extract_dp_usupported_type"
			, "Cannot extract data from column with type '{0}'"
	);
	/**
	 * {0} is the flow that could not be identified.
	 */
	public static final TextLiteral WRN_CANNOT_IDENTIFY_FLOW = COLLECTION.new TextLiteral(
			  "wrn_cannot_identify_flow"
			, "Cannot identify flow '{0}'"
	);
	/**
	 * {0} is the original project name and {1} the new name it receives after clashing with a
	 * workbook or data source name.
	 */
	public static final TextLiteral WRN_NAMECOLLISSION_PROJECT = COLLECTION.new TextLiteral(
			  "wrn_namecollission_project"
			, "Project name '{0}' collides with one of the workbooks or data sources. It will be renamed to '{1}'"
	);
	/**
	 * States the rule that every workbook needs a parent project. WRN_DANGLING_FLOW states the
	 * same rule for flows.
	 */
	public static final TextLiteral WRN_DANGLING_WORKBOOK = COLLECTION.new TextLiteral(
			  "wrn_dangling_workbook"
			, "Dangling workbook '{0}'. Every workbook must be associated with the corresponding parent project."
	);
	/**
	 * {0} is the column and {1} the externalized data source being merged.
	 */
	public static final TextLiteral WRN_CANNOT_RESOLVE_EXTERNALIZED_COLUMN = COLLECTION.new TextLiteral(
			  "wrn_cannot_resolve_externalized_column"
			, "Cannot resolve column '{0}' while merging externalized data source '{1}'."
	);
	public static final TextLiteral WRN_CANNOT_FIND_PATH = COLLECTION.new TextLiteral(
			  "wrn_cannot_find_path"
			, "Cannot find an object by path: '{0}'."
	);
	public static final TextLiteral WRN_DANGLING_FLOW = COLLECTION.new TextLiteral(
			  "wrn_dangling_flow"
			, "Dangling flow '{0}'. Every flow must be associated with the corresponding parent project."
	);
	/**
	 * Takes no argument. Besides missing rights, it notes that this query is unavailable on the
	 * cloud offering, which matters for the multi-site choices in BP_SITE_DESC.
	 */
	public static final TextLiteral WRN_CANNOT_QUERY_SITES = COLLECTION.new TextLiteral(
			  "wrn_cannot_query_sites"
			, "Current user does not have rights to query the list of sites. This query is not available on Tableau Cloud."
	);
	
	//
	// ERROR
	//
	public static final TextLiteral ERR_UNSUPPORTED_FILE_TYPE = COLLECTION.new TextLiteral(
			  "err_unsupported_file_type"
			, "File '{0}' is unsupported."
	);
	/**
	 * Pass-through error: the whole text is the single argument.
	 */
	public static final TextLiteral ERR_GENERIC_ERROR = COLLECTION.new TextLiteral(
			  "err_generic_error"
			, "{0}"
	);
	/**
	 * The import error texts for models, workbooks and data sources take {0}, the quoted object
	 * name, and {1}, detail text appended after the sentence.
	 */
	public static final TextLiteral ERR_ERROR_IMPORTING_MODEL = COLLECTION.new TextLiteral(
			  "err_error_importing_model"
			, "An error occurred while importing model '{0}'. {1}"
	);
	public static final TextLiteral ERR_ERROR_IMPORTING_WORKBOOK = COLLECTION.new TextLiteral(
			  "err_error_importing_workbook"
			, "An error occurred while importing workbook '{0}'. {1}"
	);
	public static final TextLiteral ERR_ERROR_IMPORTING_DATASOURCE = COLLECTION.new TextLiteral(
			  "err_error_importing_datasource"
			, "An error occurred while importing data source '{0}'. {1}"
	);
	/**
	 * Download error texts take the same two arguments as the import ones.
	 * ERR_ERROR_DOWNLOADING_FLOW differs only in leaving {0} unquoted.
	 */
	public static final TextLiteral ERR_ERROR_DOWNLOADING_WORKBOOK = COLLECTION.new TextLiteral(
			  "err_error_downloading_workbook"
			, "An error occurred while downloading workbook '{0}'. {1}"
	);
	public static final TextLiteral ERR_ERROR_DOWNLOADING_DATASOURCE = COLLECTION.new TextLiteral(
			  "err_error_downloading_datasource"
			, "An error occurred while downloading data source '{0}'. {1}"
	);
	/**
	 * {0} is the list of available sites reported back, shown in quotes.
	 */
	public static final TextLiteral ERR_SITE = COLLECTION.new TextLiteral(
			  "err_site"
			, "Tableau Server reports about an error in site name. The following sites are available: '{0}'."
	);
	/**
	 * Takes no argument. It is the error counterpart of the cache notice in STS_IMPORT_FROM_CACHE.
	 */
	public static final TextLiteral ERR_CACHE_CORRUPTED = COLLECTION.new TextLiteral(
			  "err_cache_corrupted"
			, "Tableau cache directory is corrupted."
	);
	/**
	 * {0} is the name of the workbook that could not be parsed.
	 */
	public static final TextLiteral ERR_PARSE_WORKBOOK = COLLECTION.new TextLiteral(
			  "err_parse_workbook"
			, "An error occurred while parsing workbook '{0}'."
	);
	/**
	 * Three arguments in order: the server's error code, its summary and its details, each shown
	 * in quotes.
	 */
	public static final TextLiteral ERR_SERVER = COLLECTION.new TextLiteral(
			  "err_server"
			, "An error occurred while accessing the server. code: '{0}'; summary: '{1}'; details: '{2}'"
	);
	/**
	 * {0} names the flow without quotes, and {1} is detail text appended after the sentence.
	 */
	public static final TextLiteral ERR_ERROR_DOWNLOADING_FLOW = COLLECTION.new TextLiteral(
			  "err_error_downloading_flow"
			, "An error occurred while downloading flow {0}. {1}"
	);
	/**
	 * {0} is an error code, and {1} the quoted message returned while accessing the metadata API.
	 */
	public static final TextLiteral ERR_GRAPHQL_DISABLED = COLLECTION.new TextLiteral(
			  "err_graphql_disabled"
			, "Error {0} '{1}' took place while accessing Metadata API. Please make sure it is enabled in configurations."
	);
	/**
	 * Takes no argument. It points the user either to correct the site value described in
	 * BP_SITE_DESC or to leave it empty.
	 */
	public static final TextLiteral ERR_SERVER_SITES_CORRUPTED = COLLECTION.new TextLiteral(
			  "err_server_sites_corrupted"
			, "There are no matching sites detected. Please update the parameter value or leave it empty to import from the default site."
	);
}

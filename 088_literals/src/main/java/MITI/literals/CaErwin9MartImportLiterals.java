/*
 * Holds the user-facing English text for the erwin Mart import bridge as keyed literals, all owned
 * by one private collection instance. Each public constant is built through that instance from a
 * lookup key and its text, so all of them are created during class initialization, in declaration
 * order. The constants cover the bridge description, the parameter names, descriptions, defaults
 * and choice labels, and the progress and error messages that take numbered arguments. Callers
 * either use a constant directly or fetch a literal by its key string through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Erwin Data Modeler Mart specific text collection.
 */
public class CaErwin9MartImportLiterals extends TextLiteralCollection
{
	/**
	 * Private so that the static COLLECTION field is the only instance; no other code can create a
	 * second collection of these literals.
	 */
	private CaErwin9MartImportLiterals()
	{
		// Passes the collection name to the superclass; what the superclass does with it is up to
		// TextLiteralCollection.
		super("CaErwin9MartImport");
	}

	/**
	 * Must stay above every literal constant, because static fields are initialized in textual
	 * order: if it were moved below them, COLLECTION.new TextLiteral would run while COLLECTION is
	 * still null and class initialization would fail with a NullPointerException. It is not final,
	 * so nothing in the language stops it from being reassigned.
	 */
	private static TextLiteralCollection COLLECTION = new CaErwin9MartImportLiterals();

	/**
	 * The qualified form COLLECTION.new TextLiteral ties each literal to this collection instance,
	 * as TextLiteral is an inner class of TextLiteralCollection. Each ${...} placeholder, such as
	 * the section headers and the bridge name, stays verbatim in the string because nothing in
	 * this class expands it. The text is built from string constants joined with +, so the
	 * compiler folds it into one constant string.
	 */
	public static final TextLiteral BRIDGE_SPEC_CAERWIN9MART_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_caerwin9mart_import_description",

		"This ${BridgeLib.import_bridge_name} imports data models from Erwin Mart, including logical only models with Entities, Attributes, Domains, physical only models with Tables, Columns, Data Types, or Logical/Physical models with both. " +
		"This ${BridgeLib.import_bridge_name} also imports all relationships and their implementation (e.g. PK/FK) as well as the graphical layout of the data models (diagrams)." +
		"\n\n" +
		"${BridgeLib.bridge_spec_common_requirements_header}\n" +
		"WARNING: This ${BridgeLib.import_bridge_name} uses the COM API of a Windows based tool client and/or SDK which must be (a) properly installed, (b) licensed on behalf of a Windows user capable of running this tool, and (c) capable of accessing the tool server content. In addition:\n" +
		"(1) As recommended by the tool vendor, the tool server must NOT be installed/coexist on the same machine where the tool client (and the ${BridgeLib.import_bridge_name}) is installed/running because of potential conflicts of resources, including with respect to COM API.\n" +
		"(2) Windows COM API based tools are notoriously unstable after repeated failures or lack of system resources, which requires a Windows reboot to make that tool COM API work properly again.\n" +
		"(3) If this ${BridgeLib.import_bridge_name} is running as an application, then it must be logged with the same above Windows user.\n" +
		"If the ${BridgeLib.import_bridge_name} is running as a Windows service, then go to the services manager of Windows, right-click on the MIMB Application Server service, and go to the \"Log On\" tab to define an account by name under which the service will run.\n" +
		"\n" +
		"- Erwin Installation:\n" +
		"This ${BridgeLib.import_bridge_name} connects to the erwin Data Modeler Workgroup Edition mart using its COM API.\n" +
		"Thus, erwin Data Modeler Workgroup Edition must be installed with a valid license on the machine where this ${BridgeLib.import_bridge_name} is running. This erwin installation must be able to connect to and open models in the same mart instance with the same connection information as specified in this ${BridgeLib.import_bridge_name} parameters. Successful import depends upon the erwin API connecting to the mart server.\n" +
		"The erwin libraries used are EAL.dll and ERXML.dll\n"+
		"Starting with erwin Data Modeler 9.8 / 2021 R1, erwin requires the user to re-confirm the license in the UI if the tool has not been used for more than 72 hours.\n"+
		"In order to avoid this inconvenience, erwin Data Modeler should be installed through the 'Offline Activation' email process which is available only on a node locked license.\n"+		
		"\n" +
		"- erwin User:\n" +
		"This ${BridgeLib.import_bridge_name} must run on behalf of the Windows user that can run the erwin software.\n" +
		"If this ${BridgeLib.import_bridge_name} is running as part of a Windows desktop application, then this ${BridgeLib.import_bridge_name} must log onto Windows with that user.\n" +
		"If this ${BridgeLib.import_bridge_name} is running as part of a Windows service, then go to the Windows services and click on the 'Properties' menu of such service, go to the 'Log On' tab, select 'This account' and specify the same user name and password used as Windows session when testing connectivity from erwin to the mart, and restart the Windows service.\n" +
		" \n"     +
		"${BridgeLib.bridge_spec_common_faq_header}\n" +
		
		"Q: What are the required configuration steps to support large models?\n" +
		"A: First, configure the Mart server with larger java memory settings for the Tomcat application server.\n" +
		"Read this Knowledge Base article for details: http://erwin-knowledgebase.com/index.php?View=entry&EntryID=3724\n" +
		"Then, configure MIMB with larger java memory settings to use in this ${BridgeLib.import_bridge_name}.\n" +
		"Update the file $MetaIntegration/conf/conf.properties with appropriate -Xmx parameter for a 64 bit JVM, for example:\n" +
		"M_JAVA_HOME=..\\jre\n"+
		"M_JAVA_OPTIONS=-Xmx7G\n" +
		"This ${BridgeLib.import_bridge_name} Miscellaneous parameter can also be used to specify the amount of Java memory to allocate.\n" +
		"\n" +
		"Q: What does the following error message mean, \"The process 'C:\\windows\\System32\\cscript.exe' failed with return code 1\"?\n" +
		"A: There is a possibility that the Windows Service account used by the ${BridgeLib.import_bridge_name} is incorrect or the Local System account is specified. Local System account is not supported as a \"Log on\" type, verify that the account used is identical to the Windows log-on account.\n" +
		"\n" +
		"${BridgeLib.bridge_spec_common_limitations_header}\n" +
		"\n"+
		"erwin Marts on Oracle databases are only supported with erwin and Mart version 9.1 or later.\n"+
		"\n" +
		"${BridgeLib.bridge_spec_common_support_header}\n" +
		"\n"+
		"-erwin Windows COM API debugging:\n" +
		"This ${BridgeLib.import_bridge_name} uses the erwin Windows COM API via simple scripts (ErwinApi.js and ErwinXml.js).\n" +
		"If these scripts are not working properly, contact erwin support to debug the issue (which may require re-installing erwin).\n" +
		"The scripts can be tested as follows:\n"+
		"cscript.exe //E:jscript //Nologo .\\conf\\MIRModelBridgeTemplate\\ERwin\\ERwinApi.js -version 9 -GetVersion\n"+
		"cscript.exe //E:jscript //Nologo .\\conf\\MIRModelBridgeTemplate\\ERwin\\ERwinXml.js -version 9 -from eMovies.erwin -to eMovies.xml -log eMoviesLog.txt\n"+
      "\n"+
		"- Warning On Potential Popup Messages:\n"+
		"When importing .erwin models, there is a possibility that erwin may present a popup window that is unavailable for this ${BridgeLib.import_bridge_name} to respond to.\n"+
		"The result is this ${BridgeLib.import_bridge_name} will hang during import. A possible workaround recommended by the vendor is to modify the registry as follows, to avoid popup messages:\n"+
		"* Edit the registry on the machine where this ${BridgeLib.import_bridge_name} is running, using Regedit.exe\n"+
		"* Look for the key:\n"+
		"for version 9.0 to 9.6: HKEY_CURRENT_USER\\Software\\CA\\ERwin Data Modeler\\9.0\\Messages\n"+
		"for version 9.7: HKEY_CURRENT_USER\\Software\\erwin\\Data Modeler\\9.7\\Messages\n"+
		"* Add data 'GDM-46=1;' to the value 'Message Status'");


	/////////////////////////////
	//Import bridge parameters

	public static final TextLiteral BP_SERVER_NAME_NAME = COLLECTION.new TextLiteral("bp_server_name_name",
		"Server name");

	/**
	 * The key strings follow the constant names in lower case, so a maintainer renaming a constant
	 * should keep the pair in step to keep lookups through get predictable.
	 */
	public static final TextLiteral BP_SERVER_NAME_DESC = COLLECTION.new TextLiteral("bp_server_name_desc",
		"The network host name used when connecting to the erwin Mart server, e.g.\n" +
		"localhost");

	/**
	 * The default host is stored as text, like every other value in this class; any parsing or
	 * validation happens wherever the parameter is read.
	 */
	public static final TextLiteral BP_SERVER_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_server_name_default",
		"localhost");

	/**
	 * Each bridge parameter follows the same pattern of a _NAME label, a _DESC help text and, for
	 * some parameters, a _DEFAULT value.
	 */
	public static final TextLiteral BP_SERVER_PORT_NAME = COLLECTION.new TextLiteral("bp_server_port_name",
		"Server port");

	/**
	 * The description gives no default, but a default port exists in BP_SERVER_PORT_DEFAULT below.
	 */
	public static final TextLiteral BP_SERVER_PORT_DESC = COLLECTION.new TextLiteral("bp_server_port_desc",
		"The network port used when connecting to the erwin Mart server.");

	/**
	 * The port default is the string "18170", not a number. The IIS description below says the
	 * port may be dynamically assigned when IIS is used, so this value matters mainly when IIS is
	 * off.
	 */
	public static final TextLiteral BP_SERVER_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_server_port_default",
		"18170");

	/**
	 * Only a label and a description are defined for this parameter; no default text exists for it
	 * in this class.
	 */
	public static final TextLiteral BP_USE_IIS_NAME = COLLECTION.new TextLiteral("bp_use_iis_name",
		"Use IIS");

	/**
	 * The quoted 'True' and 'False' name the two choices the help text describes; they are not
	 * separate literals here.
	 */
	public static final TextLiteral BP_USE_IIS_DESC = COLLECTION.new TextLiteral("bp_use_iis_desc",
		"The use of Microsoft Internet Information Services (IIS) when connecting to the erwin Mart server:\n" +
		"\n" +
		"'True'\n" +
		"Connects to MartServer using Microsoft IIS, the port number may be dynamically assigned.\n" +
		"\n" +
		"'False'\n" +
		"Use the specified port number when connecting to the erwin Mart Server, in which case the port number must be specified.");

	/**
	 * Only a label and a description are defined; no default text exists for it in this class.
	 */
	public static final TextLiteral BP_USE_SSL_NAME = COLLECTION.new TextLiteral("bp_use_ssl_name",
		"Use SSL");

	/**
	 * Like the IIS help, this text documents the two choices by quoting 'True' and 'False' rather
	 * than through separate enum literals.
	 */
	public static final TextLiteral BP_USE_SSL_DESC = COLLECTION.new TextLiteral("bp_use_ssl_desc",
		"The use of Secure Sockets Layer (SSL) when connecting to the erwin Mart server (this parameter is only applicable for erwin Mart version 9.1 or later):\n" +
		"\n" +
		"'True'\n" +
		"Connects to MartServer using SSL (encrypted HTTPS connection).\n" +
		"\n" +
		"'False'\n" +
		"Connect to MartServer using a standard HTTP connection.");

	/**
	 * Names the parameter for the application name on the Mart server.
	 */
	public static final TextLiteral BP_APPLICATION_NAME_NAME = COLLECTION.new TextLiteral("bp_application_name_name",
		"Application name");

	/**
	 * The matching default, "MartServer", is defined just below.
	 */
	public static final TextLiteral BP_APPLICATION_NAME_DESC = COLLECTION.new TextLiteral("bp_application_name_desc",
		"The name of the application when connecting to the erwin Mart Server.");

	/**
	 * The description has no example, so this default is the only sample value the user sees.
	 */
	public static final TextLiteral BP_APPLICATION_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_application_name_default",
		"MartServer");

	/**
	 * The choice labels for this parameter are the two _ENUM_ literals that follow its
	 * description.
	 */
	public static final TextLiteral BP_AUTHENTICATION_NAME = COLLECTION.new TextLiteral("bp_authentication_name",
		"Authentication");

	/**
	 * The help text quotes the exact choice labels 'Server Authentication' and 'Windows
	 * Authentication'. If the _ENUM_ texts below are renamed, this description and the user name
	 * and password descriptions must change with them, or the help will name choices that no
	 * longer appear.
	 */
	public static final TextLiteral BP_AUTHENTICATION_DESC = COLLECTION.new TextLiteral("bp_authentication_desc",
		"The type of authentication used when connecting to the erwin Mart server:\n" +
		"\n" +
		"'Server Authentication'\n" +
		"Mart Server user name and password.\n" +
		"\n" +
		"'Windows Authentication'\n" +
		"Windows username and password for secure database access.\n" +
		"In Windows Authentication mode, this ${BridgeLib.import_bridge_name} parameters 'User name' and 'password' are not used. " +
		"Instead, the login credentials are inferred from the current Windows session running this ${BridgeLib.import_bridge_name}. " +
		"If this ${BridgeLib.import_bridge_name} is executed from a parent application running as a Windows service, " +
		"this ${BridgeLib.import_bridge_name} uses the credentials under which the Windows service was started.");

	/**
	 * The display text of the server choice, matching the label quoted in the authentication
	 * description.
	 */
	public static final TextLiteral BP_AUTHENTICATION_ENUM_SERVER = COLLECTION.new TextLiteral("bp_authentication_enum_server",
		"Server Authentication");

	/**
	 * The display text of the Windows choice. The user name and password descriptions say those
	 * fields are not used when this choice is selected.
	 */
	public static final TextLiteral BP_AUTHENTICATION_ENUM_WINDOWS = COLLECTION.new TextLiteral("bp_authentication_enum_windows",
			"Windows Authentication");

	/**
	 * The user name applies only to Server Authentication, as its description states.
	 */
	public static final TextLiteral BP_USER_NAME_NAME = COLLECTION.new TextLiteral("bp_user_name_name",
			"User name");

	/**
	 * This text mentions "Windows Authentication mode" by name, so it depends on the wording of
	 * BP_AUTHENTICATION_ENUM_WINDOWS.
	 */
	public static final TextLiteral BP_USER_NAME_DESC = COLLECTION.new TextLiteral("bp_user_name_desc",
			"The user name for Server Authentication. This parameter is not used in Windows Authentication mode.");

	/**
	 * The password is paired with the user name and has the same scope.
	 */
	public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name",
			"Password");

	/**
	 * This text has the same dependency on the authentication labels as the user name description.
	 */
	public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc",
			"The user password for Server Authentication. This parameter is not used in Windows Authentication mode.");

	/**
	 * Label for a single model, whose description gives one locator string.
	 */
	public static final TextLiteral BP_MODEL_SELECTION_NAME = COLLECTION.new TextLiteral("bp_model_selection_name",
		"Model");

	public static final TextLiteral BP_MODEL_SELECTION_DESC = COLLECTION.new TextLiteral("bp_model_selection_desc",
		"The erwin model locator string, e.g.\n" +
		"mart://Mart/Samples/eMovies");

	/**
	 * The multi-model counterpart of the Model parameter above.
	 */
	public static final TextLiteral BP_REPOSITORY_SUBSET_NAME = COLLECTION.new TextLiteral("bp_repository_subset_name",
		"Models");

	public static final TextLiteral BP_REPOSITORY_SUBSET_DESC = COLLECTION.new TextLiteral("bp_repository_subset_desc",
		"The semicolon separated list of erwin model locator strings, e.g.\n" +
		"mart://Mart/Samples/eMovies");

	/**
	 * The choice labels for the browse mode are the two _ENUM_ literals after its description.
	 */
	public static final TextLiteral BP_BROWSE_MODE_NAME = COLLECTION.new TextLiteral("bp_browse_mode_name",
		"Browse mode");

	/**
	 * As with authentication, the choice names quoted here must match the _ENUM_ texts below.
	 */
	public static final TextLiteral BP_BROWSE_MODE_DESC = COLLECTION.new TextLiteral("bp_browse_mode_desc",
		"The mode of browsing the erwin Mart:\n" +
		"\n" +
		"'Libraries and Models'\n" +
		"The tree of Libraries and Models is retrieved.\n" +
		"\n" +
		"'Libraries only'\n" +
		"Only libraries may be selected in this mode, which is more efficient on large Marts.");

	/**
	 * The display text of the full-tree choice, quoted in the browse mode description.
	 */
	public static final TextLiteral BP_BROWSE_MODE_ENUM_ALL = COLLECTION.new TextLiteral("bp_browse_mode_enum_all",
		"Libraries and Models");

	/**
	 * The display text of the lighter choice; its description says it is more efficient on large
	 * Marts.
	 */
	public static final TextLiteral BP_BROWSE_MODE_ENUM_LIBRARIES = COLLECTION.new TextLiteral("bp_browse_mode_enum_libraries",
		"Libraries only");


	/////////////////////////////
	//Import bridge messages

	public static final TextLiteral MODELMART_ERROR = COLLECTION.new TextLiteral("modelmart_error",
		"An erwin COM API error occurred: {0}");

	/**
	 * Messages mark positional arguments as {0}, {1} and so on; callers must supply arguments in
	 * that order, and here {0} carries the failure detail.
	 */
	public static final TextLiteral CANNOT_CONNECT_TO_MODELMART = COLLECTION.new TextLiteral("cannot_connect_to_modelmart",
		"Could not connect to the mart. {0}");

	/**
	 * {0} is the model being retrieved.
	 */
	public static final TextLiteral RETRIEVING_MODEL = COLLECTION.new TextLiteral("retrieving_model",
		"Retrieving model '{0}'");

	/**
	 * Takes two arguments: {0} is the model and {1} is the detail that follows its quoted name.
	 */
	public static final TextLiteral COULD_NOT_RETRIEVE_MODEL = COLLECTION.new TextLiteral("could_not_retrieve_model",
		"Could not retrieve model '{0}' {1}");

	/**
	 * {0} is the model being imported.
	 */
	public static final TextLiteral IMPORTING_MODEL = COLLECTION.new TextLiteral("importing_model",
		"Importing model '{0}'");

	/**
	 * Uses the same two-argument layout as COULD_NOT_RETRIEVE_MODEL.
	 */
	public static final TextLiteral COULD_NOT_IMPORT_MODEL = COLLECTION.new TextLiteral("could_not_import_model",
		"Could not import model '{0}' {1}");

	/**
	 * {0} is the dependent model and {1} is the source model it depends on.
	 */
	public static final TextLiteral PROCESSING_MODEL_SOURCE = COLLECTION.new TextLiteral("processing_model_source",
		"Processing model '{0}' dependency on source model '{1}'");

	/**
	 * Has no arguments, so it can be shown without any values.
	 */
	public static final TextLiteral NO_MODEL = COLLECTION.new TextLiteral("no_model",
		"No model(s) could be imported");

	/**
	 * {0} names a source model that was not imported, which is why the dependency could not be
	 * processed.
	 */
	public static final TextLiteral MODEL_SOURCE_MISSING = COLLECTION.new TextLiteral("model_source_missing",
		"Could not process the dependency because the source model '{0}' has not been imported");

	/**
	 * Has no arguments; it reads as the header for the per-dependency PROCESSING_MODEL_SOURCE
	 * messages.
	 */
	public static final TextLiteral PROCESSING_MODEL_SOURCES = COLLECTION.new TextLiteral("processing_model_sources",
		"Processing model source dependencies...");

	/**
	 * Takes three arguments in order: {0} is the model, {1} its creation value and {2} its
	 * modification value, all as text.
	 */
	public static final TextLiteral DETECTED_MODEL = COLLECTION.new TextLiteral("detected_model",
		"Detected model '{0}' created on '{1}' modified on '{2}'");

	/**
	 * Has no arguments, like the other ellipsis-ending progress messages.
	 */
	public static final TextLiteral BROWSING_MART = COLLECTION.new TextLiteral("browsing_mart",
		"Browsing mart content...");

	/**
    * Returns the literal defined by the given key.
    * @param key	a key.
    * @return	the corresponding literal.
    */
	public static final TextLiteral get(String key)
	{
		// Delegates to the single COLLECTION instance. The key is the first argument given to the
		// TextLiteral constructor, for example "browsing_mart" for BROWSING_MART. What is returned
		// for an unknown key is decided by getLiteral.
		return COLLECTION.getLiteral(key);
	}
}

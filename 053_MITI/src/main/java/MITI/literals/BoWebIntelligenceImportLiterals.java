/*
 * Holds the user-facing text for an import bridge that reads report documents from a reporting
 * server. This covers the long specification text, the name, description and default of each
 * parameter, the choices of its version and authentication lists, and the status and error
 * messages it logs. One private instance, built when the class is first initialized, is the outer
 * object for every TextLiteral constant, and each constant is created with a lookup tag and a
 * default text. Callers use the constants directly or look one up by tag through get. Java runs
 * static initializers in textual order, so the instance field must stay above all the constants.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection only to own these literals; nothing is overridden here, so all
 * storage and lookup behaviour comes from the base class.
 */
public class BoWebIntelligenceImportLiterals extends TextLiteralCollection {
    

    /**
     * Private, so the instance in COLLECTION is the only one; other code reaches the texts through
     * the static constants or get and cannot build a second copy of the set.
     */
    private BoWebIntelligenceImportLiterals()
    {
        // The single name handed to the base class for the whole set; the tag of each literal
        // below does not repeat it, so the tags stay short and unqualified.
        super("BoWebIntelligenceImport");
    }
    
    /**
     * Must be initialized before any constant below, because each one is created with
     * COLLECTION.new. If this declaration were moved after them, it would still be null while
     * their initializers run, and loading the class would throw NullPointerException. Typing it as
     * the base class is enough, because TextLiteral is an inner class of TextLiteralCollection.
     */
    private static TextLiteralCollection COLLECTION = new BoWebIntelligenceImportLiterals();

    /**
     * Specification text for the bridge as a whole. The pieces are joined with + between string
     * literals, which Java folds into one constant at compile time, so splitting or merging the
     * source lines has no run-time cost. Sections are separated by blank lines and opened by
     * ${BridgeLib...} placeholders, which are kept verbatim in the stored text. Windows paths
     * double each backslash for Java escaping, so a single backslash added here would start an
     * escape sequence instead.
     */
    public final static TextLiteralCollection.TextLiteral BRIDGE_SPEC_BOWEBINTELLIGENCE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
            "bridge_spec_bowebintelligence_import_description",
            "This ${BridgeLib.import_bridge_name} requires SAP BusinessObjects SDKs and a specific Java JRE as explained below.\n" + 
            "\n" + 
            "${BridgeLib.bridge_spec_common_requirements_header}\n" + 
            "JAVA REQUIREMENTS\n" + 
            "BusinessObjects supports Java 8 only and is not compatible with any version of OpenJDK which may be the default JRE.\n" + 
            "Use the Miscellaneous parameter to point to a Java Environment supported by BusinessObjects.\n" + 
            "\n" + 
            "BUSINESSOBJECTS SDK REQUIREMENTS\n" + 
            "The ${BridgeLib.import_bridge_name} relies on the SAP BusinessObjects WebIntelligence Java API to import reporting metadata. Therefore, the SAP BusinessObjects WebIntelligence API must be available on the machine executing this ${BridgeLib.import_bridge_name}.\n" + 
            "\n" + 
            "For XI versions 4.0 SP6 and newer, this bridge uses the WebIntelligence RESTful Web Service SDK.\n" + 
            "For XI versions 4.0 up to SP5, this ${BridgeLib.import_bridge_name} uses the deprecated WebIntelligence Report Engine (Rebean) SDK, which provides limited metadata.\n" + 
            "For XI versions up to 3.x, this ${BridgeLib.import_bridge_name} uses the WebIntelligence Report Engine (Rebean) SDK.\n" + 
            "\n" + 
            "To ensure the API is correctly installed and working, there must be a BusinessObjects client installation on this machine that is able to connect to the server.\n" + 
            "\n" + 
            "There is a tool available from SAP BusinessObjects which can test for some connectivity issues. Go to Start -> All Programs -> Business Objects XI -> Diagnostic Tool. You must login with the same credentials as you use with the MIMB ${BridgeLib.import_bridge_name}. Then go to the menu Tests -> Run All Tests. You should see that all tests 'Pass'.\n" + 
            "\n" + 
            "In addition, one may customize the configuration file used to control what tests are performed. It is located at C:\\Program Files (x86)\\Business Objects\\common\\4.0\\java\\lib\\TestClasses.xml in the default SAP BusinessObjects client installation.\n" + 
            "\n" + 
            "If any of these tests fail, please contact the local SAP BusinessObjects Administrator to resolve these issues. Please refer to Chapter 5, 'Working with Firewalls' in the SAP BusinessObjects Administration Guide.\n" + 
            "\n" + 
            "At runtime, the ${BridgeLib.import_bridge_name} requires the following SAP BusinessObjects 'servers' to be started and enabled on the SAP BusinessObjects environment:\n" + 
            "- for WebIntelligence Report Engine (Rebean) SDK: WebIntelligenceProcessingServer\n" + 
            "- for WebIntelligence RESTful Web Service SDK: WebApplicationContainerServer (applicable for version XI R4.x)\n" + 
            "\n" + 
            "Use the Central Management Console web application to check:\n" + 
            "- Under the 'Servers' menu: the above servers are available and running correctly\n" + 
            "- Under the 'Applications' menu: the 'RESTful Web Service' is available, it may not be installed by default.\n" + 
            "\n" + 
            "The BusinessObjects BI Platform SDK is based on CORBA technology.\n" +
            "When connecting to a remote server, the CORBA networking layer performs a bi-directional resolution of the server name/address.\n" +
            "Therefore, it is necessary to ensure that the specified server name/address can be resolved in the client environment.\n" +
    		"The name resolution is usually successful when the client and server are part of the same enterprise network.\n" +
    		"However when connecting from a client network to a server in a different network (for example Amazon AWS),\n" +
    		"it may be necessary to configure an entry in the local host file (C:\\Windows\\System32\\drivers\\etc\\hosts) like so:\n" +
    		"1.2.3.4 servername\n" + 
            "\n" + 
            "${BridgeLib.bridge_spec_common_faq_header}\n" + 
            "n/a\n" + 
            "\n" + 
            "${BridgeLib.bridge_spec_common_limitations_header}\n" + 
            "\n" + 
            "${BridgeLib.bridge_spec_common_support_header}\n" + 
            "Q: How do I provide information to help the support team reproduce an issue?\n" + 
            "A: - For BusinessObjects 11.x and 12.x (XI), create a Business Intelligence Archive file (*.BIAR) using the BusinessObjects Import Wizard utility (ImportWiz.exe) and include the document in it.\n" + 
            "  - for BusinessObjects 14.x (XI R4): using the Lifecycle Management Console, create a promotion job that has the required InfoObjects in it. Export the job as BIAR file. Below is the outline (for more details please see \"Lifecycle management console for SAP BusinessObjects Business Intelligence platform 4.0 User Guide\"):\n" + 
            "1. Log into the Lifecycle management console application. By default, you will be taken to the \"Promotion Jobs\" page.\n" + 
            "2. Select New Job.\n" + 
            "3. Enter the name, description, and keywords for the job in the appropriate fields.\n" + 
            "4. In the \"Save Job in\" field, browse and select the repository folder where you want to save the job.\n" + 
            "5. From the Source drop-down list, select the current system.\n" + 
            "If the name of the current system is not listed, select the Login to a new CMS option. A new window is launched. Enter the name of the current system along with the username and password.\n" + 
            "6. In the Destination drop-down list, select \"Output to LCMBIAR File\".\n" + 
            "7. Click Create. A new job is created and stored in the CMS repository of the current system.\n" + 
            "8. Add InfoObjects to the Job (including universes and connections of interest). You can also use the Manage Dependencies option to include the dependents of the selected InfoObjects.\n" + 
            "9. Once done adding InfoObjects to the job, click Promote. The \"Promote\" window appears.\n" + 
            "10.Click Export. You can choose to save the resulting BIAR file to a File System or an FTP location.\n" + 
            "Send the BIAR file to the support team.\n" +
            "\n" +
            "Q: Is there a way to test that the WebIntelligence RESTful Web Service is working correctly?\n" +
            "A: It is possible to test the BusinessObjects 14.x (XI R4) WebIntelligence RESTful Web Service by connecting to the following URLs:\n" +
            "Login API: http://boserver:6405/biprws/logon/long\n" +
            "InfoStore API: http://boserver:6405/biprws/infostore/12345\n" +
            "About API: http://boserver:6405/biprws/raylight/v1/about\n" +
            "\n" +
            "The developer documentation is available at:\n" +
            "http://help.sap.com/businessobject/product_guides/boexir4/en/xi4sp9_webi_restful_ws_en.pdf\n" +
            "The Curl command line utility allows automating such API calls as command line scripts:\n" +
            "http://curl.haxx.se/");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_NAME = COLLECTION.new TextLiteral(
            "bp_version_name",
            "Version");
    /**
     * Help text for the version list. The enumeration constants that follow hold the display text
     * of each choice, so the help text and the list are separate strings that are edited
     * independently.
     */
    public final static TextLiteralCollection.TextLiteral BP_VERSION_DESC = COLLECTION.new TextLiteral(
            "bp_version_desc",
            "Select the version of BusinessObjects you want to connect to. This software version must be installed on the computer running this ${BridgeLib.import_bridge_name}.\n" + 
            "\n" + 
            "For 14.3 (XI R4.3) SP2 and above, select 14.3.2 as version.\n" + 
            "\n" + 
            "For 14.3 (XI R4.3) up to SP1, select 14.3 as version.\n" + 
            "\n" + 
            "For all 14.2 (XI R4.2) Service Packs, select 14.2 as version.\n" + 
            "\n" + 
            "For all 14.1 (XI R4.1) Service Packs, select 14.1 as version.\n" + 
            "\n" + 
            "For 14.0 (XI R4.0) Service Pack 6 and above, select 14.0.6 as version.\n" + 
            "\n" + 
            "For 14.0 (XI R4.0) up to Service Pack 5, select 14.0 as version.\n" + 
            "\n" + 
            "For all 14.0 (XI R4) Service Packs, select 14.0 as version.\n" + 
            "\n" + 
            "For all 12.1 (XI R3.1) Service Packs, select 12.1 as version.\n" + 
            "\n" + 
            "For all 11.5 (XI R2) Service Packs, select 11.5 as version.\n" + 
            "\n" + 
            "For all 11.0 (XI) Service Packs, select 11.0 as version.");
    /**
     * Choices of the version list, ordered newest first. The tag suffix writes the version with
     * underscores, so 14.3.2 becomes bp_version_enum_14_3_2 and 14.0.6 becomes
     * bp_version_enum_14_0_6.
     */
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_14_3_2 = COLLECTION.new TextLiteral(
            "bp_version_enum_14_3_2",
            "14.3.2 (XI R4.3 SP2)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_14_3 = COLLECTION.new TextLiteral(
            "bp_version_enum_14_3",
            "14.3 (XI R4.3)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_14_2 = COLLECTION.new TextLiteral(
            "bp_version_enum_14_2",
            "14.2 (XI R4.2)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_14_1 = COLLECTION.new TextLiteral(
            "bp_version_enum_14_1",
            "14.1 (XI R4.1)");
    /**
     * This entry and the next split one major version at a service-pack boundary. Both choices
     * share the 14.0 prefix and differ only in their tag suffix and the range named in
     * parentheses.
     */
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_14_0_6 = COLLECTION.new TextLiteral(
            "bp_version_enum_14_0_6",
            "14.0.6 (XI R4.0 SP6 and above)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_14_0 = COLLECTION.new TextLiteral(
            "bp_version_enum_14_0",
            "14.0 (XI R4.0 up to SP5)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_12_1 = COLLECTION.new TextLiteral(
            "bp_version_enum_12_1",
            "12.1 (XI R3.1)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_12_0 = COLLECTION.new TextLiteral(
            "bp_version_enum_12_0",
            "12.0 (XI R3)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_11_5 = COLLECTION.new TextLiteral(
            "bp_version_enum_11_5",
            "11.5 (XI R2)");
    public final static TextLiteralCollection.TextLiteral BP_VERSION_ENUM_11_0 = COLLECTION.new TextLiteral(
            "bp_version_enum_11_0",
            "11.0 (XI)");
    /**
     * Java API path parameter: name, description and default. The description lists one client
     * library folder per version family, again with doubled backslashes inside the literal.
     */
    public final static TextLiteralCollection.TextLiteral BP_JAVA_API_PATH_NAME = COLLECTION.new TextLiteral(
            "bp_java_api_path_name",
            "Java API path");
    public final static TextLiteralCollection.TextLiteral BP_JAVA_API_PATH_DESC = COLLECTION.new TextLiteral(
            "bp_java_api_path_desc",
            "The ${BridgeLib.import_bridge_name} reads metadata from the BusinessObjects Enterprise Server using BusinessObjects remote access Java JAR libraries.\n" + 
            "\n" + 
            "Specify in this parameter the directory path where the JAR libraries are located.\n" + 
            "The client installation usually provides the libraries in the following directory:\n" + 
            "\n" + 
            "For BusinessObjects 14.x:\n" + 
            "C:\\Program Files\\SAP BusinessObjects\\SAP BusinessObjects Enterprise XI 4.0\\java\\lib\n" + 
            "\n" + 
            "For BusinessObjects 12.0 and 12.1:\n" + 
            "C:\\Program Files\\Business Objects\\common\\4.0\\java\\lib\n" + 
            "\n" + 
            "For BusinessObjects 11.5:\n" + 
            "C:\\Program Files\\Business Objects\\common\\3.5\\java\\lib\n" + 
            "\n" + 
            "For BusinessObjects 11.0:\n" + 
            "C:\\Program Files\\Common Files\\Business Objects\\3.0\\java\\lib");
    /**
     * The default text is empty, as it is for the system name, password, document ID and locale
     * parameters below; of these parameters, only the user name has a non-empty default.
     */
    public final static TextLiteralCollection.TextLiteral BP_JAVA_API_PATH_DEFAULT = COLLECTION.new TextLiteral(
            "bp_java_api_path_default",
            "");
    /**
     * The display name reads System while the tag says repository_name; the label and the tag are
     * independent strings, so renaming the label leaves lookups by tag unaffected.
     */
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_NAME_NAME = COLLECTION.new TextLiteral(
            "bp_repository_name_name",
            "System");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_NAME_DESC = COLLECTION.new TextLiteral(
            "bp_repository_name_desc",
            "Enter the name of the BusinessObjects repository to login to.\n" + 
            "\n" + 
            "For BusinessObjects version 11.x and 12.x (XI), it is the name of the Central Management Server. This server will be used to login, by default on port 6400. E.g.\n" + 
            "localhost");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_NAME_DEFAULT = COLLECTION.new TextLiteral(
            "bp_repository_name_default",
            "");
    /**
     * Authentication mode parameter. Its three list choices follow in the _ENUM_ constants, whose
     * display texts match the quoted option names in the description. Editing one without the
     * other would make the help name a choice that the list does not show.
     */
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_NAME = COLLECTION.new TextLiteral(
            "bp_repository_authentication_mode_name",
            "Authentication mode");
    /**
     * The description includes a sample line of JVM options. Its backslashes are doubled for Java,
     * so the text shown to the user has single backslashes.
     */
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_DESC = COLLECTION.new TextLiteral(
            "bp_repository_authentication_mode_desc",
            "The login authentication mode to be performed.\n" + 
            "\n" + 
            "'Enterprise'\n" + 
            "BusinessObjects Enterprise login.\n" + 
            "\n" + 
            "'LDAP'\n" + 
            "Login using an LDAP server.\n" + 
            "\n" + 
            "'Windows AD'\n" + 
            "Login using a Windows Active Directory server.\n" + 
            "\n" + 
            "Note: Windows AD authentication can be configured using Kerberos configuration files.\n" + 
            "Update the file $MetaIntegration/conf/conf.properties to specify the Java virtual machine parameters:\n" + 
            "M_JAVA_OPTIONS=-Djava.security.auth.login.config=C:\\Windows\\bscLogin.conf -Djava.security.krb5.conf=C:\\Windows\\krb5.ini\n" + 
            "\n" + 
            "For details, see SAP Note 1621106:\n" + 
            "http://service.sap.com/sap/support/notes/1621106");
    /**
     * One constant per authentication choice, three in all; the tag suffix is the choice name in
     * lower case with spaces turned into underscores, as in windows_ad.
     */
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = COLLECTION.new TextLiteral(
            "bp_repository_authentication_mode_enum_enterprise",
            "Enterprise");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = COLLECTION.new TextLiteral(
            "bp_repository_authentication_mode_enum_ldap",
            "LDAP");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = COLLECTION.new TextLiteral(
            "bp_repository_authentication_mode_enum_windows_ad",
            "Windows AD");
    /**
     * User name parameter. Its description shares its second sentence word for word with the
     * password description below, so a wording change there likely belongs in both.
     */
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_USER_NAME_NAME = COLLECTION.new TextLiteral(
            "bp_repository_user_name_name",
            "User name");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_USER_NAME_DESC = COLLECTION.new TextLiteral(
            "bp_repository_user_name_desc",
            "Enter the user name.\n" + 
            "BusinessObjects Web Intelligence requires the user to identify himself/herself by logging into the Central Management Server.");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_USER_NAME_DEFAULT = COLLECTION.new TextLiteral(
            "bp_repository_user_name_default",
            "Administrator");
    /**
     * Password parameter: name, description and an empty default, in the same triple layout as the
     * other parameters.
     */
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_USER_PASSWORD_NAME = COLLECTION.new TextLiteral(
            "bp_repository_user_password_name",
            "Password");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_USER_PASSWORD_DESC = COLLECTION.new TextLiteral(
            "bp_repository_user_password_desc",
            "Enter the user password.\n" + 
            "BusinessObjects Web Intelligence requires the user to identify himself/herself by logging into the Central Management Server.");
    public final static TextLiteralCollection.TextLiteral BP_REPOSITORY_USER_PASSWORD_DEFAULT = COLLECTION.new TextLiteral(
            "bp_repository_user_password_default",
            "");
    /**
     * Document ID parameter; the description asks for an ID number, but nothing in this class
     * checks the value a user types.
     */
    public final static TextLiteralCollection.TextLiteral BP_WEBINTELLIGENCE_DOCUMENT_ID_NAME = COLLECTION.new TextLiteral(
            "bp_webintelligence_document_id_name",
            "WebIntelligence Document ID");
    public final static TextLiteralCollection.TextLiteral BP_WEBINTELLIGENCE_DOCUMENT_ID_DESC = COLLECTION.new TextLiteral(
            "bp_webintelligence_document_id_desc",
            "Specify here the ID number of the Web Intelligence document to retrieve.");
    public final static TextLiteralCollection.TextLiteral BP_WEBINTELLIGENCE_DOCUMENT_ID_DEFAULT = COLLECTION.new TextLiteral(
            "bp_webintelligence_document_id_default",
            "");
    /**
     * Locale parameter. The two locale codes in the description are sample text only; no list of
     * allowed locales is kept here.
     */
    public final static TextLiteralCollection.TextLiteral BP_WEBINTELLIGENCE_LOCALE_NAME = COLLECTION.new TextLiteral(
            "bp_webintelligence_locale_name",
            "WebIntelligence locale");
    public final static TextLiteralCollection.TextLiteral BP_WEBINTELLIGENCE_LOCALE_DESC = COLLECTION.new TextLiteral(
            "bp_webintelligence_locale_desc",
            "BusinessObjects Web Intelligence can display metadata object names in different languages, based on a locale.\n" + 
            "You can control which language to use to import the document by typing the desired locale in this parameter.\n" + 
            "For example, if the universe the document depends on was originally designed in German (de_AT), and later translated with the Translation Manager tool into English (en_US), you can specify either of these locales to import the document in the preferred language.");
    public final static TextLiteralCollection.TextLiteral BP_WEBINTELLIGENCE_LOCALE_DEFAULT = COLLECTION.new TextLiteral(
            "bp_webintelligence_locale_default",
            "");
    /**
     * Status and error texts start here and use numbered placeholders. The highest number shows
     * how many values a text names; here {0} and {1} mean two values, with {0} before the colon
     * and {1} after it.
     */
    public final static TextLiteralCollection.TextLiteral ERR_QUERY_FAILED = COLLECTION.new TextLiteral(
            "err_query_failed",
            "The query execution failed {0}: {1}");
    /**
     * Progress texts such as this one and the next have no placeholders and so take no values.
     */
    public final static TextLiteralCollection.TextLiteral WI_I_POST_PROCESSING = COLLECTION.new TextLiteral(
            "wi_i_post_processing",
            "Post-processing the imported document...");
    public final static TextLiteralCollection.TextLiteral WI_I_PARSING_EXPRESSIONS = COLLECTION.new TextLiteral(
            "wi_i_parsing_expressions",
            "Parsing expressions...");
    /**
     * One value at {0}, the path that was detected, shown inside quotes.
     */
    public final static TextLiteralCollection.TextLiteral DETECTED_BO_JAVA_SDK = COLLECTION.new TextLiteral(
            "detected_bo_java_sdk",
            "Detected BusinessObjects Java API path: '{0}'");
    /**
     * Fixed text with no placeholders, unlike the detection message above, which names the path.
     */
    public final static TextLiteralCollection.TextLiteral COULD_NOT_DETECT_BO_INSTALLATION = COLLECTION.new TextLiteral(
            "could_not_detect_bo_installation",
            "Could not detect BusinessObjects installation. Please verify the BusinessObjects client software is installed appropriately.");
    /**
     * {0} names the authentication method that was refused.
     */
    public final static TextLiteralCollection.TextLiteral ERR_WRONG_AUTH_METHOD = COLLECTION.new TextLiteral(
            "err_wrong_auth_method",
            "Login failed: the authentication method '{0}' is not supported");
    public final static TextLiteralCollection.TextLiteral ERR_EXPIRED_PASSWORD = COLLECTION.new TextLiteral(
            "err_expired_password",
            "Login failed: password is expired");
    /**
     * The login failure and success texts both put the user at {0} and the server at {1}. The
     * success text adds the version at {2}, so it names three values where the failure text names
     * two.
     */
    public final static TextLiteralCollection.TextLiteral ERR_LOGIN_FAILED = COLLECTION.new TextLiteral(
            "err_login_failed",
            "Failed to login as '{0}' on server '{1}'");
    public final static TextLiteralCollection.TextLiteral STS_LOGIN_SUCCESS = COLLECTION.new TextLiteral(
            "sts_login_success",
            "Successfully logged in as '{0}' on server '{1}' (version {2})");
    /**
     * {0} carries the cause of the failed engine start, inside quotes.
     */
    public final static TextLiteralCollection.TextLiteral ERR_INIT_REPORT_ENGINE = COLLECTION.new TextLiteral(
            "err_init_report_engine",
            "Failed to initialize ReportEngine: '{0}'");
    /**
     * {0} names the document that was opened.
     */
    public final static TextLiteralCollection.TextLiteral STS_OPEN_DOC_SUCCESS = COLLECTION.new TextLiteral(
            "sts_open_doc_success",
            "Successfully opened document: '{0}'");
    /**
     * Per-item progress texts: this one names a universe reference and the next one a data
     * provider, each at {0}.
     */
    public final static TextLiteralCollection.TextLiteral STS_IMPORTING_UNIVERSE = COLLECTION.new TextLiteral(
            "sts_importing_universe",
            "Importing reference to universe '{0}'...");
    public final static TextLiteralCollection.TextLiteral STS_IMPORTING_DATAPROVIDER = COLLECTION.new TextLiteral(
            "sts_importing_dataprovider",
            "Importing data provider '{0}'...");
    /**
     * The whole message is the single value at {0}, so that value is shown unchanged; EXCEPTION
     * below works the same way.
     */
    public final static TextLiteralCollection.TextLiteral ERR_LOGIN_ERROR = COLLECTION.new TextLiteral(
            "err_login_error",
            "{0}");
    /**
     * Three values: the universe at {0}, the data provider at {1}, and a trailing detail at {2},
     * placed after the first sentence.
     */
    public final static TextLiteralCollection.TextLiteral ERR_ERROR_IMPORTING_UNIVERSE = COLLECTION.new TextLiteral(
            "err_error_importing_universe",
            "Could not import reference to universe '{0}' for Data Provider '{1}'. {2}");
    /**
     * Two values: the document at {0}, quoted, and the cause at {1}, after the colon.
     */
    public final static TextLiteralCollection.TextLiteral ERR_OPEN_DOCUMENT = COLLECTION.new TextLiteral(
            "err_open_document",
            "Failed to open document '{0}': {1}");
    /**
     * Worked example: with 42 as the value for {0}, the text reads Invalid document ID: 42.
     */
    public final static TextLiteralCollection.TextLiteral ERR_INVALID_DOCUMENT_ID = COLLECTION.new TextLiteral(
            "err_invalid_document_id",
            "Invalid document ID: {0}");
    public final static TextLiteralCollection.TextLiteral EXCEPTION = COLLECTION.new TextLiteral(
            "exception",
            "{0}");
    /**
     * Two values: the server name at {0} and the reason at {1}.
     */
    public final static TextLiteralCollection.TextLiteral SERVER_NOT_RUNNING = COLLECTION.new TextLiteral(
            "server_not_running",
            "The server '{0}' may not be running correctly: {1}");
    /**
     * {0} is the data source and {1} the data provider that owns it, in that order.
     */
    public final static TextLiteralCollection.TextLiteral NO_DATASOURCE_DETAILS = COLLECTION.new TextLiteral(
            "no_datasource_details",
            "Unable to retrieve details about data source '{0}' of Data Provider '{1}'");
    /**
     * {0} names the server type that was searched for.
     */
    public final static TextLiteralCollection.TextLiteral NO_SERVER_FOUND = COLLECTION.new TextLiteral(
            "no_server_found",
            "Could not find any servers of type '{0}'");
    /**
     * {0} is the data provider and {1} the document, in that order.
     */
    public final static TextLiteralCollection.TextLiteral DATAPROVIDER_PARSE_FAILED = COLLECTION.new TextLiteral(
            "dataprovider_parse_failed",
            "Failed to parse data provider '{0}' for document '{1}'");
    /**
     * This text and the next differ only in the query at {2}; the shorter one drops the query and
     * names two values instead of three.
     */
    public final static TextLiteralCollection.TextLiteral DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY = COLLECTION.new TextLiteral(
            "data_provider_column_not_found_for_query",
            "Unable to retrieve Column '{0}' of DataProvider '{1}' for query '{2}'");
    public final static TextLiteralCollection.TextLiteral DATA_PROVIDER_COLUMN_NOT_FOUND = COLLECTION.new TextLiteral(
            "data_provider_column_not_found",
            "Unable to retrieve Column '{0}' of DataProvider '{1}'");
    /**
     * {1} sits in square brackets right after {0}, so the two values print as one name with a
     * bracketed suffix.
     */
    public final static TextLiteralCollection.TextLiteral DATA_PROVIDER_COLUMN_WRONG_ORDER = COLLECTION.new TextLiteral(
            "data_provider_column_wrong_order",
            "Data source objects order for data provider '{0}[{1}]' does not match any query. The lineage may not be correct.");
    /**
     * {0} names the report whose layout could not be read; the next text is the matching progress
     * message for the same report value.
     */
    public final static TextLiteralCollection.TextLiteral CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION = COLLECTION.new TextLiteral(
            "cannot_retrieve_report_layout_specification",
            "Could not retrieve report '{0}' layout specification.");
    public final static TextLiteralCollection.TextLiteral STS_IMPORTING_REPORT = COLLECTION.new TextLiteral(
            "sts_importing_report",
            "Importing report '{0}'...");
    /**
     * The retrieve and parse texts differ: the parse text leaves the document at {0} unquoted and
     * adds the cause at {1}.
     */
    public final static TextLiteralCollection.TextLiteral CANNOT_RETRIEVE_DATA_PROVIDERS = COLLECTION.new TextLiteral(
            "cannot_retrieve_data_providers",
            "Unable to retrieve data providers for document '{0}'");
    public final static TextLiteralCollection.TextLiteral CANNOT_PARSE_DATA_PROVIDERS = COLLECTION.new TextLiteral(
            "cannot_parse_data_providers",
            "Unable to parse data providers for document {0}: {1}");
    /**
     * {0} is the detected server version, shown inside quotes.
     */
    public final static TextLiteralCollection.TextLiteral DETECTED_SERVER_VERSION = COLLECTION.new TextLiteral(
            "detected_server_version",
            "Detected server version '{0}'");
    /**
     * Four values: the data provider at {0} with a detail in parentheses at {1}, then what it
     * depends on at {2} with its detail at {3}.
     */
    public final static TextLiteralCollection.TextLiteral DATAPROVIDER_DATASOURCE = COLLECTION.new TextLiteral(
            "dataprovider_datasource",
            "Data provider '{0}' ({1}) depends on '{2}' ({3})");
    /**
     * Three values: the property name at {0}, the XML content at {1} and the parse error at {2}.
     */
    public final static TextLiteralCollection.TextLiteral ERR_PARSING_PROPERTY_XML = COLLECTION.new TextLiteral(
            "err_parsing_property_xml",
            "Error parsing property '{0}' XML content '{1}': {2}");
    
    
    
    /**
     * Looks up a literal by its tag, such as bp_version_name, by handing the tag to the base
     * class's getLiteral on the single instance. Calling this static method first runs the class
     * initializer, so every constant above has been created before the lookup happens.
     */
    static final public TextLiteralCollection.TextLiteral get(String a_tagName) { return COLLECTION.getLiteral(a_tagName); }

    
}

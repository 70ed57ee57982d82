/*
 * Holds the user-facing texts of a server import bridge: its long help description, the name,
 * description and default of each connection parameter, and templates for error, status and
 * progress messages. Every text is a TextLiteral built as an inner-class instance of the one
 * shared collection, each with an id equal to its field name in lower case plus its default
 * English wording. Callers use the public constants directly or look a text up by id through get,
 * which passes the lookup to that shared collection. All of this happens in static initialization,
 * so nothing here runs per call except get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extending TextLiteralCollection lets this class create TextLiteral, an inner class of the base,
 * against its own single instance. That instance lives in the static field COLLECTION, which is
 * declared before every literal on purpose. Java runs static initializers in text order, so if
 * COLLECTION came later it would still be null when the first COLLECTION.new TextLiteral ran, and
 * class loading would fail with a NullPointerException.
 */
public class TibcoSpotfireServerImportLiterals extends TextLiteralCollection
{
    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------

    private static TextLiteralCollection COLLECTION = new TibcoSpotfireServerImportLiterals();

    // -------------------------------------------------------------------------
    // Bridge description text.

    public static final TextLiteral BRIDGE_SPEC_TIBCOSPOTFIRESERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tibcospotfireserver_import_description", 
            "This ${BridgeLib.import_bridge_name} imports from Tibco Spotfire Server.\n" + 
            "\n" + 
            "${BridgeLib.bridge_spec_common_requirements_header}\n" + 
            "This ${BridgeLib.import_bridge_name} connects to Spotfire server using the WebService API and OAuth 2.0 protocol for authentication and authorization.\n" + 
            "Before the API can be used, an OAuth 2.0 API client must be registered.\n" + 
            "You must complete the following configuration steps to register an OAuth 2.0 API client in the Spotfire server:\n" + 
            "- On the computer running Spotfire Server, open a command line as an administrator\n" + 
            "- Change the directory to the location of the command line configuration tool (config.bat on Windows, config.sh on Linux).\n" + 
            "The default location is $server installation dir$/tomcat/bin\n" + 
            "- Export the active server configuration from the Spotfire database into a local configuration.xml file by using the export-config command.\n" +
            "Example: config export-config --tool-password=mypassword\n" +
            "- Use the register-api-client command to register an OAuth API client.\n" + 
            "Example: config register-api-client -n OAuthClient1 -Sapi.soap.library-service -Sapi.library.read\n" + 
            "The scope 'api.soap.library-service' is for using the LibraryService SOAP Web Service API.\n" + 
            "The scope 'api.library.read' is for using the Library REST API v2, available since Spotfire Server version 14.0.\n" + 
            "All information needed to use the client, including a client ID and a client secret, will be shown after successful completion of the command.\n" + 
            "For example:\n" + 
            "Client ID: CLIENT_ID_PLACEHOLDER.oauth-clients.spotfire.tibco.com\n" + 
            "Client secret: CLIENT_SECRET_PLACEHOLDER\n" +
            "To view the full oauth client configuration, you can use the 'show-oauth2-client' command.\n" +
            "\n" + 
            "The bridge uses such URL to download DXP documents by their GUID identifier, for example:\n" + 
            " http[s]://server:port/spotfire/library?id=672418a9-7c64-44ec-88b6-f36a090fe9a5\n" +
            "Downloading DXP documents as local file is a function that can be enabled in the license.\n" + 
            "In Spotfire Analyst, using menu Tools -> Administration manager\n" + 
            "  Groups and Licenses -> select a group -> Licenses -> Tibco Spotfire Enterprise Player -> Save Spotfire Analysis File\n" + 
            "The selected group (such as 'Everyone' or 'OAuth2 Client') should contain the user account used for downloading.\n" + 
            "\n" + 
            "Some servers may also restrict DXP download with custom server configuration, according to this support article:\n" + 
            "https://support.tibco.com/s/article/How-to-block-restrict-Save-Spotfire-Analysis-File-option-when-using-the-Spotfire-web-player-link\n" + 
            "Please ask your server administrator to enable download of DXP documents.\n" +
            "\n" + 
            "${BridgeLib.bridge_spec_common_faq_header}\n" + 
            "Q: I am encountering an HTTP 403 error, while trying to download DXP documents from the Spotfire library.\n" + 
            "A: Utilize the \"Download user\" and \"Download password\" fields, note this account must have the necessary permissions in order to download the DXP Documents. \n" + 
            "Note, for Spotfire versions 11.4.2 and greater, OAuth authentication is no longer supported for downloading DXP documents.\n" + 
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" + 
            "\n" + 
            "InformationLinks are not supported, because there is no public metadata API for them.\n" +
            "\n" + 
            "${BridgeLib.bridge_spec_common_support_header}\n" + 
            "To verify that the server is up and running and check the server properties, you may point your web browser to URL:\n" + 
            "http://server:port/spotfire/manifest\n" + 
            "\n" + 
            "To verify that the WebService API is available, you may point your web browser to URL:\n" + 
            "http://server:port/spotfire/api/soap/LibraryService/wsdl\n" + 
            "This WebService API is available since Spotfire server version 7.13.0\n" + 
            "Older versions of the WebService API are deprecated, and therefore not supported.");


    // -------------------------------------------------------------------------
    // Bridge parameter texts.

    public static final TextLiteral BP_SERVER_URL_NAME                  = COLLECTION.new TextLiteral("bp_server_url_name", "Server URL");
    /**
     * The server-URL help, like every other *_DESC text, is a single compile-time constant made by
     * joining string literals with +, so each \n becomes a real line break in the stored text. It
     * pairs with BP_SERVER_URL_NAME above and the default below. Each bridge parameter is a triple
     * of name, description and default whose ids share a stem, for example bp_server_url_name,
     * bp_server_url_desc and bp_server_url_default.
     */
    public static final TextLiteral BP_SERVER_URL_DESC                  = COLLECTION.new TextLiteral("bp_server_url_desc", 
            "Specify here the Tibco Spotfire Server URL.\n" +
            "The default URL is usually: http://localhost:8080/spotfire\n" +
            "\n" + 
            "Accessing Spotfire Server via HTTPS:\n" +
            "In order to connect to the Spotfire Server via HTTPS, you need to import the server certificate into the client machine Java trust store.\n" +
            "1. Copy the Spotfire Server certificate to the client machine, for example in jre\\lib\\security\\server.cer\n" +
            "2. Open a command prompt window, and set the local directory:\n" +
            "cd jre\\lib\\security\n" +
            "3. If the jssecacerts trust store is missing, make a copy of the default cacerts file:\n" +
            "copy cacerts jssecacerts\n" +
            "4. Import the server certificate file into the trust store:\n" +
            "..\\..\\bin\\keytool.exe -importcert -alias serveralias -file server.cer -keystore jssecacerts\n" +
            "Enter keystore password: changeit\n" +
            "Trust this certificate? [no]:  yes");
    /**
     * The default is the same address the description gives as the usual URL, so the two texts
     * have to be edited together to stay consistent.
     */
    public static final TextLiteral BP_SERVER_URL_DEFAULT               = COLLECTION.new TextLiteral("bp_server_url_default", "http://localhost:8080/spotfire");

    /**
     * Short label for the login account parameter, shown beside the field.
     */
    public static final TextLiteral BP_LOGIN_USER_NAME                  = COLLECTION.new TextLiteral("bp_login_user_name", "Login User");
    /**
     * The ${BridgeLib.import_bridge_name} token stays in the string as plain characters, because
     * Java does no interpolation on it. The text also tells users that this field carries the
     * OAuth 2.0 client ID.
     */
    public static final TextLiteral BP_LOGIN_USER_DESC                  = COLLECTION.new TextLiteral("bp_login_user_desc", "The username which the ${BridgeLib.import_bridge_name} will use to log in. Be sure this user name has necessary permissions to access the objects you wish to import.\nThis corresponds to the Client ID for an OAuth 2.0 authentication method.");
    /**
     * An empty default means the field starts blank, with no built-in account.
     */
    public static final TextLiteral BP_LOGIN_USER_DEFAULT               = COLLECTION.new TextLiteral("bp_login_user_default", "");

    /**
     * Label for the secret that goes with the login user.
     */
    public static final TextLiteral BP_LOGIN_PASSWORD_NAME              = COLLECTION.new TextLiteral("bp_login_password_name", "Login password");
    /**
     * The description maps this field to the OAuth 2.0 client secret, matching the client-ID role
     * of the login user above.
     */
    public static final TextLiteral BP_LOGIN_PASSWORD_DESC              = COLLECTION.new TextLiteral("bp_login_password_desc", "The password associated with the username which the ${BridgeLib.import_bridge_name} will use to log in.\nThis corresponds to the Client secret for an OAuth 2.0 authentication method.");
    /**
     * Empty default, as for the login user, so no credential is ever prefilled.
     */
    public static final TextLiteral BP_LOGIN_PASSWORD_DEFAULT           = COLLECTION.new TextLiteral("bp_login_password_default", "");

    /**
     * Label for the second, optional account that is used only for document downloads.
     */
    public static final TextLiteral BP_DOWNLOAD_USER_NAME              = COLLECTION.new TextLiteral("bp_download_user_name", "Download user");
    /**
     * The description splits server versions into three ranges: before 11.4.2 the field may stay
     * empty, from 11.4.2 through 12.x it is required, and from 14.x on it may stay empty again.
     * The rest of the text lists JVM system properties for single sign-on setups, and each
     * property is followed by a line saying what it sets.
     */
    public static final TextLiteral BP_DOWNLOAD_USER_DESC              = COLLECTION.new TextLiteral("bp_download_user_desc", "The username which the ${BridgeLib.import_bridge_name} will use to download DXP documents. Be sure this user name has necessary permissions to access the objects you wish to import.\n" +
    "For Spotfire versions older than 11.4.2, downloading DXP documents via OAuth authentication is supported, so this parameter is not necessary, you can leave the value empty.\n" +
    "For Spotfire versions 11.4.2 to 12.x, downloading DXP documents via OAuth authentication is not supported, so this parameter is necessary.\n" +
    "For Spotfire versions 14.x and greater, downloading DXP documents via OAuth authentication is supported using the Library REST API v2, so you can leave the value empty.\n" +
    "\n" +
    "Basic Http authentication is used by default.\n" +
    "If the server is configured for SSO authentication (for example Kerberos), you should configure such runtime properties below:\n" +
    "\n" +
    "-Djava.security.krb5.conf=C:\\Windows\\krb5.ini\n" +
    "This defines the Kerberos Key Distribution Center (KDC) configuration file location\n" +
    "\n" +
    "-Djava.security.auth.login.config=C:\\Windows\\jaas.conf\n" +
    "This defines the JAAS login configuration file location\n" +
    "\n" +
    "-Djavax.security.auth.useSubjectCredsOnly=false\n" +
    "\n" +
    "-Dhttp.auth.preference=\"scheme\"\n" +
    "This defines a preferred authentication scheme like \"basic\", \"SPNEGO\", \"Kerberos\" or \"NTLM\"\n" +
    "\n" +
    "-Dhttp.auth.ntlm.domain=mydomain\n" +
    "This defines an NTLM domain\n" +
    "\n" +
    "-Djava.security.debug=gssloginconfig\n" +
    "\n" +
    "-Dsun.security.krb5.debug=true\n" +    
    "-Dsun.security.jgss.debug=true\n" + 
    "-Dsun.security.spnego.debug=true\n" + 
    "This enables troubleshooting output for an Oracle JVM\n" + 
    "\n" + 
    "-Dcom.ibm.security.krb5.Krb5Debug=all\n" +
    "-Dcom.ibm.security.jgss.debug=all \n" +
    "This enables troubleshooting output for an IBM JVM\n" +
    "\n" + 
    "For details, refer to the JVM documentation:\n" + 
    "https://docs.oracle.com/javase/8/docs/technotes/guides/net/http-auth.html\n" + 
    "https://docs.oracle.com/javase/8/docs/technotes/guides/security/jgss/tutorials/BasicClientServer.html#TheLCF\n" + 
    "https://docs.oracle.com/javase/8/docs/technotes/guides/security/jgss/tutorials/Troubleshooting.html\n" +  
    "https://docs.oracle.com/javase/8/docs/technotes/guides/security/troubleshooting-security.html");
    /**
     * An empty default leaves the download account unset, which is the case the description allows
     * for server versions where OAuth downloads work.
     */
    public static final TextLiteral BP_DOWNLOAD_USER_DEFAULT           = COLLECTION.new TextLiteral("bp_download_user_default", "");

    /**
     * Label for the password of the download account.
     */
    public static final TextLiteral BP_DOWNLOAD_PASSWORD_NAME           = COLLECTION.new TextLiteral("bp_download_password_name", "Download password");
    /**
     * Unlike the other descriptions, this text has no ${...} token and no line breaks.
     */
    public static final TextLiteral BP_DOWNLOAD_PASSWORD_DESC           = COLLECTION.new TextLiteral("bp_download_password_desc", "The password associated with the download user.");
    /**
     * Empty default, matching the empty download user.
     */
    public static final TextLiteral BP_DOWNLOAD_PASSWORD_DEFAULT        = COLLECTION.new TextLiteral("bp_download_password_default", "");

    /**
     * Label for the parameter that narrows the import to part of the library.
     */
    public static final TextLiteral BP_LIBRARY_SUBSET_NAME              = COLLECTION.new TextLiteral("bp_library_subset_name", "Library subset");
    /**
     * The text promises a semicolon-separated list of ids, with an empty value meaning every
     * document. This class only holds that wording, so the list is split and interpreted wherever
     * the parameter is read.
     */
    public static final TextLiteral BP_LIBRARY_SUBSET_DESC              = COLLECTION.new TextLiteral("bp_library_subset_desc", "Specify one or more IDs of documents and/or folders to be retrieved from the Spotfire library, separated by semicolons (;).\nBy default, an empty value means all documents.\nLibrary Datasource connections will be retrieved when used by selected documents.\nNote: Local connections (Datasource connection defined inside documents) will not be imported as Library Datasource connections.");
    /**
     * The empty default is the "all documents" case that the description promises.
     */
    public static final TextLiteral BP_LIBRARY_SUBSET_DEFAULT           = COLLECTION.new TextLiteral("bp_library_subset_default", "");

    /**
     * Label for the parameter that promotes the connections embedded in a document.
     */
    public static final TextLiteral BP_IMPORT_LOCAL_CONNECTIONS_NAME              = COLLECTION.new TextLiteral("bp_import_local_connections_name", "Import local connections");
    /**
     * Like the library subset, this expects ids separated by semicolons. Here they name documents
     * whose embedded connections are to be promoted to library connections.
     */
    public static final TextLiteral BP_IMPORT_LOCAL_CONNECTIONS_DESC              = COLLECTION.new TextLiteral("bp_import_local_connections_desc",  "Specify one or more IDs of documents with local connections to be retrieved from the Spotfire library, separated by semicolons (;) where the Local connections (Datasource connection defined inside these documents) will be promoted to Library Datasource connections.");
    /**
     * An empty default means no document's local connections are promoted.
     */
    public static final TextLiteral BP_IMPORT_LOCAL_CONNECTIONS_DEFAULT           = COLLECTION.new TextLiteral("bp_import_local_connections_default", "");

    // -------------------------------------------------------------------------
    // Error texts.

    public static final TextLiteral ERR_ERROR_DOWNLOADING_FILE             = COLLECTION.new TextLiteral("err_error_downloading_file", "An error occurred while downloading file from '{0}'");
    /**
     * The template has one placeholder, {0}, for the rejected URL text.
     */
    public static final TextLiteral ERR_INVALID_URL                        = COLLECTION.new TextLiteral("err_invalid_url", "The specified URL is invalid: '{0}'");
    /**
     * {0} is the id or name of the document that could not be fetched.
     */
    public static final TextLiteral ERR_ERROR_DOWNLOADING_DOCUMENT         = COLLECTION.new TextLiteral("err_error_downloading_document", "Could not retrieve document '{0}'");
    /**
     * Takes two arguments in order: {0} is the server address and {1} is the failure detail.
     */
    public static final TextLiteral ERR_ERROR_CONNECTING_TO_SERVER         = COLLECTION.new TextLiteral("err_error_connecting_to_server", "An error occurred while connecting to '{0}': {1}");

    // -------------------------------------------------------------------------
    // Status texts.

    public static final TextLiteral STS_CONNECTED_TO_SERVER             = COLLECTION.new TextLiteral("sts_connected_to_server", "Detected server version '{0}' ({1})");
    /**
     * {0} and {1} name the document in two forms, and the wording mirrors err_importing_document
     * on the next line so that start and failure lines read alike.
     */
    public static final TextLiteral STS_IMPORTING_DOCUMENT              = COLLECTION.new TextLiteral("sts_importing_document", "Importing document '{0}' ({1})");
    /**
     * An error template kept in the status group, with the same two arguments as
     * sts_importing_document above.
     */
    public static final TextLiteral ERR_IMPORTING_DOCUMENT              = COLLECTION.new TextLiteral("err_importing_document", "An error occurred while importing document '{0}' ({1})");
    /**
     * This and the next two texts take no arguments, so callers pass none.
     */
    public static final TextLiteral STS_BROWSING_LIBRARY                = COLLECTION.new TextLiteral("sts_browsing_library", "Browsing library...");
    /**
     * A fixed progress line for the download phase.
     */
    public static final TextLiteral STS_DOWNLOADING_DOCUMENTS           = COLLECTION.new TextLiteral("sts_downloading_documents", "Downloading documents...");
    /**
     * A fixed progress line for the import phase.
     */
    public static final TextLiteral STS_IMPORTING_DOCUMENTS             = COLLECTION.new TextLiteral("sts_importing_documents", "Importing documents...");

    // -------------------------------------------------------------------------
    // Message texts.

    public static final TextLiteral ERROR_LOADING_DOCUMENT              = COLLECTION.new TextLiteral("error_loading_document", "An error occurred while loading document '{0}'. {1}");
    /**
     * {0} is the target that was authenticated against, and {1} is appended after a period and a
     * space to carry the failure detail.
     */
    public static final TextLiteral ERROR_AUTHENTICATION                = COLLECTION.new TextLiteral("error_authentication", "An error occurred while authenticating with '{0}'. {1}");
    /**
     * {0} is the raw authentication response and {1} is the processing error, in that order.
     */
    public static final TextLiteral ERROR_PARSING_AUTHENTICATION_RESPONSE = COLLECTION.new TextLiteral("error_parsing_authentication_response", "An error occurred while processing authentication response '{0}'. {1}");
    /**
     * {0} is the folder whose item query failed, and {1} is the failure detail.
     */
    public static final TextLiteral ERROR_BROWSING_FOLDER               = COLLECTION.new TextLiteral("error_browsing_folder", "An error occurred while querying items of folder '{0}'. {1}");
    /**
     * Takes four arguments, the most of any template here: folder, item, item type and a fourth
     * value shown in parentheses.
     */
    public static final TextLiteral DETECTED_FOLDER_ITEM                = COLLECTION.new TextLiteral("detected_folder_item", "Folder '{0}' contains item '{1}' of type '{2}' ({3})");
    /**
     * A single-argument template for an id that matched no library item.
     */
    public static final TextLiteral LIBRARY_ITEM_NOT_FOUND                = COLLECTION.new TextLiteral("library_item_not_found", "Could not find library item '{0}'");

    // -------------------------------------------------------------------------
    // Initialization.
    // -------------------------------------------------------------------------

    private TibcoSpotfireServerImportLiterals() 
    {
        // Passes the collection name to the base class. Because this constructor is private, the
        // static COLLECTION field holds the only instance.
        super("TibcoSpotfireServerImport");
    }

    /**
     * Looks a literal up by its lower-case id, for example get("bp_server_url_name") for the
     * server URL label. Because the class initializes before this static method runs, every
     * constant above already exists when it is called.
     */
    public static final TextLiteral get(String aLiteralId)
    {
        // Delegates to the shared instance. The result for an unknown id depends entirely on
        // getLiteral in the base class.
        return COLLECTION.getLiteral(aLiteralId);
    }
}

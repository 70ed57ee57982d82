/*
 * Holds the user-facing texts of the Tableau Prep import bridge as constants: a bridge
 * description, parameter names, descriptions and defaults, and error, warning and info messages.
 * Each constant is built as an inner TextLiteral of one shared collection instance, with a key
 * string equal to the field name in lower case. Callers use the constants directly, or pass a key
 * string to the static lookup, which forwards it to that same instance. The instance must exist
 * before any constant is built, so its declaration has to stay above them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Text literals of the Tableau Prep import bridge.
 */
public class TableauPrepImportLiterals extends TextLiteralCollection {
    /**
     * Private, so the only instance is the one created in the static field below; the name passed
     * up identifies this collection.
     */
    private TableauPrepImportLiterals() {
        super("TableauPrepImport");
    }

    /**
     * Static initializers run in textual order, so this line runs before every literal below;
     * moved underneath them, each qualified COLLECTION.new would hit a null outer instance and
     * throw NullPointerException during class loading.
     */
    private static TextLiteralCollection COLLECTION = new TableauPrepImportLiterals();

    /**
     * Bridge description
     */
    public static final TextLiteral BRIDGE_SPEC_TABLEAUPREP_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_tableauprep_import_description", new StringBuilder()
            .append("This ${BridgeLib.import_bridge_name} imports Data Integration (DI) metadata from Tableau Prep Flows deployed on Tableau Server").append("\n")
            .append("\n")
            .append("${BridgeLib.bridge_spec_common_requirements_header}").append("\n")
            .append("n/a").append("\n")
            .append(" ").append("\n")
            .append("${BridgeLib.bridge_spec_common_faq_header}").append("\n")
            .append("n/a").append("\n")
            .append("").append("\n")
            .append("${BridgeLib.bridge_spec_common_limitations_header}").append("\n")
            .append("").append("\n")
			.append("If your import is missing connections, this may occur because a Hyper file has been embedded directly into a workbook. ").append("\n")
			.append("In order to create the missing connection(s), you need to create a shared data source connected to the Hyper file. Then, the Server import would create an appropriate connection, thus enabling the import with the \"Tableau Server Extract (Hyper) Data Store\".").append("\n")
            .append("").append("\n")
            .append("${BridgeLib.bridge_spec_common_support_header}").toString());

    /**
     * Bridge parameters
     */
    public static final TextLiteral BP_SERVER_NAME = COLLECTION.new TextLiteral("bp_server_name", "Server");
    /**
     * Line breaks are embedded with "\n", so the text shows as three lines: the server address, an
     * IP example, and the rule for https and custom ports.
     */
    public static final TextLiteral BP_SERVER_DESC = COLLECTION.new TextLiteral("bp_server_desc", "The Tableau Server URL (by default http://localhost:80)" + "\n" + "or IP address (e.g. 192.168.0.2)"+ "\n" + "If SSL is used, the URL must start by https (and possibly end with a custom port if the SSL default port of 443 is not used).");
    /**
     * Matches the default named in the server description, so the two should change together.
     */
    public static final TextLiteral BP_SERVER_DEFAULT = COLLECTION.new TextLiteral("bp_server_default", "http://localhost:80");

    public static final TextLiteral BP_SITE_NAME = COLLECTION.new TextLiteral("bp_site_name", "Site");
    /**
     * Explains that the site value goes into the connection URL, which is why it is case sensitive
     * and must not contain spaces.
     */
    public static final TextLiteral BP_SITE_DESC = COLLECTION.new TextLiteral("bp_site_desc", "The Tableau Site is only required when connecting to an online Tableau server with multiple sites installed. " + "\nThe value is case sensitive, and must not contain any space as it is used in the URL to connect to Tableau.");

    public static final TextLiteral BP_USERNAME_NAME = COLLECTION.new TextLiteral("bp_username_name", "User Name");
    /**
     * The text is joined from several pieces, and a leading "\n" breaks it into separate
     * paragraphs about access rights and license level.
     */
    public static final TextLiteral BP_USERNAME_DESC = COLLECTION.new TextLiteral("bp_username_desc","The Tableau user name used by this bridge."
            + "\nThe user specified must have proper access rights to read all metadata. It is recommended to try as Administrator first (all bridges are warrantied to be ready only and only extract metadata) and possibly on a subset of the metadata. Once successful, a user with only the necessary access rights can be used."
            + "\n"
            + "\nUser account must be licensed as 'Interactor' (renamed to 'Explorer' in the latest versions) on the Tableau Server and must have 'View' and 'Download' rights for all of the Workbooks, Data Sources and Projects that he/she is about to import. It is however preferable to use an account that has 'Site Administrator' security role.");
    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc","The Tableau user password.");

    public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN_NAME = COLLECTION.new TextLiteral("bp_personal_access_token_name", "Personal Access Token Name");
    /**
     * Shares its wording word for word with the secret description below, so an edit to one may
     * call for the same edit to the other.
     */
    public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN_NAME_DESC = COLLECTION.new TextLiteral("bp_personal_access_token_name_desc","The Tableau Personal Access Token is long-lived authentication token that allow users to run automation with Tableau REST APIs without requiring hard-coded credentials or interactive login.");

    public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN_SECRET = COLLECTION.new TextLiteral("bp_personal_access_token_secret", "Personal Access Token Secret");
    public static final TextLiteral BP_PERSONAL_ACCESS_TOKEN_SECRET_DESC = COLLECTION.new TextLiteral("bp_personal_access_token_secret_desc","The Tableau Personal Access Token is long-lived authentication token that allow users to run automation with Tableau REST APIs without requiring hard-coded credentials or interactive login.");

    public static final TextLiteral BP_SERVER_SUBSET_NAME = COLLECTION.new TextLiteral("bp_server_subset_name", "Projects, Flows");
    public static final TextLiteral BP_SERVER_SUBSET_DESC = COLLECTION.new TextLiteral("bp_server_subset_desc", "The subset of repository objects (Projects, Flows) to import.");

    public static final TextLiteral BP_SERVER_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_server_miscellaneous_name", "Miscellaneous");
    /**
     * The ${BridgeLib...} marker is passed in as part of the string and is not expanded by this
     * class, and the heading after it starts the bridge-specific options section.
     */
    public static final TextLiteral BP_SERVER_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_server_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}" + "\n" + "\n" + "TABLEAU PREP OPTIONS");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", new StringBuilder()
            .toString());

    /**
     * {0} and {1} are positional placeholders, filled by the caller with the source and the cause
     * text.
     */
    public static final TextLiteral ERR_CAN_NOT_IMPORT = COLLECTION.new TextLiteral("err_can_not_import", "Cannot import from '{0}''. Caused by:'{1}'");
    public static final TextLiteral ERR_CAN_NOT_CONNECT  = COLLECTION.new TextLiteral("err_can_not_connect", "Cannot connect to '{0}''. Caused by:'{1}'");
    /**
     * {0} receives the GraphQL request that got no response.
     */
    public static final TextLiteral ERR_NO_RESPONSE = COLLECTION.new TextLiteral("err_no_response", "No response on GraphQL request: '{0}'");
    /**
     * Takes no arguments, since the message is fixed.
     */
    public static final TextLiteral WRN_NOTHING_TO_IMPORT = COLLECTION.new TextLiteral("wrn_nothing_to_import", "No flow found. Nothing to import.");
    public static final TextLiteral INF_MODEL_CACHE_CLEAR = COLLECTION.new TextLiteral("inf_model_cache_clear", "Clear model cache");
    /**
     * The hit, miss and clear messages form one family, and each of the first two takes the model
     * in {0}.
     */
    public static final TextLiteral INF_MODEL_CACHE_HIT = COLLECTION.new TextLiteral("inf_model_cache_hit", "Found cached model: '{0}'");
    public static final TextLiteral INF_MODEL_CACHE_MISS = COLLECTION.new TextLiteral("inf_model_cache_miss", "The model: '{0}' is not cached");



    /**
     * Get a literal by key
     * @param key : literal key
     * @return a given {@link TextLiteral}
     */
    static public final TextLiteral get(String key){
        // Looks up by key in the shared instance, so any key above, such as "bp_server_name",
        // returns the literal that field holds.
        return COLLECTION.getLiteral(key);
    }
}

/*
 * Holds the keyed display texts for cloud identity handling: the names of three cloud providers,
 * the names and descriptions of each provider's credential options, and debug, warning, info and
 * error messages. Each constant is an inner TextLiteral created against the single COLLECTION
 * instance and pairs a lowercase key with a default text. Callers either use a constant directly
 * or look one up by its key through get, which uses that same instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class CloudIdentityLiterals extends TextLiteralCollection {
    /**
     * Private, so COLLECTION holds the only instance of this class that the code creates.
     */
    private CloudIdentityLiterals() {
        super("CloudIdentity");
    }

    /**
     * This field must stay above the constants. Static fields initialize in source order, and each
     * COLLECTION.new below would throw NullPointerException if COLLECTION were still null.
     */
    private static TextLiteralCollection COLLECTION = new CloudIdentityLiterals();

    /**
     * In every constant here the key is the field name in lower case. For example,
     * PROVIDER_TYPE_AZURE has the key provider_type_azure, and that same key can be passed to get.
     */
    public static final TextLiteral PROVIDER_TYPE_AZURE = COLLECTION.new TextLiteral("provider_type_azure", "Microsoft Azure");
    /**
     * Each credential option has a name literal and a matching description literal, so a
     * provider's option can be shown with a label and a help text.
     */
    public static final TextLiteral PROVIDER_OPTION_TENANT_ID_NAME = COLLECTION.new TextLiteral("provider_option_tenant_id_name", "Directory (tenant) ID");
    public static final TextLiteral PROVIDER_OPTION_TENANT_ID_DESC = COLLECTION.new TextLiteral("provider_option_tenant_id_desc", "Tenant ID of the subscription");
    public static final TextLiteral PROVIDER_OPTION_APP_ID_NAME = COLLECTION.new TextLiteral("provider_option_app_id_name", "Application (client) ID");
    public static final TextLiteral PROVIDER_OPTION_APP_ID_DESC = COLLECTION.new TextLiteral("provider_option_app_id_desc", "ID of the service principal that can access the necessary resources");
    public static final TextLiteral PROVIDER_OPTION_APP_SECRET_NAME = COLLECTION.new TextLiteral("provider_option_app_secret_name", "Application (client) Secret");
    public static final TextLiteral PROVIDER_OPTION_APP_SECRET_DESC = COLLECTION.new TextLiteral("provider_option_app_secret_desc", "A secret string that the application uses to prove its identity when requesting a token. Also can be referred to as application password.");

    public static final TextLiteral PROVIDER_TYPE_AMAZON = COLLECTION.new TextLiteral("provider_type_amazon", "Amazon Web Services");
    public static final TextLiteral PROVIDER_OPTION_ACCESS_KEY_ID_NAME = COLLECTION.new TextLiteral("provider_option_access_key_id_name", "Access Key ID");
    public static final TextLiteral PROVIDER_OPTION_ACCESS_KEY_ID_DESC = COLLECTION.new TextLiteral("provider_option_access_key_id_desc", "Access Key ID that grants programmatic access to the necessary resources");
    public static final TextLiteral PROVIDER_OPTION_SECRET_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("provider_option_secret_access_key_name", "Secret Access Key");
    public static final TextLiteral PROVIDER_OPTION_SECRET_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("provider_option_secret_access_key_desc", "Secret Access Key of the Access Key ID");
    /**
     * Unlike the other options, this name literal has no _NAME suffix, although its description
     * still follows the _DESC pattern.
     */
    public static final TextLiteral PROVIDER_OPTION_ASSUME_ROLE_ARN = COLLECTION.new TextLiteral("provider_option_assume_role_arn", "Assume Role Arn");
    public static final TextLiteral PROVIDER_OPTION_ASSUME_ROLE_ARN_DESC = COLLECTION.new TextLiteral("provider_option_assume_role_arn_desc", "Role ARN which assumed for temporary credentials");

    public static final TextLiteral PROVIDER_TYPE_GOOGLE = COLLECTION.new TextLiteral("provider_type_google", "Google Cloud");
    public static final TextLiteral PROVIDER_OPTION_SERVICE_ACCOUNT_ID_NAME = COLLECTION.new TextLiteral("provider_option_service_account_id_name", "Service Account ID");
    public static final TextLiteral PROVIDER_OPTION_SERVICE_ACCOUNT_ID_DESC = COLLECTION.new TextLiteral("provider_option_service_account_id_desc", "ID of the service account that has access to the necessary resources");
    public static final TextLiteral PROVIDER_OPTION_PRIVATE_KEY_FILE_NAME = COLLECTION.new TextLiteral("provider_option_private_key_file_name", "Private Key File");
    public static final TextLiteral PROVIDER_OPTION_PRIVATE_KEY_FILE_DESC = COLLECTION.new TextLiteral("provider_option_private_key_file_desc", "Content of the JSON private key file for the service account ID");

    /**
     * The whole text is the single placeholder {0}, so the message reads as just the value put in
     * its place.
     */
    public static final TextLiteral DBG_CLOUD_IDENTITY_BEBUG = COLLECTION.new TextLiteral("dbg_cloud_identity_bebug", "{0}");
    /**
     * The limit fills {0}. Both the key and the field name keep the spelling exceedes, so a lookup
     * by key has to use that spelling.
     */
    public static final TextLiteral WARN_SRC_FILES_COUNT_EXCEEDES_DEFAULT_LIMIT = COLLECTION.new TextLiteral("warn_src_files_count_exceedes_default_limit", "The source files count exceeds the limit of: '{0}'. Consult documentation how to increase this number.");
    public static final TextLiteral INFO_URL_IS_NOT_CLOUD_STORE = COLLECTION.new TextLiteral("info_url_is_not_cloud_store", "The URL: '{0}' is not recognized as Cloud Store URL");

    /**
     * The unknown-provider and unknown-service texts each carry the unrecognized ID in {0}.
     */
    public static final TextLiteral ERR_UNKNOWN_PROVIDER = COLLECTION.new TextLiteral("err_unknown_provider", "Unknown provider of ID: '{0}'.");
    public static final TextLiteral ERR_UNKNOWN_SERVICE = COLLECTION.new TextLiteral("err_unknown_service", "Unknown service of ID: '{0}'.");
    public static final TextLiteral ERR_CAN_NOT_RETRIEVE = COLLECTION.new TextLiteral("err_can_not_retrieve", "Can not process request: '{0}'");
    /**
     * This text and the two after it have no placeholder, so they read the same on every use.
     */
    public static final TextLiteral ERR_CAN_NOT_RETRIEVE_ACC_TOKEN = COLLECTION.new TextLiteral("err_can_not_retrieve_acc_token", "Can not retrieve access token");
    public static final TextLiteral ERR_CAN_NOT_RETRIEVE_IMDS_ACC_TOKEN = COLLECTION.new TextLiteral("err_can_not_retrieve_imds_acc_token", "Can not retrieve Managed Identity (IMDS) access token");
    public static final TextLiteral ERR_CAN_NOT_RETRIEVE_SECRET = COLLECTION.new TextLiteral("err_can_not_retrieve_secret", "Can not retrieve secret");
    /**
     * Three placeholders appear in order: the provider in {0}, the resource in {1} and the result
     * in {2}.
     */
    public static final TextLiteral INFO_TEST_CLOUD_PROVIDER_RESULT = COLLECTION.new TextLiteral("info_test_cloud_provider_result", "The test of Cloud Provider: '{0}', resource: '{1}' result:'{2}'");

    /**
     * Looks a literal up by key in COLLECTION. For example, get("err_unknown_service") uses the
     * same key as ERR_UNKNOWN_SERVICE. What an unknown key returns depends on getLiteral.
     */
    public static final TextLiteral get(final String pid) {
        return COLLECTION.getLiteral(pid);
    }
}

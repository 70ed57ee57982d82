/*
 * Declares the localizable texts for the preparation import bridge as one named collection of
 * keyed literals: its description, the name, description and default of each bridge parameter, and
 * its status, warning and error messages. Each constant pairs a lookup key with default English
 * text, and get resolves any key through the same single collection instance. Texts use numbered
 * placeholders such as {0} for values supplied at use time, and ${Collection.key} markers that
 * name literals kept in another collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class TalendDataPreparationImportLiterals extends TextLiteralCollection {
    /**
     * Private, so the static COLLECTION field is the only instance, and it is registered under the
     * collection name passed to super.
     */
    private TalendDataPreparationImportLiterals() {
        super("TalendDataPreparationImport");
    }

    /**
     * Must stay above every TextLiteral constant, because static fields initialize in textual
     * order and each COLLECTION.new TextLiteral(...) needs an instance that is not null; moving it
     * lower would make class initialization fail with a NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new TalendDataPreparationImportLiterals();

    /**
     * Long help text built from ${BridgeLib...} header markers, so the shared requirement, FAQ,
     * limitation and support sections come from that collection rather than from this one. It also
     * explains that a blank Login lets the Password field carry a personal access token, and that
     * a "-backup" produced by this bridge lets a data integration bridge stitch connections to
     * this model.
     */
    public static final TextLiteral BRIDGE_SPEC_TALENDDATAPREPARATION_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
            "bridge_spec_talenddatapreparation_import_description",
            "\n${BridgeLib.bridge_spec_common_requirements_header}\n" +
            "\n" +
            "This bridge supports utilizing the Personal Access Token under the Password parameter field, if the Login parameter is left blank in order to successfully import.\n" +
            " \n" +
            "${BridgeLib.bridge_spec_common_faq_header}\n" +
            "Q: How do I import so that my connections will stitch to Talend Data Integration?\n" +
            "A: The Talend Data Integration bridge can take advantage of a backup from this bridge to produce connections that will properly stitch to the model produced by this bridge. \n" +
            "To produce this backup, specify the \"-backup\" option under the Miscellaneous bridge parameter and provide the resulting backup to the Talend Data Integration bridge.\n" +
            "\n" +
            "Q: How do I generate a Personal Access Token, so that I may utilize it for importing from Talend Data Preparation?\n" +
            "A: Log into the Qlik Portal, in the upper right corner click on your name and navigate to \"Profile preferences\". Next, select \"Personal access tokens\" and click the \"Add token\" button. Provide a name for the token and click \"Generate\", you will then be presented with your generated Personal Access Token.\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_limitations_header}\n" +
            "\n" +
            "${BridgeLib.bridge_spec_common_support_header}");

    /* bridge parameters */

    public static final TextLiteral BP_SERVER_URL_NAME = COLLECTION.new TextLiteral("bp_server_url_name","URL");
    public static final TextLiteral BP_SERVER_URL_DESC = COLLECTION.new TextLiteral("bp_server_url_desc","Talend Data Preparation server URL.");
    public static final TextLiteral BP_SERVER_URL_DEFAULT = COLLECTION.new TextLiteral("bp_server_url_default","");

    public static final TextLiteral BP_LOGIN_NAME = COLLECTION.new TextLiteral("bp_login_name","Login");
    public static final TextLiteral BP_LOGIN_DESC = COLLECTION.new TextLiteral("bp_login_desc","Login to access API.");
    public static final TextLiteral BP_LOGIN_DEFAULT = COLLECTION.new TextLiteral("bp_login_default","");

    public static final TextLiteral BP_PWD_NAME = COLLECTION.new TextLiteral("bp_pwd_name","Password");
    /**
     * Restates the login rule: this field is treated as a token only while Login is blank.
     */
    public static final TextLiteral BP_PWD_DESC = COLLECTION.new TextLiteral("bp_pwd_desc","Password.\nMay also be used to specify the Personal Access Token for import, as long as the Login parameter is left blank.");
    public static final TextLiteral BP_PWD_DEFAULT = COLLECTION.new TextLiteral("bp_pwd_default","");

    public static final TextLiteral BP_PREPARATIONS_TO_IMPORT_NAME = COLLECTION.new TextLiteral("bp_preparations_to_import_name","Preparations to import");
    public static final TextLiteral BP_PREPARATIONS_TO_IMPORT_DESC = COLLECTION.new TextLiteral("bp_preparations_to_import_desc","Preparations to import.");
    /**
     * The only non-empty parameter default in this collection.
     */
    public static final TextLiteral BP_PREPARATIONS_TO_IMPORT_DEFAULT = COLLECTION.new TextLiteral("bp_preparations_to_import_default","/");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
    /**
     * The description is wholly a reference to a shared BridgeLib option text, so it changes with
     * that collection rather than here.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc","${BridgeLib.bp_misc_common_etl_import_options}");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default","");

    /**
     * Debug message whose text is just its single placeholder, so the caller supplies the whole
     * text.
     */
    public static final TextLiteral DBG = COLLECTION.new TextLiteral("dbg",". {0}");

    public static final TextLiteral WARN_UNDEFINED_FEATURE_TYPE = COLLECTION.new TextLiteral("warn_undefined_feature_type","Undefined data type '{0}'.");
    public static final TextLiteral WARN_CAN_NOT_IMPORT_TYPE = COLLECTION.new TextLiteral("warn_can_not_import_type","Cannot import '{0}' type '{1}'.");

    public static final TextLiteral STATUS_IMPORTING_PREPARATION = COLLECTION.new TextLiteral("status_importing_preparation","Importing '{0}' preparation...");
    public static final TextLiteral STATUS_IMPORTING_FOLDER = COLLECTION.new TextLiteral("status_importing_folder","Importing '{0}' folder...");

    public static final TextLiteral ERROR_PREPARATION_IMPORT_FAILED = COLLECTION.new TextLiteral("error_preparation_import_failed","Failed to import '{0}' preparation. {1}");

    /**
     * Takes four values: the two parts quoted in the request text, then a code and a reason; the
     * literal after it swaps the code and reason for a value name and an exception.
     */
    public static final TextLiteral ERROR_SERVICE_REQUEST_FAILED = COLLECTION.new TextLiteral("error_service_request_failed","Service request failed '{0} {1} '. Code {2}. Reason {3}.");
    public static final TextLiteral ERROR_READING_RESPONSE_VALUE = COLLECTION.new TextLiteral("error_reading_response_value","Service request failed '{0} {1} '. Failed to read value {2}. Exception {3}.");
    public static final TextLiteral ERROR_COULD_NOT_LOGIN = COLLECTION.new TextLiteral("error_could_not_login","Could not login. Code {0}. Reason '{1}'");

    public static final TextLiteral INFO_IMPORTING_ACTION = COLLECTION.new TextLiteral("info_importing_action","Importing '{0}' action...");
    public static final TextLiteral WARNING_FAILED_TO_DUMP = COLLECTION.new TextLiteral("warning_failed_to_dump","Failed to dump into '{0}'. Error {1}");
    /**
     * Shown for step types the import cannot handle, and warns that lineage built from them may be
     * incorrect.
     */
    public static final TextLiteral WARNING_UNSUPPORTED_STEP_TYPE = COLLECTION.new TextLiteral("warning_unsupported_step_type","Step type '{0}' is unsupported. Lineage can be incorrect.");
    public static final TextLiteral STATUS_VERSION = COLLECTION.new TextLiteral("status_version","Talend Data Preparation '{0}'");
    public static final TextLiteral STATUS_READING_DUMP = COLLECTION.new TextLiteral("status_reading_dump","Reading dump from '{0}'");

    public static final TextLiteral ERROR_ACTION_IMPORT_FAILED = COLLECTION.new TextLiteral("error_action_import_failed","Failed to import '{0}' action. {1}");
    public static final TextLiteral ERROR_DUMP_FOLDER_NOT_EXISTS = COLLECTION.new TextLiteral("error_dump_folder_not_exists","Folder '{0}' does not exist.");
    /**
     * The message text itself says the file is skipped, so reading continues with the remaining
     * files.
     */
    public static final TextLiteral ERROR_CAN_NOT_READ_EXPORT_FILE = COLLECTION.new TextLiteral("error_can_not_read_export_file","Cannot read from '{0}' file. File skipped.");

    public static final TextLiteral STATUS_READING_EXPORT = COLLECTION.new TextLiteral("status_reading_export","Reading export folder '{0}'");

    /**
     * Looks a key up through the shared COLLECTION, so it only finds literals registered on that
     * one instance; a key such as "dbg" maps to the DBG constant.
     */
    public static final TextLiteralCollection.TextLiteral get(String literalKey) {
        return COLLECTION.getLiteral(literalKey);
    }
}

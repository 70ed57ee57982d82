/*
 * Declares the text literals for the JSON import bridge: parameter names, descriptions and
 * defaults shown to the user, plus warning, error and progress messages. All of them belong to one
 * collection registered under "JsonImport" and are created as inner TextLiterals of that single
 * instance, each with a lookup key and its text. Code can use the constants directly or fetch one
 * by key through get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JsonImportLiterals extends TextLiteralCollection {

    /**
     * Private, so the instance held in COLLECTION is the only one.
     */
    private JsonImportLiterals() {
        super("JsonImport");
    }

    /**
     * Must stay above every literal field: static initializers run in source order, and each
     * COLLECTION.new TextLiteral needs this instance to exist, otherwise it would still be null
     * when they run.
     */
    private static TextLiteralCollection COLLECTION = new JsonImportLiterals();
    /**
     * The key is the first constructor argument of a literal, such as "bp_json_port_name".
     */
    public static final TextLiteral get(String name) { return COLLECTION.getLiteral(name); }

    //***********************************************************************//
    //Bridge Spec related Literals - BEGIN
    //***********************************************************************//

    public static final TextLiteral BRIDGE_SPEC_JSON_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_json_import_description",
            "${FileMetadataCommonImport.common_fs_json_description}");

    /**
     * Bridge parameters come in groups sharing a key stem, with suffix _name for the label, _desc
     * for the help text and, for some, _default for the preset value.
     */
    public static final TextLiteral BP_JAVA_DRIVER_DIR_NAME = COLLECTION.new TextLiteral("bp_java_driver_dir_name",
            "Java library directory");
    public static final TextLiteral BP_JAVA_DRIVER_DIR_DESC = COLLECTION.new TextLiteral("bp_java_driver_dir_desc",
            "Location of Json Java driver and related libraries. Bridge requires:\n- mongodb-driver-3.2.2.jar or higher;\n- bson-3.2.2.jar or higher;\n- mongodb-driver-core-3.2.2.jar or higher;\nThese jars can be downloaded at http://mongodb.github.io/mongo-java-driver/?_ga=1.91573146.1222805892.1458251338");
    /**
     * An empty default leaves the directory unset.
     */
    public static final TextLiteral BP_JAVA_DRIVER_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_java_driver_dir_default",
            "");
    public static final TextLiteral BP_JSON_URL_NAME = COLLECTION.new TextLiteral("bp_json_url_name",
            "Host");
    public static final TextLiteral BP_JSON_URL_DESC = COLLECTION.new TextLiteral("bp_json_url_desc",
            "Name or IP address of Json server host. If not specified the default value of localhost (127.0.0.1) will be used.");
    public static final TextLiteral BP_JSON_DATABASE_NAME = COLLECTION.new TextLiteral("bp_json_database_name",
            "Database");
    public static final TextLiteral BP_JSON_DATABASE_DESC = COLLECTION.new TextLiteral("bp_json_database_desc",
            "Json database name.");
    public static final TextLiteral BP_JSON_COLLECTIONS_NAME = COLLECTION.new TextLiteral("bp_json_collections_name",
            "Collections");
    public static final TextLiteral BP_JSON_COLLECTIONS_DESC = COLLECTION.new TextLiteral("bp_json_collections_desc",
            "List of Json collections to be imported.");
    public static final TextLiteral BP_JSON_USER_NAME = COLLECTION.new TextLiteral("bp_json_user_name",
            "User");
    public static final TextLiteral BP_JSON_USER_DESC = COLLECTION.new TextLiteral("bp_json_user_desc",
            "The Json user name on whose behalf the connection is being made. If not specified, anonymous will be used.");
    public static final TextLiteral BP_JSON_PORT_NAME = COLLECTION.new TextLiteral("bp_json_port_name",
            "Port");
    /**
     * The description repeats the port default, so a change to BP_JSON_PORT_DEFAULT should be made
     * here as well.
     */
    public static final TextLiteral BP_JSON_PORT_DESC = COLLECTION.new TextLiteral("bp_json_port_desc",
            "Json service port. If not specified the default value of 27017 will be used.");
    public static final TextLiteral BP_JSON_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_json_port_default",
            "27017");
    public static final TextLiteral BP_JSON_SAMPLE_DOCUMENTS_NAME = COLLECTION.new TextLiteral("bp_json_sample_documents_name",
            "Number of sample documents");
    public static final TextLiteral BP_JSON_SAMPLE_DOCUMENTS_DESC = COLLECTION.new TextLiteral("bp_json_sample_documents_desc",
            "Number of sample documents to be analyzed.");
    public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name",
            "Password");
    public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc",
            "The Json user's password on whose behalf the connection is being made.");
    public static final TextLiteral BP_JSON_URL_DEFAULT = COLLECTION.new TextLiteral("bp_json_url_default", "jdbc:hive2://hostname:portNumber/");

    //***********************************************************************//
    //Bridge Spec related Literals - END
    //***********************************************************************//

    public static final TextLiteral WRN_FILE_NOT_PARSED = COLLECTION.new TextLiteral("wrn_file_not_parsed", "The File '{0}' is not valid Json format and will be not imported.");

    /**
     * {0} is a placeholder the caller fills, here with the file name.
     */
    public static final TextLiteral ERR_PROFILING_FAILED = COLLECTION.new TextLiteral("err_profiling_failed", "Failed to profile file '{0}'");
    public static final TextLiteral ERR_SAMPLING_FAILED = COLLECTION.new TextLiteral("err_sampling_failed", "Sampling failed for '{0}'");

    /**
     * Progress message; its placeholder takes the location being loaded.
     */
    public static final TextLiteral MSG_START_LOADING = COLLECTION.new TextLiteral("msg_start_loading", "Loading Json files from {0}");

    /**
     * This and the next message carry the failure message in {0}, for container and property
     * creation respectively.
     */
    public static final TextLiteral ERROR_CONTAINER_NOT_CREATED = COLLECTION.new TextLiteral("error_container_not_created", "Failed to create container with message: {0}");
    public static final TextLiteral ERROR_PROPERTIES_NOT_CREATED = COLLECTION.new TextLiteral("error_properties_not_created", "Failed to create properties with message: {0}");
}

/*
 * Declares the localized texts of the JSON Common Import bridge: parameter names, descriptions and
 * defaults, plus connection-test, warning and error messages. Each constant is built as an inner
 * TextLiteral of the single COLLECTION instance, with a lookup key as its first argument and its
 * default text as its second. The static get method returns a literal by that key.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Contains different messages used for JSON Common Import bridge
 */
public class JsonCommonImportLiterals extends TextLiteralCollection {

    /**
     * Private, so COLLECTION is the only instance, and every literal below is registered under the
     * collection name passed to the base constructor.
     */
    private JsonCommonImportLiterals() {
        super("JsonCommonImport");
    }

    /**
     * Must stay declared above every literal. Static fields initialize in textual order, and each
     * literal is created with COLLECTION.new, so moving this line below them would make those
     * creations fail with a NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new JsonCommonImportLiterals();

    // BP_URL
    public final static TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL");
    /**
     * The example URL in this description is the same value as BP_URL_DEFAULT on the next line, so
     * a change to one should be made in the other.
     */
    public final static TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc", "Server URL, e.g.\nhttp://192.168.56.61:5984");
    public final static TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default", "http://192.168.56.61:5984");

    // BP_HTTP_LIB_DIR
    public final static TextLiteral BP_HTTP_LIB_DIR_NAME = COLLECTION.new TextLiteral("bp_http_lib_dir_name", "Http client location");
    public final static TextLiteral BP_HTTP_LIB_DIR_DESC = COLLECTION.new TextLiteral("bp_http_lib_dir_desc",
            "The directory containing the Apache HTTP Client lilbraries or leave blank if all required JARS are located in the '${MODEL_BRIDGE_HOME}/java/rest' directory\"");
    public final static TextLiteral BP_HTTP_LIB_DIR_DEFAULT = COLLECTION.new TextLiteral("bp_http_lib_dir_default", "E:/user/trunk/External/apache-http");

    // BP_USER
    public final static TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
    public final static TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "Username");
    public final static TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "JsonCommon");

    // BP_PASSWORD
    public final static TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password");
    public final static TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "The user's password");
    public final static TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "");

    // BP_MISCELLANEOUS
    public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "Miscellaneous options.");
    public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    // msg_test_executed
    public final static TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral("msg_test_executed", "Testing the connection");

    // msg_connection_test_failed
    public final static TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral("msg_connection_test_failed", "Could not open the connection.");

    // msg_connection_test_successed
    public final static TextLiteral MSG_CONNECTION_TEST_SUCCESSED = COLLECTION.new TextLiteral("msg_connection_test_successed", "Connection test has been passed.");

    // wrn_collection_name_conflict
    public final static TextLiteral WRN_COLLECTION_NAME_CONFLICT = COLLECTION.new TextLiteral("wrn_collection_name_conflict", "The database name matches a collection name. " +
            "The bridge interprets {0} as the '{1}' name. Use the fully qualified name, for example: name_database.name_collection.");

    // err_collecion_download
    public final static TextLiteral ERR_COLLECION_DOWNLOAD = COLLECTION.new TextLiteral("err_collecion_download", "Fetching collection '{0}' has failed: {1}");

    /**
     * Its text is only the first placeholder, so formatting it yields the first argument
     * unchanged; it lets arbitrary text be passed through as a literal.
     */
    public final static TextLiteral LOG4J_MSG = COLLECTION.new TextLiteral("log4j_msg", "{0}");

    /**
     * @param key Key for value search
     * @return - Literal object for given key
     */
    public static final TextLiteral get(String key) {
        // The key is the first constructor argument of a literal, such as "bp_url_name", not the
        // Java constant name BP_URL_NAME.
        return COLLECTION.getLiteral(key);
    }
}

/*
 * Defines the fixed bridge options and messages for a JSON import as static constants whose
 * display text comes from JsonCommonImportLiterals. Each BridgeOptionLiteral pairs a key string
 * and a value type with a localized name, description and default. Each MessageLiteral pairs a
 * message id with its text and a severity level.
 */
package MITI.messages.MIRJsonCommon;

import MITI.literals.JsonCommonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

public class MBI_JSONCOM {
    /**
     * Returned unchanged by prefix(), so every caller gets the same identifier string.
     */
    private static final String PREFIX = "JsonCommonImport";

    public static String prefix(){
        return PREFIX;
    }

    //Bridge options
    public static final TextLiteralCollection.TextLiteral BP_URL_DEFAULT = JsonCommonImportLiterals.BP_URL_DEFAULT;
    /**
     * The option receives the same default literal that BP_URL_DEFAULT exposes, so code can check
     * the option's default through that field without another lookup.
     */
    public static final BridgeOptionLiteral BP_URL = new BridgeOptionLiteral("URL",  BridgeOptionLiteral.BridgeOptionType.STRING, JsonCommonImportLiterals.BP_URL_NAME, JsonCommonImportLiterals.BP_URL_DESC, JsonCommonImportLiterals.BP_URL_DEFAULT);

    public static final TextLiteralCollection.TextLiteral BP_HTTP_LIB_DIR_DEFAULT = JsonCommonImportLiterals.BP_HTTP_LIB_DIR_DEFAULT;
    /**
     * DIRECTORY type, unlike the STRING options, so the value is typed as a folder path rather
     * than free text.
     */
    public static final BridgeOptionLiteral BP_HTTP_LIB_DIR = new BridgeOptionLiteral("Http client location",  BridgeOptionLiteral.BridgeOptionType.DIRECTORY, JsonCommonImportLiterals.BP_HTTP_LIB_DIR_NAME, JsonCommonImportLiterals.BP_HTTP_LIB_DIR_DESC, JsonCommonImportLiterals.BP_HTTP_LIB_DIR_DEFAULT);

    public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = JsonCommonImportLiterals.BP_USER_DEFAULT;
    public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User",  BridgeOptionLiteral.BridgeOptionType.STRING, JsonCommonImportLiterals.BP_USER_NAME, JsonCommonImportLiterals.BP_USER_DESC, JsonCommonImportLiterals.BP_USER_DEFAULT);
    /**
     * PASSWORD type, and its default goes only into the option, with no public _DEFAULT field as
     * URL, Http client location and User have.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password",  BridgeOptionLiteral.BridgeOptionType.PASSWORD, JsonCommonImportLiterals.BP_PASSWORD_NAME, JsonCommonImportLiterals.BP_PASSWORD_DESC, JsonCommonImportLiterals.BP_PASSWORD_DEFAULT);
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",  BridgeOptionLiteral.BridgeOptionType.STRING, JsonCommonImportLiterals.BP_MISCELLANEOUS_NAME, JsonCommonImportLiterals.BP_MISCELLANEOUS_DESC, JsonCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);

    //MSGs
    public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral("MBI_JSONCOM_S0002",JsonCommonImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.STATUS);
    /**
     * FATAL level, where the success message below is STATUS, so the two connection test results
     * differ in severity.
     */
    public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral("MBI_JSONCOM_F0003", JsonCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLiteral.MessageLevel.FATAL);
    public static final MessageLiteral MSG_CONNECTION_TEST_SUCCESSED = new MessageLiteral("MBI_JSONCOM_S0004", JsonCommonImportLiterals.MSG_CONNECTION_TEST_SUCCESSED, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral WRN_COLLECTION_NAME_CONFLICT = new MessageLiteral("MBI_JSONCOM_F0005",JsonCommonImportLiterals.WRN_COLLECTION_NAME_CONFLICT, MessageLiteral.MessageLevel.WARNING);

    /**
     * ERROR level, which ranks below the FATAL connection failure.
     */
    public static final MessageLiteral ERR_COLLECION_DOWNLOAD = new MessageLiteral("MBI_JSONCOM_F0006",JsonCommonImportLiterals.ERR_COLLECION_DOWNLOAD, MessageLiteral.MessageLevel.ERROR);

    /**
     * INFO level, the lowest severity among these messages.
     */
    public static final MessageLiteral LOG4J_MSG = new MessageLiteral("MBI_JSONCOM_I0002",JsonCommonImportLiterals.LOG4J_MSG, MessageLiteral.MessageLevel.INFO);
}

/*
 * Holds the static option and message literals for the Hive import bridge, each built once at
 * class load from text in ApacheHiveImportLiterals. Each BridgeOptionLiteral gets a leading
 * string, an option type, a name literal, a description literal and a default literal, which is
 * null for several options. Each MessageLiteral pairs a code string with a text literal and a
 * MessageLevel. Callers log through these fields directly, as ImpalaDatabaseImporter does with
 * ERR_EXECUTING_QUERY_FAILED, so changing a field's level or text changes the output at every call
 * site.
 */
package MITI.messages.MIRApacheHive;

import MITI.literals.ApacheHiveImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

/**
 * HIVE literal messages.
 */
public class MBI_APCHHIVE {
    /**
     * Returned by prefix(); the message codes built below begin with MBI_APCHHIVE, not with this
     * string, so they do not depend on it.
     */
    private static final String PREFIX = "ApacheHiveImport";

    /**
     * Gives callers outside the class read access to PREFIX, since the field itself is private and
     * cannot be reassigned.
     */
    public static String prefix() {
        return PREFIX;
    }

    //options
    public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = new BridgeOptionLiteral("__$Secret_Azure_AccessToken_Databricks",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheHiveImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS,
            ApacheHiveImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC,
            ApacheHiveImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT);

    /**
     * A STRING option that, unlike the user and password options further down, is given a default
     * literal rather than null.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_MISCELLANEOUS_NAME,
            ApacheHiveImportLiterals.BP_MISCELLANEOUS_DESC,
            ApacheHiveImportLiterals.BP_MISCELLANEOUS_DEFAULT);

    /**
     * Re-exports the Hive URL default literal so callers can reach it from this class; BP_HIVE_URL
     * below passes the very same literal as its default.
     */
    public static final TextLiteralCollection.TextLiteral BP_HIVE_URL_DEFAULT = ApacheHiveImportLiterals.BP_HIVE_URL_DEFAULT;

    /**
     * Shares the leading string "Url" with BP_CLOUDERA_IMPALA_URL; the two fields differ only in
     * their name, description and default literals, so keep that in mind when looking an option up
     * by that string.
     */
    public static final BridgeOptionLiteral BP_HIVE_URL = new BridgeOptionLiteral("Url",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_URL_NAME,
            ApacheHiveImportLiterals.BP_HIVE_URL_DESC,
            ApacheHiveImportLiterals.BP_HIVE_URL_DEFAULT);

    /**
     * Same re-export as BP_HIVE_URL_DEFAULT, here for the Impala URL option declared on the next
     * line.
     */
    public static final TextLiteralCollection.TextLiteral BP_CLOUDERA_IMPALA_URL_DEFAULT = ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_DEFAULT;
    public static final BridgeOptionLiteral BP_CLOUDERA_IMPALA_URL = new BridgeOptionLiteral("Url",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_NAME,
            ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_DESC,
            ApacheHiveImportLiterals.BP_CLOUDERA_IMPALA_URL_DEFAULT);

    /**
     * The user option passes null in place of a default literal, as do the password, user proxy,
     * schema, table, SerDe jars and metastore credential options.
     */
    public static final BridgeOptionLiteral BP_HIVE_USER = new BridgeOptionLiteral("User",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_USER_NAME,
            ApacheHiveImportLiterals.BP_HIVE_USER_DESC,
            null);

    /**
     * Typed PASSWORD rather than STRING, like the secret token and metastore password options.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheHiveImportLiterals.BP_PASSWORD_NAME,
            ApacheHiveImportLiterals.BP_PASSWORD_DESC,
            null);

    /**
     * Typed STRING rather than DIRECTORY and given a default literal, while its companion user
     * proxy option below passes null.
     */
    public static final BridgeOptionLiteral BP_KERBEROS_KEYTAB_FILE = new BridgeOptionLiteral("Keytab file",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_NAME,
            ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_DESC,
            ApacheHiveImportLiterals.BP_KERBEROS_KEYTAB_FILE_DEFAULT);

    public static final BridgeOptionLiteral BP_KERBEROS_USER_PROXY = new BridgeOptionLiteral("User proxy",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_KERBEROS_USER_PROXY_NAME,
            ApacheHiveImportLiterals.BP_KERBEROS_USER_PROXY_DESC,
            null);

    /**
     * The only option built with the REPOSITORY_SUBSET type; the table option that follows is a
     * plain STRING with no default.
     */
    public static final BridgeOptionLiteral BP_HIVE_SCHEMA = new BridgeOptionLiteral("Schema",
            BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
            ApacheHiveImportLiterals.BP_HIVE_SCHEMA_NAME,
            ApacheHiveImportLiterals.BP_HIVE_SCHEMA_DESC,
            null);

    public static final BridgeOptionLiteral BP_HIVE_TABLE = new BridgeOptionLiteral("Table",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_TABLE_NAME,
            ApacheHiveImportLiterals.BP_HIVE_TABLE_DESC,
            null);

    public static final BridgeOptionLiteral BP_HIVE_SERDE_JARS = new BridgeOptionLiteral("SerDe jars list",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_SERDE_JARS_NAME,
            ApacheHiveImportLiterals.BP_HIVE_SERDE_JARS_DESC,
            null);

    /**
     * One of two DIRECTORY options, along with BP_JDBC_DRIVER_DIR further down; each passes a
     * default literal.
     */
    public static final BridgeOptionLiteral BP_JAVA_DRIVER_DIR = new BridgeOptionLiteral("Java library directory",
            BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
            ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_NAME,
            ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_DESC,
            ApacheHiveImportLiterals.BP_JAVA_DRIVER_DIR_DEFAULT);

    /**
     * Same shape as BP_KERBEROS_KEYTAB_FILE: typed STRING and given a default literal.
     */
    public static final BridgeOptionLiteral BP_KERBEROS_CONFIG_FILE = new BridgeOptionLiteral("Kerberos configuration file",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_NAME,
            ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_DESC,
            ApacheHiveImportLiterals.BP_KERBEROS_CONFIG_FILE_DEFAULT);

    public static final BridgeOptionLiteral BP_JDBC_DRIVER_DIR = new BridgeOptionLiteral("Metastore JDBC Driver location",
            BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
            ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_NAME,
            ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_DESC,
            ApacheHiveImportLiterals.BP_JDBC_DRIVER_DIR_DEFAULT);

    /**
     * The driver class, JDBC URL and database name options end their leading string with an
     * asterisk, and each is given a default literal.
     */
    public static final BridgeOptionLiteral BP_DRIVER_CLASS = new BridgeOptionLiteral("Metastore JDBC Driver class*",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_DRIVER_CLASS_NAME,
            ApacheHiveImportLiterals.BP_DRIVER_CLASS_DESC,
            ApacheHiveImportLiterals.BP_DRIVER_CLASS_DEFAULT);

    public static final BridgeOptionLiteral BP_JDBC_URL = new BridgeOptionLiteral("Metastore JDBC URL*",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_JDBC_URL_NAME,
            ApacheHiveImportLiterals.BP_JDBC_URL_DESC,
            ApacheHiveImportLiterals.BP_JDBC_URL_DEFAULT);

    public static final BridgeOptionLiteral BP_METASTORE_DBNAME = new BridgeOptionLiteral("Metastore Database name*",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_METASTORE_DBNAME_NAME,
            ApacheHiveImportLiterals.BP_METASTORE_DBNAME_DESC,
            ApacheHiveImportLiterals.BP_METASTORE_DBNAME_DEFAULT);

    /**
     * The metastore credentials mirror BP_HIVE_USER and BP_PASSWORD: STRING and PASSWORD types,
     * both with null defaults.
     */
    public static final BridgeOptionLiteral BP_HIVE_USER_META = new BridgeOptionLiteral("Metastore User",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheHiveImportLiterals.BP_HIVE_USER_META_NAME,
            ApacheHiveImportLiterals.BP_HIVE_USER_META_DESC,
            null);

    public static final BridgeOptionLiteral BP_PASSWORD_META = new BridgeOptionLiteral("Metastore Password",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheHiveImportLiterals.BP_PASSWORD_META_NAME,
            ApacheHiveImportLiterals.BP_PASSWORD_META_DESC,
            null);
    //messages
    public static final MessageLiteral ERR_EXECUTING_QUERY_FAILED = new MessageLiteral("MBI_APCHHIVE_W0141",
            ApacheHiveImportLiterals.ERR_EXECUTING_QUERY_FAILED,
            MessageLevel.WARNING);

    /**
     * Like ERR_EXECUTING_QUERY_FAILED above, which testConnection logs with a label and the
     * exception text as two arguments, this ERR-named literal is built at WARNING level, so the
     * field prefix does not set the level.
     */
    public static final MessageLiteral ERR_REMOTE_JAR_NOT_FOUND = new MessageLiteral("MBI_APCHHIVE_W0142",
            ApacheHiveImportLiterals.ERR_REMOTE_JAR_NOT_FOUND,
            MessageLevel.WARNING);

    /**
     * The MSG_ prefix does not fix a level either: this one is STATUS, MSG_CONNECTION_FAILED below
     * is FATAL and MSG_CREATING_CLASSFIERS is INFO, so read the level argument of each field.
     */
    public static final MessageLiteral MSG_DRIVER_INFO = new MessageLiteral("MBI_APCHHIVE_S0143",
            ApacheHiveImportLiterals.MSG_DRIVER_INFO,
            MessageLevel.STATUS);

    /**
     * One of four FATAL literals, with ERR_NAME_COLLISION, MSG_SCHEMAS_LIST_LOAD_FAILED and
     * MSG_CONNECTION_TEST_FAILED.
     */
    public static final MessageLiteral MSG_CONNECTION_FAILED = new MessageLiteral("MBI_APCHHIVE_F0144",
            ApacheHiveImportLiterals.MSG_CONNECTION_FAILED,
            MessageLevel.FATAL);

    /**
     * DEBUG level; this and SQL_EXCEPTION are the only DEBUG literals in the class.
     */
    public static final MessageLiteral DBG_CONNECTED = new MessageLiteral("MBI_APCHHIVE_D0145",
            ApacheHiveImportLiterals.DBG_CONNECTED,
            MessageLevel.DEBUG);

    /**
     * The loading progress messages for schemas, classifiers, metadata from the DBMS and, further
     * down, indexes are all built at STATUS level.
     */
    public static final MessageLiteral MSG_LOADING_SCHEMAS = new MessageLiteral("MBI_APCHHIVE_S0146",
            ApacheHiveImportLiterals.MSG_LOADING_SCHEMAS,
            MessageLevel.STATUS);

    public static final MessageLiteral MSG_LOADING_CLASSIFIERS = new MessageLiteral("MBI_APCHHIVE_S0147",
            ApacheHiveImportLiterals.MSG_LOADING_CLASSIFIERS,
            MessageLevel.STATUS);

    public static final MessageLiteral MSG_LOADING_METADATA_FROM_DBMS = new MessageLiteral("MBI_APCHHIVE_S0148",
            ApacheHiveImportLiterals.MSG_LOADING_METADATA_FROM_DBMS,
            MessageLevel.STATUS);

    /**
     * Name collisions are FATAL, while ERR_LOCATION_COLLISION further down is built at ERROR
     * level.
     */
    public static final MessageLiteral ERR_NAME_COLLISION = new MessageLiteral("MBI_APCHHIVE_F0150",
            ApacheHiveImportLiterals.ERR_NAME_COLLISION,
            MessageLevel.FATAL);

    public static final MessageLiteral MSG_SET_MODELPROP = new MessageLiteral("MBI_APCHHIVE_S0151",
            ApacheHiveImportLiterals.MSG_SET_MODELPROP,
            MessageLevel.STATUS);

    public static final MessageLiteral MSG_CREATING_METAORIGIN = new MessageLiteral("MBI_APCHHIVE_S0152",
            ApacheHiveImportLiterals.MSG_CREATING_METAORIGIN,
            MessageLevel.STATUS);

    /**
     * The only creation message at INFO level; the creation messages around it, for the meta
     * origin, features, indexes and statements, are STATUS, as is MSG_SET_MODELPROP.
     */
    public static final MessageLiteral MSG_CREATING_CLASSFIERS = new MessageLiteral("MBI_APCHHIVE_I0153",
            ApacheHiveImportLiterals.MSG_CREATING_CLASSFIERS,
            MessageLevel.INFO);

    public static final MessageLiteral MSG_CREATING_FEATURES = new MessageLiteral("MBI_APCHHIVE_S0154",
            ApacheHiveImportLiterals.MSG_CREATING_FEATURES,
            MessageLevel.STATUS);

    public static final MessageLiteral MSG_CREATING_INDEXES = new MessageLiteral("MBI_APCHHIVE_S0155",
            ApacheHiveImportLiterals.MSG_CREATING_INDEXES,
            MessageLevel.STATUS);

    public static final MessageLiteral MSG_CREATING_STATEMENT = new MessageLiteral("MBI_APCHHIVE_S0156",
            ApacheHiveImportLiterals.MSG_CREATING_STATEMENT,
            MessageLevel.STATUS);

    /**
     * Like the other WRN_ fields, WRN_NO_AVAILABLE_SCHEMES and WRN_NON_EMPTY_EXPORT_DIRECTORY,
     * this one is built at WARNING level.
     */
    public static final MessageLiteral WRN_EMPTY_DATASCHEMA = new MessageLiteral("MBI_APCHHIVE_W0157",
            ApacheHiveImportLiterals.WRN_EMPTY_DATASCHEMA,
            MessageLevel.WARNING);

    /**
     * Built at ERROR, whereas a failed connection uses the FATAL MSG_CONNECTION_FAILED.
     */
    public static final MessageLiteral MSG_LOAD_DRIVER_FAILED = new MessageLiteral("MBI_APCHHIVE_E0158",
            ApacheHiveImportLiterals.MSG_LOAD_DRIVER_FAILED,
            MessageLevel.ERROR);

    public static final MessageLiteral WRN_NO_AVAILABLE_SCHEMES = new MessageLiteral("MBI_APCHHIVE_W0160",
            ApacheHiveImportLiterals.WRN_NO_AVAILABLE_SCHEMES,
            MessageLevel.WARNING);

    public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = new MessageLiteral("MBI_APCHHIVE_F0161",
            ApacheHiveImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED,
            MessageLevel.FATAL);

    /**
     * A successful test is reported at STATUS level, and the failed test on the next field at
     * FATAL.
     */
    public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral("MBI_APCHHIVE_S0162",
            ApacheHiveImportLiterals.MSG_TEST_EXECUTED,
            MessageLevel.STATUS);

    public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral("MBI_APCHHIVE_F0163",
            ApacheHiveImportLiterals.MSG_CONNECTION_TEST_FAILED,
            MessageLevel.FATAL);

    public static final MessageLiteral MSG_LOADING_INDEXES = new MessageLiteral("MBI_APCHHIVE_S0164",
            ApacheHiveImportLiterals.MSG_LOADING_INDEXES,
            MessageLevel.STATUS);

    public static final MessageLiteral SQL_EXCEPTION = new MessageLiteral("MBI_APCHHIVE_D0165",
            ApacheHiveImportLiterals.SQL_EXCEPTION,
            MessageLevel.DEBUG);

    public static final MessageLiteral MSG_START_PARALLEL_TASK = new MessageLiteral("MBI_APCHHIVE_S0166",
            ApacheHiveImportLiterals.MSG_START_PARALLEL_TASK,
            MessageLevel.STATUS);

    public static final MessageLiteral WRN_NON_EMPTY_EXPORT_DIRECTORY = new MessageLiteral("MBI_APCHHIVE_W0167",
            ApacheHiveImportLiterals.WRN_NON_EMPTY_EXPORT_DIRECTORY,
            MessageLevel.WARNING);

    public static final MessageLiteral ERR_LOCATION_COLLISION = new MessageLiteral("MBI_APCHHIVE_E0168",
            ApacheHiveImportLiterals.ERR_LOCATION_COLLISION,
            MessageLevel.ERROR);

    public static final MessageLiteral MSG_SCHEMAS_ARE_CHANGED = new MessageLiteral("MBI_APCHHIVE_S0169",
            ApacheHiveImportLiterals.MSG_SCHEMAS_ARE_CHANGED,
            MessageLevel.STATUS);

    /**
     * The field name differs from the text literal it uses,
     * ApacheHiveImportLiterals.ERR_FAILED_IMPORT_MODEL, so search for both names when tracing this
     * message.
     */
    public static final MessageLiteral ERR_MODEL_LOADING = new MessageLiteral("MBI_APCHHIVE_E0170",
            ApacheHiveImportLiterals.ERR_FAILED_IMPORT_MODEL,
            MessageLevel.ERROR);

    public static final MessageLiteral LOG4J_MSG = new MessageLiteral("MBI_APCHHIVE_E0171",
            ApacheHiveImportLiterals.LOG4J_MSG,
            MessageLevel.INFO);

    /**
     * The connection and Kerberos login progress messages, from here through
     * MSG_KERBEROS_NEW_CONNECTION, are all built at INFO level.
     */
    public static final MessageLiteral MSG_CONNECTING = new MessageLiteral("MBI_APCHHIVE_I0172",
            ApacheHiveImportLiterals.MSG_CONNECTING,
            MessageLevel.INFO);

    public static final MessageLiteral MSG_LOADING_KEYTAB_FILE = new MessageLiteral("MBI_APCHHIVE_I0173",
            ApacheHiveImportLiterals.MSG_LOADING_KEYTAB_FILE,
            MessageLevel.INFO);

    public static final MessageLiteral MSG_LOGIN_FROM_KEYTAB_FILE = new MessageLiteral("MBI_APCHHIVE_I0174",
            ApacheHiveImportLiterals.MSG_LOGIN_FROM_KEYTAB_FILE,
            MessageLevel.INFO);

    public static final MessageLiteral MSG_KERBEROS_NEW_PROXY_CONNECTION = new MessageLiteral("MBI_APCHHIVE_I0175",
            ApacheHiveImportLiterals.MSG_KERBEROS_NEW_PROXY_CONNECTION,
            MessageLevel.INFO);

    public static final MessageLiteral MSG_KERBEROS_NEW_CONNECTION = new MessageLiteral("MBI_APCHHIVE_I0176",
            ApacheHiveImportLiterals.MSG_KERBEROS_NEW_CONNECTION,
            MessageLevel.INFO);
}

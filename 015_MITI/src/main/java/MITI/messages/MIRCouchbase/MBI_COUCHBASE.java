/*
 * Declares fixed option descriptors and message literals for a Couchbase import, with their
 * user-visible text taken from CouchbaseImportLiterals. Each option constant is built from a key
 * string, a BridgeOptionType, and that literal's name, description and default. Each message
 * constant is built from an id string, a text literal and a MessageLevel. Several defaults are
 * also exposed as standalone TextLiteral constants. The class holds no mutable state, so every
 * value is fixed once the class is initialized.
 */
package MITI.messages.MIRCouchbase;

import MITI.literals.CouchbaseImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

public class MBI_COUCHBASE {
    /**
     * Kept private so callers read it only through prefix().
     */
    private static final String PREFIX = "CouchbaseImport";

    /**
     * Returns the same constant string on every call.
     */
    public static String prefix() {
        return PREFIX;
    }

    /**
     * Same literal object that BP_URL receives as its default, so reading either gives the same
     * text.
     */
    public static final TextLiteral BP_URL_DEFAULT = CouchbaseImportLiterals.BP_URL_DEFAULT;
    /**
     * First argument is the option's key string and second its value kind; name, description and
     * default follow in that order, the same order every option below uses.
     */
    public static final BridgeOptionLiteral BP_URL = new BridgeOptionLiteral("URL", BridgeOptionType.STRING, CouchbaseImportLiterals.BP_URL_NAME,CouchbaseImportLiterals.BP_URL_DESC, CouchbaseImportLiterals.BP_URL_DEFAULT);
    /**
     * Both library-location options are typed DIRECTORY, unlike the STRING options around them, so
     * their values are meant to name folders rather than free text.
     */
    public static final BridgeOptionLiteral BP_HTTP_LIB_DIR = new BridgeOptionLiteral("Http client location", BridgeOptionType.DIRECTORY, CouchbaseImportLiterals.BP_HTTP_LIB_DIR_NAME,CouchbaseImportLiterals.BP_HTTP_LIB_DIR_DESC, CouchbaseImportLiterals.BP_HTTP_LIB_DIR_DEFAULT);
    public static final BridgeOptionLiteral BP_JSON_LIB_DIR = new BridgeOptionLiteral("JSON lib location", BridgeOptionType.DIRECTORY, CouchbaseImportLiterals.BP_JSON_LIB_DIR_NAME,CouchbaseImportLiterals.BP_JSON_LIB_DIR_DESC, CouchbaseImportLiterals.BP_JSON_LIB_DIR_DEFAULT);



    public static final TextLiteral BP_CONNECTION_STRING_DEFAULT = CouchbaseImportLiterals.BP_CONNECTION_STRING_DEFAULT;
    public static final BridgeOptionLiteral BP_CONNECTION_STRING = new BridgeOptionLiteral("Connection string", BridgeOptionType.STRING, CouchbaseImportLiterals.BP_CONNECTION_STRING_NAME,CouchbaseImportLiterals.BP_CONNECTION_STRING_DESC, CouchbaseImportLiterals.BP_CONNECTION_STRING_DEFAULT);

    public static final TextLiteral BP_PORT_DEFAULT = CouchbaseImportLiterals.BP_PORT_DEFAULT;
    /**
     * Declared as STRING, so at this level the port is carried as text, not as a number.
     */
    public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.STRING, CouchbaseImportLiterals.BP_PORT_NAME,CouchbaseImportLiterals.BP_PORT_DESC, CouchbaseImportLiterals.BP_PORT_DEFAULT);



    public static final TextLiteral BP_BUCKET_DEFAULT = CouchbaseImportLiterals.BP_BUCKET_DEFAULT;
    /**
     * Bucket, scope and collection share the REPOSITORY_SUBSET type.
     */
    public static final BridgeOptionLiteral BP_BUCKET = new BridgeOptionLiteral("Bucket", BridgeOptionType.REPOSITORY_SUBSET, CouchbaseImportLiterals.BP_BUCKET_NAME,CouchbaseImportLiterals.BP_BUCKET_DESC, CouchbaseImportLiterals.BP_BUCKET_DEFAULT);
    public static final TextLiteral BP_SCOPE_DEFAULT = CouchbaseImportLiterals.BP_BUCKET_DEFAULT;
    public static final BridgeOptionLiteral BP_SCOPE = new BridgeOptionLiteral("Scope", BridgeOptionType.REPOSITORY_SUBSET, CouchbaseImportLiterals.BP_SCOPE_NAME,CouchbaseImportLiterals.BP_SCOPE_DESC, CouchbaseImportLiterals.BP_SCOPE_DEFAULT);
    /**
     * Unlike bucket and scope, collection has no standalone default constant; its default is
     * reachable only through this option's own arguments.
     */
    public static final BridgeOptionLiteral BP_COLLECTION = new BridgeOptionLiteral("Collection", BridgeOptionType.REPOSITORY_SUBSET, CouchbaseImportLiterals.BP_COLLECTION_NAME,CouchbaseImportLiterals.BP_COLLECTION_DESC, CouchbaseImportLiterals.BP_COLLECTION_DEFAULT);

    public static final TextLiteral BP_TABLES_DEFAULT = CouchbaseImportLiterals.BP_TABLES_DEFAULT;
    /**
     * Its key string is "like", while its name, description and default come from the tables
     * literals.
     */
    public static final BridgeOptionLiteral BP_TABLES = new BridgeOptionLiteral("like", BridgeOptionType.STRING, CouchbaseImportLiterals.BP_TABLES_NAME,CouchbaseImportLiterals.BP_TABLES_DESC,CouchbaseImportLiterals.BP_TABLES_DEFAULT);

    public static final TextLiteral BP_USER_DEFAULT = CouchbaseImportLiterals.BP_USER_DEFAULT;
    public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING, CouchbaseImportLiterals.BP_USER_NAME,CouchbaseImportLiterals.BP_USER_DESC, CouchbaseImportLiterals.BP_USER_DEFAULT);
    /**
     * Typed PASSWORD, and like collection it has no standalone default constant.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD, CouchbaseImportLiterals.BP_PASSWORD_NAME,CouchbaseImportLiterals.BP_PASSWORD_DESC, CouchbaseImportLiterals.BP_PASSWORD_DEFAULT);


    /**
     * A free-text STRING option with its own name, description and default literals.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, CouchbaseImportLiterals.BP_MISCELLANEOUS_NAME,CouchbaseImportLiterals.BP_MISCELLANEOUS_DESC, CouchbaseImportLiterals.BP_MISCELLANEOUS_DEFAULT);


    /**
     * Warning ids use the W sequence (W0001, W0002) and status ids the M sequence (M0001 to
     * M0004), so a new message should take the next free number in its own sequence.
     */
    public static final MessageLiteral WRN_EMPTY_DATASCHEMA = new MessageLiteral("MBI_Couchbase_W0001", CouchbaseImportLiterals.WRN_EMPTY_DATASCHEMA, MessageLevel.WARNING);

    /**
     * Loading and loaded form a STATUS pair for the start and end of a load.
     */
    public static final MessageLiteral MSG_LOADING = new MessageLiteral("MBI_Couchbase_M0001", CouchbaseImportLiterals.MSG_LOADING, MessageLevel.STATUS);
    public static final MessageLiteral MSG_LOADED = new MessageLiteral("MBI_Couchbase_M0002", CouchbaseImportLiterals.MSG_LOADED, MessageLevel.STATUS);


    /**
     * Connecting and connected form a STATUS pair for the server connection.
     */
    public static final MessageLiteral MSG_CONNECTING_TO_SERVER = new MessageLiteral("MBI_Couchbase_M0003", CouchbaseImportLiterals.MSG_CONNECTING_TO_SERVER, MessageLevel.STATUS);
    public static final MessageLiteral MSG_CONNECTED = new MessageLiteral("MBI_Couchbase_M0004", CouchbaseImportLiterals.MSG_CONNECTED, MessageLevel.STATUS);



    /**
     * Takes W0002, the next warning id after W0001; its text comes from the WRN_BACKUP_FAILED
     * literal.
     */
    public static final MessageLiteral WRN_BACKUP_WARNING = new MessageLiteral("MBI_Couchbase_W0002", CouchbaseImportLiterals.WRN_BACKUP_FAILED, MessageLevel.WARNING);
}

/*
 * Declares the MongoDB import bridge's option definitions and message literals as static final
 * constants, each built in its own static block when the class loads. Options pair a label and an
 * option type with name, description and default texts from MongoDbImportLiterals. Messages pair
 * an identifier with a text from the same class and a severity level. The static blocks run in
 * textual order, and each assigns its field exactly once through a local variable.
 */
package MITI.messages.MIRMongoDB;

import MITI.literals.MongoDbImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * MongoDB Bridges Message Literals
 */
////////////////////////////////////////////////////////////////////////////
public class MBI_MONGODB {
    private static final String PREFIX = "MongoDbImport";

    /**
     * Returns the fixed prefix "MongoDbImport"; it reads no other state, so every call gives the
     * same string.
     */
    public static String prefix() {
        return MBI_MONGODB.PREFIX;
    }

    ////////////////////////////////////////////////////
    // Bridge Properties / Options
    ////////////////////////////////////////////////////
    public static final BridgeOptionLiteral BP_MONGODB_URL;
    static {
        // The first argument is the label shown for the option; the host option passes null for
        // its default, so none is supplied.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Host",
                BridgeOptionLiteral.BridgeOptionType.STRING,
                MongoDbImportLiterals.BP_MONGODB_URL_NAME,
                MongoDbImportLiterals.BP_MONGODB_URL_DESC,
                null);
        BP_MONGODB_URL = temp;
    }
    public static final BridgeOptionLiteral BP_MONGODB_OVERRIDE_URL;
    static {
        // The connection-string option sits beside the host option with its own name and
        // description texts and, like the host option, a null default.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Connection string",
                BridgeOptionLiteral.BridgeOptionType.STRING,
                MongoDbImportLiterals.BP_MONGODB_URL_OVERRIDE_NAME,
                MongoDbImportLiterals.BP_MONGODB_URL_OVERRIDE_DESC,
                null);
        BP_MONGODB_OVERRIDE_URL = temp;
    }
    /**
     * Set Mongo Auth Database
     */
    public static final BridgeOptionLiteral BP_MONGODB_AUTHDATABASE;
    static {
        // Unlike the host and connection-string options, the authentication database takes its
        // default from MongoDbImportLiterals.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Authentication Database",
               BridgeOptionLiteral.BridgeOptionType.STRING,
                MongoDbImportLiterals.BP_MONGODB_AUTHDATABASE_NAME,
                MongoDbImportLiterals.BP_MONGODB_AUTHDATABASE_DESC,
                MongoDbImportLiterals.BP_MONGODB_AUTHDATABASE_DEFAULT);
        BP_MONGODB_AUTHDATABASE = temp;
    }
    /**
     * The Replica Set name
     */
    public static final BridgeOptionLiteral BP_MONGODB_REPLICA;
    static {
        // A string option with a default from the literals class, following the same pattern as
        // the authentication database.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Replica Set",
                BridgeOptionLiteral.BridgeOptionType.STRING,
                MongoDbImportLiterals.BP_MONGODB_REPLICA_NAME,
                MongoDbImportLiterals.BP_MONGODB_REPLICA_DESC,
                MongoDbImportLiterals.BP_MONGODB_REPLICA_DEFAULT);
        BP_MONGODB_REPLICA = temp;
    }
    /**
     * Databases to extract
     */
    public static final BridgeOptionLiteral BP_MONGODB_DATABASE;
    static {
        // Typed REPOSITORY_SUBSET rather than STRING, the same type that the collections option
        // below uses.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Databases",
                BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
                MongoDbImportLiterals.BP_MONGODB_DATABASE_NAME,
                MongoDbImportLiterals.BP_MONGODB_DATABASE_DESC,
                MongoDbImportLiterals.BP_MONGODB_DATABASE_DEFAULT);
        BP_MONGODB_DATABASE = temp;
    }
    /**
     * Collections to extract
     */
    public static final BridgeOptionLiteral BP_MONGODB_COLLECTIONS;
    static {
        // Shares the REPOSITORY_SUBSET type with the databases option but has its own name,
        // description and default.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Collections",
                BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
                MongoDbImportLiterals.BP_MONGODB_COLLECTIONS_NAME,
                MongoDbImportLiterals.BP_MONGODB_COLLECTIONS_DESC,
                MongoDbImportLiterals.BP_MONGODB_COLLECTIONS_DEFAULT);
        BP_MONGODB_COLLECTIONS = temp;
    }
    public static final BridgeOptionLiteral BP_MONGODB_MISCELLANEOUS;
    static {
        // A string option whose default comes from the literals class, like the replica set
        // option.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Miscellaneous",
                BridgeOptionLiteral.BridgeOptionType.STRING,
                MongoDbImportLiterals.BP_MONGODB_MISCELLANEOUS_NAME,
                MongoDbImportLiterals.BP_MONGODB_MISCELLANEOUS_DESC,
                MongoDbImportLiterals.BP_MONGODB_MISCELLANEOUS_DEFAULT);
        BP_MONGODB_MISCELLANEOUS = temp;
    }
    /**
     * Username
     */
    public static final BridgeOptionLiteral BP_MONGODB_USER;
    static {
        // The user name has no default, as is also the case for the host, connection-string and
        // password options.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("User",
                BridgeOptionLiteral.BridgeOptionType.STRING,
                MongoDbImportLiterals.BP_MONGODB_USER_NAME,
                MongoDbImportLiterals.BP_MONGODB_USER_DESC,
                null);
        BP_MONGODB_USER = temp;
    }
    /**
     * Password
     */
    public static final BridgeOptionLiteral BP_PASSWORD;
    static {
        // The PASSWORD option type sets this apart from the STRING-typed user option; like the
        // user option, it passes a null default.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Password",
                BridgeOptionLiteral.BridgeOptionType.PASSWORD,
                MongoDbImportLiterals.BP_PASSWORD_NAME,
                MongoDbImportLiterals.BP_PASSWORD_DESC,
                null);
        BP_PASSWORD = temp;
    }
    /**
     *  Samples Documents
     */
    public static final BridgeOptionLiteral BP_MONGODB_SAMPLE_DOCUMENTS;
    static {
        // The only NUMERIC option in this class; its default sample count comes from
        // MongoDbImportLiterals.
        BridgeOptionLiteral temp = new BridgeOptionLiteral("Number of sample documents",
                BridgeOptionLiteral.BridgeOptionType.NUMERIC,
                MongoDbImportLiterals.BP_MONGODB_SAMPLE_DOCUMENTS_NAME,
                MongoDbImportLiterals.BP_MONGODB_SAMPLE_DOCUMENTS_DESC,
                MongoDbImportLiterals.BP_MONGODB_SAMPLE_DOCUMENTS_DEFAULT);
        BP_MONGODB_SAMPLE_DOCUMENTS = temp;
    }
    ////////////////////////////////////////////////////
    // Messages
    ////////////////////////////////////////////////////
    public static final MessageLiteral MSG_CONNECTION_FAILED;
    static {
        // Each message takes an identifier, a text from MongoDbImportLiterals and a level; a
        // failed connection is reported at FATAL level.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_F0144",
                MongoDbImportLiterals.MSG_CONNECTION_FAILED,
                MessageLiteral.MessageLevel.FATAL);
        MSG_CONNECTION_FAILED = temp;
    }
    public static final MessageLiteral DBG_CONNECTED;
    static {
        // Reported at STATUS level, as is MSG_LOADING below, rather than as a warning or a
        // failure.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0145",
                MongoDbImportLiterals.DBG_CONNECTED,
                MessageLiteral.MessageLevel.STATUS);
        DBG_CONNECTED = temp;
    }
    public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED;
    static {
        // A failure to load the schema list is also FATAL, the second of the two fatal messages
        // here.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_F0161",
                MongoDbImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED,
                MessageLiteral.MessageLevel.FATAL);
        MSG_SCHEMAS_LIST_LOAD_FAILED = temp;
    }
    public static final MessageLiteral WRN_DOWNLOAD_COLLECTION_FAILED;
    static {
        // A failed download of a single collection is raised only as a WARNING.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0146",
                MongoDbImportLiterals.WRN_DOWNLOAD_COLLECTION_FAILED,
                MessageLiteral.MessageLevel.WARNING);
        WRN_DOWNLOAD_COLLECTION_FAILED = temp;
    }
    public static final MessageLiteral WRN_DOWNLOAD_DB_FAILED;
    static {
        // A failed download of a whole database is likewise a WARNING rather than FATAL.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0147",
                MongoDbImportLiterals.WRN_DOWNLOAD_DB_FAILED,
                MessageLiteral.MessageLevel.WARNING);
        WRN_DOWNLOAD_DB_FAILED = temp;
    }
    public static final MessageLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED;
    static {
        // Together with the next two messages, this covers the validators' temporary folder: its
        // creation, the creation of each validator file and its removal, all at WARNING level.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0148",
                MongoDbImportLiterals.WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED,
                MessageLiteral.MessageLevel.WARNING);
        WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED = temp;
    }

    public static final MessageLiteral WRN_VALIDATOR_FILE_CREATION_FAILED;
    static {
        // Raised at WARNING level, with its own identifier, separate from the folder messages on
        // either side.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0149",
                MongoDbImportLiterals.WRN_VALIDATOR_FILE_CREATION_FAILED,
                MessageLiteral.MessageLevel.WARNING);
        WRN_VALIDATOR_FILE_CREATION_FAILED = temp;
    }

    public static final MessageLiteral WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED;
    static {
        // Covers the removal of the temporary folder, again at WARNING level.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0150",
                MongoDbImportLiterals.WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED,
                MessageLiteral.MessageLevel.WARNING);
        WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED = temp;
    }

    public static final MessageLiteral WRN_EMPTY_DATASCHEMA;
    static {
        // Covers an empty data schema at WARNING level.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0152",
                MongoDbImportLiterals.WRN_EMPTY_DATASCHEMA,
                MessageLiteral.MessageLevel.WARNING);
        WRN_EMPTY_DATASCHEMA = temp;
    }
    ///
    /// Status messages
    ///
    public static final MessageLiteral MSG_LOADING ;
    static {
        // A STATUS-level message, the only one under the status heading.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_S0151",
                MongoDbImportLiterals.MSG_LOADING,
                MessageLiteral.MessageLevel.STATUS);
        MSG_LOADING = temp;
    }

    ////
    //// Warnings
    ////
    public static final MessageLiteral WRN_COLLECTION_COLLISION;
    static {
        // The first of the three messages under the warnings heading, all at WARNING level.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_W0123",
                MongoDbImportLiterals.WRN_COLLECTION_COLLISION,
                MessageLiteral.MessageLevel.WARNING);
        WRN_COLLECTION_COLLISION = temp;
    }
    public static final MessageLiteral WRN_UNKNOWN_ALGORITHM;
    static {
        // Also at WARNING level, with the next identifier after the collision message.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_W0124",
                MongoDbImportLiterals.WRN_UNKNOWN_ALGORITHM,
                MessageLiteral.MessageLevel.WARNING);
        WRN_UNKNOWN_ALGORITHM = temp;
    }
    public static final MessageLiteral WRN_WRONG_SAMPLES_NUMBER;
    static {
        // The last message of the class, at WARNING level like the two before it.
        MessageLiteral temp = new MessageLiteral("MBI_MONGODB_W0125",
                MongoDbImportLiterals.WRN_WRONG_SAMPLES_NUMBER,
                MessageLiteral.MessageLevel.WARNING);
        WRN_WRONG_SAMPLES_NUMBER = temp;
    }
}

/*
 * Declares, as static constants, the option descriptors and message descriptors of an
 * access-history import, plus a fixed prefix string. Each option pairs a display label and an
 * option type with name, description and default literals from
 * SnowflakeAccessHistoryImportLiterals. Each message pairs a code with text from the same literals
 * class and a severity level. All fields are final and set once when the class loads, so callers
 * only read them and no call order applies.
 */
package MITI.messages.MIRSnowflakeAccessHistory;

import MITI.literals.SnowflakeAccessHistoryImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

public class MBI_SNWFLKAH
{
    /*
     * Message prefix
     */
    private static final String PREFIX = "SnowflakeAccessHistoryImport";

    /**
     * Always hands back the PREFIX constant, so editing PREFIX changes the result for every caller
     * at once.
     */
    public static String prefix()
    {
        return PREFIX;
    }

    /*
     * Snowflake parameters
     */
    public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
        "Driver location",
        BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
        SnowflakeAccessHistoryImportLiterals.BP_DRIVER_LOCATION_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_DRIVER_LOCATION_DESC,
        SnowflakeAccessHistoryImportLiterals.BP_DRIVER_LOCATION_DEFAULT
    );
    
    /**
     * Exposes the host default literal on its own; BP_HOST below passes this same literal as its
     * default, and the two stay in step only while both refer to it.
     */
    public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = SnowflakeAccessHistoryImportLiterals.BP_HOST_DEFAULT;
    /**
     * Arguments keep the order used by every option here: display label, option type, name
     * literal, description literal, default literal.
     */
    public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral(
        "Host",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_HOST_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_HOST_DESC,
        SnowflakeAccessHistoryImportLiterals.BP_HOST_DEFAULT);

    /**
     * A null last argument supplies no default. Warehouse, database, user, password, schema,
     * users, both time bounds and both schema lists all pass null, while driver location, host and
     * miscellaneous take defaults from the literals class.
     */
    public static final BridgeOptionLiteral BP_WAREHOUSE = new BridgeOptionLiteral(
        "Warehouse",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_WAREHOUSE_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_WAREHOUSE_DESC,
        null);
    
    /**
     * Database and schema are typed REPOSITORY_SUBSET, unlike the other text options, which are
     * STRING.
     */
    public static final BridgeOptionLiteral BP_DATABASE = new BridgeOptionLiteral(
        "Database",
        BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
        SnowflakeAccessHistoryImportLiterals.BP_DATABASE_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_DATABASE_DESC,
        null);

    public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral(
        "User",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_USER_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_USER_DESC,
        null);

    /**
     * PASSWORD type sets this option apart from the plain STRING ones such as the user name.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral(
        "Password",
        BridgeOptionLiteral.BridgeOptionType.PASSWORD,
        SnowflakeAccessHistoryImportLiterals.BP_PASSWORD_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_PASSWORD_DESC,
        null);
    
    public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral(
        "Schema",
        BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
        SnowflakeAccessHistoryImportLiterals.BP_SCHEMA_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_SCHEMA_DESC,
        null);

    /**
     * One of the three options given a default, taken from the literals class.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
        "Miscellaneous",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_MISCELLANEOUS_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_MISCELLANEOUS_DESC,
        SnowflakeAccessHistoryImportLiterals.BP_MISCELLANEOUS_DEFAULT);

    public static final BridgeOptionLiteral BP_USERS = new BridgeOptionLiteral(
        "Users",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_USERS_NAME,
        SnowflakeAccessHistoryImportLiterals.BP_USERS_DESC,
        null);

    /**
     * Both time bounds are typed STRING with no default, so no date format is enforced by this
     * declaration.
     */
    public static final BridgeOptionLiteral FROM_TIME = new BridgeOptionLiteral(
        "From Time",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_FROM_TIME,
        SnowflakeAccessHistoryImportLiterals.BP_FROM_TIME_DESC, null);
    public static final BridgeOptionLiteral TO_TIME = new BridgeOptionLiteral(
        "To Time",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_TO_TIME,
        SnowflakeAccessHistoryImportLiterals.BP_TO_TIME_DESC, null);

    /**
     * Declared like the accessed-schema option below: STRING type, no default, differing only in
     * label and literals.
     */
    public static final BridgeOptionLiteral BP_MODIFIED_DATABASE_SCHEMAS = new BridgeOptionLiteral(
        "Modified Database Schemas",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_MODIFIED_SCHEMA,
        SnowflakeAccessHistoryImportLiterals.BP_MODIFIED_SCHEMA_DESC,
        null);

    public static final BridgeOptionLiteral BP_ACCESSED_DATABASE_SCHEMAS = new BridgeOptionLiteral(
        "Accessed Database Schemas",
        BridgeOptionLiteral.BridgeOptionType.STRING,
        SnowflakeAccessHistoryImportLiterals.BP_ACCESSED_SCHEMA,
        SnowflakeAccessHistoryImportLiterals.BP_ACCESSED_SCHEMA_DESC,
        null);    
    
    /*
     * Messages / Errors / Debug messages 
     */
    public static final MessageLiteral WRN_CANNOT_GET_TAGS = new MessageLiteral(
        "MBI_SNWFLKAH_W001",
        SnowflakeAccessHistoryImportLiterals.WRN_CANNOT_GET_TAGS,
        MessageLevel.WARNING);

    /**
     * Codes are the class name, a level letter and a three-digit number: W for WARNING, E for
     * ERROR, D for DEBUG, F for FATAL, S for STATUS. Numbers run 001 to 009 across all levels in
     * declaration order, so a new message would take 010 with its own level letter.
     */
    public static final MessageLiteral WRN_CANNOT_GET_MSAKINGS = new MessageLiteral(
        "MBI_SNWFLKAH_W002",
        SnowflakeAccessHistoryImportLiterals.WRN_CANNOT_GET_MSAKINGS,
        MessageLevel.WARNING);

    public static final MessageLiteral ERR_USERNAME_OR_PASSWORD_WRONG = new MessageLiteral(
        "MBI_SNWFLKAH_E003",
        SnowflakeAccessHistoryImportLiterals.ERR_USERNAME_OR_PASSWORD_WRONG,
        MessageLevel.ERROR);
    
    /**
     * The only DEBUG message in the class, matching its D code letter.
     */
    public static final MessageLiteral DBG_CONNECTED = new MessageLiteral(
        "MBI_SNWFLKAH_D004",
        SnowflakeAccessHistoryImportLiterals.DBG_CONNECTED,
        MessageLevel.DEBUG);

    /**
     * The only FATAL message in the class, matching its F code letter.
     */
    public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral(
        "MBI_SNWFLKAH_F005",
        SnowflakeAccessHistoryImportLiterals.MSG_CONNECTION_TEST_FAILED,
        MessageLevel.FATAL);
    
    public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral(
        "MBI_SNWFLKAH_S006",
        SnowflakeAccessHistoryImportLiterals.MSG_TEST_EXECUTED,
        MessageLevel.STATUS);

    public static final MessageLiteral MSG_CONNECTING_TO_DB = new MessageLiteral(
        "MBI_SNWFLKAH_S007",
        SnowflakeAccessHistoryImportLiterals.MSG_CONNECTING_TO_DB,
        MessageLevel.STATUS);

    public static final MessageLiteral MSG_PROCESSING_AH = new MessageLiteral(
        "MBI_SNWFLKAH_S008",
        SnowflakeAccessHistoryImportLiterals.MSG_PROCESSING_AH,
        MessageLevel.STATUS);
    
    /**
     * Shares the PROCESSING_AH literal stem with the status message S008, but is raised at ERROR
     * level under its own code E009.
     */
    public static final MessageLiteral ERR_PROCESSING_AH = new MessageLiteral(
        "MBI_SNWFLKAH_E009",
        SnowflakeAccessHistoryImportLiterals.ERR_PROCESSING_AH,
        MessageLevel.ERROR);

}

/*
 * Declares the import's configurable options and warning messages as static constants, with every
 * name, description, default and message text taken from JdbcPostgreSqlImportLiterals. Each option
 * is a BridgeOptionLiteral built from a key string, an option type, and name, description and
 * default literals. Each message is a MessageLiteral built from a code, a text literal and a
 * level.
 */
package MITI.messages.MIRJdbcPostgreSql;

import MITI.literals.JdbcPostgreSqlImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds only static members, so callers read its constants and prefix() without creating an
 * instance.
 */
public class MBI_JDBCPOST
{
    /**
     * This string is not used in the message codes below, which carry their own MBI_JDBCPOST_
     * prefix.
     */
    private static final String PREFIX = "JdbcPostgreSqlImport";

    public static String prefix()
    {
        return PREFIX;
    }

    // ============================ Other Option Constants ============================

    public static final BridgeOptionLiteral BP_DRIVER_LOCATION =
            new BridgeOptionLiteral("Driver location",
                BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
                JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_NAME,
                JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_DESC,
                JdbcPostgreSqlImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

    /**
     * Exposes the same literal object that BP_HOST receives as its default, so both always refer
     * to one value.
     */
    public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = JdbcPostgreSqlImportLiterals.BP_HOST_DEFAULT;
    public static final BridgeOptionLiteral BP_HOST =
            new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING,
                JdbcPostgreSqlImportLiterals.BP_HOST_NAME,
                JdbcPostgreSqlImportLiterals.BP_HOST_DESC, JdbcPostgreSqlImportLiterals.BP_HOST_DEFAULT);

    /**
     * Same pairing as the host default: this constant and BP_PORT's default are one literal.
     */
    public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = JdbcPostgreSqlImportLiterals.BP_PORT_DEFAULT;
    public static final BridgeOptionLiteral BP_PORT =
            new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC,
                JdbcPostgreSqlImportLiterals.BP_PORT_NAME,
                JdbcPostgreSqlImportLiterals.BP_PORT_DESC, JdbcPostgreSqlImportLiterals.BP_PORT_DEFAULT);

    /**
     * Database and schema are both REPOSITORY_SUBSET options and pass null where the other options
     * pass a default literal.
     */
    public static final BridgeOptionLiteral BP_DATABASES =
            new BridgeOptionLiteral("Database",
                BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
                JdbcPostgreSqlImportLiterals.BP_DATABASE_NAME,
                JdbcPostgreSqlImportLiterals.BP_DATABASE_DESC,
                null);

    /**
     * A STRING option like host, but with a null default instead of a default literal.
     */
    public static final BridgeOptionLiteral BP_USER =
            new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING,
                JdbcPostgreSqlImportLiterals.BP_USER_NAME,
                JdbcPostgreSqlImportLiterals.BP_USER_DESC, null);

    public static final BridgeOptionLiteral BP_SCHEMAS =
            new BridgeOptionLiteral("Schema",
                BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
                JdbcPostgreSqlImportLiterals.BP_SCHEMA_NAME,
                JdbcPostgreSqlImportLiterals.BP_SCHEMA_DESC,
                null);

    // ============================ Miscellaneous Messages  ============================

    public static final MessageLiteral PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET =
            new MessageLiteral("MBI_JDBCPOST_W0001",
                JdbcPostgreSqlImportLiterals.PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET,
                MessageLiteral.MessageLevel.WARNING);

    /**
     * Both warning codes share the MBI_JDBCPOST_W prefix and differ only in their numeric suffix,
     * W0001 and W0002.
     */
    public static final MessageLiteral WRN_WILL_ATTEMPT_LOAD_SCHEMA =
            new MessageLiteral("MBI_JDBCPOST_W0002",
                JdbcPostgreSqlImportLiterals.WRN_WILL_ATTEMPT_LOAD_SCHEMA,
                MessageLiteral.MessageLevel.WARNING);

    /**
     * Declared after the messages, yet it is a STRING option that, unlike user, receives a default
     * literal.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS=
            new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
                JdbcPostgreSqlImportLiterals.BP_MISCELLANEOUS_NAME,
                JdbcPostgreSqlImportLiterals.BP_MISCELLANEOUS_DESC,
                JdbcPostgreSqlImportLiterals.BP_MISCELLANEOUS_DEFAULT);

}

/*
 * Declares, as static constants, the options an Oracle JDBC import bridge offers and one warning
 * message it can raise. Each option pairs a fixed string and a BridgeOptionType with name,
 * description and default literals from JdbcOracleImportLiterals. prefix() returns a fixed string
 * for this bridge. All fields are final and set during class initialization.
 */
package MITI.messages.MIRJdbcOracle;

import MITI.literals.JdbcOracleImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 *  MBI_JDBCORCL - Messages for Oracle Import Bridge.
 */
public class MBI_JDBCORCL
{
    /**
     * @return Message prefix
     */
    public static String prefix()
    {
        // PREFIX is a compile-time constant string, so declaring it at the end of the class does
        // not change what this returns.
        return PREFIX;
    }

    /**
     * The DIRECTORY type tells BridgeOptionLiteral that this option's value is a directory. The
     * name, description and default come from the shared literals rather than being spelled out
     * here.
     */
    public static final BridgeOptionLiteral BP_DRIVER_LOCATION        = new BridgeOptionLiteral("Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, 
                                                                                                JdbcOracleImportLiterals.BP_DRIVER_LOCATION_NAME,
                                                                                                JdbcOracleImportLiterals.BP_DRIVER_LOCATION_DESC,
                                                                                                JdbcOracleImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

    /**
     * The host default is also exposed as its own TextLiteral, so callers can read it without
     * going through the option. The same literal is passed as the option's default just below.
     */
    public static final TextLiteralCollection.TextLiteral BP_ORACLE_HOST_DEFAULT = JdbcOracleImportLiterals.BP_ORACLE_HOST_DEFAULT;
    public static final BridgeOptionLiteral BP_ORACLE_HOST            = new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcOracleImportLiterals.BP_ORACLE_HOST_NAME, 
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_HOST_DESC ,
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_HOST_DEFAULT  );
    /**
     * The port default is exposed the same way as the host default. The port option itself is
     * typed NUMERIC rather than STRING.
     */
    public static final TextLiteralCollection.TextLiteral BP_ORACLE_PORT_DEFAULT = JdbcOracleImportLiterals.BP_ORACLE_PORT_DEFAULT;
    public static final BridgeOptionLiteral BP_ORACLE_PORT            = new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC, JdbcOracleImportLiterals.BP_ORACLE_PORT_NAME, 
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_PORT_DESC, 
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_PORT_DEFAULT );
    /**
     * The service, user, schema and tables options pass null as their default, so no default is
     * supplied for them.
     */
    public static final BridgeOptionLiteral BP_ORACLE_SERVICE         = new BridgeOptionLiteral("Service"  , BridgeOptionLiteral.BridgeOptionType.STRING, JdbcOracleImportLiterals.BP_ORACLE_SERVICE_NAME , 
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_SERVICE_DESC, null );
    public static final BridgeOptionLiteral BP_ORACLE_USER            = new BridgeOptionLiteral("User"     , BridgeOptionLiteral.BridgeOptionType.STRING, JdbcOracleImportLiterals.BP_ORACLE_USER_NAME , 
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_USER_DESC, null );
    /**
     * Unlike the plain string options, the schema option uses the REPOSITORY_SUBSET type.
     */
    public static final BridgeOptionLiteral BP_ORACLE_SCHEMAS         = new BridgeOptionLiteral("Schema"   , BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcOracleImportLiterals.BP_ORACLE_SCHEMA_NAME,
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_SCHEMA_DESC, null );
    public static final BridgeOptionLiteral BP_ORACLE_TABLES          = new BridgeOptionLiteral("Tables, Views", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcOracleImportLiterals.BP_ORACLE_TABLES_NAME, 
                                                                                                JdbcOracleImportLiterals.BP_ORACLE_TABLES_DESC, null );
    public static final BridgeOptionLiteral BP_MISCELLANEOUS          = new BridgeOptionLiteral("Miscellaneous" , BridgeOptionLiteral.BridgeOptionType.STRING, JdbcOracleImportLiterals.BP_MISCELLANEOUS_NAME, 
                                                                                                JdbcOracleImportLiterals.BP_MISCELLANEOUS_DESC, 
                                                                                                JdbcOracleImportLiterals.BP_MISCELLANEOUS_DEFAULT );

    /**
     * The message id is the class name followed by W0001, and the message is raised at WARNING
     * level rather than as an error.
     */
    public static final MessageLiteral   WRN_LONG_VIEW_NOT_EXTRACTED  = new MessageLiteral("MBI_JDBCORCL_W0001", 
    		                                                                                JdbcOracleImportLiterals.WRN_LONG_VIEW_NOT_EXTRACTED, MessageLiteral.MessageLevel.WARNING);


    /**
     * prefix() returns this value.
     */
    private static final String PREFIX = "JdbcOracleImport";
}

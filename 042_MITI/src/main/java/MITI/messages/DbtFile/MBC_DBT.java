/*
 * Holds the fixed option and message definitions for the DbtFile messages as static constants, so
 * other code can refer to them by field name instead of building them itself. Each constant pairs
 * a fixed identifier with text taken from DbtFileLiterals. The class has no instance state, and
 * each field is set once when the class initializes.
 */
package MITI.messages.DbtFile;

import MITI.literals.DbtFileLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBC_DBT {

    /**
     * Same value as the last segment of this package's name; prefix() returns it unchanged.
     */
    private static final String PREFIX = "DbtFile";

    public static String prefix() {
        return PREFIX;
    }

    /**
     * A DIRECTORY-typed option whose name, description and default value all come from
     * DbtFileLiterals.
     */
    public static final BridgeOptionLiteral BP_FILE_I = new BridgeOptionLiteral("Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, DbtFileLiterals.BP_FILE_I_NAME, DbtFileLiterals.BP_FILE_I_DESC, DbtFileLiterals.BP_FILE_I_DEFAULT);
    /**
     * A STRING-typed option built like BP_FILE_I, but it passes null as its default instead of a
     * DbtFileLiterals value.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, DbtFileLiterals.BP_MISCELLANEOUS_NAME, DbtFileLiterals.BP_MISCELLANEOUS_DESC, null);

    /**
     * Each message id is "MBC_DBT_", then a letter, then a four-digit sequence number; here S sits
     * beside the STATUS level.
     */
    public static final MessageLiteral MSG_WROTE_CONFIG_FILE = new MessageLiteral("MBC_DBT_S0001", DbtFileLiterals.MSG_WROTE_CONFIG_FILE, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral("MBC_DBT_E0002", DbtFileLiterals.MSG_PARSE_ERROR_ODBC, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral MSG_PARSE_ERROR = new MessageLiteral("MBC_DBT_E0003", DbtFileLiterals.MSG_PARSE_ERROR, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral("MBC_DBT_S0004", DbtFileLiterals.MSG_PARSING_FILE, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_PROCESSING_MODEL = new MessageLiteral("MBC_DBT_S0005", DbtFileLiterals.MSG_PROCESSING_MODEL, MessageLiteral.MessageLevel.STATUS);


    /**
     * The F letter goes with the FATAL level, the only FATAL message defined here.
     */
    public static final MessageLiteral ERR_NOT_SSAS_FILE = new MessageLiteral("MBC_DBT_F0006", DbtFileLiterals.ERR_NOT_SSAS_FILE, MessageLiteral.MessageLevel.FATAL);


    public static final MessageLiteral DEBUG_MSG = new MessageLiteral("MBC_DBT_D0007", DbtFileLiterals.DEBUG_MSG, MessageLiteral.MessageLevel.DEBUG);
    public static final MessageLiteral ERROR_MSG = new MessageLiteral("MBC_DBT_E0008", DbtFileLiterals.ERROR_MSG, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral TOOL_INVALID_MANDATORY_OPTION = new MessageLiteral("MBC_DBT_E0009", DbtFileLiterals.TOOL_INVALID_MANDATORY_OPTION, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral INFO_MSG = new MessageLiteral("MBC_DBT_I0010", DbtFileLiterals.INFO_MSG, MessageLiteral.MessageLevel.INFO);

    public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR = new MessageLiteral("MBC_DBT_W0011", DbtFileLiterals.WRN_EXPRESSION_PARSING_ERROR, MessageLiteral.MessageLevel.WARNING);
    /**
     * Both expression-parsing entries use the DEBUG level with a D letter, next to the
     * WARNING-level W0011 above.
     */
    public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = new MessageLiteral("MBC_DBT_D0012", DbtFileLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED, MessageLiteral.MessageLevel.DEBUG);
    public static final MessageLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = new MessageLiteral("MBC_DBT_D0013", DbtFileLiterals.DBG_EXPRESSION_UNRECOGNIZED_STMT, MessageLiteral.MessageLevel.DEBUG);




    public static final MessageLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = new MessageLiteral("MBC_DBT_W0014", DbtFileLiterals.WRN_CANNOT_RETRIEVE_FILE_PATH, MessageLiteral.MessageLevel.WARNING);

    public static final MessageLiteral UNKNOWN_DATATYPE = new MessageLiteral("MBC_DBT_W0015", DbtFileLiterals.UNKNOWN_DATATYPE, MessageLiteral.MessageLevel.WARNING);


    public static final MessageLiteral WRN_ODBC_CONNECTION = new MessageLiteral("MBC_DBT_W0016", DbtFileLiterals.WRN_ODBC_CONNECTION, MessageLiteral.MessageLevel.WARNING);


    /**
     * This message's text comes from DbtFileLiterals.INF_VERSION, whose name does not follow the
     * field name.
     */
    public static final MessageLiteral INFO_VER = new MessageLiteral("MBC_DBT_I0017", DbtFileLiterals.INF_VERSION, MessageLiteral.MessageLevel.STATUS);

    /**
     * Sequence numbers run from 0001 to this 0018 without gaps or repeats, so a new message would
     * take 0019.
     */
    public static final MessageLiteral MSG_PROCESSED_MODELS = new MessageLiteral("MBC_DBT_S0018", DbtFileLiterals.MSG_PROCESSED_MODELS, MessageLiteral.MessageLevel.STATUS);

}

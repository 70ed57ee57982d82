/*
 * Holds the constants for a GraphQL API bridge: a provenance prefix, three bridge options and the
 * coded messages the bridge can report. Each option binds an identifier and a value type to a
 * display name, description and default taken from GraphqlApiLiterals. Each message binds a code
 * to text from the same class and a severity level.
 */
package MITI.messages.GraphqlApi;

import MITI.literals.GraphqlApiLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBC_GRAPHQL {

    //
    // Private class constants
    //

    private static final String PREFIX = "GraphqlApi";

    //
    // Provenance of message codes
    //

    public static String prefix() {
        // Returns the fixed "GraphqlApi" value, which is not the "MBC_GRAPHQL_" text that starts
        // most message codes below.
        return (PREFIX);
    }

    //
    // Bridge parameters
    //

    public static final BridgeOptionLiteral BP_URL = new BridgeOptionLiteral("URL", BridgeOptionLiteral.BridgeOptionType.STRING, GraphqlApiLiterals.BP_URL_NAME, GraphqlApiLiterals.BP_URL_DESC, GraphqlApiLiterals.BP_URL_DEFAULT);
    /**
     * The only option typed FILE; the other two take plain strings.
     */
    public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE, GraphqlApiLiterals.BP_FILE_NAME, GraphqlApiLiterals.BP_FILE_DESC, GraphqlApiLiterals.BP_FILE_DEFAULT);
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",BridgeOptionLiteral.BridgeOptionType.STRING, GraphqlApiLiterals.BP_MISCELLANEOUS_NAME, GraphqlApiLiterals.BP_MISCELLANEOUS_DESC, GraphqlApiLiterals.BP_MISCELLANEOUS_DEFAULT);

    //
    // Messages
    //

    public static final MessageLiteral INFO_MSG = new MessageLiteral("MBC_GRAPHQL_I0001", GraphqlApiLiterals.INFO_MSG, MessageLiteral.MessageLevel.INFO);
    /**
     * In every code the letter before the digits matches the level (I, S, D, E, W), and the digits
     * count up within that letter, so a new status message would take S0004.
     */
    public static final MessageLiteral STATUS_MSG = new MessageLiteral("MBC_GRAPHQL_S0001", GraphqlApiLiterals.STATUS_MSG, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral DEBUG_MSG = new MessageLiteral("MBC_GRAPHQL_D0001", GraphqlApiLiterals.DEBUG_MSG, MessageLiteral.MessageLevel.DEBUG);
    public static final MessageLiteral ERROR_MSG = new MessageLiteral("MBC_GRAPHQL_E0001", GraphqlApiLiterals.ERROR_MSG, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral MSG_FETCHING_SCHEMA = new MessageLiteral("MBC_GRAPHQL_S0002", GraphqlApiLiterals.MSG_FETCHING_SCHEMA, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_PROCESSING_TYPE = new MessageLiteral("MBC_GRAPHQL_S0003", GraphqlApiLiterals.MSG_PROCESSING_TYPE, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral TOOL_INVALID_MANDATORY_OPTION = new MessageLiteral("MBC_SSASDX_E0002", GraphqlApiLiterals.TOOL_INVALID_MANDATORY_OPTION, MessageLiteral.MessageLevel.ERROR);
    public static final MessageLiteral LOG4J_MSG = new MessageLiteral("MBC_GRAPHQL_I0002", GraphqlApiLiterals.LOG4J_MSG, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_RECURSIVE_FIELD = new MessageLiteral("MBC_GRAPHQL_D0002", GraphqlApiLiterals.MSG_RECURSIVE_FIELD, MessageLiteral.MessageLevel.DEBUG);
    /**
     * The only message at WARNING level.
     */
    public static final MessageLiteral WRN_HUGE_OBJECTS_NUMBER = new MessageLiteral("MBC_GRAPHQL_W0001", GraphqlApiLiterals.WRN_HUGE_OBJECTS_NUMBER, MessageLiteral.MessageLevel.WARNING);

}

/*
 * Defines the text literals for a GraphQL import bridge: specification texts, bridge parameter
 * names, descriptions and defaults, and message templates. Each literal is an inner TextLiteral
 * created on one shared collection named "GraphqlApi" and is identified by its key string. Several
 * texts contain ${Collection.key} markers that name keys in this collection or in BridgeLib, and
 * many messages carry {n} argument slots. Callers read the literals through the static fields or
 * look one up by key with get.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class GraphqlApiLiterals extends TextLiteralCollection
{
    /**
     * The constructor is private, so the only instance is the one held in COLLECTION. It passes
     * "GraphqlApi", the same prefix the ${GraphqlApi.key} markers below use.
     */
    private GraphqlApiLiterals()
    {
        super("GraphqlApi");
    }
    /**
     * This must stay declared above every literal. Static fields initialize in textual order, so
     * if it came later, each COLLECTION.new would run while it was still null and throw a
     * NullPointerException during class initialization.
     */
    private static TextLiteralCollection COLLECTION = new GraphqlApiLiterals();

    // INTERNAL BRIDGE SPECIFICATION LITERALS
    public final static TextLiteral BRIDGE_SPEC_GRAPHQLAPI_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_graphqlapi_import_description", """
        ${BridgeLib.bridge_spec_common_requirements_header}
        n/a
        
        ${BridgeLib.bridge_spec_common_faq_header}
        n/a
        
        ${BridgeLib.bridge_spec_common_limitations_header}
            
        ${BridgeLib.bridge_spec_common_support_header}""");
    public final static TextLiteral BRIDGE_SPEC_GRAPHQLAPI_IMPORT_AVAILABLE_TYPES = COLLECTION.new TextLiteral("bridge_spec_graphqlapi_import_available_types", "The following types are supported - Scalars, Interfaces, Objects, Enums and Unions. Further information regarding GraphQL types is available at https://graphql.org/learn/schema/");
    /**
     * This embeds the available-types text and the shared import description by their keys.
     * Renaming either key string breaks the reference even though the Java field names would still
     * compile.
     */
    public final static TextLiteral BRIDGE_SPEC_GRAPHQLFILE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_graphqlfile_import_description", """
        GraphQL is a query language for APIs.
        https://graphql.org/
        
        This import bridge parses the introspection schema '.graphql' (RAW) and '.json' (JSON) files to determine the types available.
        https://graphql.org/learn/introspection/

        ${GraphqlApi.bridge_spec_graphqlapi_import_available_types}
        
        ${GraphqlApi.bridge_spec_graphqlapi_import_description}""");

    /**
     * This shares the same two embedded literals as the file description, so editing those changes
     * both bridge descriptions at once.
     */
    public final static TextLiteral BRIDGE_SPEC_GRAPHQLSERVER_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_graphqlserver_import_description", """
        GraphQL's API model is an entity graph. GraphQL server operates on a single URL/endpoint, usually graphql.
        https://graphql.org/learn/serving-over-http/

        This import bridge sends a request to fetch an endpoint's introspection schema in JSON format, and parses the schema to determine the types available.
        https://graphql.org/learn/introspection/

        ${GraphqlApi.bridge_spec_graphqlapi_import_available_types}
        
        ${GraphqlApi.bridge_spec_graphqlapi_import_description}""");

    // BRIDGE PARAMETER LITERALS
    public final static TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL");
    public final static TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc", "");
    public final static TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default", "");
    public final static TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", "File");
    /**
     * The extensions listed here are only descriptive text for the parameter. This class does not
     * enforce them.
     */
    public final static TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc", "The path to the GraphQL schema introspection file with the following extensions: '.graphql'; '.graphqls' (RAW) or '.json' (JSON).");
    public final static TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");
    public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * The description is made up entirely of a BridgeLib reference, so its wording lives in that
     * other collection.
     */
    public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}");
    public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    // MESSAGE LITERALS
    public final static TextLiteral MSG_WROTE_CONFIG_FILE = COLLECTION.new TextLiteral("msg_wrote_config_file", "Wrote configuration file: {0}");
    /**
     * Here {0} is the connection name and {1} is the error count. Unlike the next message, the
     * count is wrapped in quotes.
     */
    public final static TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc", "Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s).");
    public final static TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error", "Connection '{0}' encountered {1} expression parsing errors.");

    /**
     * These four literals are single-slot pass-throughs. The caller supplies the whole message as
     * {0}, so only the key, and not the text, tells the messages apart.
     */
    public static final TextLiteral INFO_MSG = COLLECTION.new TextLiteral("info_msg", "{0}");
    public static final TextLiteral STATUS_MSG = COLLECTION.new TextLiteral("status_msg", "{0}");
    public static final TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg", "{0}");
    public static final TextLiteral ERROR_MSG = COLLECTION.new TextLiteral("error_msg", "{0}");
    public final static TextLiteral TOOL_INVALID_MANDATORY_OPTION = COLLECTION.new TextLiteral("tool_invalid_mandatory_option", "Mandatory bridge parameter '{0}' is not set");
    public final static TextLiteral MSG_PROCESSING_TYPE = COLLECTION.new TextLiteral("msg_processing_type", "Processing {0} '{1}'...");
    public final static TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error", "Statement '{0}' for '{1}' was not recognized.");
    /**
     * This takes four arguments in a fixed order: message, context, location and expression text.
     * Each value goes on its own line.
     */
    public final static TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed", "Message: '{0}'\nContext: '{1}'\nLocation: '{2}'\nExpression text: '{3}'");
    public final static TextLiteral INF_VERSION = COLLECTION.new TextLiteral("inf_version", "Detected version {0} '{1}'.");
    public final static TextLiteral UNKNOWN_DATATYPE = COLLECTION.new TextLiteral("unknown_datatype", "Unknown data type '{0}'.");
    public final static TextLiteral MSG_FETCHING_SCHEMA = COLLECTION.new TextLiteral("msg_fetching_schema", "Fetching introspection query...");
    public final static TextLiteral LOG4J_MSG = COLLECTION.new TextLiteral("log4j_msg", "{0}");
    public final static TextLiteral WRN_MSG = COLLECTION.new TextLiteral("wrn_msg", "{0}");
    /**
     * Here {0} is the field and {1} is the field it depends on recursively.
     */
    public final static TextLiteral MSG_RECURSIVE_FIELD = COLLECTION.new TextLiteral("msg_recursive_field", "Field '{0}' has a recursive dependency to field '{1}'.");
    /**
     * Here {0} is the object limit that was exceeded. The parameter names quoted in the text must
     * match the bridge's real option names.
     */
    public final static TextLiteral WRN_HUGE_OBJECTS_NUMBER = COLLECTION.new TextLiteral("wrn_huge_objects_number", "The number of GraphQL objects is too large and exceeds '{0}'. Please try splitting the import into several imports using the '-import.objects' parameter or try lowering the depth level of objects using the '-import.embedding.level' parameter.");

    // HELPERS
    
    /**
     * Fetches a {@link TextLiteral literal} with the given key.
     * 
     * @param theKey
     *            The name of the literal to fetch.
     * @return The literal the collection returns for the key.
     */
    public static final TextLiteral get(String theKey)
    {
        // This delegates to the shared collection, so keys are the lowercase strings given in the
        // constructors above, such as "msg_parse_error", and not the Java field names.
        return COLLECTION.getLiteral(theKey);
    }
}

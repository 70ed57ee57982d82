/*
 * Defines a fixed set of named text entries (a bridge description, parameter names, descriptions
 * and defaults, and progress, warning, debug and error messages), each built as a TextLiteral
 * bound to one shared collection instance. Each constant pairs a lower-case key with its text, and
 * get resolves a key string through that same instance. Static initialization order matters: the
 * shared instance must exist before any constant is created, so its field comes first. Message
 * texts carry numbered placeholders such as {0} that callers fill with arguments.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MicrosoftSqlServerAsLiterals extends TextLiteralCollection {

    /**
     * Private, so the only instance is the one made for the shared field below; the string passed
     * up is the collection's name.
     */
    private MicrosoftSqlServerAsLiterals() {
        super("MicrosoftSqlServerAs");
    }

    /**
     * Declared before every constant because static fields initialize in textual order; if it came
     * after them it would still be null when the first COLLECTION.new TextLiteral ran, throwing
     * NullPointerException while the class loads. Every constant below is an inner TextLiteral
     * bound to this instance.
     */
    private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerAsLiterals();


    /**
     * The first argument is the lookup key and the second is the text; the ${...} tokens inside
     * the text are stored verbatim in the literal and are not expanded by this class.
     */
    public static final TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERAS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserveras_import_description", "This ${BridgeLib.import_bridge_name} imports Business Intelligence (BI) reporting metadata from Microsoft SQL Server Analysis Services (SSAS) Tabular models (from a .bim or .asdatabase file).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nAnalysis Services supports Tabular Model Scripting Language (TMSL). The 'model.bim' is a TMSL file in JSON format. Only tabular models created at the 1200(SQL Server 2016) compatibility level or higher are described in TMS in JSON format. To create new .bim file SSDT (SQL Server Data Tools) could be used. \n\nSSDT build project's .bim model into final .asdatabase and both of them have the same structure. This ${BridgeLib.import_bridge_name} could import .asdatabase as well. It's possible to upgrade an earlier version tabular model to use TMSL by switching up its CompatibilityLevel to 1200 or higher.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nn/a\n\n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\nThe bridge relies on a PowerQuery M language parser to understand the lineage of each Table Query.\nSome concepts in the PowerQuery language may not be well supported:\n- some functions (data access functions, data manipulation functions)\n- complex queries that rely on sub-queries, parameters, or custom/lambda functions\n- queries that rely on other scripting languages (Kusto, Python, R)\n\n${BridgeLib.bridge_spec_common_support_header}\n\nIn order to provide a complete set of source metadata to reproduce any SSAS issue, provide the Analysis Service files.");
    /**
     * The I_NAME, I_DESC and I_DEFAULT entries share the bp_file prefix and give the display name,
     * help text and default value of the file parameter; the miscellaneous parameter below follows
     * the same three-part pattern.
     */
    public static final TextLiteral BP_FILE_I_NAME = COLLECTION.new TextLiteral("bp_file_i_name", "File");
    public static final TextLiteral BP_FILE_I_DESC = COLLECTION.new TextLiteral("bp_file_i_desc", "The SSAS Tabular model file (.bim or .asdatabase)");
    public static final TextLiteral BP_FILE_I_DEFAULT = COLLECTION.new TextLiteral("bp_file_i_default", "");
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    /**
     * The help text documents the -columns.notpropagated switch on its own line under the options
     * heading, with its meaning on the following line.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n\nMICROSOFT OPTIONS\n-columns.notpropagated\nDo not propagate the columns discovered while parsing PowerQuery M script steps back to the source tables/files.");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
    public static final TextLiteral MSG_WROTE_CONFIG_FILE = COLLECTION.new TextLiteral("msg_wrote_config_file", "Wrote configuration file: '{0}'");
    /**
     * Takes two arguments: {0} is the connection name and {1} is the error count, the same shape
     * as the plain parse error on the next line.
     */
    public static final TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc", "Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s).");
    public static final TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error", "Connection '{0}' encountered {1} expression parsing errors.");
    public static final TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", "Parsing model file '{0}'...");
    public static final TextLiteral MSG_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_processing_model", "Processing Model...");
    public static final TextLiteral ERR_NOT_SSAS_FILE = COLLECTION.new TextLiteral("err_not_ssas_file", "File '{0}' is not of Microsoft SSAS XML format");
    /**
     * DEBUG_MSG, ERROR_MSG and INFO_MSG are bare {0} pass-throughs, so the whole message text
     * comes from the caller's single argument.
     */
    public static final TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg", "{0}");
    public static final TextLiteral ERROR_MSG = COLLECTION.new TextLiteral("error_msg", "{0}");
    public static final TextLiteral TOOL_INVALID_MANDATORY_OPTION = COLLECTION.new TextLiteral("tool_invalid_mandatory_option", "Mandatory bridge parameter '{0}' is not set");
    public static final TextLiteral INFO_MSG = COLLECTION.new TextLiteral("info_msg", "{0}");
    public static final TextLiteral WRN_MISSING_EXTERNAL_CONNECTION = COLLECTION.new TextLiteral("wrn_missing_external_connection", "External connection '{0}' is missing. Please make sure that all project files with '.conmgr' extension are in the same directory where the package is located.");
    public static final TextLiteral MSG_PROCESSING_TABLE = COLLECTION.new TextLiteral("msg_processing_table", "Processing table '{0}'...");
    public static final TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error", "Statement '{0}' for '{1}' was not recognized.");
    public static final TextLiteral WRN_EXPRESSION_PARSING_GENERIC_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_generic_error", "One of the statements was not recognized by the parser.");
    /**
     * Needs four arguments in this order: message, context, location and expression text, each
     * placed on its own line.
     */
    public static final TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed", "Message: '{0}'\nContext: '{1}'\nLocation: '{2}'\nExpression text: '{3}'");
    public static final TextLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = COLLECTION.new TextLiteral("dbg_expression_unrecognized_stmt", "Loc:'{0}'; txt:'{1}'");
    public static final TextLiteral INF_COMPATIBILITY_LEVEL = COLLECTION.new TextLiteral("inf_compatibility_level", "Detected compatibility level {0} '{1}'.");
    public static final TextLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = COLLECTION.new TextLiteral("wrn_cannot_retrieve_file_path", "Could not retrieve file path for '{0}' data source '{1}'");
    public static final TextLiteral ERROR_PROCESSING_POWERQUERY_STATEMENT = COLLECTION.new TextLiteral("error_processing_powerquery_statement", "An error occurred while processing PowerQuery statement for table '{0}': {1}");
    /**
     * Indices appear out of order in the text: {0} is the table, {3} the chosen partition, {1} the
     * total and {2} the unique count, so callers must pass four arguments by index, not in the
     * order they read. For example, arguments ("Sales", 5, 3, "P1") produce "...Only one partition
     * 'P1' is analyzed for lineage among 5 total, 3 unique."
     */
    public static final TextLiteral INFO_MULTIPLE_PARTITIONS = COLLECTION.new TextLiteral("info_multiple_partitions", "Detected multiple partitions for table '{0}'. Only one partition '{3}' is analyzed for lineage among {1} total, {2} unique.");
    public static final TextLiteral UNKNOWN_OLEDB_PROVIDER = COLLECTION.new TextLiteral("unknown_oledb_provider", "OleDb provider type '{0}' is not supported");
    public static final TextLiteral UNKNOWN_DATATYPE = COLLECTION.new TextLiteral("unknown_datatype", "Unknown data type '{0}'.");
    public static final TextLiteral WRN_UNKNOWN_OBJECT_REFERENCE = COLLECTION.new TextLiteral("wrn_unknown_object_reference", "Could not resolve reference: '{0}'.");
    public static final TextLiteral WRN_COMPUTED_QUERY = COLLECTION.new TextLiteral("wrn_computed_query", "Table '{0}' is defined with a Query computed at runtime, this is not supported.");
    public static final TextLiteral WRN_ODBC_CONNECTION = COLLECTION.new TextLiteral("wrn_odbc_connection", "The connection '{0}' is based on ODBC DSN '{1}'. The database type is not specified, this may cause incomplete lineage. Please use the -connection.cast option.");


    /**
     * Delegates to getLiteral on the one shared instance that every constant above was created
     * against; the key is the lower-case first argument of a constant, such as "bp_file_i_name",
     * not the Java field name.
     */
    public static final TextLiteral get(final String key) {
        return COLLECTION.getLiteral(key);
    }
}

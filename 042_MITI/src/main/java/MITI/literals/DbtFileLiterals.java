/*
 * Holds the user-facing texts of the manifest import bridge as keyed literals in one collection.
 * Each public constant is created through the single COLLECTION instance and pairs a lookup key
 * with its default text. Braced digits mark positional arguments supplied by the caller, and
 * ${Collection.key} marks pull in text from another literal, which may belong to this collection.
 * get returns the same literals by key string at run time.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class DbtFileLiterals extends TextLiteralCollection {
    /**
     * Creates the collection named "DbtFile".
     */
    private DbtFileLiterals  () { 
        // This name is the prefix that ${DbtFile.key} references use, as in the miscellaneous
        // parameter description, to reach literals of this collection.
        super("DbtFile");
    }

    /** 
     * The single instance, used in the public static final TextLiteral declarations.
     */
    private static TextLiteralCollection COLLECTION = new DbtFileLiterals();
    
    /**
     * The ${BridgeLib...} markers pull shared headers and common support text from another
     * collection, so sections keep the same layout as other bridges.
     */
    public static final TextLiteral BRIDGE_SPEC_DBTFILE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_dbtfile_import_description", "dbt is a transformation workflow based Data Integration (DI/ETL) tool.\n"
            + "dbt Core is the (free) open-source tool version.\n"
            + "https://docs.getdbt.com/docs/introduction\n\n"
            + "dbt projects are deployed as dbt jobs. The runtime execution of a dbt job generates a manifest.json which is a single file containing a full representation of your dbt project's resources (models, tests, macros, etc), including all node configurations and resource properties.\n"
            + "https://docs.getdbt.com/reference/artifacts/manifest-json\n\n"
            + "This ${BridgeLib.import_bridge_name} parses the dbt manifest.json files to determine source/target data connections and the column level data flow lineage between such data connections.\n\n"
            + "Further information regarding dbt Core versions is available at https://docs.getdbt.com/docs/dbt-versions/core\n\n"
            + "${BridgeLib.bridge_spec_common_requirements_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_faq_header}\n"
            + "n/a\n\n"
            + "${BridgeLib.bridge_spec_common_limitations_header}\n\n"
            + "- The supported dbt Core versions are currently limited to v1.5.\n\n"
            + "${BridgeLib.bridge_spec_common_support_header}");

    /**
     * Together with the next two constants, this gives the name, help text and default of the
     * input directory parameter; the default is empty, so no directory is preset.
     */
    public static final TextLiteral BP_FILE_I_NAME = COLLECTION.new TextLiteral("bp_file_i_name", "Directory");

    public static final TextLiteral BP_FILE_I_DESC = COLLECTION.new TextLiteral("bp_file_i_desc", "The directory holding dbt project's deployed job runtime execution manifest.json files.");

    public static final TextLiteral BP_FILE_I_DEFAULT = COLLECTION.new TextLiteral("bp_file_i_default", "");

    /**
     * Text for the free-form miscellaneous options parameter, which has an empty default.
     */
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

    /**
     * Joins the common import options text with this collection's own option help, defined in the
     * next constant, separated by a blank line.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n\n${DbtFile.bp_misc_dbt_import_options}");

    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    /**
     * Help text for three options: a thread count whose blank or invalid values fall back as
     * described, and two switches that skip test or analysis models, which are processed when the
     * switch is absent.
     */
    public static final TextLiteral BP_MISC_DBT_IMPORT_OPTIONS = COLLECTION.new TextLiteral("bp_misc_dbt_import_options", "OTHER BRIDGE OPTIONS\n"
            + "-import.multithreading NumberThreads\n"
            + "Number of  worker threads to process metadata asynchronously.\n"
            + "- Leave the parameter blank to set NumberThreads to the number of available CPU cores.\n"
            + "- Specify a numeric value greater or equal to 1 to provide the actual number of threads.\n"
            + "If the value specified is invalid, a warning will be issued and 1 will be used instead.\n"
            + "If you experience out of memory conditions when processing metadata asynchronously, experiment with smaller numbers.\n"
            + "If your machine has a lot of available memory (e.g. 10 GB or more), you can try larger numbers when processing many models at once.\n"
            + "Note that setting the number too high can actually decrease the performance due to resource contention.\n\n"
            + "-model.test.skip\n"
            + "Skips processing Test models\n"
            + "Your project may contain test(s) for models, if your project contains job(s) it will include a 'dbt test' command, job models will be created in the manifest:\n"
            + "https://docs.getdbt.com/reference/node-selection/test-selection-examples\n"
            + "If the parameter is entered, the test models will not be processed.\n"
            + "Note: The test models will be processed by default.\n\n"
            + "-model.analysis.skip\n"
            + "Skips processing Analysis models\n"
            + "Your project may contain an analysis models: https://docs.getdbt.com/docs/build/analyses#overview\n"
            + "If the parameter is entered, the analysis models will not be processed.\n"
            + "Note: The analysis models will be processed by default.");


    
    /**
     * Argument {0} is the database name.
     */
    public static final TextLiteral WRN_EMPTY_DATASCHEMA = COLLECTION.new TextLiteral("wrn_empty_dataschema", "The empty database '{0}' is ignored.");

    public static final TextLiteral MSG_WROTE_CONFIG_FILE = COLLECTION.new TextLiteral("msg_wrote_config_file", "Wrote configuration file: '{0}'");

    /**
     * Takes the connection name and an error count; the ODBC variant separates the ambiguous-type
     * case from the plain parse error message below it.
     */
    public static final TextLiteral MSG_PARSE_ERROR_ODBC = COLLECTION.new TextLiteral("msg_parse_error_odbc", "Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered {1} expression parsing error(s).");

    public static final TextLiteral MSG_PARSE_ERROR = COLLECTION.new TextLiteral("msg_parse_error", "Connection '{0}' encountered {1} expression parsing errors.");
    
    public static final TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", "Parsing model file '{0}'...");

    /**
     * Argument {0} is the file that was rejected.
     */
    public static final TextLiteral ERR_NOT_SSAS_FILE = COLLECTION.new TextLiteral("err_not_ssas_file", "File '{0}' is not a dbt file");
    
    /**
     * Pass-through formats: the caller supplies the whole message as {0}, and only the severity
     * differs among these three keys.
     */
    public static final TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg", "{0}");
    
    public static final TextLiteral ERROR_MSG = COLLECTION.new TextLiteral("error_msg", "{0}");
    
    /**
     * Argument {0} is the display name of the missing parameter.
     */
    public static final TextLiteral TOOL_INVALID_MANDATORY_OPTION = COLLECTION.new TextLiteral("tool_invalid_mandatory_option", "Mandatory bridge parameter '{0}' is not specified.");

    public static final TextLiteral INFO_MSG = COLLECTION.new TextLiteral("info_msg", "{0}");

    public static final TextLiteral MSG_PROCESSING_MODEL = COLLECTION.new TextLiteral("msg_processing_model", "Processing model '{0}'...");

    /**
     * Takes the statement text and the object it belongs to; the detailed debug form below adds
     * message, context and location.
     */
    public static final TextLiteral WRN_EXPRESSION_PARSING_ERROR = COLLECTION.new TextLiteral("wrn_expression_parsing_error", "Statement '{0}' for '{1}' was not recognized.");

    public static final TextLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = COLLECTION.new TextLiteral("dbg_expression_parsing_error_detailed", "Message: '{0}'\nContext: '{1}'\nLocation: '{2}'\nExpression text: '{3}'");

    public static final TextLiteral DBG_EXPRESSION_UNRECOGNIZED_STMT = COLLECTION.new TextLiteral("dbg_expression_unrecognized_stmt", "Loc:'{0}'; txt:'{1}'");

    /**
     * Takes three arguments in order: manifest, detected version and generation time.
     */
    public static final TextLiteral INF_VERSION = COLLECTION.new TextLiteral("inf_version", "Manifest '{0}'. Detected version '{1}' generated at '{2}'.");

    /**
     * Argument {0} is the kind of data source and {1} its name.
     */
    public static final TextLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = COLLECTION.new TextLiteral("wrn_cannot_retrieve_file_path", "Could not retrieve file path for {0} data source {1}");

    public static final TextLiteral UNKNOWN_DATATYPE = COLLECTION.new TextLiteral("unknown_datatype", "Unknown data type '{0}'.");

    public static final TextLiteral WRN_UNKNOWN_OBJECT_REFERENCE = COLLECTION.new TextLiteral("wrn_unknown_object_reference", "Could not resolve reference: '{0}'.");

    /**
     * Takes the connection name and the DSN, and points the user to an option that sets the
     * database type.
     */
    public static final TextLiteral WRN_ODBC_CONNECTION = COLLECTION.new TextLiteral("wrn_odbc_connection", "The connection '{0}' is based on ODBC DSN '{1}'. The database type is not specified, this may cause incomplete lineage. Please use the -connection.cast option.");


    /**
     * Takes a model count and the source it was counted for.
     */
    public static final TextLiteral MSG_PROCESSED_MODELS = COLLECTION.new TextLiteral("msg_processed_models", "Processed {0} models per '{1}'.");

    /**
     * Lookup by the key string passed to each TextLiteral, such as "info_msg"; resolution is done
     * by the collection.
     */
    public static final TextLiteral get(String key) {
        return COLLECTION.getLiteral(key);
      }

}

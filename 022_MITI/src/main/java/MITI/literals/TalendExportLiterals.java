/*
 * Holds the English default texts for the Talend export bridge as named literals in one collection
 * called TalendExport. Each public constant is built from an id and a default string and is bound
 * to the shared COLLECTION instance, so these constants must be initialised after it, and get
 * looks a literal up by that same id. The texts cover the bridge description, the parameter names,
 * descriptions and defaults, and the warning, debug and error messages, whose {n} markers stand
 * for positional arguments.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class TalendExportLiterals extends TextLiteralCollection {
    /**
     * Private so that the single instance held in COLLECTION is the only one; the name passed up
     * identifies this collection.
     */
    private TalendExportLiterals() {
        super("TalendExport");
    }

    /**
     * Must stay above every literal constant, because static fields initialise in textual order
     * and each COLLECTION.new TextLiteral(...) below would throw NullPointerException if
     * COLLECTION were still null.
     */
    private static TextLiteralCollection COLLECTION = new TalendExportLiterals();
    /**
     * Get a literal from this collection by the literal name
     * @param literalId Text literal name
     * @return {@link TextLiteral} registered under the given name
     */
    public static final TextLiteral get(String literalId) {
        // Delegates to the shared instance, where the id is the first argument of a constant, e.g.
        // get("bp_project_folder_name") for BP_PROJECT_FOLDER_NAME.
        return COLLECTION.getLiteral(literalId);
    }

    /**
     * Each id is the field name in lower case, e.g. bridge_spec_talend_export_description here, so
     * changing an id also changes the string that get must be called with.
     */
    public static final TextLiteral BRIDGE_SPEC_TALEND_EXPORT_DESCRIPTION            = COLLECTION.new TextLiteral("bridge_spec_talend_export_description",
            "Generates Talend project in the Project directory from the source metadata.\n\n" +
                    "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                    "Requires a working installation of Talend Studio 7.x or higher in order to interface with its API.\n\n" +
                    "For Talend Studio 5.x, please be sure to follow these steps:\n" +
                    "- specify a Talend Studio installation directory\n" +
                    "- specify a project destination directory to export MIR model as a Talend project\n" +
                    "- provide optional parameters according to their descriptions\n" +
                    "- press the [Export] button\n" +
                    "- open 'Talend Studio'\n" +
                    "- Go to File-> Import menu\n" +
                    "- Select General-> File System and click Next\n" +
                    "- Browse to the Talend project folder that the metadata was exported to\n" +
                    "- Specify a folder in the open Talend repository to import into\n\n" +
                    "${BridgeLib.bridge_spec_common_faq_header}\n" +
                    "n/a\n\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
                    "${BridgeLib.bridge_spec_common_support_header}");
    /**
     * Parameters other than the date format come in NAME, DESC and DEFAULT triples that share one
     * stem, such as bp_install_dir_name, bp_install_dir_desc and bp_install_dir_default, while the
     * date format has three ENUM literals in place of a DEFAULT.
     */
    public static final TextLiteral BP_INSTALL_DIR_NAME                              = COLLECTION.new TextLiteral("bp_install_dir_name", "Talend Studio directory");
    public static final TextLiteral BP_INSTALL_DIR_DESC                              = COLLECTION.new TextLiteral("bp_install_dir_desc",
            "File directory where the appropriate version of the Talend Studio software is installed.\n" +
            "The directory must have the following sub-directories and files under it:\n" +
            "- plugins\n" +
            "- configuration/config.ini\n" +
            "- configuration/org.eclipse.update/platform.xml\n\n" +
            "The directory should be available (relative) to the software accessing the Talend metadata.");
    public static final TextLiteral BP_INSTALL_DIR_DEFAULT                           = COLLECTION.new TextLiteral("bp_install_dir_default", "");
    public static final TextLiteral BP_PROJECT_FOLDER_NAME                           = COLLECTION.new TextLiteral("bp_project_folder_name", "Project directory");
    public static final TextLiteral BP_PROJECT_FOLDER_DESC                           = COLLECTION.new TextLiteral("bp_project_folder_desc",
            "An empty file directory where the Talend project should be generated.\n\n" +
            "You can import the project into Talend Studio using the 'Import Items' menu option.\n\n" +
            "Warning: do NOT directly use an existing Talend workspace (e.g., $TalendHome\\workspace\\myworkspace) as the Talend project.");
    public static final TextLiteral BP_PROJECT_FOLDER_DEFAULT                        = COLLECTION.new TextLiteral("bp_project_folder_default", "");
    public static final TextLiteral BP_DATE_FORMAT_NAME                              = COLLECTION.new TextLiteral("bp_date_format_name", "The Date format");
    public static final TextLiteral BP_DATE_FORMAT_DESC                              = COLLECTION.new TextLiteral("bp_date_format_desc", "Specify date format for your data.");
    /**
     * Each choice label starts with a Java date pattern before the " : ", in which MM is the month
     * and dd the day, so the three labels differ only in the order of day, month and year.
     */
    public static final TextLiteral BP_DATE_FORMAT_ENUM_DMY                          = COLLECTION.new TextLiteral("bp_date_format_enum_dmy", "dd-MM-yyyy : common format #1");
    public static final TextLiteral BP_DATE_FORMAT_ENUM_MDY                          = COLLECTION.new TextLiteral("bp_date_format_enum_mdy", "MM-dd-yyyy : common format #2");
    public static final TextLiteral BP_DATE_FORMAT_ENUM_YMD                          = COLLECTION.new TextLiteral("bp_date_format_enum_ymd", "yyyy-MM-dd : common format #3");
    public static final TextLiteral BP_DATA_FILES_FOLDER_NAME                        = COLLECTION.new TextLiteral("bp_data_files_folder_name", "Data files directory");
    public static final TextLiteral BP_DATA_FILES_FOLDER_DESC                        = COLLECTION.new TextLiteral("bp_data_files_folder_desc",
            "Specify the folder where the data files for the current model are stored.\n\n" +
            "If this field is empty the ${BridgeLib.export_bridge_name} will use the '[Project directory]/data' folder for your data files.");
    public static final TextLiteral BP_DATA_FILES_FOLDER_DEFAULT                     = COLLECTION.new TextLiteral("bp_data_files_folder_default", "");
    public static final TextLiteral BP_REPORT_FILES_FOLDER_NAME                      = COLLECTION.new TextLiteral("bp_report_files_folder_name", "Report files directory");
    public static final TextLiteral BP_REPORT_FILES_FOLDER_DESC                      = COLLECTION.new TextLiteral("bp_report_files_folder_desc",
            "Specify the folder where the report files (TalendExportStatistics.csv and TalendExportErrors.csv) are to be generated.\n\n" +
            "If this field is empty, the ${BridgeLib.export_bridge_name} will place the report files in the '[Project directory]/process' folder.");
    public static final TextLiteral BP_REPORT_FILES_FOLDER_DEFAULT                   = COLLECTION.new TextLiteral("bp_report_files_folder_default", "");
    public static final TextLiteral BP_MISCELLANEOUS_NAME                            = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
    public static final TextLiteral BP_MISCELLANEOUS_DESC                            = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "n/a");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT                         = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
    /**
     * Takes one argument and prefixes it with a dot and a space, so the argument "done" gives ".
     * done".
     */
    public static final TextLiteral DBG                                              = COLLECTION.new TextLiteral("dbg", ". {0}");
    /**
     * {0} is the datastore type and {1} the item that is skipped.
     */
    public static final TextLiteral WARN_UNKNOWN_DATASTORE_TYPE                      = COLLECTION.new TextLiteral("warn_unknown_datastore_type", "Talend does not accept datastore type '{0}' - skipping: '{1}'");
    /**
     * The argument order differs from the message above: here {0} is the datastore name and {1}
     * the system type.
     */
    public static final TextLiteral WARN_UNSUPPORTED_SYSTEM_TYPE                     = COLLECTION.new TextLiteral("warn_unsupported_system_type", "Datastore '{0}' was skipped: the datastore system type '{1}' is not supported by Talend.");
    /**
     * {0} is the project name and {1} the folder it will be exported into instead.
     */
    public static final TextLiteral WARN_TARGET_FOLDER_CHANGED                       = COLLECTION.new TextLiteral("warn_target_folder_changed", "The target folder was changed. Project '{0}' will exported into '{1}' folder.");
    /**
     * Takes three arguments: the first two are joined by a dot, e.g. "ORDERS.ID", and {2} is the
     * unrecognised code.
     */
    public static final TextLiteral DBG_WRONG_DATATYPE_CODE                          = COLLECTION.new TextLiteral("dbg_wrong_datatype_code", "Column '{0}.{1}' has a unsupported data type code '{2}'.");
    public static final TextLiteral WARN_CREATED_DATAFILE_LINK                       = COLLECTION.new TextLiteral("warn_created_datafile_link", "Created link to data file '{0}'. Please copy your data file to this folder.");
    /**
     * Arguments {0} and {1} each appear twice, so ("Table", "name", "CUSTOMER_ORDERS_HISTORY",
     * "CUSTOMER_ORDERS", 20) yields "The 'Table' 'name' was changed from 'CUSTOMER_ORDERS_HISTORY'
     * to 'CUSTOMER_ORDERS' according to Talend rules (Maximum Table name length must be less than
     * 20 symbols)."
     */
    public static final TextLiteral WARN_TEXT_CONSTANT_CHANGED                       = COLLECTION.new TextLiteral("warn_text_constant_changed", "The '{0}' '{1}' was changed from '{2}' to '{3}' according to Talend rules (Maximum {0} {1} length must be less than {4} symbols).");
    /**
     * A catch-all message with one argument, e.g. "Generic error x".
     */
    public static final TextLiteral ERR                                              = COLLECTION.new TextLiteral("err", "Generic error {0}");
    public static final TextLiteral WARN_CANNOT_FIND_CONNECTION                      = COLLECTION.new TextLiteral("warn_cannot_find_connection", "Cannot find connection for '{0}' transformation.");
    /**
     * Takes no arguments, so the text is used exactly as written.
     */
    public static final TextLiteral FATAL_NO_MODELS_TO_EXPORT                        = COLLECTION.new TextLiteral("fatal_no_models_to_export", "There are no Jobs or Metadata to save in the requested Talend project. Please make sure the source metadata contains either physical data models or mappings.");
    /**
     * {0} is the bridge name.
     */
    public static final TextLiteral WARN_UNSUPPORTED_IMPORT_BRIDGE                   = COLLECTION.new TextLiteral("warn_unsupported_import_bridge", "Bridge '{0}' is unsupported. Context parameters can not be exported from expressions.");
    public static final TextLiteral ERR_FAILED_TO_PREPROCESS_MODEL                   = COLLECTION.new TextLiteral("err_failed_to_preprocess_model", "Failed to pre-process model '{0}'");
    /**
     * {0} is the name of the parameter.
     */
    public static final TextLiteral WARN_COULD_NOT_FIND_USED_PARAMETER               = COLLECTION.new TextLiteral("warn_could_not_find_used_parameter", "Could not find used parameter '{0}'. Context parameter will not be exported.");
    /**
     * {0} is the join type and {1} the component name.
     */
    public static final TextLiteral WARN_JOIN_TYPE_IS_UNSUPPORTED                    = COLLECTION.new TextLiteral("warn_join_type_is_unsupported", "Join type '{0}' is unsupported. Component name '{1}'");
    /**
     * {0} is the transformation type and {1} its name; unlike the other messages, {0} is not
     * wrapped in quotes.
     */
    public static final TextLiteral WARN_TRANSFORMATION_IS_UNSUPPORTED               = COLLECTION.new TextLiteral("warn_transformation_is_unsupported", "Transformation type {0} '{1}' is not supported for schema alignment.");

}

/*
 * Declares the English parameter and message texts for the Excel file import bridges as one
 * collection of keyed literals. A private constructor names the collection after this class with
 * its "Literals" suffix removed, and a single instance is built during class initialization. Every
 * public constant is an inner TextLiteral created against that instance, pairing a lowercase key
 * with its default text, so each literal is tied to this collection. Callers either use the
 * constants directly or look a literal up by key through get, which delegates to the shared
 * instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Acts only as a holder for the literal constants: the constructor is private, so the one instance
 * is the one the static field below creates.
 */
public class ExcelFileImportLiterals extends TextLiteralCollection {
    private ExcelFileImportLiterals() {
        // The collection name is derived from the simple class name, so "ExcelFileImportLiterals"
        // with every "Literals" replaced by nothing becomes "ExcelFileImport"; renaming the class
        // therefore renames the collection.
        super(ExcelFileImportLiterals.class.getSimpleName().replace("Literals", ""));
    }

    /**
     * This field must stay above every literal field, because static fields are initialized in
     * source order and an inner-class creation such as COLLECTION.new TextLiteral on a still-null
     * outer reference throws NullPointerException during class initialization.
     */
    private static TextLiteralCollection COLLECTION = new ExcelFileImportLiterals();

    /**
     * The text is a template whose ${...} tokens name a collection and a key, such as
     * BridgeLib.bridge_spec_common_faq_header, and are stored as written; nothing in this class
     * expands them, while the plain lines between them, such as n/a, are literal content.
     */
    public static final TextLiteral BRIDGE_SPEC_EXCELFILE_IMPORT_DESCRIPTION=
            COLLECTION.new TextLiteral( "bridge_spec_excelfile_import_description",
                    "${FileMetadataCommonImport.common_fs_excel_description}\n" +
                    "\n" +
                    "${BridgeLib.bridge_spec_common_requirements_header}\n" +
                    "n/a\n" +
                    "\n" +
                    "${BridgeLib.bridge_spec_common_faq_header}\n" +
                    "n/a\n" +
                    "\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n" +
                    "This bridge only imports the csv aspect of Excel, but does not support any BI / Analysis aspects of Excel like pivot tables, charts, etc.");

    /**
     * Bridge parameters come in NAME, DESC and DEFAULT triples sharing a bp_ key prefix, and the
     * description ties the one-based row number to the first row when empty.
     */
    public static final TextLiteral BP_HEADER_LINE_NUMBER_NAME =
            COLLECTION.new TextLiteral( "bp_header_line_number_name", "Header row number");

    public static final TextLiteral BP_HEADER_LINE_NUMBER_DESC =
            COLLECTION.new TextLiteral( "bp_header_line_number_desc",  "\nThe row number that contains the file header describing its field names.\nWhen empty the header is assumed to be in the first row.");

    /**
     * Defaults are held as text, so "1" here names the first row and has to be parsed by whoever
     * reads the parameter.
     */
    public static final TextLiteral BP_HEADER_LINE_NUMBER_DEFAULT =
            COLLECTION.new TextLiteral( "bp_header_line_number_default",  "1");

    public static final TextLiteral BP_NUMBER_OF_ROWS_NAME =
            COLLECTION.new TextLiteral( "bp_number_of_rows_name", "Number of rows to read");

    public static final TextLiteral BP_NUMBER_OF_ROWS_DESC =
            COLLECTION.new TextLiteral( "bp_number_of_rows_desc",  "\nThe maximum number of rows to sample from files.  The rows are used to identify file format details, like field data types.");

    /**
     * The sample size of "1000" is likewise text; the description treats it as an upper bound on
     * rows read, not an exact count.
     */
    public static final TextLiteral BP_NUMBER_OF_ROWS_DEFAULT =
            COLLECTION.new TextLiteral( "bp_number_of_rows_default",  "1000");

    /**
     * A second bridge description lives in the same collection under its own key, so both Excel
     * bridges share these literals.
     */
    public static final TextLiteral BRIDGE_SPEC_EXCELLINEGEDIRECTORY_IMPORT_DESCRIPTION =
            COLLECTION.new TextLiteral("bridge_spec_excellinegedirectory_import_description", "  Bridge imports xlsx workbooks and provides lineage.");

    public static final TextLiteral BP_ROOT_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_root_directory_name", "Root Directory");

    public static final TextLiteral BP_ROOT_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_root_directory_desc", "  Choose directory from where to import .xlsx files");

    /**
     * The root directory, both filters and the miscellaneous options all default to an empty
     * string, which the exclude description explains as including everything under the root.
     */
    public static final TextLiteral BP_ROOT_DIRECTORY_DEFAULT =
            COLLECTION.new TextLiteral("bp_root_directory_default", "");

    public static final TextLiteral BP_INCLUDE_FILTERS_NAME = COLLECTION.new TextLiteral("bp_include_filters_name", "Include Filters");

    /**
     * Each doubled backslash is a Java escape, so the stored examples read with single
     * backslashes, as in dir\*.xlsx.
     */
    public static final TextLiteral BP_INCLUDE_FILTERS_DESC = COLLECTION.new TextLiteral("bp_include_filters_desc",
            "  The include folder and file filter pattern relative to the root directory.\n" +
                    " The pattern uses extended Unix glob case-sensitive expression syntax.\n" +
                    " Here are some common examples:\n" +
                    " *.* - include any file at the root level\n" +
                    " *.xlsx - include only xlsx files at the root level\n" +
                    " **.xlsx -include only xlsx files at any level\n" +
                    " *.{xlsx,gz} include only xlsx or gz files at the root level\n" +
                    " dir\\*.xlsx - include only xlsx files in the 'dir' folder\n" +
                    " dir\\**.xlsx - include only xlsx files under 'dir' folder at any level\n" +
                    " dir\\**.* - include any file under 'dir' folder at any level\n" +
                    " f.xlsx - include only f.xlsx under root level\n" +
                    " **\\f.xlsx - include only f.xlsx at any level\n" +
                    " **dir\\** - include all files under any 'dir' folder at any level\n" +
                    " **dir1\\dir2\\** - include all files under any 'dir2' folder under any 'dir1' folder at any level");

    public static final TextLiteral BP_INCLUDE_FILTERS_DEFAULT =
            COLLECTION.new TextLiteral("bp_include_filters_default", "");

    public static final TextLiteral BP_EXCLUDE_FILTERS_NAME = COLLECTION.new TextLiteral("bp_exclude_filters_name", "Exclude Filters");

    /**
     * The exclude text relies on the include text for its syntax, so changes to the include
     * examples affect what this description points the reader to.
     */
    public static final TextLiteral BP_EXCLUDE_FILTERS_DESC = COLLECTION.new TextLiteral("bp_exclude_filters_desc",
            "  The exclude folder and file filter pattern relative to the root directory.\n" +
                    " The pattern uses the same syntax as the Include filter. See it for the syntax details and examples.\n" +
                    " Files that match the exclude filter are skipped.\n" +
                    " When both include and exclude filters are empty all folders and files under the Root directory are included.\n" +
                    " When the include filter is empty and the exclude one is not folders and files under the Root directory are included except ones matching the exclude filter.");

    public static final TextLiteral BP_EXCLUDE_FILTERS_DEFAULT =
            COLLECTION.new TextLiteral("bp_exclude_filters_default", "");

    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

    /**
     * The options text starts with a reference to shared import options and then documents the
     * -drive.map option in plain lines.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
            "  ${BridgeLib.bp_misc_common_import_options}\n" +
                    " \n" +
                    "EXCEL OPTIONS\n" +
                    "-drive.map external_path\n" +
                    "Explicitly map Root Directory as ExternalPath\n" +
                    "If this option is not present, then bridge tries automatically detect mapping for first connection and will use it during import." );

    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT =
            COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    /**
     * Message texts carry numbered placeholders, {0} and {1}, which correspond to the argument
     * positions a caller supplies, not to where they appear in the sentence.
     */
    public static final TextLiteral MSG_FILE_IO_ERROR = COLLECTION.new TextLiteral("msg_file_io_error", "File input/output error. File: '{0}'. Exception: '{1}'.");

    public static final TextLiteral MSG_CSV_TXT_HEADER_IS_INVALID = COLLECTION.new TextLiteral("msg_csv_txt_header_is_invalid", "CSV/TXT file header is invalid. File: '{0}'.");

    public static final TextLiteral MSG_COMMON_LOADING = COLLECTION.new TextLiteral("msg_common_loading", "Loading metadata from file: '{0}'.");
    /**
     * The sheet-count and column-count messages read alike, but their keys differ, so each can be
     * changed on its own.
     */
    public static final TextLiteral MSG_EXCEL_SHEETS_COUNT = COLLECTION.new TextLiteral("msg_excel_sheets_count", "Found '{0}' sheets.");
    public static final TextLiteral MSG_EXCEL_LOADING_SHEET_STARTED = COLLECTION.new TextLiteral("msg_excel_loading_sheet_started", "Loading sheet '{0}' started.");
    public static final TextLiteral MSG_EXCEL_COLUMNS_COUNT = COLLECTION.new TextLiteral("msg_excel_columns_count", "Found '{0}' columns.");
    public static final TextLiteral MSG_EXCEL_LOADED_COLUMN = COLLECTION.new TextLiteral("msg_excel_loaded_column", "Loaded column '{0}' with type '{1}'.");
    public static final TextLiteral MSG_EXCEL_LOADING_SHEET_FINISHED = COLLECTION.new TextLiteral("msg_excel_loading_sheet_finished", "Loading sheet '{0}' finished.");
    public static final TextLiteral MSG_CSV_TXT_LOADING_STARTED = COLLECTION.new TextLiteral("msg_csv_txt_loading_started", "Loading CSV/TXT '{0}' started.");
    public static final TextLiteral MSG_CSV_TXT_COLUMNS_COUNT = COLLECTION.new TextLiteral("msg_csv_txt_columns_count", "Found '{0}' columns.");
    public static final TextLiteral MSG_CSV_TXT_LOADED_COLUMN = COLLECTION.new TextLiteral("msg_csv_txt_loaded_column", "Loaded column '{0}' with type '{1}'.");
    public static final TextLiteral MSG_CSV_TXT_LOADING_FINISHED = COLLECTION.new TextLiteral("msg_csv_txt_loading_finished", "Loading CSV/TXT '{0}' finished.");
    public static final TextLiteral MSG_CSV_TXT_RECORD_IS_INVALID = COLLECTION.new TextLiteral("msg_csv_txt_record_is_invalid", "A record of CSV/TXT file is invalid. File '{0}' can not be imported.");
    /**
     * The key keeps its spelling as written, and any code looking this literal up by string must
     * use exactly that spelling.
     */
    public static final TextLiteral MSG_CSV_TXT_HEADER_DUBLICATE_NAMES = COLLECTION.new TextLiteral("msg_csv_txt_header_dublicate_names", "CSV/TXT file header contains duplicate names. They were changed. File: '{0}'.");
    public static final TextLiteral MSG_CSV_TXT_MISSING_HEADER_NAMES = COLLECTION.new TextLiteral("msg_csv_txt_missing_header_names", "The number of headers from CSV/TXT file is less than the number of fields in the records. Headers were added. File: '{0}'.");
    public static final TextLiteral MSG_DIRECTORY_ERROR = COLLECTION.new TextLiteral("msg_directory_error", "The file entered is a directory. File: '{0}'.");
    /**
     * The directory is argument {0} and the file name {1}, even though the file name appears first
     * in the sentence, so callers pass the directory first.
     */
    public static final TextLiteral ERR_FILE_NAME_COLLISION =
            COLLECTION.new TextLiteral("err_file_name_collision", "The flat file already exists '{1}' in the parent directory '{0}'");

    /**
     * As with the file collision, the file is {0} and the clashing column name is {1}, printed in
     * reverse order in the text.
     */
    public static final TextLiteral MSG_COLUMN_NAME_COLLISION =
            COLLECTION.new TextLiteral("msg_column_name_collision", "The column already exists '{1}' in the file '{0}'");
    public static final TextLiteral ERR_PROCESSING_FILE = COLLECTION.new TextLiteral("err_processing_file", "Error processing file '{0}'");
    public static final TextLiteral ERR_DIRECTORY_NOT_EXISTS = COLLECTION.new TextLiteral("err_directory_not_exists", "Directory '{0}' does not exist");
    public static final TextLiteral ERR_DIRECTORY_NOT_READABLE = COLLECTION.new TextLiteral("err_directory_not_readable", "Directory '{0}' is not readable");
    public static final TextLiteral WRN_MAPPING_OUT_OF_SCOPE = COLLECTION.new TextLiteral("wrn_mapping_out_of_scope", "Mapping is out of import scope and will not be used: '{0}'");

    public static final TextLiteral MSG_EXCEL_LOADING_DATA_TABLE = COLLECTION.new TextLiteral("msg_excel_loading_data_table", "Loading table '{0}'");
    public static final TextLiteral MSG_EXCEL_LOADING_PIVOT_TABLE = COLLECTION.new TextLiteral("msg_excel_loading_pivot_table", "Loading pivot table '{0}'");
    /**
     * The two placeholders are joined by a space only, so the part name and the detail are run
     * together as given.
     */
    public static final TextLiteral ERR_CANNOT_LOAD_PACKAGE_PART = COLLECTION.new TextLiteral("err_cannot_load_package_part", "Cannot load '{0}' {1}");
    public static final TextLiteral WRN_UNSUPPORTED_SOURCE = COLLECTION.new TextLiteral("wrn_unsupported_source", "{0} is not supported yet");

    /**
     * Looks a literal up by its string key in the shared collection, letting callers pick a
     * message at run time instead of naming a constant; what happens for an unknown key is decided
     * by getLiteral.
     */
    public static final TextLiteral get(String key){
        return COLLECTION.getLiteral(key);
    }
}

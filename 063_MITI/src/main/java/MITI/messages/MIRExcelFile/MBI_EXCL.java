/*
 * Holds the option definitions and message catalogue for an Excel/CSV file import as static
 * constants. Each bridge option joins a display label, a value type, and name, description and
 * default texts taken from ExcelFileImportLiterals. Each message joins a code string, a text from
 * that same class and a severity level. All constants are built once when the class initializes,
 * in declaration order, so there is no other state to share and no call order to follow.
 */
package MITI.messages.MIRExcelFile;

import MITI.literals.ExcelFileImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Used only through its static members; the options and messages below are read-only references
 * set up during class loading.
 */
public class MBI_EXCL 
{
    private static final String PREFIX = "ExcelFileImport";
    
    /**
     * Returns the fixed prefix string; the field is a compile-time constant, so every call yields
     * the same value.
     */
    public static String prefix()
    {
        return PREFIX;
    }
    
    /**
     * Re-exposes the literal from ExcelFileImportLiterals; the option below receives that same
     * literal as its default, so both references point to one object.
     */
    public static final TextLiteralCollection.TextLiteral BP_HEADER_LINE_NUMBER_DEFAULT = ExcelFileImportLiterals.BP_HEADER_LINE_NUMBER_DEFAULT;
    /**
     * The header row option is declared with type STRING, not a numeric type, so its value is
     * carried as text.
     */
    public static final BridgeOptionLiteral BP_HEADER_LINE_NUMBER = new BridgeOptionLiteral("Header row number", BridgeOptionLiteral.BridgeOptionType.STRING, ExcelFileImportLiterals.BP_HEADER_LINE_NUMBER_NAME, ExcelFileImportLiterals.BP_HEADER_LINE_NUMBER_DESC, ExcelFileImportLiterals.BP_HEADER_LINE_NUMBER_DEFAULT);
    
    /**
     * Follows the same pattern as the header default: the field and the option's default argument
     * come from the same literal, so they cannot drift apart.
     */
    public static final TextLiteralCollection.TextLiteral BP_NUMBER_OF_ROWS_DEFAULT = ExcelFileImportLiterals.BP_NUMBER_OF_ROWS_DEFAULT;
    /**
     * Also typed STRING even though it holds a count of rows.
     */
    public static final BridgeOptionLiteral BP_NUMBER_OF_ROWS = new BridgeOptionLiteral("Number of rows to read", BridgeOptionLiteral.BridgeOptionType.STRING, ExcelFileImportLiterals.BP_NUMBER_OF_ROWS_NAME, ExcelFileImportLiterals.BP_NUMBER_OF_ROWS_DESC, ExcelFileImportLiterals.BP_NUMBER_OF_ROWS_DEFAULT);
    
    //directory parameters
    public static final BridgeOptionLiteral BP_ROOT_DIRECTORY = new BridgeOptionLiteral("Root Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, ExcelFileImportLiterals.BP_ROOT_DIRECTORY_NAME, ExcelFileImportLiterals.BP_ROOT_DIRECTORY_DESC, ExcelFileImportLiterals.BP_ROOT_DIRECTORY_DEFAULT);
    /**
     * The include and exclude filters are STRING options that sit beside the DIRECTORY-typed root
     * option. Unlike the row options, they have no separate default constant here, so their
     * defaults are reachable only through the option itself.
     */
    public static final BridgeOptionLiteral BP_INCLUDE_FILTERS = new BridgeOptionLiteral("Include Filters", BridgeOptionLiteral.BridgeOptionType.STRING, ExcelFileImportLiterals.BP_INCLUDE_FILTERS_NAME, ExcelFileImportLiterals.BP_INCLUDE_FILTERS_DESC, ExcelFileImportLiterals.BP_INCLUDE_FILTERS_DEFAULT);
    public static final BridgeOptionLiteral BP_EXCLUDE_FILTERS = new BridgeOptionLiteral("Exclude Filters", BridgeOptionLiteral.BridgeOptionType.STRING, ExcelFileImportLiterals.BP_EXCLUDE_FILTERS_NAME, ExcelFileImportLiterals.BP_EXCLUDE_FILTERS_DESC, ExcelFileImportLiterals.BP_EXCLUDE_FILTERS_DEFAULT);
    
    /**
     * Uses the same five constructor arguments in the same order as the other options (label,
     * type, name, description, default), just split across several lines.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = 
            new BridgeOptionLiteral("Miscellaneous", 
                                    BridgeOptionLiteral.BridgeOptionType.STRING, 
                                    ExcelFileImportLiterals.BP_MISCELLANEOUS_NAME, 
                                    ExcelFileImportLiterals.BP_MISCELLANEOUS_DESC, 
                                    ExcelFileImportLiterals.BP_MISCELLANEOUS_DEFAULT);
    
    /**
     * Message codes start with the module tag, then a letter and a four-digit number. Severity is
     * not read from the code; it is the third constructor argument.
     */
    public static final MessageLiteral MSG_FILE_IO_ERROR = new MessageLiteral("MBI_EXCL_F0001", ExcelFileImportLiterals.MSG_FILE_IO_ERROR, MessageLiteral.MessageLevel.FATAL);
    
    /**
     * A fatal message for an invalid CSV/TXT header; it sits next to the file I/O error in the
     * F-numbered series.
     */
    public static final MessageLiteral MSG_CSV_TXT_HEADER_IS_INVALID = new MessageLiteral("MBI_EXCL_F0002", ExcelFileImportLiterals.MSG_CSV_TXT_HEADER_IS_INVALID, MessageLiteral.MessageLevel.FATAL);
    
    
    /**
     * Uses STATUS level rather than INFO, so it is graded differently from the progress messages
     * that follow.
     */
    public static final MessageLiteral MSG_COMMON_LOADING = new MessageLiteral("MBI_EXCL_S0003", ExcelFileImportLiterals.MSG_COMMON_LOADING, MessageLiteral.MessageLevel.STATUS);
    
    /**
     * These five INFO messages, numbered I0004 to I0008, cover Excel sheet loading: sheet count,
     * sheet start, column count, each loaded column and sheet end.
     */
    public static final MessageLiteral MSG_EXCEL_SHEETS_COUNT = new MessageLiteral("MBI_EXCL_I0004", ExcelFileImportLiterals.MSG_EXCEL_SHEETS_COUNT, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_EXCEL_LOADING_SHEET_STARTED = new MessageLiteral("MBI_EXCL_I0005", ExcelFileImportLiterals.MSG_EXCEL_LOADING_SHEET_STARTED, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_EXCEL_COLUMNS_COUNT = new MessageLiteral("MBI_EXCL_I0006", ExcelFileImportLiterals.MSG_EXCEL_COLUMNS_COUNT, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_EXCEL_LOADED_COLUMN = new MessageLiteral("MBI_EXCL_I0007", ExcelFileImportLiterals.MSG_EXCEL_LOADED_COLUMN, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_EXCEL_LOADING_SHEET_FINISHED = new MessageLiteral("MBI_EXCL_I0008", ExcelFileImportLiterals.MSG_EXCEL_LOADING_SHEET_FINISHED, MessageLiteral.MessageLevel.INFO);
    
    /**
     * The CSV/TXT counterparts of the Excel progress messages, numbered I0009 to I0012.
     */
    public static final MessageLiteral MSG_CSV_TXT_LOADING_STARTED = new MessageLiteral("MBI_EXCL_I0009", ExcelFileImportLiterals.MSG_CSV_TXT_LOADING_STARTED, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_CSV_TXT_COLUMNS_COUNT = new MessageLiteral("MBI_EXCL_I0010", ExcelFileImportLiterals.MSG_CSV_TXT_COLUMNS_COUNT, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_CSV_TXT_LOADED_COLUMN = new MessageLiteral("MBI_EXCL_I0011", ExcelFileImportLiterals.MSG_CSV_TXT_LOADED_COLUMN, MessageLiteral.MessageLevel.INFO);
    public static final MessageLiteral MSG_CSV_TXT_LOADING_FINISHED = new MessageLiteral("MBI_EXCL_I0012", ExcelFileImportLiterals.MSG_CSV_TXT_LOADING_FINISHED, MessageLiteral.MessageLevel.INFO);
    /**
     * An invalid record is FATAL, while the two header-name messages after it are only STATUS.
     */
    public static final MessageLiteral MSG_CSV_TXT_RECORD_IS_INVALID = new MessageLiteral("MBI_EXCL_F0013", ExcelFileImportLiterals.MSG_CSV_TXT_RECORD_IS_INVALID, MessageLiteral.MessageLevel.FATAL);
    public static final MessageLiteral MSG_CSV_TXT_HEADER_DUBLICATE_NAMES = new MessageLiteral("MBI_EXCL_S0014", ExcelFileImportLiterals.MSG_CSV_TXT_HEADER_DUBLICATE_NAMES, MessageLiteral.MessageLevel.STATUS);
    public static final MessageLiteral MSG_CSV_TXT_MISSING_HEADER_NAMES = new MessageLiteral("MBI_EXCL_S0015", ExcelFileImportLiterals.MSG_CSV_TXT_MISSING_HEADER_NAMES, MessageLiteral.MessageLevel.STATUS);
    
    /**
     * Directory and file-name collision messages are FATAL; a column name collision right after
     * them is only a WARNING.
     */
    public static final MessageLiteral MSG_DIRECTORY_ERROR = new MessageLiteral("MBI_EXCL_F0016", ExcelFileImportLiterals.MSG_DIRECTORY_ERROR, MessageLiteral.MessageLevel.FATAL);
    public static final MessageLiteral ERR_FILE_NAME_COLLISION = new MessageLiteral("MBI_EXCL_F0017", ExcelFileImportLiterals.ERR_FILE_NAME_COLLISION, MessageLiteral.MessageLevel.FATAL);
    public static final MessageLiteral MSG_COLUMN_NAME_COLLISION = new MessageLiteral("MBI_EXCL_W0018", ExcelFileImportLiterals.MSG_COLUMN_NAME_COLLISION, MessageLiteral.MessageLevel.WARNING);
    
    /**
     * The E-prefixed codes begin their own sequence at 0001, separate from the F, I, S and W
     * numbers above.
     */
    public static final MessageLiteral ERR_PROCESSING_FILE = new MessageLiteral("MBI_EXCL_E0001",
                                                                                ExcelFileImportLiterals.ERR_PROCESSING_FILE,
                                                                                MessageLiteral.MessageLevel.ERROR);
    /**
     * Passes FATAL as its level even though its code sits in the E-numbered series, which shows
     * the level comes only from the argument.
     */
    public static final MessageLiteral ERR_DIRECTORY_NOT_EXISTS = new MessageLiteral("MBI_EXCL_E0002",
                                                                                ExcelFileImportLiterals.ERR_DIRECTORY_NOT_EXISTS,
                                                                                MessageLiteral.MessageLevel.FATAL);

    /**
     * An unreadable directory is reported at ERROR level, below the FATAL level of a missing
     * directory.
     */
    public static final MessageLiteral ERR_DIRECTORY_NOT_READABLE = new MessageLiteral("MBI_EXCL_E0003",
                                                                                ExcelFileImportLiterals.ERR_DIRECTORY_NOT_READABLE,
                                                                                MessageLiteral.MessageLevel.ERROR);

    /**
     * Continues the warning series after W0018.
     */
    public static final MessageLiteral WRN_MAPPING_OUT_OF_SCOPE = new MessageLiteral("MBI_EXCL_W0019",
                                                                                ExcelFileImportLiterals.WRN_MAPPING_OUT_OF_SCOPE,
                                                                                MessageLiteral.MessageLevel.WARNING);

    
    /**
     * The constant is named ..._TABLE, but the literal it uses is MSG_EXCEL_LOADING_DATA_TABLE, so
     * search for both names when tracing where this text comes from.
     */
    public static final MessageLiteral MSG_EXCEL_LOADING_TABLE = new MessageLiteral("MBI_EXCL_I0013",
                                                                                ExcelFileImportLiterals.MSG_EXCEL_LOADING_DATA_TABLE,
                                                                                MessageLiteral.MessageLevel.INFO);
    /**
     * An INFO message for loading a pivot table, built like the data-table message above but with
     * its own literal.
     */
    public static final MessageLiteral MSG_EXCEL_LOADING_PIVOT_TABLE = new MessageLiteral("MBI_EXCL_I0013",
                                                                                ExcelFileImportLiterals.MSG_EXCEL_LOADING_PIVOT_TABLE,
                                                                                MessageLiteral.MessageLevel.INFO);
    /**
     * An ERROR-level message whose text comes from ERR_CANNOT_LOAD_PACKAGE_PART.
     */
    public static final MessageLiteral ERR_CANNOT_LOAD_PACKAGE_PART = new MessageLiteral("MBI_EXCL_E0004",
                                                                                ExcelFileImportLiterals.ERR_CANNOT_LOAD_PACKAGE_PART,
                                                                                MessageLiteral.MessageLevel.ERROR);
    /**
     * Continues the warning series as W0020, the last code in this catalogue.
     */
    public static final MessageLiteral WRN_UNSUPPORTED_SOURCE = new MessageLiteral("MBI_EXCL_W0020",
                                                                                ExcelFileImportLiterals.WRN_UNSUPPORTED_SOURCE,
                                                                                MessageLiteral.MessageLevel.WARNING);
}

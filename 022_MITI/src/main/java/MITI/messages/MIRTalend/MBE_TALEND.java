/*
 * Defines the Talend export bridge's user-configurable options and its coded messages, as static
 * constants. Each option pairs a display label and a BridgeOptionType with a name, description and
 * default taken from TalendExportLiterals. The date format option is the one enumerated option:
 * three enumeration literals are gathered into BP_DATE_FORMAT_ENUM, and the first of them also
 * serves as the default. Java initializes static fields in textual order, so those three literals
 * and the enumeration must stay declared above BP_DATE_FORMAT. Each message couples a code string
 * with a text literal and a MessageLevel.
 */
package MITI.messages.MIRTalend;

import MITI.literals.TalendExportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * Bridge options and messages of the MIR Talend export (TalendExport).
 */
public class MBE_TALEND {
	/**
	 * The common prefix for all MIR-Talend export options and messages.
	 */
	private static final String PREFIX = "TalendExport";
	
	/**
	 * Return the prefix of all messages/options of the MIR-Talend export.
	 * @return the prefix of all messages/options 
	 */
	public static String prefix() {
		// Returns the fixed string "TalendExport" on every call, with no state involved.
		return MBE_TALEND.PREFIX;
	}
	
	/**
	 * Configuration option for the Talend export process: the Talend Studio installation directory.
	 */
	public static final BridgeOptionLiteral BP_INSTALL_DIR = 
		new BridgeOptionLiteral("Talend Studio directory", BridgeOptionType.DIRECTORY, 
			TalendExportLiterals.BP_INSTALL_DIR_NAME, TalendExportLiterals.BP_INSTALL_DIR_DESC, TalendExportLiterals.BP_INSTALL_DIR_DEFAULT);
	
	/**
	 * Configuration option for the Talend export process: the project directory.
	 */
	public static final BridgeOptionLiteral BP_PROJECT_FOLDER = 
		new BridgeOptionLiteral("Project directory",BridgeOptionType.DIRECTORY, 
			TalendExportLiterals.BP_PROJECT_FOLDER_NAME, TalendExportLiterals.BP_PROJECT_FOLDER_DESC, TalendExportLiterals.BP_PROJECT_FOLDER_DEFAULT);
	
	/**
	 * Listed first in BP_DATE_FORMAT_ENUM and also passed to BP_DATE_FORMAT as its default. The
	 * first argument is a day-month-year pattern with hyphens: a two-digit day, a two-digit month,
	 * then a four-digit year. The second argument is the literal for this choice.
	 */
	public static final BridgeEnumerationLiteral BP_DATE_FORMAT_DEFAULT = new BridgeEnumerationLiteral("dd-MM-yyyy", TalendExportLiterals.BP_DATE_FORMAT_ENUM_DMY);
	/**
	 * Same hyphenated layout as the default, with the month placed before the day.
	 */
	public static final BridgeEnumerationLiteral BP_DATE_FORMAT_MDY = new BridgeEnumerationLiteral("MM-dd-yyyy", TalendExportLiterals.BP_DATE_FORMAT_ENUM_MDY);
	/**
	 * Year-first ordering, with four-digit year, then month, then day.
	 */
	public static final BridgeEnumerationLiteral BP_DATE_FORMAT_YMD = new BridgeEnumerationLiteral("yyyy-MM-dd", TalendExportLiterals.BP_DATE_FORMAT_ENUM_YMD);
    
	/**
	 * Enumeration object used in the definition of BP_DATE_FORMAT
	 */
	public static final BridgeOptionEnumerationLiteral BP_DATE_FORMAT_ENUM = new BridgeOptionEnumerationLiteral(
	    new BridgeEnumerationLiteral[] {
	    	BP_DATE_FORMAT_DEFAULT,
	    	BP_DATE_FORMAT_MDY,
	    	BP_DATE_FORMAT_YMD
	    });
	
	/**
	 * Configuration option for the Talend export process: the date format. 
	 */
	public static final BridgeOptionLiteral BP_DATE_FORMAT = 
		new BridgeOptionLiteral("The Date format", BridgeOptionType.ENUMERATED, 
			TalendExportLiterals.BP_DATE_FORMAT_NAME, TalendExportLiterals.BP_DATE_FORMAT_DESC, BP_DATE_FORMAT_ENUM, BP_DATE_FORMAT_DEFAULT);
		
	/**
	 * Configuration option for the Talend export process: the data files directory. 
	 */
	public static final BridgeOptionLiteral BP_DATA_FILES_FOLDER = 
		new BridgeOptionLiteral("Data files directory", BridgeOptionType.DIRECTORY, 
				TalendExportLiterals.BP_DATA_FILES_FOLDER_NAME, TalendExportLiterals.BP_DATA_FILES_FOLDER_DESC, TalendExportLiterals.BP_DATA_FILES_FOLDER_DEFAULT);
	
	/**
	 * Configuration option for the Talend export process: the report files directory.
	 */
	public static final BridgeOptionLiteral BP_REPORT_FILES_FOLDER = 
		new BridgeOptionLiteral("Report files directory", BridgeOptionType.DIRECTORY, 
				TalendExportLiterals.BP_REPORT_FILES_FOLDER_NAME, TalendExportLiterals.BP_REPORT_FILES_FOLDER_DESC, TalendExportLiterals.BP_REPORT_FILES_FOLDER_DEFAULT);
	
	/**
	 * Configuration option for the Talend export process: miscellaneous options. 
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = 
		new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, 
				TalendExportLiterals.BP_MISCELLANEOUS_NAME, TalendExportLiterals.BP_MISCELLANEOUS_DESC, TalendExportLiterals.BP_MISCELLANEOUS_DEFAULT);
	
	/**
	 * MIR to Talend messages.
	 */
	public static final MessageLiteral DBG = new MessageLiteral(
			"MBE_TALEND_D0001", TalendExportLiterals.DBG,
			MessageLevel.DEBUG);
	/**
	 * Each message code here starts with MBE_TALEND_, followed by a level letter and a four-digit
	 * number. The letter matches the MessageLevel given: D for DEBUG, W for WARNING, E for ERROR,
	 * F for FATAL.
	 */
	public static final MessageLiteral WARN_UNKNOWN_DATASTORE_TYPE = new MessageLiteral(
			"MBE_TALEND_W0004", TalendExportLiterals.WARN_UNKNOWN_DATASTORE_TYPE,
			MessageLevel.WARNING);
	/**
	 * Warning raised for a system type the export does not support.
	 */
	public static final MessageLiteral WARN_UNSUPPORTED_SYSTEM_TYPE = new MessageLiteral(
			"MBE_TALEND_W0005", TalendExportLiterals.WARN_UNSUPPORTED_SYSTEM_TYPE,
			MessageLevel.WARNING);
	/**
	 * Warning that the target folder was changed.
	 */
	public static final MessageLiteral WARN_TARGET_FOLDER_CHANGED = new MessageLiteral(
			"MBE_TALEND_W0006", TalendExportLiterals.WARN_TARGET_FOLDER_CHANGED,
			MessageLevel.WARNING);
	/**
	 * Debug-level message, so it carries a D code like DBG above.
	 */
	public static final MessageLiteral DBG_WRONG_DATATYPE_CODE = new MessageLiteral(
			"MBE_TALEND_D0007", TalendExportLiterals.DBG_WRONG_DATATYPE_CODE,
			MessageLevel.DEBUG);
	/**
	 * Warning that a data file link was created.
	 */
	public static final MessageLiteral WARN_CREATED_DATAFILE_LINK = new MessageLiteral(
			"MBE_TALEND_W0008", TalendExportLiterals.WARN_CREATED_DATAFILE_LINK,
			MessageLevel.WARNING);
	/**
	 * Warning that a text constant was changed.
	 */
	public static final MessageLiteral WARN_TEXT_CONSTANT_CHANGED = new MessageLiteral(
			"MBE_TALEND_W0009", TalendExportLiterals.WARN_TEXT_CONSTANT_CHANGED,
			MessageLevel.WARNING);
	/**
	 * Generic error message, at ERROR level with an E code.
	 */
	public static final MessageLiteral ERR = new MessageLiteral(
			"MBE_TALEND_E0010", TalendExportLiterals.ERR,
			MessageLevel.ERROR);
	/**
	 * Warning that a connection could not be found.
	 */
	public static final MessageLiteral WARN_CANNOT_FIND_CONNECTION = new MessageLiteral(
			"MBE_TALEND_W0012", TalendExportLiterals.WARN_CANNOT_FIND_CONNECTION,
			MessageLevel.WARNING);
	/**
	 * The only FATAL message in this set, which is why its code uses the letter F.
	 */
	public static final MessageLiteral FATAL_NO_MODELS_TO_EXPORT = new MessageLiteral(
			"MBE_TALEND_F0013", TalendExportLiterals.FATAL_NO_MODELS_TO_EXPORT,
			MessageLevel.FATAL);
	/**
	 * Warning for an import bridge the export does not support.
	 */
	public static final MessageLiteral WARN_UNSUPPORTED_IMPORT_BRIDGE = new MessageLiteral(
			"MBE_TALEND_W0018", TalendExportLiterals.WARN_UNSUPPORTED_IMPORT_BRIDGE,
			MessageLevel.WARNING);
	/**
	 * Error raised when a model fails to preprocess; it uses an E code like ERR.
	 */
	public static final MessageLiteral ERR_FAILED_TO_PREPROCESS_MODEL = new MessageLiteral(
			"MBE_TALEND_E0019", TalendExportLiterals.ERR_FAILED_TO_PREPROCESS_MODEL,
			MessageLevel.ERROR);
	/**
	 * Warning that a used parameter could not be found.
	 */
	public static final MessageLiteral WARN_COULD_NOT_FIND_USED_PARAMETER = new MessageLiteral(
			"MBE_TALEND_W0020", TalendExportLiterals.WARN_COULD_NOT_FIND_USED_PARAMETER,
			MessageLevel.WARNING);
	/**
	 * Warning for a join type the export does not support.
	 */
	public static final MessageLiteral WARN_JOIN_TYPE_IS_UNSUPPORTED = new MessageLiteral(
			"MBE_TALEND_W0021", TalendExportLiterals.WARN_JOIN_TYPE_IS_UNSUPPORTED,
			MessageLevel.WARNING);
	/**
	 * Warning for a transformation the export does not support; like the other warnings, it uses a
	 * W code.
	 */
	public static final MessageLiteral WARN_TRANSFORMATION_IS_UNSUPPORTED = new MessageLiteral(
			"MBE_TALEND_W0022", TalendExportLiterals.WARN_TRANSFORMATION_IS_UNSUPPORTED,
			MessageLevel.WARNING);
}

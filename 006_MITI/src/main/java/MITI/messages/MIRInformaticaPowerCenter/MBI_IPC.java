/*
 * Defines, as public static final constants, the options and coded messages of the Informatica
 * PowerCenter import bridge, so other code refers to them by field rather than by literal text.
 * Each constant is built once, in declaration order, when the class loads, and takes its text from
 * InformaticaPowerCenterImportLiterals. Options pair a key label and a BridgeOptionType with a
 * name, a description and a default. Messages pair a code (MBI_IPC_, a severity letter, four
 * digits) with a text literal and a MessageLevel. No field is reassigned, so there is no shared
 * changing state and no call order to keep.
 */
package MITI.messages.MIRInformaticaPowerCenter;

import MITI.literals.InformaticaPowerCenterImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

/**
 *******************************************************************************
 * Resource bundle for the Informatica PowerCenter Bridge.
 *
 *
 *******************************************************************************
 */
public class MBI_IPC {
	// ***************************************************************************
	// PREFIX

	private static final String PREFIX = "InformaticaPowerCenterImport";

	/**
	 * Returns the same PREFIX string on every call. It differs from the MBI_IPC_ codes below,
	 * which each constructor spells out in full.
	 */
	public static String prefix() {
		return PREFIX;
	}

	// ***************************************************************************
	// BRIDGE OPTIONS

	public static final BridgeOptionLiteral BP_FILE =
		new BridgeOptionLiteral(
			"File",
			BridgeOptionType.FILE,
			InformaticaPowerCenterImportLiterals.BP_FILE_NAME,
			InformaticaPowerCenterImportLiterals.BP_FILE_DESC,
			InformaticaPowerCenterImportLiterals.BP_FILE_DEFAULT);

	/**
	 * Typed DIRECTORY, where BP_FILE above is typed FILE. Like BP_FILE, it takes its name,
	 * description and default from the literals class.
	 */
	public static final BridgeOptionLiteral BP_VARIABLE_VALUES_DIR =
		new BridgeOptionLiteral(
			"Parameter files directory",
			BridgeOptionType.DIRECTORY,
			InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_NAME,
			InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_DESC,
			InformaticaPowerCenterImportLiterals.BP_VARIABLE_VALUES_DIR_DEFAULT);

	/**
	 * Unlike the two options above, this one passes null as the last argument where they pass a
	 * default from the literals class, and it is typed STRING.
	 */
	public static final BridgeOptionLiteral BP_CACHE_ID =
			new BridgeOptionLiteral(
				"CacheId",
				BridgeOptionType.STRING,
				InformaticaPowerCenterImportLiterals.BP_CACHE_ID_NAME,
				InformaticaPowerCenterImportLiterals.BP_CACHE_ID_DESC,
				null);

	/**
	 * Same shape as BP_CACHE_ID: a STRING option with null in the default position. Of the four
	 * options, only BP_FILE and BP_VARIABLE_VALUES_DIR carry a default from
	 * InformaticaPowerCenterImportLiterals.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS =
		new BridgeOptionLiteral(
			"Miscellaneous",
			BridgeOptionType.STRING,
			InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_NAME,
			InformaticaPowerCenterImportLiterals.BP_MISCELLANEOUS_DESC,
			null);

	// ***************************************************************************
	// BRIDGE MESSAGES WARNINGS AND STATUS

	public static final MessageLiteral WRN_UNKNOWN_PROPERTY_VALUE =
		new MessageLiteral(
			"MBI_IPC_W0001",
			InformaticaPowerCenterImportLiterals.WRN_UNKNOWN_PROPERTY_VALUE,
			MessageLevel.WARNING);

	public static final MessageLiteral MSG_PARSING_FILE =
		new MessageLiteral(
			"MBI_IPC_S0002",
			InformaticaPowerCenterImportLiterals.MSG_PARSING_FILE,
			MessageLevel.STATUS);

	/**
	 * The only FATAL entry in the class, with letter F. Its number, 0004, follows 0002, leaving
	 * 0003 unused.
	 */
	public static final MessageLiteral ERR_NOT_POWERCENTER_FILE =
		new MessageLiteral(
			"MBI_IPC_F0004",
			InformaticaPowerCenterImportLiterals.ERR_NOT_POWERCENTER_FILE,
			MessageLevel.FATAL);

	public static final MessageLiteral MSG_JAVAPROCESSING_MODEL =
		new MessageLiteral(
			"MBI_IPC_S0005",
			InformaticaPowerCenterImportLiterals.MSG_JAVAPROCESSING_MODEL,
			MessageLevel.STATUS);

	/**
	 * DEBUG level, letter D. Numbers rise in declaration order but skip values, as from 0006 here
	 * to 0020 at the next entry.
	 */
	public static final MessageLiteral MSG_PROCESSING_OBJECT =
		new MessageLiteral(
			"MBI_IPC_D0006",
			InformaticaPowerCenterImportLiterals.MSG_PROCESSING_OBJECT,
			MessageLevel.DEBUG);

	public static final MessageLiteral WRN_CANNOT_ACCEPT_FK =
		new MessageLiteral(
			"MBI_IPC_W0020",
			InformaticaPowerCenterImportLiterals.WRN_CANNOT_ACCEPT_FK,
			MessageLevel.WARNING);
	
    /**
     * Warning 0021 follows 0020 directly. Its indentation differs from its neighbours, but it uses
     * the same three-argument constructor.
     */
    public static final MessageLiteral WRN_INCONSISTENT_INDEX_FIELD =
		new MessageLiteral(
			"MBI_IPC_W0021",
			InformaticaPowerCenterImportLiterals.WRN_INCONSISTENT_INDEX_FIELD,
			MessageLevel.WARNING);

	/**
	 * Not a MessageLiteral: the format name is the TextLiteral taken straight from the literals
	 * class, with no code or level attached.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_FORMAT_NAME = 
    	InformaticaPowerCenterImportLiterals.BRIDGE_FORMAT_NAME;

    /**
     * Code 0023 continues the warning numbers after BRIDGE_FORMAT_NAME, which has no code of its
     * own.
     */
    public static final MessageLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE = 
    	new MessageLiteral( "MBI_IPC_W0023",
			InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_TRANSFORMATION_TYPE, 
			MessageLevel.WARNING);
	
	/**
	 * First ERROR entry, letter E; its number jumps from 0023 to 0026.
	 */
	public static final MessageLiteral ERR_VARS_DIR_NOT_FOUND = 
		new MessageLiteral( "MBI_IPC_E0026",
			InformaticaPowerCenterImportLiterals.ERR_VARS_DIR_NOT_FOUND, 
			MessageLevel.ERROR);

	/**
	 * STATUS level, like MSG_PARSING_FILE and MSG_JAVAPROCESSING_MODEL, with code 0027.
	 */
	public static final MessageLiteral MSG_PROCESSING_FOLDER = 
			new MessageLiteral(
				"MBI_IPC_S0027",
				InformaticaPowerCenterImportLiterals.MSG_PROCESSING_FOLDER,
				MessageLevel.STATUS);
	/**
	 * The run from 0033 to 0038 is all ERROR level, with 0035 unused between the two shortcut
	 * entries and the connector entry.
	 */
	public static final MessageLiteral ERR_CANNOT_FIND_SHORTCUT_FOLDER = 
			new MessageLiteral( "MBI_IPC_E0033",
				InformaticaPowerCenterImportLiterals.ERR_CANNOT_FIND_SHORTCUT_FOLDER, 
				MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANNOT_FIND_SHORTCUT_OBJECT = 
			new MessageLiteral( "MBI_IPC_E0034",
				InformaticaPowerCenterImportLiterals.ERR_CANNOT_FIND_SHORTCUT_OBJECT, 
				MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANNOT_PROCESS_CONNECTOR = 
			new MessageLiteral( "MBI_IPC_E0036",
				InformaticaPowerCenterImportLiterals.ERR_CANNOT_PROCESS_CONNECTOR, 
				MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANNOT_FIND_SESSION = 
			new MessageLiteral( "MBI_IPC_E0037",
				InformaticaPowerCenterImportLiterals.ERR_CANNOT_FIND_SESSION, 
				MessageLevel.ERROR);
	public static final MessageLiteral ERROR_SHORTCUT_REPOSITORY_NOT_FOUND = 
			new MessageLiteral( "MBI_IPC_E0038",
				InformaticaPowerCenterImportLiterals.ERROR_SHORTCUT_REPOSITORY_NOT_FOUND, 
				MessageLevel.ERROR);
	/**
	 * A WARNING placed among ERROR entries; its letter W still matches its level.
	 */
	public static final MessageLiteral WRN_PK_FIELD_IS_MISSING = 
			new MessageLiteral( "MBI_IPC_W0043",
				InformaticaPowerCenterImportLiterals.WRN_PK_FIELD_IS_MISSING, 
				MessageLevel.WARNING);
	public static final MessageLiteral ERR_MISSING_TRANSFORMATION_ELEMENT = 
			new MessageLiteral( "MBI_IPC_E0044",
				InformaticaPowerCenterImportLiterals.ERR_MISSING_TRANSFORMATION_ELEMENT, 
				MessageLevel.ERROR);
	public static final MessageLiteral ERR_CORRUPTED_MAPPLET = 
			new MessageLiteral( "MBI_IPC_E0045",
				InformaticaPowerCenterImportLiterals.ERR_CORRUPTED_MAPPLET, 
				MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANT_FIND_REFERENCED_OBJECT = 
			new MessageLiteral( "MBI_IPC_E0046",
				InformaticaPowerCenterImportLiterals.ERR_CANT_FIND_REFERENCED_OBJECT, 
				MessageLevel.ERROR);

	public static final MessageLiteral ERR_CORRUPTED_UNION_TRANSFORMATION = 
			new MessageLiteral( "MBI_IPC_E0047",
				InformaticaPowerCenterImportLiterals.ERR_CORRUPTED_UNION_TRANSFORMATION, 
				MessageLevel.ERROR);
	public static final MessageLiteral WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS = 
			new MessageLiteral( "MBI_IPC_W0048",
				InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS, 
				MessageLevel.WARNING);
	/**
	 * First INFO entry, letter I; the next entry, 0050, is INFO as well.
	 */
	public static final MessageLiteral MSG_LOCATING_PARAMETER_FILE = 
				new MessageLiteral( "MBI_IPC_I0049",
					InformaticaPowerCenterImportLiterals.MSG_LOCATING_PARAMETER_FILE, 
					MessageLevel.INFO);
	public static final MessageLiteral MSG_FOUND_PARAMETER_FILE = 
					new MessageLiteral( "MBI_IPC_I0050",
						InformaticaPowerCenterImportLiterals.MSG_FOUND_PARAMETER_FILE, 
						MessageLevel.INFO);
	
	public static final MessageLiteral WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY = 
			new MessageLiteral( "MBI_IPC_W0051",
				InformaticaPowerCenterImportLiterals.WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY, 
				MessageLevel.WARNING);
	
	/**
	 * Named with MSG_ like the INFO entries around it, yet its code letter is W and its level
	 * WARNING. The field prefix does not decide the level; the code letter always agrees with it.
	 */
	public static final MessageLiteral MSG_NOTFOUND_PARAMETER_FILE = 
					new MessageLiteral( "MBI_IPC_W0052",
						InformaticaPowerCenterImportLiterals.MSG_NOTFOUND_PARAMETER_FILE, 
						MessageLevel.WARNING);
	public static final MessageLiteral MSG_RESOLVED_PARAMETER_FILE = 
				new MessageLiteral( "MBI_IPC_I0053",
					InformaticaPowerCenterImportLiterals.MSG_RESOLVED_PARAMETER_FILE, 
					MessageLevel.INFO);
	/**
	 * Also named with MSG_, but ERROR level with letter E. Codes 0054 and 0055 are consecutive
	 * errors.
	 */
	public static final MessageLiteral MSG_PARSE_ERROR_ODBC = 
			new MessageLiteral( "MBI_IPC_E0054",
				InformaticaPowerCenterImportLiterals.MSG_PARSE_ERROR_ODBC, 
				MessageLevel.ERROR);
	public static final MessageLiteral MSG_PARSE_ERROR = 
			new MessageLiteral( "MBI_IPC_E0055",
				InformaticaPowerCenterImportLiterals.MSG_PARSE_ERROR, 
				MessageLevel.ERROR);
	/**
	 * Code 0057 follows 0055, leaving 0056 unused.
	 */
	public static final MessageLiteral HARVESTING_USE_NEW = 
			new MessageLiteral( "MBI_IPC_I0057",
				InformaticaPowerCenterImportLiterals.HARVESTING_USE_NEW, 
				MessageLevel.INFO);
	
	public static final MessageLiteral WRN_DUPLICATE_OBJECT = 
			new MessageLiteral( "MBI_IPC_W0058",
				InformaticaPowerCenterImportLiterals.WRN_DUPLICATE_OBJECT, 
				MessageLevel.WARNING);
	
	/**
	 * DEBUG_ prefix, DEBUG level, letter D. DEBUG_ERROR below keeps the DEBUG_ prefix but is ERROR
	 * level.
	 */
	public static final MessageLiteral DEBUG_LINE = 
			new MessageLiteral( "MBI_IPC_D0059",
				InformaticaPowerCenterImportLiterals.DEBUG_LINE, 
				MessageLevel.DEBUG);

	public static final MessageLiteral ERROR_IMPORT_OBJECT = 
			new MessageLiteral( "MBI_IPC_E0060",
				InformaticaPowerCenterImportLiterals.ERROR_IMPORT_OBJECT, 
				MessageLevel.ERROR);

	public static final MessageLiteral ERROR_INVALID_XML_CHAR = 
			new MessageLiteral( "MBI_IPC_E0061",
				InformaticaPowerCenterImportLiterals.ERROR_INVALID_XML_CHAR, 
				MessageLevel.ERROR);
	/**
	 * Despite its DEBUG_ prefix, this entry is ERROR level, and its code letter E agrees with that
	 * level.
	 */
	public static final MessageLiteral DEBUG_ERROR = 
			new MessageLiteral( "MBI_IPC_E0062",
				InformaticaPowerCenterImportLiterals.DEBUG_ERROR, 
				MessageLevel.ERROR);
	
	/**
	 * DEBUG level again, letter D, unlike DEBUG_ERROR just above.
	 */
	public static final MessageLiteral DEBUG_LOCATING_PARAMETER_FILE = 
			new MessageLiteral( "MBI_IPC_D0063",
				InformaticaPowerCenterImportLiterals.DEBUG_LOCATING_PARAMETER_FILE, 
				MessageLevel.DEBUG);
	public static final MessageLiteral ERROR_PARSE_EXPRESSION_PRM = 
			new MessageLiteral( "MBI_IPC_E0064",
				InformaticaPowerCenterImportLiterals.ERROR_PARSE_EXPRESSION_PRM, 
				MessageLevel.ERROR);
	public static final MessageLiteral ERR_CANT_FIND_INSTANCE_OBJECT = 
			new MessageLiteral( "MBI_IPC_E0065",
				InformaticaPowerCenterImportLiterals.ERR_CANT_FIND_INSTANCE_OBJECT, 
				MessageLevel.ERROR);

	public static final MessageLiteral WRN_MAX_FEATURE_COUNT_REACHED = 
			new MessageLiteral( "MBI_IPC_W0066",
				InformaticaPowerCenterImportLiterals.WRN_MAX_FEATURE_COUNT_REACHED, 
				MessageLevel.WARNING);

	/**
	 * The last STATUS entry, letter S. Codes from 0064 to 0070 run without gaps.
	 */
	public static final MessageLiteral MSG_HARVESTED = 
			new MessageLiteral( "MBI_IPC_S0067",
				InformaticaPowerCenterImportLiterals.MSG_HARVESTED, 
				MessageLevel.STATUS);
	
	public static final MessageLiteral WRN_FILE_COMMAND = 
			new MessageLiteral( "MBI_IPC_W0068",
				InformaticaPowerCenterImportLiterals.WRN_FILE_COMMAND, 
				MessageLevel.WARNING);
	public static final MessageLiteral WRN_MISSING_VAR = 
			new MessageLiteral( "MBI_IPC_W0069",
				InformaticaPowerCenterImportLiterals.WRN_MISSING_VAR, 
				MessageLevel.WARNING);
	/**
	 * The last entry, with the highest code, 0070. No two entries here share a number, so a new
	 * message should take one not used above.
	 */
	public static final MessageLiteral WRN_INVALID_FLAG = 
			new MessageLiteral( "MBI_IPC_W0070",
				InformaticaPowerCenterImportLiterals.WRN_INVALID_FLAG, 
				MessageLevel.WARNING);

}

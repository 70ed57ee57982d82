/*
 * Holds the shared constants for the Microsoft SQL Server DSV import bridge: two bridge option
 * literals and a set of message literals. Each option pairs a display key and a value type with
 * name and description text from MicrosoftSqlServerDsvImportLiterals, plus a default. Each message
 * pairs an identifier code with its text from the same class and a severity level. All fields are
 * static final and are built once when the class initializes, so no call order is needed and
 * nothing is reassigned afterwards.
 */
package MITI.messages.MIRMicrosoftSqlServerDsv;

import MITI.literals.MicrosoftSqlServerDsvImportLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Message literals for the Microsoft SQL Server DSV import bridge.
 *
 */
public class MBI_SSDSV {

	/**
	 * Fixed prefix string that prefix() hands out, so callers never read the private field.
	 */
	private static final String PREFIX = "MicrosoftSqlServerDsvImport";

	/**
	 * Returns the same constant on every call, with no computation or state.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Literal for the File bridge option.
	 */
	public static final BridgeOptionLiteral	BP_FILE	= new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE, MicrosoftSqlServerDsvImportLiterals.BP_FILE_NAME,
																				MicrosoftSqlServerDsvImportLiterals.BP_FILE_DESC, MicrosoftSqlServerDsvImportLiterals.BP_FILE_DEFAULT);

	/**
	 * Boolean option whose allowed values come from MBCM.BOOLEAN_ENUM and whose default is
	 * MBCM.BOOLEAN_ENUM_VALUE_TRUE, so it is on unless the user turns it off; unlike BP_FILE it
	 * passes an enumeration as well as a default.
	 */
	public static final BridgeOptionLiteral	BP_CREATE_DIMENSIONS	= new BridgeOptionLiteral("Create dimensional layer", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
																								  MicrosoftSqlServerDsvImportLiterals.BP_CREATE_DIMENSIONS_NAME,
																								  MicrosoftSqlServerDsvImportLiterals.BP_CREATE_DIMENSIONS_DESC,
																								  MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_TRUE);

	/**
	 * The letter after the last underscore in each code matches the level passed alongside it: F
	 * here with FATAL, then S, W, E and D below; this is the only FATAL literal in the class.
	 */
	public static final MessageLiteral MICROSOFT_DSV_I_FILE_NOT_OPEN	= new MessageLiteral("MBI_SSDSV_F0002",
																								 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_FILE_NOT_OPEN,
																								 MessageLiteral.MessageLevel.FATAL);

	/**
	 * Status message literals
	 */
	public static final MessageLiteral MICROSOFT_DSV_I_INPUT_PARSING_DSV			= new MessageLiteral("MBI_SSDSV_S0003",
																										 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_INPUT_PARSING_DSV,
																										 MessageLiteral.MessageLevel.STATUS);
	/**
	 * Status literals S0003 to S0007 each take the text constant with the same name as the field,
	 * so renaming one side means renaming the other to keep the pairing clear.
	 */
	public static final MessageLiteral MICROSOFT_DSV_I_INPUT_PARSING_TABLE		= new MessageLiteral("MBI_SSDSV_S0004",
																										 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_INPUT_PARSING_TABLE,
																										 MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MICROSOFT_DSV_I_INPUT_PARSING_TRACE		= new MessageLiteral("MBI_SSDSV_S0005",
																										 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_INPUT_PARSING_TRACE,
																										 MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MICROSOFT_DSV_I_INPUT_PARSING_ASSOCIATION	= new MessageLiteral("MBI_SSDSV_S0006",
																										 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_INPUT_PARSING_ASSOCIATION,
																										 MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MICROSOFT_DSV_I_INPUT_PARSING_JOIN			= new MessageLiteral("MBI_SSDSV_S0007",
																										 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_INPUT_PARSING_JOIN,
																										 MessageLiteral.MessageLevel.STATUS);
	/**
	 * Warning and error message literals
	 */
	public static final MessageLiteral MICROSOFT_DSV_I_WARNING_FKPK_MISMATCH				= new MessageLiteral("MBI_SSDSV_W0008",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_WARNING_FKPK_MISMATCH,
																												 MessageLiteral.MessageLevel.WARNING);
	/**
	 * Warnings W0008 and W0009 share the same shape: a W code, the matching text constant and
	 * WARNING level.
	 */
	public static final MessageLiteral MICROSOFT_DSV_I_WARNING_ATTRIBUTE_NOT_FOUND			= new MessageLiteral("MBI_SSDSV_W0009",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_WARNING_ATTRIBUTE_NOT_FOUND,
																												 MessageLiteral.MessageLevel.WARNING);
	/**
	 * Although its name starts like the two ERROR literals after it, this one is reported at
	 * WARNING level, as its W code shows.
	 */
	public static final MessageLiteral MICROSOFT_DSV_R_UNKOWN_TABLE_TYPE					= new MessageLiteral("MBI_SSDSV_W0010",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_R_UNKOWN_TABLE_TYPE,
																												 MessageLiteral.MessageLevel.WARNING);
	/**
	 * E0011 and E0012 are the only ERROR-level literals; the code letter and the level must be
	 * changed together.
	 */
	public static final MessageLiteral MICROSOFT_DSV_R_UNKOWN_TAG							= new MessageLiteral("MBI_SSDSV_E0011",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_R_UNKOWN_TAG,
																												 MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MICROSOFT_DSV_R_NULL_DSV_NODE						= new MessageLiteral("MBI_SSDSV_E0012",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_R_NULL_DSV_NODE,
																												 MessageLiteral.MessageLevel.ERROR);
	/**
	 * Codes continue at W0016 with the WARNING level, matching the W letter.
	 */
	public static final MessageLiteral MICROSOFT_DSV_R_COULD_NOT_REC_XPATH					= new MessageLiteral("MBI_SSDSV_W0016",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_R_COULD_NOT_REC_XPATH,
																												 MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral MICROSOFT_DSV_R_COULD_NOT_FOUND_ATT					= new MessageLiteral("MBI_SSDSV_W0017",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_R_COULD_NOT_FOUND_ATT,
																												 MessageLiteral.MessageLevel.WARNING);
	/**
	 * W0019 keeps the WARNING level and is the last warning before the debug group.
	 */
	public static final MessageLiteral MICROSOFT_DSV_I_WARNING_NO_PK_FOR_CCLM				= new MessageLiteral("MBI_SSDSV_W0019",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_WARNING_NO_PK_FOR_CCLM,
																												 MessageLiteral.MessageLevel.WARNING);

	/**
	 * Debug level message literals
	 */
	public static final MessageLiteral RELATIONSHIP_CONNECTED_TO_CALC_COL					= new MessageLiteral("MBI_SSDSV_D0020",
																												 MicrosoftSqlServerDsvImportLiterals.RELATIONSHIP_CONNECTED_TO_CALC_COL,
																												 MessageLiteral.MessageLevel.DEBUG);
	/**
	 * D0020 and D0021 are the only DEBUG-level literals; both use the D code letter.
	 */
	public static final MessageLiteral KEY_CONNECTED_TO_CALC_COL							= new MessageLiteral("MBI_SSDSV_D0021",
																												 MicrosoftSqlServerDsvImportLiterals.KEY_CONNECTED_TO_CALC_COL,
																												 MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Although it follows the debug literals, W0022 is reported at WARNING level, in line with its
	 * W code.
	 */
	public static final MessageLiteral MICROSOFT_DSV_I_WARNING_VALID_PHYSICAL_NAME			= new MessageLiteral("MBI_SSDSV_W0022",
																												 MicrosoftSqlServerDsvImportLiterals.MICROSOFT_DSV_I_WARNING_VALID_PHYSICAL_NAME,
																												 MessageLiteral.MessageLevel.WARNING);
}

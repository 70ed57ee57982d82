/*
 * Defines the fixed bridge options and log messages for the MicrosoftSqlServerRs message set. Each
 * option pairs a label with a value type and with name, description and default text taken from
 * MicrosoftSqlServerRsLiterals. Each message pairs an identifier code with its text from that same
 * class and a severity level. Every member is static and final and is built once when the class
 * loads, so callers read the fields directly in any order, with no shared mutable state.
 */
package MITI.messages.MIRMicrosoftSqlServerRs;

import MITI.literals.MicrosoftSqlServerRsLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;

/**
 * The class has no instance fields or instance methods, so it is used only through its static
 * members.
 */
public class MBC_SSRSRDL {
	
	private static final String PREFIX = "MicrosoftSqlServerRs";
	
	/**
	 * Returns the same constant string on every call and does nothing else.
	 */
	public static String prefix() {
		return PREFIX;
	}
	
	
	/**
	 * Only this option passes null as its default, so it carries no preset value; its type is
	 * STRING, unlike the two FILE options below.
	 */
	public final static BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
			"Miscellaneous",
			BridgeOptionType.STRING,
			MicrosoftSqlServerRsLiterals.BP_MISCELLANEOUS_NAME,
			MicrosoftSqlServerRsLiterals.BP_MISCELLANEOUS_DESC,
			null);
	
	/**
	 * Both file options take the FILE type and read their name, description and default from the
	 * literals class; the first argument is a plain label string.
	 */
	public final static BridgeOptionLiteral RS_FILE_I = new BridgeOptionLiteral(
			"RS File",
			BridgeOptionType.FILE,
			MicrosoftSqlServerRsLiterals.BP_RS_FILE_NAME,
			MicrosoftSqlServerRsLiterals.BP_RS_FILE_DESC,
			MicrosoftSqlServerRsLiterals.BP_RS_FILE_DEFAULT);
	
	public final static BridgeOptionLiteral AS_FILE_I = new BridgeOptionLiteral(
			"AS File",
			BridgeOptionType.FILE,
			MicrosoftSqlServerRsLiterals.BP_AS_FILE_NAME,
			MicrosoftSqlServerRsLiterals.BP_AS_FILE_DESC,
			MicrosoftSqlServerRsLiterals.BP_AS_FILE_DEFAULT);
	
	
	/**
	 * Each message has three parts: a code, text from the literals class, and a level; the level
	 * comes from the third argument alone.
	 */
	public final static MessageLiteral STATUS_PASS_COMPLETED = new MessageLiteral(
			"MBC_SSRSRDL_D0001",
			MicrosoftSqlServerRsLiterals.STATUS_PASS_COMPLETED,
			MessageLiteral.MessageLevel.DEBUG);
	
	public final static MessageLiteral ERROR_CLASS_PROCESSING_FAIL = new MessageLiteral(
			"MBC_SSRSRDL_E0002",
			MicrosoftSqlServerRsLiterals.ERROR_CLASS_PROCESSING_FAIL,
			MessageLiteral.MessageLevel.ERROR);
	
	public final static MessageLiteral WARNING_MISSED_SELECT_ITEMS = new MessageLiteral(
			"MBC_SSRSRDL_W0003",
			MicrosoftSqlServerRsLiterals.WARNING_MISSED_SELECT_ITEMS,
			MessageLiteral.MessageLevel.WARNING);
	
	public final static MessageLiteral WARNING_SEMANTIC_QUERY_NOT_SUPPORTED = new MessageLiteral(
			"MBC_SSRSRDL_W0004",
			MicrosoftSqlServerRsLiterals.WARNING_SEMANTIC_QUERY_NOT_SUPPORTED,
			MessageLiteral.MessageLevel.WARNING);
	
	public final static MessageLiteral DEBUG_MSG = new MessageLiteral(
			"MBC_SSRSRDL_D0005",
			MicrosoftSqlServerRsLiterals.DEBUG_MSG,
			MessageLiteral.MessageLevel.DEBUG);
	
	public final static MessageLiteral MSG_PARSING_FILE = new MessageLiteral(
			"MBC_SSRSRDL_S0006",
			MicrosoftSqlServerRsLiterals.MSG_PARSING_FILE,
			MessageLiteral.MessageLevel.STATUS);

	public final static MessageLiteral MSG_CONTAINS_ELEMENT = new MessageLiteral(
			"MBC_SSRSRDL_S0007",
			MicrosoftSqlServerRsLiterals.MSG_CONTAINS_ELEMENT,
			MessageLiteral.MessageLevel.STATUS);
	
	/**
	 * This code shares the number 0007 with MSG_CONTAINS_ELEMENT and differs only in its letter,
	 * so only the full code string tells the two apart.
	 */
	public final static MessageLiteral UNKNOWN_DATASOURCE_TYPE = new MessageLiteral(
			"MBC_SSRSRDL_W0007",
			MicrosoftSqlServerRsLiterals.UNKNOWN_DATASOURCE_TYPE,
			MessageLiteral.MessageLevel.WARNING);

	public final static MessageLiteral MISSING_DATASOURCE_DEFINITION = new MessageLiteral(
			"MBC_SSRSRDL_W0008",
			MicrosoftSqlServerRsLiterals.MISSING_DATASOURCE_DEFINITION,
			MessageLiteral.MessageLevel.WARNING);
	
	public final static MessageLiteral WARNING_SHARED_DATASET_REFERENE_MISSING = new MessageLiteral(
			"MBC_SSRSRDL_E0009",
			MicrosoftSqlServerRsLiterals.WARNING_SHARED_DATASET_REFERENE_MISSING,
			MessageLiteral.MessageLevel.WARNING);
	
	public final static MessageLiteral MISSING_SHARED_DATASOURCE_FILE = new MessageLiteral(
			"MBC_SSRSRDL_W0010",
			MicrosoftSqlServerRsLiterals.MISSING_SHARED_DATASOURCE_FILE,
			MessageLiteral.MessageLevel.WARNING);
	
	public final static MessageLiteral WARNING_SHARED_DATASOURCE_NOT_VALID = new MessageLiteral(
			"MBC_SSRSRDL_W0013",
			MicrosoftSqlServerRsLiterals.WARNING_SHARED_DATASOURCE_NOT_VALID,
			MessageLiteral.MessageLevel.WARNING);
	
	public final static MessageLiteral MISSING_SHARED_DATASET_FILE = new MessageLiteral(
			"MBC_SSRSRDL_W0011",
			MicrosoftSqlServerRsLiterals.MISSING_SHARED_DATASET_FILE,
			MessageLiteral.MessageLevel.WARNING);

	/**
	 * Like every message here, it is created once when the class loads and is shared by all
	 * callers.
	 */
	public final static MessageLiteral WARNING_PARAMETER_HAS_NO_NAME = new MessageLiteral(
			"MBC_SSRSRDL_W0012",
			MicrosoftSqlServerRsLiterals.WARNING_PARAMETER_HAS_NO_NAME,
			MessageLiteral.MessageLevel.WARNING);

}

/*
 * Defines the code analyzer's seven coded messages over CodeLibLiterals, each tying a CODELIB_
 * code to a text and to a level whose letter the code repeats: D for DEBUG, W for WARNING, E for
 * ERROR.
 */
package MITI.messages.MIRCodeLib;

import MITI.literals.CodeLibLiterals;
import MITI.util.text.MessageLiteral;

/** Messages of the code analyzer. */
public class CODELIB {
	/**
	 * Numbers 0001 to 0007 run in one sequence whatever the level, so a new message would take
	 * 0008.
	 */
	public static final MessageLiteral DBG_APPLY_PARAMETERS = new MessageLiteral(
		"CODELIB_D0001", CodeLibLiterals.DBG_APPLY_PARAMETERS, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral WRN_UNRESOLVED_FSTRING_VAR = new MessageLiteral(
		"CODELIB_W0002", CodeLibLiterals.WRN_UNRESOLVED_FSTRING_VAR, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The only ERROR among these messages.
	 */
	public static final MessageLiteral ERR_PYTHON_FSTRING = new MessageLiteral(
		"CODELIB_E0003", CodeLibLiterals.ERR_PYTHON_FSTRING, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral DBG_UNKNOWN_MODULE = new MessageLiteral(
		"CODELIB_D0004", CodeLibLiterals.DBG_UNKNOWN_MODULE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral WRN_MODULE_NOT_LOADED = new MessageLiteral(
		"CODELIB_W0005", CodeLibLiterals.WRN_MODULE_NOT_LOADED, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_STATEMENT_NOT_ANALYZED = new MessageLiteral(
		"CODELIB_W0006", CodeLibLiterals.WRN_STATEMENT_NOT_ANALYZED, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_HANDLER_FAILED = new MessageLiteral(
		"CODELIB_W0007", CodeLibLiterals.WRN_HANDLER_FAILED, MessageLiteral.MessageLevel.WARNING);
}

/*
 * Holds the code analyzer's message texts as constants of one collection named CodeLib. Each
 * constant pairs a key with an English text whose numbered placeholders, such as {0}, take the
 * values a caller supplies. The private constructor makes COLLECTION the only instance, and every
 * constant is built as COLLECTION.new TextLiteral, which ties it to that instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the code analyzer's messages. */
public class CodeLibLiterals extends TextLiteralCollection {
	private CodeLibLiterals() {
		super("CodeLib");
	}

	/**
	 * Static fields initialize in textual order, so this line must stay above the literals. Below
	 * them, COLLECTION would still be null and COLLECTION.new would throw a NullPointerException
	 * while the class loads.
	 */
	private static final TextLiteralCollection COLLECTION = new CodeLibLiterals();

	public final static TextLiteral DBG_APPLY_PARAMETERS =
		COLLECTION.new TextLiteral("dbg_apply_parameters", "Applying the parameters: {0}");
	public final static TextLiteral WRN_UNRESOLVED_FSTRING_VAR =
		COLLECTION.new TextLiteral("wrn_unresolved_fstring_var", "The variable {0} of an f-string has no known value.");
	public final static TextLiteral ERR_PYTHON_FSTRING =
		COLLECTION.new TextLiteral("err_python_fstring", "The f-string {0} could not be evaluated.");
	public final static TextLiteral DBG_UNKNOWN_MODULE =
		COLLECTION.new TextLiteral("dbg_unknown_module", "The module {0} is not known; its names have no known values.");
	public final static TextLiteral WRN_MODULE_NOT_LOADED =
		COLLECTION.new TextLiteral("wrn_module_not_loaded", "The module {0} could not be loaded. {1}");
	/**
	 * Takes two values: {0} is the line and {1} the reason.
	 */
	public final static TextLiteral WRN_STATEMENT_NOT_ANALYZED =
		COLLECTION.new TextLiteral("wrn_statement_not_analyzed", "The statement at line {0} could not be analyzed: {1}");
	public final static TextLiteral WRN_HANDLER_FAILED =
		COLLECTION.new TextLiteral("wrn_handler_failed", "The handler {0} failed: {1}");
}

/*
 * Holds seven coded messages of the tabular model import, bound to MicrosoftSqlServerAsLiterals
 * texts: warnings, an error and a debug detail about expression parsing, statements, file paths,
 * computed queries and ODBC connections.
 */
package MITI.messages.MIRMicrosoftSqlServerAs;

import MITI.literals.MicrosoftSqlServerAsLiterals;
import MITI.util.text.MessageLiteral;

/** The messages of the SSAS tabular model import that its Power Query parsing logs. */
public class MBC_SSASDX {
	private static final String PREFIX = "MicrosoftSqlServerAs";

	public static String prefix() {
		// Returns the private PREFIX, MicrosoftSqlServerAs.
		return PREFIX;
	}

	/**
	 * Numbers restart for each level (W0001 to W0005, D0001, E0001), so a code is unique only
	 * together with its letter; a new warning would take W0006.
	 */
	public static final MessageLiteral WRN_EXPRESSION_PARSING_ERROR = new MessageLiteral("MBC_SSASDX_W0001", MicrosoftSqlServerAsLiterals.WRN_EXPRESSION_PARSING_ERROR, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_EXPRESSION_PARSING_GENERIC_ERROR = new MessageLiteral("MBC_SSASDX_W0002", MicrosoftSqlServerAsLiterals.WRN_EXPRESSION_PARSING_GENERIC_ERROR, MessageLiteral.MessageLevel.WARNING);
	/**
	 * A DEBUG companion to the two parsing warnings, declared between them and the single error.
	 */
	public static final MessageLiteral DBG_EXPRESSION_PARSING_ERROR_DETAILED = new MessageLiteral("MBC_SSASDX_D0001", MicrosoftSqlServerAsLiterals.DBG_EXPRESSION_PARSING_ERROR_DETAILED, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral ERROR_PROCESSING_POWERQUERY_STATEMENT = new MessageLiteral("MBC_SSASDX_E0001", MicrosoftSqlServerAsLiterals.ERROR_PROCESSING_POWERQUERY_STATEMENT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral WRN_CANNOT_RETRIEVE_FILE_PATH = new MessageLiteral("MBC_SSASDX_W0003", MicrosoftSqlServerAsLiterals.WRN_CANNOT_RETRIEVE_FILE_PATH, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_COMPUTED_QUERY = new MessageLiteral("MBC_SSASDX_W0004", MicrosoftSqlServerAsLiterals.WRN_COMPUTED_QUERY, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_ODBC_CONNECTION = new MessageLiteral("MBC_SSASDX_W0005", MicrosoftSqlServerAsLiterals.WRN_ODBC_CONNECTION, MessageLiteral.MessageLevel.WARNING);
}

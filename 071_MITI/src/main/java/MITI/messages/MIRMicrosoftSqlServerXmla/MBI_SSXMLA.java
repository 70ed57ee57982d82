/*
 * Declares the user-facing constants of a Microsoft SQL Server XMLA import: two bridge options and
 * a set of message literals. Each constant pairs a fixed key or id with text taken from
 * MicrosoftSqlServerXMLAImportLiterals and a type or severity. The class holds no mutable state
 * and all members are static, so callers read the fields directly.
 */
package MITI.messages.MIRMicrosoftSqlServerXmla;

import static MITI.util.text.BridgeOptionLiteral.BridgeOptionType.FILE;
import static MITI.util.text.BridgeOptionLiteral.BridgeOptionType.STRING;
import static MITI.util.text.MessageLiteral.MessageLevel.FATAL;
import static MITI.util.text.MessageLiteral.MessageLevel.STATUS;
import static MITI.util.text.MessageLiteral.MessageLevel.WARNING;

import MITI.literals.MicrosoftSqlServerXMLAImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBI_SSXMLA {

	private static final String PREFIX = "MicrosoftSqlServerXMLAImport";

	/**
	 * Returns the fixed PREFIX string; PREFIX is private, so this is its only accessor.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * A FILE-type option whose default comes from the literals class, unlike BP_MISCELLANEOUS
	 * below, which passes null where a default would go.
	 */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", FILE,
			MicrosoftSqlServerXMLAImportLiterals.BP_FILE_NAME, MicrosoftSqlServerXMLAImportLiterals.BP_FILE_DESC,
			MicrosoftSqlServerXMLAImportLiterals.BP_FILE_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", STRING,
			MicrosoftSqlServerXMLAImportLiterals.BP_MISCELLANEOUS_NAME,
			MicrosoftSqlServerXMLAImportLiterals.BP_MISCELLANEOUS_DESC, null);

	/**
	 * In each message id, the letter after the underscore matches the level argument: S with
	 * STATUS, F with FATAL and W with WARNING. Keep that pairing when adding messages.
	 */
	public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral("MBI_SSXMLA_S0013",
			MicrosoftSqlServerXMLAImportLiterals.MSG_PARSING_FILE, STATUS);

	public static final MessageLiteral MICROSOFT_XMLA_I_FILE_NOT_OPEN = new MessageLiteral("MBI_SSXMLA_F0002",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_FILE_NOT_OPEN, FATAL);

	public static final MessageLiteral MICROSOFT_XMLA_I_COULD_NOT_FIND_OBJECT = new MessageLiteral("MBI_SSXMLA_W0006",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_COULD_NOT_FIND_OBJECT, WARNING);

	public static final MessageLiteral MICROSOFT_XMLA_I_IMPORT_MODEL = new MessageLiteral("MBI_SSXMLA_S0007",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_IMPORT_MODEL, STATUS);

	public static final MessageLiteral MICROSOFT_XMLA_I_IMPORT_DIMENSIONS = new MessageLiteral("MBI_SSXMLA_S0008",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_IMPORT_DIMENSIONS, STATUS);

	public static final MessageLiteral MICROSOFT_XMLA_I_IMPORT_DIMENSION = new MessageLiteral("MBI_SSXMLA_S0009",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_IMPORT_DIMENSION, STATUS);

	public static final MessageLiteral MICROSOFT_XMLA_I_IMPORT_CUBES = new MessageLiteral("MBI_SSXMLA_S0010",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_IMPORT_CUBES, STATUS);

	public static final MessageLiteral MICROSOFT_XMLA_I_IMPORT_CUBE = new MessageLiteral("MBI_SSXMLA_S0011",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_IMPORT_CUBE, STATUS);

	public static final MessageLiteral MICROSOFT_XMLA_I_IMPORT_DSVS = new MessageLiteral("MBI_SSXMLA_S0012",
			MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_I_IMPORT_DSVS, STATUS);
	
	/**
	 * Its id shares the number 0013 with MSG_PARSING_FILE; only the W and S letters keep the two
	 * ids distinct.
	 */
	public static final MessageLiteral MICROSOFT_XMLA_FEATURE_NOTFOUND =
			new MessageLiteral("MBI_SSXMLA_W0013",
					MicrosoftSqlServerXMLAImportLiterals.MICROSOFT_XMLA_FEATURE_NOTFOUND,
					WARNING);

}

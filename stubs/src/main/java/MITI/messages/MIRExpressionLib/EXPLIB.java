// Stand-in for the messages of the SQL expression analyzer engine, which no package serves.
package MITI.messages.MIRExpressionLib;

import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/** Messages of the expression engine. */
public class EXPLIB extends TextLiteralCollection {
	private EXPLIB() {super("MIRExpressionLib");}
	private static TextLiteralCollection COLLECTION = new EXPLIB();

	public static final MessageLiteral DBG_CANNOT_FIND_SRC_OPERATION = new MessageLiteral(
		"EXPLIB_D0001", COLLECTION.new TextLiteral("dbg_cannot_find_src_operation", "Cannot find the source operation '{0}'."), MessageLiteral.MessageLevel.DEBUG);
}

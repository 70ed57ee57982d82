/*
 * Turns the two SdkLiterals texts into coded messages, the error MIRSDK_E0001 and the warning
 * MIRSDK_W0002, each code's letter matching the level it is given.
 */
package MITI.messages.MIR;

import MITI.literals.SdkLiterals;
import MITI.util.text.MessageLiteral;

/** Messages of the model library. */
public class MIRSDK {
	public static final MessageLiteral EXCEPTION = new MessageLiteral(
		"MIRSDK_E0001", SdkLiterals.EXCEPTION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral NAME_COLLISION = new MessageLiteral(
		"MIRSDK_W0002", SdkLiterals.NAME_COLLISION, MessageLiteral.MessageLevel.WARNING);
}

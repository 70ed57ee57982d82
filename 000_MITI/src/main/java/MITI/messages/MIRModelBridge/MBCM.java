package MITI.messages.MIRModelBridge;

import MITI.literals.ModelBridgeLiterals;
import MITI.util.text.MessageLiteral;

/** Messages of the program about running bridges. */
public class MBCM {
	public static final MessageLiteral UNSUPPORTED_BRIDGE_OPERATION = new MessageLiteral(
		"MBCM_E0001", ModelBridgeLiterals.UNSUPPORTED_BRIDGE_OPERATION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MISSING_REQUIRED_OPTION = new MessageLiteral(
		"MBCM_E0002", ModelBridgeLiterals.MISSING_REQUIRED_OPTION, MessageLiteral.MessageLevel.ERROR);
}

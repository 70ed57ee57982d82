package MITI.messages.MIRModelBridge;

import MITI.literals.ModelBridgeLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;

/** Messages of the program about running bridges. */
public class MBCM {
	public static final MessageLiteral UNSUPPORTED_BRIDGE_OPERATION = new MessageLiteral(
		"MBCM_E0001", ModelBridgeLiterals.UNSUPPORTED_BRIDGE_OPERATION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MISSING_REQUIRED_OPTION = new MessageLiteral(
		"MBCM_E0002", ModelBridgeLiterals.MISSING_REQUIRED_OPTION, MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral MSG_MAVEN_DOWNLOADING_FILE = new MessageLiteral(
		"MBCM_I0003", ModelBridgeLiterals.MSG_MAVEN_DOWNLOADING_FILE, MessageLiteral.MessageLevel.INFO);
	public static final BridgeEnumerationLiteral BOOLEAN_ENUM_VALUE_TRUE = new BridgeEnumerationLiteral(
		"true", ModelBridgeLiterals.BOOLEAN_ENUM_VALUE_TRUE);
	public static final BridgeEnumerationLiteral BOOLEAN_ENUM_VALUE_FALSE = new BridgeEnumerationLiteral(
		"false", ModelBridgeLiterals.BOOLEAN_ENUM_VALUE_FALSE);
	/**
	 * Builds the choice list from the two values above, true first. Both values must be declared
	 * earlier in the class, because static fields start in text order and a later one would still
	 * be null here.
	 */
	public static final BridgeOptionEnumerationLiteral BOOLEAN_ENUM = new BridgeOptionEnumerationLiteral(
		new BridgeEnumerationLiteral[] {BOOLEAN_ENUM_VALUE_TRUE, BOOLEAN_ENUM_VALUE_FALSE});}

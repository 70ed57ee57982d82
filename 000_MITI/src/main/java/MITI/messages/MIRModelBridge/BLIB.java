package MITI.messages.MIRModelBridge;

import MITI.literals.BridgeLibLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.BridgeOptionLiteral;

/** Messages shared by all bridges. */
public class BLIB {
	public static final MessageLiteral SOME_JARS_NOT_FOUND = new MessageLiteral(
		"BLIB_W0001", BridgeLibLiterals.SOME_JARS_NOT_FOUND, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral DBG_DEBUG = new MessageLiteral(
		"BLIB_D0002", BridgeLibLiterals.DBG_DEBUG, MessageLiteral.MessageLevel.DEBUG);
	public static final BridgeEnumerationLiteral BP_ENCODING_ENUM_UTF_8 = new BridgeEnumerationLiteral(
		"UTF-8", BridgeLibLiterals.BP_ENCODING_ENUM_UTF_8);

	public static final MessageLiteral ERR_OPERATION_FAILED = new MessageLiteral(
		"BLIB_E0003", BridgeLibLiterals.ERR_OPERATION_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_EXPORT_DONE_WHITOUTIMPORTING = new MessageLiteral(
		"BLIB_S0004", BridgeLibLiterals.MSG_EXPORT_DONE_WHITOUTIMPORTING, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral ERR_UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral(
		"BLIB_E0010", BridgeLibLiterals.ERR_UNABLE_TO_OPEN_INPUT_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral DBG_ERROR_COPYING_FILE = new MessageLiteral(
		"BLIB_D0012", BridgeLibLiterals.DBG_ERROR_COPYING_FILE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_ERROR_DOWNLOADING_FROM_URL = new MessageLiteral(
		"BLIB_D0013", BridgeLibLiterals.DBG_ERROR_DOWNLOADING_FROM_URL, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral STS_PARSING_PROCEDURES = new MessageLiteral(
		"BLIB_S0014", BridgeLibLiterals.STS_PARSING_PROCEDURES, MessageLiteral.MessageLevel.STATUS);

	public static final MessageLiteral ERR_MISSING_REQUIRED_FILE = new MessageLiteral(
		"BLIB_E0003", BridgeLibLiterals.ERR_MISSING_REQUIRED_FILE, MessageLiteral.MessageLevel.ERROR);
	public static final BridgeOptionLiteral BP_WORKER_THREADS = new BridgeOptionLiteral("Worker Threads",
		BridgeOptionLiteral.BridgeOptionType.STRING, BridgeLibLiterals.BP_WORKER_THREADS_NAME, BridgeLibLiterals.BP_WORKER_THREADS_DESC, null);}

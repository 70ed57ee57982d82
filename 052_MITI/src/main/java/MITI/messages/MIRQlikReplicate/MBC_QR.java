/*
 * Declares the bridge's option descriptors and its log message literals as static final constants,
 * built once when the class loads. Each option pairs a fixed key such as "Host" with a
 * BridgeOptionType and with name, description and default text taken from QlikReplicateLiterals.
 * Each message pairs a code with text from the same class and a MessageLevel. Callers share these
 * constants, so changing a key or code here changes it for every user.
 */
package MITI.messages.MIRQlikReplicate;

import MITI.literals.QlikReplicateLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * MBC QlikReplicate message literals
 */
public class MBC_QR {
	/**
	 * Prefix of the MBC QlikReplicate literals
	 */
	private static final String PREFIX = "QlikReplicate";

	/**
	 * Returns the fixed PREFIX constant and touches no other state, so repeated calls always give
	 * the same string.
	 */
	public static String prefix() {
		return PREFIX;
	}

	// Bridge options

	public static final BridgeOptionLiteral BP_QR_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING, QlikReplicateLiterals.BP_QR_HOST_NAME, QlikReplicateLiterals.BP_QR_HOST_DESC, QlikReplicateLiterals.BP_HOST_DEFAULT);
	/**
	 * The first argument is the option key, the second its BridgeOptionType, and the last three
	 * come from QlikReplicateLiterals as name, description and default, in that order.
	 */
	public static final BridgeOptionLiteral BP_QR_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING, QlikReplicateLiterals.BP_QR_USER_NAME, QlikReplicateLiterals.BP_QR_USER_DESC, QlikReplicateLiterals.BP_USER_DEFAULT);
	/**
	 * This is the only option here typed BridgeOptionType.PASSWORD rather than STRING or
	 * REPOSITORY_SUBSET.
	 */
	public static final BridgeOptionLiteral BP_QR_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD, QlikReplicateLiterals.BP_QR_PASSWORD_NAME, QlikReplicateLiterals.BP_QR_PASSWORD_DESC, QlikReplicateLiterals.BP_PASSWORD_DEFAULT);
	/**
	 * Servers and Tasks both use BridgeOptionType.REPOSITORY_SUBSET, unlike the STRING options
	 * Host, User and Miscellaneous.
	 */
	public static final BridgeOptionLiteral BP_QR_SERVERS = new BridgeOptionLiteral("Servers", BridgeOptionType.REPOSITORY_SUBSET, QlikReplicateLiterals.BP_QR_SERVERS_NAME, QlikReplicateLiterals.BP_QR_SERVERS_DESC, QlikReplicateLiterals.BP_SERVERS_DEFAULT);
	public static final BridgeOptionLiteral BP_QR_TASKS = new BridgeOptionLiteral("Tasks", BridgeOptionType.REPOSITORY_SUBSET, QlikReplicateLiterals.BP_QR_TASKS_NAME, QlikReplicateLiterals.BP_QR_TASKS_DESC, QlikReplicateLiterals.BP_TASKS_DEFAULT);
	/**
	 * Miscellaneous is the only option whose key and QlikReplicateLiterals names lack the QR
	 * infix, for example BP_MISCELLANEOUS_NAME rather than BP_QR_..._NAME.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, QlikReplicateLiterals.BP_MISCELLANEOUS_NAME, QlikReplicateLiterals.BP_MISCELLANEOUS_DESC, QlikReplicateLiterals.BP_MISCELLANEOUS_DEFAULT);

	// Bridge messages
	public static final MessageLiteral DEBUG_MSG = new MessageLiteral("MBC_QR_D0001", QlikReplicateLiterals.DEBUG_MSG, MessageLevel.DEBUG);
	/**
	 * Message codes follow MBC_QR_ plus a level letter and a four-digit number, and the letter
	 * matches the MessageLevel passed last. Status codes use S, so MSG_LOGIN is S0001 and
	 * MSG_PROCESS_TASK is S0005.
	 */
	public static final MessageLiteral MSG_LOGIN = new MessageLiteral("MBC_QR_S0001", QlikReplicateLiterals.MSG_LOGIN, MessageLevel.STATUS);
	public static final MessageLiteral MSG_LOAD_SERVER_LIST = new MessageLiteral("MBC_QR_S0002", QlikReplicateLiterals.MSG_LOAD_SERVER_LIST, MessageLevel.STATUS);
	public static final MessageLiteral MSG_EXPORT_TASKS = new MessageLiteral("MBC_QR_S0003", QlikReplicateLiterals.MSG_EXPORT_TASKS, MessageLevel.STATUS);
	public static final MessageLiteral MSG_EXPORT_TASK = new MessageLiteral("MBC_QR_S0004", QlikReplicateLiterals.MSG_EXPORT_TASK, MessageLevel.STATUS);
	public static final MessageLiteral MSG_PROCESS_TASK = new MessageLiteral("MBC_QR_S0005", QlikReplicateLiterals.MSG_PROCESS_TASK, MessageLevel.STATUS);
	
	/**
	 * Warnings use W with MessageLevel.WARNING and are numbered W0001 through W0010 in declaration
	 * order. Keeping codes distinct means a new warning needs an unused number, here W0011.
	 */
	public static final MessageLiteral WARNING_FAILED_PARSING_JSON = new MessageLiteral("MBC_QR_W0001", QlikReplicateLiterals.WARNING_FAILED_PARSING_JSON, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_IS_NOT_EXIST = new MessageLiteral("MBC_QR_W0002", QlikReplicateLiterals.WARNING_IS_NOT_EXIST, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_TASK_IS_NOT_VALID = new MessageLiteral("MBC_QR_W0003", QlikReplicateLiterals.WARNING_TASK_IS_NOT_VALID, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_SUBSET_FORMAT = new MessageLiteral("MBC_QR_W0004", QlikReplicateLiterals.WARNING_SUBSET_FORMAT, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_NOT_IN_FILTER = new MessageLiteral("MBC_QR_W0005", QlikReplicateLiterals.WARNING_NOT_IN_FILTER, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_NO_TABLES = new MessageLiteral("MBC_QR_W0006", QlikReplicateLiterals.WARNING_NO_TABLES, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_SERVER_NO_TASKS = new MessageLiteral("MBC_QR_W0007", QlikReplicateLiterals.WARNING_SERVER_NO_TASKS, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_TASK_WAS_NOT_EXPORTED = new MessageLiteral("MBC_QR_W0008", QlikReplicateLiterals.WARNING_TASK_WAS_NOT_EXPORTED, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_TASK_FILE_IS_NOT_EXIST = new MessageLiteral("MBC_QR_W0009", QlikReplicateLiterals.WARNING_TASK_FILE_IS_NOT_EXIST, MessageLevel.WARNING);
	public static final MessageLiteral WARNING_TASK_FILE_IS_EMPTY = new MessageLiteral("MBC_QR_W0010", QlikReplicateLiterals.WARNING_TASK_FILE_IS_EMPTY, MessageLevel.WARNING);
	

	/**
	 * Errors use E with MessageLevel.ERROR, and E0001 and E0002 are the only error codes declared.
	 */
	public static final MessageLiteral ERROR_UNSUPPORTED_GLOBAL_RULES = new MessageLiteral("MBC_QR_E0001", QlikReplicateLiterals.ERROR_UNSUPPORTED_GLOBAL_RULES, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_LOAD_WRITE = new MessageLiteral("MBC_QR_E0002", QlikReplicateLiterals.ERROR_LOAD_WRITE, MessageLevel.ERROR);
	
	
}

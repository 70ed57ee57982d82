/*
 * Declares the options of the Integration Services import and the coded messages it logs, all as
 * constants over MicrosoftSqlServerIsLiterals. The options name a file or directory, a variable
 * values file, an encoding, a password and miscellaneous text. The messages are grouped by level
 * and cover decrypting encrypted files, loading projects, connections and references, applying
 * overrides from the global, server and environment scopes, and parse errors. Each message code is
 * MBC_SSISDX_, a level letter and a number that restarts at 0001 for each level.
 */
package MITI.messages.MIRMicrosoftSqlServerIs;

import MITI.literals.MicrosoftSqlServerIsLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** The Microsoft SQL Server Integration Services import's parameters and messages, over the MicrosoftSqlServerIs literals. */
public class MBC_SSISDX {
	private static final String PREFIX = "MicrosoftSqlServerIs";

	/**
	 * Returns the private PREFIX, MicrosoftSqlServerIs; callers can read it only through this
	 * method.
	 */
	public static String prefix() {
		return PREFIX;
	}

	// Bridge parameters
	public static final BridgeOptionLiteral BP_FILE_I = new BridgeOptionLiteral("File", BridgeOptionType.FILE, MicrosoftSqlServerIsLiterals.BP_FILE_I_NAME, MicrosoftSqlServerIsLiterals.BP_FILE_I_DESC, MicrosoftSqlServerIsLiterals.BP_FILE_I_DEFAULT);
	/**
	 * Directory and encoding pass null as their default, while the file, the variable values file,
	 * the password and the miscellaneous option each pass a default literal.
	 */
	public static final BridgeOptionLiteral BP_DIR_I = new BridgeOptionLiteral("Directory", BridgeOptionType.DIRECTORY, MicrosoftSqlServerIsLiterals.BP_DIR_I_NAME, MicrosoftSqlServerIsLiterals.BP_DIR_I_DESC, null);
	/**
	 * A second FILE option besides the main file, with its own id, Variable values file.
	 */
	public static final BridgeOptionLiteral BP_VARIABLE_VALUES_FILE = new BridgeOptionLiteral("Variable values file", BridgeOptionType.FILE, MicrosoftSqlServerIsLiterals.BP_VARIABLE_VALUES_FILE_NAME, MicrosoftSqlServerIsLiterals.BP_VARIABLE_VALUES_FILE_DESC, MicrosoftSqlServerIsLiterals.BP_VARIABLE_VALUES_FILE_DEFAULT);
	public static final BridgeOptionLiteral BP_ENCODING = new BridgeOptionLiteral("Encoding", BridgeOptionType.STRING, MicrosoftSqlServerIsLiterals.BP_ENCODING_NAME, MicrosoftSqlServerIsLiterals.BP_ENCODING_DESC, null);
	/**
	 * The only PASSWORD option; its default comes from BP_PASSWORD_DEFAULT, not from a literal
	 * named after the field such as BP_PACKAGE_PASSWORD_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_PACKAGE_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD, MicrosoftSqlServerIsLiterals.BP_PACKAGE_PASSWORD_NAME, MicrosoftSqlServerIsLiterals.BP_PACKAGE_PASSWORD_DESC, MicrosoftSqlServerIsLiterals.BP_PASSWORD_DEFAULT);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, MicrosoftSqlServerIsLiterals.BP_MISCELLANEOUS_NAME, MicrosoftSqlServerIsLiterals.BP_MISCELLANEOUS_DESC, MicrosoftSqlServerIsLiterals.BP_MISCELLANEOUS_DEFAULT);

	// Debug and information
	public static final MessageLiteral DEBUG_MSG = new MessageLiteral("MBC_SSISDX_D0001", MicrosoftSqlServerIsLiterals.DEBUG_MSG, MessageLevel.DEBUG);
	/**
	 * The two DEBUG messages are D0001 and D0002, and the two INFO messages below start again at
	 * I0001.
	 */
	public static final MessageLiteral DEBUG_DECRYPTED_FILE = new MessageLiteral("MBC_SSISDX_D0002", MicrosoftSqlServerIsLiterals.DEBUG_DECRYPTED_FILE, MessageLevel.DEBUG);
	public static final MessageLiteral INFO_MSG = new MessageLiteral("MBC_SSISDX_I0001", MicrosoftSqlServerIsLiterals.INFO_MSG, MessageLevel.INFO);
	/**
	 * Kept at INFO level, while the other decryption messages, E0003 to E0006, are errors.
	 */
	public static final MessageLiteral INFO_CAN_NOT_DECRYPT_WITHUSERKEY = new MessageLiteral("MBC_SSISDX_I0002", MicrosoftSqlServerIsLiterals.INFO_CAN_NOT_DECRYPT_WITHUSERKEY, MessageLevel.INFO);

	// Status
	public static final MessageLiteral MSG_PARSING_FILE = new MessageLiteral("MBC_SSISDX_S0001", MicrosoftSqlServerIsLiterals.MSG_PARSING_FILE, MessageLevel.STATUS);
	/**
	 * Status messages run from S0001 to S0015; following the pattern, a new status message takes
	 * S0016 and goes after MSG_PARSE_ERROR_ODBC.
	 */
	public static final MessageLiteral MSG_PROCESSING_MODEL = new MessageLiteral("MBC_SSISDX_S0002", MicrosoftSqlServerIsLiterals.MSG_PROCESSING_MODEL, MessageLevel.STATUS);
	public static final MessageLiteral MSG_PROCESSING_EXTERNAL_CONNECTION = new MessageLiteral("MBC_SSISDX_S0003", MicrosoftSqlServerIsLiterals.MSG_PROCESSING_EXTERNAL_CONNECTION, MessageLevel.STATUS);
	public static final MessageLiteral MSG_PROCESSING_ENCRYPTED_FILE = new MessageLiteral("MBC_SSISDX_S0004", MicrosoftSqlServerIsLiterals.MSG_PROCESSING_ENCRYPTED_FILE, MessageLevel.STATUS);
	public static final MessageLiteral MSG_PROCESSING_PARAMS = new MessageLiteral("MBC_SSISDX_S0005", MicrosoftSqlServerIsLiterals.MSG_PROCESSING_PARAMS, MessageLevel.STATUS);
	public static final MessageLiteral MSG_LOADING_CONNECTION = new MessageLiteral("MBC_SSISDX_S0006", MicrosoftSqlServerIsLiterals.MSG_LOADING_CONNECTION, MessageLevel.STATUS);
	public static final MessageLiteral MSG_LOADING_PROJECT = new MessageLiteral("MBC_SSISDX_S0007", MicrosoftSqlServerIsLiterals.MSG_LOADING_PROJECT, MessageLevel.STATUS);
	public static final MessageLiteral MSG_LOADING_REFERENCES = new MessageLiteral("MBC_SSISDX_S0008", MicrosoftSqlServerIsLiterals.MSG_LOADING_REFERENCES, MessageLevel.STATUS);
	/**
	 * The three override messages, S0009 to S0011, one each for the global, server and environment
	 * scopes, sit together; the two after them are the parameter or variable message and the
	 * design value message.
	 */
	public static final MessageLiteral MSG_GLOBAL_OVERRIDE_APPLIED = new MessageLiteral("MBC_SSISDX_S0009", MicrosoftSqlServerIsLiterals.MSG_GLOBAL_OVERRIDE_APPLIED, MessageLevel.STATUS);
	public static final MessageLiteral MSG_SERVER_OVERRIDE_APPLIED = new MessageLiteral("MBC_SSISDX_S0010", MicrosoftSqlServerIsLiterals.MSG_SERVER_OVERRIDE_APPLIED, MessageLevel.STATUS);
	public static final MessageLiteral MSG_ENVIRONMENT_OVERRIDE_APPLIED = new MessageLiteral("MBC_SSISDX_S0011", MicrosoftSqlServerIsLiterals.MSG_ENVIRONMENT_OVERRIDE_APPLIED, MessageLevel.STATUS);
	public static final MessageLiteral MSG_PARAMETER_OR_VARIABLE_USED = new MessageLiteral("MBC_SSISDX_S0012", MicrosoftSqlServerIsLiterals.MSG_PARAMETER_OR_VARIABLE_USED, MessageLevel.STATUS);
	public static final MessageLiteral MSG_DESIGN_VALUE_USED = new MessageLiteral("MBC_SSISDX_S0013", MicrosoftSqlServerIsLiterals.MSG_DESIGN_VALUE_USED, MessageLevel.STATUS);
	/**
	 * Both parse error messages are declared at STATUS level, not ERROR, so they carry the status
	 * codes S0014 and S0015.
	 */
	public static final MessageLiteral MSG_PARSE_ERROR = new MessageLiteral("MBC_SSISDX_S0014", MicrosoftSqlServerIsLiterals.MSG_PARSE_ERROR, MessageLevel.STATUS);
	public static final MessageLiteral MSG_PARSE_ERROR_ODBC = new MessageLiteral("MBC_SSISDX_S0015", MicrosoftSqlServerIsLiterals.MSG_PARSE_ERROR_ODBC, MessageLevel.STATUS);

	// Warnings
	public static final MessageLiteral WRN_FILEDESCRIPTOR_MISSING = new MessageLiteral("MBC_SSISDX_W0001", MicrosoftSqlServerIsLiterals.WRN_FILEDESCRIPTOR_MISSING, MessageLevel.WARNING);
	/**
	 * Warnings run from W0001 to W0005, and three of them concern the environment: its name, its
	 * override and its automatic selection.
	 */
	public static final MessageLiteral WRN_ENVIRONMENT_NAME_MISSING = new MessageLiteral("MBC_SSISDX_W0002", MicrosoftSqlServerIsLiterals.WRN_ENVIRONMENT_NAME_MISSING, MessageLevel.WARNING);
	public static final MessageLiteral WRN_ENVIRONMENT_OVERRIDE_MISSING = new MessageLiteral("MBC_SSISDX_W0003", MicrosoftSqlServerIsLiterals.WRN_ENVIRONMENT_OVERRIDE_MISSING, MessageLevel.WARNING);
	public static final MessageLiteral WRN_ENVIRONMENT_AUTO_SELECTED = new MessageLiteral("MBC_SSISDX_W0004", MicrosoftSqlServerIsLiterals.WRN_ENVIRONMENT_AUTO_SELECTED, MessageLevel.WARNING);
	/**
	 * Coded W0005, the last warning; its field prefix is WARN_ rather than the WRN_ of the
	 * warnings above.
	 */
	public static final MessageLiteral WARN_EMPTY_DIRECTORY = new MessageLiteral("MBC_SSISDX_W0005", MicrosoftSqlServerIsLiterals.WARN_EMPTY_DIRECTORY, MessageLevel.WARNING);

	// Errors
	public static final MessageLiteral TOOL_INVALID_MANDATORY_OPTION = new MessageLiteral("MBC_SSISDX_E0001", MicrosoftSqlServerIsLiterals.TOOL_INVALID_MANDATORY_OPTION, MessageLevel.ERROR);
	/**
	 * Errors run from E0001 to E0007 in one block; the four decryption errors, E0003 to E0006, sit
	 * together between the file type error and the script engine error.
	 */
	public static final MessageLiteral ERR_NOT_SSIS_FILE = new MessageLiteral("MBC_SSISDX_E0002", MicrosoftSqlServerIsLiterals.ERR_NOT_SSIS_FILE, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_DECRYPT_WINDOWS_ONLY = new MessageLiteral("MBC_SSISDX_E0003", MicrosoftSqlServerIsLiterals.ERROR_DECRYPT_WINDOWS_ONLY, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_CAN_NOT_DECRYPT = new MessageLiteral("MBC_SSISDX_E0004", MicrosoftSqlServerIsLiterals.ERROR_CAN_NOT_DECRYPT, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_CAN_NOT_DECRYPT_MISSING_UTIL = new MessageLiteral("MBC_SSISDX_E0005", MicrosoftSqlServerIsLiterals.ERROR_CAN_NOT_DECRYPT_MISSING_UTIL, MessageLevel.ERROR);
	public static final MessageLiteral ERROR_CAN_NOT_DECRYPT_PATH_INVALID = new MessageLiteral("MBC_SSISDX_E0006", MicrosoftSqlServerIsLiterals.ERROR_CAN_NOT_DECRYPT_PATH_INVALID, MessageLevel.ERROR);
	/**
	 * The highest error code in use, so a new error would take E0008.
	 */
	public static final MessageLiteral ERR_SCRIPT_ENGINE_INITIALIZATION_FAILED = new MessageLiteral("MBC_SSISDX_E0007", MicrosoftSqlServerIsLiterals.ERR_SCRIPT_ENGINE_INITIALIZATION_FAILED, MessageLevel.ERROR);
}

/*
 * Declares the parameters and messages that the file metadata imports share, as constants over
 * FileMetadataCommonImportLiterals. The six options give a file path, include, exclude and
 * partition filters, a simple model name switch and miscellaneous text. The sixteen messages cover
 * errors, interruption, connection tests and the status steps of listing directories, detecting
 * partitions and processing files. Any import that reads these constants gets the same ids and
 * codes.
 */
package MITI.messages.MIRFileMetadataCommon;

import MITI.literals.FileMetadataCommonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Options and messages shared by the file imports. */
public class MBI_FILEMCOM {
	private final static String PREFIX = "FileMetadataCommon";

	/**
	 * Gives read access to the private PREFIX, FileMetadataCommon.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Each option passes its id, its type, then its name, description and default literals; the id
	 * is the first string, such as File or Include filter.
	 */
	public final static BridgeOptionLiteral BP_FILE_PATH = new BridgeOptionLiteral("File", BridgeOptionType.FILE, FileMetadataCommonImportLiterals.BP_FILE_PATH_NAME, FileMetadataCommonImportLiterals.BP_FILE_PATH_DESC, FileMetadataCommonImportLiterals.BP_FILE_PATH_DEFAULT);
	public final static BridgeOptionLiteral BP_INCLUDE_FILTER = new BridgeOptionLiteral("Include filter", BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_INCLUDE_FILTER_NAME, FileMetadataCommonImportLiterals.BP_INCLUDE_FILTER_DESC, FileMetadataCommonImportLiterals.BP_INCLUDE_FILTER_DEFAULT);
	public final static BridgeOptionLiteral BP_EXCLUDE_FILTER = new BridgeOptionLiteral("Exclude filter", BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_EXCLUDE_FILTER_NAME, FileMetadataCommonImportLiterals.BP_EXCLUDE_FILTER_DESC, FileMetadataCommonImportLiterals.BP_EXCLUDE_FILTER_DEFAULT);
	public final static BridgeOptionLiteral BP_PARTITION_FILTER = new BridgeOptionLiteral("Partition directories", BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_PARTITION_FILTER_NAME, FileMetadataCommonImportLiterals.BP_PARTITION_FILTER_DESC, FileMetadataCommonImportLiterals.BP_PARTITION_FILTER_DEFAULT);
	/**
	 * A BOOLEAN option with null as its default, unlike the other five here, which each pass a
	 * default literal.
	 */
	public final static BridgeOptionLiteral BP_SIMPLE_MODEL_NAME = new BridgeOptionLiteral("Simple model name", BridgeOptionType.BOOLEAN, FileMetadataCommonImportLiterals.BP_SIMPLE_MODEL_NAME_NAME, FileMetadataCommonImportLiterals.BP_SIMPLE_MODEL_NAME_DESC, null);
	public final static BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_NAME, FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_DESC, FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	public final static MessageLiteral ERR_EXCEPTION = new MessageLiteral("MBI_FILEMCOM_E0001", FileMetadataCommonImportLiterals.ERR_EXCEPTION, MessageLevel.ERROR);
	public final static MessageLiteral ERR_INVALID_FORMAT = new MessageLiteral("MBI_FILEMCOM_E0002", FileMetadataCommonImportLiterals.ERR_INVALID_FORMAT, MessageLevel.ERROR);
	public final static MessageLiteral ERR_INVALID_PARAMETER_FORMAT = new MessageLiteral("MBI_FILEMCOM_E0003", FileMetadataCommonImportLiterals.ERR_INVALID_PARAMETER_FORMAT, MessageLevel.ERROR);
	public final static MessageLiteral WRONG_FILE_FORMAT = new MessageLiteral("MBI_FILEMCOM_W0004", FileMetadataCommonImportLiterals.WRONG_FILE_FORMAT, MessageLevel.WARNING);
	/**
	 * An interruption is logged as a warning, not as an error.
	 */
	public final static MessageLiteral MSG_PROCESS_INTERRUPTED = new MessageLiteral("MBI_FILEMCOM_W0005", FileMetadataCommonImportLiterals.MSG_PROCESS_INTERRUPTED, MessageLevel.WARNING);
	/**
	 * The connection test messages mix levels: the executed and succeeded messages are INFO, and
	 * the failed one is ERROR.
	 */
	public final static MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral("MBI_FILEMCOM_I0006", FileMetadataCommonImportLiterals.MSG_TEST_EXECUTED, MessageLevel.INFO);
	public final static MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral("MBI_FILEMCOM_E0007", FileMetadataCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLevel.ERROR);
	public final static MessageLiteral MSG_CONNECTION_TEST_SUCCESSED = new MessageLiteral("MBI_FILEMCOM_I0008", FileMetadataCommonImportLiterals.MSG_CONNECTION_TEST_SUCCESSED, MessageLevel.INFO);
	/**
	 * The eight STATUS messages from here to the end, S0009 to S0016, are declared in the order of
	 * the steps their names give: starting, listing files and directories, partition detection,
	 * then file processing.
	 */
	public final static MessageLiteral MSG_STARTING_IMPORT = new MessageLiteral("MBI_FILEMCOM_S0009", FileMetadataCommonImportLiterals.MSG_STARTING_IMPORT, MessageLevel.STATUS);
	public final static MessageLiteral MSG_LISTING_FILES = new MessageLiteral("MBI_FILEMCOM_S0010", FileMetadataCommonImportLiterals.MSG_LISTING_FILES, MessageLevel.STATUS);
	public final static MessageLiteral MSG_LISTED_DIRS = new MessageLiteral("MBI_FILEMCOM_S0011", FileMetadataCommonImportLiterals.MSG_LISTED_DIRS, MessageLevel.STATUS);
	public final static MessageLiteral MSG_TOTALLY_LISTED_DIRS = new MessageLiteral("MBI_FILEMCOM_S0012", FileMetadataCommonImportLiterals.MSG_TOTALLY_LISTED_DIRS, MessageLevel.STATUS);
	public final static MessageLiteral MSG_STARTED_PARTITION_DETECTION_ANALYSIS = new MessageLiteral("MBI_FILEMCOM_S0013", FileMetadataCommonImportLiterals.MSG_STARTED_PARTITION_DETECTION_ANALYSIS, MessageLevel.STATUS);
	public final static MessageLiteral MSG_STARTED_FILES_PROCESSING = new MessageLiteral("MBI_FILEMCOM_S0014", FileMetadataCommonImportLiterals.MSG_STARTED_FILES_PROCESSING, MessageLevel.STATUS);
	public final static MessageLiteral MSG_PROCESSED_FILES = new MessageLiteral("MBI_FILEMCOM_S0015", FileMetadataCommonImportLiterals.MSG_PROCESSED_FILES, MessageLevel.STATUS);
	public final static MessageLiteral MSG_TOTALLY_PROCESSED_FILES = new MessageLiteral("MBI_FILEMCOM_S0016", FileMetadataCommonImportLiterals.MSG_TOTALLY_PROCESSED_FILES, MessageLevel.STATUS);
}

/*
 * Adds the file system import's own options, a root directory and a NUMERIC option with id
 * Partition file number, and two coded messages, an error and an INFO message.
 */
package MITI.messages.MIRFileSystem;

import MITI.literals.FileSystemImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Options and messages of the file system import. */
public class MBI_FILESYSM {
	private final static String PREFIX = "FileSystem";

	/**
	 * Exposes the private PREFIX, FileSystem.
	 */
	public static String prefix() {
		return PREFIX;
	}

	public final static BridgeOptionLiteral BP_ROOT_DIR = new BridgeOptionLiteral("Root directory", BridgeOptionType.DIRECTORY, FileSystemImportLiterals.BP_LOCAL_ROOT_DIR_NAME, FileSystemImportLiterals.BP_LOCAL_ROOT_DIR_DESC, FileSystemImportLiterals.BP_LOCAL_ROOT_DIR_DEFAULT);
	public final static BridgeOptionLiteral BP_PARTITIONING_SAMPLE_SAIZE = new BridgeOptionLiteral("Partition file number", BridgeOptionType.NUMERIC, FileSystemImportLiterals.BP_PARTITIONING_SAMPLE_SAIZE_NAME, FileSystemImportLiterals.BP_PARTITIONING_SAMPLE_SAIZE_DESC, FileSystemImportLiterals.BP_PARTITIONING_SAMPLE_SAIZE_DEFAULT);
	/**
	 * Codes follow the level letter in one sequence: E0001 for the ERROR entry and I0002 for the
	 * INFO one.
	 */
	public final static MessageLiteral FILED_TO_PROCESS_FILE = new MessageLiteral("MBI_FILESYSM_E0001", FileSystemImportLiterals.FAILED_TO_PROCESS_FILE, MessageLevel.ERROR);
	public final static MessageLiteral LOG4J_MSG = new MessageLiteral("MBI_FILESYSM_I0002", FileSystemImportLiterals.LOG4J_MSG, MessageLevel.INFO);
}

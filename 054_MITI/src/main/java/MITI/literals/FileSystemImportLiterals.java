/*
 * Defines the user-facing text of a file-system import bridge as named literals: parameter names,
 * descriptions and defaults, plus log and error messages. Each constant is built as an inner
 * TextLiteral of one shared collection instance, pairing a lowercase key with its English text.
 * The static get method looks literals up by key through that same instance. Because every literal
 * field dereferences the shared instance while it initializes, that instance must exist first,
 * which its position in the class ensures.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * A TextLiteralCollection subclass holding only static literals. Its constructor is private and
 * passes the collection name FileSystemImport, so the instance held in COLLECTION is the only one
 * made here.
 */
public class FileSystemImportLiterals extends TextLiteralCollection {

	/**
	 * Declared above every literal on purpose. Static fields initialize in textual order, so
	 * moving this below a literal would leave it null when that literal's COLLECTION.new runs, and
	 * class initialization would fail with a NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new FileSystemImportLiterals();

	/* ******************************************************************** */
	/*                          Literals                                    */
	/* ******************************************************************** */

	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_FILESYSTEM_IMPORT_DESCRIPTION =
			COLLECTION.new TextLiteral("bridge_spec_filesystem_import_description", "This ${BridgeLib.import_bridge_name} crawls a data lake implemented on a file system (on Linux or Windows) to detect (reverse engineer) metadata from all the files (for data catalog purpose).\n" +
					"This includes data sampling driven metadata discovery of the data structure (e.g. CSV table, JSON hierarchy) and data types (e.g. Integer, Date, String).\n" +
					"\n" +
					"This ${BridgeLib.import_bridge_name} is designed to deal efficiently with file systems that have millions of files. As with any typical data lake deployment, the number of directory (partitions) and files keep growing, but this ${BridgeLib.import_bridge_name} assumes that the metadata structure of existing files does not change. When this ${BridgeLib.import_bridge_name} encounters a new file (or partition) for the first time it examines their content and saves the discovered metadata in the cache. When this ${BridgeLib.import_bridge_name} encounters the file during another import session, it re-uses the file's metadata from the cache and does not open the file. It allows this ${BridgeLib.import_bridge_name} to perform re-imports (incremental harvesting) for update in a reasonable amount of time.\n" +
					"If this ${BridgeLib.import_bridge_name} is used (outside the context of a data lake) with a small amount of files for which the metadata structure keeps changing, then use the -cache.clear option of the Miscellaneous parameter in order to systematically re-analyze each file on import.  \n" +
					"\n" +
					"${FileMetadataCommonImport.bridge_spec_common_fs_description}");

	//filesystem bridge parameter properties
	public static final TextLiteralCollection.TextLiteral BP_ROOT_DIR_NAME =
			COLLECTION.new TextLiteral("bp_root_dir_name", "Root directory");

	/**
	 * The browsing depth of 5 levels exists here only as text; nothing in this class enforces it.
	 */
	public static final TextLiteralCollection.TextLiteral BP_ROOT_DIR_DESC =
			COLLECTION.new TextLiteral("bp_root_dir_desc", "Enter the directory containing metadata files or specify it using browsing tool.\n" +
					"This ${BridgeLib.import_bridge_name} provides up to 5 levels of browsing depth.");

	/**
	 * The text is empty, as it is for every _DEFAULT literal in this class.
	 */
	public static final TextLiteralCollection.TextLiteral BP_ROOT_DIR_DEFAULT =
			COLLECTION.new TextLiteral("bp_root_dir_default", "");

	/**
	 * Uses keys separate from the bp_root_dir ones even though the name text is the same, so the
	 * two stay distinct entries in the collection.
	 */
	public static final TextLiteralCollection.TextLiteral BP_LOCAL_ROOT_DIR_NAME =
			COLLECTION.new TextLiteral("bp_local_root_dir_name", "Root directory");

	public static final TextLiteralCollection.TextLiteral BP_LOCAL_ROOT_DIR_DESC =
			COLLECTION.new TextLiteral("bp_local_root_dir_desc", "Enter the directory containing metadata files or specify it using a browsing tool.\n" +
					"This ${BridgeLib.import_bridge_name} provides up to 5 levels of browsing depth.  ");

	public static final TextLiteralCollection.TextLiteral BP_LOCAL_ROOT_DIR_DEFAULT =
			COLLECTION.new TextLiteral("bp_local_root_dir_default", "");

	/**
	 * The saize spelling appears in both the Java names and the key strings. Any caller of get
	 * that passes bp_partitioning_sample_saize_* as a string depends on the key staying exactly as
	 * written.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PARTITIONING_SAMPLE_SAIZE_NAME =
			COLLECTION.new TextLiteral("bp_partitioning_sample_saize_name", "Partition file number");

	/**
	 * The text refers to a 'Partition directories' parameter that has no literal in this class.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PARTITIONING_SAMPLE_SAIZE_DESC =
			COLLECTION.new TextLiteral("bp_partitioning_sample_saize_desc", "Number of files to scan during data-partitioning directories analyze.\n" +
					"This parameter doesn't work when 'Partition directories' parameter is specified.");

	public static final TextLiteralCollection.TextLiteral BP_PARTITIONING_SAMPLE_SAIZE_DEFAULT =
			COLLECTION.new TextLiteral("bp_partitioning_sample_saize_default", "");

	public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME =
			COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Holds no wording of its own, only a reference token to the bp_miscellaneous_desc key of
	 * FileMetadataCommonImport.
	 */
	public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC =
			COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${FileMetadataCommonImport.bp_miscellaneous_desc}");
	public final static TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT =
			COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * Pass-through message: the whole text is the {0} placeholder, so the first argument supplied
	 * becomes the entire message.
	 */
	public static final TextLiteralCollection.TextLiteral LOG4J_MSG =
			COLLECTION.new TextLiteral("log4j_msg", "{0}");

	/**
	 * {0} stands for the file type whose processing is skipped.
	 */
	public static final TextLiteralCollection.TextLiteral FORMAT_DISABLED =
			COLLECTION.new TextLiteral("format_disabled", "Skipping '{0}' file type processing as its libraries are missing within the download cache " +
					"and the configuration specifies to skip downloading of required libraries");

	/**
	 * {0} names the non-JSON item that was ignored inside a JSON partition.
	 */
	public static final TextLiteralCollection.TextLiteral NON_JSON_FILE_IN_PARTITION =
			COLLECTION.new TextLiteral("non_json_file_in_partition", "Ignored {0} in JSON partition");

	/**
	 * {0} is the rejected Windows remote path; the text tells the user to map a network drive
	 * instead.
	 */
	public static final TextLiteralCollection.TextLiteral WINDOWS_REMOTE_PATH_NOT_SUPPORTED =
			COLLECTION.new TextLiteral("windows_remote_path_not_supported", "Windows remote paths like '{0}' are not supported." +
					" Please use network drive mapping instead. " +
					"For further instructions, please refer to " +
					"https://support.microsoft.com/en-us/help/4026635/windows-map-a-network-drive.");

	/**
	 * {0} is the file that failed; according to the text, the details go to the debug log.
	 */
	public static final TextLiteralCollection.TextLiteral FAILED_TO_PROCESS_FILE =
			COLLECTION.new TextLiteral("failed_to_process_file", "Failed to process file {0}. See debug log for more information");

	/* ******************************************************************** */
	/*                      Constructors                                    */
	/* ******************************************************************** */

	private FileSystemImportLiterals() {  super("FileSystemImport");  }

	/* ******************************************************************** */
	/*                       Public Accessors                               */
	/* ******************************************************************** */

	public static final TextLiteralCollection.TextLiteral get( String literalName) {
		// Looks up a literal by its key string, for example log4j_msg, through the shared
		// instance. What comes back for an unknown key is decided by getLiteral in
		// TextLiteralCollection.
		return COLLECTION.getLiteral(literalName);
	}
}

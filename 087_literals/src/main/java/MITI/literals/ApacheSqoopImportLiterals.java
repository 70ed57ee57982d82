/*
 * Holds the user-facing text of the Apache Sqoop script import bridge as one collection registered
 * under the name "ApacheSqoopImport". Each public constant pairs a lookup key with its default
 * wording and is built as an inner TextLiteral of the shared collection instance. The text can
 * embed ${BridgeLib...} references to keys of another collection and numbered placeholders such as
 * {0} for values supplied by callers. The static get method finds a literal by its key string
 * through that same collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ApacheSqoopImportLiterals extends TextLiteralCollection {
    
    /**
     * The constructor is private, so COLLECTION is the only instance, and it is named
     * "ApacheSqoopImport" through the superclass.
     */
    private ApacheSqoopImportLiterals() {
        super("ApacheSqoopImport");
    }
    
    /**
     * This field must stay above every literal, because static fields are initialized in textual
     * order and a qualified creation like COLLECTION.new TextLiteral throws NullPointerException
     * if COLLECTION is still null.
     */
    private static TextLiteralCollection COLLECTION = new ApacheSqoopImportLiterals();
    
    // DESCRIPTIONS
    
    public static final TextLiteral BRIDGE_SPEC_APACHESQOOP_IMPORT_DESCRIPTION = 
    		COLLECTION.new TextLiteral("bridge_spec_apachesqoop_import_description",
				"This bridge imports metadata from Apache Sqoop scripts."
				+ "\n\n${BridgeLib.bridge_spec_common_requirements_header}"
				+ "\nn/a"
				+ "\n \n${BridgeLib.bridge_spec_common_faq_header}"
				+ "\nn/a"
				+ "\n\n${BridgeLib.bridge_spec_common_limitations_header}"
				+ "\n\n${BridgeLib.bridge_spec_common_support_header}"
				);
    
    // BRIDGE PROPERTIES
    
    public static final TextLiteral BP_SCRIPT_DIR_PATH_NAME = 
            COLLECTION.new TextLiteral("bp_script_dir_path_name",
				"Directory");
    
    /**
     * Help text for the directory property; its key shares the bp_script_dir_path prefix with the
     * name and default literals.
     */
    public static final TextLiteral BP_SCRIPT_DIR_PATH_DESC = 
            COLLECTION.new TextLiteral("bp_script_dir_path_desc",
				"Select a directory that contains Sqoop scripts to import.");
    
    /**
     * The default directory is the empty string, so no directory is preselected.
     */
    public static final TextLiteral BP_SCRIPT_DIR_PATH_DEFAULT  = 
            COLLECTION.new TextLiteral("bp_script_dir_path_default",
                "");

    /**
     * Name, description and default of the file filter property follow the same key pattern as the
     * directory property.
     */
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_NAME = 
            COLLECTION.new TextLiteral("bp_script_file_filter_name",
                "File Filter");
    
    /**
     * Because of Java escaping, the stored text reads '.*\\.sql' with two backslashes and \"my
     * file.sql\" with a backslash before each quote.
     */
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_DESC =
    		COLLECTION.new TextLiteral("bp_script_file_filter_desc",
			    	"Specify a search filter for files. Use regular expressions in Java format if needed " +
			    	"(e.g. '.*\\\\.sql'). Multiple conditions can be defined by using a space as a separator " +
			    	"(e.g. 'file1 file2'). The condition must be escaped with double quotes if it contains any spaces inside " +
			    	"(e.g. \\\"my file.sql\\\"). Negation can be defined with the preceeding dash character " +
			    	"(e.g. '-\\\\.tar\\\\.gz').");
    
    /**
     * An empty default means the filter property starts with no value.
     */
    public static final TextLiteral BP_SCRIPT_FILE_FILTER_DEFAULT  = 
            COLLECTION.new TextLiteral("bp_script_file_filter_default",
                "");
    
    // Miscellaneous
    
    public static final TextLiteral BP_MISCELLANEOUS_NAME = 
            COLLECTION.new TextLiteral("bp_miscellaneous_name",
				"Miscellaneous");

    /**
     * In the stored text, "\\:key3withcolon" becomes \:key3withcolon, showing an escaped colon in
     * a key, and "J:\\MIMB" becomes J:\MIMB with a single backslash.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC =
    		COLLECTION.new TextLiteral("bp_miscellaneous_desc",
					"${BridgeLib.bp_misc_common_etl_import_options}"
					+ "\n\nAPACHE SQOOP OPTIONS"
					+ "\n-s <pathname>"
					+ "\nPath to the key/value pair file that will be used to preprocess the script files and replace shell parameters with the actual values."
					+ " The path can be escaped with double quotes if it contains spaces or any special characters."
					+ " The colon character (:) must be escaped with '\\' if it is part of a parameter name."
					+ " The file (referred to by the pathname) must have the following format:"
					+ "\nkey1:value1"
					+ "\n\"key 2\":value2"
					+ "\n\\:key3withcolon:value3"
					+ "\nE.g."
					+ "\n-s J:\\MIMB\\map_of_shell_parameters.txt"
					+ "\n"
					+ "\n-e <encoding>"
					+ "\nThis value will be used to load text from the specified script files. By default, UTF-8 will be used."
					+ " E.g. "
					+ "\n-e UTF-16"
					+ "\n-e UTF-16BE"
					+ "\n-e US-ASCII"
					+ "\n-e ISO-8859-1"
					+ "\n"
					+ "\n-p <path>"
					+ "\nHDFS destination path for tables when --target-dir and --warehouse-dir are not specified."
					+ " If an imported table is 'country' then the target directory will be '/user/cloudera/country', E.g."
					+ "\n-p /user/cloudera "
        			);
    
    /**
     * The err_, wrn_, dbg_ and sts_ prefixes separate error, warning, debug and status messages,
     * and {0} receives the directory path.
     */
    public static final TextLiteral ERR_MISSING_REQUIRED_DIRECTORY = 
    		COLLECTION.new TextLiteral("err_missing_required_directory",
    				"Could not find the required directory: '{0}'");
    
    public static final TextLiteral WRN_UNSUPPORTED_ENCODING = 
    		COLLECTION.new TextLiteral("wrn_unsupported_encoding",
    				"Encoding '{0}' is not supported. Default value 'UTF-8' will be used instead.");
    
    /**
     * {0} receives the path of the file that could not be read.
     */
    public static final TextLiteral ERR_FAILED_LOAD_FILE = 
    		COLLECTION.new TextLiteral("err_failed_load_file",
    				"Failed to access/read file: '{0}'");
    
    public static final TextLiteral ERR_FILE_CORRUPTED = 
    		COLLECTION.new TextLiteral("err_file_corrupted",
    				"File '{0}' is either corrupted or not supported.");
    
    public static final TextLiteral DBG_FILE_CORRUPTED = 
    		COLLECTION.new TextLiteral("dbg_file_corrupted",
    				"Error: '{0}'.");
    
	public static final TextLiteral DBG_SUBSTITUTIONS = 
			COLLECTION.new TextLiteral("dbg_substitutions",
					"The following substitutions took place: '{0}'");

	public static final TextLiteral DBG_PROCESSING_FILE = 
			COLLECTION.new TextLiteral("dbg_processing_file",
					"Processing file '{0}'...");

	public static final TextLiteral STS_PROCESSING_DIRECTORY =
		COLLECTION.new TextLiteral("sts_processing_directory",
				"Processing directory '{0}'...");

	/**
	 * {0} receives the number of loaded script files.
	 */
	public static final TextLiteral STS_PARSING_OPERATIONS =
		COLLECTION.new TextLiteral("sts_parsing_operations",
				"Loaded {0} script files. Parsing operations...");
    
	/**
	 * {0} receives the tool name and {1} receives the script.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_TOOL = 
		COLLECTION.new TextLiteral("wrn_unsupported_tool",
				"The Sqoop tool '{0}' is not supported. Script '{1}'");
	
	public static final TextLiteral WRN_WAREHOUSE_NOT_SPECIFIED = 
		COLLECTION.new TextLiteral("wrn_warehouse_not_specified",
				"HDFS parent for table destination not specified. Table '{0}'. Script '{1}'");
	
	/**
	 * This message takes three arguments: {0} the argument, {1} the tool and {2} the script.
	 */
	public static final TextLiteral WRN_UNSUPPORTED_ARGUMENT = 
		COLLECTION.new TextLiteral("wrn_unsupported_argument",
				"The Sqoop argument '{0}' is not supported in tool '{1}'. Script '{2}' is invalid");

    /**
     * Delegates to getLiteral on the shared collection, so any key declared in this class can be
     * found by its string.
     */
    public static final TextLiteral get(String key) {
        return COLLECTION.getLiteral(key);
    }
}

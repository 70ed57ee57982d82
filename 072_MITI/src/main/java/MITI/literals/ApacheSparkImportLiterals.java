/*
 * Defines the named collection of user-facing text for a Spark script import bridge and its
 * notebook and cloud ETL variants. The text covers bridge descriptions, parameter labels, help and
 * defaults, and progress, warning and error messages. A private singleton instance is built first,
 * and every public constant is created through it, so each TextLiteral pairs a lowercase lookup
 * key with its default text inside that one collection. Callers either read the constants directly
 * or look a literal up by key through the static get method. Static fields initialize top to
 * bottom, which is why the collection instance must stay declared above all constants.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Holds no instance state of its own; all content lives in the static constants below, each bound
 * to the single COLLECTION instance.
 */
public class ApacheSparkImportLiterals extends TextLiteralCollection
{
    /**
     * Private, so the static COLLECTION field is the only instance; it passes one fixed collection
     * name to the superclass.
     */
    private ApacheSparkImportLiterals() { super("ApacheSparkImport"); }
	
    /**
     * Must precede every constant, because each later initializer evaluates COLLECTION.new
     * TextLiteral(...). A qualified inner-class creation on a null outer reference throws
     * NullPointerException, which would fail class initialization. The get method also reads this
     * same field each time it is called.
     */
    private static TextLiteralCollection COLLECTION = new ApacheSparkImportLiterals();
	
    // Bridge Spec
    public static final TextLiteral BRIDGE_SPEC_APACHESPARK_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachespark_import_description", 
		      "The purpose of this Apache Spark import bridge is to detect and parse all Spark statements from Python or Scala scripts\n"
			+ "in order to generate the exact scope (data models) of the involved source and target data stores,\n"
			+ "as well as the data flow lineage and impact analysis (data integration ETL/ELT model) between them.\n"
			+ " \n${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "n/a\n"
			+ " \n${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "Q: Do I need to run the sas-metabridge-relationship-loader per source code or per source code function?\n"
			+ "A: You may enable (\"uncomment\") and import multiple entry points at once.\n"
			+ "Q: Is it recommended to import with all files from a folder at once or should they run against each file separately?\n"
			+ "A: They will get a more complete lineage if they import the scripts together as a single program or library. This way all the internal dependencies between the modules must be resolved by the bridge automatically.\n"
			+ "Q: Is it required to add parameters?\n"
			+ "A: It is not required, but in some cases it may improve the final lineage.\n"
			+ "Q: What is the purpose of override?\n"
			+ "A: Section override is implemented for the complex from the bridge perspective of view use-cases. Here are some of the examples:\n"
			+ "- Utility function must be overridden if it accesses configuration files or gets the values (e.g. table/column names) from a database table for further processing.\n"
			+ "- Function changes data flow based on the conditions or in the loops. Since the bridge processes only the declarative portion of the script there might be a need to override the function in the declarative manner to attain better lineage.\n"
			+ "Q: What is an entry point for the script, as mentioned under the -p option in the Miscellaneous parameter?\n"
			+ "A: The Apache Spark bridge tries to mimic the native Python or Scala engine in an attempt to find where to start processing the input set of files that can be scripts, modules, etc. "
			+ "For more information, please refer to: https://realpython.com/lessons/scripts-modules-packages-and-libraries/. For example, one may define a number of functions, but without the entry point it will neither be imported by the bridge nor executed by the Python engine. "
			+ "In order to execute this script, you need to define a Python special entry points function main() or initiate the function calls from some script. "
			+ "For more information, please refer to: https://realpython.com/python-main-function/#a-basic-python-main or as an alternative our bridge allows to explicitly specify some of the existing functions as entry points.\n"
			+ "Q: How is the new template generated automatically if the file does not exist?\n"
			+ "A: You may run the bridge and specify the -p option under the Miscellaneous parameter, with a file path that does not exist. "
			+ "The bridge will attempt to read from this non-existent file, and will the proceed to generate a new template for you to customize and then perform a follow up import.\n"
			+ "\n${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "\n${BridgeLib.bridge_spec_common_support_header}"
		);
		
	/**
	 * Unlike the first description, both the requirements and FAQ bodies here are 'n/a'. The FAQ
	 * 'n/a' has no trailing newline, so the next piece opens with two, and the limitations header
	 * still starts after a blank line. The ${...} tokens are ordinary characters in these Java
	 * strings, and nothing in this class expands them.
	 */
	public static final TextLiteral BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_databricksnotebooks_import_description", 
		      "The purpose of this Databricks Notebooks import bridge is to detect and parse all SQL as well as Apache Spark statements from the notebooks\n"
			+ "in order to generate the exact scope (data models) of the involved source and target data stores,\n"
			+ "as well as the data flow lineage and impact analysis (data integration ETL/ELT model) between them.\n"
			+ "\n${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "n/a\n"
			+ " \n${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "n/a"
			+ "\n\n${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "\n${BridgeLib.bridge_spec_common_support_header}"
		);
	
	/**
	 * Holds only the three-line purpose paragraph, with no requirements, FAQ, limitations or
	 * support sections. Its wording matches the opening of the first description, but it is a
	 * separate literal, so editing one does not change the other.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHESPARKDATABRICKSUNIFIEDDATASERVICES_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachesparkdatabricksunifieddataservices_import_description", 
		      "The purpose of this Apache Spark import bridge is to detect and parse all Spark statements from Python or Scala scripts\n"
			+ "in order to generate the exact scope (data models) of the involved source and target data stores,\n"
			+ "as well as the data flow lineage and impact analysis (data integration ETL/ELT model) between them.");
	
	/**
	 * Keeps the same purpose paragraph, then adds a requirements section on locating the scripts
	 * in object storage and the identity types that may be used. Its FAQ walks through trimming
	 * the filename and type from an object URL so that a whole folder is imported.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHESPARKAMAZONGLUEETL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apachesparkamazonglueetl_import_description", 
		      "The purpose of this Apache Spark import bridge is to detect and parse all Spark statements from the Python or Scala scripts\n"
			+ "in order to generate the exact scope (data models) of the involved source and target data stores,\n"
			+ "as well as the data flow lineage and impact analysis (data integration ETL/ELT model) between them.\n"
			+ "\n${BridgeLib.bridge_spec_common_requirements_header}\n"
			+ "In the Amazon AWS Glue Console, go to the ETL / Jobs area where you can find all the ETL scripts.\n"
			+ "Each of them are marked with a Type (e.g. Spark), ETL Language (e.g. Python),\n"
			+ "and a Script Location showing where they are stored (by default on S3).\n"
			+ "This bridge can import these scripts downloaded from S3. Enter the S3 URL in the 'Directory' parameter.\n"
			+ "\nIn order to connect to S3 to download the scripts, this bridge supports the following types of Cloud Identity: \n"
			+ "Amazon Web Services\n"
			+ "Microsoft Azure\n"
			+ "Google Cloud\n"
			+ "\nUsing a Cloud Identity requires one to assume a role with the policy that permits access to S3. E.g. AmazonS3ReadOnlyAccess.\n"
			+ " \n${BridgeLib.bridge_spec_common_faq_header}\n"
			+ "Q: How do I specify the Amazon Glue S3 Spark job files?\n"
			+ "A: The 'Directory' parameter can be used to specify a URL in Amazon S3 used by Amazon Glue to store the scripts.\n"
			+ "In order to obtain the proper S3 URL, you may utilize the S3 Console UI, navigate to one of the objects to import\n"
			+ "and then go to Object URL field, copy it and remove the filename and its file type in order to import the entire folder.\n"
			+ "E.g. https://eu-west-2.console.aws.amazon.com/s3/object/aws-glue-assets-11223344556677-eu-west-2/scripts/MySQL_2_Snowflake.py\n"
			+ "Edit the URL to remove the filename and file type like so:\n"
			+ "https://eu-west-2.console.aws.amazon.com/s3/object/aws-glue-assets-11223344556677-eu-west-2/scripts/\n"
			+ "\n${BridgeLib.bridge_spec_common_limitations_header}\n"
			+ "\n${BridgeLib.bridge_spec_common_support_header}"
		);
	
   // Bridge Parameters
    
    public static final TextLiteral BP_DIRECTORY_PATH_NAME = COLLECTION.new TextLiteral("bp_directory_path_name", 
    	      "Directory");
      
	/**
	 * Help shared by the local-folder and cloud variants; the second paragraph sends readers to
	 * the cloud description's FAQ for the URL format.
	 */
	public static final TextLiteral BP_DIRECTORY_PATH_DESC = COLLECTION.new TextLiteral("bp_directory_path_desc", 
  	      "Specify a directory containing Apache Spark (textual) source code files.\n\n"
  	      + "For Amazon Glue ETL Spark jobs, you may specify here the Amazon S3 URL location used by Amazon Glue with the filename and file type removed. Please refer to the FAQ section for further details.");

	/**
	 * Parameter defaults follow the same _name/_desc/_default key pattern as labels and help, so
	 * they are looked up through the same collection.
	 */
	public static final TextLiteral BP_DIRECTORY_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_directory_path_default", 
  	      "");
    
  /**
   * Label for the language choice; the two enum literals below supply the option captions.
   */
  public static final TextLiteral BP_LANGUAGE_NAME = COLLECTION.new TextLiteral("bp_language_name", 
	      "Code Language");
  
  public static final TextLiteral BP_LANGUAGE_DESC = COLLECTION.new TextLiteral("bp_language_desc", 
  	      "Select the language.");

  /**
   * Option captions; the key suffix after bp_language_enum_ is the lowercase form of the caption.
   */
  public static final TextLiteral BP_LANGUAGE_ENUM_PYTHON = COLLECTION.new TextLiteral("bp_language_enum_python", 
  	  "Python");

  public static final TextLiteral BP_LANGUAGE_ENUM_SCALA = COLLECTION.new TextLiteral("bp_language_enum_scala", 
  	  "Scala");
  
  public static final TextLiteral BP_FILE_FILTER_NAME = COLLECTION.new TextLiteral("bp_file_filter_name", 
	      "File Filter");
    
  /**
   * Escaping passes through Java string rules. For example, '.*\\\\.py' in source becomes
   * '.*\\.py' in the stored text, and \\\" becomes a backslash followed by a quote. Keep the
   * doubled form when editing, or the displayed examples change.
   */
  public static final TextLiteral BP_FILE_FILTER_DESC = COLLECTION.new TextLiteral("bp_file_filter_desc",
		  "Specify a search filter for files. Use regular expressions in Java format if needed (e.g. '.*\\\\.py'). "
		  + "Multiple conditions can be defined by using a space as a separator (e.g. 'file1 file2'). "
		  + "The condition must be escaped with double quotes if it contains any spaces inside (e.g. \\\"my file.py\\\"). "
		  + "Negation can be defined with the preceding dash character (e.g. '-\\\\.tar\\\\.gz').");

  /**
   * Default for the file filter, stored under its own key like the other defaults.
   */
  public static final TextLiteral BP_FILE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_file_filter_default", 
		  "");

  public static final TextLiteral BP_DIRECTORY_FILTER_NAME = COLLECTION.new TextLiteral("bp_directory_filter_name",
		  "Directory Filter");
    
  /**
   * Repeats the file filter's four rules (regex, space-separated conditions, quoting, dash
   * negation), worded for subdirectories, with the same escaping layers in the examples.
   */
  public static final TextLiteral BP_DIRECTORY_FILTER_DESC = COLLECTION.new TextLiteral("bp_directory_filter_desc",
		  "Specify a search filter for the sub directories. Use regular expressions in Java format if needed (e.g. '.*_script'). "
		  + "Multiple conditions can be defined by using a space as a separator (e.g. 'directory1 directory2'). "
		  + "The condition must be escaped with double quotes if it contains any spaces inside (e.g. \\\"my directory\\\"). "
		  + "Negation can be defined with the preceding dash character (e.g. '-bin').");

  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", 
	      "Miscellaneous");
    
  /**
   * Begins with a reference to shared ETL options from another collection and then appends two
   * options: -e for script encoding and -p for the entry-point file. The -e text gives UTF-8 as
   * the default, which is also the fallback named in the unsupported-encoding warning, so keep
   * both texts in step.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", 
		  "${BridgeLib.bp_misc_common_etl_import_options}\n"
		  + "\nAPACHE SPARK OPTIONS\n"
		  + "-e <encoding>\n"
		  + "This value will be used to load text from the specified script files. By default, UTF-8 will be used. E.g. \n"
		  + "-e UTF-16\n"
		  + "-e UTF-16BE\n"
		  + "-e US-ASCII\n"
		  + "\n-p <path name>\n"
		  + "Full path to the YAML file that defines all the entry points for the scripts to parse as well as their input parameters. "
		  + "The new template will be generated automatically if the file doesn't exist. "
		  + "Use double quotes in order to escape the path that contains spaces.");

  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", 
		  "");

  /**
   * The Instance, Token and User literals describe connection settings for the notebook REST API.
   * Directory, File Filter and Language serve the script variants.
   */
  public static final TextLiteral BP_INSTANCE_NAME = COLLECTION.new TextLiteral("bp_instance_name",
	  "Instance");
    
  public static final TextLiteral BP_INSTANCE_DESC = COLLECTION.new TextLiteral("bp_instance_desc",
  	  "Specify an HTTP URL for the Databricks instance (e.g. https://databricks-instance.example).");

 public static final TextLiteral BP_TOKEN_NAME = COLLECTION.new TextLiteral("bp_token_name",
	  "Token");
    
  /**
   * The help embeds a documentation reference in the string itself. Rewording means editing only
   * this default text, since the key stays bp_token_desc.
   */
  public static final TextLiteral BP_TOKEN_DESC = COLLECTION.new TextLiteral("bp_token_desc",
  	  "Specify a security token to access Databricks REST API. To learn more refer to the following documentation https://docs.databricks.com/dev-tools/api/latest/authentication.html.");

  public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name",
	  "User");

  /**
   * Help for the user name; it sits next to the token help but is stored under a separate key.
   */
  public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
   	  "Specify a user name to access Databricks REST API.");

  public static final TextLiteral BP_SERVER_SUBSET_NAME = COLLECTION.new TextLiteral("bp_server_subset_name", 
	"Server Objects");
  
  /**
   * The source text '(\\)' yields '(\)' at runtime, so the help shows a single backslash as the
   * escape character. Under the rule it describes, a segment written a\/b names one object called
   * a/b.
   */
  public static final TextLiteral BP_SERVER_SUBSET_DESC = COLLECTION.new TextLiteral("bp_server_subset_desc",
	  "The subset of server folders to import.\n"
	  + "The bridge can look up an object by path if entered manually. Character 'forward slash' (/) is used as a path delimiter and 'backward slash' (\\) as an escape character if an object name contains character '/' in it's name'.");
	
  public static final TextLiteral BP_OBJECT_FILTER_NAME = COLLECTION.new TextLiteral("bp_object_filter_name",
	  "Object Filter");

  public static final TextLiteral BP_OBJECT_FILTER_DESC = COLLECTION.new TextLiteral("bp_object_filter_desc",
	    "Specify a search filter pattern for the folders and objects(notebooks, files, libraries).\n"
	    + "Multiple conditions can be defined by using a space as a separator (e.g. 'folder1 folder2').\n"
	    + "The condition must be escaped with double quotes if it contains any spaces inside (e.g. \\\"my folder\\\").\n"
	    + "Negation can be defined with the preceding dash character (e.g. '-bin').\n"
	    + "Combination of Negative and Positive filters will be reduced to the Negative filters only.\n"
	    + "\nThe pattern uses extended UNIX glob case-sensitive expression syntax.\n"
	    + "Here are some common examples:\n"
	    + "* - include any object at the root level\n"
	    + "/Shared/** - include \"Shared\" objects at any level\n"
	    + "**/*sample* - include only sample objects at any level\n"
	    + "**/my_notebook - include objects with specific name at any folder\n"
	    + "/Repos/**.{csv,txt} - include Repository objects with CSV or TXT extension\n"
	    + "**/fold1/fold2/** - include all files under any 'fold2' folder under any 'fold1' folder at any level");

 public static final TextLiteral BP_OBJECT_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_object_filter_default", 
		 		"");
 
 /**
  * Default for the directory filter, declared apart from its name and description. Initialization
  * order matters only relative to COLLECTION, so its position among the constants does not change
  * the key it is stored under.
  */
 public static final TextLiteral BP_DIRECTORY_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_directory_filter_default", 
	"");
 
	// General
	
    public static final TextLiteral ERR_MISSING_REQUIRED_DIRECTORY = COLLECTION.new TextLiteral("err_missing_required_directory", 
	  "Could not find required directory: '{0}'");
      
    /**
     * Messages from here on use {0}, {1} and {2} as argument slots; this class stores the patterns
     * only and substitutes nothing. Key prefixes err_, wrn_, warn_, sts_, dbg_ and error_ echo the
     * constant names.
     */
    public static final TextLiteral ERR_FAILED_LOAD_FILE = COLLECTION.new TextLiteral("err_failed_load_file", 
	      "Failed to access/read file: '{0}'");
      
    /**
     * Directory progress uses an sts_ key, while per-file and per-entry progress use dbg_ keys.
     * The three are separate literals even though their wording is parallel.
     */
    public static final TextLiteral STS_PROCESSING_DIRECTORY = COLLECTION.new TextLiteral("sts_processing_directory", 
	      "Processing directory '{0}'...");
    
    public static final TextLiteral DBG_PROCESSING_FILE = COLLECTION.new TextLiteral("dbg_processing_file", 
	      "Processing file '{0}'...");
	
    public static final TextLiteral DBG_PROCESSING_ENTRY = COLLECTION.new TextLiteral("dbg_processing_entry", 
      "Processing workspace entry '{0}'...");
    
    /**
     * Takes the loaded file count as its one argument; with 12 in {0} it reads 'Loaded 12 files.
     * Parsing...'.
     */
    public static final TextLiteral STS_PARSING = COLLECTION.new TextLiteral("sts_parsing", 
	      "Loaded {0} files. Parsing...");
	
    /**
     * Names UTF-8 as the fallback, matching the default stated in the -e help text.
     */
    public static final TextLiteral WRN_UNSUPPORTED_ENCODING = COLLECTION.new TextLiteral("wrn_unsupported_encoding", 
		      "Encoding '{0}' is not supported. Default value 'UTF-8' will be used instead.");
	
    public static final TextLiteral ERR_FILE_CORRUPTED = COLLECTION.new TextLiteral("err_file_corrupted", 
      "File '{0}' is either corrupted or not supported.");

    /**
     * Has the same text as DBG_ERROR below but its own key, so changing one key's text leaves the
     * other unchanged.
     */
    public static final TextLiteral DBG_FILE_CORRUPTED = COLLECTION.new TextLiteral("dbg_file_corrupted", 
      "Error: '{0}': {1}.");

    /**
     * {0} holds the option text that was not recognized among the Miscellaneous entries.
     */
    public static final TextLiteral WRN_UNSUPPORTED_MISC_PARAM = COLLECTION.new TextLiteral("wrn_unsupported_misc_param", 
	  "Unsupported miscellaneous parameter '{0}'.");

    public static final TextLiteral WRN_CANNOT_FIND_SOURCE = COLLECTION.new TextLiteral("wrn_cannot_find_source", 
	  "Cannot identify the source for data set '{0}'.");

    /**
     * Per-file parsing status; the sts_parsing message above reports the file count instead of a
     * name.
     */
    public static final TextLiteral STS_PARSING_FILE = COLLECTION.new TextLiteral("sts_parsing_file", 
      "Parsing file '{0}'...");
	
    /**
     * Takes no arguments, unlike its neighbours.
     */
    public static final TextLiteral WRN_CANNOT_RESOLVE_CONNECTION = COLLECTION.new TextLiteral("wrn_cannot_resolve_connection", 
  	  "Cannot resolve connection for one of the Execute statements.");

    public static final TextLiteral WRN_FUNCTION_NOTDOCUMENTED = COLLECTION.new TextLiteral("wrn_function_notdocumented", 
      "Function '{0}' is registered in module '{1}' but not documented.'");
	
    /**
     * Its key prefix is warn_ rather than wrn_, so a lookup through get must use this exact key
     * string.
     */
    public static final TextLiteral WARN_FAILED_PARSING_SQL = COLLECTION.new TextLiteral("warn_failed_parsing_sql", 
      "Failed to parse SQL query: '{0}'");

    public static final TextLiteral DBG_ERROR = COLLECTION.new TextLiteral("dbg_error", 
      "Error: '{0}': {1}.");
	
    /**
     * Unparsed conditions and expressions get separate keys with parallel wording; both take the
     * source text as {0}.
     */
    public static final TextLiteral WRN_CONDITION_NOT_PARSED = COLLECTION.new TextLiteral("wrn_condition_not_parsed", 
  	  "Condition '{0}' was not parsed.");
	  
    /**
     * Takes the column name as {0}.
     */
    public static final TextLiteral WRN_ALIAS_REDEFINED = COLLECTION.new TextLiteral("wrn_alias_redefined", 
  	  "Alias is applied for more than once for column '{0}'.");

    public static final TextLiteral WRN_EXPR_NOT_PARSED = COLLECTION.new TextLiteral("wrn_expr_not_parsed", 
  	  "Expression '{0}' was not parsed.");

    /**
     * Analyzing status is a separate sts_ literal from parsing status; both take a file name as
     * {0}.
     */
    public static final TextLiteral STS_ANALYZING_FILE = COLLECTION.new TextLiteral("sts_analyzing_file", 
	      "Analyzing file '{0}'...");
    
    /**
     * Error counterpart to the status messages, again taking the file name as {0}.
     */
    public static final TextLiteral ERR_CANNOT_PROCESS_FILE = COLLECTION.new TextLiteral("err_cannot_process_file", 
      "Failed to process file '{0}'.");

    /**
     * Takes three arguments: {0} is placed in quotes as the URL, and {1} and {2} are appended
     * after it. The parsing error below takes only two.
     */
    public static final TextLiteral ERROR_CONNECTING_TO_URL = COLLECTION.new TextLiteral("error_connecting_to_url", 
	      "Error connecting to URL '{0}' . {1} {2}");
	
    /**
     * Takes the URL as {0} and one more argument as {1}.
     */
    public static final TextLiteral ERROR_PARSING_RESPONSE_FROM_URL = COLLECTION.new TextLiteral("error_parsing_response_from_url", 
	      "Error parsing response from URL '{0}' . {1}");
    
    /**
     * Looks the literal up on the shared COLLECTION by its key string, for example
     * get("bp_language_name") for the Code Language label. The key must match the first
     * constructor argument exactly, including the warn_/wrn_ difference.
     */
    public static final TextLiteral get(String key) { return COLLECTION.getLiteral(key); }
}

/*
 * Defines the user-facing English text for the Informatica PowerCenter import: bridge parameter
 * labels and descriptions, the format name, and progress, warning and error messages. One private
 * instance, COLLECTION, is created when the class loads. Each literal is then built as an
 * inner-class object bound to that instance, with a lower-case key and its default text. Callers
 * either use the public static fields directly or fetch a literal by key through get. Messages
 * hold numbered slots such as {0} that callers fill by position, and the long descriptions keep
 * their ${BridgeLib...} tokens untouched by this class.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

// Informatica Power Center import bridge literals
public class InformaticaPowerCenterImportLiterals extends TextLiteralCollection {
// private constructor.
private InformaticaPowerCenterImportLiterals()
{
	// The string passed to the superclass names this collection. Because the constructor is
	// private, the only instance is the one created for the static COLLECTION field, and every
	// literal below is bound to it.
	super("InformaticaPowerCenterImport");
}

// importer literals collection.
private static TextLiteralCollection COLLECTION = new InformaticaPowerCenterImportLiterals();

// bridge specification literals
public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT_DESCRIPTION =
			COLLECTION.new TextLiteral(
				"bridge_spec_informaticapowercenter_import_description",  
				"This ${BridgeLib.import_bridge_name} imports Informatica PowerCenter metadata objects from an XML file exported from Informatica.\n" +
				"\n" +
				"${BridgeLib.bridge_spec_common_requirements_header}\n" +
				"It is recommended that one should import Informatica metadata according to the ETL execution process. In order to do so, please consult with the data warehouse/ETL architect/administrator to find out a list of all workflow and corresponding parameters that make up the whole ETL process.\n" +
				"\n" +
				"Included in this analysis may be:\n" +
				"\n" +
				"Multiple source systems - a single-source execution plan extracts data from a single instance of a single source system. A multi-source execution plan extracts data from multiple instances of the same source system, (Homogeneous) or multiple instances of dissimilar source systems (Heterogeneous). For example, a business might have an instance of ERP in one location and time zone and another instance of the same ERP in another location and time zone (Homogeneous). Or a business might have an instance of CRM in one location, an instance of ERP in another location, and a second instance of the ERP in yet a third location (Heterogeneous).\n" +
				"\n" + 
				"- multiple phases - extraction, loading, post-processing\n" +
				"\n" +
				"- multiple increments - full, incremental and micro loads\n" +
				" \n" +
				"${BridgeLib.bridge_spec_common_faq_header}\n" +
				"n/a\n" +
				"\n" +
				"${BridgeLib.bridge_spec_common_limitations_header}\n" +
				"\n" +
				"Note about completeness of the Metadata Import for Lineage Presentation.\n" +
				"\n" +
				"When one asks for a lineage of a data warehouse column, one expects to get an answer reflecting the run-time reality of the whole ETL process (execution plan). The process can involve multiple source systems, multiple phases, and multiple increments.\n" +
				"\n" +
				"In the case of Informatica, an ETL process executes workflows. A workflow can be executed many times with different parameters, but not every type of parameters affect lineage. Connectivity or SQL overwrite parameters that change sources or targets that affect lineage. Date parameters that control incremental loading do not affect lineage.\n" +
				"\n" +
				"The Informatica repository stores workflows in folders. The Informatica folder structure can be aligned with execution process structure, but does not have to.\n" +
				"\n" +
				"${BridgeLib.bridge_spec_common_support_header}\n" +
				"\n" +
				"Q: How do I provide metadata to the support team to reproduce an issue?\n" +
				"A: Create a backup of the Informatica PowerCenter metadata you are trying to import by using the pmrep command on the command line on a machine that has a full client installation of Informatica PowerCenter and is able to connect to the repository.\n" +
				"\n" + 
				"- Open a command line window on the app server and go to the directory where pmrep.exe is (same as for the 'Path to the Informatica binary files' parameter for the ${BridgeLib.import_bridge_name})\n" +
				"\n" +
				"Enter the following commands:\n" +
				"- \"pmrep.exe\"\n" +
				"- \"connect -r Repo_name -n user_name -x password -h host -o port\"\n" +
				"where these variables match the entries in the ${BridgeLib.import_bridge_name} for the PowerCenter Repository connection\n" +
				"- \"backup -o c:\\temp\\InfaBackup.dat\"\n" +
				"\n" +
				"The backup file is written to the Informatica PowerCenter Server and may be retrieved there.");
/**
 * Each literal uses the qualified inner-class form COLLECTION.new TextLiteral, so it belongs to
 * the shared instance. This works only because COLLECTION is declared above: static fields
 * initialise in source order, so a literal placed before it would see COLLECTION as null and fail
 * while the class loads. The first argument is the key, here bp_file_name, which is the field name
 * in lower case. The second is the English text, here the label 'File'.
 */
public static final TextLiteralCollection.TextLiteral BP_FILE_NAME =
			COLLECTION.new TextLiteral("bp_file_name", "File");
/**
 * Description paired with BP_FILE_NAME through the shared bp_file_ key prefix. Its pieces are
 * string constants joined at compile time, so the newline escapes become real line breaks and the
 * ${BridgeLib.import_bridge_name} tokens stay as literal characters in the stored text.
 */
public static final TextLiteralCollection.TextLiteral BP_FILE_DESC =
			COLLECTION.new TextLiteral(
				"bp_file_desc", 
				"The ${BridgeLib.import_bridge_name} uses an XML file generated using Informatica PowerCenter object export.\n" +
				"\n" +
				"For example, to export one or more objects using PowerCenter Designer or Repository Manager into an XML file:\n" +
				"1. Start the PowerCenter tool.\n" +
				"2. Browse the repository and select the objects to be exported\n" +
				"3. Choose 'Export Objects...' from the 'Repository' menu.\n" +
				"4. Export the selected objects into an XML file.\n" +
				"\n" +
				"For more details about exporting and importing objects, see 'Exporting and Importing Objects' in the Informatica Repository Guide.\n" +
				"\n" +
				"This ${BridgeLib.import_bridge_name} will use the generated XML file as input.");
/**
 * Third member of the bp_file_ group, kept as its own literal beside the name and the description.
 */
public static final TextLiteralCollection.TextLiteral BP_FILE_DEFAULT =
			COLLECTION.new TextLiteral("bp_file_default", "");
/**
 * Shares the wording 'Parameter files directory' with ERR_VARS_DIR_NOT_FOUND, so changing one
 * without the other leaves the label and the error out of step.
 */
public static final TextLiteralCollection.TextLiteral BP_VARIABLE_VALUES_DIR_NAME =
			COLLECTION.new TextLiteral("bp_variable_values_dir_name", "Parameter files directory");
/**
 * Documents the lookup order for substitution values, the group header forms, and the
 * Connection.[name].DBTYPE, ALIAS and SCHEMA entries. The Path Prefix and Groups pieces are joined
 * with a space rather than a newline, so each of those runs as one paragraph. The database type
 * list here is display text only; nothing in this class checks parameter values against it.
 */
public static final TextLiteralCollection.TextLiteral BP_VARIABLE_VALUES_DIR_DESC =
			COLLECTION.new TextLiteral(
				"bp_variable_values_dir_desc", 
				"Directory containing Informatica PowerCenter parameters file(s). For detailed information about parameters files, please see the product documentation.\n" +
				" \n" +
				"Informatica uses substitution parameters that are substituted with values at ETL execution (runtime). Just like Informatica itself, the ${BridgeLib.import_bridge_name} looks for these values in parameter files available to the ${BridgeLib.import_bridge_name}.  This ${BridgeLib.import_bridge_name} parameter should be given a directory name, which is the root directory for all of these parameters files.\n" +
				"\n" +
				"If the ${BridgeLib.import_bridge_name} cannot find a name=value pair for a given substitution parameter, the ${BridgeLib.import_bridge_name} will generally fail to parse the metadata correctly and report warnings and errors accordingly. It will also report the name of the undefined substitution parameter.\n" +
				"There are several ways in which to define substitution parameters and place the parameter files in the directory referred to here:\n" +
				"- If you are importing one workflow that uses a parameter file please name it 'parameters.prm' and place the file in the directory.\n" +
				"\n" +
				"- If you are importing multiple workflows that re-use the same parameter file please name it 'parameters.prm' and place it in the directory.\n" +
				"\n" +
				"- If you are importing multiple workflows that use different parameter files please place these files under the directory in sub-directories. Each parameter file has a name of the workflow that uses it (with extension '.prm') and is placed in a sub-directory that has a name of the workflow's repository folder.\n" +
				" \n" +
				"Path Prefix:\n" +
        "You can use a special substitution parameter (look at the variable definition section below) '$Static_Directory_Prefix@@' to prefix any relative paths for your parameter files. For example, if your session refers to a parameter file 'folder/subfolder/param.txt', then when this variable is defined, MIMB will prefix the value to the relative path and try to find the parameter file. " +
        "You can also use this special substitution parameter to resolve any files, only if your Informatica server is running on Unix and the parameter files are based on Unix absolute paths. For example, if your parameter files are being referred to as '/opt/params/param.txt', then you can " +
        "create this directory structure on the Windows machine and specify the top directory as the value for the special substitution parameter '$Static_Directory_Prefix@@'.\n" +
        "\n" +
        "Groups: " +
        "One may place group headers in the parameters.prm file in order to specify context for a name=value pair. " +
        "Examples of groups:\n" +
        "[Global] - applies to all objects in the import.\n" +
        "[folder name.WF:workflow name.ST:session name] - applies to a specified session task in the specified workflow.\n" +
        "[folder name.WF:workflow name.WT:worklet name.ST:session name] - applies to a specified session tasks from a specified worklet in a specified workflow. If session path has more than one worklet, use additional '.WT:worklet' constructs.\n" +
        "[folder name.session name] - applies to all sessions in the specified folder.\n" +
        "[folder name.workflow name] - applies to all workflows in the specified folder.\n" +
        "[session name] - applies to all sessions with specified name.\n" +
        "\n" +
        "Examples of global vs. local group context:\n" +
        "- Defines source connection 'src1' name as 'customer_source_DB' for all imported objects:\n" +
        "[Global]\n" +
        "$DBConnection_src1=customer_source_DB\n\n"+
        "- Defines variable 'MyVar' value for session task 'session1' in the worklet 'task1' of the workflow 'WF1' in the folder 'Folder1':\n" +
        "[Folder1.WF:WF1.WT:task1.ST:session1]\n" +
        "$$MyVar=TEST\n\n" +
				"The ${BridgeLib.import_bridge_name} looks for substitution parameter values in the following order:\n" +
				"1.) If a session in Informatica actually has defined a specific substitution parameter pathname, then the ${BridgeLib.import_bridge_name} first looks for that file and if found looks for that substitution parameter name and value\n" +
				"2.) Otherwise, if a workflow in Informatica actually has defined a specific substitution parameter pathname, then the ${BridgeLib.import_bridge_name} first looks for that file and if found looks for that substitution parameter name and value\n" +
				"3.) Otherwise, if there is a pathname in the directory specified here that matches the name of the workflow, the ${BridgeLib.import_bridge_name} then looks for that substitution parameter name and value. It works its way 'up' the directory structure (to a more general context) until it finds that substitution parameter name and value.  One may specify a group in this file to apply name=value pairs to specific sessions.\n" +
				"4.) Otherwise, if there is still not value assigned, the ${BridgeLib.import_bridge_name} looks in the parameters.prm file in the directory specified here for the substitution parameter name and value.\n" +
				" \n" +
				"When the ${BridgeLib.import_bridge_name} reports that a particular substitution parameter value is not found, this situation may occur when either:\n" +
				"- You have not collected all of the proper parameter files used by Informatica when executing ETL\n" +
				"- There are additional substitution parameter assignments made globally through environment variables to Informatica when executing ETL.\n" +
				"\n" +
				"Obviously, if it is the first case, you should obtain the correct set of parameter files and not try to reproduce these assignments by hand. However, in the second case, here is the process one should follow to address this situation:\n" +
				"1.) Add the substitution parameter name=value pair to the parameters.prm file in the directory specified here. This value will then apply globally but be overridden if that same substitution parameter is defined in a narrower context. Hence, it will address the missing substitution parameter issue but not disturb already defined values.\n" +
				"2.) If you need to provide different values depending upon the context (say different workflows have different substitution values), add the substitution parameter name=value pair in a group (see above). This value will then apply only to the context defined in the group header, but again will be overridden if that same substitution parameter is defined in a narrower context. Hence, it will address the missing substitution parameter  issue but not disturb already defined values.\n" +
				"3.) If you need to provide different values depending upon the context (say different workflows have different substitution values), you may also add the substitution parameter name=value pair in a file in the sub-directory structure for that context. Again, this value will then apply only to the context where you placed this name=value pair, however it is given precedence over any name=value pairs defined in a group in the root parameters.prm file. Hence, it will address the missing substitution parameter issue and be the value substituted, unless the session in Informatica was defined with a specific pathname for the substitution parameters.\n" +
				"4.) There should be no need to update the files at pathnames defined within Informatica for specific sessions, as these should be collected properly and made available to the ${BridgeLib.import_bridge_name}.\n" +
				" \n" +
				"Connection types:\n" +
				"You can define target DB types for the a connection (that is not properly defined in Informatica) with a substitution parameter name like:\n" +
				"Connection.[name].DBTYPE\n" +
				"\n" +
				"For example if a connection with the name 'ODBC_Connections' is assigned the Oracle database type at runtime, you can use the 'DBTYPE' name=value pair (in this case the ${BridgeLib.import_bridge_name} will know that 'ODBC_Connection' is of type Oracle and will use the proper handler to parse its metadata):\n" +
				"Connection.ODBC_Connection.DBTYPE=ORACLE\n" +
				"\n" +
        "The database type is case insensitive. The list of possible values: \n" +
        "- Access\n" +
        "- Cassandra\n" +
        "- DB2\n" +
        "- Denodo\n" +
        "- Hive\n" +
        "- Informix\n" +
        "- Microsoft SQL Server\n" +
        "- MySQL\n" +
        "- Netezza\n" +
        "- ODBC\n" +
        "- PostgreSQL\n" +
        "- Presto\n" +
        "- Redshift\n" +
        "- Salesforce\n" +
        "- SAP BW\n" +
        "- SAP HANA\n" +
        "- SAP R/3\n" +
        "- Snowflake\n" +
        "- Sybase\n" +
        "- Teradata\n" +
        "- Vectorwise\n" +
        "- Vertica\n" +
        "- Oracle\n" +
				"\n" +
        "Aliases:\n" +
        "When you know that two connections with different names target the same data in a database, one may use an 'ALIAS' to tell the ${BridgeLib.import_bridge_name} to treat them as the same data source in the lineage like this:\n" +
        "Connection.ODBC_Connection.ALIAS=oracleDB\n" +
        "Connection.Oracle_Connection.ALIAS=oracleDB\n" +
        "with these definitions, the names of the specified connections will be replaced with 'oracleDB' on runtime and lineages will be computed accordingly.\n" +
        "\n" +
        "Schemas:\n" +
        "You can override default schema for connection with 'SCHEMA':\n" +
        "Connection.DB_Conn.SCHEMA=dbo\n" +
        "empty schema for DB_Conn will be replaced with 'dbo' in this case."
		  );
/**
 * Default for the parameter files directory. The bp_variable_values_dir_ key prefix groups it with
 * the name and description above.
 */
public static final TextLiteralCollection.TextLiteral BP_VARIABLE_VALUES_DIR_DEFAULT =
	COLLECTION.new TextLiteral("bp_variable_values_dir_default", "");

/**
 * Label for the cache identifier parameter. Unlike the other bp_ groups in this class, it has only
 * a name and a description, with no default literal defined here.
 */
public static final TextLiteralCollection.TextLiteral BP_CACHE_ID_NAME =
			COLLECTION.new TextLiteral("bp_cache_id_name", "CacheId");
/**
 * Only the key, bp_cache_id_desc, identifies this literal for lookup through get, so the English
 * text can be reworded without affecting that lookup.
 */
public static final TextLiteralCollection.TextLiteral BP_CACHE_ID_DESC =
			COLLECTION.new TextLiteral("bp_cache_id_desc", "Cache ID using by repository and file bridges.");

/**
 * Label of the free-form options parameter whose switches are listed in BP_MISCELLANEOUS_DESC.
 */
public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME =
			COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
/**
 * Starts with a shared ${BridgeLib...} token, then lists the PowerCenter switches, each with its
 * former short form in parentheses. It ends with the -mt rules: blank means one thread per
 * available CPU core, and an invalid value falls back to 1. ERROR_INVALID_XML_CHAR still names the
 * former '-i' form, so renaming that switch means changing both texts together.
 */
public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC =
			COLLECTION.new TextLiteral(
				"bp_miscellaneous_desc",  
				"${BridgeLib.bp_misc_common_etl_import_options}\n" +
				"\n" +
				"INFORMATICA POWERCENTER OPTIONS\n" +
				"-pc.parameters.enable.extensions (previously -e)\n" +
				"Allow any parameter file extensions. By default .TXT and .PRM file extensions for 'Parameter files directory' are supported.\n" +
				"\n" +
				"-pc.xml.ignore.illegalcharacters (previously -i)\n" +
				"Remove illegal XML characters.\n" +
        "\n" +
				"-pc.transformations.disable.cartesianproduct (previously -cpd)\n" +
				"Disable Cartesian product lineage for SAP BAPI Transformation.\n" +
				"\n" +
        "-mt NumberThreads\n" +
        "Number of worker threads to process metadata asynchronously.\n" +
        "Leave the parameter blank to set NumberThreads to the number of available CPU cores.\n" +
        "Specify a numeric value greater or equal to 1 to provide the actual number of threads.\n" +
        "\n" +
        "If the value specified is invalid, a warning will be issued and 1 will be used instead.\n" +
        "If you experience out of memory conditions when processing metadata asynchronously, experiment with smaller numbers.\n" +
        "If your machine has a lot of available memory (e.g. 10 GB or more), you can try larger numbers when processing many models at once.\n" +
        "Note that setting the number too high can actually decrease the performance due to resource contention."
			);
/**
 * Default for the Miscellaneous parameter, completing the bp_miscellaneous_ group of name,
 * description and default.
 */
public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT =
			COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

// bridge format literals
public static final TextLiteralCollection.TextLiteral BRIDGE_FORMAT_NAME =
				COLLECTION.new TextLiteral("bridge_format_name", "Informatica Export XML");

// import literals
public static final TextLiteralCollection.TextLiteral WRN_UNKNOWN_PROPERTY_VALUE =
			COLLECTION.new TextLiteral("wrn_unknown_property_value", "The property '{0}' has an unknown value '{1}'. Ignoring it.");
/**
 * Progress message with a single slot, {0}, for the XML file being parsed.
 */
public static final TextLiteralCollection.TextLiteral MSG_PARSING_FILE =
			COLLECTION.new TextLiteral("msg_parsing_file", "Parsing XML file '{0}'...");
/**
 * One slot, {0}, for the file that failed the PowerCenter format check. The key
 * err_not_powercenter_file is the name used to fetch it through get.
 */
public static final TextLiteralCollection.TextLiteral ERR_NOT_POWERCENTER_FILE =
			COLLECTION.new TextLiteral("err_not_powercenter_file", "File '{0}' is not in Informatica PowerCenter XML format");
/**
 * Has no slots, so it is shown exactly as written.
 */
public static final TextLiteralCollection.TextLiteral MSG_JAVAPROCESSING_MODEL =
			COLLECTION.new TextLiteral("msg_javaprocessing_model", "Processing Model...");
/**
 * The unquoted {0} comes before the quoted {1}, so callers pass the kind of object first and its
 * name second.
 */
public static final TextLiteralCollection.TextLiteral MSG_PROCESSING_OBJECT =
			COLLECTION.new TextLiteral("msg_processing_object", "Processing {0} '{1}'...");
/**
 * {0} is the table holding the foreign key, and {1} the primary key it failed to match. The text
 * also tells the user the foreign key is dropped.
 */
public static final TextLiteralCollection.TextLiteral WRN_CANNOT_ACCEPT_FK =
			COLLECTION.new TextLiteral("wrn_cannot_accept_fk", "Foreign key in table '{0}' is not matching primary key '{1}'. Foreign key is not imported.");
/**
 * Three slots: {0} and {1} are joined by a dot to name the index, and {2} is the field that could
 * not be found.
 */
public static final TextLiteralCollection.TextLiteral WRN_INCONSISTENT_INDEX_FIELD =
			COLLECTION.new TextLiteral("wrn_inconsistent_index_field", "Inconsistent index '{0}.{1}' definition. Index field '{2}' is not found.");
/**
 * The text names the fallback itself, the 'undefined' type, alongside the unsupported type in {0}.
 */
public static final TextLiteralCollection.TextLiteral WRN_UNSUPPORTED_TRANSFORMATION_TYPE =
			COLLECTION.new TextLiteral("wrn_unsupported_transformation_type", "Unsupported transformation type '{0}'. Using 'undefined' type instead.");
/**
 * {0} takes the directory path that does not exist.
 */
public static final TextLiteralCollection.TextLiteral ERR_VARS_DIR_NOT_FOUND = 
			COLLECTION.new TextLiteral("err_vars_dir_not_found", "Parameter files directory does not exist: '{0}'");
/**
 * Progress message with {0} for the folder name.
 */
public static final TextLiteralCollection.TextLiteral MSG_PROCESSING_FOLDER =
			COLLECTION.new TextLiteral("msg_processing_folder", "Processing folder '{0}'...");
/**
 * Four slots. {0}, {1} and {2} form the shortcut reference SHORTCUT[{0}\{1}:{2}], and {3} names
 * the repository. The doubled backslash in the Java literal stores a single backslash in the text.
 */
public static final TextLiteralCollection.TextLiteral ERROR_SHORTCUT_REPOSITORY_NOT_FOUND =
			COLLECTION.new TextLiteral("error_shortcut_repository_not_found", "The SHORTCUT[{0}\\{1}:{2}] references missing REPOSITORY[{3}].");
/**
 * Has five positions, but {3} appears twice: once as the first part of the object path {3}\{4} and
 * again inside FOLDER[{3}], so one argument fills both. The first three slots build the same
 * shortcut reference as ERROR_SHORTCUT_REPOSITORY_NOT_FOUND.
 */
public static final TextLiteralCollection.TextLiteral ERR_CANNOT_FIND_SHORTCUT_FOLDER =
			COLLECTION.new TextLiteral("err_cannot_find_shortcut_folder", "The SHORTCUT[{0}\\{1}:{2}] object '{3}\\{4}' references missing FOLDER[{3}]. Source metadata is not consistent.");
/**
 * Uses the same shortcut reference and object path layout as ERR_CANNOT_FIND_SHORTCUT_FOLDER, so
 * both take the same five values in the same order.
 */
public static final TextLiteralCollection.TextLiteral ERR_CANNOT_FIND_SHORTCUT_OBJECT =
			COLLECTION.new TextLiteral("err_cannot_find_shortcut_object", "The SHORTCUT[{0}\\{1}:{2}] object '{3}\\{4}' is missing. Source metadata is not consistent.");
/**
 * {0} and {1} are joined by a backslash to form the path of the connector reference that was not
 * found.
 */
public static final TextLiteralCollection.TextLiteral ERR_CANNOT_PROCESS_CONNECTOR =
			COLLECTION.new TextLiteral("err_cannot_process_connector", "Cannot find connector reference to '{0}\\{1}'. Import metadata is not consistent.");
/**
 * {0} takes the task instance that has no matching session.
 */
public static final TextLiteralCollection.TextLiteral ERR_CANNOT_FIND_SESSION =
			COLLECTION.new TextLiteral("err_cannot_find_session", "Cannot find session for task instance '{0}'. Import metadata is not consistent.");
/**
 * Four slots in two dotted pairs: {0}.{1} is the missing primary key field, and {2}.{3} is the
 * foreign key field that refers to it.
 */
public static final TextLiteralCollection.TextLiteral WRN_PK_FIELD_IS_MISSING =
			COLLECTION.new TextLiteral("wrn_pk_field_is_missing", "Primary key field '{0}.{1}' for foreign key field '{2}.{3}' is missing. Import metadata is not consistent.");
/**
 * {0} takes the instance that lacks a transformation element.
 */
public static final TextLiteralCollection.TextLiteral ERR_MISSING_TRANSFORMATION_ELEMENT =
			COLLECTION.new TextLiteral("err_missing_transformation_element", "Missing transformation element for instance '{0}'. Import metadata is not consistent.");
/**
 * One slot, {0}, for the name of the mapplet whose definition is corrupted.
 */
public static final TextLiteralCollection.TextLiteral ERR_CORRUPTED_MAPPLET =
			COLLECTION.new TextLiteral("err_corrupted_mapplet", "Corrupted mapplet '{0}' definition.");
/**
 * {0} takes the reference that could not be resolved.
 */
public static final TextLiteralCollection.TextLiteral ERR_CANT_FIND_REFERENCED_OBJECT =
			COLLECTION.new TextLiteral("err_cant_find_referenced_object", "Cannot find referenced object: '{0}'. Import metadata is not consistent.");
/**
 * {0} takes the union transformation name. The text points the user to the vendor's support rather
 * than to a bridge setting.
 */
public static final TextLiteralCollection.TextLiteral ERR_CORRUPTED_UNION_TRANSFORMATION =
			COLLECTION.new TextLiteral("err_corrupted_union_transformation", "Union transformation '{0}' metadata is corrupted in the Informatica object import/export XML file. Please contact Informatica tech support to resolve this issue.");
/**
 * {0} is the parameter and {1} the database type value it gave. The type names offered to users
 * are the ones listed in BP_VARIABLE_VALUES_DIR_DESC.
 */
public static final TextLiteralCollection.TextLiteral WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS =
			COLLECTION.new TextLiteral("wrn_unsupported_db_type_in_parameters", "Found unsupported database connection type in parameter '{0}': '{1}'");
/**
 * One of a set of parameter file messages. This one and DEBUG_LOCATING_PARAMETER_FILE announce a
 * search, MSG_FOUND_PARAMETER_FILE and MSG_NOTFOUND_PARAMETER_FILE report its outcome, and
 * MSG_RESOLVED_PARAMETER_FILE maps one path to another. Each takes a path in {0}.
 */
public static final TextLiteralCollection.TextLiteral MSG_LOCATING_PARAMETER_FILE =
			COLLECTION.new TextLiteral("msg_locating_parameter_file", "Trying to find parameter file: '{0}'");
/**
 * {0} takes the location where the parameter file was found.
 */
public static final TextLiteralCollection.TextLiteral MSG_FOUND_PARAMETER_FILE =
			COLLECTION.new TextLiteral("msg_found_parameter_file", "Found parameter file at: '{0}'");
/**
 * {0} is the rejected type and {1} the connection. Unlike WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS,
 * this text says a default was applied in its place.
 */
public static final TextLiteralCollection.TextLiteral WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY =
			COLLECTION.new TextLiteral("wrn_unsupported_db_type_default_apply", "Unsupported database connection type '{0}' for connection '{1}' was ignored. Default has been applied instead.");
/**
 * Two slots: {0} is the path that was tried, and {1} is the object the file was sought for.
 */
public static final TextLiteralCollection.TextLiteral MSG_NOTFOUND_PARAMETER_FILE =
			COLLECTION.new TextLiteral("msg_notfound_parameter_file", "Cannot find parameter file at: '{0}'.  object: '{1}'");
/**
 * {0} is the path as given, and {1} is the path it resolved to.
 */
public static final TextLiteralCollection.TextLiteral MSG_RESOLVED_PARAMETER_FILE =
			COLLECTION.new TextLiteral("msg_resolved_parameter_file", "Parameter file at: '{0}' resolved to '{1}'");
/**
 * {0} is used twice, as the connection name and inside the suggested CONNECTION.{0}.DBTYPE entry,
 * so the hint shows the exact line to add to a parameter file. {1} takes the number of parse
 * errors.
 */
public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR_ODBC =
			COLLECTION.new TextLiteral("msg_parse_error_odbc", "Connection '{0}' uses an ambiguous 'ODBC' database type. It encountered '{1}' expression parsing error(s). Try to resolve them by specifying appropriate database type in the parameter file (e.g. CONNECTION.{0}.DBTYPE=Teradata)");
/**
 * Same as MSG_PARSE_ERROR_ODBC without the database type hint: {0} is the connection and {1} the
 * number of errors.
 */
public static final TextLiteralCollection.TextLiteral MSG_PARSE_ERROR =
			COLLECTION.new TextLiteral("msg_parse_error", "Connection '{0}' encountered {1} expression parsing errors.");
/**
 * Three slots: {0} is the value shown after 'applied:', then {1} is the old version and {2} the
 * new one.
 */
public static final TextLiteralCollection.TextLiteral HARVESTING_USE_NEW =
			COLLECTION.new TextLiteral("harvesting_use_new", "Harvesting new content applied: {0}. Versions old - {1}, new - {2}.");
/**
 * {0} is the object, {1} its type and {2} where the duplicate was found. The text says the
 * duplicate is ignored.
 */
public static final TextLiteralCollection.TextLiteral WRN_DUPLICATE_OBJECT =
			COLLECTION.new TextLiteral("wrn_duplicate_object", "Duplicate object '{0}' of type '{1}' found in {2}. Ignoring...");
/**
 * A bare two-slot template whose only fixed text is the quotes, so the caller supplies both the
 * label {0} and the quoted value {1}.
 */
public static final TextLiteralCollection.TextLiteral DEBUG_LINE =
			COLLECTION.new TextLiteral("debug_line", "{0} '{1}'");
/**
 * {0} is the object that failed to import, and {1} the failure text.
 */
public static final TextLiteralCollection.TextLiteral ERROR_IMPORT_OBJECT =
			COLLECTION.new TextLiteral("error_import_object", "Failed to import '{0}': '{1}'.");
/**
 * Names the '-i' switch, the older short form of -pc.xml.ignore.illegalcharacters listed in
 * BP_MISCELLANEOUS_DESC. {0} carries further detail about the invalid character.
 */
public static final TextLiteralCollection.TextLiteral ERROR_INVALID_XML_CHAR =
			COLLECTION.new TextLiteral("error_invalid_xml_char", "The source file contains one or more invalid XML character(s). Please specify '-i' option under the Miscellaneous parameter to replace them. '{0}'");
/**
 * A two-slot template like DEBUG_LINE, except that both values are quoted.
 */
public static final TextLiteralCollection.TextLiteral DEBUG_ERROR =
			COLLECTION.new TextLiteral("debug_error", "'{0}' '{1}'");
/**
 * Has the same single path slot, {0}, as MSG_LOCATING_PARAMETER_FILE, but under a debug_ key.
 */
public static final TextLiteralCollection.TextLiteral DEBUG_LOCATING_PARAMETER_FILE =
			COLLECTION.new TextLiteral("debug_locating_parameter_file", "Looking for parameter file at: '{0}'...");
/**
 * {0} receives the whole list of undefined parameters as one value placed right after the colon,
 * so the caller must build the list text itself.
 */
public static final TextLiteralCollection.TextLiteral ERROR_PARSE_EXPRESSION_PRM =
			COLLECTION.new TextLiteral("error_parse_expression_prm", "List of undefined parameters that could be the reason for failure to parse the expression(s):{0}");

/**
 * Three slots: {0} in brackets, then the quoted {1} and {2}. The word 'for' between the last two
 * makes {2} the object that needed the instance.
 */
public static final TextLiteralCollection.TextLiteral ERR_CANT_FIND_INSTANCE_OBJECT =
			COLLECTION.new TextLiteral("err_cant_find_instance_object", "Cannot find instance object [{0}]: '{1}' for '{2}'. Import metadata is not consistent.");
/**
 * {0} takes the object whose feature limit was reached.
 */
public static final TextLiteralCollection.TextLiteral WRN_MAX_FEATURE_COUNT_REACHED =
			COLLECTION.new TextLiteral("wrn_max_feature_count_reached", "The features maximum number limit is reached for '{0}'.");
/**
 * Nine slots filled by position. {0} is the total, then {1} to {8} are the counts for workflows,
 * worklets, sessions, mappings, mapplets, transformations, sources and targets, in that order.
 * Adding another kind shifts this numbering and every caller's argument list.
 */
public static final TextLiteralCollection.TextLiteral MSG_HARVESTED =
			COLLECTION.new TextLiteral("msg_harvested", "Imported {0} object(s) - workflows: {1} worklets: {2} sessions: {3} mappings: {4} mapplets: {5} transformations: {6} sources: {7} targets: {8}.");
/**
 * Six slots over three lines. {0} is the command script, {1}[{2}] shows the transformation, {3} is
 * the internal parameter name, {4} its current value and {5} the context where it can be set. The
 * embedded newlines put the script on a line of its own.
 */
public static final TextLiteralCollection.TextLiteral WRN_FILE_COMMAND =
      COLLECTION.new TextLiteral("wrn_file_command",
        "Cannot determine files depicted by Command script:\n'{0}'\nin the '{1}[{2}]' transformation. You can define files by specifying a value (e.g. path\\file*) of the internal parameter, '{3}' (current value is '{4}') in the '{5}' context.");
/**
 * {0} is the name that has no value, and {1} is the longest matching name whose value is used in
 * its place.
 */
public static final TextLiteralCollection.TextLiteral WRN_MISSING_VAR =
      COLLECTION.new TextLiteral("wrn_missing_var", "Cannot find value for variable or parameter '{0}'. Using the value of the longest matching variable or parameter: '{1}'.");
/**
 * The unquoted {0} comes before the quoted {1}, so the kind of object comes first and its name
 * second.
 */
public static final TextLiteralCollection.TextLiteral WRN_INVALID_FLAG =
      COLLECTION.new TextLiteral("wrn_invalid_flag", "{0} '{1}' metadata has flag 'INVALID' in the Informatica object import/export XML file.");

/**
	* Returns requested literal.
	* @param name literal name.
	* @return literal.
	*/
public static final TextLiteralCollection.TextLiteral get(String name) {
    // Delegates the lookup to the single shared COLLECTION. The names this class gives its
    // literals are the first constructor arguments above, such as msg_parsing_file, not the Java
    // field names.
    return COLLECTION.getLiteral(name);
  }

}

/*
 * Holds the English texts of the PowerCenter repository import as keyed literals of one
 * collection. Each field pairs a lower-case key with its default text. Parameters come as name,
 * description and default triples, followed by the message texts. MBI_IPCR wraps these fields into
 * its parameter and message literals, and PmRepScript fills some of their {n} slots, such as the
 * script path in the script-creation error. Texts may also hold references of the form
 * ${BridgeLib...}, which point to texts of another collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the import from a PowerCenter repository through its command-line client. */
public class InformaticaPowerCenterRepositoryImportLiterals extends TextLiteralCollection {
	/**
	 * The constructor is private, so COLLECTION is the only instance. The name it passes up is the
	 * same string as MBI_IPCR.PREFIX.
	 */
	private InformaticaPowerCenterRepositoryImportLiterals() {super("InformaticaPowerCenterRepositoryImport");}
	/**
	 * COLLECTION must stay declared above every field below it. Each field is built as
	 * COLLECTION.new TextLiteral, and while COLLECTION is still null that inner-class creation
	 * throws a NullPointerException during class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new InformaticaPowerCenterRepositoryImportLiterals();

	/**
	 * ${BridgeLib.import_bridge_name} and ${BridgeLib.bridge_spec_common_requirements_header} name
	 * texts outside this collection. The blank line (\n\n) sets the requirements paragraph apart
	 * from the first one.
	 */
	public final static TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTERREPOSITORY_IMPORT_DESCRIPTION =
		COLLECTION.new TextLiteral("bridge_spec_informaticapowercenterrepository_import_description",
		"This ${BridgeLib.import_bridge_name} imports the objects of a PowerCenter repository: it runs the repository command-line client (pmrep) to list the folders and objects and to export the objects of the repository subset to XML, then imports that XML as the PowerCenter XML file import does.\n\n${BridgeLib.bridge_spec_common_requirements_header}\nThe command-line client in the directory that the binary path names, able to connect to the repository.");
	/**
	 * With a non-empty domain, PmRepScript's connect command uses -d with it and leaves out host
	 * and port. With an empty domain it writes -h with the quoted host and -o with the port
	 * instead.
	 */
	public final static TextLiteral BP_INFORMATICA_DOMAIN_NAME =
		COLLECTION.new TextLiteral("bp_informatica_domain_name", "Domain");
	public final static TextLiteral BP_INFORMATICA_DOMAIN_DESC =
		COLLECTION.new TextLiteral("bp_informatica_domain_desc", "The name of the domain of the repository service. Give either the domain (with its security domain) or the gateway host and port.");
	/**
	 * The empty default means no domain, so by default the connect command goes through the
	 * gateway host and port.
	 */
	public final static TextLiteral BP_INFORMATICA_DOMAIN_DEFAULT =
		COLLECTION.new TextLiteral("bp_informatica_domain_default", "");
	public final static TextLiteral BP_SECURITY_DOMAIN_NAME =
		COLLECTION.new TextLiteral("bp_security_domain_name", "Security domain");
	public final static TextLiteral BP_SECURITY_DOMAIN_DESC =
		COLLECTION.new TextLiteral("bp_security_domain_desc", "The security domain of the repository user, when the domain is given.");
	/**
	 * The default is Native, but PmRepScript adds -s only when a user name is given and both the
	 * security domain and the domain are non-empty. With the empty default domain, Native is
	 * therefore not sent.
	 */
	public final static TextLiteral BP_SECURITY_DOMAIN_DEFAULT =
		COLLECTION.new TextLiteral("bp_security_domain_default", "Native");
	public final static TextLiteral BP_GATEWAY_HOST_NAME_OR_ADDRESS_NAME =
		COLLECTION.new TextLiteral("bp_gateway_host_name_or_address_name", "Gateway host name or address");
	public final static TextLiteral BP_GATEWAY_HOST_NAME_OR_ADDRESS_DESC =
		COLLECTION.new TextLiteral("bp_gateway_host_name_or_address_desc", "The host name or address of the domain gateway, when no domain is given.");
	public final static TextLiteral BP_GATEWAY_HOST_NAME_OR_ADDRESS_DEFAULT =
		COLLECTION.new TextLiteral("bp_gateway_host_name_or_address_default", "");
	public final static TextLiteral BP_GATEWAY_PORT_NUMBER_NAME =
		COLLECTION.new TextLiteral("bp_gateway_port_number_name", "Gateway port number");
	public final static TextLiteral BP_GATEWAY_PORT_NUMBER_DESC =
		COLLECTION.new TextLiteral("bp_gateway_port_number_desc", "The port number of the domain gateway, when no domain is given.");
	/**
	 * PmRepScript appends the port value after -o without quotes, and only when the domain is
	 * empty.
	 */
	public final static TextLiteral BP_GATEWAY_PORT_NUMBER_DEFAULT =
		COLLECTION.new TextLiteral("bp_gateway_port_number_default", "");
	public final static TextLiteral BP_REPOSITORY_NAME_NAME =
		COLLECTION.new TextLiteral("bp_repository_name_name", "Repository name");
	public final static TextLiteral BP_REPOSITORY_NAME_DESC =
		COLLECTION.new TextLiteral("bp_repository_name_desc", "The name of the repository to import from.");
	public final static TextLiteral BP_REPOSITORY_NAME_DEFAULT =
		COLLECTION.new TextLiteral("bp_repository_name_default", "");
	public final static TextLiteral BP_REPOSITORY_USER_NAME_NAME =
		COLLECTION.new TextLiteral("bp_repository_user_name_name", "Repository user name");
	public final static TextLiteral BP_REPOSITORY_USER_NAME_DESC =
		COLLECTION.new TextLiteral("bp_repository_user_name_desc", "The user name that connects to the repository.");
	/**
	 * An empty user name makes PmRepScript leave -n, the password and the security domain out of
	 * the connect command.
	 */
	public final static TextLiteral BP_REPOSITORY_USER_NAME_DEFAULT =
		COLLECTION.new TextLiteral("bp_repository_user_name_default", "");
	public final static TextLiteral BP_REPOSITORY_USER_PASSWORD_NAME =
		COLLECTION.new TextLiteral("bp_repository_user_password_name", "Repository user password");
	public final static TextLiteral BP_REPOSITORY_USER_PASSWORD_DESC =
		COLLECTION.new TextLiteral("bp_repository_user_password_desc", "The password of the repository user.");
	public final static TextLiteral BP_REPOSITORY_USER_PASSWORD_DEFAULT =
		COLLECTION.new TextLiteral("bp_repository_user_password_default", "");
	public final static TextLiteral BP_REPOSITORY_USER_PASSWORD_IS_ENCRYPTED_NAME =
		COLLECTION.new TextLiteral("bp_repository_user_password_is_encrypted_name", "Repository user password is encrypted");
	public final static TextLiteral BP_REPOSITORY_USER_PASSWORD_IS_ENCRYPTED_DESC =
		COLLECTION.new TextLiteral("bp_repository_user_password_is_encrypted_desc", "Whether the password is given encrypted by the repository tools (True) or as it is (False).");
	/**
	 * With False, the connect command carries the password quoted after -x. With True, it carries
	 * -X with the variable name from PmPasswdScript, and executePmRep puts the password into that
	 * environment variable of the client process.
	 */
	public final static TextLiteral BP_REPOSITORY_USER_PASSWORD_IS_ENCRYPTED_DEFAULT =
		COLLECTION.new TextLiteral("bp_repository_user_password_is_encrypted_default", "False");
	public final static TextLiteral BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_NAME =
		COLLECTION.new TextLiteral("bp_path_to_the_informatica_binary_files_name", "Path to the Informatica binary files");
	/**
	 * The client is looked up in this directory as pmrep, or pmrep.exe on Windows, and the
	 * directory is also the working directory of the client process.
	 */
	public final static TextLiteral BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_DESC =
		COLLECTION.new TextLiteral("bp_path_to_the_informatica_binary_files_desc", "The directory that holds the repository command-line client (pmrep), which the bridge runs to list and export the repository objects.");
	public final static TextLiteral BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_DEFAULT =
		COLLECTION.new TextLiteral("bp_path_to_the_informatica_binary_files_default", "");
	public final static TextLiteral BP_FOLDER_NAME_FILTER_NAME =
		COLLECTION.new TextLiteral("bp_folder_name_filter_name", "Folder name filter");
	public final static TextLiteral BP_FOLDER_NAME_FILTER_DESC =
		COLLECTION.new TextLiteral("bp_folder_name_filter_desc", "The names of the folders to list, separated by semicolons; empty or * lists every folder.");
	public final static TextLiteral BP_FOLDER_NAME_FILTER_DEFAULT =
		COLLECTION.new TextLiteral("bp_folder_name_filter_default", "");
	public final static TextLiteral BP_REPOSITORY_SUBSET_NAME =
		COLLECTION.new TextLiteral("bp_repository_subset_name", "Repository subset");
	public final static TextLiteral BP_REPOSITORY_SUBSET_DESC =
		COLLECTION.new TextLiteral("bp_repository_subset_desc", "The objects to import, separated by semicolons, each given as folder/object type/object name, where * stands for all, such as SALES/mapping/* or */*/*.");
	public final static TextLiteral BP_REPOSITORY_SUBSET_DEFAULT =
		COLLECTION.new TextLiteral("bp_repository_subset_default", "*/*/*");
	public final static TextLiteral BP_USE_CACHE_NAME =
		COLLECTION.new TextLiteral("bp_use_cache_name", "Use cache");
	public final static TextLiteral BP_USE_CACHE_DESC =
		COLLECTION.new TextLiteral("bp_use_cache_desc", "Whether the objects exported from the repository are kept in a cache, so that later imports export only what changed (True) or not (False).");
	public final static TextLiteral BP_USE_CACHE_DEFAULT =
		COLLECTION.new TextLiteral("bp_use_cache_default", "False");
	public final static TextLiteral BP_MISCELLANEOUS_NAME =
		COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The description is only a reference to the bridge library's common import options text. No
	 * default literal exists for this parameter, and MBI_IPCR passes null in its place.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_DESC =
		COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}");
	public final static TextLiteral BP_OBJECT_TYPES_NAME =
		COLLECTION.new TextLiteral("bp_object_types_name", "Object types");
	public final static TextLiteral BP_OBJECT_TYPES_DESC =
		COLLECTION.new TextLiteral("bp_object_types_desc", "The types of the objects that the browse lists and the folder listing selects.");
	/**
	 * Their texts name the same groups as the cases of PmRepScript.getTypes, where source, target
	 * and mapping are listed together for the mapping choice.
	 */
	public final static TextLiteral BP_OBJECT_TYPES_ENUM_ALL =
		COLLECTION.new TextLiteral("bp_object_types_enum_all", "All objects");
	public final static TextLiteral BP_OBJECT_TYPES_ENUM_SOURCES_ONLY =
		COLLECTION.new TextLiteral("bp_object_types_enum_sources_only", "Sources only");
	public final static TextLiteral BP_OBJECT_TYPES_ENUM_TARGETS_ONLY =
		COLLECTION.new TextLiteral("bp_object_types_enum_targets_only", "Targets only");
	public final static TextLiteral BP_OBJECT_TYPES_ENUM_MAPPINGS__SOURCES_AND_TARGETS =
		COLLECTION.new TextLiteral("bp_object_types_enum_mappings__sources_and_targets", "Mappings, sources and targets");
	public final static TextLiteral BP_OBJECT_TYPES_ENUM_WORKFLOWS_ONLY =
		COLLECTION.new TextLiteral("bp_object_types_enum_workflows_only", "Workflows only");
	public final static TextLiteral ERR_CONNECTION_FAILED =
		COLLECTION.new TextLiteral("err_connection_failed", "Connecting to the repository failed.");
	/**
	 * {0} is the object list line and {1} the characters that an XML file cannot hold.
	 */
	public final static TextLiteral ERR_INVALID_CHAR =
		COLLECTION.new TextLiteral("err_invalid_char", "Line '{0}' of the object list holds characters that an XML file cannot hold: {1}. The object is skipped.");
	/**
	 * This text and the next two state the rule that the connect command in PmRepScript follows: a
	 * domain, or else the gateway host and port, with a security domain beside a domain.
	 */
	public final static TextLiteral ERR_CANNOT_USE_DOAMIN_AND_GATEWAY =
		COLLECTION.new TextLiteral("err_cannot_use_doamin_and_gateway", "Give either the domain or the gateway host and port, not both.");
	public final static TextLiteral ERR_MUST_SPECIFY_DOMAIN_OR_GATEWAY =
		COLLECTION.new TextLiteral("err_must_specify_domain_or_gateway", "Give the domain, or the gateway host and port.");
	public final static TextLiteral ERR_MUST_SPECIFY_SECURITY_DOMAIN =
		COLLECTION.new TextLiteral("err_must_specify_security_domain", "With a domain, give the security domain of the user.");
	public final static TextLiteral ERR_P_OPTION_MUSTBEDIRECTORY =
		COLLECTION.new TextLiteral("err_p_option_mustbedirectory", "With -f, the -p option must name a directory.");
	public final static TextLiteral ERR_REPOSITORY_EMPTY =
		COLLECTION.new TextLiteral("err_repository_empty", "The repository subset selects no object to import.");
	/**
	 * {0} is the script path. PmRepScript.writeScript fills it when the temporary script cannot be
	 * opened for writing.
	 */
	public final static TextLiteral EX_CANNOT_CREATE_PMREP_SCRIPT =
		COLLECTION.new TextLiteral("ex_cannot_create_pmrep_script", "Cannot write the repository client script '{0}'.");
	/**
	 * executePmRep appends a space and the I/O error text to this message, so it has no slot of
	 * its own.
	 */
	public final static TextLiteral EX_FAILED_TO_EXECUTE_PMREP =
		COLLECTION.new TextLiteral("ex_failed_to_execute_pmrep", "Running the repository command-line client failed.");
	public final static TextLiteral EX_NO_EXPORT_FOUND =
		COLLECTION.new TextLiteral("ex_no_export_found", "The repository command-line client exported nothing.");
	public final static TextLiteral WRN_CACHE_BROKEN =
		COLLECTION.new TextLiteral("wrn_cache_broken", "The cache does not match the repository: {0}");
	public final static TextLiteral WRN_CORRUPTED_PATH =
		COLLECTION.new TextLiteral("wrn_corrupted_path", "'{0}' is not a path folder/object type/object name. It is skipped.");
	public final static TextLiteral WRN_OBJECT_LIST_IS_EMPTY =
		COLLECTION.new TextLiteral("wrn_object_list_is_empty", "The list of objects to export is empty.");
	public final static TextLiteral WRN_PMREP_ERRORS_FOUND =
		COLLECTION.new TextLiteral("wrn_pmrep_errors_found", "The repository command-line client reported errors.");
	/**
	 * Several texts, such as this one and MSG_LOG_LINE, are only {0}, so whatever text the caller
	 * passes shows as given.
	 */
	public final static TextLiteral WRN_PMREP_EXPORT_STATISTICS =
		COLLECTION.new TextLiteral("wrn_pmrep_export_statistics", "{0}");
	public final static TextLiteral WRN_PMREP_LOG_FAILURE =
		COLLECTION.new TextLiteral("wrn_pmrep_log_failure", "The repository command-line client reported: {0}");
	/**
	 * {0} is the count of attempts left.
	 */
	public final static TextLiteral WRN_PMREP_OUTPUT_ATTEMPT =
		COLLECTION.new TextLiteral("wrn_pmrep_output_attempt", "Running the repository command-line client again; {0} attempt(s) left.");
	public final static TextLiteral WRN_STARTS_OR_ENDS_WITH_SPACE =
		COLLECTION.new TextLiteral("wrn_starts_or_ends_with_space", "The name of object '{0}' starts or ends with a space.");
	public final static TextLiteral MSG_PROCESSING_CONTENT =
		COLLECTION.new TextLiteral("msg_processing_content", "Importing the objects of repository '{0}'...");
	public final static TextLiteral MSG_PROCESSING_DIRECTORY =
		COLLECTION.new TextLiteral("msg_processing_directory", "Listing the objects of '{0}'...");
	public final static TextLiteral MSG_ANALYZING_DEPENDENCIES =
		COLLECTION.new TextLiteral("msg_analyzing_dependencies", "Analyzing the dependencies of the objects...");
	public final static TextLiteral MSG_DUPLICATE_OBJECT =
		COLLECTION.new TextLiteral("msg_duplicate_object", "Object '{0}' is listed twice; it is listed once.");
	/**
	 * PmRepScript.LogPrinter passes each client output line here after a failed run. Before that,
	 * it replaces any value after -x or -X, quoted or bare, with *****.
	 */
	public final static TextLiteral MSG_LOG_LINE =
		COLLECTION.new TextLiteral("msg_log_line", "{0}");
	public final static TextLiteral FETCHING_REPOSITORY_OBJECTS =
		COLLECTION.new TextLiteral("fetching_repository_objects", "Listing the repository objects of types {0}...");
	public final static TextLiteral FILE_BRIDGE_CALLED =
		COLLECTION.new TextLiteral("file_bridge_called", "Importing the exported XML file...");
	public final static TextLiteral LIST_CONNECTIONS =
		COLLECTION.new TextLiteral("list_connections", "Listing the repository connections...");
	public final static TextLiteral LIST_FOLDERS =
		COLLECTION.new TextLiteral("list_folders", "Listing the repository folders...");
	public final static TextLiteral OBJECTS_EXPORT_STATUS =
		COLLECTION.new TextLiteral("objects_export_status", "Exporting {0} object(s) from the repository...");
	public final static TextLiteral OBJECTS_SELECTED =
		COLLECTION.new TextLiteral("objects_selected", "{0} object(s) selected.");
	public final static TextLiteral PMREP_EXPORT_STATISTICS =
		COLLECTION.new TextLiteral("pmrep_export_statistics", "{0}");
	public final static TextLiteral BUILD_XML =
		COLLECTION.new TextLiteral("build_xml", "Building the XML file of the import from the cache...");
	public final static TextLiteral CACHE_XML =
		COLLECTION.new TextLiteral("cache_xml", "Caching the exported objects...");
	public final static TextLiteral CACHE_RESULTS =
		COLLECTION.new TextLiteral("cache_results", "{0}");
	public final static TextLiteral DBG_CACHE_STATISTICS =
		COLLECTION.new TextLiteral("dbg_cache_statistics", "{0}");
}

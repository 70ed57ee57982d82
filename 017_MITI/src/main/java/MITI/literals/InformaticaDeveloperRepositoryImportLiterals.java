/*
 * Holds the user-facing text of the Informatica Developer Repository import as named TextLiteral
 * constants, all belonging to one collection registered under
 * "InformaticaDeveloperRepositoryImport". The single private instance COLLECTION creates every
 * constant as an inner TextLiteral with a lookup key and default text. Static initializers run in
 * textual order, so COLLECTION, which is declared above the constants, already exists when they
 * are built. Some texts embed ${...} references to shared library text, and others carry {0}-style
 * positional placeholders that are filled when a message is produced. get offers lookup by key
 * string instead of by constant.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class InformaticaDeveloperRepositoryImportLiterals extends TextLiteralCollection 
{
	/**
	 * The constructor is private, so the static COLLECTION is the only instance, and all literals
	 * attach to it.
	 */
	private InformaticaDeveloperRepositoryImportLiterals() 
	{
		super("InformaticaDeveloperRepositoryImport");
	}
	
	// Instance and get method
	private static TextLiteralCollection COLLECTION = new InformaticaDeveloperRepositoryImportLiterals();
	/**
	 * Delegates to COLLECTION.getLiteral with a key string such as "bp_repository_name_name".
	 */
	public static final TextLiteral get(String text) { return COLLECTION.getLiteral(text); }
	
	// Literals for UI
	public static final TextLiteral BRIDGE_SPEC_INFORMATICADEVELOPERREPOSITORY_IMPORT_DESCRIPTION 		= 
		COLLECTION.new TextLiteral("bridge_spec_informaticadeveloperrepository_import_description", "This bridge imports Informatica Developer Repository metadata.\n\n"
			+ "REQUIREMENTS\nThis bridge requires Data Developer (client) installed as this bridge relies on infacmd tool for repository querying.\n\n"
			+ "FREQUENTLY ASKED QUESTIONS\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n"
			+ "SUPPORT\nProvide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");
	
	// Bridge params
	public static final TextLiteral BP_INFORMATICA_DOMAIN_NAME 						= COLLECTION.new TextLiteral("bp_informatica_domain_name", "Informatica Domain");
	/**
	 * Parameter texts come in NAME, DESC and DEFAULT groups, and each key is the lower-cased
	 * constant name; for example, BP_INFORMATICA_DOMAIN_DESC has the key
	 * "bp_informatica_domain_desc".
	 */
	public static final TextLiteral BP_INFORMATICA_DOMAIN_DESC 						= COLLECTION.new TextLiteral("bp_informatica_domain_desc", "Informatica Domain Name.");
	public static final TextLiteral BP_INFORMATICA_DOMAIN_DEFAULT 					= COLLECTION.new TextLiteral("bp_informatica_domain_default", "");       
	
	public static final TextLiteral BP_REPOSITORY_NAME_NAME 						= COLLECTION.new TextLiteral("bp_repository_name_name", "Model Repository Service name");
	public static final TextLiteral BP_REPOSITORY_NAME_DESC 						= COLLECTION.new TextLiteral("bp_repository_name_desc", "Informatica Model Repository Service name.");
	public static final TextLiteral BP_REPOSITORY_NAME_DEFAULT 						= COLLECTION.new TextLiteral("bp_repository_name_default", "");       
	
	public static final TextLiteral BP_REPOSITORY_USER_NAME_NAME 					= COLLECTION.new TextLiteral("bp_repository_user_name_name", "Repository User Name");
	public static final TextLiteral BP_REPOSITORY_USER_NAME_DESC 					= COLLECTION.new TextLiteral("bp_repository_user_name_desc", "Enter the Informatica Model Repository Service user name. The user must have \'read\' permission on Project(s).");
	/**
	 * This is the only parameter default in the file whose text is not empty.
	 */
	public static final TextLiteral BP_REPOSITORY_USER_NAME_DEFAULT 				= COLLECTION.new TextLiteral("bp_repository_user_name_default", "Administrator");       
	
	public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_NAME 				= COLLECTION.new TextLiteral("bp_repository_user_password_name", "Repository User Password");
	public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_DESC 				= COLLECTION.new TextLiteral("bp_repository_user_password_desc", "Informatica Model Repository Service user password.");
	public static final TextLiteral BP_REPOSITORY_USER_PASSWORD_DEFAULT 			= COLLECTION.new TextLiteral("bp_repository_user_password_default", "");       	

	public static final TextLiteral BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_NAME 	= COLLECTION.new TextLiteral("bp_path_to_the_informatica_binary_files_name", "Path to INFACMD");
	/**
	 * The \' and \\ escapes put single quotes and single backslashes into the shown example path.
	 */
	public static final TextLiteral BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_DESC 	= COLLECTION.new TextLiteral("bp_path_to_the_informatica_binary_files_desc", "The path to the INFACMD.bat file installed with a Developer client. For example:\n\'C:\\Informatica\\10.2.2\\clients\\DeveloperClient\\infacmd\\infacmd.bat\'");
	public static final TextLiteral BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_DEFAULT = COLLECTION.new TextLiteral("bp_path_to_the_informatica_binary_files_default", "");       
	
	/**
	 * This name literal breaks the naming pattern: the constant has no _NAME suffix, and its key
	 * has no "_name" suffix, unlike the other parameter names.
	 */
	public static final TextLiteral BP_REPOSITORY_SUBSET 							= COLLECTION.new TextLiteral("bp_repository_subset", "Repository subset");
	public static final TextLiteral BP_REPOSITORY_SUBSET_DESC 						= COLLECTION.new TextLiteral("bp_repository_subset_desc", "Informatica Model Repository Service Project Name.");
	public static final TextLiteral BP_REPOSITORY_SUBSET_DEFAULT 					= COLLECTION.new TextLiteral("bp_repository_subset_default", "");       
	                                                                                                
	public static final TextLiteral BP_MISCELLANEOUS_NAME 							= COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");       
	/**
	 * The description consists entirely of a ${BridgeLib...} reference to shared ETL import option
	 * text, and the miscellaneous parameter has no DEFAULT literal here.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC 							= COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_etl_import_options}");       
	                                                                                                

	/**
	 * {0} marks where the offending path is inserted into the message.
	 */
	public static final TextLiteral INFO_BACKUP_PATH_IS_NOT_DIRECTORY 				= COLLECTION.new TextLiteral("info_backup_path_is_not_directory", "Backup path should be a directory, however the provided path is a file: \'{0}\'");
	/**
	 * Consists only of {0}, so the infacmd output passed in becomes the entire message text.
	 */
	public static final TextLiteral INFO_INFACMD_OUTPUT 							= COLLECTION.new TextLiteral("info_infacmd_output", "{0}");	


	// Status messages
	public static final TextLiteral STATUS_PINGING_SERVICE 							= COLLECTION.new TextLiteral("status_pinging_service", "Pinging domain");	
	/**
	 * Status texts name the phases of pinging the domain, listing projects and exporting a
	 * project.
	 */
	public static final TextLiteral STATUS_LISTING_PROJECTS 						= COLLECTION.new TextLiteral("status_listing_projects", "Listing projects");	
	public static final TextLiteral STATUS_EXPORTING_PROJECT 						= COLLECTION.new TextLiteral("status_exporting_project", "Exporting project metadata");	

	/**
	 * All four cache messages share the "CacheSystem: " prefix, followed by {0}; the DBG_ and
	 * INFO_ name prefixes separate debug-level messages from informational ones.
	 */
	public static final TextLiteral DBG_CACHE_READ 									= COLLECTION.new TextLiteral("dbg_cache_read", "CacheSystem: file read {0}");
	public static final TextLiteral DBG_CACHE_WRITE									= COLLECTION.new TextLiteral("dbg_cache_write", "CacheSystem: file wrote {0}");
	public static final TextLiteral INFO_CACHE_ISSUE								= COLLECTION.new TextLiteral("info_cache_issue", "CacheSystem: {0}");
	public static final TextLiteral DBG_CACHE_EXPIRED 								= COLLECTION.new TextLiteral("dbg_cache_expired", "CacheSystem: file expired {0}");

	/**
	 * Takes two placeholders: {0} is the file that could not be deleted and {1} is the reason.
	 */
	public static final TextLiteral WRN_TEMP_FILE_DELETE_FAILED 					= COLLECTION.new TextLiteral("wrn_temp_file_delete_failed", "Cannot delete the temporary file \'{0}\' because: {1}");	
}

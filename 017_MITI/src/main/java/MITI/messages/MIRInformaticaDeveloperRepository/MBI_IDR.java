/*
 * Defines the option literals that the Developer repository import reads from its Environment, and
 * the message literals it logs. Each message id is "MBI_IDR_" followed by a letter matching its
 * MessageLevel (I, S or W) and a sequence number. The status messages mark the ping, the project
 * listing and each export. The info message carries infacmd output, and the warning reports a
 * temporary file that could not be deleted.
 */
package MITI.messages.MIRInformaticaDeveloperRepository;

import MITI.literals.InformaticaDeveloperRepositoryImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Parameters and messages of the import from a Developer (Model) repository through its command-line client. */
public class MBI_IDR {
	private static final String PREFIX = "InformaticaDeveloperRepositoryImport";

	public static String prefix() {
		return PREFIX;
	}

	/**
	 * The domain, repository, user and password options are the values that connection() passes to
	 * infacmd, in that order.
	 */
	public static final BridgeOptionLiteral BP_INFORMATICA_DOMAIN = new BridgeOptionLiteral("Domain", BridgeOptionType.STRING,
		InformaticaDeveloperRepositoryImportLiterals.BP_INFORMATICA_DOMAIN_NAME, InformaticaDeveloperRepositoryImportLiterals.BP_INFORMATICA_DOMAIN_DESC,
		InformaticaDeveloperRepositoryImportLiterals.BP_INFORMATICA_DOMAIN_DEFAULT);
	public static final BridgeOptionLiteral BP_REPOSITORY_NAME = new BridgeOptionLiteral("Repository", BridgeOptionType.STRING,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_NAME_NAME, InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_NAME_DESC,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_NAME_DEFAULT);
	public static final BridgeOptionLiteral BP_REPOSITORY_USER_NAME = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_USER_NAME_NAME, InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_USER_NAME_DESC,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_USER_NAME_DEFAULT);
	public static final BridgeOptionLiteral BP_REPOSITORY_USER_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionType.PASSWORD,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_USER_PASSWORD_NAME, InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_USER_PASSWORD_DESC,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_USER_PASSWORD_DEFAULT);
	/**
	 * Typed FILE; its value is run directly as the program of every infacmd call.
	 */
	public static final BridgeOptionLiteral BP_PATH_TO_THE_INFORMATICA_BINARY_FILES = new BridgeOptionLiteral("Path to infacmd", BridgeOptionType.FILE,
		InformaticaDeveloperRepositoryImportLiterals.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_NAME,
		InformaticaDeveloperRepositoryImportLiterals.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_DESC,
		InformaticaDeveloperRepositoryImportLiterals.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES_DEFAULT);
	/**
	 * Holds project names separated by ';'; each name must match a line of the project listing.
	 */
	public static final BridgeOptionLiteral BP_REPOSITORY_SUBSET = new BridgeOptionLiteral("Repository subset", BridgeOptionType.REPOSITORY_SUBSET,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_SUBSET, InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_SUBSET_DESC,
		InformaticaDeveloperRepositoryImportLiterals.BP_REPOSITORY_SUBSET_DEFAULT);
	/**
	 * With a null default, the import forwards this option to the PowerCenter import only when the
	 * user sets it.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
		InformaticaDeveloperRepositoryImportLiterals.BP_MISCELLANEOUS_NAME, InformaticaDeveloperRepositoryImportLiterals.BP_MISCELLANEOUS_DESC, null);

	public static final MessageLiteral INFO_BACKUP_PATH_IS_NOT_DIRECTORY = new MessageLiteral("MBI_IDR_I0001",
		InformaticaDeveloperRepositoryImportLiterals.INFO_BACKUP_PATH_IS_NOT_DIRECTORY, MessageLevel.INFO);
	/**
	 * Logged once for each non-empty line of infacmd output, with the line as its argument.
	 */
	public static final MessageLiteral INFO_INFACMD_OUTPUT = new MessageLiteral("MBI_IDR_I0002",
		InformaticaDeveloperRepositoryImportLiterals.INFO_INFACMD_OUTPUT, MessageLevel.INFO);
	public static final MessageLiteral STATUS_PINGING_SERVICE = new MessageLiteral("MBI_IDR_S0003",
		InformaticaDeveloperRepositoryImportLiterals.STATUS_PINGING_SERVICE, MessageLevel.STATUS);
	public static final MessageLiteral STATUS_LISTING_PROJECTS = new MessageLiteral("MBI_IDR_S0004",
		InformaticaDeveloperRepositoryImportLiterals.STATUS_LISTING_PROJECTS, MessageLevel.STATUS);
	public static final MessageLiteral STATUS_EXPORTING_PROJECT = new MessageLiteral("MBI_IDR_S0005",
		InformaticaDeveloperRepositoryImportLiterals.STATUS_EXPORTING_PROJECT, MessageLevel.STATUS);
	/**
	 * Takes two arguments: the path of the file, then the reason it was kept.
	 */
	public static final MessageLiteral WRN_TEMP_FILE_DELETE_FAILED = new MessageLiteral("MBI_IDR_W0006",
		InformaticaDeveloperRepositoryImportLiterals.WRN_TEMP_FILE_DELETE_FAILED, MessageLevel.WARNING);
}

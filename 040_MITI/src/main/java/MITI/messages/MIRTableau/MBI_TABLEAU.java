/*
 * Declares the fixed catalogue of option definitions and log message literals for the import code
 * under the TableauImport prefix. Every field is a static final constant built once when the class
 * is loaded, in the order the fields appear. Option constants pair a plain string and a
 * BridgeOptionType with a name and a description taken from TableauImportLiterals. Message
 * constants pair a code string with a text from TableauImportLiterals and a MessageLevel. Callers
 * read these constants directly; the class keeps no mutable state and needs no call order beyond
 * normal class loading.
 */
package MITI.messages.MIRTableau;

import MITI.literals.TableauImportLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds only static members, so nothing here needs an instance, and no field can change after
 * class initialization because each one is final. Each constant's text comes from a
 * TableauImportLiterals field with a matching name. Options use the field name plus _NAME and
 * _DESC, and messages use the field name itself. A new constant therefore needs its matching
 * TableauImportLiterals entry first, or the class will not compile.
 */
public class MBI_TABLEAU {

	/**
	 * Private and final, so code outside the class can read this value only through prefix(), and
	 * it stays the same for the life of the program.
	 */
	private static final String PREFIX = "TableauImport";

	/**
	 * Needs no state and no setup, because it reads a compile-time constant string; every call
	 * returns that same string.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/***********************************************************************************************
	 * bridge option literals
	 **********************************************************************************************/
	
	public static final BridgeOptionLiteral BP_DATA_PATH = new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE, TableauImportLiterals.BP_DATA_PATH_NAME, TableauImportLiterals.BP_DATA_PATH_DESC, null);
	
	/**
	 * Refers to the same TableauImportLiterals object that the BP_SERVER constructor below
	 * receives as its fifth argument. Callers can compare against this field and get the value
	 * BP_SERVER was built with, with no need to import TableauImportLiterals.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SERVER_DEFAULT = TableauImportLiterals.BP_SERVER_DEFAULT;
	
	/**
	 * Of the five-argument STRING options here, only this one gets a non-null fifth argument. User
	 * name, password, the miscellaneous options and the file and directory options all pass null
	 * in that position.
	 */
	public static final BridgeOptionLiteral BP_SERVER = new BridgeOptionLiteral("Server", BridgeOptionLiteral.BridgeOptionType.STRING, TableauImportLiterals.BP_SERVER_NAME, TableauImportLiterals.BP_SERVER_DESC, TableauImportLiterals.BP_SERVER_DEFAULT);
	/**
	 * Typed REPOSITORY_SUBSET, like the two repository object options further down, and not STRING
	 * like the user name option. A change of type here changes which BridgeOptionType branch any
	 * consumer of this option takes.
	 */
	public static final BridgeOptionLiteral BP_SITE = new BridgeOptionLiteral("Site", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, TableauImportLiterals.BP_SITE_NAME, TableauImportLiterals.BP_SITE_DESC, null);
	/**
	 * A STRING option with null in the fifth position. Compare BP_SERVER, which receives a default
	 * literal in that slot.
	 */
	public static final BridgeOptionLiteral BP_USERNAME = new BridgeOptionLiteral("User Name", BridgeOptionLiteral.BridgeOptionType.STRING, TableauImportLiterals.BP_USERNAME_NAME, TableauImportLiterals.BP_USERNAME_DESC, null);
	/**
	 * Uses the PASSWORD type rather than STRING, so code that switches on BridgeOptionType can
	 * tell this value apart from the plain text options around it.
	 */
	public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionLiteral.BridgeOptionType.PASSWORD, TableauImportLiterals.BP_PASSWORD_NAME, TableauImportLiterals.BP_PASSWORD_DESC, null);
	/**
	 * Forms an include and exclude pair with BP_SERVER_XSUBSET below. Both share the
	 * REPOSITORY_SUBSET type and null fifth argument and differ only in their string and their
	 * name and description literals.
	 */
	public static final BridgeOptionLiteral BP_SERVER_SUBSET = new BridgeOptionLiteral("Repository Objects", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, TableauImportLiterals.BP_SERVER_SUBSET_NAME, TableauImportLiterals.BP_SERVER_SUBSET_DESC, null);
	/**
	 * Same type and null fifth argument as BP_SERVER_SUBSET above; only its string key and its
	 * TableauImportLiterals name and description set the two apart.
	 */
	public static final BridgeOptionLiteral BP_SERVER_XSUBSET = new BridgeOptionLiteral("Exclude Repository Objects", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, TableauImportLiterals.BP_SERVER_XSUBSET_NAME, TableauImportLiterals.BP_SERVER_XSUBSET_DESC, null);

	/**
	 * Must stay declared before BP_EXTRACT_DATASOURCES_ENUM and BP_EXTRACT_DATASOURCES. Static
	 * fields are set up in textual order, and reading a later static field by simple name inside
	 * an earlier initializer is an illegal forward reference in Java.
	 */
	public static final BridgeEnumerationLiteral BP_EXTRACT_DATASOURCES_ENUM_INTERNAL = new BridgeEnumerationLiteral("Internal", TableauImportLiterals.BP_EXTRACT_DATASOURCES_ENUM_INTERNAL);
	/**
	 * Second of the two enumeration values. Like INTERNAL, it must be declared above the array and
	 * the option that use it.
	 */
	public static final BridgeEnumerationLiteral BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL = new BridgeEnumerationLiteral("External", TableauImportLiterals.BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL);
	/**
	 * Groups the two value objects into one enumeration, INTERNAL at index 0 and EXTERNAL at index
	 * 1. The option below gets this array and, as its default, the same INTERNAL object held at
	 * index 0.
	 */
	public static final BridgeOptionEnumerationLiteral BP_EXTRACT_DATASOURCES_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
																													BP_EXTRACT_DATASOURCES_ENUM_INTERNAL,
																													BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL});
	/**
	 * Uses the six-argument constructor, which takes an enumeration and a default value where the
	 * STRING options take a single trailing literal. The default passed is the INTERNAL constant
	 * itself, which is also an element of BP_EXTRACT_DATASOURCES_ENUM.
	 */
	public static final BridgeOptionLiteral BP_EXTRACT_DATASOURCES = new BridgeOptionLiteral("Extract Data Sources", BridgeOptionLiteral.BridgeOptionType.ENUMERATED, TableauImportLiterals.BP_EXTRACT_DATASOURCES_NAME, TableauImportLiterals.BP_EXTRACT_DATASOURCES_DESC, BP_EXTRACT_DATASOURCES_ENUM, BP_EXTRACT_DATASOURCES_ENUM_INTERNAL);
	/**
	 * Typed BOOLEAN but built like an enumerated option. It takes the shared MBCM.BOOLEAN_ENUM and
	 * MBCM.BOOLEAN_ENUM_VALUE_FALSE rather than a local enumeration, so its set of values and its
	 * default come from MBCM and not from this class.
	 */
	public static final BridgeOptionLiteral BP_SERVER_PREP = new BridgeOptionLiteral("Tableau Prep Import", BridgeOptionLiteral.BridgeOptionType.BOOLEAN, TableauImportLiterals.BP_SERVER_PREP_NAME, TableauImportLiterals.BP_SERVER_PREP_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_FALSE);

	/**
	 * The first of three options constructed with the same first string argument. The three fields
	 * differ only in the TableauImportLiterals name and description passed after the type.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, TableauImportLiterals.BP_MISCELLANEOUS_NAME, TableauImportLiterals.BP_MISCELLANEOUS_DESC, null);
	/**
	 * Identical to BP_MISCELLANEOUS and BP_EXTRACT_MISCELLANEOUS in string argument, type and null
	 * fifth argument; only the BP_SERVER_MISCELLANEOUS_NAME and _DESC literals differ.
	 */
	public static final BridgeOptionLiteral BP_SERVER_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, TableauImportLiterals.BP_SERVER_MISCELLANEOUS_NAME, TableauImportLiterals.BP_SERVER_MISCELLANEOUS_DESC, null);
	/**
	 * Third option sharing the same first string; its name and description come from the
	 * BP_EXTRACT_MISCELLANEOUS literals.
	 */
	public static final BridgeOptionLiteral BP_EXTRACT_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, TableauImportLiterals.BP_EXTRACT_MISCELLANEOUS_NAME, TableauImportLiterals.BP_EXTRACT_MISCELLANEOUS_DESC, null);
	/**
	 * The only option here typed DIRECTORY, where BP_DATA_PATH is typed FILE; no default is
	 * passed.
	 */
	public static final BridgeOptionLiteral BP_EXTRACT_API_PATH = new BridgeOptionLiteral("Tableau SDK library path", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, TableauImportLiterals.BP_EXTRACT_API_PATH_NAME, TableauImportLiterals.BP_EXTRACT_API_PATH_DESC, null);

	/***********************************************************************************************
	 * status messages
	 **********************************************************************************************/
	
	public static final MessageLiteral STS_PARSING_FILE = new MessageLiteral("MBI_TABLEAU_S0001", TableauImportLiterals.STS_PARSING_FILE, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_LOGIN = new MessageLiteral("MBI_TABLEAU_S0002", TableauImportLiterals.STS_SERVER_LOGIN, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_READWORKBOOKS = new MessageLiteral("MBI_TABLEAU_S0003", TableauImportLiterals.STS_SERVER_READWORKBOOKS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_WORKBOOKS_DETECTED = new MessageLiteral("MBI_TABLEAU_S0004", TableauImportLiterals.STS_SERVER_WORKBOOKS_DETECTED, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_DOWNLOAD_WORKBOOK = new MessageLiteral("MBI_TABLEAU_S0005", TableauImportLiterals.STS_SERVER_DOWNLOAD_WORKBOOK, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Despite the STS_ name prefix, this constant is created with MessageLevel.INFO and code
	 * letter I, so it is logged at a different level from the status constants around it.
	 */
	public static final MessageLiteral STS_SERVER_DOWNLOAD_PACKAGE_DETAILS = new MessageLiteral("MBI_TABLEAU_I0006", TableauImportLiterals.STS_SERVER_DOWNLOAD_PACKAGE_DETAILS, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral STS_SERVER_IMPORT_MODEL = new MessageLiteral("MBI_TABLEAU_S0008", TableauImportLiterals.STS_SERVER_IMPORT_MODEL, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_READDATASOURCES = new MessageLiteral("MBI_TABLEAU_S0009", TableauImportLiterals.STS_SERVER_READDATASOURCES, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_DATASOURCES_DETECTED = new MessageLiteral("MBI_TABLEAU_S0010", TableauImportLiterals.STS_SERVER_DATASOURCES_DETECTED, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_DOWNLOAD_DATASOURCE = new MessageLiteral("MBI_TABLEAU_S0011", TableauImportLiterals.STS_SERVER_DOWNLOAD_DATASOURCE, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Shares the STS_SERVER_ prefix and STATUS level with STS_SERVER_DOWNLOAD_WORKBOOK but has its
	 * own code and its own literal, so the two can be emitted and told apart separately.
	 */
	public static final MessageLiteral STS_SERVER_REDOWNLOAD_WORKBOOK = new MessageLiteral("MBI_TABLEAU_S0015", TableauImportLiterals.STS_SERVER_REDOWNLOAD_WORKBOOK, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Matches STS_SERVER_REDOWNLOAD_WORKBOOK in level and naming, with its own code and its own
	 * TableauImportLiterals entry.
	 */
	public static final MessageLiteral STS_SERVER_REDOWNLOAD_DATASOURCE = new MessageLiteral("MBI_TABLEAU_S0016", TableauImportLiterals.STS_SERVER_REDOWNLOAD_DATASOURCE, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_READDATACONNECTIONS = new MessageLiteral("MBI_TABLEAU_S0017", TableauImportLiterals.STS_SERVER_READDATACONNECTIONS, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Another STATUS constant with its own code; as with every message here, the text is fixed by
	 * the same-named TableauImportLiterals field.
	 */
	public static final MessageLiteral STS_IMPORT_FROM_CACHE = new MessageLiteral("MBI_TABLEAU_S0018", TableauImportLiterals.STS_IMPORT_FROM_CACHE, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_OVERRIDE_REPO_OBJECTS = new MessageLiteral("MBI_TABLEAU_S0020", TableauImportLiterals.STS_OVERRIDE_REPO_OBJECTS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_EXTRACT = new MessageLiteral("MBI_TABLEAU_S0021", TableauImportLiterals.STS_EXTRACT, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Emitted at STATUS level, not DEBUG, so it goes wherever the caller routes status messages.
	 */
	public static final MessageLiteral STS_STATISTICS  = new MessageLiteral("MBI_TABLEAU_S0022", TableauImportLiterals.STS_STATISTICS, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral STS_CONNECTIONS  = new MessageLiteral("MBI_TABLEAU_S0023", TableauImportLiterals.STS_CONNECTIONS, MessageLiteral.MessageLevel.STATUS); 
	public static final MessageLiteral STS_SERVER_READPROJECTS = new MessageLiteral("MBI_TABLEAU_S0024", TableauImportLiterals.STS_SERVER_READPROJECTS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_VERSION  = new MessageLiteral("MBI_TABLEAU_S0025", TableauImportLiterals.STS_VERSION, MessageLiteral.MessageLevel.STATUS); 
	/**
	 * The flow-related constants (READFLOWS, FLOWS_DETECTED, DOWNLOAD_FLOW, REDOWNLOAD_FLOW) use
	 * the same naming pattern as the workbook and data source status sets, each with its own
	 * literal.
	 */
	public static final MessageLiteral STS_SERVER_READFLOWS = new MessageLiteral("MBI_TABLEAU_S0026", TableauImportLiterals.STS_SERVER_READFLOWS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_FLOWS_DETECTED = new MessageLiteral("MBI_TABLEAU_S0026", TableauImportLiterals.STS_SERVER_FLOWS_DETECTED, MessageLiteral.MessageLevel.STATUS);
	/**
	 * STATUS level; the matching debug and error constants for flows are
	 * DBG_SERVER_FLOWS_DOWNLOADING and ERR_ERROR_DOWNLOADING_FLOW.
	 */
	public static final MessageLiteral STS_SERVER_DOWNLOAD_FLOW = new MessageLiteral("MBI_TABLEAU_S0027", TableauImportLiterals.STS_SERVER_DOWNLOAD_FLOW, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral STS_SERVER_REDOWNLOAD_FLOW = new MessageLiteral("MBI_TABLEAU_S0028", TableauImportLiterals.STS_SERVER_REDOWNLOAD_FLOW, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Code S0029, set at STATUS level with its text from
	 * TableauImportLiterals.STS_SERVER_MULTISITE.
	 */
	public static final MessageLiteral STS_SERVER_MULTISITE  = new MessageLiteral("MBI_TABLEAU_S0029", TableauImportLiterals.STS_SERVER_MULTISITE, MessageLiteral.MessageLevel.STATUS); 
	/**
	 * Has the highest status code used here, S0030; a new status constant placed after it would
	 * continue the 00xx range.
	 */
	public static final MessageLiteral STS_SERVER_SITE_PROCESSING  = new MessageLiteral("MBI_TABLEAU_S0030", TableauImportLiterals.STS_SERVER_SITE_PROCESSING, MessageLiteral.MessageLevel.STATUS); 

	/***********************************************************************************************
	 * debug messages
	 **********************************************************************************************/
	
	public static final MessageLiteral DBG_CANNOT_ADD_TWICE = new MessageLiteral("MBI_TABLEAU_D0101", TableauImportLiterals.DBG_CANNOT_ADD_TWICE, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Debug constants use the D01xx code range, and every one here is created with
	 * MessageLevel.DEBUG, so their output depends on how the caller handles that level.
	 */
	public static final MessageLiteral DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF = new MessageLiteral("MBI_TABLEAU_D0102", TableauImportLiterals.DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_WORKBOOKS_READ = new MessageLiteral("MBI_TABLEAU_D0104", TableauImportLiterals.DBG_SERVER_WORKBOOKS_READ, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DATASOURCES_READ = new MessageLiteral("MBI_TABLEAU_D0105", TableauImportLiterals.DBG_SERVER_DATASOURCES_READ, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Shares the CANNOT_READ_LASTUPDATEDATE suffix with the data source and flow variants; the
	 * three differ in code and literal only.
	 */
	public static final MessageLiteral DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE = new MessageLiteral("MBI_TABLEAU_D0106", TableauImportLiterals.DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE = new MessageLiteral("MBI_TABLEAU_D0107", TableauImportLiterals.DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * DEBUG level, and a separate constant from the INFO-level STS_SERVER_DOWNLOAD_PACKAGE_DETAILS
	 * and from DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.
	 */
	public static final MessageLiteral DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE = new MessageLiteral("MBI_TABLEAU_D0108", TableauImportLiterals.DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_DATACONNECTIONS_READ = new MessageLiteral("MBI_TABLEAU_D0109", TableauImportLiterals.DBG_SERVER_DATACONNECTIONS_READ, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_CONNECTION_WRITE_BEGIN = new MessageLiteral("MBI_TABLEAU_D0110", TableauImportLiterals.DBG_CONNECTION_WRITE_BEGIN, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_CONNECTION_FILE_LINE = new MessageLiteral("MBI_TABLEAU_D0111", TableauImportLiterals.DBG_CONNECTION_FILE_LINE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_CONNECTION_READ_BEGIN = new MessageLiteral("MBI_TABLEAU_D0112", TableauImportLiterals.DBG_CONNECTION_READ_BEGIN, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * Paired with DBG_CONNECTION_CANNOT_WRITE in naming and level; codes D0113 and D0114.
	 */
	public static final MessageLiteral DBG_CONNECTION_CANNOT_READ = new MessageLiteral("MBI_TABLEAU_D0113", TableauImportLiterals.DBG_CONNECTION_CANNOT_READ, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_CONNECTION_CANNOT_WRITE = new MessageLiteral("MBI_TABLEAU_D0114", TableauImportLiterals.DBG_CONNECTION_CANNOT_WRITE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_WORKBOOK_RECONNECT = new MessageLiteral("MBI_TABLEAU_D0115", TableauImportLiterals.DBG_WORKBOOK_RECONNECT, MessageLiteral.MessageLevel.DEBUG);	
	public static final MessageLiteral DBG_WORKBOOK_CONNECT = new MessageLiteral("MBI_TABLEAU_D0116", TableauImportLiterals.DBG_WORKBOOK_CONNECT, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * The text comes only from TableauImportLiterals.DBG_EXPIRE; the code string carries no more
	 * detail than D0117.
	 */
	public static final MessageLiteral DBG_EXPIRE = new MessageLiteral("MBI_TABLEAU_D0117", TableauImportLiterals.DBG_EXPIRE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PROCESSING_FILE = new MessageLiteral("MBI_TABLEAU_D0119", TableauImportLiterals.DBG_PROCESSING_FILE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_PARSING_DIMENSIONS = new MessageLiteral("MBI_TABLEAU_D0120", TableauImportLiterals.DBG_PARSING_DIMENSIONS, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_REST_IDENTIFIED = new MessageLiteral("MBI_TABLEAU_D0121", TableauImportLiterals.DBG_SERVER_REST_IDENTIFIED, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_FILE = new MessageLiteral("MBI_TABLEAU_D0122", TableauImportLiterals.DBG_SERVER_FILE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_FILE_UNDEFINED = new MessageLiteral("MBI_TABLEAU_D0124", TableauImportLiterals.DBG_SERVER_FILE_UNDEFINED, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * A general-purpose DEBUG constant with code D0125; its text is whatever
	 * TableauImportLiterals.DBG_GENERAL holds.
	 */
	public static final MessageLiteral DBG_GENERAL = new MessageLiteral("MBI_TABLEAU_D0125", TableauImportLiterals.DBG_GENERAL, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_PROJECTS_READ = new MessageLiteral("MBI_TABLEAU_D0126", TableauImportLiterals.DBG_SERVER_PROJECTS_READ, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_QUERY_VIEWS  = new MessageLiteral("MBI_TABLEAU_D0127", TableauImportLiterals.DBG_SERVER_QUERY_VIEWS, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_SERVER_DOWNLOAD_PREVIEWS  = new MessageLiteral("MBI_TABLEAU_D0128", TableauImportLiterals.DBG_SERVER_DOWNLOAD_PREVIEWS, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_DUPLICATE_REPORTITEM  = new MessageLiteral("MBI_TABLEAU_D0129", TableauImportLiterals.DBG_DUPLICATE_REPORTITEM, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_UNPACK_PACKAGE  = new MessageLiteral("MBI_TABLEAU_D0130", TableauImportLiterals.DBG_UNPACK_PACKAGE, MessageLiteral.MessageLevel.DEBUG); 
	/**
	 * DEBUG counterpart to the INFO-level STS_SERVER_DOWNLOAD_PACKAGE_DETAILS, with a separate
	 * literal and code.
	 */
	public static final MessageLiteral DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS  = new MessageLiteral("MBI_TABLEAU_D0131", TableauImportLiterals.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS, MessageLiteral.MessageLevel.DEBUG); 
	/**
	 * Sits with DBG_SERVER_FLOWS_TEMPLATE in name shape; both are DEBUG with separate codes, D0132
	 * and D0141.
	 */
	public static final MessageLiteral DBG_SERVER_DATASOURCES_TEMPLATE  = new MessageLiteral("MBI_TABLEAU_D0132", TableauImportLiterals.DBG_SERVER_DATASOURCES_TEMPLATE, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_SERVER_DATASOURCES_DOWNLOADING  = new MessageLiteral("MBI_TABLEAU_D0133", TableauImportLiterals.DBG_SERVER_DATASOURCES_DOWNLOADING, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_SERVER_WORKBOOKS_DOWNLOADING  = new MessageLiteral("MBI_TABLEAU_D0134", TableauImportLiterals.DBG_SERVER_WORKBOOKS_DOWNLOADING, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_SERVER_PROCESSING_CACHE  = new MessageLiteral("MBI_TABLEAU_D0135", TableauImportLiterals.DBG_SERVER_PROCESSING_CACHE, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_FOUND_PATH  = new MessageLiteral("MBI_TABLEAU_D0137", TableauImportLiterals.DBG_FOUND_PATH, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_CANNOT_CREATE_FILE  = new MessageLiteral("MBI_TABLEAU_D0138", TableauImportLiterals.DBG_CANNOT_CREATE_FILE, MessageLiteral.MessageLevel.DEBUG); 
	public static final MessageLiteral DBG_SERVER_FLOWS_READ = new MessageLiteral("MBI_TABLEAU_D0140", TableauImportLiterals.DBG_SERVER_FLOWS_READ, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_FLOWS_TEMPLATE = new MessageLiteral("MBI_TABLEAU_D0141", TableauImportLiterals.DBG_SERVER_FLOWS_TEMPLATE, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_FLOW_CANNOT_READ_LASTUPDATEDATE = new MessageLiteral("MBI_TABLEAU_D0142", TableauImportLiterals.DBG_SERVER_FLOW_CANNOT_READ_LASTUPDATEDATE, MessageLiteral.MessageLevel.DEBUG);
	/**
	 * DEBUG level with code D0143; the text comes from TableauImportLiterals.DBG_REQUESTING_URL.
	 */
	public static final MessageLiteral DBG_REQUESTING_URL = new MessageLiteral("MBI_TABLEAU_D0143", TableauImportLiterals.DBG_REQUESTING_URL, MessageLiteral.MessageLevel.DEBUG);	
	public static final MessageLiteral DBG_PROCESSING = new MessageLiteral("MBI_TABLEAU_D0144", TableauImportLiterals.DBG_PROCESSING, MessageLiteral.MessageLevel.DEBUG);		
	public static final MessageLiteral DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN = new MessageLiteral("MBI_TABLEAU_D0145", TableauImportLiterals.DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN, MessageLiteral.MessageLevel.DEBUG);
	public static final MessageLiteral DBG_SERVER_FLOWS_DOWNLOADING  = new MessageLiteral("MBI_TABLEAU_D0146", TableauImportLiterals.DBG_SERVER_FLOWS_DOWNLOADING, MessageLiteral.MessageLevel.DEBUG); 
	/**
	 * Carries the highest debug code here, D0147.
	 */
	public static final MessageLiteral DBG_CANNOT_PARSE_DATE  = new MessageLiteral("MBI_TABLEAU_D0147", TableauImportLiterals.DBG_CANNOT_PARSE_DATE, MessageLiteral.MessageLevel.DEBUG); 

	/***********************************************************************************************
	 * warning messages
	 **********************************************************************************************/

	public static final MessageLiteral WRN_UNKNOWN_JOIN_TYPE = new MessageLiteral("MBI_TABLEAU_W0201", TableauImportLiterals.WRN_UNKNOWN_JOIN_TYPE, MessageLiteral.MessageLevel.WARNING);
	/**
	 * Warning constants use the W02xx range, and each is created with MessageLevel.WARNING.
	 */
	public static final MessageLiteral WRN_INCOMPLETE_COLUMN_NAME = new MessageLiteral("MBI_TABLEAU_W0202", TableauImportLiterals.WRN_INCOMPLETE_COLUMN_NAME, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_TABLE_FOR_COLUMN = new MessageLiteral("MBI_TABLEAU_W0203", TableauImportLiterals.WRN_CANNOT_FIND_TABLE_FOR_COLUMN, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_SERVER_EMPTY_REPOSITORYURL = new MessageLiteral("MBI_TABLEAU_W0207", TableauImportLiterals.WRN_SERVER_EMPTY_REPOSITORYURL, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_NOT_SUPPORTED_DATASOURCE = new MessageLiteral("MBI_TABLEAU_W0211", TableauImportLiterals.WRN_NOT_SUPPORTED_DATASOURCE, MessageLiteral.MessageLevel.WARNING);		
	public static final MessageLiteral WRN_CANNOT_FIND_DATASOURCE = new MessageLiteral("MBI_TABLEAU_W0212", TableauImportLiterals.WRN_CANNOT_FIND_DATASOURCE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_SERVER_CANNOT_PROCESS_DATACONNECTIONS = new MessageLiteral("MBI_TABLEAU_W0213", TableauImportLiterals.WRN_SERVER_CANNOT_PROCESS_DATACONNECTIONS, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_WORKBOOK = new MessageLiteral("MBI_TABLEAU_W0214", TableauImportLiterals.WRN_CANNOT_FIND_WORKBOOK, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_COLUMN_FOR_FILTER = new MessageLiteral("MBI_TABLEAU_W0215", TableauImportLiterals.WRN_CANNOT_FIND_COLUMN_FOR_FILTER, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_QUERY_USERS = new MessageLiteral("MBI_TABLEAU_W0217", TableauImportLiterals.WRN_CANNOT_QUERY_USERS, MessageLiteral.MessageLevel.WARNING);
	/**
	 * The field name, WRN_NAMECOLLISSION_PROJECT, must match its TableauImportLiterals field
	 * exactly, spelling included, for the class to compile.
	 */
	public static final MessageLiteral WRN_NAMECOLLISSION_PROJECT  = new MessageLiteral("MBI_TABLEAU_W0218", TableauImportLiterals.WRN_NAMECOLLISSION_PROJECT, MessageLiteral.MessageLevel.WARNING); 
	/**
	 * Belongs with WRN_EXTRACT_DP_CANNOT_FIND_TABLE and WRN_EXTRACT_DP_USUPPORTED_TYPE, which
	 * share the EXTRACT_DP prefix; the codes run W0219, W0220, W0221.
	 */
	public static final MessageLiteral WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE = new MessageLiteral("MBI_TABLEAU_W0219", TableauImportLiterals.WRN_EXTRACT_DP_CANNOT_FIND_DATASOURCE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_EXTRACT_DP_CANNOT_FIND_TABLE 	 = new MessageLiteral("MBI_TABLEAU_W0220", TableauImportLiterals.WRN_EXTRACT_DP_CANNOT_FIND_TABLE, MessageLiteral.MessageLevel.WARNING);
	/**
	 * Spelled USUPPORTED in both this field and its TableauImportLiterals reference; renaming one
	 * side alone breaks compilation.
	 */
	public static final MessageLiteral WRN_EXTRACT_DP_USUPPORTED_TYPE = new MessageLiteral("MBI_TABLEAU_W0221", TableauImportLiterals.WRN_EXTRACT_DP_USUPPORTED_TYPE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_FLOW = new MessageLiteral("MBI_TABLEAU_W0222", TableauImportLiterals.WRN_CANNOT_FIND_FLOW, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_IDENTIFY_FLOW = new MessageLiteral("MBI_TABLEAU_W0223", TableauImportLiterals.WRN_CANNOT_IDENTIFY_FLOW, MessageLiteral.MessageLevel.WARNING);
	/**
	 * Shares its naming with WRN_DANGLING_FLOW, also at WARNING level, with code W0224 against
	 * W0227.
	 */
	public static final MessageLiteral WRN_DANGLING_WORKBOOK = new MessageLiteral("MBI_TABLEAU_W0224", TableauImportLiterals.WRN_DANGLING_WORKBOOK, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_RESOLVE_EXTERNALIZED_COLUMN = new MessageLiteral("MBI_TABLEAU_W0225", TableauImportLiterals.WRN_CANNOT_RESOLVE_EXTERNALIZED_COLUMN, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_CANNOT_FIND_PATH = new MessageLiteral("MBI_TABLEAU_W0226", TableauImportLiterals.WRN_CANNOT_FIND_PATH, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WRN_DANGLING_FLOW  = new MessageLiteral("MBI_TABLEAU_W0227", TableauImportLiterals.WRN_DANGLING_FLOW, MessageLiteral.MessageLevel.WARNING); 
	/**
	 * Has the highest warning code here, W0228; a new warning placed after it would continue the
	 * W02xx range.
	 */
	public static final MessageLiteral WRN_CANNOT_QUERY_SITES = new MessageLiteral("MBI_TABLEAU_W0228", TableauImportLiterals.WRN_CANNOT_QUERY_SITES, MessageLiteral.MessageLevel.WARNING);
	
	/***********************************************************************************************
	 * error messages
	 **********************************************************************************************/
	
	public static final MessageLiteral ERR_UNSUPPORTED_FILE_TYPE = new MessageLiteral("MBI_TABLEAU_E0301", TableauImportLiterals.ERR_UNSUPPORTED_FILE_TYPE, MessageLiteral.MessageLevel.ERROR);
	/**
	 * Error constants use the E03xx range, and each is created with MessageLevel.ERROR.
	 */
	public static final MessageLiteral ERR_GENERIC_ERROR = new MessageLiteral("MBI_TABLEAU_E0302", TableauImportLiterals.ERR_GENERIC_ERROR, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_IMPORTING_MODEL = new MessageLiteral("MBI_TABLEAU_E0303", TableauImportLiterals.ERR_ERROR_IMPORTING_MODEL, MessageLiteral.MessageLevel.ERROR);
	/**
	 * One of the ERR_ERROR_ IMPORTING constants for models, workbooks and data sources, each with
	 * its own code and literal.
	 */
	public static final MessageLiteral ERR_ERROR_IMPORTING_WORKBOOK = new MessageLiteral("MBI_TABLEAU_E0304", TableauImportLiterals.ERR_ERROR_IMPORTING_WORKBOOK, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_IMPORTING_DATASOURCE = new MessageLiteral("MBI_TABLEAU_E0305", TableauImportLiterals.ERR_ERROR_IMPORTING_DATASOURCE, MessageLiteral.MessageLevel.ERROR);
	/**
	 * Grouped by name with the data source and flow download errors; codes E0306, E0307 and E0313.
	 */
	public static final MessageLiteral ERR_ERROR_DOWNLOADING_WORKBOOK = new MessageLiteral("MBI_TABLEAU_E0306", TableauImportLiterals.ERR_ERROR_DOWNLOADING_WORKBOOK, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_DOWNLOADING_DATASOURCE = new MessageLiteral("MBI_TABLEAU_E0307", TableauImportLiterals.ERR_ERROR_DOWNLOADING_DATASOURCE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_SITE = new MessageLiteral("MBI_TABLEAU_E0309", TableauImportLiterals.ERR_SITE, MessageLiteral.MessageLevel.ERROR);
	/**
	 * ERROR level with code E0310; the text comes from TableauImportLiterals.ERR_CACHE_CORRUPTED.
	 */
	public static final MessageLiteral ERR_CACHE_CORRUPTED = new MessageLiteral("MBI_TABLEAU_E0310", TableauImportLiterals.ERR_CACHE_CORRUPTED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_PARSE_WORKBOOK = new MessageLiteral("MBI_TABLEAU_E0311", TableauImportLiterals.ERR_PARSE_WORKBOOK, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_SERVER = new MessageLiteral("MBI_TABLEAU_E0312", TableauImportLiterals.ERR_SERVER, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_ERROR_DOWNLOADING_FLOW  = new MessageLiteral("MBI_TABLEAU_E0313", TableauImportLiterals.ERR_ERROR_DOWNLOADING_FLOW, MessageLiteral.MessageLevel.ERROR); 
	/**
	 * ERROR level with code E0314; the text comes from TableauImportLiterals.ERR_GRAPHQL_DISABLED.
	 */
	public static final MessageLiteral ERR_GRAPHQL_DISABLED  = new MessageLiteral("MBI_TABLEAU_E0314", TableauImportLiterals.ERR_GRAPHQL_DISABLED, MessageLiteral.MessageLevel.ERROR); 
	/**
	 * Has the highest error code here, E0315.
	 */
	public static final MessageLiteral ERR_SERVER_SITES_CORRUPTED = new MessageLiteral("MBI_TABLEAU_E0315", TableauImportLiterals.ERR_SERVER_SITES_CORRUPTED, MessageLiteral.MessageLevel.ERROR);
}

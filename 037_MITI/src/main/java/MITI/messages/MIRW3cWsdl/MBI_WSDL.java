/*
 * Defines the option and log message definitions of the WSDL import bridge on top of the
 * W3cWsdlImportLiterals texts. MIRW3cWsdlImportInterface registers BP_FILE as a required option
 * limited to "wsdl" files and BP_MISCELLANEOUS as optional. It also passes prefix() when it builds
 * the bridge specification. Each message pairs a code with one literal and one severity level.
 */
package MITI.messages.MIRW3cWsdl;

import MITI.literals.W3cWsdlImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Log messages/parameters for the W3C WSDL import bridge
 *
 */
public class MBI_WSDL{
	/** Parameter Prefix */
	private static final String PREFIX          = "W3cWsdlImport";

	/** Get the parameter prefix */
	public static String prefix()  {return PREFIX;}

	/** File for the bridge to import */
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral(
		"File",BridgeOptionLiteral.BridgeOptionType.FILE, 
		W3cWsdlImportLiterals.BP_FILE_NAME,
		W3cWsdlImportLiterals.BP_FILE_DESC,
		W3cWsdlImportLiterals.BP_FILE_DEFAULT);

	/** Miscellaneous options */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
		"Miscellaneous",BridgeOptionLiteral.BridgeOptionType.STRING,
		W3cWsdlImportLiterals.BP_MISCELLANEOUS_NAME,
		W3cWsdlImportLiterals.BP_MISCELLANEOUS_DESC,
		W3cWsdlImportLiterals.BP_MISCELLANEOUS_DEFAULT);


	/** Import Messages */
	public static final MessageLiteral UNABLE_TO_OPEN_INPUT_FILE = new MessageLiteral(
		"MBI_WSDL_F0001", W3cWsdlImportLiterals.UNABLE_TO_OPEN_INPUT_FILE,MessageLiteral.MessageLevel.FATAL);
	public static final MessageLiteral BAD_WSDL_DEFINITIONS_HEADER_ERROR= new MessageLiteral(
		"MBI_WSDL_F0002", W3cWsdlImportLiterals.BAD_WSDL_DEFINITIONS_HEADER_ERROR,MessageLiteral.MessageLevel.FATAL);
	/**
	 * This and POST_PROCESSING are STATUS messages that mark import progress.
	 */
	public static final MessageLiteral PARSING_WSDL_FILE= new MessageLiteral(
		"MBI_WSDL_S0003", W3cWsdlImportLiterals.PARSING_WSDL_FILE,MessageLiteral.MessageLevel.STATUS);
	/**
	 * The {0} argument names the model that could not be imported.
	 */
	public static final MessageLiteral COULD_NOT_IMPORT_MODEL= new MessageLiteral(
		"MBI_WSDL_W0004", W3cWsdlImportLiterals.COULD_NOT_IMPORT_MODEL,MessageLiteral.MessageLevel.WARNING);
	/**
	 * At INFO level this reports a parser issue without failing the import.
	 */
	public static final MessageLiteral PARSING_ISSUE= new MessageLiteral(
		"MBI_WSDL_I0005", W3cWsdlImportLiterals.PARSING_ISSUE,MessageLiteral.MessageLevel.INFO);
	/**
	 * STATUS level, like PARSING_WSDL_FILE.
	 */
	public static final MessageLiteral POST_PROCESSING= new MessageLiteral(
		"MBI_WSDL_S0006", W3cWsdlImportLiterals.POST_PROCESSING,MessageLiteral.MessageLevel.STATUS);
	/**
	 * A missing service element is a WARNING here, not FATAL.
	 */
	public static final MessageLiteral COULD_NOT_FIND_SERVICE_ELEMENT= new MessageLiteral(
		"MBI_WSDL_W0007", W3cWsdlImportLiterals.COULD_NOT_FIND_SERVICE_ELEMENT,MessageLiteral.MessageLevel.WARNING);
	/**
	 * The arguments are {0} the type name and {1} the schema namespace.
	 */
	public static final MessageLiteral COULD_NOT_FIND_TYPE= new MessageLiteral(
		"MBI_WSDL_W0008", W3cWsdlImportLiterals.COULD_NOT_FIND_TYPE,MessageLiteral.MessageLevel.WARNING);
}

/*
 * Holds the English text for the WSDL import bridge, keyed by string ids, in one collection named
 * "W3cWsdlImport". Each literal is built through the single COLLECTION instance with an id and its
 * default text, and get(id) looks literals up by that id. MBI_WSDL wraps these literals as bridge
 * option and log message definitions.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Texts with {0} and {1} take positional arguments, and ${BridgeLib.…} pulls in text from the
 * BridgeLib collection.
 */
public class W3cWsdlImportLiterals extends  TextLiteralCollection {
	private W3cWsdlImportLiterals() {super("W3cWsdlImport");}
	/**
	 * This must stay declared above every literal, because static fields initialize in textual
	 * order and COLLECTION.new on a still-null COLLECTION would throw NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new W3cWsdlImportLiterals();

	public final static TextLiteral BRIDGE_SPEC_W3CWSDL_IMPORT_DESCRIPTION = 
		COLLECTION.new TextLiteral("bridge_spec_w3cwsdl_import_description",
		"Loads WSDL file.\n\n"+
		"Supports WSDL files built up from either a single XSD, or multiple XSD's. \n\n"+
		"REQUIREMENTS\n"+
		"n/a\n\n"+
		"FREQUENTLY ASKED QUESTIONS\n"+
		"n/a\n\n"+
		"${BridgeLib.bridge_spec_common_limitations_header}\n\n"+
		"Does not support import of WSDL file generated as separate files.\n\n"+
		"SUPPORT\n"+
		"Provide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6"
	);

	public final static TextLiteral BP_FILE_NAME = 
		COLLECTION.new TextLiteral("bp_file_name","File");
	public final static TextLiteral BP_FILE_DESC = 
		COLLECTION.new TextLiteral("bp_file_desc","The bridge uses the WSDL file as input.");
	/**
	 * The empty default means the input file starts unset.
	 */
	public final static TextLiteral BP_FILE_DEFAULT = 
		COLLECTION.new TextLiteral("bp_file_default","");

	public final static TextLiteral BP_MISCELLANEOUS_NAME = 
		COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
	public final static TextLiteral BP_MISCELLANEOUS_DESC = 
		COLLECTION.new TextLiteral("bp_miscellaneous_desc","${BridgeLib.bp_misc_common_import_options}");
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = 
		COLLECTION.new TextLiteral("bp_miscellaneous_default","");

	public final static TextLiteral UNABLE_TO_OPEN_INPUT_FILE = 
		COLLECTION.new TextLiteral("unable_to_open_input_file",
		"Unable to open '{0}'. The error is: '{1}'");
	public final static TextLiteral BAD_WSDL_DEFINITIONS_HEADER_ERROR= 
		COLLECTION.new TextLiteral("bad_wsdl_definitions_header_error",
		"The XML document root element of the file '{0}' should be 'definitions'.");
	public final static TextLiteral PARSING_WSDL_FILE = 
		COLLECTION.new TextLiteral("parsing_wsdl_file",
		"Parsing the WSDL file...");
	public final static TextLiteral COULD_NOT_IMPORT_MODEL = 
		COLLECTION.new TextLiteral("could_not_import_model",
		"Could not import model {0}");
	/**
	 * The text is only the placeholder, so the caller's text is logged as is.
	 */
	public final static TextLiteral PARSING_ISSUE = 
		COLLECTION.new TextLiteral("parsing_issue",
		"{0}");
	public final static TextLiteral POST_PROCESSING = 
		COLLECTION.new TextLiteral("post_processing",
		"Post-processing the imported model...");
	public final static TextLiteral COULD_NOT_FIND_SERVICE_ELEMENT = 
		COLLECTION.new TextLiteral("could_not_find_service_element",
		"Could not find <service> element.");
	public final static TextLiteral COULD_NOT_FIND_TYPE = 
		COLLECTION.new TextLiteral("could_not_find_type",
		"Could not find the type {0} in schema namespace {1}.");

	/**
	 * Only ids created in this class belong to this collection, for example "parsing_wsdl_file".
	 */
	public final static TextLiteral get(String id) {
		return COLLECTION.getLiteral(id);
	}
}

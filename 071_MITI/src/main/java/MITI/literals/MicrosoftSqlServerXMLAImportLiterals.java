/*
 * Declares the user-facing texts for this import bridge: the specification description, the file
 * and miscellaneous parameter labels, and the progress and error messages. Each constant is a
 * TextLiteral created in one private collection, given a lookup key and default text. Curly-brace
 * numbers such as {0} are filled in when a message is formatted, and ${...} markers pull shared
 * text from the BridgeLib collection. get looks a literal up by its key through the same
 * collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MicrosoftSqlServerXMLAImportLiterals extends TextLiteralCollection 
{
    /**
     * The private constructor means COLLECTION is the only instance; the string passed up names
     * this collection.
     */
    private MicrosoftSqlServerXMLAImportLiterals() {super("MicrosoftSqlServerXMLAImport");}
    /**
     * Static fields initialise in source order, so COLLECTION must stay above the constants; if it
     * moved below them, each COLLECTION.new TextLiteral would run against null and throw
     * NullPointerException.
     */
    private static TextLiteralCollection COLLECTION= new MicrosoftSqlServerXMLAImportLiterals();

    /**
     * Its limitations section is not written here; the ${BridgeLib...} marker inserts the shared
     * common-limitations text.
     */
    public static final TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERXMLA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverxmla_import_description", "n/a\n\nREQUIREMENTS\nThe Metadata for the Microsoft SQL Server Analysis Services is managed by two tools, each of which produces a single XML file, with extension \'xmla\' or \'asdatabase\' respectively.\n\nA) SQL Server Business Intelligence Development Studio: The tool generates a file with extension \'asdatabase\', when the project is built. Please find the file in the project\'s bin directory, for example: \'C:\\Visual Studio 2005\\Projects\\Test\\bin\\Test.asdatabase\'\n\nB) SQL Server Management Studio: The tool is used to connect to an existing Analysis Services server. One can export a single XMLA file from the tool by choosing the database and using the command: \'Script Database as->CREATE To -> File...\'.\n\nFREQUENTLY ASKED QUESTIONS\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\nSUPPORT\nProvide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");
	public static final TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", "File");
	public static final TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc", "Specify the AS database file path to import.");
	public static final TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * The whole description is delegated to the shared BridgeLib text for common import options.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}");
	public static final TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", "Parsing model file \'{0}\'...");
	public static final TextLiteral MICROSOFT_XMLA_I_FILE_NOT_OPEN = COLLECTION.new TextLiteral("microsoft_xmla_i_file_not_open", "Unable to open \'{0}\'.");
	/**
	 * Takes two arguments: the object id for {0} and the expected type for {1}.
	 */
	public static final TextLiteral MICROSOFT_XMLA_I_COULD_NOT_FIND_OBJECT = COLLECTION.new TextLiteral("microsoft_xmla_i_could_not_find_object", "Failed to retrieve object of id \'{0}\' and expected type {1}");
	public static final TextLiteral MICROSOFT_XMLA_I_IMPORT_MODEL= COLLECTION.new TextLiteral("microsoft_xmla_i_import_model", "Importing model \'{0}\' ...");
	public static final TextLiteral MICROSOFT_XMLA_I_IMPORT_DIMENSIONS= COLLECTION.new TextLiteral("microsoft_xmla_i_import_dimensions", "Importing dimensions...");	
	public static final TextLiteral MICROSOFT_XMLA_I_IMPORT_DIMENSION= COLLECTION.new TextLiteral("microsoft_xmla_i_import_dimension", "Importing dimension \'{0}\' ...");	
	public static final TextLiteral MICROSOFT_XMLA_I_IMPORT_CUBES= COLLECTION.new TextLiteral("microsoft_xmla_i_import_cubes", "Importing cubes ...");	
	public static final TextLiteral MICROSOFT_XMLA_I_IMPORT_CUBE = COLLECTION.new TextLiteral("microsoft_xmla_i_import_cube", "Importing cube \'{0}\' ...");	
	public static final TextLiteral MICROSOFT_XMLA_I_IMPORT_DSVS= COLLECTION.new TextLiteral("microsoft_xmla_i_import_dsvs", "Importing data source views ...");
	/**
	 * {0} is the missing feature and {1} the calculated expression that referenced it.
	 */
	public static final TextLiteral MICROSOFT_XMLA_FEATURE_NOTFOUND= COLLECTION.new TextLiteral("microsoft_xmla_feature_notfound", "Could not find source feature \'{0}\' used in calculated expression \'{1}\'");
	/**
	 * Lookup is by the first string given to each TextLiteral, for example "msg_parsing_file";
	 * what an unknown key returns is up to getLiteral.
	 */
	public static final TextLiteral get(String p_Code) {return COLLECTION.getLiteral(p_Code);}
}

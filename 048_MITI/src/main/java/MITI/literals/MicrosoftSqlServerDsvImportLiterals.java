/*
 * Defines the user-facing texts of the DSV import bridge as keyed literals in one shared
 * collection: the bridge description, the file and dimensional-layer parameter texts, progress
 * messages for each import stage, and warnings and errors about keys, attributes, xpaths, tags and
 * name collisions. Each constant pairs a lookup key with default English text, and get returns a
 * literal by key from that same collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MicrosoftSqlServerDsvImportLiterals extends TextLiteralCollection{
	
	/**
	 * Private so that COLLECTION holds the only instance; the string passed up names the
	 * collection.
	 */
	private MicrosoftSqlServerDsvImportLiterals() {
	    super("MicrosoftSqlServerDsvImport");
	}
	/**
	 * Declared before all TextLiteral constants because static fields initialize in textual order;
	 * a constant created while COLLECTION is still null would throw a NullPointerException on
	 * COLLECTION.new.
	 */
	private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerDsvImportLiterals();
	
	/**
	 * Refers to the shared limitations header through the
	 * ${BridgeLib.bridge_spec_common_limitations_header} key instead of carrying that text itself.
	 */
	public static final TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERDSV_IMPORT_DESCRIPTION =
			COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverdsv_import_description", "This bridge imports an XML file with DSV or XMLA extension.\n\n"+
              "REQUIREMENTS\n" +
              "n/a\n\n" +
              "FREQUENTLY ASKED QUESTIONS\n" +
              "n/a \n\n"+
              "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
              "SUPPORT\n" + 
              "Provide a troubleshooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");
	
	public static final TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", "File");
	/**
	 * Describes two ways to obtain the input: a .dsv file taken from a development project, or an
	 * XMLA script generated from a server connection.
	 */
	public static final TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc", "This bridge imports an XML file with DSV or XMLA extension.\n\n" +
	    "The file represents a data source view definition for Microsoft SQL Server 2005 Analysis Services.\n\n" +
	    "Two options are available to retrieve such a file:\n\n" +
	    "A) From SQL Server Business Intelligence Development Studio:\n" +
	    "Each project contains one or more files with dsv extension. Such file can be selected and exported with the command: \"File->Save .dsv As ...\" to generate the DSV file. Or the file can be found in the project directory.\n\n" +
	    "Each project contains one or more files with dsv extension. Such file can be selected and exported with the command: \"File->Save .dsv As ...\" to generate the DSV file. Or the file can be found in the project directory.\n\n" +
	    "B) From SQL Server Management Studio:\n" +
	    "SQL Server Management Studio can connect to an existing Analysis Services server, which contains a list of data source views. Choose a data source view to be saved and use the command:\"Script database as->CREATE To -> File...\" to generate a file with XMLA extension.");
	
	public static final TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");
	
	public static final TextLiteral BP_CREATE_DIMENSIONS_NAME = COLLECTION.new TextLiteral("bp_create_dimensions_name", "Create dimensional layer");
	/**
	 * The description offers two values, choosing between a dimensional layer and a purely
	 * physical one.
	 */
	public static final TextLiteral BP_CREATE_DIMENSIONS_DESC = COLLECTION.new TextLiteral("bp_create_dimensions_desc", 
        "Select whether to create a dimensional layer or a purely physical layer.\n" +
        "'True'\n" +
        "A dimensional layer will be created.\n\n" +
        "'FALSE'\n" +
        "No dimensional layer will be created.");
	
	/**
	 * {0} stands for the file that could not be opened.
	 */
	static final public TextLiteral MICROSOFT_DSV_I_FILE_NOT_OPEN = COLLECTION.new TextLiteral("microsoft_dsv_i_file_not_open", "Unable to open '{0}'.");
	/**
	 * Stage progress messages follow; {0} here is the data source view name, and the four after it
	 * take no arguments.
	 */
	static final public TextLiteral MICROSOFT_DSV_I_INPUT_PARSING_DSV = COLLECTION.new TextLiteral("microsoft_dsv_i_input_parsing_dsv", "Importing data source view '{0}' ...");
	static final public TextLiteral MICROSOFT_DSV_I_INPUT_PARSING_TABLE = COLLECTION.new TextLiteral("microsoft_dsv_i_input_parsing_table", "Importing tables/views and columns ...");
	static final public TextLiteral MICROSOFT_DSV_I_INPUT_PARSING_TRACE = COLLECTION.new TextLiteral("microsoft_dsv_i_input_parsing_trace", "Importing traceability ...");
	static final public TextLiteral MICROSOFT_DSV_I_INPUT_PARSING_ASSOCIATION = COLLECTION.new TextLiteral(	"microsoft_dsv_i_input_parsing_association", "Importing relationships ...");
	static final public TextLiteral MICROSOFT_DSV_I_INPUT_PARSING_JOIN = COLLECTION.new TextLiteral("microsoft_dsv_i_input_parsing_join", "Importing joins ...");
	/**
	 * {0} and {1} are the two keys whose field counts differ.
	 */
	static final public TextLiteral MICROSOFT_DSV_I_WARNING_FKPK_MISMATCH = COLLECTION.new TextLiteral("microsoft_dsv_i_warning_fkpk_mismatch", "The number of fields in key '{0}' do not match the one in '{1}'.");
	static final public TextLiteral MICROSOFT_DSV_I_WARNING_ATTRIBUTE_NOT_FOUND = COLLECTION.new TextLiteral("microsoft_dsv_i_warning_attribute_not_found", "Cannot find attribute '{0}'.");
	/**
	 * {0} is the table type value that was not recognized.
	 */
	static final public TextLiteral MICROSOFT_DSV_R_UNKOWN_TABLE_TYPE = COLLECTION.new TextLiteral("microsoft_dsv_r_unkown_table_type", "Unknown table type : '{0}'.");
	static final public TextLiteral MICROSOFT_DSV_R_UNKOWN_TAG = COLLECTION.new TextLiteral("microsoft_dsv_r_unkown_tag", "Unknown tag: '{0}'.");
	static final public TextLiteral MICROSOFT_DSV_R_NULL_DSV_NODE = COLLECTION.new TextLiteral("microsoft_dsv_r_null_dsv_node", "NULL data source view node.");
	/**
	 * {0} is the xpath text that could not be recognized.
	 */
	static final public TextLiteral MICROSOFT_DSV_R_COULD_NOT_REC_XPATH = COLLECTION.new TextLiteral("microsoft_dsv_r_could_not_rec_xpath", "The xpath '{0}' is not recognized.");
	/**
	 * Takes {0}, the element whose attribute is missing, and {1}, the constraint name.
	 */
	static final public TextLiteral MICROSOFT_DSV_R_COULD_NOT_FOUND_ATT = COLLECTION.new TextLiteral("microsoft_dsv_r_could_not_found_att", "Cannot find the attribute of '{0}' for constraint '{1}'.");
	/**
	 * {0} is the primary key name here, while in the two messages after it {0} is the calculated
	 * column.
	 */
	static final public TextLiteral MICROSOFT_DSV_I_WARNING_NO_PK_FOR_CCLM = COLLECTION.new TextLiteral("microsoft_dsv_i_warning_no_pk_for_cclm", "Cannot import primary key '{0}', which is connected to a calculated column.");
	static final public TextLiteral RELATIONSHIP_CONNECTED_TO_CALC_COL = COLLECTION.new TextLiteral("relationship_connected_to_calc_col", "Relationship is connected to a calculated column {0}, and will not be imported as an association.");
	static final public TextLiteral KEY_CONNECTED_TO_CALC_COL = COLLECTION.new TextLiteral("key_connected_to_calc_col", "Key is connected to a calculated column {0}, and will not be imported.");
	/**
	 * Takes three values: {0} the class, {1} the colliding physical name, and {2} the new name
	 * given to the object.
	 */
	static final public TextLiteral MICROSOFT_DSV_I_WARNING_VALID_PHYSICAL_NAME = COLLECTION.new TextLiteral("microsoft_dsv_i_warning_valid_physical_name", "The class '{0}' already contains an object with the physical name '{1}'. So it was renamed to '{2}' avoid name collision.");
	
	/**
	 * Delegates lookup by key to the shared COLLECTION instance that every constant in this class
	 * was created on.
	 */
	public static final TextLiteral get(String key)
	  {
	    return COLLECTION.getLiteral(key);
	  }
}

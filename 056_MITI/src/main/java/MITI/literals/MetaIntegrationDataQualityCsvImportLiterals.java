/*
 * Defines the user-visible text for an import of data quality CSV files: the bridge description,
 * the names, descriptions and defaults of the two parameters, and the error, warning and status
 * messages. Each public field is a TextLiteral created as an inner object of one shared collection
 * instance. Each field pairs a lowercase key with its default text. The texts carry ${...}
 * references and numbered {n} placeholders, which callers supply in order. The static get method
 * gives access to the same literals by key.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * String Literals.
 */
public class MetaIntegrationDataQualityCsvImportLiterals extends TextLiteralCollection
{
	

	/**
	 * Private, so the static COLLECTION below is the only instance; the string passed to super
	 * names the collection.
	 */
	private MetaIntegrationDataQualityCsvImportLiterals()
	{
		super("MetaIntegrationDataQualityCsvImport");
	}
	
	/**
	 * Must stay declared above every literal field, because static initializers run in textual
	 * order; if moved below, COLLECTION would still be null when a field runs COLLECTION.new
	 * TextLiteral, and that throws NullPointerException during class loading.
	 */
	private static TextLiteralCollection COLLECTION = new MetaIntegrationDataQualityCsvImportLiterals();
	
	/**
	 * Bridge Specs Description.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_CSVDATAQUALITY_IMPORT_DESCRIPTION=COLLECTION.new TextLiteral("bridge_spec_csvdataquality_import_description",
		"This ${BridgeLib.import_bridge_name} imports Data Quality information from the generalized csv files (.csv)"+

		"\n\n${BridgeLib.bridge_spec_common_requirements_header}"+
		"\nn/a"+

		"\n \n${BridgeLib.bridge_spec_common_faq_header}"+
		"\nn/a"+
		
		"\n\n${BridgeLib.bridge_spec_common_limitations_header}"+
		
		"\n\n${BridgeLib.bridge_spec_common_support_header}");


	/**
	 * Bridge Parameter 'Directory'.
	 */
	public static final TextLiteral BP_DIRECTORY_PATH_NAME=COLLECTION.new TextLiteral("bp_directory_path_name","Directory");
	public static final TextLiteral BP_DIRECTORY_PATH_DESC=COLLECTION.new TextLiteral("bp_directory_path_desc","The directory with the generalized csv files.");
	/**
	 * Empty default text, so the directory parameter has no preset value.
	 */
	public static final TextLiteral BP_DIRECTORY_PATH_DEFAULT=COLLECTION.new TextLiteral("bp_directory_path_default","");

	/**
	 * Bridge Parameter 'Miscellaneous'.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME=COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
	/**
	 * The description is only a reference to a common text for import options, so this bridge adds
	 * no wording of its own.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC=COLLECTION.new TextLiteral("bp_miscellaneous_desc","${BridgeLib.bp_misc_common_import_options}");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT=COLLECTION.new TextLiteral("bp_miscellaneous_default","");

	/**
	 * Error messages
	 */
	public static final TextLiteral ERR_CANNOT_READ_FILE=COLLECTION.new TextLiteral("err_cannot_read_file","Failed to read file '{0}'.");
	public static final TextLiteral ERR_CANNOT_WRITE_FILE=COLLECTION.new TextLiteral("err_cannot_write_file","Failed into write file '{0}'.");
	/**
	 * Takes one argument, the path of the directory that could not be created.
	 */
	public static final TextLiteral ERR_CANNOT_CREATE_DIR=COLLECTION.new TextLiteral("err_cannot_create_dir","Failed to create directory '{0}' because it collides with a file that has been previously created.");

	/**
	 * Takes two arguments: the file name, then the list of mandatory field names in {1}.
	 */
	public static final TextLiteral ERR_CORRUPTED_FILE=COLLECTION.new TextLiteral("err_corrupted_file","File '{0}' is corrupted. Fields {1} are mandatory.");
	public static final TextLiteral STS_FILE_READING=COLLECTION.new TextLiteral("sts_file_reading","Reading file '{0}'.");
	public static final TextLiteral STS_FILE_WRITING=COLLECTION.new TextLiteral("sts_file_writing","Writing file '{0}'.");
	
	/**
	 * Takes exactly four arguments, {0} to {3}, so a caller must pass four file names in this
	 * order.
	 */
	public static final TextLiteral ERR_DIRECTORY_INCOMPLETE=COLLECTION.new TextLiteral("err_directory_incomplete","The input directory must contain the predefined list of files only : '{0}', '{1}', '{2}', '{3}'.");
	
	/**
	 * Warning messages
	 */
	public static final TextLiteral WRN_VALUE_INVALID_ROWSTOTAL=COLLECTION.new TextLiteral("wrn_value_invalid_rowstotal","Value '{0}' for Rule Measure Rows Total is invalid. It must be a valid 'long' value equal or greater than 0.");
	/**
	 * The value is rejected if it does not parse as a long or is below zero; for example "-5" or
	 * "12.5" would be reported.
	 */
	public static final TextLiteral WRN_VALUE_INVALID_ROWSFAILED=COLLECTION.new TextLiteral("wrn_value_invalid_rowsfailed","Value '{0}' for Rule Measure Rows Failed is invalid. It must be a valid 'long' value equal or greater than 0.");
	public static final TextLiteral WRN_VALUE_INVALID_OBJECT=COLLECTION.new TextLiteral("wrn_value_invalid_object","Object '{0}' ({1}) already exists and collides with one of the folders.");

	public static final TextLiteral WRN_PARENT_CORRUPTED_FOLDER=COLLECTION.new TextLiteral("wrn_parent_corrupted_folder","Cannot access parent folder for rule '{0}'.");
	public static final TextLiteral WRN_RULE_DUPLICATE=COLLECTION.new TextLiteral("wrn_rule_duplicate","Rule '{0}' already exists.");
	/**
	 * Takes two arguments: the rule name first, then the folder in which the names collide.
	 */
	public static final TextLiteral WRN_RULE_CORRUPED=COLLECTION.new TextLiteral("wrn_rule_corruped","Rule name '{0}' collides with other objects in folder '{1}'.");
	public static final TextLiteral WRN_PARENT_CORRUPTED_RULE=COLLECTION.new TextLiteral("wrn_parent_corrupted_rule","Cannot find parent Rule '{0}' to import one of its Rule Applications.");
	public static final TextLiteral WRN_PARENT_CORRUPTED_RULEAPPLICATION=COLLECTION.new TextLiteral("wrn_parent_corrupted_ruleapplication","Cannot find parent Rule Application '{0}' to import one of the Rule Measures.");
	public static final TextLiteral WRN_CORRUPTED_CONNECTIONFILE=COLLECTION.new TextLiteral("wrn_corrupted_connectionfile","Name for File '{0}' collides with a folder that has been previously created.");
	/**
	 * {1} receives the list of accepted dimension values, shown to the user beside the rejected
	 * one in {0}.
	 */
	public static final TextLiteral WRN_CORRUPTED_DIMENSION_VALUE=COLLECTION.new TextLiteral("wrn_corrupted_dimension_value","Dimension '{0}' is not recognized. It must have one of the following values {1}.");
	public static final TextLiteral WRN_OBJECT_INVALID_FIELD=COLLECTION.new TextLiteral("wrn_object_invalid_field","Line '{0}' is invalid. Field '{1}' is mandatory.");
	/**
	 * The wording requires that Folder.csv be read before any file that refers to folders.
	 */
	public static final TextLiteral WRN_FOLDER_NOT_FOUND=COLLECTION.new TextLiteral("wrn_folder_not_found","Folder '{0}' not found. Read 'Folder.csv' first.");

	/**
	 * Looks up a literal by name in the same shared collection that every static field here
	 * belongs to.
	 */
	public static final TextLiteral get(String name)
	{
		return COLLECTION.getLiteral(name);
	}

}

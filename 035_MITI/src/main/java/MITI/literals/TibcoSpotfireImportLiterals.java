/*
 * Holds the user-facing texts of an import bridge for DXP, STDF and SBDF files as constants, each
 * created on one shared collection instance. Each constant pairs a lookup key with its built-in
 * text. The texts carry ${...} tokens and numbered {0} placeholders, which this class stores
 * unchanged. Callers either read a constant directly or fetch one by key through get, which goes
 * to that same shared instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Only one instance exists, because the constructor is private and is called just once, to build
 * COLLECTION.
 */
public class TibcoSpotfireImportLiterals extends TextLiteralCollection
{
	private TibcoSpotfireImportLiterals()
	{
		// Every literal below is created on this single instance, so all of them share this one
		// collection name.
		super("TibcoSpotfireImport");
	}
	
	/**
	 * Must stay declared above every literal: static fields initialize in text order, and
	 * COLLECTION.new TextLiteral(...) on a still-null COLLECTION throws a NullPointerException
	 * during class loading. The field is not final, so reassigning it would leave existing
	 * constants tied to the old instance while get reads the new one.
	 */
	private static TextLiteralCollection COLLECTION = new TibcoSpotfireImportLiterals();
	
	// -- Bridge common bridge specification description
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT_DESCRIPTION	= COLLECTION.new TextLiteral("bridge_spec_tibcospotfiredocument_import_description", "This ${BridgeLib.import_bridge_name} imports a Tibco Spotfire Analysis Document DXP file.\n\n" + "${BridgeLib.bridge_spec_common_requirements_header}\n" + "n/a\n " + "\n${BridgeLib.bridge_spec_common_faq_header}\n" + "n/a\n\n" + "${BridgeLib.bridge_spec_common_limitations_header}\n" + "The DXP format may not always contain the precise database connection type for each database connection.  If some database connection(s) are just defined as generic ODBC for example, their database specific SQL query may not be parsed successfully.  Please refer to the Miscellaneous parameter to specify the connection type explicitly for each connection.\n\n" + "${BridgeLib.bridge_spec_common_support_header}");
	/**
	 * Follows the same section layout as the DXP description: shared requirements, FAQ,
	 * limitations and support headers, each referenced by a ${...} token, with n/a for a section
	 * that has no content. Here the limitations section is left empty.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_TIBCOSPOTFIRESTDF_IMPORT_DESCRIPTION	= COLLECTION.new TextLiteral("bridge_spec_tibcospotfirestdf_import_description", "This ${BridgeLib.import_bridge_name} imports a Tibco Spotfire STDF file.\n\n" + "${BridgeLib.bridge_spec_common_requirements_header}\n" + "n/a\n " + "\n${BridgeLib.bridge_spec_common_faq_header}\n" + "n/a\n\n" + "${BridgeLib.bridge_spec_common_limitations_header}\n\n" + "${BridgeLib.bridge_spec_common_support_header}");
	/**
	 * Unlike the other two descriptions, its requirements section is filled in: it states that
	 * SBDF is read through a separate Java library. This matches the library path parameter below.
	 */
	public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_TIBCOSPOTFIRESBDF_IMPORT_DESCRIPTION	= COLLECTION.new TextLiteral("bridge_spec_tibcospotfiresbdf_import_description", "This ${BridgeLib.import_bridge_name} imports a Tibco Spotfire SBDF file.\n\n" + "${BridgeLib.bridge_spec_common_requirements_header}\n" + "This ${BridgeLib.import_bridge_name} relies on the TIBCO Spotfire Java SBDF Library for reading the SBDF format.\n" + "This library can be downloaded from:\n" + "https://community.tibco.com/wiki/tibco-spotfire-sbdf-library\n" + "https://tap.tibco.com/storefront/sample-evaluations/tibco-spotfire-java-sbdf-library/prod16138.html\n " + "\n${BridgeLib.bridge_spec_common_faq_header}\n" + "n/a\n" + "\n${BridgeLib.bridge_spec_common_limitations_header}\n\n" + "${BridgeLib.bridge_spec_common_support_header}");

	// -- Bridge parameter properties
	public static final TextLiteralCollection.TextLiteral BP_FILE_NAME								= COLLECTION.new TextLiteral("bp_file_name", "File");
	/**
	 * Parameter texts come in NAME, DESC and DEFAULT triples that share one stem. Each key is the
	 * field name in lower case, for example bp_file_desc here, and get finds literals by that key
	 * string, so changing a key changes what callers must pass.
	 */
	public static final TextLiteralCollection.TextLiteral BP_FILE_DESC								= COLLECTION.new TextLiteral("bp_file_desc", "The file path of the model to import.");
	public static final TextLiteralCollection.TextLiteral BP_FILE_DEFAULT							= COLLECTION.new TextLiteral("bp_file_default", "");
	public static final TextLiteralCollection.TextLiteral BP_DOCUMENT_NAME_NAME						= COLLECTION.new TextLiteral("bp_document_name_name", "Document name");
	/**
	 * The text states the fallback: with no name given, the file name is used, since a DXP file
	 * holds no document name.
	 */
	public static final TextLiteralCollection.TextLiteral BP_DOCUMENT_NAME_DESC						= COLLECTION.new TextLiteral("bp_document_name_desc", "The name of the Analysis Document model. DXP files do not contain the document name. If the name is not specified, the file name is used as the document name.");
	public static final TextLiteralCollection.TextLiteral BP_DOCUMENT_NAME_DEFAULT					= COLLECTION.new TextLiteral("bp_document_name_default", "");
	/**
	 * Pairs with the requirement in the SBDF description; its description asks for the path of a
	 * JAR file.
	 */
	public static final TextLiteralCollection.TextLiteral BP_SBDF_LIBRARY_NAME						= COLLECTION.new TextLiteral("bp_sbdf_library_name", "Sbdf Library");
	public static final TextLiteralCollection.TextLiteral BP_SBDF_LIBRARY_DESC						= COLLECTION.new TextLiteral("bp_sbdf_library_desc", "Specify the Java SBDF Library JAR file path.");
	public static final TextLiteralCollection.TextLiteral BP_SBDF_LIBRARY_DEFAULT					= COLLECTION.new TextLiteral("bp_sbdf_library_default", "");

	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME						= COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Built from the shared common-options token, followed by the two options of this bridge, -r
	 * and -pi, each with its explanation. The blank lines between the pieces come from the
	 * embedded \n characters.
	 */
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC						= COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}"

			+ "\n\nTIBCO SPOTFIRE OPTIONS\n"

			+ "-r \n"
			+ "Remove the report pages and their graphical structure.\n "
			+ "\n-pi\n"
			+ "Import the document's preview image, storing the PNG image in base64.");
	public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT					= COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * Messages from here on keep numbered placeholders verbatim, and the argument order each one
	 * expects is fixed by its text; here {0} is the file.
	 */
	public static final TextLiteralCollection.TextLiteral ERR_EXCEPTION_OPENING_FILE				= COLLECTION.new TextLiteral("err_exception_opening_file", "An exception occurred while opening file '{0}'");
	public static final TextLiteralCollection.TextLiteral PARSING_FILE								= COLLECTION.new TextLiteral("parsing_file", "Parsing file...");
	/**
	 * The whole text is the single placeholder {0}, so the message shown is entirely the first
	 * argument supplied.
	 */
	public static final TextLiteralCollection.TextLiteral PARSING_ISSUE								= COLLECTION.new TextLiteral("parsing_issue", "{0}");
	public static final TextLiteralCollection.TextLiteral STS_IMPORTING_TABLES						= COLLECTION.new TextLiteral("sts_importing_tables", "Importing tables...");
	public static final TextLiteralCollection.TextLiteral STS_IMPORTING_PAGES						= COLLECTION.new TextLiteral("sts_importing_pages", "Importing pages...");
	public static final TextLiteralCollection.TextLiteral STS_POST_PROCESSING						= COLLECTION.new TextLiteral("sts_post_processing", "Post-processing the imported model...");
	/**
	 * Expects two arguments in order: the file in {0} and the error text in {1}.
	 */
	public static final TextLiteralCollection.TextLiteral FATAL_UNABLE_TO_OPEN_INPUT_FILE			= COLLECTION.new TextLiteral("fatal_unable_to_open_input_file", "Unable to open '{0}'. The error is: '{1}'");
	public static final TextLiteralCollection.TextLiteral IMPORTING_CALCULATED_COLUMNS				= COLLECTION.new TextLiteral("importing_calculated_columns", "Importing calculated columns...");
	public static final TextLiteralCollection.TextLiteral NOT_STDF_FORMAT							= COLLECTION.new TextLiteral("not_stdf_format", "Unexpected file format for '{0}'.");
	public static final TextLiteralCollection.TextLiteral ERROR_INIT_JAVASCRIPT						= COLLECTION.new TextLiteral("error_init_javascript", "Could not initialize JavaScript engine.");
	/**
	 * {0} names the DXP file and {1} the item that could not be found in it.
	 */
	public static final TextLiteralCollection.TextLiteral NOT_DXP_FORMAT							= COLLECTION.new TextLiteral("not_dxp_format", "Unable to parse DXP '{0}'. Could not find '{1}'");
	public static final TextLiteralCollection.TextLiteral UNKNOWN_DATA_PRODUCER						= COLLECTION.new TextLiteral("unknown_data_producer", "Unable to import data producer '{0}'.");
	public static final TextLiteralCollection.TextLiteral UNKNOWN_TABLE								= COLLECTION.new TextLiteral("unknown_table", "Unable to find table '{0}' referenced as a data source.");
	public static final TextLiteralCollection.TextLiteral UNKNOWN_CONNECTION_ADAPTER_TYPE			= COLLECTION.new TextLiteral("unknown_connection_adapter_type", "Unknown connection adapter type '{0}'.");
	public static final TextLiteralCollection.TextLiteral UNKNOWN_DATASOURCE_PROVIDER_TYPE			= COLLECTION.new TextLiteral("unknown_datasource_provider_type", "Unknown Data Source provider type '{0}'.");
	/**
	 * Reports the format version; DETECTED_ASSEMBLY_VERSION further down reports the separate
	 * assembly version with the same one-argument shape.
	 */
	public static final TextLiteralCollection.TextLiteral DETECTED_FORMAT_VERSION					= COLLECTION.new TextLiteral("detected_format_version", "Detected DXP format version '{0}'.");
	public static final TextLiteralCollection.TextLiteral STS_IMPORTING_PAGE						= COLLECTION.new TextLiteral("sts_importing_page", "Importing page '{0}'...");
	public static final TextLiteralCollection.TextLiteral STS_IMPORTING_TABLE						= COLLECTION.new TextLiteral("sts_importing_table", "Importing table '{0}'...");
	public static final TextLiteralCollection.TextLiteral WRN_DATASOURCE_TYPE_NOT_SUPPORTED			= COLLECTION.new TextLiteral("wrn_datasource_type_not_supported", "Data source type '{0}' is not supported");
	public static final TextLiteralCollection.TextLiteral WRN_FOUND_OBSOLETE_OBJECT_TYPE			= COLLECTION.new TextLiteral("wrn_found_obsolete_object_type", "Object type '{0}' is obsolete, and therefore not supported");
	/**
	 * Takes two arguments: the visualization in {0} and a second value shown in parentheses as
	 * {1}.
	 */
	public static final TextLiteralCollection.TextLiteral WRN_VISUAL_NOT_SUPPORTED					= COLLECTION.new TextLiteral("wrn_visual_not_supported", "Visualization '{0}' ({1}) is not supported.");
	/**
	 * {0} is the connection and {1} the generic type it was declared with. This is the case the
	 * DXP limitations text tells users to settle through the Miscellaneous parameter.
	 */
	public static final TextLiteralCollection.TextLiteral UNKNOWN_CONNECTION_TYPE					= COLLECTION.new TextLiteral("unknown_connection_type", "The connection '{0}' type is defined as generic '{1}'.");
	public static final TextLiteralCollection.TextLiteral WRN_TRANSFORMATION_NOT_SUPPORTED			= COLLECTION.new TextLiteral("wrn_transformation_not_supported", "Transformation '{0}' is not supported.");
	public static final TextLiteralCollection.TextLiteral WRN_RELATION_MISSING_COLUMN				= COLLECTION.new TextLiteral("wrn_relation_missing_column", "Could not retrieve column used in relation '{0}'.");
	public static final TextLiteralCollection.TextLiteral STS_IMPORTING_RELATIONS					= COLLECTION.new TextLiteral("sts_importing_relations", "Importing relations...");
	public static final TextLiteralCollection.TextLiteral WRN_CALCULATION_USES_REMOVED_COLUMNS		= COLLECTION.new TextLiteral("wrn_calculation_uses_removed_columns", "The calculation '{0}' depends on removed columns.");
	public static final TextLiteralCollection.TextLiteral DETECTED_ASSEMBLY_VERSION                 = COLLECTION.new TextLiteral("detected_assembly_version", "Detected DXP format assembly version '{0}'.");
	public static final TextLiteralCollection.TextLiteral STS_IMPORTING_FUNCTIONS                   = COLLECTION.new TextLiteral("sts_importing_functions", "Importing functions...");
	public static final TextLiteralCollection.TextLiteral STS_IMPORTING_FUNCTION                    = COLLECTION.new TextLiteral("sts_importing_function", "Importing function '{0}'...");

	
	// -- Other string literal accessible without an object reference
	public static final TextLiteralCollection.TextLiteral get(String key)
	{
		// Delegates to getLiteral on the same shared instance the constants were created on, so a
		// caller can reach a text by its key string alone, for example "parsing_file" for
		// PARSING_FILE.
		return COLLECTION.getLiteral(key);
	}
}

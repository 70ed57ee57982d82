/*
 * Keeps the Tableau export bridge's English texts as one shared collection. Each public constant
 * pairs a lookup key with its default text, and get looks literals up by key. Every constant is
 * created as an inner object of the single static instance while the class loads. The texts mix
 * ${BridgeLib.…} references to shared literals with numbered slots such as {0} for message
 * arguments.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class TableauExportLiterals extends TextLiteralCollection {

	/**
	 * Private, so COLLECTION is the only instance; callers reach texts through the static
	 * constants or get.
	 */
	private TableauExportLiterals() {
		super("TableauExport");
	}
	
    /**
     * This must stay declared above every TextLiteral constant. Static fields initialize in
     * textual order, and each constant evaluates COLLECTION.new, which would throw a
     * NullPointerException if COLLECTION were still null.
     */
    private static TextLiteralCollection COLLECTION = new TableauExportLiterals();
    
	/**
	 * Delegates to the shared instance's getLiteral, so a key such as "bp_path_name" is looked up
	 * in the same collection that the constants below were created on.
	 */
	public static final TextLiteral get(String key) {
    	return COLLECTION.getLiteral(key);
    }
	
	/**
	 * The spec text is concatenated once at class load. The ${BridgeLib...} header and bridge-name
	 * references stay inside the string exactly as written, so any key rename in that shared
	 * collection must be mirrored here.
	 */
	public final static TextLiteral BRIDGE_SPEC_TABLEAU_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_tableau_export_description",
			"\n${BridgeLib.bridge_spec_common_requirements_header}\n"
					+ "This ${BridgeLib.export_bridge_name} generates .tds Data Source XML files.\n\n"
					+ "This ${BridgeLib.export_bridge_name} converts a Data Model into multiple Tableau files.\n"
					+ "- if the model is using dimensional modeling notation (tables marked as Fact, Dimension or Outrigger), it will generate one Tableau Data Source file representing each star, centered on a Fact table, with its connected Dimension tables around it.\n"
					+ "- if the model is not using dimensional modeling notation, it will split the model and generate one file per schema, and for each island of tables connected by Foreign Keys.\n\n"
					+ "If such Data Source files already exist in the target directory, the ${BridgeLib.export_bridge_name} can update such DataSources and add descriptions as well as business names from the source model.\n"
					+ "In such update mode, the ${BridgeLib.export_bridge_name} uses the file name as identifier of the fact or dimension table to match with in the model.\n "
					+ "\n${BridgeLib.bridge_spec_common_faq_header}\n"
					+ "n/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n" + 
					"\n${BridgeLib.bridge_spec_common_support_header}");
	//UI literals
	public final static TextLiteral BP_PATH_NAME = COLLECTION.new TextLiteral("bp_path_name", "Directory");
	/**
	 * Help text for the directory parameter, which names the bridge's two modes: an empty
	 * directory yields new .tds files, while a directory holding .tds files is updated.
	 */
	public final static TextLiteral BP_PATH_DESC = COLLECTION.new TextLiteral("bp_path_desc",
			  "Specify an empty directory here, to generate new Data Source files, or a directory with existing .tds files to update.\n"
			+ "\n"
			+ "These data source files can then be opened with the Tableau Desktop application where user can either:\n"
			+ "- Publish them to a Tableau Server\n"
			+ "- Connect a data source to the actual data, build a report and make it embedded.\n"
			+ "\n"
			+ "For more information about published and embedded datasources please refer to: https://help.tableau.com/current/pro/desktop/en-us/publish_datasources_about.htm");
	/**
	 * Name of the parameter group whose description below is only a reference to the common export
	 * options text.
	 */
	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", 
			  "${BridgeLib.bp_misc_common_export_options}");
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	public final static TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");

	//message literal
	public final static TextLiteral DBG_DS_FILENAME = COLLECTION.new TextLiteral("dbg_ds_filename", "DataSourceFileGenerator: tableauDataSourceFileName={0}");
	/**
	 * One slot, filled with the directory path that was checked.
	 */
	public final static TextLiteral ERR_INCORRECT_DIRECTORY = COLLECTION.new TextLiteral("err_incorrect_directory", "Directory '{0}' does not exist. Select a different directory.");
	/**
	 * This literal and the next one are status lines for the two modes, creating new data sources
	 * or updating existing .tds and .twb files.
	 */
	public final static TextLiteral STS_CREATE_NEW_DATASOURCES = COLLECTION.new TextLiteral("sts_create_new_datasources", "Create new Tableau data sources (*.tds).");
	public final static TextLiteral STS_UPDATE_EXISTING_DATASOURCES = COLLECTION.new TextLiteral("sts_update_existing_datasources", "Update existing Tableau data sources (*.tds) and workbooks (*.twb).");

	/**
	 * One slot, filled with the data source being processed.
	 */
	public final static TextLiteral STS_PROCESS_DATASOURCE = COLLECTION.new TextLiteral("sts_process_datasource", "Process {0}.");
	/**
	 * Also one slot, named only once changes have been detected for that data source.
	 */
	public final static TextLiteral STS_UPDATE_DATASOURCE = COLLECTION.new TextLiteral("sts_update_datasource", "Changes are found. Updating '{0}'.");
	public final static TextLiteral WRN_CANNOT_FIND_DATASOURCE = COLLECTION.new TextLiteral("wrn_cannot_find_datasource", "Cannot find the data source to update '{0}'.");
	public final static TextLiteral WRN_NO_CONNECTIONS = COLLECTION.new TextLiteral("wrn_no_connections", "There are no connection sections detected for the data source {0}'.");
	public final static TextLiteral WRN_MORE_CONNECTIONS = COLLECTION.new TextLiteral("wrn_more_connections", "There are more than one connection sections detected for the data source {0}.");
	/**
	 * {0} carries the data source type label that was rejected.
	 */
	public final static TextLiteral ERR_DATACLASS_NOT_SUPPORTED = COLLECTION.new TextLiteral("err_dataclass_not_supported", "Data source type marked as '{0}' is not supported.");

	public final static TextLiteral ERR_DIRECTORY_NONEMPY = COLLECTION.new TextLiteral("err_directory_nonempy", "Directory '{0}' is not empty. Select a different directory.");
	public final static TextLiteral ERR_DIRECTORY_NOTEMPTY = COLLECTION.new TextLiteral("err_directory_notempty", "Directory '{0}' is not empty. Select a different directory.");
	
	/**
	 * The single slot is the DataSet name, which is skipped rather than failing the export.
	 */
	public final static TextLiteral WRN_FEDERATED_DATASOURCE = COLLECTION.new TextLiteral("wrn_federated_datasource", "Federated data sources are not currently supported. DataSet '{0}' will not be processed.");
	/**
	 * Two slots in fixed order: {0} is the data source type and {1} the DataSet name, so callers
	 * must pass arguments in that order.
	 */
	public final static TextLiteral WRN_UNSUPPORTED_DATASOURCE = COLLECTION.new TextLiteral("wrn_unsupported_datasource", "Data source type '{0}' is not currently supported. DataSet '{1}' will not be processed.");
}

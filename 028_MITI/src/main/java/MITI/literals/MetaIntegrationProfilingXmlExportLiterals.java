/*
 * Holds the user-facing text for this export; each entry is a TextLiteral pairing a lookup key
 * with its default English text. Every constant is created through the single COLLECTION instance,
 * which is registered under the collection name passed to the superclass, and get returns a
 * literal by key. The default texts cover the bridge specification, the name and description of
 * each parameter, the output format choices and the miscellaneous option help. Tokens in ${...}
 * form are kept as written inside the text.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MetaIntegrationProfilingXmlExportLiterals extends TextLiteralCollection {
	/**
	 * Private so that COLLECTION is the only instance; the string passed up is the collection's
	 * name.
	 */
	private MetaIntegrationProfilingXmlExportLiterals() {
		super("MetaIntegrationProfilingXmlExport");
	}

	/**
	 * Must stay above every constant below. Static fields initialize in textual order and each
	 * constant is built with COLLECTION.new, so moving this declaration down would make those
	 * expressions throw NullPointerException when the class loads.
	 */
	private static TextLiteralCollection COLLECTION = new MetaIntegrationProfilingXmlExportLiterals();

	// Bridge Spec Literals
	public static final TextLiteral BRIDGE_SPEC_METAINTEGRATIONPROFILINGXML_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral(
			"bridge_spec_metaintegrationprofilingxml_export_description",
			"This ${BridgeLib.export_bridge_name} generates the metadata under a MIR metamodel profile specific to the source technology / tool metamodel. The exported metadata can be in XML format (by default) or CSV files (one per metadata object).\n"
					+ "\n"
					+ "The Meta Integration Repository (MIR) Metamodel is an evolution of the standard OMG CWM (Common Warehouse Metamodel) designed to support today's data technology and tools. The MIR metamodel is used as the neutral metadata format between any ${BridgeLib.import_bridge_name} and any ${BridgeLib.export_bridge_name}.  The MIR metamodel is developed and maintained as a UML Class diagram but that is just the metamodel aspect which does not include the thousands of business rules used by any ${BridgeLib.import_bridge_name} to populate the metadata, and any ${BridgeLib.export_bridge_name} to forward engineer the metadata. In addition to its complexity, the MIR metamodel is neutral, therefore the metadata instances  (e.g. a Snowflake, Talend or Tableau model) are difficult to comprehend for any data catalog / data governance end user because it does not look like their original metadata from many aspects: not only the metadata names are different, but the organizational aspect (grouping hierarchy) is different. This is why any ${BridgeLib.import_bridge_name} has an associate MIR Profiles for each supported technology / tool.\n"
					+ "\n"
					+ "These MIR profiles are metamodels representing each technology / tool metamodel matching as much as possible the original metadata. These MIR profiles are also developed and maintained as UML class diagrams, obviously derived (semantically mapped) from the MIR metamodel. The generated MIR profiles per technology/tool are delivered as directories containing XML files within\nconf/MIRProfiles/profiles/.\n"
					+ "\n"
					+ "Most ${BridgeLib.export_bridge_name} have their own MIR profile because of their unique proprietary custom metamodel, that this the case of most BI (like BusinessObjects, Cognos, PowerBI, Qlik, Tableau, and DI/ETL/ELT (PowerCenter, Talend, etc.) tools. However, some MIR profiles are shared on common technology, in particular relational database profile which is used for all RDBMS databases (like Oracle, SQLServer, PostgreSQL, Snowflake, DataBricks, etc.).\n"
					+ "\n"
					+ "${BridgeLib.bridge_spec_common_requirements_header}\n"
					+ "n/a\n"
					+ " \n"
					+ "${BridgeLib.bridge_spec_common_faq_header}\n"
					+ "n/a\n"
					+ "\n"
					+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
					+ "\n"
					+ "${BridgeLib.bridge_spec_common_support_header}");

	// Bridge Parameter Literals
	public static final TextLiteral BP_OUTPUT_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_output_directory_name", "Output Directory");
	/**
	 * The file names given here agree with the export class, which writes model.xml for a single
	 * model in XML, and with the interface, which looks for main.xml for a multi-model.
	 */
	public static final TextLiteral BP_OUTPUT_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_output_directory_desc",
			" Specify the output directory where to save the profiling output. If this is a single model, then there would be one file model.xml and if its a multi-model, then there would be multiple files with a main.xml for the directory structure.");
	public static final TextLiteral BP_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_file_default", "");

	public static final TextLiteral BP_PROFILE_DIRECTORY_NAME = COLLECTION.new TextLiteral("bp_profile_directory_name", "Profiles Directory");
	public static final TextLiteral BP_PROFILE_DIRECTORY_DESC = COLLECTION.new TextLiteral("bp_profile_directory_desc",
			" Specify the directory where the profiles are present.");
	public static final TextLiteral BP_PROFILE_FILE_NAME = COLLECTION.new TextLiteral("bp_profile_file_name", "Profile File");
	public static final TextLiteral BP_PROFILE_FILE_DESC = COLLECTION.new TextLiteral("bp_profile_file_desc",
			"Specify the profile file to use. If this is empty, then the ${BridgeLib.export_bridge_name} will decide based on the input model.");

	/**
	 * The export class parses this value as an integer; empty or non-numeric input leaves the root
	 * profile unset.
	 */
	public static final TextLiteral BP_PROFILE_ID_NAME = COLLECTION.new TextLiteral("bp_profile_id_name", "Profile ID");
	public static final TextLiteral BP_PROFILE_ID_DESC = COLLECTION.new TextLiteral("bp_profile_id_desc",
			"Specify the profile identifier to use. If this is empty, then the ${BridgeLib.export_bridge_name} will decide based on the input model.");

	/**
	 * XML and CSV are the two choice labels. In the export class only the CSV choice changes
	 * behaviour, keeping the output path as the directory itself instead of model.xml inside it.
	 */
	public static final TextLiteral BP_OUTPUT_FORMAT_NAME = COLLECTION.new TextLiteral("bp_output_format_name", "Output Format");
	public static final TextLiteral BP_OUTPUT_FORMAT_DESC = COLLECTION.new TextLiteral("bp_output_format_desc", "Select the output format.");
	public static final TextLiteral BP_OUTPUT_FORMAT_XML = COLLECTION.new TextLiteral("bp_output_format_xml", "XML");
	public static final TextLiteral BP_OUTPUT_FORMAT_CSV = COLLECTION.new TextLiteral("bp_output_format_csv", "CSV");

	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Each flag listed here is matched by name in the export class. -ProfiledObjectIdentity,
	 * -profiler.new and -connection.dissolve act as presence switches, and the three lineage flags
	 * are independent skips. -profiler.cache.size takes a value, and its example 10 is also the
	 * default used there. Spellings must stay identical to the strings the code tests, or the help
	 * would describe options that are ignored.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"${BridgeLib.bp_misc_common_export_options}"
			+ "\n\nMETAINTEGRATION PROFILING EXPORT OPTIONS" 
			+ "\n-ProfiledObjectIdentity \nTo generate object identity according to the Profile."
			+ "\n\n-profiler.new\nTo use a new Profiler implementation for database multimodels"
			+ "\n\n-profiler.cache.size 10\nTo control the size of memory cache, how many models are loaded, staged in memory"
			+ "\n\n-connection.dissolve\nTo skip stitching links to external connection models"
			+ "\n\n-skip.lineage\nTo skip all lineage links"
			+ "\n\n-lineage.summary.skip\nTo skip summary lineage links"
			+ "\n\n-lineage.detailed.skip\nTo skip detailed lineage links"			
			);
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/**
	 * Looks up a literal by its key, such as "bp_output_format_csv"; what happens for an unknown
	 * key is decided by getLiteral in the superclass.
	 */
	public static final TextLiteral get(String name) {
		return COLLECTION.getLiteral(name);
	}
}

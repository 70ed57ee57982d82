/*
 * Holds the user-facing texts of the Reporting Services report import as constants, each an inner
 * TextLiteral of one shared collection named "MicrosoftSqlServerRs". Each literal pairs a lookup
 * key with a default English text. The {0} and {1} markers are placeholders that take the
 * arguments supplied when a message is produced. Callers reach the texts only through the static
 * fields, because the constructor is private.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Reporting Services report import. */
public class MicrosoftSqlServerRsLiterals extends TextLiteralCollection
{
	/**
	 * Only the static field below ever calls this constructor, so the collection exists once and
	 * its name is the string passed to super.
	 */
	private MicrosoftSqlServerRsLiterals() {super("MicrosoftSqlServerRs");}
	/**
	 * This field must stay above the literals: static fields initialise in textual order, and each
	 * literal is created as COLLECTION.new, which throws NullPointerException if COLLECTION is
	 * still null.
	 */
	private static TextLiteralCollection COLLECTION = new MicrosoftSqlServerRsLiterals();

	public static final TextLiteral BP_AS_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_as_file_default", "");
	/**
	 * The AS File and RS File parameters each take three literals, the default, the description
	 * and the display name, keyed by the bp_ prefix plus a _default, _desc or _name suffix.
	 */
	public static final TextLiteral BP_AS_FILE_DESC = COLLECTION.new TextLiteral("bp_as_file_desc", "Specify the Analysis Services database file that the reports read.");
	public static final TextLiteral BP_AS_FILE_NAME = COLLECTION.new TextLiteral("bp_as_file_name", "AS File");
	/**
	 * The description is the ${BridgeLib.bp_misc_common_import_options} reference rather than a
	 * sentence of its own.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public static final TextLiteral BP_RS_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_rs_file_default", "");
	public static final TextLiteral BP_RS_FILE_DESC = COLLECTION.new TextLiteral("bp_rs_file_desc", "Specify the report definition file (.rdl) or shared data set file (.rsd) to import.");
	public static final TextLiteral BP_RS_FILE_NAME = COLLECTION.new TextLiteral("bp_rs_file_name", "RS File");
	/**
	 * The text is only its placeholder, so the argument appears unchanged as the message.
	 */
	public static final TextLiteral DEBUG_MSG = COLLECTION.new TextLiteral("debug_msg", "{0}");
	/**
	 * Takes two arguments, in order: the thing being processed and the failure text.
	 */
	public static final TextLiteral ERROR_CLASS_PROCESSING_FAIL = COLLECTION.new TextLiteral("error_class_processing_fail", "Processing of {0} failed: {1}");
	public static final TextLiteral MISSING_DATASOURCE_DEFINITION = COLLECTION.new TextLiteral("missing_datasource_definition", "Missing data source definition: {0} {1}");
	/**
	 * As in the shared data source message below, {0} is the owner of the reference and {1} the
	 * missing file.
	 */
	public static final TextLiteral MISSING_SHARED_DATASET_FILE = COLLECTION.new TextLiteral("missing_shared_dataset_file", "Missing shared data set file of {0}: {1}");
	public static final TextLiteral MISSING_SHARED_DATASOURCE_FILE = COLLECTION.new TextLiteral("missing_shared_datasource_file", "Missing shared data source file of {0}: {1}");
	public static final TextLiteral MSG_CONTAINS_ELEMENT = COLLECTION.new TextLiteral("msg_contains_element", "Contains {0} {1}");
	/**
	 * Two arguments: the kind of object being parsed, then the file path, which is shown in
	 * quotes.
	 */
	public static final TextLiteral MSG_PARSING_FILE = COLLECTION.new TextLiteral("msg_parsing_file", "Parsing {0} from file '{1}'...");
	public static final TextLiteral STATUS_PASS_COMPLETED = COLLECTION.new TextLiteral("status_pass_completed", "Pass {0} completed");
	public static final TextLiteral UNKNOWN_DATASOURCE_TYPE = COLLECTION.new TextLiteral("unknown_datasource_type", "Unknown data source type: {0}");
	public static final TextLiteral WARNING_MISSED_SELECT_ITEMS = COLLECTION.new TextLiteral("warning_missed_select_items", "Missed select items in {0}");
	/**
	 * {0} is the parameter's value and {1} the data set, because the parameter has no name to
	 * show.
	 */
	public static final TextLiteral WARNING_PARAMETER_HAS_NO_NAME = COLLECTION.new TextLiteral("warning_parameter_has_no_name", "Parameter with value {0} of data set {1} has no name");
	public static final TextLiteral WARNING_SEMANTIC_QUERY_NOT_SUPPORTED = COLLECTION.new TextLiteral("warning_semantic_query_not_supported", "Semantic query of {0} is not supported");
	public static final TextLiteral WARNING_SHARED_DATASET_REFERENE_MISSING = COLLECTION.new TextLiteral("warning_shared_dataset_referene_missing", "Shared data set reference {0} is missing");
	public static final TextLiteral WARNING_SHARED_DATASOURCE_NOT_VALID = COLLECTION.new TextLiteral("warning_shared_datasource_not_valid", "Shared data source {0} is not valid");
}

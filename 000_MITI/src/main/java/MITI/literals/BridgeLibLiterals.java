package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts shared by all bridges: the BLIB messages and the common parts of bridge descriptions. */
public class BridgeLibLiterals extends TextLiteralCollection {
	private BridgeLibLiterals() {super("BridgeLib");}
	private static TextLiteralCollection COLLECTION = new BridgeLibLiterals();

	public final static TextLiteral BRIDGE_SPEC_COMMON_REQUIREMENTS_HEADER =
		COLLECTION.new TextLiteral("bridge_spec_common_requirements_header", "REQUIREMENTS");
	public final static TextLiteral BRIDGE_SPEC_COMMON_FAQ_HEADER =
		COLLECTION.new TextLiteral("bridge_spec_common_faq_header", "FREQUENTLY ASKED QUESTIONS");
	public final static TextLiteral BRIDGE_SPEC_COMMON_LIMITATIONS_HEADER =
		COLLECTION.new TextLiteral("bridge_spec_common_limitations_header", "LIMITATIONS");
	public final static TextLiteral BRIDGE_SPEC_COMMON_SUPPORT_HEADER =
		COLLECTION.new TextLiteral("bridge_spec_common_support_header", "SUPPORT");
	public final static TextLiteral IMPORT_BRIDGE_NAME =
		COLLECTION.new TextLiteral("import_bridge_name", "import bridge");
	public final static TextLiteral BP_MISC_COMMON_IMPORT_OPTIONS =
		COLLECTION.new TextLiteral("bp_misc_common_import_options",
		"Further options, each given as -option value, separated by spaces.");

	public final static TextLiteral SOME_JARS_NOT_FOUND =
		COLLECTION.new TextLiteral("some_jars_not_found", "Some of the libraries that the bridge needs were not found.");
	public final static TextLiteral DBG_DEBUG =
		COLLECTION.new TextLiteral("dbg_debug", "{0}");
	public final static TextLiteral BP_ENCODING_ENUM_UTF_8 =
		COLLECTION.new TextLiteral("bp_encoding_enum_utf_8", "Unicode (UTF-8)");
	public final static TextLiteral EXPORT_BRIDGE_NAME =
		COLLECTION.new TextLiteral("export_bridge_name", "export bridge");
	public final static TextLiteral BP_MISC_COMMON_EXPORT_OPTIONS =
		COLLECTION.new TextLiteral("bp_misc_common_export_options",
		"Further options, each given as -option value, separated by spaces.");
	public final static TextLiteral BP_MISC_COMMON_ETL_IMPORT_OPTIONS =
		COLLECTION.new TextLiteral("bp_misc_common_etl_import_options",
		"Further options of imports from data integration tools, each given as -option value, separated by spaces.");

	public final static TextLiteral ERR_OPERATION_FAILED =
		COLLECTION.new TextLiteral("err_operation_failed", "The operation failed: {0}");
	public final static TextLiteral MSG_EXPORT_DONE_WHITOUTIMPORTING =
		COLLECTION.new TextLiteral("msg_export_done_whitoutimporting", "The {0} was exported to '{1}' and not imported.");
	public final static TextLiteral ERR_UNABLE_TO_OPEN_INPUT_FILE =
		COLLECTION.new TextLiteral("err_unable_to_open_input_file", "Unable to open the input file '{0}': {1}");
	public final static TextLiteral DBG_ERROR_COPYING_FILE =
		COLLECTION.new TextLiteral("dbg_error_copying_file", "Could not copy the file '{0}' to '{1}'.");
	public final static TextLiteral DBG_ERROR_DOWNLOADING_FROM_URL =
		COLLECTION.new TextLiteral("dbg_error_downloading_from_url", "Could not download from the URL '{0}'.");
	public final static TextLiteral STS_PARSING_PROCEDURES =
		COLLECTION.new TextLiteral("sts_parsing_procedures", "Parsing the code of the stored procedures.");

	public final static TextLiteral BP_MISC_MODEL_SPLIT =
		COLLECTION.new TextLiteral("bp_misc_model_split",
		"-model.split\nSplits a database into a directory of models, one a schema (or a database of a server), instead of one model.");
	public final static TextLiteral BRIDGE_SPEC_COMMON_PERMISSIONS_HEADER =
		COLLECTION.new TextLiteral("bridge_spec_common_permissions_header", "PERMISSIONS");
	public final static TextLiteral BRIDGE_SPEC_COMMON_PERMISSIONS_READ_ONLY_DISCLAIMER =
		COLLECTION.new TextLiteral("bridge_spec_common_permissions_read_only_disclaimer",
		"The bridge only reads the metadata of its source; it changes nothing there.");
	public final static TextLiteral BRIDGE_SPEC_COMMON_PERMISSIONS_DATABASE_DISCLAIMER =
		COLLECTION.new TextLiteral("bridge_spec_common_permissions_database_disclaimer",
		"The user needs to read the database's catalog (system tables or information schema) of the objects to import.");
	public final static TextLiteral BRIDGE_SPEC_COMMON_AUTHENTICATION_METHODS_HEADER =
		COLLECTION.new TextLiteral("bridge_spec_common_authentication_methods_header", "AUTHENTICATION METHODS");

	public final static TextLiteral ERR_MISSING_REQUIRED_FILE =
		COLLECTION.new TextLiteral("err_missing_required_file", "The required file '{0}' is missing.");
	public final static TextLiteral BP_WORKER_THREADS_NAME =
		COLLECTION.new TextLiteral("bp_worker_threads_name", "Number of worker threads");
	public final static TextLiteral BP_WORKER_THREADS_DESC =
		COLLECTION.new TextLiteral("bp_worker_threads_desc", "How many threads download and import the objects at the same time; empty for as many as the machine has processors.");}

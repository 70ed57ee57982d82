/*
 * Holds the program's own texts about running bridges as constants of a collection named
 * ModelBridge. These cover errors with numbered placeholders, a download message, one option's
 * help and the labels of a two-valued choice. As in the other literal classes, the private
 * constructor leaves COLLECTION as the single instance, and it must be assigned before the
 * constants that COLLECTION.new builds.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the MBCM messages: the program's own messages about running bridges. */
public class ModelBridgeLiterals extends TextLiteralCollection {
	private ModelBridgeLiterals() {super("ModelBridge");}
	private static TextLiteralCollection COLLECTION = new ModelBridgeLiterals();

	/**
	 * {0} is the bridge and {1} the operation.
	 */
	public final static TextLiteral UNSUPPORTED_BRIDGE_OPERATION =
		COLLECTION.new TextLiteral("unsupported_bridge_operation", "The bridge '{0}' does not support the operation '{1}'.");
	public final static TextLiteral MISSING_REQUIRED_OPTION =
		COLLECTION.new TextLiteral("missing_required_option", "The required parameter '{0}' has no value.");
	public final static TextLiteral ETL_POST_PROCESSOR_OPTION_PPPD =
		COLLECTION.new TextLiteral("etl_post_processor_option_pppd",
		"-pppd\nAn option of the post-processing of the imported data integration designs.");

	public final static TextLiteral MSG_MAVEN_DOWNLOADING_FILE =
		COLLECTION.new TextLiteral("msg_maven_downloading_file", "Downloading the file {0}");
	/**
	 * True and False are the shown labels of the two values of a boolean choice.
	 */
	public final static TextLiteral BOOLEAN_ENUM_VALUE_TRUE =
		COLLECTION.new TextLiteral("boolean_enum_value_true", "True");
	public final static TextLiteral BOOLEAN_ENUM_VALUE_FALSE =
		COLLECTION.new TextLiteral("boolean_enum_value_false", "False");}

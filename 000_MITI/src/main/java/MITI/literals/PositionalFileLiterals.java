/*
 * Collects the texts of the fixed width file import under the name PositionalFile: its
 * description, the encoding parameter and the messages about reading a fixed width definition
 * file. Most messages begin with Line {0}, so their first placeholder is a line number, and
 * several add the offending value as {1}.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the positional (fixed width) file import: its options and messages. */
public class PositionalFileLiterals extends TextLiteralCollection {
	/**
	 * Private, so COLLECTION below is the only instance and every literal of this class belongs to
	 * it.
	 */
	private PositionalFileLiterals() {super("PositionalFile");}
	/**
	 * Declared before the literals because static fields initialize in order, and each
	 * COLLECTION.new TextLiteral needs a non-null enclosing instance.
	 */
	private static TextLiteralCollection COLLECTION = new PositionalFileLiterals();

	/**
	 * Its text is not prose of its own but a ${...} expression naming FileMetadataCommonImport and
	 * one of its keys.
	 */
	public final static TextLiteral BRIDGE_SPEC_POSITIONALFILE_IMPORT_DESCRIPTION =
		COLLECTION.new TextLiteral("bridge_spec_positionalfile_import_description", "${FileMetadataCommonImport.common_fs_fixed_width_description}");
	public final static TextLiteral BP_ENCODING_NAME = COLLECTION.new TextLiteral("bp_encoding_name", "Encoding");
	public final static TextLiteral BP_ENCODING_DESC = COLLECTION.new TextLiteral("bp_encoding_desc", "The character encoding of the file.");
	public final static TextLiteral BP_ENCODING_DEFAULT = COLLECTION.new TextLiteral("bp_encoding_default", "utf-8");
	public final static TextLiteral PARSING_FIXED_WIDTH_FILE_DEFINITION_FILE =
		COLLECTION.new TextLiteral("parsing_fixed_width_file_definition_file", "Parsing the fixed width file definition file.");
	public final static TextLiteral FILE_IO_ERROR =
		COLLECTION.new TextLiteral("file_io_error", "Could not read the file '{0}': {1}");
	public final static TextLiteral COLUMN_NAME_IS_EMPTY =
		COLLECTION.new TextLiteral("column_name_is_empty", "Line {0}: the column name is empty.");
	public final static TextLiteral OFFSET_IS_NOT_DEFINED =
		COLLECTION.new TextLiteral("offset_is_not_defined", "Line {0}: the offset is not defined.");
	public final static TextLiteral OFFSET_LESS_THAN_ONE =
		COLLECTION.new TextLiteral("offset_less_than_one", "Line {0}: the offset '{1}' is less than zero.");
	public final static TextLiteral OFFSET_IS_INCORRECT =
		COLLECTION.new TextLiteral("offset_is_incorrect", "Line {0}: the offset '{1}' is not a number.");
	/**
	 * This message and ROW_MUST_NOT_HAVE_OFFSET state the two sides of one rule: whether the first
	 * column has an offset decides whether all of the columns or none of them have one.
	 */
	public final static TextLiteral ALL_ROWS_MUST_HAVE_OFFSETS =
		COLLECTION.new TextLiteral("all_rows_must_have_offsets", "Line {0}: the first column has an offset, so every column must have one.");
	/**
	 * The other way to place a column: a column without an offset needs a width.
	 */
	public final static TextLiteral WIDTH_IS_NOT_DEFINED =
		COLLECTION.new TextLiteral("width_is_not_defined", "Line {0}: a column without an offset must have a width.");
	public final static TextLiteral ROW_MUST_NOT_HAVE_OFFSET =
		COLLECTION.new TextLiteral("row_must_not_have_offset", "Line {0}: the first column has no offset, so no column may have one.");
	public final static TextLiteral OFFSET_MUST_BE_GREATER_THAN_PREVIOUS =
		COLLECTION.new TextLiteral("offset_must_be_greater_than_previous", "Line {0}: the offset {1} must be greater than the previous offset {2}.");
}

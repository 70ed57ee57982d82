/*
 * Holds the texts of the OpenAPI import as one collection named OpenApiImport: the name,
 * description and default of its file and miscellaneous parameters, and the message for a file
 * that is not an OpenAPI or Swagger definition.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the OpenAPI import bridge. */
public class OpenApiImportLiterals extends TextLiteralCollection {
	private OpenApiImportLiterals() {super("OpenApiImport");}
	/**
	 * Must stay above the literals because static fields initialize in textual order, and each
	 * COLLECTION.new TextLiteral call would throw a NullPointerException if COLLECTION were still
	 * null.
	 */
	private static TextLiteralCollection COLLECTION = new OpenApiImportLiterals();

	public final static TextLiteral BP_FILE_NAME =
		COLLECTION.new TextLiteral("bp_file_name", "File");
	public final static TextLiteral BP_FILE_DESC =
		COLLECTION.new TextLiteral("bp_file_desc", "The OpenAPI or Swagger file (JSON or YAML) to import.");
	public final static TextLiteral BP_FILE_DEFAULT =
		COLLECTION.new TextLiteral("bp_file_default", "");
	public final static TextLiteral BP_MISCELLANEOUS_NAME =
		COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public final static TextLiteral BP_MISCELLANEOUS_DESC =
		COLLECTION.new TextLiteral("bp_miscellaneous_desc", "Various options.");
	public final static TextLiteral BP_MISCELLANEOUS_DEFAULT =
		COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
	public final static TextLiteral NOT_AN_OPENAPI_FILE =
		COLLECTION.new TextLiteral("not_an_openapi_file", "The file '{0}' is not an OpenAPI or Swagger definition: {1}");
}

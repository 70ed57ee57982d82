/*
 * Holds the Denodo import's two messages as constants of a collection named DenodoImport, built
 * through its single private instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the messages of the Denodo import. */
public class DenodoImportLiterals extends TextLiteralCollection {
	private DenodoImportLiterals() {
		super("DenodoImport");
	}

	/**
	 * Must come before the literals so that COLLECTION.new has an instance to bind to.
	 */
	private static TextLiteralCollection COLLECTION = new DenodoImportLiterals();

	public static final TextLiteral DBG_CONNECTED = COLLECTION.new TextLiteral("dbg_connected", "Connected to the Denodo server.");
	/**
	 * {0} is the database name.
	 */
	public static final TextLiteral MSG_LOADING_METADATA_FROM_DENODO = COLLECTION.new TextLiteral("msg_loading_metadata_from_denodo",
			"Loading the metadata of the database '{0}'.");
}

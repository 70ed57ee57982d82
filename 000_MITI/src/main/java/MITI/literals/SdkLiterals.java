/*
 * Holds the two MIRSDK texts: a generic exception wrapper, and a warning with five placeholders
 * saying that an element is left out because an element of the same name is already there.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the MIRSDK messages. */
public class SdkLiterals extends TextLiteralCollection {
	private SdkLiterals() {super("MIRSDK");}
	private static TextLiteralCollection COLLECTION = new SdkLiterals();

	public final static TextLiteral EXCEPTION =
		COLLECTION.new TextLiteral("exception", "Exception: {0}");
	public final static TextLiteral NAME_COLLISION =
		COLLECTION.new TextLiteral("name_collision", "{0} '{1}' already has a {2} of {3} '{4}'; this one is left out.");
}

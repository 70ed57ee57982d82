package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the MIRSDK messages. */
public class SdkLiterals extends TextLiteralCollection {
	private SdkLiterals() {super("MIRSDK");}
	private static TextLiteralCollection COLLECTION = new SdkLiterals();

	public final static TextLiteral EXCEPTION =
		COLLECTION.new TextLiteral("exception", "Exception: {0}");
}

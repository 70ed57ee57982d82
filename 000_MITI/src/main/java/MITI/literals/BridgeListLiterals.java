package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Display names of the bridges in the program's list. */
public class BridgeListLiterals extends TextLiteralCollection {
	private BridgeListLiterals() {super("BridgeList");}
	private static TextLiteralCollection COLLECTION = new BridgeListLiterals();

	public final static TextLiteral BRIDGE_SPEC_W3CWSDL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_w3cwsdl_import", "W3C WSDL (File)");
	public final static TextLiteral BRIDGE_SPEC_APACHESPARK_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_apachespark_import", "Apache Spark (File)");
	public final static TextLiteral BRIDGE_SPEC_AMAZONGLUE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_amazonglue_import", "Amazon Web Services (AWS) Glue (Repository)");
	public final static TextLiteral BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_databricksnotebooks_import", "Databricks Notebooks (Server)");
}

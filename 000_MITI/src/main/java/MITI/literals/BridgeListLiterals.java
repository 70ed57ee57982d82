package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Display names of the bridges in the program's list. */
public class BridgeListLiterals extends TextLiteralCollection {
	private BridgeListLiterals() {super("BridgeList");}
	private static TextLiteralCollection COLLECTION = new BridgeListLiterals();

	public final static TextLiteral BRIDGE_SPEC_W3CWSDL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_w3cwsdl_import", "W3C WSDL (File)");
	public final static TextLiteral BRIDGE_SPEC_METAINTEGRATIONDATAQUALITYCSV_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_csvdataquality_import", "Data Quality Rules (CSV Files)");
	public final static TextLiteral BRIDGE_SPEC_INFORMATICACLOUDDATAQUALITYCSV_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticaclouddataqualitycsv_import", "Cloud Data Quality (REST API)");
	public final static TextLiteral BRIDGE_SPEC_METAINTEGRATIONPROFILINGXML_EXPORT =
		COLLECTION.new TextLiteral("bridge_spec_metaintegrationprofilingxml_export", "Profiling XML (File)");
}

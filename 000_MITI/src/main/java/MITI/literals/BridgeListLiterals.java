package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Display names of the bridges in the program's list. */
public class BridgeListLiterals extends TextLiteralCollection {
	private BridgeListLiterals() {super("BridgeList");}
	private static TextLiteralCollection COLLECTION = new BridgeListLiterals();

	public final static TextLiteral BRIDGE_SPEC_W3CWSDL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_w3cwsdl_import", "W3C WSDL (File)");
	public final static TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticapowercenter_import", "Informatica PowerCenter (File)");

	public final static TextLiteral BRIDGE_SPEC_INFORMATICACLOUD_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticacloud_import", "Informatica Intelligent Cloud Services (Repository)");
	public final static TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTERREPOSITORY_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticapowercenterrepository_import", "Informatica PowerCenter (Repository)");
	public final static TextLiteral BRIDGE_SPEC_INFORMATICADEVELOPERREPOSITORYIMPORT_INFORMATICABIGDATAMANAGEMENT =
		COLLECTION.new TextLiteral("bridge_spec_informaticadeveloperrepositoryimport_informaticabigdatamanagement", "Informatica Developer (Repository)");
}

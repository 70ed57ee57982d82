package MITI.messages.MIRBridgeConstants;

import MITI.literals.BridgeListLiterals;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * The bridge list: each constant is a bridge's display name; its description is the text keyed
 * by the constant's key plus "_description" in the bridge's own catalogue.
 */
public class MBLST {
	public static final TextLiteral BRIDGE_SPEC_W3CWSDL_IMPORT = BridgeListLiterals.BRIDGE_SPEC_W3CWSDL_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_GRAPHQLFILE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_GRAPHQLFILE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_GRAPHQLSERVER_IMPORT = BridgeListLiterals.BRIDGE_SPEC_GRAPHQLSERVER_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_POSITIONALFILE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_POSITIONALFILE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_EXCELFILE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_EXCELFILE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_PARQUET_IMPORT = BridgeListLiterals.BRIDGE_SPEC_PARQUET_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_FLATFILE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_FLATFILE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_METAINTEGRATIONDATAQUALITYCSV_IMPORT = BridgeListLiterals.BRIDGE_SPEC_METAINTEGRATIONDATAQUALITYCSV_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_INFORMATICACLOUDDATAQUALITYCSV_IMPORT = BridgeListLiterals.BRIDGE_SPEC_INFORMATICACLOUDDATAQUALITYCSV_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_METAINTEGRATIONPROFILINGXML_EXPORT = BridgeListLiterals.BRIDGE_SPEC_METAINTEGRATIONPROFILINGXML_EXPORT;

	public static final TextLiteral BRIDGE_SPEC_APACHESPARK_IMPORT = BridgeListLiterals.BRIDGE_SPEC_APACHESPARK_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_AMAZONGLUE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_AMAZONGLUE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT = BridgeListLiterals.BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT;

	public static final TextLiteral BRIDGE_SPEC_DBTFILE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_DBTFILE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_DBTCLOUDAPI_IMPORT = BridgeListLiterals.BRIDGE_SPEC_DBTCLOUDAPI_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_JSON_IMPORT = BridgeListLiterals.BRIDGE_SPEC_JSON_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_AVRO_IMPORT = BridgeListLiterals.BRIDGE_SPEC_AVRO_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_ORC_IMPORT = BridgeListLiterals.BRIDGE_SPEC_ORC_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_W3CXML_IMPORT = BridgeListLiterals.BRIDGE_SPEC_W3CXML_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_COBOLCOPYBOOK_IMPORT = BridgeListLiterals.BRIDGE_SPEC_COBOLCOPYBOOK_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_FILESYSTEM_IMPORT = BridgeListLiterals.BRIDGE_SPEC_FILESYSTEM_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_LOOKER_IMPORT = BridgeListLiterals.BRIDGE_SPEC_LOOKER_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_AMAZONS3_IMPORT = BridgeListLiterals.BRIDGE_SPEC_AMAZONS3_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATALAKESTORAGE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_MICROSOFTAZUREDATALAKESTORAGE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT;
	public static final TextLiteral BRIDGE_SPEC_GOOGLESTORAGE_IMPORT = BridgeListLiterals.BRIDGE_SPEC_GOOGLESTORAGE_IMPORT;
}

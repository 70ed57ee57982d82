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
	public final static TextLiteral BRIDGE_SPEC_GRAPHQLFILE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_graphqlfile_import", "GraphQL Schema (File)");
	public final static TextLiteral BRIDGE_SPEC_GRAPHQLSERVER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_graphqlserver_import", "GraphQL API (Server)");
	public final static TextLiteral BRIDGE_SPEC_POSITIONALFILE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_positionalfile_import", "Fixed Width File (definition file)");
	public final static TextLiteral BRIDGE_SPEC_EXCELFILE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_excelfile_import", "Microsoft Excel Workbook (File)");
	public final static TextLiteral BRIDGE_SPEC_PARQUET_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_parquet_import", "Apache Parquet (File)");
	public final static TextLiteral BRIDGE_SPEC_FLATFILE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_flatfile_import", "Delimited Flat File, such as CSV (File)");

	public final static TextLiteral BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcpostgresql_import", "PostgreSQL Database (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBC_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbc_import", "JDBC Database (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCGREENPLUM_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcgreenplum_import", "Greenplum Database (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCMYSQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcmysql_import", "MySQL Database (via JDBC)");
}

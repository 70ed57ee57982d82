package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Display names of the bridges in the program's list. */
public class BridgeListLiterals extends TextLiteralCollection {
	private BridgeListLiterals() {super("BridgeList");}
	private static TextLiteralCollection COLLECTION = new BridgeListLiterals();

	public final static TextLiteral BRIDGE_SPEC_W3CWSDL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_w3cwsdl_import", "W3C WSDL (File)");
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
	public final static TextLiteral BRIDGE_SPEC_METAINTEGRATIONDATAQUALITYCSV_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_csvdataquality_import", "Data Quality Rules (CSV Files)");
	public final static TextLiteral BRIDGE_SPEC_INFORMATICACLOUDDATAQUALITYCSV_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticaclouddataqualitycsv_import", "Cloud Data Quality (REST API)");
	public final static TextLiteral BRIDGE_SPEC_METAINTEGRATIONPROFILINGXML_EXPORT =
		COLLECTION.new TextLiteral("bridge_spec_metaintegrationprofilingxml_export", "Profiling XML (File)");

	public final static TextLiteral BRIDGE_SPEC_APACHESPARK_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_apachespark_import", "Apache Spark (File)");
	public final static TextLiteral BRIDGE_SPEC_AMAZONGLUE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_amazonglue_import", "Amazon Web Services (AWS) Glue (Repository)");
	public final static TextLiteral BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_databricksnotebooks_import", "Databricks Notebooks (Server)");
	public final static TextLiteral BRIDGE_SPEC_DBTFILE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_dbtfile_import", "Data Build Tool (dbt) (Files)");
	public final static TextLiteral BRIDGE_SPEC_DBTCLOUDAPI_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_dbtcloudapi_import", "Data Build Tool (dbt) Cloud (REST API)");
	public final static TextLiteral BRIDGE_SPEC_JSON_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_json_import", "JSON (File)");
	public final static TextLiteral BRIDGE_SPEC_AVRO_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_avro_import", "Apache Avro (File)");
	public final static TextLiteral BRIDGE_SPEC_ORC_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_orc_import", "Apache ORC (File)");
	public final static TextLiteral BRIDGE_SPEC_W3CXML_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_w3cxml_import", "W3C XML (File)");
	public final static TextLiteral BRIDGE_SPEC_COBOLCOPYBOOK_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_cobolcopybook_import", "COBOL Copybook (File)");
	public final static TextLiteral BRIDGE_SPEC_FILESYSTEM_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_filesystem_import", "File System (Folders)");
	public final static TextLiteral BRIDGE_SPEC_LOOKER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_looker_import", "Looker (Server)");
	public final static TextLiteral BRIDGE_SPEC_AMAZONS3_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_amazons3_import", "Amazon Web Services (AWS) Simple Storage Service (S3) (File System)");
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATALAKESTORAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftazuredatalakestorage_import", "Microsoft Azure Data Lake Storage (File System)");
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftazureblobstorage_import", "Microsoft Azure Blob Storage (File System)");
	public final static TextLiteral BRIDGE_SPEC_GOOGLESTORAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_googlestorage_import", "Google Cloud Storage (File System)");
}

/*
 * Holds the display names of the bridges as public constants. Each is a TextLiteral built through
 * the one private BridgeListLiterals instance kept in COLLECTION, from a lower-case key and an
 * English text. Class initialization creates that instance first and then every constant in the
 * order written. Most keys follow the form bridge_spec_<name>_import or bridge_spec_<name>_export.
 * Most texts end in a parenthesized word such as (File), (Server) or (via JDBC), and that word is
 * what tells apart entries naming the same product.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Display names of the bridges in the program's list. */
public class BridgeListLiterals extends TextLiteralCollection {
	/**
	 * Private, so COLLECTION holds the only instance. It passes "BridgeList" to the superclass, a
	 * different name from the "BridgeLib" passed by BridgeLibLiterals.
	 */
	private BridgeListLiterals() {super("BridgeList");}
	/**
	 * Must stay above every constant. Static fields initialize in textual order, and a constant
	 * placed before this line would apply COLLECTION.new to a null reference and fail with
	 * NullPointerException while the class initializes.
	 */
	private static TextLiteralCollection COLLECTION = new BridgeListLiterals();

	/**
	 * Here the key is the constant's name in lower case. The text "W3C WSDL (File)" puts the
	 * format first and the source kind in parentheses, a layout most entries below share.
	 */
	public final static TextLiteral BRIDGE_SPEC_W3CWSDL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_w3cwsdl_import", "W3C WSDL (File)");
	/**
	 * These two both name GraphQL and differ only in the suffix, (File) against (Server), so the
	 * suffix alone keeps their texts apart.
	 */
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
	/**
	 * Its key, bridge_spec_csvdataquality_import, is not the constant's name in lower case, unlike
	 * its neighbours. Matching this entry to its key therefore needs the string as written here,
	 * not one built from BRIDGE_SPEC_METAINTEGRATIONDATAQUALITYCSV_IMPORT.
	 */
	public final static TextLiteral BRIDGE_SPEC_METAINTEGRATIONDATAQUALITYCSV_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_csvdataquality_import", "Data Quality Rules (CSV Files)");
	public final static TextLiteral BRIDGE_SPEC_INFORMATICACLOUDDATAQUALITYCSV_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticaclouddataqualitycsv_import", "Cloud Data Quality (REST API)");
	/**
	 * One of three _EXPORT constants in this class, with APACHEATLAS_EXPORT and
	 * MICROSOFTAZUREDATACATALOG_EXPORT. Every other constant's name contains IMPORT.
	 */
	public final static TextLiteral BRIDGE_SPEC_METAINTEGRATIONPROFILINGXML_EXPORT =
		COLLECTION.new TextLiteral("bridge_spec_metaintegrationprofilingxml_export", "Profiling XML (File)");

	public final static TextLiteral BRIDGE_SPEC_APACHESPARK_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_apachespark_import", "Apache Spark (File)");
	public final static TextLiteral BRIDGE_SPEC_AMAZONGLUE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_amazonglue_import", "Amazon Web Services (AWS) Glue (Repository)");
	public final static TextLiteral BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_databricksnotebooks_import", "Databricks Notebooks (Server)");

	/**
	 * Informatica PowerCenter appears twice, as (File) here and as (Repository) a few lines below.
	 * Their texts differ only in that suffix.
	 */
	public final static TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticapowercenter_import", "Informatica PowerCenter (File)");

	public final static TextLiteral BRIDGE_SPEC_INFORMATICACLOUD_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticacloud_import", "Informatica Intelligent Cloud Services (Repository)");
	public final static TextLiteral BRIDGE_SPEC_INFORMATICAPOWERCENTERREPOSITORY_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_informaticapowercenterrepository_import", "Informatica PowerCenter (Repository)");
	/**
	 * The key joins a first name ending in "import" and a second name after an underscore. Several
	 * keys below use the same form: the DataStax, IBM WebSphere Federation Server, AS/400,
	 * Mainframe, Amazon Aurora PostgreSQL and HiveQL script entries.
	 */
	public final static TextLiteral BRIDGE_SPEC_INFORMATICADEVELOPERREPOSITORYIMPORT_INFORMATICABIGDATAMANAGEMENT =
		COLLECTION.new TextLiteral("bridge_spec_informaticadeveloperrepositoryimport_informaticabigdatamanagement", "Informatica Developer (Repository)");


	/**
	 * The text has two parenthesized parts, (dbt) and then (Files), so the source kind is the last
	 * parenthesized part, not the only one. The dbt Cloud entry below has the same layout, ending
	 * in (REST API).
	 */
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
	/**
	 * This text has no parenthesized suffix. The same holds for the two Cassandra entries and for
	 * MICROSOFTAZUREDATACATALOG_EXPORT.
	 */
	public final static TextLiteral BRIDGE_SPEC_APACHEATLAS_EXPORT =
		COLLECTION.new TextLiteral("bridge_spec_apacheatlas_export", "Apache Atlas");
	/**
	 * Its key starts with apachecassandra like the next constant's key, followed by import_ and a
	 * second name. The display text, though, names only DataStax Enterprise Cassandra.
	 */
	public final static TextLiteral BRIDGE_SPEC_APACHECASSANDRAIMPORT_DATASTAXENTERPRISECASSANDRA =
		COLLECTION.new TextLiteral("bridge_spec_apachecassandraimport_datastaxenterprisecassandra", "DataStax Enterprise Cassandra");
	public final static TextLiteral BRIDGE_SPEC_APACHECASSANDRA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_apachecassandra_import", "Apache Cassandra");
	public final static TextLiteral BRIDGE_SPEC_APACHEHIVE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_apachehive_import", "Apache Hive (Database)");
	public final static TextLiteral BRIDGE_SPEC_CAERWIN9MART_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_caerwin9mart_import", "CA erwin Data Modeler (Mart)");
	public final static TextLiteral BRIDGE_SPEC_CAERWIN9XML_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_caerwin9xml_import", "CA erwin Data Modeler (File)");
	/**
	 * Microsoft SQL Server appears in several forms in this class: a DDL script here, a JDBC
	 * source, a Transact-SQL script, and SSIS, SSRS and SSAS files. Each text keeps the full
	 * product name, so only the rest of the text tells them apart.
	 */
	public final static TextLiteral BRIDGE_SPEC_DDLSCRIPTMICROSOFTSQLSERVER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_ddlscriptmicrosoftsqlserver_import", "Microsoft SQL Server DDL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_googlebigquery_import", "Google BigQuery (Database)");
	/**
	 * Entries for databases read over JDBC end their text in "(via JDBC)". This key and the AS/400
	 * and Mainframe keys below put a variant name after import_, following the base jdbcibmdb2udb
	 * here and plain jdbc for the other two.
	 */
	public final static TextLiteral BRIDGE_SPEC_JDBCIBMDB2UDBIMPORT_IBMWEBSPHEREFEDERATIONSERVER =
		COLLECTION.new TextLiteral("bridge_spec_jdbcibmdb2udbimport_ibmwebspherefederationserver", "IBM WebSphere Federation Server (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcibmdb2udb_import", "IBM DB2 Universal Database (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCIMPORT_IBMDB2AS400 =
		COLLECTION.new TextLiteral("bridge_spec_jdbcimport_ibmdb2as400", "IBM DB2 for AS/400 (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCIMPORT_IBMDB2MAINFRAME =
		COLLECTION.new TextLiteral("bridge_spec_jdbcimport_ibmdb2mainframe", "IBM DB2 for Mainframe (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcmicrosoftazuresqldatabase_import", "Microsoft Azure SQL Database (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcmicrosoftazuresqldatawarehouse_import", "Microsoft Azure SQL Data Warehouse (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcmicrosoftsqlserver_import", "Microsoft SQL Server (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCMYSQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcmysql_import", "MySQL (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCORACLE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcoracle_import", "Oracle (via JDBC)");
	/**
	 * The key reuses the base jdbcpostgresql, then import_ and a variant name, so it differs from
	 * the next key, bridge_spec_jdbcpostgresql_import, only after that base.
	 */
	public final static TextLiteral BRIDGE_SPEC_JDBCPOSTGRESQLIMPORT_AMAZONAURORAPOSTGRESQL =
		COLLECTION.new TextLiteral("bridge_spec_jdbcpostgresqlimport_amazonaurorapostgresql", "Amazon Aurora PostgreSQL (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcpostgresql_import", "PostgreSQL (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCREDSHIFT_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcredshift_import", "Amazon Redshift (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCSAPHANA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcsaphana_import", "SAP HANA (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcsnowflake_import", "Snowflake (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCTERADATA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcteradata_import", "Teradata (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATACATALOG_EXPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftazuredatacatalog_export", "Microsoft Azure Data Catalog");
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREPOWERBI_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftazurepowerbi_import", "Microsoft Power BI (Service)");
	public final static TextLiteral BRIDGE_SPEC_MONGODB_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_mongodb_import", "MongoDB (Database)");
	public final static TextLiteral BRIDGE_SPEC_QLIKSENSESERVER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_qliksenseserver_import", "Qlik Sense (Server)");
	public final static TextLiteral BRIDGE_SPEC_SALESFORCEOBJECTS_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_salesforceobjects_import", "Salesforce Objects (Server)");
	public final static TextLiteral BRIDGE_SPEC_SAPBW_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sapbw_import", "SAP BW (Server)");
	public final static TextLiteral BRIDGE_SPEC_SAPR3_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sapr3_import", "SAP R/3 ERP (Server)");
	public final static TextLiteral BRIDGE_SPEC_SNOWFLAKEACCESSHISTORY_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_snowflakeaccesshistory_import", "Snowflake Access History (Database)");
	/**
	 * The five keys here take the form sqlscriptapachehiveqlimport_<name>, and their texts all end
	 * in "HiveQL Script (File)". The key without a variant part belongs to
	 * BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT just after them.
	 */
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAENTERPRISE =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptapachehiveqlimport_clouderaenterprise", "Cloudera Enterprise HiveQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAIMPALA =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptapachehiveqlimport_clouderaimpala", "Cloudera Impala HiveQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_DATABRICKS =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptapachehiveqlimport_databricks", "Databricks HiveQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_HORTONWORKS =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptapachehiveqlimport_hortonworks", "Hortonworks HiveQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_MAPR =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptapachehiveqlimport_mapr", "MapR HiveQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptapachehiveql_import", "Apache HiveQL Script (File)");
	/**
	 * Script entries for one database each end in "Script (File)". The last entry of the run,
	 * BRIDGE_SPEC_SQLSCRIPT_IMPORT, has no database name in either its key or its text.
	 */
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTIBMDB2_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptibmdb2_import", "IBM DB2 SQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTMICROSOFTSQLSERVERTRANSACTSQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptmicrosoftsqlservertransactsql_import", "Microsoft SQL Server Transact-SQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTORACLEPLSQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptoracleplsql_import", "Oracle PL/SQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTPOSTGRESQL_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptpostgresql_import", "PostgreSQL SQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptsas_import", "SAS SQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTSNOWFLAKE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptsnowflake_import", "Snowflake SQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPTTERADATA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscriptteradata_import", "Teradata SQL Script (File)");
	public final static TextLiteral BRIDGE_SPEC_SQLSCRIPT_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_sqlscript_import", "SQL Script (File)");
	/**
	 * Tableau appears here as (Server), further down as (File), and as a Server Extract entry.
	 * Qlik Sense likewise appears as (Server) and as an App reached over the Engine API.
	 */
	public final static TextLiteral BRIDGE_SPEC_TABLEAUSERVER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_tableauserver_import", "Tableau (Server)");
	public final static TextLiteral BRIDGE_SPEC_QLIKREPLICATE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_qlikreplicate_import", "Qlik Replicate (Repository)");
	public final static TextLiteral BRIDGE_SPEC_QLIKVIEWFILES_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_qlikviewfiles_import", "QlikView Files (File)");
	/**
	 * The suffix here names a folder of workbooks. The Excel workbook entry near the top of the
	 * class uses (File) instead.
	 */
	public final static TextLiteral BRIDGE_SPEC_EXCELLINEAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_excellineage_import", "Microsoft Excel Lineage (Folder of Workbooks)");

	/**
	 * The generic JDBC entry keeps the "(via JDBC)" suffix of the other JDBC entries, even though
	 * its name already says JDBC.
	 */
	public final static TextLiteral BRIDGE_SPEC_JDBC_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbc_import", "JDBC Database (via JDBC)");

	public final static TextLiteral BRIDGE_SPEC_JDBCGREENPLUM_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcgreenplum_import", "Greenplum Database (via JDBC)");

	public final static TextLiteral BRIDGE_SPEC_TABLEAU_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_tableau_import", "Tableau (File)");
	/**
	 * The parentheses sit in the middle of this text, around Hyper, and the text ends in plain
	 * words rather than a parenthesized suffix.
	 */
	public final static TextLiteral BRIDGE_SPEC_TABLEAUSERVERDATAEXTRACT_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_tableauserverdataextract_import", "Tableau Server Extract (Hyper) Data Store");

	public final static TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERIS_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserveris_import", "Microsoft SQL Server Integration Services (SSIS) (File)");

	/**
	 * These three entries share the Databricks Unity Catalog prefix in both key and text. Their
	 * keys differ only in the word after it: metastorebi, lineage and dataquality.
	 */
	public final static TextLiteral BRIDGE_SPEC_DATABRICKSUNITYCATALOGMETASTOREBI_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_databricksunitycatalogmetastorebi_import", "Databricks Unity Catalog (Metastore Server)");
	public final static TextLiteral BRIDGE_SPEC_DATABRICKSUNITYCATALOGLINEAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_databricksunitycataloglineage_import", "Databricks Unity Catalog Lineage (Server)");
	public final static TextLiteral BRIDGE_SPEC_DATABRICKSUNITYCATALOGDATAQUALITY_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_databricksunitycatalogdataquality_import", "Databricks Unity Catalog Data Quality (Server)");

	public final static TextLiteral BRIDGE_SPEC_COUCHDB_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_couchdb_import", "CouchDB (Server)");
	public final static TextLiteral BRIDGE_SPEC_COUCHBASE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_couchbase_import", "Couchbase (Server)");
	public final static TextLiteral BRIDGE_SPEC_COSMOSDB_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_cosmosdb_import", "Azure Cosmos DB (Server)");
	/**
	 * SSRS and SSAS, like SSIS above, put a short form in parentheses before the (File) suffix.
	 * Here too the last parenthesized part is the source kind.
	 */
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERRS_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverrs_import", "Microsoft SQL Server Reporting Services (SSRS) (File)");
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTSQLSERVERXMLA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftsqlserverxmla_import", "Microsoft SQL Server Analysis Services (SSAS) (File)");
	public final static TextLiteral BRIDGE_SPEC_QLIKSENSE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_qliksense_import", "Qlik Sense App (Engine API)");
	public final static TextLiteral BRIDGE_SPEC_JDBCNETEZZA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcnetezza_import", "Netezza (via JDBC)");
	public final static TextLiteral BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_jdbcamazonathena_import", "Amazon Athena (via JDBC)");
	/**
	 * Oracle BI Publisher and the first Spotfire entry end in (File), and the second Spotfire
	 * entry ends in (Repository). The two Spotfire keys differ only in tibcospotfiredocument
	 * against tibcospotfireserver.
	 */
	public final static TextLiteral BRIDGE_SPEC_ORACLEBIPUBLISHERREPORT_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_oraclebipublisherreport_import", "Oracle BI Publisher Report (File)");
	public final static TextLiteral BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_tibcospotfiredocument_import", "TIBCO Spotfire Analysis Document (File)");
	public final static TextLiteral BRIDGE_SPEC_TIBCOSPOTFIRESERVER_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_tibcospotfireserver_import", "TIBCO Spotfire (Repository)");

	/**
	 * Five texts in this class end in (File System): the four storage entries here and Apache
	 * Kafka at the end. The File System (Folders) entry above uses those words as its name, not as
	 * its suffix.
	 */
	public final static TextLiteral BRIDGE_SPEC_AMAZONS3_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_amazons3_import", "Amazon Web Services (AWS) Simple Storage Service (S3) (File System)");
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREDATALAKESTORAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftazuredatalakestorage_import", "Microsoft Azure Data Lake Storage (File System)");
	public final static TextLiteral BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_microsoftazureblobstorage_import", "Microsoft Azure Blob Storage (File System)");
	public final static TextLiteral BRIDGE_SPEC_GOOGLESTORAGE_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_googlestorage_import", "Google Cloud Storage (File System)");
	public final static TextLiteral BRIDGE_SPEC_OPENAPI_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_openapi_import", "OpenAPI (File)");
	/**
	 * Kafka's text ends in (File System), the same suffix as the storage entries above it, not
	 * (Server).
	 */
	public final static TextLiteral BRIDGE_SPEC_APACHEKAFKA_IMPORT =
		COLLECTION.new TextLiteral("bridge_spec_apachekafka_import", "Apache Kafka (File System)");
}

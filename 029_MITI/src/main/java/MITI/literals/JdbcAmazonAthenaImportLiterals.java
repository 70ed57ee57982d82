/*
 * Holds the user-facing texts of the Athena JDBC import bridge: the bridge description plus a
 * name, a description and, for most options, a default text for each bridge option. A single
 * private instance, COLLECTION, is built under the collection name JdbcAmazonAthenaImport. Each
 * public constant is a TextLiteral created through COLLECTION with a lookup id and its English
 * text. Callers use the constants directly or look one up by id through get. Texts embed
 * ${Collection.id} references to shared literals in other collections such as BridgeLib and
 * JdbcCommonImport.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Amazon Athena JDBC Import Bridge text literals
 */
public class JdbcAmazonAthenaImportLiterals extends TextLiteralCollection {
	/**
	 * The constructor is private, so COLLECTION is the only instance and every literal is attached
	 * to it.
	 */
	private JdbcAmazonAthenaImportLiterals() { super("JdbcAmazonAthenaImport"); }
	/**
	 * Static fields initialize in text order, so COLLECTION must stay above the literal constants.
	 * If it were moved below them, each COLLECTION.new call would run on a null reference and
	 * class initialization would fail.
	 */
	@SuppressWarnings("hiding")
	private static TextLiteralCollection COLLECTION = new JdbcAmazonAthenaImportLiterals();
	/**
	 * Looks up by the lowercase id string, such as bp_region_name, not by the constant name, and
	 * returns whatever getLiteral gives for that id.
	 */
	public static final TextLiteral get(String literalId) { return COLLECTION.getLiteral(literalId); }
	/**
	 * The long description mixes plain text with ${BridgeLib...} header references. Its FAQ
	 * explains that Athena itself writes query results under the S3 location, so new files appear
	 * there after each import.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcamazonathena_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\nWARNING\nThe JDBC driver used by this ${BridgeLib.import_bridge_name} have limited implementation to extract advanced metadata such as Synonyms, View dependencies, Candidate keys, Stored Procedures, etc. In such case, more advanced queries have to be made to the proprietary system tables, which are specific to each database. Furthermore, such queries have to be performed using the native drivers provided by each database vendor.\n\nPlease note that by default the bridge does not import table connections to external files and column comments. Please use the corresponding Miscellaneous bridge option(s) if you want to import table connections to external files and column comments, however, this will significantly increase the time of import.\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ: After executing an import, I see new files were created at the S3 location specified, can the bridge delete those files after import?\nA: Since Amazon Athena automatically stores query results and metadata information under the specified S3 location, there is no mechanism to delete the created files. Furthermore, JDBC does not support file deletion.\n\n${BridgeLib.bridge_spec_common_limitations_header} \n\n${BridgeLib.bridge_spec_common_support_header}\n\nDuring import, there will be files created at the 'S3 location' specified under the parameter below, the files created are not made by bridge. Instead, Athena creates those files for each query executed under the specified 'S3 location' utilized by the bridge. Please refer to Amazon Athena documentation for further information:\nhttps://docs.aws.amazon.com/athena/latest/ug/querying.html");
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	/**
	 * Splices three shared JdbcCommonImport texts around the vendor name and the driver class name
	 * com.simba.athena.jdbc.Driver.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Amazon site.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.simba.athena.jdbc.Driver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");
	public static final TextLiteral BP_S3_LOCATION_NAME = COLLECTION.new TextLiteral("bp_s3_location_name", "S3 location");
	/**
	 * Athena writes its query output under this location during import, as the bridge description
	 * explains.
	 */
	public static final TextLiteral BP_S3_LOCATION_DESC = COLLECTION.new TextLiteral("bp_s3_location_desc", "Use the following notation: s3://bucket-name/folder/");
	public static final TextLiteral BP_S3_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_s3_location_default", "");
	public static final TextLiteral BP_REGION_NAME = COLLECTION.new TextLiteral("bp_region_name", "AWS region");
	/**
	 * The sample value us-east-1 shows the expected region code format.
	 */
	public static final TextLiteral BP_REGION_DESC = COLLECTION.new TextLiteral("bp_region_desc", "AWS now spans 77 Availability Zones within 24 geographic regions around the world. For example, us-east-1.");
	public static final TextLiteral BP_REGION_DEFAULT = COLLECTION.new TextLiteral("bp_region_default", "");
	public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schemas");
	public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "Schemas");
	public static final TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");
	public static final TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("bp_access_key_name", "Access key ID");
	public static final TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("bp_access_key_desc", "Your access key ID to sign programmatic requests to AWS services.");
	public static final TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_default", "");
	public static final TextLiteral BP_SECRET_KEY_NAME = COLLECTION.new TextLiteral("bp_secret_key_name", "Secret Access key");
	public static final TextLiteral BP_SECRET_KEY_DESC = COLLECTION.new TextLiteral("bp_secret_key_desc", "Your secret key to sign programmatic requests to AWS services.");
	public static final TextLiteral BP_SECRET_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_secret_key_default", "");
	/**
	 * Unlike the other options, Tables has only a name and a description here, with no default
	 * literal.
	 */
	public static final TextLiteral BP_TABLES_NAME = COLLECTION.new TextLiteral("bp_tables_name", "Tables");
	public static final TextLiteral BP_TABLES_DESC = COLLECTION.new TextLiteral("bp_tables_desc", "${JdbcCommonImport.bp_tables_desc1}\n\n${JdbcCommonImport.bp_tables_desc3}\n\n${JdbcCommonImport.bp_tables_desc4}");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * Lists the Athena-specific Miscellaneous switches after the shared text. -location.skip and
	 * -location.import toggle table links to external files, and -comments.import adds column
	 * comments. -jdbc.properties takes one quoted string whose semicolon-separated pairs, for
	 * example Workgroup=Test_workgroup;Timeout=300, are all added to the connection string.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${JdbcCommonImport.bp_miscellaneous_desc}\n\nATHENA OPTIONS\n\n\n"
																										+ "-location.skip\n"
																										+ "Disables tables connections to external files.\n\n"
																										+ "-comments.import\n"
																										+ "Imports column's comment. \n\n"
																										+ "-location.import\n"
																										+ "Imports tables connections to external files. \n\n"
																										+ "-jdbc.properties \"<properties declaration>\"\n"
																										+ "JDBC driver connection properties. All provided properties will be added to the JDBC driver connection string.\n"
																										+ "E.g: \n"
																										+ "\t-jdbc.properties \"Workgroup=Test_workgroup\" \n"
																										+ "\t-jdbc.properties \"Workgroup=Test_workgroup;Timeout=300\"\n  ");				
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
}

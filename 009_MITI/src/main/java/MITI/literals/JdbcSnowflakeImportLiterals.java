/*
 * Declares the Snowflake import's user-visible texts as TextLiteral constants of one shared
 * collection named JdbcSnowflakeImport. They cover a long bridge description, name, description
 * and default triples for the connection and option parameters, and warning messages with numbered
 * placeholders. Each constant pairs a properties-file key with default English text, and get looks
 * a key up through the same collection. Many texts embed ${Collection.key} placeholders that point
 * into other collections such as BridgeLib and JdbcCommonImport.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 *
 * Specific literals for Snowflake JDBC Import
 */
public class JdbcSnowflakeImportLiterals extends TextLiteralCollection
{
  /**
   * Private, so the only instance is the one stored in COLLECTION below.
   */
  private JdbcSnowflakeImportLiterals()
  {
    super("JdbcSnowflakeImport");
  }

  /**
   * Must stay declared above every TextLiteral field. Static fields initialize in textual order,
   * and each COLLECTION.new TextLiteral(...) needs a non-null enclosing instance, so moving this
   * line down would make class initialization fail with a NullPointerException.
   */
  private static TextLiteralCollection COLLECTION = new JdbcSnowflakeImportLiterals();

  /**
   * Main bridge description. It covers one model per schema with incremental harvesting, the GRANT
   * statements a role needs on current and future objects, and the -describe.function fallback for
   * when definitions cannot be read in bulk. It also covers user-password versus key-pair
   * authentication and one FAQ entry. Section headers come from BridgeLib placeholders.
   */
  public static final TextLiteral BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcsnowflake_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a SNOWFLAKE database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types, Iceberg tables) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed Schemas (reusing already harvested unchanged Schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nMinimal supported database version is 8.4.\n\nSee the Driver Location parameter for any JDBC driver requirements.\n\nSee the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n${BridgeLib.bridge_spec_common_authentication_methods_header}\nn/a\n\n${BridgeLib.bridge_spec_common_permissions_header}\n${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\nIn case of the Snowflake Database:\nThe User should have a security Role with the following privileges for the current and future databases, schemas, tables, views, materialized views, functions, procedures, sequences, streams, tasks, stages, and pipes:\ngrant usage on warehouse <warehouse_name> to role <role_name>;\ngrant usage on database <database_name> to role <role_name>;\ngrant usage on all schemas in database <database_name> to role <role_name>;\ngrant references on all tables in schema <schema_name> to role <role_name>;\ngrant references on all views in schema <schema_name> to role <role_name>;\ngrant references on all materialized views in schema <schema_name> to role <role_name>;\ngrant usage on all functions in schema <schema_name> to role <role_name>;\ngrant usage on all procedures in schema <schema_name> to role <role_name>;\ngrant usage on all sequences in schema <schema_name> to role <role_name>;\ngrant SELECT on all streams in schema <schema_name> to role <role_name>;\ngrant monitor on all tasks in schema <schema_name> to role <role_name>;\ngrant usage on all stages in schema <schema_name> to role <role_name>;\ngrant monitor on pipe <pipe_name> to role <role_name>;\ngrant usage on external volume <external_volume_name> TO <role_name>;\ngrant monitor on all dynamic tables in schema <schema_name> TO <role_name>;\n\ngrant usage on future schemas in database <database_name> to role <role_name>;\ngrant references on future tables in schema <schema_name> to role <role_name>;\ngrant references on future views in schema <schema_name> to role <role_name>;\ngrant references on future materialized views in schema <schema_name> to role <role_name>;\ngrant usage on future functions in schema <schema_name> to role <role_name>;\ngrant usage on future procedures in schema <schema_name> to role <role_name>;\ngrant usage on future sequences in schema <schema_name> to role <role_name>;\ngrant SELECT on future streams in schema <schema_name> to role <role_name>;\ngrant monitor on future tasks in schema <schema_name> to role <role_name>;\ngrant usage on future stages in schema <schema_name> to role <role_name>;\ngrant monitor on future pipes in schema <schema_name> to role <role_name>;\ngrant monitor on future dynamic tables in schema <schema_name> TO <role_name>;\n\nWhen the User is not privileged to get function and procedure definitions in bulk, specify the -describe.function option in the Miscellaneous parameter to extract these definitions using DESCRIBE FUNCTION commands. It will slow down the import when there are a lot of functions and procedures.\n\nThe ${BridgeLib.import_bridge_name} supports either User-password or Key-pair authentication. To use the Key-pair authentication the user must configure \u201cPrivate key file\u201d, \u201cPassword\u201c and \"User\" parameters.\nPlease refer to the documentation provided with the link below describing the use of Key-pair authentication.\nhttps://docs.snowflake.com/en/user-guide/key-pair-auth\n\n${BridgeLib.bridge_spec_common_faq_header}\nQ: How to overcome this error \"SqlException was thrown: SQL error (Cannot perform SELECT. This session does not have a current database.\"?\nA: Review the Host parameter for correct syntax of your host name, as there is an error present.\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");

  public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
  /**
   * Places the driver class name net.snowflake.client.jdbc.SnowflakeDriver between three shared
   * JdbcCommonImport sentences.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc",
      "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'net.snowflake.client.jdbc.SnowflakeDriver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
  /**
   * Empty, so no driver location is preset.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");

  public static final TextLiteral BP_ACCOUNT_NAME = COLLECTION.new TextLiteral("bp_account_name", "Account");
  public static final TextLiteral BP_ACCOUNT_DESC = COLLECTION.new TextLiteral("bp_account_desc",
      "The Snowflake account identifier or JDBC connection string.\n\n" +
      "The account identifier (or locator) uniquely determines the Snowflake account within your organization (e.g. myorg-account123).\n" +
      "To learn more about Snowflake account identifiers, please see https://docs.snowflake.com/en/user-guide/admin-account-identifier.html#\n\n" +
      "The JDBC connection string allows you to specify the Snowflake account identifier and additional connection parameters. For example,\n" +
      "jdbc:snowflake://myorg-account123.snowflakecomputing.com/?warehouse=mywh&db=mydb\n" +
      "You should use the User and Password parameters to specify the authentication information.\n" +
      "To learn more about the Snowflake JDBC Driver Connection String, please see https://docs.snowflake.com/en/developer-guide/jdbc/jdbc-configure#jdbc-driver-connection-string");

  /**
   * Defaults to localhost, the same value as BP_HOST_DEFAULT below.
   */
  public static final TextLiteral BP_ACCOUNT_DEFAULT = COLLECTION.new TextLiteral("bp_account_default", "localhost");

  public static final TextLiteral BP_WAREHOUSE_NAME = COLLECTION.new TextLiteral("bp_warehouse_name", "Warehouse");
  /**
   * Warehouse has only a name and a description here; no default literal is declared for it.
   */
  public static final TextLiteral BP_WAREHOUSE_DESC = COLLECTION.new TextLiteral("bp_warehouse_desc", "The name of the warehouse instance to import.");

  public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Databases");

  /**
   * The database list is semicolon-separated, and an empty value means every database in the
   * warehouse. The text also explains choosing the authentication database through
   * DEFAULT_NAMESPACE or the db parameter of a connection string.
   */
  public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc",
      "Names of the databases you want to import. Separate names in the list with a semi-colon (;).\n\n" +
      "When you want to import all of the databases in the warehouse leave this parameter empty.\n\n" +
      "To specify the name of the database you would like to use for authentication, you may set the user default name space in Snowflake (e.g. ALTER USER myUser SET DEFAULT_NAMESPACE = CONNECTION_DB ;) or by specifying it under the Host parameter utilizing the JDBC connection string format (e.g. https://123.us-east-2.aws.snowflakecomputing.com/?db=CONNECTION_DB).\n\n" +
      "Note for DBAs: If the database specified for authentication is renamed, the ALTER USER command will need to be executed again.\n " +
      "\n${JdbcCommonImport.bp_database_desc3}");

  /**
   * Empty, which according to the description above selects all databases.
   */
  public static final TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default", "");

  public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");

  /**
   * States that a user name inside a full JDBC connection string in the Host parameter overrides
   * this value.
   */
  public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
      "The user name used by JDBC to connect to the database server.\n\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation.");

  public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

  public static final TextLiteral BP_KEY_FILE_NAME = COLLECTION.new TextLiteral("bp_key_file_name", "Private key file");

  /**
   * Key file, user and password together enable key-pair authentication, as the main description
   * says.
   */
  public static final TextLiteral BP_KEY_FILE_DESC = COLLECTION.new TextLiteral("bp_key_file_desc",
      "The private key file for Key-pair authentication.\nLeave this parameter value empty when using User-password authentication strategy.");

  /**
   * Empty by default, which according to BP_KEY_FILE_DESC means user-password authentication.
   */
  public static final TextLiteral BP_KEY_FILE_DEFAULT = COLLECTION.new TextLiteral("bp_key_file_default", "");

  public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schemas");

  /**
   * Built entirely from four shared JdbcCommonImport texts; like Warehouse, it has no default
   * literal.
   */
  public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "${JdbcCommonImport.bp_schema_desc1}\n\n${JdbcCommonImport.bp_schema_desc2}\n\n${JdbcCommonImport.bp_schema_desc3}\n\n${JdbcCommonImport.bp_schema_desc4}");


  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

  /**
   * Starts with the shared miscellaneous text and appends the Snowflake-only switches:
   * -external_tables, -show.columns, -network.timeout with a millisecond value, -masking.skip, and
   * -quoted.identifiers.ignore.case. The last one takes a semicolon-separated list of DATABASE or
   * DATABASE.SCHEMA names; for example, DB1.SCHEMA1;DB2 names one schema of DB1 and the whole of
   * DB2.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}\n\n" +
      "-external_tables\nExtract the external table metadata using system view external_tables\n\n" +
      "-show.columns\nExtract the column metadata using SHOW COLUMNS commands for the user that does not have privileges to get the column metadata in bulk. May slow down the import when there are a lot of schemas.\n\n" +
      "-network.timeout <milliseconds>\nSpecifies the number of milliseconds to wait for a response when interacting with the Snowflake service before returning an error.\n\n" +
      "-masking.skip\nInstructs the bridge to skip importing the masking policy metadata.\n\n" +
      "-quoted.identifiers.ignore.case <database or schema names>\n" +
      "Specifies the databases and schemas to be case insensitive.\n" +
      "For example:\n" +
      " -quoted.identifiers.ignore.case DB1.SCHEMA1\n" +
      " -quoted.identifiers.ignore.case DB1.SCHEMA1;DB1.SCHEMA2;DB2");

  /**
   * Empty, so no extra options are set by default.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

  /**
   * Default host with no matching name or description literal in this class, although several
   * descriptions above refer to a Host parameter.
   */
  public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");

  /**
   * The warnings start here. This one and the next take no arguments; they name the ACCOUNT_USAGE
   * views the user could not read, for tag references and for masking policies.
   */
  public static final TextLiteral WRN_CANNOT_GET_TAGS = COLLECTION.new TextLiteral("wrn_cannot_get_tags", "Could not get tag references. User does not have access to \"SNOWFLAKE.ACCOUNT_USAGE.TAG_REFERENCES\" view.");
  public static final TextLiteral WRN_CANNOT_GET_MSAKINGS = COLLECTION.new TextLiteral("wrn_cannot_get_msakings", "Could not get masking policies. User does not have access to \"SNOWFLAKE.ACCOUNT_USAGE.MASKING_POLICIES\" view.");
  /**
   * Takes three positional arguments, {0} to {2}, which are placed in that order in the message.
   */
  public static final TextLiteral WRN_ISNOT_PARSED = COLLECTION.new TextLiteral("wrn_isnot_parsed", "The '{0}' procedure '{1}' is not parsed: '{2}'.'");
  /**
   * Takes four arguments: {0} is the external volume, and {1}.{2}.{3} form the three-part iceberg
   * table name whose source-file lineage is lost.
   */
  public static final TextLiteral WRN_STORAGE_BASE_URL_NOT_FOUND = COLLECTION.new TextLiteral("wrn_storage_base_url_not_found", "Storage base URL for external volume '{0}' not found. Lineage from source file to iceberg table {1}.{2}.{3} will be lost. Grant usage permission on the external volume.");
  /**
   * {0} receives an error code and {1} an SQL exception message, the same pair that
   * WRN_CAN_NOT_CALCULATE_CHECKSUM uses.
   */
  public static final TextLiteral WRN_CAN_NOT_EXTRACT_PROCEDURES = COLLECTION.new TextLiteral("wrn_can_not_extract_procedures",
      "Metadata for procedures and functions is not extracted from \"INFORMATION_SCHEMA.PROCEDURES\" and from \"INFORMATION_SCHEMA.FUNCTIONS\" system views. Error Code: '{0}'. SQL Exception message: '{1}'.");
  /**
   * Builds the command text from two arguments; for example, FUNCTION and F1 give "Command
   * DESCRIBE FUNCTION F1 does not work."
   */
  public static final TextLiteral WRN_DESCRIBE_DOESNT_WORK = COLLECTION.new TextLiteral("wrn_describe_doesnt_work", "Command DESCRIBE {0} {1} does not work.");
  public static final TextLiteral WRN_CAN_NOT_CALCULATE_CHECKSUM = COLLECTION.new TextLiteral("wrn_can_not_calculate_checksum",
      "The query for checksum calculation is not executed. Error Code: '{0}'. SQL Exception message: '{1}'.");

  /**
   * Get literal value.
   *
   * @param key properties file key
   *
   * @return literal value
   */
  public static final TextLiteral get(String key)
  {
    // The key is the properties-file key given as the first TextLiteral argument above, for
    // example bp_user_name for BP_USER_NAME.
    return COLLECTION.getLiteral(key);
  }
}

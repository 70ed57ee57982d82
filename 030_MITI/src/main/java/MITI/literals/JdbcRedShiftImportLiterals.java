package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * English texts for the Redshift import bridge, registered under the collection name
 * "JdbcRedShiftImport". Each literal pairs a lookup key with its default text. Texts embed
 * ${Collection.key} references such as ${BridgeLib.import_bridge_name} or
 * ${JdbcCommonImport.bp_schema_desc1}; keep those references intact when editing. The host default
 * "localhost" and port default "5439" are shown to users. An empty Databases default still
 * connects, because the URL is built against "dev".
 */
public class JdbcRedShiftImportLiterals extends TextLiteralCollection 
{
  /**
   * Private so that COLLECTION stays the only instance.
   */
  private JdbcRedShiftImportLiterals()
  {
    super("JdbcRedShiftImport");
  }
  
  /**
   * This must stay above every literal field. Static initializers run in textual order, so a
   * literal declared before this line would call COLLECTION.new on a null COLLECTION and throw a
   * NullPointerException while the class loads.
   */
  private static TextLiteralCollection COLLECTION = new JdbcRedShiftImportLiterals();

  /** Description of the Amazon Redshift import bridge specification. */
  public static final TextLiteral BRIDGE_SPEC_JDBCREDSHIFT_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcredshift_import_description"
      , "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Amazon Redshift database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) " +
"and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\n" +
"This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas " +
"(reusing already harvested unchanged schemas).\n\n" +
"${BridgeLib.bridge_spec_common_requirements_header}\n" +
"See the driver Location parameter for any JDBC driver requirements.\n" + 
"See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n" +
"${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
"n/a\n\n" +
"${BridgeLib.bridge_spec_common_permissions_header}\n" + 
"${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\n" +
"${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n\n" + 
"In case of the Amazon Redshift database:\n" +
"The user should have SELECT permission granted for every individual system table that this bridge queries metadata from:\n" + 
"svv_external_tables\n" + 
"svv_external_columns\n" +  
"svv_table_info\n" +
"information_schema.routines\n" + 
"information_schema.parameters\n" + 
"pg_views\n" + 
"pg_database\n" + 
"pg_description\n" + 
"pg_namespace\n" +
"pg_proc\n" +
"And user should have EXECUTE permission granted for system function that this bridge queries metadata from:\n" + 
"pg_get_late_binding_view_cols\n" +
" \n" +
"${BridgeLib.bridge_spec_common_faq_header}\n" +
"n/a\n\n" + 
"${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
"${BridgeLib.bridge_spec_common_support_header}");
    
  /** Driver location */
  public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name"
      , "Driver location");

  /** The description of Driver location parameter. */
  public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc"
      , "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n"
          +"${JdbcCommonImport.common_driver_location_desc2} 'com.amazon.redshift.jdbc42.Driver'.\n\n"
          +"${JdbcCommonImport.common_driver_location_desc3}");

  /** The default value for Driver location parameter. */
  public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default"
          , "");

  /** Host */
  public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name"
      , "Host");

  /** The host name used by JDBC to connect to the database server (localhost by default) e.g.\nMyDatabaseServer.com\n\nor its IP address, e.g.\n203.0.113.2\n\nor its fully qualified JDBC connection string e.g.\ndatabasename.examplecluster.us-west-2.redshift.example\n\nFor more details, go to https://docs.aws.amazon.com/redshift/latest/mgmt/configure-jdbc-connection.html#obtain-jdbc-url */
  public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc"
      , "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n"
    + "MyDatabaseServer.com\n\n" + "or its IP address, e.g.\n"
    + "203.0.113.2\n\n" + "or its fully qualified JDBC connection string e.g.\n"
    + "databasename.examplecluster.us-west-2.redshift.example\n\n"
    + "For more details, go to https://docs.aws.amazon.com/redshift/latest/mgmt/configure-jdbc-connection.html#obtain-jdbc-url");

  /** The default value for Host parameter. */
  public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default"
          , "localhost");

  /** Port */
  public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name"
      , "Port");

  /** The port used by JDBC to connect to the database server (5439 by default for Amazon Redshift).\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port. */
  public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc"
      , "The port used by JDBC to connect to the database server (5439 by default for Amazon Redshift).\n"
          + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");

  /** The default value for Port parameter. */
  public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default"
          , "5439");

  /** Databases */
  public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name"
      , "Databases");

  /** ${JdbcCommonImport.bp_database_desc1}\n\nTo specify the name of the database you would like to use for authentication, you may define the names under the Databases parameter or to use a database with the same name as the user name used to connect to the server.\n\n${JdbcCommonImport.bp_database_desc3} */
  public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc"
      , "${JdbcCommonImport.bp_database_desc1}\n\n"
              + "To specify the name of the database you would like to use for authentication, you may define the names under the Databases parameter or to use a database with the same name as the user name used to connect to the server.\n\n"
              + "${JdbcCommonImport.bp_database_desc3}");

  /** The default value for Databases parameter. */
  public static final TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default"
          , "");

  /** User */
  public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name"
      , "User");

  /** The user name used by JDBC to connect to the database server.\n\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name. */
  public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc"
      , "The user name used by JDBC to connect to the database server.\n\n"
          + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.");

  /** The default value for User parameter. */
  public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default"
          , "");

  /** Access key ID */
  public static final TextLiteral BP_ACCESS_KEY_ID = COLLECTION.new TextLiteral("bp_access_key_id"
      , "Access key ID");

  /** The Access key ID provided by Amazon IAM service */
  public static final TextLiteral BP_ACCESS_KEY_ID_DESC = COLLECTION.new TextLiteral("bp_access_key_id_desc"
      , "The Access key ID provided by Amazon IAM service");

  /** The default value for Access key ID parameter. */
  public static final TextLiteral BP_ACCESS_KEY_ID_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_id_default"
          , "");

  /** Secret access key */
  public static final TextLiteral BP_SECRET_ACCESS_KEY = COLLECTION.new TextLiteral("bp_secret_access_key"
      , "Secret access key");

  /** The Secret access key provided by Amazon IAM service  */
  public static final TextLiteral BP_SECRET_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("bp_secret_access_key_desc"
      , "The Secret access key provided by Amazon IAM service ");

  /** The default value for Secret access key parameter. */
  public static final TextLiteral BP_SECRET_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_secret_access_key_default"
          , "");

  /** Schemas */
  public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name"
      , "Schemas");

  /** ${JdbcCommonImport.bp_schema_desc1}\n\n${JdbcCommonImport.bp_schema_desc2}\n\n${JdbcCommonImport.bp_schema_desc3}\n\n${JdbcCommonImport.bp_schema_desc4} */
  public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc"
      , "${JdbcCommonImport.bp_schema_desc1}\n\n${JdbcCommonImport.bp_schema_desc2}\n\n"
          + "${JdbcCommonImport.bp_schema_desc3}\n\n"
          + "${JdbcCommonImport.bp_schema_desc4}");

  /** Miscellaneous */
  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name"
      , "Miscellaneous");

  /** \n${JdbcCommonImport.bp_miscellaneous_desc} */
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc"
      , "\n${JdbcCommonImport.bp_miscellaneous_desc}");

  /** The default value for Miscellaneous parameter. */
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default"
          , "");

  /**
   * Looks up a literal by its key, meaning the first constructor argument, not the field name. For
   * example, get("bp_port_default") returns BP_PORT_DEFAULT, while get("BP_PORT_DEFAULT") does not
   * match that key.
   */
  public static final TextLiteral get(String name)
  {
    return COLLECTION.getLiteral(name);
  }
}

/*
 * Defines the display texts for the Presto import bridge: a bridge description, the name,
 * description and default of each bridge parameter, and one warning message. Each literal is
 * created through the single shared collection named "JdbcPrestoImport" and carries a lowercase
 * key plus its English text. get looks literals up through that collection by key. Every default
 * shown is an empty string except the port default, which is 8080.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Literals for Presto Bridge Messages.
 *
 */
public class JdbcPrestoImportLiterals extends TextLiteralCollection
{
  /**
   * Private, so the only instance is the static COLLECTION below; the string is the collection's
   * name.
   */
  private JdbcPrestoImportLiterals()
  {
    super("JdbcPrestoImport");
  }

  /**
   * Must stay above the literals, because static initializers run in textual order and each
   * COLLECTION.new TextLiteral needs this instance to exist already. Otherwise class
   * initialisation fails on a null COLLECTION.
   */
  private static TextLiteralCollection COLLECTION = new JdbcPrestoImportLiterals();

  /**
   * The ${BridgeLib.import_bridge_name} markers refer to text kept elsewhere instead of spelling
   * out the bridge name. The text says each schema becomes its own model.
   */
  public static final TextLiteral BRIDGE_SPEC_JDBCPRESTO_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
      "bridge_spec_jdbcpresto_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).");

  /*
   * Bridge Parameter's Literals
   */

  public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral(
      "bp_driver_location_name", "Driver location");

  /**
   * Joins three shared driver-location sentences with the Presto driver class name, which matches
   * the DRIVER constant in PrestoImportBridge.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral(
      "bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.facebook.presto.jdbc.PrestoDriver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");

  public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral(
      "bp_driver_location_default", "");

  public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral(
      "bp_port_name", "Port");

  public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral(
      "bp_port_desc", "Database engine listens a particular port. Default is 8080.");

  /**
   * The default 8080 matches the value stated in the port description above and, like every
   * default here, is kept as text.
   */
  public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral(
      "bp_port_default", "8080");

  public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral(
      "bp_host_name", "Host");

  public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral(
      "bp_host_desc", "The host name used by JDBC to connect to the database engine.");

  /**
   * Host and user defaults are empty, and the bridge interface registers both as required, so the
   * user must supply them.
   */
  public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral(
      "bp_host_default", "");

  public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral(
      "bp_user_name", "User");

  public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral(
      "bp_user_desc", "The user name used by JDBC to connect to the database engine.");

  public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral(
      "bp_user_default", "");

  public static final TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral(
      "bp_password_name", "Password");

  public static final TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral(
      "bp_password_desc", "Secret part of your credentials.");

  public static final TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral(
      "bp_password_default", "");

  public static final TextLiteral BP_CERTIFICATE_STRING_NAME = COLLECTION.new TextLiteral(
          "bp_certificate_string_name", "User certificate string");

  /**
   * The text asks for the whole binary keystore content as one Base64 string.
   */
  public static final TextLiteral BP_CERTIFICATE_STRING_DESC = COLLECTION.new TextLiteral(
          "bp_certificate_string_desc", "The binary content of client certificate converted to Base64 required for authentication to the Presto server\n\nThe content of certificate.jks has to be converted to Base64 format using https://www.base64encode.org/ and put resulted string to this parameter.");

  /**
   * Empty by default; in createOptions an empty certificate string skips the SSL setup.
   */
  public static final TextLiteral BP_CERTIFICATE_STRING_DEFAULT = COLLECTION.new TextLiteral(
          "bp_certificate_string_default", "");

  public static final TextLiteral BP_CERTIFICATE_PASSWORD_NAME = COLLECTION.new TextLiteral(
          "bp_certificate_password_name", "User certificate password");

  public static final TextLiteral BP_CERTIFICATE_PASSWORD_DESC = COLLECTION.new TextLiteral(
          "bp_certificate_password_desc", "The password for client certificate.");

  public static final TextLiteral BP_CERTIFICATE_PASSWORD_DEFAULT = COLLECTION.new TextLiteral(
          "bp_certificate_password_default", "");

  public static final TextLiteral BP_CATALOG_NAME = COLLECTION.new TextLiteral(
      "bp_catalog_name", "Catalogs");

  /**
   * Names are separated by semicolons and may use SQL LIKE patterns; for example, db1;db2 selects
   * two catalogs.
   */
  public static final TextLiteral BP_CATALOG_DESC = COLLECTION.new TextLiteral(
      "bp_catalog_desc", "The subset of catalogs to import expressed as a semicolon separated list of catalogs' names, e.g.\ndb1;db2\n\nYou can use SQL LIKE patterns to identify names of databases. See the Schema parameter documentation for details.");

  public static final TextLiteral BP_CATALOG_DEFAULT = COLLECTION.new TextLiteral(
      "bp_catalog_default", "");

  public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral(
      "bp_schema_name", "Schemas");

  /**
   * Between shared schema sentences, adds the Presto dot form, such as catalog1.schema1 or
   * catalog2.*, for choosing schemas per catalog.
   */
  public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral(
      "bp_schema_desc", "${JdbcCommonImport.bp_schema_desc1}\n\nThis parameter also supports the dot annotation in combination with * wildcards to enable specification of what groups of objects to import, e.g.\ncatalog1.schema1; catalog2.*;\n\n${JdbcCommonImport.bp_schema_desc3}\n\n${JdbcCommonImport.bp_schema_desc4}");

  public static final TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral(
      "bp_schema_default", "");

  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
      "bp_miscellaneous_name", "Miscellaneous");

  /**
   * Adds one Presto option, -driver.location, to the shared miscellaneous help; it names a folder
   * whose JAR files join the classpath.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
      "bp_miscellaneous_desc", "${JdbcCommonImport.bp_miscellaneous_desc}\n\n-driver.location \nAlternative Presto JDBC driver location.\nThe JDBC driver folder location where all found JAR files will be added to the CLASSPATH.");

  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
      "bp_miscellaneous_default", "");

  /*
   * Messages Literals
   */

  public static final TextLiteral MSG_SEVERAL_DB_SPECIFIED = COLLECTION.new TextLiteral(
      "msg_several_db_specified", "Multiple catalogs provided in single catalog mode, consider utilizing -multiModel mode. During this import, only the following catalog will be imported: '{0}'.");

  /**
   * Get the text literal corresponding to the key provided
   * @param key the key for the literal searched
   * @return the text literal corresponding to the key provided
   */
  public static final TextLiteral get(String key)
  {
    // The lookup goes through the shared COLLECTION, and the key is the first string given to a
    // literal here, such as "bp_port_name", not the Java field name.
    return COLLECTION.getLiteral(key);
  }
}

/*
 * Holds the user-facing texts of the DB2 import bridge: its specification description, plus a
 * display name, a description and a default value for each DB2-specific parameter. Each text is
 * registered under a string key in one shared collection, and get looks entries up by that key.
 * Many texts embed ${Collection.key} references to entries of other collections such as BridgeLib
 * and JdbcCommonImport, so the final wording depends on those entries too.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Every literal is made with COLLECTION.new TextLiteral, which binds it to the single COLLECTION
 * instance. Java runs static initializers in textual order, so COLLECTION must stay declared above
 * the items. Moving it below them would leave it null when the first literal is created and throw
 * a NullPointerException.
 */
public class JdbcDb2ImportLiterals extends TextLiteralCollection {

  // ---------------------------------------------------------------------------
  // Init
  // ---------------------------------------------------------------------------

  /** Private constructor */
  private JdbcDb2ImportLiterals() {
    // This is the collection's name, in the same form as the BridgeLib and JdbcCommonImport
    // prefixes that appear in the placeholders below.
    super("JdbcDb2Import"); //$NON-NLS-1$
  }

  /** There is only one instance of this Object */
  private static TextLiteralCollection COLLECTION = new JdbcDb2ImportLiterals();

  // ---------------------------------------------------------------------------
  // Items
  // ---------------------------------------------------------------------------

  public static final TextLiteral BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
      "bridge_spec_jdbcibmdb2udb_import_description", //$NON-NLS-1$
      "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a IBM DB2 UDB database server to extract all its " +
              "metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\n" +
              "This ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model " +
              "per schema. Further imports (incremental harvesting) will detect changes in schema to only import " +
              "changed schemas (reusing already harvested unchanged schemas).\n\n" +
              "${BridgeLib.bridge_spec_common_requirements_header}\n" +
              "See the driver Location parameter for any JDBC driver requirements.\n" +
              "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n" +
              "${BridgeLib.bridge_spec_common_authentication_methods_header}\n" +
              "n/a\n\n" +
              "${BridgeLib.bridge_spec_common_permissions_header}\n" +
              "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\n" +
              "In case of the DB2 Database:\n" +
              "The username specified must have the CONNECT permission.\n\n" +
              "This ${BridgeLib.import_bridge_name} will connect to the syscat tables which exists in IBM DB2 UDB environment " +
              "when importing metadata. Also please note that the JVM used for the application environment must " +
              "load the correct library, depending on its bit type (32-bit or 64-bit).\n" +
              "A 32-bit JVM can only load the 32-bit DB2 native libraries and a 64-bit JVM can only load the 64-bit DB2 native libraries.\n" +
              "http://www-01.ibm.com/support/docview.wss?uid=swg21419978\n" +
              "Please do not use this ${BridgeLib.import_bridge_name} to access mainframe based DB2 instances. Instead, " +
              "one should use the generic Database (via JDBC) bridge.\n\n" +
              "Also please note that the JVM used for the application environment must load the correct library, " +
              "depending on its bit type (32-bit or 64-bit).\n" +
              "A 32-bit JVM can only load the 32-bit DB2 native libraries and a 64-bit JVM can only load the 64-bit DB2 native libraries.\n" +
              "http://www-01.ibm.com/support/docview.wss?uid=swg21419978\n" +
              " \n" +
              "${BridgeLib.bridge_spec_common_faq_header}\n" +
              "Q: During import I receive the following SQL error - \"The model 'abc' import failed. Error: SQL error " +
              "'DB2 SQL Error: SQLCODE=-551\", and the import is incomplete, what should I do? \n" +
              "A: There is an issue with the permissions associated to the User account used to import. To resolve " +
              "this issue, provide access to the SESSION schema for the User account and import again.\n\n" +
              "${BridgeLib.bridge_spec_common_limitations_header}\n\n" +
              "${BridgeLib.bridge_spec_common_support_header}"); //$NON-NLS-1$

  // Parameters
  public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * The driver class quoted here, com.ibm.db2.jcc.DB2Driver, is the one Db2ImportBridge passes to
   * Db2ImportOptions, so the text and the code need to change together.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", //$NON-NLS-1$
      "${JdbcCommonImport.common_driver_location_desc1} " +
      "Maven.\n\n" +
      "${JdbcCommonImport.common_driver_location_desc2} " + "'com.ibm.db2.jcc.DB2Driver'.\n\n" + "${JdbcCommonImport.common_driver_location_desc3}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

  /**
   * An empty default means no user driver path is set.
   */
  public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", //$NON-NLS-1$
      ""); //$NON-NLS-1$

  public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * The text says a full JDBC connection string is allowed in the host field, and both the port
   * and user descriptions rely on that case.
   */
  public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", //$NON-NLS-1$
      "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n" + "MyDatabaseServer.com\n\n" +
      "or its IP address, e.g.\n" + "192.169.1.2\n\n" + "or its full qualified JDBC connection string, e.g.\n" +
      "jdbc:db2://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME"); //$NON-NLS-1$ $

  /**
   * This value matches the "localhost by default" stated in the host description.
   */
  public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$

  public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * The number in this text repeats the port default below, so change both together.
   */
  public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", //$NON-NLS-1$
      "The port used by JDBC to connect to the database server (446 by default for IBM DB2 UDB).\n"
          + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port."); //$NON-NLS-1$

  /**
   * The value is stored as text, not a number, as all parameter values here are.
   */
  public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "446"); //$NON-NLS-1$ //$NON-NLS-2$

  public static final TextLiteral BP_DATABASE_NAME_NAME = COLLECTION.new TextLiteral("bp_database_name_name", "Database"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * The value becomes the final URL segment and the catalog in Db2ImportBridge.createOptions.
   */
  public static final TextLiteral BP_DATABASE_NAME_DESC = COLLECTION.new TextLiteral("bp_database_name_desc", //$NON-NLS-1$
      "The name of the database instance to import.\n"
          + "Otherwise known as the database name in the CREATE syntax. https://www.ibm.com/docs/en/db2/10.5?topic=commands-create-database\n"
          + "e.g.\n"
          + "DB2DBNAME"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * Empty by default, so the user must provide a name.
   */
  public static final TextLiteral BP_DATABASE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_database_name_default", //$NON-NLS-1$
      ""); //$NON-NLS-1$

  public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * The text points to the permissions section of the main description, which asks for CONNECT
   * permission.
   */
  public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", //$NON-NLS-1$
      "The user name used by JDBC to connect to the database server.\n\n" +
      "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n\n" +
      "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation."); //$NON-NLS-1$

  /**
   * An empty default leaves the user unset unless one is entered.
   */
  public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", ""); //$NON-NLS-1$ //$NON-NLS-2$

  public static final TextLiteral BP_DB2_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_db2_schema_name", "Schemas"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * This description is built only from JdbcCommonImport entries desc1, desc3 and desc4, joined by
   * blank lines.
   */
  public static final TextLiteral BP_DB2_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_db2_schema_desc", //$NON-NLS-1$
      "${JdbcCommonImport.bp_schema_desc1}\n\n" + "${JdbcCommonImport.bp_schema_desc3}\n\n" + "${JdbcCommonImport.bp_schema_desc4}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  /**
   * The key is bp_schema_default, not bp_db2_schema_default, and lookups through get must use it
   * exactly as written.
   */
  public static final TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", ""); //$NON-NLS-1$ //$NON-NLS-2$

  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * The leading newline comes before the shared miscellaneous text, so the shown description
   * starts with an empty line.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", //$NON-NLS-1$
      "\n" + "${JdbcCommonImport.bp_miscellaneous_desc}"); //$NON-NLS-1$ $

  /**
   * Empty by default, so Db2ImportBridge passes an empty miscellaneous string unless the user sets
   * one.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", ""); //$NON-NLS-1$ $

  /**
   * Looks up a literal by its key string, for example "bp_port_default", in the shared collection.
   * What an unknown key returns is up to getLiteral.
   */
  public static final TextLiteral get(String key) {
    return COLLECTION.getLiteral(key);
  }
}

/*
 * Declares the MySQL import's description and its parameters' labels, help texts and defaults as
 * constants of a collection named JdbcMySQLImport. Parameters mostly come as a NAME, DESC and
 * DEFAULT triple. The miscellaneous help text is a ${JdbcCommonImport.key} reference into another
 * collection rather than its own text. A single private instance, COLLECTION, creates each
 * constant through COLLECTION.new TextLiteral.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the MySQL import: its description and its parameters. */
public class JdbcMySQLImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so the static COLLECTION is the only instance. The name passed to super keeps these
	 * keys apart from the same keys in other import collections, such as bp_user_name.
	 */
	private JdbcMySQLImportLiterals() {
		super("JdbcMySQLImport");
	}

	/**
	 * Must stay above the literals: static fields initialize top to bottom, and COLLECTION.new on
	 * null would fail at class load.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcMySQLImportLiterals();

	/**
	 * Contains ${BridgeLib.import_bridge_name}, a reference to a key of the BridgeLib collection,
	 * inside the text.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBCMYSQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcmysql_import_description",
			"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a MySQL (or MariaDB) database server to extract its metadata from its information schema: databases (schemas), tables, columns, data types, keys, indexes, views and their SQL, stored procedures and functions.");
	/**
	 * The help text names the driver class com.mysql.cj.jdbc.Driver, so it has to change if the
	 * driver class does.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc",
			"The folder of the MySQL JDBC driver's jar files (com.mysql.cj.jdbc.Driver). Leave it empty to use the driver that comes with the program.");
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");
	public static final TextLiteral BP_HOST_MYSQL_NAME = COLLECTION.new TextLiteral("bp_host_mysql_name", "Host");
	public static final TextLiteral BP_HOST_MYSQL_DESC = COLLECTION.new TextLiteral("bp_host_mysql_desc",
			"The host name or IP address of the MySQL server, such as localhost.");
	/**
	 * Host and port defaults are localhost and 3306, and the port's help text repeats 3306, so the
	 * two should change together.
	 */
	public static final TextLiteral BP_HOST_MYSQL_DEFAULT = COLLECTION.new TextLiteral("bp_host_mysql_default", "localhost");
	public static final TextLiteral BP_PORT_MYSQL_NAME = COLLECTION.new TextLiteral("bp_port_mysql_name", "Port");
	public static final TextLiteral BP_PORT_MYSQL_DESC = COLLECTION.new TextLiteral("bp_port_mysql_desc", "The port of the MySQL server, 3306 by default.");
	public static final TextLiteral BP_PORT_MYSQL_DEFAULT = COLLECTION.new TextLiteral("bp_port_mysql_default", "3306");
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
			"The user name that connects to the server; the user reads the information schema of the databases to import.");
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");
	public static final TextLiteral BP_MYSQL_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_mysql_schema_name", "Schema");
	/**
	 * The help text gives the pattern rules: entries separated by ';', % or * as wildcards, and
	 * NOT before exclusions. An example is sales%;NOT sales_tmp.
	 */
	public static final TextLiteral BP_MYSQL_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_mysql_schema_desc",
			"The databases (schemas) to import, separated by ';', with % or * as wildcards and NOT before the ones to leave out; all databases but the server's own when empty.");
	/**
	 * This default has the key bp_schema_jdbc_default, not a mysql_schema one, so search for it
	 * under that name.
	 */
	public static final TextLiteral BP_SCHEMA_JDBC_DEFAULT = COLLECTION.new TextLiteral("bp_schema_jdbc_default", "");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	/**
	 * A reference only: the help text lives under bp_miscellaneous_desc of JdbcCommonImport.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${JdbcCommonImport.bp_miscellaneous_desc}");
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
}

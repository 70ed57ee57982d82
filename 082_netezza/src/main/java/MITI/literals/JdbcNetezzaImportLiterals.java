/*
 * Holds the English texts of the Netezza import: each TextLiteral pairs a key with its default
 * text and belongs to the single collection built here. MBI_JDBCNTZA uses these literals as the
 * names, descriptions and defaults of its bridge options. Some texts contain ${collection.key}
 * references to literals of other collections instead of their own words.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** English texts of the Netezza import bridge, under the collection name "JdbcNetezzaImport". */
public class JdbcNetezzaImportLiterals extends TextLiteralCollection
{
	/**
	 * Private, so the only instance is COLLECTION, created when the class is loaded.
	 */
	private JdbcNetezzaImportLiterals()
	{
		super("JdbcNetezzaImport");
	}

	/**
	 * Must stay above the literals. Static fields are initialized in textual order, and each
	 * literal is created as COLLECTION.new TextLiteral(...), which throws a NullPointerException
	 * if COLLECTION is still null.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcNetezzaImportLiterals();

	public static final TextLiteral BRIDGE_SPEC_JDBCNETEZZA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcnetezza_import_description",
			"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Netezza database server to extract its metadata (databases, schemas, tables, views, columns, keys, procedures and synonyms).");
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc",
			"The file directory where the JDBC driver files are located. The driver class name is 'org.netezza.Driver'; a driver of another class name is given with the -driver.className option in the Miscellaneous parameter.");
	public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
	public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc",
			"The host name used by JDBC to connect to the database server, or a full JDBC connection string.");
	/**
	 * Defaults are stored as text; MBI_JDBCNTZA passes BP_HOST_DEFAULT and BP_PORT_DEFAULT as the
	 * defaults of the Host and Port options.
	 */
	public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");
	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc",
			"The port used by JDBC to connect to the database server (5480 by default for Netezza).");
	/**
	 * Kept as the string "5480", even though the Port option is NUMERIC; it matches the port named
	 * in BP_PORT_DESC.
	 */
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "5480");
	public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database");
	public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc",
			"The databases to import, separated by semicolons; the first name that is not a pattern is the database of the connection.");
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "The user name used by JDBC to connect to the database server.");
	public static final TextLiteral BP_SCHEMAS_NAME = COLLECTION.new TextLiteral("bp_schemas_name", "Schema");
	/**
	 * The whole text is a reference to the bp_schema_desc1 literal of JdbcCommonImport, so the
	 * schema help is shared rather than written here.
	 */
	public static final TextLiteral BP_SCHEMAS_DESC = COLLECTION.new TextLiteral("bp_schemas_desc", "${JdbcCommonImport.bp_schema_desc1}");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"Further options, each given as -option value, separated by spaces.");
}

/*
 * Declares the Greenplum import's description, parameter labels, defaults and one warning as
 * constants of a collection named JdbcGreenplumImport. Most of its help texts are not written
 * here. They are ${JdbcPostgreSqlImport.key} references, in the form of another collection's name
 * plus one of its keys. The single private instance COLLECTION builds each constant and must be
 * initialized before them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Greenplum import; its parameters read as the PostgreSQL import's, whose texts they take. */
public class JdbcGreenplumImportLiterals extends TextLiteralCollection {
	/**
	 * Private, so the static COLLECTION below is the only instance. JdbcGreenplumImport is the
	 * name the texts of this class go by.
	 */
	private JdbcGreenplumImportLiterals() {
		super("JdbcGreenplumImport");
	}

	/**
	 * Static fields initialize in order, so this must precede the literals or COLLECTION.new would
	 * throw a NullPointerException.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcGreenplumImportLiterals();

	/**
	 * Embeds ${BridgeLib.import_bridge_name}, a reference to a key of the BridgeLib collection,
	 * inside its own text.
	 */
	public static final TextLiteral BRIDGE_SPEC_JDBCGREENPLUM_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcgreenplum_import_description",
			"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a Greenplum database server (which speaks the PostgreSQL protocol) to extract its metadata: schemas, tables, columns, data types, keys, indexes, views and their SQL, sequences.");
	public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");
	/**
	 * The whole text is a reference, so editing the help text means editing the
	 * JdbcPostgreSqlImport entry of that key.
	 */
	public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", "${JdbcPostgreSqlImport.bp_host_desc}");
	public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");
	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", "${JdbcPostgreSqlImport.bp_port_desc}");
	/**
	 * The port default is the literal 5432 in this class, not a reference.
	 */
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "5432");
	public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Database");
	/**
	 * Database, user and schema have no DEFAULT constant in this class, unlike host and port.
	 */
	public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc", "${JdbcPostgreSqlImport.bp_database_desc}");
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "${JdbcPostgreSqlImport.bp_user_desc}");
	public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schema");
	public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "${JdbcPostgreSqlImport.bp_schema_desc}");
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${JdbcPostgreSqlImport.bp_miscellaneous_desc}");
	/**
	 * {0} carries the detail of the failure. The views affected are still imported, only without
	 * their SQL.
	 */
	public static final TextLiteral WRN_UNRECOGNIZED_NODE_TYPE = COLLECTION.new TextLiteral("wrn_unrecognized_node_type",
			"The server could not give the SQL of a view ({0}); the views whose SQL it could not give are imported without it.");
}

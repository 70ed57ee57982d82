/*
 * Holds the default English texts of the PostgreSQL JDBC import bridge as TextLiteral entries
 * keyed by lowercase identifiers. These are the bridge specification description, the name,
 * description and default value of the connection options, and two warnings, one about commit
 * timestamp tracking and one about loading a schema again. Each entry is created as an inner
 * TextLiteral of one shared collection instance, and get looks entries up through that instance by
 * key. Texts embed ${...} references to entries of other collections, and the schema warning has a
 * {0} slot where the schema name appears.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * COLLECTION must stay declared above the TextLiteral constants: static fields initialize in
 * textual order, and COLLECTION.new on a still-null instance would throw a NullPointerException
 * while the class loads, leaving every literal unusable. Where defaults overlap with the bridge
 * code, Host defaults to localhost and Port to 5432, and with the empty Databases default
 * PgSqlImportBridge still builds its URL with DEFAULT_DATABASE, as it does for any Databases
 * value.
 */
public class JdbcPostgreSqlImportLiterals extends TextLiteralCollection {
	/** Constructor */
	private JdbcPostgreSqlImportLiterals() {
		// Private, so the static COLLECTION field holds the only instance; each TextLiteral needs
		// that enclosing instance, which is why every constant is created through COLLECTION.new
		// rather than a plain new.
		super("JdbcPostgreSqlImport");
	}
	
	/** Data singleton */
	private static TextLiteralCollection COLLECTION = new JdbcPostgreSqlImportLiterals();
	
	/** Bridge Specification, Import Description */
	public static final TextLiteral BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcpostgresql_import_description", "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a PostgreSQL database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures) to produce the data flow lineage.\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n\n${BridgeLib.bridge_spec_common_requirements_header}\nSee the driver Location parameter for any JDBC driver requirements.\nMinimal supported database version is 8.4.\n\nSee the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n\n${BridgeLib.bridge_spec_common_authentication_methods_header}\nn/a\n\n${BridgeLib.bridge_spec_common_permissions_header}\n${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n\n${BridgeLib.bridge_spec_common_permissions_database_disclaimer}\n\nIn case of the PostgreSQL Database:\nn/a \n\nSee the driver Location parameter for any JDBC driver requirements.\nSee the User parameter for any user permission requirements.\n \n${BridgeLib.bridge_spec_common_faq_header}\nn/a\n\n${BridgeLib.bridge_spec_common_limitations_header}\n\n${BridgeLib.bridge_spec_common_support_header}");
	
	/** Option Name, Driver location */
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");

	/** Option Description, Driver location */
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc", "${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n${JdbcCommonImport.common_driver_location_desc2} 'org.postgresql.Driver'.\n\n${JdbcCommonImport.common_driver_location_desc3}");
	
	/** Option Default, Driver location */
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");

	/** Option Name, Host */
	public static final TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");

	/** Option Description, Host */
	public static final TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc", "The host name used by JDBC to connect to the database server (localhost by default) e.g.\ndb-host.example\n\nor its IP address, e.g.\n203.0.113.2\n\nor its fully qualified JDBC connection string, e.g.\njdbc:postgresql://COMPUTER_NAME_OR_IP:PORT/DATABASE_NAME");
	
	/** Option Default, Host */
	public static final TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");

	/** Option Name, Port */
	public static final TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");

	/** Option Description, Port */
	public static final TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc", "The port used by JDBC to connect to the database server (5432 by default for PostgreSQL).\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port.");
	
	/** Option Default, Port */
	public static final TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "5432");

	/** Option Name, Databases */
	public static final TextLiteral BP_DATABASE_NAME = COLLECTION.new TextLiteral("bp_database_name", "Databases");

	/** Option Description, Databases */
	public static final TextLiteral BP_DATABASE_DESC = COLLECTION.new TextLiteral("bp_database_desc", "${JdbcCommonImport.bp_database_desc1}\n\nTo specify the name of the database you would like to use for authentication, you may define the names under the Databases parameter or to use a database with the same name as the user name used to connect to the server.\n\n${JdbcCommonImport.bp_database_desc3}");
	
	/** Option Default, Databases */
	public static final TextLiteral BP_DATABASE_DEFAULT = COLLECTION.new TextLiteral("bp_database_default", "");

	/** Option Name, User */
	public static final TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");

	/** Option Description, User */
	public static final TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc", "The user name used by JDBC to connect to the database server.\n\nRefer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation. \n\nThis parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.");
	
	/** Option Default, User */
	public static final TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

	/** Option Name, Schema */
	public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name", "Schemas");

	/** Option Description, Schema */
	public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc", "${JdbcCommonImport.bp_schema_desc1}\n\n${JdbcCommonImport.bp_schema_desc2}\n\n${JdbcCommonImport.bp_schema_desc3}\n\n${JdbcCommonImport.bp_schema_desc4}");
	
	/** Option Name, Miscellaneous */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

	/** Option Description, Miscellaneous */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "\n${JdbcCommonImport.bp_miscellaneous_desc}");
	
	/** Option Default, Miscellaneous */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

	/** Warning, track commit timestamp not set */
	public static final TextLiteral PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET = COLLECTION.new TextLiteral("parameter_track_commit_timestamp_is_not_set", "Unable to receive commit timestamp data. Hence, a model cannot be loaded from cache. Make sure the configuration parameter 'track_commit_timestamp' is set.");

	/** Try to load schema */
	public static final TextLiteral WRN_WILL_ATTEMPT_LOAD_SCHEMA = COLLECTION.new TextLiteral("wrn_will_attempt_load_schema", "Will attempt to load the schema '{0}' metadata again.");
	
	/** @return the literal with the given key */
	public static final TextLiteral get(String key) {
		// Delegates to getLiteral on the single collection, using the key string given as the
		// first TextLiteral argument, e.g. bp_port_name for the Port option name, so code holding
		// only a key string can reach the same entries as the named constants.
		return COLLECTION.getLiteral(key);
	}
}

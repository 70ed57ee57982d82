/*
 * Declares the Greenplum import's six options (host, port, database, user, schema and
 * miscellaneous) and its single warning as constants over JdbcGreenplumImportLiterals.
 */
package MITI.messages.MIRJdbcGreenplum;

import MITI.literals.JdbcGreenplumImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/** The parameters and messages of the Greenplum import. */
public class MBI_JDBCGPLM {
	private static final String PREFIX = "JdbcGreenplumImport";

	/**
	 * Returns the private PREFIX, JdbcGreenplumImport; callers can read it only through this
	 * method.
	 */
	public static String prefix() {
		return PREFIX;
	}

	/**
	 * Host and port are the only options here given a default literal; the other four pass null.
	 */
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcGreenplumImportLiterals.BP_HOST_NAME, JdbcGreenplumImportLiterals.BP_HOST_DESC, JdbcGreenplumImportLiterals.BP_HOST_DEFAULT);
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC,
			JdbcGreenplumImportLiterals.BP_PORT_NAME, JdbcGreenplumImportLiterals.BP_PORT_DESC, JdbcGreenplumImportLiterals.BP_PORT_DEFAULT);
	/**
	 * Database and schema are typed REPOSITORY_SUBSET rather than STRING, and their literal names
	 * are singular where the field names are plural, for example BP_DATABASE_NAME for
	 * BP_DATABASES.
	 */
	public static final BridgeOptionLiteral BP_DATABASES = new BridgeOptionLiteral("Database", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcGreenplumImportLiterals.BP_DATABASE_NAME, JdbcGreenplumImportLiterals.BP_DATABASE_DESC, null);
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcGreenplumImportLiterals.BP_USER_NAME, JdbcGreenplumImportLiterals.BP_USER_DESC, null);
	public static final BridgeOptionLiteral BP_SCHEMAS = new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
			JdbcGreenplumImportLiterals.BP_SCHEMA_NAME, JdbcGreenplumImportLiterals.BP_SCHEMA_DESC, null);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcGreenplumImportLiterals.BP_MISCELLANEOUS_NAME, JdbcGreenplumImportLiterals.BP_MISCELLANEOUS_DESC, null);

	/**
	 * The one message, coded W0001 at WARNING level.
	 */
	public static final MessageLiteral WRN_UNRECOGNIZED_NODE_TYPE = new MessageLiteral("MBI_JDBCGPLM_W0001",
			JdbcGreenplumImportLiterals.WRN_UNRECOGNIZED_NODE_TYPE, MessageLiteral.MessageLevel.WARNING);
}

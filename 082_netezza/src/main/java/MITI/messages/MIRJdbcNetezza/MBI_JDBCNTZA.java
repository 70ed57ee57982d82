/*
 * Defines the bridge options of the Netezza import, each a BridgeOptionLiteral built from an
 * option name, a value type, and the name, description and default texts of
 * JdbcNetezzaImportLiterals. NetezzaImportBridgeInterface registers these options and reads the
 * driver location back by its parameter id.
 */
package MITI.messages.MIRJdbcNetezza;

import MITI.literals.JdbcNetezzaImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/** Bridge option literals of the JDBC Netezza import. */
public class MBI_JDBCNTZA
{
	/**
	 * Equals the collection name given in JdbcNetezzaImportLiterals; getSpecification gets it
	 * through prefix().
	 */
	private static final String PREFIX = "JdbcNetezzaImport";

	public static String prefix()
	{
		return PREFIX;
	}

	/**
	 * A DIRECTORY option; the trailing null means no default text, as for Database, User, Schema
	 * and Miscellaneous.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionType.DIRECTORY,
			JdbcNetezzaImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcNetezzaImportLiterals.BP_DRIVER_LOCATION_DESC, null);
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcNetezzaImportLiterals.BP_HOST_NAME, JdbcNetezzaImportLiterals.BP_HOST_DESC, JdbcNetezzaImportLiterals.BP_HOST_DEFAULT);
	/**
	 * A NUMERIC option whose default is the text "5480".
	 */
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionType.NUMERIC,
			JdbcNetezzaImportLiterals.BP_PORT_NAME, JdbcNetezzaImportLiterals.BP_PORT_DESC, JdbcNetezzaImportLiterals.BP_PORT_DEFAULT);
	/**
	 * Database and Schema are REPOSITORY_SUBSET options, while Host, User and Miscellaneous are
	 * plain STRING options.
	 */
	public static final BridgeOptionLiteral BP_DATABASES = new BridgeOptionLiteral("Database", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcNetezzaImportLiterals.BP_DATABASE_NAME, JdbcNetezzaImportLiterals.BP_DATABASE_DESC, null);
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcNetezzaImportLiterals.BP_USER_NAME, JdbcNetezzaImportLiterals.BP_USER_DESC, null);
	public static final BridgeOptionLiteral BP_SCHEMAS = new BridgeOptionLiteral("Schema", BridgeOptionType.REPOSITORY_SUBSET,
			JdbcNetezzaImportLiterals.BP_SCHEMAS_NAME, JdbcNetezzaImportLiterals.BP_SCHEMAS_DESC, null);
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionType.STRING,
			JdbcNetezzaImportLiterals.BP_MISCELLANEOUS_NAME, JdbcNetezzaImportLiterals.BP_MISCELLANEOUS_DESC, null);
}

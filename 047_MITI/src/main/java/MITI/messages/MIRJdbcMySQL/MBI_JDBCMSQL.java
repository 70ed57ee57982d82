/*
 * Declares the option set for a MySQL JDBC import as static constants. Each option is built once,
 * at class load, from a fixed key, an option type, and name, description and default text taken
 * from JdbcMySQLImportLiterals. Callers read the constants directly, and no instance state is
 * involved.
 */
package MITI.messages.MIRJdbcMySQL;

import MITI.literals.JdbcMySQLImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.TextLiteralCollection;

public class MBI_JDBCMSQL
{
	/**
	* Prefix ID
	*/
	private static final String PREFIX = "JdbcMySQLImport";

	/**
	* This method returns the prefix ID for the class
	* @return the prefix
	*/
	public static String prefix()
	{
		return PREFIX;
	}

	/**
	 * Typed as DIRECTORY rather than STRING, so the driver location is declared as a folder.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION =
			new BridgeOptionLiteral("Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, JdbcMySQLImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcMySQLImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcMySQLImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * Re-exports the same default literal that BP_HOST_MYSQL is built with, so callers can reach
	 * the host default without the option object.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_MYSQL_DEFAULT = JdbcMySQLImportLiterals.BP_HOST_MYSQL_DEFAULT;
	public static final BridgeOptionLiteral BP_HOST_MYSQL =
			new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcMySQLImportLiterals.BP_HOST_MYSQL_NAME, JdbcMySQLImportLiterals.BP_HOST_MYSQL_DESC, JdbcMySQLImportLiterals.BP_HOST_MYSQL_DEFAULT);

	/**
	 * Same pattern for the port. The option is NUMERIC, but its default is still a text literal.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_MYSQL_DEFAULT = JdbcMySQLImportLiterals.BP_PORT_MYSQL_DEFAULT;
	public static final BridgeOptionLiteral BP_PORT_MYSQL =
			new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC, JdbcMySQLImportLiterals.BP_PORT_MYSQL_NAME, JdbcMySQLImportLiterals.BP_PORT_MYSQL_DESC, JdbcMySQLImportLiterals.BP_PORT_MYSQL_DEFAULT);

	public static final BridgeOptionLiteral BP_USER =
			new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcMySQLImportLiterals.BP_USER_NAME, JdbcMySQLImportLiterals.BP_USER_DESC, JdbcMySQLImportLiterals.BP_USER_DEFAULT);

	/**
	 * The only REPOSITORY_SUBSET option here. Its default is BP_SCHEMA_JDBC_DEFAULT rather than a
	 * MySQL-named constant.
	 */
	public static final BridgeOptionLiteral BP_MYSQL_SCHEMAS =
			new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcMySQLImportLiterals.BP_MYSQL_SCHEMA_NAME, JdbcMySQLImportLiterals.BP_MYSQL_SCHEMA_DESC, JdbcMySQLImportLiterals.BP_SCHEMA_JDBC_DEFAULT);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS =
			new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcMySQLImportLiterals.BP_MISCELLANEOUS_NAME, JdbcMySQLImportLiterals.BP_MISCELLANEOUS_DESC, JdbcMySQLImportLiterals.BP_MISCELLANEOUS_DEFAULT);


}

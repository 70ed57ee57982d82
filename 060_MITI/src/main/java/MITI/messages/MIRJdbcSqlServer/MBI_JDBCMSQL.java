/*
 * Defines the option descriptors and messages of the SQL Server JDBC import bridge as static
 * constants, built once when the class loads. Each BridgeOptionLiteral pairs a fixed key string
 * with an option type and the localized name, description and default taken from
 * JdbcSqlServerImportLiterals. The User, Database and Schema options pass null as their default.
 * Database and Schema are typed REPOSITORY_SUBSET and Port is NUMERIC, while the secret, driver
 * location and other options use PASSWORD, DIRECTORY or STRING. Each MessageLiteral joins a
 * message code with its localized text and a level: one warning and one info message.
 */
package MITI.messages.MIRJdbcSqlServer;

import MITI.literals.JdbcSqlServerImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

/**
 * Messages for SQL Server Import Bridge.
 */
public class MBI_JDBCMSQL 
{
	/**
	 * Fixed key for this message set; it is a compile-time constant, so it never changes between
	 * calls.
	 */
	private static final String PREFIX = "JdbcSqlServerImport";

	/**
	 * Static accessor for PREFIX, so callers read the key through a method instead of the private
	 * field.
	 */
	public static String prefix()
	{
		// Returns the same string on every call, because the field is static and final.
		return PREFIX;
	}
	
	// ----------------------------------------------------------------------- Password
	
	public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE = new BridgeOptionLiteral("__$Secret_Azure_AccessToken_Sql_Database", //$NON-NLS-1$
				BridgeOptionLiteral.BridgeOptionType.PASSWORD,
				JdbcSqlServerImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE,
				JdbcSqlServerImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE_DESC,
				JdbcSqlServerImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE_DEFAULT);
	// ----------------------------------------------------------------------- Driver location

	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location", //$NON-NLS-1$
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcSqlServerImportLiterals.BP_DRIVER_LOCATION_NAME,
			JdbcSqlServerImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcSqlServerImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	// ----------------------------------------------------------------------- Host

	public static final TextLiteralCollection.TextLiteral BP_MSSQL_HOST_DEFAULT = JdbcSqlServerImportLiterals.BP_MSSQL_HOST_DEFAULT;

	/**
	 * Uses JdbcSqlServerImportLiterals.BP_MSSQL_HOST_DEFAULT as its default, the same literal that
	 * BP_MSSQL_HOST_DEFAULT above exposes. Both names therefore refer to one object, so changing
	 * that source literal changes both. The key string "Host" is marked not to be translated,
	 * while the name and description shown to users come from the literals class.
	 */
	public static final BridgeOptionLiteral BP_MSSQL_HOST = new BridgeOptionLiteral(
			"Host", //$NON-NLS-1$
			BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_HOST_NAME,
			JdbcSqlServerImportLiterals.BP_MSSQL_HOST_DESC,
			JdbcSqlServerImportLiterals.BP_MSSQL_HOST_DEFAULT);

	// ----------------------------------------------------------------------- Port

	public static final BridgeOptionLiteral BP_MSSQL_PORT = new BridgeOptionLiteral(
			"Port", //$NON-NLS-1$
			BridgeOptionType.NUMERIC,
			JdbcSqlServerImportLiterals.BP_MSSQL_PORT_NAME,
			JdbcSqlServerImportLiterals.BP_MSSQL_PORT_DESC,
			JdbcSqlServerImportLiterals.BP_MSSQL_PORT_DEFAULT);

	// ----------------------------------------------------------------------- Service name
	
	public static final BridgeOptionLiteral BP_MSSQL_SERVICE = new BridgeOptionLiteral(
			"Instance", //$NON-NLS-1$
			BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_SERVICE_NAME,
			JdbcSqlServerImportLiterals.BP_MSSQL_SERVICE_DESC,
			JdbcSqlServerImportLiterals.BP_MSSQL_SERVICE_DEFAULT);

	// ----------------------------------------------------------------------- User
	public static final BridgeOptionLiteral BP_MSSQL_USER = new BridgeOptionLiteral(
			"User", //$NON-NLS-1$
			BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MSSQL_USER_NAME,
			JdbcSqlServerImportLiterals.BP_MSSQL_USER_DESC,
			null);

	// ----------------------------------------------------------------------- Databases

	public static final BridgeOptionLiteral BP_MSSQL_DATABASES = new BridgeOptionLiteral(
			"Database", //$NON-NLS-1$
			BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSqlServerImportLiterals.BP_MSSQL_DATABASE_NAME,
			JdbcSqlServerImportLiterals.BP_MSSQL_DATABASE_DESC,
			null);

	// ----------------------------------------------------------------------- Schemas

	public static final BridgeOptionLiteral BP_MSSQL_SCHEMAS = new BridgeOptionLiteral(
			"Schema", //$NON-NLS-1$
			BridgeOptionType.REPOSITORY_SUBSET,
			JdbcSqlServerImportLiterals.BP_MSSQL_SCHEMA_NAME,
			JdbcSqlServerImportLiterals.BP_MSSQL_SCHEMA_DESC,
			null);

	// ----------------------------------------------------------------------- Miscellaneous

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", //$NON-NLS-1$
			BridgeOptionType.STRING,
			JdbcSqlServerImportLiterals.BP_MISCELLANEOUS_NAME,
			JdbcSqlServerImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcSqlServerImportLiterals.BP_MISCELLANEOUS_DEFAULT);

	
	
	
	
	// -----------------------------------------------------------------------
	public static final MessageLiteral MSG_SEVERAL_DB_SPECIFIED = new MessageLiteral(
			"MBI_JDBCMSQL_W0001", //$NON-NLS-1$
			JdbcSqlServerImportLiterals.MSG_SEVERAL_DB_SPECIFIED,
			MessageLevel.WARNING);

	// -----------------------------------------------------------------------
	public static final MessageLiteral MSG_PASSWORD_AS_TEMPORARY_ACCESS_TOKING = new MessageLiteral(
			"MBI_JDBCMSQL_I0002", //$NON-NLS-1$
			JdbcSqlServerImportLiterals.MSG_PASSWORD_AS_TEMPORARY_ACCESS_TOKING,
			MessageLevel.INFO);
	
}

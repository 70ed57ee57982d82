/*
 * Declares, as static constants, the options and warning messages of a Snowflake JDBC import,
 * taking each name, description and default text from JdbcSnowflakeImportLiterals. Each
 * BridgeOptionLiteral couples a display label with a value type: directory, string, file or
 * repository subset. Each MessageLiteral couples a fixed code with its text at warning level. No
 * method changes any state, and every member is set once when the class loads.
 */
package MITI.messages.MIRJdbcSnowflake;

import MITI.literals.JdbcSnowflakeImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

public class MBI_SNWFLK
{
	/**
	 * Returned unchanged by prefix(). As a compile-time constant it is never null.
	 */
	private static final String PREFIX = "JdbcSnowflakeImport";

	public static String prefix()
	{
		return PREFIX;
	}

	/**
	 * Typed DIRECTORY, so its value names a folder rather than a single file.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location",
			BridgeOptionType.DIRECTORY, JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_NAME,
			JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcSnowflakeImportLiterals.BP_DRIVER_LOCATION_DEFAULT);

	/**
	 * Holds the same TextLiteral that BP_ACCOUNT passes as its default, so both give one value.
	 */
	public static final TextLiteral BP_ACCOUNT_DEFAULT = JdbcSnowflakeImportLiterals.BP_ACCOUNT_DEFAULT;

	/**
	 * Shown with the label "Host", although its name and description keys are the account ones.
	 */
	public static final BridgeOptionLiteral BP_ACCOUNT = new BridgeOptionLiteral("Host", BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_ACCOUNT_NAME, JdbcSnowflakeImportLiterals.BP_ACCOUNT_DESC,
			JdbcSnowflakeImportLiterals.BP_ACCOUNT_DEFAULT);
	
	/**
	 * A null default, used also for user, database, schema and key file, leaves the option with no
	 * preset value.
	 */
	public static final BridgeOptionLiteral	BP_WAREHOUSE = new BridgeOptionLiteral("Warehouse",
			BridgeOptionType.STRING, JdbcSnowflakeImportLiterals.BP_WAREHOUSE_NAME, JdbcSnowflakeImportLiterals.BP_WAREHOUSE_DESC,
			null);

	/**
	 * REPOSITORY_SUBSET, like BP_SCHEMAS, so its value is a selection rather than free text.
	 */
	public static final BridgeOptionLiteral BP_DATABASES = new BridgeOptionLiteral("Database",
			BridgeOptionType.REPOSITORY_SUBSET, JdbcSnowflakeImportLiterals.BP_DATABASE_NAME,
			JdbcSnowflakeImportLiterals.BP_DATABASE_DESC, null);

	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionType.STRING,
			JdbcSnowflakeImportLiterals.BP_USER_NAME, JdbcSnowflakeImportLiterals.BP_USER_DESC, null);

	/**
	 * Typed FILE, unlike the driver location's DIRECTORY.
	 */
	public static final BridgeOptionLiteral BP_KEY_FILE = new BridgeOptionLiteral("Private key file",
			BridgeOptionType.FILE, JdbcSnowflakeImportLiterals.BP_KEY_FILE_NAME, JdbcSnowflakeImportLiterals.BP_KEY_FILE_DESC, null);

	public static final BridgeOptionLiteral BP_SCHEMAS = new BridgeOptionLiteral("Schema",
			BridgeOptionType.REPOSITORY_SUBSET, JdbcSnowflakeImportLiterals.BP_SCHEMA_NAME,
			JdbcSnowflakeImportLiterals.BP_SCHEMA_DESC, null);

	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
			BridgeOptionType.STRING, JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_NAME, JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_DESC,
			JdbcSnowflakeImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	
	/**
	 * Codes run from MBI_SNWFLK_W001 to W007 in declaration order, and no two messages share a
	 * code.
	 */
	public static final MessageLiteral WRN_CANNOT_GET_TAGS = new MessageLiteral("MBI_SNWFLK_W001",
			JdbcSnowflakeImportLiterals.WRN_CANNOT_GET_TAGS, MessageLevel.WARNING);

	public static final MessageLiteral WRN_CANNOT_GET_MSAKINGS = new MessageLiteral("MBI_SNWFLK_W002",
			JdbcSnowflakeImportLiterals.WRN_CANNOT_GET_MSAKINGS, MessageLevel.WARNING);

	public static final MessageLiteral WRN_ISNOT_PARSED = new MessageLiteral("MBI_SNWFLK_W003",
			JdbcSnowflakeImportLiterals.WRN_ISNOT_PARSED, MessageLevel.WARNING);

	public static final MessageLiteral WRN_STORAGE_BASE_URL_NOT_FOUND = new MessageLiteral("MBI_SNWFLK_W004",
			JdbcSnowflakeImportLiterals.WRN_STORAGE_BASE_URL_NOT_FOUND, MessageLevel.WARNING);

	public static final MessageLiteral WRN_CAN_NOT_EXTRACT_PROCEDURES = new MessageLiteral("MBI_SNWFLK_W005",
			JdbcSnowflakeImportLiterals.WRN_CAN_NOT_EXTRACT_PROCEDURES, MessageLevel.WARNING);
	
	public static final MessageLiteral WRN_DESCRIBE_DOESNT_WORK = new MessageLiteral("MBI_SNWFLK_W006",
			JdbcSnowflakeImportLiterals.WRN_DESCRIBE_DOESNT_WORK, MessageLevel.WARNING);

	/**
	 * Holds W007, the highest code declared here.
	 */
	public static final MessageLiteral WRN_CAN_NOT_CALCULATE_CHECKSUM = new MessageLiteral("MBI_SNWFLK_W007",
			JdbcSnowflakeImportLiterals.WRN_CAN_NOT_CALCULATE_CHECKSUM, MessageLevel.WARNING);
}

/*
 * Declares the option descriptors for a DB2 import over JDBC, plus the message resource prefix
 * that prefix() returns. Each descriptor pairs a display label and an option type with name,
 * description and default text literals, all taken from JdbcDb2ImportLiterals. Every field is
 * static final, so each is built once, in textual order, when the class initialises.
 */
package MITI.messages.MIRJdbcDb2;

import MITI.literals.JdbcDb2ImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * This class provides message resource access constants for "MBI_JDBC4_DB2" data bridge messages.
 */

public class MBI_JDBC4_DB2
{
	/**
	 * Get the prefix for this class.
	 *
	 * @return The prefix, "JdbcDb2Import".
	 */
	public final static String prefix() { return PREFIX; }// prefix

	/*
	 * Message resource prefix
	 */
	private final static String PREFIX = "JdbcDb2Import";

	/**
	 * The only DIRECTORY-typed option here; its default comes directly from the literals class.
	 */
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, JdbcDb2ImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcDb2ImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcDb2ImportLiterals.BP_DRIVER_LOCATION_DEFAULT);
	/**
	 * Re-exposes the host default as its own constant; it must stay declared above BP_HOST,
	 * because Java rejects a simple-name forward reference inside a static initialiser.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = JdbcDb2ImportLiterals.BP_HOST_DEFAULT	;
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcDb2ImportLiterals.BP_HOST_NAME, JdbcDb2ImportLiterals.BP_HOST_DESC, BP_HOST_DEFAULT);
	/**
	 * The same ordering rule holds here, since BP_PORT below reads this default by simple name.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = JdbcDb2ImportLiterals.BP_PORT_DEFAULT;
	/**
	 * Typed NUMERIC, yet its default is still a text literal, like the string options.
	 */
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC, JdbcDb2ImportLiterals.BP_PORT_NAME, JdbcDb2ImportLiterals.BP_PORT_DESC, BP_PORT_DEFAULT);
	public static final BridgeOptionLiteral BP_DATABASE_NAME = new BridgeOptionLiteral("Database", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcDb2ImportLiterals.BP_DATABASE_NAME_NAME, JdbcDb2ImportLiterals.BP_DATABASE_NAME_DESC, JdbcDb2ImportLiterals.BP_DATABASE_NAME_DEFAULT);
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcDb2ImportLiterals.BP_USER_NAME, JdbcDb2ImportLiterals.BP_USER_DESC, JdbcDb2ImportLiterals.BP_USER_DEFAULT);
	/**
	 * The only REPOSITORY_SUBSET option; its name and description keys are the DB2 schema ones,
	 * but its default is BP_SCHEMA_DEFAULT.
	 */
	public static final BridgeOptionLiteral BP_DB2_SCHEMAS = new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcDb2ImportLiterals.BP_DB2_SCHEMA_NAME, JdbcDb2ImportLiterals.BP_DB2_SCHEMA_DESC, JdbcDb2ImportLiterals.BP_SCHEMA_DEFAULT);
	/**
	 * A free-form STRING option; its default comes directly from the literals class.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcDb2ImportLiterals.BP_MISCELLANEOUS_NAME, JdbcDb2ImportLiterals.BP_MISCELLANEOUS_DESC, JdbcDb2ImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	
	
}// MBI_JDBC4_DB2

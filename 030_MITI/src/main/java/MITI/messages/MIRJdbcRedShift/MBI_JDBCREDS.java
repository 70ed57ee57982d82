/*
 * Declares, as static constants fixed at class load, the option set of a JDBC Redshift import.
 * Each option pairs a label with a BridgeOptionType and with name, description and default
 * literals taken from JdbcRedShiftImportLiterals. The class has no instance state.
 */
package MITI.messages.MIRJdbcRedShift;

import MITI.literals.JdbcRedShiftImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * Bridge option literals for the JDBC Redshift import.
 */
public class MBI_JDBCREDS {
	/**
	 * prefix() returns this fixed value, so every caller gets the same prefix.
	 */
	private static final String PREFIX = "JdbcRedShiftImport";
	
	/**
	 * Get prefix for Messages masterbundle.
	 */
	public static String prefix() {
		return PREFIX;
	}
	
	/**
	 * Bridge Option String Messages
	 */
	
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", 
			BridgeOptionType.DIRECTORY, JdbcRedShiftImportLiterals.BP_DRIVER_LOCATION_NAME,
			JdbcRedShiftImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcRedShiftImportLiterals.BP_DRIVER_LOCATION_DEFAULT); 

	/**
	 * Exposes the host default directly; BP_HOST below passes the same literal as its default.
	 */
	public static final TextLiteral BP_HOST_DEFAULT = JdbcRedShiftImportLiterals.BP_HOST_DEFAULT; 
	public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", 
			BridgeOptionType.STRING, JdbcRedShiftImportLiterals.BP_HOST_NAME, 
			JdbcRedShiftImportLiterals.BP_HOST_DESC, JdbcRedShiftImportLiterals.BP_HOST_DEFAULT);
	
	/**
	 * Port default exposed the same way; the option itself is typed NUMERIC rather than STRING.
	 */
	public static final TextLiteral BP_PORT_DEFAULT = JdbcRedShiftImportLiterals.BP_PORT_DEFAULT; 
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", 
			BridgeOptionType.NUMERIC, JdbcRedShiftImportLiterals.BP_PORT_NAME, 
			JdbcRedShiftImportLiterals.BP_PORT_DESC, JdbcRedShiftImportLiterals.BP_PORT_DEFAULT);
	

	/**
	 * REPOSITORY_SUBSET with a null default, so no database is preselected; Schema below uses the
	 * same pattern.
	 */
	public static final BridgeOptionLiteral BP_DATABASES = new BridgeOptionLiteral("Database", 
			BridgeOptionType.REPOSITORY_SUBSET, JdbcRedShiftImportLiterals.BP_DATABASE_NAME, 
			JdbcRedShiftImportLiterals.BP_DATABASE_DESC,  null);
	
	

	/**
	 * Unlike host and port, the user option has no default literal.
	 */
	public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", 
			BridgeOptionType.STRING, JdbcRedShiftImportLiterals.BP_USER_NAME, 
			JdbcRedShiftImportLiterals.BP_USER_DESC, null);
	
	
	/**
	 * The key ID is a plain STRING option, while its paired secret below is typed PASSWORD.
	 */
	public static final BridgeOptionLiteral BP_ACCESS_KEY_ID = new BridgeOptionLiteral("Access key ID", 
			BridgeOptionType.STRING, JdbcRedShiftImportLiterals.BP_ACCESS_KEY_ID, 
			JdbcRedShiftImportLiterals.BP_ACCESS_KEY_ID_DESC, JdbcRedShiftImportLiterals.BP_ACCESS_KEY_ID_DEFAULT);

	public static final BridgeOptionLiteral BP_SECRET_ACCESS_KEY = new BridgeOptionLiteral("Secret access Key", 
			BridgeOptionType.PASSWORD, JdbcRedShiftImportLiterals.BP_SECRET_ACCESS_KEY, 
			JdbcRedShiftImportLiterals.BP_SECRET_ACCESS_KEY_DESC, JdbcRedShiftImportLiterals.BP_SECRET_ACCESS_KEY_DEFAULT);
	


	
	/**
	 * The schema option is a REPOSITORY_SUBSET with no default, like the database option.
	 */
	public static final BridgeOptionLiteral BP_SCHEMAS = new BridgeOptionLiteral("Schema", 
			BridgeOptionType.REPOSITORY_SUBSET, JdbcRedShiftImportLiterals.BP_SCHEMA_NAME, 
			JdbcRedShiftImportLiterals.BP_SCHEMA_DESC,  null);
	
	/**
	 * A STRING option with its own default literal, like host.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", 
			BridgeOptionType.STRING, JdbcRedShiftImportLiterals.BP_MISCELLANEOUS_NAME, 
			JdbcRedShiftImportLiterals.BP_MISCELLANEOUS_DESC, JdbcRedShiftImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	
}

/*
 * Catalog of the Amazon Athena JDBC import bridge: a message prefix plus static
 * BridgeOptionLiteral constants, one per bridge parameter. Each constant is built once at class
 * initialization from a display label, a BridgeOptionType and name, description and default texts
 * taken from the literal classes. Callers read these public constants directly, and they read the
 * prefix through prefix(), so the class holds no per-call state and needs no call order.
 */
package MITI.messages.MIRJdbcAmazonAthena;

import MITI.literals.JdbcAmazonAthenaImportLiterals;
import MITI.literals.JdbcCommonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;

/**
 * Message catalog for the Amazon Athena Bridge
 */
public class MBI_JDBCATHENA 
{
	/**
	 * Prefix used by the messages
	 */
	private static final String	PREFIX	= "JdbcAmazonAthenaImport";

	/**
	 * Return the message prefix.
	 */
	public static String prefix()
	{
		// PREFIX is private, so this accessor is the only way other code obtains it.
		return PREFIX;
	}
	
	/**
	 * Literals used by the bridge parameters.
	 */
	
	public static final BridgeOptionLiteral BP_DRIVER_LOCATION  = new BridgeOptionLiteral("Driver location",
																						BridgeOptionType.DIRECTORY,
																						JdbcAmazonAthenaImportLiterals.BP_DRIVER_LOCATION_NAME,
																						JdbcAmazonAthenaImportLiterals.BP_DRIVER_LOCATION_DESC,
																						JdbcAmazonAthenaImportLiterals.BP_DRIVER_LOCATION_DEFAULT
                                                                                        );

	/**
	 * Typed as STRING, so the location is entered as free text, with its default taken from
	 * JdbcAmazonAthenaImportLiterals like the driver location above.
	 */
	public static final BridgeOptionLiteral BP_S3_LOCATION	    = new BridgeOptionLiteral("Location",
																						BridgeOptionType.STRING,
																						JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_NAME,
																						JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_DESC,
																						JdbcAmazonAthenaImportLiterals.BP_S3_LOCATION_DEFAULT
                                                                                        );

    /**
     * Declared with the NUMERIC option type, unlike the STRING-typed location before it, while its
     * name, description and default still come from the Athena literals.
     */
    public static final BridgeOptionLiteral BP_REGION	        = new BridgeOptionLiteral("Region",
                                                                                        BridgeOptionType.NUMERIC,
                                                                                        JdbcAmazonAthenaImportLiterals.BP_REGION_NAME,
                                                                                        JdbcAmazonAthenaImportLiterals.BP_REGION_DESC,
                                                                                        JdbcAmazonAthenaImportLiterals.BP_REGION_DEFAULT
                                                                                        );

    /**
     * The constant is BP_ID, but its name, description and default come from the BP_ACCESS_KEY_*
     * literals.
     */
    public static final BridgeOptionLiteral BP_ID	            = new BridgeOptionLiteral("Access Key ID",
                                                                            			BridgeOptionType.STRING,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_NAME,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_DESC,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_ACCESS_KEY_DEFAULT
                                                                            );

	/**
	 * The secret key is the only option here typed PASSWORD, which sets it apart from the
	 * STRING-typed access key ID it is paired with.
	 */
	public static final BridgeOptionLiteral BP_SECRET		    = new BridgeOptionLiteral("Secret Access key",
                                                                            			BridgeOptionType.PASSWORD,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_SECRET_KEY_NAME,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_SECRET_KEY_DESC,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_SECRET_KEY_DEFAULT
                                                                            );

	/**
	 * A free-text STRING option whose name, description and default all come from the Athena
	 * literals.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS    = new BridgeOptionLiteral("Miscellaneous",
                                                                            			BridgeOptionType.STRING,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_NAME,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_DESC,
                                                                            			JdbcAmazonAthenaImportLiterals.BP_MISCELLANEOUS_DEFAULT
                                                                            );

	/**
	 * Unlike the other options, the description comes from JdbcCommonImportLiterals rather than
	 * the Athena literals, the type is REPOSITORY_SUBSET, and the default is null.
	 */
	public static final BridgeOptionLiteral BP_SCHEMAS			= new BridgeOptionLiteral("Schema",
																						  BridgeOptionType.REPOSITORY_SUBSET,
																						  JdbcAmazonAthenaImportLiterals.BP_SCHEMA_NAME,
																						  JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_DESC,
																						  null
                                                                            );

	/**
	 * Like the schema option, it passes null as its default, but it keeps the STRING type and
	 * takes its description from the Athena literals.
	 */
	public static final BridgeOptionLiteral BP_TABLES			= new BridgeOptionLiteral("Tables, Views",
																						  BridgeOptionType.STRING,
																						  JdbcAmazonAthenaImportLiterals.BP_TABLES_NAME,
																						  JdbcAmazonAthenaImportLiterals.BP_TABLES_DESC,
																						  null
                                                                            );
}

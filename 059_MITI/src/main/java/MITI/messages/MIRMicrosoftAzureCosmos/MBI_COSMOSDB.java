/*
 * Turns the Cosmos DB import literals into the descriptors the bridge framework uses. Each
 * user-facing setting becomes a BridgeOptionLiteral, and each log message becomes a MessageLiteral
 * with a code and severity level. Every descriptor reads its text from
 * MicrosoftAzureCosmosDbImportLiterals, so first use of this class also initialises that
 * collection.
 */
package MITI.messages.MIRMicrosoftAzureCosmos;

import MITI.literals.MicrosoftAzureCosmosDbImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBI_COSMOSDB
{
    /**
     * Same string the literals collection passes to its superclass constructor, so both classes
     * name one text collection.
     */
    private final static String PREFIX = "MicrosoftAzureCosmosDbImport";
    public static String          prefix() { return PREFIX; }

    /**
     * Arguments are the option key, its value type, then the NAME, DESC and DEFAULT literals.
     */
    public final static BridgeOptionLiteral BP_HOST = 
	new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING, MicrosoftAzureCosmosDbImportLiterals.BP_HOST_NAME,
				MicrosoftAzureCosmosDbImportLiterals.BP_HOST_DESC, MicrosoftAzureCosmosDbImportLiterals.BP_HOST_DEFAULT);

    public final static BridgeOptionLiteral BP_REGION = 
	new BridgeOptionLiteral("Preferred region", BridgeOptionLiteral.BridgeOptionType.STRING, MicrosoftAzureCosmosDbImportLiterals.BP_REGION_NAME,
				MicrosoftAzureCosmosDbImportLiterals.BP_REGION_DESC, MicrosoftAzureCosmosDbImportLiterals.BP_REGION_DEFAULT);

    /**
     * Database and Container are typed REPOSITORY_SUBSET, unlike the STRING host and region.
     */
    public final static BridgeOptionLiteral BP_DATABASE = 
	new BridgeOptionLiteral("Database", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, MicrosoftAzureCosmosDbImportLiterals.BP_DATABASE_NAME,
				MicrosoftAzureCosmosDbImportLiterals.BP_DATABASE_DESC, MicrosoftAzureCosmosDbImportLiterals.BP_DATABASE_DEFAULT);

    public final static BridgeOptionLiteral BP_CONTAINER = 
	new BridgeOptionLiteral("Container", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, MicrosoftAzureCosmosDbImportLiterals.BP_CONTAINER_NAME,
				MicrosoftAzureCosmosDbImportLiterals.BP_CONTAINER_DESC, MicrosoftAzureCosmosDbImportLiterals.BP_CONTAINER_DEFAULT);

    /**
     * Typed PASSWORD, with a null default.
     */
    public final static BridgeOptionLiteral BP_SECRET = 
	new BridgeOptionLiteral("Secret", BridgeOptionLiteral.BridgeOptionType.PASSWORD, MicrosoftAzureCosmosDbImportLiterals.BP_SECRET_NAME,
				MicrosoftAzureCosmosDbImportLiterals.BP_SECRET_DESC, null);

    /**
     * Free-form STRING with a null default; its help text lists the accepted switches.
     */
    public final static BridgeOptionLiteral BP_MISCELLANEOUS = 
	new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, MicrosoftAzureCosmosDbImportLiterals.BP_MISCELLANEOUS_NAME,
				MicrosoftAzureCosmosDbImportLiterals.BP_MISCELLANEOUS_DESC, null);

    /**
     * Each message pairs a code with its text and level. This connection failure is the only FATAL
     * message, the empty-container case is a WARNING, and the other three are STATUS.
     */
    public static final MessageLiteral MSG_CONNECTION_FAILED =
            new MessageLiteral("MBI_COSMO_F0144", MicrosoftAzureCosmosDbImportLiterals.MSG_CONNECTION_FAILED, MessageLiteral.MessageLevel.FATAL);

    public static final MessageLiteral MSG_LOADING =
            new MessageLiteral("MBI_COSMO_F0145", MicrosoftAzureCosmosDbImportLiterals.MSG_LOADING, MessageLiteral.MessageLevel.STATUS);

    public static final MessageLiteral WRN_EMPTY_DATASCHEMA =
            new MessageLiteral("MBI_COSMO_W0146", MicrosoftAzureCosmosDbImportLiterals.WRN_EMPTY_DATASCHEMA, MessageLiteral.MessageLevel.WARNING);

    /**
     * Takes one argument, filling {0} with the location after "at"; the MSG_SUCCESSFUL_CONNECT
     * text has no placeholders.
     */
    public static final MessageLiteral MSG_TRYING_TO_CONNECT =
            new MessageLiteral("MBI_COSMO_S0147", MicrosoftAzureCosmosDbImportLiterals.MSG_TRYING_TO_CONNECT, MessageLiteral.MessageLevel.STATUS);

    public static final MessageLiteral MSG_SUCCESSFUL_CONNECT =
            new MessageLiteral("MBI_COSMO_S0148", MicrosoftAzureCosmosDbImportLiterals.MSG_SUCCESSFUL_CONNECT, MessageLiteral.MessageLevel.STATUS);
}

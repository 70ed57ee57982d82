/*
 * Holds the English text for the Cosmos DB import bridge as one shared collection of keyed
 * literals. These are option names, help text and defaults, progress and warning messages with {n}
 * placeholders, and the bridge description. Each public constant is created against the single
 * COLLECTION instance, and get looks any of them up by key through that same instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class MicrosoftAzureCosmosDbImportLiterals extends TextLiteralCollection
{
    /**
     * Private so that COLLECTION stays the only instance; the name passed up is the same string
     * that MBI_COSMOSDB.prefix returns.
     */
    private MicrosoftAzureCosmosDbImportLiterals()
    {
        super("MicrosoftAzureCosmosDbImport");
    }
    /**
     * Must stay declared above every TextLiteral field. Static fields initialise in text order,
     * and COLLECTION.new on a still-null COLLECTION would throw NullPointerException while the
     * class loads.
     */
    private static TextLiteralCollection COLLECTION = new MicrosoftAzureCosmosDbImportLiterals();
    /**
     * Looks up a literal by its key, such as "bp_host_name", by delegating to getLiteral on the
     * shared collection; what a missing key yields is decided by TextLiteralCollection.
     */
    public static final TextLiteralCollection.TextLiteral get(String key) { return COLLECTION.getLiteral(key); }

    /**
     * Each bridge option has a NAME, DESC and DEFAULT literal, keyed by the lower-case form of the
     * constant name; MBI_COSMOSDB passes the three together into one option descriptor.
     */
    public static final TextLiteralCollection.TextLiteral BP_HOST_NAME =
	COLLECTION.new TextLiteral("bp_host_name","URI");
    public static final TextLiteralCollection.TextLiteral BP_HOST_DESC =
	COLLECTION.new TextLiteral("bp_host_desc","Check your Keys page under Settings section.");
    public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT =
	COLLECTION.new TextLiteral("bp_host_default","");

    /**
     * Region, database and container follow the same three-literal pattern as the host.
     */
    public static final TextLiteralCollection.TextLiteral BP_REGION_NAME =
	COLLECTION.new TextLiteral("bp_region_name","Preferred region");
    public static final TextLiteralCollection.TextLiteral BP_REGION_DESC =
	COLLECTION.new TextLiteral("bp_region_desc","Please consult with the following directory https://azure.microsoft.com/en-us/global-infrastructure/geographies/#geographies");
    public static final TextLiteralCollection.TextLiteral BP_REGION_DEFAULT =
	COLLECTION.new TextLiteral("bp_region_default","");

    public static final TextLiteralCollection.TextLiteral BP_DATABASE_NAME =
	COLLECTION.new TextLiteral("bp_database_name","Database");
    public static final TextLiteralCollection.TextLiteral BP_DATABASE_DESC =
	COLLECTION.new TextLiteral("bp_database_desc","Database");
    public static final TextLiteralCollection.TextLiteral BP_DATABASE_DEFAULT =
	COLLECTION.new TextLiteral("bp_database_default","");

    public static final TextLiteralCollection.TextLiteral BP_CONTAINER_NAME =
	COLLECTION.new TextLiteral("bp_container_name","Container");
    /**
     * Documents the pattern syntax for selecting containers: terms separated by ';' work like SQL
     * LIKE, where % matches any run of characters. NOT excludes a term, and single quotes make
     * special characters literal. A doubled % or doubled quote escapes itself, and db.* or *.coll
     * selects every collection at one level.
     */
    public static final TextLiteralCollection.TextLiteral BP_CONTAINER_DESC =
	COLLECTION.new TextLiteral("bp_container_desc","A database consists of a set of schema-agnostic containers. An Azure Cosmos container is the unit of scalability both for provisioned throughput and storage. \n\nSchema name patterns using the syntax rules used by the LIKE operator in SQL:\n\n- Inclusion syntax:\nusing %, e.g.\nA%; %B; %C%; D\n- start with A or\n- end with B or\n- contain C or\n- equal D\n\n- Exclusion syntax:\nusing NOT, e.g.\nA%; %B; NOT %SYS; NOT 'SYS%'\n- WHERE (name like A% or name like %B)\n- and (name NOT like %SYS)\n- and (name NOT like 'SYS%')\n\n- Special characters:\nusing single quote, e.g.\nOneWord%; 'Two Words%'\n\n- If there is percent-mark in collection name, please escape it:\nname%name = name%%name\n\nSchema name with special characters:\n\n- If there is single quote in entity name, make sure escape it with another single quote:\ncol'lection -\u003e col''lection\n\n- If there is one of special characters [ * , ; ] in entity name or space, make sure to put name in single quotes:\ncol;lection -\u003e 'col;lection'\n collection  -\u003e' collection '\n\u0041ll characters that are in single quotes will be recognized literally.\n\n- Start-expression means import ALL from current embeddedness level:\ndb.* means that all collections from db will be imported.\n*.coll means that all collections named \"coll\" will be imported from all databases.");
    public static final TextLiteralCollection.TextLiteral BP_CONTAINER_DEFAULT =
	COLLECTION.new TextLiteral("bp_container_default","");

    /**
     * MBI_COSMOSDB types this option as PASSWORD.
     */
    public static final TextLiteralCollection.TextLiteral BP_SECRET_NAME =
	COLLECTION.new TextLiteral("bp_secret_name","Secret");
    public static final TextLiteralCollection.TextLiteral BP_SECRET_DESC =
	COLLECTION.new TextLiteral("bp_secret_desc","Check your credentials by visiting the Keys page under the Settings section.");
    public static final TextLiteralCollection.TextLiteral BP_SECRET_DEFAULT =
	COLLECTION.new TextLiteral("bp_secret_default","");

    /**
     * Message texts use positional placeholders; here {0} receives the location after "at" and {1}
     * the failure text.
     */
    public static final TextLiteralCollection.TextLiteral MSG_CONNECTION_FAILED =
	COLLECTION.new TextLiteral("msg_connection_failed","Connection to Cosmos at {0} failed: {1}");
    public static final TextLiteralCollection.TextLiteral MSG_TRYING_TO_CONNECT =
	COLLECTION.new TextLiteral("msg_trying_to_connect","Trying to connect to Cosmos at {0}...");
    public static final TextLiteralCollection.TextLiteral MSG_SUCCESSFUL_CONNECT =
	COLLECTION.new TextLiteral("msg_successful_connect","Successfully connected to Cosmos");
    /**
     * {0} is the database name and {1} the container name, in that order.
     */
    public static final TextLiteralCollection.TextLiteral MSG_LOADING =
	COLLECTION.new TextLiteral("msg_loading","Loading documents from database '{0}', container '{1}'");
    /**
     * {0} is the container that held no documents.
     */
    public static final TextLiteralCollection.TextLiteral WRN_EMPTY_DATASCHEMA =
	COLLECTION.new TextLiteral("wrn_empty_dataschema","The container '{0}' is empty.");

    /**
     * Description of the service shown for the bridge as a whole; each \n marks a line break in
     * the displayed text.
     */
    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_MICROSOFTAZURECOSMOSDB_IMPORT_DESCRIPTION =
	COLLECTION.new TextLiteral("bridge_spec_microsoftazurecosmosdb_import_description","Azure Cosmos DB is a fully managed NoSQL database service for modern app development. \nGet guaranteed single-digit millisecond response times and 99.999-percent availability, \nbacked by SLAs, automatic and instant scalability, and open-source APIs for MongoDB and Cassandra. \nEnjoy fast writes and reads anywhere in the world with with turnkey data replication and multi-region writes. \nGain insight over real-time data with no-ETL analytics using Azure Synapse Link for Azure Cosmos DB.");

    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME =
	COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
    /**
     * Begins with a ${BridgeLib.bp_misc_common_import_options} reference to a literal kept
     * elsewhere, then documents the -samples.number switch, which this text says defaults to 10
     * sample documents per collection.
     */
    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC =
	COLLECTION.new TextLiteral("bp_miscellaneous_desc","${BridgeLib.bp_misc_common_import_options}\n\n-samples.number \u003cvalue\u003e\nNumber of sample documents to be randomly drawn from each collection. The default value is 10.");

}

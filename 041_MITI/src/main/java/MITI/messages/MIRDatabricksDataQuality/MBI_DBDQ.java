/*
 * Defines the option and message constants for the DatabricksUnityCatalogDataQualityImport bridge.
 * Each BridgeOptionLiteral pairs a key string and a BridgeOptionType with name, description and
 * default literals taken from DatabricksUnityCatalogDataQualityImportLiterals. Each MessageLiteral
 * pairs an identifier with its text and a MessageLevel. Every field is static final, so all are
 * built once when the class initialises and shared by every reader, and no call order is required.
 * prefix() exposes the fixed PREFIX string.
 */
package MITI.messages.MIRDatabricksDataQuality;

import MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Holds only static constants and one static accessor, so it keeps no instance state and callers
 * never need to create an instance.
 */
public class MBI_DBDQ {
    /******************************************************************
     * Prefix Methods
     ******************************************************************/

    private static final String PREFIX = "DatabricksUnityCatalogDataQualityImport";

    /**
     * Returns the private PREFIX field unchanged, so every call yields the same string and this
     * method is the only way to read it from outside the class.
     */
    public static String prefix() {
        return PREFIX;
    }

    /******************************************************************
     * Integration point Literals
     ******************************************************************/
    public static final TextLiteralCollection.TextLiteral BP_SERVER_URL_DEFAULT = MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SERVER_URL_DEFAULT;

    /**
     * Every option here takes its arguments in the same order: key string, option type, then three
     * literals (name, description, default) from DatabricksUnityCatalogDataQualityImportLiterals.
     * A new option should keep that order.
     */
    public static final BridgeOptionLiteral BP_SERVER_URL = new BridgeOptionLiteral("Server URL", BridgeOptionLiteral.BridgeOptionType.STRING, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SERVER_URL_NAME, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SERVER_URL_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SERVER_URL_DEFAULT);

    public static final TextLiteralCollection.TextLiteral BP_CATALOG_DEFAULT = MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SERVER_URL_DEFAULT;

    /**
     * Catalog and Schema are typed REPOSITORY_SUBSET rather than STRING. Changing the type changes
     * how BridgeOptionLiteral classifies the option, not only its text.
     */
    public static final BridgeOptionLiteral BP_CATALOG = new BridgeOptionLiteral("Catalog", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_CATALOG, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_CATALOG_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_CATALOG_DEFAULT);

    public static final TextLiteralCollection.TextLiteral BP_SCHEMA_DEFAULT = MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SCHEMA_DEFAULT;

    public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SCHEMA, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SCHEMA_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SCHEMA_DEFAULT);

    public static final TextLiteralCollection.TextLiteral BP_TABLE_DEFAULT = MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_TABLE_DEFAULT;

    /**
     * Unlike Catalog and Schema just above, Table is a plain STRING option, even though its
     * arguments follow the same name, description and default pattern.
     */
    public static final BridgeOptionLiteral BP_TABLE = new BridgeOptionLiteral("Table", BridgeOptionLiteral.BridgeOptionType.STRING, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_TABLE, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_TABLE_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_TABLE_DEFAULT);

    /**
     * Typed PASSWORD rather than STRING, which sets this option's type apart from the readable
     * STRING options such as Server URL and Http Path.
     */
    public static final BridgeOptionLiteral BP_PERSONAL_ACCESS_TOKEN = new BridgeOptionLiteral("Personal Access Token", BridgeOptionLiteral.BridgeOptionType.PASSWORD, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_PERSONAL_ACCESS_TOKEN, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_PERSONAL_ACCESS_TOKEN_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_PERSONAL_ACCESS_DEFAULT);

    /**
     * Also typed PASSWORD. Its key string does not follow the readable form of the other keys, so
     * keep it exactly as written, because it is the identifier handed to BridgeOptionLiteral.
     */
    public static final BridgeOptionLiteral BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS = new BridgeOptionLiteral("__$Secret_Azure_AccessToken_Databricks", BridgeOptionLiteral.BridgeOptionType.PASSWORD, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS_DEFAULT);

    /**
     * A plain STRING option whose name, description and default come from the BP_HTTP_PATH
     * literals.
     */
    public static final BridgeOptionLiteral BP_HTTP_PATH = new BridgeOptionLiteral("Http Path", BridgeOptionLiteral.BridgeOptionType.STRING, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_HTTP_PATH, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_HTTP_PATH_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_HTTP_PATH_DEFAULT);

    /**
     * A STRING option like Http Path. Its name literal carries the _NAME suffix, as Server URL's
     * does, rather than sharing the option's own constant name.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_MISCELLANEOUS_NAME, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_MISCELLANEOUS_DESC, MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.BP_MISCELLANEOUS_DEFAULT);


    /******************************************************************
     * Status
     ******************************************************************/
    public static final MessageLiteral STS_LOADING_MONITOR = new MessageLiteral("MBI_DBDQ_S0001", MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.STS_LOADING_MONITOR, MessageLiteral.MessageLevel.STATUS);
    /**
     * Message identifiers share the MBI_DBDQ_ stem and take an S or D letter matching the STATUS
     * or DEBUG level. The numbers run on across both levels (S0001, S0002, D0003, S0004 and on to
     * S0007), so continuing the sequence gives 0008.
     */
    public static final MessageLiteral STS_LOADING_CSV_METRICS = new MessageLiteral("MBI_DBDQ_S0002", MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.STS_LOADING_CSV_METRICS, MessageLiteral.MessageLevel.STATUS);

    /******************************************************************
     * Debug
     ******************************************************************/
    public static final MessageLiteral DBG_LOADING_CSV_METRICS = new MessageLiteral("MBI_DBDQ_D0003", MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.DBG_LOADING_CSV_METRICS, MessageLiteral.MessageLevel.DEBUG);

    /******************************************************************
     * Status
     ******************************************************************/
    public static final MessageLiteral STS_WIRTING_CSV_METRICS = new MessageLiteral("MBI_DBDQ_S0004", MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.STS_WIRTING_CSV_METRICS, MessageLiteral.MessageLevel.STATUS);
    /**
     * Like every message here, its text comes from the literal of the same name in
     * DatabricksUnityCatalogDataQualityImportLiterals. Every level passed is STATUS except the
     * single DEBUG entry D0003.
     */
    public static final MessageLiteral STS_READING_TABLE = new MessageLiteral("MBI_DBDQ_S0005", MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.STS_READING_TABLE, MessageLiteral.MessageLevel.STATUS);

    /******************************************************************
     * IMPORT_FROM_CACHE
     ******************************************************************/
    public static final MessageLiteral STS_IMPORT_FROM_CACHE = new MessageLiteral("MBI_DBDQ_S0006", MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.STS_IMPORT_FROM_CACHE, MessageLiteral.MessageLevel.STATUS);


    /******************************************************************
     * DIMENSION_CORRUPTED
     ******************************************************************/
    public static final MessageLiteral STS_DIMENSION_CORRUPTED = new MessageLiteral("MBI_DBDQ_S0007", MITI.literals.DatabricksUnityCatalogDataQualityImportLiterals.STS_DIMENSION_CORRUPTED, MessageLiteral.MessageLevel.STATUS);

}

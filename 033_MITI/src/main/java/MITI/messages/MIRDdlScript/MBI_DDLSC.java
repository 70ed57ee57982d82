/*
 * Declares, as static constants, the options and messages of a DDL script import, each pairing a
 * key or code with text from DdlScriptImportLiterals. Options are built from BridgeOptionLiteral
 * with a display key, a value type, a name, a description and a fifth argument that is either a
 * default literal or null. The script language option takes its choices from five enumeration
 * constants declared just above it and its default from one of them. Messages pair a code with a
 * text and a MessageLevel.
 */
package MITI.messages.MIRDdlScript;

import MITI.literals.DdlScriptImportLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Holds common literals for the DDL script bridge.
 * 
 */
public class MBI_DDLSC {
    /**
     * Shared group prefix, returned unchanged by prefix() so callers can group this bridge's
     * options and messages under one key.
     */
    private static final String PREFIX = "DdlScriptImport";

    /**
     * @return the prefix for the GROUP VALUES, e.g., bridge options and messages,  associated with the bridge.
     */
    public static String prefix() {
        return PREFIX;
    }


    /**
     * File option of type FILE; passes null as its fifth argument where the schema options pass a
     * default literal.
     */
    public static final BridgeOptionLiteral BP_DDL_FILE = new BridgeOptionLiteral(
            "File",
            BridgeOptionLiteral.BridgeOptionType.FILE,
            DdlScriptImportLiterals.BP_DDL_FILE_NAME,
            DdlScriptImportLiterals.BP_DDL_FILE_DESC,
            null);

    /**
     * Each language choice pairs a fixed key with display text from DdlScriptImportLiterals.
     */
    public final static BridgeEnumerationLiteral BP_LANGUAGE_ENUM_ORACLE = new BridgeEnumerationLiteral(
            "Oracle", DdlScriptImportLiterals.BP_LANGUAGE_ENUM_ORACLE);
    public final static BridgeEnumerationLiteral BP_LANGUAGE_ENUM_HIVE = new BridgeEnumerationLiteral(
            "Hive", DdlScriptImportLiterals.BP_LANGUAGE_ENUM_HIVE);
    public final static BridgeEnumerationLiteral BP_LANGUAGE_ENUM_TERADATA = new BridgeEnumerationLiteral(
            "Teradata", DdlScriptImportLiterals.BP_LANGUAGE_ENUM_TERADATA);
    public final static BridgeEnumerationLiteral BP_LANGUAGE_ENUM_SQLSERVER = new BridgeEnumerationLiteral(
            "SQLServer", DdlScriptImportLiterals.BP_LANGUAGE_ENUM_SQLSERVER);
    public final static BridgeEnumerationLiteral BP_LANGUAGE_ENUM_POSTGRESQL = new BridgeEnumerationLiteral(
            "PostgreSQL", DdlScriptImportLiterals.BP_LANGUAGE_ENUM_POSTGRESQL);
    /**
     * Static fields initialize in textual order, so the five choices must stay declared above this
     * array or it would hold nulls.
     */
    public final static BridgeOptionEnumerationLiteral BP_LANGUAGE_ENUM = new BridgeOptionEnumerationLiteral(
            new BridgeEnumerationLiteral[] { BP_LANGUAGE_ENUM_ORACLE, BP_LANGUAGE_ENUM_HIVE,
            BP_LANGUAGE_ENUM_TERADATA, BP_LANGUAGE_ENUM_SQLSERVER, BP_LANGUAGE_ENUM_POSTGRESQL });
    /**
     * Enumerated option whose choices are the five values of BP_LANGUAGE_ENUM; its last argument
     * makes Oracle, a member of that set, the default.
     */
    public static final BridgeOptionLiteral BP_LANGUAGE = new BridgeOptionLiteral(
            "Script language",
            BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
            DdlScriptImportLiterals.BP_LANGUAGE_NAME,
            DdlScriptImportLiterals.BP_LANGUAGE_DESC,
            BP_LANGUAGE_ENUM,
            BP_LANGUAGE_ENUM_ORACLE);

    /**
     * String option whose fifth argument is a default value taken from DdlScriptImportLiterals.
     */
    public static final BridgeOptionLiteral BP_DEFAULT_SCHEMA = new BridgeOptionLiteral(
            "Default schema",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            DdlScriptImportLiterals.BP_DEFAULT_SCHEMA_NAME,
            DdlScriptImportLiterals.BP_DEFAULT_SCHEMA_DESC,
            DdlScriptImportLiterals.BP_DEFAULT_SCHEMA_DEFAULT);

    /**
     * String option for the tables and views to take; like the file option it passes null as its
     * fifth argument.
     */
    public static final BridgeOptionLiteral BP_TABLES = new BridgeOptionLiteral(
            "Tables, Views",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            DdlScriptImportLiterals.BP_TABLES_NAME,
            DdlScriptImportLiterals.BP_TABLES_DESC,
            null);

    /**
     * String option for the schemas to take, with a default from DdlScriptImportLiterals.
     */
    public static final BridgeOptionLiteral BP_SCHEMAS = new BridgeOptionLiteral(
            "Schemas",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            DdlScriptImportLiterals.BP_SCHEMAS_NAME,
            DdlScriptImportLiterals.BP_SCHEMAS_DESC,
            DdlScriptImportLiterals.BP_SCHEMAS_DEFAULT);

    /**
     * Free-form string option, again with null as its fifth argument.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral(
            "Miscellaneous",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            DdlScriptImportLiterals.BP_MISCELLANEOUS_NAME,
            DdlScriptImportLiterals.BP_MISCELLANEOUS_DESC,
            null);

    /**
     * Message codes share the MBI_DDLSC_ prefix and a running number from 0001 to 0008 across the
     * messages below, which keeps each code distinct.
     */
    public static final MessageLiteral ERR_MISSING_REQUIRED_FILE = new MessageLiteral(
            "MBI_DDLSC_E0001",
            DdlScriptImportLiterals.ERR_MISSING_REQUIRED_FILE,
            MessageLiteral.MessageLevel.ERROR);

    public static final MessageLiteral ERR_FAILED_LOAD_FILE = new MessageLiteral(
            "MBI_DDLSC_E0002",
            DdlScriptImportLiterals.ERR_FAILED_LOAD_FILE,
            MessageLiteral.MessageLevel.ERROR);

    /**
     * Warning level, unlike the error messages around it.
     */
    public static final MessageLiteral WRN_UNSUPPORTED_ENCODING = new MessageLiteral(
            "MBI_DDLSC_W0003",
            DdlScriptImportLiterals.WRN_UNSUPPORTED_ENCODING,
            MessageLiteral.MessageLevel.WARNING);

    /**
     * Status level, unlike the error messages.
     */
    public static final MessageLiteral STS_LOADING_METADATA_START = new MessageLiteral(
            "MBI_DDLSC_S0004",
            DdlScriptImportLiterals.STS_LOADING_METADATA_START,
            MessageLiteral.MessageLevel.STATUS);
    
    public static final MessageLiteral ERR_FILE_IS_DIR = new MessageLiteral(
            "MBI_DDLSC_E0005",
            DdlScriptImportLiterals.ERR_FILE_IS_DIR,
            MessageLiteral.MessageLevel.ERROR);
    
    public static final MessageLiteral ERR_FILE_IS_SYSTEM = new MessageLiteral(
            "MBI_DDLSC_E0006",
            DdlScriptImportLiterals.ERR_FILE_IS_SYSTEM,
            MessageLiteral.MessageLevel.ERROR);
    
    /**
     * Debug level, the only one among these messages.
     */
    public static final MessageLiteral DBG_SUBSTITUTIONS = new MessageLiteral(
            "MBI_DDLSC_D0007",
            DdlScriptImportLiterals.DBG_SUBSTITUTIONS,
            MessageLiteral.MessageLevel.DEBUG);

    /**
     * Status level, with running number 0008 in its code.
     */
    public static final MessageLiteral STS_RESTORE_MODEL_FROM_CACHE = new MessageLiteral(
            "MBI_DDLSC_D0008",
            DdlScriptImportLiterals.STS_RESTORE_MODEL_FROM_CACHE,
            MessageLiteral.MessageLevel.STATUS);
}

/*
 * Defines, as static constants, the option descriptors and message definitions shared by
 * JDBC-based import bridges. Option literals pair a display label and a BridgeOptionType with
 * name, description and default text taken from JdbcCommonImportLiterals. Enumerated options are
 * built from BridgeEnumerationLiteral items grouped in a BridgeOptionEnumerationLiteral. Message
 * literals pair an identifier string, a text literal and a MessageLevel. Every member is built
 * once, during class initialization and in declaration order, so a constant that references others
 * must come after them; prefix() exposes the PREFIX string.
 */
package MITI.messages.MIRJdbcCommon;

import MITI.literals.JdbcCommonImportLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * Common MIR Bridge JDBC Import Message Definitions
 *
 */
public class MBI_JDBC4
{
    /**
     * Kept private and reached only through prefix(), so callers can read the value but never
     * reassign it; because the field is a final String, every read sees the same text.
     */
    private static final String PREFIX = "JdbcCommonImport";

    /**
     * Returns PREFIX as it is, with no computation or lookup, so every call yields the identical
     * "JdbcCommonImport" string.
     */
    public static String prefix()
    {
        return PREFIX;
    }

    /**
     * Option constructors in this class take, in order, a display label, a BridgeOptionType, a
     * name literal and a description literal. After these comes either a default value, or, for
     * BOOLEAN and ENUMERATED types, a value set plus the default item. The user option is a plain
     * STRING whose default comes from JdbcCommonImportLiterals.
     */
    public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User",
            BridgeOptionType.STRING, JdbcCommonImportLiterals.BP_USER_NAME,
            JdbcCommonImportLiterals.BP_USER_DESC, JdbcCommonImportLiterals.BP_USER_DEFAULT);
    /**
     * Declared with BridgeOptionType.PASSWORD rather than STRING, so code that branches on the
     * option type can treat this value differently from the user name even though both carry text.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password",
            BridgeOptionType.PASSWORD, JdbcCommonImportLiterals.BP_PASSWORD_NAME,
            JdbcCommonImportLiterals.BP_PASSWORD_DESC, JdbcCommonImportLiterals.BP_PASSWORD_DEFAULT);
    /**
     * The catalog and schema options take their name and description from the generic literals but
     * their defaults from separate JDBC default literals, so the label text and the default value
     * can change independently.
     */
    public static final BridgeOptionLiteral BP_CATALOGS_GENERIC = new BridgeOptionLiteral("Catalog",
            BridgeOptionType.STRING, JdbcCommonImportLiterals.BP_CATALOG_GENERIC_NAME,
            JdbcCommonImportLiterals.BP_CATALOG_GENERIC_DESC, JdbcCommonImportLiterals.BP_CATALOG_JDBC_DEFAULT);
    public static final BridgeOptionLiteral BP_SCHEMAS_GENERIC = new BridgeOptionLiteral("Schema",
            BridgeOptionType.STRING, JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_NAME,
            JdbcCommonImportLiterals.BP_SCHEMA_GENERIC_DESC, JdbcCommonImportLiterals.BP_SCHEMA_JDBC_DEFAULT);
    /**
     * Boolean options take MBCM.BOOLEAN_ENUM as their value set and MBCM.BOOLEAN_ENUM_VALUE_FALSE
     * as their default. The indexes and keys options below repeat the same pair.
     */
    public static final BridgeOptionLiteral BP_IMPORT_STORED_PROCEDURES = new BridgeOptionLiteral("Import stored procedures",
            BridgeOptionType.BOOLEAN, JdbcCommonImportLiterals.BP_IMPORT_STORED_PROCEDURES_NAME,
            JdbcCommonImportLiterals.BP_IMPORT_STORED_PROCEDURES_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_FALSE);

    /**
     * These four items are the stored procedure detail levels, listed from least to most detail,
     * and each pairs a display label with its literal. They must be declared before the
     * enumeration that groups them. Static initializers run in textual order, and naming a later
     * static field by its simple name in an earlier initializer is a compile-time forward
     * reference error.
     */
    public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_NONE = new BridgeEnumerationLiteral("None", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_NONE);
    public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE = new BridgeEnumerationLiteral("Signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE);
    public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE = new BridgeEnumerationLiteral("Code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE);
    public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE = new BridgeEnumerationLiteral("Lineage, code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE);
    /**
     * Groups the four items in array order None, Signature, Code/signature,
     * Lineage/code/signature. The array is built during class initialization, so each element is
     * the item already constructed above.
     */
    public static final BridgeOptionEnumerationLiteral BP_IMPORT_ENUM_SIGNATURE_CODE_LINEAGE = new BridgeOptionEnumerationLiteral(
            new BridgeEnumerationLiteral[] { BP_IMPORT_ENUM_ITEM_NONE, BP_IMPORT_ENUM_ITEM_SIGNATURE, BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE, BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE });
    /**
     * An ENUMERATED option over the four-item set. Its default is BP_IMPORT_ENUM_ITEM_SIGNATURE,
     * the same object that sits at index 1 of the array, so the default is one of the
     * enumeration's own members.
     */
    public static final BridgeOptionLiteral BP_STORED_PROCEDURE_DETAILS = new BridgeOptionLiteral("Stored procedure details",
            BridgeOptionType.ENUMERATED, JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NAME,
            JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_DESC, BP_IMPORT_ENUM_SIGNATURE_CODE_LINEAGE, BP_IMPORT_ENUM_ITEM_SIGNATURE);

    /**
     * A parallel item set. It reuses the display labels of the first three items above but is
     * backed by separate NOLINEAGE literals, so the two sets can be worded independently. This set
     * has no lineage item.
     */
    public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE = new BridgeEnumerationLiteral("None", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE);
    public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE = new BridgeEnumerationLiteral("Signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE);
    public static final BridgeEnumerationLiteral BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE = new BridgeEnumerationLiteral("Code, signature", JdbcCommonImportLiterals.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE);
    /**
     * A three-element enumeration: None, Signature, Code/signature. It must stay below its three
     * NOLINEAGE items, for the same initialization-order reason as the four-item set.
     */
    public static final BridgeOptionEnumerationLiteral BP_IMPORT_ENUM_SIGNATURE_CODE_NOLINEAGE = new BridgeOptionEnumerationLiteral(
            new BridgeEnumerationLiteral[] { BP_IMPORT_ENUM_ITEM_NONE_NOLINEAGE, BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE, BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_NOLINEAGE });
    /**
     * Shares the display label "Stored procedure details" with BP_STORED_PROCEDURE_DETAILS but has
     * its own name and description literals and uses the three-item set. Its default is the
     * NOLINEAGE Signature item, which sits at index 1 of that set.
     */
    public static final BridgeOptionLiteral BP_STORED_PROCEDURE_DETAILS_NOLINEAGE = new BridgeOptionLiteral("Stored procedure details",
            BridgeOptionType.ENUMERATED, JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_NAME,
            JdbcCommonImportLiterals.BP_STORED_PROCEDURE_DETAILS_NOLINEAGE_DESC, BP_IMPORT_ENUM_SIGNATURE_CODE_NOLINEAGE, BP_IMPORT_ENUM_ITEM_SIGNATURE_NOLINEAGE);

    /**
     * Follows the same boolean pattern as the stored procedure option, with value set
     * MBCM.BOOLEAN_ENUM and default MBCM.BOOLEAN_ENUM_VALUE_FALSE.
     */
    public static final BridgeOptionLiteral BP_IMPORT_INDEXES = new BridgeOptionLiteral("Import indexes",
            BridgeOptionType.BOOLEAN, JdbcCommonImportLiterals.BP_IMPORT_INDEXES_NAME,
            JdbcCommonImportLiterals.BP_IMPORT_INDEXES_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_FALSE);

    public static final BridgeOptionLiteral BP_IMPORT_KEYS = new BridgeOptionLiteral("Import keys",
            BridgeOptionType.BOOLEAN, JdbcCommonImportLiterals.BP_IMPORT_KEYS_NAME,
            JdbcCommonImportLiterals.BP_IMPORT_KEYS_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_FALSE);

    /**
     * Unlike the other STRING options, this one passes null as its default instead of a literal
     * from JdbcCommonImportLiterals. Code that reads this option's default has to allow for null.
     */
    public static final BridgeOptionLiteral BP_TABLES = new BridgeOptionLiteral("Tables, Views",
            BridgeOptionType.STRING, JdbcCommonImportLiterals.BP_TABLES_NAME,
            JdbcCommonImportLiterals.BP_TABLES_DESC, null);

    /**
     * A free-form STRING option with a default from JdbcCommonImportLiterals. The constant holds
     * only the descriptor; parsing its text is up to the code that reads it.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",
            BridgeOptionType.STRING, JdbcCommonImportLiterals.BP_MISCELLANEOUS_NAME,
            JdbcCommonImportLiterals.BP_MISCELLANEOUS_DESC, JdbcCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);

    /**
     * Message constructors take an identifier, a text literal and a MessageLevel. Each identifier
     * here is MBI_JDBC4_ followed by a letter and four digits, and F goes with FATAL in this
     * entry. The letter is part of the string while the level is a separate argument, so changing
     * one never changes the other.
     */
    public static final MessageLiteral MSG_CONNECTION_FAILED = new MessageLiteral("MBI_JDBC4_F0002",
            JdbcCommonImportLiterals.MSG_CONNECTION_FAILED, MessageLevel.FATAL);
    public static final MessageLiteral MSG_LOAD_DRIVER_FAILED = new MessageLiteral("MBI_JDBC4_E0014",
            JdbcCommonImportLiterals.MSG_LOAD_DRIVER_FAILED, MessageLevel.ERROR);
    public static final MessageLiteral MSG_DUPLICATE_PROC_NAMES = new MessageLiteral("MBI_JDBC4_W0035",
            JdbcCommonImportLiterals.MSG_DUPLICATE_PROC_NAMES, MessageLevel.WARNING);
    /**
     * A DEBUG entry whose identifier carries a D. No two entries in this class share the numeric
     * part of their identifier; the numbers run from 0002 up to 0328, with gaps.
     */
    public static final MessageLiteral DBG_CONNECTED = new MessageLiteral("MBI_JDBC4_D0050",
            JdbcCommonImportLiterals.DBG_CONNECTED, MessageLevel.DEBUG);

    /**
     * The 0115 to 0118 block is named for schema and operation list loading and for the connection
     * test. Three of its entries are FATAL, while MSG_TEST_EXECUTED is STATUS, which matches its S
     * letter.
     */
    public static final MessageLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = new MessageLiteral("MBI_JDBC4_F0115",
            JdbcCommonImportLiterals.MSG_SCHEMAS_LIST_LOAD_FAILED, MessageLevel.FATAL);
    public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral("MBI_JDBC4_F0116",
            JdbcCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLevel.FATAL);
    public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral("MBI_JDBC4_S0117",
            JdbcCommonImportLiterals.MSG_TEST_EXECUTED, MessageLevel.STATUS);
    public static final MessageLiteral MSG_OPERATIONS_LIST_LOAD_FAILED = new MessageLiteral("MBI_JDBC4_F0118",
            JdbcCommonImportLiterals.MSG_OPERATIONS_LIST_LOAD_FAILED, MessageLevel.FATAL);

    /**
     * The 0201 to 0209 block holds one INFO entry per object kind, named for the start of loading:
     * schemas, classifiers, procedures, features, arguments, primary keys, foreign keys, indexes
     * and synonyms.
     */
    public static final MessageLiteral MSG_LOADING_SCHEMAS = new MessageLiteral("MBI_JDBC4_I0201",
            JdbcCommonImportLiterals.MSG_LOADING_SCHEMAS, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_CLASSIFIERS = new MessageLiteral("MBI_JDBC4_I0202",
            JdbcCommonImportLiterals.MSG_START_LOADING_CLASSIFIERS, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_PROCEDURES = new MessageLiteral("MBI_JDBC4_I0203",
            JdbcCommonImportLiterals.MSG_START_LOADING_PROCEDURES, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_FEATURES = new MessageLiteral("MBI_JDBC4_I0204",
            JdbcCommonImportLiterals.MSG_START_LOADING_FEATURES, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_ARGUMENTS = new MessageLiteral("MBI_JDBC4_I0205",
            JdbcCommonImportLiterals.MSG_START_LOADING_ARGUMENTS, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_PK = new MessageLiteral("MBI_JDBC4_I0206",
            JdbcCommonImportLiterals.MSG_START_LOADING_PK, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_FK = new MessageLiteral("MBI_JDBC4_I0207",
            JdbcCommonImportLiterals.MSG_START_LOADING_FK, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_INDEXES = new MessageLiteral("MBI_JDBC4_I0208",
            JdbcCommonImportLiterals.MSG_START_LOADING_INDEXES, MessageLevel.INFO);
    public static final MessageLiteral MSG_START_LOADING_SYNONYMS = new MessageLiteral("MBI_JDBC4_I0209",
            JdbcCommonImportLiterals.MSG_START_LOADING_SYNONYMS, MessageLevel.INFO);
    /**
     * A STATUS entry placed between the start-of-loading block and the 0211 to 0219 creation
     * block. The INFO entries of that block are named for the same object kinds, plus the meta
     * origin.
     */
    public static final MessageLiteral MSG_SET_MODELPROP = new MessageLiteral("MBI_JDBC4_S0210",
            JdbcCommonImportLiterals.MSG_SET_MODELPROP, MessageLevel.STATUS);
    public static final MessageLiteral MSG_CREATING_METAORIGIN = new MessageLiteral("MBI_JDBC4_I0211",
            JdbcCommonImportLiterals.MSG_CREATING_METAORIGIN, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_CLASSFIERS = new MessageLiteral("MBI_JDBC4_I0212",
            JdbcCommonImportLiterals.MSG_CREATING_CLASSFIERS, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_FEATURES = new MessageLiteral("MBI_JDBC4_I0213",
            JdbcCommonImportLiterals.MSG_CREATING_FEATURES, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_PK = new MessageLiteral("MBI_JDBC4_I0214",
            JdbcCommonImportLiterals.MSG_CREATING_PK, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_INDEXES = new MessageLiteral("MBI_JDBC4_I0215",
        JdbcCommonImportLiterals.MSG_CREATING_INDEXES, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_FK = new MessageLiteral("MBI_JDBC4_I0216",
            JdbcCommonImportLiterals.MSG_CREATING_FK, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_PROCEDURES = new MessageLiteral("MBI_JDBC4_I0217",
            JdbcCommonImportLiterals.MSG_CREATING_PROCEDURES, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_ARGUMENTS = new MessageLiteral("MBI_JDBC4_I0218",
            JdbcCommonImportLiterals.MSG_CREATING_ARGUMENTS, MessageLevel.INFO);
    public static final MessageLiteral MSG_CREATING_SYNONYMS = new MessageLiteral("MBI_JDBC4_I0219",
            JdbcCommonImportLiterals.MSG_CREATING_SYNONYMS, MessageLevel.INFO);
    /**
     * 0221 is a STATUS entry, while 0222 and 0223 after it are WARNING and DEBUG. The constant
     * SQL_EXCEPTION lacks the MSG_, WRN_ or DBG_ prefix used by its neighbours, so a search by
     * prefix will not list it.
     */
    public static final MessageLiteral MSG_LOADING_METADATA_FROM_DBMS = new MessageLiteral("MBI_JDBC4_S0221",
            JdbcCommonImportLiterals.MSG_LOADING_METADATA_FROM_DBMS, MessageLevel.STATUS);
    public static final MessageLiteral WRN_EMPTY_DATASCHEMA = new MessageLiteral("MBI_JDBC4_W0222",
            JdbcCommonImportLiterals.WRN_EMPTY_DATASCHEMA, MessageLevel.WARNING);
    public static final MessageLiteral SQL_EXCEPTION = new MessageLiteral("MBI_JDBC4_D0223",
            JdbcCommonImportLiterals.SQL_EXCEPTION, MessageLevel.DEBUG);

    public static final MessageLiteral MSG_START_LOADING_STATEMENT = new MessageLiteral("MBI_JDBC4_I0224",
            JdbcCommonImportLiterals.MSG_START_LOADING_STATEMENT, MessageLevel.INFO);

    public static final MessageLiteral MSG_CREATING_STATEMENT = new MessageLiteral("MBI_JDBC4_I0225",
            JdbcCommonImportLiterals.MSG_CREATING_STATEMENT, MessageLevel.INFO);

    /**
     * Entries 0226 to 0234 are named for items that could not be found or named. The schema entry
     * is WARNING, the classifier, argument and alias entries are DEBUG, and the name collision
     * entry at 0232 is FATAL.
     */
    public static final MessageLiteral WRN_PROC_SCHEMA_NF = new MessageLiteral("MBI_JDBC4_W0226",
            JdbcCommonImportLiterals.WRN_PROC_SCHEMA_NF, MessageLevel.WARNING);
    public static final MessageLiteral WRN_PROC_CLASSIFIER_NF = new MessageLiteral("MBI_JDBC4_D0227",
            JdbcCommonImportLiterals.WRN_PROC_CLASSIFIER_NF, MessageLevel.DEBUG);
    public static final MessageLiteral WRN_ARG_PROC_NF = new MessageLiteral("MBI_JDBC4_D0228",
            JdbcCommonImportLiterals.WRN_ARG_PROC_NF, MessageLevel.DEBUG);
    public static final MessageLiteral WRN_ARG_NONAME = new MessageLiteral("MBI_JDBC4_D0229",
            JdbcCommonImportLiterals.WRN_ARG_NONAME, MessageLevel.DEBUG);
    public static final MessageLiteral WRN_ALIAS_SCHEMA_NF = new MessageLiteral("MBI_JDBC4_D0230",
            JdbcCommonImportLiterals.WRN_ALIAS_SCHEMA_NF, MessageLevel.DEBUG);
    public static final MessageLiteral ERR_NAME_COLLISION = new MessageLiteral("MBI_JDBC4_F0232",
            JdbcCommonImportLiterals.ERR_NAME_COLLISION, MessageLevel.FATAL);
    public static final MessageLiteral ERR_SYNONYM_LOOP = new MessageLiteral("MBI_JDBC4_D0233",
            JdbcCommonImportLiterals.ERR_SYNONYM_LOOP, MessageLevel.DEBUG);
    public static final MessageLiteral SYNONYM_NOREF = new MessageLiteral("MBI_JDBC4_D0234",
            JdbcCommonImportLiterals.SYNONYM_NOREF, MessageLevel.DEBUG);
    /**
     * An INFO entry named for driver details. The 0236 and 0239 entries after it are WARNING
     * entries named for a duplicate entry and a bad schema filter.
     */
    public static final MessageLiteral MSG_DRIVER_INFO = new MessageLiteral("MBI_JDBC4_I0235",
            JdbcCommonImportLiterals.MSG_DRIVER_INFO, MessageLevel.INFO);
    public static final MessageLiteral WRN_DUPLICATE_ENTRY = new MessageLiteral("MBI_JDBC4_W0236",
            JdbcCommonImportLiterals.WRN_DUPLICATE_ENTRY, MessageLevel.WARNING);
    public static final MessageLiteral WARN_BAD_SCHEMA_FILTER = new MessageLiteral("MBI_JDBC4_W0239",
            JdbcCommonImportLiterals.WARN_BAD_SCHEMA_FILTER, MessageLevel.WARNING);

    /**
     * Triggers get their own start and creation entries at 0240 and 0241, followed by two WARNING
     * entries at 0242 and 0243, named for a missing schema and a missing classifier.
     */
    public static final MessageLiteral MSG_START_LOADING_TRIGGERS = new MessageLiteral("MBI_JDBC4_I0240",
            JdbcCommonImportLiterals.MSG_START_LOADING_TRIGGERS, MessageLevel.INFO);

    public static final MessageLiteral MSG_CREATING_TRIGGERS = new MessageLiteral("MBI_JDBC4_I0241",
            JdbcCommonImportLiterals.MSG_CREATING_TRIGGERS, MessageLevel.INFO);
    public static final MessageLiteral WRN_TRIGG_SCHEMA_NF = new MessageLiteral("MBI_JDBC4_W0242",
            JdbcCommonImportLiterals.WRN_TRIGG_SCHEMA_NF, MessageLevel.WARNING);
    public static final MessageLiteral WRN_TRIGG_CLASSIFIER_NF = new MessageLiteral("MBI_JDBC4_W0243",
            JdbcCommonImportLiterals.WRN_TRIGG_CLASSIFIER_NF, MessageLevel.WARNING);

    /**
     * The sequence entries at 0245 and 0246 follow the same start-and-create pairing as the
     * trigger entries.
     */
    public static final MessageLiteral MSG_START_LOADING_SEQUENCES = new MessageLiteral("MBI_JDBC4_I0245",
            JdbcCommonImportLiterals.MSG_START_LOADING_SEQUENCES, MessageLevel.INFO);

    public static final MessageLiteral MSG_CREATING_SEQUENCES = new MessageLiteral("MBI_JDBC4_I0246",
            JdbcCommonImportLiterals.MSG_CREATING_SEQUENCES, MessageLevel.INFO);

    public static final MessageLiteral WRN_BAD_USER_SCHEMA_NAME = new MessageLiteral("MBI_JDBC4_E0247",
            JdbcCommonImportLiterals.WRN_BAD_USER_SCHEMA_NAME, MessageLevel.ERROR);

    public static final MessageLiteral WRN_NO_AVAILABLE_SCHEMES = new MessageLiteral("MBI_JDBC4_W0248",
            JdbcCommonImportLiterals.WRN_NO_AVAILABLE_SCHEMES, MessageLevel.WARNING);

    public static final MessageLiteral WRN_UNSUPPORTED_MINVERSION = new MessageLiteral("MBI_JDBC4_W0250",
            JdbcCommonImportLiterals.WRN_UNSUPPORTED_MINVERSION, MessageLevel.WARNING);

    public static final MessageLiteral WRN_SYNONYM_NAME_IS_DUPLICATE = new MessageLiteral("MBI_JDBC4_D0251",
            JdbcCommonImportLiterals.WRN_SYNONYM_NAME_IS_DUPLICATE, MessageLevel.DEBUG);

    /**
     * From 0252 to 0273 the entries come in LOADING and FINISHED_LOADING pairs with consecutive
     * numbers, one pair per object kind. The kinds run in this order: classifiers, features,
     * procedures, arguments, triggers, primary keys, foreign keys, indexes, synonyms, statements
     * and sequences. That is eleven pairs across twenty-two numbers, so the range has no free
     * number left for another kind.
     */
    public static final MessageLiteral MSG_LOADING_CLASSIFIERS = new MessageLiteral("MBI_JDBC4_I0252",
            JdbcCommonImportLiterals.MSG_LOADING_CLASSIFIERS, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_CLASSIFIERS = new MessageLiteral("MBI_JDBC4_I0253",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_CLASSIFIERS, MessageLevel.INFO);

    public static final MessageLiteral MSG_LOADING_FEATURES = new MessageLiteral("MBI_JDBC4_I0254",
        JdbcCommonImportLiterals.MSG_LOADING_FEATURES, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_FEATURES = new MessageLiteral("MBI_JDBC4_I0255",
        JdbcCommonImportLiterals.MSG_FINISHED_LOADING_FEATURES, MessageLevel.INFO);

    public static final MessageLiteral MSG_LOADING_PROCEDURES = new MessageLiteral("MBI_JDBC4_I0256",
            JdbcCommonImportLiterals.MSG_LOADING_PROCEDURES, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_PROCEDURES = new MessageLiteral("MBI_JDBC4_I0257",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_PROCEDURES, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_ARGUMENTS = new MessageLiteral("MBI_JDBC4_I0258",
            JdbcCommonImportLiterals.MSG_LOADING_ARGUMENTS, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_ARGUMENTS = new MessageLiteral("MBI_JDBC4_I0259",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_ARGUMENTS, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_TRIGGERS = new MessageLiteral("MBI_JDBC4_I0260",
            JdbcCommonImportLiterals.MSG_LOADING_TRIGGERS, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_TRIGGERS = new MessageLiteral("MBI_JDBC4_I0261",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_TRIGGERS, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_PK = new MessageLiteral("MBI_JDBC4_I0262",
            JdbcCommonImportLiterals.MSG_LOADING_PK, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_PK = new MessageLiteral("MBI_JDBC4_I0263",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_PK, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_FK = new MessageLiteral("MBI_JDBC4_I0264",
            JdbcCommonImportLiterals.MSG_LOADING_FK, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_FK = new MessageLiteral("MBI_JDBC4_I0265",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_FK, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_INDEXES = new MessageLiteral("MBI_JDBC4_I0266",
            JdbcCommonImportLiterals.MSG_LOADING_INDEXES, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_INDEXES = new MessageLiteral("MBI_JDBC4_I0267",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_INDEXES, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_SYNONYMS = new MessageLiteral("MBI_JDBC4_I0268",
            JdbcCommonImportLiterals.MSG_LOADING_SYNONYMS, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_SYNONYMS = new MessageLiteral("MBI_JDBC4_I0269",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_SYNONYMS, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_STATEMENT = new MessageLiteral("MBI_JDBC4_I0270",
            JdbcCommonImportLiterals.MSG_LOADING_STATEMENT, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_STATEMENT = new MessageLiteral("MBI_JDBC4_I0271",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_STATEMENT, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_SEQUENCES = new MessageLiteral("MBI_JDBC4_I0272",
            JdbcCommonImportLiterals.MSG_LOADING_SEQUENCES, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_SEQUENCES = new MessageLiteral("MBI_JDBC4_I0273",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_SEQUENCES, MessageLevel.INFO);

    /**
     * Properties get a start, loading and finished triple at 0274 to 0276. For the other kinds,
     * the start entry sits in the 0201 to 0245 area and the loading pair in the 0252 range.
     */
    public static final MessageLiteral MSG_START_LOADING_PROPERTIES = new MessageLiteral("MBI_JDBC4_I0274",
            JdbcCommonImportLiterals.MSG_START_LOADING_PROPERTIES, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_PROPERTIES = new MessageLiteral("MBI_JDBC4_I0275",
            JdbcCommonImportLiterals.MSG_LOADING_PROPERTIES, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_PROPERTIES = new MessageLiteral("MBI_JDBC4_I0276",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_PROPERTIES, MessageLevel.INFO);

    /**
     * Entries 0280 to 0284 are named for the end of metadata loading, the creation of schemes and
     * constraints, name collision handling and database details. The level of each entry comes
     * from its MessageLevel argument, not from the constant's name, so DBG_NAME_COLLISION_RESOLVED
     * is STATUS.
     */
    public static final MessageLiteral MSG_METADATA_LOADED = new MessageLiteral("MBI_JDBC4_I0280",
            JdbcCommonImportLiterals.MSG_METADATA_LOADED, MessageLevel.INFO);

    public static final MessageLiteral MSG_CREATING_SCHEMES = new MessageLiteral("MBI_JDBC4_I0281",
            JdbcCommonImportLiterals.MSG_CREATING_SCHEMES, MessageLevel.INFO);

    public static final MessageLiteral MSG_CREATING_CONSTRAINTS = new MessageLiteral("MBI_JDBC4_I0282",
            JdbcCommonImportLiterals.MSG_CREATING_CONSTRAINTS, MessageLevel.INFO);

    public static final MessageLiteral DBG_NAME_COLLISION_RESOLVED = new MessageLiteral("MBI_JDBC4_S0283",
            JdbcCommonImportLiterals.DBG_NAME_COLLISION_RESOLVED, MessageLevel.STATUS);

    public static final MessageLiteral MSG_DATABASE_INFO = new MessageLiteral("MBI_JDBC4_I0284",
            JdbcCommonImportLiterals.MSG_DATABASE_INFO, MessageLevel.INFO);

    public static final MessageLiteral ERR_INSUFFICIENT_TABLE_PRIVILEGIES = new MessageLiteral("MBI_JDBC4_E0286",
            JdbcCommonImportLiterals.ERR_INSUFFICIENT_TABLE_PRIVILEGIES, MessageLevel.ERROR);

    public static final MessageLiteral WRN_SUPPRESSED_SUMMARY = new MessageLiteral("MBI_JDBC4_W0287",
            JdbcCommonImportLiterals.WRN_SUPPRESSED_SUMMARY, MessageLevel.WARNING);

    public static final MessageLiteral MSG_SCHEMES_FILTER_DOESNT_MATCH = new MessageLiteral("MBI_JDBC4_E0288",
            JdbcCommonImportLiterals.MSG_SCHEMES_FILTER_DOESNT_MATCH, MessageLevel.WARNING);

    public static final MessageLiteral MSG_VALIDATE_DRIVER_FAILED = new MessageLiteral("MBI_JDBC4_W0289",
            JdbcCommonImportLiterals.MSG_VALIDATE_DRIVER_FAILED, MessageLevel.WARNING);

    public static final MessageLiteral WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY = new MessageLiteral("MBI_JDBC4_W0290",
            JdbcCommonImportLiterals.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY, MessageLevel.WARNING);

    public static final MessageLiteral ERR_METADATA_ISNT_ACCESSIBLE = new MessageLiteral("MBI_JDBC4_E0291",
            JdbcCommonImportLiterals.ERR_METADATA_ISNT_ACCESSIBLE, MessageLevel.ERROR);

    /**
     * Entries 0291 to 0296 are all ERROR entries with an E in their identifiers. They are named
     * for inaccessible metadata, multiple import errors, missing features, a failed SQL query and
     * profiler failures.
     */
    public static final MessageLiteral ERR_MULTIPLE_IMPORT_ERRORS = new MessageLiteral("MBI_JDBC4_E0292",
        JdbcCommonImportLiterals.ERR_MULTIPLE_IMPORT_ERRORS, MessageLevel.ERROR);

    public static final MessageLiteral ERR_NO_FEATURES = new MessageLiteral("MBI_JDBC4_E0293",
        JdbcCommonImportLiterals.ERR_NO_FEATURES, MessageLevel.ERROR);

    public static final MessageLiteral ERR_SQL_QUERY_FAILED = new MessageLiteral("MBI_JDBC4_E0294",
        JdbcCommonImportLiterals.ERR_SQL_QUERY_FAILED, MessageLevel.ERROR);

    public static final MessageLiteral ERR_PROFILER_FAILED = new MessageLiteral("MBI_JDBC4_E0295",
        JdbcCommonImportLiterals.ERR_PROFILER_FAILED, MessageLevel.ERROR);

    public static final MessageLiteral ERR_PROFILER_SAMPLES_FAILED = new MessageLiteral("MBI_JDBC4_E0296",
        JdbcCommonImportLiterals.ERR_PROFILER_SAMPLES_FAILED, MessageLevel.ERROR);

    /**
     * Generic object loading gets its own start, loading and finished triple at 0300 to 0302, the
     * same shape as the properties triple.
     */
    public static final MessageLiteral MSG_START_LOADING_OBJECTS = new MessageLiteral("MBI_JDBC4_I0300",
            JdbcCommonImportLiterals.MSG_START_LOADING_OBJECTS, MessageLevel.INFO);
    public static final MessageLiteral MSG_LOADING_OBJECTS = new MessageLiteral("MBI_JDBC4_I0301",
            JdbcCommonImportLiterals.MSG_LOADING_OBJECTS, MessageLevel.INFO);
    public static final MessageLiteral MSG_FINISHED_LOADING_OBJECTS = new MessageLiteral("MBI_JDBC4_I0302",
            JdbcCommonImportLiterals.MSG_FINISHED_LOADING_OBJECTS, MessageLevel.INFO);

    /**
     * The 0303 to 0305 STATUS entries are named for incremental schema import: no changes, changes
     * found, and loading.
     */
    public static final MessageLiteral INCR_SCHEMA_NO_CHANGES = new MessageLiteral("MBI_JDBC4_S0303",
            JdbcCommonImportLiterals.INCR_SCHEMA_NO_CHANGES, MessageLevel.STATUS);
    public static final MessageLiteral INCR_SCHEMA_CHANGES = new MessageLiteral("MBI_JDBC4_S0304",
            JdbcCommonImportLiterals.INCR_SCHEMA_CHANGES, MessageLevel.STATUS);
    public static final MessageLiteral INCR_SCHEMA_LOADING = new MessageLiteral("MBI_JDBC4_S0305",
            JdbcCommonImportLiterals.INCR_SCHEMA_LOADING, MessageLevel.STATUS);
    /**
     * The constant name ERR_MODEL_LOADING differs from the literal it uses,
     * ERR_FAILED_IMPORT_MODEL, so a text search for one name will not find the other.
     */
    public static final MessageLiteral ERR_MODEL_LOADING = new MessageLiteral("MBI_JDBC4_E0306",
            JdbcCommonImportLiterals.ERR_FAILED_IMPORT_MODEL, MessageLevel.ERROR);
    public static final MessageLiteral ERR_USERNAME_OR_PASSWORD_WRONG = new MessageLiteral("MBI_JDBC4_E0307",
            JdbcCommonImportLiterals.ERR_USERNAME_OR_PASSWORD_WRONG, MessageLevel.ERROR);
    public static final MessageLiteral ERR_ACCESSHISTORY_BRIDGE_NOTSUPPORTED = new MessageLiteral("MBI_JDBC4_E0308",
            JdbcCommonImportLiterals.ERR_ACCESSHISTORY_BRIDGE_NOTSUPPORTED, MessageLevel.ERROR);
    /**
     * Access history entries 0309 to 0320 are all STATUS. They are named for popularity and
     * history processing, popularity and last-access loading from the database, and cache reads
     * and writes, and they end with STS_ACCESSHISTORY_DONE at 0320. The entry just before them,
     * 0308, is the ERROR entry named for an unsupported bridge.
     */
    public static final MessageLiteral STS_ACCESSHISTORY_PROCESSING_POPULARITY = new MessageLiteral("MBI_JDBC4_S0309",
    JdbcCommonImportLiterals.STS_ACCESSHISTORY_PROCESSING_POPULARITY, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_PROCESSED_POPULARITY = new MessageLiteral("MBI_JDBC4_S0310",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_PROCESSED_POPULARITY, MessageLevel.STATUS);
    public static final MessageLiteral STS_ACCESSHISTORY_LOADING_DB_POPULARITY = new MessageLiteral("MBI_JDBC4_S0311",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_LOADING_DB_POPULARITY, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_LOADING_DB_LASTACCESS_DATE = new MessageLiteral("MBI_JDBC4_S0312",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_LOADING_DB_LASTACCESS_DATE, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_LOADING_DB_LASTACCESS = new MessageLiteral("MBI_JDBC4_S0313",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_LOADING_DB_LASTACCESS, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_PROCESSING_HISTORY = new MessageLiteral("MBI_JDBC4_S0314",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_PROCESSING_HISTORY, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_PROCESSED_HISTORY = new MessageLiteral("MBI_JDBC4_S0315",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_PROCESSED_HISTORY, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_CACHE_WRITE_POPULARITY = new MessageLiteral("MBI_JDBC4_S0316",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_CACHE_WRITE_POPULARITY, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_CACHE_WRITE_LASTACCESS = new MessageLiteral("MBI_JDBC4_S0317",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_CACHE_WRITE_LASTACCESS, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_CACHE_READ_POPULARITY = new MessageLiteral("MBI_JDBC4_S0318",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_CACHE_READ_POPULARITY, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_CACHE_READ_LASTACCESS = new MessageLiteral("MBI_JDBC4_S0319",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_CACHE_READ_LASTACCESS, MessageLevel.STATUS );
    public static final MessageLiteral STS_ACCESSHISTORY_DONE = new MessageLiteral("MBI_JDBC4_S0320",
        JdbcCommonImportLiterals.STS_ACCESSHISTORY_DONE, MessageLevel.STATUS );

    /**
     * The last entry, numbered 0328. No entry in this class uses the numbers 0321 to 0327.
     */
    public static final MessageLiteral MSG_PROCESSING_DATABASE_CATALOG = new MessageLiteral("MBI_JDBC4_S0328",
        JdbcCommonImportLiterals.MSG_PROCESSING_DATABASE_CATALOG, MessageLevel.STATUS );
}

/*
 * Holds the static constants a Kafka import bridge uses to describe its settings and the messages
 * it logs. Each option literal pairs a display label and a value type (string, boolean, file,
 * password or repository subset) with name, description and default texts from
 * ApacheKafkaImportLiterals. Each message literal pairs a code with a text and a severity level.
 * All fields are static finals built once when the class is initialized, so callers share the same
 * instances, and prefix() returns a fixed key string.
 */
package MITI.messages.MIRApacheKafka;

import MITI.literals.ApacheKafkaImportLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Has no instance fields or instance methods, so every member is reached through the class itself.
 */
public class MBI_KAFKA {
    private static final String PREFIX = "ApacheKafkaImport";

    /**
     * Returns the PREFIX constant unchanged on every call, so the result is the same for every
     * caller.
     */
    public static String prefix() {
        return PREFIX;
    }

    // Bridge options

    public static final TextLiteralCollection.TextLiteral TXT_BOOTSTRAP_SERVERS_DEFAULT = ApacheKafkaImportLiterals.BP_BOOTSTRAP_SERVERS_DEFAULT;
    /**
     * The option constructors here take their arguments in one order: display label, value type,
     * name literal, description literal, default literal. This option's default is the same
     * literal exposed as TXT_BOOTSTRAP_SERVERS_DEFAULT above, which lets callers read that default
     * without going through the option object.
     */
    public static final BridgeOptionLiteral PRM_BOOTSTRAP_SERVERS = new BridgeOptionLiteral(
            "Bootstrap servers",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheKafkaImportLiterals.BP_BOOTSTRAP_SERVERS_NAME,
            ApacheKafkaImportLiterals.BP_BOOTSTRAP_SERVERS_DESC,
            ApacheKafkaImportLiterals.BP_BOOTSTRAP_SERVERS_DEFAULT
    );

    /**
     * A string option whose default comes from BP_CONSUMER_GROUP_DEFAULT. Its name argument is
     * BP_CONSUMER_GROUP, without the _NAME suffix that the other options use.
     */
    public static final BridgeOptionLiteral PRM_CONSUMER_GROUP = new BridgeOptionLiteral(
            "Consumer Group",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheKafkaImportLiterals.BP_CONSUMER_GROUP,
            ApacheKafkaImportLiterals.BP_CONSUMER_GROUP_DESC,
            ApacheKafkaImportLiterals.BP_CONSUMER_GROUP_DEFAULT
    );

    public static final BridgeOptionLiteral PRM_SCHEMA_REGISTRY_URL = new BridgeOptionLiteral(
            "Schema Registry URL",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheKafkaImportLiterals.BP_SCHEMA_REGISTRY_URL_NAME,
            ApacheKafkaImportLiterals.BP_SCHEMA_REGISTRY_URL_DESC,
            ApacheKafkaImportLiterals.BP_SCHEMA_REGISTRY_URL_DEFAULT
    );

    /**
     * Uses a six-argument form. The boolean choice list from MBCM and that list's false value take
     * the default's place, so this option starts at the false value.
     */
    public static final BridgeOptionLiteral PRM_USE_SSL = new BridgeOptionLiteral(
            "Use SSL protocol to connect",
            BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
            ApacheKafkaImportLiterals.BP_USE_SSL_NAME,
            ApacheKafkaImportLiterals.BP_USE_SSL_DESC,
            MBCM.BOOLEAN_ENUM,
            MBCM.BOOLEAN_ENUM_VALUE_FALSE
    );
    /**
     * Passes null as the default, so no default literal is supplied. The truststore and keystore
     * paths and all three passwords below follow the same pattern.
     */
    public static final BridgeOptionLiteral PRM_TRUSTSTORE_PATH = new BridgeOptionLiteral(
            "Truststore file",
            BridgeOptionLiteral.BridgeOptionType.FILE,
            ApacheKafkaImportLiterals.BP_TRUSTSTORE_PATH_NAME,
            ApacheKafkaImportLiterals.BP_TRUSTSTORE_PATH_DESC,
            null
    );
    /**
     * PASSWORD typed, like the keystore and key passwords further down, and given no default.
     */
    public static final BridgeOptionLiteral PRM_TRUSTSTORE_PASSWORD = new BridgeOptionLiteral(
            "Password of the truststore",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheKafkaImportLiterals.BP_TRUSTSTORE_PASSWORD_NAME,
            ApacheKafkaImportLiterals.BP_TRUSTSTORE_PASSWORD_DESC,
            null
    );

    /**
     * FILE typed like the truststore path and, like it, given no default literal.
     */
    public static final BridgeOptionLiteral PRM_KEYSTORE_PATH = new BridgeOptionLiteral(
            "Keystore file",
            BridgeOptionLiteral.BridgeOptionType.FILE,
            ApacheKafkaImportLiterals.BP_KEYSTORE_PATH_NAME,
            ApacheKafkaImportLiterals.BP_KEYSTORE_PATH_DESC,
            null
    );

    public static final BridgeOptionLiteral PRM_KEYSTORE_PASSWORD = new BridgeOptionLiteral(
            "Password of the keystore",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheKafkaImportLiterals.BP_KEYSTORE_PASSWORD_NAME,
            ApacheKafkaImportLiterals.BP_KEYSTORE_PASSWORD_DESC,
            null
    );

    public static final BridgeOptionLiteral PRM_KEY_PASSWORD = new BridgeOptionLiteral(
            "Key password",
            BridgeOptionLiteral.BridgeOptionType.PASSWORD,
            ApacheKafkaImportLiterals.BP_KEY_PASSWORD_NAME,
            ApacheKafkaImportLiterals.BP_KEY_PASSWORD_DESC,
            null
    );

    /**
     * FILE typed but given a default literal, unlike the null defaults of the store files above.
     */
    public static final BridgeOptionLiteral PRM_JASS_CONFIG = new BridgeOptionLiteral(
            "JAAS configuration path",
            BridgeOptionLiteral.BridgeOptionType.FILE,
            ApacheKafkaImportLiterals.BP_JASS_CONFIG_NAME,
            ApacheKafkaImportLiterals.BP_JASS_CONFIG_DESC,
            ApacheKafkaImportLiterals.BP_JASS_CONFIG_DEFAULT
    );

    /**
     * A string option that supplies a default literal from ApacheKafkaImportLiterals.
     */
    public static final BridgeOptionLiteral PRM_KAFKA_PRINC_NAME = new BridgeOptionLiteral(
            "Kafka brokers principal name",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheKafkaImportLiterals.BP_KAFKA_PRINC_NAME_NAME,
            ApacheKafkaImportLiterals.BP_KAFKA_PRINC_NAME_DESC,
            ApacheKafkaImportLiterals.BP_KAFKA_PRINC_NAME_DEFAULT
    );

    /**
     * Typed as STRING rather than FILE, although the Kerberos configuration path below is FILE
     * typed.
     */
    public static final BridgeOptionLiteral PRM_KINIT_PATH= new BridgeOptionLiteral(
            "kinit command path",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheKafkaImportLiterals.BP_KINIT_PATH_NAME,
            ApacheKafkaImportLiterals.BP_KINIT_PATH_DESC,
            ApacheKafkaImportLiterals.BP_KINIT_PATH_DEFAULT
    );

    public static final BridgeOptionLiteral PRM_KERBEROS_CONFIG = new BridgeOptionLiteral(
            "Kerberos configuration path",
            BridgeOptionLiteral.BridgeOptionType.FILE,
            ApacheKafkaImportLiterals.BP_KERBEROS_CONFIG_NAME,
            ApacheKafkaImportLiterals.BP_KERBEROS_CONFIG_DESC,
            ApacheKafkaImportLiterals.BP_KERBEROS_CONFIG_DEFAULT
    );

    /**
     * The only REPOSITORY_SUBSET option in the class. Its default comes from
     * BP_TOPICS_PATTERN_DEFAULT.
     */
    public static final BridgeOptionLiteral PRM_TOPICS_PATTERN = new BridgeOptionLiteral(
            "Topics",
            BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
            ApacheKafkaImportLiterals.BP_TOPICS_PATTERN_NAME,
            ApacheKafkaImportLiterals.BP_TOPICS_PATTERN_DESC,
            ApacheKafkaImportLiterals.BP_TOPICS_PATTERN_DEFAULT
    );

    // Number of sample messages

    public static final TextLiteralCollection.TextLiteral TXT_NUMBER_OF_MSSGS_DEFAULT = ApacheKafkaImportLiterals.BP_NUMBER_OF_MSSGS_DEFAULT;
    /**
     * Typed as STRING even though it holds a count. Its default literal is also exposed above as
     * TXT_NUMBER_OF_MSSGS_DEFAULT.
     */
    public static final BridgeOptionLiteral PRM_NUMBER_OF_MSSGS = new BridgeOptionLiteral(
            "Number of sample messages",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheKafkaImportLiterals.BP_NUMBER_OF_MSSGS_NAME,
            ApacheKafkaImportLiterals.BP_NUMBER_OF_MSSGS_DESC,
            ApacheKafkaImportLiterals.BP_NUMBER_OF_MSSGS_DEFAULT
    );

    // Miscellaneous

    public static final BridgeOptionLiteral PRM_MISCELLANEOUS = new BridgeOptionLiteral(
            "Miscellaneous",
            BridgeOptionLiteral.BridgeOptionType.STRING,
            ApacheKafkaImportLiterals.BP_MISCELLANEOUS_NAME,
            ApacheKafkaImportLiterals.BP_MISCELLANEOUS_DESC,
            ApacheKafkaImportLiterals.BP_MISCELLANEOUS_DEFAULT
    );
    //
    // Debug messages.
    //
    public static final MessageLiteral MSG_DBG = new MessageLiteral("MBI_KAFKA_D0010",
            ApacheKafkaImportLiterals.MSG_DBG,
            MessageLiteral.MessageLevel.DEBUG
    );

    //
    // Error messages.
    //
    public static final MessageLiteral MSG_ERR = new MessageLiteral("MBI_KAFKA_E0020",
        ApacheKafkaImportLiterals.MSG_ERR,
        MessageLiteral.MessageLevel.ERROR
    );

    //
    // Status messages.
    //

    public static final MessageLiteral MSG_STATUS = new MessageLiteral("MBI_KAFKA_S0030",
            ApacheKafkaImportLiterals.MSG_STATUS,
            MessageLiteral.MessageLevel.STATUS
    );

    //
    // Warning messages.
    //
    public static final MessageLiteral MSG_WARNING = new MessageLiteral("MBI_KAFKA_W0040",
            ApacheKafkaImportLiterals.MSG_WARNING,
            MessageLiteral.MessageLevel.WARNING
    );

    /**
     * The message codes rise by ten per literal, from D0010 through W0110. The code letter and the
     * level argument do not always match: from W0070 on, the codes keep the W letter while the
     * levels are ERROR or INFO.
     */
    public static final MessageLiteral MSG_NO_TOPICS = new MessageLiteral("MBI_KAFKA_W0050",
            ApacheKafkaImportLiterals.MSG_NO_TOPICS,
            MessageLiteral.MessageLevel.WARNING
    );

    /**
     * WARNING level. Its text comes from MSG_NO_SCHEMA_REGISTRY_URL in ApacheKafkaImportLiterals.
     */
    public static final MessageLiteral MSG_NO_SCHEMA_REGISTRY_URL = new MessageLiteral("MBI_KAFKA_W0060",
        ApacheKafkaImportLiterals.MSG_NO_SCHEMA_REGISTRY_URL,
        MessageLiteral.MessageLevel.WARNING
    );

    /**
     * Code W0070, but its level argument is ERROR.
     */
    public static final MessageLiteral MSG_ERR_CANT_GET_SCHEMA = new MessageLiteral("MBI_KAFKA_W0070",
            ApacheKafkaImportLiterals.MSG_ERR_CANT_GET_SCHEMA,
            MessageLiteral.MessageLevel.ERROR
    );

    /**
     * ERROR level under a W code. Its text comes from MSG_ERR_EMPTY_SERVICES_URL.
     */
    public static final MessageLiteral MSG_ERR_EMPTY_SERVICES_URL = new MessageLiteral("MBI_KAFKA_W0080",
            ApacheKafkaImportLiterals.MSG_ERR_EMPTY_SERVICES_URL,
            MessageLiteral.MessageLevel.ERROR
    );

    /**
     * ERROR level under code W0090. Its text comes from MSG_ERR_EMPTY_BOOTSTRAP_URL.
     */
    public static final MessageLiteral MSG_ERR_EMPTY_BOOTSTRAP_URL = new MessageLiteral("MBI_KAFKA_W0090",
            ApacheKafkaImportLiterals.MSG_ERR_EMPTY_BOOTSTRAP_URL,
            MessageLiteral.MessageLevel.ERROR
    );

    /**
     * INFO level under code W0100. It is one of two INFO literals, alongside
     * MSG_INFO_PROCESSING_BY_DATA below.
     */
    public static final MessageLiteral MSG_INFO_PROCESSING_BY_SCHEMA_REGISTRY = new MessageLiteral("MBI_KAFKA_W0100",
            ApacheKafkaImportLiterals.MSG_INFO_PROCESSING_BY_SCHEMA_REGISTRY,
            MessageLiteral.MessageLevel.INFO
    );

    /**
     * Code W0110 is the last and highest code in the class, at INFO level.
     */
    public static final MessageLiteral MSG_INFO_PROCESSING_BY_DATA = new MessageLiteral("MBI_KAFKA_W0110",
            ApacheKafkaImportLiterals.MSG_INFO_PROCESSING_BY_DATA,
            MessageLiteral.MessageLevel.INFO
    );

}

/*
 * Holds the localizable English texts of a Kafka import bridge: a long specification description,
 * a display name and description for each bridge parameter (with a default text for some), and
 * short message templates for status and error output. Every text is a TextLiteral created through
 * the single private instance in COLLECTION, so each literal is bound to that collection and
 * carries an id key beside its text. The literals are built once, in declaration order, during
 * static initialization. Callers reach them as public constants or by id through get. Embedded
 * ${...} references and {0} slots stay as plain text, since this class never expands them.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Literals to describe Apache Kafka Import bridge resources which can be localized
 */
public class ApacheKafkaImportLiterals extends TextLiteralCollection {
    /**
     * The constructor is private, so the instance built for COLLECTION is the only one this class
     * makes, and no outside code can create a second collection of these texts. Each id string
     * given to a literal below is the lowercase form of its constant's name. For example,
     * BP_BOOTSTRAP_SERVERS_DEFAULT uses "bp_bootstrap_servers_default" and MSG_NO_TOPICS uses
     * "msg_no_topics". Keeping that pairing lets a caller of get work out the id from the
     * constant. Parameter texts come in _NAME and _DESC pairs, and a _DEFAULT exists only for some
     * parameters; BP_USE_SSL and the keystore entries, for example, have none.
     */
    private ApacheKafkaImportLiterals() {
        // "ApacheKafkaImport" is the collection name passed to the TextLiteralCollection
        // superclass. The specification text writes its references in a ${Name.id} form, such as
        // ${FileMetadataCommonImport.bridge_spec_common_fs_description} or
        // ${BridgeLib.import_bridge_name}. In that form the part before the dot stands where a
        // collection name like this one would stand. Changing this string changes the name under
        // which this collection is registered with its superclass.
        super("ApacheKafkaImport");
    }
    /**
     * COLLECTION must be declared before every TextLiteral constant, because Java runs static
     * initializers in textual order. Each "COLLECTION.new TextLiteral(...)" is a qualified
     * inner-class creation, which throws NullPointerException when the outer reference is null. If
     * this field were moved below the constants, it would still be null while they are built, and
     * class initialization would fail with ExceptionInInitializerError. Because each literal is an
     * inner-class instance tied to this object, the constants and the getLiteral lookups share one
     * collection.
     */
    private static TextLiteralCollection COLLECTION = new ApacheKafkaImportLiterals();

    // Bridge spec
    public static final TextLiteral BRIDGE_SPEC_APACHEKAFKA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
            "bridge_spec_apachekafka_import_description",
            "The primary use case of Kafka is for high-performance data pipelines from messaging queue to a full-fledged event streaming platform. In such case, all topics are exclusively composed of Avro files with metadata described in a (Confluent) Kafka registry.\n" +
                    "When the \"Schema Registry URL\" parameter is specified, this ${BridgeLib.import_bridge_name} automatically retrieves the metadata of that topic from the Kafka registry.\n\n" +
                    "${BridgeLib.bridge_spec_common_faq_header}\n" +
                    "Q: When connecting to Kafka using;\n"+
                    "\"PLAIN authentication\" \n" +
                    "Specify 'JAAS configuration path' and leave empty 'Kafka brokers principal name' parameter.\n\n" +
                    "\"KERBEROS authentication\" \n" +
                    "Specify values of both parameters.\n\n" +
                    "\"without authentication\" \n" +
                    "Leave both of these parameters empty.\n\n" +
                    "Please refer to the individual parameter's documentation for more details.\n\n" +
                    "Q: How to fix an exception during import, \"Exception:No entry found for connection 2\"?\n" +
                    "A: The machine which runs the bridge is not properly configured for Kafka DataNode name resolution. When the bridge invokes the Kafka API to ask for the NameNode where the message data is, the NameNode returns the hostname (not an IP) of the DataNode machine. However, in this case the hostname could not be translated into an IP because of hostname resolution issues on that machine. To resolve, add an entry for the DataNode machine hostname in the \"hosts\" system config file.  \n\n" +
                    "${BridgeLib.bridge_spec_common_limitations_header}\n" +
                    "When you run both Kafka cluster (server) version 1.1.x and the ${BridgeLib.import_bridge_name} (client) on Windows systems the import could fail with a timeout error. The Kafka version 2.0.x resolved the issue.\n\n" +
                    "${FileMetadataCommonImport.bridge_spec_common_fs_description}"
            );
    // bridge parameters:
    public static final TextLiteral
            BP_BOOTSTRAP_SERVERS_NAME = COLLECTION.new TextLiteral("bp_bootstrap_servers_name", "Bootstrap servers"),
            BP_BOOTSTRAP_SERVERS_DESC = COLLECTION.new TextLiteral("bp_bootstrap_servers_desc", "List of 'host:port' pairs to use for establishing the initial connection to the Kafka cluster, and finding available servers and topics, e.g.\n" +
                    "'host1:port1, host2:port2'\n\nThe list does not need to include all available servers but should have at least one." +
                    "\nYou may want to include more than one server in case any of them are unavailable." +
                    "\nThe first entry from this list would be used as a cluster name."),
            BP_BOOTSTRAP_SERVERS_DEFAULT = COLLECTION.new TextLiteral("bp_bootstrap_servers_default", "localhost:9092"),

            BP_CONSUMER_GROUP = COLLECTION.new TextLiteral("bp_consumer_group", "Consumer Group"),
            BP_CONSUMER_GROUP_DESC = COLLECTION.new TextLiteral("bp_consumer_group_desc", " A string that uniquely identifies the group of consumer processes to which this consumer belongs to. \nBy setting the same group ID, multiple processes indicate that they are all part of the same consumer group."),
            BP_CONSUMER_GROUP_DEFAULT = COLLECTION.new TextLiteral("bp_consumer_group_default", "Import_Bridge_ApacheKafka"),

            BP_SCHEMA_REGISTRY_URL_NAME = COLLECTION.new TextLiteral("bp_schema_registry_url_name", "Schema Registry URL"),
            BP_SCHEMA_REGISTRY_URL_DESC = COLLECTION.new TextLiteral("bp_schema_registry_url_desc", "Comma-separated list of URLs for Schema Registry instances that can be used to look up schemas." +
                    "\nSee https://docs.confluent.io/current/schema-registry/connect.html#configuration-options for details.\n" +
                    "\nIf you need to import metadata only, you must specify the Schema Registry URL. When the Schema Registry URL is specified, the bridge will import metadata about Topics and their Schemas from the Registry (without involving the Kafka data server)."
            ),
            BP_SCHEMA_REGISTRY_URL_DEFAULT = COLLECTION.new TextLiteral("bp_schema_registry_url_default", "http://localhost:8081"),

            BP_USE_SSL_NAME = COLLECTION.new TextLiteral("bp_use_ssl_name", "Use SSL protocol to connect"),
            BP_USE_SSL_DESC = COLLECTION.new TextLiteral("bp_use_ssl_desc", "Set this parameter to True when the Kafka consumer uses TLS/SSL to encrypt Kafka's network traffic.\n\n" +
                    "Kafka uses SSL to encrypt connections between the server and clients"),

            BP_TRUSTSTORE_PATH_NAME = COLLECTION.new TextLiteral("bp_truststore_path_name", "Truststore file"),
            BP_TRUSTSTORE_PATH_DESC = COLLECTION.new TextLiteral("bp_truststore_path_desc", "Location of the trust store file.\n" +
                    "If it is empty the ${BridgeLib.import_bridge_name} would try to locate it under 'java.home'\\lib\\security\\{'jssecacerts'|'cacerts'}"),

            BP_TRUSTSTORE_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_truststore_password_name", "Password of the truststore"),
            BP_TRUSTSTORE_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_truststore_password_desc", "Password of the truststore."),
            BP_TRUSTSTORE_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_truststore_password_default", ""),

            BP_KEYSTORE_PATH_NAME =  COLLECTION.new TextLiteral("bp_keystore_path_name", "Keystore file"),
            BP_KEYSTORE_PATH_DESC = COLLECTION.new TextLiteral("bp_keystore_path_desc", "The location of the keystore file."),

            BP_KEYSTORE_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_keystore_password_name", "Password of the keystore"),
            BP_KEYSTORE_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_keystore_password_desc", "Password of the keystore."),

            BP_KEY_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_key_password_name", "Password for the key"),
            BP_KEY_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_key_password_desc", "Password for the key."),

            BP_JASS_CONFIG_NAME = COLLECTION.new TextLiteral("bp_jass_config_name", "JAAS configuration path"),
            BP_JASS_CONFIG_DESC = COLLECTION.new TextLiteral("bp_jass_config_desc", "Enter the primary part of the Kerberos principal you defined for the brokers when you were creating the broker cluster. For example, in this principal 'kafka/kafka1.hostname.com@EXAMPLE.COM', only the prefix is required for this field, \"kafka\".\n" +
                    "\n" +
                    "This value is populated under the Kafka property: sasl.kerberos.service.name=value"),
            BP_JASS_CONFIG_DEFAULT = COLLECTION.new TextLiteral("bp_jass_config_default", ""),

            BP_KAFKA_PRINC_NAME_NAME = COLLECTION.new TextLiteral("bp_kafka_princ_name_name", "Kafka brokers principal name"),
            BP_KAFKA_PRINC_NAME_DESC = COLLECTION.new TextLiteral("bp_kafka_princ_name_desc", "Enter the primary part of the Kerberos principal you defined for the brokers when you were creating the broker cluster. For example, in this principal 'kafka/kafka1.hostname.com@EXAMPLE.COM', only the prefix is required for this field, \"kafka\".\n" +
                    "This value is populated under the Kafka property: sasl.kerberos.service.name=value"),
            BP_KAFKA_PRINC_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_kafka_princ_name_default", ""),

            BP_KINIT_PATH_NAME = COLLECTION.new TextLiteral("bp_kinit_path_name", "Kinit command path"),
            BP_KINIT_PATH_DESC = COLLECTION.new TextLiteral("bp_kinit_path_desc", "Kerberos uses a default path to its Kinit executable. If you have changed this path, enter the custom access path here.\n" +
                    "\n" +
                    "Kafka property value -\n" +
                    "sasl.kerberos.kinit.cmd=value"),
            BP_KINIT_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_kinit_path_default", ""),

            BP_KERBEROS_CONFIG_NAME = COLLECTION.new TextLiteral("bp_kerberos_config_name", "Kerberos configuration path"),
            BP_KERBEROS_CONFIG_DESC = COLLECTION.new TextLiteral("bp_kerberos_config_desc", "Kerberos uses a default path to its configuration file, the krb5.conf file (or krb5.ini in Windows) for Kerberos 5 for example. If you leave this parameter clear, a given methodology is applied by Kerberos to attempt to find the configuration information it requires.\n" +
                    "For details about this methodology, see the section \"Locating the krb5.conf Configuration file\" under the Kerberos requirements.\n"  +
                    "\nThis value is going to JVM -\n" +
                    "'-Djava.security.krb5.conf=value'"),
            BP_KERBEROS_CONFIG_DEFAULT = COLLECTION.new TextLiteral("bp_kerberos_config_default", ""),

            BP_TOPICS_PATTERN_NAME = COLLECTION.new TextLiteral("bp_topics_pattern_name", "Topics"),
            BP_TOPICS_PATTERN_DESC = COLLECTION.new TextLiteral("bp_topics_pattern_desc", "List of topic names, such as 'topic1, topic2'.\n" +
                    "If list is empty, then all topics are available.\n" +
                    "You can specify topic names as a wildcard pattern:\n" +
                    "'topic?'\n" +
                    "\n" +
                    "'*topic*'\n" +
                    "\n" +
                    "'topic_?,*topic*'\n\n" +
                    "If you need to import the metadata only, specify the Topics parameter, and leave all other Kafka data connection and sampling configuration parameters empty."),
            BP_TOPICS_PATTERN_DEFAULT = COLLECTION.new TextLiteral("bp_topics_pattern_default", ""),


            BP_NUMBER_OF_MSSGS_NAME = COLLECTION.new TextLiteral("bp_number_of_mssgs_name", "Number of sample messages"),
            BP_NUMBER_OF_MSSGS_DESC = COLLECTION.new TextLiteral("bp_number_of_mssgs_desc", "The maximum number of messages to sample from topics. These messages are used to identify topic format details, like field names and data types."),
            BP_NUMBER_OF_MSSGS_DEFAULT = COLLECTION.new TextLiteral("bp_number_of_mssgs_default", "1000"),

            BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous"),
            BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n" +
                "\nKAFKA API OPTIONS\n" +
                "\n" +
                "-kafka.api.version\n" +
                "If it is specified this API version would be used to perform import data " +
                "samples from Kafka servers. If it is not specified the bridge tries to " +
                "detect suitable Kafka API version automatically. If the detection fails the " +
                "default version '2.2.0' would be used.\n" +
                " \n" +
                "-consumer.group \n" +
                "A string that uniquely identifies the group of consumer processes to which " +
                "this consumer belongs to. By setting the same group ID, multiple " +
                "processes indicate that they are all part of the same consumer group.\n" +
                "This value would be passed into Kafka 'group.ID' property.\n" +
                "\n" +
                "IMPORT METHODS\n" +
                "\n" +
                "-import.from.data \n" +
                "When utilizing a Kafka server to host Topics that do not reference " +
                "Schema Registry and some Topics that do, this forces the " +
                "${BridgeLib.import_bridge_name} to crawl a data lake implemented on " +
                "Apache Kafka to follow the data route to find topics and use the " +
                "Schema Registry only when a topic references it. This includes data " +
                "sampling driven metadata discovery of the data structure (e.g. CSV " +
                "table, JSON hierarchy, Avro, Parquet) and data types (e.g. Integer, " +
                "Date, String). However in Kafka, the files are organized in topics " +
                "instead of partitions.\n" +
                " \n" +
                "The \"Bootstrap servers\" parameter must be specified to use this import method. "
            ),
            BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    // bridge messages:
    public static final TextLiteral
            MSG_DBG = COLLECTION.new TextLiteral("msg_dbg", "{0}"),
            MSG_ERR = COLLECTION.new TextLiteral("msg_err", "{0}"),
            MSG_STATUS = COLLECTION.new TextLiteral("msg_status", "{0}"),
            MSG_WARNING = COLLECTION.new TextLiteral("msg_warning", "{0}"),
            MSG_NO_TOPICS = COLLECTION.new TextLiteral("msg_no_topics", "No matching topics: '{0}'. Make sure there are topics that match the specified pattern."),
            MSG_NO_SCHEMA_REGISTRY_URL = COLLECTION.new TextLiteral("msg_no_schema_registry_url", "The topic '{0}' contains messages which refer to the schema registry. In order to process them accordingly, you should specify the \"Schema registry URL\" parameter."),
            MSG_ERR_CANT_GET_SCHEMA = COLLECTION.new TextLiteral("msg_err_cant_get_schema", "Cannot retrieve schema: '{0}'"),
            MSG_ERR_EMPTY_SERVICES_URL = COLLECTION.new TextLiteral("msg_err_empty_services_url", "The 'Schema Registry URL' and 'Bootstrap servers' parameters are empty. Both or one of them need to be specified."),
            MSG_ERR_EMPTY_BOOTSTRAP_URL = COLLECTION.new TextLiteral("msg_err_empty_bootstrap_url", "The 'Bootstrap servers' parameter is empty. If you use the 'Miscellaneous' parameter: '-import.from.data' the 'Bootstrap servers' parameter should be specified."),
            MSG_INFO_PROCESSING_BY_SCHEMA_REGISTRY = COLLECTION.new TextLiteral("msg_info_processing_by_schema_registry", "Start processing using 'Schema Registry' technology."),
            MSG_INFO_PROCESSING_BY_DATA = COLLECTION.new TextLiteral("msg_info_processing_by_data", "Start processing using 'From Data' technology.");

    /**
     * Looks up a literal by its id string instead of by constant, for callers that hold only the
     * key. For example, get("msg_no_topics") asks the same collection in which MSG_NO_TOPICS was
     * created. A call to this static method first triggers class initialization, so every constant
     * above has been constructed before the lookup runs. What comes back for an id that no literal
     * here uses is decided by getLiteral in the superclass, not by this method.
     */
    public static final TextLiteral get(String id) {
        // Nothing is cached or checked here. Each call is passed straight to getLiteral on the
        // shared COLLECTION, so a null, empty or unknown id is handled entirely by the superclass.
        return COLLECTION.getLiteral(id);
    }
}

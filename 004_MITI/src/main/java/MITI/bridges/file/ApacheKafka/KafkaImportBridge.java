/*
 * Imports Kafka metadata into a directory-structure model in two stages. The first stage fills a
 * fresh temporary directory with one subdirectory per topic or subject. By default it writes every
 * registered schema version fetched from the schema registry. When the import-from-data option is
 * set, it instead reads up to N recent messages per topic, fetches schemas by the id in each
 * message header, and writes headerless payloads as raw files. The second stage walks that
 * directory with a file-system import bridge and a Protobuf-aware processor, strips the models
 * from store contents and saves the directory structure. `test` and `browse` only check
 * connectivity or list subjects or topics.
 */
package MITI.bridges.file.ApacheKafka;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.file.common.utils.WindowsPath;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.FileSystemDataQualityImport;
import MITI.bridges.filesystem.ImportBridge;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRApacheKafka.MBI_KAFKA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.Exec;
import MITI.util.MiscParams;

import io.confluent.kafka.schemaregistry.client.rest.RestService;
import io.confluent.kafka.schemaregistry.client.rest.entities.SchemaString;
import io.confluent.kafka.schemaregistry.client.rest.exceptions.RestClientException;
import io.confluent.kafka.schemaregistry.protobuf.ProtobufSchemaProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.avro.file.DataFileWriter;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileUtil;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.KafkaFuture;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Drives the whole import from `run`; `test` and `browse` are separate entry points that share the
 * same parameter checks but never touch the temporary directory.
 */
public class KafkaImportBridge extends ImportBridge {

    /**
     * Miscellaneous option whose value is handed to the Kafka property builder as the consumer
     * group; absent means whatever `MiscParams.getValue` returns for a missing key.
     */
    private static final String MISC_PARAM_NAME_CONSUMER_GROUP = "-consumer.group";

    /**
     * Miscellaneous flag that switches `run`, `test` and `browse` from the schema registry to
     * reading the topics themselves, and makes bootstrap servers mandatory.
     */
    private static final String MISC_PARAM_NAME_IMPORT_FROM_DATA = "-import.from.data";
    /**
     * Miscellaneous flag that makes `runFileSystemBridge` request a reset of the cache before
     * creating it.
     */
    private static final String MISC_PARAM_NAME_CACHE_CLEAR = "-cache.clear";

    /**
     * Subdirectory under a topic directory that receives messages whose first byte is not
     * `MAGIC_BYTE`, one file per message.
     */
    protected static final String SMC_NO_VERSION = "no_version";
    /**
     * First byte of a message in schema-registry framing; `processRecordValue` reads the next four
     * bytes as the schema id only when the value starts with it.
     */
    protected static final byte MAGIC_BYTE = 0x0;
    /**
     * Number of polls in a row that may return no records before `startPoolingLoop` gives up
     * waiting for more messages.
     */
    protected static final int imcMaxCntIdleAttempt = 3;


    /**
     * Replaced by a new instance on each `runFileSystemBridge` call, so `getOptions` and the data
     * quality handler see the options of the latest run.
     */
    private ImportOptions importOptions = new ImportOptions();
    /**
     * Admin client created by `initInternalTopics`; it stays referenced here after that method
     * returns.
     */
    private AdminClient imvKafkaAdmin;
    /**
     * Topic descriptions consulted by `isInternalTopic`; when null, only the fixed name list and
     * the name suffixes decide.
     */
    private Map<String, TopicDescription> imvTopicsDescr;

    /**
     * Asks the admin API to describe the given topics and returns the map, or null when creating
     * the client, waiting or the request fails.
     */
    private Map<String, TopicDescription> initInternalTopics(Properties consumerProperties, Collection<String> topicNames)
    {
        try {
            imvKafkaAdmin = AdminClient.create(consumerProperties);
            KafkaFuture<Map<String, TopicDescription>> imvKafkaFuture = imvKafkaAdmin.describeTopics(topicNames).all();

            // Polls completion for about one second (10 × 100 ms); `get()` below still blocks if
            // the future is not done by then.
            int limit = 10;
            for (int attempt = 0; attempt < limit && !imvKafkaFuture.isDone(); attempt++)
                Thread.sleep(100);

            return imvKafkaFuture.get();
        }catch (Exception e) {
            //Failure is only logged, the topic descriptions are optional
            BLIB.DBG_DEBUG.log("Can't init internal topics list: '" + e.getMessage() + "'");
        }
        return null;
    }

    /**
     * Fixed names of system topics that are never imported or browsed, regardless of the topic
     * mask.
     */
    private Set<String> imvInternalTopicsSet = new HashSet<>(Arrays.asList(new String[] {
            "connect-statuses",	"connect-configs","connect-offsets", "_confluent-license", "__consumer_offsets",
            "__confluent.support.metrics", "_confluent-command", "_confluent-ksql-default__command_topic", "_confluent-metrics",
            "_confluent-monitoring", "_confluent-telemetry-metrics", "_confluent_balancer_api_state", "_confluent_balancer_broker_samples",
            "_confluent_balancer_partition_samples", "_schemas", "default_ksql_processing_log"
        }));

    /**
     * Decides in three steps: the fixed name list, then the broker's internal flag when
     * descriptions are loaded, then stream-processing suffixes. For example, "orders-changelog"
     * and "orders-rekey-store" are internal by suffix, while "orders" is internal only if its
     * description says so.
     */
    private boolean isInternalTopic(String topicName)
    {
        boolean res = imvInternalTopicsSet.contains(topicName);
        if (!res && imvTopicsDescr != null)
        {
            TopicDescription imvTopicDescr = imvTopicsDescr.get(topicName);
            if (imvTopicDescr != null) res = imvTopicDescr.isInternal();
        }
        if (!res) res = topicName.endsWith("-changelog") || topicName.endsWith("-repartition");
        if (!res) res = topicName.endsWith("-rekey") || topicName.endsWith("-rekey-store");
        return res;
    }

    // Returns the first non-empty entry of a comma separated list
    String makeRootName(String value) throws MIRException {
        // Example: "a:9092,b:9092" gives "a:9092", ",b:9092" gives "b:9092", and a value without
        // commas is returned as is. When every entry is empty, as in ",", split yields no entries
        // and the input is returned unchanged.
        String result;
        result = value;

        if(result.contains(",")){
            String services[] = result.split(",");
            if(services!=null){
                for(int idx=0; idx<services.length;idx++){
                    if(services[idx]!=null && !services[idx].isEmpty()){
                        result= services[idx];
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Per-topic bookkeeping during sampling: the directory the topic's files go into and how many
     * messages were kept per schema id.
     */
    private static class MappedTopic{

        /**
         * Subdirectory of the temporary directory named after the topic; schema files and the
         * no-version folder are written here.
         */
        public File imvDirectory;

        /**
         * Counter of messages seen for one schema id; also used to number raw message files in the
         * no-version folder.
         */
        private static class Schema
        {
            public int imvCount;
        }

        // key - schema id
        public TreeMap<String, MappedTopic.Schema> imvSchemas = new TreeMap<>();

        /**
         * Ensures the missing-registry warning is logged once per topic rather than once per new
         * schema id.
         */
        public boolean imvIsWarnShown = false;

        /**
         * Only the directory is kept; the topic name argument is not stored.
         */
        public MappedTopic(String topicName, File directory)
        {
            imvDirectory = directory;
        }

        // Total count of messages retrieved for all schemas of the topic
        public int getCnt()
        {
            // Sums over all schema ids including "-1", so raw headerless messages count toward the
            // per-topic limit. Example: id "5" with 3 and "-1" with 2 gives 5.
            int result = 0;
            for (String id : this.imvSchemas.keySet())
                result += this.imvSchemas.get(id).imvCount;
            return result;
        }

    }

    /**
     * Writes an Avro container file named after the subject (no extension) holding the parsed
     * schema and one record whose fields are all unset. Parse or write failures are only logged,
     * so callers go on with the next schema.
     */
    protected void processAvroSchema(SchemaString schema, String subjectName, File targetDirectory)
    {
        File result = new File(targetDirectory, subjectName);
        MBI_KAFKA.MSG_DBG.log("Store message as Avro file into: " + result.getPath());

        org.apache.avro.Schema.Parser parser = new org.apache.avro.Schema.Parser();
        try {
            org.apache.avro.Schema schemaOut = parser.parse(schema.getSchemaString());
            // A fresh generic record starts with every field null; it is the single record
            // appended below.
            GenericRecord e = new GenericData.Record(schemaOut);
            GenericDatumWriter genericDatumWriter = new GenericDatumWriter(e.getSchema());
            // Try-with-resources closes the writer so the file is flushed even when `append`
            // throws.
            try (DataFileWriter dataFileWriter = new DataFileWriter(genericDatumWriter)) {
                dataFileWriter.create(e.getSchema(), result);
                dataFileWriter.append(e);
            } catch (Exception e1) {
                MBI_KAFKA.MSG_DBG.log("Exception on Avro file creation: '" + result.getPath() + "'."+ e1.getMessage());
            }
        } catch (Exception e){
            MBI_KAFKA.MSG_DBG.log("Exception on Avro file creation: '" + result.getPath() + "'."+ e.getMessage());
        }
    }

    /**
     * Logs the JSON schema text and the path it would go to; nothing is written to disk here.
     */
    protected void processJsonSchema(SchemaString schema, String subjectName, File targetDirectory)
    {
        File result = new File(targetDirectory, subjectName);
        MBI_KAFKA.MSG_DBG.log("Store JSON: '" + schema.getSchemaString() + "' message as JSON file into: " + result.getPath());
    }

    /**
     * Dispatches on the registry's schema type: AVRO and JSON are handled above, PROTOBUF goes to
     * the shared `ProtobufProcessor` with a new schema provider. A null schema or any other type
     * is ignored without a message.
     */
    protected void processSchema(SchemaString schema, String subjectName, File targetDirectory) throws IOException, RestClientException {
        if(schema!=null) {
            if (schema.getSchemaType().equals("AVRO"))
                processAvroSchema(schema, subjectName, targetDirectory);
            else if (schema.getSchemaType().equals("PROTOBUF"))
                ProtobufProcessor.getProcessor().processProtoSchema(schema, new ProtobufSchemaProvider(), subjectName, targetDirectory);
            else if (schema.getSchemaType().equals("JSON"))
                processJsonSchema(schema, subjectName, targetDirectory);
        }
    }

    /**
     * Classifies one message value by its header and either registers its schema id or stores the
     * raw bytes. It is called only for topics still below their message limit.
     */
    protected void processRecordValue(MappedTopic mappedTopic, RestService schemaRestService, String topic, byte[] value) throws Exception {
        int schemaID;
        // The buffer is big-endian by default, so after a leading 0x00 the bytes 00 00 00 2A give
        // schema id 42. A value shorter than one byte, or a 0x00 followed by fewer than four
        // bytes, makes the buffer throw, and the exception leaves the polling loop.
        ByteBuffer pasredByteBuffer = ByteBuffer.wrap( value );
        if(MAGIC_BYTE == pasredByteBuffer.get())
            schemaID = pasredByteBuffer.getInt();
        else
            schemaID = -1;//if it is simple message  without magic byte, bundle to `no_version` dir for such type of messages.

        // The id as a decimal string is the key of `imvSchemas`; headerless messages share the key
        // "-1".
        String strSchemaID = Integer.toString(schemaID);

        if(schemaID!=-1){
            MBI_KAFKA.MSG_DBG.log("Found MAGIC_BYTE. Schema ID = " + schemaID);

            MappedTopic.Schema schema = mappedTopic.imvSchemas.get(strSchemaID);
            if (schema == null) {
                // The first message with a new id creates its counter and triggers a single schema
                // fetch; later messages with that id only increment the count.
                mappedTopic.imvSchemas.put(strSchemaID, schema = new MappedTopic.Schema());

                // The schema file is named after the schema id, not the registry version, in the
                // topic directory.
                if (schemaRestService != null)
                    processSchema(schemaRestService.getId(schemaID), strSchemaID, mappedTopic.imvDirectory );
                else if (!mappedTopic.imvIsWarnShown) {
                    MBI_KAFKA.MSG_NO_SCHEMA_REGISTRY_URL.log(topic);
                    mappedTopic.imvIsWarnShown = true;
                }
            }
            // Counts every message with a header, even when no registry is configured and no
            // schema was written.
            ++schema.imvCount;
        } else {
            Thread.sleep(10);
            // `mkdir` is only attempted when the folder is missing; its result is not checked, so
            // a failure surfaces when the file stream below cannot be opened.
            File saveToDir = new File(mappedTopic.imvDirectory, SMC_NO_VERSION);
            if(!saveToDir.exists())
                saveToDir.mkdir();

            MappedTopic.Schema schemaVersion = mappedTopic.imvSchemas.get(strSchemaID);
            if(schemaVersion==null)
                mappedTopic.imvSchemas.put(strSchemaID, schemaVersion = new MappedTopic.Schema());
            // Files are named 0, 1, 2… from the counter before it is incremented, so the first
            // headerless message of a topic goes to file "0".
            final File msgValueFile = new File(saveToDir, Integer.toString(schemaVersion.imvCount));
            ++schemaVersion.imvCount;
            try (OutputStream out = new FileOutputStream(msgValueFile)) {
                out.write(value);
                // The modification time is read before the stream closes and appears only in the
                // debug log.
                long currentDate = msgValueFile.lastModified();
                MBI_KAFKA.MSG_DBG.log("Last Modified: [" + currentDate + "] - Store message as byte array into: " + msgValueFile);
            }
        }
    }

    // Polls until every topic has messagesCountPerTopic messages or several polls in a row return nothing
    protected int startPoolingLoop(TreeMap<String, MappedTopic> imvTopics, RestService schemaRestService, KafkaConsumer<String, ?> consumer, int messagesCountPerTopic, int needMessagesCnt) throws Exception {
        // The idle counter resets to 0 on data and the loop header then makes it 1, so after any
        // non-empty poll two empty polls in a row end the loop. Only at the start are three empty
        // polls allowed. The loop also ends once no topic needs more messages.
        for (int cntIdleAttempt = 0; (cntIdleAttempt<imcMaxCntIdleAttempt) && (needMessagesCnt>0); cntIdleAttempt++) {

            MBI_KAFKA.MSG_DBG.log("Count idle attempts: " + cntIdleAttempt+ ". Count need messages: " + needMessagesCnt);

            // Waits at most 1000 ms for records from all assigned partitions.
            final ConsumerRecords<String, ?> records = consumer.poll(1000);

            if (records.count() > 0) {
                // Resetting here restarts the idle count whenever any record arrives, even one for
                // a topic that is already full.
                cntIdleAttempt = 0;
                final Iterator<? extends ConsumerRecord<String, ?>> it = records.iterator();
                while (it.hasNext()) {
                    ConsumerRecord<String, ?> rec = it.next();
                    String topic = rec.topic();
                    MappedTopic imvTopic = imvTopics.get(topic);
                    // Records for unknown topics or for topics that reached the limit are dropped.
                    // Null and non-byte-array values are logged and do not count toward the limit.
                    if ((imvTopic != null) && (imvTopic.getCnt()< messagesCountPerTopic)) {
                        if(rec.value()!=null){
                            if((rec.value()) instanceof byte[] )
                                processRecordValue(imvTopic, schemaRestService, topic, (byte[])rec.value());
                            else{
                                MBI_KAFKA.MSG_DBG.log("The topic:'" + topic + "' contains message which has value not byte array.");
                            }
                        }else{
                            MBI_KAFKA.MSG_DBG.log("The topic:'" + topic + "' contains message with null value");
                        }
                    }
                }
            }

            // Recomputed from scratch after each poll. Example: limit 1000 with topic A at 1000
            // and topic B at 400 gives 0 + 600 = 600.
            needMessagesCnt = 0;
            for (String topic : imvTopics.keySet()) {
                MappedTopic imvTopic = imvTopics.get(topic);
                if (imvTopic != null)
                    needMessagesCnt += messagesCountPerTopic - imvTopic.getCnt();
            }
        }
        return needMessagesCnt;
    }

    /**
     * Lists all topics, keeps those matching the mask that are not internal and whose directory
     * can be created, then assigns all their partitions. It seeks each partition near its end and
     * polls until the limits are met or the topics go idle. Returns the map of kept topics, empty
     * when none matched.
     */
    protected TreeMap<String,MappedTopic> startConsuming(RestService schemaRestService, File tmpdir, Properties prm, String bootstrapServers, String masksStr, MIRBridgeLib.GlobMatcher topicGlobMatcher, int messagesCountPerTopic) throws Exception {
        TreeMap<String, MappedTopic> imvTopics = new TreeMap<String, MappedTopic>();

        // The consumer is closed when this block ends, after polling has finished writing every
        // file.
        try (final KafkaConsumer<String, ?> consumer = new KafkaConsumer<>(prm)) {

            List<TopicPartition> partitions = new ArrayList<TopicPartition>();

            //Search for all topics
            Map<String, List<PartitionInfo>> topicsInfo = consumer.listTopics();
            MBI_KAFKA.MSG_DBG.log("Topics: Found - " + topicsInfo.size() + " topics: ");

            int needMessagesCnt = 0;
            Set<String> topicsSet = topicsInfo.keySet();
            //Scan all partitions for all topics
            for (String topic : topicsSet) {

                // errors of a single topic are logged and the topic is skipped
                try {
                    // Any exception for one topic, including from `partitionsFor`, skips only that
                    // topic; it is logged in the catch below.
                    if (!topicGlobMatcher.match(topic) || isInternalTopic(topic))
                    {
                        MBI_KAFKA.MSG_DBG.log("\tSkip topic: " + topic);
                        continue;
                    }

                    MBI_KAFKA.MSG_DBG.log("\tAssign topic: " + topic);

                    // A topic whose directory cannot be created, for example because it already
                    // exists, is not sampled and is absent from the result.
                    File topicTmpDir = new File(tmpdir, topic);
                    // The expected message total grows by the full limit per topic, which is the
                    // starting value passed to the polling loop.
                    if (topicTmpDir.mkdir()) {
                        imvTopics.put(topic, new MappedTopic(topic, topicTmpDir));
                        //Store partition for subscription
                        needMessagesCnt += messagesCountPerTopic;
                        List<PartitionInfo> topicPartitionInfo = consumer.partitionsFor(topic);
                        for (PartitionInfo p : topicPartitionInfo) {
                            partitions.add(new TopicPartition(p.topic(), p.partition()));
                        }
                    } else {
                        MBI_KAFKA.MSG_DBG.log("Can't create topic dir:" + topicTmpDir.getPath());
                    }
                }catch (Exception ignoredException){
                     BLIB.DBG_DEBUG.log( "Topic: '" + topic + "' Exception:" + ignoredException.getMessage());
                }
            }

            if (!partitions.isEmpty()) {
                // Assign all partitions
                consumer.assign(partitions);

                // Position each partition at most messagesCountPerTopic messages before its end
                Set<TopicPartition> topicPartitionsSet = consumer.assignment();
                for (TopicPartition tp : topicPartitionsSet )
                {
                    List<TopicPartition> forParticion = new ArrayList<TopicPartition>();
                    forParticion.add(tp);
                    consumer.seekToEnd(forParticion);
                    // After `seekToEnd` the position is the partition's end offset. Example: end
                    // 5000 with a limit of 1000 seeks to 4000; end 300 seeks to 0. The limit
                    // applies per partition here, while the polling loop caps the total per topic.
                    long endOffset = consumer.position(tp);
                    long start = endOffset - messagesCountPerTopic;
                    if(start<0) start = 0;
                    consumer.seek(tp,start);

                    BLIB.DBG_DEBUG.log( "Topic: '" + tp.topic() + "'. Partition: " + tp.partition() + ". Messages count/Offset: " + endOffset + "/" + start + ".");
                }

                // The remaining count returned by the loop is not used; the per-topic counts are
                // logged below instead.
                startPoolingLoop(imvTopics, schemaRestService, consumer, messagesCountPerTopic, needMessagesCnt);

                for (String key : imvTopics.keySet()) {
                    MappedTopic topic = imvTopics.get(key);
                    if (topic != null) {
                        MBI_KAFKA.MSG_DBG.log("Topic: '" + key + "'. " + "Retrivied: " + topic.getCnt() + " messages.");
                    }
                }
            } else
                MBI_KAFKA.MSG_NO_TOPICS.log(masksStr);
        }
        return imvTopics;
    }

    /**
     * Static, so once the direct schema request fails in any instance, every later call in the
     * same JVM goes straight to the version request.
     */
    static boolean useSchamaReq = true;

    /**
     * Gets a subject's schema text in two ways: the direct schema request, then the version
     * request whose JSON result carries the text in its "schema" field. Returns null when both
     * fail or the field is missing or not a string.
     */
    protected String retrieveSchemaStr(SchemaRegistryRestClient schemaRestService, String topic, String version){
        String resultStr = null;
        if(useSchamaReq) {
            try {
                resultStr = schemaRestService.getSchema(topic, version);
            } catch(Exception ignoredException){
                MBI_KAFKA.MSG_DBG.log("Can not get schema by: https://docs.confluent.io/current/schema-registry/develop/api.html#get--subjects-(string-%20subject)-versions-(versionId-%20version)-schema");
                useSchamaReq = false;
            }
        }

        // Runs when the first request was skipped, failed or returned null.
        if(resultStr == null) {
            try {
                String result = schemaRestService.getVersion(topic, version);
                if (result != null) {
                    JSONParser parser = new JSONParser();
                    Object objRes = parser.parse(result);
                    if(objRes instanceof JSONObject){
                        Object objStr = ((JSONObject) objRes).get("schema");
                        if(objStr!=null && objStr instanceof String)
                            resultStr = (String)objStr;
                    }
                }
            } catch(Exception ignoredException) {
                MBI_KAFKA.MSG_DBG.log("Can not get schema by: https://docs.confluent.io/current/schema-registry/develop/api.html#get--subjects-(string-%20subject)-versions-(versionId-%20version)");
            }
        }
        // Unwraps a text returned as a quoted JSON string. Example:
        // "\"{\\\"type\\\":\\\"int\\\"}\"" becomes {"type":"int"}. Only escaped quotes are
        // unescaped; other escapes stay as they are.
        if(resultStr != null && resultStr.startsWith("\"") && resultStr.endsWith("\"")){
            resultStr = resultStr.substring(1, resultStr.length()-1).replace("\\\"", "\"");
        }
        return resultStr;
    }

    /**
     * Like `processAvroSchema` but takes raw schema text and adds an ".avro" extension. When
     * parsing fails the schema stays null, the record constructor then throws, and the outer catch
     * only logs it.
     */
    protected void createAvroFile(String schemaStr, File destPath, String fileName){
        File result = new File(destPath, fileName + ".avro");
        MBI_KAFKA.MSG_DBG.log("Store schema into Avro file: '" + result + "'");
        org.apache.avro.Schema.Parser parser = new org.apache.avro.Schema.Parser();
        org.apache.avro.Schema schema = null;
        try {
            schema  = parser.parse(schemaStr);
        } catch(Exception e) {
            MBI_KAFKA.MSG_DBG.log(e, "Exception on Avro schema parsing:\n'" + schemaStr + "'.\nMessage:" + e.getMessage());
        }
        try{
            GenericRecord e = new GenericData.Record(schema);
            GenericDatumWriter genericDatumWriter = new GenericDatumWriter(e.getSchema());
            try (DataFileWriter dataFileWriter = new DataFileWriter(genericDatumWriter)) {
                dataFileWriter.create(e.getSchema(), result);
                dataFileWriter.append(e);
            } catch(Exception e1) {
                MBI_KAFKA.MSG_DBG.log(e1, "Exception on Avro file creation: '" + result + "'."+ e1.getMessage());
            }
        } catch(Exception e2) {
            MBI_KAFKA.MSG_DBG.log(e2, "Exception on Avro file creation: '" + result + "'."+ e2.getMessage());
        }
    }

    /**
     * Registry mode: for each subject that passes the mask and lies inside the temporary
     * directory, fetches every version's schema by its global id and writes it into the subject
     * directory, named after the version number. Returns one entry per subject whose directory was
     * created; with no registry client it returns an empty map.
     */
    protected TreeMap<String,MappedTopic>  retrieveSchemas(RestService schemaRestService, File tmpdir, String masksStr, Path dataSamplingDirPath, Path dirPath) throws Exception {
        TreeMap<String, MappedTopic> imvSchemas = new TreeMap<String, MappedTopic>();

        if(schemaRestService!=null) {
            MIRBridgeLib.GlobMatcher topicGlobMatcher = new MIRBridgeLib.GlobMatcher(masksStr);

            MBI_KAFKA.MSG_DBG.log("Make tmp dir: '" + tmpdir + "'");
            // One failing subject is logged in the catch below and the loop continues; a failure
            // listing subjects propagates to `run`.
            List<String> res = schemaRestService.getAllSubjects();
            for(String subject : res){
                // This check only chooses which message is logged; the decision to process the
                // subject is made by the conditions below.
                if (!topicGlobMatcher.match(subject) || isInternalTopic(subject))
                {
                    MBI_KAFKA.MSG_DBG.log("\tSkipp topic: " + subject);
                }else{
                    MBI_KAFKA.MSG_DBG.log("\tAssign topic: " + subject);
                }
                try {
                    // Subjects containing a space are skipped before any directory is created.
                    if (subject != null && !subject.contains(" ")) {
                        if(topicGlobMatcher.match(subject)) {
                            MBI_KAFKA.MSG_DBG.log("Pick up: '" + subject + "'");

                            String topic = subject;

                            File subjectSchemaTmpDir = new File(tmpdir, topic);
                            // Canonical-path containment rejects subject names such as ".." or
                            // ones containing path separators that would resolve outside the
                            // temporary directory or to the directory itself.
                            if (!isInsideDirectory(tmpdir, subjectSchemaTmpDir)) {
                                MBI_KAFKA.MSG_DBG.log("Skipp: '" + subject + "'");
                                continue;
                            }
                            // When `mkdir` fails the subject is left out of the result but its
                            // schema versions are still fetched and written to that path.
                            if (subjectSchemaTmpDir.mkdir()) {
                                imvSchemas.put(topic, new MappedTopic(topic, subjectSchemaTmpDir));
                            } else {
                                MBI_KAFKA.MSG_DBG.log("Can't create topic dir:" + subjectSchemaTmpDir.getPath());
                            }

                            File destPath = new File(tmpdir, topic);

                            // Each version needs two requests: version metadata to learn the
                            // global schema id, then the schema text by that id.
                            List<Integer> versions = schemaRestService.getAllVersions(subject);
                            for(int version : versions){
                                io.confluent.kafka.schemaregistry.client.rest.entities.Schema schemaMetaData =
                                        schemaRestService.getVersion(subject, version);
                                int schemaID = schemaMetaData.getId();
                                SchemaString schemaStrObj = schemaRestService.getId(schemaID);
                                // Example: versions 1 and 2 of subject "orders" become files
                                // "orders/1" and "orders/2" for Avro schemas.
                                processSchema(schemaStrObj, Integer.toString(version), destPath);
                            }
                        }
                        else {
                            MBI_KAFKA.MSG_DBG.log("Skipp: '" + subject + "'");
                        }
                    } else
                        MBI_KAFKA.MSG_DBG.log("Skipp: '" + subject + "'");

                } catch(Exception exc){
                    MBI_KAFKA.MSG_DBG.log("Can't process: '" + subject + "'Caused by:'" + exc.getMessage() + "'" );
                }
            }
        }
        return imvSchemas;
    }

    /**
     * Resolves both paths canonically, so "..", "." and links are followed before comparing; the
     * base directory itself does not count as inside.
     */
    private static boolean isInsideDirectory(File baseDir, File candidate) throws IOException {
        Path base = baseDir.getCanonicalFile().toPath();
        Path target = candidate.getCanonicalFile().toPath();
        return !target.equals(base) && target.startsWith(base);
    }

    /**
     * Builds the partition filter handed to the file-system walk: a fixed first entry, then one
     * entry per topic with a non-null value. Example: topics "orders" and "users" give
     * "[_]\*;[orders]\**;[users]\**"; with a null or empty map only "[_]\*" remains.
     */
    protected String preparePartitionsFilter(TreeMap<String, MappedTopic> imvSchemas)
    {
        String result = "[_]\\*";
        if (imvSchemas != null)
            for (String  key : imvSchemas.keySet())
                if (imvSchemas.get(key) != null)
                    result += ";[" + key + "]\\**";

        return result;
    }

    /**
     * Recognizer that accepts every input, whatever the reader contains.
     */
    protected static class FileFormatRecognizerProtobuf extends  FileFormatRecognizer{
        public boolean validateFormat(MetadataReader metadataReader1) {
            return true;
        }
    }

    /**
     * Processor that reports false from `processFile` and supplies the accept-all recognizer
     * above.
     */
    protected static class FileProcessorProtobuf extends FileProcessorAbstract{

        public boolean processFile() {
            return false;
        }

        public FileFormatRecognizer getFileFormatRecognizer() {
            return new FileFormatRecognizerProtobuf();
        }

    }


    /**
     * Second stage: walks the temporary directory with the file-system import machinery and turns
     * it into a directory-structure model. Steps run in a fixed order: options, cache, builder,
     * walk, partition merge, root folder, profile id, model removal and save. The builder and
     * iterator are stored in inherited fields, so the base class sees the ones from this run.
     */
    protected MIRDirectoryStructureModel runFileSystemBridge(MIRMixManager mixManager, TreeMap<String, MappedTopic> resultSchemas, File schemaTmpDir, String miscellaneous, String catalogName, boolean useCache_clear) throws Exception {

        // Sets the inherited manager that `saveDirectoryStructure` is called on at the end.
        this.manager = mixManager;
        String partitionsFilter = preparePartitionsFilter(resultSchemas);

        MBI_KAFKA.MSG_DBG.log("Partition directories: " + partitionsFilter);

        // The reset request must come before the cache is constructed on the next line.
        if(useCache_clear)
            MIMBCache.setResetXmiCache(true);
        cache = new MIMBCache("KafkaImportBridge", catalogName, 8, 0);

        // Replaces the instance field, which `getOptions` and the data quality handler read later.
        importOptions = new ImportOptions();
        // The catalog-name substitution maps the name to the canonical temp path. The user's
        // options are appended last, after the fixed ones.
        String lclMisc = "-fresh.partition.models -clear.cache -subst \"'"+ catalogName +"' '" + schemaTmpDir.getCanonicalPath() + "'\" " + miscellaneous;
        BLIB.DBG_DEBUG.log( "lclMisc: " + lclMisc);
        importOptions.setMiscellaneous(lclMisc);
        importOptions.setFolderRootPath(schemaTmpDir.getAbsolutePath());
        importOptions.setPartitionsFilter(partitionsFilter);
        // Hadoop settings and substitutes are computed after the miscellaneous text and root path
        // are set, because both read those options.
        setHadoopConfigFromMisc(importOptions);
        importOptions.calculateSubstitutes();
        importOptions.setIgnoreModificationDate(true);

        // Captured in a final local so the anonymous builder below can use it.
        String tmpDirPath = schemaTmpDir.getCanonicalPath();
        // The override stores the partition pattern as a "Partition pattern" property. Its value
        // is the temp path joined with the pattern's path relative to the root, normalized by the
        // options. A null pattern adds nothing.
        directoryBuilder = new DirectoryStructureBuilder(getCacheManager(), generateMetadataOrigin(), importOptions.getRootElementName(), importOptions){
            @Override
            protected void addPartittionPatternUdp(MIRStoreModel storeModel, String partitionPattern){
                if (partitionPattern == null)
                    return;

                String relativeToRootDirPath = options.getRelativeToRootDirPath(partitionPattern);
                MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(storeModel, (short) 2,
                        "Partition pattern", (byte) 0x00, "", "", "SQL_VARCHAR", true),
                        options.getNormalizedPath(tmpDirPath + relativeToRootDirPath).toString(), storeModel);
            }
        };
        ImportBridgeCommon[] importBridgeList = new ImportBridgeCommon[1];
        // The single import bridge is the Protobuf file-system bridge sharing the singleton
        // processor and this builder.
        importBridgeList[0] = new ProtobufProcessor.FileSystemProtobufImportBridge(ProtobufProcessor.getProcessor(), mixManager, directoryBuilder);
        FileSystemProcessor fileSystemProcessor = new FileSystemProcessor(
                InetAddress.getLocalHost().getHostName(), lclMisc, logger, this, importBridgeList);

        // Uses `getHadoopConfiguration`, which yields a fresh default configuration on every call.
        filesIterator = new FilesIterator(fileSystemProcessor, directoryBuilder, importOptions, getHadoopConfiguration());

        // Walks from the root folder set above, the temporary directory filled in the first stage.
        filesIterator.iterate(importOptions.getRootFolderPath());

        // Partitions are merged only after the whole walk, so every topic directory has been seen.
        mergePartitions();

        directoryBuilder.buildFakeRootFolder();

        MIRDirectoryStructureModel storeStructureModel = directoryBuilder.getDirectory();

        // The profile id is set only when the built structure carries a metadata origin.
        MIRMetadataOrigin metadataOrigin = storeStructureModel.getMetadataOrigin();
        if (metadataOrigin != null)
            metadataOrigin.setProfileId(ProfileIds.APACHEKAFKA__CLUSTER);

        // 295 - store content object type
        ObjectCollector collector = new ObjectCollector(new short[] { 295 });
        storeStructureModel.depthTraversal(collector);
        // Raw-type cast; the collector was limited to store contents, so its elements are treated
        // as `MIRStoreContent`.
        Set<MIRStoreContent> storeContents = (Set<MIRStoreContent>) (Set) collector.getObjects();
        // Each store content's attached model is deleted before the structure is saved.
        for (MIRStoreContent storeContent : storeContents)
            if (storeContent.getModel() != null) {
                MIRModel model = storeContent.getModel();
                if (model != null) {
                    model.delete();
                }
            }
        // Saves through the manager set at the start; the returned value is the builder's
        // structure again.
        manager.saveDirectoryStructure(storeStructureModel);
        return directoryBuilder.getDirectory();
    }

    /**
     * Default Hadoop configuration, created anew on each call.
     */
    public Configuration getHadoopConfiguration(){
        return new Configuration();
    }

    /**
     * Entry point: validates parameters, builds consumer properties, prepares a fresh temporary
     * directory named after the first server or registry URL, runs one of the two collection
     * modes, then the file-system stage. Errors other than `MIRException` are rewrapped with their
     * whole cause chain.
     */
    @Override
    public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException {
        BLIB.DBG_DEBUG.log("Started Kafka import bridge");
        BLIB.DBG_DEBUG.log("ClassPath:'" + ManagementFactory.getRuntimeMXBean().getClassPath() + "'");

        // Every parameter except the SSL flag is trimmed before use.
        final String param_schemaRegistryURL_str = bridgeOptions.getValue(MBI_KAFKA.PRM_SCHEMA_REGISTRY_URL, false).trim();
        final String param_topicMaskList_str = bridgeOptions.getValue(MBI_KAFKA.PRM_TOPICS_PATTERN, false).trim();
        final String param_bootstrapServers_str = bridgeOptions.getValue(MBI_KAFKA.PRM_BOOTSTRAP_SERVERS, false).trim();
        String param_numOfMssgs_str = bridgeOptions.getValue(MBI_KAFKA.PRM_NUMBER_OF_MSSGS, false).trim();
        // SSL is on only for "True" in any letter case; any other text means off.
        final String param_useSSL_str = bridgeOptions.getValue(MBI_KAFKA.PRM_USE_SSL, false);
        final String param_truststorePath_str = bridgeOptions.getValue(MBI_KAFKA.PRM_TRUSTSTORE_PATH, false).trim();
        final String param_truststorePass_str = bridgeOptions.getValue(MBI_KAFKA.PRM_TRUSTSTORE_PASSWORD, false).trim();
        final String param_keystorePath_str = bridgeOptions.getValue(MBI_KAFKA.PRM_KEYSTORE_PATH, false).trim();
        final String param_keystorePass_str = bridgeOptions.getValue(MBI_KAFKA.PRM_KEYSTORE_PASSWORD, false).trim();
        final String param_keyPass_str = bridgeOptions.getValue(MBI_KAFKA.PRM_KEY_PASSWORD, false).trim();
        final String param_jassConfigPath_str = bridgeOptions.getValue(MBI_KAFKA.PRM_JASS_CONFIG, false).trim();
        final String param_kafkaPrincipal_str = bridgeOptions.getValue(MBI_KAFKA.PRM_KAFKA_PRINC_NAME, false).trim();
        final String param_kinitPath_str = bridgeOptions.getValue(MBI_KAFKA.PRM_KINIT_PATH, false).trim();
        final String param_krb5ConfigPath_str = bridgeOptions.getValue(MBI_KAFKA.PRM_KERBEROS_CONFIG, false).trim();
        String param_misc = bridgeOptions.getValue(MBI_KAFKA.PRM_MISCELLANEOUS, false).trim();

        // The miscellaneous text is parsed once here; the raw text, possibly shortened below, is
        // passed on to later stages.
        final MiscParams miscParams = MiscParams.parse(param_misc);
        final String param_consumer_group_str = miscParams.getValue(MISC_PARAM_NAME_CONSUMER_GROUP);

        boolean param_useSSL = param_useSSL_str.equalsIgnoreCase("True");
        boolean useCache_clear = miscParams.contains(MISC_PARAM_NAME_CACHE_CLEAR);
        boolean importFromData_only = miscParams.contains(MISC_PARAM_NAME_IMPORT_FROM_DATA);
        String param_topicMaskList_Save_str = param_topicMaskList_str;

        // At least one endpoint is required; data mode additionally requires bootstrap servers,
        // checked next.
        if (param_schemaRegistryURL_str.isEmpty() && param_bootstrapServers_str.isEmpty())
        {
            throw new MIRException(MBI_KAFKA.MSG_ERR_EMPTY_SERVICES_URL.getMessage((Object[]) null));
        }

        if (importFromData_only && param_bootstrapServers_str.isEmpty())
        {
            throw new MIRException(MBI_KAFKA.MSG_ERR_EMPTY_BOOTSTRAP_URL.getMessage((Object[]) null));
        }

        // Without a registry URL the client is null: data mode writes no schema files and logs a
        // warning per topic. Registry mode then yields an empty map.
        final RestService client = !param_schemaRegistryURL_str.isEmpty() ? new RestService(param_schemaRegistryURL_str) : null;

        // Builds JVM-style system property text for the JAAS and Kerberos files; empty when
        // neither path is given.
        String jaasConfigPropParamStr = (param_jassConfigPath_str.isEmpty() ? "" : (" -Djava.security.auth.login.config=" + param_jassConfigPath_str + " ")) +
            (param_krb5ConfigPath_str.isEmpty() ? "" : (" -Djava.security.krb5.conf=" + param_krb5ConfigPath_str + " "));

        // Removes that text from the miscellaneous options only when it appears exactly as "-j "
        // followed by the built string, spaces included.
        if(!jaasConfigPropParamStr.isEmpty())
            param_misc = param_misc.replace("-j " + jaasConfigPropParamStr, "");

        // The message limit defaults to 1000. A non-numeric value makes `parseInt` throw before
        // the try block, so that exception is not rewrapped.
        if(param_numOfMssgs_str.isEmpty())
            param_numOfMssgs_str = "1000";
        final int messagesCountPerTopic = Integer.parseInt(param_numOfMssgs_str);

        MIRBridgeLib.GlobMatcher topicGlobMatcher = new MIRBridgeLib.GlobMatcher(param_topicMaskList_str);

        try{
            // Called inside the try, so its failures reach the catch below and are turned into a
            // `MIRException`.
            KafkaUploader.Upload(     Exec.getArguments(param_misc),
                                        param_bootstrapServers_str,
                                        param_schemaRegistryURL_str,
                                        param_consumer_group_str,
                                        param_useSSL,
                                        param_truststorePath_str,
                                        param_truststorePass_str,
                                        param_keystorePath_str,
                                        param_keystorePass_str,
                                        param_keyPass_str,
                                        param_jassConfigPath_str,
                                        param_kafkaPrincipal_str,
                                        param_kinitPath_str,
                                        param_krb5ConfigPath_str,
                                            (x) -> BLIB.DBG_DEBUG.log(x)
                                     );

            // Consumer properties use byte-array deserialization, which is why `startPoolingLoop`
            // expects `byte[]` values.
            Properties kafkaConsumerPRM = KafkaUploader.makeKafkaProperties(KafkaUploader.eSerDe.esdByteArray,
                           param_bootstrapServers_str,
                           param_schemaRegistryURL_str,
                           param_consumer_group_str,
                           param_useSSL,
                           param_truststorePath_str,
                           param_truststorePass_str,
                           param_keystorePath_str,
                           param_keystorePass_str,
                           param_keyPass_str,
                           param_jassConfigPath_str,
                           param_kafkaPrincipal_str,
                           param_kinitPath_str,
                           param_krb5ConfigPath_str,
                              (x) -> BLIB.DBG_DEBUG.log(x));

            // Bootstrap servers take precedence over the registry URL for the name. Example:
            // "a:9092,b:9092" leads to a catalog name built from "a:9092" after path cleaning.
            final String catalogName = makeRootName(SchemaRegistryRestClient.cleanWinPath((param_bootstrapServers_str.isEmpty())?param_schemaRegistryURL_str:param_bootstrapServers_str));

            // The directory is deleted and recreated so files from an earlier run never reach the
            // walk. `deleteOnExit` only removes it at JVM exit if it is empty by then.
            File imcTmpDir = MIRBridgeLib.makeTempDir(SchemaRegistryRestClient.cleanWinPath(catalogName));
            // start from an empty temporary directory
            FileUtil.fullyDelete(imcTmpDir);
            imcTmpDir.mkdir();
            imcTmpDir.deleteOnExit();

            MBI_KAFKA.MSG_DBG.log("Temporary directory: " + imcTmpDir);

            TreeMap<String, MappedTopic> resultSchemas = null;
            // Data mode uses the message sampler; otherwise the registry's subjects and versions
            // are read.
            if (importFromData_only) {
                MBI_KAFKA.MSG_INFO_PROCESSING_BY_DATA.log((Object[]) null);
                resultSchemas  = startConsuming( client, imcTmpDir, kafkaConsumerPRM, param_schemaRegistryURL_str, param_topicMaskList_Save_str, topicGlobMatcher, messagesCountPerTopic);
            }else {
                MBI_KAFKA.MSG_INFO_PROCESSING_BY_SCHEMA_REGISTRY.log((Object[]) null);
                // Passes the mask string; the registry method builds its own matcher from it.
                resultSchemas  = retrieveSchemas( client, imcTmpDir, param_topicMaskList_str, null, null);
            }
            return runFileSystemBridge( mixManager, resultSchemas , imcTmpDir, param_misc, catalogName, useCache_clear );
        }catch (MIRException stmex){
            // Bridge exceptions pass through unchanged to keep their message.
            throw stmex;
        }catch (Exception stmex){
            // join the messages of the whole cause chain
            String msg = "";
            Throwable throwable = stmex;
            while(throwable != null)
            {
                msg += (msg.isEmpty() ? "" : "\n") + throwable.getMessage();
                throwable = throwable.getCause();
            }
            // Example: an exception "A" caused by "B" becomes the message "A\nB"; a null message
            // in the chain appears as "null".
            throw new MIRException(msg, stmex);
        }

    }


    /**
     * Connection check: in data mode, or when no registry URL is set, it lists topics through a
     * consumer; otherwise it lists subjects through the registry client. Returns true on success
     * and wraps any failure in a `MIRException`.
     */
    @Override
    public boolean test(BridgeOptions properties) throws MIRException {
        final String paramSchemaRegistryUrl = properties.getValue(MBI_KAFKA.PRM_SCHEMA_REGISTRY_URL, false).trim();
        final String paramBootstrapServers = properties.getValue(MBI_KAFKA.PRM_BOOTSTRAP_SERVERS, true).trim();
        final String paramUseSSL = properties.getValue(MBI_KAFKA.PRM_USE_SSL, false);
        final String paramTrustorePath = properties.getValue(MBI_KAFKA.PRM_TRUSTSTORE_PATH, false).trim();
        final String paramTruststorePass = properties.getValue(MBI_KAFKA.PRM_TRUSTSTORE_PASSWORD, false).trim();
        final String paramKeystorePath = properties.getValue(MBI_KAFKA.PRM_KEYSTORE_PATH, false).trim();
        final String paramKeystorePass = properties.getValue(MBI_KAFKA.PRM_KEYSTORE_PASSWORD, false).trim();
        final String paramKeyPass = properties.getValue(MBI_KAFKA.PRM_KEY_PASSWORD, false).trim();
        final String paramJassConfigPath = properties.getValue(MBI_KAFKA.PRM_JASS_CONFIG, false).trim();
        final String paramKafkaPrincipal = properties.getValue(MBI_KAFKA.PRM_KAFKA_PRINC_NAME, false).trim();
        final String paramKinitPath = properties.getValue(MBI_KAFKA.PRM_KINIT_PATH, false).trim();
        final String paramKrb5ConfigPath = properties.getValue(MBI_KAFKA.PRM_KERBEROS_CONFIG, false).trim();
        final String paramMisc = properties.getValue(MBI_KAFKA.PRM_MISCELLANEOUS, false).trim();
        final MiscParams miscParams = MiscParams.parse(paramMisc);
        final String paramConsumerGroup = miscParams.getValue(MISC_PARAM_NAME_CONSUMER_GROUP);
        final boolean useSSL = paramUseSSL.equalsIgnoreCase("True");
        boolean importFromData_only = miscParams.contains(MISC_PARAM_NAME_IMPORT_FROM_DATA);
        // Same endpoint rules as `run`, so a configuration that fails here fails there too.
        if (paramSchemaRegistryUrl.isEmpty() && paramBootstrapServers.isEmpty())
        {
            throw new MIRException(MBI_KAFKA.MSG_ERR_EMPTY_SERVICES_URL.getMessage((Object[]) null));
        }

        if (importFromData_only && paramBootstrapServers.isEmpty())
        {
            throw new MIRException(MBI_KAFKA.MSG_ERR_EMPTY_BOOTSTRAP_URL.getMessage((Object[]) null));
        }
        // Built only when a registry URL is given; the two further constructor arguments are
        // passed as null.
        final SchemaRegistryRestClient client = !paramSchemaRegistryUrl.isEmpty() ? new SchemaRegistryRestClient(paramSchemaRegistryUrl, null, null) : null;

        // A missing registry URL forces the consumer check even when data mode is not requested.
        if(importFromData_only || client == null)
        {
            MBI_KAFKA.MSG_INFO_PROCESSING_BY_DATA.log((Object[]) null);
            Properties kafkaConsumerProperties = KafkaUploader.makeKafkaProperties(    KafkaUploader.eSerDe.esdByteArray,
                            paramBootstrapServers,
                            paramSchemaRegistryUrl,
                            paramConsumerGroup,
                            useSSL,
                            paramTrustorePath,
                            paramTruststorePass,
                            paramKeystorePath,
                            paramKeystorePass,
                            paramKeyPass,
                            paramJassConfigPath,
                            paramKafkaPrincipal,
                            paramKinitPath,
                            paramKrb5ConfigPath,
                            (msg) -> BLIB.DBG_DEBUG.log(msg)
                    );
            try (final KafkaConsumer<String, ?> consumer = new KafkaConsumer<>(kafkaConsumerProperties))
            {
                // The topic listing is discarded; only the ability to connect is checked.
                consumer.listTopics();
            }catch (Exception stmex){
                throw new MIRException(stmex.getMessage(), stmex);
            }
        }else{
            MBI_KAFKA.MSG_INFO_PROCESSING_BY_SCHEMA_REGISTRY.log((Object[]) null);
            try{
                // The subject list is discarded; reaching the registry is what matters.
                client.getSubjects();
            }catch (Exception stmex){
                throw new MIRException(stmex.getMessage(), stmex);
            }
        }
        return true;
    }

    /**
     * Returns a flat structure with one folder per registry subject, or per non-internal topic in
     * data mode. The topic mask is not applied in either branch. Name and native id of each folder
     * are the subject or topic name.
     */
    @Override
    public MIRDirectoryStructureModel browse(String remark, BridgeOptions properties) throws MIRException {
        final String paramSchemaRegistryUrl = properties.getValue(MBI_KAFKA.PRM_SCHEMA_REGISTRY_URL, false).trim();
        final String paramBootstrapServers = properties.getValue(MBI_KAFKA.PRM_BOOTSTRAP_SERVERS, false).trim();

        final String paramUseSSL = properties.getValue(MBI_KAFKA.PRM_USE_SSL, false);
        final String paramTrustorePath = properties.getValue(MBI_KAFKA.PRM_TRUSTSTORE_PATH, false).trim();
        final String paramTruststorePass = properties.getValue(MBI_KAFKA.PRM_TRUSTSTORE_PASSWORD, false).trim();
        final String paramKeystorePath = properties.getValue(MBI_KAFKA.PRM_KEYSTORE_PATH, false).trim();
        final String paramKeystorePass = properties.getValue(MBI_KAFKA.PRM_KEYSTORE_PASSWORD, false).trim();
        final String paramKeyPass = properties.getValue(MBI_KAFKA.PRM_KEY_PASSWORD, false).trim();
        final String paramJassConfigPath = properties.getValue(MBI_KAFKA.PRM_JASS_CONFIG, false).trim();
        final String paramKafkaPrincipal = properties.getValue(MBI_KAFKA.PRM_KAFKA_PRINC_NAME, false).trim();
        final String paramKinitPath = properties.getValue(MBI_KAFKA.PRM_KINIT_PATH, false).trim();
        final String paramKrb5ConfigPath = properties.getValue(MBI_KAFKA.PRM_KERBEROS_CONFIG, false).trim();
        final String paramMisc = properties.getValue(MBI_KAFKA.PRM_MISCELLANEOUS, false).trim();
        final MiscParams miscParams = MiscParams.parse(paramMisc);
        final String paramConsumerGroup = miscParams.getValue( MISC_PARAM_NAME_CONSUMER_GROUP );
        final boolean useSSL = paramUseSSL.equalsIgnoreCase("True");
        final  boolean importFromData_only = miscParams.contains(MISC_PARAM_NAME_IMPORT_FROM_DATA);

        if (paramSchemaRegistryUrl.isEmpty() && paramBootstrapServers.isEmpty())
        {
            throw new MIRException(MBI_KAFKA.MSG_ERR_EMPTY_SERVICES_URL.getMessage((Object[]) null));
        }

        if (importFromData_only && paramBootstrapServers.isEmpty())
        {
            throw new MIRException(MBI_KAFKA.MSG_ERR_EMPTY_BOOTSTRAP_URL.getMessage((Object[]) null));
        }
        final SchemaRegistryRestClient client = !paramSchemaRegistryUrl.isEmpty() ? new SchemaRegistryRestClient(paramSchemaRegistryUrl, null, null) : null;

        // Metadata origin and import date are set before any remote call, so they are present even
        // when the list is empty.
        MIRDirectoryStructureModel result = new MIRDirectoryStructureModel();
        result.addMetadataOrigin(generateMetadataOrigin());
        result.setImportDate(MIRDate.getCurrentDate());

        // Mirrors `test`: the registry is used only when a URL is given and data mode is off.
        if(importFromData_only==false && client != null)
        {
            MBI_KAFKA.MSG_INFO_PROCESSING_BY_SCHEMA_REGISTRY.log((Object[]) null);
            try{
                for(String subject : client.getSubjects()) {
                    if(subject != null) {
                        String schemaName = subject;

                        MIRFolder modelRootFolder = new MIRFolder();
                        modelRootFolder.setName(schemaName);
                        modelRootFolder.setNativeId(schemaName);

                        // The structure is named inside the loop, so it stays unnamed when no
                        // non-null subject is returned.
                        result.setName(paramSchemaRegistryUrl);
                        result.addFolderContent(modelRootFolder);
                    }
                }
            }catch (Exception stmex){
                throw new MIRException(stmex.getMessage(), stmex);
            }
        }else {
            MBI_KAFKA.MSG_INFO_PROCESSING_BY_DATA.log((Object[]) null);
            // Same consumer properties as `run`, with byte-array deserialization.
            Properties kafkaConsumerProperties = KafkaUploader.makeKafkaProperties(KafkaUploader.eSerDe.esdByteArray,
                    paramBootstrapServers,
                    paramSchemaRegistryUrl,
                    paramConsumerGroup,
                    useSSL,
                    paramTrustorePath,
                    paramTruststorePass,
                    paramKeystorePath,
                    paramKeystorePass,
                    paramKeyPass,
                    paramJassConfigPath,
                    paramKafkaPrincipal,
                    paramKinitPath,
                    paramKrb5ConfigPath,
                    (msg) -> BLIB.DBG_DEBUG.log(msg)
            );
            try (final KafkaConsumer<String, ?> consumer = new KafkaConsumer<>(kafkaConsumerProperties)) {
                Map<String, List<PartitionInfo>> topicsInfo = consumer.listTopics();
                MBI_KAFKA.MSG_DBG.log("Topics: Found - " + topicsInfo.size() + " topics: ");

                //Search for all topics
                Set<String> topics = topicsInfo.keySet();
                // Internal topics are filtered with the same rule as the import, so browse shows
                // what an unmasked import would sample.
                for (String topic : topics) {
                    if (isInternalTopic(topic))
                        continue;

                    MIRFolder modelRootFolder = new MIRFolder();
                    modelRootFolder.setName(topic);
                    modelRootFolder.setNativeId(topic);

                    // As in the registry branch, the structure gets the bootstrap servers as its
                    // name only if at least one topic remains.
                    result.setName(paramBootstrapServers);
                    result.addFolderContent(modelRootFolder);
                }
            }catch (Exception exc){
                throw new MIRException(exc.getMessage(), exc);
            }
        }
        return result;
    }


    /**
     * Returns the options of the most recent `runFileSystemBridge` call, or the initial empty
     * options before the first run.
     */
    @Override
    protected ImportOptions getOptions()
    {
        return importOptions;
    }

    /**
     * Data quality handler for the imported files. It picks the newest sample file under a
     * partition path, treats every path as a Windows-style local path, and opens the file system
     * lazily.
     */
    @Override
    protected DataQualityImport getDataQualityImportHandler(Map<String[], String> srcTrgTblNamesMap)
    {
        return new FileSystemDataQualityImport(this, getOptions(), srcTrgTblNamesMap)
        {
                @Override
                protected org.apache.hadoop.fs.Path getPartitionedSampleFile(org.apache.hadoop.fs.Path sampleFile, String dataSamplingDirPath, String partitionPattern)
                        throws FileNotFoundException, IOException, MIRException
                {
                    // newest files first
                    Comparator<FileStatus> cmp = new Comparator<FileStatus>() {
                        @Override
                        public int compare(FileStatus o1, FileStatus o2) {
                            // Sorts newest first: o2 is compared with o1, so a larger modification
                            // time comes first.
                            int result = Long.valueOf(o2.getModificationTime()).compareTo(o1.getModificationTime());
                            // Ties fall back to the status' natural order, because a skip-list set
                            // drops any element that compares equal to an existing one.
                            if(result == 0)
                                result = o1.compareTo(o2);
                            return result;
                        }
                    };
                    // Thread-safe sorted set, filled by the partitions iterator in the
                    // comparator's order.
                    ConcurrentSkipListSet<FileStatus> partitions = new ConcurrentSkipListSet<FileStatus>(cmp);
                    org.apache.hadoop.fs.Path partitionPath = cutParentFolderPath(dataSamplingDirPath);
                    return partitionsIterator.getNewestFileMatchesPattern (partitionPath, dataSamplingDirPath, partitions);
                }

                private org.apache.hadoop.fs.Path cutParentFolderPath(String partittionPattern)
                {
                    final int asteriskIx = partittionPattern.indexOf("/[");

                    String parentFolderStr = partittionPattern.substring(0, asteriskIx);
                    final String fileschemePrefix = "file:///";
                    parentFolderStr = fileschemePrefix + parentFolderStr;
                    return new WindowsPath(parentFolderStr);
                }

                @Override
                protected org.apache.hadoop.fs.Path checkNativePlatform(String filePath)
                {
                    // Every path is wrapped as a `WindowsPath`, whatever the host platform.
                    return new WindowsPath(filePath);
                }

                @Override
                public Object connect() throws MIRException
                {
                    try {
                        // The file system is created once and cached in the inherited field; later
                        // calls return the same instance, and an I/O failure becomes a
                        // `MIRException`.
                        if(fileSystem==null) {
                            Configuration conf;
                            conf = new Configuration();
                            fileSystem = NativePlatform.getFileSystem(conf);
                        }
                        return fileSystem;
                    } catch (IOException exc) {
                        BLIB.DBG_DEBUG.log( exc, "Unknown host.");
                        throw new MIRException(exc);
                    }
                }

        };
    }
}

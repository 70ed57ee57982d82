/*
 * Checks the Kafka import that samples topic messages. A schema registry is served over HTTP from
 * a directory of subject files, then a one-node Kafka cluster is started inside the test, and two
 * messages are produced and acknowledged before the import runs. One message uses the registry
 * framing and the other is plain JSON with no subject, and the written model XML must name both
 * topics.
 */
package apachekafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import MITI.bridges.mimb.MIRModelBridges;
import kafka.testkit.KafkaClusterTestKit;
import kafka.testkit.TestKitNodes;
import stubs.schemaregistry.SchemaRegistryServer;

/** The Apache Kafka import by sampling the messages of topics, on a broker run in this JVM. */
public class ApacheKafkaDataImportTest {
	@TempDir
	Path dir;

	@Test
	public void importsTopicsFromData() throws Exception {
		Path subjects = dir.resolve("registry");
		Files.createDirectories(subjects.resolve("orders-value"));
		Files.writeString(subjects.resolve("orders-value/1.avsc"),
				"{\"type\":\"record\",\"name\":\"Order\",\"fields\":[{\"name\":\"id\",\"type\":\"long\"}]}");
		// Port 0 lets the system pick a free port, and the real port is read back from the
		// server's address to build the import's URL.
		HttpServer registry = SchemaRegistryServer.start(subjects.toFile(), 0);
		// One combined node serves as both broker and controller, so the offsets topic can only
		// have one replica.
		try (KafkaClusterTestKit cluster = new KafkaClusterTestKit.Builder(
				new TestKitNodes.Builder().setCombined(true).setNumBrokerNodes(1).setNumControllerNodes(1).build())
				.setConfigProp("offsets.topic.replication.factor", "1").build()) {
			// The storage must be formatted before startup, and the brokers must be ready before
			// the producer connects.
			cluster.format();
			cluster.startup();
			cluster.waitForReadyBrokers();
			Properties props = new Properties();
			props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, cluster.bootstrapServers());
			props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
			props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
			// Waiting on each send's result makes sure both records are stored before the import
			// samples the topics.
			try (KafkaProducer<byte[], byte[]> producer = new KafkaProducer<>(props)) {
				// registry wire format: byte 0, schema id 1 (orders-value version 1), then the payload
				producer.send(new ProducerRecord<>("orders", new byte[] { 0, 0, 0, 0, 1, 2 })).get();
				producer.send(new ProducerRecord<>("logs", "{\"level\":\"info\"}".getBytes())).get();
			}
			File model = dir.resolve("model.xml").toFile();
			assertEquals(0, MIRModelBridges.run("import", "ApacheKafkaImport", model.getPath(),
					"Bootstrap servers=" + cluster.bootstrapServers(),
					"Schema Registry URL=http://127.0.0.1:" + registry.getAddress().getPort(),
					"Number of sample messages=5", "Miscellaneous=-import.from.data"));
			String xml = Files.readString(model.toPath());
			assertTrue(xml.contains("Name=\"orders\"") && xml.contains("Name=\"logs\""), xml);
			assertTrue(xml.contains("Name=\"no_version\""), xml);
		} finally {
			// The registry is stopped in finally, so its port is freed even when the cluster or an
			// assertion fails.
			registry.stop(0);
		}
	}
}

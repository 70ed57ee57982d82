/*
 * Runs the Kafka import against a schema registry served from a directory of Avro files, with no
 * Kafka broker given. Before each test a fresh registry holds two subjects, orders-value and
 * customers-value, each with one version, and after each test it is stopped. The tests cover the
 * import, browse and connection-test modes, which must return 0, and a registry that cannot be
 * reached, which must not.
 */
package apachekafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import MITI.bridges.mimb.MIRModelBridges;
import stubs.schemaregistry.SchemaRegistryServer;

/** The Apache Kafka import from a schema registry, run as a user runs it. */
public class ApacheKafkaImportTest {
	@TempDir
	Path dir;

	private HttpServer registry;

	@BeforeEach
	public void startRegistry() throws Exception {
		Path subjects = dir.resolve("registry");
		Files.createDirectories(subjects.resolve("orders-value"));
		Files.createDirectories(subjects.resolve("customers-value"));
		Files.writeString(subjects.resolve("orders-value/1.avsc"),
				"{\"type\":\"record\",\"name\":\"Order\",\"fields\":[{\"name\":\"id\",\"type\":\"long\"},{\"name\":\"amount\",\"type\":\"double\"}]}");
		Files.writeString(subjects.resolve("customers-value/1.avsc"),
				"{\"type\":\"record\",\"name\":\"Customer\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"}]}");
		// Port 0 picks a free port, which url() reads back for every run.
		registry = SchemaRegistryServer.start(subjects.toFile(), 0);
	}

	@AfterEach
	public void stopRegistry() {
		registry.stop(0);
	}

	private String url() {
		return "Schema Registry URL=http://127.0.0.1:" + registry.getAddress().getPort();
	}

	@Test
	public void importsSubjectsOfSchemaRegistry() throws Exception {
		File model = dir.resolve("model.xml").toFile();
		// The empty bootstrap servers value leaves the registry as the only source, and the
		// pattern *-value matches both subject names.
		assertEquals(0, MIRModelBridges.run("import", "ApacheKafkaImport", model.getPath(), url(), "Bootstrap servers=", "Topics=*-value"));
		String xml = Files.readString(model.toPath());
		assertTrue(xml.contains("Name=\"orders-value\""), xml);
		assertTrue(xml.contains("Name=\"customers-value\""), xml);
		assertTrue(xml.contains("ProfileId=\"1591\""), xml);
	}

	@Test
	public void browsesSubjects() throws Exception {
		File model = dir.resolve("browse.xml").toFile();
		assertEquals(0, MIRModelBridges.run("browse", "ApacheKafkaImport", model.getPath(), "", url(), "Bootstrap servers="));
		String xml = Files.readString(model.toPath());
		assertTrue(xml.contains("Name=\"orders-value\"") && xml.contains("Name=\"customers-value\""), xml);
	}

	@Test
	public void testsConnectionToSchemaRegistry() {
		// The test mode is given only the registry URL, with no output file.
		assertEquals(0, MIRModelBridges.run("test", "ApacheKafkaImport", url()));
	}

	@Test
	public void wrongRegistryUrlEndsInError() throws Exception {
		int port;
		// Binding to port 0 on loopback yields a free port, and closing the socket right after
		// leaves nothing listening there. The import's connection is then refused and its result
		// is non-zero.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		File model = dir.resolve("none.xml").toFile();
		assertNotEquals(0, MIRModelBridges.run("import", "ApacheKafkaImport", model.getPath(),
				"Schema Registry URL=http://127.0.0.1:" + port, "Bootstrap servers="));
	}
}

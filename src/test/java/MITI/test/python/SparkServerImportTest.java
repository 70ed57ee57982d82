/*
 * Creates a self-signed key pair with keytool, serves a folder of notebooks from a Databricks
 * workspace stub over HTTPS, and runs the DatabricksNotebooksImport bridge against it. The JVM
 * trust store properties point at a trust store holding the stub's certificate only while the
 * bridge runs. They are cleared, and the stub stopped, in the finally block.
 */
package MITI.test.python;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.stubs.databricks.DatabricksWorkspaceStub;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import of a Databricks workspace's notebooks, against the workspace stand-in over HTTPS. */
class SparkServerImportTest {
	@TempDir
	Path dir;

	/**
	 * Runs the JDK's own keytool with the given arguments, sends its output and errors to
	 * keytool.log, and fails unless it exits with 0.
	 */
	private void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start().waitFor());
	}

	@Test
	void workspaceNotebook() throws Exception {
		Path keys = dir.resolve("keys.p12");
		Path trust = dir.resolve("trust.p12");
		keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=localhost", "-ext",
				"SAN=ip:127.0.0.1,dns:localhost", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "secret1");
		// The certificate alone is exported and then imported into a separate trust store, which
		// holds no private key.
		keytool("-exportcert", "-alias", "stub", "-keystore", keys.toString(), "-storepass", "secret1", "-file", dir.resolve("stub.cer").toString());
		keytool("-importcert", "-noprompt", "-alias", "stub", "-file", dir.resolve("stub.cer").toString(), "-keystore", trust.toString(),
				"-storetype", "PKCS12", "-storepass", "secret1");
		Path notebooks = Files.createDirectories(dir.resolve("workspace/Users/ana"));
		// The # COMMAND ---------- line splits the notebook into two cells.
		Files.writeString(notebooks.resolve("copy.py"), "# Databricks notebook source\n"
				+ "df = spark.read.table('sales.orders')\n"
				+ "# COMMAND ----------\n"
				+ "df.select(col('id')).write.saveAsTable('reports.order_ids')\n");

		DatabricksWorkspaceStub stub = new DatabricksWorkspaceStub(dir.resolve("workspace").toFile());
		// Port 0 lets the stub choose a free port, which is returned for the Instance argument.
		int port = stub.start(keys.toFile(), "secret1", 0);
		System.setProperty("javax.net.ssl.trustStore", trust.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret1");
		try {
			assertEquals(0, MIRModelBridges.run("import", "DatabricksNotebooksImport", dir.resolve("nb.xml").toString(),
					"Instance=127.0.0.1:" + port, "Token=token"));
		} finally {
			stub.stop();
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}
		assertTrue(Files.readString(dir.resolve("nb.xml")).contains("NativeId=\"/Users/ana\""));
		String model = Files.readString(dir.resolve("nb.xml.models/1.xml"));
		assertTrue(model.contains("Name=\"orders\"") && model.contains("Name=\"order_ids\"") && model.contains("Name=\"id\""));
	}
}

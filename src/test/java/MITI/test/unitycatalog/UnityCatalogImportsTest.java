/*
 * Starts one Unity Catalog stub over HTTPS for all the tests, from JSON files written into a
 * static temp folder, and runs the Databricks metastore, lineage and data quality bridges against
 * it. Setup generates a key pair, makes it the trust material of the default HTTPS socket factory
 * and sets a cache folder property. Teardown stops the stub and restores both. Lineage and data
 * quality read saved files through -restore and -backup, and two tests capture standard error to
 * check failure messages.
 */
package MITI.test.unitycatalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.stubs.databricks.UnityCatalogStub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Unity Catalog metastore, lineage and data quality imports, against the Unity Catalog
 * stand-in over HTTPS: a catalog "main" with a schema "sales" holding the tables orders and
 * order_totals (and the monitor's metrics table), a lineage edge from orders to order_totals, and
 * a quality monitor of orders.
 */
class UnityCatalogImportsTest {
	@TempDir
	static Path dir;
	private static UnityCatalogStub stub;
	/**
	 * The Server URL argument, holding the host and the port the stub picked, which is passed to
	 * every bridge run.
	 */
	private static String server;

	/**
	 * Runs the JDK keytool and requires exit code 0. Its output goes to keytool.log in the shared
	 * folder.
	 */
	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start().waitFor());
	}

	/**
	 * Creates parent folders first, so a nested path such as ws/main/sales/orders.table.json is
	 * written in one call.
	 */
	private static void write(String path, String text) throws IOException {
		Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	@BeforeAll
	static void start() throws Exception {
		Path keys = dir.resolve("keys.p12");
		keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=localhost", "-ext",
				"SAN=ip:127.0.0.1,dns:localhost", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "secret1");
		// Files under ws, the stub's root folder: two catalogs, main and system, and in main/sales
		// two tables, a view and a monitor.
		write("ws/main/catalog.json", "{\"comment\": \"The main catalog\"}");
		// The metastore test expects the system catalog to be left out.
		write("ws/system/catalog.json", "{}");
		write("ws/main/sales/orders.table.json", "{\"columns\": [{\"name\": \"id\", \"type_name\": \"INT\", \"type_text\": \"int\", \"position\": 0, \"nullable\": false},"
				+ " {\"name\": \"amount\", \"type_name\": \"DOUBLE\", \"type_text\": \"double\", \"position\": 1}]}");
		write("ws/main/sales/order_totals.table.json", "{\"table_type\": \"VIEW\", \"columns\": [{\"name\": \"order_id\", \"type_name\": \"INT\", \"type_text\": \"int\", \"position\": 0},"
				+ " {\"name\": \"total\", \"type_name\": \"DOUBLE\", \"type_text\": \"double\", \"position\": 1}]}");
		write("ws/main/sales/orders_profile_metrics.table.json", "{\"columns\": [{\"name\": \"column_name\", \"type_name\": \"STRING\", \"position\": 0}]}");
		write("ws/main/sales/orders.monitor.json", "{\"profile_metrics_table_name\": \"main.sales.orders_profile_metrics\", \"output_schema_name\": \"main.sales\"}");
		// Query q1 fills order_totals from orders.
		write("ws/queries.json", "[{\"id\": \"q1\", \"name\": \"totals\", \"query\": \"INSERT INTO main.sales.order_totals SELECT id, amount FROM main.sales.orders\"}]");

		// tok123 is the token the stub accepts; any other gets 401, as the wrong-token test
		// checks.
		stub = new UnityCatalogStub(dir.resolve("ws").toFile(), "tok123");
		server = "Server URL=127.0.0.1:" + stub.start(keys.toFile(), "secret1", 0);
		// The bridges connect with the JVM's default socket factory: it trusts the stand-in's
		// certificate during these tests.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		// The stub's own key store is loaded here as the trust source.
		try (InputStream in = Files.newInputStream(keys)) {
			trust.load(in, "secret1".toCharArray());
		}
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, trustManagers.getTrustManagers(), null);
		// Changes the default factory for every HttpsURLConnection made later in this JVM, until
		// stop replaces it.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		System.setProperty("mimb.cache.dir", dir.resolve("cache").toString());
	}

	@AfterAll
	static void stop() {
		stub.stop();
		// Puts back a factory that defers to the JVM default on each call, so later connections do
		// not keep trusting the stub's key store.
		HttpsURLConnection.setDefaultSSLSocketFactory(new SystemDefaultSocketFactory());
		System.clearProperty("mimb.cache.dir");
	}

	@Test
	void metastore() throws Exception {
		Path out = dir.resolve("uc/main.xml");
		assertEquals(0, MIRModelBridges.run("import", "DatabricksUnityCatalogImport", out.toString(), server, "Personal Access Token=tok123"));
		String directory = Files.readString(out);
		// The main file must name catalog main with schema id main/sales and not name system, and
		// 1.xml must hold both tables and all four columns.
		assertTrue(directory.contains("Name=\"main\" NativeType=\"CATALOG\"") && directory.contains("NativeId=\"main/sales\""));
		assertFalse(directory.contains("Name=\"system\""));
		String model = Files.readString(dir.resolve("uc/main.xml.models/1.xml"));
		for (String name : new String[] { "orders", "order_totals", "id", "amount", "order_id", "total" }) {
			assertTrue(model.contains("Name=\"" + name + "\""), name);
		}
	}

	@Test
	void lineageFromRestoredBackup() throws Exception {
		// Backup files read through -restore: the catalog list, the queries, the schemas of main
		// and the lineage rows of main/sales.
		write("bk/catalogs", "{\"catalogs\": [{\"name\": \"main\"}]}");
		write("bk/queries", "{\"queries\": [{\"id\": \"q1\", \"query\": \"INSERT INTO main.sales.order_totals SELECT id FROM main.sales.orders\"}]}");
		write("bk/main/schemas", "{\"schemas\": [{\"name\": \"sales\"}]}");
		// One lineage row, from sales.orders.id to sales.order_totals.order_id, made by query q1.
		write("bk/main/sales/lineage.json", "[{\"entity_type\": \"DBSQL_QUERY\", \"entity_id\": \"q1\", \"source_table_schema\": \"sales\", \"source_table_name\": \"orders\","
				+ " \"source_column_name\": \"id\", \"source_type\": \"TABLE\", \"target_table_schema\": \"sales\", \"target_table_name\": \"order_totals\","
				+ " \"target_column_name\": \"order_id\", \"target_type\": \"TABLE\", \"event_time\": \"2026-12-01 10:00:00\"}]");
		Path out = dir.resolve("lineage/main.xml");
		// No access token is passed; the run is given the bk folder through -restore.
		assertEquals(0, MIRModelBridges.run("import", "DatabricksUnityCatalogLineageImport", out.toString(), server, "Http Path=/sql/w1",
				"Miscellaneous=-restore " + dir.resolve("bk")));
		assertTrue(Files.readString(out).contains("<DiDesignContent id=\"5\" role=\"FolderContent\" reverse=\"Parent\" Name=\"order_totals\""));
		// The edge: a feature map from the column id of orders (a source) to order_id of order_totals.
		String model = Files.readString(dir.resolve("lineage/main.xml.models/1.xml")).replaceAll("\\s+", " ");
		// Each regex captures the id of the first QueryColumn right after its data set's opening
		// tag: order_id under the output data set, id under the input one.
		Matcher target = Pattern.compile("role=\"OutputTransformationDataSet\" [^>]*Name=\"order_totals\"> <QueryColumn id=\"(\\d+)\" [^>]*Name=\"order_id\"").matcher(model);
		Matcher source = Pattern.compile("role=\"InputTransformationDataSet\" [^>]*Name=\"orders\"> <QueryColumn id=\"(\\d+)\" [^>]*Name=\"id\"").matcher(model);
		assertTrue(target.find() && source.find(), model);
		// The feature map must link the source feature and then the destination feature by those
		// two ids, adjacent and in this order.
		assertTrue(model.contains("<Link role=\"SourceFeature\" reverse=\"SourceOfFeatureMap\" ref=\"" + source.group(1) + "\"/> <Link role=\"DestinationFeature\" reverse=\"DestinationOfFeatureMap\" ref=\"" + target.group(1) + "\"/>"), model);
	}

	@Test
	void dataQuality() throws Exception {
		// The rows of the monitor's metrics table and of the table's sample, as a backup of an
		// earlier run holds them: the workspace's SQL (JDBC) is not served by the stand-in.
		write("dq/main.sales.orders_profile_metrics_main.sales.orders_profile_metrics.csv",
				"start,column_name,count,distinct_count,num_zeros,num_nulls,min,max,avg,median,avg_length,min_length,max_length,frequent_items\n"
						+ "2026-12-01 00:00:00,:table,4,,,,,,,,,,,\n"
						+ "2026-12-01 00:00:00,id,4,4,0,0,1,4,2.5,2.5,,,,\n");
		// Each file name repeats the table's full name around an underscore, like the metrics file
		// above.
		write("dq/main.sales.orders_main.sales.orders.csv", "id,amount\n1,10\n2,20\n");
		Path out = dir.resolve("dq.xml");
		// With -backup, the :table row's count of 4 is expected as Rows Total, and its start time
		// as a name with native type Latest.
		assertEquals(0, MIRModelBridges.run("import", "DatabricksUnityCatalogDataQualityImport", out.toString(), server, "Personal Access Token=tok123",
				"Miscellaneous=-backup " + dir.resolve("dq")));
		String model = Files.readString(out);
		assertTrue(model.contains("<Report id=\"4\" role=\"NamespaceElement\" reverse=\"Package\" Name=\"Null\""));
		assertTrue(model.contains("Name=\"Null: id\"") && model.contains("Name=\"2026-12-01 00:00:00\" NativeType=\"Latest\""));
		assertTrue(model.contains("Name=\"Rows Total\" Value=\"4\""));
		assertTrue(model.contains("<ConnectionDataSet id=\"") && model.contains("Name=\"orders\""));
	}

	/**
	 * Runs the bridge with standard error captured, requires exit code 1 and returns the captured
	 * text. The original stream is restored even if the run throws.
	 */
	private static String failure(String... args) {
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			assertEquals(1, MIRModelBridges.run(args));
		} finally {
			System.setErr(err);
		}
		return captured.toString();
	}

	@Test
	void wrongTokenIsRefused() {
		String errors = failure("import", "DatabricksUnityCatalogImport", dir.resolve("refused.xml").toString(), server, "Personal Access Token=wrong");
		assertTrue(errors.contains("401 Unauthorized"), errors);
	}

	@Test
	void lineageQueriesTheWorkspaceSqlWhichIsNotServed() {
		// Without -restore, the run is expected to fail with Can not load JDBC driver, since the
		// stub serves no SQL endpoint.
		String errors = failure("import", "DatabricksUnityCatalogLineageImport", dir.resolve("live.xml").toString(), server, "Http Path=/sql/w1", "Personal Access Token=tok123");
		assertTrue(errors.contains("Can not load JDBC driver"), errors);
	}

	@Test
	void tableFilter() throws Exception {
		Path out = dir.resolve("filtered/main.xml");
		// Table=order_totals keeps only that table, so orders must be absent from the model.
		assertEquals(0, MIRModelBridges.run("import", "DatabricksUnityCatalogImport", out.toString(), server, "Personal Access Token=tok123", "Table=order_totals"));
		String model = Files.readString(dir.resolve("filtered/main.xml.models/1.xml"));
		assertTrue(model.contains("Name=\"order_totals\"") && !model.contains("Name=\"orders\""));
	}

	/** The JVM's own default socket factory, made when first used (so with the trust store properties of that time). */
	private static class SystemDefaultSocketFactory extends SSLSocketFactory {
		/**
		 * Asks SSLContext.getDefault() on each call and wraps a GeneralSecurityException in an
		 * IOException, so that each socket method can throw it.
		 */
		private static SSLSocketFactory factory() throws IOException {
			try {
				return SSLContext.getDefault().getSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}

		/**
		 * This method cannot throw IOException, so a failure to get the default yields an empty
		 * list. The same holds for the supported suites below.
		 */
		public String[] getDefaultCipherSuites() {
			try {
				return factory().getDefaultCipherSuites();
			} catch (IOException e) {
				return new String[0];
			}
		}

		public String[] getSupportedCipherSuites() {
			try {
				return factory().getSupportedCipherSuites();
			} catch (IOException e) {
				return new String[0];
			}
		}

		/**
		 * Each createSocket overload forwards its arguments unchanged to the default factory.
		 */
		public Socket createSocket() throws IOException {
			return factory().createSocket();
		}

		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return factory().createSocket(socket, host, port, autoClose);
		}

		public Socket createSocket(String host, int port) throws IOException {
			return factory().createSocket(host, port);
		}

		public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
			return factory().createSocket(host, port, local, localPort);
		}

		public Socket createSocket(InetAddress host, int port) throws IOException {
			return factory().createSocket(host, port);
		}

		public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
			return factory().createSocket(host, port, local, localPort);
		}
	}
}

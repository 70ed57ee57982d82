package MITI.bridges.azure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.stubs.azure.AzureStorageServer;

/**
 * The Azure Data Lake Storage Gen2 and Blob Storage imports, run as a user runs them, against the
 * Azure storage stand-in (trusted through the trust store that it makes) on a container that the
 * test writes. The account names the stand-in's address; Hadoop's ABFS connector reaches it
 * through -hadoop fs.azure.abfs.endpoint.
 */
public class AzureStorageImportTest {
	@TempDir
	static Path dir;
	static AzureStorageServer server;
	static String account;
	static String misc;
	static SSLContext previous;

	@BeforeAll
	static void start() throws Exception {
		Path data = Files.createDirectories(dir.resolve("store/sales/data"));
		Files.writeString(data.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n");
		Files.writeString(data.resolve("orders.json"), "[{\"order_no\": 1, \"city\": \"Oslo\"}]");
		server = new AzureStorageServer(dir.resolve("store").toFile());
		int port = server.start(0);
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// ABFS connects through the JVM's default context, which an earlier HTTPS call may have fixed.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(server.getTrustStore())) {
			trust.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trust);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustManagers.getTrustManagers(), null);
		previous = SSLContext.getDefault();
		SSLContext.setDefault(context);
		account = "Account=127.0.0.1:" + port + "/acct";
		misc = "Miscellaneous=-cache.clear -hadoop fs.azure.abfs.endpoint=127.0.0.1:" + port + ";fs.azure.account.key.acct.blob.core.windows.net=a2V5;fs.azure.io.retry.max.retries=0";
	}

	@AfterAll
	static void stop() {
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		SSLContext.setDefault(previous);
		server.stop();
	}

	private static void assertModel(Path model) throws Exception {
		String xml = Files.readString(model) + Files.readString(Path.of(model + ".models/1.xml")) + Files.readString(Path.of(model + ".models/2.xml"));
		for (String name : new String[] { "data", "people.csv", "orders.json", "id", "name", "order_no", "city" }) {
			assertTrue(xml.contains("Name=\"" + name + "\""), name + " in\n" + xml);
		}
	}

	/** A shared access signature: the SDK and the ABFS connector both hand it over. */
	@Test
	public void gen2FileSystemGivesItsFoldersFilesAndColumns() throws Exception {
		Path model = dir.resolve("gen2/sales.xml");
		assertEquals(0, MIRModelBridges.run("import", "AzureDataLakeStorageGen2Import", model.toString(), account, "Secret=?sv=2021-06-08&sig=stand-in",
				"Root directory=abfss://sales@acct.dfs.core.windows.net/", misc));
		assertModel(model);
	}

	/** An access key. */
	@Test
	public void blobContainerGivesItsFoldersFilesAndColumns() throws Exception {
		Path model = dir.resolve("blob/sales.xml");
		assertEquals(0, MIRModelBridges.run("import", "AzureBlobStorageImport", model.toString(), account, "Secret=a2V5",
				"Root directory=abfs://sales@acct.blob.core.windows.net/", misc));
		assertModel(model);
	}

	@Test
	public void missingContainerEndsInTheBridgesError() {
		assertEquals(1, MIRModelBridges.run("import", "AzureDataLakeStorageGen2Import", dir.resolve("none.xml").toString(), account, "Secret=a2V5",
				"Root directory=abfss://nowhere@acct.dfs.core.windows.net/", misc));
	}

	/** The root directory of a Gen2 import is an abfs or abfss URL. */
	@Test
	public void rootOfAnotherSchemeEndsInTheBridgesError() {
		assertEquals(1, MIRModelBridges.run("import", "AzureDataLakeStorageGen2Import", dir.resolve("none.xml").toString(), account, "Secret=a2V5",
				"Root directory=wasbs://sales@acct.blob.core.windows.net/", misc));
	}

	/** Neither a secret nor a cloud identity token: the bridge stops before it calls the store. */
	@Test
	public void noSecretEndsInTheBridgesError() {
		assertEquals(1, MIRModelBridges.run("import", "AzureDataLakeStorageGen2Import", dir.resolve("none.xml").toString(), account,
				"Root directory=abfss://sales@acct.dfs.core.windows.net/", misc));
	}
}

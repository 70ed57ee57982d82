package MITI.bridges.gcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.stubs.gcs.GcsServer;

/**
 * The Google Storage import, run as a user runs it, against the Google Cloud Storage stand-in on a
 * bucket that the test writes, signing in with the key file that the stand-in writes. Hadoop's GCS
 * connector reaches the stand-in through -hadoop fs.gs.storage.root.url and fs.gs.token.server.url.
 */
public class GoogleStorageImportTest {
	@TempDir
	static Path dir;
	static GcsServer server;
	static String key;
	static String misc;

	@BeforeAll
	static void start() throws Exception {
		Path data = Files.createDirectories(dir.resolve("store/sales/data"));
		Files.writeString(data.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n");
		Files.writeString(data.resolve("orders.json"), "[{\"order_no\": 1, \"city\": \"Oslo\"}]");
		server = new GcsServer(dir.resolve("store").toFile());
		String url = "http://127.0.0.1:" + server.start(0) + "/";
		server.writeKeyFile(dir.resolve("key.json").toFile());
		key = "Key file path=" + dir.resolve("key.json");
		misc = "Miscellaneous=-cache.clear -hadoop fs.gs.storage.root.url=" + url + ";fs.gs.token.server.url=" + url + "token";
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	public void bucketGivesItsFoldersFilesAndColumns() throws Exception {
		Path model = dir.resolve("out/sales.xml");
		assertEquals(0, MIRModelBridges.run("import", "GoogleStorageImport", model.toString(), key, "Root directory=gs://sales/", misc));
		String xml = Files.readString(model) + Files.readString(Path.of(model + ".models/1.xml")) + Files.readString(Path.of(model + ".models/2.xml"));
		for (String name : new String[] { "data", "people.csv", "orders.json", "id", "name", "order_no", "city" }) {
			assertTrue(xml.contains("Name=\"" + name + "\""), name + " in\n" + xml);
		}
	}

	@Test
	public void missingBucketEndsInTheBridgesError() {
		assertEquals(1, MIRModelBridges.run("import", "GoogleStorageImport", dir.resolve("none.xml").toString(), key, "Root directory=gs://nobucket/", misc));
	}

	/** Neither a key file nor a cloud identity token: the bridge stops before it calls the store. */
	@Test
	public void noCredentialsEndInTheBridgesError() {
		assertEquals(1, MIRModelBridges.run("import", "GoogleStorageImport", dir.resolve("none.xml").toString(), "Root directory=gs://sales/", misc));
	}
}

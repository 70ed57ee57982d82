/*
 * Runs the AmazonS3Import bridge against a local S3Server that serves the folder store, whose
 * subfolder sales is the bucket. The static fields and the BeforeAll and AfterAll methods set up
 * one server and one temporary folder for all tests and stop them once. The bucket holds
 * data/people.csv and data/orders.json, and the columns of both must appear in the per-file
 * models.
 */
package MITI.bridges.s3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.stubs.s3.S3Server;

/** The Amazon S3 import, run as a user runs it, against the S3 stand-in on a bucket that the test writes. */
public class AmazonS3ImportTest {
	/**
	 * A static TempDir is shared by all tests of the class.
	 */
	@TempDir
	static Path dir;
	static S3Server server;
	static String misc;

	@BeforeAll
	static void start() throws Exception {
		Path data = Files.createDirectories(dir.resolve("store/sales/data"));
		Files.writeString(data.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n");
		Files.writeString(data.resolve("orders.json"), "[{\"order_no\": 1, \"city\": \"Oslo\"}]");
		server = new S3Server(dir.resolve("store").toFile());
		// start(0) returns the bound port. The Miscellaneous parameter carries the server's
		// address and -cache.clear, and it is built once, after the port is known.
		misc = "Miscellaneous=-custom.url http://127.0.0.1:" + server.start(0) + " -cache.clear";
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	public void bucketGivesItsFoldersFilesAndColumns() throws Exception {
		Path model = dir.resolve("out/sales.xml");
		assertEquals(0, MIRModelBridges.run("import", "AmazonS3Import", model.toString(), "Access Key=AK", "Secret Key=SK", "Root directory=s3a://sales/", misc));
		String xml = Files.readString(model);
		for (String name : new String[] { "data", "people.csv", "orders.json" }) {
			assertTrue(xml.contains("Name=\"" + name + "\""), name + " in\n" + xml);
		}
		// The two file models are read together, so the test does not depend on which file was
		// saved as 1.xml and which as 2.xml.
		String models = Files.readString(dir.resolve("out/sales.xml.models/1.xml")) + Files.readString(dir.resolve("out/sales.xml.models/2.xml"));
		for (String name : new String[] { "id", "name", "order_no", "city" }) {
			assertTrue(models.contains("Name=\"" + name + "\""), name + " in\n" + models);
		}
	}

	@Test
	public void missingBucketEndsInTheBridgesError() {
		// No folder named nobucket exists under store.
		assertEquals(1, MIRModelBridges.run("import", "AmazonS3Import", dir.resolve("none.xml").toString(), "Access Key=AK", "Secret Key=SK", "Root directory=s3a://nobucket/", misc));
	}

	/** Neither an access key nor a cloud identity token: the bridge stops before it calls the store. */
	@Test
	public void noCredentialsEndInTheBridgesError() {
		assertEquals(1, MIRModelBridges.run("import", "AmazonS3Import", dir.resolve("none.xml").toString(), "Root directory=s3a://sales/", misc));
	}
}

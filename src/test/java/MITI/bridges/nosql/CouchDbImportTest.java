/*
 * Runs the CouchDbImport bridge end to end against a local CouchDbServer that serves files from a
 * temporary folder. Before each test, the shared shop and hr documents and a design document are
 * written under couch/. The server then starts with the login admin/secret on a free port, which
 * url() reads back, and it is stopped after each test. DataQualityFiles.run returns an array: its
 * first element is the exit status, compared to "0" or "1", and its other two elements carry the
 * bridge's output for messages and error checks.
 */
package MITI.bridges.nosql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;
import MITI.stubs.couchdb.CouchDbServer;

class CouchDbImportTest {
	@TempDir
	Path dir;

	private HttpServer server;

	@BeforeEach
	void startServer() throws IOException {
		// This creates couch/shop and couch/hr, which the design document write below needs, since
		// Files.writeString does not create folders.
		NoSqlDocuments.write(dir.resolve("couch"));
		// a design document is not data: the import leaves it out
		Files.writeString(dir.resolve("couch/shop/design.json"), "{\"_id\":\"_design/orders\",\"views\":{\"by_city\":{\"map\":\"function(doc){}\"}}}");
		// Port 0 lets the system pick a free port.
		server = CouchDbServer.start(dir.resolve("couch").toFile(), 0, "admin", "secret");
	}

	@AfterEach
	void stopServer() {
		// A delay of 0 stops the server at once, so the next test starts a fresh one on its own
		// temporary folder.
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Test
	void importsEachDatabaseAsAModelOfItsDocumentsFields() throws Exception {
		Path main = dir.resolve("out/couch.xml");

		String[] result = DataQualityFiles.run("import", "CouchDbImport", main.toString(), "URL=" + url(), "User=admin", "Password=secret", "Database=*");

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(main);
		assertTrue(directory.contains("Name=\"hr\" NativeId=\"hr\" NativeType=\"Database\"") && directory.contains("Name=\"shop\" NativeId=\"shop\" NativeType=\"Database\""), directory);
		String shop = NoSqlDocuments.modelOf(main, "shop");
		NoSqlDocuments.assertShopFields(shop);
		// Neither the design document's views nor the documents' _rev field may become fields of
		// the shop model.
		assertFalse(shop.contains("views") || shop.contains("\"_rev\""), shop);
		NoSqlDocuments.assertHrFields(NoSqlDocuments.modelOf(main, "hr"));
	}

	@Test
	void aWrongPasswordOrPortEndsInTheBridgesError() throws Exception {
		String[] wrongPassword = DataQualityFiles.run("import", "CouchDbImport", dir.resolve("a.xml").toString(), "URL=" + url(), "User=admin", "Password=guess", "Database=*");
		assertEquals("1", wrongPassword[0]);
		// The server rejects the login with HTTP 401, and the bridge reports this while loading
		// the database list.
		assertTrue(wrongPassword[2].contains("Failed to load database list") && wrongPassword[2].contains("401"), wrongPassword[2]);

		// Nothing listens on port 1, so the connection is refused before any request is sent.
		String[] wrongPort = DataQualityFiles.run("import", "CouchDbImport", dir.resolve("b.xml").toString(), "URL=http://127.0.0.1:1", "User=admin", "Password=secret", "Database=*");
		assertEquals("1", wrongPort[0]);
		assertTrue(wrongPort[2].contains("Failed to load database list") && wrongPort[2].contains("Connection refused"), wrongPort[2]);
		// A failed run leaves no output file behind.
		assertFalse(Files.exists(dir.resolve("b.xml")));
	}
}

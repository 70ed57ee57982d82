/*
 * Runs the MongoDbImport bridge against a local MongoServer fed from a folder tree of database and
 * collection directories. startServer copies the shared documents into shop/orders and hr/staff,
 * adds a document without _id, and starts the server on a free port, which host() reads back.
 * shutdownNow stops the server after each test. The tests check the database folders, the
 * collection models with their key on _id, the Collections filter and the error from a server that
 * cannot be reached.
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

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;
import MITI.stubs.mongodb.MongoDbServer;
import de.bwaldvogel.mongo.MongoServer;

class MongoDbImportTest {
	@TempDir
	Path dir;

	private MongoServer server;

	@BeforeEach
	void startServer() throws IOException {
		Path data = dir.resolve("mongo");
		NoSqlDocuments.write(dir.resolve("docs"));
		// Each pair is a database and a collection: docs/shop goes to mongo/shop/orders and
		// docs/hr goes to mongo/hr/staff.
		for (String[] collection : new String[][] { { "shop", "orders" }, { "hr", "staff" } }) {
			Path target = Files.createDirectories(data.resolve(collection[0]).resolve(collection[1]));
			try (var files = Files.list(dir.resolve("docs").resolve(collection[0]))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Files.copy(file, target.resolve(file.getFileName()));
				}
			}
		}
		// a document without an _id gets an ObjectId: its {"$oid": ...} becomes the type of the key _id
		NoSqlDocuments.write(data.resolve("shop/orders"), "o3", "{\"customer\":{\"name\":\"Cy\"},\"items\":[]}");
		// The server starts only after every file, including o3, is in place.
		server = MongoDbServer.start(data.toFile(), 0);
	}

	@AfterEach
	void stopServer() {
		server.shutdownNow();
	}

	private String host() {
		return "127.0.0.1:" + server.getLocalAddress().getPort();
	}

	@Test
	void importsEachCollectionAsAModelOfItsDocumentsFieldsInItsDatabasesFolder() throws Exception {
		Path main = dir.resolve("out/mongo.xml");

		String[] result = DataQualityFiles.run("import", "MongoDbImport", main.toString(), "Host=" + host());

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(main);
		// This compares the whole opening tag, including the generated id 4 and the attribute
		// order, so any change in how the output is numbered or ordered breaks it.
		assertTrue(directory.contains("<Folder id=\"4\" role=\"FolderContent\" reverse=\"Parent\" Name=\"shop\" NativeId=\"shop\" NativeType=\"Database\">"), directory);
		assertTrue(directory.contains("Name=\"orders\" NativeId=\"shop.orders\" NativeType=\"COLLECTION\"") && directory.contains("Name=\"staff\" NativeId=\"hr.staff\""), directory);
		String orders = NoSqlDocuments.modelOf(main, "orders");
		NoSqlDocuments.assertShopFields(orders);
		// The _id field gives the model a unique key whose name combines the database, the
		// collection and _id.
		assertTrue(orders.contains("Name=\"shop$orders.json__id_PK\" UniqueKey=\"true\""), orders);
		assertFalse(orders.contains("Name=\"$oid\""), orders);
		NoSqlDocuments.assertHrFields(NoSqlDocuments.modelOf(main, "staff"));
	}

	@Test
	void theCollectionsFilterKeepsTheCollectionsItNames() throws Exception {
		Path main = dir.resolve("out/mongo.xml");

		// The filter names a collection as database.collection.
		String[] result = DataQualityFiles.run("import", "MongoDbImport", main.toString(), "Host=" + host(), "Collections=hr.staff");

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(main);
		assertTrue(directory.contains("Name=\"staff\"") && !directory.contains("Name=\"orders\""), directory);
	}

	@Test
	void aServerThatDoesNotAnswerEndsInTheBridgesError() {
		// Port 1 has no listener, and serverSelectionTimeoutMS=1000 limits the driver's wait to
		// one second, so the test ends quickly.
		String[] result = DataQualityFiles.run("import", "MongoDbImport", dir.resolve("x.xml").toString(),
				"Connection string=mongodb://127.0.0.1:1/?serverSelectionTimeoutMS=1000");

		assertEquals("1", result[0]);
		// The error code may appear in either output part, so both are searched.
		assertTrue(result[1].contains("MBI_MONGODB_F0144") || result[2].contains("MBI_MONGODB_F0144"), result[1] + result[2]);
	}
}

/*
 * Runs the CouchbaseImport bridge against a local CouchbaseServer that serves a folder tree of
 * bucket, scope and collection directories. startServer writes the shared documents to docs/ and
 * copies the shop documents into the orders collection of scope sales. It copies the hr documents
 * into the staff collection of scope _default, then starts the server, which stopServer ends after
 * each test. run() builds the fixed arguments from the server's data port and appends any filter
 * parameters.
 */
package MITI.bridges.nosql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;
import MITI.stubs.couchbase.CouchbaseServer;

class CouchbaseImportTest {
	@TempDir
	Path dir;

	private CouchbaseServer server;

	@BeforeEach
	void startServer() throws IOException {
		NoSqlDocuments.write(dir.resolve("docs"));
		// Each target path is bucket/scope/collection, and the import's NativeIds join the same
		// three names with dots, for example shop.sales.orders.
		copy(dir.resolve("docs/shop"), dir.resolve("couchbase/shop/sales/orders"));
		copy(dir.resolve("docs/hr"), dir.resolve("couchbase/hr/_default/staff"));
		server = new CouchbaseServer(dir.resolve("couchbase").toFile(), "Administrator", "secret");
		server.start(0, 0);
	}

	/**
	 * Copies the entries of one folder flat into another, creating the target first; Files.copy
	 * fails if a file of the same name already exists there. The stream from Files.list keeps the
	 * folder open, so try-with-resources closes it. The cast to Iterable lets a plain loop pass on
	 * the IOException of Files.copy, which a forEach lambda could not throw.
	 */
	private static void copy(Path from, Path to) throws IOException {
		Files.createDirectories(to);
		try (var files = Files.list(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, to.resolve(file.getFileName()));
			}
		}
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	private String[] run(Path main, String... more) {
		// The six fixed arguments come first and extra parameters are copied in from index 6, so
		// run(main, "Bucket=shop", "Scope=sales") yields eight arguments.
		String[] args = new String[6 + more.length];
		args[0] = "import";
		args[1] = "CouchbaseImport";
		args[2] = main.toString();
		args[3] = "Connection string=couchbase://127.0.0.1:" + server.getDataPort();
		args[4] = "User=Administrator";
		args[5] = "Password=secret";
		System.arraycopy(more, 0, args, 6, more.length);
		return DataQualityFiles.run(args);
	}

	@Test
	void importsEachCollectionAsAModelInFoldersOfItsBucketAndScope() throws Exception {
		Path main = dir.resolve("out/couchbase.xml");

		String[] result = run(main);

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(main);
		assertTrue(directory.contains("Name=\"shop\" NativeId=\"shop\" NativeType=\"Bucket\"") && directory.contains("Name=\"sales\" NativeId=\"shop.sales\" NativeType=\"Scope\""), directory);
		assertTrue(directory.contains("Name=\"orders\" NativeId=\"shop.sales.orders\" NativeType=\"COLLECTION\"") && directory.contains("NativeId=\"hr._default.staff\""), directory);
		NoSqlDocuments.assertShopFields(NoSqlDocuments.modelOf(main, "orders"));
		NoSqlDocuments.assertHrFields(NoSqlDocuments.modelOf(main, "staff"));
	}

	@Test
	void theBucketAndScopeFiltersKeepTheCollectionsTheyName() throws Exception {
		Path main = dir.resolve("out/couchbase.xml");

		// Only bucket shop and its scope sales pass the filters, so the hr bucket is absent from
		// the directory.
		String[] result = run(main, "Bucket=shop", "Scope=sales");

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(main);
		assertTrue(directory.contains("Name=\"orders\"") && !directory.contains("Name=\"hr\""), directory);
	}
}

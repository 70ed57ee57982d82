/*
 * Runs the cloud import end to end against a stub service that serves a folder tree of exports,
 * then checks the directory file and the mapping's lineage.
 */
package MITI.bridges.Informatica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.cloud.CloudDataIntegrationServer;

class InformaticaCloudImportTest {
	@TempDir
	Path dir;

	@Test
	void importsAPowerCenterTaskOfAProjectFolderThroughTheService() throws Exception {
		// The folders under served become a project and its subfolder, so the directory file must
		// later show Sales as a PROJECT.
		Path folder = Files.createDirectories(dir.resolve("served/Sales/Daily"));
		Files.writeString(folder.resolve("pt_load_orders.xml"), PowerCenterTestSupport.EXPORT);
		CloudDataIntegrationServer server = new CloudDataIntegrationServer(dir.resolve("served").toFile(), "alice", "secret");
		// Port 0 lets the server pick a free port, and start returns it for the URL below.
		int port = server.start(0);
		try {
			File main = dir.resolve("out/main.xml").toFile();

			String[] result = PowerCenterTestSupport.run("import", "InformaticaCloudImport", main.getPath(),
				"URL=http://127.0.0.1:" + port, "Username=alice", "Password=secret", "Miscellaneous=-cache.clear");

			assertEquals("0", result[0], result[1] + result[2]);
			String directory = Files.readString(main.toPath());
			assertTrue(directory.contains("Name=\"Sales\" NativeType=\"PROJECT\"") && directory.contains("Name=\"pt_load_orders\""), directory);
			File mapping = PowerCenterTestSupport.modelFile(main, "m_big_orders", "MAPPING");
			assertTrue(PowerCenterTestSupport.lineage(mapping, "BIG_ORDERS/data/AMOUNT_TAX").contains("SQ_ORDERS/data/AMOUNT"));
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}

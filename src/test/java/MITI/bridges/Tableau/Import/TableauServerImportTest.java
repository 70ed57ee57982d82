/*
 * Puts the packaged sales workbook in folder Finance of a local Tableau server stub and runs
 * TableauServerImport through run, whose calls differ only by site. With the empty site the
 * project, the workbook and its model, including the calculation and the view path, are imported;
 * an unknown site must fail at sign-in. The cache property and the server are set up before and
 * undone after each test.
 */
package MITI.bridges.Tableau.Import;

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
import MITI.stubs.tableau.TableauServer;

class TableauServerImportTest {
	@TempDir
	Path dir;

	private TableauServer server;

	@BeforeEach
	void startServer() throws IOException {
		TableauWorkbooks.writePackage(Files.createDirectories(dir.resolve("server/Finance")).resolve("sales.twbx"));
		System.setProperty("mimb.cache.dir", dir.resolve("cache").toString());
		server = new TableauServer(dir.resolve("server").toFile(), 0);
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop();
		System.clearProperty("mimb.cache.dir");
	}

	/**
	 * Every run writes the directory model to out/main.xml and the workbook model under
	 * main.xml.models.
	 */
	private String[] run(String site) {
		return DataQualityFiles.run("import", "TableauServerImport", dir.resolve("out/main.xml").toString(), "Server=" + server.getUrl(),
				"User Name=analyst", "Password=secret", "Site=" + site);
	}

	@Test
	void importsTheWorkbooksOfTheServerByProject() throws Exception {
		String[] result = run("");

		assertEquals("0", result[0], result[1] + result[2]);
		String directory = Files.readString(dir.resolve("out/main.xml"));
		assertTrue(directory.contains("Name=\"Finance\" Description=\"\" NativeType=\"Project\""), directory);
		assertTrue(directory.contains("Name=\"sales\"") && directory.contains("NativeType=\"Workbook\""), directory);
		String model = Files.readString(dir.resolve("out/main.xml.models/1.xml"));
		assertTrue(model.contains("NativeType=\"Data Source\"") && model.contains("Operation=\"[price] * [quantity]\""), model);
		// The worksheet Amounts of workbook sales is expected with its view path as Comment.
		assertTrue(model.contains("Name=\"Amounts\"") && model.contains("Comment=\"/views/sales/Amounts\""), model);
	}

	@Test
	void aSiteTheServerLacksEndsTheSignIn() {
		String[] result = run("elsewhere");

		assertEquals("1", result[0], result[1]);
		// Both the code 401001 and the message naming the site are expected in the error output.
		assertTrue(result[2].contains("401001") && result[2].contains("There is no site 'elsewhere'."), result[2]);
	}
}

/*
 * Runs the repository import through a stub command-line client, once with the password the stub
 * was installed with and once with another, and checks either the lineage or the refusal.
 */
package MITI.bridges.Informatica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.pmrep.PmRep;

class InformaticaPowerCenterRepositoryImportTest {
	@TempDir
	Path dir;

	/**
	 * Installs the stub with a fixed login and runs the import with the given password, so any
	 * other password makes the stub refuse the login. The subset pattern selects everything under
	 * the SALES folder.
	 */
	private String[] importRepository(String password) throws Exception {
		Path xml = Files.createDirectories(dir.resolve("repository"));
		Files.writeString(xml.resolve("sales.xml"), PowerCenterTestSupport.EXPORT);
		PmRep.main(new String[] {"install", dir.resolve("bin").toString(), xml.toString(), "bob", "secret"});
		return PowerCenterTestSupport.run("import", "InformaticaPowerCenterRepositoryImport", dir.resolve("out").toString(),
			"Gateway host=localhost", "Gateway port=6005", "Repository=REP_DEV", "User=bob", "Password=" + password,
			"Binary path=" + dir.resolve("bin"), "Repository subset=SALES/*/*");
	}

	@Test
	void importsTheSubsetThroughTheCommandLineClient() throws Exception {
		// The import writes main.xml into this directory.
		Files.createDirectories(dir.resolve("out"));

		String[] result = importRepository("secret");

		assertEquals("0", result[0], result[1] + result[2]);
		File main = dir.resolve("out/main.xml").toFile();
		File mapping = PowerCenterTestSupport.modelFile(main, "m_big_orders", "MAPPING");
		assertTrue(PowerCenterTestSupport.lineage(mapping, "BIG_ORDERS/data/AMOUNT_TAX").contains("SQ_ORDERS/data/AMOUNT"));
		assertTrue(Files.readString(main.toPath()).contains("Name=\"wf_big_orders\""));
	}

	@Test
	void aLoginThatTheRepositoryRefusesEndsTheImport() throws Exception {
		String[] result = importRepository("wrong");

		// A refused login exits with 1, and its message is in the output rather than in the error
		// text.
		assertEquals("1", result[0], result[1]);
		assertTrue(result[1].contains("Login failed for user bob"), result[1]);
	}
}

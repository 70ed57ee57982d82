/*
 * Installs a stub command-line client into the temporary directory, runs the repository import
 * through it, and checks the mapping's lineage.
 */
package MITI.bridges.Informatica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.infacmd.InfaCmd;

class InformaticaDeveloperRepositoryImportTest {
	@TempDir
	Path dir;

	@Test
	void importsAProjectExportedThroughTheCommandLineClient() throws Exception {
		Path xml = Files.createDirectories(dir.resolve("repository"));
		Files.writeString(xml.resolve("sales.xml"), PowerCenterTestSupport.EXPORT);
		// Installs the stub into bin with the export folder, domain, repository and login that the
		// import is given below; the import then calls bin/infacmd.sh.
		InfaCmd.main(new String[] {"install", dir.resolve("bin").toString(), xml.toString(), "Domain_Dev", "MRS_Dev", "dev", "secret"});
		// This import's target is a directory, and main.xml is read from inside it afterwards.
		Files.createDirectories(dir.resolve("out"));

		String[] result = PowerCenterTestSupport.run("import", "InformaticaDeveloperRepositoryImport", dir.resolve("out").toString(),
			"Domain=Domain_Dev", "Repository=MRS_Dev", "User=dev", "Password=secret",
			"Path to infacmd=" + dir.resolve("bin/infacmd.sh"), "Repository subset=SALES");

		// On failure the message shows both the output and the errors.
		assertEquals("0", result[0], result[1] + result[2]);
		File mapping = PowerCenterTestSupport.modelFile(dir.resolve("out/main.xml").toFile(), "m_big_orders", "MAPPING");
		assertTrue(PowerCenterTestSupport.lineage(mapping, "BIG_ORDERS/data/AMOUNT_TAX").contains("SQ_ORDERS/data/AMOUNT"));
	}
}

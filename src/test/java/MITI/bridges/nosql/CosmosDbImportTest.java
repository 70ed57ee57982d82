/*
 * Runs CosmosDbImport against HTTPS on port 1 of the local host, where no account answers, and
 * checks for exit code 1 with the bridge's connection failure.
 */
package MITI.bridges.nosql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;

class CosmosDbImportTest {
	@TempDir
	Path dir;

	@Test
	void anAccountThatDoesNotAnswerEndsInTheBridgesError() {
		String[] result = DataQualityFiles.run("import", "CosmosDbImport", dir.resolve("cosmos.xml").toString(), "Host=https://127.0.0.1:1/", "Secret=a2V5");

		assertEquals("1", result[0]);
		// Both streams are joined, so the check holds whichever stream each message is printed to.
		String output = result[1] + result[2];
		assertTrue(output.contains("MBI_COSMO_F0144: Connection to Cosmos at https://127.0.0.1:1/ failed") && output.contains("No available collections to import"), output);
	}
}

/*
 * Imports the sample rule files with MetaIntegrationDataQualityCsvImport and checks the model, and
 * that a directory lacking the Rules folder fails. The Rule.csv row with an empty Id is reported
 * and skipped while the import still exits with 0; the three other rules become reports, their
 * applications name columns, and tables orders and customers become connection data sets.
 */
package MITI.bridges.MetaIntegrationDataQuality.Import.Csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;

class MIRMetaIntegrationDataQualityCsvImportTest {
	@TempDir
	Path dir;

	@Test
	void importsRulesWithTheirScoresAndTablesAndReportsTheRowWithoutId() throws Exception {
		DataQualityFiles.write(dir.resolve("dq"));
		Path model = dir.resolve("model.xml");

		String[] result = DataQualityFiles.run("import", "MetaIntegrationDataQualityCsvImport", model.toString(), "Directory=" + dir.resolve("dq"));

		assertEquals("0", result[0], result[2]);
		assertTrue((result[1] + result[2]).contains("Line '5' is invalid. Field 'Id' is mandatory."), result[1] + result[2]);
		String xml = Files.readString(model);
		for (String rule : new String[] {"Not Null", "Valid Email", "Unique Id"}) {
			assertTrue(xml.contains("<Report id=") && xml.contains("Name=\"" + rule + "\""), rule);
		}
		assertFalse(xml.contains("Broken Rule"));
		assertTrue(xml.contains("Name=\"Not Null: customer_id\""), xml);
		// the latest measure of A1 (5 of 200 failed) is its score, 97.50, Good against 50, 80, 95
		assertTrue(xml.contains("Name=\"Latest Score\" Value=\"97.50\""), xml);
		assertTrue(xml.contains("Name=\"Latest Status\" Value=\"Good\""), xml);
		// M4 gives its Score directly and has no row counts, so 87.5 is written as it stands.
		assertTrue(xml.contains("Name=\"Score\" Value=\"87.50\""), xml);
		assertTrue(xml.contains("<ConnectionDataSet id=") && xml.contains("Name=\"orders\"") && xml.contains("Name=\"customers\""), xml);
		assertTrue(xml.contains("Name=\"customer_id\"") && xml.contains("Name=\"email\""), xml);
	}

	@Test
	void directoryWithoutRulesFolderIsRefused() {
		// The temporary directory is empty here, so no Rules folder exists.
		String[] result = DataQualityFiles.run("import", "MetaIntegrationDataQualityCsvImport", dir.resolve("m.xml").toString(), "Directory=" + dir);

		assertEquals("1", result[0]);
		assertTrue(result[2].contains("Directory must contain a predefined 'Rules' folder."), result[2]);
	}
}

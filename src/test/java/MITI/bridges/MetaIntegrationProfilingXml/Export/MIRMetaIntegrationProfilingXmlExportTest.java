/*
 * Exports a model, first imported from the sample rule files, with
 * MetaIntegrationProfilingXmlExport and checks its schema, tables, columns and rule reports; a
 * model path that does not exist must end with exit code 1 and a message.
 */
package MITI.bridges.MetaIntegrationProfilingXml.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;

class MIRMetaIntegrationProfilingXmlExportTest {
	@TempDir
	Path dir;

	@Test
	void exportsTheTablesAndColumnsOfAnImportedModel() throws Exception {
		DataQualityFiles.write(dir.resolve("dq"));
		Path model = dir.resolve("model.xml");
		// The import's exit code is checked first so an export failure is not blamed on a missing
		// model.
		assertEquals("0", DataQualityFiles.run("import", "MetaIntegrationDataQualityCsvImport", model.toString(), "Directory=" + dir.resolve("dq"))[0]);

		String[] result = DataQualityFiles.run("export", "MetaIntegrationProfilingXmlExport", model.toString(), "Output Directory=" + dir.resolve("out"));

		assertEquals("0", result[0], result[2]);
		// The output file takes the model file's name inside the output directory.
		String xml = Files.readString(dir.resolve("out/model.xml"));
		assertTrue(xml.contains("type=\"Schema\" name=\"public\""), xml);
		// Both tables come from the Rule Application rows, all in schema public.
		assertTrue(xml.contains("type=\"Table\" name=\"orders\"") && xml.contains("type=\"Table\" name=\"customers\""), xml);
		assertTrue(xml.contains("type=\"Column\" name=\"customer_id\"") && xml.contains("type=\"Column\" name=\"email\""), xml);
		assertTrue(xml.contains("type=\"Report\" name=\"Valid Email\""), xml);
	}

	@Test
	void missingModelFileEndsInAMessage() {
		String[] result = DataQualityFiles.run("export", "MetaIntegrationProfilingXmlExport", dir.resolve("none.xml").toString(), "Output Directory=" + dir);

		assertEquals("1", result[0]);
		assertTrue(result[2].contains("The model file does not exist"), result[2]);
	}
}

/*
 * Runs the file import on the shared export and on an XML file of another kind, through both the
 * import and test commands, checking exit codes, messages and lineage.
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

class MIRInformaticaPowerCenterImportTest {
	@TempDir
	Path dir;

	@Test
	void importsTheMappingLineageFromSourceToTarget() throws Exception {
		File export = dir.resolve("orders.xml").toFile();
		Files.writeString(export.toPath(), PowerCenterTestSupport.EXPORT);
		File main = dir.resolve("out/main.xml").toFile();

		// The mapping's model file is written beside main.xml, which names it.
		String[] result = PowerCenterTestSupport.run("import", "InformaticaPowerCenterImport", main.getPath(), "File=" + export);

		assertEquals("0", result[0], result[2]);
		File mapping = PowerCenterTestSupport.modelFile(main, "m_big_orders", "MAPPING");
		Set<String> lineage = PowerCenterTestSupport.lineage(mapping, "BIG_ORDERS/data/AMOUNT_TAX");
		// The target column must reach back through the filter and the expression to the source
		// qualifier's AMOUNT.
		assertTrue(lineage.containsAll(Set.of("FIL_BIG/OUTPUT/AMOUNT_TAX", "EXP_TAX/OUTPUT/AMOUNT_TAX", "SQ_ORDERS/data/AMOUNT")),
			lineage.toString());
		String directory = Files.readString(main.toPath());
		// The workflow and the design-content role must also appear in the directory file.
		assertTrue(directory.contains("Name=\"wf_big_orders\"") && directory.contains("role=\"SupplierDiDesignContent\""), directory);
	}

	@Test
	void aFileThatIsNotAnExportEndsInTheBridgesError() throws Exception {
		File file = dir.resolve("notes.xml").toFile();
		Files.writeString(file.toPath(), "<notes><note/></notes>\n");

		String[] result = PowerCenterTestSupport.run("import", "InformaticaPowerCenterImport",
			dir.resolve("out.xml").toString(), "File=" + file);

		// A file that is not an export exits with 1 and names the expected format in the error
		// text.
		assertEquals("1", result[0]);
		assertTrue(result[2].contains("is not in Informatica PowerCenter XML format"), result[2]);
	}

	/**
	 * The export opens with a document type line before its root element, so the check has to look
	 * past it; the notes file has no such header.
	 */
	@Test
	void theTestCommandKnowsAnExportByItsHeaderPastTheDocumentType() throws Exception {
		File export = dir.resolve("orders.xml").toFile();
		Files.writeString(export.toPath(), PowerCenterTestSupport.EXPORT);
		File notes = dir.resolve("notes.xml").toFile();
		Files.writeString(notes.toPath(), "<notes/>\n");

		// The test command reports its verdict in the output, at index 1.
		assertTrue(PowerCenterTestSupport.run("test", "InformaticaPowerCenterImport", "File=" + export)[1].contains("test done"));
		assertTrue(PowerCenterTestSupport.run("test", "InformaticaPowerCenterImport", "File=" + notes)[1].contains("test failed"));
	}
}

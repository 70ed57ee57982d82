/*
 * Imports a Tableau workbook, given as a plain .twb or packaged as a .twbx, with TableauImport and
 * checks the model: the data source and its columns, the database table behind it, the calculation
 * Amount linked to its two source columns, and the worksheet. Files with another extension or with
 * content that is not a workbook must fail with the bridge's own messages.
 */
package MITI.bridges.Tableau.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.MetaIntegrationDataQuality.DataQualityFiles;

class TableauImportTest {
	@TempDir
	Path dir;

	@Test
	void importsTheDataSourceItsColumnsTheCalculationsLineageAndTheWorksheet() throws Exception {
		Path workbook = Files.writeString(dir.resolve("sales.twb"), TableauWorkbooks.WORKBOOK);
		Path out = dir.resolve("out.xml");

		// File names the workbook; the .twb is read directly.
		String[] result = DataQualityFiles.run("import", "TableauImport", out.toString(), "File=" + workbook);

		assertEquals("0", result[0], result[1] + result[2]);
		String model = Files.readString(out);
		// The data source's internal name federated.0a1 is expected as PhysicalName and its
		// caption Orders as Name.
		assertTrue(model.contains("Name=\"Orders\" PhysicalName=\"federated.0a1\" NativeType=\"Data Source\""), model);
		for (String column : new String[] {"id", "price", "quantity"}) {
			// The first check holds once any DataAttribute exists; the name pair is what tells the
			// columns apart.
			assertTrue(model.contains("<DataAttribute id=\"") && model.contains("Name=\"" + column + "\" PhysicalName=\"" + column + "\""), model);
		}
		// the table reads public.orders of the connection to database shop
		assertTrue(model.contains("Name=\"DBHOST:5432.SHOP\"") && model.contains("<Class ") && model.contains("Name=\"public\""), model);
		// Amount is computed from price and quantity
		assertTrue(Pattern.compile("Name=\"Amount\" Operation=\"\\[price\\] \\* \\[quantity\\]\">\\s*<Link role=\"DestinationFeature\"[^>]*/>"
				+ "\\s*<Link role=\"SourceFeature\"[^>]*/>\\s*<Link role=\"SourceFeature\"").matcher(model).find(), model);
		// The worksheet's summed column instance of Amount is expected under the name SUM Amount.
		assertTrue(model.contains("<ReportPage ") && model.contains("Name=\"Amounts\"") && model.contains("Name=\"SUM Amount\""), model);
	}

	@Test
	void aPackagedWorkbookImportsTheWorkbookItHolds() throws Exception {
		Path workbook = TableauWorkbooks.writePackage(dir.resolve("sales.twbx"));
		Path out = dir.resolve("out.xml");

		String[] result = DataQualityFiles.run("import", "TableauImport", out.toString(), "File=" + workbook);

		assertEquals("0", result[0], result[1] + result[2]);
		assertTrue(Files.readString(out).contains("Name=\"Amounts\""));
		assertTrue(Files.exists(workbook), "the user's file stays");
	}

	@Test
	void aFileThatIsNotAWorkbookEndsInTheBridgesError() throws Exception {
		Path text = Files.writeString(dir.resolve("notes.txt"), "not a workbook");
		Path html = Files.writeString(dir.resolve("page.twb"), "<html><body/></html>");
		Path out = dir.resolve("out.xml");

		String[] unsupported = DataQualityFiles.run("import", "TableauImport", out.toString(), "File=" + text);
		String[] notWorkbook = DataQualityFiles.run("import", "TableauImport", out.toString(), "File=" + html);

		assertEquals("1", unsupported[0]);
		// The messages tell the two cases apart: the .txt is unsupported, while the .twb with HTML
		// content gets as far as parsing.
		assertTrue(unsupported[2].contains("File 'notes.txt' is unsupported."), unsupported[2]);
		assertEquals("1", notWorkbook[0]);
		assertTrue(notWorkbook[2].contains("An error occurred while parsing workbook 'page.twb'."), notWorkbook[2]);
	}
}

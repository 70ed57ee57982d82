/*
 * Builds workbooks with Apache POI, runs the Excel lineage import over their folder, and checks
 * the written models with regular expressions. writeSales makes the source workbook, a data sheet
 * plus a pivot table over it. The first test adds a second workbook whose formula reads that
 * sheet; the second test adds a file that has only an xlsx name. The main file lists each workbook
 * with a ModelFile attribute, which modelFile resolves. element and id then pull single objects
 * and their ids out of a model so that links can be matched by reference.
 */
package MITI.bridges.excelfile.lineage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.DataConsolidateFunction;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFPivotTable;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;

class ExcelLineageImportTest {
	@TempDir
	Path dir;

	/** sales.xlsx: a sheet Data (Region, Amount) and, on sheet Pivot, a pivot table of the amounts by region. */
	private XSSFWorkbook writeSales(Path books) throws IOException {
		// The workbook is returned still open so the first test can link it from report.xlsx;
		// callers close it.
		XSSFWorkbook sales = new XSSFWorkbook();
		XSSFSheet data = sales.createSheet("Data");
		Row header = data.createRow(0);
		header.createCell(0).setCellValue("Region");
		header.createCell(1).setCellValue("Amount");
		String[] regions = {"North", "South", "North"};
		// Rows 1 to 3 get North, South and North with amounts 10, 20 and 30, so the data with its
		// header fills A1:B4.
		for (int r = 0; r < regions.length; r++) {
			Row row = data.createRow(r + 1);
			row.createCell(0).setCellValue(regions[r]);
			row.createCell(1).setCellValue(10 * (r + 1));
		}
		// The pivot's source, A1:B4, covers the header and all three rows; the pivot starts at A1
		// of a new sheet, Pivot.
		XSSFPivotTable pivot = sales.createSheet("Pivot").createPivotTable(
				new AreaReference("A1:B4", SpreadsheetVersion.EXCEL2007), new CellReference("A1"), data);
		// Column 0, Region, becomes the row field, and column 1, Amount, a value field summed.
		pivot.addRowLabel(0);
		pivot.addColumnLabel(DataConsolidateFunction.SUM, 1);
		try (FileOutputStream out = new FileOutputStream(books.resolve("sales.xlsx").toFile())) {
			sales.write(out);
		}
		return sales;
	}

	/** The object of that element and name in the model, with what it holds. */
	private static String element(String model, String element, String name) {
		// Matches the first element of that tag whose Name is the given text, lazily up to the
		// nearest closing tag of the same tag. DOTALL lets it span lines, and quote makes the dot
		// in a name like sales.xlsx literal.
		Matcher m = Pattern.compile("<" + element + " id=\"\\d+\"[^>]* Name=\"" + Pattern.quote(name) + "\"[^>]*>.*?</" + element + ">", Pattern.DOTALL).matcher(model);
		// On a miss the test fails with the whole searched text in the message.
		assertTrue(m.find(), element + " " + name + " in\n" + model);
		return m.group();
	}

	private static String id(String object) {
		// Takes the first id in the text, which is the element's own because element returns text
		// that starts with its opening tag.
		Matcher m = Pattern.compile("id=\"(\\d+)\"").matcher(object);
		m.find();
		return m.group(1);
	}

	@Test
	void importsEachWorkbookWithThePivotTableAndTheFormulaOfAnotherWorkbookAsLineage() throws Exception {
		Path books = Files.createDirectories(dir.resolve("books"));
		XSSFWorkbook sales = writeSales(books);
		// report.xlsx: Summary!A2 is =[1]Data!B2, a cell of sales.xlsx
		try (XSSFWorkbook report = new XSSFWorkbook()) {
			XSSFSheet summary = report.createSheet("Summary");
			summary.createRow(0).createCell(0).setCellValue("Total");
			// Registering sales.xlsx as an external workbook gives it the number 1, which the
			// formula refers to as [1].
			report.linkExternalWorkbook("sales.xlsx", sales);
			summary.createRow(1).createCell(0).setCellFormula("[1]Data!B2");
			try (FileOutputStream out = new FileOutputStream(books.resolve("report.xlsx").toFile())) {
				report.write(out);
			}
		}
		sales.close();
		Path main = dir.resolve("out/main.xml");

		// Root Directory is the folder holding both workbooks.
		assertEquals(0, MIRModelBridges.run("import", "ExcelLineageImport", main.toString(), "Root Directory=" + books));

		String directory = Files.readString(main);
		// Keeps the id of sales.xlsx's StoreContent so report.xlsx's connection can be matched to
		// it.
		Matcher salesContent = Pattern.compile("<StoreContent id=\"(\\d+)\"[^>]* Name=\"sales.xlsx\"").matcher(directory);
		assertTrue(salesContent.find(), directory);
		assertTrue(directory.contains("Name=\"MITI_WORKBOOKS\""), directory);
		// report.xlsx reads sales.xlsx
		assertTrue(Pattern.compile("Name=\"report.xlsx\".*<Connection [^>]*>\\s*<Link role=\"SupplierStoreContent\" [^>]*ref=\"" + salesContent.group(1) + "\"", Pattern.DOTALL)
				.matcher(directory).find(), directory);

		String salesModel = Files.readString(dir.resolve("out/main.xml.models/" + modelFile(directory, "sales.xlsx")));
		String data = element(salesModel, "Class", "Data");
		String region = element(data, "Attribute", "Region");
		String amount = element(data, "Attribute", "Amount");
		String pivot = element(salesModel, "Dimension", "PivotTable2");
		String pivotMap = element(salesModel, "ClassifierMap", "PivotTable2");
		// The pivot's map takes the Data class as its source classifier.
		assertTrue(pivotMap.contains("role=\"SourceClassifier\" reverse=\"SourceOfClassifierMap\" ref=\"" + id(data) + "\""), pivotMap);
		// the pivot's row field comes from Region, its value field sums Amount
		assertTrue(pivotMap.contains("ref=\"" + id(region) + "\"/>\n      <Link role=\"DestinationFeature\" reverse=\"DestinationOfFeatureMap\" ref=\"" + id(element(pivot, "DimensionAttribute", "Region")) + "\""), pivotMap);
		// The map to the Sum measure carries Operation sum and takes Amount as its source feature.
		assertTrue(pivotMap.contains("Operation=\"sum\">\n      <Link role=\"SourceFeature\" reverse=\"SourceOfFeatureMap\" ref=\"" + id(amount) + "\"/>\n      <Link role=\"DestinationFeature\" reverse=\"DestinationOfFeatureMap\" ref=\"" + id(element(pivot, "Measure", "Sum")) + "\""), pivotMap);

		String reportModel = Files.readString(dir.resolve("out/main.xml.models/" + modelFile(directory, "report.xlsx")));
		// In report.xlsx the external sheet Data appears as a FlatTextFile with numbered columns;
		// Column 2 is column B, which the formula [1]Data!B2 reads.
		String source = element(reportModel, "FlatTextFile", "Data");
		String summaryMap = element(reportModel, "ClassifierMap", "Summary");
		// Summary's Total reads column B of sheet Data of sales.xlsx
		assertTrue(summaryMap.contains("<Link role=\"DestinationClassifier\" reverse=\"DestinationOfClassifierMap\" ref=\"" + id(element(reportModel, "Class", "Summary")) + "\"/>"), summaryMap);
		assertTrue(summaryMap.contains("<Link role=\"SourceClassifier\" reverse=\"SourceOfClassifierMap\" ref=\"" + id(source) + "\"/>"), summaryMap);
		assertTrue(summaryMap.contains("ref=\"" + id(element(source, "Attribute", "Column 2")) + "\""), summaryMap);
		// The link to the other workbook is kept as a StoreConnection that names sales.xlsx.
		assertTrue(reportModel.contains("<StoreConnection ") && reportModel.contains("sales.xlsx"), reportModel);
	}

	private static String modelFile(String directory, String workbook) {
		// ModelFile paths start with main.xml.models/; the group keeps just the file name, which
		// callers resolve under the output folder.
		Matcher m = Pattern.compile("Name=\"" + Pattern.quote(workbook) + "\" NativeType=\"Workbook\" ModelFile=\"main.xml.models/([^\"]+)\"").matcher(directory);
		assertTrue(m.find(), workbook + " in\n" + directory);
		return m.group(1);
	}

	@Test
	void aFileThatIsNoWorkbookIsLeftOutAndTheOthersAreImported() throws Exception {
		Path books = Files.createDirectories(dir.resolve("books"));
		writeSales(books).close();
		// Plain text under an .xlsx name, which the import must skip while still returning 0.
		Files.writeString(books.resolve("notes.xlsx"), "not a workbook");
		Path main = dir.resolve("out/main.xml");

		assertEquals(0, MIRModelBridges.run("import", "ExcelLineageImport", main.toString(), "Root Directory=" + books));

		String directory = Files.readString(main);
		assertFalse(directory.contains("notes.xlsx"), directory);
		// modelFile's own assert checks that sales.xlsx is still listed with its model file.
		modelFile(directory, "sales.xlsx");
	}
}

/*
 * Runs single-file import bridges through MIRModelBridges.run on files written into a fresh
 * temporary folder, and checks the model XML by substring. A run that succeeds returns 0. The two
 * refusal tests expect 1: one for a layout whose offsets go backwards, and one for a file whose
 * content is not in the format its name suggests.
 */
package MITI.bridges.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.hadoop.conf.Configuration;
import org.apache.parquet.example.data.simple.SimpleGroupFactory;
import org.apache.parquet.hadoop.ParquetWriter;
import org.apache.parquet.hadoop.example.ExampleParquetWriter;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.MessageTypeParser;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;

/** The file imports, each run as a user runs it, on files that the test writes. */
public class FileImportsTest {
	@TempDir
	Path dir;

	private String read(File model) throws IOException {
		// Reads the model as UTF-8 text so the asserts can search its attribute strings.
		return new String(Files.readAllBytes(model.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void positionalFileGivesItsFields() throws Exception {
		File layout = dir.resolve("layout.fixed_width_file_definition").toFile();
		// The layout is itself a comma-separated file with one field per row. CUST_NAME's type
		// CHAR[20] is expected back unchanged as NativeDataType.
		Files.writeString(layout.toPath(), "Name,Offset,Width,Type,Comment\nCUST_ID,0,6,INTEGER,number\nCUST_NAME,6,20,CHAR[20],\n");
		File model = dir.resolve("pos.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "PositionalFileImport", model.getPath(), "File=" + layout.getPath()));
		String xml = read(model);
		assertTrue(xml.contains("Name=\"CUST_ID\"") && xml.contains("Position=\"6\"") && xml.contains("NativeDataType=\"CHAR[20]\""), xml);
	}

	@Test
	public void positionalOffsetsMustGrow() throws Exception {
		File layout = dir.resolve("bad.fixed_width_file_definition").toFile();
		// B starts at offset 3, before A's offset 5, so the import must refuse the layout and
		// return 1.
		Files.writeString(layout.toPath(), "Name,Offset,Width\nA,5,2\nB,3,2\n");
		assertEquals(1, MIRModelBridges.run("import", "PositionalFileImport", dir.resolve("bad.xml").toString(), "File=" + layout.getPath()));
	}

	@Test
	public void delimitedFileGivesColumnsWithTypes() throws Exception {
		File csv = dir.resolve("people.csv").toFile();
		// Semicolons separate the fields and no delimiter option is passed, so the import must
		// find it on its own. amount holds 10.5 and 3, which the model is expected to type as
		// DOUBLE.
		Files.writeString(csv.toPath(), "id;name;amount\n1;Ann;10.5\n2;Bob;3\n");
		File model = dir.resolve("csv.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "DelimitedFileImport", model.getPath(), "File=" + csv.getPath()));
		String xml = read(model);
		assertTrue(xml.contains("Name=\"people.csv\"") && xml.contains("Name=\"amount\"") && xml.contains("DataType=\"DOUBLE\""), xml);
	}

	@Test
	public void excelWorkbookGivesASheetWithItsColumns() throws Exception {
		File xlsx = dir.resolve("book.xlsx").toFile();
		// Both the workbook and the stream are closed by the try; row 0 supplies the column names.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = workbook.createSheet("Orders");
			XSSFRow header = sheet.createRow(0);
			header.createCell(0).setCellValue("order_id");
			header.createCell(1).setCellValue("customer");
			XSSFRow row = sheet.createRow(1);
			row.createCell(0).setCellValue(7);
			row.createCell(1).setCellValue("Ann");
			workbook.write(out);
		}
		File model = dir.resolve("xlsx.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "ExcelFileImport", model.getPath(), "File=" + xlsx.getPath()));
		String xml = read(model);
		assertTrue(xml.contains("Name=\"Orders\"") && xml.contains("Name=\"order_id\"") && xml.contains("Name=\"customer\""), xml);
	}

	@Test
	public void parquetFileGivesItsSchema() throws Exception {
		File parquet = dir.resolve("events.parquet").toFile();
		// id is int64, which the model should type as LONG; label is binary with the UTF8
		// annotation.
		MessageType schema = MessageTypeParser.parseMessageType("message event { required int64 id; optional binary label (UTF8); }");
		try (ParquetWriter<org.apache.parquet.example.data.Group> writer = ExampleParquetWriter
				.builder(new org.apache.hadoop.fs.Path(parquet.getPath())).withType(schema).withConf(new Configuration()).build()) {
			writer.write(new SimpleGroupFactory(schema).newGroup().append("id", 1L).append("label", "a"));
		}
		File model = dir.resolve("parquet.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "ParquetFileImport", model.getPath(), "File=" + parquet.getPath()));
		String xml = read(model);
		assertTrue(xml.contains("Name=\"id\"") && xml.contains("Name=\"label\"") && xml.contains("DataType=\"LONG\""), xml);
	}

	@Test
	public void aFileOfAnotherFormatIsRefused() throws Exception {
		File notParquet = dir.resolve("fake.parquet").toFile();
		// Text under a .parquet name; the import reads the content, finds no Parquet data and
		// returns 1.
		Files.writeString(notParquet.toPath(), "not parquet");
		assertEquals(1, MIRModelBridges.run("import", "ParquetFileImport", dir.resolve("fake.xml").toString(), "File=" + notParquet.getPath()));
	}
}

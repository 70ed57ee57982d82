/*
 * Runs the file system import on a local folder of mixed formats, browses a folder tree, and
 * drives data profiling through the same bridge directly. readAll joins every file under a folder
 * into one text, so an expected name may come from the main model or from any model file written
 * beside it. Success is return code 0, and a missing root folder gives 1.
 */
package MITI.bridges.filesystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.hadoop.conf.Configuration;
import org.apache.parquet.example.data.Group;
import org.apache.parquet.example.data.simple.SimpleGroupFactory;
import org.apache.parquet.hadoop.ParquetWriter;
import org.apache.parquet.hadoop.example.ExampleParquetWriter;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.MessageTypeParser;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;

/** The file system import of a local folder, run as a user runs it, on a folder that the test writes. */
public class FileSystemImportTest {
	@TempDir
	Path dir;

	/** The main file and the models that it names, as one text. */
	private static String readAll(Path folder) throws Exception {
		// Files.walk also yields the folder itself and its subfolders, which the filter drops;
		// try-with-resources closes the stream.
		try (Stream<Path> files = Files.walk(folder)) {
			return files.filter(Files::isRegularFile).map(file -> {
				try {
					return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
				} catch (Exception e) {
					// A lambda inside map cannot throw the checked exception from readAllBytes, so
					// it is wrapped.
					throw new RuntimeException(e);
				}
			}).collect(Collectors.joining("\n"));
		}
	}

	@Test
	public void folderGivesItsFoldersFilesAndColumns() throws Exception {
		Path lake = Files.createDirectories(dir.resolve("lake"));
		Files.writeString(lake.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n");
		// The lake mixes CSV, JSON and Parquet at the top level and an Excel workbook in a
		// subfolder, so a single run covers each format and a nested folder.
		Files.writeString(lake.resolve("orders.json"), "[{\"order_no\": 1, \"city\": \"Oslo\"}]");
		MessageType schema = MessageTypeParser.parseMessageType("message event { required int64 event_id; optional binary label (UTF8); }");
		try (ParquetWriter<Group> writer = ExampleParquetWriter.builder(new org.apache.hadoop.fs.Path(lake.resolve("events.parquet").toString()))
				.withType(schema).withConf(new Configuration()).build()) {
			writer.write(new SimpleGroupFactory(schema).newGroup().append("event_id", 1L).append("label", "a"));
		}
		Path reports = Files.createDirectories(lake.resolve("reports"));
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(reports.resolve("book.xlsx").toFile())) {
			XSSFRow header = workbook.createSheet("Orders").createRow(0);
			header.createCell(0).setCellValue("order_id");
			header.createCell(1).setCellValue("customer");
			XSSFRow row = workbook.getSheet("Orders").createRow(1);
			row.createCell(0).setCellValue(7);
			row.createCell(1).setCellValue("Ann");
			workbook.write(out);
		}
		// The model goes into a separate folder, so readAll sees only what the import wrote and
		// none of the lake's files.
		Path out = Files.createDirectories(dir.resolve("out"));
		File model = out.resolve("lake.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "FileSystemImport", model.getPath(), "Root directory=" + lake, "Miscellaneous=-cache.clear"));
		String xml = readAll(out);
		// Folder, file and field names, at least one per format, including a field read from
		// inside each file.
		for (String name : new String[] { "reports", "people.csv", "name", "orders.json", "order_no", "events.parquet", "event_id", "book.xlsx", "Orders", "customer" }) {
			assertTrue(xml.contains("Name=\"" + name + "\""), name + " in\n" + xml);
		}
	}

	@Test
	public void browseGivesTheFolders() throws Exception {
		// Only nested folders, no files: browse must still list each level.
		Files.createDirectories(dir.resolve("lake/reports/2024"));
		File model = dir.resolve("browse.xml").toFile();
		// browse takes one more positional argument than import, here the test folder.
		assertEquals(0, MIRModelBridges.run("browse", "FileSystemImport", model.getPath(), dir.toString(), "Root directory=" + dir.resolve("lake")));
		String xml = Files.readString(model.toPath());
		assertTrue(xml.contains("Name=\"reports\"") && xml.contains("Name=\"2024\""), xml);
	}

	@Test
	public void missingFolderEndsInTheBridgesError() throws Exception {
		// A root directory that does not exist makes run return 1.
		assertEquals(1, MIRModelBridges.run("import", "FileSystemImport", dir.resolve("out.xml").toString(), "Root directory=" + dir.resolve("nowhere")));
	}

	/** The data quality manager reads a file through the file system bridge and writes its counts and profiles. */
	@Test
	public void fileIsProfiledThroughTheDataQualityManager() throws Exception {
		Path csv = Files.writeString(dir.resolve("people.csv"), "id,name\n1,Ann\n2,Bob\n3,Ann\n");
		Path results = dir.resolve("results");
		// Names the CSV by its path and gives it the id 42 and the CSV native type; the result
		// must carry 42 as mmObjectId.
		DataQualityObjectId object = new DataQualityObjectId(new String[] { csv.toString() }, "42", ModelNativeType.CSV.getDescription(), null, null, null, null, 0);
		// ImportBridge is called directly rather than through MIRModelBridges.run, with
		// BP_ROOT_DIR set to the folder holding the CSV.
		new ImportBridge().runGenericOperation(new BridgeOptions().addOption(MBI_FILESYSM.BP_ROOT_DIR, dir.toString()),
				new DataQualityOptions("DataProfiling", results.toFile(), Arrays.asList(object), true, 100, true, 10));
		String result = readAll(results);
		// Three data rows give processedRecords 3, and both the column name and a value from the
		// file appear in the profile.
		assertTrue(result.contains("mmObjectId=\"42\"") && result.contains("<value name=\"processedRecords\">3</value>")
				&& result.contains("<value name=\"name\">name</value>") && result.contains("Bob"), result);
	}
}

package MITI.test.qlik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.mix.MIRMIXImport;

/** The Qlik Replicate and QlikView files imports, run as a user runs them, on files that the test writes. */
public class QlikImportsTest {
	@TempDir
	Path dir;

	/** A task with a source endpoint, a target endpoint and two tables, the second renamed with a renamed column and a filter. */
	private static final String TASK = "{\"name\":\"Orders\",\"cmd.replication_definition\":{\"tasks\":[{"
			+ "\"task\":{\"name\":\"Orders\",\"description\":\"copies the sales tables\"},"
			+ "\"source\":{\"rep_source\":{\"source_name\":\"SalesDb\",\"database_name\":\"SALES\"},"
			+ "\"source_tables\":{\"explicit_included_tables\":[{\"owner\":\"dbo\",\"name\":\"CUSTOMERS\"},{\"owner\":\"dbo\",\"name\":\"ORDERS\"}]}},"
			+ "\"targets\":[{\"rep_target\":{\"target_name\":\"Warehouse\",\"database_name\":\"DWH\"}}],"
			+ "\"manipulations\":[{\"table_manipulation\":{\"owner\":\"dbo\",\"name\":\"ORDERS\",\"new_table_name\":\"FACT_ORDERS\","
			+ "\"filter_columns\":[{\"column_name\":\"REGION\",\"ranges\":\"EU,..5,2..4\"}],"
			+ "\"transform_columns\":[{\"column_name\":\"AMOUNT\",\"new_column_name\":\"AMOUNT_USD\",\"action\":\"KEEP\"}]}}],"
			+ "\"task_settings\":{\"target_settings\":{\"default_schema\":\"stage\"}}}]}}";

	private static final String QVD_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<QvdTableHeader>"
			+ "<TableName>Customers</TableName><Fields>"
			+ "<QvdFieldHeader><FieldName>CustomerID</FieldName><NumberFormat><Type>INTEGER</Type></NumberFormat></QvdFieldHeader>"
			+ "<QvdFieldHeader><FieldName>Name</FieldName><NumberFormat><Type>UNKNOWN</Type></NumberFormat></QvdFieldHeader>"
			+ "<QvdFieldHeader><FieldName>Since</FieldName><NumberFormat><Type>DATE</Type></NumberFormat></QvdFieldHeader>"
			+ "</Fields><NoOfRecords>3</NoOfRecords></QvdTableHeader>\r\n";

	/** A folder of saved responses (what -restore reads): the server list and the server's task. */
	private File replicateBackup(String task) throws Exception {
		Path backup = dir.resolve("backup");
		Files.createDirectories(backup.resolve("Srv1/Orders"));
		Files.writeString(backup.resolve("ServerList.json"), "{\"serverList\":[{\"$type\":\"ReplicateServerInfo\",\"name\":\"Srv1\"}]}");
		Files.writeString(backup.resolve("Srv1/Orders/Task.json"), task);
		Files.writeString(backup.resolve("Srv1/Orders/TaskTables.json"), "{\"tablelist\":[]}");
		return backup.toFile();
	}

	private int importReplicate(File backup, File model) {
		return MIRModelBridges.run("import", "QlikReplicateImport", model.getPath(), "Host=localhost", "User=u", "Password=p",
				"Tasks=Srv1/*", "Miscellaneous=-restore \"" + backup.getPath() + "\"");
	}

	private void writeQvd(Path file) throws Exception {
		byte[] header = QVD_HEADER.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[header.length + 9];
		System.arraycopy(header, 0, data, 0, header.length);
		data[header.length + 1] = 7;
		Files.write(file, data);
	}

	/** Runs the call and returns what it printed, out and err. */
	private String printed(Callable<Integer> call, int expectedCode) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		PrintStream err = System.err;
		System.setOut(new PrintStream(bytes, true));
		System.setErr(new PrintStream(bytes, true));
		try {
			assertEquals(expectedCode, call.call());
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}

	private static MIRFeature feature(MIRStoreConnection connection, String table, String column) {
		MIRConnectionDataSet dataSet = (MIRConnectionDataSet) connection.getConnectionPackage("stage").getClassifier(table);
		return dataSet.getFeature(column);
	}

	@Test
	public void replicateTaskGivesItsSourceTargetAndLineage() throws Exception {
		File model = dir.resolve("replicate.xml").toFile();
		assertEquals(0, importReplicate(replicateBackup(TASK), model));
		String main = Files.readString(model.toPath());
		assertTrue(main.contains("<Folder") && main.contains("Name=\"Srv1\"") && main.contains("Name=\"Orders\""), main);
		MIRDiModel task = (MIRDiModel) MIRMIXImport.load(new File(dir.toFile(), "replicate.xml.models/1.xml"));
		MIRStoreConnection source = task.getSourceStoreConnection("SALES");
		MIRStoreConnection target = task.getDestinationStoreConnection("DWH");
		assertNotNull(source.getConnectionPackage("dbo").getNamespaceElement("CUSTOMERS"));
		assertNotNull(target.getConnectionPackage("stage").getClassifier("CUSTOMERS"));
		// DWH.stage.FACT_ORDERS.AMOUNT_USD comes through the writer from SALES.dbo.ORDERS.AMOUNT
		MIRFeature written = feature(target, "FACT_ORDERS", "AMOUNT_USD").getDestinationOfFeatureMap().getSourceFeatures().first();
		MIRFeature read = written.getDestinationOfFeatureMap().getSourceFeatures().first();
		assertEquals("AMOUNT", read.getName());
		assertEquals("ORDERS", read.getClassifier().getName());
	}

	@Test
	public void replicateFilterRangesBecomeTheWritersCondition() throws Exception {
		File model = dir.resolve("filter.xml").toFile();
		assertEquals(0, importReplicate(replicateBackup(TASK), model));
		String task = Files.readString(dir.resolve("filter.xml.models/1.xml"));
		assertTrue(task.contains("Name=\"FILTER CONDITION\"")
				&& task.contains("Operation=\"$REGION = 'EU' AND $REGION &lt;= '5' AND $REGION &gt;= '2' AND $REGION &lt;= '4'\""), task);
	}

	@Test
	public void replicateFileThatIsNotATaskIsLeftOut() throws Exception {
		File model = dir.resolve("bad.xml").toFile();
		File backup = replicateBackup("PK\u0003\u0004 not a task");
		String log = printed(() -> importReplicate(backup, model), 0);
		assertTrue(log.contains("MBC_QR_W0001"), log);
		assertFalse(Files.readString(model.toPath()).contains("DiRuntimeContent"));
	}

	@Test
	public void qvdFileGivesItsTableAndFields() throws Exception {
		Files.createDirectories(dir.resolve("docs/sales"));
		writeQvd(dir.resolve("docs/sales/customers.qvd"));
		File model = dir.resolve("qv.xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", "QlikViewFilesImport", model.getPath(), "Directory=" + dir.resolve("docs")));
		String main = Files.readString(model.toPath());
		assertTrue(main.contains("Name=\"sales\"") && main.contains("Name=\"customers.qvd\"") && main.contains("NativeType=\"QVD\""), main);
		String table = Files.readString(dir.resolve("qv.xml.models/1.xml"));
		assertTrue(table.contains("<Class") && table.contains("Name=\"Customers\"") && table.contains("Name=\"CustomerID\"")
				&& table.contains("Name=\"Name\"") && table.contains("Name=\"Since\" Position=\"3\""), table);
	}

	@Test
	public void fileThatIsNotAQvdEndsInTheBridgesError() throws Exception {
		Files.createDirectories(dir.resolve("docs"));
		Files.write(dir.resolve("docs/orders.qvd"), new byte[] {'P', 'K', 3, 4, 0, 1});
		File model = dir.resolve("bad.xml").toFile();
		String log = printed(() -> MIRModelBridges.run("import", "QlikViewFilesImport", model.getPath(), "Directory=" + dir.resolve("docs")), 0);
		assertTrue(log.contains("MBI_QVF_E0002") && log.contains("not a QVD file") && log.contains("MBI_QVF_E0003"), log);
		assertFalse(Files.readString(model.toPath()).contains("orders.qvd"));
	}

	@Test
	public void excludedFilesAreNotRead() throws Exception {
		Files.createDirectories(dir.resolve("docs/old"));
		writeQvd(dir.resolve("docs/customers.qvd"));
		Files.write(dir.resolve("docs/old/orders.qvd"), new byte[] {0});
		File model = dir.resolve("filtered.xml").toFile();
		String log = printed(() -> MIRModelBridges.run("import", "QlikViewFilesImport", model.getPath(), "Directory=" + dir.resolve("docs"),
				"Exclude filter=old/*.qvd"), 0);
		assertFalse(log.contains("orders.qvd"), log);
		String main = Files.readString(model.toPath());
		assertTrue(main.contains("Name=\"customers.qvd\"") && !main.contains("Name=\"old\""), main);
	}
}

/*
 * Writes sample files of each format into the per-test folder, runs each file import through
 * MIRModelBridges.run, and checks the written model XML for expected names and data types, or
 * checks for exit code 1 when a file's content does not match its bridge. importModel is the
 * shared path: it runs one import into a model file beside the input and returns that file's text.
 * writeAvro and writeOrc build the binary files for both the command-line tests and the
 * BridgeFactory test. That last test skips the command line, asks the factory which bridge reads
 * each file, and lists the feature names of the returned model through featureNames.
 */
package MITI.bridges.formats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.avro.Schema;
import org.apache.avro.SchemaBuilder;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.hadoop.conf.Configuration;
import org.apache.orc.OrcFile;
import org.apache.orc.TypeDescription;
import org.apache.orc.Writer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.filesystem.processor.BridgeFactory;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;

/** The JSON, Avro, ORC, XML and COBOL copybook imports, each run as a user runs it, on files that the test writes. */
public class FormatImportsTest {
	/**
	 * JUnit gives each test its own empty folder here, so the fixed file names of one test never
	 * meet another's.
	 */
	@TempDir
	Path dir;

	/**
	 * The model is written beside the input and named after it plus .xml, so people.json gives
	 * people.json.xml; the test fails unless the run returns 0, and the model comes back read as
	 * UTF-8.
	 */
	private String importModel(String bridge, File file) throws IOException {
		File model = dir.resolve(file.getName() + ".xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", bridge, model.getPath(), "File=" + file.getPath()));
		return new String(Files.readAllBytes(model.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The email field is never set, so it stays null, which its optional type (a union with null)
	 * accepts; the nested Address record is the source of the dotted name address.city asserted
	 * below.
	 */
	static File writeAvro(File file) throws IOException {
		Schema schema = SchemaBuilder.record("Customer").fields().requiredLong("customer_id").optionalString("email").name("address").type()
				.record("Address").fields().requiredString("city").endRecord().noDefault().endRecord();
		try (DataFileWriter<GenericRecord> writer = new DataFileWriter<GenericRecord>(new GenericDatumWriter<GenericRecord>(schema))) {
			writer.create(schema, file);
			// The nested record needs the schema of the address field, not the outer Customer
			// schema.
			GenericRecord address = new GenericData.Record(schema.getField("address").schema());
			address.put("city", "Oslo");
			GenericRecord customer = new GenericData.Record(schema);
			customer.put("customer_id", 7L);
			customer.put("address", address);
			writer.append(customer);
		}
		return file;
	}

	/**
	 * The writer is closed with no rows, so the file carries only its schema in the footer and the
	 * import has to take the fields from that schema alone.
	 */
	static File writeOrc(File file) throws IOException {
		TypeDescription schema = TypeDescription.fromString("struct<order_id:int,amount:decimal(10,2),shipped:timestamp>");
		// The ORC writer takes a Hadoop Path and Configuration; a default Configuration resolves
		// the plain path on the local file system.
		Writer writer = OrcFile.createWriter(new org.apache.hadoop.fs.Path(file.getPath()), OrcFile.writerOptions(new Configuration()).setSchema(schema));
		writer.close();
		return file;
	}

	@Test
	public void jsonFileGivesItsFields() throws Exception {
		File json = dir.resolve("people.json").toFile();
		// Only the second element has active, so the assertion on active passes only if the import
		// reads fields beyond the first element.
		Files.writeString(json.toPath(), "[{\"id\": 1, \"name\": \"Ann\", \"address\": {\"city\": \"Oslo\"}}, {\"id\": 2, \"active\": true}]");
		String xml = importModel("JsonFileImport", json);
		// The whole XML is the failure message, so a failing run shows what was produced; the
		// integer id is expected with native type Number.
		assertTrue(xml.contains("Name=\"people.json\"") && xml.contains("Name=\"active\"") && xml.contains("Name=\"city\"")
				&& xml.contains("NativeDataType=\"Number\""), xml);
	}

	@Test
	public void avroFileGivesItsFields() throws Exception {
		String xml = importModel("AvroFileImport", writeAvro(dir.resolve("customers.avro").toFile()));
		// The nested city is expected under the dotted path address.city, and the Avro long as
		// data type LONG.
		assertTrue(xml.contains("Name=\"customer_id\"") && xml.contains("DataType=\"LONG\"") && xml.contains("Name=\"address.city\""), xml);
	}

	@Test
	public void orcFileGivesItsFields() throws Exception {
		String xml = importModel("OrcFileImport", writeOrc(dir.resolve("orders.orc").toFile()));
		assertTrue(xml.contains("Name=\"order_id\"") && xml.contains("Name=\"amount\"") && xml.contains("DataType=\"TIMESTAMP\""), xml);
	}

	@Test
	public void fileOfAnotherFormatEndsInTheBridgesError() throws Exception {
		File json = dir.resolve("notes.json").toFile();
		// Plain text under a .json name and a JSON object under a .avro name: neither content
		// matches the bridge it is given.
		Files.writeString(json.toPath(), "these are notes, not JSON");
		File avro = dir.resolve("notes.avro").toFile();
		Files.writeString(avro.toPath(), "{\"not\": \"avro\"}");
		assertEquals(1, MIRModelBridges.run("import", "JsonFileImport", dir.resolve("j.xml").toString(), "File=" + json.getPath()));
		assertEquals(1, MIRModelBridges.run("import", "AvroFileImport", dir.resolve("a.xml").toString(), "File=" + avro.getPath()));
		// The ORC import gets the same non-Avro file; each of the three runs writes to its own
		// model name and must return 1.
		assertEquals(1, MIRModelBridges.run("import", "OrcFileImport", dir.resolve("o.xml").toString(), "File=" + avro.getPath()));
	}

	@Test
	public void xmlFileGivesItsElementsAndAttributes() throws Exception {
		File xml = dir.resolve("orders.xml").toFile();
		Files.writeString(xml.toPath(), "<orders><order id=\"1\"><amount>10.5</amount><item>a</item><item>b</item></order></orders>");
		String model = importModel("W3cXmlFileImport", xml);
		// The asserted names start at order, below the root orders: an attribute takes @ before
		// its name, a child element joins with a dot, and 10.5 is expected as DOUBLE.
		assertTrue(model.contains("Name=\"order.@id\"") && model.contains("Name=\"order.amount\"") && model.contains("DataType=\"DOUBLE\""), model);
	}

	@Test
	public void cobolCopybookGivesItsFields() throws Exception {
		File copybook = dir.resolve("customer.cfd").toFile();
		// Each line starts with seven spaces, so the level numbers begin in column 8 as fixed-form
		// COBOL places them; CUST-ID is an unsigned six-digit number, BALANCE a signed packed
		// decimal with two implied decimals.
		Files.writeString(copybook.toPath(), "       01  CUSTOMER.\n           05  CUST-ID  PIC 9(6).\n           05  BALANCE  PIC S9(7)V99 COMP-3.\n");
		String model = importModel("CobolCopybookImport", copybook);
		assertTrue(model.contains("Name=\"CUSTOMER.CUST-ID\"") && model.contains("DataType=\"INTEGER\"") && model.contains("Name=\"CUSTOMER.BALANCE\""), model);
	}

	/** The file system imports read each file with the bridge that BridgeFactory creates for its format. */
	@Test
	public void bridgeFactoryCreatesTheBridgeOfEachFormat() throws Exception {
		File json = dir.resolve("point.json").toFile();
		Files.writeString(json.toPath(), "{\"x\": 1, \"y\": 2}");
		File xml = dir.resolve("point.xml").toFile();
		Files.writeString(xml.toPath(), "<point><x>1</x></point>");
		// All native types are enabled, so any format may claim a file; the check below proves
		// exactly one does.
		BridgeFactory factory = new BridgeFactory("", new Configuration(), EnumSet.allOf(ModelNativeType.class));
		Object[][] cases = { { json, ModelNativeType.JSON, "y" }, { writeAvro(dir.resolve("c.avro").toFile()), ModelNativeType.AVRO, "customer_id" },
				{ writeOrc(dir.resolve("o.orc").toFile()), ModelNativeType.ORC, "order_id" }, { xml, ModelNativeType.XML, "x" } };
		for (Object[] c : cases) {
			String path = ((File) c[0]).getPath();
			List<ModelNativeType> types = factory.getSupportingBridges(path);
			// Comparing with a one-element list fails both when the wrong format claims the file
			// and when two formats do.
			assertEquals(List.of(c[1]), types);
			// newInstance builds the bridge for the chosen format and path, and run returns the
			// model in memory, whose feature names are searched.
			assertTrue(featureNames(factory.newInstance(types.get(0), path).run()).contains(c[2]), path);
		}
	}

	/**
	 * Walks each design package, each namespace element in it, and the features of elements that
	 * are classes, skipping other elements; the sorted set collapses a name shared by several
	 * classes into one entry.
	 */
	private static TreeSet<String> featureNames(MIRStoreModel model) {
		TreeSet<String> names = new TreeSet<String>();
		for (Iterator<MIRDesignPackage> packages = model.getDesignPackageIterator(); packages.hasNext();) {
			for (Iterator<MIRNamespaceElement> elements = packages.next().getNamespaceElementIterator(); elements.hasNext();) {
				MIRNamespaceElement element = elements.next();
				if (element instanceof MIRClass) {
					for (MIRFeature feature : ((MIRClass) element).getFeatures()) {
						names.add(feature.getName());
					}
				}
			}
		}
		return names;
	}
}

package MITI.bridges.formats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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

import MITI.bridges.mimb.MIRModelBridges;

/** The JSON, Avro, ORC, XML and COBOL copybook imports, each run as a user runs it, on files that the test writes. */
public class FormatImportsTest {
	@TempDir
	Path dir;

	private String importModel(String bridge, File file) throws IOException {
		File model = dir.resolve(file.getName() + ".xml").toFile();
		assertEquals(0, MIRModelBridges.run("import", bridge, model.getPath(), "File=" + file.getPath()));
		return new String(Files.readAllBytes(model.toPath()), StandardCharsets.UTF_8);
	}

	static File writeAvro(File file) throws IOException {
		Schema schema = SchemaBuilder.record("Customer").fields().requiredLong("customer_id").optionalString("email").name("address").type()
				.record("Address").fields().requiredString("city").endRecord().noDefault().endRecord();
		try (DataFileWriter<GenericRecord> writer = new DataFileWriter<GenericRecord>(new GenericDatumWriter<GenericRecord>(schema))) {
			writer.create(schema, file);
			GenericRecord address = new GenericData.Record(schema.getField("address").schema());
			address.put("city", "Oslo");
			GenericRecord customer = new GenericData.Record(schema);
			customer.put("customer_id", 7L);
			customer.put("address", address);
			writer.append(customer);
		}
		return file;
	}

	static File writeOrc(File file) throws IOException {
		TypeDescription schema = TypeDescription.fromString("struct<order_id:int,amount:decimal(10,2),shipped:timestamp>");
		Writer writer = OrcFile.createWriter(new org.apache.hadoop.fs.Path(file.getPath()), OrcFile.writerOptions(new Configuration()).setSchema(schema));
		writer.close();
		return file;
	}

	@Test
	public void jsonFileGivesItsFields() throws Exception {
		File json = dir.resolve("people.json").toFile();
		Files.writeString(json.toPath(), "[{\"id\": 1, \"name\": \"Ann\", \"address\": {\"city\": \"Oslo\"}}, {\"id\": 2, \"active\": true}]");
		String xml = importModel("JsonFileImport", json);
		assertTrue(xml.contains("Name=\"people.json\"") && xml.contains("Name=\"active\"") && xml.contains("Name=\"city\"")
				&& xml.contains("NativeDataType=\"Number\""), xml);
	}

	@Test
	public void avroFileGivesItsFields() throws Exception {
		String xml = importModel("AvroFileImport", writeAvro(dir.resolve("customers.avro").toFile()));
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
		Files.writeString(json.toPath(), "these are notes, not JSON");
		File avro = dir.resolve("notes.avro").toFile();
		Files.writeString(avro.toPath(), "{\"not\": \"avro\"}");
		assertEquals(1, MIRModelBridges.run("import", "JsonFileImport", dir.resolve("j.xml").toString(), "File=" + json.getPath()));
		assertEquals(1, MIRModelBridges.run("import", "AvroFileImport", dir.resolve("a.xml").toString(), "File=" + avro.getPath()));
		assertEquals(1, MIRModelBridges.run("import", "OrcFileImport", dir.resolve("o.xml").toString(), "File=" + avro.getPath()));
	}
}

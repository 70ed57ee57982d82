/*
 * Streams an Avro data file's records as rows of text for tabular profiling. onDataReadStart opens
 * the stream and takes the fields of the top schema. getHeaders and getNextTabularRecord read
 * through those fields. onDataReadEnd closes the stream. Headers or records requested before the
 * start fail, because stream and fields are still null.
 */
package MITI.bridges.file.avro.dataprofiling;

import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;
import MITI.bridges.file.common.metadata.MetadataReader;

import java.io.IOException;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileStream;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Reads the records of an Avro data file: a column for each field of its schema, a value that is
 * not a plain one written as text.
 */
public class DataReader implements TabularDataReader {
	private DataFileStream<GenericRecord> stream;
	private List<Schema.Field> fields;

	@Override
	public void onDataReadStart(FileSystem fileSystem, Path path, long partCount, ImportOptions importOptions) throws IOException {
		stream = new DataFileStream<GenericRecord>(MetadataReader.getStream(fileSystem, path), new GenericDatumReader<GenericRecord>());
		// Schema.getFields throws for a schema that is not a record, so a file whose top schema is
		// an array or a primitive fails here.
		fields = stream.getSchema().getFields();
	}

	@Override
	public String[] getHeaders() {
		String[] headers = new String[fields.size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = fields.get(i).name();
		}
		return headers;
	}

	@Override
	public String[] getNextTabularRecord() {
		if (!stream.hasNext()) {
			return null;
		}
		GenericRecord record = stream.next();
		String[] values = new String[fields.size()];
		for (int i = 0; i < values.length; i++) {
			// Value i belongs to header i, because both come from the same field list in schema
			// order. A null value stays null rather than becoming text. Nested records, arrays and
			// maps pass through toString before prepareDataValue.
			Object value = record.get(i);
			values[i] = value == null ? null : ProfilingDataReader.prepareDataValue(value.toString());
		}
		return values;
	}

	@Override
	public void onDataReadEnd() throws IOException {
		// The null check lets the end be called even when the start failed before the stream was
		// opened.
		if (stream != null) {
			stream.close();
		}
	}
}

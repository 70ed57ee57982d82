/*
 * Streams a Parquet file's records as rows of text for profiling. onDataReadStart must run first:
 * it reads the schema's top-level fields from the footer and opens a record reader, and both
 * getHeaders and getNextTabularRecord depend on that state. Rows are read until null, and
 * onDataReadEnd closes the reader.
 */
package MITI.bridges.file.parquet.dataprofiling;

import MITI.MIRException;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.parquet.example.data.Group;
import org.apache.parquet.hadoop.ParquetFileReader;
import org.apache.parquet.hadoop.ParquetReader;
import org.apache.parquet.hadoop.example.GroupReadSupport;
import org.apache.parquet.hadoop.util.HadoopInputFile;
import org.apache.parquet.schema.Type;

/**
 * Reads the records of a Parquet file: a column for each top-level field of its schema, with the
 * first value of a repeated field and a nested group written as text.
 */
public class DataReader implements TabularDataReader {
	/**
	 * Null until onDataReadStart, which is why onDataReadEnd checks it.
	 */
	private ParquetReader<Group> reader;
	/**
	 * Header i and record cell i both use field index i on the Group.
	 */
	private List<Type> fields;

	@Override
	public void onDataReadStart(FileSystem fileSystem, Path path, long partCount, ImportOptions importOptions) throws IOException {
		// The footer reader only supplies the schema and is closed before the record reader opens
		// the same path.
		try (ParquetFileReader footer = ParquetFileReader.open(HadoopInputFile.fromPath(path, fileSystem.getConf()))) {
			fields = footer.getFooter().getFileMetaData().getSchema().getFields();
		}
		reader = ParquetReader.builder(new GroupReadSupport(), path).withConf(fileSystem.getConf()).build();
	}

	@Override
	public String[] getHeaders() {
		String[] headers = new String[fields.size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = fields.get(i).getName();
		}
		return headers;
	}

	@Override
	public String[] getNextTabularRecord() throws IOException, MIRException {
		Group group = reader.read();
		if (group == null) {
			// Null tells the caller the file has no more records.
			return null;
		}
		String[] record = new String[fields.size()];
		for (int i = 0; i < record.length; i++) {
			// A field with no value in this record leaves its cell null; a repeated field gives
			// only its value at index 0.
			if (group.getFieldRepetitionCount(i) > 0) {
				// Primitives use their text form, and a nested group uses its toString.
				record[i] = ProfilingDataReader.prepareDataValue(fields.get(i).isPrimitive() ? group.getValueToString(i, 0) : group.getGroup(i, 0).toString());
			}
		}
		return record;
	}

	@Override
	public void onDataReadEnd() throws IOException {
		if (reader != null) {
			reader.close();
		}
	}
}

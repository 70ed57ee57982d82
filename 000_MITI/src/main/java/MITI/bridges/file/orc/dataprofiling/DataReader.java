/*
 * Reads rows in vectorized batches. batchRow walks the current batch, and the next batch is
 * fetched when it runs out. Each value is turned into text by its column vector.
 */
package MITI.bridges.file.orc.dataprofiling;

import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;

import java.io.IOException;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hive.ql.exec.vector.VectorizedRowBatch;
import org.apache.orc.OrcFile;
import org.apache.orc.Reader;
import org.apache.orc.RecordReader;

/**
 * Reads the rows of an ORC file: a column for each field of its top-level structure, each value
 * written as text.
 */
public class DataReader implements TabularDataReader {
	private Reader reader;
	private RecordReader rows;
	private VectorizedRowBatch batch;
	/**
	 * Starts at 0 against a new batch whose size is 0, so the first call fetches a batch.
	 */
	private int batchRow;
	private List<String> names;

	@Override
	public void onDataReadStart(FileSystem fileSystem, Path path, long partCount, ImportOptions importOptions) throws IOException {
		reader = OrcFile.createReader(path, OrcFile.readerOptions(fileSystem.getConf()).filesystem(fileSystem));
		names = reader.getSchema().getFieldNames();
		rows = reader.rows();
		batch = reader.getSchema().createRowBatch();
	}

	@Override
	public String[] getHeaders() {
		return names.toArray(new String[0]);
	}

	@Override
	public String[] getNextTabularRecord() throws IOException {
		// When the batch is used up, the next one is read. When there is none, null ends the
		// reading.
		if (batchRow >= batch.size) {
			if (!rows.nextBatch(batch)) {
				return null;
			}
			batchRow = 0;
		}
		String[] record = new String[names.size()];
		// Bounded by both the header count and the batch's vectors, and a struct field comes out
		// as one text value.
		for (int i = 0; i < record.length && i < batch.cols.length; i++) {
			StringBuilder value = new StringBuilder();
			batch.cols[i].stringifyValue(value, batchRow);
			record[i] = ProfilingDataReader.prepareDataValue(value.toString());
		}
		batchRow++;
		return record;
	}

	@Override
	public void onDataReadEnd() throws IOException {
		// Rows are closed before the reader that produced them.
		if (rows != null) {
			rows.close();
		}
		if (reader != null) {
			reader.close();
		}
	}
}

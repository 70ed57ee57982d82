/*
 * Opens the file in onDataReadStart, where the header fixes the delimiter and column names by the
 * same rules as FileProcessorCsv, so the profiled columns match the imported ones. Calls go
 * onDataReadStart, then getHeaders and getNextTabularRecord until it returns null, then
 * onDataReadEnd.
 */
package MITI.bridges.file.flatfile.dataprofiling;

import MITI.MIRException;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.flatfile.FileProcessorCsv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Reads the rows of a delimited file as the delimited file import sees them: the header line names
 * the columns and gives the delimiter, and each later line is a row.
 */
public class DataReader implements TabularDataReader {
	private BufferedReader reader;
	private char delimiter;
	private String[] headers;

	@Override
	public void onDataReadStart(FileSystem fileSystem, Path path, long partCount, ImportOptions importOptions) throws IOException {
		reader = new BufferedReader(new InputStreamReader(MetadataReader.getStream(fileSystem, path), StandardCharsets.UTF_8));
		String header = reader.readLine();
		// An empty file gives header "", so the delimiter is ',' and there is one header, Column
		// 1.
		header = header == null ? "" : header.replace("\uFEFF", "");
		delimiter = FileProcessorCsv.delimiter(header);
		List<String> names = FileProcessorCsv.split(header, delimiter);
		headers = new String[names.size()];
		for (int i = 0; i < headers.length; i++) {
			String name = names.get(i).trim();
			headers[i] = name.isEmpty() ? "Column " + (i + 1) : name;
		}
	}

	@Override
	public String[] getHeaders() {
		return headers;
	}

	@Override
	public String[] getNextTabularRecord() throws IOException, MIRException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}
		List<String> values = FileProcessorCsv.split(line, delimiter);
		// A record has as many values as its own line has fields, which may be fewer or more than
		// the headers.
		String[] record = new String[values.size()];
		for (int i = 0; i < record.length; i++) {
			record[i] = ProfilingDataReader.prepareDataValue(values.get(i));
		}
		return record;
	}

	@Override
	public void onDataReadEnd() throws IOException {
		// The reader is null when onDataReadStart failed before opening the stream.
		if (reader != null) {
			reader.close();
		}
	}
}

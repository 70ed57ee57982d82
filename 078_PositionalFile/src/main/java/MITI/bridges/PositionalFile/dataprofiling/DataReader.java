/*
 * Serves rows of a positional file to data profiling through the tabular reader interface.
 * onDataReadStart must run first: it builds the processor, loads the column layout and opens the
 * data stream; later calls read from that processor, and onDataReadEnd closes it.
 */
package MITI.bridges.PositionalFile.dataprofiling;

import MITI.MIRException;
import MITI.bridges.PositionalFile.Import.FileProcessorPositional;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.TabularDataReader;

import java.io.IOException;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class DataReader implements TabularDataReader {

	/**
	 * Stays null until onDataReadStart runs.
	 */
	FileProcessorPositional processor;
	
	@Override
	public String[] getNextTabularRecord() throws IOException, MIRException {
		return processor.readNextRow();	
	}

	@Override
	public String[] getHeaders() throws IOException, MIRException {
		return processor.getColumnNamesArray();
	}

	@Override
	public void onDataReadStart(FileSystem fs, Path inputFile, long noOfRecords, ImportOptions options) throws MIRException {
		processor = new FileProcessorPositional(null, "utf-8", null);
		// The layout comes from a file named as the input path plus this suffix, so it must sit
		// beside the data file.
		processor.init(inputFile.toString() + ".fixed_width_file_definition", null);	
		processor.initDataStream(inputFile.toString());
	}

	@Override
	public void onDataReadEnd() throws IOException {
		processor.close();
	}

}

package MITI.bridges.filesystem.walker;

import MITI.bridges.filesystem.ImportOptions;

import org.apache.hadoop.fs.FileSystem;

/** Walks the files of a partition, from the row given, asking the decider which to read. */
public class PartitionsIterator {
	private final FileProcessingDecider decider;
	private final ImportOptions options;
	private final FileSystem fileSystem;
	private final long startRow;

	public PartitionsIterator(FileProcessingDecider decider, ImportOptions options, FileSystem fileSystem, long startRow) {
		this.decider = decider;
		this.options = options;
		this.fileSystem = fileSystem;
		this.startRow = startRow;
	}
}

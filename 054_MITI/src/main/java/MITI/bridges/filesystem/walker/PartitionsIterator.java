package MITI.bridges.filesystem.walker;

import MITI.MIRException;
import MITI.bridges.filesystem.ImportOptions;

import java.io.IOException;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocatedFileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.RemoteIterator;

/** Walks the files of a partition, from the row given, asking the decider which to read. */
public class PartitionsIterator {
	private final FileProcessingDecider decider;
	private final ImportOptions options;
	private final FileSystem fileSystem;
	private final long startRow;
	private HashMap<String, ArrayList<String>> partitionedDataValues;

	public PartitionsIterator(FileProcessingDecider decider, ImportOptions options, FileSystem fileSystem, long startRow) {
		this.decider = decider;
		this.options = options;
		this.fileSystem = fileSystem;
		this.startRow = startRow;
	}

	/**
	 * The newest file below the folder that the decider reads and, with a pattern, that the
	 * pattern's files match; null for none. The files are collected into the set given, whose order
	 * puts the newest first. With a pattern, the partition values of the file's path become the
	 * partitioned data values.
	 */
	public Path getNewestFileMatchesPattern(Path folder, String pattern, ConcurrentSkipListSet<FileStatus> files) throws IOException, MIRException {
		PathMatcher matcher = options.createFilesMatcherFromCustomerDefinedPattern(pattern);
		RemoteIterator<LocatedFileStatus> iterator = fileSystem.listFiles(folder, true);
		while (iterator.hasNext()) {
			LocatedFileStatus file = iterator.next();
			if (decider.canProcessFile(file.getPath()) && (pattern == null || options.matchesGlob(file.getPath().toString(), matcher))) {
				files.add(file);
			}
		}
		if (files.isEmpty()) {
			return null;
		}
		Path newest = files.first().getPath();
		Map<String, String> values = options.parsePathWithPattern(newest.toString(), pattern);
		if (values != null && !values.isEmpty()) {
			partitionedDataValues = new HashMap<String, ArrayList<String>>();
			for (Map.Entry<String, String> value : values.entrySet()) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(value.getValue());
				partitionedDataValues.put(value.getKey(), list);
			}
		}
		return newest;
	}

	/** The values of the partition columns of the file read, by column; null when it is not in a partition. */
	public HashMap<String, ArrayList<String>> getPartitionedDataValues() {
		return partitionedDataValues;
	}
}

package MITI.bridges.filesystem.partitioning;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import MITI.MIRException;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.filesystem.walker.PartitionsIterator;
import MITI.util.thread.SimpleThreadPool;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;

/**
 * Groups the files of partitioned folders. This program reads the files of a partition folder
 * that the user names like any others: each is listed, and becomes a model of its own.
 */
public class GenericPartitionsProcessor {
	private final FilesIterator filesIterator;

	public GenericPartitionsProcessor(FilesIterator filesIterator, ImportOptions options, PartitionsIterator partitionsIterator,
			JsonPartitionsProcessor jsonPartitionsProcessor, PartitionsDetector partitionsDetector) {
		this.filesIterator = filesIterator;
	}

	public void processCustomerDefinedPartitionFolder(ArrayList<String> patterns, Path folder, FileStatus[] content, SimpleThreadPool pool)
			throws IOException, MIRException {
		filesIterator.iterateOverFolderContent(content, pool);
	}

	public void processPartitions(ConcurrentLinkedQueue<String> filePaths) {
	}
}

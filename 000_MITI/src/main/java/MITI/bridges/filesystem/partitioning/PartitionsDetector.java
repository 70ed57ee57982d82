package MITI.bridges.filesystem.partitioning;

import java.util.concurrent.ConcurrentLinkedQueue;

import MITI.bridges.filesystem.ImportOptions;

import org.apache.hadoop.fs.Path;

/**
 * Tells how deep in a partitioned folder a file lies. This program detects no partitions of its
 * own, so every file is at depth 0: a model of its own.
 */
public class PartitionsDetector {
	private final ImportOptions options;
	private final ConcurrentLinkedQueue<String> filePaths;

	public PartitionsDetector(ImportOptions options, ConcurrentLinkedQueue<String> filePaths) {
		this.options = options;
		this.filePaths = filePaths;
	}

	public short getFilePartitionDepth(Path path) {
		return 0;
	}
}

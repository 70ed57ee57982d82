package MITI.bridges.filesystem.partitioning;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import MITI.bridges.filesystem.ImportOptions;

import org.apache.hadoop.fs.FileSystem;

/**
 * The JSON files of a partition that are read as one, each known by the path of the file that
 * stands for them. Without partition detection no files are merged, so there are no aliases.
 */
public class JsonPartitionsProcessor {
	private final Map<String, String> aliases = new ConcurrentHashMap<String, String>();

	public JsonPartitionsProcessor(ConcurrentLinkedQueue<String> filePaths, PartitionsDetector detector, FileSystem fileSystem, ImportOptions options) {
	}

	public Map<String, String> getPartitionedJSONFilePathAliases() {
		return aliases;
	}

	public boolean isMergedJsonPartititon(String path) {
		return aliases.containsKey(path);
	}
}

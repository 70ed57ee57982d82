package MITI.bridges.javabridgeinterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import MITI.bridges.maven.ArtifactId;
import MITI.util.log.MIRLogger;

/**
 * The jars and artifacts that a bridge asks for. The program carries every library on its own
 * class path, so this only records them; the class path is always complete.
 */
public class ClassPath {
	private final List<String> entries = new ArrayList<String>();

	public ClassPath(BridgeEnvironment env, MIRLogger log, MimbOptions options) {
	}

	public void addRelativePaths(File directory, String... paths) {
		for (String path : paths) {
			entries.add(new File(directory, path).getPath());
		}
	}

	public void addArtifacts(ArtifactId... artifacts) {
		for (ArtifactId artifact : artifacts) {
			entries.add(artifact.toString());
		}
	}

	public boolean isComplete() {
		return true;
	}

	public List<String> getEntries() {
		return entries;
	}

	public void addRelativePaths(String directory, String... paths) {
		addRelativePaths(new File(directory), paths);
	}

	public void addSingleArtifact(ArtifactId artifact) {
		entries.add(artifact.toString());
	}

	/** Records a folder of jars. */
	public void addDirectory(File directory) {
		entries.add(directory.getPath());
	}

	/** Records the jars of a folder. */
	public void addFiles(File directory) {
		File[] files = directory.listFiles();
		for (File file : files == null ? new File[0] : files) {
			entries.add(file.getPath());
		}
	}
}

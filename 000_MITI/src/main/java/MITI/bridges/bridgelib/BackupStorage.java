package MITI.bridges.bridgelib;

import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * The folder where a server import keeps what it downloads, one file per key, so that a later run
 * can restore from it instead of calling the server. Its index.txt lists each file with its key.
 */
public class BackupStorage {
	private final File directory;
	private final boolean restore;
	private final Map<String, String> index = new TreeMap<String, String>();

	public BackupStorage(File directory, boolean restore, MIRLogger logger) {
		this.directory = directory;
		this.restore = restore;
		if (restore && directory != null) {
			readIndex();
		}
	}

	/** The file for the key: NAME_KEY.EXTENSION in the folder (characters that a file name cannot hold, such as the '/' of a URL, replaced by '_') (in a new temporary folder of this storage when there is none, so that no run reads another's files); when restoring, the file that the folder's index names for the key. */
	public File getFile(String key, String name, String extension) {
		File folder = directory != null ? directory : temporaryDirectory();
		File file = restored.containsKey(key) ? new File(folder, restored.get(key)) : new File(folder, name + "_" + key.replaceAll("[\\\\/:*?\"<>|]", "_") + extension);
		index.put(file.getName(), key);
		return file;
	}

	/** Writes the index of the files handed out, unless the storage is being restored from. */
	public void writeIndex() {
		if (directory == null || restore) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : index.entrySet()) {
			text.append(entry.getValue()).append('\t').append(entry.getKey()).append('\n');
		}
		try {
			Files.write(new File(directory, "index.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(e.getMessage());
		}
	}

	/** The files of the folder being restored from, by key, as its index lists them. */
	private final Map<String, String> restored = new TreeMap<String, String>();
	private File temporary;

	private void readIndex() {
		try {
			for (String line : Files.readAllLines(new File(directory, "index.txt").toPath(), StandardCharsets.UTF_8)) {
				int tab = line.indexOf('\t');
				if (tab > 0) {
					restored.put(line.substring(0, tab), line.substring(tab + 1));
				}
			}
		} catch (IOException e) {
			MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(e.getMessage());
		}
	}

	private synchronized File temporaryDirectory() {
		if (temporary == null) {
			try {
				temporary = Files.createTempDirectory("backup").toFile();
				temporary.deleteOnExit();
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
		return temporary;
	}

	/** Whether the folder being restored from holds a file for the key. */
	public boolean containsFile(String key) {
		return restored.containsKey(key);
	}

	/** Whether files are downloaded into the storage (it is not being restored from). */
	public boolean isWritable() {
		return !restore;
	}

	/** Whether the storage is restored from, instead of the server. */
	public boolean isReadOnly() {
		return restore;
	}}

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
	}

	/** The file for the key: NAME_KEY.EXTENSION in the folder (in the temporary folder when there is none). */
	public File getFile(String key, String name, String extension) {
		File folder = directory != null ? directory : new File(System.getProperty("java.io.tmpdir"));
		File file = new File(folder, name + "_" + key + extension);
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
}

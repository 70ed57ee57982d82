package MITI.bridges.cache;

import java.io.File;
import java.io.IOException;

/** A file of a bridge's cache, and whether it was written completely (a marker file beside it says so). */
public class MIMBCacheResourceFile {
	private final File file;

	MIMBCacheResourceFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public boolean isWritten() {
		return marker().isFile();
	}

	/** Marks the file as written completely; returns the file. */
	public File setWritten() throws IOException {
		marker().createNewFile();
		return file;
	}

	private File marker() {
		return new File(file.getParentFile(), file.getName() + ".written");
	}
}

package MITI.bridges.cache;

import java.io.File;

/** A file of a cache: a source as it was read, written once. */
public class MIMBCacheResourceFile {
	private final File file;

	public MIMBCacheResourceFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public boolean isWritten() {
		return file.isFile();
	}

	/** Marks the file as written; the file itself tells, so nothing more is kept. */
	public void setWritten() {
	}
}

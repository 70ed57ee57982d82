package MITI.bridges.cache;

import java.io.File;
import java.io.IOException;

/** A file of the cache that holds one resource's model; written once its model is saved. */
public class MIMBCacheResourceFile {
	private final File file;
	private final File marker;

	MIMBCacheResourceFile(File file) {
		this.file = file;
		this.marker = new File(file.getPath() + ".written");
	}

	public File getFile() {
		return file;
	}

	public boolean isWritten() {
		return file.isFile() && marker.isFile();
	}

	public void setWritten() throws IOException {
		marker.createNewFile();
	}
}

package MITI.bridges.file.common.metadata;

import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/** A file of a file system, read by the format recognizers and processors. */
public class MetadataReader {
	private final FileSystem fileSystem;
	private final Path path;

	public MetadataReader(FileSystem fileSystem, Path path) {
		this.fileSystem = fileSystem;
		this.path = path;
	}

	public FileSystem getFileSystem() {
		return fileSystem;
	}

	public Path getPath() {
		return path;
	}

	/** The file's first bytes, at most length of them. */
	public byte[] readHead(int length) throws IOException {
		try (InputStream in = getStream(fileSystem, path)) {
			return in.readNBytes(length);
		}
	}

	/** Opens the file for reading. */
	public static InputStream getStream(FileSystem fileSystem, Path path) throws IOException {
		return fileSystem.open(path);
	}
}

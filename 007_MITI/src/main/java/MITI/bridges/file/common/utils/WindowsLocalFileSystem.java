package MITI.bridges.file.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.RawLocalFileSystem;

/** The raw local file system, made ready on the URI and configuration of the one it replaces. */
public class WindowsLocalFileSystem extends RawLocalFileSystem {
	public WindowsLocalFileSystem(URI uri, Configuration conf) {
		try {
			initialize(uri, conf);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

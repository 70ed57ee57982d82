package MITI.bridges.file.common.utils;

import org.apache.hadoop.fs.Path;

/** A local Windows path, its back slashes read as separators. */
public class WindowsPath extends Path {
	public WindowsPath(String path) {
		super(path.replace('\\', '/'));
	}
}

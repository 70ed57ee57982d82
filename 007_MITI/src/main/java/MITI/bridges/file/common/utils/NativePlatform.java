/*
 * Gives Hadoop paths and file systems that suit the local OS. On Windows, local paths become
 * WindowsPath objects, and any local file system is rebuilt around a WindowsLocalFileSystem made
 * from the raw file system's URI and configuration.
 */
package MITI.bridges.file.common.utils;

import MITI.util.os.MachineInfo;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocalFileSystem;
import org.apache.hadoop.fs.Path;

public class NativePlatform {

	public static boolean isRemotePath(String path) {
		// file: URIs carry a system prefix but still count as local.
		return SystemPathMatcher.startsWithSystemPrefix(path) && !path.startsWith("file:");
	}

	public static Path getPath(String path) {
		if (MachineInfo.isWindows() && !isRemotePath(path))
			return new WindowsPath(path);
		else
			return new Path(path);
	}

	public static FileSystem getFileSystem(Configuration conf) throws IOException {
		FileSystem fs = null;
		// A null configuration falls back to defaults; otherwise a copy is passed, so the caller's
		// object is not handed on.
		if (conf == null) {
			fs = FileSystem.get(new Configuration());
		} else {
			fs = FileSystem.get(new Configuration(conf));
		}

		if (fs instanceof LocalFileSystem) {
			fs = new LocalFileSystem(
					new WindowsLocalFileSystem(((LocalFileSystem) fs).getRaw().getUri(), ((LocalFileSystem) fs).getRaw().getConf()));
		}
		return fs;
	}
	
}

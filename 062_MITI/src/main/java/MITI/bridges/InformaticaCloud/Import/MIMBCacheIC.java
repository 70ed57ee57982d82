package MITI.bridges.InformaticaCloud.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The cache of the task XML files that the cloud import downloaded, in the system's temporary
 * folder, one folder for each server and user. A task's file is named by its ids and the time it
 * was last updated, so a task changed on the server is downloaded again.
 */
public class MIMBCacheIC extends MIMBCache {
	private final File directory;

	public MIMBCacheIC(String url, String username) throws MIRException {
		String key = Integer.toHexString((String.valueOf(url) + "|" + username).hashCode());
		directory = new File(System.getProperty("java.io.tmpdir"), "mimb-cache/InformaticaCloud/" + key);
		try {
			if (isResetNativeCache() && directory.exists()) {
				try (Stream<Path> paths = Files.walk(directory.toPath())) {
					paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				}
			}
			Files.createDirectories(directory.toPath());
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	public MIMBCacheResourceFile getNativeFile(RestManager.CloudObject task) {
		String name = (task.getId() + "_" + task.getSecondaryId() + "_" + task.getLastUpdatedTime()).replaceAll("[^A-Za-z0-9._-]", "_");
		return new MIMBCacheResourceFile(new File(directory, name + ".xml"));
	}
}

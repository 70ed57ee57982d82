package MITI.bridges.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import MITI.MIRException;

/**
 * A folder where a bridge keeps what it read from its source between runs: MIMBCache/PREFIX/KEY
 * in the folder that the system property mimb.cache.dir names, or in the temporary folder. The
 * folder is emptied when its native cache is to be reset.
 */
public class MIMBCache {
	private static boolean resetNativeCache;
	private static boolean resetXmiCache;

	private final File directory;

	public MIMBCache(String prefix, String key, int maxSize, int maxAge) throws MIRException {
		String root = System.getProperty("mimb.cache.dir", System.getProperty("java.io.tmpdir"));
		directory = new File(new File(new File(root, "MIMBCache"), prefix), key);
		try {
			if (resetNativeCache && directory.exists()) {
				try (Stream<Path> paths = Files.walk(directory.toPath())) {
					for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
						Files.delete(path);
					}
				}
			}
			Files.createDirectories(directory.toPath());
		} catch (IOException e) {
			throw new MIRException(e);
		}
	}

	/** Whether the next caches made start empty. */
	public static void setResetNativeCache(boolean reset) {
		resetNativeCache = reset;
	}

	/** Whether the models that the next caches keep are to be made again; recorded for the bridges that keep models. */
	public static void setResetXmiCache(boolean reset) {
		resetXmiCache = reset;
	}

	/** The cache's file of that name and extension ("" for none). */
	public MIMBCacheResourceFile getNativeFile(String name, String extension) {
		return new MIMBCacheResourceFile(new File(directory, extension == null || extension.isEmpty() ? name : name + "." + extension));
	}

	/** The cache's file for the model of a resource, named by a digest of the resource's id. */
	public MIMBCacheResourceFile getXmiFile(String resourceId) throws MIRException {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(resourceId.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return new MIMBCacheResourceFile(new File(directory, java.util.HexFormat.of().formatHex(digest) + ".xml"));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new MIRException(e);
		}
	}

	/** The files stay until the cache is made again with its native cache reset. */
	public void garbageCollectOldFiles() throws IOException {
	}

	/** The cache's folder. */
	public String getRootDirectory() throws MIRException {
		return directory.getPath();
	}

	/** The cache's file for the model of a resource as it was at that time: a newer time gives another file. */
	public MIMBCacheResourceFile getXmiFile(String resourceId, MITI.sdk.MIRDate timestamp) throws MIRException {
		return getXmiFile(resourceId + "@" + (timestamp.isNull() ? 0L : timestamp.get().getTime()));
	}

	/** The cache's file of a resource as it was at that time, with that extension: a newer time gives another file. */
	public MIMBCacheResourceFile getNativeFile(String resourceId, MITI.sdk.MIRDate timestamp, String extension) {
		return getNativeFile(resourceId + "_" + (timestamp.isNull() ? 0L : timestamp.get().getTime()), extension);
	}
}

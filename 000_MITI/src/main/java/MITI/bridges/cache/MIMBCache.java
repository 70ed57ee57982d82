package MITI.bridges.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;

/**
 * The models that a bridge saved for its resources. This program keeps them for one run: each
 * cache is a new folder in the temporary folder, removed when the program ends.
 */
public class MIMBCache {
	private static boolean resetXmiCache;

	private final File folder;

	public MIMBCache(String bridgeName, String sourceId, int version, int flags) throws MIRException {
		folder = MIRBridgeLib.makeTempDir("MIMBCache." + bridgeName + ".");
		folder.deleteOnExit();
	}

	public static void setResetXmiCache(boolean reset) {
		resetXmiCache = reset;
	}

	/** The cache's file for the resource, named by a digest of its id. */
	public MIMBCacheResourceFile getXmiFile(String resourceId) throws MIRException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(resourceId.getBytes(StandardCharsets.UTF_8));
			File file = new File(folder, HexFormat.of().formatHex(digest) + ".xml");
			file.deleteOnExit();
			new File(file.getPath() + ".written").deleteOnExit();
			return new MIMBCacheResourceFile(file);
		} catch (NoSuchAlgorithmException e) {
			throw new MIRException(e);
		}
	}

	/** Nothing outlives a run, so there are no old files to remove. */
	public void garbageCollectOldFiles() throws IOException {
	}
}

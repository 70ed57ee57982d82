package MITI.bridges.InformaticaCloud.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;

/**
 * The cache of the task XML files that the cloud import downloaded, one for each server and
 * user. A task's file is named by its ids and the time it was last updated, so a task changed on
 * the server is downloaded again.
 */
public class MIMBCacheIC extends MIMBCache {
	public MIMBCacheIC(String url, String username) throws MIRException {
		super("InformaticaCloud", Integer.toHexString((String.valueOf(url) + "|" + username).hashCode()), 0, 0);
	}

	public MIMBCacheResourceFile getNativeFile(RestManager.CloudObject task) {
		String name = (task.getId() + "_" + task.getSecondaryId() + "_" + task.getLastUpdatedTime()).replaceAll("[^A-Za-z0-9._-]", "_");
		return getNativeFile(name, "xml");
	}
}

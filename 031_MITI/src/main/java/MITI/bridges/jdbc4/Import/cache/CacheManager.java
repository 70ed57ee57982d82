package MITI.bridges.jdbc4.Import.cache;

import java.io.File;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * The cache of one object (a schema's model) of a multi-model import: its file in the bridge's
 * cache, and whether the file holds the object as it is now on the server.
 */
public class CacheManager implements AutoCloseable {
	private static boolean useCachedResults = true;

	private final MIRMixManager mixManager;
	private final MIMBCacheResourceFile resource;
	protected final String objectType;
	protected final String objectName;
	protected File cacheFile;
	protected boolean isInCache;

	/** A cache that cannot give the object a file leaves it out of the cache. */
	public CacheManager(MIRMixManager mixManager, MIMBCache cache, String objectType, String objectName) {
		this.mixManager = mixManager;
		this.objectType = objectType;
		this.objectName = objectName;
		MIMBCacheResourceFile file = null;
		try {
			file = cache == null ? null : cache.getXmiFile(objectType + "/" + objectName);
		} catch (MIRException e) {
			MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(e.getMessage());
		}
		this.resource = file;
		this.cacheFile = file == null ? null : file.getFile();
	}

	/** Whether imports may take objects from the cache (false when the user asks to clear it). */
	public static void setUseCachedResults(boolean use) {
		useCachedResults = use;
	}

	public MIRMixManager getMixManager() {
		return mixManager;
	}

	/** Whether the cache holds the object, saved after its last modification. */
	public boolean isObjectInCache(MIRDate lastModification) {
		isInCache = useCachedResults && resource != null && resource.isWritten()
				&& (lastModification == null || lastModification.get() == null
						|| cacheFile.lastModified() >= lastModification.get().getTime());
		return isInCache;
	}

	/** Drops a model from memory once it is saved. */
	protected void unloadModel(MIRModel model) {
		model.delete();
	}

	/** Marks the cache file written when the object was saved into it. */
	@Override
	public void close() throws MIRException {
		try {
			if (resource != null && cacheFile.isFile() && !isInCache) {
				resource.setWritten();
			}
		} catch (java.io.IOException e) {
			throw new MIRException(e);
		}
	}
}

package MITI.bridges.filesystem.mimb.cache;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.filesystem.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.io.IOException;

/**
 * The Class CacheManager. Encapsulates MIRMixManager and MIMBCache
 *
 */
public class CacheManager {

	/** The manager. */
	private MIRMixManager _manager;

	/** The cache. */
	private MIMBCache _cache;

	/** The options. */
	private ImportOptions _options;

	/** The cached models count. */
	private static int cachedModelsCount = 0;
	
	/** The new models count. */
	private static int newModelsCount = 0;
	
	
	/**
	 * Instantiates a new cache manager.
	 *
	 * @param manager the manager
	 * @param cache the cache
	 * @param options the options
	 */
	public CacheManager(MIRMixManager manager, MIMBCache cache, ImportOptions options) {
		_manager = manager;
		_cache = cache;
		_options = options;
		// Construction prunes old cache files at once. An IOException from pruning is only logged,
		// so it never makes construction fail.
		init();
	}

	/**
	 * Prunes old files from the cache.
	 */
	private void init() {
		try {
			_cache.garbageCollectOldFiles();
			BLIB.DBG_DEBUG.log("Pruning cache files.");
		} catch (IOException ioe) {
			BLIB.DBG_DEBUG.log("Can't prune old files from " + ". Error: " + ioe.getMessage());
		}
	}

	/**
	 * Checks if is object in cache.
	 *
	 * @param object the object
	 * @return true, if is object in cache
	 * @throws MIRException the MIR exception
	 */
	public boolean isObjectInCache(MimbCacheObject object) throws MIRException {
		MIMBCacheResourceFile cfile = getMimbCacheResourceFile(object);
		return cfile.isWritten();
	}

	/**
	 * Gets the mimb cache resource file.
	 *
	 * @param object the object
	 * @return the mimb cache resource file
	 * @throws MIRException the MIR exception
	 */
	private MIMBCacheResourceFile getMimbCacheResourceFile(MimbCacheObject object) throws MIRException {
		String resourceId = object.getResourceId();
		return _cache.getXmiFile(resourceId);
	}

	/**
	 * Refresh cache.
	 *
	 * @param content the content
	 * @param object the object
	 * @throws MIRException the MIR exception
	 */
	public void refreshCache(MIRContent content, MimbCacheObject object) throws MIRException {		
		BLIB.DBG_DEBUG.log("Refreshing cache for cacheObject.id " + object.getResourceId());		
		MIMBCacheResourceFile cachedFile = getMimbCacheResourceFile(object);
		// Null content saves nothing and only marks the cache entry as written. An IOException
		// from that is rethrown as MIRException.
		if (content == null) {
			try {
				if (cachedFile != null) {
					cachedFile.setWritten();
				}
			} catch (IOException ioe) {
				throw new MIRException("Invalid (null) argument to refreshCache: " + ioe.getMessage());
			}
			return;
		}
		// Refreshes of contents that share one root model run one at a time, even across
		// CacheManager instances.
		synchronized (content.getRootModel()) // synchronize on the root model
		{
			File cacheFile = cachedFile.getFile();
			try {
				// The clear-cache option forces a new save even when the entry is already written.
				// Otherwise a written entry is reused through copyModel.
				if (_options.isCacheClearSet() || !isObjectInCache(object)) {
					// The counters are static, so they sum over every CacheManager until
					// printStatistic reports them.
					newModelsCount++;
					_manager.saveModel(content, cacheFile);
					BLIB.DBG_DEBUG.log(String.format("Saved Model '%s' as %s", content.getModel().getName(), cacheFile.getAbsolutePath()));
					// The entry is marked written only after saveModel returns. If the save
					// throws, the next refresh tries the save again.
					cachedFile.setWritten();
					_manager.copyModel(content, cachedFile.getFile());
				} else {
					cachedModelsCount++;
					_manager.copyModel(content, cacheFile);
					BLIB.DBG_DEBUG.log(String.format("Loaded '%s (%s)' model from cache '%s'.", content.getPath(false), content.getModelKey(), cacheFile.getAbsolutePath()));
				}
			} catch (IOException ioe) {
				throw new MIRException("Cache processing error: " + ioe.getMessage());
			} finally {
				// These steps run even when save or copy throws, so the content always gets the
				// common UDPs and loses its model.
				FileSystemProcessorAbstract.addCommonUdps(content, object);
				content.removeModel();
			}
					
		}
		
	}

	/**
	 * Prints the statistic.
	 *
	 * @param rootContent the root content
	 */
	public static void printStatistic(MIRDirectoryStructureModel rootContent) {		
		
		BLIB.DBG_DEBUG.log(String.format("Imported %d new models. Reused %d cached models.", newModelsCount, cachedModelsCount));		
		
		if (rootContent != null) {
			BLIB.DBG_DEBUG.log("Saved contents:");
			// 159: meta class id of the collected content objects
			new ObjectCollector<MIRContent>(new short[] { 159 }).collect(rootContent).forEach(content -> {
				BLIB.DBG_DEBUG.log("\t" + content.getPath(false) + " Key:" + content.getModelKey());
			});
		}
	}

	/**
	 * Load model.
	 *
	 * @param contentAbsolute the content absolute
	 * @return the MIR model
	 * @throws MIRException the MIR exception
	 */
	public synchronized MIRModel loadModel(MIRContent contentAbsolute) throws MIRException {
		// Loads through one manager are serialized on this instance.
		return _manager.loadModel(contentAbsolute);
	}

}

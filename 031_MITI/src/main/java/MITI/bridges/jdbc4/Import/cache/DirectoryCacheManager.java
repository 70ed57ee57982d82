package MITI.bridges.jdbc4.Import.cache;

import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.sdk.mix.MIRMixManager;

/** The cache of a directory import. */
public class DirectoryCacheManager extends CacheManager {
	public DirectoryCacheManager(MIRMixManager mixManager, MIMBCache cache, String objectType, String objectName) {
		super(mixManager, cache, objectType, objectName);
	}

	/** The id of an import's cache: its connection and user, and a hash of the options that change what it imports. */
	public static String buildCacheId(ImportOptions options) {
		return options.getConnectionString() + "_" + options.getUser() + "_" + options.getOptionsHash();
	}
}

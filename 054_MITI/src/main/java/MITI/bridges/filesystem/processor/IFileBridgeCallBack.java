package MITI.bridges.filesystem.processor;

import MITI.bridges.filesystem.mimb.cache.CacheManager;

/** The file system bridge, as the processor of its files sees it: where their models are saved. */
public interface IFileBridgeCallBack {
	CacheManager getCacheManager();
}

/*
 * Moves model files between MIR content and a cache file held by the CacheManager base class.
 * saveModelToCache either copies the cached file into the content, or saves the content's model
 * and copies the result into the cache, and then unloads the model. restoreFromCache copies the
 * cache file over the content's file. setOwerwriteMode clears the inherited isInCache flag, so a
 * later save writes the cache instead of reading from it.
 */
package MITI.bridges.hive.Import.cache;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.util.file.FileUtil;

import java.io.File;

public class ModelCacheManager extends CacheManager {
	
    public ModelCacheManager(MIRMixManager mixManager, MIMBCache cache, String conId, String sfx) {
        super(mixManager, cache, conId, sfx);
    }

	
    /**
     * Both the content and its attached model are required; if either is missing,
     * IllegalArgumentException is thrown before any file is touched. When isInCache is false and
     * cacheFile is null, nothing is copied, but the model is still unloaded.
     */
    public void saveModelToCache(MIRContent scImpl, MixChecksum chksum) throws MIRException {
    	if (scImpl == null) {
    		throw new IllegalArgumentException();
    	}

    	MIRModel tempModel = scImpl.getModel();

    	if(tempModel == null) {
    		throw new IllegalArgumentException("CacheManager: the model isn't attached to the content ["+scImpl.getPath(false)+"]");
    	}
    	
    	MIRMixManager mmgr = getMixManager();

    	if (isInCache) {
			mmgr.copyModel(scImpl, cacheFile);
			BLIB.DBG_DEBUG.log("\tloaded from cache '" + objectType + "' file:" + cacheFile.getName());
		} else if (cacheFile != null) {
			File tmf = mmgr.saveModel(scImpl);
			BLIB.DBG_DEBUG.log("\tsaved model '" + tempModel.getName() + "' to cache");
			// When the copy fails, MIRException is thrown here, so the unloadModel call below does
			// not run.
			if (!FileUtil.copy(tmf, cacheFile)) {
				throw new MIRException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(tmf.getAbsolutePath(), cacheFile.getAbsolutePath()));
			}
		}

    	unloadModel(tempModel);
    }
    
	@Override
	protected void unloadModel(MIRModel model) {
		// Detaches the model from its content first, when it has one, and then deletes the model.
		MIRContent content = model.getContent();
		if (content != null) {
			content.removeModel();
		}
		model.delete();		
	}
	
	/**
	 * A failed copy raises MIRException, which is caught and only logged at debug level; the
	 * method returns normally either way.
	 */
	public void restoreFromCache(MIRContent mir) {
		try {
			File fileFromResources = getMixManager().getFile(mir);
			if(!MIRBridgeLib.copyFile(cacheFile, fileFromResources))
				throw new MIRException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(cacheFile.getAbsolutePath(), fileFromResources.getAbsolutePath()));
			BLIB.DBG_DEBUG.log(String.format("Loaded '%s (%s)' model from cache '%s'."
					, mir.getName()
					, fileFromResources.getAbsolutePath()
					, cacheFile.getAbsolutePath()));
		} catch(MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
	}

	public void setOwerwriteMode() {
		isInCache = false;
	}
}

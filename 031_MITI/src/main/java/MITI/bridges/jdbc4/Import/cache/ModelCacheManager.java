package MITI.bridges.jdbc4.Import.cache;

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

/**
 * Caches a single model in cacheFile and removes the model from its content and from memory after
 * each save.
 */
public class ModelCacheManager extends CacheManager
{

	public ModelCacheManager(MIRMixManager mixManager, MIMBCache cache, String objectType, String objectName)
	{
		super(mixManager,cache,objectType,objectName);
	}
	
	/**
	 * Saves model to cache file. 
	 */
	public void saveModelToCache(MIRContent modelContent, MixChecksum modelChecksum) throws MIRException
	{
		// Null content is rejected before any state is read, so nothing is saved or unloaded.
		if (modelContent==null)
			throw new IllegalArgumentException();
		
		MIRModel model=modelContent.getModel();
		if (model==null)
		{
			throw new IllegalArgumentException(String.format("CacheManager: the model isn't attached to the content [%s]",modelContent.getPath(false)));
		}
		
		MIRMixManager mixManager=getMixManager();
		
		if (isInCache) // model is loaded from cache file, no needs to save there again
		{
			try {
				mixManager.copyModel(modelContent, cacheFile);
			} catch (java.io.IOException e) {
				throw new MIRException(e);
			}
			BLIB.DBG_DEBUG.log(new Object[]{ "\tloaded from cache '" + this.objectType +"' file:"+cacheFile.getName()});
		}
		else
		if (cacheFile!=null)
		{
			// the model is generated we need to save it to MIM first and than copy to cache 
			//we have to store this model to cache
			File newFile=mixManager.saveModel(modelContent);
			BLIB.DBG_DEBUG.log(new Object[]{"\tsaved model '" + model.getName() +"' to cache"});
			
			// A failed copy throws before unloadModel runs, so the model stays attached to its
			// content.
			if (!FileUtil.copy(newFile, this.cacheFile))
				throw new MIRException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(newFile.getAbsolutePath(),this.cacheFile.getAbsolutePath()));
		}
		
		// remove model from Content and memory 
		unloadModel(model);
	}
	
	@Override
	protected void unloadModel(MIRModel model) 
	{
		// The content may already be detached; deleting the model must come after it is removed
		// from the content.
		MIRContent content=model.getContent();
		if (content!=null)
			content.removeModel();
		
		model.delete();
	}

	/**
	 * Retrieves model from cache 
	 * @param modelContent - the content for the model
	 */
	public void restoreFromCache(MIRContent modelContent)
	{
		// Copy failures are only logged at debug level and never thrown, so callers get no signal
		// that the restore failed.
		try
		{
			File modelFile=getMixManager().getFile(modelContent);
			if (!MIRBridgeLib.copyFile(this.cacheFile, modelFile))
				throw new MIRException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(this.cacheFile.getAbsolutePath(),modelFile.getAbsolutePath()));
			
			BLIB.DBG_DEBUG.log(new Object[]{String.format("Loaded '%s (%s)' model from cache '%s'.",modelContent.getName(), modelFile.getAbsolutePath(), this.cacheFile.getAbsolutePath())});
		}
		catch (MIRException e)
		{
			BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
		}
	}
	
	/**
	 * Marks the model as not cached, so that the next save writes it to the cache file.
	 */
	public void setOwerwriteMode()
	{
		this.isInCache=false;
	}
}

/*
 * Imports one saved Looker look as a task, following the same steps as the dashboard task.
 * internalCall has ReportImport turn the look and its LookML model into a store model and stamps
 * it with the look profile origin. It then adds the model to the content, saves the content to the
 * cache file through the mix manager, and removes the model again. Failures are caught, kept in
 * the inherited exception field and reported through displayErrorMessage. The return value is the
 * success flag.
 */
package MITI.bridges.looker.Import.ModelTasks;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.Task;
import MITI.bridges.looker.Import.Objects.LookWithQuery;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.ReportImport;
import MITI.bridges.looker.Import.Util;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;

public class LookTask extends Task
{

	private MIRMixManager xmiManager;
	private MIRStoreContent content;
	private LookWithQuery look;
	private ReportImport importer;
	private LookmlModel lookmlModel;
	private MIMBCacheResourceFile xmiResource;

	public LookTask(LookWithQuery look, LookmlModel lookmlModel, ReportImport importer, MIRMixManager xmiManager, MIRStoreContent content, MIMBCacheResourceFile xmiResource)
	{
		this.xmiResource = xmiResource;
		this.importer = importer;
		this.look = look;
		this.lookmlModel = lookmlModel;
		this.xmiManager = xmiManager;
		this.content = content;
	}

	@Override
	public Boolean internalCall()
	{
		try
		{
			// By default is a success
			success = true;
			displayStartMessage();
			setUseInfoForStatus(true);
			MIRStoreModel model = this.importer.importLook(look, lookmlModel);

			Util.setMetadataOrigin(model, ProfileIds.LOOKER__LOOK);

			content.addModel(model);
			File file = xmiResource.getFile();

			xmiManager.saveModel(content, file);
			content.removeModel();
		}
		catch (MIRException e)
		{
			this.exception = e;
			success = false;
		}
		catch (Exception e)
		{
			exception = e;
			success = false;
		}
		finally
		{
			// Resetting the info-status flag in finally keeps it off even when the import or the
			// save throws.
			setUseInfoForStatus(false);
		}
		if (isSuccessful() && xmiResource != null)
		{
			try
			{
				// An IOException here turns an otherwise finished import into a failure, so the
				// error message below is still logged.
				xmiResource.setWritten();
			}
			catch (IOException e)
			{
				exception = e;
				success = false;
			}
		}
		if (!isSuccessful())
		{
			displayErrorMessage();
		}
		return success;
	}

	@Override
	public void displayStartMessage()
	{
		MBI_LOOK.IMPORTING_LOOK.log(look.getTitle(), look.getId());
	}

	@Override
	public void displayErrorMessage()
	{
		MBI_LOOK.LOOK_MODEL_ERROR.log(this.logger, this.exception, look.getTitle(), exception.getMessage());
	}
}

/*
 * Imports a whole LookML model as a task. ModelImport builds the store model, which is tagged with
 * the model profile origin, placed in the content, saved to a plain output file and then removed
 * from the content again. Unlike the look and dashboard tasks, this task has no cache resource to
 * mark as written. Errors are caught, stored and logged, and the success flag is returned.
 */
package MITI.bridges.looker.Import.ModelTasks;

import MITI.MIRException;
import MITI.bridges.concurrent.Task;
import MITI.bridges.looker.Import.ModelImport;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Util;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;

public class ModelTask extends Task
{

	private MIRMixManager xmiManager;
	private MIRStoreContent content;
	private ModelImport importer;
	private LookmlModel lookmlModel;
	private File xmiFile;

	public ModelTask(LookmlModel lookmlModel, ModelImport importer, MIRMixManager xmiManager, MIRStoreContent content, File xmiFile)
	{
		this.xmiFile = xmiFile;
		this.importer = importer;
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
			MIRStoreModel model = this.importer.importModel(this.lookmlModel);

			Util.setMetadataOrigin(model, ProfileIds.LOOKER__MODEL);

			content.addModel(model);

			xmiManager.saveModel(content, xmiFile);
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
			setUseInfoForStatus(false);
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
		MBI_LOOK.IMPORTING_MODEL.log(this.logger, this.lookmlModel.getName());
	}

	@Override
	public void displayErrorMessage()
	{
		// The failure is logged with the look-model error message, using the model name and the
		// exception text.
		MBI_LOOK.LOOK_MODEL_ERROR.log(this.logger, this.exception, this.lookmlModel.getName(), exception.getMessage());
	}
}

package MITI.bridges.looker.Import;

import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.sdk.MIRStoreContent;

/**
 * A model chosen for import, with the content that will hold it.
 */
public class SelectedModel
{
	private LookmlModel model;
	private MIRStoreContent content;
	private Object xmiResource;

	public SelectedModel(LookmlModel model, MIRStoreContent content, Object xmiResource)
	{
		this.model = model;
		this.content = content;
		this.xmiResource = xmiResource;
	}

	public MIRStoreContent getContent()
	{
		return content;
	}
}

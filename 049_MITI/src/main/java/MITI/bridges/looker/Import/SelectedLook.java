package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.sdk.MIRStoreContent;

/**
 * A look chosen for import, with the content that will hold it and the cache file of its model.
 */
public class SelectedLook
{
	private Look look;
	private LookmlModel model;
	private MIRStoreContent content;
	private MIMBCacheResourceFile xmiResource;

	public SelectedLook(Look look, LookmlModel model, MIRStoreContent content, MIMBCacheResourceFile xmiResource)
	{
		this.look = look;
		this.model = model;
		this.content = content;
		this.xmiResource = xmiResource;
	}

	public MIRStoreContent getContent()
	{
		return content;
	}

	public MIMBCacheResourceFile getXmiResource()
	{
		return xmiResource;
	}
}

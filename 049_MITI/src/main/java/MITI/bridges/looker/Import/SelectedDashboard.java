package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.sdk.MIRStoreContent;

/**
 * A dashboard chosen for import, with the content that will hold it and the cache file of its model.
 */
public class SelectedDashboard
{
	private Dashboard dashboard;
	private LookmlModel model;
	private MIRStoreContent content;
	private MIMBCacheResourceFile xmiResource;

	public SelectedDashboard(Dashboard dashboard, LookmlModel model, MIRStoreContent content, MIMBCacheResourceFile xmiResource)
	{
		this.dashboard = dashboard;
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

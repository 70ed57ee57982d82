package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A dashboard as the list of dashboards gives it: its id, title and folder.
 */
public class DashboardBase extends LookerBaseObject
{
	private String id;
	private String title;
	private FolderBase folder;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.title = (String) object.get("title");
		// The folder may come as "folder" or as "space"
		this.folder = parseChild(object, "folder", FolderBase.class);
		if (this.folder == null)
		{
			this.folder = parseChild(object, "space", FolderBase.class);
		}
	}

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public FolderBase getFolder()
	{
		return folder;
	}
}

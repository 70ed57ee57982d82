/*
 * Fills a folder from its JSON object. DashboardBase and Look parse their "folder" or "space"
 * child with it, and SharedObjects indexes folders by the id kept here.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A folder (a space before API 4.0): its name, creator and parent folder.
 */
public class FolderBase extends LookerBaseObject
{
	private String id;
	private String name;
	private String creatorId;
	private String parentId;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.name = (String) object.get("name");
		this.creatorId = parseId(object, "creator_id");
		// A missing parent_id leaves parentId null.
		this.parentId = parseId(object, "parent_id");
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getCreatorId()
	{
		return creatorId;
	}

	public String getParentId()
	{
		return parentId;
	}
}

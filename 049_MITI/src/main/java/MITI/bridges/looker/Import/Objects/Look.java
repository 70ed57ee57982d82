/*
 * Fills a look from one JSON object of a look listing: ids are kept as text, timestamps as the raw
 * strings, and the model and folder as nested objects.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A look as the list of looks gives it.
 */
public class Look extends LookerBaseObject
{
	private String id;
	private String title;
	private String description;
	private String userId;
	private String lastUpdaterId;
	private String createdAt;
	private String updatedAt;
	private LookModel model;
	private FolderBase folder;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.title = (String) object.get("title");
		this.description = (String) object.get("description");
		// These ids become text, so they match the string ids under which SharedObjects stores
		// users.
		this.userId = parseId(object, "user_id");
		this.lastUpdaterId = parseId(object, "last_updater_id");
		this.createdAt = (String) object.get("created_at");
		this.updatedAt = (String) object.get("updated_at");
		// Null when the "model" key holds no JSON object, so callers check it before reading the
		// model id.
		this.model = parseChild(object, "model", LookModel.class);
		// The folder may come as "folder" or as "space"
		this.folder = parseChild(object, "folder", FolderBase.class);
		// "space" is read only when "folder" gave no JSON object; when both are present, "folder"
		// wins.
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

	public String getDescription()
	{
		return description;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getLastUpdaterId()
	{
		return lastUpdaterId;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public String getUpdatedAt()
	{
		return updatedAt;
	}

	public LookModel getModel()
	{
		return model;
	}

	public FolderBase getFolder()
	{
		return folder;
	}
}

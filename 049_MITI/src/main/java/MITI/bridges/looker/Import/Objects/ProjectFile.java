/*
 * Holds one project file's id, path and type as read from its JSON object; the id is text even
 * when the JSON gives a number.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A file of a LookML project.
 */
public class ProjectFile extends LookerBaseObject
{
	private String id;
	private String path;
	private String type;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.path = (String) object.get("path");
		this.type = (String) object.get("type");
	}

	public String getId()
	{
		return id;
	}

	public String getPath()
	{
		return path;
	}

	public String getType()
	{
		return type;
	}
}

/*
 * Holds a project's id, kept as text, and its name; SharedObjects indexes projects by the name.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A LookML project.
 */
public class Project extends LookerBaseObject
{
	private String id;
	private String name;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.name = (String) object.get("name");
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}

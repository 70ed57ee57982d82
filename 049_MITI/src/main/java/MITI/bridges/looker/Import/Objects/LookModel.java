/*
 * Holds the id and label of a look's model, read from the look's nested "model" object; the id is
 * kept as text.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * The model of a look.
 */
public class LookModel extends LookerBaseObject
{
	private String id;
	private String label;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.label = (String) object.get("label");
	}

	public String getId()
	{
		return id;
	}

	public String getLabel()
	{
		return label;
	}
}

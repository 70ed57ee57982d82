/*
 * Holds the name and display label of one SQL dialect read from a JSON object; a non-string value
 * makes either cast throw ClassCastException.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A SQL dialect that the server supports.
 */
public class DialectInfo extends LookerBaseObject
{
	private String name;
	private String label;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		this.label = (String) object.get("label");
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}
}

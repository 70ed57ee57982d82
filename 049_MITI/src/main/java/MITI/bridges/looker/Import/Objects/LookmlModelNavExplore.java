/*
 * Holds the name, label and hidden flag of an explore as listed in a model; a missing "hidden" key
 * leaves the flag null rather than false.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * An explore as the list of models names it.
 */
public class LookmlModelNavExplore extends LookerBaseObject
{
	private String name;
	private String label;
	private Boolean hidden;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		this.label = (String) object.get("label");
		this.hidden = (Boolean) object.get("hidden");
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

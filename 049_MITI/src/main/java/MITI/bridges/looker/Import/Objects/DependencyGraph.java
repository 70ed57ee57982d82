package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * The graph of the derived tables of a model, in the dot format.
 */
public class DependencyGraph extends LookerBaseObject
{
	private String graphText;
	private List<String> models;

	@Override
	public void parse(JSONObject object)
	{
		this.graphText = (String) object.get("graph_text");
		this.models = parseStringList(object, "models");
	}

	public List<String> getModels()
	{
		return models;
	}
}

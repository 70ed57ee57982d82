/*
 * Fills a query from its JSON object: the model and view it runs on, its field names and its
 * visualization settings. Dashboard.getSourceModels reads the model name from here.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * A query: the model and view it runs on, and its fields.
 */
public class Query extends LookerBaseObject
{
	private String id;
	private String model;
	private String view;
	private List<String> fields;
	private VisConfig visConfig;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.model = (String) object.get("model");
		this.view = (String) object.get("view");
		// fields is an empty list, never null, when the key is missing; null names are dropped.
		this.fields = parseStringList(object, "fields");
		this.visConfig = parseChild(object, "vis_config", VisConfig.class);
	}

	public String getId()
	{
		return id;
	}

	public String getModel()
	{
		return model;
	}

	public String getView()
	{
		return view;
	}

	public List<String> getFields()
	{
		return fields;
	}

	public VisConfig getVisConfig()
	{
		return visConfig;
	}
}

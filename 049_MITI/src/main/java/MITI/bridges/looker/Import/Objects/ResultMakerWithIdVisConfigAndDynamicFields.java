package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * What gives a dashboard element its data: a query with its visualization settings.
 */
public class ResultMakerWithIdVisConfigAndDynamicFields extends LookerBaseObject
{
	private String id;
	private Query query;
	private VisConfig visConfig;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.query = parseChild(object, "query", Query.class);
		this.visConfig = parseChild(object, "vis_config", VisConfig.class);
	}

	public String getId()
	{
		return id;
	}

	public Query getQuery()
	{
		return query;
	}

	public VisConfig getVisConfig()
	{
		return visConfig;
	}
}

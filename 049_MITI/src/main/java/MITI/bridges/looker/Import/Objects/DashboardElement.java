/*
 * Fills one dashboard element from its JSON object. Scalar fields and ids are kept as text, along
 * with up to three nested sources of a query: its own query, a result maker and a look. Each
 * source is null when its key holds no JSON object. Dashboard.getSourceModels reads these three in
 * order to find the element's model.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * An element of a dashboard: a visualization, a text, a button or a look.
 */
public class DashboardElement extends LookerBaseObject
{
	private String id;
	private String type;
	private String title;
	private String titleText;
	private String body;
	private String queryId;
	private Query query;
	private ResultMakerWithIdVisConfigAndDynamicFields resultMaker;
	private LookWithQuery look;

	@Override
	public void parse(JSONObject object)
	{
		this.id = parseId(object, "id");
		this.type = (String) object.get("type");
		this.title = (String) object.get("title");
		this.titleText = (String) object.get("title_text");
		// The body comes from the "body_text" key.
		this.body = (String) object.get("body_text");
		// query_id is kept as text even when the JSON gives a number.
		this.queryId = parseId(object, "query_id");
		this.query = parseChild(object, "query", Query.class);
		this.resultMaker = parseChild(object, "result_maker", ResultMakerWithIdVisConfigAndDynamicFields.class);
		this.look = parseChild(object, "look", LookWithQuery.class);
	}

	public String getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getTitleText()
	{
		return titleText;
	}

	public String getBody()
	{
		return body;
	}

	public String getQueryId()
	{
		return queryId;
	}

	public Query getQuery()
	{
		return query;
	}

	public ResultMakerWithIdVisConfigAndDynamicFields getResultMaker()
	{
		return resultMaker;
	}

	public LookWithQuery getLook()
	{
		return look;
	}
}

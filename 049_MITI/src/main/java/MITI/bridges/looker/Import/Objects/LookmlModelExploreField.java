/*
 * Fills one dimension or measure of an explore from its JSON object, keeping its view, category,
 * type, SQL and primary-key flag.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A field of an explore: a dimension or a measure of one of its views, with its SQL.
 */
public class LookmlModelExploreField extends LookerBaseObject
{
	private String name;
	private String label;
	private String view;
	private String category;
	private String type;
	private String sql;
	private String description;
	private Boolean primaryKey;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		this.label = (String) object.get("label");
		this.view = (String) object.get("view");
		this.category = (String) object.get("category");
		this.type = (String) object.get("type");
		// The SQL is stored as the raw string of the "sql" key.
		this.sql = (String) object.get("sql");
		this.description = (String) object.get("description");
		// The cast needs a JSON boolean or an absent key; a missing key leaves primaryKey null,
		// which is distinct from false.
		this.primaryKey = (Boolean) object.get("primary_key");
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	public String getView()
	{
		return view;
	}

	public String getCategory()
	{
		return category;
	}

	public String getType()
	{
		return type;
	}

	public String getSql()
	{
		return sql;
	}

	public String getDescription()
	{
		return description;
	}
}

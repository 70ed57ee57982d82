/*
 * Fills one explore from its JSON object. Names, the SQL table and the connection are kept as
 * strings. Dimensions and measures come from the nested "fields" object, and joins are kept as
 * typed entries. SharedObjects keeps explores per model and finds them by the name kept here.
 */
package MITI.bridges.looker.Import.Objects;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * An explore of a model read by its name: its base view and table, its connection, its fields
 * (dimensions and measures) and its joins.
 */
public class LookmlModelExplore extends LookerBaseObject
{
	private String name;
	private String label;
	private String description;
	private String viewName;
	private String sqlTableName;
	private String connectionName;
	private List<LookmlModelExploreField> dimensions;
	private List<LookmlModelExploreField> measures;
	private List<LookmlModelExploreJoin> joins;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		this.label = (String) object.get("label");
		this.description = (String) object.get("description");
		this.viewName = (String) object.get("view_name");
		this.sqlTableName = (String) object.get("sql_table_name");
		this.connectionName = (String) object.get("connection_name");
		// A missing or non-object "fields" value is replaced by an empty object, so dimensions and
		// measures come out as empty lists rather than null.
		JSONObject fields = object.get("fields") instanceof JSONObject ? (JSONObject) object.get("fields") : new JSONObject();
		this.dimensions = parseList(fields, "dimensions", LookmlModelExploreField.class);
		this.measures = parseList(fields, "measures", LookmlModelExploreField.class);
		// Joins are read from the explore itself, not from "fields".
		this.joins = parseList(object, "joins", LookmlModelExploreJoin.class);
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDescription()
	{
		return description;
	}

	public String getSqlTableName()
	{
		return sqlTableName;
	}

	public String getConnectionName()
	{
		return connectionName;
	}

	public List<LookmlModelExploreField> getDimensions()
	{
		return dimensions;
	}

	public List<LookmlModelExploreField> getMeasures()
	{
		return measures;
	}

	public List<LookmlModelExploreJoin> getJoins()
	{
		return joins;
	}
}

/*
 * Fills one join of an explore from its JSON object. The joined view's name, the view it comes
 * from, its SQL table, its ON clause, its relationship and its join type are all kept as strings.
 */
package MITI.bridges.looker.Import.Objects;

import org.json.simple.JSONObject;

/**
 * A view joined into an explore, with the table it reads.
 */
public class LookmlModelExploreJoin extends LookerBaseObject
{
	private String name;
	private String from;
	private String sqlTableName;
	private String sqlOn;
	private String relationship;
	private String type;

	@Override
	public void parse(JSONObject object)
	{
		this.name = (String) object.get("name");
		this.from = (String) object.get("from");
		// Null when the join has no sql_table_name key.
		this.sqlTableName = (String) object.get("sql_table_name");
		this.sqlOn = (String) object.get("sql_on");
		this.relationship = (String) object.get("relationship");
		this.type = (String) object.get("type");
	}

	public String getName()
	{
		return name;
	}

	public String getSqlTableName()
	{
		return sqlTableName;
	}

	public String getRelationship()
	{
		return relationship;
	}

	public String getType()
	{
		return type;
	}
}

package MITI.bridges.DatabricksUnityCatalogLineage.objects;

import org.json.simple.JSONObject;

/** A saved SQL query of the workspace: its id (the entity id that lineage rows name) and its SQL text. */
public class Query extends BaseObject {
	private String id;
	private String query;

	@Override
	public void parse(JSONObject object) {
		super.parse(object);
		id = (String) object.get("id");
		query = (String) object.get("query");
	}

	public String getId() {
		return id;
	}

	public String getQuery() {
		return query;
	}
}

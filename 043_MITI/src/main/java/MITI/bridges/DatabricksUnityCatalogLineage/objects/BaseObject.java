package MITI.bridges.DatabricksUnityCatalogLineage.objects;

import org.json.simple.JSONObject;

/**
 * An object as the REST API lists it, with its name. Subclasses need a public constructor without
 * arguments, since the REST client creates them by class.
 */
public abstract class BaseObject {
	private String name;

	public void parse(JSONObject object) {
		name = (String) object.get("name");
	}

	public String getName() {
		return name;
	}
}

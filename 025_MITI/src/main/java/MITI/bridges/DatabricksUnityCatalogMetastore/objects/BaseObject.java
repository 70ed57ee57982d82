package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

import org.json.simple.JSONObject;

/**
 * An object of the catalog as the REST API lists it: its name, full name, comment and owner.
 * Subclasses need a public constructor without arguments, since the REST client creates them by
 * class.
 */
public abstract class BaseObject {
	private String name;
	private String fullName;
	private String comment;
	private String owner;

	public void parse(JSONObject object) {
		name = (String) object.get("name");
		fullName = (String) object.get("full_name");
		comment = (String) object.get("comment");
		owner = (String) object.get("owner");
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getComment() {
		return comment;
	}

	public String getOwner() {
		return owner;
	}
}

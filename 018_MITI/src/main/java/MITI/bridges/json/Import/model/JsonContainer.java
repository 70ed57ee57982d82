package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType;

/** An object or array read from JSON documents; an array also keeps the scalar values that are its items. */
public class JsonContainer extends Container<JsonContainer, JsonProperty> {
	private final JsonProperty items;

	public JsonContainer(String name, boolean isArray) {
		this(name, isArray, JsonContainer.class.getName(), JsonProperty.class.getName());
	}

	public JsonContainer(String name, boolean isArray, String containerClassName, String propertyClassName) {
		super(name, isArray, containerClassName, propertyClassName);
		items = new JsonProperty(DbType.FieldType.UNDEFINED, name);
	}

	/** Adds a scalar item of the array. */
	public void addValue(String value, DbType.FieldType type) {
		items.addValue(value, type);
	}
}

package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType;

/** A scalar field read from JSON documents. */
public class JsonProperty extends Property {
	public JsonProperty(DbType.FieldType type, String columnName) {
		super(type, columnName);
	}
}

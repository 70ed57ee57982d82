package MITI.bridges.json.Import.model;

import MITI.bridges.json.Import.metadata.DbType;

/** A scalar field described by a schema document, with the statistics that the document gives for it. */
public class SchemaProperty extends Property {
	public SchemaMetadataOptions schemaMetadataOptions = new SchemaMetadataOptions();

	public SchemaProperty(DbType.FieldType type, String columnName) {
		super(type, columnName);
	}
}

package MITI.bridges.json.Import.model;

/** An object or array described by a schema document, with the statistics that the document gives for it. */
public class SchemaContainer extends Container<SchemaContainer, SchemaProperty> {
	public SchemaMetadataOptions schemaMetadataOptions = new SchemaMetadataOptions();

	public SchemaContainer(String name, boolean isArray) {
		super(name, isArray, SchemaContainer.class.getName(), SchemaProperty.class.getName());
	}
}

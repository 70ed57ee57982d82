// Stand-in for the schema registry client's entity of a schema by id (not served by Maven Central).
package io.confluent.kafka.schemaregistry.client.rest.entities;

public class SchemaString {
	private String schemaType = "AVRO";
	private String schemaString;

	public SchemaString(String schemaString) {
		this.schemaString = schemaString;
	}

	public String getSchemaType() {
		return schemaType;
	}

	public void setSchemaType(String schemaType) {
		this.schemaType = schemaType;
	}

	public String getSchemaString() {
		return schemaString;
	}
}

// Stand-in for the schema registry client's entity of a subject version (not served by Maven Central).
package io.confluent.kafka.schemaregistry.client.rest.entities;

public class Schema {
	private final String subject;
	private final Integer version;
	private final Integer id;
	private final String schemaType;
	private final String schema;

	public Schema(String subject, Integer version, Integer id, String schemaType, String schema) {
		this.subject = subject;
		this.version = version;
		this.id = id;
		this.schemaType = schemaType == null ? "AVRO" : schemaType;
		this.schema = schema;
	}

	public Integer getId() {
		return id;
	}
}

// Stand-in for the schema registry's Protobuf schema provider (not served by Maven Central): it
// only names the schema type it stands for.
package io.confluent.kafka.schemaregistry.protobuf;

public class ProtobufSchemaProvider {
	public String schemaType() {
		return "PROTOBUF";
	}
}

package MITI.bridges.json.Import.metadata;

/** The types of the values of JSON documents, with the model's data type and the native type that each gives. */
public class DbType {
	public enum FieldType {
		UNDEFINED("STRING", "Undefined"), NULL("STRING", "Null"), BOOLEAN("BOOLEAN", "Boolean"), NUMBER("DOUBLE", "Number"),
		STRING("STRING", "String"), ARRAY("STRING", "Array"), REFERENCED_DOCUMENT("STRING", "Object"),
		DOUBLE("DOUBLE", "Number"), LONG("LONG", "Number"), EMBEDDED_DOCUMENT("STRING", "Object");

		private final String dataType;
		private final String nativeType;

		FieldType(String dataType, String nativeType) {
			this.dataType = dataType;
			this.nativeType = nativeType;
		}

		public String getDataType() {
			return dataType;
		}

		public String getNativeType() {
			return nativeType;
		}
	}

	/**
	 * The field type of a type name of a JSON schema or of a BSON type: "string", "number", "int",
	 * "long", "double", "decimal", "bool", "boolean", "null", "array", "object" or "document"; any
	 * other name is UNDEFINED.
	 */
	public static FieldType parseJsonType(String type) {
		switch (type == null ? "" : type.trim().toLowerCase()) {
		case "string":
			return FieldType.STRING;
		case "number":
		case "integer":
		case "int":
		case "long":
		case "double":
		case "decimal":
			return FieldType.NUMBER;
		case "bool":
		case "boolean":
			return FieldType.BOOLEAN;
		case "null":
			return FieldType.NULL;
		case "array":
			return FieldType.ARRAY;
		case "object":
		case "document":
			return FieldType.REFERENCED_DOCUMENT;
		default:
			return FieldType.UNDEFINED;
		}
	}
}

package MITI.bridges.file.common.bridge;

/** The formats of the files that the file bridges read, each with the native type that its models carry. */
public enum ModelNativeType {
	NON_STRUCTURAL("File"), CSV("Delimited File"), FIXED_WIDTH("Fixed Width"), XLSX("Excel"), JSON("JSON"), AVRO("Avro"),
	PARQUET("Parquet"), ORC("ORC"), XML("XML"), COBOL("COBOL Copybook"), COLLECTION("Collection");

	private final String description;

	ModelNativeType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/** The type whose description this is; null for none. */
	public static ModelNativeType getTypeByDescription(String description) {
		for (ModelNativeType type : values()) {
			if (type.description.equals(description)) {
				return type;
			}
		}
		return null;
	}
}

package MITI.bridges.datatypelib;

import java.util.Locale;

/** Turns a source's data type names into the model's type names. */
public class MIRDataTypeConverter {
	private final MIRDataStoreVersion version;
	private final String target;

	public MIRDataTypeConverter(MIRDataStoreVersion version, String target) {
		this.version = version;
		this.target = target;
	}

	/** The model's name for the source's type: the common names of each kind map to one, others stay as they are in upper case. */
	public String getImportTypeName(String typeName) {
		String name = typeName == null ? "" : typeName.trim().toUpperCase(Locale.ROOT);
		switch (name) {
		case "":
		case "UNDEFINED":
			return "UNDEFINED";
		case "CHAR":
		case "CHARACTER":
		case "VARCHAR":
		case "STRING":
		case "TEXT":
		case "ALPHANUMERIC":
			return "STRING";
		case "INT":
		case "INTEGER":
		case "SMALLINT":
		case "BIGINT":
		case "NUMERIC":
		case "NUMBER":
			return "INTEGER";
		case "DEC":
		case "DECIMAL":
			return "DECIMAL";
		case "FLOAT":
		case "REAL":
		case "DOUBLE":
			return "DOUBLE";
		default:
			return name;
		}
	}
}

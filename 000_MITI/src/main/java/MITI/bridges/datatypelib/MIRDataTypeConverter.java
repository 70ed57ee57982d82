package MITI.bridges.datatypelib;

import MITI.MIRException;
import java.util.HashMap;
import java.util.Map;

import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRType;

/**
 * Turns the data type names of a data store into the model's generic data types (STRING,
 * INTEGER, FLOAT, BOOLEAN, DATE); a name that the store's table lacks gives "undefined".
 */
public class MIRDataTypeConverter {
	private static final Map<String, Map<String, String>> IMPORT_TYPES = new HashMap<String, Map<String, String>>();
	static {
		Map<String, String> graphql = new HashMap<String, String>();
		graphql.put("ID", "STRING");
		graphql.put("String", "STRING");
		graphql.put("Int", "INTEGER");
		graphql.put("Float", "FLOAT");
		graphql.put("Boolean", "BOOLEAN");
		graphql.put("Date", "DATE");
		IMPORT_TYPES.put("GRAPHQL", graphql);
	}

	private final MIRDataStoreVersion source;
	private final String target;

	public MIRDataTypeConverter(MIRDataStoreVersion source, String target) throws MIRException {
		this.source = source;
		this.target = target;
	}

	/** A new derived type, named as given, of the generic data type that the store's data type name maps to. */
	public MIRDerivedType getImportType(String dataTypeName, int length, int scale, String name) {
		Map<String, String> types = IMPORT_TYPES.get(source.getName());
		String dataType = types == null ? null : types.get(dataTypeName);
		MIRDerivedType type = new MIRDerivedType();
		type.setName(name);
		type.setDataType(dataType == null ? "undefined" : dataType);
		if (length > 0) {
			type.setLength(length);
		}
		return type;
	}

	static {
		Map<String, String> csv = new HashMap<String, String>();
		for (String name : new String[] { "CHAR", "CHARACTER", "VARCHAR", "STRING", "TEXT", "ALPHANUMERIC" }) {
			csv.put(name, "STRING");
		}
		for (String name : new String[] { "INT", "INTEGER", "SMALLINT", "BIGINT", "LONG", "NUMBER", "NUMERIC" }) {
			csv.put(name, "INTEGER");
		}
		for (String name : new String[] { "DEC", "DECIMAL", "FLOAT", "REAL", "DOUBLE" }) {
			csv.put(name, "FLOAT");
		}
		csv.put("BOOLEAN", "BOOLEAN");
		csv.put("DATE", "DATE");
		IMPORT_TYPES.put("CSV", csv);
	}

	/** The generic data type that the store's data type name maps to, whatever its case; "undefined" when the table lacks it. */
	public String getImportTypeName(String dataTypeName) {
		Map<String, String> types = IMPORT_TYPES.get(source.getName());
		String dataType = types == null || dataTypeName == null ? null : types.get(dataTypeName.toUpperCase());
		return dataType == null ? "undefined" : dataType;
	}

	/** The data store (and its version) whose data types the imported models hold. */
	public MIRDataStoreVersion getTargetDataStore() {
		return source;
	}
}

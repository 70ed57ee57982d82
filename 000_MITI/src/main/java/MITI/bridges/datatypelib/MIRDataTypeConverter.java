package MITI.bridges.datatypelib;

import MITI.MIRException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import MITI.MIRException;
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

	/** A converter needs a data store. */
	public MIRDataTypeConverter(MIRDataStoreVersion source, String target) throws MIRException {
		if (source == null) {
			throw new MIRException("No data store to convert the data types of");
		}
		this.source = source;
		this.target = target;
	}

	/** A new derived type, named as given, of the generic data type that the store's data type name maps to. */
	public MIRDerivedType getImportType(String dataTypeName, int length, int scale, String name) {
		Map<String, String> types = IMPORT_TYPES.get(source.getName());
		String dataType = types != null ? types.get(dataTypeName) : sqlType(dataTypeName);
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

	private static final Set<String> SQL_STORES = new HashSet<String>(Arrays.asList("INFORMATICA POWERCENTER", "ODBC",
		"ORACLE", "MICROSOFT SQL SERVER", "IBM DB2", "TERADATA", "SYBASE", "MYSQL", "POSTGRESQL", "NETEZZA", "INFORMIX",
		"SNOWFLAKE", "FLAT FILE", "XML", "SALESFORCE", "INFORMATICA CLOUD"));

	/** The version of the store that the converter knows, or null when it knows no such store. */
	public static MIRDataStoreVersion findClosestImportVersion(MIRDataStoreVersion version, String target) {
		String name = version.getName().toUpperCase();
		return IMPORT_TYPES.containsKey(version.getName()) || SQL_STORES.contains(name) ? version : null;
	}

	private static String sqlType(String name) {
		String n = name == null ? "" : name.toLowerCase();
		if (n.contains("date") || n.contains("time")) {
			return n.contains("stamp") || n.contains("/") || n.contains("datetime") ? "SQL_TIMESTAMP" : n.contains("date") ? "SQL_DATE" : "SQL_TIME";
		}
		if (n.contains("bool") || n.equals("bit")) {
			return "SQL_BOOLEAN";
		}
		if (n.contains("bigint")) {
			return "SQL_BIGINT";
		}
		if (n.contains("small")) {
			return "SQL_SMALLINT";
		}
		if (n.contains("int")) {
			return "SQL_INTEGER";
		}
		if (n.contains("decimal") || n.contains("number") || n.contains("numeric") || n.contains("money")) {
			return "SQL_DECIMAL";
		}
		if (n.contains("double") || n.contains("float") || n.contains("real")) {
			return "SQL_DOUBLE";
		}
		if (n.contains("binary") || n.contains("blob") || n.contains("raw") || n.contains("image")) {
			return "SQL_VARBINARY";
		}
		if (n.startsWith("n") && (n.contains("char") || n.contains("string") || n.contains("text"))) {
			return "SQL_WVARCHAR";
		}
		if (n.contains("char") || n.contains("string") || n.contains("text") || n.contains("clob")) {
			return n.equals("char") ? "SQL_CHAR" : "SQL_VARCHAR";
		}
		return null;
	}

	/** The data store (and its version) whose data types the imported models hold. */
	public MIRDataStoreVersion getTargetDataStore() {
		return source;
	}


	/** Whether the type's data type is not one that the converter knows. */
	public static boolean isUndefined(MIRDerivedType type) {
		return type == null || "undefined".equalsIgnoreCase(type.getDataType());
	}
}

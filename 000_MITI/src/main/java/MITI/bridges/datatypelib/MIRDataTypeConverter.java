package MITI.bridges.datatypelib;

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

	public MIRDataTypeConverter(MIRDataStoreVersion source, String target) throws MITI.MIRException {
		this.source = source;
		this.target = target;
	}

	/** A new derived type, named as given, of the generic data type that the store's data type name maps to. */
	public MIRDerivedType getImportType(String dataTypeName, int length, int scale, String name) {
		Map<String, String> types = IMPORT_TYPES.get(source.getName());
		String dataType = types == null ? null : types.get(dataTypeName);
		if (dataType == null && types != null && dataTypeName != null) {
			dataType = types.get(dataTypeName.toUpperCase());
		}
		MIRDerivedType type = new MIRDerivedType();
		type.setName(name);
		type.setDataType(dataType == null ? "undefined" : dataType);
		if (length > 0) {
			type.setLength(length);
		}
		if (scale > 0) {
			type.setScale(scale);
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

	/** The data types of the databases, by the names their catalogs and JDBC drivers give (in upper case). */
	static {
		Map<String, String> sql = new HashMap<String, String>();
		for (String name : new String[] { "CHAR", "CHARACTER", "BPCHAR", "NCHAR", "VARCHAR", "CHARACTER VARYING", "NVARCHAR", "LONGVARCHAR",
				"TEXT", "TINYTEXT", "MEDIUMTEXT", "LONGTEXT", "CLOB", "NAME", "CITEXT", "UUID", "ENUM", "SET", "JSON", "JSONB", "XML" }) {
			sql.put(name, "STRING");
		}
		for (String name : new String[] { "INT", "INTEGER", "INT2", "INT4", "INT8", "SMALLINT", "TINYINT", "MEDIUMINT", "BIGINT",
				"SERIAL", "SMALLSERIAL", "BIGSERIAL", "INT UNSIGNED", "BIGINT UNSIGNED", "SMALLINT UNSIGNED", "TINYINT UNSIGNED", "YEAR", "OID" }) {
			sql.put(name, "INTEGER");
		}
		for (String name : new String[] { "DEC", "DECIMAL", "NUMERIC", "MONEY" }) {
			sql.put(name, "DECIMAL");
		}
		for (String name : new String[] { "FLOAT", "FLOAT4", "FLOAT8", "REAL", "DOUBLE", "DOUBLE PRECISION" }) {
			sql.put(name, "FLOAT");
		}
		for (String name : new String[] { "BOOL", "BOOLEAN", "BIT" }) {
			sql.put(name, "BOOLEAN");
		}
		sql.put("DATE", "DATE");
		for (String name : new String[] { "TIME", "TIMETZ", "TIME WITH TIME ZONE", "TIME WITHOUT TIME ZONE" }) {
			sql.put(name, "TIME");
		}
		for (String name : new String[] { "TIMESTAMP", "TIMESTAMPTZ", "DATETIME", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITHOUT TIME ZONE" }) {
			sql.put(name, "TIMESTAMP");
		}
		for (String name : new String[] { "BYTEA", "BLOB", "TINYBLOB", "MEDIUMBLOB", "LONGBLOB", "BINARY", "VARBINARY", "LONGVARBINARY" }) {
			sql.put(name, "BINARY");
		}
		for (String code : new String[] { "POSTGRESQL", "MYSQL" }) {
			IMPORT_TYPES.put(code, sql);
		}
		// A JDBC driver names a column's type by its java.sql.Types number.
		Map<String, String> jdbc = new HashMap<String, String>(sql);
		String[][] codes = { { "BOOLEAN", "-7", "16" }, { "INTEGER", "-6", "5", "4", "-5" }, { "FLOAT", "6", "7", "8" },
				{ "DECIMAL", "2", "3" }, { "STRING", "1", "12", "-1", "-15", "-9", "-16", "2005", "2011" }, { "DATE", "91" },
				{ "TIME", "92", "2013" }, { "TIMESTAMP", "93", "2014" }, { "BINARY", "-2", "-3", "-4", "2004" } };
		for (String[] type : codes) {
			for (int i = 1; i < type.length; i++) {
				jdbc.put(type[i], type[0]);
			}
		}
		IMPORT_TYPES.put("JDBC", jdbc);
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

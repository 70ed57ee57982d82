// Stand-in for the SQL expression analyzer engine, which no package serves: only the database
// type lookups that the callers make.
package MITI.expression.analyzer;

import java.util.Arrays;
import java.util.List;

public class MIRExpressionAnalyzer {
	private static final List<String> TYPES = Arrays.asList("JDBC", "HIVE", "SPARK", "MYSQL", "ORACLE", "SQLSERVER",
			"POSTGRESQL", "SNOWFLAKE", "REDSHIFT", "DB2", "TERADATA", "BIGQUERY", "DATABRICKS");
	/** Databases whose three-part names are catalog.schema.table rather than server.schema.table. */
	private static final List<String> CATALOG_BASED = Arrays.asList("SQLSERVER", "POSTGRESQL", "SNOWFLAKE", "REDSHIFT", "DATABRICKS");

	public static int getExpressionDatabaseType(String type) {
		return type == null ? 0 : TYPES.indexOf(type.toUpperCase());
	}

	public static boolean isSchemaBasedDatabase(int databaseType) {
		return databaseType < 0 || !CATALOG_BASED.contains(TYPES.get(databaseType));
	}
}

// Stand-in for the expression analyzer of the expression engine (MITI.expression.analyzer), which no
// part holds: only the look-up of a database's expression language, which the callers make.
package MITI.expression.analyzer;

import MITI.expression.MIRExpressionLangType;
import java.util.Arrays;
import java.util.List;

/** What the expression engine knows of database types. */
public class MIRExpressionAnalyzer {
	/**
	 * The expression language of a database type or connector name ("Oracle", "SqlServer",
	 * "Microsoft SQL Server"...), matched on its letters in any case; GENERIC when none matches.
	 */
	public static int getExpressionDatabaseType(String databaseType) {
		String letters = databaseType == null ? "" : databaseType.toUpperCase().replaceAll("[^A-Z0-9]", "");
		for (int type = 1; !MIRExpressionLangType.getName(type).isEmpty(); type++) {
			String name = MIRExpressionLangType.getName(type).replaceAll("[^A-Z0-9]", "");
			if (!letters.isEmpty() && (letters.equals(name) || letters.contains(name))) {
				return type;
			}
		}
		return MIRExpressionLangType.GENERIC;
	}

	private static final List<String> TYPES = Arrays.asList("JDBC", "HIVE", "SPARK", "MYSQL", "ORACLE", "SQLSERVER",
			"POSTGRESQL", "SNOWFLAKE", "REDSHIFT", "DB2", "TERADATA", "BIGQUERY", "DATABRICKS");
	/** Databases whose three-part names are catalog.schema.table rather than server.schema.table. */
	private static final List<String> CATALOG_BASED = Arrays.asList("SQLSERVER", "POSTGRESQL", "SNOWFLAKE", "REDSHIFT", "DATABRICKS");

	public static boolean isSchemaBasedDatabase(int databaseType) {
		return databaseType < 0 || !CATALOG_BASED.contains(TYPES.get(databaseType));
	}
}

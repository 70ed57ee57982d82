package MITI.expression.analyzer;

/** Reads expressions of the SQL dialects. */
public class MIRExpressionAnalyzer {
	/**
	 * The number of the dialect that a database or connection type names (such as "Oracle",
	 * "Microsoft SQL Server" or "DB2"), or 0 when it names none.
	 */
	public static int getExpressionDatabaseType(String name) {
		String upper = name == null ? "" : name.toUpperCase();
		String[] keys = {"", "ORACLE", "SQL SERVER", "DB2", "TERADATA", "SYBASE", "ODBC", "MYSQL", "POSTGRE", "NETEZZA",
			"INFORMIX", "SNOWFLAKE"};
		for (int i = 1; i < keys.length; i++) {
			if (upper.contains(keys[i])) {
				return i;
			}
		}
		return 0;
	}
}

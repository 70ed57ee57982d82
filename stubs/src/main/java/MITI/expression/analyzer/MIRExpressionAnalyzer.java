// Stand-in for the SQL expression analyzer engine of the product, which no package serves: the database types it knows.
package MITI.expression.analyzer;

/** The SQL dialects of the expression analyzer, known from a model's system type. */
public class MIRExpressionAnalyzer {
	public static final int GENERIC = 0;
	public static final int POSTGRESQL = 1;
	public static final int MYSQL = 2;
	public static final int ORACLE = 3;
	public static final int DB2 = 4;
	public static final int SQLSERVER = 5;

	/** The dialect of a system type such as "PostgreSQL" or "MySQL"; GENERIC for others. */
	public static int getExpressionDatabaseType(String systemType) {
		String type = systemType == null ? "" : systemType.toLowerCase();
		if (type.contains("postgre") || type.contains("greenplum")) {
			return POSTGRESQL;
		} else if (type.contains("mysql") || type.contains("mariadb")) {
			return MYSQL;
		} else if (type.contains("oracle")) {
			return ORACLE;
		} else if (type.contains("db2")) {
			return DB2;
		} else if (type.contains("sql server") || type.contains("sqlserver")) {
			return SQLSERVER;
		}
		return GENERIC;
	}

	/** Whether the dialect's databases hold schemas but no catalogs (one database a server). */
	public static boolean isSchemaBasedDatabase(int databaseType) {
		return databaseType == ORACLE || databaseType == DB2;
	}
}

// Stand-in for the expression and SQL language catalogue of the expression engine (MITI.expression),
// which no part holds: the ids and names of the database languages that the callers ask about.
package MITI.expression;

/** The languages of expressions: a generic one and the database dialects, each by id and name. */
public class MIRExpressionLangType {
	public static final int GENERIC = 0;

	static final String[] NAMES = {"GENERIC", "ORACLE", "SQL SERVER", "DB2", "TERADATA", "MYSQL", "POSTGRESQL", "SNOWFLAKE",
			"REDSHIFT", "HIVE", "GOOGLE BIGQUERY", "SYBASE", "NETEZZA", "GREENPLUM", "PRESTO", "ATHENA"};

	/** The language's name; "" for an id that is none. */
	public static String getName(int type) {
		return type >= 0 && type < NAMES.length ? NAMES[type] : "";
	}
}

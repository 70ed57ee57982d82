package MITI.expression;

/** The SQL dialects that expressions are written in, by number. */
public class MIRExpressionLangType {
	static final String[] NAMES = {"", "ORACLE", "MICROSOFT SQL SERVER", "IBM DB2", "TERADATA", "SYBASE", "ODBC",
		"MYSQL", "POSTGRESQL", "NETEZZA", "INFORMIX", "SNOWFLAKE"};

	/** The dialect's name, or "" for a number that names none. */
	public static String getName(int type) {
		return type > 0 && type < NAMES.length ? NAMES[type] : "";
	}
}

package MITI.bridges.looker.Import;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRLooker.MBI_LOOK;

/**
 * The SQL dialects of the server's connections, by the name the server gives them, and how each
 * database compares the names of tables and columns.
 */
public enum DialectType
{
	POSTGRES("postgres", CollationMode.CaseInsensitive),
	REDSHIFT("redshift", CollationMode.CaseInsensitive),
	MYSQL("mysql", CollationMode.CaseInsensitive),
	MSSQL("mssql", CollationMode.CaseInsensitive),
	ORACLE("oracle", CollationMode.QuotedCaseSensitive),
	SNOWFLAKE("snowflake", CollationMode.QuotedCaseSensitive),
	BIGQUERY("bigquery_standard_sql", CollationMode.CaseSensitive),
	DATABRICKS("databricks", CollationMode.CaseInsensitive),
	PRESTO("presto", CollationMode.CaseInsensitive),
	TRINO("trino", CollationMode.CaseInsensitive),
	ATHENA("athena", CollationMode.CaseInsensitive),
	UNKNOWN("", CollationMode.CaseSensitive);

	private final String name;
	private final CollationMode collationMode;

	DialectType(String name, CollationMode collationMode)
	{
		this.name = name;
		this.collationMode = collationMode;
	}

	public CollationMode getCollationMode()
	{
		return collationMode;
	}

	/**
	 * The dialect of that name; UNKNOWN, with a warning, for a name it does not know.
	 */
	public static DialectType getDialectType(String name)
	{
		for (DialectType type : values())
		{
			if (type != UNKNOWN && type.name.equals(name))
			{
				return type;
			}
		}
		MBI_LOOK.UNKNOWN_CONNECTION_DIALECT_TYPE.log(name);
		return UNKNOWN;
	}
}

// Stand-in for the SQL expression analyzer engine of the product, which no package serves: the parser's options.
package MITI.expression.analyzer.engine;

import MITI.expression.MIRExpressionLangType;

/** Options of the SQL parser. */
public class MIRParserOptions {
	private int databaseType;

	public MIRParserOptions() {
	}

	/** The options of the parser with these flags for the database of that language. */
	public MIRParserOptions(int flags, int databaseType) {
		this.databaseType = databaseType;
	}

	public CollationMode getCollationMode() {
		return getCollationMode(databaseType, 0);
	}

	/** How the database of that language compares names; the second argument (the parser's flags) changes nothing here. */
	public static CollationMode getCollationMode(int databaseType, int flags) {
		switch (MIRExpressionLangType.getName(databaseType)) {
		case "POSTGRESQL":
		case "GREENPLUM":
		case "REDSHIFT":
		case "ORACLE":
		case "DB2":
		case "SNOWFLAKE":
			return CollationMode.QuotedCaseSensitive;
		case "MYSQL":
		case "SQL SERVER":
		case "SYBASE":
			return CollationMode.CaseInsensitive;
		default:
			return CollationMode.CaseSensitive;
		}
	}

	/** Whether the name is a keyword that names no table; this engine knows no keywords. */
	public boolean isReservedClassifierKeyword(String name) {
		return false;
	}

	/** Whether the name is a keyword that names no column; this engine knows no keywords. */
	public boolean isReservedFeatureKeyword(String name) {
		return false;
	}

	/** Whether the language has packages of procedures; this engine has none. */
	public boolean supportPackages() {
		return false;
	}
}

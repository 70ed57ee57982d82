// Stand-in for the SQL expression analyzer engine of the product, which no package serves: the parser's options.
package MITI.expression.analyzer.engine;

import MITI.expression.analyzer.MIRExpressionAnalyzer;

/** Options of the SQL parser. */
public class MIRParserOptions {
	/** How the database of that type compares names; the second argument (the parser's flags) changes nothing here. */
	public static CollationMode getCollationMode(int databaseType, int flags) {
		switch (databaseType) {
		case MIRExpressionAnalyzer.POSTGRESQL:
		case MIRExpressionAnalyzer.ORACLE:
		case MIRExpressionAnalyzer.DB2:
			return CollationMode.QuotedCaseSensitive;
		case MIRExpressionAnalyzer.MYSQL:
		case MIRExpressionAnalyzer.SQLSERVER:
			return CollationMode.CaseInsensitive;
		default:
			return CollationMode.CaseSensitive;
		}
	}
}

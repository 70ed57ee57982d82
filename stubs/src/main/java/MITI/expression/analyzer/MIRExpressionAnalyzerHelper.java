// Stand-in for the SQL expression analyzer engine of the product, which no package serves: names as a dialect reads them.
package MITI.expression.analyzer;

import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;

/** Helpers of the expression analyzer. */
public class MIRExpressionAnalyzerHelper {
	/** The name as the database keeps it: an unquoted name of a case-insensitive dialect in upper case (lower case for PostgreSQL). */
	public static String getCanonicalName(String name, boolean quoted, int databaseType) {
		if (name == null || quoted || MIRParserOptions.getCollationMode(databaseType, 0) == CollationMode.CaseSensitive) {
			return name;
		}
		return MITI.expression.MIRExpressionLangType.getName(databaseType).equals("POSTGRESQL") ? name.toLowerCase() : name.toUpperCase();
	}
}

// Stand-in for the expression analyzer of the expression engine (MITI.expression.analyzer), which no
// part holds: only the look-up of a database's expression language, which the callers make.
package MITI.expression.analyzer;

import MITI.expression.MIRExpressionLangType;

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

	/** Whether the language's databases hold schemas but no catalogs (one database a server). */
	public static boolean isSchemaBasedDatabase(int databaseType) {
		String name = MIRExpressionLangType.getName(databaseType);
		return name.equals("ORACLE") || name.equals("DB2") || name.equals("TERADATA") || name.equals("NETEZZA");
	}
}

// Stand-in for the helpers of the SQL expression analyzer engine, which no package serves.
package MITI.expression.analyzer;

import MITI.sdk.MIRElementNode;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;

public class MIRExpressionAnalyzerHelper {
	public static String getCanonicalName(String name, boolean quoted, int databaseType) {
		return name;
	}

	public static boolean isCreateTable(MIRElementNode node) {
		return false;
	}

	public static boolean isCreateTmpTable(MIRElementNode node, int databaseType) {
		return false;
	}

	public static boolean isCreateSynonym(MIRElementNode node) {
		return false;
	}

	public static boolean isRenameTable(MIRElementNode node) {
		return false;
	}

	public static boolean isDropTable(MIRElementNode node) {
		return false;
	}

	public static boolean isInClassifierContext(MITI.sdk.MIROperationNode node) {
		return false;
	}


	/** Records on the table or column how the database compares its names (the collation that lineage matching uses). */
	public static void setCollationLineageOption(MITI.sdk.MIRObject element, boolean applyColumnsCollationId, MITI.expression.analyzer.engine.CollationMode collationId) {
		if (collationId != null) {
			element.getAttributeValues().put("CollationLineage", collationId.name());
		}
	}

	/** The item of the name among the items, compared as the collation says (exactly when case sensitive, else ignoring case); null when none. Callers make what is missing. */
	public static MITI.sdk.MIRObject getItem(String name, boolean createIfMissing, java.util.Collection<? extends MITI.sdk.MIRObject> items, MITI.expression.analyzer.engine.CollationMode collation) {
		for (MITI.sdk.MIRObject item : items) {
			if (collation == MITI.expression.analyzer.engine.CollationMode.CaseSensitive ? name.equals(item.getName()) : name.equalsIgnoreCase(item.getName())) {
				return item;
			}
		}
		return null;
	}
}

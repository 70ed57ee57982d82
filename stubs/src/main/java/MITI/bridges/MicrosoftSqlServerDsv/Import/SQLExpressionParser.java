// Stand-in for the SQL expression parser of the data source view reader (named queries and calculated
// columns), an engine that no package serves: it parses nothing, so an expression stays on its map as
// the operation and gives no lineage.
package MITI.bridges.MicrosoftSqlServerDsv.Import;

import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

public class SQLExpressionParser {
	/** Whether names resolve to dimensions (rather than joins). */
	public boolean toReturnDimension;

	public SQLExpressionParser(DsvReader reader, MIRLogger log) {
	}

	public void setDatabaseType(int databaseType) {
	}

	public void parse(MIRClassifierMap map) {
	}

	public void parse(MIRFeatureMap map) {
	}
}

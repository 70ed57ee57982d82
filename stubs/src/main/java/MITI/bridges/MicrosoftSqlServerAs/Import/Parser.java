// Stand-in for the SQL parser of the tabular model import, which reads the native query of a data source
// into the lineage of its classifier map. The stand-in keeps the query as the map's operation and adds
// no lineage of its own.
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.util.log.MIRLogger;

public class Parser {
	public Parser(MIRLogger logger, int sourceType, int databaseType, MIRModel model, MIRStoreConnection connection, Object options) {
	}

	public void parse(MIRClassifierMap classifierMap) throws MIRException {
	}
}

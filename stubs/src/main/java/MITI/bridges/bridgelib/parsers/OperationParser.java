// Stand-in for the SQL parser engine of the product, which no package serves: it builds no procedure lineage.
package MITI.bridges.bridgelib.parsers;

import MITI.sdk.MIROperation;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

/** Parses the code of stored procedures into data lineage. */
public class OperationParser {
	/** What the caller wants of each operation. */
	public abstract static class OperationParserParams {
		public abstract boolean supportDoubleQuoteStrings(MIROperation operation);
	}

	/** The stand-in leaves the operations as they are. */
	public static void processOperations(MIRLogger log, MIRStoreModel model, int flags, int databaseType, OperationParserParams params) {
	}
}

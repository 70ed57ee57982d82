// Stand-in for the SQL parser engine of the product, which no package serves: it builds no view lineage.
package MITI.bridges.bridgelib.parsers;

import java.util.List;

import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

/** Parses the SQL of views into the lineage of their columns. */
public class SQLViewParser {
	/** What the caller wants of each view. */
	public abstract static class SQLViewParserParams {
		public abstract boolean supportDoubleQuoteStrings(MIRSQLViewEntity view);

		public abstract boolean createSrc(MIRSQLViewEntity view);

		public abstract boolean createDst(MIRSQLViewEntity view);

		public abstract boolean rebuildAssociations(MIRSQLViewEntity view);

		public abstract boolean captureComments(MIRSQLViewEntity view);

		public boolean isCatalogSupported() {
			return false;
		}
	}

	/** The stand-in leaves the views as they are. */
	public static void processSqlViewAssociations(MIRLogger log, MIRStoreModel model, List<MIRSQLViewEntity> views, int flags,
			int databaseType, SQLViewParserParams params) {
	}
}

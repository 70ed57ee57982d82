package MITI.bridges.jdbc4.Import.database.netezza.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/**
 * The importer of a Netezza server older than 7.0.3, which has no schemas: the Netezza importer,
 * whose areSchemasSupported() already keeps such a server's schemas from being marked as system ones.
 */
public class NetezzaDatabaseImporter702 extends NetezzaDatabaseImporter
{
	public NetezzaDatabaseImporter702(ImportBridge importBridge, ImportOptions importOptions) throws MIRException
	{
		super(importBridge, importOptions);
	}
}

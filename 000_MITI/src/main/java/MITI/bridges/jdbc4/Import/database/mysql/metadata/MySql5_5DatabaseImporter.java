package MITI.bridges.jdbc4.Import.database.mysql.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/** Reads the metadata of a MySQL 5.5 (or older) server: its information schema has every column that the 5.6 importer reads. */
public class MySql5_5DatabaseImporter extends MySqlDatabaseImporter {
	public MySql5_5DatabaseImporter(ImportBridge bridge, ImportOptions options, DatabaseEnvironmentImporter environment) throws MIRException {
		super(bridge, options, environment);
	}
}

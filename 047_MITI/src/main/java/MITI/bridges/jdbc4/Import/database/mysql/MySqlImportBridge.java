/*
 * Builds a MySQL JDBC import from bridge options and supplies the MySQL-specific pieces that the
 * base ImportBridge asks for. createOptions turns the host, port, credential, schema, table and
 * miscellaneous settings into a JdbcImportOptions for the com.mysql.cj.jdbc.Driver class.
 * getDatabaseImporter then connects, reads the server version and caches an importer chosen by
 * that version. Both run overloads defer to the base class and set system case 2 on the result
 * before returning it.
 */
package MITI.bridges.jdbc4.Import.database.mysql;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.mysql.DataQuality.MySqlDataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.database.mysql.metadata.MySql5_5DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mysql.metadata.MySqlDatabaseImporter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcMySQL.MBI_JDBCMSQL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.sql.SQLException;

/**
 *  MySQL Import Bridge 
 */
public class MySqlImportBridge extends ImportBridge implements DualModelImport
{
	/**
	 * Created lazily by getDatabaseImporter and reused on every later call, so the connection and
	 * version check happen once per bridge instance.
	 */
	MySqlDatabaseImporter dbImporter = null;
	
	/**
	 * Run the bridge.
	 * 
	 * @param options Bridge options.
	 */
	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException {
		MIRStoreModel storeModel = super.run(options);
		// Set after the base run has built the model, so this value replaces any system case that
		// run left on it.
		storeModel.setSystemCase((byte) 2);
		return storeModel;
	}

	/**
	 * Run bridge.
	 */
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {
		MIRDirectoryStructureModel storeModel = super.run(options, manager);
		// Same step as the single-model run, applied to the directory-structure result.
		storeModel.setSystemCase((byte) 2);
		return storeModel;
	}

	/**
	 * Creates the options.
	 * 
	 * @param options Bridge options.
	 * @return The Import options.
	 */
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
		String hosts = options.getValue(MBI_JDBCMSQL.BP_HOST_MYSQL, true);
		String port = options.getValue(MBI_JDBCMSQL.BP_PORT_MYSQL, true);
		String user = options.getValue(MBI_JDBCMSQL.BP_USER, false);
		String passWord = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String schemas = options.getValue(MBI_JDBCMSQL.BP_MYSQL_SCHEMAS, false);
		String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
		String miscellaneous = options.getValue(MBI_JDBCMSQL.BP_MISCELLANEOUS, false);

		String connectionString = buildJdbcUrl("jdbc:mysql://", hosts, ":", port, null, null);
		
		// The sslMode=PREFERRED query is appended only when isProvidedFullQualifiedURL is false,
		// so a URL flagged as fully qualified is used unchanged.
		if (!isProvidedFullQualifiedURL)		
			connectionString += "?sslMode=PREFERRED";

		JdbcImportOptions importOptions = new JdbcImportOptions("com.mysql.cj.jdbc.Driver", connectionString);
		// Runs before the MySQL-specific setters below, so any of those fields it sets are
		// overwritten by them.
		initCommonOptions(importOptions, options);
		
		importOptions.setSchemasText(schemas);
		importOptions.setUser(user);
		importOptions.setPassword(passWord);
		
		// The same schemas text feeds both the schema list above and the filter, together with the
		// tables text.
		importOptions.setFilterParameterParser(createFilter(null, schemas, tables));
		importOptions.setMiscellaneous(miscellaneous);
		
		// Logged only after every option is set, so the message reflects the final connection
		// settings.
		printJdbcUrlConstructedLogMessage(importOptions);
		
		return importOptions;
	}
	
	/**
	 * Create the database importer.
	 * 
	 * @param driverName The driver name.
	 * @return DatabaseImporter instance.
	 * @throws MIRException 
	 */
	public DatabaseImporter getDatabaseImporter(String driverName) throws MIRException
	{
		if (dbImporter==null) {
			DatabaseEnvironmentImporter dbei = null;
			try {
				dbei = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection); // make the connection to the database
			}
			catch (SQLException ex) {
				// A failed connection becomes a MIRException carrying the connection string and
				// the driver's message. dbImporter stays null, so the next call tries to connect
				// again.
				BLIB.DBG_DEBUG.log("Can not load database verion."); 
				throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(),ex.getMessage())); 
			}
			int major = dbei.getDatabaseMajorVersion();
			int minor = dbei.getDatabaseMinorVersion();
			// Servers newer than 5.5 get the current importer. For example, 5.6 (major 5, minor 6)
			// and 8.0 (major 8) pass this test, while 5.5 and any 4.x fall through to the 5.5
			// importer.
			if ( (major>5) || ((major==5) && (minor>5)) ) {
				dbImporter = new MySqlDatabaseImporter(this, options, dbei);
				BLIB.DBG_DEBUG.log("Created 5.6.x compatible instance."); 
			}
			else {
				dbImporter = new MySql5_5DatabaseImporter(this, options, dbei);
				BLIB.DBG_DEBUG.log("Created 5.5 compatible instance."); 
			}
		}
		return dbImporter;
	}
	
	/**
	 *  True when parameter id is identifying the schema parameter.
	 */
	protected boolean isSchemaParameter(String parameId)
	{
	    // Matches on the exact parameter id, so only the MySQL schemas option counts as the schema
	    // parameter.
	    return parameId.equals(MBI_JDBCMSQL.BP_MYSQL_SCHEMAS.getParameterId());
	}

	/**
	 * Returns the Directory Importer for the requested file type
	 */
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options,
				StreamingLoader streamingLoader) {
		// Each call returns a new MySqlDirectoryImporter.
		return new MySqlDirectoryImporter();
	}
	
	/**
	 * Returns the DataQualityjdbcImport implementation
	 */
	protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options) {
		// Supplies the MySQL data-quality import, whose setCatalog override does nothing because
		// MySQL treats database and catalog alike.
		return new MySqlDataQualityJdbcImport(adapter, options);
	}
	
}

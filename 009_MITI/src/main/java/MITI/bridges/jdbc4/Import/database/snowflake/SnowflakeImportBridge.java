/*
 * Configures the Snowflake import bridge by turning bridge parameters into connection options
 * (JDBC URL, credentials, driver options and filter). It supplies the Snowflake-specific
 * processor, database importer, backup reader and writer, and directory importer to the generic
 * import flow. The init override reads ignore-case catalog and schema entries from the options as
 * SnowflakeImportOptions, the type createOptions builds. A single database importer is created
 * once and then retargeted per catalog by changing its database driver option. Query history is
 * read through that same importer switched to the SNOWFLAKE database.
 */
package MITI.bridges.jdbc4.Import.database.snowflake;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.accessHistory.AccessHistoryImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.SnowflakeBackupStreamReader;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.SnowflakeBackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.snowflake.metadata.SnowflakeDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.snowflake.mimb.SnowflakeImportOptions;
import MITI.bridges.jdbc4.Import.database.snowflake.mir.SnowflakeModelProcessor;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class SnowflakeImportBridge
extends ImportBridge
implements DualModelImport
{
	/**
	 * Prefix handed to buildJdbcUrl, with the account host placed after it.
	 */
	public static final String JDBC_SNOWFLAKE_PREFIX = "jdbc:snowflake://";
	/**
	 * Driver option key naming the current database; getDatabaseImporter sets it first and the
	 * importer changes it for each later catalog.
	 */
	public static final String DRIVER_OPTION_DB_NAME = "db";
	/**
	 * Created on the first getDatabaseImporter call and reused afterwards.
	 */
	protected SnowflakeDatabaseImporter dbImporter = null;

	/**
	 * Return specific (snowflake) instance of the model processor
	 * @param opts importer options
	 * @return processor
	 */
	@Override
	protected ModelProcessor getSingleModelProcessor(ImportOptions opts)
	{
		// Each call builds a new processor bound to the given options.
		return new SnowflakeModelProcessor(opts);
	}
	/**
	 * Creation of options depending on the mode (scan, config, real run)
	 */
	@Override
	protected ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException
	{
		// Read option values from the bridge parameters
		String account = bridgeOptions.getValue(MBI_SNWFLK.BP_ACCOUNT, true);
		String warehouse = bridgeOptions.getValue(MBI_SNWFLK.BP_WAREHOUSE, true);
		String databases = bridgeOptions.getValue(MBI_SNWFLK.BP_DATABASES, false);// parse db list from parameter
		String user = bridgeOptions.getValue(MBI_SNWFLK.BP_USER, false);
		String privateKeyFile = bridgeOptions.getValue(MBI_SNWFLK.BP_KEY_FILE, false);
		String password = bridgeOptions.getValue(MBI_JDBC4.BP_PASSWORD, false);
		String schemas = bridgeOptions.getValue(MBI_SNWFLK.BP_SCHEMAS, false);
		String tables = bridgeOptions.getValue(MBI_JDBC4.BP_TABLES, false);
		String miscellaneous = bridgeOptions.getValue(MBI_SNWFLK.BP_MISCELLANEOUS, false);
		// Prepare JDBC URL and data source
		//! Try to remove the following string from the account: https://
		if (account.startsWith("https://")) {
			account = account.substring(8);
		}
		String urlText = buildJdbcUrl(JDBC_SNOWFLAKE_PREFIX, account, null, null, "", "");
		// The warehouse is kept in the options separately from the URL; the driver class is the
		// Snowflake JDBC driver.
		SnowflakeImportOptions options = new SnowflakeImportOptions("net.snowflake.client.jdbc.SnowflakeDriver", urlText, warehouse);
		// Common Options
		initCommonOptions(options, bridgeOptions);
		// Other parameters
		options.setCatalogsText(databases);
		options.setSchemasText(schemas);
		// With a private key file, key-pair authentication is configured: the password parameter
		// becomes the key file's passphrase driver option rather than a login password.
		if(privateKeyFile != null && !privateKeyFile.isEmpty()) {
			options.addDriverOption("private_key_file", privateKeyFile);
			options.addDriverOption("private_key_file_pwd", password, true);
			options.setUser(user);

		}
		else {
			// Without a key file, the user and password are used for ordinary login.
			options.setUser(user);
			options.setPassword(password);
		}
		options.setDriverOptionDbName(DRIVER_OPTION_DB_NAME);
		// The database, schema and table parameters together form the filter that limits which
		// objects are imported.
		options.setFilterParameterParser(createFilter(databases, schemas, tables));
		options.setMiscellaneous(miscellaneous);
		// Set the JDBC url with Purview Info
		if (!isRestore && !isProvidedFullQualifiedURL && !IsBrowseMode && options.isPurviewCompatibleOriginal()) {
			String connectionString = options.getConnectionString();
			// Uses & when the URL already carries a query string and ? otherwise, so existing
			// parameters stay intact.
			String conStrSeparator = connectionString.indexOf('?') != -1 ? "&" : "?";
			options.resetConnectionString(connectionString + conStrSeparator + "application=Microsoft_Purview");
			BLIB.DBG_DEBUG.log("Constructed URL: " + options.getConnectionString());
		}
		printJdbcUrlConstructedLogMessage(options);
		return options;
	}

	/**
	 * Initialization
	 */
	@Override
	public void init(BridgeOptions opts)throws MIRException
	{
		// Runs the base initialisation first; the options it leaves are then read as
		// SnowflakeImportOptions.
		super.init(opts);
		List<SnowflakeImportOptions.IgnoreCaseCatalog> ignoreCaseObjects = ((SnowflakeImportOptions)options).getIgnoreCaseObjects();
		if (!ignoreCaseObjects.isEmpty()) {
			List<String> ignoreCaseStrings = new LinkedList<>();
			for (SnowflakeImportOptions.IgnoreCaseCatalog ignoreCaseObject : ignoreCaseObjects) {
				String ignoreCaseCatalog = ignoreCaseObject.getCatalogName();
				// A schema entry yields catalog.schema and a catalog entry yields catalog.* to
				// cover all its schemas: catalog DB with schema S gives DB.S, catalog DB alone
				// gives DB.*.
				if (ignoreCaseObject instanceof SnowflakeImportOptions.IgnoreCaseSchema) {
					String ignoreCaseSchema = ((SnowflakeImportOptions.IgnoreCaseSchema)ignoreCaseObject).getSchemaName();
					ignoreCaseStrings.add(ignoreCaseCatalog + "." + ignoreCaseSchema);
				}
				else {
					ignoreCaseStrings.add(ignoreCaseCatalog + ".*");
				}
			}
			// Registers the patterns with the shared connection manager so matching connections
			// are compared without regard to case.
			MIRConnectionManager.getInstance().addCaseInsensitiveConnections(ignoreCaseStrings);
		}
	}
	/**
	 * Processing of schema related parameter (used internally to process filter and pre-load some objects)
	 */
	@Override
	protected boolean isSchemaParameter(String paramName)
	{
		// Only the Snowflake schemas parameter is treated as a schema parameter.
		return paramName.equals(MBI_SNWFLK.BP_SCHEMAS.getParameterId());
	}

	/**
	 * Return database importer (or create if not created)
	 * @param catalogName
	 * @return database importer
	 * @throws MIRException
	 */
	@Override
	public DatabaseImporter getDatabaseImporter(String catalogName)
			throws MIRException
	{
		// The first call sets the database driver option before building the importer; later calls
		// retarget that same importer to the new catalog instead of creating another.
		if (dbImporter == null) {
			options.addDriverOption(DRIVER_OPTION_DB_NAME, catalogName);
			dbImporter = new SnowflakeDatabaseImporter(this, options);
		} else {
			dbImporter.setCatalog(catalogName,DRIVER_OPTION_DB_NAME);
		}

		return dbImporter;
	}

	/**
	 * Query history is read through the importer of the SNOWFLAKE database
	 * {@inheritDoc}
	 */
	@Override
	public AccessHistoryImporter getQueryHistoryImporter() throws MIRException
	{
		// Switches the shared importer to the SNOWFLAKE database, so later users of it see that
		// catalog, and relies on the Snowflake importer also being an access-history importer for
		// the cast.
		return (AccessHistoryImporter)getDatabaseImporter("SNOWFLAKE");
	}
	
	/**
	 * Create instance of Snowflake BackupStreamWriter
	 * @return BackupStreamWriter
	 */
	@Override
	protected BackupStreamWriter getBackupStreamWriter(File outputDir, StreamingLoader jdbcDataLoader)
	{
		// The writer shares this bridge's options with the reader below, so a backup and its
		// restore use the same settings.
		return new SnowflakeBackupStreamWriter(options, outputDir, jdbcDataLoader);
	}

	/**
	 * Create instance of Snowflake BackupStreamReader
	 * @return BackupStreamReader
	 */
	@Override
	protected BackupStreamReader getBackupStreamReader(File outputDir)
	{
		// Reads a backup from the given directory using the same options as the writer.
		return new SnowflakeBackupStreamReader(options, outputDir);
	}

	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions opts, StreamingLoader jdbcDataLoader)
	{
		// A new directory importer on each call; the options and loader arguments are not passed
		// to it.
		return new SnowflakeDirectoryImporter();
	}
}

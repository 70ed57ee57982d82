/*
 * Builds the JDBC import options for this database from the bridge options, and supplies the
 * metadata and directory importers that the inherited PostgreSQL import flow uses. createOptions
 * reads the connection, credential and filter settings and builds a URL before any catalog is
 * chosen. getDatabaseImporter makes one importer on the first call and switches its catalog on
 * later calls, so a single importer is reused across databases. getJdbcUrl is also called back by
 * that importer to rebuild the URL for a new catalog.
 */
package MITI.bridges.jdbc4.Import.database.greenplum;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.greenplum.metadata.GreenplumDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcGreenplum.MBI_JDBCGPLM;

public class GreenplumImportBridge extends PgSqlImportBridge implements DualModelImport {

	/**
	 * Key of the driver property that carries the database name; the URL suffix and the driver
	 * option both use it, so they always agree.
	 */
	protected static final String DRIVER_OPTION_NAME = "DatabaseName";

	/**
	 * Create an instance of the ImportOptions
	 */

	@Override
	protected ImportOptions createOptions(BridgeOptions options) throws MIRException {

		final String host = options.getValue(MBI_JDBCGPLM.BP_HOST, true);

		final String port = options.getValue(MBI_JDBCGPLM.BP_PORT, true);

		final String databases = options.getValue(MBI_JDBCGPLM.BP_DATABASES, false);

		final String user = options.getValue(MBI_JDBCGPLM.BP_USER, false);

		final String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);

		final String schemas = options.getValue(MBI_JDBCGPLM.BP_SCHEMAS, false);

		final String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);

		final String miscellaneous = options.getValue(MBI_JDBCGPLM.BP_MISCELLANEOUS, false);

		// No catalog is known yet, so null is passed; the database is given later through the
		// driver option set in getDatabaseImporter.
		final String jdbcUrl = getJdbcUrl(host, port, null);

		// Flow parameters
		JdbcImportOptions jdbcOptions = new JdbcImportOptions("com.pivotal.jdbc.GreenplumDriver", jdbcUrl);
		initCommonOptions(jdbcOptions, options);
		jdbcOptions.setCatalogsText(databases);
		jdbcOptions.setSchemasText(schemas);
		jdbcOptions.setUser(user);
		jdbcOptions.setPassword(password);

		// Same text as DRIVER_OPTION_NAME, which setCatalog later receives as the key to compare
		// and update.
		jdbcOptions.setDriverOptionDbName("DatabaseName");

		// create filter
		jdbcOptions.setFilterParameterParser(createFilter(databases, schemas, tables));

		jdbcOptions.setIsLoadSequences(true);
		jdbcOptions.setMiscellaneous(miscellaneous);

		// Show the URL in the log file
		printJdbcUrlConstructedLogMessage(jdbcOptions);

		return jdbcOptions;
	}

	/**
	 * Construct the JDBC URL for Greenplum
	 */
	public String getJdbcUrl(final String host, final String port, final String catalogName) throws MIRException {
		// The pieces are passed in this order: scheme, host, ":", port, ";DatabaseName=" and the
		// encoded catalog name.
		return buildJdbcUrl("jdbc:pivotal:greenplum://", host, ":", port, ";" + DRIVER_OPTION_NAME + "=",
				encodeDatabaseName(catalogName));
	}
	
	@Override
	public DatabaseImporter getDatabaseImporter(String catalogName) throws MIRException {
		// The first call stores the catalog as a driver option before the importer reads the
		// options. Later calls keep the same importer and its stores, and setCatalog reconnects
		// only when needed.
		if (dbImporter == null) {
			options.addDriverOption(DRIVER_OPTION_NAME, catalogName);
			dbImporter = new GreenplumDatabaseImporter(this, options);
		} else {
			dbImporter.setCatalog(catalogName, DRIVER_OPTION_NAME);
		}
		return dbImporter;
	}

	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) {
		// Both arguments are ignored; a new catalog-based directory importer is returned on each
		// call.
		return new GreenplumCatalogBasedDirectoryImporter();
	}
}

package MITI.bridges.jdbc4.Import.database.netezza;

import MITI.MIRException;
import MITI.bridges.database.filtering.DatabaseObjectIdentifier;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.netezza.metadata.NetezzaDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.netezza.metadata.NetezzaDatabaseImporter702;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcNetezza.MBI_JDBCNTZA;

import java.util.List;

/**
 * Netezza import bridge.
 * 
 * Based on the PostgreSQL import bridge.
 *
 */
public class NetezzaImportBridge extends PgSqlImportBridge implements DualModelImport
{
	/** Driver option name for catalog/database name. */
	protected static final String DRIVER_OPTION_NAME = "database";
	
	/** The default database name used when browsing. */
	public static final String DEFAULT_DATABASE = "SYSTEM";

	/*
	 * Initialize the Netezza import options parameters.
	 */
	@Override
	protected ImportOptions createOptions(final BridgeOptions options) throws MIRException
	{
		final String host = options.getValue(MBI_JDBCNTZA.BP_HOST, true);
		final String port = options.getValue(MBI_JDBCNTZA.BP_PORT, true);
		final String databases = options.getValue(MBI_JDBCNTZA.BP_DATABASES, false);
		final String user = options.getValue(MBI_JDBCNTZA.BP_USER, false);
		final String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		final String schemas = options.getValue(MBI_JDBCNTZA.BP_SCHEMAS, false);
		final String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
		final String miscellaneous = options.getValue(MBI_JDBCNTZA.BP_MISCELLANEOUS, false);

		FilterParameterParser parser = createFilter(databases, schemas, tables);
		// The parser is built first because the URL's database is the first literal name it
		// yields, or none.
		final String jdbcUrl = getJdbcUrl(host, port, getFirstFullDatabaseName(parser));
		
		final JdbcImportOptions jdbcOptions = new JdbcImportOptions("org.netezza.Driver", jdbcUrl);
		
		initCommonOptions(jdbcOptions, options);

		jdbcOptions.setCatalogsText(databases);
		jdbcOptions.setSchemasText(schemas);
		jdbcOptions.setUser(user);
		jdbcOptions.setPassword(password);
		jdbcOptions.setDriverOptionDbName(DRIVER_OPTION_NAME);
		jdbcOptions.setFilterParameterParser(parser);
		jdbcOptions.setMiscellaneous(miscellaneous);

		printJdbcUrlConstructedLogMessage(jdbcOptions);
		
		return jdbcOptions;
	}

	/*
	 * Get the JDBC connection URL.
	 */
	@Override
	public String getJdbcUrl(String host, String port, String database) throws MIRException
	{
		String jdbcUrl = buildJdbcUrl("jdbc:netezza://", host, ":", port, "/", encodeDatabaseName(database));
		if (database == null || database.isEmpty()) {
			// With a null or empty database, a slash is appended to whatever buildJdbcUrl returns,
			// so the URL still ends in a database separator.
			jdbcUrl = jdbcUrl + "/";
		}
		return jdbcUrl;	
	}
		
	/*
	 * Creates the database importer on first use, otherwise switches it to the given catalog.
	 */
	@Override
	@SuppressWarnings("resource")
	public DatabaseImporter getDatabaseImporter(String database) throws MIRException {
		if (dbImporter == null) {
			// The database driver option is set only when the importer is first created; later
			// calls switch the catalog on the existing importer instead.
			options.addDriverOption(DRIVER_OPTION_NAME, database);
			dbImporter = new NetezzaDatabaseImporter(this, options);
			
			/*
			 * Fall back to the 7.0.2 importer when schemas are not supported.
			 */
			if (!((NetezzaDatabaseImporter)dbImporter).areSchemasSupported()) {
				// The first importer serves as a probe and is replaced, so the later importer runs
				// against the same options.
				dbImporter = new NetezzaDatabaseImporter702(this, options);		
			}			
		} else {		
			dbImporter.setCatalog(database, DRIVER_OPTION_NAME);
		}
		
		return dbImporter;	
	}
	
	/**
	 * Get the version of the catalog iterator to use
	 * @param options The data bridge options
	 * @param loader The streaming loader
	 * @return The correct version to use
	 */
	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader)
	{
		// The catalog-based importer is always used, whatever the options or loader.
		return new CatalogBasedDirectoryImporter();
	}
	
	/**
	 * Browsing without a given database uses SYSTEM.
	 */
	@Override
	protected String getBrowseDefaultDatabase()
	{
		return DEFAULT_DATABASE;
	}
	
	/*
	 * Returns a non-pattern name for the (first) Database specified.
	 * @param parser
	 * @return The first Database non-pattern name specified, otherwise null.
	 */
	private String getFirstFullDatabaseName(FilterParameterParser parser) {
		if (null != parser) {
			for (DatabaseObjectIdentifier patternItem : parser.getPositivePatternsDatabaseParameter()) { 
				String patternString = patternItem.getDatabasePattern().toString();
				// Only a literal name can go into the URL, so any name that starts with "[", ends
				// with "]" or contains "%" is skipped.
				if (!patternString.startsWith("[") && !patternString.endsWith("]") &&
						!patternString.contains("%")) {
					return patternString;
				}
			}
			
			// If no included database is a literal name, the first literal name among the excluded
			// databases is used instead.
			for (DatabaseObjectIdentifier patternItem : parser.getNegativePatternsDatabaseParameter()) {
				String patternString = patternItem.getDatabasePattern().toString();
				if (!patternString.startsWith("[") && !patternString.endsWith("]") &&
						!patternString.contains("%")) {
					return patternString;
				}
			}
		}
		// Null means the URL is built without a database.
		return null;
	}

}

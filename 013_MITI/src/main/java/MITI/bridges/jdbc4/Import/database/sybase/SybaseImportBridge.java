/*
 * Builds the Sybase variant of the JDBC import bridge. It reads host, port, credentials and
 * database, schema and table filters from the bridge options into a Sybase-specific options object
 * whose connection URL points at the default database. It lazily creates one cached database
 * importer and hands out a fresh directory importer for multi-model imports.
 */
package MITI.bridges.jdbc4.Import.database.sybase;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.sybase.metadata.SybaseDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sybase.mimb.SybaseImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSybase.MBI_JDBCSYBS;

public class SybaseImportBridge extends JdbcImportBridge implements DualModelImport {
	public static final String DEFAULT_DATABASE = "master";
	
	protected ImportOptions createOptions(final BridgeOptions options) throws MIRException {
		final String host = options.getValue(MBI_JDBCSYBS.BP_HOST_SYBASE, true);
		final String port = options.getValue(MBI_JDBCSYBS.BP_PORT_SYBASE, true);
		final String user = options.getValue(MBI_JDBCSYBS.BP_USER, false);
		final String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
		final String databases = options.getValue(MBI_JDBCSYBS.BP_SYBASE_DATABASES, false);
		final String schemas = options.getValue(MBI_JDBCSYBS.BP_SYBASE_SCHEMAS, false);
		final String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
		final String miscellaneous = options.getValue(MBI_JDBCSYBS.BP_MISCELLANEOUS, false);
		// The URL is fixed to the default database. The databases actually imported reach the
		// options through the catalogs text and the filter set below.
		final String jdbcUrl = getJdbcUrl(host, port, SybaseImportBridge.DEFAULT_DATABASE);
		final SybaseImportOptions sybaseOptions = new SybaseImportOptions("com.sybase.jdbc4.jdbc.SybDriver", jdbcUrl);
		initCommonOptions(sybaseOptions, options);
		sybaseOptions.setCatalogsText(databases);
		sybaseOptions.setSchemasText(schemas);
		sybaseOptions.setUser(user);
		sybaseOptions.setPassword(password);
		// The filter is built from the database, schema and table texts together, so all three
		// narrow the import.
		sybaseOptions.setFilterParameterParser(createFilter(databases, schemas, tables));
		sybaseOptions.setMiscellaneous(miscellaneous);
		printJdbcUrlConstructedLogMessage(sybaseOptions);
		return sybaseOptions;
	}
	
	@Override
	public String getJdbcUrl(final String host, final String port, final String database) throws MIRException {
		// If buildJdbcUrl joins its parts in order, host "h", port "5000" and database "master"
		// give a URL of the form "jdbc:sybase:Tds:h:5000/" followed by the encoded name.
		return buildJdbcUrl("jdbc:sybase:Tds:", host, ":", port, "/", encodeDatabaseName(database));
	}
	
	@Override
	protected boolean isSchemaParameter(final String parameterId) {
		// Only the Sybase schemas parameter counts here; the databases parameter is not treated as
		// a schema parameter.
		return parameterId.equals(MBI_JDBCSYBS.BP_SYBASE_SCHEMAS.getParameterId());
	}
	
	/**
	 * connectionString is ignored. After the first call, the same importer is returned, built from
	 * the bridge's options field.
	 */
	public DatabaseImporter getDatabaseImporter(String connectionString) throws MIRException {
		if (dbImporter == null)
			dbImporter = new SybaseDatabaseImporter(this, options);
		return dbImporter;
	}
	
	@Override
	protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) {
		// Each call creates a new instance; options and loader are not passed on.
		return new SybaseDirectoryImporter();
	}

}

/*
 * Imports PostgreSQL metadata over JDBC by turning bridge options into JdbcImportOptions and
 * giving the generic ImportBridge PostgreSQL-specific parts: database importer, model processor,
 * directory importer and data-quality reader. createOptions always points the connection URL at
 * DEFAULT_DATABASE and passes the chosen databases on as catalog filter text instead. One
 * PgDatabaseImporter is created on the first getDatabaseImporter call and reused afterwards, with
 * later calls only switching its catalog. init runs the base initialization once, so
 * runGenericOperation and browse can both call it, and browse may also rebuild the connection
 * string before delegating.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.postgresql.DataQuality.PgDataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.postgresql.mir.PgModelProcessor;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;

import java.sql.SQLException;

public class PgSqlImportBridge extends ImportBridge implements DualModelImport {
    /**
     * Driver property key for the database name; the first getDatabaseImporter call adds it as a
     * driver option, and later calls pass it to setCatalog when switching databases.
     */
    protected static final String DRIVER_OPTION_NAME = "database";
    public static final String DEFAULT_DATABASE = "postgres";

    /**
     * Null until the first getDatabaseImporter call succeeds, then kept and reused for every later
     * catalog.
     */
    protected PgDatabaseImporter dbImporter = null;

    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
        String host = options.getValue(MBI_JDBCPOST.BP_HOST, true);
        String port = options.getValue(MBI_JDBCPOST.BP_PORT, true);
        String databases = options.getValue(MBI_JDBCPOST.BP_DATABASES, false);
        String user = options.getValue(MBI_JDBCPOST.BP_USER, false);
        String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String schemas = options.getValue(MBI_JDBCPOST.BP_SCHEMAS, false);
        String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
        String miscellaneous = options.getValue(MBI_JDBCPOST.BP_MISCELLANEOUS, false);

        // connection string may contain: host, port, database, etc.
        String jdbcUrl = getJdbcUrl(host, port, DEFAULT_DATABASE);
        // The driver class is fixed, and the URL targets DEFAULT_DATABASE whatever the Databases
        // parameter holds.
        JdbcImportOptions jdbcOptions = new JdbcImportOptions("org.postgresql.Driver",
                                                              jdbcUrl);
        
        initCommonOptions(jdbcOptions, options);

        // The selected databases become catalog filter text rather than part of the URL; the same
        // databases, schemas and tables strings also feed the filter parser below.
        jdbcOptions.setCatalogsText(databases);
        jdbcOptions.setSchemasText(schemas);
        jdbcOptions.setUser(user);
        jdbcOptions.setPassword(password);
        jdbcOptions.setDriverOptionDbName(DRIVER_OPTION_NAME);
        jdbcOptions.setFilterParameterParser(createFilter(databases, schemas, tables));
        jdbcOptions.setMiscellaneous(miscellaneous);

        printJdbcUrlConstructedLogMessage(jdbcOptions);

        return jdbcOptions;
    }

    /**
     * Called by createOptions with DEFAULT_DATABASE and by browse with the browse default
     * database; the catalog goes through encodeDatabaseName before it is joined with the prefix,
     * host, port and separators.
     */
    public String getJdbcUrl(String host, String port, String catalog) throws MIRException {
        String jdbcUrl = buildJdbcUrl("jdbc:postgresql://",
                host,
                ":",
                port,
                "/",
                encodeDatabaseName(catalog));

        // Without a database and unless a fully qualified URL was given,
        // the URL ends with the trailing database separator.
        if ((!isProvidedFullQualifiedURL) && ((catalog == null) || (catalog.isEmpty())))
            jdbcUrl += "/";

        return jdbcUrl;
    }

    @Override
    protected boolean isSchemaParameter(String parameterId) {
        return parameterId.equals(MBI_JDBCPOST.BP_SCHEMAS.getParameterId());
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String catalog) throws MIRException {
        // Only the first call connects: it adds the database driver option for this catalog and
        // builds the environment importer, passing DatabaseImporter.isRequireDatabaseConnection
        // through.
        if (dbImporter == null) {
            options.addDriverOption(DRIVER_OPTION_NAME, catalog);
            DatabaseEnvironmentImporter importer;
            try {
                importer = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
            } catch (SQLException e) {
                BLIB.DBG_DEBUG.log("Can not load database version.");
                String connectionString = options.getConnectionString();
                throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(connectionString, e.getMessage()));
            }
            
            dbImporter = new PgDatabaseImporter(this, options, importer);
        } else {
            // Later calls keep the environment importer built on the first call and only move the
            // cached importer to the new catalog.
            dbImporter.setCatalog(catalog, DRIVER_OPTION_NAME);
        }

        return dbImporter;
    }

    @Override
    protected boolean getSSLOption(String jdbcUrl) {
        // Matches the key anywhere in the URL, e.g. a URL ending in '?ssl=true' gives true, while
        // one with only 'sslmode=require' gives false because 'ssl' is not directly followed by
        // '='.
        return jdbcUrl.contains("ssl=");
    }

    @Override
    protected ModelProcessor getSingleModelProcessor(ImportOptions options) {
        return new PgModelProcessor(options);
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) {
        return new PgCatalogBasedlDirectoryImporter();
    }

    @Override
    protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options) {
        return new PgDataQualityJdbcImport(adapter, options);
    }

    @Override
    public void init(BridgeOptions options) throws MIRException {
        // Once options exist, later init calls do nothing, so the first initialization and the
        // importer cached from it survive repeated calls from runGenericOperation or browse.
        if (this.options == null) {
            super.init(options);
        }
    }

    @Override
    public void runGenericOperation(BridgeOptions options, MimbGenericOperationOptions operationOptions)
            throws MIRException {

        init(options);

        // Validate the configured databases against the server when catalogs are supported.
        DatabaseImporter databaseImporter = getDatabaseImporter(null);
        if (databaseImporter.isCatalogSupported()) { 
            validateCatalogs(this.options, databaseImporter);
        }
        // Catalog validation runs before the base operation, so a failure there stops the
        // operation before it starts.
        super.runGenericOperation(options, operationOptions);
    }

    @Override
    public MIRDirectoryStructureModel browse(String path, BridgeOptions options) throws MIRException {
        // Connect through the browse default database so that the catalogs can be listed.
        String databases = getBrowseDefaultDatabase();
        // A null browse default database skips both init and the reset, and the base browse runs
        // with whatever connection string is already configured.
        if (databases != null) {
            init(options);
            String host = options.getValue(MBI_JDBCPOST.BP_HOST, true);
            String port = options.getValue(MBI_JDBCPOST.BP_PORT, true);
            // Host and port come from the options passed in, and the rebuilt URL replaces the
            // connection string held in this.options.
            String jdbcUrl = getJdbcUrl(host, port, databases);
            this.options.resetConnectionString(jdbcUrl);
        }
        return super.browse(path, options);
    }

    /**
     * Hook for subclasses; returning null keeps the configured connection string during browse.
     */
    protected String getBrowseDefaultDatabase() { return DEFAULT_DATABASE; }
}

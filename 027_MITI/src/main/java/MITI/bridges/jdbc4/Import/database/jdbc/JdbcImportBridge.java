/*
 * Turns the generic JDBC bridge option values into an import configuration and runs catalog
 * resolution for the import. createOptions reads the raw values, adjusts the URL and catalog for
 * some drivers, and builds a JdbcImportOptions object. getDatabaseImporter lazily creates one
 * JdbcDatabaseImporter that every catalog then shares. validateCatalogs settles which catalogs to
 * import, falling back to the open connection's default catalog, and getDirectoryImporter picks a
 * catalog-based or schema-based walker depending on the loader. The optionInfos saved by
 * createOptions is later read and extended by validateCatalogs, so createOptions must run first
 * for resolved catalog names to be recorded.
 */
package MITI.bridges.jdbc4.Import.database.jdbc;

import MITI.MIRException;
import MITI.bridges.bridgelib.parsers.JDBCUrlParser;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcGeneric.MBI_JDBC4GEN;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.text.BridgeOptionLiteral;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class JdbcImportBridge extends ImportBridge implements DualModelImport {
    @Override
    public void init(BridgeOptions options) throws MIRException {
        // Guarding on the inherited options field makes repeated init calls no-ops, so only the
        // first options object ever initialises the base class.
        if (this.options == null) {
            super.init(options);
        }
    }

    /**
     * Created on first use by getDatabaseImporter and then reused, so all catalogs share one
     * importer and its connection.
     */
    protected DatabaseImporter dbImporter = null;
    /**
     * Kept from createOptions so validateCatalogs can later write the resolved catalog names back
     * into the bridge options.
     */
    private BridgeOptions optionInfos = null;
    /**
     * Set only at the end of createOptions when a restore path exists, but read earlier in that
     * method, so it only affects a later createOptions call, where it keeps the catalog after it
     * is appended to a PostgreSQL URL.
     */
    private boolean isRestoreOfMetadata = false;

    private static final String[] truncateRequiredSystems =  {"jdbc:as400:", "jdbc:db2",  "jdbc:informatica:db2", "jdbc:teradata"};


    /**
     * Function returns if the database system of the given url requires truncate mode.
     * @see DbObject
     * @param url
     * @return true if truncate mode is required for db system, else false
     */
    private static boolean isDBSystemTruncateModeRequired(String url) {
        for(String system: truncateRequiredSystems) {
            if (url.startsWith(system)) {
                BLIB.DBG_DEBUG.log(new Object[]{"Truncate mode is 'ON'"});
                return true;
            }

        }
        return false;
    }

    protected ImportOptions createOptions(BridgeOptions optionInfos) throws MIRException {
        this.optionInfos = optionInfos;
        String driverClass = optionInfos.getValue(MBI_JDBC4GEN.BP_DRIVER_CLASS, true);
        String url = optionInfos.getValue(MBI_JDBC4GEN.BP_URL_JDBC, true);
        String urlSensitiveExtension = optionInfos.getValue(MBI_JDBC4GEN.BP_URL_SENSITIVE_EXTENSION_JDBC, false);
        String catalog = optionInfos.getValue(MBI_JDBC4GEN.BP_CATALOG_GENERIC, false);
        String schemas = optionInfos.getValue(MBI_JDBC4.BP_SCHEMAS_GENERIC, false);
        String tables = optionInfos.getValue(MBI_JDBC4.BP_TABLES, false);
        String user = optionInfos.getValue(MBI_JDBC4GEN.BP_USER, false);
        String password = optionInfos.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String viewDefinitionSql = optionInfos.getValue(MBI_JDBC4GEN.BP_VIEW_DEFINITION_EXTRACTING_SQL, false);
        String synonymSql = optionInfos.getValue(MBI_JDBC4GEN.BP_SYNONYM_EXTRACTING_SQL, false);
        String proceduresSql = optionInfos.getValue(MBI_JDBC4GEN.BP_PROCEDURES_EXTRACTING_SQL, false);
        String caseSensitiveDb = optionInfos.getValue(MBI_JDBC4GEN.BP_IS_CASE_SENSITIVE_DATABASE, false);
        String miscellaneous = optionInfos.getValue(MBI_JDBC4GEN.BP_MISCELLANEOUS, false);
        if (url.startsWith("jdbc:postgresql:")) {
            JDBCUrlParser parser = new JDBCUrlParser(url);
            if (parser.getDatabaseName() == null && !url.endsWith(catalog)) {
                if (!url.endsWith("/"))
                    url = url + "/";

                url = url + encodeDatabaseName(catalog);
                if (!isRestoreOfMetadata)
                    catalog = "";

            }
        }
        JdbcImportOptions options = new JdbcImportOptions(driverClass, url);
        initCommonOptions(options, optionInfos);
        // Trimming means a catalog of " sales " is stored and sent to the driver as "sales".
        String catalogName = (catalog == null) ? null : catalog.trim();
        options.setCatalog(catalogName);
        // A non-empty catalog also goes to the driver as a connection property, named "db" for
        // Snowflake URLs and "Database" for all others; an empty one only flags the options as
        // having no catalog.
        if (!catalogName.isEmpty()) {
            if (url.startsWith("jdbc:snowflake:")) {
                options.addDriverOption("db", catalogName);
            } else {
                options.addDriverOption("Database", catalogName);
            }
        } else {
            options.setIsCatalogEmpty();
        }
        options.setURLSensitiveExtension(urlSensitiveExtension);
        options.setUser(user);
        options.setPassword(password);

        // Encodes the case option as 1 for the sensitive value id, 2 for the insensitive one and 0
        // for anything else, including unset; the comparison ignores letter case.
        options.setCaseSensitive((byte)(MBI_JDBC4GEN.BP_IS_CASE_SENSITIVE_VALUE.getId().equalsIgnoreCase(caseSensitiveDb) ? 1 :
                (MBI_JDBC4GEN.BP_IS_CASE_INSENSITIVE_VALUE.getId().equalsIgnoreCase(caseSensitiveDb) ? 2 : 0)));

        options.setExtractSql(viewDefinitionSql);
        // set extraction synonyms query
        options.setExtractSynonym(synonymSql);
        // set extraction procedure text query
        options.setExtractStoredProceduresText(proceduresSql);
        //set truncate mode for table names
        DbObject.isTruncateMode = isDBSystemTruncateModeRequired(url);
        options.setSchemasText(schemas);
        // The last filter argument is false only when the database was declared case-insensitive
        // (2), so an unset option (0) still filters case-sensitively.
        options.setFilterParameterParser(createFilter(catalogName, schemas, tables, options.getCaseSensitive() != 2));
        options.setMiscellaneous(miscellaneous);
        printJdbcUrlConstructedLogMessage(options);
        DataQualityBridgeOptions profileOptions = options.getProfileOptions();

        // When profiling is requested, both the table and the column sample query templates must
        // be non-empty; otherwise the profile miscellaneous value is cleared and the import stops
        // with an IllegalStateException.
        if (profileOptions != null && profileOptions.isImportProfilngData()) {
            if (options.getDataSamplesQueryTableTemplate() == null || options.getDataSamplesQueryTableTemplate().isEmpty()) {
                options.getProfileOptions().setMiscellaneous("");
                BLIB.DBG_DEBUG.log(new Object[] {"Table template is not provided. Data sampling & profiling will not be loaded."});
                throw new IllegalStateException("Cannot execute requested data profiling because '-dp.query-template' option is not provided.");
            }
            if (options.getDataSamplesQueryColumnTemplate() == null || options.getDataSamplesQueryColumnTemplate().isEmpty()) {
                options.getProfileOptions().setMiscellaneous("");
                BLIB.DBG_DEBUG.log(new Object[] {"Column template is not provided. Data sampling & profiling will not be loaded."});
                throw new IllegalStateException("Cannot execute requested data profiling because '-dp.query-template' option is not provided.");
            }
        }

        if (options.getRestorePath() != null)
            this.isRestoreOfMetadata = true;

        return options;
    }

    /**
     * Returns true on the first case-insensitive match, so "Tables" is found in {"TABLES"}; an
     * empty array gives false.
     */
    boolean isOptionSpecified(String[] values, String value) {
        for (String p : values) {
            if (p.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against the schemas parameter id exactly, with letter case significant.
     */
    protected boolean isSchemaParameter(String parameter) {
        // can be over-ridden in subclass if required
        return parameter.equals(MBI_JDBC4.BP_SCHEMAS_GENERIC.getParameterId());
    }

    /**
     * The catalog name is ignored, which is why callers such as validateCatalogs can pass null;
     * the importer is built from the options held when it is first requested.
     */
    public DatabaseImporter getDatabaseImporter(String catalogName) throws MIRException {
        /* need to instantiate only one db importer in case of Catalogs exist because the importer can use one db connection.
        Schemas search will be performed for each catalog separately, but using the same database. */
        if (dbImporter == null) {
            dbImporter = new JdbcDatabaseImporter(this, options);
        }
        return dbImporter;
    }


    protected boolean getSSLOption(String url) {

        // Upper-casing makes this a case-insensitive substring test, so any URL containing "ssl"
        // anywhere, such as "...?useSsl=true", returns true.
        return url.toUpperCase().contains("SSL");

    }

    @Override
    public Set<String> validateCatalogs(ImportOptions options, DatabaseImporter importer) throws MIRException {
        if (getClass() != JdbcImportBridge.class) // forbid usage of the catalogs functionality if the bridge was inherited
            return super.validateCatalogs(options, importer);

        importer.getCatalogs().stream().map(value -> value.getName()).collect(Collectors.toCollection(LinkedHashSet::new));
        LinkedHashSet optionCatalogs = options.getCatalogs();
        // With no catalog option, the shared importer's connection is asked for its current
        // catalog; an SQLException is only logged, leaving the set empty so the check below
        // throws.
        if (optionCatalogs.isEmpty()) {
            // Get the catalog's name from the current connection (if the connection exists).
            Connection dbConnection = getDatabaseImporter(null).getDatabaseEnvironment().getDbConnection();
            if (dbConnection != null) {
                try {
                    optionCatalogs.add(dbConnection.getCatalog());
                    BLIB.DBG_DEBUG.log(new Object[]{"The 'Catalog' option value was not provided. " +
                            "Used the connection default catalog name - '" + optionCatalogs.stream().findAny().get() + "'."});
                } catch (SQLException e) {
                    BLIB.DBG_DEBUG.log(e, new Object[]{e.getMessage()});
                }
            }
        }
        if (optionCatalogs.isEmpty())
            throw new IllegalStateException("The bridge can't determine database catalog to import. Please provide the 'Catalog' option value and try again.");

        // With a backup path and an empty original Catalog option, the resolved names are joined,
        // for example "sales, hr", and stored as the Catalog option so the backup records what was
        // imported.
        if (options.getBackupPath() != null && optionInfos != null && optionInfos.getValue(MBI_JDBC4GEN.BP_CATALOG_GENERIC, false).isEmpty())
            optionInfos.addOption(new BridgeOptionLiteral(MBI_JDBC4GEN.BP_CATALOG_GENERIC.getParameterId(), null, null, null), String.join(", ", optionCatalogs)); // keep the catalog names for the backup

        return optionCatalogs;
    }

    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) throws MIRException {
        // Catalog-based walking is used only when the loader reports catalog support; otherwise
        // schemas are walked directly.
        if (loader.isCatalogSupported())
            return new CatalogBasedDirectoryImporter();

        return new SchemaBasedDirectoryImporter();
    }
}

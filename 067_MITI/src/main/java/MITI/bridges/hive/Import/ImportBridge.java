/*
 * Drives an Apache Hive metadata import in several modes: single-model import, multi-model
 * directory import, schema browsing, connection testing and data-quality profiling. Every public
 * entry point calls init first, which builds the options through the subclass's createOptions,
 * swaps in the profiling schema and table filters when profiling, and loads a JDBC driver unless
 * restoring. isMultiModel is the only shown code that sets isRestore, from a -restore path; with
 * that flag set, the run methods read from a HiveBackupStreamReader instead of a live
 * DatabaseImporter. When a backup path is set, the live importer is wrapped in a
 * HiveBackupStreamWriter that saves options, properties and, for multi-model runs, schema names.
 * The instance fields options, isRestore, isProfile and hiveProfilingOptions, plus the static
 * bridgeName, are shared across these calls.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.hive.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.hive.Import.DataQuality.DatabaseDataProfiler;
import MITI.bridges.hive.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.hive.Import.backup.HiveBackupStreamReader;
import MITI.bridges.hive.Import.backup.HiveBackupStreamWriter;
import MITI.bridges.hive.Import.cache.CacheManager;
import MITI.bridges.hive.Import.cache.DirectoryCacheManager;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.database.multimodel.IMultiModelBridge;
import MITI.bridges.hive.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.hive.Import.database.multimodel.IMultiModelDirectoryImporter;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.javabridge.GenericOperation;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sql.JdbcSqlFilterPrinter;
import MITI.bridges.sql.SqlFilterParser;
import MITI.bridges.sql.SqlFilterPrinter;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The API class for Apache Hive Bridge.
 */
public abstract class ImportBridge extends JavaBridge implements
        Browse,
        ModelTest,
        GenericOperation,
        DualModelImport,
        IMultiModelBridge,
        IMultiModelDirectoryImporter {
    /**
     * Candidate driver class names, tried in array order through getJdbcDriverClassNamesList and
     * HiveImportOptions, so the first class that loads is the one used.
     */
    public static String[] HIVE_DRIVERS = new String[]{
            // Apache Hive drivers
            "org.apache.hadoop.hive.jdbc.HiveDriver",
            "org.apache.hive.jdbc.HiveDriver",

            // Driver for SIMBA
            "com.simba.hive.jdbc41.HS2Driver",

            // Driver for Cloudera
            "com.cloudera.hive.jdbc4.HS2Driver",
            "com.cloudera.hive.jdbc41.HS2Driver",

            // Driver for Amazon
            "com.amazon.hive.jdbc41.HS2Driver",

            // Simba drivers for Databricks
            "com.simba.spark.jdbc41.Driver",
            "com.simba.spark.jdbc.Driver",
            
            // Databricks driver
            "com.databricks.client.jdbc.Driver"};

    /**
     * Name of the running bridge
     */
    public static String bridgeName = "";
    protected static final String JDBC_URL_PREFIX = "jdbc:";
    /**
     * Native type labels that browse gives to schema entries, one for system schemas and one for
     * all others.
     */
    private static final String SYSTEM_SCHEMA = "System schema";
    private static final String SCHEMA = "Schema";
  
    protected MIRLogger logger = null;

    /**
     * Bridge's option
     */
    protected HiveImportOptions options = null;
    /**
     * Set only by runGenericOperation, before it calls init, so that init replaces the import
     * filters with the profiling filters.
     */
    private boolean isProfile = false;
    /**
     * True when the import restores from a backup
     */
    protected boolean isRestore = false;

    /**
     * Creates options
     *
     * @param baseOptions bridge options
     * @return bridges options
     */
    protected abstract HiveImportOptions createOptions(BridgeOptions baseOptions) throws MIRException;

    /**
     * Returns true if parameter is used as schema list option
     *
     * @param parameter parameter name
     * @return true if parameter is used as schema list option
     */
    protected abstract boolean isSchemaParameter(String parameter);

    /**
     * Creates DatabaseImporter
     *
     * @return DatabaseImporter implementation
     */
    protected abstract DatabaseImporter getDatabaseImporter() throws MIRException;

    /**
     * Returns a system name of the database.
     *
     * @return a system name of the database.
     */
    public abstract String getSystemType();

    /**
     * Returns ModelItemImporter instance
     *
     * @return ModelItemImporter instance
     */
    protected abstract ModelItemImporter getHiveModelImporter();

    /**
     * Load Driver class
     *
     * @throws MIRException
     */
    public static void loadHiveJDBCDriver(HiveImportOptions options) throws MIRException {
        // Each candidate is tried in order, and the first that loads is recorded on the options. A
        // missing class (ClassNotFoundException) and a class whose dependencies fail to link
        // (NoClassDefFoundError) both just move on to the next name. For example, if only
        // org.apache.hive.jdbc.HiveDriver is present, the first name fails, the second loads and
        // the loop breaks. Only when every name fails is an MIRException thrown.
        boolean driverFound = false;
        BLIB.DBG_DEBUG.log("Loading driver ...");
        for (String driver : options.getDriversClassName()) {
            try {
                BLIB.DBG_DEBUG.log("\ttrying '" + driver + "'");
                Class.forName(driver);
                driverFound = true;
                BLIB.DBG_DEBUG.log("Loaded.");
                options.setDriverClassName(driver);
                break;
            } catch (ClassNotFoundException ex) {
                BLIB.DBG_DEBUG.log("\tfailed - class not found");
            } catch (NoClassDefFoundError e) {
                BLIB.DBG_DEBUG.log("\tfailed - no class defined");
            }
        }
        if (!driverFound) {
            throw new MIRException(MBI_APCHHIVE.MSG_LOAD_DRIVER_FAILED.getMessage());
        }
    }

    /**
     * Subclasses may override this to offer a different driver list; createHiveConnectionOptions
     * passes it into the options, and loadHiveJDBCDriver later walks it.
     */
    protected String[] getJdbcDriverClassNamesList() {
        return HIVE_DRIVERS;
    }

    public HiveImportOptions createHiveConnectionOptions(BridgeOptions baseOptions) throws MIRException {
        String databricksToken = baseOptions.getValue(MBI_APCHHIVE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false);
        String hiveUrl = baseOptions.getValue(MBI_APCHHIVE.BP_HIVE_URL, false);
        String schemas = baseOptions.getValue(MBI_APCHHIVE.BP_HIVE_SCHEMA, false);
        String user = baseOptions.getValue(MBI_APCHHIVE.BP_HIVE_USER, false);
        String password = baseOptions.getValue(MBI_APCHHIVE.BP_PASSWORD, false);
        String kerberosFilePath = baseOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE, false);
        String keytabFilePath = baseOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE, false);
        String proxy = baseOptions.getValue(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY, false);
        String serDeJars = baseOptions.getValue(MBI_APCHHIVE.BP_HIVE_SERDE_JARS, false);
        String maxThreadsCount = baseOptions.getValue(BLIB.BP_WORKER_THREADS, false);
        HiveImportOptions options = new HiveImportOptions(this.getJdbcDriverClassNamesList(), hiveUrl, keytabFilePath, user, proxy, password, databricksToken);
        // The schema filter text is stored lower-cased.
        options.setSchemasText(schemas.toLowerCase());
        options.setSerDeJars(serDeJars);
        options.setMaxWorkerThreads(maxThreadsCount);

        // Sets a JVM-wide system property, so the Kerberos configuration path applies to every
        // Kerberos use in the process, not only this bridge.
        System.setProperty("java.security.krb5.conf", kerberosFilePath);

        String fileStorage = baseOptions.getValue(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, false);
        // HADOOP_HOME is read here as a Java system property, not as an environment variable. When
        // it is absent, the configured driver directory becomes hadoop.home.dir.
        String hadoopHomeDir = System.getProperty("HADOOP_HOME");
        if (hadoopHomeDir == null) {
            System.setProperty("hadoop.home.dir", fileStorage);
        } else {
            System.setProperty("hadoop.home.dir", hadoopHomeDir);
        }
          return options;
    }

    private void configureLog4j() {
        if (MIRLogger.getGlobalLevel() != 6) {
        }
    }

    /**
     * Init bridge.
     *
     * @param baseOptions options
     */
    public void init(BridgeOptions baseOptions) throws MIRException {
        this.logger = MIRLogger.getLogger();
        configureLog4j();

        
        BLIB.DBG_DEBUG.log("Configured bridge logger");
        // bridgeName is static, so each init overwrites it for all instances.
        bridgeName = generateMetadataOrigin().getBridgeName();
        // Options are rebuilt on every init call. This matters in restore runs, which call init a
        // second time with the options read from the backup, so later steps see the backed-up
        // settings.
        options = createOptions(baseOptions);
        DataQualityBridgeOptions dqOptions = options.getProfileOptions();

        // In profiling mode the schema text, the table printer and the schema printer are all
        // replaced by the profiling filters. Tables get a HiveSqlFilterPrinter, while schemas get
        // a JdbcSqlFilterPrinter.
        if (isProfile) {
            BLIB.DBG_DEBUG.log("Detected profiling data mode. Resetting Hive import filters ...");
            String filterSchemas = dqOptions.getProfiledSchemasFilter();
            String filterTables = dqOptions.getProfiledTablesFilter();
            options.setSchemasText(filterSchemas.toLowerCase());

            HiveSqlFilterPrinter filterForImportHiveTables = new HiveSqlFilterPrinter(new SqlFilterParser(filterTables), SqlFilterPrinter.TargetType.Table);
            options.setTablePrinter(filterForImportHiveTables);
            BLIB.DBG_DEBUG.log("Schemas filter was changed to '" + filterSchemas + "'");
            JdbcSqlFilterPrinter schemaPrinter = new JdbcSqlFilterPrinter(new SqlFilterParser(filterSchemas), SqlFilterPrinter.TargetType.Schema);
            options.setSchemaPrinter(schemaPrinter);
            BLIB.DBG_DEBUG.log("Tables filter was changed to '" + filterTables + "'");
        }
        
        // load the JDBC driver unless restoring from a backup
        if (!isRestore) {
            // Skipping this depends on isRestore being set before init, which isMultiModel does.
            loadHiveJDBCDriver(options);
        }
    }

    public boolean isMultiModel(BridgeOptions baseOptions) throws MIRException {
        // Decides single- or multi-model mode from the miscellaneous parameters, and this call
        // also sets isRestore.
        MiscParams miscParams = MiscParams.parse(baseOptions.getValue(MBI_APCHHIVE.BP_MISCELLANEOUS, false));
        String restorePath = miscParams.getValue("-restore");
        if ((restorePath != null) && !restorePath.isEmpty()) {
            // With a non-empty -restore path, the mode comes from the miscellaneous parameters
            // saved in the backup, not from the ones passed in.
            isRestore = true;
            HiveBackupStreamReader loader = new HiveBackupStreamReader(new File(restorePath));
            BridgeOptions loadOptions = loader.loadOptions();

            // read miscellaneousParams from backup
            String backupedString = loadOptions.getValue(MBI_APCHHIVE.BP_MISCELLANEOUS, false);
            miscParams = MiscParams.parse(backupedString);
        } else {
        	// always pass Hive metadata to Purview with model element (-model.split parameter)
           if (miscParams.contains("-purview") 
        		   && !miscParams.contains("-multiModel") && !miscParams.contains("-model.split")) {
        	   // Writes the added -model.split back into baseOptions, so later reads of the
        	   // miscellaneous option see it. For example, "-purview" alone gains -model.split,
        	   // and the method then returns true.
        	   miscParams.addValue("-model.split", null);
        	   baseOptions.addOption(MBI_APCHHIVE.BP_MISCELLANEOUS, miscParams.toString());
        	}
        	  
        }
        return miscParams.contains("-multiModel") || miscParams.contains("-model.split");
    }

    @Override
    public int getModelProfileId() {
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE;
    }

    private MIRStoreModel createModel(HiveStreamingLoader importer) throws MIRException {
        // Imports the loader's metadata through a ModelProcessor bound to the current options,
        // then stamps the model with this bridge's profile id.
        ModelProcessor processor = new ModelProcessor(this, options);
        MIRStoreModel model = processor.importMetadata(importer);
        model.getMetadataOrigin().setProfileId(getModelProfileId());
        return model;
    }

    @Override
    public MIRStoreModel createMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content) throws MIRException {
        // The importer must be a DatabaseImporter, or the cast throws a ClassCastException.
        return createModel((DatabaseImporter) importer);
    }

    private DatabaseImporter loadDatabaseImporter() throws MIRException {
        return getDatabaseImporter();
    }

    private void importFromDatabase(DatabaseImporter importer) throws MIRException {
        importer.initSchemes();
        importer.loadMetadata();
    }

    @Override
    public DatabaseImporter loadMetadata(String path) throws MIRException {
        DatabaseImporter importer = getDatabaseImporter();
        // Once a run has called setIsSchemaValidated, the stored schema text is handed to the
        // importer directly, and schema validation is not repeated.
        if (options.isSchemaValidated()) {
            importer.setValidatedSchema(options.getSchemasText());
        } else {
            importer.validateSchemaOption();
        }
        importFromDatabase(importer);
        return importer;
    }
    /**
     * Connection options used for profiling. The field stays null until a run method or
     * runGenericOperation fills it through getDataProfilingConnectionOptions.
     */
    HiveImportOptions hiveProfilingOptions = null;
    @Override
    public void importProfilingData(IMultiModelDatabaseImporter importer, MIRStoreModel model) throws MIRException {
        try {
            if (options.isImportProfilingData()) {
                BLIB.DBG_DEBUG.log("Profiling Hive tables ...");
                // An empty connection string is only logged here. The driver load and profiling
                // below still run, and any failure from them lands in the catch.
                if (hiveProfilingOptions.getConnectionString().isEmpty()) {
                    BLIB.DBG_DEBUG.log("Can't profiling Hive data ...");
                }
                ImportBridge.loadHiveJDBCDriver(hiveProfilingOptions);
                HiveEnvironmentImporter hiveImpoter = ((DatabaseImporter) importer).createDatabaseEnvironment(hiveProfilingOptions);

                // The worker count is computed from the default "8". The importer doubles as the
                // query syntax adapter, so it must implement IQuerySyntaxAdapter or the cast fails
                // into the catch.
                new DatabaseDataProfiler(hiveImpoter, model, MIRThreadPoolManager.computeWorkerThreadsCount("8", false), (IQuerySyntaxAdapter) importer, options.getProfileOptions(), options.isSuccessOnNetworkErrors())
                        .setDataProfilingStatistic();
            }
        } catch (Exception ex) {
            // Any exception is logged and swallowed, so a profiling failure never fails the model
            // import that called this.
            BLIB.ERR_OPERATION_FAILED.log(ex, ":[profiling data were not imported]");
        }
    }

    protected HiveImportOptions getDataProfilingConnectionOptions(BridgeOptions baseOptions){
        // Returns null instead of throwing when the options cannot be built.
        HiveImportOptions options0 = null;
        try {
            options0 = this.createHiveConnectionOptions(baseOptions);
        } catch (MIRException ex) { }
        return options0;
    }
    
    
    /**
     * Single-model flow: load from a backup or a live database, optionally write a backup, build
     * the model, then import profiling data when the loader is a live database importer.
     */
    public MIRStoreModel runSingleModelImport(BridgeOptions baseOptions) throws MIRException {
        BLIB.DBG_DEBUG.log("Running Hive bridge single-model version");
        init(baseOptions);
        HiveStreamingLoader importer = null;
        if (isRestore) {
            // init has already run once, using the restore path from the current options. The
            // second init re-applies the backed-up options before the reader's properties are
            // loaded, and the reader then serves as the loader.
            HiveBackupStreamReader reader = new HiveBackupStreamReader(new File(options.getRestorePath()));
            BridgeOptions loadOptions = reader.loadOptions();
            init(loadOptions);
            reader.loadProperties();
            importer = reader;
        } else {
            // A null importer ends the run with a null model.
            importer = loadMetadata(null);
            if (importer == null) {
                return null;
            }

            if (options.getBackupPath() != null) {
                HiveBackupStreamWriter writer = new HiveBackupStreamWriter(new File(options.getBackupPath()), importer);
                // save read options
                final List<String> optionsUnstoredKeys
                        = Arrays.asList(MBI_APCHHIVE.BP_PASSWORD.getParameterId(),
                                MBI_APCHHIVE.BP_PASSWORD_META.getParameterId());
                // The password keys are excluded from the saved options.
                writer.saveOptions(baseOptions, optionsUnstoredKeys);

                // save snapshot
                writer.saveProperties();
                // The writer wraps the live importer and becomes the loader, so model processing
                // reads through it.
                importer = writer;
            }
            // Marks the schema option as validated, so later loadMetadata calls reuse the schema
            // text and do not validate again.
            options.setIsSchemaValidated();
        }
     
        
        
        ModelProcessor processor = new ModelProcessor(this, options);
        MIRStoreModel model = processor.importMetadata(importer);
        model.getMetadataOrigin().setProfileId(getModelProfileId());
        // import profiling data when the root loader is a database importer
        if (importer.getRootLoader() instanceof IMultiModelDatabaseImporter) {
            // Profiling options are built from the caller's options right before profiling, so
            // importProfilingData finds hiveProfilingOptions set.
            hiveProfilingOptions = getDataProfilingConnectionOptions(baseOptions);
            importProfilingData((IMultiModelDatabaseImporter) importer.getRootLoader(), model);
        }
        BLIB.DBG_DEBUG.log("Bridge is finished");
        return model;
    }

    public MIRStoreModel run(BridgeOptions baseOptions) throws MIRException {
        return runSingleModelImport(baseOptions);
    }

    /**
     * Suffix appended to the cache id in getMIMBCache. It is empty here, so the id is just
     * DirectoryCacheManager.buildCacheId; subclasses can override it to change the cache identity.
     */
    protected String getAutoCacheClearFlag() {
        return "";
    }

    protected MIMBCache getMIMBCache(MIRMetadataOrigin mirMetadataOrigin, HiveImportOptions options) throws MIRException {
        String cacheId = DirectoryCacheManager.buildCacheId(options) + getAutoCacheClearFlag();
        // Drops everything from the first semicolon onward, so "Name;extra" becomes "Name".
        String bridgeName = mirMetadataOrigin.getBridgeName().replaceFirst(";.*", "");
        MIMBCache cache = new MIMBCache(bridgeName, cacheId, 1, 0);
        BLIB.DBG_DEBUG.log("Generated CacheId [" + cacheId + "]");
        return cache;
    }

    public MIRDirectoryStructureModel load(MIRMixManager manager, Set<String> schemas, HiveStreamingLoader importer) throws MIRException {
        // The copy keeps the caller's iteration order and leaves the caller's set untouched.
        schemas = new LinkedHashSet<>(schemas);
        MIRDirectoryStructureModel result = null;
        MIRMetadataOrigin mirMetadataOrigin = generateMetadataOrigin();
        mirMetadataOrigin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
        MIRDate modificationTime = ModelItemImporter.EMPTY_DATE;
        ModelItemImporter modelImporter = getHiveModelImporter();
        MIMBCache mimbCache = getMIMBCache(mirMetadataOrigin, this.options);
        try {
            result = new MIRDirectoryStructureModel();
            result.setType((byte) 4);
            // The directory model is named either with a fixed label or with the connection
            // string, depending on the options.
            if (options.isInformaticaModelNameUsed()) {
                result.setName("Hive Metastore");
            } else {
                result.setName(options.getConnectionString());
            }
            result.addMetadataOrigin(mirMetadataOrigin);
            BLIB.DBG_DEBUG.log("Importing Hive schemas ...");
            for (String schema : schemas) {
                try {
                    // The shared options are narrowed to one schema per iteration, so each
                    // subLoader and node import sees only that schema. After the loop, the options
                    // hold the last schema.
                    JdbcSqlFilterPrinter schemaPrinter = new JdbcSqlFilterPrinter(new SqlFilterParser(schema), SqlFilterPrinter.TargetType.Schema);
                    options.setSchemaPrinter(schemaPrinter);
                    options.setSchemasText(schema);
                    BLIB.DBG_DEBUG.log("Start processing schema '" + schema + "' ");
                    HiveStreamingLoader subLoader = importer.subLoader(schema);
                    modelImporter.createDirectoryStructureNode(
                            manager,
                            mimbCache,
                            result,
                            schema,
                            "SCHEMA",
                            subLoader);
                    // A critical error reported by the sub-loader stops the whole loop, and the
                    // remaining schemas are skipped.
                    if (subLoader.isCriticalExceptionOccurred()) {
                        BLIB.ERR_OPERATION_FAILED.log("The import process was terminted due to a critical error[s].");
                        break;
                    }
                    BLIB.DBG_DEBUG.log("End processing schema '" + schema + "' ");
                } catch (Exception ex) {
                    // A failure in one schema is logged, and the critical flag on the importer, or
                    // on the backup writer's root loader, is flushed, so the loop goes on to the
                    // next schema.
                    MBI_APCHHIVE.ERR_MODEL_LOADING.log(ex, schema, ex.getMessage());
                    if (importer instanceof DatabaseImporter && importer.isCriticalExceptionOccurred()) {
                        ((DatabaseImporter) importer).flushCriticalException();
                    } else if (importer instanceof HiveBackupStreamWriter && ((HiveBackupStreamWriter) importer).getRootLoader().isCriticalExceptionOccurred()) {
                        DatabaseImporter databaseImporter = (DatabaseImporter) ((HiveBackupStreamWriter) importer).getRootLoader();
                        databaseImporter.flushCriticalException();
                    }
                }
            }

            // Both counts use the full set size, even when the loop stopped early. For example, 10
            // schemas with getObjectsInCache returning 3 logs 10 and 7.
            int processedSchemas = schemas.size();
            int cachedSchemas = schemas.size() - CacheManager.getObjectsInCache();
            MBI_APCHHIVE.MSG_SCHEMAS_ARE_CHANGED.log(processedSchemas, cachedSchemas);

            // Both the modification time and the import date are set to the empty date.
            result.setModificationTime(modificationTime);
            result.setImportDate(modificationTime);
            // The full package name tells the JDBC bridge's ModelItemImporter apart from the
            // imported Hive class of the same simple name.
            MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter.summarizeModelConnections(
                    manager,
                    result,
                    2);
            manager.saveDirectoryStructure(result);
        } catch (Exception ex) {
            // Errors here are only logged at debug level, and the model is returned as built so
            // far.
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
        }

        return result;
    }

    protected MIRDirectoryStructureModel runMultiModelImport(BridgeOptions baseOptions, MIRMixManager mixManager) throws MIRException {
        // Multi-model flow: resolve the schema set from a backup or by validating against the
        // database, optionally back up, then build one directory node per schema in load.
        BLIB.DBG_DEBUG.log("Running Hive bridge multi-model version");
        init(baseOptions);
        HiveStreamingLoader importer = null;
        Set<String> schemas = null;
        if (isRestore) {
            HiveBackupStreamReader reader = new HiveBackupStreamReader(new File(options.getRestorePath()));
            BridgeOptions loadOptions = reader.loadOptions();
            init(loadOptions);
            reader.loadProperties();
            // A restore takes its schema list from the backup, not from the database.
            schemas = new LinkedHashSet<>(reader.loadSchemaNames());
            importer = reader;
        } else {
            // Sets a global switch: cached results are used unless the options ask for the cache
            // to be cleared.
            CacheManager.setUseCachedResults(options.isCacheClear() == false);
            DatabaseImporter databaseImporter = loadDatabaseImporter();
            schemas = databaseImporter.validateSchemaOption();

            // connection options for data profiling
            hiveProfilingOptions = getDataProfilingConnectionOptions(baseOptions);
            
            // optionally back up the import for a later restore
            importer = databaseImporter;
            if (options.getBackupPath() != null) {
                HiveBackupStreamWriter writer = new HiveBackupStreamWriter(new File(options.getBackupPath()), importer);
                // save read options
                final List<String> optionsUnstoredKeys
                        = Arrays.asList(MBI_APCHHIVE.BP_PASSWORD.getParameterId(),
                                MBI_APCHHIVE.BP_PASSWORD_META.getParameterId());
                writer.saveOptions(baseOptions, optionsUnstoredKeys);

                // save snapshot
                writer.saveProperties();
                // Schema names are saved as well, so a later restore can rebuild the same schema
                // set.
                writer.saveSchemaNames(schemas);
                importer = writer;
            }
            options.setIsSchemaValidated();
        }
        if (schemas == null) {
            // With no schema set, nothing is loaded and the result is null.
            return null;
        }

        return load(mixManager, schemas, importer);
    }

    public MIRDirectoryStructureModel run(BridgeOptions baseOptions, MIRMixManager mixManager) throws MIRException {
        return runMultiModelImport(baseOptions, mixManager);
    }

    /**
     * Profile id for browse results; subclasses may override it.
     */
    protected int getDirectoryProfileId() {
        return ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING;
    }

    protected void createContent(String nativeId, String description, MIRDirectoryStructureModel model) {
        // The native id serves as both the name and the id, and the description becomes the native
        // type.
        MIRStoreContent content = new MIRStoreContent();
        content.setName(nativeId);
        content.setNativeId(nativeId);
        content.setNativeType(description);
        model.addFolderContent(content);
    }

    public MIRDirectoryStructureModel browse(String string, BridgeOptions bridgeOptions) throws MIRException {
        
        init(bridgeOptions);
        Set<String> dbs = new HashSet<>();

        MIRDirectoryStructureModel model = null;
        model = new MIRDirectoryStructureModel();
        model.setImportDate(MIRDate.getCurrentDate());
        model.setType((byte) 4);
        MIRMetadataOrigin mirMetadataOrigin = generateMetadataOrigin();
        mirMetadataOrigin.setProfileId(getDirectoryProfileId());
        model.addMetadataOrigin(mirMetadataOrigin);
        
        DatabaseImporter importer = getDatabaseImporter();
        Set<?> schemas = importer.getAllSchemaNames();
        
        // getAllSchemaNames serves only as a non-empty check, and the listing itself walks
        // getSchemas. The model name is host, a backslash, then the database, so host "h1" and
        // database "d" give "h1\d"; with an empty host it is just "d".
        if ((schemas != null) && (schemas.isEmpty() == false)) {
            String modelName = importer.getHostName().isEmpty() ? "" : (importer.getHostName() + "\\");
            modelName += importer.getDbName();
            model.setName(modelName);
            Schema schemaName;

            for (Schema schema : importer.getSchemas()) {
                schemaName = schema;
                String stringSchemaName = schemaName.getName();
                if (!schemaName.isSystem()) {
                    createContent(stringSchemaName, SCHEMA, model);
                } else {
                    createContent(stringSchemaName, SYSTEM_SCHEMA, model);
                }
            }
        } else {
            MBI_APCHHIVE.MSG_SCHEMAS_LIST_LOAD_FAILED.log();
        }
        
        return model;
    }

    public boolean test(BridgeOptions baseOptions) throws MIRException {
        MBI_APCHHIVE.MSG_TEST_EXECUTED.log();
        init(baseOptions);
        DatabaseImporter importer = getDatabaseImporter();
        // Returns the importer's connection test result, and logs a message when the test fails.
        if (importer.testConnection()) {
            return true;
        } else {
            MBI_APCHHIVE.MSG_CONNECTION_TEST_FAILED.log();
            return false;
        }
    }

    public void runGenericOperation(BridgeOptions bridgeOptions, MimbGenericOperationOptions gen) throws MIRException {
        // Must be set before init so that the profiling filters take effect. Operation types other
        // than DataQualityOptions only run init.
        isProfile = true;
        init(bridgeOptions);
        if (gen instanceof DataQualityOptions) {
            int count = MIRThreadPoolManager.computeWorkerThreadsCount("8", false);
            DatabaseImporter importer = getDatabaseImporter();
            hiveProfilingOptions = getDataProfilingConnectionOptions(bridgeOptions);
            loadHiveJDBCDriver(hiveProfilingOptions);

            // The supplier creates a new DataQualityJdbcImport on each call, sharing one importer.
            // It reads the hiveProfilingOptions field when it runs, not when it is created.
            MIRDataQualityManager.profile(
                    (DataQualityOptions) gen,
                    count,
                    () -> new DataQualityJdbcImport(importer, hiveProfilingOptions)
            );
        }
    }

    @Override
    public MIRStoreModel loadMultiModel(HiveStreamingLoader importer, MIRStoreContent content) throws MIRException {
        return createModel(importer);
    }

    public void updateMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content, MIRStoreModel model) throws MIRException {
        // Passing the existing model makes the processor import into it, and no new model is
        // created. The importer must be a DatabaseImporter.
        ModelProcessor processor = new ModelProcessor(this, options, model);
        processor.importMetadata((DatabaseImporter) importer);
    }

    public void setMiscellaneous(BridgeOptions baseOptions, HiveImportOptions options) throws MIRException{
            String miscParams = baseOptions.getValue(MBI_APCHHIVE.BP_MISCELLANEOUS, false);
            // The same raw string is stored on the options and used to initialize the static
            // MIRConnectionManager.
            options.setMiscellaneous(miscParams);
            MIRConnectionManager.init(miscParams);
    }

    public HiveImportOptions getOptions() {

        return this.options;
    }

    private static final Pattern newLinesPattern = Pattern.compile("\r\n|\n", Pattern.MULTILINE);
    private static final Pattern delimPattern = Pattern.compile(";;", Pattern.MULTILINE);

    protected void preProcessSchemaOption() throws MIRException {
        // Normalizes the schema list to ";" separators: line breaks become ";", then ";;"
        // collapses to ";". For example, "a\n;b" becomes "a;;b" and then "a;b". Null or empty text
        // is left unchanged.
        String schemas = options.getSchemasText();
        if (schemas != null && !schemas.isEmpty()) {
            schemas = newLinesPattern.matcher(schemas).replaceAll(";");
            schemas = delimPattern.matcher(schemas).replaceAll(";");
            BLIB.DBG_DEBUG.log("Using Schema filter entries [" + schemas + "]");
            options.setSchemasText(schemas);
        }
    }

}

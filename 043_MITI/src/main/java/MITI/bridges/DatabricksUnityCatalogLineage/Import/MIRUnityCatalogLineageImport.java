/*
 * Imports column-level lineage from a Unity Catalog workspace into a directory-structure model,
 * and also answers connection tests, browse requests and data-quality profiling. Every public
 * entry point first calls decodeOptions, which fills the shared URL, credential, filter and date
 * fields. run then walks the catalogs and schemas picked by the filters through a REST client, or
 * through a backup reader when a restore folder is given, and hands each schema to
 * UnityCatalogLineageImport. browse builds a catalog and schema folder tree, or for the two date
 * node types queries the lineage system table over JDBC. The catalog and schema fields are
 * overwritten during run's loop and are read by match to filter tables.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogLineage.DataQuality.UnityCatalogDataQualityImport;
import MITI.bridges.DatabricksUnityCatalogLineage.Jdbc.JdbcConnectionHelper;
import MITI.bridges.DatabricksUnityCatalogLineage.backup.UnityCatalogBackupReader;
import MITI.bridges.DatabricksUnityCatalogLineage.backup.UnityCatalogBackupWriter;
import MITI.bridges.DatabricksUnityCatalogLineage.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogLineage.lineage.UnityCatalogLineageImport;
import MITI.bridges.DatabricksUnityCatalogLineage.metadata.rest.RestClient;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.Catalog;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.Query;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.Schema;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.database.filtering.FilterType;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.GenericOperation;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRDatabricksUnityCatalogLineage.MBI_UCLNGE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MIRUnityCatalogLineageImport extends JavaBridge implements MultiModelImport, ModelTest, Browse, IItemFilter, GenericOperation
{
    /**
     * Set by run to the manager it receives; it is passed to the lineage importer and to the
     * summarizer.
     */
    private MIRMixManager                   xmiManager         = null;
    private MIRDirectoryStructureModel      directoryStructure = null;
    /**
     * Built in run to convert from a HIVE 1.0.0 store; its target store becomes the model's data
     * store.
     */
    private MIRDataTypeConverter            dataTypeConverter;
    private MIMBCache                       cache       = null;
    private String                          url;
    private String                          username;
    private String                          password;
    private RestClient                      restClient;
    /**
     * Names skipped by both import and browse. run passes them to the REST client's selection
     * calls, while browse checks them itself with contains.
     */
    private static List<String>             systemCatalogs     = new ArrayList<>(Arrays.asList("system"));
    private static List<String>             systemSchemas      = new ArrayList<>(Arrays.asList("information_schema"));
    /**
     * Parsed in decodeOptions from the catalog, schema and table options. Only tableFilter is read
     * here, in match; the other two are passed to the listSelected calls in run.
     */
    private FilterParameterParser           catalogFilter      = new FilterParameterParser();
    private FilterParameterParser           schemaFilter       = new FilterParameterParser();
    private FilterParameterParser           tableFilter        = new FilterParameterParser();
    /**
     * These hold the raw option values after decodeOptions. run then overwrites them with each
     * selected catalog and schema name, so match checks tables against the pair being imported.
     */
    private String                          catalog;
    private String                          schema;
    /**
     * Stays null in restore mode, because decodeOptions reads it only on the live path;
     * runGenericOperation returns early when it is null.
     */
    private String                          httpPath           = null;
    private boolean                         cacheClear;
    private String                          driverClassName;

    public MIRUnityCatalogLineageImport()
    {
        // A static call, so the setting is not tied to this instance; it is made before any model
        // is built.
        MIRObjectCollections.__setSdkCaseSensitive(false);
    }

    /**
     * find() looks for 'AccessToken: ' anywhere in the secret text. Since the dot stops at a line
     * break, the PAT group takes the rest of that line only; for example 'x\nAccessToken: abc\ny'
     * gives 'abc'.
     */
    final Pattern pattern = Pattern.compile("AccessToken: (?<PAT>.*)", Pattern.MULTILINE);
    private String backupPath;
    private String restorePath;
    private String dateLineageStart;
    private String dateLineageStop;
    private String eventType;
    private String repositoryID;
    /**
     * Derived from the resolved restore and backup paths at the end of decodeOptions.
     */
    private BridgeImportMode bridgeImportMode;

    /**
     * Must run before any other method here uses url, password, the filters or the dates, which is
     * why run, test, browse and runGenericOperation all call it first.
     */
    private void decodeOptions(final BridgeOptions options) throws MIRException
    {
        url = options.getValue(MBI_UCLNGE.BP_SERVER_URL);
        catalog = options.getValue(MBI_UCLNGE.BP_CATALOG);
        schema =options.getValue(MBI_UCLNGE.BP_SCHEMA);
        final String table = options.getValue(MBI_UCLNGE.BP_TABLE);
        final MiscParams params = MiscParams.parse(options.getValue(MBI_UCLNGE.BP_MISCELLANEOUS));

        // Restore is resolved first because it decides whether credentials are read at all. A
        // valid, non-empty restore folder skips the token and the HTTP path.
        restorePath = validateRestoreDirectory(params.getValue("-restore"));

        if (restorePath == null || restorePath.isEmpty())
        {
            // The user name is fixed, and the personal access token is used as the password for
            // both REST and JDBC.
            username = "token";
            password = options.getValue(MBI_UCLNGE.BP_PERSONAL_ACCESS_TOKEN);
            if (password == null || password.isEmpty())
            {
                // Falls back to the secret option when no token is given directly. If neither
                // source yields a non-empty token, the import stops with a MIRException.
                String secretToken = options.getValue(MBI_UCLNGE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false);
                final Matcher matcher = pattern.matcher(secretToken);
                if (matcher.find())
                {
                    password = matcher.group("PAT");
                }
                if (password == null || password.isEmpty())
                {
                    throw new MIRException("Personal access token was not found");
                }
            }
            httpPath = options.getValue(MBI_UCLNGE.BP_HTTP_PATH);
        }

        eventType = options.getValue(MBI_UCLNGE.BP_EVENT_TYPE_LINEAGE);
        dateLineageStart = options.getValue(MBI_UCLNGE.BP_FROMDATE_LINEAGE);
        dateLineageStop = options.getValue(MBI_UCLNGE.BP_TODATE_LINEAGE);

        // Passed to JdbcConnectionHelper, to the lineage importer and to the data-quality import.
        driverClassName = "com.databricks.client.jdbc.Driver";

        // The option is a flag: its presence alone turns cache clearing on.
        cacheClear       = params.contains("-cache.clear");
        catalogFilter.parse(catalog, FilterType.DATABASE);
        schemaFilter.parse(schema, FilterType.SCHEMA);
        tableFilter.parse (table, FilterType.TABLE);

        // Backup is checked after restore, so both can be set. BridgeImportMode.init receives both
        // resolved paths, each null where the option was absent or rejected.
        backupPath = validateBackupDirectory(params.getValue("-backup"));
        bridgeImportMode = BridgeImportMode.init(restorePath, backupPath);

        // Cache key built from the server, path, filter and date options, so runs that differ in
        // any of them get distinct keys. Null parts appear as the text null; for example url 'h',
        // no HTTP path and catalog 'c' start the key as 'h_null_c_'.
        repositoryID = url + "_" + httpPath + "_" + catalog + "_" + schema + "_" + table + "_" + eventType + "_" + dateLineageStart + "_" + dateLineageStop;
    }

    /**
     * Validate restore path
     */
    private String validateRestoreDirectory(String restorePath) {

        // A null option means no restore. A directory with at least one entry is returned as an
        // absolute path. An empty directory, a plain file or a missing path all give null, so the
        // import uses the live connection instead.
        if (restorePath != null)
        {
            final File restoreDir = new File(restorePath);
            if (restoreDir.isDirectory())
            {
                if (restoreDir.listFiles().length == 0) {
                    BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. The 'restore' flag is ignored.");
                    return null;
                }
                return restoreDir.getAbsolutePath();
            }
            else
            {
                BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. The 'restore' flag is ignored.");
            }
        }

        return null;
    }

    /**
     * Validate the backup directory, or create it if it doesn't exist.
     */
    public static String validateBackupDirectory(final String backupPath)
    {
        // The option passes through removeQuotes before it is checked; a null result means no
        // backup.
        String path = MIRBridgeLib.removeQuotes(backupPath);

        if (path != null)
        {
            BLIB.DBG_DEBUG.log("Validating the backup directory ["  + path + "] ...");
            final File backupDir = new File(path);
            // An existing directory is accepted whether or not it already holds files. An existing
            // plain file throws IllegalArgumentException, which stops decodeOptions.
            if (backupDir.exists())
            {
                if (backupDir.isDirectory())
                {
                    File[] files = backupDir.listFiles();
                    if (files != null && files.length > 0)
                    {
                    }
                    return backupDir.getAbsolutePath();
                }
                else
                {
                    throw new IllegalArgumentException("The '-backup' option should point to a directory, but not a file! Please select an empty folder to backup and try again.");
                }
            }
            else
            {
                // mkdir creates only the last level, so if the parent is also missing the call
                // fails, null is returned, and backup is turned off without an error.
                if (backupDir.mkdir())
                {
                    BLIB.DBG_DEBUG.log("Created the backup directory ["  + path + "].");
                    return backupDir.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Full import: decode options, set up the converter, cache and data source, import lineage for
     * each selected schema, then summarize the model.
     */
    public MIRDirectoryStructureModel run(final BridgeOptions options, final MIRMixManager manager) throws MIRException
    {
        decodeOptions(options);
        this.xmiManager = manager;

        final MIRDataStoreVersion version =
                new MIRDataStoreVersion("HIVE", 1, 0, 0);
        dataTypeConverter =
                new MIRDataTypeConverter(version, "MIRGENERIC");

        // The reset flags are static setters, and they are set before the cache instance below is
        // created.
        if (cacheClear)
        {
            MIMBCache.setResetXmiCache(true);
            MIMBCache.setResetNativeCache(true);
        }
        cache = new MIMBCache("DatabricksUnityCatalogLineageImport", repositoryID, 1, 1);
        // In restore mode, username and password are null because decodeOptions skips them.
        // Otherwise live REST calls go to the https URL.
        if (restorePath != null && !restorePath.isEmpty()) {
            restClient = new UnityCatalogBackupReader("https://" + url, username, password, this, new File(restorePath));
            BLIB.DBG_DEBUG.log("Created restore processor");
        } else {
            restClient = new RestClient("https://" + url, username, password, this);
            BLIB.DBG_DEBUG.log("Created REST client");
        }

        UnityCatalogBackupWriter unityCatalogBackupWriter = null;
        // The writer subscribes to the client's events. This also applies on top of a restore
        // reader when both options are set.
        if (backupPath != null) {
            unityCatalogBackupWriter = new UnityCatalogBackupWriter(new File(backupPath));
            restClient.addEventSubscriber(unityCatalogBackupWriter);
            BLIB.DBG_DEBUG.log("Created backup processor");
        }
        directoryStructure = new MIRDirectoryStructureModel();

        directoryStructure.setName(url);
        directoryStructure.setType((byte) 4);

        setMetadataOrigin(directoryStructure, ProfileIds.META_INTEGRATION);

        MIRDataTypeLib.setDataStore(
                directoryStructure,
                dataTypeConverter.getTargetDataStore());

        // The cache root is taken two levels above the file returned for a placeholder name; for
        // example root/sub/f gives root.
        final File cacheDir = cache.getXmiFile("dummy").getFile().getParentFile().getParentFile();

        // fixed run id
        final long runId = 1;
        // Get the mapping between QueryID and clientIp for the check
        Map<String, Query> mapQueryIDClientIp =restClient.listQueries();
        // One importer serves all schemas and is closed by try-with-resources. It receives the
        // query map, token, HTTP path and date range so that it can run its own lineage queries.
        try (final UnityCatalogLineageImport ucli = new UnityCatalogLineageImport(this, directoryStructure,xmiManager,  cache, cacheDir,     url,  httpPath, password, driverClassName, eventType, dateLineageStart, dateLineageStop, mapQueryIDClientIp, bridgeImportMode))
        {
            // The selection call receives the system catalog list and the catalog filter, and
            // returns only the catalogs to import.
            for (final Catalog catalogObject : restClient.listSelectedCatalogs(systemCatalogs, catalogFilter).values())
            {
                // Reassigning the fields here lets match, called through this object, see the
                // catalog and schema currently being imported.
                catalog = catalogObject.getName();

                for (final Schema schemaObject : restClient.listSelectedSchemas(catalog, systemSchemas, schemaFilter).values())
                {
                    schema = schemaObject.getName();
                    SchemaQualifiedName schemaQualifiedName =  new SchemaQualifiedName(catalog, schema);
                    // An error in one schema is printed and the loop goes on to the next schema,
                    // so a single failure does not end the import.
                    try {
                        ucli.importSchemaLineage(runId, schemaQualifiedName);
                    } catch (MIRException | IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs on whatever was imported, including after per-schema failures or an IOException
        // from the importer.
        new MIRBiSummarizer().run(directoryStructure, xmiManager);


        return directoryStructure;
    }

    /**
     * Attaches a JSON origin that points at the server URL; run uses META_INTEGRATION, and browse
     * uses the relational server profile.
     */
    public void setMetadataOrigin(final MIRModel model, final int profileId)
    {
        final MIRMetadataOrigin origin = generateMetadataOrigin();
        model.addMetadataOrigin(origin);
        origin.setFormatName("JSON");
        origin.setSource(url);
        origin.setEncoding("UTF-8");
        origin.setProfileId(profileId);
    }

    /**
     * Lists catalogs once; any exception from that call propagates, so true means the call
     * completed.
     */
    public boolean test(final BridgeOptions options) throws MIRException
    {
        decodeOptions(options);

        restClient = new RestClient("https://" + url, username, password, null);
        restClient.listCatalogs();
        return true;
    }

    /**
     * Builds a tree by node type, compared without regard to case. 'Catalog' gives one folder per
     * non-system catalog. 'From Date' and 'To Date' give one folder per lineage event date. Any
     * other type gives catalog folders, each holding one folder per schema with a store inside.
     */
    public MIRDirectoryStructureModel browse(final String type, final BridgeOptions options) throws MIRException
    {
        decodeOptions(options);

        restClient = new RestClient("https://" + url, username, password, null);

        directoryStructure = new MIRDirectoryStructureModel();
        directoryStructure.setName(url);
        if ("Catalog".equalsIgnoreCase(type))
        {
            setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);

            for (final Catalog object : restClient.listCatalogs().values()) {
                final String catalog = object.getName();
                if (!systemCatalogs.contains(catalog)) {
                    // Duplicates are found by a name lookup in the root; a repeated catalog name
                    // is logged and skipped.
                    if (directoryStructure.getFolderContent(catalog) == null) {
                        if (directoryStructure.getFolderContent(catalog) == null) {
                            final MIRFolderContent catalogContent = new MIRFolder();
                            catalogContent.setName(catalog);
                            catalogContent.setNativeType("CATALOG");
                            catalogContent.setNativeId(catalog);
                            directoryStructure.addFolderContent(catalogContent);
                        }
                    } else {
                        BLIB.DBG_DEBUG.log("The catalog " + catalog + " is duplicated and can not be added to root directory");
                    }
                }
            }
        }
        else if ("From Date".equalsIgnoreCase(type))
            {
                buildTimeEventList(type);
            } else if ("To Date".equalsIgnoreCase(type)) {
                buildTimeEventList(type);
            }
            else
        {
            setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);

            for (final Catalog object : restClient.listCatalogs().values())
            {
                final String catalog = object.getName();
                if (!systemCatalogs.contains(catalog))
                {
                    // if not exists create the catalog folder
                    // except that a catalog can be duplicated when there catalogs with same name with different data sources set
                    MIRFolderContent catalogContent = directoryStructure.getFolderContent(catalog);
                    // Unlike the Catalog branch, a duplicate catalog still has its schemas listed
                    // into the folder that already exists.
                    if( catalogContent == null)
                    {
                        catalogContent = new MIRFolder();
                        catalogContent.setName(catalog);
                        catalogContent.setNativeType("CATALOG");
                        directoryStructure.addFolderContent(catalogContent);
                    }
                    else
                    {
                        BLIB.DBG_DEBUG.log("The catalog " + catalog + " is duplicated and can not be added to root directory");
                    }
                    for (final Schema dbObject : restClient.listSchemas(object.getName()).values())
                    {
                        final String db = dbObject.getName();
                        if (!systemSchemas.contains(db))
                        {
                            // if not exists create the schema folder
                            if(((MIRFolder) catalogContent).getFolderContent(db) == null)
                            {
                                final MIRFolderContent propertiesDbContent = new MIRFolder();
                                propertiesDbContent.setName(db);
                                ((MIRFolder)catalogContent).addFolderContent(propertiesDbContent);
                                final MIRStoreContent tablesDbContent = new MIRStoreContent();
                                tablesDbContent.setName(db);
                                // native id is catalog.schema
                                tablesDbContent.setNativeId(catalog + "." + db);
                                tablesDbContent.setNativeType("SCHEMA");
                                ((MIRFolder)propertiesDbContent).addFolderContent(tablesDbContent);
                            }
                            else
                            {
                                BLIB.DBG_DEBUG.log("The schema " + db + " is duplicated and can not be added to catalog directory");
                            }
                        }
                    }
                }
            }
        }
        return directoryStructure;
    }

    /**
     * Lists distinct lineage event dates for the catalog and schema options as root folders. For
     * 'From Date', only dates strictly before the chosen To Date are listed; for the other type,
     * only dates strictly after the From Date. This keeps a picked range from inverting, and an
     * empty bound adds no clause.
     */
    private void buildTimeEventList(String type) throws MIRException {
        String dateClause = "";
        String dateValue = null;
        if ("From Date".equalsIgnoreCase(type)) {
            if (!dateLineageStop.isEmpty()) {
                dateClause = " AND DATE(event_time) < ?";
                dateValue = dateLineageStop;
            }
        } else{
            if (!dateLineageStart.isEmpty()) {
                dateClause = " AND DATE(event_time) > ?";
                dateValue = dateLineageStart;
            }
        }
        setMetadataOrigin(directoryStructure, ProfileIds.META_INTEGRATION);
        // Connects on port 443 with EnableArrow=0 in the URL, authenticating with the HTTP path
        // and the token.
        final JdbcConnectionHelper connHelper =
                new JdbcConnectionHelper("jdbc:databricks://" + url + ":443;EnableArrow=0", httpPath,
                        password ,
                        driverClassName, JdbcConnectionHelper.AuthMech.UserNameAndPassword);
        final Connection connection = connHelper.getConnection();
        try {
            // The catalog and schema option values are compared with =, so they match literally.
            // Rows where the source or target catalog is null are excluded.
            String sql_access_request = "SELECT DISTINCT DATE(event_time) FROM system.access.column_lineage WHERE target_table_catalog = ? "+
                    " AND  target_table_schema = ? " + dateClause +
                    " AND source_table_catalog IS NOT NULL and target_table_catalog IS NOT NULL ORDER BY event_time ";

            // 1003 and 1007 are the JDBC values for a forward-only, read-only result set.
            final PreparedStatement statement = connection.prepareStatement(sql_access_request, 1003, 1007);
            statement.setString(1, catalog);
            statement.setString(2, schema);
            // The third parameter is bound only when a date clause was added above.
            if (dateValue != null) {
                statement.setString(3, dateValue);
            }
            final ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // java.sql.Date prints as yyyy-mm-dd, and that text is used as both the folder
                // name and the native id.
                Date eventTime = resultSet.getDate(1);
                final MIRFolderContent lineageEventDate = new MIRFolder();
                lineageEventDate.setName(eventTime.toString());
                lineageEventDate.setNativeType("Lineage Event Date");
                lineageEventDate.setNativeId(eventTime.toString());
                directoryStructure.addFolderContent(lineageEventDate);
            }
        } catch (SQLException SE) {

        }
        connHelper.disconnect(connection);
    }

    /**
     * Filter callback: only type 'Table', matched case-sensitively, is checked against the table
     * filter using the current catalog and schema fields; every other type passes.
     */
    @Override
    public boolean match(String table, String type) {
        if ("Table".equals(type))
        {
            if (!tableFilter.match(catalog, schema, table))
            {
                BLIB.DBG_DEBUG.log("Filtered table '" + table + "'");
                return false;
            }
        }
        return true;
    }

    @Override
    public void runGenericOperation(BridgeOptions options, MimbGenericOperationOptions operationOptions) throws MIRException {
        decodeOptions(options);

        // Profiling needs a live JDBC connection, so it stops when no HTTP path was read, as in
        // restore mode.
        if(httpPath==null){
            MBI_UCLNGE.EMPTY_HTTP_PATH.log();
            return;
        }

        // Only data-quality options are handled; other operation types do nothing.
        if (operationOptions instanceof DataQualityOptions) {
            // worker thread count for profiling
            final int threadPoolSize = MIRThreadPoolManager.computeWorkerThreadsCount("8", false);
            // profile receives a factory lambda, so each call to it builds a new
            // UnityCatalogDataQualityImport with the same JDBC settings.
            MIRDataQualityManager.profile(
                (DataQualityOptions) operationOptions,
                threadPoolSize,
                () -> new
                    UnityCatalogDataQualityImport(
                    "jdbc:databricks://" + url + ":443;",
                    httpPath,
                    password,
                    driverClassName,
                    JdbcConnectionHelper.AuthMech.UserNameAndPassword));
        }
    }
}

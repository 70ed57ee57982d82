/*
 * Imports Databricks Unity Catalog metadata into a directory-structure model, and also answers
 * connection tests, browse requests and data quality profiling. Every entry point first calls
 * decodeOptions, which fills the connection, filter, backup and restore fields that the other
 * methods read. run walks catalogs and then schemas from either a live REST client or a backup
 * reader. It builds one store model per schema, or reloads it from the XMI cache, saves it to the
 * cache and links it into the folder tree. While a schema's tables are listed, the client calls
 * back into match, which reads the catalog and schema fields that run sets for the current schema.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.Import;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.DataQuality.UnityCatalogDataQualityImport;
import MITI.bridges.DatabricksUnityCatalogMetastore.backup.UnityCatalogBackupReader;
import MITI.bridges.DatabricksUnityCatalogMetastore.backup.UnityCatalogBackupWriter;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest.RestClient;
import MITI.bridges.DatabricksUnityCatalogMetastore.mir.SchemaModelImport;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Catalog;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Schema;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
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
import MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.profiles.ProfileIds;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MIRUnityCatalogImport extends JavaBridge implements MultiModelImport, ModelTest, Browse, IItemFilter, GenericOperation
{
  private MIRMixManager xmiManager = null;
  private MIRDirectoryStructureModel directoryStructure = null;
  private MIRDataTypeConverter dataTypeConverter;
  private MIMBCache cache = null;

  private String url;
  private String username;
  private String password;
  private RestClient restClient;
  /**
   * Static and mutable, so these exclusion lists are shared by every instance; run and browse skip
   * names found here before any user filter is applied.
   */
  public static List<String> systemCatalogs = new ArrayList<>(Arrays.asList("system"));
  public static List<String> systemSchemas = new ArrayList<>(Arrays.asList("information_schema"));
  private FilterParameterParser catalogFilter = new FilterParameterParser();
  private FilterParameterParser schemaFilter = new FilterParameterParser();
  private FilterParameterParser tableFilter = new FilterParameterParser();
  /**
   * Name of the catalog and schema that run is currently processing; match relies on these to
   * apply the table filter while the client lists that schema's tables.
   */
  private String catalog;
  private String schema;
  private String httpPath = null;
  private boolean cacheClear;
  private String driverClassName;

  public MIRUnityCatalogImport()
  {
    // A static SDK setting, so creating any instance switches name comparison to case-insensitive
    // beyond this object.
    MIRObjectCollections.__setSdkCaseSensitive(false);
  }

  /**
   * MULTILINE lets the PAT group stop at the end of the line holding "AccessToken: ", so a secret
   * with other lines yields only that line's remainder.
   */
  final Pattern pattern = Pattern.compile("AccessToken: (?<PAT>.*)", Pattern.MULTILINE);
  private String backupPath;
  private String restorePath;
  private String repositoryID;
  private boolean isCloudIdentityAuthSelected;

  /**
   * Must run before any client is built, since every entry point reads the fields filled here.
   */
  private void decodeOptions(final BridgeOptions options) throws MIRException
  {
    url = options.getValue(MBI_UCMETA.BP_SERVER_URL);

    String catalogsFilter = options.getValue(MBI_UCMETA.BP_CATALOG);
    String schemasFilter = options.getValue(MBI_UCMETA.BP_SCHEMA);
    String tablesFilter = options.getValue(MBI_UCMETA.BP_TABLE);

    // Authentication sends the literal user "token" with the personal access token as the
    // password.
    username = "token";
    password = options.getValue(MBI_UCMETA.BP_PERSONAL_ACCESS_TOKEN);
    MiscParams miscParams = MiscParams.parse(options.getValue(MBI_UCMETA.BP_MISCELLANEOUS));
    restorePath = validateRestoreDirectory(miscParams.getValue("-restore"));
    // A usable restore directory means metadata is read from files, so no token is required in
    // that case.
    if (restorePath == null || restorePath.isEmpty())
    {
      if (password == null || password.isEmpty())
      {
        // Fallback when no personal access token is given: the token is taken from the Azure
        // secret text, and the flag switches later clients to cloud identity auth.
        final String accessToken = options.getValue(MBI_UCMETA.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false);
        Matcher m = pattern.matcher(accessToken);
        if (m.find())
        {
          password = m.group("PAT");
          isCloudIdentityAuthSelected = true;
        }
        // Also reached when the secret has no "AccessToken: " line, so a missing token fails
        // before any connection is tried.
        if (password == null || password.isEmpty())
          throw new MIRException("Personal access token was not found");
      }
    }

    final String historyOption = "-http.path";
    if (miscParams.contains(historyOption))
    {
      this.httpPath = miscParams.getValue(historyOption);
    }

    driverClassName = "com.databricks.client.jdbc.Driver";
    cacheClear = miscParams.contains("-cache.clear");
    catalogFilter.parse(catalogsFilter, FilterType.DATABASE);
    schemaFilter.parse(schemasFilter, FilterType.SCHEMA);
    tableFilter.parse(tablesFilter, FilterType.TABLE);
    backupPath = validateBackupDirectory(miscParams.getValue("-backup"));

    // Identifies the cache by server and the raw filter texts, so changing any filter uses a
    // separate cache. For example, url "h" with catalog filter "c1" and no schema or table filter
    // gives "h_c1#null#null".
    repositoryID = url + "_" + catalogsFilter + "#" + schemasFilter + "#" + tablesFilter ;
  }

  /**
   * Returns the absolute path only for an existing directory that has at least one entry. An empty
   * directory, a file or a missing path is logged and yields null, which turns restore off.
   */
  private String validateRestoreDirectory(String restore)
  {
    if (restore != null)
    {
      File restoreDir = new File(restore);
      if (restoreDir.isDirectory())
      {
        if (restoreDir.listFiles().length == 0)
        {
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
   * Returns the absolute path of an existing directory, or of one it has just created. It throws
   * if the path names a file, and returns null when no option was given or mkdir fails, which
   * leaves backup off.
   */
  public static String validateBackupDirectory(String backup)
  {
    String backupPath = MIRBridgeLib.removeQuotes(backup);

    if (backupPath != null)
    {
      BLIB.DBG_DEBUG.log("Validating the backup directory [" + backupPath + "] ...");
      File backupDir = new File(backupPath);
      if (backupDir.exists())
      {
        if (backupDir.isDirectory())
        {
          File[] files = backupDir.listFiles();
          if (files != null && files.length > 0)
          {
            // A non-empty backup directory is accepted as is.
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
        if (backupDir.mkdir())
        {
          BLIB.DBG_DEBUG.log("Created the backup directory [" + backupPath + "].");
          return backupDir.getAbsolutePath();
        }
      }
    }

    return null;
  }

  public MIRDirectoryStructureModel run(final BridgeOptions options, final MIRMixManager xmiManager) throws MIRException
  {
    decodeOptions(options);
    this.xmiManager = xmiManager;
    MIRDataStoreVersion biMetadataVersion = new MIRDataStoreVersion("HIVE", 1, 0, 0);
    dataTypeConverter = new MIRDataTypeConverter(biMetadataVersion, "MIRGENERIC");

    // Both reset flags are static and are set before the cache below is constructed.
    if (cacheClear)
    {
      MIMBCache.setResetXmiCache(true);
      MIMBCache.setResetNativeCache(true);
    }

    cache = new MIMBCache("DatabricksUnityCatalogMetastoreImport", repositoryID, 1, 1);

    // The backup reader stands in for the REST client, so the rest of run works the same whether
    // metadata comes from files or from the server.
    if (restorePath != null && !restorePath.isEmpty())
    {
      restClient = new UnityCatalogBackupReader(this, new File(restorePath));

      BLIB.DBG_DEBUG.log("Created restore processor");
    }
    else
    {
      restClient = new RestClient("https://" + url, username, password, this, isCloudIdentityAuthSelected);

      BLIB.DBG_DEBUG.log("Created REST client");
    }

    UnityCatalogBackupWriter backupWriter = null;

    if (backupPath != null)
    {
      backupWriter = new UnityCatalogBackupWriter(new File(backupPath));
      // Subscribing the writer lets it receive the client's events for the whole run.
      restClient.addEventSubscriber(backupWriter);

      BLIB.DBG_DEBUG.log("Created backup processor");
    }

    directoryStructure = new MIRDirectoryStructureModel();
    directoryStructure.setName(url);
    directoryStructure.setType((byte) 4);

    setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);

    MIRDataTypeLib.setDataStore(directoryStructure, dataTypeConverter.getTargetDataStore());

    long modelDate = 1;
    Map<MIRContent, Object> contentMap = new HashMap<MIRContent, Object>();
    // Each catalog becomes a folder, each kept schema a sub-folder that holds one store content
    // item, and that item receives the schema's model.
    for (Catalog catalog : restClient.listCatalogs().values())
    {
      this.catalog = catalog.getName();
      if (systemCatalogs.contains(this.catalog) || !catalogFilter.match(this.catalog, null, null))
      {
        BLIB.DBG_DEBUG.log("Filtered catalog '" + this.catalog + "'");
        continue;
      }

      MIRFolder currentCatalog = new MIRFolder();
      currentCatalog.setName(this.catalog);
      currentCatalog.setNativeType("CATALOG");
      directoryStructure.addFolderContent(currentCatalog);

      for (Schema schema : restClient.listSchemas(this.catalog).values())
      {
        this.schema = schema.getName();
        if (systemSchemas.contains(this.schema) || !schemaFilter.match(this.catalog, this.schema, null))
        {
          BLIB.DBG_DEBUG.log("Filtered schema '" + this.schema + "'");
          continue;
        }

        // The cache file name depends only on catalog and schema, and the date is the constant 1,
        // so an entry written earlier is reused until the cache is reset with -cache.clear.
        MIMBCacheResourceFile cacheFile = cache.getXmiFile("UnityCatalogModel_" + this.catalog + "_" + this.schema, new MIRDate(modelDate));

        MIRFolder currentSchema = new MIRFolder();
        currentSchema.setName(this.schema);
        currentCatalog.addFolderContent(currentSchema);

        MIRStoreContent currentSchemaItem = new MIRStoreContent();
        currentSchemaItem.setName(this.schema);
        currentSchemaItem.setNativeType("SCHEMA");
        currentSchemaItem.setNativeId(this.catalog + "/" + this.schema);
        currentSchema.addFolderContent(currentSchemaItem);

        MIRStoreModel models = null;
        try
        {
          // On a cache miss the model is built from live or restored data, and on a hit it is
          // loaded from the cached XMI file.
          if (!cacheFile.isWritten())
          {
            SchemaModelImport modelImport = new SchemaModelImport(dataTypeConverter);
            // The importer must be subscribed before the listing calls and removed after them. The
            // return values of listTables and listFunctions are not used here, so the importer
            // gets what they fetch only through this subscription.
            restClient.addEventSubscriber(modelImport);

            models = modelImport.importModel(schema, directoryStructure.getName(), this.catalog);

            restClient.listTables(this.catalog, this.schema);
            restClient.listFunctions(this.catalog, this.schema);

            restClient.removeEventSubscriber(modelImport);
            setMetadataOrigin(models, ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE);
            // Called after the subscription is removed, so the model is post-processed once all
            // tables and functions of the schema have been received.
            modelImport.postProcess();
          }
          else
          {
            models = (MIRStoreModel) MIRMIXImport.load(cacheFile.getFile());
          }

          // The model is attached only long enough to process its connections and save it. After
          // saving it is detached, the cache entry is marked written, and the item is pointed at
          // the cached file.
          currentSchemaItem.addModel(models);
          MIRConnectionManager.getInstance().processConnections(models);
          MIRConnectionSummarizer.summarizeConnections(models, null, true);
          xmiManager.saveModel(currentSchemaItem, cacheFile.getFile());
          currentSchemaItem.removeModel();
          cacheFile.setWritten();
          xmiManager.copyModel(currentSchemaItem, cacheFile.getFile());
        }

        catch (Exception e)
        {
          if (models != null)
          {
            currentSchemaItem.removeModel();
            currentSchemaItem.removeFolder();
          }

          BLIB.DBG_DEBUG.log(e, e.getMessage());
        }

        if (models != null)
        {
          for (MIRStoreConnection connection : (SortedSet<MIRStoreConnection>) (SortedSet) models.getStoreConnections())
          {
            contentMap.put(currentSchemaItem, connection.getName());
          }
        }
      }
    }

    // Summarize connections.
    ModelItemImporter.summarizeModelConnections(xmiManager, directoryStructure, directoryStructure.getSystemCase());
    MIRConnectionSummarizer.saveConnectionModels(directoryStructure, xmiManager);

    // Collect all content objects to release their models.
    ObjectCollector objectCollector = new ObjectCollector(new short[]{159});
    directoryStructure.depthTraversal(objectCollector);
    for (MIRContent xmiContent : (Set<MIRContent>) (Set) objectCollector.getObjects())
    {
      xmiContent.removeModel();
    }

    return directoryStructure;
  }

  /**
   * Adds an origin record to the given model naming the server URL as a UTF-8 JSON source with the
   * given profile.
   */
  private void setMetadataOrigin(MIRModel models, int profileId)
  {
    MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
    models.addMetadataOrigin(metadataOrigin);
    metadataOrigin.setFormatName("JSON");
    metadataOrigin.setSource(url);
    metadataOrigin.setEncoding("UTF-8");
    metadataOrigin.setProfileId(profileId);
  }

  /**
   * Returns true whenever listing catalogs succeeds, so failures show up only as exceptions. It
   * always connects to the server, even when a restore directory is set, and passes no filter.
   */
  public boolean test(final BridgeOptions options) throws MIRException
  {
    decodeOptions(options);
    restClient = new RestClient("https://" + url, username, password, null, isCloudIdentityAuthSelected);
    restClient.listCatalogs();

    return true;
  }

  /**
   * Catalog and schema filters are not applied here, only the system lists. For kind "Catalog",
   * matched case-insensitively, only catalog folders are returned. Any other kind adds, under each
   * catalog, schema folders that each hold a store item.
   */
  public MIRDirectoryStructureModel browse(String kind, final BridgeOptions options) throws MIRException
  {
    decodeOptions(options);
    restClient = new RestClient("https://" + url, username, password, null, isCloudIdentityAuthSelected);
    directoryStructure = new MIRDirectoryStructureModel();
    directoryStructure.setName(url);

    if ("Catalog".equalsIgnoreCase(kind))
    {
      setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);

      for (Catalog catalog : restClient.listCatalogs().values())
      {
        String catalogName = catalog.getName();
        if (systemCatalogs.contains(catalogName))
          continue;

        // A catalog name already present is logged and skipped, so only its first occurrence is
        // added.
        if (directoryStructure.getFolderContent(catalogName) != null)
        {
          BLIB.DBG_DEBUG.log("The catalog " + catalogName + " is duplicated and can not be added to root directory");
        }
        else if (directoryStructure.getFolderContent(catalogName) == null)
        {
          MIRFolderContent catalogDir = new MIRFolder();
          catalogDir.setName(catalogName);
          catalogDir.setNativeType("CATALOG");
          catalogDir.setNativeId(catalogName);
          directoryStructure.addFolderContent(catalogDir);
        }
      }
    }
    else
    {
      setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);

      for (Catalog catalog : restClient.listCatalogs().values())
      {
        String catalogName = catalog.getName();
        if (systemCatalogs.contains(catalogName))
          continue;

        // Here a duplicate catalog folder is reused rather than skipped, so schemas of both
        // listings land in the same folder.
        MIRFolderContent catalogDir = directoryStructure.getFolderContent(catalogName);
        if (catalogDir == null)
        {
          catalogDir = new MIRFolder();
          catalogDir.setName(catalogName);
          catalogDir.setNativeType("CATALOG");
          directoryStructure.addFolderContent(catalogDir);
        }
        else
        {
          BLIB.DBG_DEBUG.log("The catalog " + catalogName + " is duplicated and can not be added to root directory");
        }

        for (Schema schema : restClient.listSchemas(catalog.getName()).values())
        {
          String schemaName = schema.getName();
          if (systemSchemas.contains(schemaName))
            continue;

          if (((MIRFolder) catalogDir).getFolderContent(schemaName) != null)
          {
            BLIB.DBG_DEBUG.log("The schema " + schemaName + " is duplicated and can not be added to catalog directory");
          }
          else
          {
            MIRFolderContent schemaDir = new MIRFolder();
            schemaDir.setName(schemaName);
            ((MIRFolder) catalogDir).addFolderContent(schemaDir);
            MIRStoreContent schemaItem = new MIRStoreContent();
            schemaItem.setName(schemaName);
            // The native id uses a dot, for example "main.sales", while run uses "main/sales" for
            // the same schema.
            schemaItem.setNativeId(catalogName + "." + schemaName);
            schemaItem.setNativeType("SCHEMA");
            ((MIRFolder) schemaDir).addFolderContent(schemaItem);
          }
        }
      }
    }

    return directoryStructure;
  }

  @Override
  public boolean match(String name, String kind)
  {
    if ("Table".equals(kind) && !tableFilter.match(catalog, schema, name))
    {
      BLIB.DBG_DEBUG.log("Filtered table '" + name + "'");
      return false;
    }

    return true;
  }

  /**
   * Builds JDBC-based profilers for data quality. Without -http.path it logs a message and does
   * nothing, and any options other than DataQualityOptions are ignored.
   */
  public void runGenericOperation(BridgeOptions options, MimbGenericOperationOptions genericOptions) throws MIRException
  {
    decodeOptions(options);
    if (httpPath == null)
    {
      MBI_UCMETA.EMPTY_HTTP_PATH.log();
      return;
    }
    if ((Object) genericOptions instanceof DataQualityOptions)
    {
      // The worker count is computed from a requested value of 8.
      int countOfThreads = MIRThreadPoolManager.computeWorkerThreadsCount("8", false);
      if (isCloudIdentityAuthSelected)
      {
        // Each supplier call constructs a new importer on port 443 of the server URL; OAuth is
        // used when the token came from the Azure secret, otherwise user name and password with
        // the token as password.
        MIRDataQualityManager.profile((DataQualityOptions) (Object) genericOptions, countOfThreads, () -> new UnityCatalogDataQualityImport("jdbc:databricks://" + url + ":443;", httpPath, password, driverClassName, UnityCatalogDataQualityImport.AuthMech.OAuth_2_0));
      }
      else
      {
        MIRDataQualityManager.profile((DataQualityOptions) (Object) genericOptions, countOfThreads, () -> new UnityCatalogDataQualityImport("jdbc:databricks://" + url + ":443;", httpPath, password, driverClassName, UnityCatalogDataQualityImport.AuthMech.UserNameAndPassword));
      }
    }

  }
}

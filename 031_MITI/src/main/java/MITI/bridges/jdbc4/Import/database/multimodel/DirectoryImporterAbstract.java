/*
 * Drives one directory-structure import and delegates the per-model work to the bridge. load
 * stores the manager, bridge and options in fields that subclasses and the later per-model calls
 * read. It then opens the cache, builds the model, lets the subclass add catalog or schema
 * elements, names and stamps the model, summarizes connections and saves it. Exceptions raised
 * after the cache is opened are only logged, so the caller may get a null or partially built
 * model. loadMultiModel and getOptions rely on fields set by a previous load.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.DirectoryCacheManager;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.Set;

public abstract class DirectoryImporterAbstract implements IMultiModelBridge, IMultiModelDirectoryImporter {
    
    /**
     * The zero-millisecond date is used as both the modification time and the import time of every
     * directory model.
     */
    private static final MIRDate EMPTY_DATE = new MIRDate(0L);
    
    protected MIRMixManager manager = null;
    protected ImportBridge bridge;
    protected ImportOptions options; 
    protected ModelItemImporter mi;

    /**
     * Called once per load, after options are set, so subclasses can read them while constructing
     * the item importer.
     */
    protected abstract ModelItemImporter createModelItemImporter();
       
    public MIRDirectoryStructureModel load(MIRMixManager manager, ImportBridge bridge, StreamingLoader loader) throws MIRException {
        this.manager = manager;
        this.bridge = bridge;
        this.options = bridge.getJdbcOptions();
        
        // A static switch, so the cache-clear option affects every later CacheManager lookup.
        CacheManager.setUseCachedResults(!options.isCacheClear());
        MIRDirectoryStructureModel model = null;
        MIRMetadataOrigin origin = bridge.generateMetadataOrigin();
        origin.setFormatVersion(loader.getStrVersion());
        origin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
        
        mi = createModelItemImporter();
        MIRDate date = EMPTY_DATE;
        // Created outside the try block, so a failure while building the cache propagates as
        // MIRException instead of being logged.
        MIMBCache mimbCache = getMIMBCache(origin, options);
        try {
            // create and initialize directory structure
            model = new MIRDirectoryStructureModel();
            model.setType((byte) 4);
            model.setSystemType(loader.getDbType());
            model.setSystemCase(loader.getServerCase());
            model.addMetadataOrigin(origin);

            // scan all the database objects to get directory structure elements
            BLIB.DBG_DEBUG.log("Importing database " + getDbEntityType() + "s ...");
            // Captured before the subclass runs, because loadDatabaseElements may overwrite the
            // catalog in the options while iterating.
            String catalog = options.getCatalog();
            loadDatabaseElements(manager, mimbCache, model, loader);
                     
            // When the named-model option is set, the model is named here and the host-based name
            // is skipped.
            boolean singleModelImport = isUsedSingleModelName(options, model, loader, catalog);
            if (!singleModelImport) { // multi-model import
                setDirectoryName(model);
            }
            model.setModificationTime(date);
            model.setImportDate(date);
            // check connections with all schemas and set proper folders with connections
            ModelItemImporter.summarizeModelConnections(manager, model, model.getSystemCase());
            postProcessDirectory(model);
            
            // Save Directory
            manager.saveDirectoryStructure(model);
            // Old cache files are removed only after a successful save.
            mimbCache.garbageCollectOldFiles();
        } catch (Exception e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }
        return model;
    }
    
    /**
     * Falls back from the captured catalog to the loader's database name, then to the default
     * name; for example, a null catalog and a blank database name produce the default.
     */
    private boolean isUsedSingleModelName(ImportOptions options, MIRDirectoryStructureModel model, StreamingLoader loader, String catalog) {
        if (options.isInformaticaModelNameUsed()) {
            String name = catalog;
            if (name == null) {
                name = loader.getDbName();
            }
             if (name == null || name.trim().isEmpty()) {
                 name = ModelProcessor.getDefaultDatabaseName();
             }
             model.setName(name);
             return true;
        }
        return false;
    }

    protected abstract Set<String> loadDatabaseElements(MIRMixManager manager, MIMBCache cache, MIRDirectoryStructureModel model, StreamingLoader loader)throws MIRException;

    private int cacheFilesVersion = 2; 
    
    protected MIMBCache getMIMBCache(MIRMetadataOrigin origin, ImportOptions options) throws MIRException  {
         
         // Appending the auto-clear flag gives a different cache id when that flag changes, even
         // if the options are otherwise identical.
         String cacheId = DirectoryCacheManager.buildCacheId(options) + bridge.getAutoCacheClearFlag();
         BLIB.DBG_DEBUG.log("cache:id [" + cacheId + "]");
         // Keeps the bridge name up to its first semicolon, so "A;B;C" becomes "A".
         String bridgeName = origin.getBridgeName().replaceFirst(";.*", "");
         MIMBCache cache = new MIMBCache(bridgeName, cacheId, cacheFilesVersion, 0);
         return cache;
    }

    protected void setDirectoryName(MIRDirectoryStructureModel model) {
        model.setName(options.getHost());
    }
       
    /**
     * Empty hooks for subclasses; load itself calls only postProcessDirectory.
     */
    protected void preProcessDirectory(MIRDirectoryStructureModel model, DatabaseImporter importer) {}
    
    protected void preProcessDirectory(MIRDirectoryStructureModel model) {}

    protected void postProcessDirectory(MIRDirectoryStructureModel model) {}

    protected abstract ModelProcessor getMultiModelProcessor(ImportOptions options);

       @Override
       public void importProfilingData(IMultiModelDatabaseImporter importer, MIRStoreModel model) throws MIRException {
              bridge.importProfilingData(importer, model);
       }

       @Override
       public MIRMetadataOrigin generateMetadataOrigin() {
             return bridge.generateMetadataOrigin();
       }

       @Override
       public int getModelProfileId() {
             return bridge.getModelProfileId();
       }

       @Override
       public MIRStoreModel loadMultiModel(StreamingLoader loader, MIRStoreContent content, Catalog catalog) throws MIRException {
              // Uses the options stored by the last load, and replaces the processor's profile id
              // with the bridge's.
              MIRStoreModel model = getMultiModelProcessor(options).buildMIRModel(bridge, loader, catalog);
              model.getMetadataOrigin().setProfileId(getModelProfileId());
             return model;
       }

       @Override
       public IMultiModelDatabaseImporter loadMetadata(String name) throws MIRException {
             return bridge.loadMetadata(name);
       }
       
       @Override
       public ImportOptions getOptions() {
             return options;
       }
       
       protected abstract String getDbEntityType();

       protected void setMetadataLoadingMode(MIMBCache cache, StreamingLoader loader, Catalog catalog, String schemaName) throws Exception {

           // Loaders that are not DatabaseImporter instances keep their current loading mode.
           if (loader instanceof DatabaseImporter) {
                  SchemaChecksumData data = loader.loadChecksumData(); 
                  // The cache key combines the loader, catalog, schema and checksum data; the
                  // checksum's last modification date decides whether the cached schema is reused.
                  String cacheId = ModelItemImporter.buildCacheId(loader, catalog, schemaName, data);
                  ModelCacheManager manager = new ModelCacheManager(this.manager, cache, "schema", cacheId);
                  loader.setIsLoadFromCache(manager.isObjectInCache(data.getLastModificationDate()));
                  manager.close();
            }
    }


}

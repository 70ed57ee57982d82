package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.jdbc4.Import.DataIntegration.DiOperationHelper;
import MITI.bridges.jdbc4.Import.cache.CacheManager;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * The Model Items Importer is responsible to update or create a database directory structure.
 *
 */
public class ModelItemImporter {
    /**
     * Set once in the constructor; the wrapped helper gets the same catalog flag.
     */
    private IMultiModelBridge bridge;
    private boolean isCatalogSupported;
    public static final MIRDate EMPTY_DATE = new MIRDate(0L);
    private final DiOperationHelper operationHelper;
    protected IMultiModelDirectoryImporter directoryImporter;

    /**
     * Constructs a new model items importer. 
     */
    public ModelItemImporter(IMultiModelBridge bridge, IMultiModelDirectoryImporter directoryImporter, boolean isCatalogSupported) {

        this.bridge = bridge;
        this.directoryImporter = directoryImporter;
        this.isCatalogSupported = isCatalogSupported;
        // The bridge must also be a JavaBridge, or construction fails with a ClassCastException.
        this.operationHelper = new DiOperationHelper((JavaBridge) bridge, isCatalogSupported);
    }

    /**
     * Return Operation DI helper class
     */
    public DiOperationHelper getOperationHelper() {
        return operationHelper;
    }

    /**
     * Invoke the Model Connection Summarizer to create connection models.
     */
    public static void summarizeModelConnections(MIRMixManager mixManager, MIRDirectoryStructureModel dirModel, int connectionCase) throws MIRException {
        // any case other than 1 is matched case-insensitively
        boolean svcCaseInsensitive = (connectionCase != 1);
        // Copied into a LinkedList because it serves as a breadth-first work queue that is
        // consumed and refilled.
        List<MIRFolderContent> dirBuffer = new LinkedList<MIRFolderContent>(dirModel.getFolderContents());
        Map<String, MIRStoreContent> destinationNames = new HashMap<String, MIRStoreContent>();
        // Build the lookup table of destination store, then assign the connections to the destinations of the matching name
        while (!dirBuffer.isEmpty()) {
            MIRFolderContent curContent = dirBuffer.remove(0);
            if (curContent instanceof MIRFolder) {
                MIRFolder currFolder = (MIRFolder) curContent;
                dirBuffer.addAll(currFolder.getFolderContents());
            } else if (curContent instanceof MIRStoreContent) {
                MIRStoreContent curRef = (MIRStoreContent) curContent;
                // Slashes and dots both map to one separator, so native id "db/dbo" and connection
                // name "db.dbo" give the same key. If two store contents share a key, the later
                // one in traversal order wins.
                String names = curRef.getNativeId().replace("/", "\u2028").replace(".", "\u2028");
                // create the shortcut to the raw object in the destination
                if (svcCaseInsensitive) {
                    destinationNames.put(names.toUpperCase(), curRef);
                } else {
                    destinationNames.put(names, curRef);
                }
            }
        }

        // Pass through connections and reconnect to new StoreContents if needed
        dirBuffer.addAll(dirModel.getFolderContents());
        while (!dirBuffer.isEmpty()) {
            MIRFolderContent curContent = dirBuffer.remove(0);
            if (curContent instanceof MIRFolder) {
                MIRFolder currFolder = (MIRFolder) curContent;
                dirBuffer.addAll(currFolder.getFolderContents());
            } else {
                if (curContent instanceof MIRDiDesignContent) {
                    MIRDiDesignContent designContent = (MIRDiDesignContent) curContent;
                    // Runtime contents are queued too, so their connections are rematched as well.
                    dirBuffer.addAll(designContent.getDiRuntimeContents());
                }

                // Every non-folder item is assumed to be a MIRContent here.
                MIRContent currContent = (MIRContent) curContent;
                SortedSet<MIRConnection> clientConnections = currContent.getClientOfConnections();

                for (MIRConnection connection : clientConnections) {
                    String names = connection.getName().replace(".", "\u2028");

                    MIRStoreContent supplierContent = null;
                    if (svcCaseInsensitive) {
                        supplierContent = destinationNames.get(names.toUpperCase());
                    } else {
                        supplierContent = destinationNames.get(names);
                    }

                    // Connections with no matching store content keep their current supplier.
                    if (supplierContent != null) {
                        if (supplierContent != connection.getSupplierStoreContent()) {
                            // Replace the existing supplier store content
                            connection.removeSupplierStoreContent();
                            connection.addSupplierStoreContent(supplierContent);
                        }
                    }
                }
            }
        }
        // cleanup empty store contents
        for (MIRStoreContent o : new LinkedHashSet<MIRStoreContent>(dirModel.getConnectionStoreContents())) {
            if (o.getSupplierOfConnectionCount() == 0) {
                o.delete();
            }
        }

        // A failed save is only logged at debug level, and the models are still unloaded below.
        try {
            MIRConnectionSummarizer.saveConnectionModels(dirModel, mixManager);
        } catch (MIRException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }

        /* Remove all loaded models */
        ObjectCollector modelCollector = new ObjectCollector(new short[] { 159 });
        dirModel.depthTraversal(modelCollector);
        // The collector returns an untyped set, hence the raw cast.
        for (MIRContent content : (Set<MIRContent>) (Set) modelCollector.getObjects()) {
            content.removeModel();
        }
    }

    /**
     * Imports database object content to a node in a directory structure (Folder).
     * @param mixManager - MIX Manager
     * @param cacheManager - CacheManager
     * @param catalog - Catalog of the object, may be null
     * @param targetFolder - Location where to create the object directory node
     * @param itemName - The name for the new node (on MITI site)
     * @param itemType - The type of native object
     * @param loader - Loader of the database objects
     */
    public void createDirectoryStructureNode(MIRMixManager mixManager, MIMBCache cacheManager, Catalog catalog, MIRFolder targetFolder, String itemName,
            String itemType, StreamingLoader loader) throws MIRException {
        // With no checksum data nothing is created, not even the folder, and the item is skipped
        // silently.
        SchemaChecksumData checksumData = loader.loadChecksumData();
        if (checksumData == null) {
            return;
        }
        // An existing entry with the same name is reused; it must be a folder or the cast throws.
        MIRFolder newFolder = (MIRFolder) targetFolder.getFolderContent(itemName);
        if (newFolder == null) {
            newFolder = new MIRFolder();
            newFolder.setName(itemName);
            targetFolder.addFolderContent(newFolder);
        } else {
            BLIB.DBG_DEBUG.log("Reused folder '" + newFolder.getName() + "' for database item '" + itemName + "'");
        }

        createDirectoryStructureNode(mixManager, cacheManager, catalog, newFolder, itemType, loader, checksumData);
    }

    /**
     * Imports database object content to a node in a directory structure (Model directory).
     * @param mixManager - MIX Manager
     * @param cacheManager - CacheManager
     * @param directory - directory structure model 
     * @param catalog - Catalog of the object, may be null
     * @param itemName - The name for the new node (on MITI site)
     * @param itemType - The type of native object
     * @param loader - Loader of the database objects
     */
    public void createDirectoryStructureNode(MIRMixManager mixManager, MIMBCache cacheManager, MIRDirectoryStructureModel directory, Catalog catalog,
            String itemName, String itemType, StreamingLoader loader) throws MIRException {

        SchemaChecksumData checksumData = loader.loadChecksumData();
        if (checksumData == null) {
            return;
        }
        // Same lookup as the folder variant, but at the root of the directory model.
        MIRFolder newFolder = (MIRFolder) directory.getFolderContent(itemName);
        if (newFolder == null) {
            newFolder = new MIRFolder();
            newFolder.setName(itemName);
            directory.addFolderContent(newFolder);
        } else {
            BLIB.DBG_DEBUG.log("Reused folder '" + newFolder.getName() + "' for database item '" + itemName + "'");
        }

        createDirectoryStructureNode(mixManager, cacheManager, catalog, newFolder, itemType, loader, checksumData);
    }

    /**
     * Imports database object content to a node in a directory structure (internal usage).
     * @param mixManager - MIX Manager
     * @param cacheManager - CacheManager
     * @param catalog - Catalog of the object, may be null
     * @param targetFolder - Location where to create the object directory node
     * @param itemType - The type of native object
     * @param loader - Loader of the database objects
     * @param checksumData - The latest version of schema
     */
    public void createDirectoryStructureNode(MIRMixManager mixManager, MIMBCache cacheManager, Catalog catalog, MIRFolder targetFolder, String itemType,
            StreamingLoader loader, SchemaChecksumData checksumData) throws MIRException {
        String modelName = targetFolder.getName();
        MIRStoreContent content = new MIRStoreContent();
        content.setName(modelName);
        content.setNativeType(itemType.toUpperCase());
        targetFolder.addFolderContent(content);

        // Checksum data allows detecting schema changes
        boolean detectedChanges = checksumData.isChecksumDataSupported();
        if (detectedChanges) {
            content.setCreationTime(checksumData.getLastModificationDate());
        } else {
            CacheManager.setUseCachedResults(false);
        }

        // Purview compatible mode: Do not process operations
        boolean importStoredProcedures = false;
        boolean isPurviewCompatible = false;
        if (directoryImporter instanceof DirectoryImporterAbstract) {
            importStoredProcedures = ((DirectoryImporterAbstract) directoryImporter).getOptions().isImportStoredProceduresLineage();
            isPurviewCompatible = ((DirectoryImporterAbstract) directoryImporter).getOptions().isPurviewCompatible();
            BLIB.DBG_DEBUG.log("Operations processing skipped for the purview mode.");
        }

        // The cache id changes when the object count changes, so a different count never reuses an
        // older entry.
        String cacheId = buildCacheId(loader, catalog, content.getName(), checksumData);
        try (ModelCacheManager cacheManager1 = new ModelCacheManager(mixManager, cacheManager, itemType, cacheId)) {
            MIRStoreModel model;
            // Check if cache has model to restore instead of re-load.
            if (cacheManager1.isObjectInCache(checksumData.getLastModificationDate())) {
                MBI_JDBC4.INCR_SCHEMA_NO_CHANGES.log(modelName);
                BLIB.DBG_DEBUG.log("Restore model " + content.getPath(false));
                // The content must be restored from cache before the mix manager can load its
                // model.
                cacheManager1.restoreFromCache(content);
                model = (MIRStoreModel) mixManager.loadModel(content);

                // A true result from the hook switches the cache manager to overwrite mode before
                // the save at the end.
                if (cachedModelPostProcess(bridge, mixManager, cacheManager, cacheManager1, checksumData, itemType, content, model)) {
                    cacheManager1.setOwerwriteMode();
                }

                if (!isPurviewCompatible) {
                    if (importStoredProcedures) {
                        BLIB.DBG_DEBUG.log("Restoring operations models ...");
                        operationHelper.processOperations(mixManager, cacheManager, model, cacheId, checksumData);
                    } else {
                        BLIB.DBG_DEBUG.log("Restore operations skipped for this " + itemType);
                    }
                }
            } else {
                if (detectedChanges) {
                    MBI_JDBC4.INCR_SCHEMA_CHANGES.log(modelName);
                    BLIB.DBG_DEBUG.log("Importing schema content " + content.getPath(false));
                    BLIB.DBG_DEBUG.log(String.format("Detected metadata changes (%s) for %s '%s'", checksumData.toString(), itemType, modelName));
                    MBI_JDBC4.INCR_SCHEMA_LOADING.log(modelName);
                } else {
                    BLIB.DBG_DEBUG.log("Importing schema content " + content.getPath(false));
                    MBI_JDBC4.INCR_SCHEMA_LOADING.log(modelName);
                }
                model = directoryImporter.loadMultiModel(loader, content, catalog);
                model.setName(content.getName());

                // Without catalog support every loaded model is typed as a schema.
                if (!isCatalogSupported) {
                    model.setNativeType("DATABASE_SCHEMA");
                }

                // Attached before operations and profiling run, since both work on the model in
                // place.
                content.addModel(model);

                if (!isPurviewCompatible) {
                    if (importStoredProcedures) {
                        BLIB.DBG_DEBUG.log("Post-processing operations");
                        operationHelper.processOperations(mixManager, cacheManager, model, cacheId, checksumData);
                    } else {
                        BLIB.DBG_DEBUG.log("Post-processing operations skipped for this " + itemType);
                    }
                }

                // Profiling data is imported only on a fresh load, never on a cache restore.
                if (loader.getRootLoader() instanceof IMultiModelDatabaseImporter) {
                    bridge.importProfilingData((IMultiModelDatabaseImporter) loader.getRootLoader(), model);
                }
            }

            // Sync description between the loaded model and the carrying StoreContent
            content.setDescription(model.getDescription());
            // summarizeModelConnections uses this native id as its lookup key.
            content.setNativeId(getPath(content, "/"));

            // Runs on both the cached and the fresh path.
            modelPostProcess(bridge, mixManager, cacheManager, cacheManager1, checksumData, itemType, content, model);
            MIRConnectionManager.getInstance().processConnections(model);
            MIRConnectionSummarizer.summarizeConnections(model, null, true);
            
            connectionPostProcess(content);

            // Saved last, so the cache holds the model after all post-processing and connection
            // updates.
            cacheManager1.saveModelToCache(content, null);
        } catch (Exception e) {
            if (content != null) {
                MIRModel model = content.getModel();
                if (model != null) {
                    content.removeModel();
                    model.delete();
                }
                content.delete();
            }
            MBI_JDBC4.ERR_MODEL_LOADING.log(e, modelName, e.getMessage());
        }
    }

    /**
     * Joins the names of the enclosing folders, outermost first, without the content's own name.
     * For folders Root > Sales > dbo this gives "Root/Sales/dbo".
     */
    private String getPath(MIRStoreContent content, String separator) {
        List<String> path = new LinkedList<>();
        MIRFolder parent = content.getFolder();
        while (parent != null) {
            path.add(parent.getName());
            parent = parent.getFolder();
        }
        Collections.reverse(path);
        return StringUtil.join(path, separator);
    }

    /**
     * Hook for subclasses, run on every import after description and native id are synced. The
     * default does nothing.
     */
    protected void modelPostProcess(IMultiModelBridge bridge, MIRMixManager mixManager, MIMBCache cacheManager, ModelCacheManager cacheManager1,
                                    SchemaChecksumData checksumData, String itemType, MIRStoreContent content, MIRStoreModel model) {

    }

    /**
     * Hook run only after a cache restore. Returning true puts the cache in overwrite mode. The
     * default returns false.
     */
    protected boolean cachedModelPostProcess(IMultiModelBridge bridge, MIRMixManager mixManager, MIMBCache cacheManager, ModelCacheManager cacheManager1,
                                             SchemaChecksumData checksumData, String itemType, MIRStoreContent content, MIRStoreModel model) {
        return false;
    }


    /**
     * Marks the client connection that has the same physical name as a store connection, when that
     * store connection holds any object of the collected type. Requires the content to have a
     * model attached.
     */
    private void connectionPostProcess(MIRStoreContent content) throws MIRException {
        Iterator<MIRStoreConnection> connIterator = content.getModel().getStoreConnectionIterator();
        while (connIterator.hasNext()) {
            MIRStoreConnection connection = connIterator.next();
            ObjectCollector collector = new ObjectCollector(new short []{49});
            connection.depthTraversal(collector);
            if (collector.getObjects().size() > 0) {
                MIRConnection clientConn = content.getClientOfConnection(MIRBridgeLib.getPhysicalName(connection));
                if (clientConn != null) {
                    clientConn.setUsage((byte) 2);
                }
            }
        }
    }

    /**
     * Catalog "SALES", model "dbo" and 42 objects give "SALES-dbo-42". With no catalog this is
     * "dbo-42".
     */
    public static String buildCacheId(StreamingLoader loader, Catalog catalog, String modelName, SchemaChecksumData checksumData) {
        return String.format("%s-%d", (catalog == null ? "" : catalog.getName() + "-") + modelName, checksumData.getObjectsCount());
    }
}

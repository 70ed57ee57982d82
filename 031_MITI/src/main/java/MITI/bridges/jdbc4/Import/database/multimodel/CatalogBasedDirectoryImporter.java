/*
 * Builds a directory structure model with one entry per database catalog, driven by
 * loadDatabaseElements. Catalog names come from the options, and are saved when a backup is being
 * written; when a backup is being replayed, they are read back from it instead. In catalog-based
 * mode each catalog becomes one node. Otherwise the code creates or reuses a folder per catalog
 * and adds one node per schema, returning catalog/schema keys. The options object is shared state:
 * its catalog and schema are overwritten on each iteration before any loader, cache or
 * item-importer call.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.mix.MIRMixManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CatalogBasedDirectoryImporter extends DirectoryImporterAbstract {

    /**
     * Native type given to catalog folders and nodes; it is also returned as the entity type that
     * the base class uses in its log message.
     */
    protected static final String CATALOG = "CATALOG";

    @Override
       protected ModelItemImporter createModelItemImporter() {
             // The item importer gets the same catalog-based flag that loadDatabaseElements
             // branches on.
             return new ModelItemImporter(bridge, this, options.isCatalogBasedFlag());
       }

       @Override
       protected Set<String> loadDatabaseElements(MIRMixManager manager, MIMBCache cache, MIRDirectoryStructureModel model, StreamingLoader loader) throws MIRException {
             BLIB.DBG_DEBUG.log("Building catalog based directory structure model");
             Set<String> elements = new LinkedHashSet<>();
             
             Set<String> catalogNames = new LinkedHashSet<>();
             // A backup writer records the configured names so that a later replay sees the same
             // catalogs, and a backup reader replaces the options with the saved list; the set
             // drops duplicate names.
             if (loader instanceof BackupStreamWriter) {
                  catalogNames.addAll(options.getCatalogs());
                  ((BackupStreamWriter) loader).saveCatalogNames(catalogNames);
             } else if (loader instanceof BackupStreamReader) {
                  catalogNames.addAll(((BackupStreamReader)loader).loadCatalogNames());
             } else {
                  catalogNames.addAll(options.getCatalogs());
             }
             
             for (String catalogName : catalogNames) {
                  // Set before any other call in the iteration so that loaders and caches reading
                  // the options see this catalog; after the loop the options keep the last
                  // catalog.
                  options.setCatalog(catalogName);
                  // Any failure in one catalog is logged below and the loop continues with the
                  // next catalog; nodes already added for the failing catalog stay in the model.
                  try {
                         MBI_JDBC4.MSG_PROCESSING_DATABASE_CATALOG.log(catalogName);
                        if (options.isCatalogBasedFlag()) {
                             // The catalog name is passed as the schema argument with no Catalog
                             // object, so the cache decision covers the whole catalog.
                             setMetadataLoadingMode(cache, loader, null, catalogName);
                             // Here the catalog is resolved through the parent loader, whereas the
                             // per-schema branch resolves it through the catalog sub-loader.
                             Catalog currentCatalog = bridge.getCurrentCatalog(catalogName, loader);

                             StreamingLoader catalogLoader = loader.subLoader("", catalogName);
                             mi.createDirectoryStructureNode(manager, cache, model, currentCatalog, catalogName, CATALOG, catalogLoader);
                        } else {
                             StreamingLoader catalogLoader = loader.subLoader("", catalogName);
                             Catalog currentCatalog = bridge.getCurrentCatalog(catalogName, catalogLoader);
                             
                             // verify if catalog is already in the structure (may exists) 
                             MIRFolder folderContent = (MIRFolder)model.getFolderContent(catalogName);
                             // A folder with this name may already exist in the model; it is
                             // reused so that its schemas are added to it rather than to a second
                             // folder.
                             if (folderContent == null) {
                                    folderContent = new MIRFolder();
                                    folderContent.setName(catalogName);
                                    folderContent.setDescription(catalogLoader.getDescription());
                                    folderContent.setNativeType(CATALOG); // Catalog
                                    model.addFolderContent(folderContent);
                             }

                             // get schema names 
                             Set<String> schemaNames = new LinkedHashSet<>();
                             if (catalogLoader instanceof BackupStreamWriter) {
                                    BackupStreamWriter backupWriter = (BackupStreamWriter)catalogLoader;
                                    // While writing a backup, schema names are read from the root
                                    // loader, which must be a DatabaseImporter, and then saved for
                                    // replay.
                                    schemaNames.addAll(getSchemaNames(catalogName, (DatabaseImporter)backupWriter.getRootLoader()));
                                    backupWriter.saveSchemaNames(schemaNames);
                             } else if (catalogLoader instanceof BackupStreamReader) {
                                    List<String> schemaList = ((BackupStreamReader)catalogLoader).loadSchemaNames();
                                    // A missing or empty saved list leaves the catalog folder with
                                    // no schema nodes.
                                    if (schemaList != null && !schemaList.isEmpty()) {
                                          schemaNames.addAll(schemaList);
                                    }
                             } else {
                                    // In a live import the catalog loader itself must be a
                                    // DatabaseImporter; if it is not, the cast fails and the
                                    // catalog is logged as failed.
                                    schemaNames.addAll(getSchemaNames(catalogName, (DatabaseImporter)catalogLoader));
                             }
                             
                             // load schemas
                             for (String schemaName : schemaNames) {
                                    options.setSchema(schemaName);
                                    // The cache check uses the top-level loader rather than the
                                    // catalog loader, and it has an effect only when that loader
                                    // is a DatabaseImporter.
                                    setMetadataLoadingMode(cache, loader, currentCatalog, schemaName);
                                    StreamingLoader schemaLoader = catalogLoader.subLoader(schemaName, "");
                                    BLIB.DBG_DEBUG.log("Processing schema " + schemaName);
                                    // The schema node is attached under the catalog folder; for
                                    // catalog SALES and schema dbo, the key added next is SALES,
                                    // U+2028, dbo.
                                    mi.createDirectoryStructureNode(manager, cache, currentCatalog, folderContent, schemaName, "schema", schemaLoader);
                                    // catalog and schema names are joined by a line separator character
                                    elements.add(catalogName + "\u2028" + schemaName);
                             }
                        }
                  } catch (Exception e) {
                             MBI_JDBC4.ERR_MODEL_LOADING.log(e, catalogName, e.getMessage());
                  }
             }
             
             return elements;
       }
       
       /**
        * Calls getNextSchema until it returns null, so each call drains the importer's schema
        * sequence; repeated names collapse in the set.
        */
       protected Set<String> getSchemaNames(String catalogName, DatabaseImporter importer) throws MIRException {
             Set<String> schemaNames = new LinkedHashSet<>();

             Schema nextSchema = null;
             while ((nextSchema = importer.getNextSchema()) != null) {
                  schemaNames.add(nextSchema.getName());
             }
             return schemaNames;
       }

       @Override
       protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
             // A new processor is built for each multi-model load, using the options passed in.
             return new CatalogBasedModelProcessor(options);
       }

       @Override
       protected String getDbEntityType() {
             return CATALOG;
       }

}

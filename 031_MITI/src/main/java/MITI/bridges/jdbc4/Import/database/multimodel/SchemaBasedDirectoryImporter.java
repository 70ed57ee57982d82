/*
 * Builds a directory structure made only of schemas. loadDatabaseElements takes the schema names
 * from the options, or from a backup stream when one is being written or read. For each schema it
 * points the shared options at that schema, sets the metadata loading mode and opens a sub-loader.
 * The model item importer then creates or reuses a folder under the directory model and loads the
 * schema's store content into it, with a null catalog.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.SchemaBasedModelProcessor;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Responsible to import within a schema directory structure (Model).
 */
public class SchemaBasedDirectoryImporter extends DirectoryImporterAbstract {
    public static final String SCHEMA = "schema";

    /**
     * Constructs a new Schema based directory importer
     */
    public SchemaBasedDirectoryImporter() {
        super();
    }

    @Override
    protected Set<String> loadDatabaseElements(MIRMixManager mixManager, 
                                               MIMBCache cacheManager, 
                                               MIRDirectoryStructureModel directory, 
                                               StreamingLoader loader) throws MIRException {
        BLIB.DBG_DEBUG.log("Building schema based directory structure model");

        Set<String> tablesList = new LinkedHashSet<>();
        if (loader instanceof BackupStreamWriter) {
            // When a backup is being written, the configured names are saved into the stream; the
            // reader branch loads that saved list instead of using the options.
            tablesList.addAll(options.getSchemas());
            ((BackupStreamWriter) loader).saveSchemaNames(tablesList);
        } else if (loader instanceof BackupStreamReader) {
            tablesList.addAll(((BackupStreamReader) loader).loadSchemaNames());
        } else {
            tablesList.addAll(options.getSchemas());
        }

        // The LinkedHashSet keeps the first-seen order and drops duplicate names, so each schema
        // is processed once.
        for (String item : tablesList) {
            try {
                // options is shared state, so each pass overwrites the current schema before its
                // sub-loader is built.
                options.setSchema(item);

                setMetadataLoadingMode(cacheManager, loader, null, item);
                StreamingLoader subLoader = loader.subLoader(item, "");

                BLIB.DBG_DEBUG.log("Processing schema " + item);
                mi.createDirectoryStructureNode(mixManager, cacheManager, directory, null, item, SCHEMA, subLoader);
            } catch (Exception e) {
                MBI_JDBC4.ERR_MODEL_LOADING.log(e, item, e.getMessage());
            }
        }

        return tablesList;
    }

    @Override
    protected ModelItemImporter createModelItemImporter() {
        // Passing false makes ModelItemImporter set the native type DATABASE_SCHEMA on freshly
        // loaded models.
        return new ModelItemImporter(bridge, this, false);
    }

    @Override
    protected String getDbEntityType() {
        return SCHEMA;
    }

    @Override
    protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
        return new SchemaBasedModelProcessor(options);
    }
}

/*
 * Imports dbt models into repository contents, running one DbtTask per model on a TaskPlanner
 * pool. processArtifact passes the artifact's models to start. The collection create builds tasks
 * sorted by path, skips ephemeral and masking_policy models, and gives each task a runtime content
 * in a folder derived from the model path. process builds a MIRDiModel with a store connection, a
 * dataset and a SQL-parsed classifier map. finish attaches the model to its content, summarizes
 * and saves it. Contents are then linked through the shared dependencies map, and unresolved store
 * connections are matched by native id.
 */
package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.multithreading.TaskPlanner;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.messages.DbtFile.MBC_DBT;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.summary.EtlSummarizer;
import MITI.util.log.MIRLogger;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

public class DbtModelImport extends TaskPlanner<Artifact.DbtModel, MIRDiModel>  {
    /**
     * Static, so it is shared by every instance; processArtifact adds the per-manifest count to it
     * in its finally block.
     */
    public static int SUMMARY_PROCESSED_MODELS = 0;
    /**
     * Incremented once for each content built by createContent.
     */
    public static int PROCESSED_MODELS_PER_MANIFEST = 0;
    private MIRMixManager xmiManager;
    private EtlSummarizer summarizer;
    private Supplier<MIRMetadataOrigin> metadataOrigin;
    /**
     * Set by processArtifact and read by the collection create as the parent for new contents;
     * clear resets it to null.
     */
    private MIRElement root;

    //region create models --------------------------------------------------------------------------------------------
    public DbtModelImport(int nThreads, Supplier<MIRMetadataOrigin> metadataOrigin,  MIRMixManager xmiManager) {
        super(nThreads, true);
        this.metadataOrigin = metadataOrigin;
        this.xmiManager = xmiManager;
        // The summarizer's cache wraps the same mix manager that finish uses to save contents.
        summarizer = new EtlSummarizer(new MIRMixCache(xmiManager), true);
    }

    public class DbtTask extends Task {

        public DbtTask(Artifact.DbtModel input) {
            super(DbtModelImport.this, input, input.getName(), input.getUniqueId());
        }

        /**
         * Assigned by the collection create before the task is returned; finish adds the result
         * model to it.
         */
        private MIRDiRuntimeContent content = null;

        @Override
        public int compareTo(Task task) {
            if (((Artifact.DbtModel) input).getPath() == null && ((Artifact.DbtModel) task.getInput()).getPath() == null) return 0;
            if (((Artifact.DbtModel) input).getPath() == null) return -1;
            if (((Artifact.DbtModel) task.getInput()).getPath() == null) return 1;

            // Backslash runs become a single slash; the second pattern collapses runs of four or
            // more slashes.
            String ap = ((Artifact.DbtModel) input).getPath().replaceAll("\\\\+", "/").replaceAll("////+", "/");
            String bp = ((Artifact.DbtModel) task.getInput()).getPath().replaceAll("\\\\+", "/").replaceAll("////+", "/");
            String[] tokensA = ap.split("/");
            String[] tokensB = bp.split("/");
            int m = tokensA.length - tokensB.length;
            if (m == 0) {
                m = ap.compareTo(bp);
            }
            return m;
        }

        @Override
        protected MIRDiModel process() throws MIRException {
            MIRDiModel dbtModel = new MIRDiModel();
            MBC_DBT.MSG_PROCESSING_MODEL.log(((Artifact.DbtModel) input).getName());
            dbtModel.setModificationTime(MIRDate.NONE);
            dbtModel.setName(((Artifact.DbtModel) input).getName());
            dbtModel.setDescription(((Artifact.DbtModel) input).getDescription());
            dbtModel.setSystemType(Util.getDataStoreName(((Artifact.DbtModel) input).getArtifact().getConnectionType()));
            dbtModel.setStereotype(((Artifact.DbtModel) input).getMaterializedType());

            // A metadata origin is attached only when the model has none, marked as UTF-8 JSON
            // with the dbt model profile.
            if (dbtModel.getMetadataOrigin() == null) {
                MIRMetadataOrigin mo = metadataOrigin.get();
                dbtModel.addMetadataOrigin(mo);
                mo.setFormatName("json");
                mo.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
                mo.setProfileId(ProfileIds.DATA_BUILD_TOOL__MODEL);
            }
            createConnection((Artifact.DbtModel) input, dbtModel);
            dbtModel.depthTraversal(new UndefinedBaseTypeSetter(dbtModel));
            MIRTypeLib.factorizeTypes(dbtModel);
            return dbtModel;
        }

        /**
         * Attaches the processed model to its content, builds the connection and summary links,
         * saves the content and releases the model.
         */
        protected void finish() throws MIRException {
            // A failure recorded while the task ran is rethrown wrapped, before the content is
            // touched.
            if (exception != null) {
                throw new MIRException(exception);
            }
            content.addModel(result);
            MIRConnectionSummarizer.summarizeConnections(result, null, true);
            summarizer.buildSummaryLinks(result);
            summarizer.processJoinRelationship(result);
            xmiManager.saveModel(content);
            // The model is deleted once its content is saved, so result must not be used after
            // finish.
            result.delete();
            MBC_DBT.DEBUG_MSG.log("[CHECKSUM]: " + content + ": checksum= " + content.getModelKey());
        }
    }

    /**
     * setDependencies reads the dependencies map that createContent fills during task creation, so
     * it must run after start. The store-content supplier is fetched only after that. The finally
     * block updates the counter and clears the map and root even when an exception escapes.
     */
    public void processArtifact(MIRElement root, Artifact artifact, Supplier<Set<MIRStoreContent>> dependsOn) throws MIRException {
        this.root = root;
        try {
            start(artifact.getModels());
            setDependencies(artifact.getModels());
            setDependsOnSupplier(dependsOn.get());
        } catch (InterruptedException ex) {
            throw new MIRException(ex);
        } finally {
            SUMMARY_PROCESSED_MODELS += PROCESSED_MODELS_PER_MANIFEST;
            clear();
        }
    }

    /**
     * For each model that has content, each child id that also has content becomes a used content
     * of the model's content. Children skipped for their materialization have no entry and are
     * ignored.
     */
    private void setDependencies(Collection<Artifact.DbtModel> models) {
        for (Artifact.DbtModel m : models) {
            MIRDiRuntimeContent c = dependencies.get(m.getUniqueId());
            if (c == null) continue;
            for (String p: m.getChildren()) {
                MIRDiRuntimeContent p1 = dependencies.get(p);
                if (p1 != null) {
                    c.addUsesContent(p1);
                }
            }
        }
        // clear the modifier that temporarily held the model's unique id
        for (MIRDiRuntimeContent p: dependencies.values()) {
            p.setModifier("");
        }
    }

    /**
     * A client connection without a supplier holds the target's native id in its rules. A match
     * among the given stores becomes the supplier and the rules are cleared; with no match the
     * connection is deleted.
     */
    private void setDependsOnSupplier(Set<MIRStoreContent> stores) {
        for (MIRStoreContent sc : stores) {
            // Iterates over an array snapshot, so deleting a connection does not change the
            // collection being traversed.
            for (MIRConnection conn : sc.getClientOfConnections().toArray(new MIRConnection[sc.getClientOfConnectionCount()])) {
                if (null == conn.getSupplierStoreContent()) {
                    MIRFolderContent dbtContent = (MIRFolderContent) stores.stream().filter(sc1 -> sc1.getNativeId().equals(conn.getRules())).findFirst().orElse(null);
                    if (dbtContent != null) {
                        conn.addSupplierStoreContent((MIRStoreContent) (Object) dbtContent);
                        conn.setRules("");
                    } else {
                        conn.delete();
                    }
                }
            }
        }
   }

    /**
     * Builds the store connection, a package named by the schema, a dataset and a transformation
     * whose classifier map holds the compiled SQL. It then parses that SQL against the package.
     */
    public MIRStoreConnection createConnection(Artifact.DbtModel m, MIRDiModel dbtModel) throws MIRException {
        MIRStoreConnection connection = new MIRStoreConnection();
        connection.setStoreType((byte)0);
        connection.setSystemType(Util.getDataStoreType(m.getArtifact().getConnectionType()));
        connection.setNativeType(dbtModel.getSystemType());
        connection.addDestinationOfMappingModel(dbtModel);

        int databaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(dbtModel.getSystemType());
        MIRConnectionManager.ConnectionLevel connectionLevel = MIRConnectionManager.getInstance().getConnectionLevel();
        CollationMode collation = MIRParserOptions.getCollationMode(databaseType, 0);
        // Depends on the connection level: the database is dropped at SERVER level and the schema
        // is kept only at SCHEMA level. The name is used only in the case-insensitivity check
        // below.
        String packageName = MIRConnectionManager.getInstance().getFormattedConnectionName(connectionLevel != MIRConnectionManager.ConnectionLevel.SERVER ? m.getDatabase() : "",
                connectionLevel == MIRConnectionManager.ConnectionLevel.SCHEMA ? m.getSchema() : "", dbtModel.getSystemType(), true);
        // Names keep their exact case only when the collation is case-sensitive and neither the
        // system type nor the package name is flagged case-insensitive.
        boolean caseInsensitive =  collation != CollationMode.CaseSensitive ||
                MIRConnectionManager.getInstance().isCaseInsensitive(dbtModel.getSystemType()) ||
                MIRConnectionManager.getInstance().isCaseInsensitive(packageName);
        // An empty or null alias falls back to the model name.
        String alias = m.getAlias() != null && !m.getAlias().isEmpty()  ? m.getAlias() : m.getName();
        boolean catName = false;
        boolean schemaName = false;
        boolean aliasName = false;
        String rName = m.getRelationName();
        // Checks whether the database, schema and alias appear double-quoted in the relation name,
        // each searched after the previous. For "DB"."Sales"."Orders": DB is found at 1 and Sales
        // from 3 at 6. Orders is then searched from 11 and found at 14. Each is bounded by quotes,
        // so all three names keep their case.
        if (!caseInsensitive) {
            if (rName != null && !rName.isEmpty()) {
                int dbIndex = -1;
                if (m.getDatabase() != null && !m.getDatabase().isEmpty()) {
                    dbIndex = rName.indexOf(m.getDatabase(), 0);
                    catName = isQuotedRelationName(rName, m.getDatabase(), dbIndex);
                }
                int scIndex = -1;
                if (m.getSchema() != null && !m.getSchema().isEmpty()) {
                    scIndex = rName.indexOf(m.getSchema(), dbIndex >= 0 ? dbIndex + m.getDatabase().length() : 0);
                    schemaName = isQuotedRelationName(rName, m.getSchema(), scIndex);
                }
                int alIndex = -1;
                if (alias != null && !alias.isEmpty()) {
                    alIndex = rName.indexOf(alias, scIndex >= 0 ? scIndex + m.getSchema().length() : dbIndex >= 0 ? dbIndex + m.getDatabase().length() : 0);
                    aliasName = isQuotedRelationName(rName, alias, alIndex);
                }
            }
        }
        String catalog = MIRExpressionAnalyzerHelper.getCanonicalName(m.getDatabase(), !caseInsensitive && catName, databaseType);
        String schema = MIRExpressionAnalyzerHelper.getCanonicalName(m.getSchema(), !caseInsensitive && schemaName, databaseType);
        String dataSetName = MIRExpressionAnalyzerHelper.getCanonicalName(alias, !caseInsensitive && aliasName, databaseType);

        String connectionName = MIRConnectionManager.getInstance().getFormattedConnectionName(m.getDatabase(), m.getSchema(), dbtModel.getSystemType(), caseInsensitive);
        MIRConnectionPackage pkg = new MIRConnectionPackage();
        pkg.setName(schema);
        connection.addConnectionPackage(pkg);

        // Only a "view" materialization (any case) becomes a View; every other kept
        // materialization becomes a Result Table.
        String dataSetType = m.getMaterializedType().equalsIgnoreCase("view") ? "View" : "Result Table";
        MIRConnectionDataSet dataSet = new MIRConnectionDataSet();
        dataSet.setName(dataSetName);
        dataSet.setNativeType(dataSetType);
        pkg.addClassifier(dataSet);
        MIRClassifierMap cMap = new MIRClassifierMap();
        cMap.setOperation(m.getCompiledCode());
        cMap.addDestinationClassifier(dataSet);
        MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();
        transformation.setName(m.getName());
        transformation.addClassifierMap(cMap);
        transformation.addConnectionDataSet(dataSet);
        dbtModel.addTransformation(transformation);

        // The connection is named and added to the model before the manager sets its connection,
        // catalog and schema names.
        connection.setName(connectionName);
        dbtModel.addStoreConnection(connection);
        MIRConnectionManager.setConnectionName(connection, dbtModel.getSystemType());
        MIRConnectionManager.setCatalogName(connection, catalog);
        MIRConnectionManager.setSchemaName(connection, schema);
        // Parsing comes last because the parser resolves against the package and dataset built
        // above.
        SqlParser p = new SqlParser(MIRLogger.getLogger(), dbtModel, pkg, 0, databaseType);
        p.parse(cMap);
        return connection;
    }

    /**
     * True only when the name has a quote right before and right after it. An index of -1 (not
     * found) or 0 (no room for an opening quote) gives false.
     */
    private boolean isQuotedRelationName(String rName, String alias, int aliasIndex) {
        boolean aliasName = false;
        if (aliasIndex > 0 && rName.charAt(aliasIndex - 1) == '"') {
            if (rName.charAt(aliasIndex + alias.length()) == '"') {
                aliasName = true;
            }
        }
        return aliasName;
    }


    /**
     * Maps a model unique id to its content. createContent fills it, setDependencies reads it and
     * clear empties it.
     */
    public Map<String, MIRDiRuntimeContent> dependencies = new HashMap<>();

    public MIRDiRuntimeContent createContent(Artifact.DbtModel m, MIRElement root) {
        MIRDiRuntimeContent content = new MIRDiRuntimeContent();
        content.setName(m.getName());
        content.setDescription(m.getDescription());
        // The modifier holds the unique id only until setDependencies resets it to an empty
        // string.
        content.setModifier(m.getUniqueId());
        // Models from a dbt environment are placed under a Job folder named by the job name, or by
        // the id if no name is known, with native id "J" plus the id.
        if (m.getArtifact() instanceof DbtEnvironment) {
            long jobId = ((DbtEnvironment.Node)m).getLastSuccessJobDefinitionId();
            String jobName = DbtCloudManager.getInstance().jobs.get(jobId);
            root = Util.getDirectoryFolder(root, jobName != null ? jobName : Long.toString(jobId), "Job", "J" + jobId);
        }
        // Under a Job folder the native id is the folder id plus the model id; otherwise it is
        // empty.
        content.setNativeId(root.getNativeType().equals("Job") ? root.getNativeId() + "." + m.getUniqueId() : "");
        MIRElement container;
        String path = m.getPath();
        if (path != null && !path.isEmpty()) {
            Path p = Paths.get(path);
            p = p.getParent();
            path = p != null ? p.toString().replaceAll("\\\\", "/").replaceAll("/+", "/") : "";
        }
        container = Util.getCachedContainer(root, path);
        // 286: directory structure model
        if (container.isInstanceOf((short) 286)) {
            ((MIRDirectoryStructureModel)container).addFolderContentUniqueName(content);
        } else {
            ((MIRFolder)container).addFolderContentUniqueName(content);
        }
        PROCESSED_MODELS_PER_MANIFEST++;
        dependencies.put(m.getUniqueId(), content);
        return content;
    }

    /**
     * Returns a TreeSet, so tasks come out in DbtTask.compareTo order.
     */
    protected Collection<Task> create(Collection<Artifact.DbtModel> list) throws MIRException {
        Collection<Task> result = new TreeSet<>();
        for (Artifact.DbtModel p: list) {
            if (!p.getMaterializedType().equalsIgnoreCase("ephemeral") && !p.getMaterializedType().equalsIgnoreCase("masking_policy")) {
                result.add(new DbtTask(p));
            } else {
                MBC_DBT.DEBUG_MSG.log("Model" + p.getPath() + " with the materialization '" + p.getMaterializedType().toUpperCase() + "' will be skipped.");
            }
        }
        // Contents are created only after all tasks exist, so they are added to folders in sorted
        // path order.
        for (Task t: result) {
            ((DbtTask) t).content = createContent((Artifact.DbtModel) t.getInput(), root);
        }
        return result;
    }

    @Override
    public void clear() {
        super.clear();
        if (dependencies != null) {
            dependencies.clear();
        }
        if (root != null) {
            root = null;
        }
    }

    @Override
    protected DbtTask create(Artifact.DbtModel input) {
        return new DbtTask(input);
    }
//endregion
}

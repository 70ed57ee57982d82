/*
 * Imports a Looker server's metadata into a directory structure of folders and contents, pulling
 * every object over a REST client. run is the full import. It reads options, connects, and loads
 * connections, users, models, projects and folders into a SharedObjects registry. Then it builds
 * the space and project folder trees, picks the models to import, and runs model, look and
 * dashboard tasks on thread pools. Finally it links each finished content to its supplier
 * connections or models and deletes failed or unused contents. test and browse reuse the same
 * option decoding and connection steps, and every entry point disconnects in a finally block.
 */
package MITI.bridges.looker.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.looker.Import.DownloadTasks.DashboardDownloadTask;
import MITI.bridges.looker.Import.DownloadTasks.LookDownloadTask;
import MITI.bridges.looker.Import.DownloadTasks.ModelExploreDownloadTask;
import MITI.bridges.looker.Import.ModelTasks.DashboardTask;
import MITI.bridges.looker.Import.ModelTasks.LookTask;
import MITI.bridges.looker.Import.ModelTasks.ModelTask;
import MITI.bridges.looker.Import.Objects.ApiVersion;
import MITI.bridges.looker.Import.Objects.ApiVersionElement;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardBase;
import MITI.bridges.looker.Import.Objects.DependencyGraph;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.GitBranch;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookModel;
import MITI.bridges.looker.Import.Objects.LookWithQuery;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelNavExplore;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.ProjectWorkspace;
import MITI.bridges.looker.Import.Objects.User;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.VersionNumber;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * The three entry points share the instance fields below. run fills the maps and folders in a
 * fixed order, and the private prepare and import methods read them, so those methods only work
 * inside run after that setup.
 */
public class MIRLookerImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {

    /**
     * Set by run; used to get each model's target file, save connection models and copy look and
     * dashboard XMI files.
     */
    private MIRMixManager xmiManager = null;
    /**
     * The result tree; getFolder and setUiIds write into it, so it has to be created before either
     * is called.
     */
    private MIRDirectoryStructureModel directoryStructure = null;
    private MIRLogger logger = MIRLogger.getLogger();
    private MIRDataTypeConverter dataTypeConverter;
    /**
     * Created in run from the server URL; looks and dashboards look up their XMI file by key and
     * modification timestamp.
     */
    private MIMBCache cache = null;
    /**
     * The directory given by -backup, which only run creates, since only run passes
     * decodeOfflineOptions as true.
     */
    private File writeTolocalStorage = null;
    /**
     * Set from -restore only while still null, so the first restore path seen by this instance is
     * kept across later decodeOptions calls.
     */
    private File readFromOfflineMetadata = null;
    /**
     * Passed to the RestClient in connect; disconnect writes its index.
     */
    private BackupStorage fileStorage = null;
    private VersionNumber defaultApiVersion;

    private String bo_server;
    private String bo_username;
    private String bo_password;
    /**
     * A semicolon-separated list of model names; empty or null means every model is selected.
     */
    private String bo_modelSubset;
    private int bo_worker_threads = 0;
    private boolean bo_clearCache;
    /**
     * Chooses the profile id given to connection store models at the end of run.
     */
    private boolean isInformatica;

    private RestClient restClient;
    private OAuth2Authenticator authenticator;
    /**
     * Registry of connections, users, models, projects, folders and explores. run fills it before
     * any import, and the tasks read it for lookups by name or id.
     */
    private SharedObjects sharedObjects;

    /**
     * Keyed by connection name. Connection definitions with store type 0 are resolved here, and
     * the cleanup in run walks it.
     */
    private Map<String, MIRStoreContent> connectionContents = new HashMap<>();
    /**
     * Keyed by model name, not label; filled by prepareModelImport and used to resolve store type
     * 1 connection definitions from looks and dashboards.
     */
    private Map<String, MIRStoreContent> modelContents = new HashMap<>();
    /**
     * Names that passed the subset check; isSelectedModel consults it.
     */
    private List<String> selectedModels = new ArrayList<>();
    /**
     * Keyed by project name; prepareModelImport finds a model's parent folder here.
     */
    private Map<String, MIRFolder> projectFolders = new HashMap<>();
    /**
     * Keyed by space id; filled in run's first pass over the folders.
     */
    private Map<String, MIRFolder> spaceFolders = new HashMap<>();
    /**
     * Contents whose import produced no XMI. They are deleted at the end of run and are skipped as
     * suppliers when looks and dashboards are linked.
     */
    private Set<MIRStoreContent> failedModels = new HashSet<>();
    /**
     * Fallback parent for spaces, looks and dashboards whose space is missing or unknown.
     */
    private MIRFolder rootSpaceFolder;

    private static final String NATIVE_TYPE_PROJECT = "Project";
    private static final String NATIVE_TYPE_MODEL = "Model";
    private static final String NATIVE_TYPE_SPACE = "Space";
    private static final String NATIVE_TYPE_LOOK = "Look";
    private static final String NATIVE_TYPE_DASHBOARD = "Dashboard";
    private static final String NATIVE_TYPE_CONNECTION = "Connection";
    private static final String SYSTEM_ACTIVITY_MODEL = "system__activity";
    private static final String PROTOCOL_HTTPS = "https://";

    /**
     * Fills the option fields from the primary and miscellaneous options and picks the backup
     * storage. Only run passes decodeOfflineOptions as true, so test and browse never create a
     * -backup directory.
     */
    private void decodeOptions(BridgeOptions bridgeOptions, boolean decodeOfflineOptions) throws MIRException {
        // decode bridge primary options
        this.bo_server = bridgeOptions.getValue(MBI_LOOK.BP_SERVER_URL);
        this.bo_username = bridgeOptions.getValue(MBI_LOOK.BP_LOGIN_USER);
        this.bo_password = bridgeOptions.getValue(MBI_LOOK.BP_LOGIN_PASSWORD);
        this.bo_modelSubset = bridgeOptions.getValue(MBI_LOOK.BP_PROJECT_SUBSET);

        String threadsCountOption = null;

        // decode bridge miscellaneous options
        String misc = bridgeOptions.getValue(MBI_LOOK.BP_MISCELLANEOUS);
        // The connection manager gets the raw miscellaneous string before it is parsed here.
        MIRConnectionManager.init(misc);
        MiscParams miscParams = MiscParams.parse(misc);
        bo_clearCache = miscParams.contains("-cache.clear");
        isInformatica = miscParams.contains("-Informatica");

        // threadsCountOption is still null at this point, so the worker count comes from
        // -threads.count.
        if (threadsCountOption == null || threadsCountOption.isEmpty()) {
            threadsCountOption = miscParams.getValue("-threads.count");
        }
        bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(threadsCountOption, false);

        String writeToStorage = miscParams.getValue("-backup");
        // The backup directory and any missing parents are created, so the isDirectory check below
        // can pick it.
        if (writeToStorage != null && decodeOfflineOptions) {
            writeTolocalStorage = new File(writeToStorage);
            if (!writeTolocalStorage.exists()) {
                writeTolocalStorage.mkdirs();
            }
        }

        String readFromStorage = miscParams.getValue("-restore");
        // An empty -restore value is ignored.
        if (readFromStorage != null && !readFromStorage.isEmpty() && readFromOfflineMetadata == null) {
            readFromOfflineMetadata = new File(readFromStorage);
        }

        // A restore directory wins over a backup directory. For example, with -restore pointing to
        // an existing directory and -backup also set, storage is built on the restore directory
        // with the true flag; if neither is an existing directory, storage gets no directory.
        if (readFromOfflineMetadata != null && readFromOfflineMetadata.isDirectory()) {
            fileStorage = new BackupStorage(readFromOfflineMetadata, true, logger);
        } else if (writeTolocalStorage != null && writeTolocalStorage.isDirectory()) {
            fileStorage = new BackupStorage(writeTolocalStorage, false, logger);
        } else {
            fileStorage = new BackupStorage(null, false, logger);
        }

        // RestClient.VERSION_40 unless -api.version holds a parseable value.
        defaultApiVersion = RestClient.VERSION_40;
        String defaultApiVersionS = miscParams.getValue("-api.version");
        if (defaultApiVersionS != null && !defaultApiVersionS.isEmpty()) {
            defaultApiVersion = VersionNumber.parse(defaultApiVersionS);
        }
    }

    @Override
    public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager xmiManager) throws MIRException {
        decodeOptions(bridgeOptions, true);
        this.xmiManager = xmiManager;

        MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("LOOKER", 6, 0, 0);
        this.dataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "LOOKER");

        // The static reset flags are set before the cache below is created.
        if (bo_clearCache) {
            MIMBCache.setResetXmiCache(true);
            MIMBCache.setResetNativeCache(true);
        }

        // The cache is keyed by the raw server URL, so each server gets its own cache.
        this.cache = new MIMBCache("Looker", this.bo_server, 1, 0);

        try {
            String dsFullName = this.bo_server;

            // strip protocol:// from name
            if (dsFullName.startsWith(PROTOCOL_HTTPS)) {
                dsFullName = dsFullName.substring(PROTOCOL_HTTPS.length());
            }

            // strip trailing / from if set
            if (dsFullName.endsWith("/")) {
                dsFullName = dsFullName.substring(0, dsFullName.length() - 1);
            }

            directoryStructure = new MIRDirectoryStructureModel();
            directoryStructure.setName(dsFullName);
            directoryStructure.setType((byte) 1);

            Util.setMetadataOrigin(directoryStructure, ProfileIds.LOOKER__SERVER);
            directoryStructure.getMetadataOrigin().setSource(this.bo_server);
            // The recorded format version is the configured API version, not the version the
            // server reports.
            directoryStructure.getMetadataOrigin().setFormatVersion(defaultApiVersion.toString());

            MIRDataTypeLib.setDataStore(directoryStructure, this.dataTypeConverter.getTargetDataStore());

            // It sits inside the try so that disconnect still runs if the login fails.
            connect();

            this.sharedObjects = new SharedObjects();

            // get list of supported connection dialects - only for debugging purposes
            try {
                // The result is discarded, and a failure is only logged at debug level.
                restClient.getConnectionDialects();
            } catch (MIRException ex) {
                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            }

            List<DBConnection> dbConnections = restClient.getConnections();
            BLIB.DBG_DEBUG.log(logger, "Found " + dbConnections.size() + " connections");

            // store all connections by name
            for (DBConnection dbConnection : dbConnections) {
                DialectType.getDialectType(dbConnection.getDialect().getName());
                sharedObjects.addConnection(dbConnection);
            }

            // Users are registered so spaces, looks and dashboards can turn creator and updater
            // ids into display names.
            List<User> users = restClient.getUsers();
            for (User user : users) {
                this.sharedObjects.addUser(user);
            }

            // add models
            List<LookmlModel> models = restClient.getModels();
            BLIB.DBG_DEBUG.log(logger, "Found " + models.size() + " models");

            for (LookmlModel model : models) {
                sharedObjects.addModel(model);
            }

            // add projects
            List<Project> projects = restClient.getProjects();
            BLIB.DBG_DEBUG.log(logger, "Found " + projects.size() + " projects");
            for (Project project : projects) {
                sharedObjects.addProject(project);
            }

            // add spaces
            List<FolderBase> folders = restClient.getFolders();
            BLIB.DBG_DEBUG.log(logger, "Found " + folders.size() + " spaces");
            for (FolderBase folder : folders) {
                sharedObjects.addFolder(folder);
            }

            // create the root space node
            rootSpaceFolder = getFolder(null, "Spaces", NATIVE_TYPE_SPACE);

            // create all for folders in the model
            for (FolderBase space : folders) {
                String spaceName = space.getName();

                String userId = space.getCreatorId();
                User user = null;

                if (userId != null) {
                    user = sharedObjects.getUser(userId);
                }

                MIRFolder folder = new MIRFolder();
                folder.setName(spaceName);
                folder.setNativeType(NATIVE_TYPE_SPACE);
                folder.setNativeId(Util.getNativeId(space));
                folder.setAuthor((user != null) ? user.getDisplayName() : "");

                spaceFolders.put(space.getId(), folder);
            }

            // put folder content into the right place
            for (FolderBase space : folders) {
                // The second pass nests each space under its parent's folder. A space with no
                // parent id, or with a parent not in the registry, goes under the Spaces root.
                MIRFolder spaceFolder = getSpaceFolder(space);

                String parentId = space.getParentId();

                FolderBase parentSpace = null;
                if (parentId != null) {
                    parentSpace = sharedObjects.getFolder(parentId);
                }

                MIRFolder parentSpaceFolder = getSpaceFolder(parentSpace);
                parentSpaceFolder.addFolderContentUniqueName(spaceFolder);
            }

            // user has specified a list of models to import
            // we will still read the complete list of models and connections
            // but we will skip importing models that are not in the list
            if (bo_modelSubset != null && !bo_modelSubset.isEmpty()) {
                // decode the model list option
                String[] models_selection = bo_modelSubset.split(";");
                for (String modelName : models_selection) {
                    modelName = modelName.trim();
                    if (modelName.isEmpty()) {
                        continue;
                    }

                    // find the model
                    LookmlModel model = sharedObjects.getModel(modelName);
                    if (model == null) {
                        MBI_LOOK.MODEL_NOT_FOUND.log(modelName);
                        continue;
                    }

                    selectedModels.add(modelName);
                }
            } else {
                // With no subset every model name is added; system__activity is still filtered out
                // later by isSelectedModel.
                for (LookmlModel model : models) {
                    selectedModels.add(model.getName());
                }
            }

            // add connections
            for (DBConnection dbConnection : dbConnections) {
                MIRStoreContent connectionContent = new MIRStoreContent();
                connectionContent.setName(dbConnection.getName());
                connectionContent.setNativeType(NATIVE_TYPE_CONNECTION);
                connectionContent.setNativeId(Util.getNativeId(dbConnection));

                this.directoryStructure.addConnectionStoreContentUniqueName(connectionContent);

                this.connectionContents.put(dbConnection.getName(), connectionContent);
            }

            // create all lookml project folders
            MIRFolder projectRoot = getFolder(null, "Projects", NATIVE_TYPE_PROJECT);
            for (Project project : projects) {
                MIRFolder projectFolder = getFolder(projectRoot, project.getName(), NATIVE_TYPE_PROJECT);
                projectFolder.setNativeId(Util.getNativeId(project));
                projectFolders.put(project.getName(), projectFolder);
            }

            MBI_LOOK.IMPORTING_MODELS.log(this.logger);
            // Models go first because looks and dashboards resolve store type 1 suppliers through
            // modelContents and check failedModels, and both are filled here.
            importModels(models);

            MBI_LOOK.IMPORTING_LOOKS.log(this.logger);

            // A failure to list or import looks is logged and the import goes on; a failure in
            // importModels ends the whole run.
            try {
                List<Look> looks = this.restClient.getLooks();
                BLIB.DBG_DEBUG.log("Found " + looks.size() + " looks");
                importLooks(looks);
            } catch (MIRException ex) {
                MBI_LOOK.ERROR_IMPORTING_LOOKS.log(ex, ex.getMessage());
            }

            MBI_LOOK.IMPORTING_DASHBOARDS.log(this.logger);
            try {
                List<DashboardBase> dashboards = this.restClient.getDashboards();
                BLIB.DBG_DEBUG.log("Found " + dashboards.size() + " dashboards");
                importDashboards(dashboards);
            } catch (MIRException ex) {
                MBI_LOOK.ERROR_IMPORTING_DASHBOARDS.log(ex, ex.getMessage());
            }

            // delete failed models
            for (MIRStoreContent failedModel : this.failedModels) {
                failedModel.delete();
            }

            // cleanup unconnected connections
            List<MIRStoreContent> unimportedModels = new ArrayList<>();
            // A connection content with no supplier connections is deleted. Each other one gets a
            // store model named after it, whose metadata origin source is the connection string,
            // and is saved as a partial model.
            for (DBConnection connection : dbConnections) {
                MIRStoreContent connectionContent = connectionContents.get(connection.getName());
                if (connectionContent.getSupplierOfConnectionCount() == 0) {
                    unimportedModels.add(connectionContent);
                    continue;
                }

                MIRStoreModel amodel = new MIRStoreModel();
                amodel.setName(connectionContent.getName());
                amodel.setStoreType((byte) 0);

                connectionContent.addModel(amodel);

                int profileId;
                // With -Informatica the Looker connection profile is used; otherwise the ETL
                // summary data store profile.
                if (isInformatica) {
                    profileId = ProfileIds.LOOKER__CONNECTION;
                } else {
                    profileId = ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE;
                }

                Util.setMetadataOrigin(amodel, profileId)
                        .setSource(Util.getConnectionString(connection));

                xmiManager.savePartialModel(connectionContent);
            }

            for (MIRStoreContent unimportedModel : unimportedModels) {
                unimportedModel.delete();
            }

            // remove all models from the resulting directory structure
            ObjectCollector collector = new ObjectCollector(new short[]{159});
            directoryStructure.depthTraversal(collector);
            for (MIRContent content : (Set<MIRContent>) (Set) collector.getObjects()) {
                content.removeModel();
            }

            // Summarizing and folder stripping run on the finished tree, after all deletions.
            new MIRBiSummarizer().run(directoryStructure, xmiManager);
            MIRBridgeLib.stripUnusedFolders(directoryStructure);
        } catch (Throwable t) {
            MIRSDK.EXCEPTION.log(t, t.toString());
            throw new MIRException(MBI_LOOK.EXCEPTION.getMessage(t.toString()), t);
        } finally {
            disconnect();
        }

        return directoryStructure;
    }

    /**
     * Excludes system__activity even when it is named explicitly in the subset; other names must
     * be in selectedModels.
     */
    private boolean isSelectedModel(String modelName) {
        // we don't import the system activity model
        if (SYSTEM_ACTIVITY_MODEL.equals(modelName)) {
            return false;
        }

        return this.selectedModels.contains(modelName);
    }

    /**
     * Returns null when the model is skipped: not selected, project unknown or project folder
     * missing. Otherwise it adds the model content to its project folder and modelContents,
     * downloads the explores, and appends a ModelTask to tasks. The content is placed before the
     * import runs, so a failed import leaves a content that importModels marks as failed.
     */
    private SelectedModel prepareModelImport(LookmlModel model, List<ModelTask> tasks) throws MIRException {
        String modelName = model.getName();
        String modelLabel = model.getLabel();
        String projectName = model.getProjectName();

        if (!isSelectedModel(modelName)) {
            return null;
        }

        List<String> allowedConnectionNames = model.getAllowedConnectionNames();
        // A model without allowed connections only gets a log entry and is still imported.
        if (allowedConnectionNames == null || allowedConnectionNames.isEmpty()) {
            MBI_LOOK.MODEL_NO_CONNECTION.log(this.logger, model.getName());
        }

        Project project = this.sharedObjects.getProject(projectName);
        if (project == null) {
            BLIB.DBG_DEBUG.log(logger, "Skipping LookmlModel '" + modelName + "' because its project '" + projectName + "' is not available");
            return null;
        }

        // get the parent folder for this model
        MIRFolder projectFolder = this.projectFolders.get(projectName);
        if (projectFolder == null) {
            return null;
        }

        // check if we have a git repo for this model
        MIRDate modelModificationTime;
        String authorName = "";

        // Without a workspace or git branch, the author stays empty and the modification time
        // stays MIRDate.NONE.
        modelModificationTime = MIRDate.NONE;

        ProjectWorkspace workspace = restClient.getProjectWorkspace(project.getId());
        if (workspace != null) {
            GitBranch gitBranch = workspace.getGitBranch();
            if (gitBranch != null) {
                authorName = gitBranch.getOwnerName();
                Long commitTs = gitBranch.getCommitAt();
                if (commitTs != null) {
                    // commit time comes in seconds not milliseconds
                    // we need to scale here
                    long lcommitTs = commitTs * 1000;
                    modelModificationTime = new MIRDate(lcommitTs);
                }
            }
        }

        // create a MirModel for the LookMlModel
        MIRStoreContent modelContent = new MIRStoreContent();
        // The content shows the label, while modelContents below is keyed by the model name, which
        // can differ from it.
        modelContent.setName(modelLabel);
        modelContent.setNativeType(NATIVE_TYPE_MODEL);
        modelContent.setNativeId(Util.getNativeId(model));
        modelContent.setAuthor(authorName);

        modelContent.setLastModificationTime(modelModificationTime);

        // now add it to the folder
        projectFolder.addFolderContentUniqueName(modelContent);

        // remember the model content by model name
        this.modelContents.put(modelName, modelContent);

        MIRDate importTimestamp = modelModificationTime;

        if (importTimestamp.isNull()) {
            importTimestamp = new MIRDate(0L);
        }

        // One download task per explore. A pool is only started when the model has explores, and
        // it runs them in parallel for this model alone.
        List<ModelExploreDownloadTask> exploreTasks = new ArrayList<>();
        List<LookmlModelNavExplore> explores = model.getExplores();
        for (LookmlModelNavExplore explore : explores) {
            ModelExploreDownloadTask tsk = new ModelExploreDownloadTask(this.restClient, model, explore);
            exploreTasks.add(tsk);
        }

        if (!exploreTasks.isEmpty()) {
            MIRThreadPoolManager atpm = new MIRThreadPoolManager("mimb", this.bo_worker_threads, MIRLogger.getLogger());
            atpm.invokeTasks(exploreTasks);
        }

        // add all explores we could fetch to the shared objects model
        for (ModelExploreDownloadTask completedTask : exploreTasks) {
            if (completedTask.isSuccessful()) {
                LookmlModelExplore exp = completedTask.getExploreResult();
                this.sharedObjects.addModelExplore(model, exp);
            }
        }

        DependencyGraph depGraph = null;
        try {
            // request the dependency graph for the current model
            depGraph = this.restClient.getModelDerivedTables(model.getName());
        } catch (MIRException ex) {
            // we could not retrieve the dependency graph for some reason
            MBI_LOOK.MODEL_NO_DEPENDENCY_GRAPH.log(this.logger, ex, model.getName());
        }

        // The task writes to the xmiManager file for this content, and importModels later checks
        // that same file to decide success.
        ModelImport mi = new ModelImport(this.restClient, this.sharedObjects, this.dataTypeConverter, this.logger);
        File targetFile = xmiManager.getFile(modelContent);
        ModelTask task = new ModelTask(model, mi, xmiManager, modelContent, targetFile);

        tasks.add(task);

        return new SelectedModel(model, modelContent, null);
    }

    /**
     * Works in two phases. Models are prepared one after another, including their explore
     * downloads. Then all ModelTasks run together on one pool, and each result file is checked and
     * linked to its connections.
     */
    private void importModels(List<LookmlModel> models) throws MIRException {
        Integer selectedCount = 0;
        Integer importedCount = 0;
        Integer failedCount = 0;
        // fetch the data for each lookml model
        List<ModelTask> tasks = new ArrayList<>();

        // import all models in parallel
        MIRThreadPoolManager atpm;
        List<SelectedModel> selectedModels = new ArrayList<>();
        for (LookmlModel model : models) {
            SelectedModel selectedModel = prepareModelImport(model, tasks);
            if (selectedModel != null) {
                selectedModels.add(selectedModel);
                selectedCount++;
            }
        }

        if (!tasks.isEmpty()) {
            atpm = new MIRThreadPoolManager("mimb", this.bo_worker_threads, MIRLogger.getLogger());
            atpm.invokeTasks(tasks);
        }

        // setup all connections for the completed models
        for (SelectedModel selectedModel : selectedModels) {
            MIRStoreContent modelContent = selectedModel.getContent();

            File targetFile = xmiManager.getFile(modelContent);

            // A model counts as failed when its target file is missing, is not a regular file or
            // is empty.
            if (!targetFile.exists() || !targetFile.isFile() || (targetFile.length() <= 0)) {
                // the model import failed
                failedModels.add(modelContent);
                failedCount++;
                continue;
            }

            // Each store connection named in the model's XMI is linked from the connection content
            // of that name to the model content.
            MIRStoreModel modelXmi = (MIRStoreModel) MIRMIXImport.load(targetFile);
            SortedSet<MIRStoreConnection> connectionDefinitions = modelXmi.getStoreConnections();

            for (MIRStoreConnection connectionDefinition : connectionDefinitions) {
                String connectionName = connectionDefinition.getName();
                MIRStoreContent connectionContent = this.connectionContents.get(connectionName);
                MIRConnection modelConnection = createConnection(connectionContent, modelContent, connectionName);
                modelConnection.setMatchingRule((short) 0);
            }

            importedCount++;
        }

        MBI_LOOK.IMPORTED_MODELS.log(importedCount, failedCount);
    }

    /**
     * Returns null for a look whose model is not selected, or whose full download fails. Otherwise
     * it adds the look content to its space folder and returns it with its cache file, queuing a
     * LookTask only when that cache file is not yet written. A look with no model passes the
     * selection check.
     */
    private SelectedLook prepareLookImport(Look look, List<LookTask> tasks) throws MIRException {
        LookDownloadTask downloadTask;

        LookModel model = look.getModel();

        // make sure this is a look from a selected model
        if (model != null && !isSelectedModel(model.getId())) {
            return null;
        }

        downloadTask = new LookDownloadTask(this.restClient, look);

        // The download runs on this thread, one look at a time, before any pool is started.
        downloadTask.call();

        LookWithQuery lookData;
        MIMBCacheResourceFile cacheResource = null;

        if (downloadTask.isSuccessful()) {
            lookData = downloadTask.getResult();
        } else {
            return null;
        }

        LookmlModel lookModel = null;

        MIRDate createTimestamp = Util.convertDate(look.getCreatedAt());
        MIRDate modifyTimestamp = Util.convertDate(look.getUpdatedAt());

        // When both timestamps are null, the modification time stays null and the cache timestamp
        // below falls back to 0.
        if (modifyTimestamp.isNull()) {
            // last update timestamp is not set
            // we will default it to creation ts
            modifyTimestamp = createTimestamp;
        }

        User user = this.sharedObjects.getUser(look.getUserId());

        String lastUpdaterId = look.getLastUpdaterId();
        User lastUpdater = null;
        if (lastUpdaterId != null) {
            lastUpdater = this.sharedObjects.getUser(lastUpdaterId);
        }

        // get the parent folder for this look
        MIRFolder spaceFolder = getSpaceFolder(look.getFolder());

        String lookNativeId = Util.getNativeId(lookData);
        String slug = lookData.getPublicSlug();

        // create content in the folder
        MIRStoreContent lookContent = new MIRStoreContent();
        lookContent.setName(look.getTitle());
        lookContent.setDescription(look.getDescription());
        lookContent.setNativeType(NATIVE_TYPE_LOOK);
        lookContent.setNativeId(lookNativeId);
        lookContent.setAuthor((user != null) ? user.getDisplayName() : "");
        lookContent.setCreationTime(createTimestamp);
        lookContent.setModifier((lastUpdater != null) ? lastUpdater.getDisplayName() : "");
        lookContent.setLastModificationTime(modifyTimestamp);

        // add the look to its space folder
        spaceFolder.addFolderContentUniqueName(lookContent);

        // The UI ids are the native id plus the public slug when there is one.
        setUiIds(lookContent, lookNativeId, slug);

        // create a cache resource
        MIRDate importTimestamp = modifyTimestamp;

        if (importTimestamp.isNull()) {
            importTimestamp = new MIRDate(0L);
        }

        // The key is the type name plus the look id, so look 42 uses "Look42".
        String cacheKey = NATIVE_TYPE_LOOK + look.getId();
        cacheResource = this.cache.getXmiFile(cacheKey, importTimestamp);

        // When the cache file for this key and timestamp is already written, no task is queued and
        // importLooks uses the cached file.
        if (!cacheResource.isWritten()) {
            // prepare LookTask
            ReportImport ri = new ReportImport(this.restClient, this.sharedObjects, this.dataTypeConverter, this.logger);
            LookTask lookTask = new LookTask(lookData, lookModel, ri, xmiManager, lookContent, cacheResource);
            tasks.add(lookTask);
        }

        return new SelectedLook(look, lookModel, lookContent, cacheResource);
    }

    /**
     * Looks are prepared one after another and their queued tasks run on one pool. A look whose
     * cache file is still unwritten is marked as failed. Each written one is copied to the
     * xmiManager and linked to its suppliers.
     */
    private void importLooks(List<Look> looks) throws MIRException, IOException {
        Integer selectedCount = 0;
        Integer importedCount = 0;
        Integer failedCount = 0;
        // fetch the data for each look
        List<LookTask> tasks = new ArrayList<>();

        // import all looks in parallel
        MIRThreadPoolManager atpm;
        List<SelectedLook> selectedLooks = new ArrayList<>();

        for (Look look : looks) {
            SelectedLook selectedLook = prepareLookImport(look, tasks);
            if (selectedLook != null) {
                selectedLooks.add(selectedLook);
                selectedCount++;
            }
        }

        if (!tasks.isEmpty()) {
            atpm = new MIRThreadPoolManager("mimb", this.bo_worker_threads, MIRLogger.getLogger());
            atpm.invokeTasks(tasks);
        }

        // setup all connections for the completed looks
        for (SelectedLook selectedLook : selectedLooks) {
            MIRStoreContent lookContent = selectedLook.getContent();

            MIMBCacheResourceFile targetFile = selectedLook.getXmiResource();

            if (!targetFile.isWritten()) {
                // the look import failed
                failedModels.add(lookContent);
                failedCount++;
                continue;
            }

            // copy the backup file into the report backup
            xmiManager.copyModel(lookContent, targetFile.getFile());

            // prepare the connection import
            MIRStoreModel modelXmi = (MIRStoreModel) MIRMIXImport.load(targetFile.getFile());
            SortedSet<MIRStoreConnection> connectionDefinitions = modelXmi.getStoreConnections();

            for (MIRStoreConnection connectionDefinition : connectionDefinitions) {
                MIRStoreContent connectionContent = null;

                // Store type 0 names a database connection and store type 1 a model content. Other
                // types, unknown names and failed model contents get no link.
                if (connectionDefinition.getStoreType() == 0) {
                    connectionContent = this.connectionContents.get(connectionDefinition.getName());
                } else if (connectionDefinition.getStoreType() == 1) {
                    connectionContent = this.modelContents.get(connectionDefinition.getName());
                }

                if (connectionContent != null && !this.failedModels.contains(connectionContent)) {
                    MIRConnection modelConnection = createConnection(connectionContent, lookContent, connectionDefinition.getName());
                    modelConnection.setMatchingRule((short) 0);
                }
            }

            importedCount++;
        }

        MBI_LOOK.IMPORTED_LOOKS.log(importedCount, failedCount);
    }

    /**
     * Every dashboard is downloaded in full, because its source models are only known from the
     * full data. It returns null when the download fails or when no source model is selected; an
     * empty source list counts as not selected. For example, sources "system__activity" and
     * "sales" with sales selected keep the dashboard.
     */
    private SelectedDashboard prepareDashboardImport(DashboardBase dashboard, List<DashboardTask> tasks) throws MIRException {
        DashboardDownloadTask downloadTask;

        downloadTask = new DashboardDownloadTask(this.restClient, dashboard);

        downloadTask.call();

        Dashboard dashboardData;
        MIMBCacheResourceFile targetFile = null;

        if (downloadTask.isSuccessful()) {
            dashboardData = downloadTask.getResult();
        } else {
            return null;
        }

        // make sure this dashboard uses a selected model
        List<String> models = dashboardData.getSourceModels();
        boolean isSelectedModel = false;

        for (String model : models) {
            if (isSelectedModel(model)) {
                isSelectedModel = true;
                break;
            }
        }

        if (!isSelectedModel) {
            return null;
        }

        LookmlModel dashboardModel = null;

        MIRDate createTimestamp = Util.convertDate(dashboardData.getCreatedAt());
        MIRDate modifyTimestamp = Util.convertDate(dashboardData.getUpdatedAt());

        // When both timestamps are null, the modification time stays null and the cache timestamp
        // below falls back to 0.
        if (modifyTimestamp.isNull()) {
            // last update timestamp is not set
            // we will default it to creation ts
            modifyTimestamp = createTimestamp;
        }

        String userId = dashboardData.getUserId();
        User user = null;
        if (userId != null) {
            user = this.sharedObjects.getUser(userId);
        }

        String lastUpdaterId = dashboardData.getLastUpdaterId();
        User lastUpdater = null;
        if (lastUpdaterId != null) {
            lastUpdater = this.sharedObjects.getUser(lastUpdaterId);
        }

        // get the parent folder for this dashboard
        MIRFolder spaceFolder = getSpaceFolder(dashboard.getFolder());

        String dashNativeId = Util.getNativeId(dashboardData);
        String slug = dashboardData.getSlug();

        // create content in the folder
        MIRStoreContent dashboardContent = new MIRStoreContent();
        dashboardContent.setName(dashboardData.getTitle());
        dashboardContent.setDescription(dashboardData.getDescription());
        dashboardContent.setNativeType("Dashboard");
        dashboardContent.setNativeId(dashNativeId);
        dashboardContent.setAuthor((user != null) ? user.getDisplayName() : "");
        dashboardContent.setCreationTime(createTimestamp);
        dashboardContent.setModifier((lastUpdater != null) ? lastUpdater.getDisplayName() : "");
        dashboardContent.setLastModificationTime(modifyTimestamp);

        // add the dashboard to its space folder
        spaceFolder.addFolderContentUniqueName(dashboardContent);

        setUiIds(dashboardContent, dashNativeId, slug);

        // create a cache resource
        MIRDate importTimestamp = modifyTimestamp;

        if (importTimestamp.isNull()) {
            importTimestamp = new MIRDate(0L);
        }

        // The key is the type name plus the dashboard id, for example "Dashboard7"; a written file
        // for it means no DashboardTask is queued.
        String cacheKey = NATIVE_TYPE_DASHBOARD + dashboardData.getId();
        targetFile = this.cache.getXmiFile(cacheKey, importTimestamp);

        if (!targetFile.isWritten()) {
            // prepare DashboardTask
            ReportImport ri = new ReportImport(this.restClient, this.sharedObjects, this.dataTypeConverter, this.logger);
            DashboardTask dashboardTask = new DashboardTask(dashboardData, dashboardModel, ri, xmiManager, dashboardContent, targetFile);
            tasks.add(dashboardTask);
        }

        return new SelectedDashboard(dashboardData, dashboardModel, dashboardContent, targetFile);
    }

    /**
     * Follows the same two phases as importLooks. Dashboards are prepared one after another,
     * queued tasks run on one pool, and unwritten results are marked as failed. Written ones are
     * copied and linked by store type.
     */
    private void importDashboards(List<DashboardBase> dashboards) throws MIRException, IOException {
        Integer selectedCount = 0;
        Integer importedCount = 0;
        Integer failedCount = 0;
        // fetch the data for each dashboard
        List<DashboardTask> tasks = new ArrayList<>();

        // import all dashboards in parallel
        MIRThreadPoolManager atpm;
        List<SelectedDashboard> selectedDashboards = new ArrayList<>();

        for (DashboardBase dashboard : dashboards) {
            SelectedDashboard selectedDashboard = prepareDashboardImport(dashboard, tasks);
            if (selectedDashboard != null) {
                selectedDashboards.add(selectedDashboard);
                selectedCount++;
            }
        }

        if (!tasks.isEmpty()) {
            atpm = new MIRThreadPoolManager("mimb", this.bo_worker_threads, MIRLogger.getLogger());
            atpm.invokeTasks(tasks);
        }

        // setup all connections for the completed dashboards
        for (SelectedDashboard selectedDashboard : selectedDashboards) {
            MIRStoreContent dashboardContent = selectedDashboard.getContent();

            MIMBCacheResourceFile targetFile = selectedDashboard.getXmiResource();

            if (!targetFile.isWritten()) {
                // the dashboard import failed
                failedModels.add(dashboardContent);
                failedCount++;
                continue;
            }

            // copy the backup file into the report backup
            xmiManager.copyModel(dashboardContent, targetFile.getFile());

            // prepare the connection import
            MIRStoreModel modelXmi = (MIRStoreModel) MIRMIXImport.load(targetFile.getFile());
            SortedSet<MIRStoreConnection> connectionDefinitions = modelXmi.getStoreConnections();

            for (MIRStoreConnection connectionDefinition : connectionDefinitions) {
                MIRStoreContent connectionContent = null;

                if (connectionDefinition.getStoreType() == 0) {
                    connectionContent = this.connectionContents.get(connectionDefinition.getName());
                } else if (connectionDefinition.getStoreType() == 1) {
                    connectionContent = this.modelContents.get(connectionDefinition.getName());
                }

                if (connectionContent != null && !this.failedModels.contains(connectionContent)) {
                    MIRConnection modelConnection = createConnection(connectionContent, dashboardContent, connectionDefinition.getName());
                    modelConnection.setMatchingRule((short) 0);
                }
            }

            importedCount++;
        }

        MBI_LOOK.IMPORTED_DASHBOARDS.log(importedCount, failedCount);
    }

    /**
     * Builds the REST client on the chosen backup storage and attaches the authenticator before
     * forcing a fresh token, so login happens before any data request. The server version and
     * current user are only logged, and failing to read the user is not fatal.
     */
    private void connect() throws MIRException {
        MBI_LOOK.CONNECTING_TO_LOOKER.log(this.logger);

        restClient = new RestClient(bo_server, defaultApiVersion, fileStorage, logger);

        authenticator = new OAuth2Authenticator(bo_username, bo_password, restClient);

        // attach the authenticator to the rest client so it can get hold of access tokens
        restClient.setAuthenticator(authenticator);

        // we are going to force refresh the token here
        authenticator.getAccessToken(true);

        ApiVersion apiVersion = restClient.getVersion();
        if (apiVersion != null) {
            String serverVersion = apiVersion.getLookerReleaseVersion();
            ApiVersionElement currentApiVersion = apiVersion.getCurrentApiVersion();
            MBI_LOOK.CONNECTED_SERVER_VERSION.log(this.logger, serverVersion, currentApiVersion != null ? currentApiVersion.getVersion() : "");
        }

        try {
            User user = restClient.getCurrentUser();
            if (user != null) {
                BLIB.DBG_DEBUG.log(this.logger, "Connected on behalf of: " + user.getFirstName() + " " + user.getLastName());
            }
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(this.logger, ex, "Could not retrieve the current user details");
        }
    }

    /**
     * Does nothing when no REST client was created. A logout failure is only logged, so the
     * storage index is still written afterwards.
     */
    private void disconnect() throws MIRException {
        if (restClient != null) {
            // logout the authenticator
            if (authenticator != null) {
                try {
                    authenticator.logout();
                } catch (MIRException ex) {
                    BLIB.DBG_DEBUG.log(ex, ex.getMessage());
                }
            }

            // persist the file storage to it's index
            fileStorage.writeIndex();
        }
    }

    /**
     * Reuses a connection when the client already has one from this supplier, compared by
     * identity. Two XMI definitions that resolve to the same content therefore give one
     * connection, whose name comes from the first definition. Otherwise it creates one with usage
     * 0 and the given name.
     */
    private MIRConnection createConnection(MIRStoreContent fromStoreContent, MIRStoreContent toStoreContent, String name) {
        // reuse an existing connection to the supplier if there is one
        MIRConnection modelConnection = null;

        for (MIRConnection tmp : (SortedSet<MIRConnection>) toStoreContent.getClientOfConnections()) {
            if (tmp.getSupplierStoreContent() == fromStoreContent) {
                modelConnection = tmp;
                break;
            }
        }

        if (modelConnection == null) {
            modelConnection = new MIRConnection();
            modelConnection.setName(name);
            modelConnection.setUsage((byte) 0);
            modelConnection.addClientContent(toStoreContent);
            modelConnection.addSupplierStoreContent(fromStoreContent);
        }

        return modelConnection;
    }

    /**
     * Finds a folder by name under the parent, or at the top of the directory structure when the
     * parent is null, and creates and adds one if none exists. Calling it twice with the same name
     * returns the same folder, which the "Spaces" and "Projects" roots rely on.
     */
    private MIRFolder getFolder(MIRFolder parent, String name, String nativeType) {
        MIRFolderContent fc = null;

        if (parent != null) {
            fc = parent.getFolderContent(name);
        } else {
            fc = this.directoryStructure.getFolderContent(name);
        }
        // An entry with this name that is not a folder does not block creation; the new folder is
        // added beside it with a unique name.
        if (fc == null || !(fc instanceof MIRFolder)) {
            fc = new MIRFolder();
            fc.setName(name);
            fc.setNativeType(nativeType);

            if (parent != null) {
                parent.addFolderContentUniqueName(fc);
            } else {
                this.directoryStructure.addFolderContentUniqueName(fc);
            }
        }

        return (fc instanceof MIRFolder) ? (MIRFolder) fc : null;
    }

    private MIRFolder getSpaceFolder(FolderBase space) {
        MIRFolder spaceFolder = (space != null) ? this.spaceFolders.get(space.getId()) : null;
        if (spaceFolder == null) {
            // default to the Spaces root folder
            // this will be returned if there is no space
            // or the space folder isn't available
            spaceFolder = this.rootSpaceFolder;
        }
        return spaceFolder;
    }

    /**
     * Returns false when any model in the subset is unknown, while still logging each missing
     * name. Without a subset it returns true once the model list is read. Errors while connecting
     * or listing are thrown, not turned into false.
     */
    @Override
    public boolean test(BridgeOptions bridgeOptions) throws MIRException {
        decodeOptions(bridgeOptions, false);

        boolean isConnected = true;

        try {
            connect();

            this.sharedObjects = new SharedObjects();

            List<LookmlModel> models = restClient.getModels();
            BLIB.DBG_DEBUG.log(logger, "Found " + models.size() + " models");

            for (LookmlModel model : models) {
                sharedObjects.addModel(model);
            }

            if (this.bo_modelSubset != null && !this.bo_modelSubset.isEmpty()) {
                // decode the model list option
                String[] models_selection = bo_modelSubset.split(";");
                for (String modelName : models_selection) {
                    modelName = modelName.trim();
                    if (modelName.isEmpty()) {
                        continue;
                    }

                    // find the model
                    LookmlModel model = this.sharedObjects.getModel(modelName);
                    if (model == null) {
                        MBI_LOOK.MODEL_NOT_FOUND.log(modelName);
                        isConnected = false;
                        continue;
                    }

                    this.selectedModels.add(modelName);
                }
            }
        } finally {
            disconnect();
        }

        return isConnected;
    }

    /**
     * Only the project subset parameter fills the tree, with project folders holding one content
     * per model, named and identified by model name. The names match what run expects in the
     * subset option; any other parameter id returns an empty structure. The name here is the raw
     * server URL, unlike the stripped name in run.
     */
    @Override
    public MIRDirectoryStructureModel browse(String paramId, BridgeOptions bridgeOptions) throws MIRException {
        decodeOptions(bridgeOptions, false);

        try {
            connect();

            directoryStructure = new MIRDirectoryStructureModel();
            directoryStructure.setName(this.bo_server);
            directoryStructure.setType((byte) 1);

            Util.setMetadataOrigin(directoryStructure, ProfileIds.LOOKER__SERVER);

            if (paramId.equals(MBI_LOOK.BP_PROJECT_SUBSET.getParameterId())) {
                // create project structure folders
                MIRFolder projectRoot = getFolder(null, "Projects", NATIVE_TYPE_PROJECT);
                List<Project> projects = restClient.getProjects();
                for (Project project : projects) {
                    String projectName = project.getName();
                    MIRFolder projectFolder = getFolder(projectRoot, projectName, NATIVE_TYPE_PROJECT);
                    projectFolders.put(projectName, projectFolder);
                }

                List<LookmlModel> models = restClient.getModels();
                for (LookmlModel model : models) {
                    String modelName = model.getName();
                    String projectName = model.getProjectName();
                    MIRFolder projectFolder = projectFolders.get(projectName);
                    if (projectFolder != null) {
                        MIRStoreContent emptyModel = new MIRStoreContent();
                        emptyModel.setName(modelName);
                        emptyModel.setNativeType(NATIVE_TYPE_MODEL);
                        emptyModel.setNativeId(modelName);
                        projectFolder.addFolderContentUniqueName(emptyModel);
                    }
                }
            }

            // Runs after all projects and models have been placed.
            MIRBridgeLib.stripUnusedFolders(directoryStructure);
        } finally {
            disconnect();
        }

        return directoryStructure;
    }

    /**
     * Stores the native id, followed by the slug when it is non-empty, on the directory structure
     * for this content. For example, native id "12" and slug "abc" give ["12", "abc"], while a
     * null slug gives ["12"].
     */
    private void setUiIds(MIRStoreContent context, String nativeId, String slug) {
        List<String> uiIds = new ArrayList();
        uiIds.add(nativeId);

        if (slug != null && !slug.isEmpty()) {
            uiIds.add(slug);
        }

        String[] idArray = uiIds.toArray(new String[uiIds.size()]);
        MIRBridgeLib.setUiId(directoryStructure, context, idArray);
    }

}

/*
 * Imports the data sources of a Tableau Server that are Hyper-typed or have extracts, producing a
 * directory-structure model of projects and data sources. `run` connects, lists data sources and
 * projects, and widens the project filter to sub-projects before pruning the list. It then
 * downloads each data source with a thread pool and imports each downloaded file into a store
 * model that is saved and released one at a time. `test`, `browse` and `runGenericOperation` reuse
 * the same option parsing and connection setup. Every entry point calls `processOptions` first,
 * because the option fields and `tsReader` are shared instance state overwritten on each call.
 */
package MITI.bridges.Tableau.Import.extract;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.MIRTableauServerImport;
import MITI.bridges.Tableau.Import.server.TableauDownloadTask;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauThreadPoolManager;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.concurrent.MIRThreadPoolManager;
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
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import com.tableau.hyperapi.Result;
import com.tableau.hyperapi.SqlType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MIRTableauExtractImport extends JavaBridge implements Browse, MultiModelImport, ModelTest, GenericOperation
{
    /**
     * Prepended by applyProtocol only when the configured server has no scheme separator.
     */
    private static final String _defaultProtocol = "http://";
    private String _bpServer;
    private String _bpSite;
    private String _bpUserName;
    private String _bpPassword;
    private int _bWorkerThreads;
    /**
     * Project filter parsed from the subset option; run replaces its entries with the matching
     * project ids plus the ids of all their descendants.
     */
    private HashSet<String> _bpSubset;

    /**
     * Reassigned by every entry point to a fresh connection, so it only reflects the most recent
     * call.
     */
    private TableauServerConnectionBase tsReader;
    private final MIRLogger logger=MIRLogger.getLogger();
    
    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        // Returns true only when a connection object came back and it reports a current user; a
        // null connection yields false.
        processOptions(options);
        BackupStorage bs = new BackupStorage(null, false, MIRLogger.getLogger());
        tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword, false, bs);
        if (tsReader != null && tsReader.getCurrentUser() != null) {
            return true;
        }
        return false;
    }
    
    @Override
    public MIRDirectoryStructureModel browse(String senderIdentifier, BridgeOptions options) throws MIRException {
        processOptions(options);

        MIRDirectoryStructureModel dsModel = new MIRDirectoryStructureModel();
        dsModel.setName(_bpServer);
        dsModel.setImportDate(MIRDate.getCurrentDate());
        dsModel.addMetadataOrigin(generateMetadataOrigin());
        dsModel.getMetadataOrigin().setProfileId(ProfileIds.TABLEAU__TABLEAU_BROWSE);

        // connect to the Tableau Server
        BackupStorage bs = new BackupStorage(null, false, MIRLogger.getLogger());
        tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword, false, bs);

        Collection<TableauBrowseDatasource> dataSources = queryDataSources(tsReader);
        
        // query for projects
        Collection<TableauBrowseProject> projects = tsReader.queryProjects();
        // Collectors.toMap throws IllegalStateException if two projects share an id.
        Map<String, TableauBrowseProject> projectById =	projects.stream().collect(Collectors.toMap(TableauBrowseProject::getProjectId, Function.identity()));
        
        for (final TableauBrowseDatasource dataSource : dataSources) {
            // Data sources without a repository URL are left out of the browse tree entirely.
            if (dataSource.getRepositoryUrl() == null || dataSource.getRepositoryUrl().isEmpty()) {
                continue;
            }

            // The path is ordered root first, so the loop below descends from the top-level
            // project to the data source's own project.
            LinkedList<TableauBrowseProject> path = getProjectPath(dataSource, projectById);
            MIRFolder lastFolder = null;
            for (final TableauBrowseProject folder : path) {
                String folderName = folder.getProjectName();
                // Reuses an existing folder with the same name at this level, so data sources in
                // the same project share one folder chain instead of duplicating it.
                MIRFolder currentFolder = (lastFolder == null) ? (MIRFolder) dsModel.getFolderContent(folderName) : (MIRFolder) lastFolder.getFolderContent(folderName);
                if (currentFolder == null) {
                    currentFolder = new MIRFolder();
                    currentFolder.setName(folderName);
                    currentFolder.setNativeId(MIRTableauServerImport.getProjectId(folder.getProjectName(), folder.getProjectId()));
                    currentFolder.setNativeType("Project");
                    if (lastFolder == null) {
                        dsModel.addFolderContent(currentFolder);
                    } else {
                        lastFolder.addFolderContent(currentFolder);
                    }
                }
                lastFolder = currentFolder;
            }

            MIRStoreContent storeContent = new MIRStoreContent();
            storeContent.setName(dataSource.getName());
            storeContent.setLastModificationTime(MIRDate.getCurrentDate());
            storeContent.setNativeType("Data Source");
            // The data source is placed under the innermost project folder of its path.
            lastFolder.addFolderContentUniqueName(storeContent);
        }
        return dsModel;
    }
    
    @Override
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
        processOptions(options);
        File localtmp = MIRBridgeLib.makeTempDir("tableau");
        // Probes whether the temporary directory is writable; the result is not checked here.
        checkDirectory(localtmp);
        
        MBI_TABLEAU.STS_SERVER_LOGIN.log();
        
        // connect to the Tableau Server
        BackupStorage bs = new BackupStorage(null, false, MIRLogger.getLogger());
        tsReader = TableauServerConnectionBase.getConnection(this._bpServer, this._bpSite, this._bpUserName, this._bpPassword, false, bs);
        MBI_TABLEAU.STS_SERVER_READDATASOURCES.log();

        Collection<TableauBrowseDatasource> datasources = queryDataSources(tsReader);

        // query for projects
        Collection<TableauBrowseProject> projectsBrowseObjs = tsReader.queryProjects();
        Map<String, TableauBrowseProject> projectById = projectsBrowseObjs.stream().collect(Collectors.toMap(
                TableauBrowseProject::getProjectId, Function.identity()));
        
        // extend filter with sub-projects
        expandProjects(projectById);
        
        // Filter datasources
        applyFilter(datasources);
        
        // Prefix the path of site-level datasources with the site prefix
        for (TableauBrowseDatasource ds : datasources) {
            // Only data sources whose path is exactly "/datasources" get the prefix, and only when
            // the current user's site prefix is non-empty.
            if ((tsReader.getCurrentUser().getSitePrefix().isEmpty() == false) && "/datasources".equals(ds.getPath())) {
                ds.setPath(tsReader.getCurrentUser().getSitePrefix() + "/datasources");
            }
        }

        MIRDirectoryStructureModel repository = initDirectoryStructure(_bpServer);

        // Importing datasources
        MIRTableauServerImport.importDatasourceStoreContents(datasources, repository, projectById, _bpSite);

        // Downloading datasources
        Collection downloadTasks =  new ArrayList<>();
        for (final TableauBrowseDatasource ds : datasources) {
            downloadTasks.add(new TableauDownloadTask.TableauDatasourceDownloadTask(localtmp, ds, tsReader, MIRTableauImport.TableauInputType.Datasource));
        }

        // Invoke work queue
        (new TableauThreadPoolManager("download", _bWorkerThreads, logger)).invokeTasks(downloadTasks);

        // Preparing data sources map
        Map<String,TableauBrowseDatasource> dsMap = datasources.stream().collect(Collectors.toMap(ds -> ds.getPath()+"/"+ds.getShortId(),Function.identity()));

        // Creating datasource models
        
        List<MIRFolderContent> contents = new LinkedList<>(repository.getFolderContents()); 
        // Walks the repository tree breadth-first: folders append their children to the queue, and
        // store contents are imported where they are found.
        while (!contents.isEmpty()){
            MIRFolderContent content = contents.remove(0);
            if (content instanceof MIRStoreContent){
                MIRStoreContent sContent = (MIRStoreContent)content;
                final TableauBrowseDatasource ds = dsMap.get(sContent.getNativeId());
                MIRTableauImport imp = new MIRTableauImport();
                // Parses the file downloaded for this data source and imports it into a fresh
                // model from createModel.
                MIRStoreModel model = imp.importWorkbook(imp.parse(ds.getFile()), createModel(ds.getName()),false,true,false,true);
                // Overrides the store type 0 set in createModel once the import has finished.
                model.setStoreType((byte) 5);
                sContent.addModel(model);
                
                // Save and remove model from storecontent
                mixManager.saveModel(sContent);
                // Runs after saving but before the model is deleted, since it reads the model. The
                // predicate rejects connections of system type TABLEAU with store type 1, any
                // SAP_BW connection and any connection with store type 3. For example, TABLEAU
                // with type 1 gives (false || false) = false and is skipped.
                MIRConnectionSummarizer.summarizeConnections(model, c -> (!c.getSystemType().equals("TABLEAU") || c.getStoreType() != 1) && !c.getSystemType().equals("SAP_BW") && (c.getStoreType() != 3), true);
                // Detaching and deleting each model after saving keeps only one imported model in
                // memory at a time.
                sContent.removeModel();
                model.delete();
            }else if (content instanceof MIRFolder){
                contents.addAll(((MIRFolder)content).getFolderContents());
            }
        }       

        // Save connection logical models
        MIRConnectionSummarizer.saveConnectionModels(repository,mixManager);
        
        return repository;
    }
    
    /**
     * Filters the server's list in place, keeping a data source if its type is the Hyper id or it
     * has extracts. For example, a non-Hyper source without extracts is removed.
     */
    static Collection<TableauBrowseDatasource> queryDataSources(TableauServerConnectionBase tsReader) throws MIRException {
        Collection<TableauBrowseDatasource> datasources = tsReader.queryDatasources();

        // Drop non-Hyper data sources w/o extracts
        for (final Iterator<TableauBrowseDatasource> iter = datasources.iterator(); iter.hasNext();) {
            TableauBrowseDatasource temp = iter.next();
            if (!TableauDataStoreTypes.Hyper.getTableauId().equals(temp.getType()) && !temp.getHasExtracts()) {
                iter.remove();
            }
        }
        
        return datasources;
    }

    /**
     * Builds the empty target model for one data source, tagged with the Tableau system type,
     * UTF-8 encoding and the data-source profile.
     */
    private MIRStoreModel createModel(String dataSourceName){
        MIRStoreModel model = new MIRStoreModel();
        MIRMetadataOrigin origin = generateMetadataOrigin();
        origin.setEncoding("UTF-8");
        model.addMetadataOrigin(origin);
        model.setStoreType((byte)0);
        model.setName(dataSourceName);
        model.setSystemType("TABLEAU");
        model.setNativeType("Data Source");
        origin.setProfileId(ProfileIds.TABLEAU__DATASOURCE);
        
        return model;
    }
    
    /**
     * Returns an existing folder named nameBase under the parent, or under the model when there is
     * no parent. If a non-folder item already uses the name, it tries nameBase_1, nameBase_2 and
     * so on. For example, if "Sales" is a store content and "Sales_1" is free, it creates
     * "Sales_1" and logs a name-collision warning. A numbered name that turns out to be a folder
     * is returned as is.
     */
    static MIRFolder createProjectFolder(String nameBase, String description, MIRFolder parentFolder,
            MIRDirectoryStructureModel mainModel) {

        int i = 1;
        MIRFolderContent folderContent = null;
        String name = nameBase;
        do {
            if (parentFolder != null) {
                folderContent = (MIRFolderContent) parentFolder.getFolderContent(name);
            } else {
                folderContent = (MIRFolderContent) mainModel.getFolderContent(name);
            }
            if (folderContent instanceof MIRFolder) {
                return (MIRFolder) folderContent;
            }
            if (folderContent != null) {
                name = nameBase + "_" + (i++);
            }
        } while (folderContent != null);
        
        if (!nameBase.equals(name)) {
            MBI_TABLEAU.WRN_NAMECOLLISSION_PROJECT.log(nameBase, name);
        }
        MIRFolder newFolder = new MIRFolder();
        newFolder.setName(name);
        if (description != null) {
            newFolder.setDescription(description);
        }
        newFolder.setNativeType("Project");
        if (parentFolder != null) {
            parentFolder.addFolderContent(newFolder);
        } else {
            mainModel.addFolderContent(newFolder);
        }
        return newFolder;
    }
    
    /**
     * Replace project subset items with project identifiers of subset items and all subprojects
     * @param projectsById Dictionary with all projects
     */
    private void expandProjects(Map<String, TableauBrowseProject> projectsById) {
        // Nothing to do if no filter is defined
        if (_bpSubset == null || _bpSubset.size() == 0) {
            return;
        }
        
        // Collects ids from every subset item, so overlapping subtrees are stored once.
        Set<String> allSubFilters = new HashSet<>();
        for (String item : _bpSubset) {
            // Items for which no project id can be derived add nothing; once the set is replaced
            // below they are gone, and if every item yields null the filter ends up empty.
            String rootProjectId = MIRTableauServerImport.getProjectOriginalId(item);
            if (rootProjectId != null) {
                List<String> typeFilterQueue = new LinkedList<>();
                typeFilterQueue.add(rootProjectId);
                
                // Breadth-first descent: each dequeued id scans all projects for children, so the
                // cost grows with the number of projects times the subtree size.
                while(!typeFilterQueue.isEmpty()) {
                    String currentId = typeFilterQueue.remove(0);
                    allSubFilters.add(currentId);
                    
                    // Search for subtrees
                    for (TableauBrowseProject pr : projectsById.values()) {
                        if (currentId.equals(pr.getParentProjectId())) {
                            typeFilterQueue.add(pr.getProjectId());
                        }
                    }
                }
            }
        }
        
        // The new set replaces the parsed items in place, so applyFilter then compares data-source
        // project ids against plain project ids.
        _bpSubset.clear();
        _bpSubset.addAll(allSubFilters);
    }    
    
    /**
     * Read runtime configuration
     * @param options Runtime configuration
     * @throws MIRException Mandatory options unspecified
     */
    private void processOptions(BridgeOptions options) throws MIRException{
        // Passing true marks the server as mandatory, per the throws clause of this method.
        _bpServer = options.getValue(MBI_TABLEAU.BP_SERVER, true);
        _bpServer = applyProtocol(_bpServer);
        _bpSite = options.getValue(MBI_TABLEAU.BP_SITE);
        
        _bpUserName = options.getValue(MBI_TABLEAU.BP_USERNAME, false);
        _bpPassword = options.getValue(MBI_TABLEAU.BP_PASSWORD, false);
        // Turns the optional worker-thread option into the thread count used for the download
        // pool.
        _bWorkerThreads = MIRThreadPoolManager.computeWorkerThreadsCount(options.getValue(BLIB.BP_WORKER_THREADS, false), true);
        
        String subset = options.getValue(MBI_TABLEAU.BP_SERVER_SUBSET, false);
        // Allocated fresh on every call so ids expanded by an earlier run do not carry over.
        _bpSubset = new HashSet<>();
        if (subset != null && subset.length() > 0) {
            // Items are separated by semicolons; String.split drops trailing empty items but keeps
            // inner ones, so "a;;b" adds an empty entry.
            String[] items = subset.split(";");
            _bpSubset.addAll(Arrays.asList(items));
        }
    }
    
    /**
     * Checks that files can be created in the directory by making and removing a "$$__"
     * subdirectory. Returns false if that entry already exists or cannot be created, and otherwise
     * returns the result of deleting it.
     */
    private static boolean checkDirectory(File localtmp){
        File file = new File(localtmp,"$$__");
        
        if (file.exists()){
            return false;
        }else{
            if (file.mkdirs()){
                return file.delete();
            }else{
                return false;
            }
        }
    }
    
    private String applyProtocol(String server) {
        if (server.contains("://") == true) {
            return server;
        }
        
        return _defaultProtocol + server;
    }    
    
    /**
     * Remove data sources not matching provided filter
     * @param datasources Data sources to check
     */
    private void applyFilter(Collection<TableauBrowseDatasource> datasources) {
        for (Iterator<TableauBrowseDatasource> iterator = datasources.iterator(); iterator.hasNext();) {
            TableauBrowseDatasource ds = iterator.next();
            
            // Skip if no filter defined or data source belongs to requested project list
            if (_bpSubset == null || _bpSubset.size() <= 0 || _bpSubset.contains(ds.getProjectId()) == true) {
                continue;
            }

            iterator.remove();
        }
    }
    
    /**
     * Follows parent project ids upward, and push puts each ancestor at the front. For example, a
     * data source in C, where C's parent is B and B's parent is A, yields [A, B, C]. The result is
     * empty when the data source's project id is not in the map.
     */
    private LinkedList<TableauBrowseProject> getProjectPath(final TableauBrowseDatasource datasource, Map<String, TableauBrowseProject> projects){
        LinkedList<TableauBrowseProject> result = new LinkedList<>();
        TableauBrowseProject project = projects.get(datasource.getProjectId());
        while (project != null){
            result.push(project);
            project = projects.get(project.getParentProjectId());
        }
        
        return result;
    }
    
    /**
     * Converts one Hyper result column to text according to its SQL type tag. It returns null for
     * SQL NULL, and it returns an empty string for tags not handled below or when reading the
     * value throws a NullPointerException.
     */
    static String getString(Result result, int index, SqlType type){
        String ret = "";
        if (result.isNull(index)) {
            return null;
        }else{
            
            try {
                switch (type.getTag()) {
                    case VARCHAR:
                    case TEXT:
                    case CHAR:
                        ret = result.getString(index);
                        break;
                    case INT:
                        ret = String.valueOf(result.getInt(index));
                        break;
                    case BIG_INT:
                        ret = String.valueOf(result.getLong(index));
                        break;
                    case DOUBLE:
                        ret = String.valueOf(result.getDouble(index));
                        break;
                    case BOOL:
                        ret = String.valueOf(result.getBool(index));
                        break;
                    case DATE:
                        ret = String.valueOf(result.getLocalDate(index));
                        break;
                    case TIME:
                        // TIME columns are read as an offset date-time before conversion to text.
                        ret = String.valueOf(result.getOffsetDateTime(index));
                        break;
                    case GEOGRAPHY:
                        ret = String.valueOf((Object) result.getObject(index));
                        break;
                    case INTERVAL:
                        ret = String.valueOf(result.getInterval(index));
                        break;
                    case NUMERIC:
                        ret = String.valueOf(result.getBigDecimal(index));
                        break;
                    case SMALL_INT:
                        ret = String.valueOf(result.getShort(index));
                        break;
                    default:
                        
                }
                    
            } catch (NullPointerException e) {
                //nothing to do.
            }
            
        }
        return ret;
        
    }
    
    
    /**
     * Creates the root model for a run, named after the server URL and tagged with the repository
     * type and the Tableau directory profile; the site option is used for its UI id.
     */
    private MIRDirectoryStructureModel initDirectoryStructure(String tableauServerStore){
        MIRDirectoryStructureModel directoryStructure = new MIRDirectoryStructureModel();
        directoryStructure.addMetadataOrigin(generateMetadataOrigin());
        directoryStructure.setName(tableauServerStore);
        directoryStructure.setNativeType("Repository");
        directoryStructure.setType((byte) 5);
        directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.TABLEAU__TABLEAUDIRECTORY);
        MIRBridgeLib.setUiId(directoryStructure, directoryStructure, _bpSite);
        
        return directoryStructure;
    }

    @Override
    public void runGenericOperation(BridgeOptions options, MimbGenericOperationOptions genericOptions) throws MIRException {
        processOptions(options);
        // Only data-quality operations do any work; any other generic operation returns without
        // action after its options are parsed.
        if((Object) genericOptions instanceof DataQualityOptions){
            final int defaultSampleSize=1;
            File tempDirectory=MIRBridgeLib.makeTempDir("tableau");
            checkDirectory(tempDirectory);
            // Profiles with a default sample size of 1; the supplier builds a new extract reader
            // from the parsed credentials and the temporary directory each time it is called.
            MIRDataQualityManager.profile((DataQualityOptions)(Object)genericOptions,defaultSampleSize,()->new DataQualityTableauExtractImport(_bpServer, _bpSite, _bpUserName, _bpPassword, tempDirectory));
        }
        
    }

    
    
}

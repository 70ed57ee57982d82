/*
 * Imports Tableau Server metadata, either live from the server or from an offline backup folder,
 * into a directory structure model; it also lists sites and projects for browsing, tests a
 * connection, and reports workbook view counts. run() loops over the selected sites and, for each
 * one, indexes projects, data sources, workbooks and flows, narrows them with the include and
 * exclude subsets, and builds folder contents for them. It then checks the XMI cache, records
 * which data sources each workbook uses, downloads what is not cached, imports models in thread
 * pools and stitches workbooks to data sources. The indexes, the object-to-content map, tsReader,
 * backupStorage and the static directoryStructure are shared by these steps, so processOptions and
 * initializeTableauCache must run before any server access.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectStatus;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauSite;
import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauThreadPoolManager;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.TableauPrep.TableauPrepImport;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.GenericOperation;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.javabridgeinterface.AccessHistoryOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationResult;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.EscapedStringTokenizer;
import MITI.util.MiscParams;
import MITI.util.Pair;
import MITI.util.StringUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * This class implements the Tableau Server bridge in MIMB using the Java Model Bridging 
 * technology. 
 * 
 * There are two modes supported: a directory browser for Tableau Server and a model importer. 
 */

public class MIRTableauServerImport
extends JavaBridge
implements Browse, ModelTest, MultiModelImport, GenericOperation
{
	/**
	 * Native type for data source contents whose getHasExtracts() is true; processStitching treats
	 * contents of this type and of DATA_SOURCE as stitching targets.
	 */
	private static final String DATA_SOURCE_WITH_EXTRACT = "Data Source With Extract";
	/**
	 * Native type for data source contents without extracts; together with the constant above it
	 * is the only type processStitching matches.
	 */
	private static final String DATA_SOURCE = "Data Source";
	
	/**
	 * Passed as the version argument to the MIMBCache built in initializeCache.
	 */
	private static final int MIMB_CACHE_VERSION = 79;
	/**
	 * Prepended by applyProtocol when the server value has no "://", and stripped again by
	 * getRepositoryName when naming the repository.
	 */
	private final static String _defaultProtocol = "http://";
	
	/**
	 * Links each Tableau object to the content created for it by the import*StoreContents methods;
	 * checkCache, importModels, importFlowModels and processStitching look objects up here, and
	 * importModels removes entries whose import did not succeed. Nothing here clears it, so
	 * entries from earlier sites stay.
	 */
	Map<TableauBrowseObjectBase, MIRContent> _tableauObjectToMirObjectIndex;
	/**
	 * Keyed by repository URL, because initiDataConnections looks up supplier names from parsed
	 * workbooks in this map; unlike the maps below it is a plain map and keeps no status
	 * statistics.
	 */
	private final Map<String, TableauBrowseObjectBase.TableauBrowseDatasource> _datasourceIndex; 		// datasource by respository url
	/**
	 * Keyed by repository URL; expandGroups narrows it to the include subset and removes the
	 * exclude subset.
	 */
	private final TableauObjects<TableauBrowseObjectBase.TableauBrowseWorkbook> _workbookIndex;		// workbook by repository url
	/**
	 * Keyed by flow id, so flow subset entries are matched against getId() rather than the
	 * repository URL.
	 */
	private final TableauObjects<TableauBrowseObjectBase.TableauBrowseFlow> _flowIndex;				// flow by id
	/**
	 * Keyed by project id; parent lookups in getProjectFolder, getPath and expandGroups all go
	 * through this map.
	 */
	private final TableauObjects<TableauBrowseObjectBase.TableauBrowseProject> _projectIndex; 		// project by project id
	/**
	 * Built in initiDataConnections with workbook-to-data-source links and read by
	 * processDataConnections; it is null before that call.
	 */
	TableauObjectDependencies dependencies;							// dependencies graph for datasources/data connections
	
	// user input arguments
	private String _bpServer;												// from options
	/**
	 * Trimmed site value; "*" or a ";"-separated list asks for several sites, which run accepts
	 * only when -multiSite is also given.
	 */
	private String _bpSite;
	private String _bpUserName;
	private String _bpPassword;
	private String _bpMiscellaneous;
	
	/**
	 * Include list of prefixed ids produced by decodeSubset; an empty set means every object is
	 * selected, and normalizeSubset, expandGroups and initiDataConnections add ids to it.
	 */
	private Set<String> _bpSubset;
	/**
	 * Exclude list in the same id form; expandGroups and applyDatasourceFilter remove its members
	 * after the include list has been applied.
	 */
	private Set<String> _bpXSubset;
	
	/**
	 * Set from -cache.clear; initializeCache then resets both the XMI and the native cache before
	 * creating the cache.
	 */
	private boolean bo_clearCache = false;
	/**
	 * Computed from the worker threads parameter and handed to every TableauThreadPoolManager
	 * created for downloads and imports.
	 */
	private int _bWorkerThreads;
	/**
	 * Value of the -d option; a non-empty value alone only makes initializeTableauCache take its
	 * storage branch, which then creates a storage without a directory.
	 */
	private String _misc_cache;
	private String misc_backup;
	private String misc_restore;
	private boolean _misc_importUnused;						// off by default, set by the "dataSource.all" or "-a" option
	private boolean _misc_importOLAP;
	private boolean _misc_embedDataSources;
	private boolean _bpExtractDataSources;
	private boolean _bpImportFlows;
	/**
	 * Defaults to true; the -r option turns it off, and the value is part of the cache settings
	 * string.
	 */
	private boolean _misc_importSheets = true;
	private boolean _misc_importPreviews;
	/**
	 * Set by -multiSite in processOptions, and in browse and test also by a multi-site selector;
	 * it decides whether site folders are created and sites are queried.
	 */
	private boolean _misc_multiSite;
	
	private MIRLogger logger = MIRLogger.getLogger();
	// constants
	private static final String groupIdPrefixOld = "fld_";
	private static final String workbookIdPrefixOld = "wb_";
	private static final String datasourceIdPrefixOld = "ds_";
	private static final String projectIdPrefix = "prj:";
	private static final String workbookIdPrefix = "wb:";
	private static final String datasourceIdPrefix = "ds:";
	private static final String flowIdPrefix = "fl:";

	/**
	 * Creates empty insertion-ordered indexes, so iteration over them follows the order of the
	 * server query results.
	 */
	public MIRTableauServerImport() {
		_datasourceIndex = new LinkedHashMap<>();
		_workbookIndex = new TableauObjects<>();
		_flowIndex = new TableauObjects<>();
		_projectIndex = new TableauObjects<>();
		_tableauObjectToMirObjectIndex = new LinkedHashMap<>();
	}

	/**
	 * Insertion-ordered map that also counts its values by status; each value put into it is given
	 * the map as its statistics sink through register.
	 */
	private static class TableauObjects<T extends TableauBrowseObjectBase>
	extends LinkedHashMap<String, T>
	implements TableauBrowseObjectBase.Statistics
	{
		/**
		 * Required because the class inherits Serializable from LinkedHashMap.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public T put(String key, T value) {
			// register is called on every put, including a put that replaces an existing key, so a
			// reused object registers again.
			T put = super.put(key, value);
			value.register(this);
			return put;
		}
		
		/**
		 * Per-status counters; clear() on the map does not touch them, so they keep counting
		 * across sites.
		 */
		Map<TableauBrowseObjectStatus, Integer> statistics = new LinkedHashMap<>();
		
		@Override
		public synchronized void report(TableauBrowseObjectBase object) {
			Integer count = statistics.get(object.getStatus());
			count = count != null ? count + 1 : 1;
			statistics.put(object.getStatus(), count);
		}
		
		@Override
		public int getStatistics(
				TableauBrowseObjectStatus status) {
			Integer count = statistics.get(status);
			return count != null ? count : 0;
		}		
	}

	/**
	 * Tableau browse object group.
	 */
	private static class TableauBrowseObjectGroup {
		String id;
		String name;
		List<TableauBrowseObjectBase> objects = new ArrayList<TableauBrowseObjectBase>();
	}

	enum TableauServerCacheMode {
		Read, 
		Write,
		NotSet;
	}
	
	
	/*
	 * MAIN ALGORITHM OF IMPORT: 
	 * Tableau models should go down the offline cache pipeline:
	 * 1- workbooks -> XML -> stitching (optional)
	 * 2- prep flows -> XML -> expand flow -> build prep lineage 
	 */
	// MAIN OPERATION
	private static MIRDirectoryStructureModel directoryStructure=null;
	/**
	 * Set by run from its argument and used by importModels and importFlowModels to copy, save and
	 * load model files.
	 */
	public MIRMixManager mixManager;
	/**
	 * Connection for the site being processed; the site loops in run, browse and
	 * runGenericOperation replace it on each pass.
	 */
	TableauServerConnectionBase tsReader;
	
	// offline backup/restore related variables
	File offlineMetadataDir;
	/**
	 * Read-only when restoring from an offline folder; in multi-site mode it is replaced by a
	 * storage for the site's own subfolder on each pass.
	 */
	private BackupStorage backupStorage;
	
	/**
	 * Full import: each pass of the loop handles one site, and the next site is taken from what
	 * remains in the sites map. The import fails with MIRException when no objects were counted,
	 * and the built directory structure is returned.
	 */
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions bridgeoptions, MIRMixManager mixManager) throws MIRException {
		// Options are read first, because isMultisite and getDefaultSite read _bpSite and the
		// multi-site flag.
		processOptions(bridgeoptions);
		// Passing true makes a "*" or ";" site value without -multiSite throw
		// IllegalArgumentException here, before any connection is opened.
		boolean multisite = isMultisite(true);
		initializeCache();
		initializeTableauCache();
		// indexing
		this.mixManager = mixManager;
		// Rebuilds the shared directory structure, named after the server with its protocol
		// removed.
		initDirectoryStructure(getRepositoryName(_bpServer));
		Map<String, TableauSite> sites = null;
		Map<String, TableauSite> sitesById = null;
		String site = getDefaultSite();
		int importedObjectCount = 0;
		while(site != null) {
			MIRFolder siteFolder = null;
			if (multisite) {
				String siteName = !site.isEmpty() ? site : "Default";
				MBI_TABLEAU.STS_SERVER_SITE_PROCESSING.log(siteName);
				// Each site gets its own subfolder of the offline folder, named "Default" for the
				// empty content URL, and the read-only flag of the previous storage is kept.
				if (offlineMetadataDir != null) {
					File file = new File(offlineMetadataDir, siteName);
					file.mkdir();
					backupStorage = new BackupStorage(file, backupStorage.isReadOnly(), MIRLogger.getLogger());
				}
			}
			// When restoring, the connection gets an empty server and empty credentials, so its
			// data has to come from backupStorage.
			if (!backupStorage.isReadOnly()) {
				MBI_TABLEAU.STS_SERVER_LOGIN.log();
				tsReader = TableauServerConnectionBase.getConnection(_bpServer, site, _bpUserName, _bpPassword, _misc_importPreviews, backupStorage);
			} else {
				tsReader = TableauServerConnectionBase.getConnection("", site, "", "", false, backupStorage);
			}
			// Sites are fetched only on the first pass; sitesById keeps the first site when two
			// share an id.
			if (sites == null) {
				sites = getSites();
				sitesById = sites.values().stream().collect(Collectors.toMap(s -> s.getId(), s -> s, (site1, site2) -> site1));
			}
			// Removing the site stops it from being visited again, since the next site is taken
			// from the remaining keys.
			TableauSite tableauSite = sites.remove(site);
			// The content URL may not match, e.g. when the user's default site is requested with
			// an empty value; the site is then found through the current user's site id and its
			// real content URL is also removed.
			if (tableauSite == null) {
				// site not found by content url, look it up by the current user's site id
				tableauSite = sitesById.get(tsReader.getCurrentUser().getSiteId());
				site = tableauSite != null ? tableauSite.getContentUrl() : "";
				sites.remove(site);
			}
			if(tableauSite == null) {
				throw new IllegalArgumentException("cannot recognize site '" + site + "'");
			}
			if (_misc_multiSite) {
				siteFolder = new MIRFolder();
				siteFolder.setNativeType("Site");
				siteFolder.setName(tableauSite.getName());
				directoryStructure.addFolderContent(siteFolder);
			}
			
			try {
				// Projects are indexed first because expandGroups, normalizeSubset and
				// getProjectFolder need the project hierarchy; all four indexes must be filled
				// before expandGroups filters them.
				initProjectIndex();
				// read and index all model objects into memory
				initDatasourceIndex();
				initWorkbookIndex(); // read and index all workbooks into memory					
				initFlowIndex(); // read and index all flows into memory
				expandGroups(tableauSite.getContentUrl());
				// Flow contents are created before checkCache, which only checks objects that
				// already have a content.
				importFlowStoreContents(_flowIndex.values(), siteFolder, tableauSite.getContentUrl());
				
				checkCache(_flowIndex.values());
				
				// Workbook contents must exist before checkCache, whose cache lookup uses the
				// content's native id and modification time.
				importWorkbookStoreContents(_workbookIndex.values(), siteFolder, tableauSite.getContentUrl());
				checkCache(_workbookIndex.values());
				
				// Must run after checkCache: cached workbooks give their data source list from the
				// cached XMI, the others are downloaded and parsed here, and the include subset
				// grows by the data sources they use.
				initiDataConnections(tableauSite.getContentUrl()); // using workbooks to map datasources

				// apply datasource filter to remove datasources from stitching list that are not filtered
				Collection<TableauBrowseObjectBase.TableauBrowseDatasource> filteredDs = applyDatasourceFilter(_datasourceIndex.values(), tableauSite.getContentUrl());
				// import filtered dataSources
				importDatasourceStoreContents(filteredDs, siteFolder, tableauSite.getContentUrl());
				// Data sources are checked against the cache only after filtering, so excluded
				// ones are never looked up.
				checkCache(filteredDs);
				// expire workbooks that depend on datasources which are not cached
				processDataConnections(filteredDs, _workbookIndex);
				// expire datasources used by workbooks which are not cached
				processDataConnections(_workbookIndex.values(), _datasourceIndex);
				// download datasources and workbooks
				downloadDatasources(filteredDs, tableauSite.getContentUrl());
				downloadWorkbooks(_workbookIndex.values(), tableauSite.getContentUrl());
				// import datasources
				importModels(filteredDs, tableauSite.getContentUrl());
				importedObjectCount += filteredDs.size();

				// import workbooks
				importModels(_workbookIndex.values(), tableauSite.getContentUrl());
				importedObjectCount += _workbookIndex.size();
				// Stitching connections are created only when data sources are not embedded in the
				// workbooks.
				if (!_misc_embedDataSources)
					processStitching();
				// query workbook permissions
				queryWorkbookPermissions(_workbookIndex.values());
				
				
				// Flows count toward the total only when at least one flow was imported, and only
				// then is the design tree processed.
				if (importFlowModels(_flowIndex.values())) {
					importedObjectCount += _flowIndex.size();
					// process the design tree of the imported flows
					new DesignTreeProcessor(this, logger, this.mixManager, new ArrayList<>(), 16, directoryStructure) {
						@Override
						protected int getModelProfileId(MIRModel model) {
							return model.getMetadataOrigin().getProfileId();
					}}.execute();
					
					directoryStructure.setType((byte) 1);
				}
				
			} catch (IOException e) {
				MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, e.toString());
				break;
			} finally {
				backupStorage.writeIndex();
			}
			// With one site left, or none, the loop ends after this pass.
			site = !sites.isEmpty() ? sites.keySet().iterator().next() : null;
		}
		
		// Objects were handed to import for no site, so the user is told to change the subset
		// parameter.
		if (importedObjectCount == 0)
			throw new MIRException("There are no Tableau items to import. Please update 'Repository Objects' parameter.");
		MIRBridgeLib.stripUnusedFolders(directoryStructure);
		// Runs after folder stripping so that only store contents still in the tree are passed on.
		saveConnectionModels(mixManager);
		
		printStatistics();
		return directoryStructure;
	}
	
	/**
	 * With -multiSite, "a;b" starts with "a" and "*" starts with the default site, given as "";
	 * without it the value is returned unchanged.
	 */
	private String getDefaultSite() {
		String defaultSite = _bpSite;
		if (_misc_multiSite) {
			if (_bpSite.contains(";"))
				defaultSite = _bpSite.split(";")[0];
			else if ("*".equals(_bpSite))
				defaultSite = "";
		}
		return defaultSite;
	}

	private boolean isMultisite() {
		return isMultisite(false);
	}

	/**
	 * 
	 * @param genError flag to throw error on this method when _misc_multisite is not set to true AND multiSite site selector is used, 
	 * e.g. '*' or site include ';' inside.
	 */
	private boolean isMultisite(boolean genError) {
		boolean multiSiteSelector = isMultiSiteSelector();
		if (genError && multiSiteSelector) {
			if (!_misc_multiSite)
				throw new IllegalArgumentException("Multi site import is not supported for the current model. Either change the value in parameter 'Site' or add miscellaneous option '-multiSite'");
		}
		return multiSiteSelector || _misc_multiSite;
	}

	/**
	 * Method to indicate that multiple site is requested. the real multi site mechanism is issued inside isMultisite method.
	 * @return true if * or ";" are found in the site selection paramnter.
	 */
	private boolean isMultiSiteSelector() {
		return _bpSite.equals("*") || _bpSite.contains(";");
	}

	/**
	 * Save connection models generated by stitching to connections folder
	 * @param mixManager 
	 * @throws MIRException 
	 */
	private void saveConnectionModels(MIRMixManager mixManager) throws MIRException {
		Collection<MIRStoreContent> connectionSelection = new LinkedList<MIRStoreContent> (directoryStructure.getConnectionStoreContents());
		// The raw SortedSet cast is needed because getFolderContents is iterated here as
		// MIRFolderContent.
		for (MIRFolderContent content : (SortedSet<MIRFolderContent>) (SortedSet) directoryStructure.getFolderContents()) {
			if (content instanceof MIRStoreContent)
				connectionSelection.add((MIRStoreContent)content);
		}
		MIRConnectionSummarizer.saveConnectionModels(connectionSelection, mixManager);
	}

	private String getRepositoryName(String siteName) {
		if (siteName.startsWith("https://"))
			return siteName.substring("https://".length());
		if (siteName.startsWith(_defaultProtocol))
			return siteName.substring(_defaultProtocol.length());
		return siteName;
	}

	/**
	 * One permission query per workbook, made after the workbooks have been imported.
	 */
	private void queryWorkbookPermissions(Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> workbooks) throws MIRException {
		for (TableauBrowseObjectBase.TableauBrowseWorkbook wb : workbooks) {
			tsReader.queryWorkbookPermissions(wb);
		}
	}

	/**
	 * Logs workbook counts by status. For example, 10 workbooks with 3 cached, 5 imported and 1
	 * imported with warnings leave 1 unmarked; the imported column shows 8 (5 + 3), and the last
	 * column shows 1, or the corrupted count when nothing is unmarked.
	 */
	private void printStatistics() {
		int wbCount = _workbookIndex.size();
		int cachedWbCount = _workbookIndex.getStatistics(TableauBrowseObjectStatus.XMI_Cached);
		int downloadedWbCount = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Downloaded);

		int importedWbCount = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Imported);
		int importedWbWithWarningsCount = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Imported_WithWarnings);
		int corruptedWbCount = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Corrupted);
		
		int totalUnmarkedWbCount = wbCount - cachedWbCount - importedWbCount - importedWbWithWarningsCount;
		
		MBI_TABLEAU.STS_STATISTICS.log(
				String.valueOf(wbCount)
				, String.valueOf(cachedWbCount)
				, String.valueOf(downloadedWbCount)
				, String.valueOf(importedWbCount + cachedWbCount)
				, String.valueOf(importedWbWithWarningsCount)
				, String.valueOf(totalUnmarkedWbCount > 0 ? totalUnmarkedWbCount : corruptedWbCount));
		
		MBI_TABLEAU.STS_CONNECTIONS.log(String.valueOf(directoryStructure.getConnectionStoreContentCount()));
	}

	/**
	 * Picks the storage mode from -d, -backup and -restore: restore reads the subset from the
	 * index file, backup writes it, and every other case gets a storage without a directory that
	 * is not read-only.
	 */
	private void initializeTableauCache()
			throws MIRException {
		if ((_misc_cache != null && !_misc_cache.isEmpty())
				|| (misc_backup != null && !misc_backup.isEmpty())
				|| (misc_restore != null && !misc_restore.isEmpty())) {
			// Restore applies only when the path is not a regular file; the assignment inside the
			// condition also sets offlineMetadataDir, which the backup branch sets again when it
			// is used.
			if (misc_restore != null && !misc_restore.isEmpty()
					&& !(offlineMetadataDir = new File(misc_restore)).isFile()) {
				// restore path: get subset from cache.
				if (!offlineMetadataDir.exists()) {
					offlineMetadataDir.mkdirs();
				}
			
				MBI_TABLEAU.STS_IMPORT_FROM_CACHE.log();
				backupStorage = new BackupStorage(offlineMetadataDir, true, logger);
				// read the subset list from the index file
				String restoredBpSubset="";
				File indexFile = backupStorage.getFile(CacheFiles.Import.getName(), CacheFiles.Import.getName(), CacheFiles.Import.getExtension());
				String fromFile = FileUtil.readContent(indexFile, StandardCharsets.UTF_8);
				// The saved subset replaces the user's subset entirely; the set is cleared even
				// when the index file is empty, so such a restore selects everything.
				if (!_bpSubset.isEmpty() || fromFile != null && !fromFile.isEmpty())
					MBI_TABLEAU.STS_OVERRIDE_REPO_OBJECTS.log(fromFile == null ? "" : fromFile);
				
				_bpSubset.clear();
				
				if (fromFile != null && fromFile.length() > 0) {
					List<String> list =Arrays.asList(fromFile.split(";"));
					// add restored subset to the subset
					_bpSubset.addAll(list);
				}					
			} else if (this.misc_backup != null && !this.misc_backup.isEmpty()) {
				// backup.path: apply BackupStorage.
				String sd = this.misc_backup;
				offlineMetadataDir = new File(sd);
				if (!offlineMetadataDir.exists()) {
					offlineMetadataDir.mkdirs();
				}
				// If the backup path exists but is not a directory, no storage is made here and
				// the fallback below creates one without a directory.
				if (offlineMetadataDir.isDirectory()) {
					backupStorage = new BackupStorage(offlineMetadataDir, false, logger);
					
					// write the subset list to the index file
					File indexFile = backupStorage.getFile(CacheFiles.Import.getName(), CacheFiles.Import.getName(), CacheFiles.Import.getExtension());
					if (_bpSubset != null && !_bpSubset.isEmpty())
						FileUtil.writeContent(indexFile, String.join(";", _bpSubset), StandardCharsets.UTF_8);
					// In multi-site mode the root index is written now, because each site later
					// gets its own subfolder storage.
					if (isMultisite())
						backupStorage.writeIndex();
				}
			}
			if (backupStorage == null)
				backupStorage = new BackupStorage(null, false, logger);
		} else {
			backupStorage = new BackupStorage(null, false, logger);
		}
	}

	/**
	 * For every client that was not served from the XMI cache, expires each supplier the
	 * dependency graph finds for it in the given index, so both ends of a link are rebuilt
	 * together.
	 */
	private <T1 extends TableauBrowseObjectBase, T2 extends TableauBrowseObjectBase> void 
	processDataConnections(Collection<T1> clients, final Map<String, T2> _index)
	{
		for (TableauBrowseObjectBase client : clients) {
			// Cached clients are skipped, so a cached workbook does not force its data sources to
			// be rebuilt in this pass.
			if (client.getStatus() == TableauBrowseObjectStatus.XMI_Cached)
				continue;
			// dependency test
			List<T2> suppliers = dependencies.<T2>get(client, _index);
			if (suppliers != null)
				for (TableauBrowseObjectBase supplier : suppliers) {
					supplier.expire();
					MBI_TABLEAU.DBG_EXPIRE.log(supplier.getRepositoryUrl(), supplier.getClass().getSimpleName());
				}
		}
	}	

	/**
	 * Builds the workbook-to-data-source graph. Cached workbooks give their data source names from
	 * the cached model, downloaded ones from parsing the workbook file, and each name is matched
	 * against _datasourceIndex by repository URL.
	 */
	private void initiDataConnections(String tableauSitePath)
			throws MIRException, IOException {
		// 1.1 construct refTo(datasources) and refBy(workbook) data-construct and build an index upon it.
		dependencies = new TableauObjectDependencies(null);
		// workbooks are downloaded first to know which datasources they use
		downloadWorkbooks(_workbookIndex.values(), tableauSitePath);
		// build dependencies as an index
		for(TableauBrowseObjectBase.TableauBrowseWorkbook workbook : _workbookIndex.values()) {
			List<String> suppliers = null;
			if (workbook.getStatus() == TableauBrowseObjectStatus.XMI_Cached) {
				// Only a partial load of the cached model is needed, because the names are stored
				// in SystemTypeOld as a ";"-separated list.
				MIRStoreModel workbookModel = (MIRStoreModel)MIRMIXImport.sparseLoad(workbook.getXmiFile().getFile(), new short[] {2});
				if (workbookModel != null && workbookModel.getSystemTypeOld().length() > 0)
					suppliers = Arrays.asList(workbookModel.getSystemTypeOld().split(";"));				
			} else if (workbook.getStatus() == TableauBrowseObjectStatus.Downloaded) {
				try {
					// parse workbook to get references to datasources
					suppliers = MIRTableauImport.parsePublishedDatasources(workbook.getFile());
				} catch (MIRException e) {
					MBI_TABLEAU.ERR_PARSE_WORKBOOK.log(e, workbook.getName());
					// A workbook that cannot be parsed is marked Corrupted, so it is not imported,
					// and the failure does not stop the loop.
					workbook.setStatus(TableauBrowseObjectStatus.Corrupted);
				}
			}
			if (suppliers != null) {
				for(String supplier : suppliers) {
					TableauBrowseObjectBase.TableauBrowseDatasource datasource = _datasourceIndex.get(supplier);
					// Names with no indexed data source only produce a warning; no dependency is
					// recorded for them.
					if (datasource == null) {
						MBI_TABLEAU.WRN_CANNOT_FIND_DATASOURCE.log(supplier, workbook.getName());
					} else
						dependencies.addDependency(workbook, datasource);
				}
			}
		}
		// build workbook -> datasources references
		for(TableauBrowseObjectBase.TableauBrowseWorkbook workbook : _workbookIndex.values()) {
			List<TableauBrowseObjectBase.TableauBrowseDatasource> dss = dependencies.get(workbook, _datasourceIndex);
			if(dss!=null) {
				for(TableauBrowseObjectBase.TableauBrowseDatasource ds : dss) {
					// With an active include list, the data sources a selected workbook uses are
					// added to it, so applyDatasourceFilter keeps them; e.g. including workbook
					// "wb:Sales" also keeps the "ds:" id of its data source. An empty list already
					// selects everything.
					if (!_bpSubset.isEmpty())
						_bpSubset.add(getDatasourceId(ds, tableauSitePath));
					workbook.addDatasources(ds);
				}
			}
		}
	}
	
	/////////////////////////////////////////////////////////////
	// Browse methods
	/////////////////////////////////////////////////////////////

	@Override
	public MIRDirectoryStructureModel browse(String primaryKey, BridgeOptions params) throws MIRException {
		processOptions(params);
		initializeTableauCache();
		initDirectoryStructure(getRepositoryName(_bpServer));
		directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.TABLEAU__TABLEAU_BROWSE);
		if(MBI_TABLEAU.BP_SITE.getParameterId().equals(primaryKey)) {
			// populate repository site list
			tsReader = TableauServerConnectionBase.getConnection(_bpServer, "", _bpUserName, _bpPassword, _misc_importPreviews, backupStorage);
			List<TableauSite> sites = tsReader.querySites();
			// A null site list turns multi-site off and leaves the directory without site folders.
			if (sites == null) {
				_misc_multiSite = false;
			} else {
				for (TableauSite site : sites) {
					MIRFolder siteFolder = new MIRFolder();
					siteFolder.setName(site.getName());
					// The default site has an empty content URL, so a single space is used to keep
					// its native id non-empty.
					siteFolder.setNativeId(!site.getContentUrl().isEmpty() ? site.getContentUrl() : " ");
					siteFolder.setNativeType("Site");
					
					directoryStructure.addFolderContent(siteFolder);
				}
			}
		} else {
			// Unlike run, a multi-site selector here turns multi-site on instead of raising an
			// error.
			if (!_misc_multiSite)
				_misc_multiSite = isMultiSiteSelector();
			boolean multisite = isMultisite();
			String site = getDefaultSite();
			Map<String, TableauSite> sites = null;
			while(site != null) {
				MIRFolder siteFolder = null;
				if (multisite) {
					String siteName = !site.isEmpty() ? site : "Default";
					MBI_TABLEAU.STS_SERVER_SITE_PROCESSING.log(siteName);
					if (offlineMetadataDir != null) {
						File file = new File(offlineMetadataDir, siteName);
						file.mkdir();
						backupStorage = new BackupStorage(file, backupStorage.isReadOnly(), MIRLogger.getLogger());
					}
				}
				if (!backupStorage.isReadOnly()) {
					MBI_TABLEAU.STS_SERVER_LOGIN.log();
					tsReader = TableauServerConnectionBase.getConnection(_bpServer, site, _bpUserName, _bpPassword, _misc_importPreviews, backupStorage);
				} else {
					tsReader = TableauServerConnectionBase.getConnection("", site, "", "", false, backupStorage);
				}
				if (sites == null) {
					sites = getSites();
				}
				TableauSite tableauSite = sites.remove(site);
				if(tableauSite == null) {
					throw new IllegalArgumentException("cannot recognize site '" + site + "'");
				}
				if (_misc_multiSite) {
					siteFolder = new MIRFolder();
					siteFolder.setNativeType("Site");
					siteFolder.setName(tableauSite.getName());
					directoryStructure.addFolderContent(siteFolder);
				}
				
				try {
					// The project index must be filled before importGroup, which looks up parent
					// projects in it to nest folders.
					for(TableauBrowseObjectBase.TableauBrowseProject project : tableauServerQueryProjects()) {
						_projectIndex.put(project.getProjectId(), project);
					}
					for(TableauBrowseObjectGroup group : applyGrouping(tableauServerQueryWorkbooks())) {
						importGroup(group, _projectIndex, siteFolder, tableauSite.getContentUrl());
					}
					for(TableauBrowseObjectGroup group : applyGrouping(tableauServerQueryDatasources())) {
						importGroup(group, _projectIndex, siteFolder, tableauSite.getContentUrl());
					}
					// Flows are listed only when the prep option is enabled.
					if (_bpImportFlows) {
						for(TableauBrowseObjectGroup group : applyGrouping(tableauServerQueryFlows())) {
								importGroup(group, _projectIndex, siteFolder, tableauSite.getContentUrl());
						}
					}
				} finally {
					backupStorage.writeIndex();
				}
				site = !sites.isEmpty() ? sites.keySet().iterator().next() : null;
			}
		}
		return directoryStructure;
	}

	/**
	 * Tests by opening a connection; in multi-site mode the default site "" is used, and success
	 * means a current user could be read.
	 */
	@Override
	public boolean test(BridgeOptions params) throws MIRException {
		processOptions(params);
		initializeTableauCache();
		try {
			if (!_misc_multiSite)
				_misc_multiSite = isMultiSiteSelector();
			boolean multiSite = isMultisite();
			// The connection is opened inside try so that the backup index is written even when
			// opening fails.
			tsReader=TableauServerConnectionBase.getConnection(_bpServer, multiSite ? "" : _bpSite, _bpUserName, _bpPassword, _misc_importPreviews, backupStorage);				
		} finally {
			backupStorage.writeIndex();
		}
		if(this.tsReader!=null && this.tsReader.getCurrentUser() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the selected sites keyed by content URL. In multi-site mode the server's list is
	 * filtered by the site value unless it is "*"; e.g. "a; b" keeps the sites with content URL
	 * "a" or "b". Without multi-site a single entry is built from the site value, named "Default"
	 * when that value is empty.
	 */
	private Map<String, TableauSite> getSites() throws MIRException {
		Map<String, TableauSite> sites = new LinkedHashMap<>();
		
		if (_misc_multiSite) {
			List<TableauSite> tableauSites;
			try {
				tableauSites = tsReader.querySites();
			} catch (MIRException e) {
				// In restore mode a failed site query falls back to the current user's site, so an
				// offline import can still go on.
				if (!backupStorage.isReadOnly())
					throw e;
				tableauSites = new LinkedList<TableauSite>();
				TableauUser user = tsReader.getCurrentUser();
				tableauSites.add(new TableauSite(user.getSiteId(), user.getSitePrefix(), user.getSitePrefix()));
			}
			if (tableauSites != null) {
				sites.putAll(tableauSites.stream()
						.collect(Collectors.toMap(TableauSite::getContentUrl, Function.identity(), (k1, k2) -> k1)));
				if (!"*".equals(_bpSite)) {
					Collection<String> names;
					if (_bpSite.contains(";"))
						names = Arrays.asList(_bpSite.split(";")).stream().map(n -> n.trim()).collect(Collectors.toList());
					else
						names = Arrays.asList(_bpSite.trim());
					sites.keySet().retainAll(names);
				}
				// When no site matches, an error is logged and null is returned to the caller.
				if (sites.isEmpty()) {
					MBI_TABLEAU.ERR_SERVER_SITES_CORRUPTED.log();
					return null;
				}
				List<String> list = sites.values().stream().map(s->"'" + s.getName() + "'").collect(Collectors.toList());
				MBI_TABLEAU.STS_SERVER_MULTISITE.log(StringUtil.join(list, ", "));
			} else {
				// A null site list without a selector falls back to the current user's site and
				// also updates _bpSite to its prefix.
				if (!isMultiSiteSelector()) {
					TableauUser user = tsReader.getCurrentUser();
					sites.put(user.getSitePrefix(), new TableauSite(user.getSiteId(), user.getSitePrefix(), user.getSitePrefix()));
					_bpSite = user.getSitePrefix();
				}
			}
		} else {
			sites.put(_bpSite, new TableauSite("", !_bpSite.isEmpty() ? _bpSite :"Default", _bpSite));
		}
		
		return sites;
	}
	
	/**
	 * Puts the objects of one group into the folder of their project, creating the parent project
	 * folders first by recursion so nested projects become nested folders. Existing folders are
	 * reused by name, so repeated calls for the same project add to one folder. A group without
	 * name or id leaves the objects in siteFolder, or in the root when that is null.
	 */
	private MIRFolder importGroup(TableauBrowseObjectGroup group, Map<String, TableauBrowseObjectBase.TableauBrowseProject> projects, MIRFolder siteFolder, String site) {
		MIRFolder folderTarget = siteFolder;
		if (group.name != null && !group.name.isEmpty() && group.id != null && !group.id.isEmpty()) {
			TableauBrowseObjectBase.TableauBrowseProject tableauProject = projects.get(group.id);
			if (tableauProject != null) {
				MIRFolder parentFolder = siteFolder;
				TableauBrowseObjectBase.TableauBrowseProject parent = projects.get(tableauProject.getParentProjectId());
				if (parent != null) {
					// import parent group recursively
					TableauBrowseObjectGroup pGroup = new TableauBrowseObjectGroup();
					pGroup.id = parent.getProjectId();
					pGroup.name = parent.getProjectName();
					parentFolder = importGroup(pGroup, projects, siteFolder, site);
				}
				folderTarget = createProjectFolder(tableauProject.getProjectName(), tableauProject.getProjectId(), tableauProject.getDescription(), parentFolder, directoryStructure);
				// The folder's native id is replaced by the prefixed project id, e.g.
				// "prj:Sales(42)", which decodeSubset and getProjectOriginalId read back.
				folderTarget.setNativeId(getId(getProjectId(group), null));
			} else {
				// A project missing from the index still gets a top-level folder named after the
				// group.
				folderTarget = createProjectFolder(group.name, "", "", null, directoryStructure);
				folderTarget.setNativeId(getId(getProjectId(group), null));
			}
		}
		for (TableauBrowseObjectBase object: group.objects) {
			MIRFolderContent content;
			
			if (object instanceof TableauBrowseObjectBase.TableauBrowseWorkbook) {
				// Object ids are already site-qualified here, so importfolderContent is given a
				// null site and leaves them as they are.
				content = importfolderContent(object.getName(), getWorkbookId((TableauBrowseObjectBase.TableauBrowseWorkbook)object, site), null);
				content.setNativeType("Workbook");
			}
			else if (object instanceof TableauBrowseObjectBase.TableauBrowseFlow) {
				content = importfolderContent(object.getName(), getFlowId((TableauBrowseObjectBase.TableauBrowseFlow)object, site), null);
				content.setNativeType("Flow");
			}
			else {
				content = importfolderContent(object.getName(), getDatasourceId((TableauBrowseObjectBase.TableauBrowseDatasource)object, site), null);
				if(((TableauBrowseObjectBase.TableauBrowseDatasource)object).getHasExtracts()) 
					content.setNativeType(DATA_SOURCE_WITH_EXTRACT);
				else
					content.setNativeType(DATA_SOURCE);
			}
				
			// folderTarget is null only when the group had no name or id and no site folder was
			// given.
			if (folderTarget == null)
				directoryStructure.addFolderContentUniqueName(content);
			else
				folderTarget.addFolderContentUniqueName(content);
		}
		
		return folderTarget;
	}
	

	/////////////////////////////////////////////////////////////
	// CLASS METHODS
	/////////////////////////////////////////////////////////////

	private void initializeCache() throws MIRException
	{
		if(bo_clearCache) {
			MIMBCache.setResetXmiCache(true);
			MIMBCache.setResetNativeCache(true);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(_bpServer);
		sb.append(";" + _bpUserName);
		sb.append(";" + _bpSite);
		sb.append(";" + _misc_importPreviews);
		sb.append(";" + _misc_importUnused);
		sb.append(";" + _misc_importSheets);
		cache = new MIMBCache("TableauServerImport", sb.toString(), MIMB_CACHE_VERSION, 0);
	}	
	
	/**
	 * Created only by initializeCache, which only run calls; checkCache depends on it.
	 */
	private MIMBCache cache=null;
	
	/**
	 * Indexes data sources by repository URL; a later data source with the same URL replaces an
	 * earlier one.
	 */
	private void initDatasourceIndex()
			throws MIRException {
		_datasourceIndex.clear();
		Collection<TableauBrowseObjectBase.TableauBrowseDatasource> datasources;
		MBI_TABLEAU.STS_SERVER_READDATASOURCES.log();
		datasources = tableauServerQueryDatasources();
		MBI_TABLEAU.DBG_SERVER_DATASOURCES_READ.log(String.valueOf(datasources.size()));
		for(TableauBrowseObjectBase.TableauBrowseDatasource ds : datasources) {
			// On a non-default site a bare "/datasources" path is prefixed with the site, so data
			// source native ids differ between sites.
			if (!tsReader.getCurrentUser().getSitePrefix().isEmpty() && "/datasources".equals(ds.getPath())) {
				ds.setPath(tsReader.getCurrentUser().getSitePrefix() + "/datasources");
			}
			_datasourceIndex.put(ds.getRepositoryUrl(), ds);
		}
		
	}
	
	private void initWorkbookIndex() throws MIRException {
		_workbookIndex.clear();
		Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> workbooks;
		MBI_TABLEAU.STS_SERVER_READWORKBOOKS.log();
		workbooks = tableauServerQueryWorkbooks();
		MBI_TABLEAU.DBG_SERVER_WORKBOOKS_READ.log(String.valueOf(workbooks.size()));
		for(TableauBrowseObjectBase.TableauBrowseWorkbook wb : workbooks) {
			// Workbooks without a project id are left out with a warning, so they get no content
			// and are not imported.
			if (wb.getProjectId() == null || wb.getProjectId().isEmpty()) {
				MBI_TABLEAU.WRN_DANGLING_WORKBOOK.log(wb.getName());
			} else {
				_workbookIndex.put(wb.getRepositoryUrl(), wb);		
			}
		}
	}
	
	private void initFlowIndex() throws MIRException {
		// With flows disabled the flow index is left as it is, which is empty unless something was
		// put into it before.
		if (!_bpImportFlows)
			return;
		_flowIndex.clear();
		Collection<TableauBrowseObjectBase.TableauBrowseFlow> flows;
		MBI_TABLEAU.STS_SERVER_READFLOWS.log();
		flows = tableauServerQueryFlows();
		MBI_TABLEAU.DBG_SERVER_FLOWS_READ.log(String.valueOf(flows.size()));
		for (TableauBrowseObjectBase.TableauBrowseFlow flow : flows) {
			if (flow.getProjectId() == null || flow.getProjectId().isEmpty()) {
				MBI_TABLEAU.WRN_DANGLING_FLOW.log(flow.getName());
			} else {
				// flows are indexed by id
				_flowIndex.put(flow.getId(), flow); 
			}
		}
	}

	private void initProjectIndex() throws MIRException {
		_projectIndex.clear();
		MBI_TABLEAU.STS_SERVER_READPROJECTS.log();
		Collection<TableauBrowseObjectBase.TableauBrowseProject> projects = tableauServerQueryProjects();
		MBI_TABLEAU.DBG_SERVER_PROJECTS_READ.log(String.valueOf(projects.size()));
		for(TableauBrowseObjectBase.TableauBrowseProject project : projects)
			_projectIndex.put(project.getProjectId(), project);
	}

	/**
	 * Applies the subsets to the workbook and flow indexes. Path entries are turned into ids
	 * first, then project entries are expanded into the ids of everything under them, then the
	 * include list is kept and the exclude list removed. Data sources are filtered later, after
	 * workbook dependencies have been added to the include list.
	 */
	private void expandGroups(String siteUrl) {
		if (_bpSubset.isEmpty() && _bpXSubset.isEmpty())
			return;
		normalizeSubset(_bpSubset, siteUrl);
		normalizeSubset(_bpXSubset, siteUrl);
		expandGroups(_bpSubset, siteUrl);
		expandGroups(_bpXSubset, siteUrl);

		if (!_bpSubset.isEmpty()) {
			// Entries of other kinds map to null, and entries for another site map to "", so they
			// match no key; both are left out of the warning loop.
			Set<String> wbIds = _bpSubset.stream().map(id->getWorkbookOriginalId(id, siteUrl)).collect(Collectors.toSet());
			_workbookIndex.keySet().retainAll(wbIds);
			if (_workbookIndex.size() < wbIds.size()) {
				for(String id : wbIds) {
					if (id != null && !id.isEmpty() && !_workbookIndex.containsKey(id))
						MBI_TABLEAU.WRN_CANNOT_FIND_WORKBOOK.log(id);
				}
			}
			Set<String> flIds = _bpSubset.stream().map(id->getFlowOriginalId(id, siteUrl)).collect(Collectors.toSet());
			_flowIndex.keySet().retainAll(flIds);
			if (_flowIndex.size() < flIds.size()) {
				for(String id : flIds) {
					if (id != null && !id.isEmpty() && !_flowIndex.containsKey(id))
						MBI_TABLEAU.WRN_CANNOT_FIND_FLOW.log(id);
				}
			}
		}
		Set<String> wbIds = _bpXSubset.stream().map(id->getWorkbookOriginalId(id, siteUrl)).collect(Collectors.toSet());
		_workbookIndex.keySet().removeAll(wbIds);
		Set<String> fIds = _bpXSubset.stream().map(id->getFlowOriginalId(id, siteUrl)).collect(Collectors.toSet());
		_flowIndex.keySet().removeAll(fIds);
	}

	/**
	 * Replaces entries without a known prefix by object ids, reading them as "/"-separated paths
	 * with "\/" escaping a slash in a name. A path equal to a project's full path becomes that
	 * project's id; otherwise its last part is an object name under the project named by the rest,
	 * e.g. "Finance/Reports/Q1" looks for "Q1" in project "Finance/Reports".
	 */
	private void normalizeSubset(Set<String> subset, String siteUrl) {
		// replace path's with object ids
		List<String> pathSubset = new LinkedList<String>();
		for (String key : subset) {
			if (getProjectOriginalId(key) == null
					&& getWorkbookOriginalId(key, siteUrl) == null
					&& getDatasourceOriginalId(key, siteUrl) == null
					&& getFlowOriginalId(key, siteUrl) == null)
				pathSubset.add(key);
		}
		if (pathSubset.isEmpty())
			return;
		Map<String, TableauBrowseObjectBase> indexByPath = new HashMap<>();
		for (TableauBrowseObjectBase.TableauBrowseProject project : _projectIndex.values()) {
			indexByPath.put(getPath(project), project);
		}
		for (String key : pathSubset) {
			TableauBrowseObjectBase object = indexByPath.get(key);
			String value = null;
			if (object != null) {
				// project object replace key with original id value
				subset.remove(key);
				value = getProjectId(object.getName(), object.getKey());
				subset.add(value); 
				MBI_TABLEAU.DBG_FOUND_PATH.log("Project", key);
			}
			String[] tokens = new EscapedStringTokenizer(key, '/', '\\').getAllTokens();
			String name = tokens[tokens.length - 1];
			String path = getPath(Arrays.copyOf(tokens, tokens.length - 1));
			object = indexByPath.get(path);
			if (object != null) {
				// Every workbook, data source and flow with that name in the project matches, so
				// one path can add several ids.
				for (TableauBrowseObjectBase.TableauBrowseWorkbook wb : _workbookIndex.values()) {
					if (name.equals(wb.getName())
							&& object.getKey().equals(wb.getProjectId())) {
						subset.remove(key);
						value = getWorkbookId(wb, siteUrl);
						subset.add(value); 
						MBI_TABLEAU.DBG_FOUND_PATH.log("Workbook", key);
					}
				}
				for (TableauBrowseObjectBase.TableauBrowseDatasource ds : _datasourceIndex.values()) {
					if (name.equals(ds.getName())
							&& object.getKey().equals(ds.getProjectId())) {
						subset.remove(key);
						value = getDatasourceId(ds, siteUrl);
						subset.add(value); 
						MBI_TABLEAU.DBG_FOUND_PATH.log("Data Source", key);
					}
				}
				for (TableauBrowseObjectBase.TableauBrowseFlow fl : _flowIndex.values()) {
					if (name.equals(fl.getName())
							&& object.getKey().equals(fl.getProjectId())) {
						subset.remove(key);
						value = getFlowId(fl, siteUrl);
						subset.add(value); 
						MBI_TABLEAU.DBG_FOUND_PATH.log("Flow", key);
					}
				}
			}
			// A warning is logged only when neither a project nor an object matched the path.
			if (value == null)
				MBI_TABLEAU.WRN_CANNOT_FIND_PATH.log(key);
		}
	}
	
	/**
	 * Walks up through parent projects, putting each name in front, e.g. project "Q1" under
	 * "Finance" gives "Finance/Q1"; the walk ends at a parent missing from the index.
	 */
	private String getPath(TableauBrowseObjectBase.TableauBrowseProject project) {
		List<String> tokens = new ArrayList<>();
		TableauBrowseObjectBase parent = project; 
		while (parent != null) {
			tokens.add(0, parent.getName());
			parent = _projectIndex.get(((TableauBrowseObjectBase.TableauBrowseProject)parent).getParentProjectId());
		}
		return getPath(tokens.toArray(new String[tokens.size()]));
	}

	/**
	 * Escapes "/" inside names, e.g. "A/B" becomes "A\/B", so the joined path can be split by the
	 * same tokenizer; the array is changed in place.
	 */
	private String getPath(String[] tokens) {
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokens[i].replace("/", "\\/");
		}
		return StringUtil.join(tokens, "/");
	}

	/**
	 * For every project entry, collects that project and all its sub-projects with a breadth-first
	 * walk, then adds the ids of the workbooks, data sources and flows in any of them. The
	 * parameter hides the field of the same name.
	 */
	private void expandGroups(Set<String> _bpSubset, String siteUrl) {
		if (_bpSubset==null ||_bpSubset.size( )==0)
			return;
		Set<String> groups = new HashSet<String>();
		for (String item : _bpSubset) {
			String groupId=getProjectOriginalId(item);
			if (groupId != null) {
				List<String> pendingSubgroups=new LinkedList<String>();
				pendingSubgroups.add(groupId);
				while(!pendingSubgroups.isEmpty()) {
					String id=pendingSubgroups.remove(0);
					groups.add(id);
					for (TableauBrowseObjectBase.TableauBrowseProject project : _projectIndex.values())
						if (id.equals(project.getParentProjectId()))
								pendingSubgroups.add(project.getProjectId());
				}
			}
		}
		for (TableauBrowseObjectBase.TableauBrowseWorkbook wb: _workbookIndex.values())
			if (groups.contains(wb.getProjectId()))
				_bpSubset.add(getWorkbookId(wb, siteUrl));
		for (TableauBrowseObjectBase.TableauBrowseDatasource ds : _datasourceIndex.values()) {
			if (groups.contains(ds.getProjectId()))
				_bpSubset.add(getDatasourceId(ds, siteUrl));
		}
		for (TableauBrowseObjectBase.TableauBrowseFlow fl : _flowIndex.values()) {
			if (groups.contains(fl.getProjectId()))
				_bpSubset.add(getFlowId(fl, siteUrl));
		}
	}

	/**
	 * Returns the data sources kept by the subsets, matched by getId() rather than by the
	 * repository URL used as the index key; with both subsets empty the input comes back as it is.
	 */
	private Collection<TableauBrowseObjectBase.TableauBrowseDatasource> applyDatasourceFilter(Collection<TableauBrowseObjectBase.TableauBrowseDatasource> tableauDsList, String siteUrl) {
		if (_bpSubset.isEmpty() && _bpXSubset.isEmpty())
			return tableauDsList;
		// Collectors.toMap without a merge function throws IllegalStateException if two data
		// sources share an id.
		Map<String, TableauBrowseObjectBase.TableauBrowseDatasource> filteredDs = tableauDsList.stream()
				.collect(Collectors.toMap(d->d.getId(), d->d));
		
		Collection<String> dsIds = null;
		if (!_bpSubset.isEmpty()) {
			dsIds = _bpSubset.stream().map(id->getDatasourceOriginalId(id, siteUrl)).collect(Collectors.toSet());
			filteredDs.keySet().retainAll(dsIds);
		}
		dsIds = _bpXSubset.stream().map(id->getDatasourceOriginalId(id, siteUrl)).collect(Collectors.toSet());
		filteredDs.keySet().removeAll(dsIds);
		return filteredDs.values();
	}
	
	/**
	 * Creates one store content per data source, using path plus short id as native id when a
	 * short id exists, else the plain id; the model key equals the native id, and an unreadable
	 * update date is replaced by the current date.
	 */
	private void importDatasourceStoreContents(Collection<TableauBrowseObjectBase.TableauBrowseDatasource> tableauDsList, MIRFolder siteFolder, String site) {
		if(tableauDsList.size()==0)
			return;
		MBI_TABLEAU.STS_SERVER_DATASOURCES_DETECTED.log(String.valueOf(tableauDsList.size()));
		for(TableauBrowseObjectBase.TableauBrowseDatasource ds : tableauDsList) {
			MIRFolderContent mirFolder = getProjectFolder(ds.getProjectId(), ds.getProjectName(), siteFolder);
			MBI_TABLEAU.DBG_SERVER_DATASOURCES_TEMPLATE.log(ds.getName(),ds.getProjectName());
			MIRStoreContent connectionSC = new MIRStoreContent();
			if (ds.getShortId() != null && !ds.getShortId().isEmpty())
				connectionSC.setNativeId(getId(ds.getPath() + "/" + ds.getShortId(), site));
			else
				connectionSC.setNativeId(getId(ds.getId(), site));
			connectionSC.setModelKey(connectionSC.getNativeId());
			connectionSC.setName(ds.getName());
			if (ds.getDescription() != null)
				connectionSC.setDescription(ds.getDescription());
			connectionSC.setLastModificationTime(new MIRDate(ds.getUpdatedAt()));
			if(connectionSC.getLastModificationTime().isNull()) {
				MBI_TABLEAU.DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE.log(ds.getUpdatedAt(),ds.getName());
				connectionSC.setLastModificationTime(MIRDate.getCurrentDate());
			}
			connectionSC.setAuthor(ds.getOwnerName());
			if(ds.getHasExtracts()) 
				connectionSC.setNativeType(DATA_SOURCE_WITH_EXTRACT);
			else
				connectionSC.setNativeType(DATA_SOURCE);
			
			// Data sources without a project have no folder and go directly under the root.
			if (mirFolder instanceof MIRFolder)
				((MIRFolder)mirFolder).addFolderContentUniqueName(connectionSC);
			else
				directoryStructure.addFolderContentUniqueName(connectionSC);
			_tableauObjectToMirObjectIndex.put(ds, connectionSC);
		}			
	}

	/**
	 * Creates one store content per workbook under its project folder; the cast to MIRFolder
	 * relies on initWorkbookIndex having left out workbooks without a project. When a distinct
	 * short id exists it becomes the native id and all three ids are registered as UI ids;
	 * otherwise the repository-URL form is used.
	 */
	private void importWorkbookStoreContents(Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> wbList, MIRFolder siteFolder, String site) {
		MBI_TABLEAU.STS_SERVER_WORKBOOKS_DETECTED.log(String.valueOf(wbList.size()));
		for (TableauBrowseObjectBase.TableauBrowseWorkbook wb : wbList) {
			MIRFolderContent mirFolder = getProjectFolder(wb.getProjectId(), wb.getProjectName(), siteFolder);
			
			MIRStoreContent wbArtifact = new MIRStoreContent();
			wbArtifact.setModelKey(wbArtifact.getNativeId());
			wbArtifact.setName(wb.getName());
			if (wb.getDescription() != null)
				wbArtifact.setDescription(wb.getDescription());
			wbArtifact.setLastModificationTime(new MIRDate(wb.getUpdatedAt()));
			if(wbArtifact.getLastModificationTime().isNull()) {
				MBI_TABLEAU.DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE.log(wb.getUpdatedAt(), wb.getName());
				wbArtifact.setLastModificationTime(MIRDate.getCurrentDate());
			}
			wbArtifact.setAuthor(wb.getOwnerName());
			wbArtifact.setNativeType("Workbook");
			
			String url = getId(wb.getPath() + "/" + wb.getRepositoryUrl(), site);
			String nid = getId(wb.getPath() + "/" + wb.getId(), site);
			if (wb.getShortId() != null && !wb.getShortId().isEmpty() && !wb.getShortId().equals(wb.getId())) {
				String id = getId(wb.getPath() + "/" + wb.getShortId(), site);
				wbArtifact.setNativeId(id);
				MIRBridgeLib.setUiId(directoryStructure, wbArtifact, url, nid, id);
			} else {
				wbArtifact.setNativeId(getId(wb.getPath() + "/" + wb.getRepositoryUrl(), site));
				MIRBridgeLib.setUiId(directoryStructure, wbArtifact, url, nid);
			}
			((MIRFolder)mirFolder).addFolderContentUniqueName(wbArtifact);
			_tableauObjectToMirObjectIndex.put(wb, wbArtifact);
		}
	}

	/**
	 * Qualifies an id with its site in multi-site mode, e.g. site "sales" and "/datasources/x"
	 * give "/site/sales/datasources/x"; without multi-site, or with an empty id or site, the id
	 * comes back unchanged.
	 */
	private String getId(String omId, String site) {
		if (!isMultisite())
			return omId;
		if (omId == null || omId.isEmpty() || site == null || site.isEmpty())
			return omId;
		if (omId.startsWith("/"))
			omId = omId.substring(1);
		return String.format("/site/%s/%s", site, omId);
	}
	
	/**
	 * Reverses getId: with site "sales", "/site/sales/abc" gives "abc". An id for another site
	 * gives null under a multi-site selector, which callers turn into "" so it matches nothing;
	 * without a selector it comes back unchanged.
	 */
	private String getFromId(String nid, String site) {
		if (!isMultisite())
			return nid;
		if (nid == null || nid.isEmpty() || site == null)
			return nid;
		if (site.isEmpty() && !nid.startsWith("/site/"))
			return nid;
		String siteIdPrefix = "/site/" + site + "/";
		if (nid.startsWith(siteIdPrefix))
			return nid.substring(siteIdPrefix.length());
		else if (!isMultiSiteSelector())
			return nid;
		return null;
	}

	/**
	 * Creates one executable design content per flow under its project folder; the native id uses
	 * the short id when present, else the repository URL.
	 */
	private void importFlowStoreContents(Collection<TableauBrowseObjectBase.TableauBrowseFlow> flowList, MIRFolder siteFolder, String site) {
		MBI_TABLEAU.STS_SERVER_FLOWS_DETECTED.log(String.valueOf(flowList.size()));
		for (TableauBrowseObjectBase.TableauBrowseFlow flow : flowList) {
			MIRFolderContent mirFolder = getProjectFolder(flow.getProjectId(), flow.getProjectName(), siteFolder);
			MBI_TABLEAU.DBG_SERVER_FLOWS_TEMPLATE.log(flow.getName(), flow.getId(), flow.getProjectName());
			MIRDiDesignContent cFl = new MIRDiDesignContent();
			cFl.setName(flow.getName());
			cFl.setNativeType("Flow");
			cFl.setExecutable(true);
			if (flow.getShortId() != null && !flow.getShortId().isEmpty())
				cFl.setNativeId(getId(flow.getPath() + "/" + flow.getShortId(), site));
			else
				cFl.setNativeId(getId(flow.getPath() + "/" + flow.getRepositoryUrl(), site));
			cFl.setModelKey(cFl.getNativeId());
			if (flow.getDescription() != null)
				cFl.setDescription(flow.getDescription());
			cFl.setLastModificationTime(new MIRDate(flow.getUpdatedAt()));
			if(cFl.getLastModificationTime().isNull()) {
				MBI_TABLEAU.DBG_SERVER_FLOW_CANNOT_READ_LASTUPDATEDATE.log(flow.getUpdatedAt(),flow.getName());
				cFl.setLastModificationTime(MIRDate.getCurrentDate());
			}
			cFl.setAuthor(flow.getOwnerName());
			((MIRFolder) mirFolder).addFolderContentUniqueName(cFl);
			_tableauObjectToMirObjectIndex.put(flow, cFl);
		}
	}

	/**
	 * Returns the folder for a project, building the folders of its ancestors first by recursion
	 * and placing the top one under siteFolder. A project missing from the index gets a folder
	 * named after the given name or its id; a null or empty id gives null.
	 */
	private MIRFolder getProjectFolder(String parentProjectId, String parentProjectName, MIRFolder siteFolder) {
		MIRFolder folderTarget = null;
		if (parentProjectId != null && !parentProjectId.isEmpty()) {
			TableauBrowseObjectBase.TableauBrowseProject parent = _projectIndex.get(parentProjectId);
			if (parent != null) {
				MIRFolder parentFolder = getProjectFolder(parent.getParentProjectId(), null, siteFolder);
				if (parentFolder == null)
					parentFolder = siteFolder;
				folderTarget = createProjectFolder(parent.getProjectName(), parent.getProjectId(), parent.getDescription(), parentFolder, directoryStructure);
				folderTarget.setAuthor(parent.getOwnerName());
			} else {
				folderTarget = createProjectFolder(
						parentProjectName != null ? parentProjectName : parentProjectId, 
						parentProjectId, 
						"", 
						siteFolder, directoryStructure);
			}
		}
		return folderTarget;
	}

	/**
	 * Gives each object that has a content a cache resource, looked up by the content's native id
	 * and last modification time; objects without a content are skipped.
	 */
	private <T extends TableauBrowseObjectBase>
	void checkCache(Collection<T> _objects)
			throws MIRException {
		MBI_TABLEAU.DBG_SERVER_PROCESSING_CACHE.log();
		for(TableauBrowseObjectBase object : _objects) {
			MIRContent content = _tableauObjectToMirObjectIndex.get(object);
			if (content == null)
				continue;
			object.setXmiFile(cache.getXmiFile(content.getNativeId(), content.getLastModificationTime()));
		}
	}

	/**
	 * If a non-empty data source index file exists, only file names are read from it and nothing
	 * is downloaded; otherwise every data source without a file and not cached is downloaded in
	 * parallel into the index's folder, and the index is then written.
	 */
	private void downloadDatasources(Collection<TableauBrowseObjectBase.TableauBrowseDatasource> dsList, String site) throws IOException, MIRException {
		MBI_TABLEAU.DBG_SERVER_DATASOURCES_DOWNLOADING.log();
		// first read-in index for existing tdsx files 
		// then download datasources that were not download beforehand
		File index = getFile(CacheFiles.TdsIndex, site);
		if (index.exists() && index.length() > 0) {
			readIndex(dsList, CacheFiles.TdsIndex, site);
		} else {
		    Collection tasks =  new ArrayList<>();
		    for (TableauBrowseObjectBase.TableauBrowseDatasource ds : dsList) {
		    	if (ds.getFile() != null && !ds.getFile().isEmpty())
		    		continue;
		    	if (ds.getStatus() == TableauBrowseObjectStatus.XMI_Cached)
		    		continue;
		        tasks.add(new TableauDownloadTask.TableauDatasourceDownloadTask(index.getParentFile(), ds, tsReader, MIRTableauImport.TableauInputType.Datasource));
		    }
		    new TableauThreadPoolManager("download", _bWorkerThreads, logger).invokeTasks(tasks);
		    writeIndex(dsList, CacheFiles.TdsIndex, site);
		}
	}
	
	/**
	 * Unlike data sources, index entries are read first and missing workbooks are still
	 * downloaded; run calls this twice, and the second call finds the files already set, so it
	 * usually returns early with no tasks.
	 */
	private void downloadWorkbooks(Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> wbList, String site) throws MIRException,
			IOException {
		MBI_TABLEAU.DBG_SERVER_WORKBOOKS_DOWNLOADING.log();
		// first read-in index for existing twbx files 
		// then download workbooks that were not download beforehand
		File index = getFile(CacheFiles.TwbIndex, site);
		if (index.exists() && index.length() > 0) {
			readIndex(wbList, CacheFiles.TwbIndex, site);
		}
	    Collection tasks =  new ArrayList<>();
	    for (TableauBrowseObjectBase.TableauBrowseWorkbook wb : wbList) {
	    	if (wb.getFile() != null && !wb.getFile().isEmpty())
	    		continue;
	    	if (wb.getStatus() == TableauBrowseObjectStatus.XMI_Cached)
	    		continue;
	        tasks.add(new TableauDownloadTask.TableauWorkbookDownloadTask(index.getParentFile(), wb, tsReader));
	    }
	    if(tasks.isEmpty())
	    	return;
	    new TableauThreadPoolManager("download", _bWorkerThreads, logger).invokeTasks(tasks);
	    writeIndex(wbList, CacheFiles.TwbIndex, site);
	}

	private File getFile(CacheFiles twbindex, String site) throws MIRException {
		return TableauServerConnectionBase.getFile(twbindex.getName(), twbindex.getExtension(), site, backupStorage);
	}

	/**
	 * Reads lines of the form "[url],[file]", e.g. "[Sales],[Sales.twb]" gives key "Sales" and
	 * value "Sales.twb", and lines that do not split into two parts are ignored. A file is set
	 * only on objects not yet cached or downloaded, and only when that file exists beside the
	 * index.
	 */
	private <T extends TableauBrowseObjectBase> void readIndex(Collection<T> tList, CacheFiles cacheFiles, String site) throws FileNotFoundException, IOException, MIRException {
		File index = getFile(cacheFiles, site);
		InputStreamReader isr = new InputStreamReader(new FileInputStream(index), StandardCharsets.UTF_8);
		Map<String, String> idxMap = new LinkedHashMap<>();
		try(BufferedReader reader = new BufferedReader(isr)) {
			for (String line; (line = reader.readLine()) != null;) {
				String[] tokens = line.split("\\],\\[");
				if (tokens.length == 2)
					idxMap.put(tokens[0].substring(1, tokens[0].length()), tokens[1].substring(0, tokens[1].length() - 1));
			}
		}
		for (TableauBrowseObjectBase t : tList) {
			if (t.getStatus() != TableauBrowseObjectStatus.XMI_Cached && t.getStatus() != TableauBrowseObjectStatus.Downloaded) {
				String fileName = idxMap.get(t.getRepositoryUrl());
				if (index != null && fileName != null && Files.exists(Paths.get(index.getParentFile().getAbsolutePath(), fileName)))
					t.setFile(index.getParentFile().getAbsolutePath() + File.separator + fileName);
			}
		}
	}

	/**
	 * Does nothing when the index already has content. Otherwise each Downloaded object's file is
	 * unpacked into the index folder and a line with its repository URL and the unpacked file name
	 * is written, ended by CRLF.
	 */
	private <T extends TableauBrowseObjectBase> void writeIndex(Collection<T> tList, CacheFiles cacheFiles, String site) throws IOException, MIRException {
		File index = getFile(cacheFiles, site);
		if (index.exists() && index.length() > 0)
			return;
		try(OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(index), StandardCharsets.UTF_8)) {
			for (TableauBrowseObjectBase t : tList) {
				if (t.getStatus() != TableauBrowseObjectStatus.Downloaded)
					continue;
				String decompressFile = TableauUtil.unpackFile(index.getParentFile(), new File(t.getFile()), null).getName();
				StringBuilder sb = new StringBuilder();
				sb.append("[" + t.getRepositoryUrl() + "],");
				sb.append("[" + decompressFile + "]");
				sb.append("\r\n");
				osw.write(sb.toString());
			}
		}
	}

	/**
	 * Imports downloaded objects in parallel, then handles each object: a cached one has its XMI
	 * copied into the content, one that did not end Imported or Imported_WithWarnings loses its
	 * content, and the rest have their connections summarized and internalized. The model is then
	 * detached and deleted, so only the saved file stays.
	 */
	private <T extends TableauBrowseObjectBase> void importModels(Collection<T> _workbooks, String siteUrl) throws MIRException, IOException
	{
	    Collection tasks =  new ArrayList<>();
	    for (TableauBrowseObjectBase wb : _workbooks) {
	    	MIRContent content = _tableauObjectToMirObjectIndex.get(wb);
	    	if (wb.getStatus() == TableauBrowseObjectStatus.Downloaded)
	    		tasks.add(new TableauImportTask(content, wb, mixManager
	    				, _misc_importUnused, _misc_importOLAP, _misc_embedDataSources, _bpExtractDataSources, _misc_importSheets, _bpImportFlows
	    				, id -> getId(id, siteUrl)));
	    }
	    new TableauThreadPoolManager("mimb", _bWorkerThreads, logger).invokeTasks(tasks);
	    // process import results
	    for (TableauBrowseObjectBase wb : _workbooks) {
	    	MIRContent content = _tableauObjectToMirObjectIndex.get(wb);
	    	MIMBCacheResourceFile xmiFile = wb.getXmiFile();
	    	if (wb.getStatus() == TableauBrowseObjectStatus.XMI_Cached) {
	    		mixManager.copyModel(content, xmiFile.getFile());
		    } else if (wb.getStatus() != TableauBrowseObjectStatus.Imported
		    		&& wb.getStatus() != TableauBrowseObjectStatus.Imported_WithWarnings) {
	    		// remove content from index
	    		content.delete();
				_tableauObjectToMirObjectIndex.remove(wb);
				continue;
	    	}
			try {
	    		MIRModel model = (MIRModel)MIRMIXImport.sparseLoad(mixManager.getFile(content), null);
				content.addModel(model);
				// tableau store connections, SAP BW connections and store type 3 connections are not summarized
				MIRConnectionSummarizer.summarizeConnections(model,
						conn -> (!conn.getSystemType().equals("TABLEAU") || conn.getStoreType() != 1)
								&& !conn.getSystemType().equals("SAP_BW")
								&& conn.getStoreType() != 3, true);
				// import external connections as model-specific connections
				TableauImportTask.internalizeConnections(model);
				content.removeModel();
				model.delete();
			} catch (MIRException e) {
				MBI_TABLEAU.ERR_ERROR_IMPORTING_MODEL.log(e, content.getName(), e.toString());
			}
	    }
	}

	/**
	 * Imports flows through the prep importer, or copies their cached XMI; only the emptiness of
	 * the argument is checked, and the loop walks _flowIndex. Returns true when at least one flow
	 * was marked Imported.
	 */
	private boolean importFlowModels(Collection<TableauBrowseObjectBase.TableauBrowseFlow> flows) throws MIRException, IOException {
		boolean success = false;
		if (flows.isEmpty())
			return success;
		MIRDataTypeConverter dtc = new MIRDataTypeConverter(new MIRDataStoreVersion("TABLEAU", 1, 0, 0), "TABLEAU");
		TableauPrepImport flowImport = new TableauPrepImport();
		for (TableauBrowseObjectBase.TableauBrowseFlow flow : _flowIndex.values()) {
			MIRContent targetContent = _tableauObjectToMirObjectIndex.get(flow);
			// if flow has not been imported at all before then it is not existing in the Object Manager.
			if (targetContent == null || flow.getGraphId() == null || flow.getGraphId().isEmpty())
				continue;
			if (flow.getStatus() == TableauBrowseObjectStatus.XMI_Cached) {
				File cachedFile = flow.getXmiFile().getFile();
				mixManager.copyModel(targetContent, cachedFile);
				MIRModel model = (MIRModel)MIRMIXImport.sparseLoad(mixManager.getFile(targetContent), null);
				targetContent.addModel(model);
			} else {
				flowImport.importFlow(dtc, tsReader.getServer(), tsReader.getAuthenticationToken(), backupStorage, flow.getGraphId(), (MIRDiDesignContent)(Object)targetContent);
				//Re-internalize the idi classifiers so they refer to their local model components
				TableauImportTask.internalizeClassifiers(targetContent.getModel());
				// The model is saved both into the content and into the cache file, and the cache
				// entry is marked written so a later run can reuse it.
				mixManager.saveModel(targetContent);
				// save to xmi cache
				mixManager.saveModel(targetContent, flow.getXmiFile().getFile());
				flow.getXmiFile().setWritten();
			}				
			
			// tableau store connections, SAP BW connections and store type 3 connections are not summarized
			MIRConnectionSummarizer.summarizeConnections(targetContent.getModel(),
					conn -> (!conn.getSystemType().equals("TABLEAU") || conn.getStoreType() != 1)
							&& !conn.getSystemType().equals("SAP_BW")
							&& conn.getStoreType() != 3, true);
			// import external connections as model-specific connections
			TableauImportTask.internalizeConnections(targetContent.getModel());
			targetContent.getModel().delete();
			flow.setStatus(TableauBrowseObjectStatus.Imported);
			success = true;
		}
		return success;
	}

	/**
	 * Reads the bridge parameters and the miscellaneous options; the boolean options are only ever
	 * set to true here, so a reused instance keeps options from an earlier call, except
	 * -cache.clear, which is assigned every time.
	 */
	private void processOptions(BridgeOptions params) throws MIRException {
		_bpServer = params.getValue(MBI_TABLEAU.BP_SERVER, true);
		_bpServer = applyProtocol(_bpServer);
		_bpUserName = params.getValue(MBI_TABLEAU.BP_USERNAME, false); 
		_bpPassword = params.getValue(MBI_TABLEAU.BP_PASSWORD, false);
		_bpExtractDataSources = MBI_TABLEAU.BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL.getId().equals(params.getValue(MBI_TABLEAU.BP_EXTRACT_DATASOURCES, true));
		_bpImportFlows = MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId().equals(params.getValue(MBI_TABLEAU.BP_SERVER_PREP, true));
		_bWorkerThreads = MIRThreadPoolManager.computeWorkerThreadsCount(params.getValue(BLIB.BP_WORKER_THREADS, false), true);
		// _bpSite is set before the subsets are decoded, because decodeSubset calls getId, which
		// reads it through isMultisite.
		_bpSite = params.getValue(MBI_TABLEAU.BP_SITE).trim();
		_bpMiscellaneous = params.getValue(MBI_TABLEAU.BP_SERVER_MISCELLANEOUS, false);
		MIRConnectionManager.init(_bpMiscellaneous);
		{
			MiscParams mp = MiscParams.parse(_bpMiscellaneous);
			String value;
			if ((value = mp.getValue("-d")) != null) {
				_misc_cache = value;
			}
			if ((value = mp.getValue("-backup")) != null) {
				misc_backup = dequote(value);
			}
			if ((value = mp.getValue("-restore")) != null) {
				misc_restore = dequote(value);
			}
			if (mp.contains("dataSource.all") || mp.contains("-a")) {
				_misc_importUnused = true;
			}
			if (mp.contains("-dataSource.embed")) {
				_misc_embedDataSources = true;
			}
			if (mp.contains("-previewImage") || mp.contains("-pi")) {
				_misc_importPreviews = true;
			}
			if (mp.contains("-multiSite")) {
				_misc_multiSite = true;
			}

			if (mp.contains("-r"))
				_misc_importSheets = false;
			if (mp.contains("-dataSources.olap") || mp.contains("-o"))
				_misc_importOLAP = true;
			bo_clearCache = mp.contains("-cache.clear");
		}
		_bpSubset = decodeSubset(params.getValue(MBI_TABLEAU.BP_SERVER_SUBSET, false));
		_bpXSubset = decodeSubset(params.getValue(MBI_TABLEAU.BP_SERVER_XSUBSET, false));
	}

	/**
	 * Rewrites each ";"-separated entry into the current prefix form, e.g. "ds_abc" gives "ds:abc"
	 * and "fld_7" gives "prj:null(7)", which getProjectOriginalId reads back as "7". The
	 * placeholder objects carry only the id, and unknown entries are kept as they are for
	 * normalizeSubset.
	 */
	public Set<String> decodeSubset(String value) {
		Set<String> subset = new HashSet<String>();
		if (value != null && value.length() > 0) {
			for(String id : value.split(";")) {
				String origId = getDatasourceOriginalId(id, null);
				if (origId != null) {
					subset.add(getDatasourceId(new TableauBrowseObjectBase.TableauBrowseDatasource(null, origId, null, null, null, null, null, null, null, null, null, null, null), null));
					continue;
				}
				origId = getWorkbookOriginalId(id, null);
				if (origId != null) {
					subset.add(getWorkbookId(new TableauBrowseObjectBase.TableauBrowseWorkbook(null, null, null, null, null, null, null, null, null, null, null, origId, null), null));
					continue;
				}
				origId = getFlowOriginalId(id, null);
				if (origId != null) {
					subset.add(getFlowId(new TableauBrowseObjectBase.TableauBrowseFlow(null, origId, null, null, null, null, null, null, null, null, null), null));
					continue;
				}
				origId = getProjectOriginalId(id);
				if (origId != null) {
					TableauBrowseObjectGroup group = new TableauBrowseObjectGroup();
					group.id = origId;
					subset.add(getProjectId(group));
					continue;
				}
				subset.add(id);
			}
		}
		return subset;
	}

	/**
	 * Strips one pair of double quotes that encloses the whole value; other values are returned
	 * unchanged.
	 */
	String dequote(String value) {
		if (value.startsWith("\"") && value.endsWith("\""))
			return value.substring(1, value.length() - 1);
		return value;
	}

	private String applyProtocol(String url) {
		if (url.contains("://"))
			return url;
		return _defaultProtocol + url;
	}
	
	/**
	 * Replaces the shared static directory structure; its UI id is the raw site value.
	 */
	private void initDirectoryStructure(String repositoryName)
	{
		directoryStructure = (MIRDirectoryStructureModel)initModel(new MIRDirectoryStructureModel());
		directoryStructure.setName(repositoryName);
		directoryStructure.setNativeType("Repository");
		directoryStructure.setType((byte) 1);
		directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.TABLEAU__TABLEAUDIRECTORY);

		// store site path as UI ID
		MIRBridgeLib.setUiId(directoryStructure, directoryStructure, _bpSite);
	}
	
	private <T extends MIRModel> T initModel(T model)
	{
		model.addMetadataOrigin(generateMetadataOrigin());
		return model;
	}

	/**
	 * Browse entries have no server date, so the current date is used.
	 */
	private MIRStoreContent importfolderContent(String name, String nativeId, String site)
	{
		MIRStoreContent sc=new MIRStoreContent();
		if (nativeId != null) sc.setNativeId(getId(nativeId, site));
		sc.setName(name);
		sc.setLastModificationTime(MIRDate.getCurrentDate());
		return sc;
	}

	/**
	 * Groups objects by project id in first-seen order; each group's name comes from the first
	 * object of that project.
	 */
	private Collection<TableauBrowseObjectGroup> applyGrouping(Collection<? extends TableauBrowseObjectBase> objects) {
		Map<String, TableauBrowseObjectGroup> gm=new LinkedHashMap<String, TableauBrowseObjectGroup>();
		for(TableauBrowseObjectBase tbo : objects) {
			TableauBrowseObjectGroup group = gm.get(tbo.getProjectId());
			if (group == null) {
				group = new TableauBrowseObjectGroup();
				group.id = tbo.getProjectId();
				group.name = tbo.getProjectName();
				gm.put(tbo.getProjectId(), group);
			}
			group.objects.add(tbo);
		}
		return gm.values();
	}
	
	/**
	 * e.g. repository URL "Sales" gives "wb:Sales", site-qualified in multi-site mode.
	 */
	private String getWorkbookId(TableauBrowseObjectBase.TableauBrowseWorkbook wb, String site) {
		return workbookIdPrefix + getId(wb.getRepositoryUrl(), site);
	}

	/**
	 * Returns the id after either workbook prefix, site-unqualified, "" for another site's id, or
	 * null when the entry is not a workbook id.
	 */
	private String getWorkbookOriginalId(String id, String site) {
		if (id.startsWith(workbookIdPrefixOld)) {
			id = id.substring(workbookIdPrefixOld.length());
			id = getFromId(id, site);
			return id != null ? id : "";
		}
		if (id.startsWith(workbookIdPrefix)) {
			id = id.substring(workbookIdPrefix.length());
			id = getFromId(id, site);
			return id != null ? id : "";
		}
		return null;
	}

	/**
	 * Uses the data source's id, not its repository URL, so it matches applyDatasourceFilter's
	 * key.
	 */
	private String getDatasourceId(TableauBrowseObjectBase.TableauBrowseDatasource ds, String site) {
		return datasourceIdPrefix + getId(ds.getId(), site);
	}

	private String getDatasourceOriginalId(String id, String site) {
		if (id.startsWith(datasourceIdPrefixOld)) {
			id = id.substring(datasourceIdPrefixOld.length());
			id = getFromId(id, site);
			return id != null ? id : "";
		}
		if (id.startsWith(datasourceIdPrefix)) {
			id = id.substring(datasourceIdPrefix.length());
			id = getFromId(id, site);
			return id != null ? id : "";
		}
		return null;
	}

	private String getFlowId(TableauBrowseObjectBase.TableauBrowseFlow flow, String site) {
		return flowIdPrefix + getId(flow.getId(), site);
	}

	/**
	 * Only the current flow prefix is read, and the remainder is returned without site
	 * translation.
	 */
	private String getFlowOriginalId(String id, String site) {
		if (id.startsWith(flowIdPrefix)) {
			id = id.substring(flowIdPrefix.length());
			return id != null ? id : "";
		}
		return null;
	}

	public static String getProjectId(TableauBrowseObjectGroup group) {
		return getProjectId(group.name, group.id);
	}

	/**
	 * e.g. name "Sales" and id "42" give "prj:Sales(42)".
	 */
	public static String getProjectId(String name, String id) {
		return projectIdPrefix + name + "(" + id + ")";
	}

	/**
	 * Returns the id in parentheses at the end, e.g. "prj:A(b)(42)" gives "42"; without
	 * parentheses the text after the prefix is returned, and a non-project entry gives null.
	 */
	public static String getProjectOriginalId(String id) {
		if (id.startsWith(groupIdPrefixOld)) {
			return id.substring(groupIdPrefixOld.length());
		}
		if (id.startsWith(projectIdPrefix)) {
			if (id.endsWith(")")) {
				int i = id.lastIndexOf('(');
				if (i > 0)
					return id.substring(i+1, id.length()-1);
			}
			return id.substring(projectIdPrefix.length());
		}
		return null;
	}
	
	
	/////////////////////////////////////////////////////////////
	// STATIC TEST CALLS
	/////////////////////////////////////////////////////////////
	public static void importDatasourceStoreContents(Collection<TableauBrowseObjectBase.TableauBrowseDatasource> tableauDsList, MIRDirectoryStructureModel directoryStructure, Map<String, TableauBrowseObjectBase.TableauBrowseProject> projectIndex, String site) throws MIRException
	{
		MIRTableauServerImport bridge = new MIRTableauServerImport();
		bridge._bpSite = site;
		MIRTableauServerImport.directoryStructure = directoryStructure;
		bridge._projectIndex.putAll(projectIndex);
		bridge.importDatasourceStoreContents(tableauDsList, null, "");
	}
	
	/**
	 * Views are queried once for the site and attached to their workbooks by workbook id;
	 * workbooks without views are left as they are.
	 */
	private Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> tableauServerQueryWorkbooks()
			throws MIRException {
		Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> query = tsReader.queryWorkbooks();
		Map<String, List<TableauView>> viewsByWorkBookId = tsReader.queryViews().stream().collect(Collectors.groupingBy(TableauView::getWorkbookId));
		for (TableauBrowseObjectBase.TableauBrowseWorkbook wb : query) {
			List<TableauView> views = viewsByWorkBookId.get(wb.getId());
			if (views == null)
				continue;
			views.stream().forEach(v->wb.addView(v));
		}
		return query;
	}
	
	private Collection<TableauBrowseObjectBase.TableauBrowseDatasource> tableauServerQueryDatasources()
			throws MIRException {
		return tsReader.queryDatasources();
	}

	private Collection<TableauBrowseObjectBase.TableauBrowseFlow> tableauServerQueryFlows()
			throws MIRException {
		return tsReader.queryFlows();
	}

	private Collection<TableauBrowseObjectBase.TableauBrowseProject> tableauServerQueryProjects()
			throws MIRException {
		return tsReader.queryProjects();
	}

	/**
	 * True only for an existing, non-empty file; null gives false.
	 */
	public static boolean isAvailable(File index) {
		boolean exists = index != null && index.exists();
		long length = index != null ? index.length() : 0;
		return exists && length > 0;
	}

	/**
	 * Returns an existing folder with the same name under the same parent, so same-named projects
	 * share one folder. When another kind of content holds the name, suffixes are tried, e.g.
	 * "Sales_1" then "Sales_2", and a warning reports the rename.
	 */
	private MIRFolder createProjectFolder(String name, String id, String description, MIRFolder parentFolder, MIRDirectoryStructureModel directory) {
		MIRFolderContent existing = null;
		String actualName = name;
		int suffix = 1;
		do {
			if (parentFolder != null)
				existing = parentFolder.getFolderContent(actualName);
			else
				existing = directory.getFolderContent(actualName);
			if (existing instanceof MIRFolder)
				return (MIRFolder)existing;
			if (existing != null)
				actualName = name + "_" + suffix++;
		} while (existing != null);
		if (!name.equals(actualName)) {
			// send warning about renaming the project
			MBI_TABLEAU.WRN_NAMECOLLISSION_PROJECT.log(name, actualName);
		}
		MIRFolder folder = new MIRFolder();
		folder.setName(actualName);
		if (description != null)
			folder.setDescription(description);
		folder.setNativeType("Project");
		folder.setNativeId(getId(id, null));
		if (parentFolder != null)
			parentFolder.addFolderContent(folder);
		else
			directory.addFolderContent(folder);
		return folder;
	}

	/**
	 * For each data connection of each imported workbook, walks the whole folder tree
	 * breadth-first and links the workbook to every data source content whose name equals the
	 * connection name; the link is named after the connection's physical name.
	 */
	private void processStitching() throws MIRException, IOException {
		for(TableauBrowseObjectBase.TableauBrowseWorkbook workbook : _workbookIndex.values()) {
			MIRContent workbookArtifact = _tableauObjectToMirObjectIndex.get(workbook);
			if (workbookArtifact == null)
				continue;
			for(TableauBrowseObjectBase.TableauBrowseDataConnection dc : workbook.getConnections()) {
				List<MIRFolderContent> list = new LinkedList<MIRFolderContent>(directoryStructure.getFolderContents());
				while (!list.isEmpty()) {
					MIRFolderContent knob = list.remove(0);
					if (knob instanceof MIRFolder) {
						list.addAll(((MIRFolder)knob).getFolderContents());
						continue;
					}
					if (!(dc.name).equals(knob.getName()))
						continue;
					if (!(knob.getNativeType().equals(DATA_SOURCE) || knob.getNativeType().equals(DATA_SOURCE_WITH_EXTRACT)))
						continue;
					MIRConnection conn = createStitching((MIRStoreContent)knob, workbookArtifact, dc.physicalName);
					if (conn != null)
						conn.setMatchingRule((short)6);
				}
			}
		}
	}

	/**
	 * Creates a connection from the workbook to the data source unless the workbook already has a
	 * connection of that name, in which case a name collision is logged and null is returned.
	 */
	private MIRConnection createStitching(MIRStoreContent dsArtifact, MIRContent wbArtifact, String name) {
		if (wbArtifact.getClientOfConnection(name) == null) {
			MIRConnection stage1 = new MIRConnection();
			stage1.setName(name);
			if (dsArtifact != null)
				stage1.addSupplierStoreContent(dsArtifact);
			if (wbArtifact != null)
				stage1.addClientContent(wbArtifact);
			stage1.setUsage((byte) 0);
			return stage1;
		} else {
			MIRSDK.NAME_COLLISION.log("Workbook", wbArtifact.getName(), "Connection", "name", name);
		}
		return null;
	}

	/**
	 * Handles only AccessHistoryOptions. Filter entries are names joined by the U+2028 character,
	 * starting with the site name in multi-site mode, so they are grouped by their first part. For
	 * each site, matching workbooks are found by site, project and workbook name, and their view
	 * counts are collected.
	 */
	public void runGenericOperation(BridgeOptions bridgeoptions, MimbGenericOperationOptions options)
			throws MIRException {
		if ((Object) options instanceof AccessHistoryOptions) {
			processOptions(bridgeoptions);
			initializeTableauCache();
			AccessHistoryOptions histOption = (AccessHistoryOptions) (Object) options;
			String site;
			boolean multisite = _misc_multiSite;
			site = getDefaultSite();
			Map<String, List<String[]>> objectNames = null;
			if (multisite) {
				List<String[]> arrfilter = histOption.getFilter().stream().map(f->f.split("\u2028")).collect(Collectors.toList());
				objectNames = arrfilter.stream().collect(Collectors.groupingBy(v->v[0]));
			} else {
				objectNames = new TreeMap<String, List<String[]>>();
				// Without multi-site, all filter entries belong to the default site.
				objectNames.put(site, histOption.getFilter().stream().map(f->f.split("\u2028")).collect(Collectors.toList()));
			}
			Map<String, TableauSite> sites = null;
			Map<String, TableauSite> sitesById = null;
			Map<String, Map<String, Long>> counters = new TreeMap<>();
			while(site != null) {
				if (multisite) {
					String siteName = !site.isEmpty() ? site : "Default";
					MBI_TABLEAU.STS_SERVER_SITE_PROCESSING.log(siteName);
					if (offlineMetadataDir != null) {
						File file = new File(offlineMetadataDir, siteName);
						file.mkdir();
						backupStorage = new BackupStorage(file, backupStorage.isReadOnly(), logger);
					}
				}
				if (!backupStorage.isReadOnly()) {
					MBI_TABLEAU.STS_SERVER_LOGIN.log();
					tsReader = TableauServerConnectionBase.getConnection(_bpServer, site, _bpUserName, _bpPassword, _misc_importPreviews, backupStorage);
				} else {
					tsReader = TableauServerConnectionBase.getConnection("", site, "", "", false, backupStorage);
				}
				if (sites == null) {
					sites = getSites();
					sitesById = sites.values().stream().collect(Collectors.toMap(s -> s.getId(), s -> s, (site1, site2) -> site1));
				}
				String siteKeyName = site;
				TableauSite tableauSite = sites.remove(site);
				if (tableauSite == null) {
					// site not found by content url, look it up by the current user's site id
					tableauSite = sitesById.get(tsReader.getCurrentUser().getSiteId());
					if (tableauSite != null) {
						site = tableauSite.getContentUrl();
						siteKeyName = tableauSite.getName();
					}
					sites.remove(site);
				}
				// filter objects from supplied list that were not processed for the site
				List<String[]> arrfilter = objectNames.get(siteKeyName);
				// A site with no filter entries is skipped without querying its objects.
				if (arrfilter == null) {
					site = !sites.isEmpty() ? sites.keySet().iterator().next() : null;
					continue;
				}
				Set<String> filter = arrfilter.stream().map(f->StringUtil.join(f, "\u2028")).collect(Collectors.toSet());
				Map<String, TableauBrowseObjectBase.TableauBrowseProject> idProject = new HashMap<>();
				MBI_TABLEAU.STS_SERVER_READPROJECTS.log();
				Collection<TableauBrowseObjectBase.TableauBrowseProject> projects = tsReader.queryProjects();
				MBI_TABLEAU.DBG_SERVER_PROJECTS_READ.log(String.valueOf(projects.size()));
				for(TableauBrowseObjectBase.TableauBrowseProject project : projects)
					idProject.put(project.getProjectId(), project);
				
				Map<String, String> idNames = new HashMap<>();
				MBI_TABLEAU.STS_SERVER_READWORKBOOKS.log();
				Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> workbooks = tsReader.queryWorkbooks();
				MBI_TABLEAU.DBG_SERVER_WORKBOOKS_READ.log(String.valueOf(workbooks.size()));
				for(TableauBrowseObjectBase.TableauBrowseWorkbook wb : workbooks) {
					List<String> names = new LinkedList<>();
					// The site name is part of the path only when the site has a non-empty id,
					// which getSites gives only to sites read from the server or the current user.
					if (tableauSite != null && !tableauSite.getId().isEmpty())
						names.add(tableauSite.getName());
					getPath(wb.getProjectId(), idProject, names);
					if (!names.isEmpty()) {
						names.add(wb.getName());
						String path = StringUtil.join(names, "\u2028");
						if (filter.contains(path))
							idNames.put(wb.getId(), path);
					}
				}
				for(TableauView view : tsReader.queryViews()) {
					String name = idNames.get(view.getWorkbookId());
					// Views with no positive count, or of workbooks not in the filter, are
					// skipped.
					if (view.getViewCount() <= 0 || name == null)
						continue;
					counters.computeIfAbsent(name, k->new TreeMap<>()).put(view.getName(), view.getViewCount());
				}
				site = !sites.isEmpty() ? sites.keySet().iterator().next() : null;
			}
			MimbGenericOperationResult result;
			// Each view is reported as "workbook path" plus separator plus view name, followed by
			// the workbook's total, e.g. views with 3 and 5 give a total of 8; with no counts the
			// result is UP_TO_DATE.
			if (!counters.isEmpty()) {
				result = new MimbGenericOperationResult(null, histOption.getObjectId(), "AccessHistory", MimbGenericOperationResult.Status.SUCCESSFUL);
				for (Map.Entry<String, Map<String, Long>> entry : counters.entrySet()) {
					long sum = 0;
					for (Map.Entry<String, Long> views : entry.getValue().entrySet()) {
						sum += views.getValue();
						result.addOption("Values", Arrays.asList(new Pair("name", entry.getKey() + "\u2028" + views.getKey()), new Pair("counter", String.valueOf(views.getValue()))));
					}
					result.addOption("Values", Arrays.asList(new Pair("name", entry.getKey()), new Pair("counter", String.valueOf(sum))));
				}
			} else {
				result = new MimbGenericOperationResult(null, histOption.getObjectId(), "AccessHistory", MimbGenericOperationResult.Status.UP_TO_DATE);
			}
			result.send(histOption.getOutputDir());
		}
	}

	/**
	 * Appends project names from the top ancestor down to the given project; an unknown project id
	 * adds nothing, which leaves the list empty when no site name was added.
	 */
	private void getPath(String projectId, Map<String, TableauBrowseObjectBase.TableauBrowseProject> idProject, List<String> names) {
		TableauBrowseObjectBase.TableauBrowseProject project = idProject.get(projectId);
		if (project == null)
			return;
		getPath(project.getParentProjectId(), idProject, names);
		names.add(project.getName());
	}
}

/*
 * Builds a directory structure model of a BI web catalog and links it to a translated repository
 * (RPD) model. Options are decoded first, then sessions are logged in. The catalog is browsed
 * level by level with concurrent tasks, registering every folder and report in objectsByNativeId.
 * Subject area names read from the server are compared with those found in the repository.
 * Selected dashboard pages and reports are then downloaded, translated to XMI and stitched to the
 * repository, and unselected or failed contents are purged. Most steps share the instance fields,
 * so one instance serves one run, and test, browse and run each decode options first.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.session.SessionPool;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.concurrent.Task;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIROracleBIEE.MBI_OBIEE;
import MITI.messages.MIROracleBIServer.MBI_OBI;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.bi.soa.proxy.ItemInfo;
import oracle.bi.soa.proxy.ItemInfoType;
import oracle.bi.soa.proxy.NameValuePair;
import oracle.bi.soa.proxy.SASubjectArea;
import oracle.bi.soa.proxy.SATable;

import org.apache.axis2.AxisFault;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * This is an MIMB bridge for Oracle Business Intelligence Enterprise Edition
 */
public class MIROracleBIEEImport extends JavaBridge implements Browse, MultiModelImport, ModelTest {
    /**
     * Passed to the MIMBCache constructor in initializeCache together with NATIVE_CACHE_VERSION,
     * the bridge name and a key built from the server URL.
     */
    private static final int MIR_CACHE_VERSION = 7;

    private static final int NATIVE_CACHE_VERSION = 0;

    /* Bridge Options */
    private String  bo_loginServer = null;
    /**
     * Raw option values, filled by decodeOptions from BridgeOptions. In browse-only wizard mode,
     * run overwrites bo_subset with "/".
     */
    private String  bo_loginUser = null;
    private String  bo_loginPassword = null;
    private String  bo_rpdFilePath = null;
    private String  bo_variablesFilePath = null;
    private String  bo_subset = null;
    private String  bo_optimizeForLargeModels = null;

    /**
     * The miscellaneous option string is kept unparsed and parsed again wherever needed. Before it
     * is forwarded to translation tasks, "-model.name" is removed from it.
     */
    private String  bo_misc = null;
    /**
     * Set when the miscellaneous options contain "-cache.clear". initializeCache then asks
     * MIMBCache to reset its XMI cache.
     */
    private boolean bo_clearCache = false;
    /**
     * Gates the handling of ".xdm"/".xdo" folders and of the two publisher signatures in
     * processBrowseResults. While it is false, those items are not created or registered.
     */
    private boolean supportPublisher = false;
    /**
     * Used both as the number of extra worker sessions created by initializeSessions and as the
     * thread count of every MIRThreadPoolManager. test forces it to 1.
     */
    private int     bo_worker_threads = 0;
    /**
     * Set from "-Informatica" in the miscellaneous options. It selects the profile id given to
     * generated connection models.
     */
    private boolean isInformatica;



    /**
     * Display name of the root folder, whose native id is "/". The repository content gets
     * RPD_CONTENT_NAME instead.
     */
    private static final String CATALOG_ROOT = "Reports";
    private static final String RPD_CONTENT_NAME = "BI Repository";

    /**
     * Created by browseRepositoryStructure and returned by importMetadata. Every folder, report
     * and connection content built here hangs off this model.
     */
    private MIRDirectoryStructureModel directoryStructure = null;
    private MIRFolder rootFolder = null;

    /**
     * Catalog paths parsed from bo_subset. An empty set means the whole catalog is selected.
     */
    private HashSet<String> selectionList = new HashSet<String>();
    /**
     * Closure built by selectObject. It decides which reports importReports handles and which
     * store contents survive the purge at the end of doActualImport.
     */
    private Collection<MIRFolderContent> selectedObjects = new HashSet<MIRFolderContent>();
    /**
     * Native files to fetch for each catalog object. Dashboards and reports use only the first
     * entry of each list.
     */
    private Map<MIRFolderContent, List<DownloadableFile>> downloadableFiles = new HashMap<MIRFolderContent, List<DownloadableFile>>();

    /**
     * Maps a catalog path to the object created for it. It is used for duplicate detection,
     * shortcut resolution, dashboard reference resolution and subset lookup.
     */
    private HashMap<String, MIRFolderContent> objectsByNativeId = new HashMap<String, MIRFolderContent>();
    private MIRMixManager xmiManager = null;
    /**
     * Stays null in browse-only mode, since the repository content is only created when a full
     * import runs.
     */
    private MIRStoreContent rpdContent = null;
    private boolean browseOnly = false;
    /**
     * Subject area names from the translated repository, from the server, and the server ones that
     * have no tables. doActualImport compares the three sets.
     */
    private HashSet<String> rpdSubjectAreas = new HashSet<String>();
    private HashSet<String> soapSubjectAreas = new HashSet<String>();
    private HashSet<String> emptySubjectAreas = new HashSet<String>();
    /**
     * Dashboard pages already parsed. Cyclic page references stop here, and the set is also what
     * stripUnusedFolders keeps after a full import.
     */
    private Set<MIRFolder> processedPages = new HashSet<MIRFolder>();
    private File rpdFile = null;

    private MIMBCache cache = null;
    /**
     * Shortcut items, grouped under their parent folder path in discovery order. They are resolved
     * only after browsing ends, because a target may be found later than its shortcut.
     */
    private Map<String, List<ItemInfo>> shortcuts = new LinkedHashMap<String, List<ItemInfo>>();
    /**
     * Contents whose translation failed or produced no XMI. Their model is removed, and the
     * contents are purged even when they are selected.
     */
    private HashSet<MIRContent> failedModels = new HashSet<MIRContent>();

    /**
     * Holds only the worker sessions used by tasks. mainSession is kept apart and serves direct
     * calls such as getItemInfo and getSubjectAreas.
     */
    private SessionPool<ObieeSession> sessionPool;
    private ObieeSession mainSession;
    /**
     * Every dashboard page met while browsing. In browse-only mode this set, not processedPages,
     * is passed to stripUnusedFolders.
     */
    private Set<MIRFolder> allDashboardPages = new HashSet<MIRFolder>();

    /**
     * Non-null only when a non-empty "-backup" directory is given. It then receives copies of the
     * repository, variables file and downloaded XML.
     */
    private BackupStorage backupStorage;

    // Statistics
    private long totalImportTime = 0;
    /**
     * Phase durations in milliseconds, summed across phases and logged by the public run as
     * seconds and as a share of totalImportTime.
     */
    private long browseTime = 0;
    private long downloadTime = 0;
    private long mimbTime = 0;

    /**
     * JVM-wide system properties that decodeOptions sets when the server URL uses https and a
     * readable trust store file is given.
     */
    private static final String PROP_SSL_TRUST_STORE = "javax.net.ssl.trustStore";
    private static final String PROP_SSL_TRUST_STORE_PASSWORD = "javax.net.ssl.trustStorePassword";

    // Web Catalog item signatures
    private static final String SIGNATURE_QUERY_ITEM = "queryitem1";
    /**
     * Catalog item signatures, matched with case-sensitive equals in processBrowseResults. Items
     * with any other signature are ignored.
     */
    private static final String SIGNATURE_KPI_ITEM = "kpi1";
    private static final String SIGNATURE_DASHBOARD = "dashboarditem1";
    private static final String SIGNATURE_DASHBOARD_PAGE = "dashboardpageitem1";
    private static final String SIGNATURE_GLOBAL_FILTER = "globalfilteritem1";
    private static final String SIGNATURE_PUBLISHER_REPORT = "bipxdometadata";
    private static final String SIGNATURE_PUBLISHER_DATAMODEL = "bipxdmmetadata";

    /* ## GENERAL HELPER METHODS ## */

    private static boolean isEmpty(String value) {
        // Treats both null and the zero-length string as empty. Option values may be either.
        return value == null || value.length() == 0;
    }

    /**
     * Returns the text after the last dot, or null when the name is empty or null, has no dot, or
     * starts with its only dot. For example, "a.b.xml" gives "xml", ".rpd" gives null and "repo."
     * gives "".
     */
    private static String getFileExtension(String fileName) {
        String extension = null;
        if (! isEmpty(fileName)) {
            int i = fileName.lastIndexOf(".");
            if (i > 0) {
                extension = fileName.substring(i+1);
            }
        }
        return extension;
    }

    /* ## SERVER COMMUNICATION HELPER METHODS ## */

    private boolean initializeSessions() throws MIRException {
        // Logs in mainSession plus bo_worker_threads extra sessions, and adds only the extra ones
        // to the pool. It returns false at the first failed login without creating the remaining
        // sessions, and the caller turns that into a login error.
        MBI_OBIEE.STS_LOGIN_IN_PROGRESS.log(new Object[] {bo_loginUser, bo_loginServer});

        // Disable apache log4j (used on the Oracle server side) so we don't spam bridge output.
        LoggerConfig root = LoggerContext.getContext(false).getConfiguration().getRootLogger();
        // Strips every existing appender from the log4j root logger, sets its level to OFF and
        // attaches a Log4jAppender wrapping the bridge logger. This routes server-side library
        // logging through the bridge's own output.
        for (String name : root.getAppenders().keySet()) {
            root.removeAppender(name);
        }
        root.setLevel(Level.OFF);
        root.addAppender(new Log4jAppender(MIRLogger.getLogger()), null, null);

        // A new pool is created on every call, so test and run each start with fresh worker
        // sessions.
        sessionPool = new SessionPool<ObieeSession>();
        MIRSetup options = MIRSetup.getDefault();
        ObieeSession session = new ObieeSession(bo_loginServer, bo_loginUser, bo_loginPassword, options);
        mainSession = session;
        if (!session.login()) {
            return false;
        }
        // Create accompanying sessions
        for (int i = 0; i < bo_worker_threads; i++) {
            session = new ObieeSession(bo_loginServer, bo_loginUser, bo_loginPassword, options);
            if (!session.login()) {
                return false;
            }
            sessionPool.addSession(session);
        }
        return true;
    }

    /**
     * Scans the item properties for the name "Desc". If several match, the last one wins. It
     * returns "" when the item is null, has no properties or has no "Desc" entry.
     */
    private String getDescription(ItemInfo item) {
        String desc = "";
        if (item != null) {
            NameValuePair[] properties = item.getItemProperties();
            if (properties != null) {
                for (int i=0; i<properties.length; i++) {
                    NameValuePair property = properties[i];
                    if (property.getName().equals("Desc")) {
                        desc = property.getValue();
                    }
                }
            }
        }
        return desc;
    }

    /* ## BROWSE HELPER METHODS ## */

    private MIRFolder createChildFolder(ItemInfo child, MIRFolder parentFolder) {
        // Returns null for a null or already registered path. processBrowseResults then queues no
        // browse task for it, so no catalog path is browsed twice.
        String path = child.getPath();
        String name = child.getCaption();
        String desc = getDescription(child);
        Calendar lastModified = child.getLastModified();
        Calendar creationDate = child.getCreated();

        if (checkDuplicatePath(path)) {
            return null;
        }

        MIRFolder folder = new MIRFolder();
        folder.setName(name);
        folder.setNativeType("Folder");
        folder.setNativeId(path);
        folder.setDescription(desc);
        folder.setLastModificationTime(new MIRDate(lastModified));
        folder.setCreationTime(new MIRDate(creationDate));

        // The uniqueness rule of addFolderContentUniqueName applies to the name, while the native
        // id stays the full catalog path used as the lookup key.
        parentFolder.addFolderContentUniqueName(folder);
        objectsByNativeId.put(path, folder);

        return folder;
    }

    /**
     * The five browse wrappers differ only in the native type string given to browseStoreContent.
     */
    private MIRStoreContent browseKPIReport(ItemInfo child, MIRFolder parentFolder) {
        return browseStoreContent(child, parentFolder, "KPI");
    }

    private MIRStoreContent browseAnswerReport(ItemInfo child, MIRFolder parentFolder) {
        return browseStoreContent(child, parentFolder, "Answers Report");
    }

    private MIRStoreContent browseDashboardPrompt(ItemInfo child, MIRFolder parentFolder) {
        return browseStoreContent(child, parentFolder, "Dashboard Prompt");
    }

    private MIRStoreContent browsePublisherDataModel(ItemInfo child, MIRFolder parentFolder) {
        return browseStoreContent(child, parentFolder, "Publisher DataModel");
    }

    private MIRStoreContent browsePublisherReport(ItemInfo child, MIRFolder parentFolder) {
        return browseStoreContent(child, parentFolder, "Publisher Report");
    }

    /**
     * Unlike createChildFolder, a duplicate path returns the object already registered, so the
     * caller can still attach a downloadable file to it. A null path yields null, because the map
     * holds no null key.
     */
    private MIRStoreContent browseStoreContent(ItemInfo child, MIRFolder parentFolder, String contentType) {
        String path = child.getPath();
        String name = child.getCaption();
        String desc = getDescription(child);
        Calendar lastModified = child.getLastModified();
        Calendar creationDate = child.getCreated();

        if (checkDuplicatePath(path)) {
            return (MIRStoreContent)objectsByNativeId.get(path);
        }

        MIRStoreContent data = new MIRStoreContent();
        data.setName(name);
        data.setNativeType(contentType);
        data.setNativeId(path);
        data.setDescription(desc);
        data.setLastModificationTime(new MIRDate(lastModified));
        data.setCreationTime(new MIRDate(creationDate));
        // Stores the catalog path as the UI id of the content within directoryStructure.
        MIRBridgeLib.setUiId(directoryStructure, data, path);

        parentFolder.addFolderContentUniqueName(data);
        objectsByNativeId.put(path, data);
        return data;
    }

    /**
     * A dashboard page is modelled as a folder, so the reports it shows can later be attached to
     * it as referenced contents. Duplicates return the existing page.
     */
    private MIRFolder browseDashboardPage(ItemInfo child, MIRFolder parentFolder) {
        String path = child.getPath();
        String name = child.getCaption();
        String desc = getDescription(child);
        Calendar lastModified = child.getLastModified();
        Calendar creationDate = child.getCreated();

        if (checkDuplicatePath(path)) {
            return (MIRFolder)objectsByNativeId.get(path);
        }

        MIRFolder folder = new MIRFolder();
        folder.setName(name);
        folder.setNativeType("Dashboard Page");
        folder.setNativeId(path);
        folder.setDescription(desc);
        folder.setLastModificationTime(new MIRDate(lastModified));
        folder.setCreationTime(new MIRDate(creationDate));
        // Every page met while browsing is recorded here, whether or not it is later selected or
        // parsed.
        allDashboardPages.add(folder);
        parentFolder.addFolderContentUniqueName(folder);
        objectsByNativeId.put(path, folder);
        return folder;
    }

    /**
     * Appends to the list, so a content met twice while browsing gets two entries.
     * getDownloadableFile still returns the first one.
     */
    private void registerDownloadableFile(MIRFolderContent content, DownloadableFile file) {
        getDownloadableFiles(content).add(file);
    }

    /**
     * Returns the first registered file, or null when none was registered. Because
     * getDownloadableFiles is called, an empty list is also stored for the content.
     */
    private DownloadableFile getDownloadableFile(MIRFolderContent content) {
        List<DownloadableFile> list = getDownloadableFiles(content);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Creates and stores an empty list on first access. Lookups therefore never return null.
     */
    private List<DownloadableFile> getDownloadableFiles(MIRFolderContent content) {
        List<DownloadableFile> list = downloadableFiles.get(content);
        if (list == null) {
            list = new ArrayList<DownloadableFile>();
            downloadableFiles.put(content, list);
        }
        return list;
    }

    /**
     * Logs the catalog path of a finished browse task at debug level.
     */
    private void pringBrowseTaskDetails(ObieeBrowseTask task){
        MBI_OBIEE.DBG_PROCESSING_CHILDREN.log(new Object[] {task.getPath()});
    }

    /**
     * Logs the type, signature, caption and path of one catalog item at debug level.
     */
    private void printItemInfoDetails(ItemInfo child){
        String signature;
        String name;
        String path;
        ItemInfoType type = child.getType();
        signature = child.getSignature();
        name = child.getCaption();
        path = child.getPath();
        MBI_OBIEE.DBG_PROCESSING_ITEM.log(new Object[] {type.getValue(),signature,name,path});
    }

    /**
     * Handles one breadth-first level of browse results and returns the tasks for the next level.
     * Tasks that did not succeed are skipped, so their subtree is never browsed. A task carries
     * either a catalog folder or, for publisher items, a store content with a null folder, and the
     * branches below use that to decide where children go.
     */
    private Collection<Task> processBrowseResults(Collection<Task> tasks) {
        Collection<Task> nextTasks = new ArrayList<Task>();
        for (Iterator<Task> taskIterator = tasks.iterator(); taskIterator.hasNext();) {
            Task t = taskIterator.next();
            ObieeBrowseTask task = (ObieeBrowseTask)t;
            if (! task.isSuccessful()) {
                continue;
            }

            MIRFolder folder = task.getFolder();
            MIRStoreContent content = task.getContent();
            pringBrowseTaskDetails(task);
            ItemInfo[] itemInfoList = task.getChildItems();
            if (itemInfoList != null) {
                for (int i=0; i<itemInfoList.length; i++) {
                    ItemInfo child = itemInfoList[i];
                    ItemInfoType type = child.getType();
                    String signature = child.getSignature();
                    String path = child.getPath();
                    Calendar lastModified = child.getLastModified();
                    printItemInfoDetails(child);
                    if (type == ItemInfoType.Folder) {
                        // Publisher data models and reports appear as folders whose path ends in
                        // ".xdm" or ".xdo". They become store contents and are browsed again with
                        // that content, so their inner files register against it.
                        if (supportPublisher && (path.endsWith(".xdm") || path.endsWith(".xdo"))) {
                            if (folder != null) {
                                MIRStoreContent data = null;
                                if (path.endsWith(".xdm")) {
                                    data = browsePublisherDataModel(child, folder);
                                }
                                else if (path.endsWith(".xdo")) {
                                    data = browsePublisherReport(child, folder);
                                }
                                nextTasks.add(new ObieeBrowseTask(path, /* folder */ null, data, sessionPool));
                            }
                            else if (content != null) {
                            	BLIB.DBG_DEBUG.log(new Object[] {"Skipping folder: " +path});
                            }
                        }
                        else if (folder != null) {
                            // An ordinary subfolder is browsed on the next level only when
                            // createChildFolder accepted it.
                            MIRFolder childFolder = createChildFolder(child, folder);
                            if (childFolder != null) {
                                nextTasks.add(new ObieeBrowseTask(path, childFolder, /* content */ null, sessionPool));
                            }
                        }
                        else if (content != null) {  // This is a folder inside a Publisher content
                        	BLIB.DBG_DEBUG.log(new Object[] {"Skipping folder: "+ path});
                        }
                    }
                    else if (type == ItemInfoType.Link) {
                        // This is a shortcut - resolve later once full list of objects is known
                        if (folder != null) {
                            // Shortcuts are keyed by the native id of the folder that holds them.
                            // Shortcuts found inside publisher content, where folder is null, are
                            // dropped.
                            List<ItemInfo> list = shortcuts.get(folder.getNativeId());
                            if (list == null) {
                                list = new ArrayList<ItemInfo>();
                                shortcuts.put(folder.getNativeId(), list);
                            }
                            list.add(child);
                        }
                    }
                    else if (type == ItemInfoType.Object) {
                        // This is a non-folder content - identify report type and register it for download
                        if (signature.equals(SIGNATURE_QUERY_ITEM)) {
                            // Answers reports, KPIs, dashboard pages and global filters are each
                            // downloaded as "xml" from their own catalog path.
                            registerDownloadableFile(browseAnswerReport(child, folder), new DownloadableFile(path, lastModified, "xml"));
                        }
                        else if (signature.equals(SIGNATURE_KPI_ITEM)) {
                            registerDownloadableFile(browseKPIReport(child, folder), new DownloadableFile(path, lastModified, "xml"));
                        }
                        else if (signature.equals(SIGNATURE_DASHBOARD)) {
                            // This is a dashboard
                        	folder.setNativeType("Dashboard");
                        }
                        else if (signature.equals(SIGNATURE_DASHBOARD_PAGE)) {
                            registerDownloadableFile(browseDashboardPage(child, folder), new DownloadableFile(path, lastModified, "xml"));
                        }
                        else if (signature.equals(SIGNATURE_PUBLISHER_REPORT) && supportPublisher) {
                            // Publisher report files attach to the enclosing publisher content,
                            // not to a new object. The third argument records the file kind, for
                            // example "xpt" for any caption ending in ".xpt".
                            String caption = child.getCaption();
                            if (caption.equals("_report.xdo")) {
                                registerDownloadableFile(content, new DownloadableFile(path, lastModified, "xdo"));
                            }
                            else if (caption.equals("xdo.cfg")) {
                                registerDownloadableFile(content, new DownloadableFile(path, lastModified, "cfg"));
                            }
                            else if (caption.endsWith(".xpt")) {
                                registerDownloadableFile(content, new DownloadableFile(path, lastModified, "xpt"));
                            }
                            else if (caption.endsWith(".pdf") || caption.endsWith(".png") ||
                                     caption.endsWith(".rtf") || caption.endsWith(".xlf") ||
                                     caption.endsWith(".xml")) {
                                // Not supported
                            }
                        }
                        else if (signature.equals(SIGNATURE_PUBLISHER_DATAMODEL) && supportPublisher) {
                            String caption = child.getCaption();
                            if (caption.equals("_datamodel.xdm")) {
                                registerDownloadableFile(content, new DownloadableFile(path, lastModified, "xdm"));
                            }
                            else if (caption.endsWith(".xml") || caption.endsWith(".xlsdata")) {
                                // Not supported
                            }
                        }
                        else if (signature.equals(SIGNATURE_GLOBAL_FILTER)) {
                            registerDownloadableFile(browseDashboardPrompt(child, folder), new DownloadableFile(path, lastModified, "xml"));
                        }
                    }
                }
            }
        }
        return nextTasks;
    }

    /**
     * Builds the selection closure. Any object selects its ancestors, with doChildren false so
     * siblings are not pulled in. A folder selected with doChildren also selects all descendants
     * and, one level deep, its referenced contents. A store content also selects the folders that
     * reference it. For example, selecting the report /a/r adds r, /a, / and every dashboard page
     * that references r. Recursion stops at the root, whose parent is null.
     */
    private void selectObject(MIRFolderContent content, boolean doChildren) {
        selectedObjects.add(content);
        if (content instanceof MIRFolder) {
            MIRFolder folder = (MIRFolder)content;

            MIRFolder parentFolder = folder.getFolder();
            if (parentFolder != null) {
                // Select parent folder(s)
                selectObject(parentFolder, false);
            }
            if (doChildren) {
                // Select children
                for (Iterator<MIRFolderContent> i = folder.getFolderContentIterator(); i.hasNext();) {
                    MIRFolderContent child = i.next();
                    selectObject(child, true);
                }

                // Select contents referenced by this folder
                for (Iterator<MIRFolderContent> i = folder.getReferencedFolderContentIterator(); i.hasNext();) {
                    MIRFolderContent child = i.next();
                    selectObject(child, false);
                }
            }
        }
        else if (content instanceof MIRStoreContent) {
            MIRStoreContent data = (MIRStoreContent)content;
            MIRFolder parentFolder = data.getFolder();
            selectObject(parentFolder, false);
            // Select containing folders referencing this content
            for (Iterator<MIRFolderContent> i = data.getReferencedByFolderIterator(); i.hasNext();) {
                MIRFolderContent parent = i.next();
                selectObject(parent, false);
            }
        }
    }

    /* ## IMPORT HELPER METHODS ## */

    private class ObieeReportUtil {
        /**
         * Per-content bundle carried across the download, translation and distribution phases of
         * importDashboards and importReports.
         */
        public MIRFolderContent content;
        public MIMBTask mimbTask;
        public MIMBCacheResourceFile xmiResource;
    }

    /**
     * Downloads the XML of the given dashboard pages that is not already cached, using the worker
     * sessions in parallel. It then parses each page, attaching referenced objects to it. The
     * result holds only pages newly referenced and not yet processed, and doActualImport feeds
     * that back in until it comes back empty. Non-page or already processed inputs are ignored.
     */
    private Set<MIRFolderContent> importDashboards(Set<MIRFolderContent> contents) throws MIRException {
        Collection<ObieeReportUtil> utils = new ArrayList<ObieeReportUtil>();
        Collection<Task> downloadTasks = new ArrayList<Task>();
        Set<MIRFolderContent> result = new HashSet<MIRFolderContent>();

        Integer totalCount = Integer.valueOf(0);
        Integer failureCount = Integer.valueOf(0);
        Integer successCount = Integer.valueOf(0);
        Integer skippedCount = Integer.valueOf(0);

        for (Iterator<MIRFolderContent> i = contents.iterator(); i.hasNext();) {
            MIRFolderContent content = i.next();
            if (!ObieeUtil.isDashboardPage(content) || processedPages.contains(content)) {
                continue;
            }
            totalCount++;
            ObieeReportUtil info = new ObieeReportUtil();
            info.content = content;
            utils.add(info);
            // configureNativeCacheResource ties the page file to the cache. A download task is
            // created only when that cached copy is not yet written, so unchanged pages are not
            // fetched again.
            DownloadableFile nativeResource = getDownloadableFile(content);
            if (!nativeResource.configureNativeCacheResource(cache).isWritten()) {
                ObieeDownloadTask downloadTask = new ObieeDownloadTask(nativeResource, content, sessionPool);
                nativeResource.nativeDownloadTask = downloadTask;
                downloadTasks.add(downloadTask);
            }
        }

        // When nothing is left to do, return early with an empty set. This ends the dashboard loop
        // in doActualImport.
        if (totalCount == 0) {
            return result;
        }

        // Download Native Metadata Documents
        if (!downloadTasks.isEmpty()) {
            MBI_OBIEE.STS_DOWNLOADING_DASHBOARDS.log(new Object[] {totalCount});
            MIRThreadPoolManager manager = new MIRThreadPoolManager("dwnld-dshbrd", bo_worker_threads, MIRLogger.getLogger());
            long startTime = System.currentTimeMillis();
            manager.invokeTasks(downloadTasks);
            downloadTime += (System.currentTimeMillis() - startTime);
        }

        // Get rid of all downloader sessions as they won't be needed anymore
        sessionPool.unbindSessions();
        downloadTasks.clear();

        // Parse downloaded dashboard pages
        MBI_OBIEE.STS_IMPORTING_DASHBOARDS.log(new Object[] {totalCount});
        for (Iterator<ObieeReportUtil> i = utils.iterator(); i.hasNext();) {
            ObieeReportUtil util = i.next();
            if (!ObieeUtil.isDashboardPage(util.content)) {
                continue;
            }
            if (processedPages.contains(util.content)) {
                // Already processed, do not parse again
                skippedCount++;
                continue;
            }

            // Create backup if requested
            MIMBCacheResourceFile nativeResource = getDownloadableFile(util.content).getNativeResource();
            File dashboardXml = null;

            // Only a written cache file is used. A failed download leaves it unwritten, and the
            // page is then counted as a failure.
            if (nativeResource != null && nativeResource.isWritten()) {
                dashboardXml = nativeResource.getFile();
            }

            MIRFolder page = (MIRFolder)util.content;
            if (dashboardXml != null && dashboardXml.canRead() && backupStorage != null) {
                // The backup file is named from the page's native id with a "DashboardPage_"
                // prefix and an ".xml" suffix.
                FileUtil.copy(dashboardXml, backupStorage.getFile(page.getNativeId(), "DashboardPage_", ".xml"));
            }

            if (dashboardXml != null && dashboardXml.canRead()) {
                MBI_OBIEE.STS_IMPORTING_DASHBOARD_PAGE.log(new Object[] {page.getNativeId()});
                try {
                    // Parsing adds newly referenced pages to result. An exception only counts as a
                    // failure for that page and does not stop the others.
                    if (parseDashboardPageXml(page, dashboardXml, result)) {
                        successCount++;
                    }
                    else {
                        failureCount++;
                    }
                }
                catch (Exception e) {
                    MBI_OBIEE.WARN_PARSING_DASHBOARD_PAGE.log(e, new Object[] {page.getNativeId()});
                    failureCount++;
                }
            }
            else {
                MBI_OBIEE.MSG_NO_DASHBOARD_PAGE_XML.log(new Object[] {page.getNativeId()});
                failureCount++;
            }

            // The page is marked processed even when parsing failed. Later rounds therefore
            // neither queue nor retry it.
            processedPages.add(page);
        }

        utils.clear();
        
        MBI_OBIEE.INFO_IMPORTED_DASHBOARDS.log(new Object[] {successCount, failureCount, skippedCount});

        return result;
    }

    /**
     * Runs three phases over every selected report. First it downloads uncached XML in parallel.
     * Then it translates XML without a cached XMI in parallel via ObieeMIMBTask. Finally it copies
     * each XMI into its content and stitches the report's connections to the repository. Reports
     * with a failed translation or no XMI get their model removed and are recorded in failedModels
     * for the later purge.
     */
    private void importReports() throws MIRException, IOException {
        Collection<ObieeReportUtil> utils = new ArrayList<ObieeReportUtil>();
        Collection<Task> downloadTasks = new ArrayList<Task>();

        Integer totalCount = Integer.valueOf(0);
        Integer failureCount = Integer.valueOf(0);
        Integer successCount = Integer.valueOf(0);

        for (Iterator<MIRFolderContent> i = selectedObjects.iterator(); i.hasNext();) {
            MIRFolderContent content = i.next();
            if (!ObieeUtil.isReport(content)) {
                continue;
            }
            totalCount++;
            ObieeReportUtil info = new ObieeReportUtil();
            info.content = content;
            utils.add(info);
            DownloadableFile nativeResource = getDownloadableFile(content);
            if (!nativeResource.configureNativeCacheResource(cache).isWritten()) {
                ObieeDownloadTask downloadTask = new ObieeDownloadTask(nativeResource, content, sessionPool);
                nativeResource.nativeDownloadTask = downloadTask;
                downloadTasks.add(downloadTask);
            }
        }

        // Download Native Metadata Documents
        if (!downloadTasks.isEmpty()) {
            MBI_OBIEE.STS_DOWNLOADING_REPORTS.log(new Object[] {totalCount});
            MIRThreadPoolManager manager = new MIRThreadPoolManager("dwnld-rpt", bo_worker_threads, MIRLogger.getLogger());
            long startTime = System.currentTimeMillis();
            manager.invokeTasks(downloadTasks);
            downloadTime += (System.currentTimeMillis() - startTime);
        }

        // Get rid of all downloader sessions as they won't be needed anymore
        sessionPool.unbindSessions();
        downloadTasks.clear();

        // Run MIMB translation
        MBI_OBIEE.STS_IMPORTING_REPORTS.log(new Object[] {totalCount});
        Collection<Task> mimbTasks = new ArrayList<Task>();
        for (Iterator<ObieeReportUtil> i = utils.iterator(); i.hasNext();) {
            ObieeReportUtil util = i.next();
            if (!ObieeUtil.isReport(util.content)) {
                continue;
            }

            // Create backup if requested
            MIMBCacheResourceFile nativeResource = getDownloadableFile(util.content).getNativeResource();
            File reportXml = null;

            if (nativeResource != null && nativeResource.isWritten()) {
                reportXml = nativeResource.getFile();
            }

            String reportId = util.content.getNativeId();
            if (reportXml != null && reportXml.canRead() && backupStorage != null) {
                String prefix;
                // Prompt is tested before KPI, and anything else is backed up as an Answers
                // report.
                if (ObieeUtil.isDashboardPrompt(util.content)) {
                    prefix = "Prompt_";
                }
                else if (ObieeUtil.isKpiReport(util.content)) {
                    prefix = "Kpi_";
                }
                else {
                    prefix = "AnswersReport_";
                }
                FileUtil.copy(reportXml, backupStorage.getFile(reportId, prefix, ".xml"));
            }

            // The XMI cache is keyed by native id and last modification time. A report changed on
            // the server therefore misses the cache and is translated again.
            util.xmiResource = cache.getXmiFile(reportId, util.content.getLastModificationTime());
            // A translation task is created only when no cached XMI exists and a readable native
            // file is present. Otherwise mimbTask stays null.
            if (!util.xmiResource.isWritten() && reportXml != null && reportXml.canRead()) {
                ObieeMIMBTask mimbTask = new ObieeMIMBTask(util.content, reportXml.getAbsolutePath(), util.xmiResource);
                // Every miscellaneous option except "-model.name" is forwarded to the report
                // translation.
                MiscParams miscellaneous = MiscParams.parse(bo_misc);
                miscellaneous.removeValue("-model.name");
                mimbTask.setMiscellaneous(miscellaneous.toString());
                util.mimbTask = mimbTask;
            }
            if (util.mimbTask != null) {
                mimbTasks.add(util.mimbTask);
            }
        }

        if (!mimbTasks.isEmpty()) {
            long startTime = System.currentTimeMillis();
            MIRThreadPoolManager manager = new MIRThreadPoolManager("mimb", bo_worker_threads, MIRLogger.getLogger());
            manager.invokeTasks(mimbTasks);
            mimbTime += (System.currentTimeMillis() - startTime);
        }

        sessionPool.unbindSessions();
        mimbTasks.clear();

        // Distribute MIMB-ized models
        for (Iterator<ObieeReportUtil> i = utils.iterator(); i.hasNext();) {
            ObieeReportUtil util = i.next();
            if (!ObieeUtil.isReport(util.content)) {
                continue;
            }
            MIRContent content = (MIRContent)util.content;
            // A report fails when its task ran and failed, or when no XMI exists at all. A report
            // with a cached XMI succeeds even if its XML could not be downloaded this time.
            if ((util.mimbTask != null && !util.mimbTask.isSuccessful()) || !util.xmiResource.isWritten()) {
                content.removeModel();
                failedModels.add(content);
                failureCount++;
                continue;
            }

            File reportXmi = util.xmiResource.getFile();

            // Copy resulting XMI to destination location associating it with Web Report Folder.
            xmiManager.copyModel(content, reportXmi);

            // Include connections present in model.
            List<MIRStoreConnection> connections = getOlapStoreConnection(reportXmi);
            // Each store connection found in the report XMI becomes a link from the repository
            // content to this report.
            stitchReportToRpd(content, connections);
            successCount++;
        }
        MBI_OBIEE.INFO_IMPORTED_REPORTS.log(new Object[] {successCount, failureCount});
    }

    /**
     * Resolves every object path listed in the page XML through mainSession and then
     * objectsByNativeId. Each resolved object is attached to the page as a referenced content.
     * Reports and folders are selected with their children, and pages not yet processed go into
     * dashboardPages for the next round. Unknown targets are logged and skipped. It returns true
     * in every path and signals errors only by exceptions.
     */
    private boolean parseDashboardPageXml(MIRFolder page, File dashboardXml, Collection<MIRFolderContent> dashboardPages) throws Exception {
        Set<String> items = DashboardParser.parseDashboardPageXml(dashboardXml);

        if (items.isEmpty()) {
            String message = String.format("Page '%s' does not refer to any supported objects.", page.getNativeId());
            BLIB.DBG_DEBUG.log(new Object[] {message});
            return true;
        }

        for (Iterator<String> i = items.iterator(); i.hasNext();) {
            String target = i.next();
            // When the server returns an item, its path replaces the parsed text. Otherwise the
            // parsed text is looked up as is.
            ItemInfo targetInfo = mainSession.getItemInfo(target, true);

            if (targetInfo != null) {
                target = targetInfo.getPath();
            }

            MIRFolderContent targetObject = null;
            if (target != null) {
                targetObject = lookupObjectByNativeId(target, /* reportMissing */ false);
            }

            if (targetObject == null) {
                MBI_OBIEE.MSG_NO_DASHBOARD_PAGE_REF_CONTENT.log(new Object[] {page.getNativeId(), target});
                continue;
            }

            // A page that references itself is ignored, and a repeated reference is only logged.
            if (page != targetObject) {
                if (page.containsReferencedFolderContent(targetObject)) {
                    // Essentially, ignore duplicate references
                    String message = String.format("Page '%s' already references '%s'", page.getNativeId(), targetObject.getNativeId());
                    BLIB.DBG_DEBUG.log(new Object[] {message});                }
                else {
                    String message = String.format("Adding referenced %s: '%s'", targetObject.getNativeType(), target);
                    BLIB.DBG_DEBUG.log(new Object[] {message});
                    ObieeUtil.addReferencedFolderContent(page, targetObject);
                    // Referenced pages are not selected here. They are returned to
                    // importDashboards, which parses them in a later round.
                    if (ObieeUtil.isReport(targetObject) || ObieeUtil.isFolder(targetObject)) {
                        selectObject(targetObject, true);
                    }
                    else if (ObieeUtil.isDashboardPage(targetObject)) {
                        // Pages already parsed are not returned, so cyclic references between
                        // pages end.
                        if (!processedPages.contains(targetObject)) {
                            dashboardPages.add(targetObject);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Sparse-loads only the store connections of an XMI file and keeps those whose store type is
     * 1.
     */
    private static List<MIRStoreConnection> getOlapStoreConnection(File xmiFile) throws MIRException {
        List<MIRStoreConnection> result = new ArrayList<MIRStoreConnection>();
        MIRStoreModel storeModel = (MIRStoreModel) MIRMIXImport.sparseLoad(xmiFile, FILTER_STORE_CONNECTION);
        for (Iterator<MIRStoreConnection> i = storeModel.getStoreConnectionIterator(); i.hasNext();) {
            MIRStoreConnection storeConnection = i.next();
            // Connections with any other store type are not stitched to the repository by
            // importReports.
            if (storeConnection.getStoreType() == 1) {
                result.add(storeConnection);
            }
        }
        return result;
    }

    // Sparse load filter for store connections
    private static short[] FILTER_STORE_CONNECTION = new short[] {2, 216};

    /**
     * Translates the repository file to XMI, or reuses a cached XMI. It copies the model into
     * rpdContent and then collects the names of the repository subject areas. Every failure is
     * logged and returns false rather than throwing, and doActualImport then removes the model and
     * raises the error.
     */
    private boolean importRpdModel() throws IOException, MIRException {
        MIMBCacheResourceFile xmiResource = null;
        File xmiFile = null;

        MIRDate lastModificationDate = getRpdDate();
        String cacheKey = null;
        // The cache key is the repository path, extended with ";" and the variables file path when
        // one is set. For example, "/x/repo.rpd;/x/vars.txt" keeps separate entries for different
        // variables files.
        if (isEmpty(bo_variablesFilePath)) {
            cacheKey = rpdFile.getAbsolutePath();
        }
        else {
            cacheKey = String.format("%s;%s", rpdFile.getAbsolutePath(), bo_variablesFilePath);
        }
        try {
            // getRpdDate takes the later of the two file times, so editing only the variables file
            // also misses the cache.
            xmiResource = cache.getXmiFile(cacheKey, lastModificationDate);
        }
        catch (MIRException e) {
            MBI_OBIEE.ERR_RETRIEVING_RPD.log(e, new Object[] {rpdFile.getName()});
            return false;
        }
        if (xmiResource.isWritten()) {
            // We have a cache hit
            xmiFile = xmiResource.getFile();
            MBI_OBIEE.MSG_USING_CACHED_RPD.log(new Object[] {rpdFile.getName()});
        }
        else {
            ObieeMIMBTask mimbTask = new ObieeMIMBTask(rpdContent, rpdFile.getAbsolutePath(), xmiResource);
            mimbTask.setVariablesFile(bo_variablesFilePath);
            mimbTask.setOptimizeForLargeModels(bo_optimizeForLargeModels);
            MiscParams miscellaneous = MiscParams.parse(bo_misc);
            miscellaneous.removeValue("-model.name");
            mimbTask.setMiscellaneous(miscellaneous.toString());
            // The repository is translated synchronously on the calling thread, not through the
            // thread pool.
            mimbTask.call();
            if (!mimbTask.isSuccessful()) {
                return false;
            }
            MBI_OBIEE.MSG_NON_CACHED_RPD.log(new Object[] {rpdFile.getName()});
            xmiFile = xmiResource.getFile();
        }

        // Store the RPD in the specified directory
        if (rpdContent != null && xmiManager != null) {
            // In browse-only mode rpdContent and xmiManager may be null, so the copy is skipped.
            xmiManager.copyModel(rpdContent, xmiFile);
        }

        // Load the RPD data packages from the resulting XMI file
        MIRStoreModel storeModel = null;
        if (xmiFile != null) {
            try {
                // This sparse load uses a different filter from FILTER_STORE_CONNECTION and is
                // read only for its data packages.
                storeModel = (MIRStoreModel) MIRMIXImport.sparseLoad(xmiFile, new short[] {2, 140});
            } catch (MIRException e) {
                MBI_OBIEE.ERR_ERROR_IMPORTING_MODEL.log(new Object[] { rpdFile.getAbsolutePath(), e.toString() } );
                return false;
            }
        }
        if (storeModel != null) {
            for (Iterator<MIRDataPackage> i = storeModel.getDataPackageIterator(); i.hasNext();) {
                MIRDataPackage dataPackage = i.next();
                // Each OLAP schema (except aliases) maps to a Subject Area
                if (dataPackage instanceof MIROlapSchema && !dataPackage.getNativeType().equals("Subject Area Alias")) {
                	// Only OLAP schemas whose native type is not "Subject Area Alias" count as
                	// subject areas. Their names are compared later with the names from the
                	// server.
                	String rpdSubjectArea=new String(dataPackage.getName());
                	rpdSubjectAreas.add(rpdSubjectArea);         
                	}
            }
        }
        else {
            MBI_OBIEE.ERR_ERROR_IMPORTING_MODEL.log(new Object[] {rpdFile.getAbsolutePath(), "Model is null or does not exist"});
            return false;
        }
        return true;
    }

    /**
     * Creates one connection from rpdContent to the report for every store connection given.
     * Connections whose native type is "Variables" use matching rule 6, and all others use 4.
     */
    private void stitchReportToRpd(MIRContent content, List<MIRStoreConnection> connections) {
            // Take any OLAP connection and stitch it to RPD
        	int type;
        	for (Iterator<MIRStoreConnection> i = connections.iterator(); i.hasNext();) {
        		MIRStoreConnection connection = i.next();
        		if (connection.getNativeType().equals("Variables"))
        			type=6;
        		else
        			type=4;
        		
        		generateStitchingRule(rpdContent, content, connection,true, (short) type);
        	}
    }

    /* ## IMPORT HELPER METHODS ## */

    private static void generateStitchingRule(MIRStoreContent supplierStoreContent, MIRContent clientDataModel, MIRStoreConnection storeConnection, boolean byResolver) {
        // Same as the five-argument form with matching rule 4.
        generateStitchingRule(supplierStoreContent, clientDataModel, storeConnection, byResolver, (short) 4);    
    }

    /**
     * Creates a connection named after the physical name of the store connection, with usage 0,
     * linking the supplier content to the client content. The connection is reachable only through
     * those two links, since nothing is returned. The matching rule is set only when byResolver is
     * true.
     */
    private static void generateStitchingRule(MIRStoreContent supplierStoreContent, MIRContent clientDataModel, MIRStoreConnection storeConnection, boolean byResolver, short matchingRule) {
        String connectionName = MIRBridgeLib.getPhysicalName(storeConnection);
        MIRConnection connection = new MIRConnection();
        connection.setName(connectionName);
        connection.setUsage((byte) 0);
        if (byResolver) {
            connection.setMatchingRule(matchingRule);
        }
        connection.addSupplierStoreContent(supplierStoreContent);
        connection.addClientContent(clientDataModel);
    }

    /**
     * Returns the connection store content with this name, creating it on first use. Several store
     * connections with the same name therefore share one content.
     */
    private MIRStoreContent generateConnectionStoreContent(MIRStoreConnection storeConnection) throws MIRException {
        String name = storeConnection.getName();
        MIRStoreContent connectionStoreContent = directoryStructure.getConnectionStoreContent(name);
        if (connectionStoreContent == null) {
            connectionStoreContent = new MIRStoreContent();
            connectionStoreContent.setName(name);
            connectionStoreContent.setNativeType("Connection");
            // A new connection content is stamped with the current time as its last modification.
            connectionStoreContent.setLastModificationTime(new MIRDate(Calendar.getInstance()));
            directoryStructure.addConnectionStoreContentUniqueName(connectionStoreContent);

            final MIRStoreModel connectionModel = new MIRStoreModel();
            connectionModel.setName(name);
            connectionModel.setNativeType("Connection");
            connectionModel.setStoreType(storeConnection.getStoreType());
            connectionModel.setSystemMajorVersion(storeConnection.getSystemMajorVersion());
            connectionModel.setSystemMinorVersion(storeConnection.getSystemMinorVersion());
            connectionModel.setSystemReleaseVersion(storeConnection.getSystemReleaseVersion());
            connectionModel.setSystemType(storeConnection.getSystemType());

            MIRMetadataOrigin origin = generateMetadataOrigin();
            connectionModel.addMetadataOrigin(origin);
            // The profile id depends only on the "-Informatica" flag.
            if(isInformatica) {
            	origin.setProfileId(ProfileIds.ORACLE_BUSINESS_INTELLIGENCE__CONNECTION);
            }else {
                origin.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
            }
            connectionStoreContent.addModel(connectionModel);

            // The partial model is saved before recursiveDelete removes the in-memory model. Only
            // the saved copy and the content remain, and reversing the two calls would save
            // nothing.
            xmiManager.savePartialModel(connectionStoreContent);
            connectionModel.recursiveDelete();
        }
        return connectionStoreContent;
    }

    /**
     * Reads back the repository XMI stored by xmiManager. For store connections of type 0 or 2, it
     * creates or reuses a connection content and links it as a supplier of rpdContent, without a
     * matching rule. Other store types are ignored. It returns quietly when there is no repository
     * content or no file.
     */
    private void resolveRpdStoreConnections() throws MIRException {
        if (rpdContent == null) {
            return;
        }
        File xmiFile = xmiManager.getFile(rpdContent);
        if (xmiFile != null && xmiFile.exists()) {
            MIRStoreModel storeModel = (MIRStoreModel) MIRMIXImport.sparseLoad(xmiFile, FILTER_STORE_CONNECTION);
            for (Iterator<MIRStoreConnection> i = storeModel.getStoreConnectionIterator(); i.hasNext();) {
                MIRStoreConnection storeConnection = i.next();
                switch (storeConnection.getStoreType()) {
                case 0:
                case 2:
                    MIRStoreContent connectionStoreContent = generateConnectionStoreContent(storeConnection);
                    generateStitchingRule(connectionStoreContent, rpdContent, storeConnection,false);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Reads every subject area visible to mainSession. AxisFault must be caught first because it
     * extends RemoteException. It aborts the import, while any other RemoteException is only
     * logged, leaving the sets filled so far.
     */
    private void importPresentationMetadata() throws MIRException {
        try {
            SASubjectArea[] saList = mainSession.metadataService.getSubjectAreas(mainSession.sessionID);
            if (saList != null) {
            	for (int i = 0; i < saList.length; i++) {
                    importPresentationSubjectArea(saList[i]);
                }
            }
        } catch (AxisFault e) {
        	throw new MIRException(MBI_OBIEE.ERR_GENERIC_ERROR.getMessage(new Object[] { e.toString() }) , e);
        } catch (RemoteException e) {
        	MBI_OBIEE.ERR_GENERIC_ERROR.log(e, new Object[] { e.toString() });
        }
    }

    private void importPresentationSubjectArea(SASubjectArea sa) {
        // Double quotes are removed so names match the repository names. For example, "\"Sales\""
        // becomes "Sales".
        String saName = sa.getName().replace("\"", "");
        soapSubjectAreas.add(saName);
        SATable[] tables = sa.getTables();
        // A subject area with a null or empty table list is recorded as empty, and doActualImport
        // does not flag it as missing from the repository.
        if (tables == null || tables.length == 0) {
            emptySubjectAreas.add(saName);
        }
    }

    /**
     * Creates rpdFile on first call and returns the later of its modification time and, when that
     * file exists, the variables file's. For example, a repository changed at 10:00 and variables
     * at 11:00 gives 11:00. File.lastModified gives 0 for a missing file.
     */
    private MIRDate getRpdDate() {
        if (rpdFile == null) {
            rpdFile = new File(bo_rpdFilePath);
        }
        MIRDate lastModified = new MIRDate(rpdFile.lastModified());
        if (!isEmpty(bo_variablesFilePath)) {
            File file = new File(bo_variablesFilePath);
            if (file.exists()) {
                MIRDate lastModifiedVar = new MIRDate(file.lastModified());
                if (lastModifiedVar.compareTo(lastModified) > 0) {
                    lastModified = lastModifiedVar;
                }
            }
        }
        return lastModified;
    }
    /**
     * Creates the model, the catalog root with native id "/", and in full-import mode the
     * repository content. It then browses the catalog one level at a time: all tasks of a level
     * run concurrently, and processBrowseResults turns their results into the next level until
     * none remain. Shortcuts are attached once every path is registered.
     */
    private void browseRepositoryStructure() throws MIRException {
        directoryStructure = new MIRDirectoryStructureModel();
        directoryStructure.setName(mainSession.serverName);
        directoryStructure.setNativeType("Web Catalog");
        directoryStructure.setImportDate(MIRDate.getCurrentDate());
        directoryStructure.setType((byte) 1);

        MIRMetadataOrigin origin = generateMetadataOrigin();
        origin.setProfileId(ProfileIds.ORACLE_BUSINESS_INTELLIGENCE__WEB_CATALOG);
        directoryStructure.addMetadataOrigin(origin);

        // Create structure as follows:
        // + Web Catalog root (Reports)
        // + RPD
        String rootPath = "/";
        rootFolder = new MIRFolder();
        rootFolder.setName(CATALOG_ROOT);
        rootFolder.setNativeType("Web Catalog");
        rootFolder.setNativeId(rootPath);
        directoryStructure.addFolderContent(rootFolder);
        objectsByNativeId.put(rootPath, rootFolder);

        if (!browseOnly) {
            // The repository content's native id is the absolute path of the repository file.
            rpdFile = new File(bo_rpdFilePath);
            rpdContent = new MIRStoreContent();
            rpdContent.setName(RPD_CONTENT_NAME);
            rpdContent.setNativeType("RPD");
            rpdContent.setNativeId(rpdFile.getAbsolutePath());
            MIRDate lastModified = getRpdDate();
            rpdContent.setLastModificationTime(lastModified);
            directoryStructure.addFolderContent(rpdContent);
        }

        MBI_OBIEE.STS_IMPORTING_FOLDER_STRUCTURE.log(new Object[] { });

        Collection<Task> tasks = new ArrayList<Task>();
        // Browsing starts from a single task for the root path.
        tasks.add(new ObieeBrowseTask(rootPath, rootFolder, /* content */ null, sessionPool));

        // Run all browse tasks concurrently
        MIRThreadPoolManager manager = new MIRThreadPoolManager("browse", bo_worker_threads, MIRLogger.getLogger());
        manager.setDisplayProgress(false);

        long startTime = System.currentTimeMillis();
        // Each pass waits for the whole level to finish before reading results, so shared maps are
        // updated only on this thread.
        while (!tasks.isEmpty()) {
            manager.invokeTasks(tasks);
            // The old task collection is cleared and replaced by the level just discovered.
            Collection<Task> nextTasks = processBrowseResults(tasks);
            tasks.clear();
            tasks = nextTasks;
        }
        browseTime = System.currentTimeMillis() - startTime;

        tasks = null;

        // Build shortcut structure
        manager = null;

        // Worker sessions are released here, and the later download phases rebind them from the
        // pool.
        sessionPool.unbindSessions();

        // A parent path that is not registered is reported. A parent that is not a folder has its
        // shortcuts ignored.
        for (Iterator<String> i = shortcuts.keySet().iterator(); i.hasNext();) {
            String parentPath = i.next();
            MIRFolderContent parent = lookupObjectByNativeId(parentPath, true);
            if (parent instanceof MIRFolder) {
                MIRFolder folder = (MIRFolder)parent;
                List<ItemInfo> list = shortcuts.get(parentPath);
                for (Iterator<ItemInfo> j = list.iterator(); j.hasNext();) {
                    ItemInfo item = j.next();
                    browseShortcut(item, folder);
                }
            }
        }
    }

    /**
     * Attaches the shortcut's target as a referenced content of the folder. A target that was
     * never browsed is skipped without a message.
     */
    private void browseShortcut(ItemInfo item, MIRFolder parent) {

        String link = item.getTargetPath();
        MIRFolderContent target = lookupObjectByNativeId(link, /* reportMissing */ false);
        if (target != null) {
            ObieeUtil.addReferencedFolderContent(parent, target);
        }
    }

    private void parseSelectionList() {
        // Splits on ";" and drops empty parts. For example, "/a;;/b" yields two entries. In
        // browse-only wizard mode bo_subset is "/", selecting the root.
        String[] components = bo_subset.split(";");
        if (components != null) {
            for (int i=0; i<components.length; i++) {
                String objectName = components[i];
                if (objectName != null && !objectName.isEmpty()) {
                    // We perform a case-sensitive search for objects
                    selectionList.add(objectName);
                }
            }
        }
    }

    private boolean checkDuplicatePath(String path) {
        // A null path is reported as a duplicate so callers skip it. A known path is logged at
        // debug level.
        if (path == null) {
            return true;
        }
        Set<String> keySet = objectsByNativeId.keySet();
        if (keySet.contains(path)) {
            BLIB.DBG_DEBUG.log(new Object[] { "Found duplicate object path: " + path});
            return true;
        }
        return false;
    }

    private MIRFolderContent lookupObjectByNativeId(String nativeId, boolean complainIfMissing) {
        MIRFolderContent result = null;
        if (nativeId != null) {
            result = objectsByNativeId.get(nativeId);
            // Only lookups from shortcuts and the user's subset pass true. Dashboard and shortcut
            // targets that are not found are handled by their callers.
            if (result == null && complainIfMissing) {
            	MBI_OBIEE.OBJECT_NOT_FOUND.log(new Object[] {nativeId});
            }
        }
        return result;
    }

    /**
     * Performs the full import after browsing, in order. It backs up the inputs, translates the
     * repository and checks subject areas. It then selects the subset, imports dashboards round by
     * round and imports reports. Finally it purges unselected or failed contents and stitches the
     * repository connections. Each step relies on state left by the one before.
     */
    private void  doActualImport() throws MIRException, IOException {
        MBI_OBIEE.STS_IMPORTING_MODEL.log(new Object[] {rpdFile.getAbsolutePath()});

        // Make backup copy of RPD and Variables file if backup storage requested
        if (backupStorage != null) {
            // The repository is backed up with an ".udml" suffix and the variables file with
            // ".txt".
            if (rpdFile.exists() && rpdFile.isFile()) {
                File target = backupStorage.getFile("RPD", "RPD_", ".udml");
                FileUtil.copy(rpdFile, target);
            }
            if (!isEmpty(bo_variablesFilePath)) {
                File varFile = new File(bo_variablesFilePath);
                if (varFile.exists() && varFile.isFile()) {
                    File target = backupStorage.getFile("Variables", "Variables_", ".txt");
                    FileUtil.copy(varFile, target);
                }
            }
        }
        // Import OBI Server (depends on RPD)
        if (!importRpdModel()) {
            // A failed repository import removes any partial model from rpdContent before the
            // whole import is aborted.
            rpdContent.removeModel();
            throw new MIRException(MBI_OBIEE.ERR_NO_OBISERVER_IMPORTED.getMessage(new Object[] { }));
        }

        boolean erroneousState = false;

        // A repository subject area missing on the server only warns. For example, repository
        // {Sales, HR} and server {Sales} warn for HR and continue.
        for (Iterator<String> i = rpdSubjectAreas.iterator(); i.hasNext();) {
            String rpdSA = i.next();
            if (!soapSubjectAreas.contains(rpdSA)) {
            	MBI_OBIEE.WRN_SUBJECT_AREA_NOT_FOUND_ON_SERVER.log(new Object[] { rpdSA });
            }
        }
        // A non-empty server subject area missing from the repository sets the error flag, while
        // empty ones are skipped. For example, server {Sales, Finance} against repository {Sales}
        // fails unless Finance has no tables.
        for (Iterator<String> i = soapSubjectAreas.iterator(); i.hasNext();) {
            String soapSA = i.next();
            if (emptySubjectAreas.contains(soapSA)) {
                // Empty subject areas are not flagged
            }
            else if (!rpdSubjectAreas.contains(soapSA)) {
            	MBI_OBIEE.WRN_SUBJECT_AREA_NOT_FOUND_IN_RPD.log(new Object[] { soapSA });
                erroneousState = true;
            }
        }

        // All mismatches are logged first, then one error aborts the import.
        if (erroneousState) {
            throw new MIRException(MBI_OBIEE.ERR_RPD_MISMATCH.getMessage(new Object[] { }));
        }

        // Establish dependencies between Dashboard Pages and other reports as well as Folder and other objects
        parseSelectionList();

        // With no subset, the root is selected with its children, which selects the whole catalog.
        if (selectionList.isEmpty()) {
            // Whole repository selected
            selectObject(rootFolder, true);
        }
        else {
            // A small subset of folders selected
            for (Iterator<String> i = selectionList.iterator(); i.hasNext();) {
                String target = i.next();
                MIRFolderContent targetObject = lookupObjectByNativeId(target, /* reportMissing */ true);

                if (targetObject != null) {
                    selectObject(targetObject, true);
                }
            }
        }

        // Import contents associated with Dashboard Pages as well as all
        // other reports in the repository

        // From the list of objects selected browse through and find Dashboard Pages
        Set<MIRFolderContent> rootPages = new HashSet<MIRFolderContent>();
        // Only dashboard pages already in the selection seed the first round of dashboard import.
        for (Iterator<MIRFolderContent> j = selectedObjects.iterator(); j.hasNext();) {
            MIRFolderContent content = j.next();
            if (ObieeUtil.isDashboardPage(content)) {
                rootPages.add(content);
            }
        }

        Set<MIRFolderContent> dependentPages = null;

        // Each round parses pages and returns pages they newly reference. The loop ends when a
        // round finds none, and processedPages keeps cycles from repeating.
        while (rootPages != null && !rootPages.isEmpty()) {
            // From the second round on, rootPages is the set returned by the previous round, so
            // the dependency message is logged only for those rounds.
            if (dependentPages == rootPages) {
                // Pages referenced by previously imported pages
                MBI_OBIEE.INFO_DASHBOARD_DEPENDENCIES.log(new Object[] {});
            }
            // importDashboards returns a new set, so clearing the old rootPages next does not
            // affect it.
            dependentPages = importDashboards(rootPages);
            rootPages.clear();
            rootPages = dependentPages;
        }
        // Reports come after dashboards because parsing dashboard pages adds the reports they show
        // to selectedObjects.
        importReports();
        if (supportPublisher) {
        }
        // Get rid of inconsequential (not selected) reports and models
        Collection<MIRStoreContent> contentsToPurge = new HashSet<MIRStoreContent>();
        // Every directory store content except the repository is purged when its translation
        // failed or when it is not selected. Deletion happens in a second loop, after this scan.
        for (MIRStoreContent content : (Set<MIRStoreContent>) (Set) MIRBridgeLib.getDirectoryStoreContents(directoryStructure)) {
            if (content == rpdContent) { // Keep the RPD
                continue;
            }
            if (failedModels.contains(content)) {
                contentsToPurge.add(content);
            }
            else if (!selectedObjects.contains(content)) {
                contentsToPurge.add(content);
            }
        }
        for (Iterator<MIRStoreContent> i = contentsToPurge.iterator(); i.hasNext();) {
            MIRStoreContent content = i.next();
            content.delete();
        }
        // Runs after the purge, using the repository XMI already stored.
        resolveRpdStoreConnections();
    }

    /**
     * Logs in and browses, then reads subject areas, and runs the full import unless browse-only.
     * The finally block closes all pool sessions and logs out mainSession whether or not the
     * import threw. Folders without pages are then stripped, keeping all pages in browse mode but
     * only parsed pages otherwise.
     */
    private MIRDirectoryStructureModel importMetadata() throws MIRException, IOException {
        if (!initializeSessions()) {
            throw new MIRException(MBI_OBIEE.ERR_LOGIN_FAILED.getMessage(new Object[] {bo_loginUser, bo_loginServer}));
        }
        MBI_OBIEE.STS_LOGIN_SUCCESS.log(new Object[] {bo_loginUser, bo_loginServer});
        if (!browseOnly) {
        	MBI_OBIEE.MSG_NUM_WORKER_THREADS.log(new Object[] {bo_worker_threads});
        }
        browseRepositoryStructure();
        importPresentationMetadata();

        try {
            if (! browseOnly) {
                doActualImport();
            }
        } catch (MIRException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // Close all active sessions explicitly
            sessionPool.CloseAll();
            // mainSession is not in the pool, so it needs its own logout.
            mainSession.logout();
        }

        if (rootFolder != null) {
            if (browseOnly) {
                // In browse mode every page met is kept, since none is parsed.
                MIRBridgeLib.stripUnusedFolders(rootFolder, allDashboardPages);
            }
            else {
                MIRBridgeLib.stripUnusedFolders(rootFolder, processedPages);
            }
            // Create and add browse summarization reports
            if (!browseOnly) {
                // The summarizer runs only after a full import, because it needs xmiManager.
                MIRBiSummarizer summarizer = new MIRBiSummarizer();
                summarizer.run(directoryStructure, xmiManager);
            }
        }
        return directoryStructure;
    }

    /**
     * Reads the server URL and user as mandatory and every other option as optional. When
     * credentialsOnly is true, as in test, one worker thread is used instead of the configured
     * count. It also handles the miscellaneous flags, creates the backup directory when asked, and
     * for https URLs installs a trust store.
     */
    private void decodeOptions(BridgeOptions bridgeOptions, boolean credentialsOnly) throws MIRException {
        // ## Required Bridge Options ##
        bo_loginServer = bridgeOptions.getValue(MBI_OBIEE.BP_SERVER_URL, true);
        bo_loginUser = bridgeOptions.getValue(MBI_OBIEE.BP_LOGIN_USER, true);
        bo_loginPassword = bridgeOptions.getValue(MBI_OBIEE.BP_LOGIN_PASSWORD, /* mandatory */ false); // Login password can be empty
        bo_rpdFilePath = bridgeOptions.getValue(MBI_OBI.BP_FILE, false);
        bo_variablesFilePath = bridgeOptions.getValue(MBI_OBI.BP_VARIABLE_VALUES_FILE, false);
        bo_subset = bridgeOptions.getValue(MBI_OBIEE.BP_REPOSITORY_SUBSET, false);
        bo_optimizeForLargeModels = bridgeOptions.getValue(MBI_OBI.BP_OPTIMIZE_FOR_LARGE_MODELS, false);
        if (credentialsOnly) {
            bo_worker_threads = 1;
        }
        else {
            bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(bridgeOptions.getValue(BLIB.BP_WORKER_THREADS, false), false);
        }

        // ## Miscellaneous ##
        bo_misc = bridgeOptions.getValue(MBI_OBI.BP_MISCELLANEOUS, /* mandatory */ false);
        MiscParams miscParams = MiscParams.parse(bo_misc);
        bo_clearCache = miscParams.contains("-cache.clear");
        isInformatica = miscParams.contains("-Informatica");
        String backup = miscParams.getValue("-backup");
        if (backup != null && !backup.isEmpty()) {
            File dir = new File(backup);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            backupStorage = new BackupStorage(dir, /* cleanUp */ false, MIRLogger.getLogger());
        }
        boolean useSSL = false;
        URL url = null;
        try {
            // A malformed server URL is only logged at debug level and treated as non-SSL. Login
            // then reports the failure.
            url = new URL(bo_loginServer);
            useSSL = "https".equalsIgnoreCase(url.getProtocol());
        }
        catch (MalformedURLException e) {
            // An https URL without a readable trust store file only warns, and no trust store
            // property is set.
            BLIB.DBG_DEBUG.log(e, new Object[] {e.getMessage()});
        }
        if (useSSL) {
            String trustStoreFile = miscParams.getValue("-truststore.file");
            String trustStorePass = miscParams.getValue("-truststore.password");
            if (trustStoreFile == null || ! new File(trustStoreFile).canRead()) {
            	MBI_OBIEE.WRN_NO_SSL_STORE.log(new Object[] { trustStoreFile });
            }
            else {
                String message = String.format("Found OBIEE SSL certificate store: '%s'", trustStoreFile);
                BLIB.DBG_DEBUG.log(new Object[] {message});
                // System properties affect the whole JVM, not only this bridge.
                System.setProperty(PROP_SSL_TRUST_STORE, trustStoreFile);
                if (trustStorePass != null) {
                    System.setProperty(PROP_SSL_TRUST_STORE_PASSWORD, trustStorePass);
                }
            }
        }
    }

    private void initializeCache() throws MIRException {
        if (bo_clearCache) {
            // setResetXmiCache is a static call on MIMBCache, made before the cache object is
            // built.
            MIMBCache.setResetXmiCache(true);
        }
        // The option key is the server URL parameter id, "=" and the server URL. Each server
        // therefore gets its own cache entries.
        String cacheBridgeOptionKey = MBI_OBIEE.BP_SERVER_URL.getParameterId() + "=" + bo_loginServer;
        cache = new MIMBCache("OracleBIEEImport", cacheBridgeOptionKey, MIR_CACHE_VERSION, NATIVE_CACHE_VERSION);
    }

    /* ## TEST, CONNECT AND BROWSE METHODS ## */

    private MIRDirectoryStructureModel run(String command, BridgeOptions bridgeOptions, MIRMixManager xmiManager) throws MIRException {
        // Decodes options, then chooses browse-only mode when command equals the subset parameter
        // id, or a full import otherwise. Only a full import initializes the cache and keeps
        // xmiManager. Any Throwable is wrapped in a MIRException, and the backup index is written
        // in every case.
        decodeOptions(bridgeOptions, false);

        // A repository path ending in ".xml", in any case, only produces a warning.
        if ("xml".equalsIgnoreCase(getFileExtension(bo_rpdFilePath))) {
        	MBI_OBIEE.WARN_XML_RPD.log(new Object [] { });
        }

        MIRDirectoryStructureModel connection = null;

        try {
            if (command != null && command.equals(MBI_OBIEE.BP_REPOSITORY_SUBSET.getParameterId())) {
                // Special case used by the wizard: only the repository structure is browsed
                // so the user can choose which objects to import.
                browseOnly  = true;
                // Browse-only mode lists the whole catalog from the root.
                bo_subset = "/";
            }
            else {
                browseOnly = false;
                initializeCache();
                this.xmiManager = xmiManager;
            }
            connection = importMetadata();
            // cache stays null in browse-only mode, so old cache files are collected only after a
            // full import.
            if (cache != null) {
                cache.garbageCollectOldFiles();
            }
        }
        catch (Throwable t) {
            throw new MIRException(MBI_OBIEE.ERR_GENERIC_ERROR.getMessage(new Object[] { t.toString() }) , t);
        }
        finally {
            if (backupStorage != null) {
                backupStorage.writeIndex();
            }
        }

        if (connection != null) {
            return connection;
        }
        else {
            throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage(new Object[] { }));
        }
    }

    /**
     * The product is divided as a long before rounding, so the fraction is truncated. For example,
     * 2999 ms of 10000 ms gives 29.
     */
    private static int getPercent(long currentTime, long totalTime) {
        return (int)Math.round((double)(currentTime*100L/totalTime));
    }

    /**
     * Times the whole import and logs each phase in whole seconds, truncated, with its share of
     * the total as a percentage.
     */
    public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager xmiManager) throws MIRException {
        long startTime = System.currentTimeMillis();
        MIRDirectoryStructureModel model = run("", bridgeOptions, xmiManager);
        totalImportTime = System.currentTimeMillis() - startTime;
        MBI_OBIEE.MSG_IMPORT_ELAPSED_TIME.log(new Object[] {String.valueOf(totalImportTime/1000L)});
        MBI_OBIEE.MSG_BROWSE_TIME.log(new Object[] {String.valueOf(browseTime/1000L), getPercent(browseTime, totalImportTime)});
        MBI_OBIEE.MSG_DOWNLOAD_TIME.log(new Object[] {String.valueOf(downloadTime/1000L), getPercent(downloadTime, totalImportTime)});
        MBI_OBIEE.MSG_MIMB_TIME.log(new Object[] {String.valueOf(mimbTime/1000L), getPercent(mimbTime, totalImportTime)});
        return model;
    }

    /**
     * Passing a null xmiManager is possible only because a browse-only command never stores or
     * uses it. Any other command runs a full import with a null manager.
     */
    public MIRDirectoryStructureModel browse(String command, BridgeOptions bridgeOptions) throws MIRException {
        return run(command, bridgeOptions, null);
    }

    /**
     * Checks that the repository file exists, is a readable regular file and passes
     * checkFileHeader with "DECLARE". It then logs in with one worker session and asks the server
     * for each path in the subset. It returns false if any path is unknown, and throws on file or
     * login problems.
     */
    public boolean test(BridgeOptions bridgeOptions) throws MIRException {
        decodeOptions(bridgeOptions, /* credentialsOnly */ true);

        if (rpdFile == null) {
            rpdFile = new File(bo_rpdFilePath);
        }
        if (!rpdFile.exists() || rpdFile.isDirectory() || !rpdFile.canRead()) {
            throw new MIRException(MBI_OBI.UNABLE_TO_OPEN_INPUT_FILE.getMessage(new Object[] {bo_rpdFilePath}));
        }
        if (!MIRBridgeLib.checkFileHeader(rpdFile, "DECLARE")) {
            throw new MIRException(MBI_OBI.INVALID_FILE_FORMAT.getMessage(new Object[] { bo_rpdFilePath }));
        }

        boolean result = true;
        result = initializeSessions();
        if (!result) {
            throw new MIRException(MBI_OBIEE.ERR_LOGIN_FAILED.getMessage(new Object[] { bo_loginUser, bo_loginServer }));
        }
        MBI_OBIEE.STS_LOGIN_SUCCESS.log(new Object[] { bo_loginUser, bo_loginServer });
        browseOnly = true;

        // Subset paths are checked against the server directly, since no browse has run here.
        parseSelectionList();

        for (Iterator<String> i = selectionList.iterator(); i.hasNext();) {
            String target = i.next();
            ItemInfo targetInfo = mainSession.getItemInfo(target, true);
            if (targetInfo == null) {
            	MBI_OBIEE.OBJECT_NOT_FOUND.log(new Object[] { target });
                result = false;
            }
        }

        // Sessions are closed only on this normal path. The earlier throws leave no sessions open
        // except after a failed login.
        sessionPool.CloseAll();
        mainSession.logout();
        return result;
    }

}

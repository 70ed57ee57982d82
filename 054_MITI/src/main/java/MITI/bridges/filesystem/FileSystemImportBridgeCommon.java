/*
 * Base for Hadoop FileSystem import bridges. init builds the options, routes log4j output to the
 * bridge logger and derives an id from the host, root folder and profiling settings. loadMetadata
 * walks the root folder through a FilesIterator feeding a FileSystemProcessor and the directory
 * builder; iterateAdditionalPaths repeats the walk per extra root, and mergePartitions re-walks
 * folders whose partitions did not merge. The class also lists folders for browsing, runs
 * connection tests and, for data-quality operations, gives MIRDataQualityManager a factory of
 * FileSystemDataQualityImport handlers. The shared Hadoop Configuration is changed by option setup
 * and by the additional-path walks.
 */
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.processor.IFileBridgeCallBack;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.GenericOperation;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class FileSystemImportBridgeCommon extends JavaBridge implements
        MultiModelImport,
        Browse,
        ModelTest,
        IFileBridgeCallBack,
        GenericOperation {

    protected final int mirCacheFilesVersion = 8;  // change me when the cache format changes

    /**
     * Set by init; characters '\', ':' and '/' are replaced so the value holds none of them.
     */
    protected String fileSystemUniqueId = null; // FileSystemID

    protected MIRLogger logger = null;
    protected MIRMixManager manager = null;
    protected MIMBCache cache = null;

    /**
     * Shared by all walks: option values are copied in, additional paths overwrite fs.defaultFS,
     * and browsing works on a copy of it.
     */
    protected Configuration config = new Configuration();

    protected FilesIterator filesIterator = null;

    protected FileSystemProcessorAbstract fileSystemProcessor = null;

    protected DirectoryStructureBuilder directoryBuilder = null;

    /**
     * Copies each Hadoop option into the configuration, a later set of the same key replacing the
     * earlier value, and logs each pair.
     */
    protected void setHadoopConfigFromMisc(ImportOptions options) {

        for (Map.Entry<String, String> pair : options.getHadoopOptions().entrySet()) {
            config.set(pair.getKey(), pair.getValue());
            BLIB.DBG_DEBUG.log("Set customer defined hadoop configuration option: " + pair.getKey() + " = " + pair.getValue());
        }
    }

    public Configuration getConfig() {
        return config;
    }

    /*
    Hadoop lib is using log4j logger to report some messages we wish
    to send to mimb logger.
     */
    private void configureLog4j() {
        // Changes the JVM-wide root log4j logger, so the level and appender reach every library
        // that logs through log4j.
        Logger root = Logger.getRootLogger();
        root.setLevel(Level.INFO);
        root.addAppender(new Log4jAppender(this.logger));
    }

    /**
     * The logger must be fetched before configureLog4j, because the appender wraps it, and
     * createOptions must run before any getOptions call.
     */
    protected void init(BridgeOptions bridgeOptions) throws MIRException {
        this.logger = MIRLogger.getLogger();

        configureLog4j();

        createOptions(bridgeOptions);

        if (getOptions().isCacheClearSet()) {
            MIMBCache.setResetXmiCache(true);
            BLIB.DBG_DEBUG.log("Cleared bridge cache");
        }

        try {
            // Example: host "h1", root "C:\data" and profiling off give "h1.C:\data.no-dp", which
            // becomes "h1.C__data.no-dp". With profiling on, the hash follows "dp-yes" with no
            // separator.
            fileSystemUniqueId = String.format("%s.%s.%s",
                    InetAddress.getLocalHost().getHostName(),
                    getOptions().getRootFolderPath(),
                    getOptions().isDataProfilingEnabled() ? "dp-yes" + getOptions().getProfileOptionsHash() : "no-dp").replaceAll("[\\\\:/]", "_");
        } catch (UnknownHostException ex) {
            throw new MIRException(ex.getMessage());
        }
    }

    protected abstract void createOptions(BridgeOptions bopts) throws MIRException;

    protected Configuration getHadoopConfiguration() {
        return config;
    }

    protected abstract ImportOptions getOptions();

    protected FilesIterator getFilesIterator() {
        return filesIterator;
    }

    /**
     * Requires manager and cache to be set beforehand. An unknown host is only logged, so the
     * method then returns without walking anything.
     */
    protected void loadMetadata() throws MIRException {

        if (manager == null || cache == null) {
            throw new IllegalStateException();
        }

        try {
            this.fileSystemProcessor = new FileSystemProcessor(
                    InetAddress.getLocalHost().getHostName(),
                    getOptions().getMisc(),
                    this.logger,
                    this);

            this.filesIterator = new FilesIterator(fileSystemProcessor, directoryBuilder, getOptions(), config);

            this.filesIterator.iterate(getOptions().getRootFolderPath());

        } catch (UnknownHostException ex) {
            BLIB.DBG_DEBUG.log(ex, "Unknown host.");
        }
    }

    /**
     * Needs filesIterator from loadMetadata. For each extra root, spaces are stripped for
     * fs.defaultFS, and the options' root and filters are switched before the walk, so the options
     * end up holding the last extra root.
     */
    protected void iterateAdditionalPaths() throws MIRException {

        for (String additionalFolder : getOptions().getAdditionalRootFolderPaths()) {
            config.set("fs.defaultFS", additionalFolder.replaceAll(" ", ""));

            getOptions().setFolderRootPath(additionalFolder);
            getOptions().refreshFilters();

            filesIterator.iterate(additionalFolder, false);

            //only after processing particular additonal path, and independently,
            //we need merge created additional partitions containg different samples
            //partiton models creation might depend on record locations picked out earlier
            mergePartitions();
        }
    }

    protected void mergePartitions() throws MIRException {

        // A sample size of 0 turns sampling off; the merge then runs without samples, and unmerged
        // folders are not walked again.
        boolean useSamples = getOptions().getSampleSize() != 0;

        MBI_FILEMCOM.MSG_STARTED_PARTITION_DETECTION_ANALYSIS.log();

        if (!directoryBuilder.mergePartitionedModels(useSamples) && useSamples) {

            BLIB.DBG_DEBUG.log("Found unmerged partitioned directories after analyzing samples. Reinitializing iterator...");

            for (String unmergedFolderPath : directoryBuilder.getUnmergedFolders()) {

                // The processor's folder list is emptied before each re-walk, so only the folders
                // from the unmerged path are collected.
                fileSystemProcessor.setFolders(new ArrayList<>());

                filesIterator.iterate(unmergedFolderPath, true);
            }
        }

    }

    protected void listBrowsePath(Path start, MIRFolder parent, MIRDirectoryStructureModel model, int depth) {
        listBrowsePath(start, parent, model, depth, null);
    }

    /**
     * A file system is built from a copy of the config only when none is passed, and it is reused
     * for the recursive calls. Only directories are added. Recursion stops at depth 2, so a call
     * at depth 0 lists three levels of folders. An IOException is logged, and the folders added so
     * far stay in the model.
     */
    protected void listBrowsePath(Path start, MIRFolder parent, MIRDirectoryStructureModel model, int depth, FileSystem tfs) {

        try {
            if (tfs == null) {
                tfs = NativePlatform.getFileSystem(new Configuration(config));
            }

            FileStatus[] fileStatus = tfs.listStatus(start);

            for (FileStatus fs : fileStatus) {
                Path path = fs.getPath();
                if (fs.isDirectory()) {
                    MIRFolder folder = processBrowseFolder(path);

                    if (parent != null) {
                        parent.addFolderContent(folder);
                    } else {
                        model.addFolderContent(folder);
                    }

                    if (depth < 2) {
                        listBrowsePath(path, folder, model, depth + 1, tfs);
                    }
                }
            }
        } catch (IOException ex) {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
        }
    }

    protected MIRFolder processBrowseFolder(Path path) {
        MIRFolder folder = new MIRFolder();
        folder.setName(path.getName());
        folder.setNativeId(path.toString());
        return folder;
    }

    /**
     * Adds a store content entry only when the model has no top-level entry of that name, so
     * repeated names keep the first entry.
     */
    protected void createContent(String entityName, String entityId, String entityType, MIRDirectoryStructureModel model) {

        if (model.getFolderContent(entityName) == null) {
            MIRStoreContent content = new MIRStoreContent();
            content.setName(entityName);
            content.setNativeId(entityId);
            content.setNativeType(entityType);
            model.addFolderContent(content);
        }
    }

    /**
     * Built on the first getCacheManager call from the manager, cache and options set at that
     * moment, and reused afterwards.
     */
    CacheManager cacheManager = null;

    @Override
    public CacheManager getCacheManager() {

        if (cacheManager == null) {
            this.cacheManager = new CacheManager(this.manager, this.cache, getOptions());
        }

        return this.cacheManager;
    }

    /**
     * Reads the "-partitions.file.number" miscellaneous parameter. A missing or empty value gives
     * 0, "5" gives 5, and an unparsable value logs an invalid-parameter message and also gives 0.
     */
    protected int extractSampleSize(BridgeOptions bopts) {

        int sampleSize = 0;

        try {
            MiscParams params = MiscParams.parse(bopts.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false));
            String sampleSizeParam = params.getValue("-partitions.file.number");

            if (sampleSizeParam != null && !sampleSizeParam.equals("")) {
                sampleSize = Integer.valueOf(sampleSizeParam);
            }
        } catch (Exception e) {
            MBI_FILEMCOM.ERR_INVALID_PARAMETER_FORMAT.log(MBI_FILESYSM.BP_PARTITIONING_SAMPLE_SAIZE.getText());
        }

        return sampleSize;
    }

    @Override
    public boolean test(BridgeOptions bopts) throws MIRException {

        Logger.getRootLogger().setLevel(Level.OFF);

        MBI_FILEMCOM.MSG_TEST_EXECUTED.log();

        // init must run first, since the subclass's testConnection relies on the options and
        // configuration it sets up.
        init(bopts);
        if (testConnection()) {
            MBI_FILEMCOM.MSG_CONNECTION_TEST_SUCCESSED.log();
            return true;
        } else {
            MBI_FILEMCOM.MSG_CONNECTION_TEST_FAILED.log();
            return false;
        }
    }

    protected abstract boolean testConnection();

    /**
     * Returning null means no remapping, so each handler falls back to joining the path elements.
     */
    protected Map<String[], String> preProfileHook(DataQualityOptions dqopts) throws MIRException {
        return null;
    }

    protected void postProfileHook(DataQualityOptions dqopts) throws MIRException {

    }

    @Override
    public void runGenericOperation(BridgeOptions mbo, MimbGenericOperationOptions opts) throws MIRException {

        init(mbo);

        // Set after init, because init raises the root level to INFO.
        Logger.getRootLogger().setLevel(Level.OFF);

        /*
        We should review later,
        if we should remove this check, as
        we should be following the interface we specify...
         */
        if (opts instanceof DataQualityOptions) {
            DataQualityOptions dqops = (DataQualityOptions) opts;
            Map<String[], String> remapped = preProfileHook(dqops);
            // Each call of the supplier builds a new handler, while every handler shares this
            // bridge, its options and the one remap map. The given thread count goes to the
            // profiler.
            MIRDataQualityManager.profile(dqops, getOptions().getThreadsCount(), () -> getDataQualityImportHandler(remapped));
            postProfileHook(dqops);
        }
    }

    protected DataQualityImport getDataQualityImportHandler(Map<String[], String> remapped) {
        return new FileSystemDataQualityImport(this, getOptions(), remapped);
    }

    /**
     * Adds the folders of a browsed path (scheme://bucket/a/b/) to the model: the bucket's folder,
     * then one folder a level, each found by name before a new one is made. Native ids are the
     * paths up to each folder.
     */
    protected void processBrowsingPathRecursively(Path path, String bucketName, MIRDirectoryStructureModel model) {
        String uri = path.toString();
        String prefix = uri.substring(0, uri.indexOf(bucketName) + bucketName.length());
        MIRFolder folder = (MIRFolder) model.getFolderContent(bucketName);
        if (folder == null) {
            folder = new MIRFolder();
            folder.setName(bucketName);
            folder.setNativeId(prefix + "/");
            model.addFolderContent(folder);
        }
        for (String name : uri.substring(prefix.length()).split("/")) {
            // Empty parts come from the leading slash or doubled slashes, and they add no folder.
            if (name.isEmpty()) {
                continue;
            }
            prefix += "/" + name;
            MIRFolder child = (MIRFolder) folder.getFolderContent(name);
            if (child == null) {
                child = new MIRFolder();
                child.setName(name);
                child.setNativeId(prefix + "/");
                folder.addFolderContent(child);
            }
            folder = child;
        }
    }
}

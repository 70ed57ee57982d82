/*
 * Walks a path on a Hadoop FileSystem, first collecting the file paths to import and then loading
 * each one into the bridge model through a FileSystemProcessorAbstract. iterate calls init, then
 * lists either the single file or the folder tree, where subfolders become tasks on a listing
 * thread pool. It waits for that pool to drain, optionally hands the collected list to the generic
 * partitions processor, and finally processes the list on a second pool, waiting on a latch. The
 * queue filePathsList, the queue filesToIgnore and the two atomic counters are shared by the
 * listing tasks, the processing tasks and the progress notifiers, which read the counters through
 * updateLog. init must run before any method that uses fileSystem or the partition helpers.
 */
package MITI.bridges.filesystem.walker;

import MITI.MIRException;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.file.common.utils.ProgressNotifier;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.filesystem.partitioning.GenericPartitionsProcessor;
import MITI.bridges.filesystem.partitioning.JsonPartitionsProcessor;
import MITI.bridges.filesystem.partitioning.PartitionsDetector;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FilesIterator implements ProgressNotifier.IProgressNotifier, FileProcessingDecider
{
    /**
     * Receives every file that passes the filters; the constructor sets its path substitute from
     * the "-path.substitute" misc parameter.
     */
    protected final FileSystemProcessorAbstract fileSystemProcessor;
    protected ImportOptions options = null;
    protected PartitionsDetector partitionsDetector = null;
    
    protected PartitionsIterator partitionsIterator = null;
    protected GenericPartitionsProcessor genericPartitionsProcessor = null;
    protected JsonPartitionsProcessor jsonPartitionsProcessor = null;

    protected FileSystem fileSystem;
    protected Configuration config = null;
    /**
     * Thread-safe queue of path strings, because concurrent listing tasks add to it; it is also
     * passed to the partitions detector and the JSON partitions processor.
     */
    protected ConcurrentLinkedQueue<String> filePathsList = new ConcurrentLinkedQueue<String>();
    /**
     * When true, customer-defined partition folders are listed like plain folders and
     * processPartitions is skipped; the two-argument iterate sets it and it keeps that value for
     * later calls.
     */
    private boolean ignorePartitions;
    /**
     * Full paths of data files whose fixed-width definition file was listed; canProcessFile
     * rejects any path in this queue.
     */
    private ConcurrentLinkedQueue<String> filesToIgnore = new ConcurrentLinkedQueue<String>();
    protected DirectoryStructureBuilder directoryBuilder;

    /* Files that are never submitted to the processor, regardless of
    the options given */
    private static final Collection<String> PERMANENTLY_IGNORED_FILES =
        new HashSet<String>(Arrays.asList(new String[] { "_SUCCESS", "_temporary" }));

    /**
     * Kinds of progress reported by updateLog; the integer id is given to ProgressNotifier and
     * compared against processingType.
     */
    enum FileSystemObjects
    {
        Folders(1),
        Files(2);

        private int id;

        FileSystemObjects(int id)
        {
            this.id = id;
        }

        public int getInteger()
        {
            return id;
        }
    };

    public FilesIterator(FileSystemProcessorAbstract fileSystemProcessor,
                         DirectoryStructureBuilder directoryBuilder, ImportOptions options,
                         Configuration configuration)
    {
        ignorePartitions = false;
        this.fileSystemProcessor = fileSystemProcessor;
        this.options = options;
        this.fileSystemProcessor.setSubstitute(options.getMiscParams().getValue("-path.substitute"));

        this.config = configuration;
        this.directoryBuilder = directoryBuilder;
    }

    protected void init() throws IOException
    {
        // Sets the log4j root logger to OFF for the whole process, not only for this walk.
        Logger.getRootLogger().setLevel(Level.OFF);
        
        // The file system must exist before the JSON processor and the partitions iterator are
        // built, since both constructors receive it.
        fileSystem = getFileSystem();
        
        /* initialize */
        partitionsDetector = new PartitionsDetector(options, filePathsList);
        jsonPartitionsProcessor =
            new JsonPartitionsProcessor(filePathsList, partitionsDetector, fileSystem, options);
        jsonPartitionsProcessor.getPartitionedJSONFilePathAliases().clear();

        // The list and counter are reset so that calling iterate again on the same instance starts
        // empty and from zero.
        filePathsList.clear();
        processedFilesCount.set(0);

        partitionsIterator =
            new PartitionsIterator(this, options, fileSystem, 0L);
        genericPartitionsProcessor =
            new GenericPartitionsProcessor(this, options, partitionsIterator, jsonPartitionsProcessor,
                                           partitionsDetector);
    }

    protected FileSystem getFileSystem() throws IOException
    {
        return NativePlatform.getFileSystem(config);
    }
    
    protected Path getPath(String path)
    {
       return NativePlatform.getPath(path);
    }

    /**
     * Merged JSON partitions are loaded with a zero date and the partition depth of their alias
     * path. All other files have their status read, are skipped when empty, and are loaded with
     * this iterator's configuration and file system.
     */
    public void processFile(Path path) throws IOException, MIRException
    {
        String filePathStr = path.toString();
        short depth = partitionsDetector.getFilePartitionDepth(path);
        // The zero date is kept when the options ignore modification dates and for merged JSON
        // partitions.
        MIRDate filePathsCreateDate = new MIRDate(0);

        if (jsonPartitionsProcessor.isMergedJsonPartititon(path.toString()))
        {
            // The path recorded as the alias of the merged path decides the partition depth; the
            // merged path's own depth from above is not used here.
            Path metadataPath = getPath(getPartitionedJSONFilePathAliases().get(path.toString()));
            short partitionDepth = partitionsDetector.getFilePartitionDepth(metadataPath);
            MimbCacheObject directory = new MimbCacheObject(filePathStr, filePathsCreateDate, 0);
            // Uses a new default Configuration and FileSystem.get, not the iterator's config and
            // fileSystem.
            fileSystemProcessor.loadBridgeModel(new Configuration(true), new MetadataReader(
                    FileSystem.get(new Configuration()), path), directory,
                    partitionDepth);

            return;
        }

        FileStatus status = fileSystem.getFileStatus(path);

        /* Skip empty files */
        if (status.getLen() == 0)
            return;

        /* the file's modification time is used unless the options ask to ignore it */
        if (!options.ignoreModificationDate())
            filePathsCreateDate = new MIRDate(status.getModificationTime());

        // The default getFileProperties returns null, so the fallback is used: it puts the
        // modification time (or the zero date) in createDate and leaves modificationDate null.
        FileProperties props = getFileProperties(path);
        if (props == null)
            props = new FileProperties(filePathsCreateDate, null, status.getLen(), null);

        // The MimbCacheObject constructor takes the modification date before the create date, so
        // in the fallback the modification argument is null.
        MimbCacheObject file = new MimbCacheObject(filePathStr, props.modificationDate,
            props.createDate, props.size, props.metadata);

        fileSystemProcessor.loadBridgeModel(config, new MetadataReader(fileSystem, path), file,
                depth);
    }

    /**
     * Per-file attributes a subclass may return from getFileProperties; its fields are public and
     * mutable.
     */
    public static class FileProperties
    {
        public MIRDate createDate;
        public MIRDate modificationDate;
        public long size;
        public Map<String, String> metadata;

        public FileProperties(MIRDate createDate, MIRDate modificationDate, long size,
                              Map<String, String> metadata)
        {
            this.createDate = createDate;
            this.modificationDate = modificationDate;
            this.size = size;
            this.metadata = metadata;
        }
    }

    /**
     * Methods should be overridden by subclasses to return .FileProperties pointing to create date,
     * modification date, etc to be included in .MimbCacheObject to be further processed
     */
    protected FileProperties getFileProperties(Path path)
    {
        return null;
    }

    /**
     * Whether the file is permanently ignored, hidden or empty
     */
    public static boolean isIgnoredFile(FileStatus file)
    {
        // Checks only the last path component. For example "/data/_SUCCESS" matches the fixed set,
        // "/data/.x.crc" is hidden because of the leading dot, and any zero-length file is also
        // rejected.
        return PERMANENTLY_IGNORED_FILES.contains(file.getPath().getName())
                || file.getPath().getName().startsWith(".") || file.getLen() == 0;
    }

    @Override
    public boolean canProcessFile(Path path)
        throws IOException, MIRException
    {
        // getFileStatus throws FileNotFoundException for a missing path, so the check fails
        // instead of returning false.
        FileStatus file = fileSystem.getFileStatus(path);

        /* should be added to exclude results, when directories already were processed,
         * but associated DDL file will be found just later */
        if (filesToIgnore.contains(file.getPath().toString()))
        {
            return false;
        }

        if (isIgnoredFile(file))
        {
            return false;
        }

        // Exclusion is tested before inclusion, so a path must be both not excluded and included
        // to pass.
        if (options.isPathExcluded(path))
        {
            return false;
        }

        if (!options.isPathIncluded(path))
        {
            return false;
        }

        return true;
    }

    public void iterateOverFile(Path path)
        throws IOException, MIRException
    {
        if (!canProcessFile(path))
        {
            return;
        }

        // Keeps a path from being queued twice, at the cost of a linear scan of the queue.
        if (!filePathsList.contains(path.toString()))
        {
            filePathsList.add(path.toString());            
        }
    }

    /**
     * Counts every folder whose listing started, the root included; progress messages and
     * printStatistic read it.
     */
    private AtomicInteger listedDirectoriesCount = new AtomicInteger();

    private void iterateOverFoldersRecursive(final Path path, final SimpleThreadPool pool)
        throws IOException, IllegalArgumentException, MIRException
    {
        // Incremented before listing, so a folder whose listing then fails is still counted.
        listedDirectoriesCount.incrementAndGet();
        
        BLIB.DBG_DEBUG.log("Listing files in " + path);
        final FileStatus[] directoryContent = fileSystem.listStatus(path);
        // A non-null pattern marks this folder as a customer-defined partitioned folder.
        final ArrayList partitionPattern =
            options.getDirectoryRelatedCustomerDefinedPartitionedPattern(path);
        if (!ignorePartitions && partitionPattern != null)
        {
            // the partition processor handles the folder content itself
            BLIB.DBG_DEBUG.log("Found customer defined partitioned folder " + path.toString());
            // The partitions processor gets the already-listed content and the pool, and deals
            // with this folder's children itself.
            genericPartitionsProcessor.processCustomerDefinedPartitionFolder(partitionPattern, path,
                            directoryContent, pool);
        }
        else
        {
            iterateOverFolderContent(directoryContent, pool);
        }
    }

    public void iterateOverFolderContent(final FileStatus[] directoryContent,
                    final SimpleThreadPool pool) throws IOException, MIRException
    {
        // Files are checked on the current thread, while each accepted subfolder is listed as its
        // own pool task, so listing fans out across the pool.
        for (FileStatus fileStatus : directoryContent)
        {
	        final Path file = fileStatus.getPath();
	        if (fileStatus.isFile())
	        {
	            if (FileFormatRecognizer.SupportedExtensions.FIXED_WIDTH_FILE_DEFINITION
                        .isExtensionOf(file.toString()))
	            {
	                /* we are managing files and their definition files pairs */
	                String filePath = file.toString().replaceAll("(?i)" +
	                    FileFormatRecognizer.SupportedExtensions.FIXED_WIDTH_FILE_DEFINITION
                            .getExtension(), "");
	                // Recording the path in filesToIgnore stops later additions, and removing it
	                // from the list drops an earlier one, so the pair works in either listing
	                // order. The definition file itself still goes through iterateOverFile below.
	                filesToIgnore.add(filePath);
	                filePathsList.remove(filePath);
	            }
	            iterateOverFile(file);
	        }
	        else if (fileStatus.isDirectory())
	        {
	            if (options.isDirectoryIncluded(file) && !options.isDirectoryExcluded(file))
	            {
		            // A failed subfolder listing is only logged at debug level and its task
		            // returns false, and the other folders carry on.
		            pool.submit(new SimpleTask()
		            {
		                @Override
		                public Boolean internalCall()
		                {
		                    try
		                    {
		                        iterateOverFoldersRecursive(file, pool);
		                        return true;
		                    }
		                    catch (IllegalArgumentException | IOException | MIRException e)
		                    {
		                        BLIB.DBG_DEBUG.log(e, "Failed to list folder content " + file);
		                        return false;
		                    }
		                }
		            });
	            }
	        }
        }
    }
    
    /**
     * Incremented once per finished task, whether it processed, failed or was skipped by the
     * limits, so the files-count limit counts attempts.
     */
    private AtomicInteger processedFilesCount = new AtomicInteger();

    protected void processFilesList() throws FileNotFoundException,
                                     IOException
    {
        final long startTime = System.currentTimeMillis();
        final SimpleThreadPool pool = new SimpleThreadPool("File System Bridge Workers", options.getThreadsCount());
        // Sized to the list before submission; each task counts down exactly once in its finally
        // block, so await returns when every task has ended.
        final CountDownLatch latch = new CountDownLatch(filePathsList.size());
        for (String filePath : filePathsList)
        {
            final Path file = getPath(filePath);
            if (options.getMiscParams().contains("-detailed.log"))
                BLIB.DBG_DEBUG.log("Processing " + file);
            pool.submit(new SimpleTask()
            {
                @Override
                protected Boolean internalCall() throws Exception
                {
                    try
                    {
                        // Checked when each task starts, so files already being loaded finish. For
                        // example, with a 60-second limit a task starting after 75 seconds returns
                        // without loading.
                        if (isProcessingLimitReached(startTime))
                        {
                            return success;
                        }
                        processFile(file);
                    }
                    catch (Throwable e1)
                    {
                        // Throwable is caught so that one bad file does not stop the others; it is
                        // logged and still counted.
                        BLIB.DBG_DEBUG.log(e1, ("Failed to process " + file));
                        MBI_FILESYSM.FILED_TO_PROCESS_FILE.log(file);
                    }
                    finally
                    {
                        processedFilesCount.getAndIncrement();
                        latch.countDown();
                    }
                    return success;
                }
            });
        }
        try
        {
            // An interrupt is only logged; the pool is shut down either way.
            latch.await();
        }
        catch (InterruptedException e)
        {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }
        pool.shutdown();
    }

    private boolean isProcessingLimitReached(long startTime)
    {
        // Whole seconds by integer division, so 1999 ms gives 1. A limit of zero or less turns its
        // check off.
        long processingTime = (System.currentTimeMillis() - startTime) / 1000;
        if ((options.getTimeLimit() > 0 && processingTime >= options.getTimeLimit())
            || (options.getFilesCountLimit() > 0 && processedFilesCount.get() >= options
                .getFilesCountLimit()))
        {
            // Each task that finds a limit reached logs this message, so it can appear many times.
            MBI_FILEMCOM.MSG_PROCESS_INTERRUPTED.log();
            return true;
        }
        return false;
    }

    public void iterate(String path, boolean ignorePartitions)
                    throws MIRException
    {
        this.ignorePartitions = ignorePartitions;
        iterate(path);
    }

    public void iterate(final String path)
                    throws MIRException
    {
        // Intervals handed to the progress notifiers; ProgressNotifier decides their unit.
        final int PROCESSED_NOTIFICATION_TIME = 20;
        final int LISTED_DIRS_NOTIFICATION_TIME = 15;

        try
        {
            init();
            Path filePath;

            MBI_FILEMCOM.MSG_LISTING_FILES.log(path);
            
            filePath = getPath(path);            
            // A missing start path throws here and is rethrown below as a MIRException.
            final FileStatus file = fileSystem.getFileStatus(filePath);
            final SimpleThreadPool pool = new SimpleThreadPool("Directory listing", options.getThreadsCount());
            // Start listing progress notifier asynchronously
            ProgressNotifier listProgress = new ProgressNotifier(FileSystemObjects.Folders.getInteger(), 
                LISTED_DIRS_NOTIFICATION_TIME, this);
            listProgress.start();
            
            // A single start file goes through the same filters as a listed one, and the listing
            // pool stays idle.
            if (file.isFile())
            {
                iterateOverFile(filePath);
            }
            else
            {
                iterateOverFoldersRecursive(filePath, pool);
            }

            // Listing tasks may still be adding paths, so partition handling and processing have
            // to wait until the pool is empty.
            waitForListingToFinish(pool);
            listProgress.stop();
            
            if (!ignorePartitions)
            {
                // Runs on the complete list, after listing and before any file is loaded.
                genericPartitionsProcessor.processPartitions(filePathsList);
            }
            
            MBI_FILEMCOM.MSG_STARTED_FILES_PROCESSING.log();

            // Start file processing progress notifier asynchronously
            ProgressNotifier filesProgress =
                new ProgressNotifier(FileSystemObjects.Files.getInteger(),
                    PROCESSED_NOTIFICATION_TIME, this);
            filesProgress.start();
            processFilesList();
            filesProgress.stop();

            // Closes every cached Hadoop FileSystem instance, not just this one; it is reached
            // only when no exception was thrown.
            FileSystem.closeAll();
        }
        
        catch (Exception e)
        {
            // Every failure is logged twice, once as a message and once at debug level with its
            // stack, then rethrown wrapped.
            MBI_FILEMCOM.ERR_EXCEPTION.log(e.getMessage());
            BLIB.DBG_DEBUG.log(e, e.getMessage());
            throw new MIRException(e);
        }
    }

    public static void waitForListingToFinish(final SimpleThreadPool pool)
    {
        // Polls every 100 ms, sleeping at least once, until no task is running and none is queued.
        // Subfolder tasks are submitted from running tasks, so the active count covers them while
        // they queue.
        do
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
        }
        while (pool.getActiveCount() + pool.getQueue().size() != 0);
        // The pool is closed only after it has drained.
        pool.close();
    }

    public void printStatistic()
    {
        MBI_FILEMCOM.MSG_TOTALLY_LISTED_DIRS.log(listedDirectoriesCount.get());
        MBI_FILEMCOM.MSG_TOTALLY_PROCESSED_FILES.log(processedFilesCount.get());
    }

    @Override
    public void updateLog(int processingType)
    {
        // For folders it reports the files collected so far against the folders listed; for files
        // it reports the processed count against the list size.
        if (processingType == FileSystemObjects.Folders.getInteger())
        {
            MBI_FILEMCOM.MSG_LISTED_DIRS.log(filePathsList.size(), listedDirectoriesCount.get());
        }

        if (processingType == FileSystemObjects.Files.getInteger())
        {
            MBI_FILEMCOM.MSG_PROCESSED_FILES.log(processedFilesCount.get(), filePathsList.size());
        }
    }

    /**
     * Valid only after init, because the JSON partitions processor is created there.
     */
    public Map<String, String> getPartitionedJSONFilePathAliases()
    {
        return jsonPartitionsProcessor.getPartitionedJSONFilePathAliases();
    }
}

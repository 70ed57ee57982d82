/*
 * Serves data-profiling requests for files reached through a Hadoop FileSystem. connect opens the
 * file system once. open resolves the requested path, following a partition pattern or a directory
 * to its newest matching file, then picks a ProfilingDataReader for the native type and wraps it
 * in ObjectMetadata whose callbacks pull records. close ends the read and hands any collected
 * hierarchical sample to the sampler made by getDataSampler. Records gain extra partition values
 * from the PartitionsIterator built in open, chosen by a row counter. The sampler, iterator,
 * counter and sample array are instance fields, so connect must run before open and open before
 * any record is read.
 */
package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityImport;
import MITI.bridges.dataquality.DataSampler;
import MITI.bridges.dataquality.ObjectMetadata;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.dataquality.GenericHierarchicalDataSampler;
import MITI.bridges.file.common.dataquality.HierarchicalDataReader;
import MITI.bridges.file.common.dataquality.PartialHierarchicalDataSampler;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;
import MITI.bridges.file.common.dataquality.TextHierarchicalDataSampler;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.filesystem.walker.FileProcessingDecider;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.filesystem.walker.PartitionsIterator;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;
import MITI.dataquality.JsonDataSampler;
import MITI.dataquality.TabularDataSampler;
import MITI.dataquality.TextDataSampler;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.os.MachineInfo;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.function.BiFunction;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Implements FileProcessingDecider so that open can pass itself to PartitionsIterator, which then
 * uses canProcessFile to decide which files it may pick.
 */
public class FileSystemDataQualityImport implements DataQualityImport, FileProcessingDecider {

    protected final FileSystemImportBridgeCommon bridge;
    /**
     * Created by getDataSampler only for hierarchical readers; close later fills it with the full
     * sample or the partial sample array.
     */
    protected TextDataSampler hierarhicalSampler;

    protected ImportOptions options;

    /**
     * When non-null, getJoinedPath returns the value mapped to the path elements in place of the
     * joined path.
     */
    protected Map<String[], String> remappedObjectsMap;

    public FileSystemDataQualityImport(FileSystemImportBridgeCommon bridge, ImportOptions options, Map<String[], String> remappedObjectsMap) {
        this.bridge = bridge;
        this.options = options;
        this.remappedObjectsMap = remappedObjectsMap;
    }

    /**
     * Holds the last limit given to getDataSampler; appendSampleNode passes it to the reader and
     * uses it to cap partialSampleArray.
     */
    long samplingLimit = 0;

    /**
     * Replaced on every open; getHeaders and addPartitionedFeaturesValues read its partition
     * values, so both depend on open having run first.
     */
    protected PartitionsIterator partitionsIterator;

    @Override
    public DataSampler getDataSampler(String[] pathElements, Object context, Object reader, long limit, String partitionBase) throws MIRException {

        this.samplingLimit = limit;

        // TextHierarchicalDataSampler is tested before the general HierarchicalDataReader test, so
        // it gets a text sampler, other hierarchical readers get a JSON sampler, and every other
        // reader a tabular one. The long limit is cast to int, so values above Integer.MAX_VALUE
        // do not survive.
        if (reader instanceof TextHierarchicalDataSampler) {
            //if this flag, then we already have collected data in the reader
            hierarhicalSampler = new TextDataSampler((int) limit, new Date());
            return hierarhicalSampler;
        }

        if (reader instanceof HierarchicalDataReader) {
            //if this flag, then we already have collected data in the reader
            hierarhicalSampler = new JsonDataSampler((int) limit, new Date());
            return hierarhicalSampler;
        }

        return new TabularDataSampler((int) limit, new Date(), null);
    }

    /**
     * Created lazily by connect and then reused; open, isPartition and canProcessFile all call it,
     * so connect must run first.
     */
    protected FileSystem fileSystem;

    @Override
    public Object connect() throws MIRException {
        try {
            if (fileSystem == null) {
                fileSystem = NativePlatform.getFileSystem(bridge.config);
            }
            return fileSystem;
        } catch (IOException ex) {
            BLIB.DBG_DEBUG.log(ex, "Unknown host.");
            throw new MIRException(ex);
        }
    }

    @Override
    public ObjectMetadata open(String[] pathElements, String nativeType,
            Object context, long rowsIndex, String partitionBase, DataQualityQueryOptions.DataQualityQueryType stratedyType) throws MIRException {

        String path = getJoinedPath(pathElements);

        // Passes rowsIndex and this instance as the file decider; a new iterator per open also
        // resets the partition values that later reads append.
        partitionsIterator = new PartitionsIterator(this, options, fileSystem, rowsIndex);

        Path resolved = checkNativePlatform(path);

        try {
            String pattern = getPartitionPattern(partitionBase);

            boolean isXlsx = ModelNativeType.XLSX.getDescription().equals(nativeType);

            // The path counts as partitioned when a pattern exists, when it is an existing
            // directory, or, for XLSX, when its parent is an existing directory.
            boolean isPartitioned = isPartition(resolved, pattern, isXlsx);

            if (isPartitioned) {
                resolved = getPartitionedSampleFile(resolved, pattern, nativeType);
            }

            FileStatus fileStatus = null;

            // For unpartitioned XLSX the status is taken from the parent path. For partitioned
            // XLSX it is taken from the chosen sample file, and the last path element is then
            // appended to that file's path before reading.
            if (!isPartitioned && isXlsx) {
                fileStatus = fileSystem.getFileStatus(resolved.getParent());
            } else if (isPartitioned && isXlsx) {
                fileStatus = fileSystem.getFileStatus(resolved);
                resolved = NativePlatform.getPath(new Path(resolved, pathElements[pathElements.length - 1]).toString());
            } else {
                fileStatus = fileSystem.getFileStatus(resolved);
            }

            if (resolved == null || fileStatus == null) {
                throw new MIRException("Can't obtain proper " + nativeType + " file under " + resolved);
            }

            // Zero-length files are rejected before any reader is created.
            if (fileStatus.getLen() == 0) {
                throw new MIRException("File is 0 size: " + resolved);
            }

            ModelNativeType ntype = ModelNativeType.getTypeByDescription(nativeType);

            if (ntype == null) {
                throw new MIRException("Unsuported model native type " + nativeType + " for  " + resolved);
            }

            ProfilingDataReaderFactory factory = new ProfilingDataReaderFactory();

            ProfilingDataReader reader = factory.getDataReader(ntype);

            if (reader == null) {
                throw new MIRException("Data profiling is not supported for " + nativeType + " format");
            }

            // The reader is opened at rowsIndex with the import options; close must later call
            // onDataReadEnd on the same object.
            reader.onDataReadStart(fileSystem, resolved, rowsIndex, options);

            long lastModified = fileStatus.getModificationTime();
            long lastAccessed = fileStatus.getAccessTime();
            long fileSize = fileStatus.getLen();

            // Hierarchical readers get a callback returning key-path maps; all others get a
            // tabular callback returning string arrays with headers.
            if (reader instanceof HierarchicalDataReader) {
                return getHierarchicalObjectMetadata(reader, lastModified, lastAccessed, fileSize);
            } else {
                return getFlatObjectMetadata(reader, lastModified, lastAccessed, fileSize);
            }

        } catch (Exception ex) {
            // Every failure in the block, including the MIRExceptions thrown above, is wrapped
            // again in a new MIRException.
            throw new MIRException(ex);
        }
    }

    protected Path checkNativePlatform(String nativeId) {
        return NativePlatform.getPath(nativeId);
    }

    /**
     * Treats an empty base like null, and returns the base unchanged when there is no root folder.
     * Otherwise it prefixes the root folder, dropping one slash when both sides have one: root
     * "/data/" and base "/part=*" give "/data/part=*". No separator is added, so "/data" and "x"
     * give "/datax".
     */
    protected String getPartitionPattern(String partitionBase) {

        if ("".equals(partitionBase)) {
            partitionBase = null;
        }

        if (options.getRootFolderPath() == null) {
            return partitionBase;
        }

        if (partitionBase == null) {
            return partitionBase;
        }

        if (options.getRootFolderPath().endsWith("/") && partitionBase.startsWith("/")) {
            partitionBase = partitionBase.substring(1);
        }

        return options.getRootFolderPath() + partitionBase;
    }

    protected boolean isPartition(Path resolved, String pattern, boolean isXlsx) throws IOException {
        return pattern != null
                || (fileSystem.exists(resolved) && fileSystem.getFileStatus(resolved).isDirectory())
                || (isXlsx && fileSystem.exists(resolved.getParent()) && fileSystem.getFileStatus(resolved.getParent()).isDirectory());
    }

    /**
     * Joins with "/", then switches to backslashes for local paths on Windows. A leading "//" is
     * cut to "/", so elements ["", "", "tmp"] give "/tmp". That check runs after the Windows
     * replacement, so backslashed paths are not affected by it.
     */
    private String getJoinedPath(String[] pathElements) {

        if (remappedObjectsMap != null) {
            String vs = remappedObjectsMap.get(pathElements);
            if (vs != null) {
                return remappedObjectsMap.get(pathElements);
            }
        }

        String path = String.join("/", pathElements);

        if (MachineInfo.isWindows() && !NativePlatform.isRemotePath(path)) {
            path = path.replace("/", "\\");
        }

        if (path.startsWith("//")) {
            path = path.substring(1);
        }

        return path;
    }

    /**
     * Walks up the parent chain recursively and returns the nearest ancestor that exists, rebuilt
     * through NativePlatform.
     */
    private Path getFirstAvailableParrent(Path resolved) throws IOException {
        if (fileSystem.exists(resolved)) {
            return NativePlatform.getPath(resolved.toString());
        } else {
            return getFirstAvailableParrent(resolved.getParent());
        }
    }

    public static String getFsElementName(Path resolved) {
        String name = resolved.getName();
        if (name.isEmpty()) {
            name = resolved.toString();
            if (name.contains("/")) {
                name = name.split("/")[name.split("/").length - 1];
            }
        }
        return name;
    }

    /**
     * A missing path is first replaced by its nearest existing ancestor, and PartitionsIterator
     * then searches under it for the newest file matching the pattern.
     */
    protected Path getPartitionedSampleFile(Path resolved, String pattern, String nativeType) throws FileNotFoundException, IOException, MIRException {

        if (!fileSystem.exists(resolved)) {
            resolved = getFirstAvailableParrent(resolved);
        }

        Comparator comparator = new Comparator<FileStatus>() {
            @Override
            public int compare(FileStatus o1, FileStatus o2) {
                // Orders newest modification time first. Equal times fall back to FileStatus
                // order, so that distinct files are not collapsed, since the skip-list set drops
                // elements that compare as 0.
                int result = Long.valueOf(o2.getModificationTime()).compareTo(o1.getModificationTime());
                if (result == 0) {
                    result = o1.compareTo(o2);
                }
                return result;
            }
        };

        ConcurrentSkipListSet<FileStatus> partitionsFiles = new ConcurrentSkipListSet(comparator);

        return partitionsIterator.getNewestFileMatchesPattern(resolved, pattern, partitionsFiles);
    }

    private ObjectMetadata getHierarchicalObjectMetadata(ProfilingDataReader reader, long lastModified, long lastAccessed, long fileSize) {
        return new ObjectMetadata(reader, lastModified, lastAccessed, fileSize, new ObjectMetadata.DqHierarchicalReader() {
            @Override
            public Map<String[], String> read(String[] otherPathElements, Object nestedReader) throws MIRException {
                return getNextHierarchicalRecord(otherPathElements, nestedReader);
            }

            @Override
            public long getCountAll(String[] otherPathElements, Object nestedReader, Object nestedContext) throws MIRException {
                // The hierarchical callback gives -1 for the total count instead of counting
                // records.
                return -1;
            }
        });
    }

    private ObjectMetadata getFlatObjectMetadata(ProfilingDataReader reader, long lastModified, long lastAccessed, long fileSize) {

        return new ObjectMetadata(reader, lastModified, lastAccessed, fileSize, new ObjectMetadata.DqTabularReader() {
            @Override
            public String[] read(String[] pathElements, Object reader) throws MIRException {
                String[] record = getNextTabularRecord(pathElements, reader);
                return record;
            }

            @Override
            public String[] getHeaders(String[] pathElements, Object context) throws MIRException {
                try {
                    // Headers are the reader's own columns followed by the partition feature
                    // names. Records get their values in the iteration order of the map returned
                    // by getPartitionedDataValues.
                    String[] nextTabularRecord = ((TabularDataReader) context).getHeaders();
                    List<String> columns = new ArrayList<>(Arrays.asList(nextTabularRecord));

                    HashMap<String, ArrayList<String>> partitionedDataValues = partitionsIterator.getPartitionedDataValues();
                    if (partitionedDataValues != null && !partitionedDataValues.isEmpty()) {
                        columns.addAll(partitionedDataValues.keySet());

                        nextTabularRecord = columns.toArray(new String[columns.size()]);
                    }

                    return nextTabularRecord;

                } catch (IOException ex) {
                    throw new MIRException(ex.getMessage(), ex);
                }
            }

            @Override
            public long getCountAll(String[] pathElements, Object reader, Object context) throws MIRException {
                return -1;
            }
        });

    }

    @Override
    public void close(String[] pathElements, Object reader) throws MIRException {

        // A null reader means nothing was opened, so there is nothing to release.
        if (reader == null) {
            return;
        }

        try {
            //release reader
            ((ProfilingDataReader) reader).onDataReadEnd();

            if (hierarhicalSampler != null && reader instanceof HierarchicalDataReader) {

                // Readers that keep the whole sample supply it directly. Other hierarchical
                // readers fall back to the nodes gathered by appendSampleNode, which are set only
                // if at least one was gathered.
                if (reader instanceof GenericHierarchicalDataSampler || reader instanceof TextHierarchicalDataSampler) {
                    hierarhicalSampler.setSample(((GenericHierarchicalDataSampler) reader).getFullSample());
                } else {
                    //use the partial samples collected while reading
                    if (partialSampleArray.size() > 0) {
                        hierarhicalSampler.setSample(partialSampleArray.toString());
                    }
                }
            }

        } catch (Exception ex) {
            throw new MIRException(ex);
        }

    }

    @Override
    public void disconnect(Object service) throws MIRException {
    }

    /**
     * Prefix of the debug message logged when reading a record fails; the file path is appended to
     * it.
     */
    final String dbgFailedMessage = "Data profiling request failed for ";

    /**
     * Kept as a field so the lambda in getNextTabularRecord can replace it; a captured local would
     * have to be effectively final.
     */
    String[] tabularDataRecord;
    /**
     * Counts records read on this instance and selects which partition value goes with the current
     * record; addPartitionedFeaturesValues advances it once per call.
     */
    private int currentRowIndex;

    /**
     * Any failure is logged at debug level with the file path, and null is returned in place of a
     * record.
     */
    private String[] getNextTabularRecord(String[] path, Object reader) {

        String joinedPath = getJoinedPath(path);

        final Path filePath = NativePlatform.getPath(joinedPath);

        TabularDataReader tabularReader = (TabularDataReader) reader;
        try {

            tabularDataRecord = tabularReader.getNextTabularRecord();

            // Each partition value becomes one more column: record ["a", "b"] with one feature
            // value "east" becomes ["a", "b", "east"].
            addPartitionedFeaturesValues((name, value) -> {
                List<String> columns = new ArrayList<>(Arrays.asList(tabularDataRecord));
                columns.add(value);
                tabularDataRecord = columns.toArray(new String[columns.size()]);
                return value;
            });

            return tabularDataRecord;

        } catch (Exception ex) {
            BLIB.DBG_DEBUG.log(ex, dbgFailedMessage + filePath);
        }

        return null;
    }

    private Map<String[], String> getNextHierarchicalRecord(String[] pathElements, Object reader) {

        final String joinedPath = getJoinedPath(pathElements);

        final Path filePath = NativePlatform.getPath(joinedPath);

        HierarchicalDataReader tabularReader = (HierarchicalDataReader) reader;

        try {
            Map<String[], String> nextHierarchicalRecord = tabularReader.getNextHierarchicalRecord();

            addPartitionedFeaturesValues((name, value) -> {
                // Each partition feature is stored under a one-element key path holding its name,
                // next to the reader's own keys.
                return nextHierarchicalRecord.put(new String[]{name}, value);
            });

            // Partial samplers also yield one sample node per record, kept for close to pass to
            // the sampler.
            if (tabularReader instanceof PartialHierarchicalDataSampler) {
                appendSampleNode((PartialHierarchicalDataSampler) tabularReader);
            }

            return nextHierarchicalRecord;

        } catch (Exception ex) {
            BLIB.DBG_DEBUG.log(ex, dbgFailedMessage + filePath);
        }


        return null;
    }

    /**
     * For each partition feature it takes the value at currentRowIndex when that index is in range
     * and turns null into "". A "key=value" string is cut to the part after the first "=":
     * "region=east" gives "east", "a=b=c" gives "b", and "region=" stays as is because split
     * yields one part. The counter advances even when there are no partition values.
     */
    private void addPartitionedFeaturesValues(BiFunction<String, String, String> nameValueLambdaconsumer) throws MIRException {

        HashMap<String, ArrayList<String>> partitionedDataValues = partitionsIterator.getPartitionedDataValues();

        String value = null;

        //add partitions to columns

        if (partitionedDataValues != null) {

            for (Map.Entry<String, ArrayList<String>> partFeature : partitionedDataValues.entrySet()) {

                ArrayList<String> partValues = partFeature.getValue();

                String name = partFeature.getKey();

                if (currentRowIndex < partValues.size()) {
                    value = partValues.get(currentRowIndex);
                }

                if (value == null) {
                    value = "";
                }

                if (value.contains("=")) {
                    String[] split = value.split("=");
                    if (split.length > 1) {
                        value = split[1];
                    }
                }

                nameValueLambdaconsumer.apply(name, value);
            }
        }
        currentRowIndex++;
    }
    /**
     * JSON array of sample nodes collected across the whole read, capped at samplingLimit entries.
     */
    ArrayNode partialSampleArray = JsonNodeFactory.instance.arrayNode();

    private void appendSampleNode(PartialHierarchicalDataSampler tabularReader) throws Exception {

        ObjectNode hierarchicalSample = tabularReader.getNextHierarchicalSample(samplingLimit);

        // The reader is still asked for a node once the cap is reached, but the node is dropped;
        // with a limit of 0 nothing is ever kept.
        if (hierarchicalSample != null && partialSampleArray.size() < samplingLimit) {
            partialSampleArray.add(hierarchicalSample);
        }
    }

    @Override
    public boolean canProcessFile(Path parent) throws IOException, MIRException {
        return !FilesIterator.isIgnoredFile(fileSystem.getFileStatus(parent));
    }

}

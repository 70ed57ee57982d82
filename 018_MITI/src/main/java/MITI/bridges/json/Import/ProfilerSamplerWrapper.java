/*
 * Adapts the threaded JSON reader to a pull-style record reader. onDataReadStart starts the reader
 * on a single background thread, getNextHierarchicalRecord takes values from the shared queue, and
 * onDataReadEnd stops it. onDataReadStart must run first because it creates the queue, reader and
 * sampler.
 */
package MITI.bridges.json.Import;

import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.GenericHierarchicalDataSampler;
import MITI.bridges.file.common.dataquality.HierarchicalDataReader;
import MITI.bridges.json.Import.dataquality.JsonSampler;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class ProfilerSamplerWrapper implements HierarchicalDataReader, GenericHierarchicalDataSampler {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ArrayBlockingQueue<Map<String[], String>> exchanger;
    private JsonProfilingReader reader;
    private JsonSampler sampler;

  private static final int WAIT_TIME = 30;
    
    @Override
    public String getFullSample() throws Exception {
        return sampler.getSample();
    }

    @Override
    public void onDataReadStart(FileSystem fs, Path path, long maxObjects, ImportOptions options) throws Exception {
        // The queue holds at most maxObjects pending values, so maxObjects must be a positive int;
        // the same number caps how many values the reader sends.
        exchanger = new ArrayBlockingQueue<>((int)maxObjects);
        reader = new JsonProfilingReader(fs, path, exchanger, maxObjects);
        sampler = new JsonSampler(path.toString());
        executor.submit(reader);
    }

    @Override
    public void onDataReadEnd() throws Exception {
        reader.shutdown();
        executor.shutdownNow();
    }

    @Override
    public Map<String[], String> getNextHierarchicalRecord() throws Exception {
        // Yields null both when nothing arrives within WAIT_TIME seconds and when the reader's
        // empty end marker is taken.
        Map<String[], String> csvRow = exchanger.poll(WAIT_TIME, TimeUnit.SECONDS);
        if (csvRow == null || csvRow.isEmpty()) {
            return null;
        }
        return csvRow;
    }
}

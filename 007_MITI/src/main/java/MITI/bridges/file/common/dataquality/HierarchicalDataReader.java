/*
 * Extends the profiling reader with record-by-record reads in which each value is keyed by a
 * string array.
 */
package MITI.bridges.file.common.dataquality;

import java.util.Map;

public interface HierarchicalDataReader extends ProfilingDataReader {
    Map<String[], String> getNextHierarchicalRecord() throws Exception;
}

/*
 * Extends the profiling reader with row-by-row reads as string arrays, and a separate header row.
 */
package MITI.bridges.file.common.dataquality;

import MITI.MIRException;

import java.io.IOException;

public interface TabularDataReader extends ProfilingDataReader {
    String[] getNextTabularRecord() throws IOException, MIRException;

    String[] getHeaders() throws IOException, MIRException;
}

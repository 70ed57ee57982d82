/*
 * Declares a reader lifecycle over a Hadoop file system and path, plus static helpers that clean a
 * raw value before it is kept. prepareDataValue passes null through unchanged. It then masks any
 * value holding characters outside ISO-8859-1 and cuts the result to a fixed length.
 */
package MITI.bridges.file.common.dataquality;

import MITI.bridges.file.common.bridge.ImportOptions;

import java.nio.charset.Charset;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public interface ProfilingDataReader {
    /**
     * Maximum number of characters prepareDataValue keeps; for example, a 600-character value
     * keeps only its first 500.
     */
    int MAX_VALUE_STRING_LENGTH = 500;

    void onDataReadStart(FileSystem fileSystem, Path path, long partCount, ImportOptions importOptions) throws Exception;

    void onDataReadEnd() throws Exception;

    public static String prepareDataValue(String value) {
        
        if (value == null)
            return value;

        
        // Masking runs before truncation, so a masked value is always the fixed placeholder,
        // whatever the original length.
        value = hideBinaryData(value);

        
        if (value.length() > MAX_VALUE_STRING_LENGTH)
            value = value.substring(0, MAX_VALUE_STRING_LENGTH);

        return value;
    }

    public static String hideBinaryData (String value) {
        // A single character outside ISO-8859-1, such as a euro sign, replaces the whole value,
        // while accented Latin-1 letters pass unchanged.
        if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(value))
            value = "<binary data>";

        return value;
    }
}

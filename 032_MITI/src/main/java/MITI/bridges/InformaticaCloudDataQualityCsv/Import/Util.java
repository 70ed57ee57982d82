/*
 * Orders paths by segment count first and only then lexically, after mapping platform separators
 * to '/'.
 */
package MITI.bridges.InformaticaCloudDataQualityCsv.Import;

import java.io.File;
import java.util.regex.Pattern;

public class Util {
    public static int comparePaths(String left, String right) {
        left = left.replaceAll(Pattern.quote(File.separator), "/");
        right = right.replaceAll(Pattern.quote(File.separator), "/");
        String[] leftSplit = left.split("/");
        String[] rightSplit = right.split("/");
        // For example, "a/b" against "a/b/c" gives 2 - 3 = -1.
        if (leftSplit.length - rightSplit.length != 0) {
            return leftSplit.length - rightSplit.length;
        } else {
            return left.compareTo(right);
        }
    }
}

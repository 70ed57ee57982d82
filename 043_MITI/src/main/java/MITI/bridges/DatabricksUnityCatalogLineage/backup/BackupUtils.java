/*
 * Static helpers that place backup files under one shared directory, which setBackupDirectory must
 * set before any other method is used. Plain responses live at backup/path/fileName, with the
 * catalogs file always at the root. Lineage pages are JSON arrays saved to
 * backup/path/fileName/lineage.json and read back as a JsonFileResultSet.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.backup;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BackupUtils {
    private static File backupDirectory;
    private static final String lineageFileName = "lineage.json";

    public static File getBackupFile(String path, String fileName) {
        File directory = null;

        // The catalogs file always sits directly in the backup root and ignores the path argument.
        if (fileName.equals("catalogs")){
            directory = backupDirectory;
        }
        else {
            // A null path also resolves to the root; mkdir creates only one level, so the parent
            // of path must already exist.
            directory = path == null ? backupDirectory : new File(backupDirectory, path);

            if (!directory.exists()) {
                directory.mkdir();
            }
        }

        return new File(directory, fileName);
    }

    public static String formatPageNumber(int pageNumber) {
        // Zero-pads to five digits, so 7 gives 00007 and 123456 stays 123456.
        return String.format("%05d", pageNumber);
    }

    public static void saveResutSet(String path, String fileName, int pageNumber, JSONArray array) {
        File parentDirectory = new File(backupDirectory, path);
        File file = new File(parentDirectory, fileName);
        // Creates fileName as a directory, together with any missing parents, and the array is
        // written inside it as lineage.json.
        file.mkdirs();

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(new File(file, lineageFileName));
            fileWriter.write(array.toString());
            fileWriter.flush();
            fileWriter.close();
        }
        catch(IOException e) {
            // Write failures are only printed, so the caller cannot tell that the page was not
            // saved.
            e.printStackTrace();
        }
    }

    public static ResultSet loadResultSet(String path, String fileName, int pageNumber) {
        try {
            File parentDirectory = new File(backupDirectory, path);
            File fileDirectory = new File(parentDirectory, fileName);
            File fileFlag = new File(fileDirectory, lineageFileName);

            if (!fileFlag.exists()) {
                BLIB.ERR_MISSING_REQUIRED_FILE.log(fileFlag.getAbsolutePath());
                return null;
            }

            byte[] data = Files.readAllBytes(fileFlag.toPath());
            // Decoded with the platform default charset, while saveResutSet writes with
            // FileWriter's default charset.
            String dataString = new String(data);

            JSONParser jsonParser = new JSONParser();

            try {
                Object json = jsonParser.parse(dataString);

                // Valid JSON whose top level is not an array gives null, the same result as a
                // missing file or a parse error.
                if (!(json instanceof JSONArray)) {
                    return null;
                }

                JSONArray jsonArray = (JSONArray)json;
                return new JsonFileResultSet(jsonArray);
            } catch (ParseException e) {
                BLIB.DBG_DEBUG.log("Error parsing json string: " + dataString);
                return null;
            }

        } catch (IOException  e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setBackupDirectory(File directory) {
        backupDirectory = directory;
    }

}

/*
 * Receives each downloaded response through IDownloadedItemEvent and stores it as a UTF-8 file
 * under the backup directory, at the location UnityCatalogBackupReader reads from. The constructor
 * sets the shared BackupUtils directory and clears older table pages and the functions and schemas
 * files in each subdirectory, so that pages from an earlier run are not mixed with new ones.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.backup;

import MITI.bridges.DatabricksUnityCatalogLineage.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.BaseObject;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class UnityCatalogBackupWriter implements IDownloadedItemEvent {
    public UnityCatalogBackupWriter(File backupDirectory) {
        BackupUtils.setBackupDirectory(backupDirectory);

        // The backup directory must already exist, because listFiles is iterated without a null
        // check.
        for (File file : backupDirectory.listFiles()) {
            if (!file.isFile()){
                // Deletes tables00001, tables00002 and so on until a delete fails; with pages 1 to
                // 3 present, the failed delete of tables00004 stops the loop, so any page after a
                // gap is kept.
                for (int i = 1;; i++) {
                    String tableFileName = "tables" + BackupUtils.formatPageNumber(i);
                    File tableFile = new File(file, tableFileName);

                    if (!tableFile.delete()) {
                        break;
                    }
                }

                File f = new File(file, "functions");
                f.delete();
                File s = new File(file, "schemas");
                s.delete();
            }
        }
    }

    @Override
    public void onObjectContentLoaded(String parentPath, String fileName, String response) {
        File file = BackupUtils.getBackupFile(parentPath, fileName);
        // Opened with append set to false, so an existing file is overwritten and ends with one
        // trailing newline.
        try (FileOutputStream stream = new FileOutputStream(file, false)) {
            try (OutputStreamWriter streamWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8)) {
                try (BufferedWriter writer = new BufferedWriter(streamWriter)) {
                    writer.append(response);
                    writer.newLine();
                }
            }
        } catch (IOException e) {
            // Write errors are only logged, so a download goes on even when its backup copy is
            // missing.
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }
    }


    @Override
    public <T extends BaseObject> boolean onObjectParsed(T item) {
        // Returns false for every parsed object and takes no other action on it.
        return false;
    }
}

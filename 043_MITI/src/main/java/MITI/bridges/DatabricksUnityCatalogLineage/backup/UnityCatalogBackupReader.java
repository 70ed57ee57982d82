/*
 * Supplies RestClient with response text read from files under a backup directory rather than
 * fetched from a server. The constructor sets the shared BackupUtils directory, so that static
 * setting holds for every BackupUtils call in the process until it is set again. A missing file
 * gives null, which callers see the same way as a null file name.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.backup;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogLineage.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogLineage.metadata.rest.RestClient;
import MITI.bridges.DatabricksUnityCatalogLineage.objects.BaseObject;
import MITI.messages.MIRDatabricksUnityCatalogLineage.MBI_UCLNGE;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UnityCatalogBackupReader extends RestClient {

    public UnityCatalogBackupReader(String hostName, String baseUrl, String api, IItemFilter filter, File backupDirectory) {
        super(hostName, baseUrl, api, filter);
        BackupUtils.setBackupDirectory(backupDirectory);
    }

    /**
     * Always true here, so every missing backup file is logged at debug level.
     */
    private boolean isShowNotExists = true;

    @Override
    protected <T extends BaseObject> String readResponse(String path, String fileName, Class<T> type, String bearerToken) throws MIRException {

        if (fileName == null){
            return null;
        }

        // Resolving the file may create the path directory as a side effect of getBackupFile.
        File file = BackupUtils.getBackupFile(path, fileName);
        if (!file.exists()){
            if (isShowNotExists){
                BLIB.DBG_DEBUG.log("The file " + file + " doesn't exists.");
            }
            return null;
        }

        String responseString = "";

        try {

            byte[] data = Files.readAllBytes(file.toPath());
            BLIB.DBG_DEBUG.log("Loaded " +data.length + " bytes.");
            // Decoded as UTF-8, matching the encoding UnityCatalogBackupWriter uses.
            responseString = new String(data, StandardCharsets.UTF_8);

        } catch (IOException e) {
            // A file that exists but cannot be read is an error, unlike a missing file, which
            // gives null.
            throw new MIRException(MBI_UCLNGE.ERROR_RECEIVED_FROM_URL.getMessage(file.getAbsolutePath(), e.getMessage()), e);
        }

        return responseString;
    }
}

/*
 * Downloads item contents from the REST library v2 endpoint with the item id placed in the path,
 * then follows the same cache-then-fetch steps as the /library client.
 */
package MITI.bridges.TibcoSpotfire.Server.Download;

import MITI.MIRException;
import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.bridgelib.BackupStorage;

import java.io.File;
import java.net.URL;

public class RestDownloadClient extends DownloadClient {

    public RestDownloadClient(String server, BackupStorage fileStorage, String authHeader, int connectTimeout, int readTimeout) {
        super(server, fileStorage, authHeader, connectTimeout, readTimeout);
    }

    @Override
    public File downloadItem(Item item) throws MIRException {
        String task = String.format("/api/rest/library/v2/items/%s/contents", item.getId());

        URL url = prepareUrl(task);

        // Keyed by the task path, so each id gets its own file and an existing non-empty one skips
        // the request.
        String localFileId = task;
        String suffix = "." + item.getFileExtension();
        File toFile = getLocalStorageFile(localFileId, "Item_", suffix);

        if (!isAvailable(toFile)) {
            executeGetRequest(url, toFile);
        }

        return toFile;
    }

}

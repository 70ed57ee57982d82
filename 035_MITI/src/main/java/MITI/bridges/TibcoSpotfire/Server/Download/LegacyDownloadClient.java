/*
 * Downloads an item from the /library endpoint, passing the item id as the id query parameter. The
 * body is cached in a BackupStorage file with prefix Item_ and the item's extension, and an
 * existing non-empty file is returned without a request.
 */
package MITI.bridges.TibcoSpotfire.Server.Download;

import MITI.MIRException;
import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.util.net.QueryParameters;
import MITI.util.net.UrlUtil;

import java.io.File;
import java.net.URL;

public class LegacyDownloadClient extends DownloadClient {

    public LegacyDownloadClient(String server, BackupStorage fileStorage, String authHeader, int connectTimeout, int readTimeout) {
        super(server, fileStorage, authHeader, connectTimeout, readTimeout);
    }

    @Override
    public File downloadItem(Item item) throws MIRException {
        QueryParameters qp = new QueryParameters();
        qp.put("id", item.getId());

        String task = UrlUtil.append("/library", qp);

        URL url = prepareUrl(task);

        // The full task string, query included, serves as the storage key, so one id always maps
        // to the same cache file.
        String localFileId = task;
        String suffix = "." + item.getFileExtension();
        File toFile = getLocalStorageFile(localFileId, "Item_", suffix);

        if (!isAvailable(toFile)) {
            executeGetRequest(url, toFile);
        }

        return toFile;
    }

}

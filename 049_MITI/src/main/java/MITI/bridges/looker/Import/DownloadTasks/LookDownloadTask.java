/*
 * Fetches one look with its query, by the id of a given look, as a concurrent download task:
 * download stores what getResult returns, and both log methods name the look's title and id.
 */
package MITI.bridges.looker.Import.DownloadTasks;

import MITI.bridges.concurrent.DownloadTask;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookWithQuery;
import MITI.bridges.looker.Import.RestClient;
import MITI.messages.MIRLooker.MBI_LOOK;

/**
 * Class for downloading a look to be used in a concurrent environment
 */
public class LookDownloadTask extends DownloadTask {
    private RestClient restClient;
    private Look look;
    private LookWithQuery lookWithQuery;

    public LookDownloadTask(RestClient restClient, Look look) {
        // Input
        this.restClient = restClient;
        this.look = look;

        // Output
        lookWithQuery = null;
    }

    @Override
    public boolean download() throws Exception {
        // Until this runs, getResult returns the constructor's null.
        lookWithQuery = restClient.getLook(look.getId());
        return true;
    }

    @Override
    public LookWithQuery getResult() {
        return lookWithQuery;
    }

    @Override
    public void displayStartMessage() {
        MBI_LOOK.DOWNLOADING_LOOK.log(look.getTitle(), look.getId());
    }

    @Override
    public void displayErrorMessage() {
        // Needs the inherited exception field set, since its message is read.
        MBI_LOOK.ERROR_DOWNLOADING_LOOK.log(exception, look.getTitle(), look.getId(), exception.getMessage());
    }
}

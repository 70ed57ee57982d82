/*
 * Fetches one explore of a LookML model as a concurrent download task, identified by the model
 * name and the requested explore's name. download stores the result read by getExploreResult, and
 * getExploreName returns the request's name so callers can match results to explores.
 */
package MITI.bridges.looker.Import.DownloadTasks;

import MITI.bridges.concurrent.DownloadTask;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.LookmlModelNavExplore;
import MITI.bridges.looker.Import.RestClient;
import MITI.messages.MIRLooker.MBI_LOOK;

/**
 * Class for downloading a model explore to be used in a
 * concurrent environment
 */
public class ModelExploreDownloadTask extends DownloadTask {
    private RestClient restClient;
    private LookmlModel model;
    private LookmlModelNavExplore exploreRequest;
    private LookmlModelExplore exploreResult;

    public ModelExploreDownloadTask(RestClient restClient,
            LookmlModel model,
            LookmlModelNavExplore exploreRequest) {
        // Input
        this.restClient = restClient;
        this.model = model;
        this.exploreRequest = exploreRequest;

        // Output
        exploreResult = null;
    }

    @Override
    public boolean download() throws Exception {
        // The model name and explore name are passed together; exploreResult stays null until this
        // runs.
        exploreResult = restClient.getModelExplore(model.getName(), exploreRequest.getName());
        return true;
    }

    public String getExploreName() {
        return exploreRequest.getName();
    }

    public LookmlModelExplore getExploreResult() {
        return exploreResult;
    }

    @Override
    public void displayStartMessage() {
        MBI_LOOK.DOWNLOADING_MODEL_EXPLORE.log(exception, exploreRequest.getName(), model.getName());
    }

    @Override
    public void displayErrorMessage() {
        // Needs the inherited exception field to be non-null, as its message is read.
        MBI_LOOK.ERROR_DOWNLOADING_MODEL_EXPLORE.log(exception, exploreRequest.getName(),
                model.getName(), exception.getMessage());
    }
}

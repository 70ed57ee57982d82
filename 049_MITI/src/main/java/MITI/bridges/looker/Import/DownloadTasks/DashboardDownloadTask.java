/*
 * Fetches one full dashboard, by its summary's id, as a concurrent download task: download fills
 * the dashboard field that getResult returns, and both log methods name the summary's title and
 * id.
 */
package MITI.bridges.looker.Import.DownloadTasks;

import MITI.bridges.concurrent.DownloadTask;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardBase;
import MITI.bridges.looker.Import.RestClient;
import MITI.messages.MIRLooker.MBI_LOOK;

/**
 * Class for downloading a dashboard to be used in a concurrent environment
 */
public class DashboardDownloadTask extends DownloadTask {
    private RestClient restClient;
    private DashboardBase dashboardSummary;
    private Dashboard dashboard;

    public DashboardDownloadTask(RestClient restClient, DashboardBase dashboardSummary) {
        // Input
        this.restClient = restClient;
        this.dashboardSummary = dashboardSummary;

        // Output
        dashboard = null;
    }

    @Override
    public boolean download() throws Exception {
        // The result replaces the constructor's null, so getResult returns null until this has
        // run.
        dashboard = restClient.getDashboard(dashboardSummary.getId());
        // Failures throw instead of returning false.
        return true;
    }

    @Override
    public Dashboard getResult() {
        return dashboard;
    }

    @Override
    public void displayStartMessage() {
        MBI_LOOK.DOWNLOADING_DASHBOARD.log(dashboardSummary.getTitle(), dashboardSummary.getId());
    }

    @Override
    public void displayErrorMessage() {
        // Reads the inherited exception field, which must be non-null here.
        MBI_LOOK.ERROR_DOWNLOADING_DASHBOARD.log(exception, dashboardSummary.getTitle(), dashboardSummary.getId(),
                exception.getMessage());
    }
}

/*
 * Connects to a Databricks workspace with a host and an access token, then prints the names or ids
 * of its clusters, dashboards, jobs, pipelines, saved queries, query history entries, catalogs and
 * SQL warehouses to standard output. It keeps nothing from these calls and returns nothing, so its
 * use is inspecting what a given host and token can reach.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.Import;

import com.databricks.sdk.WorkspaceClient;
import com.databricks.sdk.core.DatabricksConfig;
import com.databricks.sdk.service.catalog.CatalogInfo;
import com.databricks.sdk.service.compute.ClusterDetails;
import com.databricks.sdk.service.compute.ListClustersRequest;
import com.databricks.sdk.service.jobs.BaseJob;
import com.databricks.sdk.service.jobs.ListJobsRequest;
import com.databricks.sdk.service.pipelines.ListPipelinesRequest;
import com.databricks.sdk.service.pipelines.PipelineStateInfo;
import com.databricks.sdk.service.sql.Dashboard;
import com.databricks.sdk.service.sql.EndpointInfo;
import com.databricks.sdk.service.sql.ListDashboardsRequest;
import com.databricks.sdk.service.sql.ListQueriesRequest;
import com.databricks.sdk.service.sql.ListQueryHistoryRequest;
import com.databricks.sdk.service.sql.ListWarehousesRequest;
import com.databricks.sdk.service.sql.Query;
import com.databricks.sdk.service.sql.QueryInfo;

public class UnityCatalogLineageWorkspaceAPI {

    private final String host;
    private final String token;

    public UnityCatalogLineageWorkspaceAPI(String host, String token) {
        this.host = host;
        this.token = token;
    }

    /**
     * Builds one SDK configuration and one client, then runs eight listing loops in a fixed order
     * on that client; an exception thrown by any listing call propagates and skips the loops after
     * it.
     */
    public void load() {
        System.out.println("created configuration ...");
        // Only the host and token are set here, so every other configuration value comes from the
        // SDK's own resolution.
        DatabricksConfig config = new DatabricksConfig().setHost(host).setToken(token);
        System.out.println("clreated client ...");
        WorkspaceClient client = new WorkspaceClient(config);

        System.out.println("loadung clusters list ...");
        // Each loop iterates whatever the SDK list call returns, printing one line per item with a
        // fixed prefix that tells the item kind.
        for (ClusterDetails i : client.clusters().list(new ListClustersRequest())) {
            System.out.println("CLUSTER: " + i.getClusterName());
        }

        for (Dashboard i : client.dashboards().list(new ListDashboardsRequest())) {
            System.out.println("DASHBOARD: " + i.getName());
        }

        for (BaseJob i : client.jobs().list(new ListJobsRequest())) {
            System.out.println("JOB ID: " + i.getJobId());
        }

        for (PipelineStateInfo i : client.pipelines().listPipelines(new ListPipelinesRequest())) {
            System.out.println("PIPELINE: " + i.getName());
        }

        for (Query i : client.queries().list(new ListQueriesRequest())) {
            // Prints both the saved query's name and its full SQL text on the same line.
            System.out.println("QUERY: " + i.getName() + " " + i.getQuery());
        }

        for (QueryInfo i : client.queryHistory().list(new ListQueryHistoryRequest())) {
            System.out.println("QUERY HISTORY: " + i.getQueryId() + ". " + i.getQueryText());
        }


        // Unlike the other listings, the catalog listing is called without a request object.
        for (CatalogInfo i : client.catalogs().list()) {
            System.out.println("CATALOG: " + i.getFullName());
        }

        for (EndpointInfo i : client.warehouses().list(new ListWarehousesRequest())) {
            System.out.println("WAREHOUSE: " + i.getName());
        }
    }

}

/*
 * Calls the Unity Catalog REST API through the inherited RestClient to fetch a table's monitor
 * definition and to list a schema's tables. getTableMonitor turns the monitor JSON into a
 * TableMonitor holding CustomMetric entries. It returns null when the response is empty, the JSON
 * can't be parsed or the monitor has any of three excluded keys. listDqTables hands the inherited
 * paged loader a TreeMap to fill with DqTable objects.
 */
package MITI.bridges.DatabricksDataQuality.rest;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest.RestClient;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRDatabricksDataQuality.MBI_DBDQ;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DqRestClient extends RestClient {

    /**
     * The placeholder takes the three-part name catalog.schema.table built in getTableMonitor.
     */
    private static final String URL_MONITOR = "api/2.1/unity-catalog/tables/%s/monitor";

    public DqRestClient(String serverUrl, String token, String proxyUrl, IItemFilter filter, boolean insecure, BackupStorage bs) {
        super(serverUrl, token, proxyUrl, filter, insecure, bs);
    }

    public TableMonitor getTableMonitor(String catalogName, String schemaname, String tableName) throws MIRException {
        String full = String.format("%s.%s.%s", catalogName, schemaname, tableName);
        MBI_DBDQ.STS_LOADING_MONITOR.log(full);

        // readResponse receives 404 as an extra status argument; a null or empty body is treated
        // as no monitor.
        String json = readResponse(null, null, null, String.format(URL_MONITOR, full), 404);
        if (json == null || json.isEmpty()) {
            return null;
        }

        JSONObject root;
        try {
            JSONParser parser = new JSONParser();
            root = (JSONObject) parser.parse(json);
        } catch (ParseException e) {
            // Unparsable JSON is only logged at debug level and yields null, not an exception.
            BLIB.DBG_DEBUG.log("Error parsing json string: " + json);
            return null;
        }

        String outPutSchema = (String) root.get("output_schema_name");
        Object timeSeries = root.get("time_series");
        Object snapshot = root.get("slicing_exprs");
        Object inferenceLog = root.get("baseline_table_name");
        // A monitor with any of time_series, slicing_exprs or baseline_table_name present is
        // rejected, so only monitors lacking all three yield a result.
        if (timeSeries != null || snapshot != null || inferenceLog != null) {
            // monitored object has non-compatible type
            return null;
        }
        String profileTableName = (String) root.get("profile_metrics_table_name");
        List<CustomMetric> metrics = new LinkedList<CustomMetric>();
        JSONArray customMetrics = (JSONArray) root.get("custom_metrics");
        if (customMetrics != null) {
            // Non-object entries are skipped. Each object becomes a CustomMetric whose missing
            // fields stay null, and its input columns keep their JSON order with duplicates
            // dropped.
            for (Object object : customMetrics) {
                if (!(object instanceof JSONObject)) {
                    continue;
                }
                JSONObject customMetric = (JSONObject) object;
                String metricsName = (String) customMetric.get("name");
                String metricsDefinition = (String) customMetric.get("definition");
                String metricsDataType = (String) customMetric.get("output_data_type");
                String metricsType = (String) customMetric.get("type");
                JSONArray inputColumns = (JSONArray) customMetric.get("input_columns");
                Set<String> inputs = new LinkedHashSet<String>();
                if (inputColumns != null) {
                    for (Object child : inputColumns) {
                        String source = (String) child;
                        inputs.add(source);
                    }
                }
                CustomMetric item = new CustomMetric(metricsName, metricsDefinition, metricsDataType, metricsType, inputs);
                metrics.add(item);
            }
        }

        // The constructor takes the profile table name first and the output schema second.
        TableMonitor result = new TableMonitor(profileTableName, outPutSchema, metrics);
        return result;
    }

    public Map<String, DqTable> listDqTables(String catalogName, String schemaName) throws MIRException {
        MBI_UCMETA.LOADING_TABLES.log();
        String url = "api/2.1/unity-catalog/tables?catalog_name=" + catalogName + "&schema_name=" + schemaName;
        Map<String, DqTable> result = new TreeMap<String, DqTable>();
        // Passes the JSON array key tables and the DqTable class to the inherited paged loader,
        // which fills the TreeMap so keys iterate in sorted order.
        loadPagedResponse(catalogName, url, result, "tables", DqTable.class);
        return result;
    }

}

/*
 * Holds what getTableMonitor extracts from a monitor definition: the profile metrics table name,
 * the output schema name and the custom metrics.
 */
package MITI.bridges.DatabricksDataQuality.rest;

import java.util.LinkedList;
import java.util.List;

public class TableMonitor {

    private final String outputSchemaName;
    private final String profileMetricsTableName;
    private List<CustomMetric> customMetrics = new LinkedList<CustomMetric>();

    /**
     * Metrics are copied into the object's own list, so null gives an empty list; note the profile
     * table name comes before the output schema.
     */
    public TableMonitor(String profileMetricsTableName, String outputSchemaName, List<CustomMetric> customMetrics) {
        this.profileMetricsTableName = profileMetricsTableName;
        this.outputSchemaName = outputSchemaName;
        if (customMetrics != null) {
            this.customMetrics.addAll(customMetrics);
        }
    }

    public String getProfileMetricsTableName() {
        return profileMetricsTableName;
    }

    public String getOutputSchemaName() {
        return outputSchemaName;
    }

    /**
     * Returns the internal list, so callers' changes affect this monitor.
     */
    public List<CustomMetric> getCustomMetrics() {
        return customMetrics;
    }

}

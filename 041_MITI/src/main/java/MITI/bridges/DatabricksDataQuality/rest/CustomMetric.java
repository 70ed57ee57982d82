/*
 * Holds one custom metric of a table monitor as parsed by DqRestClient: name, definition, output
 * data type, metric type and input column names.
 */
package MITI.bridges.DatabricksDataQuality.rest;

import java.util.LinkedHashSet;
import java.util.Set;

public class CustomMetric {

    private final String name;
    private final String definition;
    private final String dataType;
    private final String type;
    private final Set<String> inputColumns = new LinkedHashSet<String>();

    /**
     * Input columns are copied into the object's own insertion-ordered set, so null gives an empty
     * set.
     */
    public CustomMetric(String name, String definition, String dataType, String type, Set<String> inputColumns) {
        this.name = name;
        this.definition = definition;
        this.dataType = dataType;
        this.type = type;
        if (inputColumns != null) {
            this.inputColumns.addAll(inputColumns);
        }
    }

    public String getName() {
        return name;
    }

    public String getDefinition() {
        return definition;
    }

    public String getDataType() {
        return dataType;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the internal set itself, so callers' changes show here.
     */
    public Set<String> getInputColumns() {
        return inputColumns;
    }

}

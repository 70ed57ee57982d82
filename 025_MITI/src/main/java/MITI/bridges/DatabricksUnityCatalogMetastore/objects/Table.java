package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Table extends BaseObject {
    private String schemaName;
    private String tableType;
    private String storageLocation;

    private String metastoreId;
    private String tableId;
    private String securableType;
    private String securableKind;
    private String viewDefinition;

    private List<Column> columns = new ArrayList<>();

    // Parses the JSON object to populate the properties of the class
    @SuppressWarnings("unchecked")
	@Override
    public void parse(JSONObject object) {
        // Base fields are parsed first so that full_name from the nested properties object, when
        // present, overrides whatever the base parse set.
        super.parse(object);

        // Each cast throws ClassCastException if the value is present but not a string; a missing
        // key gives null.
        tableType = (String) object.get("table_type"); // Parse table type
        schemaName = (String) object.get("schema_name"); // Parse schema name
        storageLocation = (String) object.get("storage_location"); // Parse storage location

        // Without a properties object the five fields below keep their previous values, which are
        // null on a new instance.
        JSONObject object1 = (JSONObject) object.get("properties");
        if (object1 != null) {
            metastoreId = (String) object1.get("metastore_id"); // Parse metastore ID
            setFullName((String) object1.get("full_name")); // Parse full name
            tableId = (String) object1.get("table_id"); // Parse table ID
            securableType = (String) object1.get("securable_type"); // Parse securable type
            securableKind = (String) object1.get("securable_kind"); // Parse securable kind
        }

        // Parsed columns are appended to the existing list, so calling parse twice on one instance
        // adds them twice.
        JSONArray array = (JSONArray) object.get("columns"); // Parse columns
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object2 = (JSONObject) array.get(i);
                Column column = new Column();

                column.parse(object2); // Parse each column
                columns.add(column); // Add the parsed column to the list of columns
            }
        }

        viewDefinition = (String) object.get("view_definition"); // Parse view definition
    }

    /**
     * Returns the same field as getSchemaName.
     */
    public String getSchema() {
        return schemaName;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getStorageLocation() {
        return storageLocation;
    }

    public String getMetastoreId() {
        return metastoreId;
    }

    public String getTableId() {
        return tableId;
    }

    public String getSecurableType() {
        return securableType;
    }

    public String getSecurableKind() {
        return securableKind;
    }

    public String getTableType() {
        return tableType;
    }

    public String getViewDefinition() {
        return viewDefinition;
    }
}

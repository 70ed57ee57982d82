package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

import org.json.simple.JSONArray;

public class Tag extends BaseObject {
    private String schemaName;
    private String tableName;
    private String tagName;
    private String tagValue;

    // Parses an input JSONArray object to extract tag information, assuming the array structure is ['resource_name','tag_name','tag_value']
    // Any other array size leaves the fields unset
    public void parse(JSONArray array) {
        // Element 0 is stored as the table name. A non-string element throws ClassCastException,
        // and a null array throws NullPointerException.
        if (array.size() == 3) {
            this.tableName = (String) array.get(0);
            this.tagName = (String) array.get(1);
            this.tagValue = (String) array.get(2);
        }
    }

    /**
     * Returns the same field as getSchemaName.
     */
    public String getSchema() {
        return schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagValue() {
        return tagValue;
    }

}

/*
 * Extends the metastore Table with the created_at and updated_at values from the same JSON, read
 * after the base class has parsed its fields.
 */
package MITI.bridges.DatabricksDataQuality.rest;

import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Table;

import org.json.simple.JSONObject;

public class DqTable extends Table {

    private Long createdAt;
    private Long updatedAt;

    @Override
    public void parse(JSONObject jO) {
        super.parse(jO);
        // Each stays null when its key is absent.
        createdAt = (Long) jO.get("created_at");
        updatedAt = (Long) jO.get("updated_at");
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

}

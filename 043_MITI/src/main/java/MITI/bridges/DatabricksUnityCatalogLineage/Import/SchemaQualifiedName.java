/*
 * Immutable pair of a catalog name and a schema name, held in public final fields.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.Import;

public class SchemaQualifiedName {
    public final String catalog;

    public final String schema;

    public SchemaQualifiedName(String catalog, String schema) {
        this.catalog = catalog;
        this.schema = schema;
    }
}

package MITI.bridges.DatabricksUnityCatalogLineage.objects;

/** A catalog of the metastore. */
public class Catalog extends BaseObject {
}

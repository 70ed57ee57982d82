package MITI.bridges.DatabricksUnityCatalogLineage.objects;

/** A schema of a catalog. */
public class Schema extends BaseObject {
}

package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

/** A schema of a catalog. */
public class Schema extends BaseObject {
}

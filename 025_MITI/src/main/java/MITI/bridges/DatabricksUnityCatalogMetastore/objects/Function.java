package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

/** A function of a schema. */
public class Function extends BaseObject {
}

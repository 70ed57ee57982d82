package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

/** A catalog of the metastore. */
public class Catalog extends BaseObject {
}

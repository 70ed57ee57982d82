package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

/** A metastore of the account. */
public class Metastore extends BaseObject {
}

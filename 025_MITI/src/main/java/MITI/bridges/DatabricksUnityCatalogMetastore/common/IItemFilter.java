package MITI.bridges.DatabricksUnityCatalogMetastore.common;

/**
 * Decides, from a name and a class simple name (Table, Schema...), whether an object is kept.
 */
public interface IItemFilter {
	boolean match(String name, String kind);
}

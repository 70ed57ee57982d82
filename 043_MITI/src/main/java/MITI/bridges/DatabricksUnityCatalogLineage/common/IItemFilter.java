/*
 * Decides, from an item's id and the simple name of its type, whether a downloaded object is kept.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.common;

import MITI.bridges.DatabricksUnityCatalogLineage.objects.BaseObject;

public interface IItemFilter {
    <T extends BaseObject> boolean match(String id, String simpleName);
}

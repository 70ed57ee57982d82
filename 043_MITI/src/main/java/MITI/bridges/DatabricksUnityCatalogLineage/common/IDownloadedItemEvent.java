/*
 * Callback contract through which a downloader passes each parsed object and each downloaded JSON
 * payload to subscribers.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.common;

import MITI.bridges.DatabricksUnityCatalogLineage.objects.BaseObject;

public interface IDownloadedItemEvent {
    <T extends BaseObject> boolean onObjectParsed(T object);
    void onObjectContentLoaded(String scope, String objectId, String content);
}

package MITI.bridges.DatabricksUnityCatalogMetastore.common;

import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;

/**
 * Callbacks for each parsed object and each raw JSON response downloaded. onObjectParsed returns
 * true to leave the object out of the list being read.
 */
public interface IDownloadedItemEvent {
	<T extends BaseObject> boolean onObjectParsed(T object);

	void onObjectContentLoaded(String scope, String objectId, String content);
}

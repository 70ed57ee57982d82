/*
 * Relies wholly on EntitiesManager. The constructor passes the types manager, profiler and API
 * client straight to the base class.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.Profiler;

/** Entities of Salesforce organizations and their objects. */
public class SalesforceEntitiesManager extends EntitiesManager {
	public SalesforceEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}
}

/*
 * Adds no behavior to EntitiesManager; the constructor only hands on the types manager, profiler
 * and API client.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.Profiler;

/** Entities of Looker servers and models. */
public class LookerEntitiesManager extends EntitiesManager {
	public LookerEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}
}

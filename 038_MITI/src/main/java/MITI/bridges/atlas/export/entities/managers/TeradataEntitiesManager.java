package MITI.bridges.atlas.export.entities.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.Profiler;

/** Entities of Teradata databases: relational, their qualified names built as the other databases' are. */
public class TeradataEntitiesManager extends RelationalEntitiesManager {
	public TeradataEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}
}

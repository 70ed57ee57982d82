package MITI.bridges.atlas.export.external.relational.mssql;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.relational.ExternalRelationalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/** Chooses the maker of a Microsoft SQL Server object by its element type: a model is a database, a package a schema, a classifier a table, a feature a column. */
public class ExternalMSSQLEntityMakerFactory {
	private final short objType;
	private final AtlasEntitiesStore entitiesStore;
	private final TypesManager typesManager;
	private final AtlasEntity sourceEntity;

	public ExternalMSSQLEntityMakerFactory(ProfiledObject object, Profiler profiler, AtlasEntitiesStore store, TypesManager manager, AtlasEntity currentEntity) {
		this.objType = object.getObjectDefinition().getObjectType();
		this.entitiesStore = store;
		this.typesManager = manager;
		this.sourceEntity = currentEntity;
	}

	/** None for an object of another type. */
	public ExternalEntityMaker createExternalEntitiesMaker() {
		String type;
		if (MIR_Object.isInstanceOf(objType, (short) 2)) {
			type = "mssql_db";
		} else if (MIR_Object.isInstanceOf(objType, (short) 9) || MIR_Object.isInstanceOf(objType, (short) 150)) {
			type = "mssql_schema";
		} else if (MIR_Object.isInstanceOf(objType, (short) 75)) {
			type = "mssql_table";
		} else if (MIR_Object.isInstanceOf(objType, (short) 77) || MIR_Object.isInstanceOf(objType, (short) 14)) {
			type = "mssql_column";
		} else {
			return null;
		}
		return new ExternalRelationalEntityMaker(entitiesStore, typesManager, sourceEntity, type, "mssql://", "/");
	}
}

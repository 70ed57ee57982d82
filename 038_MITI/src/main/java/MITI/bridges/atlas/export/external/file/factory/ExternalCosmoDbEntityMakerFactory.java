/*
 * Creates the Cosmos DB container maker for a profiled object, but only when its object type
 * passes a single type-code check.
 */
package MITI.bridges.atlas.export.external.file.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.file.cosmosdb.ExternalCosmosDbContainerEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class ExternalCosmoDbEntityMakerFactory extends ExternalGenericFileEntityMakerFactory{

	public ExternalCosmoDbEntityMakerFactory(ProfiledObject objects, Profiler profiler,
			AtlasEntitiesStore store, TypesManager manager, AtlasEntity currentEntity) throws MIRException {
			// Callers supply no generation; the base class still stores one, which this factory
			// never reads.
			super("", objects, profiler, store, manager, currentEntity);
	}
	
	/**
	 * Any other object type yields null, so callers must check the result before building.
	 */
	@Override
	public ExternalEntityMaker createExternalEntitiesMaker() {
		
		//path
		if (MIR_Object.isInstanceOf(objType, (short) 209)) {
			return new ExternalCosmosDbContainerEntityMaker(this.entitiesStore, this.typesManager, this.sourceEntity);
		}
		
		return null;
	}

}

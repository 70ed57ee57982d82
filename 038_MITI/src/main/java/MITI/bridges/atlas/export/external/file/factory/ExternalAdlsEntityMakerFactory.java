/*
 * Chooses the ADLS entity maker for a profiled object by testing the object type, captured by the
 * base factory, against three type codes in turn. The chosen maker receives the generation string
 * plus the shared store, types manager and source entity.
 */
package MITI.bridges.atlas.export.external.file.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.file.adls.ExternalAdlsObjectEntityMaker;
import MITI.bridges.atlas.export.external.file.adls.ExternalAdlsPathEntityMaker;
import MITI.bridges.atlas.export.external.file.adls.ExternalAdlsServiceEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class ExternalAdlsEntityMakerFactory extends ExternalGenericFileEntityMakerFactory{

	public ExternalAdlsEntityMakerFactory(String generation, ProfiledObject objects, Profiler profiler,
			AtlasEntitiesStore store, TypesManager manager, AtlasEntity currentEntity) throws MIRException {
			super(generation, objects, profiler, store, manager, currentEntity);
	}

	/**
	 * The tests run in order and the first match returns, so an object type that passes more than
	 * one check gets the earliest maker. A type that passes none yields null, which callers must
	 * handle.
	 */
	@Override
	public ExternalEntityMaker createExternalEntitiesMaker() {

		//root
		if (MIR_Object.isInstanceOf(objType, (short) 2)) {
			return new ExternalAdlsServiceEntityMaker(generation, this.entitiesStore, this.typesManager, this.sourceEntity);
		}

		//object
		if (MIR_Object.isInstanceOf(objType, (short) 207)) {
			return new ExternalAdlsObjectEntityMaker(generation, this.entitiesStore, this.typesManager, this.sourceEntity);
		}


		//path
		if (MIR_Object.isInstanceOf(objType, (short) 209)) {
			return new ExternalAdlsPathEntityMaker(generation, this.entitiesStore, this.typesManager, this.sourceEntity);
		}

		return null;
	}

}

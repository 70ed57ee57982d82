/*
 * Chooses the Blob Storage entity maker for a profiled object by testing the object type, captured
 * by the base factory, against three type codes in turn. Unlike the ADLS factory it passes no
 * generation to the makers, only the shared store, types manager and source entity.
 */
package MITI.bridges.atlas.export.external.file.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.file.blob.ExternalBlobContainerEntityMaker;
import MITI.bridges.atlas.export.external.file.blob.ExternalBlobPathEntityMaker;
import MITI.bridges.atlas.export.external.file.blob.ExternalBlobServiceEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class ExternalBlobEntityMakerFactory extends ExternalGenericFileEntityMakerFactory {

	public ExternalBlobEntityMakerFactory(String generation, ProfiledObject objects, Profiler profiler,
			AtlasEntitiesStore store, TypesManager manager, AtlasEntity currentEntity) throws MIRException {
			super(generation, objects, profiler, store, manager, currentEntity);
	}

	/**
	 * Checks run in order and the first match returns, so a type that passes several checks gets
	 * the earliest maker. A type that passes none yields null, which callers must check for.
	 */
	@Override
	public ExternalEntityMaker createExternalEntitiesMaker() {

		//root
		if (MIR_Object.isInstanceOf(objType, (short) 2)) {
			return new ExternalBlobServiceEntityMaker(this.entitiesStore, this.typesManager, this.sourceEntity);
		}

		//container
		if (MIR_Object.isInstanceOf(objType, (short) 207)) {
			return new ExternalBlobContainerEntityMaker(this.entitiesStore, this.typesManager, this.sourceEntity);
		}

		//path
		if (MIR_Object.isInstanceOf(objType, (short) 209)) {
			return new ExternalBlobPathEntityMaker(this.entitiesStore, this.typesManager, this.sourceEntity);
		}

		return null;
	}

}

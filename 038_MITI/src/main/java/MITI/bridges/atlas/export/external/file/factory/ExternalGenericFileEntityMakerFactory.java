/*
 * Abstract base for the file entity maker factories. The constructor captures the profiled
 * object's type code and the export context, and each subclass turns them into one maker through
 * createExternalEntitiesMaker.
 */
package MITI.bridges.atlas.export.external.file.factory;

import MITI.MIRException;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public abstract class ExternalGenericFileEntityMakerFactory {

	protected short objType;
	protected AtlasEntity sourceEntity;
	protected AtlasEntitiesStore entitiesStore;
	protected TypesManager typesManager;
	protected String generation;

	public ExternalGenericFileEntityMakerFactory(String generation, ProfiledObject objects, Profiler profiler,
			AtlasEntitiesStore store, TypesManager manager, AtlasEntity currentEntity) throws MIRException {

		// The type is read once into a primitive field, so later changes to the object's
		// definition do not change which maker a subclass picks.
		this.objType = objects.getObjectDefinition().getObjectType();
		this.sourceEntity = currentEntity;
		this.entitiesStore = store;
		this.typesManager = manager;
		this.generation = generation;
	}

	public abstract ExternalEntityMaker createExternalEntitiesMaker();
}

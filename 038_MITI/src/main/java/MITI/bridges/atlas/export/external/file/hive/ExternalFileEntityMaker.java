/*
 * Base for the Hive file makers. The constructor clones the source entity, registers the clone in
 * the store as an external entity and names it from the closest connection's entity; subclasses
 * then set the type and attributes on that clone.
 */
package MITI.bridges.atlas.export.external.file.hive;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.qualified.FileQualifiedNameBuilder;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public abstract class ExternalFileEntityMaker extends ExternalEntityMaker {

	protected final AtlasEntity newEntity;

	public ExternalFileEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity currentEntity) {
		super(entitiesStore, typesManager, currentEntity);

		// create asset
		newEntity = AtlasEntity.cloneFrom(currentEntity, false);
		entitiesStore.addExternalEntity(newEntity);

		FileQualifiedNameBuilder qnameBuilder = new FileQualifiedNameBuilder(
				currentEntity.getClosestExternalStoreConnectionModelEntityId().getEntity());

		// The inherited qualifiedName field keeps this built value, and subclasses parse it even
		// after they replace the clone's own name.
		this.qualifiedName = qnameBuilder.buildQualifiedName(currentEntity);
		// set the correct qualified name
		newEntity.setQualifiedName(qualifiedName);

	}

}

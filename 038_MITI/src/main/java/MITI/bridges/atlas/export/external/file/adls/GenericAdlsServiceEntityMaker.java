/*
 * Shared base for the Data Lake makers, holding the generation label that subclasses insert into
 * their Atlas type names.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public abstract class GenericAdlsServiceEntityMaker extends ExternalEntityMaker {

	/**
	 * Sits between azure_datalake_ and the kind suffix, e.g. gen2 gives azure_datalake_gen2_path.
	 */
	protected String generation;

	public GenericAdlsServiceEntityMaker(String generation, AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity connectionModelExternalStoreEntityPair) {
		super(entitiesStore, typesManager, connectionModelExternalStoreEntityPair);
		this.generation = generation;
	}

}

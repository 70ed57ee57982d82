/*
 * Turns a source entity into an Atlas Cosmos DB container entity by changing it in place. It sets
 * the type name and a qualified name built from the closest connection's server, its database and
 * the entity's own name.
 */
package MITI.bridges.atlas.export.external.file.cosmosdb;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public class ExternalCosmosDbContainerEntityMaker extends ExternalEntityMaker{
	
	public static final String COSMODB_CONTAINER = "azure_cosmosdb_container";

	public ExternalCosmosDbContainerEntityMaker(AtlasEntitiesStore atlasEntitiesStore, TypesManager typesManager,
			AtlasEntity currentEntity) {
		super(atlasEntitiesStore, typesManager, currentEntity);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		String baseUrl =  sourceEntity.getClosestExternalStoreConnectionModelEntityId().getExternalServer();

		if (baseUrl.lastIndexOf(":") != -1) {
			baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf(":"));
		}

		if (!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		
		String db = sourceEntity.getClosestExternalStoreConnectionModelEntityId().getExternalDatabase();
		
		sourceEntity.setTypeName(COSMODB_CONTAINER);
		
		String qualifiedName = baseUrl + "dbs/"+  db +"/colls/" + sourceEntity.getName();
		
		sourceEntity.setQualifiedName(qualifiedName);
		
		return sourceEntity;
	}

}

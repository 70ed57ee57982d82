/*
 * Turns the connection entity into an Azure Data Lake service entity of the given generation,
 * named after the host part of the external connection URL.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;

import java.lang.reflect.Array;

public class ExternalAdlsServiceEntityMaker extends GenericAdlsServiceEntityMaker {

	public ExternalAdlsServiceEntityMaker(String generation, AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity connectionModelExternalStoreEntityPair) {
		super(generation, entitiesStore, typesManager, connectionModelExternalStoreEntityPair);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName("azure_datalake_" + generation + "_service");
		String connectionUrl = sourceEntity.getClosestExternalStoreConnectionModelEntityId()
				.getExternalConnectionUrl();

		// A missing URL leaves the entity with only its type name changed.
		if (connectionUrl == null) {
			return sourceEntity;
		}
		int indexOf = connectionUrl.indexOf("://");
		String LessProtocol = connectionUrl.substring(indexOf + 3);
		String protocol = connectionUrl.substring(0, indexOf + 3);
		String serviceName = (String) Array.get(LessProtocol.split("/"), 0);

		qualifiedName = protocol + serviceName;
		sourceEntity.setName(serviceName);
		sourceEntity.setQualifiedName(qualifiedName);
		return sourceEntity;
	}

}

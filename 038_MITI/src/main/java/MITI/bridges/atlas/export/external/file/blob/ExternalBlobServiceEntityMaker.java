/*
 * Turns the connection entity into an Azure blob service entity, named after the host of the
 * external connection URL and qualified by the protocol plus that host.
 */
package MITI.bridges.atlas.export.external.file.blob;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;

import java.lang.reflect.Array;

public class ExternalBlobServiceEntityMaker extends ExternalEntityMaker {
	public static final String BLOB_SERVICE = "azure_blob_service";
	public static final int BLOB_SERVICE_INDEX = 0;


	public ExternalBlobServiceEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity connectionModelExternalStoreEntityPair) {
		super(entitiesStore, typesManager, connectionModelExternalStoreEntityPair);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName(BLOB_SERVICE);
		String connectionUrl = sourceEntity.getClosestExternalStoreConnectionModelEntityId()
				.getExternalConnectionUrl();

		if (connectionUrl == null) {
			return sourceEntity;
		}
		int indexOf = connectionUrl.indexOf("://");
		// Both a missing URL and one without :// return the entity with only its type name
		// changed, so it keeps its earlier name and qualified name.
		if(indexOf == -1) {
			return sourceEntity;
		}
		String LessProtocol = connectionUrl.substring(indexOf + 3);
		String protocol = connectionUrl.substring(0, indexOf + 3);
		String serviceName = (String) Array.get(LessProtocol.split("/"), BLOB_SERVICE_INDEX );

		qualifiedName = protocol + serviceName;
		sourceEntity.setName(serviceName);
		sourceEntity.setQualifiedName(qualifiedName);
		
		return sourceEntity;
	}

}

/*
 * Turns the connection entity into an Azure Data Lake object entity of the configured generation.
 * It names the entity after the second path segment of the external connection URL and qualifies
 * it with the protocol, the service and that segment.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;

import java.lang.reflect.Array;

public class ExternalAdlsObjectEntityMaker extends GenericAdlsServiceEntityMaker {

	public static final int SERVICE_INDEX = 0;
	public static final int CONTAINER_INDEX = 1;

	public ExternalAdlsObjectEntityMaker(String generation, AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity connectionModelExternalStoreEntityPair) {
		super(generation, entitiesStore, typesManager, connectionModelExternalStoreEntityPair);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName("azure_datalake_" + generation + "_object");
		String connectionUrl = sourceEntity.getClosestExternalStoreConnectionModelEntityId()
				.getExternalConnectionUrl();

		// Without a URL only the type name changes, and the entity keeps its existing name.
		if (connectionUrl == null) {
			return sourceEntity;
		}
		int indexOf = connectionUrl.indexOf("://");
		String LessProtocol = connectionUrl.substring(indexOf + 3);
		String protocol = connectionUrl.substring(0, indexOf + 3);
		String serviceName = (String) Array.get(LessProtocol.split("/"), SERVICE_INDEX);
		// Needs at least one segment after the service name, or Array.get throws.
		String objectName = (String) Array.get(LessProtocol.split("/"), CONTAINER_INDEX);

		qualifiedName = protocol + serviceName + "/" + objectName;
		sourceEntity.setName(objectName);
		sourceEntity.setQualifiedName(qualifiedName);
		return sourceEntity;
	}

}

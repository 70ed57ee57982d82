/*
 * Turns the connection entity into an Azure blob container entity. The first path segment of the
 * external connection URL is the container, and the account host precedes it in the qualified
 * name.
 */
package MITI.bridges.atlas.export.external.file.blob;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.messages.MIRModelBridge.BLIB;

import java.lang.reflect.Array;

public class ExternalBlobContainerEntityMaker extends ExternalEntityMaker {

	public static final String BLOB_CONTAINER = "azure_blob_container";
	public static final int BLOB_SERVICE_INDEX = 0;
	public static final int BLOB_CONTAINER_INDEX = 1;

	public ExternalBlobContainerEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity connectionModelExternalStoreEntityPair) {
		super(entitiesStore, typesManager, connectionModelExternalStoreEntityPair);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName(BLOB_CONTAINER);
		String connectionUrl = sourceEntity.getClosestExternalStoreConnectionModelEntityId()
				.getExternalConnectionUrl();

		// A missing URL leaves the entity with only its type name changed.
		if (connectionUrl == null) {
			return sourceEntity;
		}
		int indexOf = connectionUrl.indexOf("://");
		BLIB.DBG_DEBUG.log("Blob Url: " + connectionUrl);
		// A URL with no protocol separator is only logged; the entity gets the container type but
		// keeps its previous name and qualified name.
		if (indexOf == -1) {
			BLIB.DBG_DEBUG.log("Warning Invalid Url: " + connectionUrl);
		} else {
			String LessProtocol = connectionUrl.substring(indexOf + 3);
			String protocol = connectionUrl.substring(0, indexOf + 3);
			String serviceName = (String) Array.get(LessProtocol.split("/"), BLOB_SERVICE_INDEX);
			String containerName = (String) Array.get(LessProtocol.split("/"), BLOB_CONTAINER_INDEX);

			qualifiedName = protocol + serviceName + "/" + containerName;
			sourceEntity.setName(containerName);
			sourceEntity.setQualifiedName(qualifiedName);

		}
		return sourceEntity;
	}

}

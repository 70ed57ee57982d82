/*
 * Turns the connection entity into an Azure blob path entity. Its qualified name is the full
 * external connection URL, and its path and name attributes come from the part after the host.
 */
package MITI.bridges.atlas.export.external.file.blob;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public class ExternalBlobPathEntityMaker extends ExternalEntityMaker {

	public static final String BLOB_PATH = "azure_blob_path";

	public ExternalBlobPathEntityMaker(AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity connectionModelExternalStoreEntityPair) {
		super(entitiesStore, typesManager, connectionModelExternalStoreEntityPair);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName(BLOB_PATH);
		qualifiedName = sourceEntity
				.getClosestExternalStoreConnectionModelEntityId().getExternalConnectionUrl();

		sourceEntity.setQualifiedName(qualifiedName);
		int indexOf = qualifiedName.indexOf("://");
		// Without a protocol separator the URL stays the qualified name, and no path or name
		// attribute is added.
		if ( indexOf == -1) {
			return sourceEntity;
		}
		String lessProtocol = qualifiedName.substring(indexOf+3);
		String path = lessProtocol.substring(lessProtocol.indexOf("/")+1);
		sourceEntity.addAttribute("path", path);
		sourceEntity.addAttribute("name", path.substring(path.lastIndexOf("/")+1));
		return sourceEntity;
	}

}

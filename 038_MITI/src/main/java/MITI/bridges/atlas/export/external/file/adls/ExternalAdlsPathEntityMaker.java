/*
 * Turns the connection entity into an Azure Data Lake path entity. The whole external connection
 * URL becomes its qualified name, and the part after the service becomes its path attribute.
 */
package MITI.bridges.atlas.export.external.file.adls;

import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.types.managers.TypesManager;

public class ExternalAdlsPathEntityMaker extends GenericAdlsServiceEntityMaker {

	public ExternalAdlsPathEntityMaker(String generation, AtlasEntitiesStore entitiesStore, TypesManager typesManager,
			AtlasEntity connectionModelExternalStoreEntityPair) {
		super(generation, entitiesStore, typesManager, connectionModelExternalStoreEntityPair);
	}

	@Override
	public AtlasEntity buildExternalEntity() {
		sourceEntity.setTypeName("azure_datalake_" + generation + "_path");
		qualifiedName = sourceEntity.getClosestExternalStoreConnectionModelEntityId().getExternalConnectionUrl();
		sourceEntity.setQualifiedName(qualifiedName);
		String lessProtocol = qualifiedName.substring(qualifiedName.indexOf("://")+3);
		String path = lessProtocol.substring(lessProtocol.indexOf("/")+1);
		sourceEntity.addAttribute("path", path);
		sourceEntity.addAttribute("name", path.substring(path.lastIndexOf("/")+1));
		return sourceEntity;
	}
}

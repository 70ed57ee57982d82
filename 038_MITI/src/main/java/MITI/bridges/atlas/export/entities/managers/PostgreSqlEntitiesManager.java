/*
 * Builds PostgreSQL qualified names the same way as for MySQL, as slash-separated paths from a
 * lowercased service-type root. Attributes are filtered against the type definition.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;

public class PostgreSqlEntitiesManager extends RelationalEntitiesManager {
	public PostgreSqlEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}

	@Override
	protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntityId parent, ProfiledObject profiledObject) throws MIRException {
		String serverName = typesManager.getCurrentServiceType().toLowerCase() + "://";

		if (parent == null) {
			String entityName = atlasEntity.getName();
			if (api.isEncodeQualifiedName()) {
				entityName = NameUtils.encodeName(entityName, atlasEntity.getTypeName());
			}
			atlasEntity.setQualifiedName(serverName + atlasEntity.getQualifiedNameDelimiter() + entityName);
		} else {
			String entityName = atlasEntity.getName();
			String qualifiedName = parent.getQualifiedName();
			if (api.isEncodeQualifiedName()) {
				entityName = NameUtils.encodeName(entityName, atlasEntity.getTypeName());
			}
			atlasEntity.setQualifiedName(qualifiedName + "/" + atlasEntity.getQualifiedNameDelimiter() + entityName);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processAttribute(ProfiledAttribute profiledAttribute, @SuppressWarnings("rawtypes") Map atlasAttributes, AtlasTypeDef atlasTypeDef, ProfiledObject link) throws MIRException {
		String atlasAttributeName = getAttributeName(profiledAttribute, atlasTypeDef);
		// modifiedTime is never exported here.
		if (atlasAttributeName.equals("modifiedTime")) {
			return;
		}
		// Other attributes are copied as raw strings only when the type definition declares them;
		// the relational handling is not used.
		if (atlasTypeDef.hasAttribute(atlasAttributeName)) {
			atlasAttributes.put(atlasAttributeName, profiledAttribute.getValue());
		}
	}
}

/*
 * Relational export variant that names each child by appending "/" and its raw name to its
 * parent's qualified name; entities without a parent are left as they are. The dataType attribute
 * is written under the key "data_type" rather than its own name. Every other attribute is
 * delegated to the superclass.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;

public class AzureSqlEntitiesManager extends RelationalEntitiesManager {

    String dbName;

    String qualifiedNamePrefix = AtlasModelType.MSSQL.toString().toLowerCase() + "://";

    String schemaName;

    public AzureSqlEntitiesManager(TypesManager typesStoreManager, Profiler mirProfiler, AtlasExportApi api) {
        super(typesStoreManager, mirProfiler, api);


    }

    @Override
    protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentEntity,  ProfiledObject profiledObject) throws MIRException
    {
        // Names are appended as they are, with no NameUtils encoding.
        if(parentEntity != null){
            entity.setQualifiedName(parentEntity.getQualifiedName() + "/" + entity.getName());
        }
    }

    @Override
    protected void processAttribute(ProfiledAttribute profiledAttribute, Map values, AtlasTypeDef def, ProfiledObject profiledDimension) throws MIRException {
        final String atlasAttributeName = getAttributeName(profiledAttribute, def);
        final String attributeValue = profiledAttribute.getValue();

        if ("dataType".equals(atlasAttributeName)) {
            // The method returns before delegating, so dataType is handled only here and never
            // reaches the superclass.
            values.put("data_type", attributeValue);
            return;
        }

        super.processAttribute(profiledAttribute, values, def, profiledDimension);
    }

}

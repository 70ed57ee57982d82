/*
 * Relational export variant whose database level is the CLUSTER type. Type-2 entities get the
 * lowercased service type plus "://" and an optional metadata origin as their qualified name,
 * which is also stored in serverName. Every entity with a parent then takes its parent's qualified
 * name, "/" and its own name. Processes that write a materialized view switch to the VIEW_QUERY
 * type definition and are parented by that view.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class CassandraEntitiesManager extends RelationalEntitiesManager
{
	/***********************************************************************************
	* class constructor
	***********************************************************************************/
	public CassandraEntitiesManager(TypesManager typesStoreManager, Profiler mirProfiler, AtlasExportApi api)
	{
		super(typesStoreManager, mirProfiler, api);
	}

	
	@Override
	protected void changeProcessTypeDef(AtlasEntity processEntity, AtlasEntity tableEntity)
	{
		
		// With no table entity, the process keeps its current type definition.
		if(tableEntity==null){
			return;
		}
		
		// Only a materialized-view target changes the process type; tables and other types are
		// left as they are.
		if (tableEntity.getTypeName().equals(TypesManager.MATERIALIZED_VIEW))
			processEntity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.VIEW_QUERY));
	}
	

	@Override
	protected AtlasEntity getProcessParentEntity(AtlasEntity processEntity, AtlasEntityId mirClass,
			AtlasEntityId atlasTable, LineageProfileLink info)
	{
		String ownerTypeStr = mirClass.getTypeName();
		String subClassTypeStr = atlasTable.getTypeName();

		// The owner is checked first, so when both ends are materialized views the owner becomes
		// the parent; a null result means no parent.
		if (ownerTypeStr.equals(TypesManager.MATERIALIZED_VIEW))
			return mirClass.getEntity();
		if (subClassTypeStr.equals(TypesManager.MATERIALIZED_VIEW))
			return atlasTable.getEntity();

		return null;
	}
	
	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentEntity,  ProfiledObject profiledObject) throws MIRException
	{
		// object type 2 is the root: its qualified name is the service prefix and metadata origin
		if(MIR_Object.isInstanceOf(profiledObject.getObjectDefinition().getObjectType(), (short) 2))
		{
			StringBuilder prefix = new StringBuilder();

			prefix.append(typesManager.getCurrentServiceType().toLowerCase()).append("://");

			String originName = getAttributeByName("__metadataOrigin", profiledObject, currentProfiler);
			
			if(originName != null && !originName.isEmpty())
			{
				prefix.append(originName);
			}

			// The prefix is also kept in the inherited serverName field.
			serverName = prefix.toString();
			
			entity.setQualifiedName(serverName);
		}
		
		// A type-2 entity that does have a parent has its prefix name replaced by the parent-based
		// name below.
		if(parentEntity == null)
		{
			return;
		}
		
		String entityName = entity.getName();
		String parentQName = parentEntity.getQualifiedName();
		
		entity.setQualifiedName(parentQName + "/" + entityName);
	}
	

	@Override
	protected String getDbTypeName()
	{	
		return TypesManager.CLUSTER;
	}
	
}

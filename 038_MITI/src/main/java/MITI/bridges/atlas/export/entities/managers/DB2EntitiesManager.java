/*
 * Relational export variant with its own root rule. A parentless entity gets the lowercased
 * service type, "://", its delimiter and its encoded name, and that value is also stored in
 * serverName. Every other entity gets its parent's qualified name, "/", its delimiter and its
 * encoded name. Process lineage creates inputs and outputs relationships, except schema-to-process
 * inputs and process-to-schema outputs when the process is a db2_view_query.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class DB2EntitiesManager extends RelationalEntitiesManager
{
	protected String currentDatabaseName = null;
	
	public DB2EntitiesManager(TypesManager typesStoreManager, Profiler mirProfiler, AtlasExportApi api)
	{
		super(typesStoreManager, mirProfiler, api);

	}

	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentEntity, ProfiledObject profiledObject) throws MIRException
	{
		
		// The root rule below handles the null-parent case, so parentEntity is non-null from here
		// on.
		if(setRootEntityQualifiedName(entity, parentEntity, profiledObject))
		{
			return;
		}
		
		String entityName = NameUtils.encodeName(entity.getName(), entity.getTypeName());
		String parentQName = parentEntity.getQualifiedName();
		// parentQName is a String, so the char '/' is appended as text rather than added as a
		// number.
		entity.setQualifiedName(parentQName + '/' + entity.getQualifiedNameDelimiter() + entityName);		
		
	}
	
	@Override
	protected boolean setRootEntityQualifiedName(AtlasEntity entity, AtlasEntityId parentEntity, ProfiledObject profiledObject) throws MIRException
	{
		if(parentEntity == null)
		{
			String entityName = NameUtils.encodeName(entity.getName(), entity.getTypeName());
			serverName = typesManager.getCurrentServiceType().toLowerCase() + "://" + entity.getQualifiedNameDelimiter() + entityName;
			
			entity.setQualifiedName(serverName);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void createLineageRelationsForProcess(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId, AtlasEntity processEntity, 
			String andersTypeDestination, String hllTypeDestination, LineageProfileLink link) throws MIRException
	{
		String srcEntityType = srcEntityId.getTypeName();
		String dstEntityType = dstEntityId.getTypeName();
		String processType = processEntity.getTypeName();
		
		// no schema links for view queries
		if (srcEntityType.equals("db2_schema") && processType.equals("db2_view_query"))
			;
		else
			this.createRelationshipEntity(srcEntityId, processEntity.getAtlasEntityId(), typesManager.getProcessInputsRelationName(), link);
		
		// The same pattern applies here: a view query whose destination is a schema gets no
		// outputs relationship.
		if (processType.equals("db2_view_query") && dstEntityType.equals("db2_schema"))
			;
		else 
			this.createRelationshipEntity( processEntity.getAtlasEntityId(), dstEntityId, typesManager.getProcessOutputsRelationName(), link);
	}
}

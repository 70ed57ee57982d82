/*
 * Exports query-based lineage in which each query entity acts as the process. postProcessEntity
 * records every QUERY entity in queriesToTransformation, keyed by its profiled object, and adds an
 * outputs relationship to a fake external entity built from the "__output" property.
 * checkLineageRelations resolves each link's transformation to that query, adds column mappings,
 * and creates source→query and query→sink relationships once per key. A query therefore has to be
 * post-processed before links that name its transformation are checked, or those links yield
 * nothing.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.entities.AtlasRelationshipEntity;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.HashMap;

public class DMLEntitiesManager extends EntitiesManager
{
	
	public String QUERY_REFERENCE = AtlasModelType.AZURE_SQL.getPrefix() + "_query_";
	
	public static final String QUERY_OUTPUT_PROPERTY_NAME = "__output";

	public DMLEntitiesManager(TypesManager typesStoreManager, Profiler mirProfiler, AtlasExportApi api)
	{
		super(typesStoreManager, mirProfiler, api);

	}
	
	/**
	 * Filled in postProcessEntity and read in getRelevantQuery; a link's transformation must match
	 * the profiled object used as the key.
	 */
	final HashMap<ProfiledObject, AtlasEntity> queriesToTransformation = new HashMap<ProfiledObject, AtlasEntity>();
	
	/**
	 * Counter of fake external entities, which stand for external entities that are not in the inventory. 
	 */
	int externalFakeOutputEntitiesCounter = 0;
	
	@Override
	protected void processExternalEntity(AtlasEntity eAtlasEntity, ProfiledObject pProfiledDimension) throws MIRException
	{
		super.processExternalEntity(eAtlasEntity, pProfiledDimension);
		if(eAtlasEntity.getTypeName().equals("azure_sql_table")) 
		{
			eAtlasEntity.setIsIncomplete(true);
		}

		if (api.isEncodeQualifiedName() && eAtlasEntity.getTypeName().equals("azure_sql_table")) {
			// rebuild the qualified name, masking empty name parts
			String[] parts = eAtlasEntity.getQualifiedName().split("/");
			if (parts.length < 5) {
				return;
			}
			StringBuilder newName = new StringBuilder();
			for (int i = 2; i < parts.length - 1; i++) {
				newName.append(mockEmptyName(parts[i])).append("/");
			}
			
			// The scheme is re-added here, and the last part is replaced by the encoded entity
			// name rather than reused.
			newName.insert(0, "mssql://");
			eAtlasEntity.setQualifiedName(newName + mockEmptyName(NameUtils.encodeName(eAtlasEntity.getName(), eAtlasEntity.getTypeName())));

		}
	}

	private String mockEmptyName(String namePart) {
		// Null or blank parts become "****" so the path keeps its segment count.
		if (namePart == null || namePart.trim().isEmpty()) {
			return "****";
		}
		return namePart;
	}

	@Override
	protected boolean isSelfLinksAllowed()
	{
		return true;
	}
	
	private void createQueryOutputTableLineageLink(ProfiledObject pProfiledObject, AtlasEntity query) throws MIRException
	{
		String output = getAttributeByName(QUERY_OUTPUT_PROPERTY_NAME, pProfiledObject, currentProfiler);

		if(output == null || output.isEmpty())
		{
			return;
		}

		String[] tableQNameParts = output.split("\u2028");
		
		String tableTypeName = typesManager.removeServiceType(TypesManager.TABLE).toLowerCase();
		String viewTypename = typesManager.removeServiceType(TypesManager.VIEW).toLowerCase();
		String spTypename = typesManager.removeServiceType(TypesManager.STORED_PROCEDURE).toLowerCase();
		final String suffix = "_";
		// The output table is not in the inventory, so a fake
		// external entity stands for it.
		String entityType = tableTypeName;
		String queryName = tableTypeName;
		
		// Type is chosen by query name: table by default, view if the name contains the view type
		// name, and stored procedure last, which overrides view and also sets queryName.
		if(query.getName().toLowerCase().contains(viewTypename)) 
		{
			entityType = viewTypename;
		}
		if(query.getName().toLowerCase().contains("stored procedure")) 
		{
			entityType = spTypename;
			queryName = spTypename;
		}
		
		AtlasEntity outputEntity = new AtlasEntity("fake_external_table" + ++externalFakeOutputEntitiesCounter, AtlasModelType.AZURE_SQL.getPrefix() + suffix + entityType, tableQNameParts[0], false, false);
		outputEntity.setQualifiedName(AtlasModelType.MSSQL.getPrefix() + "://" + String.join("/", tableQNameParts));
		
		// This relationship name joins the query type, service type, queryName and DATA_LINEAGE
		// link type, and it is used only inside the GUID.
		String name = query.getTypeName() + ">" + typesManager.getCurrentServiceType().toLowerCase() + "_" + queryName + ":" + ProfileLink.LINK_TYPE.DATA_LINEAGE;
		
		// The GUID is built from the two qualified names and the name, so the same query and
		// output always yield the same id.
		String relationshipGuid = query.getQualifiedName() + ":" + outputEntity.getQualifiedName() + ":" + name;

		AtlasRelationshipEntity relationshipEntity = new AtlasRelationshipEntity(relationshipGuid, 
				typesManager.getProcessOutputsRelationName(), null, query.getAtlasEntityId(), outputEntity.getAtlasEntityId());
		entitiesStore.addRelationshipEntity(relationshipEntity);
	}
	
	@Override
	protected boolean shouldSkip(ProfiledObject profiledDimension) 
	{
		if(MIRTypeDefUtil.isGroup(profiledDimension.getObjectDefinition())) return true;
		if(MIRTypeDefUtil.isStoreContent(profiledDimension)) return true;
		return false;
	}
	
	@Override
	protected void addNonLeafAttributes(AtlasEntity sourceElement, AtlasEntity targetElement, AtlasTypeDef atlasClassDef)
	{
		// Script targets use addNonLeafAttributes with false; every other target goes to the
		// superclass.
		if(targetElement != null && targetElement.getTypeName().equals(TypesManager.SCRIPT))
		{
			sourceElement.addNonLeafAttributes(targetElement, atlasClassDef, false);
		}
		else
		{
			super.addNonLeafAttributes(sourceElement, targetElement, atlasClassDef);
		}
	}
	
	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentEntity, ProfiledObject profiledObject) throws MIRException
	{

		String entityName = entity.getName();

		if(parentEntity == null)
		{
			// A root's qualified name is its bare name, with no service prefix.
			entity.setQualifiedName(entityName);
			
			return;
		}

		// Any entity whose type name contains the query-output-table type name is marked
		// incomplete.
		if (entity.getTypeName().contains(typesManager.removeServiceType(TypesManager.QUERY_OUTPUT_TABLE)))
			entity.setIsIncomplete(true);

		String parentQName = parentEntity.getQualifiedName();

		entity.setQualifiedName(parentQName + "/" + entityName);

		// Queries are registered after their qualified name is set, so the output relationship
		// GUID uses the final name.
		if (entity.getTypeName().equals(TypesManager.QUERY))
		{
			queriesToTransformation.put(profiledObject, entity);
			
			createQueryOutputTableLineageLink(profiledObject, entity);
		}
	}

	@Override
	protected void checkLineageRelations(AtlasEntityId source, AtlasEntityId sink, LineageProfileLink info, String andersTypeDestination, String hllTypeDestination, AtlasEntity processEntity) throws MIRException
	{
		// Links whose transformation has no recorded query produce no relationships or mappings.
		AtlasEntity query = getRelevantQuery(info);
		if (query == null)
			return;

		addColumnMappingsAttribute(query, andersTypeDestination, hllTypeDestination, info);
		String relationshipKey = source.getGuid() + ":" + query.getGuid();
		
		// The relationship is created only when add reports the key as new, so repeated links
		// between the same ends do not duplicate it.
		if (processedLineageClassifierMaps.add(relationshipKey))
			createRelationshipEntity(source, query.getAtlasEntityId(), typesManager.getProcessInputsRelationName(), info);
		
		relationshipKey = query.getGuid() + ":" + sink.getGuid();
		
		if (processedLineageClassifierMaps.add(relationshipKey))
			createRelationshipEntity(query.getAtlasEntityId(), sink, typesManager.getProcessOutputsRelationName(), info);
	}
	
	
	/**
	 * Empty: for this manager, lineage relationships are created in checkLineageRelations instead.
	 */
	@Override
	
	protected void createLineageRelationsForProcess(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId, AtlasEntity processEntity, 
			String andersTypeDestination, String hllTypeDestination, LineageProfileLink link) throws MIRException
	{
	}
	
	private AtlasEntity getRelevantQuery(LineageProfileLink link) throws MIRException
	{
		if (link.getTransformation() == null)
			return null;

		// The link's transformation object is the key and must be the same profiled object
		// registered by postProcessEntity.
		AtlasEntity query = queriesToTransformation.get(link.getTransformation());
		
		if (query == null)
			return null;

		return query;
	}

	@Override
	protected void postProcessLineage(AtlasEntity field, AtlasEntityId mirField1, AtlasEntityId mirField2, LineageProfileLink info)
	{
	}
}

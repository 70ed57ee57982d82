/*
 * Builds Atlas entities for Snowflake access-history metadata, where lineage runs through query
 * entities instead of generic process entities. postProcessEntity gives each child a qualified
 * name of its parent's qualified name, "/" and its own name, and records every query entity
 * against its profiled object. It also turns the query's "__output" attribute into a placeholder
 * output table linked to the query. checkLineageRelations later looks up that recorded query
 * through the link's transformation and creates source -> query and query -> target relationships.
 * Queries must therefore be post-processed before their lineage links are checked, or those links
 * are dropped.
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
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.HashMap;

/**
 * Entities manager for Snowflake Access History
 */
public class SnowflaceAccessHistoryEntitiesManager extends EntitiesManager {
	public String QUERY_REFERENCE = AtlasModelType.SNOWFLAKE.getPrefix() + "_query_";
	public static final String QUERY_OUTPUT_PROPERTY_NAME = "__output";

	/**
	 * Create a new instance of the entities manager
	 * @param typesManager the types manager
	 * @param profiler the TEx profiler instance
	 * @param bridge the bridge API
	 */
	public SnowflaceAccessHistoryEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi bridge) {
		super(typesManager, profiler,  bridge);
	}
	

	/**
	 * Filled only in postProcessEntity and read only in getRelevantQuery, so it holds each query
	 * entity processed so far, keyed by its profiled object.
	 */
	final HashMap<ProfiledObject,AtlasEntity> queriesToTransformation = new HashMap<>();
	/**
	 * Pre-incremented at use, so placeholder names start at fake_external_table1 and never repeat
	 * within one manager instance.
	 */
	int externalFakeOutputEntitiesCounter = 0;

	/**
	 * Creates a placeholder output table from the query's "__output" value and links it as an
	 * output of the query; only the relationship is put into the store here.
	 */
	private void createQueryOutputTableLineageLink(ProfiledObject object, AtlasEntity queryEntity) throws MIRException {
		String outputs = getAttributeByName(QUERY_OUTPUT_PROPERTY_NAME, object, currentProfiler);
		// A missing or empty attribute means the query has no recorded output, so no placeholder
		// or link is made.
		if(outputs == null || outputs.isEmpty()) return;
		//the output name parts are separated by line separator characters
		String[] split = outputs.split("\u2028");

		// The type names are stripped of their service type and lowercased so they can be matched
		// against the lowercased query name and reused as type suffixes.
		String tableType = typesManager.removeServiceType(TypesManager.TABLE).toLowerCase();
		String viewType = typesManager.removeServiceType(TypesManager.VIEW).toLowerCase();
		String spType = typesManager.removeServiceType(TypesManager.STORED_PROCEDURE).toLowerCase();

		// The output type defaults to table; a query name containing the view type switches only
		// the output type. A name containing "stored procedure" is checked last and switches both
		// the output and origin types, so it wins over a view match.
		String typeServiceLess = tableType;
		String originTypeServiceLess = tableType;
		if(queryEntity.getName().toLowerCase().contains(viewType)) {
			typeServiceLess = viewType;
		}
		if(queryEntity.getName().toLowerCase().contains("stored procedure")) {
			typeServiceLess = spType;
			originTypeServiceLess = spType;
		}

		// The first name part becomes the display name, and all parts joined by "/" form the
		// qualified name: parts db, dbo and t give the MSSQL prefix plus "://db/dbo/t".
		AtlasEntity outTable = new AtlasEntity("fake_external_table" + ++externalFakeOutputEntitiesCounter, AtlasModelType.AZURE_SQL.getPrefix() + "_" + typeServiceLess, split[0], false, false);
		outTable.setQualifiedName(AtlasModelType.MSSQL.getPrefix() + "://" + String.join("/", split));

		String type = queryEntity.getTypeName() + ">" + typesManager.getCurrentServiceType().toLowerCase() + "_" + originTypeServiceLess + ":" + ProfileLink.LINK_TYPE.DATA_LINEAGE;
		// The guid is built from both qualified names and the relationship type, so the same query
		// and output always yield the same relationship id.
		String predefinedGuid = queryEntity.getQualifiedName() + ":" + outTable.getQualifiedName() + ":" + type;
		AtlasRelationshipEntity relLink = new AtlasRelationshipEntity(predefinedGuid, typesManager.getProcessOutputsRelationName(), null, queryEntity.getAtlasEntityId(), outTable.getAtlasEntityId());

		entitiesStore.addRelationshipEntity(relLink);
	}

	/**
	 * Skips groups and store contents.
	 */
	@Override
	protected boolean shouldSkip(ProfiledObject obj) {
		if(MIRTypeDefUtil.isGroup(obj.getObjectDefinition())) return true;
		if(MIRTypeDefUtil.isStoreContent(obj)) return true;
		return false;
	}

	/**
	 * A script leaf's attributes are merged straight into the current entity through the entity's
	 * own method; every other case uses the inherited handling.
	 */
	@Override
	protected void addNonLeafAttributes(AtlasEntity curr, AtlasEntity leaf, AtlasTypeDef currEntityDef){
		//exception for scripts that are not leafs but their attributes should be concatenated to parent
		if(leaf != null && leaf.getTypeName().equals(TypesManager.SCRIPT)) //assume a leaf
			curr.addNonLeafAttributes(leaf, currEntityDef, false);
		else
			super.addNonLeafAttributes(curr, leaf, currEntityDef);
	}

	/**
	 * Root entities keep their bare name as qualified name, with no service-type prefix.
	 */
	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentId, ProfiledObject obj) throws MIRException {
		String entityName = entity.getName();
		if(parentId == null) {
			entity.setQualifiedName(entityName);
		}else {
			// Entities whose type contains the query output table type are flagged incomplete.
			if(entity.getTypeName().contains(typesManager.removeServiceType(TypesManager.QUERY_OUTPUT_TABLE))) {
				entity.setIsIncomplete(true);
			}
			String qn = parentId.getQualifiedName();
			entity.setQualifiedName(qn + "/" + entityName);

			if(entity.getTypeName().equals(TypesManager.QUERY)) {
				queriesToTransformation.put(obj, entity);
				createQueryOutputTableLineageLink(obj, entity);
			}
		}

	}

	@Override		
	protected void checkLineageRelations(AtlasEntityId sourceId, AtlasEntityId targetId, LineageProfileLink link, String sourceName, String targetName, AtlasEntity killProfiledObject) throws MIRException {

        // Lineage without a recorded query for its transformation is ignored, including its column
        // mappings.
        AtlasEntity relevantEntity = getRelevantQuery(link);
		if(relevantEntity == null){
			return;
		}
		addColumnMappingsAttribute(relevantEntity, sourceName, targetName, link);

        // The guid-pair keys make each relationship be created once; a repeated link still adds
        // its column mappings.
        String currKey = sourceId.getGuid() + ":" + relevantEntity.getGuid();
        // create relation source -> process
        if(processedLineageClassifierMaps.add(currKey)){
            createRelationshipEntity(sourceId, relevantEntity.getAtlasEntityId(), typesManager.getProcessInputsRelationName(), link );
        }
        //link the key
        currKey = relevantEntity.getGuid() + ":" + targetId.getGuid();
        if(processedLineageClassifierMaps.add(currKey)){
            // create relation process -> destniation
            createRelationshipEntity(relevantEntity.getAtlasEntityId(), targetId, typesManager.getProcessOutputsRelationName(), link);
        }
    }
	

	/**
	 * Retrieves the query entity for the transformation of the link
	 * @param lineageProfileLink the lineage profile link
	 * @return the query entity, or null if there is none
	 * @throws MIRException in case of a problem
	 */
	private AtlasEntity getRelevantQuery(LineageProfileLink lineageProfileLink) throws MIRException{
		if(lineageProfileLink.getTransformation() == null) return null;

        // Retrieve the relevant entities
        AtlasEntity relevantEntity = queriesToTransformation.get(lineageProfileLink.getTransformation());
		if(relevantEntity == null)  {
			return null;
		}

		return relevantEntity;
	}

	@Override
	protected void createLineageRelationsForProcess(AtlasEntityId sourceId, AtlasEntityId targetId, AtlasEntity killProfiledObject, 
			String sourceName, String targetName, LineageProfileLink link) throws MIRException {
	}

	/**
	 * Do nothing
	 */
	@Override
	protected void postProcessLineage(AtlasEntity entity, AtlasEntityId sourceId, AtlasEntityId targetId, LineageProfileLink lineage) {}

}

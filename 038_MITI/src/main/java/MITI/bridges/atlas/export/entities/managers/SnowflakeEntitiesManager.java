/*
 * Builds Atlas entities for Snowflake metadata and reshapes its lineage. The root entity's name is
 * cut to everything before its last "/" or replaced by a configured host. Its qualified name is
 * the lowercased service type plus "://" and the encoded name. Children append "/", their
 * delimiter and their encoded name to the parent's qualified name. Lineage is attributed to the
 * link's database operation entity when one exists, and otherwise to the given process entity.
 * Processes touching a view or stream are placed under that view or stream, renamed "query" and
 * retyped for streams.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Arrays;
import java.util.Map;

/**
 * <p>
 * Entities manager for Snowflake metadata.
 * </p>
 */
public class SnowflakeEntitiesManager extends RelationalEntitiesManager {

	/**
	 * Creates a new insatnces of the entities manager
	 * @param typesManager the type manager
	 * @param profiler the TEx profiler
	 * @param bridge the bridge API to atlas
	 */
	public SnowflakeEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi bridge) {
		super(typesManager, profiler, bridge);
	}

	/**
	 * Extracts the warehous from the QN
	 * @param qualifiedname the QN the full QN
	 * @return the warehouse
	 */
	private String extractWarehouse(String qualifiedname) {
		// Keeps everything before the last "/": "a/b/c" gives "a/b", and a name with no "/" is
		// returned whole.
		int index = qualifiedname.lastIndexOf("/");
		if(index == -1 ) {
			return qualifiedname;
		}
		else {
			return qualifiedname.substring(0, index);
		}
	}

	@Override
	public void createHierarchyObject(AtlasEntity entity, AtlasEntity parent) {
		//parent to entity exception for snowflake
		if(parent == null) {
			// Only the root entity, which has no parent, has its name shortened before the
			// inherited hierarchy handling runs.
			entity.setName(extractWarehouse(entity.getName()));
		}
		super.createHierarchyObject(entity, parent);
	}



	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentId, ProfiledObject obj) throws MIRException {
		//create qualified name according to parent node
		String serviceType = typesManager.getCurrentServiceType().toLowerCase() + "://";

		String delimiter = entity.getQualifiedNameDelimiter();
		String entityName = entity.getName();
		if(parentId == null){
			// A non-empty configured host replaces both the root's qualified name part and its
			// display name; otherwise the shortened warehouse name is used for both.
			String customHostForQN = api.getHostForQualifiedName();
			if(customHostForQN != null && !customHostForQN.isEmpty()){
				entity.setQualifiedName(serviceType + NameUtils.encodeName(customHostForQN, entity.getTypeName()));
				entity.setName(customHostForQN);
			}
			else{
				entity.setQualifiedName(serviceType + NameUtils.encodeName(extractWarehouse(entityName), entity.getTypeName()));
				entity.setName(extractWarehouse(entityName));
			}
			String additionalHosts = api.getAdditionalHosts();
			if(additionalHosts != null && !additionalHosts.isEmpty()){
				// The additional hosts string is split on ";", so "h1;h2" is stored as the list
				// [h1, h2].
				entity.addAttribute("additionalHosts", Arrays.asList(additionalHosts.split(";")));
			}
		}
		else{
			//it is a regular object
			String qn = parentId.getQualifiedName();
			// Child names are always encoded here, whatever the API's encoding setting.
			entityName = NameUtils.encodeName(entityName, entity.getTypeName());
			entity.setQualifiedName(qn + "/" + delimiter + entityName);
		}
	}

	@Override
	protected void processAttribute(ProfiledAttribute pA, Map attrs, AtlasTypeDef entityDef, ProfiledObject mirFasect) throws MIRException {
		String attrName = getAttributeName(pA, entityDef);
		String attrValue = pA.getValue();
		if("isSecure".equals(attrName)){
			// isSecure becomes a boolean that is true only for the exact value "YES"; "yes" or any
			// other value gives false.
			attrs.put(attrName, "YES".equals(pA.getValue()));
		}
		else if("modifiedTime".equals(attrName)){
			//formatting of modifiedTime
			formatDate(attrs, attrName, attrValue);
		}
		else{
			super.processAttribute(pA, attrs, entityDef, mirFasect);
		}
	}

	@Override
	protected void changeProcessTypeDef(AtlasEntity process, AtlasEntity parent){
		super.changeProcessTypeDef(process, parent);

		//change the definition to be under snowflake stream queries
		if(parent.getTypeName().equals(TypesManager.STREAM)){
			// The inherited type change runs first, and a process whose parent is a stream is then
			// moved to the stream query type.
			process.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.STREAM_QUERY));
		}
	}

	@Override
	protected String getLineageClassifierMapKey(AtlasEntityId sourceId, AtlasEntityId targetId, AtlasEntity killProcess, LineageProfileLink lineage){
		AtlasEntity lineageOwner = getLineageOwner(killProcess, lineage);

		if(lineageOwner == null){
			return super.getLineageClassifierMapKey(sourceId, targetId, killProcess, lineage);
		}
		// The owner's guid is part of the key, so the same source and target pair under different
		// owners counts as separate lineage.
		return lineageOwner.getGuid() + ":" + sourceId.getGuid() + ":" + targetId.getGuid();
	}

	@Override
	protected void createLineageRelationsForProcess(AtlasEntityId sourceId, AtlasEntityId targetId, AtlasEntity mappingProfileEntity, String sourceName,
			String targetName, LineageProfileLink link) throws MIRException {

		AtlasEntity lineageOwner = getLineageOwner(mappingProfileEntity, link);
		super.createLineageRelationsForProcess(sourceId, targetId, lineageOwner, sourceName, targetName, link);
	}

	private AtlasEntity getLineageOwner(AtlasEntity mappingProfileEntity, LineageProfileLink link) {
		//use table operation if exist
		AtlasEntityId lineageOwnerId = getDatabaseOperationId(link);
		AtlasEntity lineageOwner = null;
		if(lineageOwnerId != null) {
			lineageOwner = lineageOwnerId.getEntity();
		}
		return lineageOwner != null ? lineageOwner : mappingProfileEntity;
	}

	@Override
	protected void addColumnMappingsAttribute(AtlasEntity entity, String sourceName, String targetName, LineageProfileLink link) {
		AtlasEntity lineageOwner = getLineageOwner(entity, link);
		// Column mappings go onto the lineage owner, together with the processed entities of the
		// link's source and destination nodes.
		addColumnMappingsAttribute(lineageOwner, 
				sourceName, 
				targetName, 
				entitiesStore.getProcessedEntity(link.getSourceNode()), 
				entitiesStore.getProcessedEntity(link.getDestinationNode()));
	}

	@Override
	protected void postProcessLineage(AtlasEntity entity,AtlasEntityId sourceId, AtlasEntityId targetId, LineageProfileLink lineage){
		AtlasEntity parent = getProcessParentEntity(entity, sourceId, targetId, lineage);

		//in case a dataflow_table_operation was created no need to do the following extra steps
		if(getDatabaseOperationId(lineage)!=null){
			return;
		}

		// The process is registered as a referred entity before the null-parent check, so it is
		// stored even when no view or stream is involved.
		entitiesStore.addReferredEntity(entity, parent);
		if(parent == null)
			return;
		changeProcessTypeDef(entity, parent);
		// The process is renamed before its qualified name is built from the parent, so that name
		// uses "query".
		entity.setName("query");
		entity.addParentEntity(parent);
		setProcessQualifiedName(parent, entity);
		addLinkToRelationshipAttributes(parent, entity, new AggregationProfileLink(null, null, null, null));
		removeQueryAttribute(entity);

	}

	@Override
	protected AtlasEntity getProcessParentEntity(AtlasEntity entity, AtlasEntityId sourceId, AtlasEntityId targetId, LineageProfileLink link) {
		// A view or stream target takes priority over a view or stream source: table -> view and
		// view -> view return the target, view -> table returns the source, and table -> table
		// returns null.
		String sourceType = sourceId.getTypeName();
		String targetType = targetId.getTypeName();
		//set lineage target as process parent in case of is view
		if(targetType.equals(TypesManager.VIEW) || targetType.equals(TypesManager.STREAM)){
			return targetId.getEntity();
		}

		//set lineage source as parent in case of snowflake view
		if(sourceType.equals(TypesManager.VIEW) || sourceType.equals(TypesManager.STREAM)){
			return sourceId.getEntity();
		}

		//no view or stream involved
		return null;
	}

	@Override
	public boolean hideExternalEntity(AtlasEntity referredEntity){
		// Every external entity is hidden, whatever is passed in.
		return true;
	}
}

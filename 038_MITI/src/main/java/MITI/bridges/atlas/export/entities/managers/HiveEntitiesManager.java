/*
 * Builds Hive-specific export entities. Each qualified name joins the parent's name, with the
 * cluster suffix removed, to the entity's own name and appends an "@" suffix taken from the root
 * entity. Tables and views gain a storage-descriptor entity, and lineage links become process,
 * view-query or relationship entities. The cluster field is set only when the root (null parent)
 * is processed, so the root must come first. With isHiveWorkspaceEnabled on, a workspace entity is
 * added and external entities take names from their makers; with it off, external entities are
 * flagged unsupported and their lineage is dropped.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.entities.AtlasRelationshipEntity;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.file.factory.HiveExternalMakersFactory;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.HiveTypesManager;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.server.services.common.mir.ObjectDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HiveEntitiesManager extends EntitiesManager
{
	/**
	 * Serves as both the id and the type name of the workspace entity built in
	 * generateWorkspaceEntity.
	 */
	private static final String WORKSPACE = "databricks_workspace";
	
	/**
	 * Joins a link's parent expressions into one query text in processLineage.
	 */
	static final String PARAMETERS_DELIMITER = ";";
	static final String PARAMETERS_KEY_VALUE_SEPARATOR = " = " ;
	
	/**
	 * Appended to a table's name, qualified name and object identity to form the storage
	 * descriptor's name, qualified name and id.
	 */
	final String STORAGE_DESCRIPTOR_NAME = "_storage";
	/**
	 * Storage-descriptor attribute key: checkCompressedAttribute defaults it to "false", and
	 * addStorageDescAttributes turns only "Yes" into "true".
	 */
	final String COMPRESSED = "compressed";
	
	public HiveEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api)
	{
		super(typesManager, profiler, api);
	}
	/**
	 * Holds "@" plus the root name once the root is processed. It is then stripped from parent
	 * names and appended to every child's qualified name, and it stays null until then.
	 */
	String cluster = null;
	
	@Override
	protected void getExternalMakersFactory(TypesManager typesManager, Profiler profiler) {
		// Hands the shared entitiesStore to the maker factory that processExternalEntity uses.
		this.externalMakersFactory = new HiveExternalMakersFactory(entitiesStore , typesManager, profiler);
	}
	
	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parent,ProfiledObject object) throws MIRException {
		
		String name = entity.getName();
		
		// Only the local name used in qualified names is encoded; the entity's stored name is not
		// changed here.
		if(api.isEncodeQualifiedName()) {
			name = NameUtils.encodeName(name, entity.getTypeName());
		}
		
		if(parent == null) {
			// root element: its name becomes the cluster suffix
			
			String entityTypeName = entity.getName();
			
			// With the workspace option on, the root name ends in ";type". For example,
			// "prod;hive" splits at index 4 into the name "prod" and the workspace type "hive". If
			// there is no ';', or it sits at position 0, both are left unchanged.
			if (isHiveWorkspaceEnabled)
			{
				int semicolumnPos = name.lastIndexOf(';');
				if(semicolumnPos > 0) {
					entityTypeName = entityTypeName.substring(semicolumnPos+1);
					name = name.substring(0, semicolumnPos);
					entity.setName(name);
				}
			}
			
			// For example, the root name "prod" gives the cluster "@prod", and the root's own
			// qualified name is just "prod".
			cluster = "@"+name;
			
			entity.setQualifiedName(name);
			// The order matters here: generateWorkspaceEntity reads the root's qualified name,
			// which was set on the line above.
			generateWorkspaceEntity(entity, entityTypeName );
			createHierarchyObject(entity, null);
			return;
		}
		// The root must already be processed, because replace with a null cluster throws. For
		// example, with cluster "@prod", parent "sales@prod" and name "orders" give
		// "sales.orders@prod". The replace call removes every occurrence of the cluster, not only
		// the trailing one.
		String parentQN = parent.getQualifiedName().replace(cluster , "");
		
		String qualifiedName = parentQN+"." + name  +cluster;
		
		// When the parent is the root itself, its stripped name equals the cluster without "@", so
		// no dotted prefix is used. For example, a database "sales" becomes "sales@prod".
		if(parentQN.equals(cluster.substring(1))) {
			qualifiedName = name + cluster;
		}
		
		entity.setQualifiedName(qualifiedName);
		
		// Databases record the cluster, including its leading "@", as the clusterName attribute.
		if (entity.getTypeName().equals(TypesManager.DB))
			entity.getAttributes().put("clusterName", cluster);
		
		if ((entity.getTypeName().equals(TypesManager.TABLE)) ||
			(entity.getTypeName().equals(TypesManager.VIEW)))
		{				
			// This runs after the qualified name is set, because the descriptor's qualified name
			// is derived from it.
			createHiveStorageDescEntity(entity, object);
		}
	}

	/**
	 * The workspace entity's hive_metastore relationship attribute points at the root by type,
	 * guid and qualified name. The workspace entity is registered as processed, as payload and as
	 * referred, and the root is made to refer to it. Its qualified name is a fixed scheme prefix
	 * plus the root name.
	 */
	private void generateWorkspaceEntity(AtlasEntity entity, String entityTypeName) {
		if(!isHiveWorkspaceEnabled) return;
		
		String  space= entity.getName();
		AtlasEntity ww = new AtlasEntity(WORKSPACE, WORKSPACE, entityTypeName, false, true);
		ww.setQualifiedName("databricks://"+ space);
		Map hiveMetastore = new LinkedHashMap();
		
		Map uniqueAttributes = new LinkedHashMap();
		uniqueAttributes.put("qualifiedName", entity.getQualifiedName());
		hiveMetastore.put("typeName", entity.getTypeName());
		hiveMetastore.put("guid", String.valueOf(entity.getGuid()));
		hiveMetastore.put("uniqueAttributes", uniqueAttributes);
		ww.getRelationshipAttributes().put("hive_metastore", hiveMetastore);
		entitiesStore.addProcessedEntity(ww);
		entitiesStore.addEntityToPayload(ww);
		entitiesStore.addReferredEntity(ww);
		entitiesStore.addReferredEntity(entity, ww);
		
		createHierarchyObject(ww, null);
	}

	@Override
	public boolean hideExternalEntity(AtlasEntity entity) {
		// Every external entity is hidden when the workspace option is off; otherwise only
		// summary-store connections are hidden.
		if(!isHiveWorkspaceEnabled) return true;
		if(entity.getTypeName().equals(TypesManager.SUMMARY_STORE_CONNECTION)) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void handleEmptyType(ProfiledObject object, AtlasEntityId parent, String type) throws MIRException {
		// For all Hive suppressed types we create a stub entity
		AtlasTypeDef stabTypeDef = new AtlasTypeDef(type, type, null, null, null);
		// The stub's type def is flagged to skip the entity. The stub is only registered as
		// processed here and is not added to the payload.
		stabTypeDef.setSkipEntity(true);
		AtlasEntity entity = new AtlasEntity(object, parent, stabTypeDef, type, false, false);
		entitiesStore.addProcessedEntity(entity);
		
	}
	
	/**
	 * Maps an external entity's qualified name to the type name of the entity its maker built;
	 * createRelationshipEntity reads it for relationship end types.
	 */
	Map<String, String> qnToExternalTypesMap = new HashMap<String, String>();
	
	@Override
	protected void processExternalEntity(AtlasEntity entity, ProfiledObject object) throws MIRException {
		// When a maker exists, the entity adopts the external qualified name; with no maker the
		// entity is left as it is. With the option off, the unsupported flag makes the later
		// lineage and relationship code skip the entity.
		if(isHiveWorkspaceEnabled) {
			ExternalEntityMaker em = externalMakersFactory.createExternalEntitiesMaker(entity, object);
			if(em == null) return;
			AtlasEntity external =em.buildExternalEntity();
			entity.setQualifiedName(external.getQualifiedName());
			qnToExternalTypesMap.put(entity.getQualifiedName(), external.getTypeName());
		}else
		{
			entity.setIsUnsuportedExternalEntity(true);
		}
	}
	
	@Override
	protected void postProcessAttributes(Map attributes, AtlasEntity entity) 
	{
		String storageDescTypeName = entity.getTypeName();
		// Only storage-descriptor types (type names containing "_storagedesc") receive the
		// compressed default.
		if (!storageDescTypeName.contains("_storagedesc")) return; 
		
		checkCompressedAttribute(attributes);
	}

	private void checkCompressedAttribute(Map attributes) 
	{
		// A null value, or one whose string form is empty, becomes "false"; any other value is
		// kept as it is.
		Object compressedValue =  attributes.get(COMPRESSED);
		if (compressedValue == null || compressedValue.toString().isEmpty())
		{
			attributes.put(COMPRESSED, "false");
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void processAttribute(
		ProfiledAttribute attr, Map attributes, AtlasTypeDef typeDef, 	ProfiledObject object ) 
	{
			// Values are copied as raw strings only when the type def declares the attribute; the
			// branches below drop or reformat some of them first.
			String atlasAttributeName = getAttributeName(attr, typeDef);
			String attributeValue = attr.getValue();
			
			if ("parameters".equals(atlasAttributeName))  return; // parameters are not tracked
			if ("createTime".equals(atlasAttributeName) || "modifiedTime".equals(atlasAttributeName) )
			{
				// Empty dates and dates starting with "1970-" are left out instead of being
				// formatted.
				if ((attributeValue == null) || (attributeValue.isEmpty()) || (attributeValue.startsWith("1970-"))) return;
				formatDate(attributes, atlasAttributeName, attributeValue);
				return;
			}
			// Empty values of these attributes are omitted entirely rather than written as empty
			// strings.
			if ((("".equals(attributeValue) || attributeValue == null)) &&
				("lastAccessTime".equals(atlasAttributeName) ||
				 "retention".equals(atlasAttributeName) ||
				 "tableType".equals(atlasAttributeName) || 
				 "ownerType".equals(atlasAttributeName) || 
				 "ownerName".equals(atlasAttributeName) || 
				 "numBuckets".equals(atlasAttributeName) )
				) return;



			if (typeDef.hasAttribute(atlasAttributeName)) 
			{
				attributes.put(atlasAttributeName, attributeValue);
			}
	}
	
	@Override
	protected void processLineage(AtlasEntityId p, AtlasEntityId c, LineageProfileLink link) throws MIRException {
		if(!validateLink(p, c)) return; // this will work for either parent or child being file
		// When the workspace option is on, links that touch a delimited-file type become a direct
		// relationship instead of a process. When it is off, validateLink has already rejected
		// such links.
		if(isDirectLineage(p, c) && isHiveWorkspaceEnabled) {
			createRelationshipEntity(p, c, typesManager.getDirectLineageRelationName(), link);
			return;
		}
		if(!isHiveWorkspaceEnabled && (p.isUnsupportedExternalEntity() || c.isUnsupportedExternalEntity())) return;
		
		String childTypeName = c.getTypeName();
		String parentTypeName = p.getTypeName();
		
		String childName = c.getQualifiedName();
		String parentName = p.getQualifiedName();
		// For example, parent "a@c" of type hive_table and child "b@c" of type hive_view give
		// "a@c[hive_table]->b@c[hive_view]", and the id is "process>" plus its hashCode. With link
		// expressions, the id instead hashes the joined query text after the child name, so links
		// with the same child and query share one process.
		String relationShipID = parentName+"["+parentTypeName+"]"+"->"+childName+"["+childTypeName+"]";
		String entityId = "process>"+relationShipID.hashCode();
		String queryText = null;
		String[] linkExpressions = link.getParentLinkExpressions();
		if (linkExpressions !=null && linkExpressions.length > 0) {
			queryText = String.join(PARAMETERS_DELIMITER, linkExpressions);
			entityId = "process>"+childName+queryText.hashCode();
		}
		
		ProfiledObject dOProfiledObject = getDatabaseOperationProfiledObject(link);
		if(dOProfiledObject != null) {
			// A database-operation object appends another segment holding its object id, so the id
			// differs for each such operation.
			entityId = entityId + "process>"+childName+ dOProfiledObject.getObjectDefinition().getObjectId();	
		}
		
		entityId = overrideProcessId(p, c, entityId);
		
		// A process already stored under this id is reused, so only the first link for that id
		// runs postProcessLineage.
		AtlasEntityId entityLinked = entitiesStore.getProcessedEntity(entityId);
		
		AtlasEntity entity;
		if (entityLinked == null) {
			
			
			entity = new AtlasEntity(entityId, "Process", relationShipID, false, false);
			// The qualified name comes from md5Encode of the relationship id, or of the query text
			// when there is one; postProcessLineage may replace it.
			entity.setQualifiedName(md5Encode(relationShipID));
			if(queryText != null) {
				entity.addAttribute("query", queryText);
				entity.setQualifiedName(md5Encode(queryText));
			}
			
			postProcessLineage(entity, p, c, link);
		
		}else {
			entity  = entityLinked.getEntity();
		}
		
		addColumnMappingsAttribute(entity, parentName, childName, link); // Add column mappings to the end of lineage process
		
		// Column mappings are added for every link, but lineage relations are created only once
		// per parent/child guid pair.
		String classifierMapId = p.getGuid()+ ":" + c.getGuid();
		if(processedLineageClassifierMaps.contains(classifierMapId)) {
			return;
		}
		processedLineageClassifierMaps.add(classifierMapId);
		
		createLineageRelationsForProcess(p, c, entity, parentName, childName, link);
	}
	
	@Override
	protected void postProcessLineage(AtlasEntity entity, AtlasEntityId parent, AtlasEntityId child, LineageProfileLink link) throws MIRException {
		// The entity always becomes a process with an empty queryText, and an unsupported end
		// stops it there. Otherwise it is named "parentQN->childQN" and given fixed placeholder
		// attributes. If either end is a view, the child winning when both are, it becomes a
		// view-query "<viewQN>:query" attached to that view. Otherwise it is added as a root
		// payload entity.
		String childTypeName = child.getTypeName();
		String parentTypeName = parent.getTypeName();
		
		Map attributes = entity.getAttributes();
		attributes.put("queryText", "");
		entity.setTypeName(TypesManager.PROCESS);
		
		if(parent.isUnsupportedExternalEntity() || child.isUnsupportedExternalEntity()) return;
		
		entity.setQualifiedName(parent.getQualifiedName()+"->"+child.getQualifiedName());
		entity.setName(entity.getQualifiedName());
		AtlasEntity viewQueryDefinitionEntity = null;
		if(parentTypeName.equals(TypesManager.VIEW)) {
			viewQueryDefinitionEntity = parent.getEntity();
		}
		if(childTypeName.equals(TypesManager.VIEW)) { 
			viewQueryDefinitionEntity =  child.getEntity(); 
		}
		
		entity.addAttribute("operationType", "CREATETABLE");
		entity.addAttribute("queryPlan", "Not Supported");
		entity.addAttribute("userName", "Not Supported");
		entity.addAttribute("queryId", "Not Supported");
		entity.addAttribute("endTime", 0);
		entity.addAttribute("startTime", 0);
		removeQueryAttribute(entity);
		if(viewQueryDefinitionEntity != null) {
			
			entity.changeTypeDef(typesManager.getTypeDefsStore().getTypeDef(TypesManager.VIEW_QUERY));
			attributes.put("name", "query");
			entity.setQualifiedName(viewQueryDefinitionEntity.getQualifiedName()+":query");
			addLinkToRelationshipAttributes(viewQueryDefinitionEntity, entity, new AggregationProfileLink(null, null, null, null));
			entitiesStore.addReferredEntity(entity, viewQueryDefinitionEntity);
		}else {
			entitiesStore.addRootPayloadEntity(entity);
		}	
	}
	
	@Override
	protected void createRelationshipEntity(AtlasEntityId source, AtlasEntityId target, String relationshipDefName, ProfileLink link) throws MIRException
	{
		// Links that are not data lineage use the base behaviour. For data lineage, the
		// relationship id is "sourceQN:targetQN:relType".
		ProfileLink.LINK_TYPE linkType = link.getLinkType();
		if (!linkType.equals(ProfileLink.LINK_TYPE.DATA_LINEAGE)) {
			super.createRelationshipEntity(source, target, relationshipDefName, link);
			return;
		}
		  
		String sourceTypeName = String.valueOf(source.getTypeName());
		String sourceId = source.getQualifiedName();
		
		String targetTypeName = target.getTypeName();
		String targetId = target.getQualifiedName();
		
		String relType = typesManager.getRelDefIdentity(sourceTypeName, targetTypeName, linkType);
		
		String relationShipID = sourceId + ":" +targetId + ":" + relType;

		AtlasRelationshipDef typeDef = typesManager.getTypeDefsStore().getRelationshipTypeDef(relType);
	
		// Nothing is created when there is neither a relationship def nor a name, or when either
		// end is unsupported.
		if ((typeDef == null) && (relationshipDefName == null)) return;
		
		if(source.isUnsupportedExternalEntity() || target.isUnsupportedExternalEntity()) return;
		
		// For an end that is an external entity, the type its maker produced is used; otherwise
		// the end keeps its own type.
		AtlasRelationshipEntity relationship = new AtlasRelationshipEntity(relationShipID, relationshipDefName, typeDef,
			qnToExternalTypesMap.getOrDefault(sourceId, sourceTypeName), qnToExternalTypesMap.getOrDefault(targetId, targetTypeName), sourceId, targetId);
		entitiesStore.addRelationshipEntity(relationship);
	}
	
	private void createHiveStorageDescEntity(AtlasEntity tableEntity, ProfiledObject object) throws MIRException 
	{
		// Builds the descriptor from the object's profiled attributes and moves storage-descriptor
		// attributes off the table. It then links table and descriptor through the first end of
		// the aggregation relationship def. Without that def, it stops after the attributes have
		// been moved.
		Map attribMap = tableEntity.getAttributes();
		String tableName = tableEntity.getName();
		String tableTypeName = tableEntity.getTypeName();
		String tableQualifiedName = tableEntity.getQualifiedName();
				
		String storageDescId = tableQualifiedName + STORAGE_DESCRIPTOR_NAME;
		
		AtlasEntity storageDescEntity=new AtlasEntity(AtlasEntity.getObjectIdentity(object)+STORAGE_DESCRIPTOR_NAME, TypesManager.STORAGEDESC, tableName+STORAGE_DESCRIPTOR_NAME, false, false);
		entitiesStore.addReferredEntity(storageDescEntity, tableEntity);
		
		Map storageDescAttrMap = storageDescEntity.getAttributes();

		storageDescEntity.setQualifiedName(tableQualifiedName + STORAGE_DESCRIPTOR_NAME);
		storageDescEntity.setName(tableName + STORAGE_DESCRIPTOR_NAME);
			
		ProfiledAttribute[] profiledObjectProperties = currentProfiler.getAttributes(object);
			
		addStorageDescAttributes(storageDescAttrMap, profiledObjectProperties);
		checkCompressedAttribute(storageDescAttrMap);

		// Removing these keys leaves them only on the descriptor. Note that isStorageDescAttribute
		// receives the raw key here, but a lower-cased display name in addStorageDescAttributes.
		attribMap.keySet().removeIf(key -> (HiveTypesManager.isStorageDescAttribute((String) key)));
		
		String relType = typesManager.getRelDefIdentity(tableTypeName, TypesManager.STORAGEDESC, ProfileLink.LINK_TYPE.AGGREGATION);
		AtlasRelationshipDef typeDef = typesManager.getTypeDefsStore().getRelationshipTypeDef(relType);
	
		if(typeDef == null) return;
		Map endDef1 =  typeDef.getEndDef1();
		
		addAggregationLinkToSrcEntity((String)endDef1.get("name"), TypesManager.Cardinality.valueOf((String) endDef1.get("cardinality")), 
				tableEntity,  storageDescEntity, String.valueOf(storageDescEntity.getGuid()) , storageDescId);
		
	}
	
	protected void addStorageDescAttributes(Map storageDescEntityMap, ProfiledAttribute[] profiledEntityAttributes)
	{
		if (profiledEntityAttributes == null) return;
		for (ProfiledAttribute profiledAttr : profiledEntityAttributes ) 
		{
			// Only display names recognized in lower case as storage-descriptor attributes are
			// copied. Each name loses its first "StorageDesc" and is then mapped through
			// getProfilePropertyName.
			if (!(HiveTypesManager.isStorageDescAttribute(profiledAttr.getDisplayName().toLowerCase())))
				continue;
			
			
			String strgDescAttrName = typesManager.getProfilePropertyName(profiledAttr.getDisplayName().replaceFirst("StorageDesc",""));
			Object strgDescrAttrValue = profiledAttr.getValue();
			// Null values become "", and an empty numBuckets is skipped entirely.
			if (strgDescrAttrValue == null) strgDescrAttrValue = "";
			if (("".equals(strgDescrAttrValue) || strgDescrAttrValue == null) && ("numBuckets".equals(strgDescAttrName))) continue;
				
			if ("serdeInfoSerializationLib".equals(strgDescAttrName)) 
			{
				strgDescAttrName = "serdeInfo";
				Map serdeInfo = new LinkedHashMap();
				Map attributes = new LinkedHashMap();
				attributes.put("serializationLib", strgDescrAttrValue);
				// For example, the service type "Hive" gives the serde type name "hive_serde".
				serdeInfo.put("typeName", typesManager.getCurrentServiceType().toLowerCase()+"_serde");
				serdeInfo.put("attributes", attributes);
				strgDescrAttrValue = serdeInfo;
			}
			
			if(COMPRESSED.equals(strgDescAttrName))
			{
				 strgDescrAttrValue = "Yes".equals(strgDescrAttrValue) ? "true" : "false"; 
			}
			
			if("bucketCols".equals(strgDescAttrName) || "sortCols".equals(strgDescAttrName)) {
				// For example, "[a,b]" becomes the list [a, b], and "[]" becomes an empty list
				// because empty pieces are skipped. Spaces after commas are kept.
				String[] args = ((String) strgDescrAttrValue).replace("[", "").replace("]", "").split(",");
				strgDescrAttrValue = new ArrayList<String>();
				
				for(String arg : args) {
					if(arg.isEmpty()) continue;
					((ArrayList<String>) strgDescrAttrValue).add(arg);
				}
			}
			storageDescEntityMap.put(strgDescAttrName, strgDescrAttrValue);
		
		}
	}
	

	protected boolean isDirectLineage(AtlasEntityId p, AtlasEntityId c) {
		// A link is direct when either end has the type hive_delimited_file.
		if(p.getTypeName().equals("hive_delimited_file") || c.getTypeName().equals("hive_delimited_file"))
			return true;
		return false;
	}
	

	@Override
	protected boolean validateLink(ObjectDefinition parent, ObjectDefinition child) {
		// Rejects a link when either definition is missing, either end has not been processed yet,
		// either end is an unsupported external, or, with the workspace option off, either end is
		// a delimited file.
		if(parent == null || child == null) return false;
		AtlasEntityId parentEntity = entitiesStore.getProcessedEntity(parent);
		AtlasEntityId childAtlasEntity =  entitiesStore.getProcessedEntity(child);
		if(parentEntity == null) return false;
		if(childAtlasEntity == null) return false;
		if(parentEntity.isUnsupportedExternalEntity() || childAtlasEntity.isUnsupportedExternalEntity()) return false;
		
		if(!isHiveWorkspaceEnabled && isDirectLineage(parentEntity, childAtlasEntity)) {
			return false;
		}
		return true;
	}

}

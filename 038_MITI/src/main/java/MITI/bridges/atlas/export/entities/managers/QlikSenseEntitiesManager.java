/*
 * Creates and names Atlas entities for a Qlik Sense export while the profiler walks its
 * aggregation links. Each visited object becomes an entity through createEntity, which registers
 * it as processed so its children can look up their parent. Top entities are named after the
 * service type and their own name; every other entity appends a segment to its parent's qualified
 * name, so parents must be processed before their children. Skipped objects are remembered in
 * skippedToParents, which lets their children attach to the skipped object's parent instead.
 * Folder relationships are left out, and the lineage hooks are empty.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.server.services.common.mir.ObjectDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QlikSenseEntitiesManager extends EntitiesManager {
	
	/**
	 * Placeholder for the last qualified-name segment when the native id or the encoded name is
	 * null or empty.
	 */
	private String EMPTYNAME = "EMPTYNAME";

	/**
	 * Types listed here end their qualified name with the profiler's native id rather than the
	 * encoded entity name. The set is static and shared by all instances.
	 */
	protected static final Set<String> TYPE_USE_NATIVEID_IN_QN = new HashSet<>();
	static {
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_app");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_qvd");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_stream");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_sheet");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_story");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_dimension");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_measure");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_chart");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_list");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_text_box");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_report_table");
		TYPE_USE_NATIVEID_IN_QN.add("qlik_sense_pivot_table");
	}

	public QlikSenseEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}

	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentId, ProfiledObject profiledEntity) throws MIRException {
		//Qlik Sense Server Qualified Name
		String QSserverNameHierarchy = typesManager.getCurrentServiceType().toLowerCase();
		QSserverNameHierarchy = QSserverNameHierarchy + "://";

		String delimiter = entity.getQualifiedNameDelimiter();

		String nativeId = currentProfiler.getNativeId(profiledEntity);
		String entityName = entity.getName();
		String entityType = entity.getTypeName();

		if (parentId == null) { //top Entity (Hierarchy) has to create the "parent system down" hierachy
			//create the hierarchy up to parent of top entity
			
			List<Map<String, String>> hierachy = new ArrayList<Map<String,String>>();
			Map<String, String> hmap = new LinkedHashMap<>();
			hmap.put(entityType, entityName);
			hierachy.add(hmap );
			entity.put("hierarchy", hierachy);
			
			entity.setQualifiedName(QSserverNameHierarchy + NameUtils.encodeName(stripPort(entityName), entityType));
		} else {
			String nameAfterDelimiter = null;
			//Types with native id have the id after the qualified name delimiter
			if(TYPE_USE_NATIVEID_IN_QN.contains(entityType)) {
				nameAfterDelimiter = nativeId;
			} else {
				//Other types have the encoded name after the qualified name delimiter
				nameAfterDelimiter = NameUtils.encodeName(entityName, entityType);
			}
			
			//If name or id is  null or empty use a tag name
			if(nameAfterDelimiter == null || nameAfterDelimiter.isEmpty()) {
				nameAfterDelimiter = EMPTYNAME;
			}
				
			// A child's name is always its parent's qualified name plus "/", the entity's
			// delimiter and one segment, so the name depends on the parent having its qualified
			// name already set.
			entity.setQualifiedName(parentId.getQualifiedName() + "/" + delimiter + nameAfterDelimiter);
		}
	}

	@Override
	protected void postProcessAttributes(Map attributes, AtlasEntity entity) {
		//Remove the script attribute since it is big
		if(entity.getTypeName().equals("qlik_sense_app")) {
			attributes.remove("script");
		}
	}

	private static String stripPort(String name) {

		// Cuts at the first colon only; a name without a colon is returned unchanged.
		int index = name.indexOf(":");
		if (index != -1) {
			// Strip port information
			return name.substring(0, index);
		}
		return name;
	}
	
	@Override
	public boolean isLeaf(short objectType, AtlasEntityId parentId) {
		// Apart from that case, an object counts as a leaf if isLeafType says so or it is an
		// instance of one of the five listed object types.
		if(parentId != null && parentId.isLeaf()) { // children of a leaf are not leaves
			return false;
		}
		
        return isLeafType(objectType) || 
        		MIR_Object.isInstanceOf(objectType, (short) 127) || 
        		MIR_Object.isInstanceOf(objectType, (short) 120) || 
        		MIR_Object.isInstanceOf(objectType, (short) 97) || 
        		MIR_Object.isInstanceOf(objectType, (short) 87) || 
        		MIR_Object.isInstanceOf(objectType, (short) 88);
	}
	
	@Override
	public boolean isNonLeaf(short objectType) {
        // Independent of the parent; type 5 must match exactly, while the other three also match
        // subtypes through isInstanceOf.
        return MIR_Object.isInstanceOf(objectType, (short) 218) || 
        		MIR_Object.isInstanceOf(objectType, (short) 144) || 
        		MIR_Object.isInstanceOf(objectType, (short) 157) ||
        		objectType == 5;
	}
	
	@Override
	protected void processAggregationLinks(ProfiledObject from, ProfiledObject to, ProfileLink link) throws MIRException {
		// A skipped target gets no entity; it is mapped to its source so that its own children are
		// later attached one level up.
		if (to != null && shouldSkip(to)) {
			//postpone processing to parents just  record visited object
			skippedToParents.put(to.getObjectDefinition(), from.getObjectDefinition());
			return;		
		}
		
		// Passed on as isRootModal, which makes createEntity also build a connection model for
		// this object.
		boolean isDatabaseModel = MIRTypeDefUtil.isStoreConnectionModel(to, currentProfiler);
		
		ObjectDefinition fromObjectDef = null;
		if (from != null) {
			if (shouldSkip(from)) {
				// Get it's parent object definition
				fromObjectDef = skippedToParents.get(from.getObjectDefinition());
			}
			
			// Used when the source is not skipped, or when it is skipped but no parent was
			// recorded for it.
			if (fromObjectDef == null) {
				fromObjectDef = from.getObjectDefinition();
			}
		}
		
		createEntity(fromObjectDef, to, isDatabaseModel);
		
		//Do not addAggregationRelationshipAttributes for folders and their direct children
		if(skipFolderRelationshipAndReferredEntities(fromObjectDef, to)) {
			return;
		}
		
		// Reached only when neither the parent nor the target is a folder.
		addAggregationRelationshipAttributes(fromObjectDef, to.getObjectDefinition(), link);
	}
	
	
	/**
	 * Resolves the parent from the processed entities and the type definition from the profile. It
	 * then builds the entity, registers it and adds it to the payload. Attributes are filled in,
	 * and the qualified name is set last. Objects with no type definition are handed to
	 * handleEmptyType, and skipped types return before anything is stored.
	 */
	@Override
	protected void createEntity(ObjectDefinition hierarchyObjDef, ProfiledObject profiledEntity, boolean isRootModal, ProfiledObject hierachyProfiledEntity) throws MIRException {
		if (profiledEntity == null) {
			return;
		}
		MIRProfileEntity profileEntity = currentProfiler.getProfileEntity(profiledEntity);

		AtlasEntityId parentId = null;
		if(hierarchyObjDef != null) {
			// Null when the hierarchy object has not been processed, which makes the entity a top
			// entity in postProcessEntity.
			parentId = entitiesStore.getProcessedEntity(hierarchyObjDef);
		}
		AtlasEntity parentProfileEntity = null;
		if(parentId != null) {
			parentProfileEntity = parentId.getEntity();
		}
		String name = profiledEntity.getObjectDefinition().getObjectName();

		AtlasTypeDef typeDef = typesManager.getTypeDefsStore().getTypeDef(profileEntity);
		if (typeDef == null) {
			handleEmptyType(profiledEntity, parentId, name);
			return;
		}

		if (skipEntity(typeDef)) {
			return;
		}

		boolean isLeaf = isLeaf(profiledEntity.getObjectDefinition().getObjectType(), parentId);

		AtlasEntity entity = createAtlasEntity(profiledEntity, parentId, typeDef, name, isLeaf, isNonLeaf(profiledEntity.getObjectDefinition().getObjectType()));

		resetLeafNoNLeafAttributes(entity);
		
		triggerEntitiesFlush(isLeaf, entity, profiledEntity, isExportStreamingEnabled());
		
		// Registered before naming so that later children can find it through getProcessedEntity.
		entitiesStore.addProcessedEntity(entity);

		// In case of a profiled db for every table a connection must be created
		if (isRootModal) {
			processConnectionModel(profiledEntity, entity);
		}

		entitiesStore.addEntityToPayload(entity);
		
		
		//Do not addRefferedEntity for folders and their direct children
		if(!skipFolderRelationshipAndReferredEntities(hierarchyObjDef, profiledEntity)) {
			addRefferedEntity(entity);
		}
		
		// When a hierarchy object is also given, its attributes are processed onto the same entity
		// second, so they are added after the entity's own.
		processAttributes(entity, parentProfileEntity, profiledEntity, typeDef);
		
		//In case of layers, each object has multiple parents
		if(hierachyProfiledEntity != null) {
			processAttributes(entity, parentProfileEntity, hierachyProfiledEntity, typeDef);
		}
		
		createHierarchyObject(entity, parentProfileEntity);
		
		// External entities take the external path and never reach postProcessEntity's
		// qualified-name rules.
		if (typeDef.isExternal()) {
			processExternalEntity(entity, profiledEntity);
		} else {
			postProcessEntity(entity, parentId, profiledEntity);
		}
	}

	
	/**
	 * Re-resolves the type definition. It returns false for untyped or skipped types, and true
	 * when the processed parent is a qlik_sense_folder or the entity itself is one.
	 */
	private boolean skipFolderRelationshipAndReferredEntities(ObjectDefinition hierarchyObjDef, ProfiledObject profiledEntity) throws MIRException {
		AtlasEntityId parentId = null;
		
		MIRProfileEntity profileEntity = currentProfiler.getProfileEntity(profiledEntity);
		String name = profiledEntity.getObjectDefinition().getObjectName();

		AtlasTypeDef typeDef = typesManager.getTypeDefsStore().getTypeDef(profileEntity);
		if (typeDef == null) {
			handleEmptyType(profiledEntity, parentId, name);
			return false;
		}

		if (skipEntity(typeDef)) {
			return false;
		}

		String typeName = typeDef.getName();
			
		//Do not store the relationship with a parent folder
		if(hierarchyObjDef != null) {
			AtlasEntityId hierarchyParentId = entitiesStore.getProcessedEntity(hierarchyObjDef);
			if(hierarchyParentId.getTypeName().equals("qlik_sense_folder")) {
				return true;
			}
		}
		//Do not store the relationship of a folder
		if(typeName.equals("qlik_sense_folder")) {
			return true;
		}
		
		return false;
	}

	/**
	 * The three lineage hooks below do nothing, so no lineage processes or relations are built for
	 * Qlik Sense.
	 */
	@Override
	protected void createLineageRelationsForProcess(AtlasEntityId startObj, AtlasEntityId endObj, AtlasEntity process, String calculationName, String calculationType, LineageProfileLink link) throws MIRException {
		// Not implemented
	}

	@Override
	protected void processLineage(AtlasEntityId startObj, AtlasEntityId endObj, LineageProfileLink link) throws MIRException {
		// Not implemented
	}

	@Override
	protected void postProcessLineage(AtlasEntity process, AtlasEntityId startObj, AtlasEntityId endObj, LineageProfileLink link) throws MIRException {
		// Not implemented
	}
}

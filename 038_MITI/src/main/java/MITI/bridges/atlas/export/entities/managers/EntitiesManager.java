/*
 * Turns profiled model objects and the links between them, fed one at a time through
 * process(ProfileLink), into Atlas entities, relationship entities and lineage Process entities
 * kept in an AtlasEntitiesStore. Aggregation links create the destination entity under its
 * container and fill relationship attributes on both ends. Reference links become relationship
 * entities, or embedded relationship attributes when both ends share a leaf branch. Data-lineage
 * links become Process entities joining the last parents of both ends. Containers must be
 * processed before links that look them up, because a missing store entry silently drops the work,
 * and close() then prints root entities and relationships.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.common.GenericUtils;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntitiesStore;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.entities.AtlasRelationshipEntity;
import MITI.bridges.atlas.export.entities.Hierarchy;
import MITI.bridges.atlas.export.entities.HierarchyElement;
import MITI.bridges.atlas.export.entities.lineage.DatasetLineage;
import MITI.bridges.atlas.export.entities.lineage.ProcessLineage;
import MITI.bridges.atlas.export.external.ExternalEntityMaker;
import MITI.bridges.atlas.export.external.ExternalMakersFactory;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.util.DateUtil;

import java.io.Closeable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EntitiesManager implements ProfileLinkProcessor, Closeable {

	/**
	 * Defaults to true; this class only stores it and exposes it through its setter and getter.
	 */
	private boolean isJsonSchemaEnabled = true;

	/**
	 * Created once in the constructor and reused by md5Encode, which resets it before each hash; a
	 * MessageDigest is not thread-safe, so hashing calls must not overlap.
	 */
	protected MessageDigest md5 = null;

	/**
	 * Parses inputDate with DateUtil and rewrites it in the output pattern under attrKey. Null or
	 * empty input leaves the map untouched. A DateTimeParseException is logged at debug level and
	 * the attribute is not set, so callers cannot tell a skipped date from a stored one.
	 */
	protected void formatDate(Map entityAttributes, String attrKey, String inputDate) {
		String entityName = attrKey;

		if (inputDate == null || inputDate.isEmpty())
			return;

		try {
			// SimpleDateFormat is not thread-safe, so a new one is built per call; the trailing Z
			// is a quoted literal, not a zone field.
			SimpleDateFormat resultDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

			String formattedDate = DateUtil.formatDate(DateUtil.parseSimpleDate(inputDate, true).getTime(),
					resultDateFormat);

			entityAttributes.put(entityName, formattedDate);

		} catch (DateTimeParseException e) {
			BLIB.DBG_DEBUG.log(new Object[] { "Unable to parse datetime: " + inputDate });
		}
	}

	/**
	 * When false, shouldSkip also drops group objects, so their children are attached to the
	 * group's container instead.
	 */
	protected boolean isCsvProfilingMode = true;

	protected AtlasExportApi api;

	protected AtlasEntitiesStore entitiesStore;

	protected ExternalMakersFactory externalMakersFactory;

	protected Profiler currentProfiler;

	/**
	 * Attribute key under which a Process entity keeps its ProcessLineage column mappings.
	 */
	protected final String COLUMN_MAPPING_PROPERTY_NAME = "columnMapping";

	protected static final String HIERARCHY_OBJECT_NAME = "hierarchy";

	protected static final String OPERATION_UNIQUE_NAME = "OperationUniqueName";

	private boolean isExportStreamingEnabled;

	protected TypesManager typesManager;
	/**
	 * Object types whose lineage links are ignored by processLineageLinks at either end; filled
	 * once by the static block.
	 */
	protected static final List<Short> ignoredLinageElements = new ArrayList<Short>();

	/**
	 * Stored procedure objects keyed by the value of their __OperationId attribute; filled by
	 * mapDatabaseOperationAttributes during aggregation processing.
	 */
	protected TreeMap<String, ProfiledObject> storedProceduresToOperation = new TreeMap<String, ProfiledObject>();
	/**
	 * Runtime object ids mapped to their native ids. Together with storedProceduresToOperation it
	 * forms a two-step lookup: model id, then runtime native id, then stored procedure.
	 */
	protected TreeMap<Integer, String> operationIdToRuntimeId = new TreeMap<Integer, String>();

	private static final String STORED_PROCEDURES_OPERATION_ID = "__OperationId";

	static {
		ignoredLinageElements.add((short) 84);
	}

	/**
	 * The store must exist before the external makers factory is built, because the factory
	 * receives the store reference.
	 */
	public EntitiesManager(TypesManager typesManager, Profiler currentProfiler, AtlasExportApi api) {
		this.typesManager = typesManager;
		this.currentProfiler = currentProfiler;
		this.api = api;
		this.entitiesStore = new AtlasEntitiesStore(api, this);
		// Despite its name this call assigns the externalMakersFactory field rather than returning
		// it.
		getExternalMakersFactory(typesManager, currentProfiler);
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
	}

	protected void getExternalMakersFactory(TypesManager typesManager, Profiler currentProfiler) {
		this.externalMakersFactory = new ExternalMakersFactory(this.entitiesStore, typesManager, currentProfiler);
	}

	/**
	 * True when the type is an instance, per MIR_Object.isInstanceOf, of any of the listed types.
	 */
	protected boolean isLeafType(short type) {
		return MIR_Object.isInstanceOf(type, (short) 75) || MIR_Object.isInstanceOf(type, (short) 67)
				|| MIR_Object.isInstanceOf(type, (short) 318)
				|| MIR_Object.isInstanceOf(type, (short) 49)
				|| MIR_Object.isInstanceOf(type, (short) 15)
				|| MIR_Object.isInstanceOf(type, (short) 11)
				|| MIR_Object.isInstanceOf(type, (short) 100)
				|| MIR_Object.isInstanceOf(type, (short) 153);
	}

	/**
	 * An object whose parent is already a leaf is never itself a leaf, even if its type qualifies;
	 * otherwise the type alone decides. With a null parent id only the type is checked.
	 */
	public boolean isLeaf(short type, AtlasEntityId aei) {
		if (aei != null && aei.isLeaf()) {
			return false;
		}
		return isLeafType(type);
	}

	/**
	 * Three types are matched through isInstanceOf, while type 5 must be equal exactly.
	 */
	public boolean isNonLeaf(short type) {
		return MIR_Object.isInstanceOf(type, (short) 218)
				|| MIR_Object.isInstanceOf(type, (short) 144)
				|| MIR_Object.isInstanceOf(type, (short) 157) || type == 5;
	}

	/**
	 * Resolves the stored procedure behind a lineage link by its transformation model id. Returns
	 * null when the link has no transformation model, no runtime was recorded for that model id,
	 * or no stored procedure carries that operation id.
	 */
	protected ProfiledObject getDatabaseOperationProfiledObject(LineageProfileLink dll) {
		ProfiledObject model = dll.getTransformationModel();
		if (model == null)
			return null;

		String runtimeId = operationIdToRuntimeId.get(model.getObjectDefinition().getModelId());
		if (runtimeId == null)
			return null;

		return storedProceduresToOperation.get(runtimeId);
	}

	/**
	 * Returns the store's entity id for the resolved stored procedure, or null when none is
	 * resolved or it was never processed.
	 */
	protected AtlasEntityId getDatabaseOperationId(LineageProfileLink dll) {
		ProfiledObject dbOperation = getDatabaseOperationProfiledObject(dll);
		if (dbOperation != null) {
			return this.entitiesStore.getProcessedEntity(dbOperation);
		}

		return null;
	}

	/**
	 * Creates or reuses one Process entity per lineage id and hangs the link's column mapping and
	 * input/output relationships on it. Returns early when the ends fail validateLink.
	 */
	protected void processLineage(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId, LineageProfileLink dll)
			throws MIRException {


		if (!validateLink(srcEntityId, dstEntityId))

			return;

		String srcEntityType = srcEntityId.getTypeName();
		String dstEntityType = dstEntityId.getTypeName();
		String srcEntityQualifiedName = srcEntityId.getQualifiedName();
		String dstEntityQualifiedName = dstEntityId.getQualifiedName();

		// Display name of the process, e.g. ends "db.t1" of type "table" and "db.t2" of type
		// "view" give "db.t1[table]->db.t2[view]".
		String procName = srcEntityQualifiedName + "[" + srcEntityType + "]" + "->" + dstEntityQualifiedName + "["
				+ dstEntityType + "]";

		String procIdPrefix = "process>";

		// Without expressions every source feeding the same destination shares one process, e.g.
		// all sources of "db.t2" map to "process>db.t2".
		String procId = procIdPrefix + dstEntityQualifiedName;

		String query = null;

		// Expressions are joined with ";" and the hash of that text is appended, so links with
		// different expression sets get different processes.
		String[] expr = dll.getParentLinkExpressions();
		if (expr != null && expr.length > 0) {
			query = String.join(";", expr);
			procId = procIdPrefix + dstEntityQualifiedName + query.hashCode();
		}

		ProfiledObject prof = this.getDatabaseOperationProfiledObject(dll);

		// When the link resolves to a stored procedure, that procedure's object id is appended as
		// well, keeping processes apart per operation.
		if (prof != null) {
			ObjectDefinition def = prof.getObjectDefinition();
			procId += procIdPrefix + dstEntityQualifiedName + def.getObjectId();
		}

		// Hook for subclasses to choose another process key; the default keeps procId.
		String lineageId = overrideProcessId(srcEntityId, dstEntityId, procId);

		AtlasEntityId processEntityId = this.entitiesStore.getProcessedEntity(lineageId);
		AtlasEntity processEntity;

		if (processEntityId == null) {
			// A new process starts with the MD5 of its display name as qualified name; when a
			// query exists, the MD5 of the query replaces it, so identical queries give identical
			// qualified names.
			processEntity = new AtlasEntity(lineageId, "Process", procName, false, false);
			processEntity.getAtlasEntityId().setProcess(true);
			processEntity.setQualifiedName(md5Encode(procName));

			if (query != null) {
				processEntity.addAttribute("query", query);
				processEntity.setQualifiedName(md5Encode(query));
			}



			// Runs only for newly created processes; the default adds the process to the root
			// payload once.
			postProcessLineage(processEntity, srcEntityId, dstEntityId, dll);
		} else {
			processEntity = processEntityId.getEntity();
		}

		// Runs for every link, including links that reuse an existing process, so one process
		// accumulates the column mappings of all its links.
		if (!skipColumnMappingsAttribute(processEntity, srcEntityId, dstEntityId, dll))
			addColumnMappingsAttribute(processEntity, srcEntityQualifiedName, dstEntityQualifiedName, dll);

		// Relationships are added only once per key from getLineageClassifierMapKey, even when
		// several links share the same ends.
		checkLineageRelations(srcEntityId, dstEntityId, dll, srcEntityQualifiedName, dstEntityQualifiedName,
				processEntity);

	}

	protected boolean skipColumnMappingsAttribute(AtlasEntity processEntity, AtlasEntityId srcEntityId,
			AtlasEntityId dstEntityId, LineageProfileLink dll) {
		return false;
	}

	/**
	 * Keys of end pairs whose input/output relationships have already been created; never cleared,
	 * so it lives as long as this manager.
	 */
	HashSet<String> processedLineageClassifierMaps = new HashSet<String>();

	protected void checkLineageRelations(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId, LineageProfileLink dll,
			String srcEntityQualifiedName, String dstEntityQualifiedName, AtlasEntity processEntity)
			throws MIRException {

		String key = getLineageClassifierMapKey(srcEntityId, dstEntityId,processEntity, dll);

		if (processedLineageClassifierMaps.contains(key))
			return;
		processedLineageClassifierMaps.add(key);

		createLineageRelationsForProcess(srcEntityId, dstEntityId, processEntity, srcEntityQualifiedName,
				dstEntityQualifiedName, dll);
	}

	/**
	 * Default key is "srcGuid:dstGuid", so the process and link are ignored; subclasses can add
	 * them to create relations per process.
	 */
	protected String getLineageClassifierMapKey(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId,
			AtlasEntity processEntity, LineageProfileLink dll) {
		return srcEntityId.getGuid() + ":" + dstEntityId.getGuid();
	}

	protected String overrideProcessId(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId, String procId)
			throws MIRException {
		return procId;
	}

	/**
	 * Links the source to the process with the inputs relationship and the process to the
	 * destination with the outputs relationship, each passing the type name explicitly so a
	 * missing relationship def does not drop it.
	 */
	protected void createLineageRelationsForProcess(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId,
			AtlasEntity processEntity, String srcEntityQualifiedName, String dstEntityQualifiedName,
			LineageProfileLink dll) throws MIRException {
		createRelationshipEntity(srcEntityId, processEntity.getAtlasEntityId(), typesManager.getProcessInputsRelationName(),
				dll);
		createRelationshipEntity(processEntity.getAtlasEntityId(), dstEntityId, typesManager.getProcessOutputsRelationName(),
				dll);
	}

	/**
	 * Uses the link's own nodes, not the parent-level ends processLineage receives, so the mapping
	 * is between the original column-level entities.
	 */
	protected void addColumnMappingsAttribute(AtlasEntity processEntity, String srcEntityQualifiedName,
			String dstEntityQualifiedName, LineageProfileLink dll) {
		addColumnMappingsAttribute(processEntity, srcEntityQualifiedName, dstEntityQualifiedName,
				this.entitiesStore.getProcessedEntity(dll.getSourceNode()),
				this.entitiesStore.getProcessedEntity(dll.getDestinationNode()));
	}

	/**
	 * Nothing is recorded unless both column ends were processed. The ProcessLineage is created
	 * lazily on first use, and each pair of dataset qualified names gets its own DatasetLineage
	 * from it.
	 */
	protected void addColumnMappingsAttribute(AtlasEntity processEntity, String srcEntityQualifiedName,
			String dstEntityQualifiedName, AtlasEntityId srcCPE, AtlasEntityId dstCPE) {
		if (srcCPE == null)
			return;
		if (dstCPE == null)
			return;

		Object prop = processEntity.getAttributes().get(COLUMN_MAPPING_PROPERTY_NAME);
		if (prop == null) {
			prop = new ProcessLineage();
			processEntity.getAttributes().put(COLUMN_MAPPING_PROPERTY_NAME, prop);
		}

		DatasetLineage v = ((ProcessLineage) prop).getDatasetLineageByEndsClassQNs(srcEntityQualifiedName,
				dstEntityQualifiedName);

		createColumnMapping(processEntity, v, srcCPE, dstCPE);
	}

	protected void createColumnMapping(AtlasEntity processEntity, DatasetLineage v, AtlasEntityId srcCPE,
			AtlasEntityId dstCPE) {
		v.addColumnMap(srcCPE, dstCPE);
	}

	protected void postProcessLineage(AtlasEntity processEntity, AtlasEntityId srcEntityId,
			AtlasEntityId dstEntityId, LineageProfileLink dll) throws MIRException {
		this.entitiesStore.addRootPayloadEntity(processEntity);
	}

	/**
	 * Root-or-container variant with no second attribute source.
	 */
	protected void createEntity(ObjectDefinition containerDef, final ProfiledObject object,
			boolean isConnectionModelEntity) throws MIRException {
		createEntity(containerDef, object, isConnectionModelEntity, null);
	}

	protected void createEntity(ProfiledObject containerDef, final ProfiledObject object,
			boolean isConnectionModelEntity, ProfiledObject tblZeroObject) throws MIRException {
		createEntity(containerDef.getObjectDefinition(), object, isConnectionModelEntity, tblZeroObject);
	}

	/**
	 * Builds one entity for object under the container's entity, registers it in the store, fills
	 * its attributes and hierarchy, then hands it to the external or post-processing step. A null
	 * object is ignored.
	 */
	protected void createEntity(ObjectDefinition containerDef, final ProfiledObject object,
			boolean isConnectionModelEntity, ProfiledObject tblZeroObject) throws MIRException {

		if (object == null)
			return;

		MIRProfileEntity mirObjectProfile = currentProfiler.getProfileEntity(object);

		// A null container, or one not yet processed, leaves the entity without a parent entity.
		AtlasEntityId parentEntityId = null;
		if (containerDef != null) {
			parentEntityId = entitiesStore.getProcessedEntity(containerDef);
		}
		AtlasEntity parentEntity = null;
		if (parentEntityId != null) {
			parentEntity = parentEntityId.getEntity();
		}

		String nativeTypeStr = object.getObjectDefinition().getObjectName();
		AtlasTypeDef typeDef = typesManager.getTypeDefsStore().getTypeDef(mirObjectProfile);

		// Objects whose profile has no Atlas type are handed to handleEmptyType and produce no
		// entity.
		if (typeDef == null) {
			handleEmptyType(object, parentEntityId, nativeTypeStr);
			return;
		}

		if (skipEntity(typeDef))
			return;

		boolean isLeaf = isLeaf(object.getObjectDefinition().getObjectType(), parentEntityId);

		AtlasEntity entity = createAtlasEntity(object, parentEntityId, typeDef, nativeTypeStr, isLeaf,
				isNonLeaf(object.getObjectDefinition().getObjectType()));

		resetLeafNoNLeafAttributes(entity);

		// With streaming on, leaf entities are flushed here, before being registered as processed.
		triggerEntitiesFlush(isLeaf, entity, object, this.isExportStreamingEnabled);
		entitiesStore.addProcessedEntity(entity);

		if (isConnectionModelEntity) {
			processConnectionModel(object, entity);
		}

		// check if a root payload entity and add entity to "Payload"
		// relationship-attr
		this.entitiesStore.addEntityToPayload(entity);

		addRefferedEntity(entity);

		// Sets the qualified name and copies the declared attributes; this must precede
		// createHierarchyObject and postProcessEntity, which read the finished entity.
		processAttributes(entity, parentEntity, object, typeDef);

		// Attributes of the second object go into the same map, overwriting any key both objects
		// define.
		if (tblZeroObject != null) {
			processAttributes(entity, parentEntity, tblZeroObject, typeDef);
		}

		// process/add hierarchy object to entity
		createHierarchyObject(entity, parentEntity);

		// External entities go to the external maker and skip postProcessEntity.
		if (typeDef.isExternal()) {
			processExternalEntity(entity, object);
			return;
		}
		postProcessEntity(entity, parentEntityId, object);
	}

	/**
	 * Hook for objects with no Atlas type; the default ignores them.
	 */
	protected void handleEmptyType(ProfiledObject object, AtlasEntityId parentEntityId, String nativeTypeStr)
			throws MIRException {

	}

	/**
	 * Prints only when both flags are true; non-leaf entities wait for close().
	 */
	protected void triggerEntitiesFlush(boolean isLeaf, AtlasEntity entity, ProfiledObject object, boolean enabled) {
		if (isLeaf && enabled) {
			entitiesStore.printEntities(entity);
		}
	}

	/**
	 * Marks the entity as a connection model and copies the server and catalog attributes plus the
	 * profiler's system and store types onto its id, for later use by external entity makers.
	 */
	protected void processConnectionModel(ProfiledObject object, AtlasEntity entity) throws MIRException {

		entity.getAtlasEntityId().setIsConnectionModel(true);
		String server = getAttributeByName("Server", object, currentProfiler);

		String database = getAttributeByName("Catalog", object, currentProfiler);

		String url = getAttributeByName("URL", object, currentProfiler);

		String identity = object.getObjectDefinition().getObjectName();
		String systemType = currentProfiler.getSystemType(object).toString();
		Profiler.StoreType storeType = currentProfiler.getStoreType(object);
		entity.getAtlasEntityId().setSystemType(systemType);
		entity.getAtlasEntityId().setStoreType(storeType);
		entity.getAtlasEntityId().setExternalServer(server);
		entity.getAtlasEntityId().setExternalDatabase(database);
		entity.getAtlasEntityId().setExternalConnectionUrl(identity);

	}

	protected void addRefferedEntity(AtlasEntity entity) {
		this.entitiesStore.addReferredEntity(entity);
	}

	protected AtlasEntity createAtlasEntity(ProfiledObject object, AtlasEntityId parentEntityId, AtlasTypeDef typeDef,
			String nativeTypeStr, boolean isLeaf, boolean isNonLeaf) {
		return new AtlasEntity(object, parentEntityId, typeDef, nativeTypeStr, isLeaf, isNonLeaf);
	}

	protected boolean skipEntity(AtlasTypeDef typeDef) {
		return typeDef.skipEntity();
	}

	protected void resetLeafNoNLeafAttributes(AtlasEntity entity) {
		// nothing here
	}

	/**
	 * Does nothing when the factory has no maker for this entity. Leaf and non-leaf entities are
	 * registered as external before the maker builds its entities.
	 */
	protected void processExternalEntity(AtlasEntity entity, final ProfiledObject object) throws MIRException {
		ExternalEntityMaker externalEntitiesMaker = externalMakersFactory.createExternalEntitiesMaker(entity, object);
		if (externalEntitiesMaker == null)
			return;
		if (entity.isLeaf() || entity.isNoNLeaf()) {
			entitiesStore.addExternalEntity(entity);
		}
		externalEntitiesMaker.buildExternalEntity();
	}

	/**
	 * A root entity, with no parent entity, gets itself as the first hierarchy element; then one
	 * element per entry of getParents is appended in that order, and the result replaces any
	 * earlier hierarchy.
	 */
	public void createHierarchyObject(AtlasEntity entity, AtlasEntity parentEntity) {

		Hierarchy hierarchy = new Hierarchy();

		if (parentEntity == null) {
			hierarchy.add(new HierarchyElement(entity.getTypeName(), entity.getName()));
			entity.setHierarchy(hierarchy);
		}

		for (AtlasEntityId parentEntityId : entity.getParents()) {
			String parentEntityTypeName = parentEntityId.getTypeName();
			String parentEntityName = parentEntityId.getName();
			hierarchy.add(new HierarchyElement(parentEntityTypeName, parentEntityName));
		}

		entity.setHierarchy(hierarchy);

	}

	/**
	 * Copies profiled attributes that the type declares into the entity's attribute map. External
	 * entities stop after that; others also receive non-leaf and leaf attributes, a checksum and
	 * post-processing.
	 */
	protected void processAttributes(AtlasEntity entity, AtlasEntity parentEntity, final ProfiledObject object,
			AtlasTypeDef typeDef) throws MIRException {
		ProfiledAttribute[] attrs = currentProfiler.getAttributes(object);
		Map entityAttributes = entity.getAttributes();

		// Set the qualified name of the entity. At the moment it is set
		// in a dummy way, pointing to the entity id.
		// Ex: For Azure: azuresql://1320330_234234234"
		String prefix = typesManager.getCurrentServiceType().toLowerCase() + "://";
		entity.setQualifiedName(prefix + entity.getId());

		for (ProfiledAttribute attribute : attrs) {
			// Attributes whose names start with "__", such as the operation id read by
			// mapDatabaseOperationAttributes, are kept out of the entity.
			if (attribute.getName().startsWith("__"))
				continue;

			processAttribute(attribute, entityAttributes, typeDef, object);

		}

		if (entity.isExternal())
			return;

		addNonLeafAttributes(entity, parentEntity, typeDef);

		if (entity.isLeaf()) {
			entity.addLeafAttributes(entityAttributes);
		}

		addChecksum(object, entityAttributes);

		postProcessAttributes(entityAttributes, entity);
	}

	/**
	 * Only instances of type 218 get a checksum attribute, taken from the profiler.
	 */
	protected void addChecksum(final ProfiledObject object, Map entityAttributes) throws MIRException {
		if (MIR_Object.isInstanceOf(object.getObjectDefinition().getObjectType(), (short) 218)) {
			entityAttributes.put("checksum", currentProfiler.getChecksum(object));
		}
	}

	protected void postProcessAttributes(Map entityAttributes, AtlasEntity entity) {
	}

	protected void addNonLeafAttributes(AtlasEntity entity, AtlasEntity parentEntity, AtlasTypeDef typeDef) {
		entity.addNonLeafAttributes(parentEntity, typeDef);
	}

	/**
	 * Attributes not declared by the type definition are dropped; a null value is stored as an
	 * empty string so the key is still present.
	 */
	protected void processAttribute(ProfiledAttribute attr, Map entityAttributes, AtlasTypeDef typeDef,
			ProfiledObject object) throws MIRException {

		String attrName = getAttributeName(attr, typeDef);

		if (typeDef.hasAttribute(attrName)) {
			String attrValue = attr.getValue();
			if (attrValue == null)
				attrValue = "";
			entityAttributes.put(attrName, attrValue);
		}
	}

	/**
	 * Maps the display name to a property name, except when it matches, ignoring case, the
	 * description attribute configured for this type, which is stored as "description".
	 */
	protected String getAttributeName(ProfiledAttribute attr, AtlasTypeDef typeDef) {
		String attrName = typesManager.getProfilePropertyName(attr.getDisplayName());
		if (attr.getDisplayName()
				.equalsIgnoreCase((String) typesManager.getMappedDescriptionAttributes().get(typeDef.getName()))) {

			attrName = "description";

		}
		return attrName;
	}

	/**
	 * Returns the value of the first attribute whose internal name equals serverString exactly,
	 * case-sensitive. Returns null for a null name, null object, null attribute array or no match.
	 */
	public static String getAttributeByName(String serverString, ProfiledObject object, Profiler currentProfiler)
			throws MIRException {
		if (serverString == null)
			return null;

		if (object == null)
			return null;

		ProfiledAttribute[] attributes = currentProfiler.getAttributes(object);
		if (attributes == null)
			return null;

		for (ProfiledAttribute att : attributes) {
			if (att.getName().equals(serverString)) {
				return att.getValue();
			}
		}
		return null;
	}

	/**
	 * Returns null for null input; otherwise the UTF-8 bytes are hashed and the digest, read as a
	 * positive number, is printed in base 16.
	 */
	protected String md5Encode(String input) {
		if (input == null)
			return input;

		md5.reset();
		md5.update(input.getBytes(StandardCharsets.UTF_8));
		byte[] digest = md5.digest();

		BigInteger bigInt = new BigInteger(1, digest);
		String hashtext = bigInt.toString(16);

		return hashtext;
	}

	/**
	 * Hook for subclasses after a non-external entity is fully built; the default does nothing.
	 */
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentEntityId, final ProfiledObject object)
			throws MIRException {

	}

	/**
	 * Root-level entities are printed before relationships, so relationship output follows the
	 * entities it refers to.
	 */
	@Override
	public void close() {
		// Print the entities at root level

		entitiesStore.printEntities(true, null, false);
		entitiesStore.printRelationsips(true);

	}

	/**
	 * Dispatches by link type. Lineage links are handled only while the API's skip-lineage flag is
	 * off; any other link type is ignored.
	 */
	@Override
	public void process(ProfileLink link) throws MIRException {

		ProfiledObject source = link.getSourceNode();
		ProfiledObject destination = link.getDestinationNode();

		ProfileLink.LINK_TYPE linkType = link.getLinkType();

		if (linkType == ProfileLink.LINK_TYPE.AGGREGATION) {
			processAggregationLinks(source, destination, link);
		} else if (linkType == ProfileLink.LINK_TYPE.REFERENCE) {
			processReferenceLinks(source, destination, link);
		} else if (linkType == ProfileLink.LINK_TYPE.DATA_LINEAGE && !this.api.isSkipLineageSet()) {
			processLineageLinks(source.getObjectDefinition(), destination.getObjectDefinition(), link);
		}
	}

	/**
	 * Store-content and runtime objects are always skipped; group objects only when CSV profiling
	 * mode is off.
	 */
	protected boolean shouldSkip(final ProfiledObject object) {
		if (MIRTypeDefUtil.isGroup(object.getObjectDefinition()) && !isCsvProfilingMode)
			return true;

		if (MIRTypeDefUtil.isStoreContent(object))
			return true;

		if (MIRTypeDefUtil.isRuntime(object))
			return true;

		return false;
	}

	protected void processAggregationLinks(final ProfiledObject source, final ProfiledObject destination,
			ProfileLink pl) throws MIRException {
		mapDatabaseOperationAttributes(destination);

		if (destination != null && shouldSkip(destination)) {
			skippedToParents.put(destination.getObjectDefinition(), source.getObjectDefinition());
			return;
		}
		boolean isConnectionModelEntity = false;

		isConnectionModelEntity = MIRTypeDefUtil.isStoreConnectionModel(destination, currentProfiler);

		ObjectDefinition sourceDef = null;
		if (source != null) {
			// A skipped source is replaced by the parent recorded for it; if none was recorded,
			// its own definition is used.
			if (shouldSkip(source))
				sourceDef = skippedToParents.get(source.getObjectDefinition());
			if (sourceDef == null)
				sourceDef = source.getObjectDefinition();
		}

		createEntity(sourceDef, destination, isConnectionModelEntity);

		ObjectDefinition destinationDef = destination.getObjectDefinition();

		// Runs after createEntity so both ends are in the store; validateLink drops the link
		// otherwise.
		addAggregationRelationshipAttributes(sourceDef, destinationDef, pl);
	}

	/**
	 * Registers stored procedures by their __OperationId attribute and runtime objects by their
	 * native id; either is skipped when its value is null.
	 */
	protected void mapDatabaseOperationAttributes(ProfiledObject destination) throws MIRException {

		if (destination == null)
			return;

		if (MIRTypeDefUtil.isStoredProcedure(destination)) {
			String operationId = getAttributeByName(STORED_PROCEDURES_OPERATION_ID, destination, this.currentProfiler);
			if (operationId != null) {
				this.storedProceduresToOperation.put(operationId, destination);
			}
		}

		if (MIRTypeDefUtil.isRuntime(destination)) {
			String nativeId = this.currentProfiler.getNativeId(destination);
			if (nativeId != null) {
				this.operationIdToRuntimeId.put(destination.getObjectDefinition().getObjectId(), nativeId);
			}
		}

	}

	protected void processReferenceLinks(ProfiledObject source, ProfiledObject destination, ProfileLink pl)
			throws MIRException {
		// A group source is replaced by the parent recorded when the group was skipped; with no
		// recorded parent the lookup gives null and validateLink drops the link.
		if (MIRTypeDefUtil.isGroup(source.getObjectDefinition())) {
			createRelationshipEntity(skippedToParents.get(source.getObjectDefinition()),
					destination.getObjectDefinition(), pl);
		} else {
			createRelationshipEntity(source.getObjectDefinition(), destination.getObjectDefinition(), pl);
		}
	}

	/**
	 * Ignores links touching an ignored type, links with an unprocessed end and ends whose entity
	 * has no parents. Lineage is drawn between the last entry of each end's parent list.
	 */
	private void processLineageLinks(ObjectDefinition source, ObjectDefinition destination, ProfileLink dll)
			throws MIRException {

		if (source == null)
			return;
		if (destination == null)
			return;

		short srcObjectType = source.getObjectType();
		short destObjectType = destination.getObjectType();

		if (ignoredLinageElements.contains(srcObjectType))
			return;

		if (ignoredLinageElements.contains(destObjectType))
			return;

		AtlasEntityId srcEntityId = entitiesStore.getProcessedEntity(source);
		AtlasEntityId dstEntityId = entitiesStore.getProcessedEntity(destination);

		if (srcEntityId == null)
			return;

		if (dstEntityId == null)
			return;

		// Use the last parent of each end on the lineage link
		ArrayList srcParents = srcEntityId.getParents();
		ArrayList dstParents = dstEntityId.getParents();

		if (srcParents.size() == 0 || dstParents.size() == 0)
			return;

		srcEntityId = (AtlasEntityId) srcParents.get(srcParents.size() - 1);
		dstEntityId = (AtlasEntityId) dstParents.get(dstParents.size() - 1);

		processLineage(srcEntityId, dstEntityId, (LineageProfileLink) dll);
	}

	/**
	 * Definition of each skipped object mapped to the definition of its aggregation source, so
	 * later links can bypass it.
	 */
	final TreeMap<ObjectIdentifier, ObjectDefinition> skippedToParents = new TreeMap<ObjectIdentifier, ObjectDefinition>();

	/**
	 * Last root qualified name set by setRootEntityQualifiedName.
	 */
	protected String serverName;

	/**
	 * Looks both definitions up in the store and applies the id-based checks; a null or
	 * unprocessed end fails.
	 */
	protected boolean validateLink(ObjectDefinition source, ObjectDefinition destination) {
		if (source == null)
			return false;

		if (destination == null)
			return false;

		AtlasEntityId srcEntityId = entitiesStore.getProcessedEntity(source);
		AtlasEntityId dstEntityId = entitiesStore.getProcessedEntity(destination);

		return validateLink(srcEntityId, dstEntityId);
	}

	protected boolean isSelfLinksAllowed() {
		return false;
	}

	/**
	 * Rejects null ends, ends marked as unsupported external entities and, unless a subclass
	 * allows it, links whose ends have the same guid.
	 */
	protected boolean validateLink(AtlasEntityId srcEntityId, AtlasEntityId dstEntityId) {

		if (srcEntityId == null)
			return false;

		if (dstEntityId == null)
			return false;

		if (srcEntityId.isUnsupportedExternalEntity() || dstEntityId.isUnsupportedExternalEntity())
			return false;

		boolean isSelfLink = (srcEntityId.getGuid() == dstEntityId.getGuid());

		if (!isSelfLinksAllowed()) {
			if (isSelfLink)
				return false;
		}

		return true;
	}

	protected void createRelationshipEntity(ObjectDefinition source, ObjectDefinition destination, ProfileLink pl)
			throws MIRException {
		createRelationshipEntity(source, destination, null, pl);
	}

	/**
	 * Validates by definition first, so the id overload below is reached only with both ids
	 * present.
	 */
	protected void createRelationshipEntity(ObjectDefinition source, ObjectDefinition destination, String relType,
			ProfileLink pl) throws MIRException {

		if (!validateLink(source, destination))
			return;

		AtlasEntityId srcEntityId = entitiesStore.getProcessedEntity(source);
		AtlasEntityId dstEntityId = entitiesStore.getProcessedEntity(destination);

		createRelationshipEntity(srcEntityId, dstEntityId, relType, pl);

	}

	/**
	 * The key is "srcQN:dstQN:relTypeName". A link with neither a relationship def nor an explicit
	 * type name is dropped. Reference links inside one leaf branch become an end1 attribute on the
	 * source instead of a relationship entity, which needs the def; all others are stored as
	 * relationship entities.
	 */
	protected void createRelationshipEntity(final AtlasEntityId srcEntityId, final AtlasEntityId dstEntityId,
			String typeName, ProfileLink pl) throws MIRException {

		ProfileLink.LINK_TYPE linkType = pl.getLinkType();

		String srcEntityType = srcEntityId.getTypeName();
		String dstEntityType = dstEntityId.getTypeName();

		String destinationQualifiedName = dstEntityId.getQualifiedName();
		String sourceQualifiedName = srcEntityId.getQualifiedName();

		String relTypeName = typesManager.getRelDefIdentity(srcEntityType, dstEntityType, linkType);

		String sourceQualifiedNameForAggregationAttributes = sourceQualifiedName;

		String aggregationAttributeKey = sourceQualifiedNameForAggregationAttributes + ":"
				+ destinationQualifiedName + ":" + relTypeName;

		AtlasRelationshipDef typeDef = getRelationshipDefinition(pl, relTypeName, srcEntityType, dstEntityType);

		if (typeDef == null && typeName == null)
			return;

		AtlasRelationshipEntity aggregate = new AtlasRelationshipEntity(aggregationAttributeKey, typeName, typeDef,
				srcEntityId, dstEntityId);

		if (ProfileLink.LINK_TYPE.REFERENCE.equals(linkType) && inSameLeafBranch(srcEntityId, dstEntityId)) {

			if (typeDef == null)
				return;

			Map endOneDef1 = typeDef.getEndDef1();
			String endName1 = (String) endOneDef1.get("name");
			// Cardinality.valueOf throws IllegalArgumentException when the def's text is not a
			// constant name.
			TypesManager.Cardinality cardinality = TypesManager.Cardinality.valueOf((String) endOneDef1.get("cardinality"));
			String guid = String.valueOf(dstEntityId.getGuid());
			addAggregationLinkToSrcEntity(endName1, cardinality, srcEntityId.getEntity(), dstEntityId.getEntity(),
					guid,destinationQualifiedName);

		} else {
			this.entitiesStore.addRelationshipEntity(aggregate);
		}

	}

	/**
	 * A non-empty role name on the underlying MIR link of an aggregation or reference link selects
	 * the role-specific relationship def; otherwise the default name is used. Returns null when
	 * the store has no such def.
	 */
	private AtlasRelationshipDef getRelationshipDefinition(ProfileLink pl, String defaultrelTypeName, String srcEntityType,
			String dstEntityType) {
		MIRProfileLink mpl = null;

		String relTypeName = defaultrelTypeName;

		if (pl instanceof AggregationProfileLink) {
			mpl = ((AggregationProfileLink) pl).getProfileLink();
		}

		if ((Object) pl instanceof ReferenceProfileLink) {
			mpl = ((ReferenceProfileLink) (Object) pl).getProfileLink();
		}

		if (mpl != null) {

			if (mpl.getRoleName() != null) {
				if (!mpl.getRoleName().isEmpty()) {

					relTypeName = typesManager.getRelDefIdentityForRole(mpl.getRoleName(), srcEntityType,
							dstEntityType, pl.getLinkType());
				}
			}
		}

		AtlasRelationshipDef typeDef = typesManager.getTypeDefsStore().getRelationshipTypeDef(relTypeName);
		return typeDef;
	}

	/**
	 * True only when the source resolves to a leaf, itself or its closest leaf parent, and the
	 * destination resolves to the same one.
	 */
	private boolean inSameLeafBranch(final AtlasEntityId srcEntityId, AtlasEntityId dstEntityId) {

		return srcEntityId.getSelfLeafOrClosestLeafParent() != null
				&& srcEntityId.getSelfLeafOrClosestLeafParent().equals(dstEntityId.getSelfLeafOrClosestLeafParent());
	}

	/**
	 * validateLink guarantees both store entries exist, so the getEntity calls here have ids to
	 * work on.
	 */
	protected void addAggregationRelationshipAttributes(final ObjectDefinition srcObjDef,
			final ObjectDefinition dstObjDef, ProfileLink pl) {
		if (!validateLink(srcObjDef, dstObjDef))
			return;

		addLinkToRelationshipAttributes(entitiesStore.getProcessedEntity(srcObjDef).getEntity(),
				entitiesStore.getProcessedEntity(dstObjDef).getEntity(), pl);
	}

	/**
	 * Writes each end of the relationship def into the matching entity: end2 on the destination
	 * pointing at the source, end1 on the source pointing at the destination. Defs that are
	 * missing or marked skipPrint write nothing.
	 */
	protected void addLinkToRelationshipAttributes(AtlasEntity srcAtlasEntity, AtlasEntity dstAtlasEntity, ProfileLink pl) {

		if (srcAtlasEntity == null)
			return;

		if (dstAtlasEntity == null)
			return;

		String srcTypeName = srcAtlasEntity.getOriginalTypeName();
		String srcGuid = String.valueOf(srcAtlasEntity.getGuid());
		String srcEntityQualifiedName = srcAtlasEntity.getQualifiedName();

		String dstTypeName = dstAtlasEntity.getOriginalTypeName();
		String dstGuid = String.valueOf(dstAtlasEntity.getGuid());
		String dstEntityQualifiedName = dstAtlasEntity.getQualifiedName();

		String relDefIdentity = getRelDefIdentity(pl, srcTypeName, dstTypeName);
		AtlasRelationshipDef typeDef = typesManager.getTypeDefsStore().getRelationshipTypeDef(relDefIdentity);

		if (typeDef == null || typeDef.skipPrint())
			return;

		Map endOneDef1 = typeDef.getEndDef1();
		String endName1 = (String) endOneDef1.get("name");

		Map endOneDef2 = typeDef.getEndDef2();
		String endName2 = (String) endOneDef2.get("name");

		TypesManager.Cardinality cardinalityType2 = TypesManager.Cardinality.valueOf((String) endOneDef2.get("cardinality"));

		TypesManager.Cardinality cardinalityType1 = TypesManager.Cardinality.valueOf((String) endOneDef1.get("cardinality"));

		// add end2 link to destination atlas entity
		addAggregationLinkToDestEntity(endName2, cardinalityType2, dstAtlasEntity, srcAtlasEntity, srcGuid,
				srcEntityQualifiedName);
		// add end1 link to source atlas entity
		addAggregationLinkToSrcEntity(endName1, cardinalityType1, srcAtlasEntity, dstAtlasEntity, dstGuid,
				dstEntityQualifiedName);
	}

	protected String getRelDefIdentity(ProfileLink pl, String srcTypeName, String dstTypeName) {
		return typesManager.getRelDefIdentity(srcTypeName, dstTypeName, pl.getLinkType());
	}

	protected String relationshipAttributesNameMap(String endName2) {
		return endName2;
	}

	/**
	 * Builds a reference of typeName, guid and qualifiedName under the mapped end name. SET and
	 * LIST ends append to an array, so repeated links accumulate; any other cardinality overwrites
	 * the previous value.
	 */
	protected void addAggregationLinkToDestEntity(String endName2, TypesManager.Cardinality cardinalityType2,
			AtlasEntity destinationEntity, AtlasEntity sourceEntity, String destinationGuid,
			String destinationQualifiedName) {

		if (skipDstAggregationLink(destinationEntity, sourceEntity))
			return;

		Map relationshipAttributes = destinationEntity.getRelationshipAttributes();

		Map relDefAttr = new LinkedHashMap();
		Map uniqueAttribute = new LinkedHashMap();
		uniqueAttribute.put("qualifiedName", destinationQualifiedName);
		relDefAttr.put("typeName", sourceEntity.getTypeName());
		relDefAttr.put("guid", String.valueOf(destinationGuid));
		relDefAttr.put("uniqueAttributes", uniqueAttribute);
		endName2 = relationshipAttributesNameMap(endName2);

		if (cardinalityType2.equals(TypesManager.Cardinality.SET) || cardinalityType2.equals(TypesManager.Cardinality.LIST)) {
			ArrayList relationshipAttributeGuids = (ArrayList) GenericUtils.getOrCreateArrayProperty(relationshipAttributes,endName2);
			relationshipAttributes.put(endName2, relationshipAttributeGuids);
			relationshipAttributeGuids.add(relDefAttr);
		} else {
			relationshipAttributes.put(endName2, relDefAttr);
		}
	}

	/**
	 * Hook; by default every destination receives its end2 attribute.
	 */
	protected boolean skipDstAggregationLink(AtlasEntity destinationEntity, AtlasEntity sourceEntity) {
		return false;
	}

	/**
	 * Same shape as the destination variant. A null relationship attribute map is tolerated only
	 * for single-valued ends.
	 */
	protected void addAggregationLinkToSrcEntity(String endName1, TypesManager.Cardinality cardinalityType1, AtlasEntity sourceEntity,
			AtlasEntity destinationEntity, String sourceGuid, String sourceQualifiedName) {

		if (skipSrcAggregationLink(sourceEntity, destinationEntity))
			return;

		Map relationshipAttributes = sourceEntity.getRelationshipAttributes();

		Map relDefAttr = new LinkedHashMap();
		Map uniqueAttribute = new LinkedHashMap();
		uniqueAttribute.put("qualifiedName", sourceQualifiedName);
		relDefAttr.put("typeName", destinationEntity.getTypeName());
		relDefAttr.put("guid", sourceGuid);
		relDefAttr.put("uniqueAttributes", uniqueAttribute);

		endName1 = relationshipAttributesNameMap(endName1);

		if (cardinalityType1.equals(TypesManager.Cardinality.SET) || cardinalityType1.equals(TypesManager.Cardinality.LIST)) {
			ArrayList relationshipAttributeGuids = (ArrayList) GenericUtils.getOrCreateArrayProperty(relationshipAttributes,endName1);
			relationshipAttributes.put(endName1, relationshipAttributeGuids);
			relationshipAttributeGuids.add(relDefAttr);
		} else {

			if (relationshipAttributes != null)
				relationshipAttributes.put(endName1, relDefAttr);
		}
	}

	/**
	 * Non-leaf sources never receive end1 attributes by default.
	 */
	protected boolean skipSrcAggregationLink(AtlasEntity entity, AtlasEntity destinationEntity) {
		return entity.isNoNLeaf();
	}

	protected boolean setRootEntityQualifiedName(AtlasEntity entity, AtlasEntityId entityId, ProfiledObject object)
			throws MIRException {

		boolean isRootEntity = false;
		// If entityId is null then root entity
		if (entityId == null) {
			isRootEntity = true;
			String prefix = typesManager.getCurrentServiceType().toLowerCase() + "://";
			serverName = prefix + entity.getName();
			entity.setQualifiedName(serverName);
		}
		return isRootEntity;
	}

	/**
	 * Default hooks show every entity, external entity and relationship; subclasses override them
	 * to filter output.
	 */
	public boolean hideEntity(AtlasEntity e) {
		return false;
	}

	public boolean hideExternalEntity(AtlasEntity e) {
		return false;
	}

	public boolean hideRelationship(AtlasRelationshipEntity e) {
		return false;
	}

	/**
	 * Removes the query text copied onto a Process by processLineage.
	 */
	protected void removeQueryAttribute(AtlasEntity processEntity) {
		processEntity.getAttributes().remove("query");
	}

	public void setIsJsonSchemaEnabled(boolean isJsonSchemaEnabled) {
		this.isJsonSchemaEnabled = isJsonSchemaEnabled;
	}

	public boolean isJsonSchemaEnabled() {
		return isJsonSchemaEnabled;
	}

	/**
	 * Only stored here; this class never reads it.
	 */
	protected boolean isHiveWorkspaceEnabled;
	public void setHiveWorkspaceEnabled(boolean hiveWorkspaceEnabled) {
		isHiveWorkspaceEnabled=hiveWorkspaceEnabled;
	}

	/**
	 * Read by createEntity to decide whether leaf entities are printed as soon as they are built.
	 */
	public void setIsExportStreamingEnabled(boolean isExportStreamingEnabled) {
		this.isExportStreamingEnabled = isExportStreamingEnabled;
	}

	public boolean isExportStreamingEnabled() {
		return isExportStreamingEnabled;
	}

}

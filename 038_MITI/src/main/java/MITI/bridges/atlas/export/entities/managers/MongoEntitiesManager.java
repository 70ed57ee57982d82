/*
 * Adapts the relational entity export to a MongoDB model of databases, collections and views, plus
 * an optional JSON schema tree of root schema, schema and property entities. Types whose names
 * lack the Mongo directory-structure prefix count as JSON model types: they are skipped when JSON
 * schema export is off, and otherwise built as MongoJsonAtlasEntity objects. postProcessEntity
 * names each entity and derives its qualified name from its parent's, so the parent's name must
 * already be set. The qnDelimiter field carries state between calls. After a model entity it holds
 * json_schema, so the next JSON entity becomes that model's '#json_schema' entity and is attached
 * to its parent; then it goes back to '/'. The skip hooks decide which aggregation links between
 * these types are kept.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.entities.MongoJsonAtlasEntity;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class MongoEntitiesManager extends RelationalEntitiesManager {

	private static final String JSON_SCHEMA = "json_schema";
	private static final String JSON_PROPERTY = "json_property";
	private static final String JSON_ROOT_SCHEMA = "json_root_schema";
	private static final String TYPE_ATTIBUTE = "type";
	/**
	 * Name an array item carries when it has none of its own; such entities, like ones with an
	 * empty name, are renamed '-'.
	 */
	public static final String NAMELESS_ARRAY_ITEM = "$nameless_array_item";
	private static final String ATTACHED_SCHEMA = "attachedSchema";
	private static final String MONGODB_DATABASE = "mongodb_database";
	private static final String MONGODB_COLLECTION = "mongodb_collection";
	private static final String ARRAY = "Array";
	private static final String OBJECT = "Object";
	private static final String MONGODB_VIEW = "mongodb_view";
	protected String currentDatabaseName = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void processAttribute(ProfiledAttribute profiledAttribute, @SuppressWarnings("rawtypes") Map atlasAttributes, AtlasTypeDef atlasTypeDef, ProfiledObject link) throws MIRException {
		String atlasAttributeName = getAttributeName(profiledAttribute, atlasTypeDef);
		String atlasAttributeValue = profiledAttribute.getValue();

		// The type attribute is rebuilt, not copied. The value becomes Array or Object when the
		// linked object's __nativeType says so, with case ignored, so 'ARRAY' gives 'Array'. It
		// then goes through uncapitalizeAndUnderscore and is stored as a one-element JSON array. A
		// missing native type counts as empty, so the profiled value is kept.
		if (TYPE_ATTIBUTE.equals(atlasAttributeName)) {
			JSONArray jsonArray = new JSONArray();
			String __nativeType = getAttributeByName("__nativeType", link, currentProfiler);
			if(__nativeType == null) {
				__nativeType = "";
			} 
			if (__nativeType.equalsIgnoreCase(ARRAY)) {
				atlasAttributeValue = ARRAY;
			}
			if (__nativeType.equalsIgnoreCase(OBJECT)) {
				atlasAttributeValue = OBJECT;
			}
			jsonArray.add(NameUtils.uncapitalizeAndUnderscore(atlasAttributeValue));
			atlasAttributes.put(TYPE_ATTIBUTE, jsonArray);
			return;
		}

		// All other attributes follow the relational handling.
		super.processAttribute(profiledAttribute, atlasAttributes, atlasTypeDef, link);
	}

	public MongoEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}

	@Override
	protected AtlasEntity createAtlasEntity(ProfiledObject profiledEntity, AtlasEntityId parent, AtlasTypeDef atlasTypeDef, String instanceGuid, boolean issLeaf, boolean isNonLeaf) {
		// JSON model types get the JSON-specific entity class; databases, collections and views
		// get the plain one.
		if (isInsideJsonModel(atlasTypeDef.getName())) {
			return new MongoJsonAtlasEntity(profiledEntity, parent, atlasTypeDef, instanceGuid, issLeaf, isNonLeaf);
		}
		return new AtlasEntity(profiledEntity, parent, atlasTypeDef, instanceGuid, issLeaf, isNonLeaf);
	}

	/**
	 * True when the type name lacks the Mongo directory-structure prefix, which marks the JSON
	 * schema types.
	 */
	private boolean isInsideJsonModel(String name) {
		return !name.contains(AtlasModelType.MONGO.getDirectoryStructurePrefix());
	}

	@Override
	public void createHierarchyObject(AtlasEntity atlasEntity, AtlasEntity atlasEntityParent) {
		// No hierarchy objects are created for this model.
	}

	/**
	 * Separator put between a parent's qualified name and a child's. It is '/' normally,
	 * json_schema after a model entity when JSON schema export is on, and postProcessJsonEntity
	 * sets it back to '/'.
	 */
	String qnDelimiter = "/";

	@Override
	protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntityId parent, ProfiledObject profiledObject) throws MIRException {
		// Non-JSON entities always join with '/', even if a json_schema marker is still pending.
		if (!isInsideJsonModel(atlasEntity.getTypeName())) {
			qnDelimiter = "/";
		}
		// The rename comes before the qualified name is built, so a nameless item shows up as '-'
		// in it.
		if (isNamelessItem(atlasEntity)) {
			atlasEntity.setName("-");
		}
		// The root schema is exported under the name json_schema and is always typed as an object.
		if (JSON_ROOT_SCHEMA.equals(atlasEntity.getTypeName())) {
			atlasEntity.setName(JSON_SCHEMA);
			addTypeAttribute(atlasEntity);
		}

		// Entities without a parent get a server-style name and stop here, so they never set the
		// json_schema marker.
		boolean setDatabaseName = setRootEntityQualifiedName(atlasEntity, parent, profiledObject);
		if (setDatabaseName) {
			return;
		}

		if (isInsideJsonModel(atlasEntity.getTypeName()) && isJsonSchemaEnabled()) {
			postProcessJsonEntity(atlasEntity, parent);
		} else {
			String entityName = atlasEntity.getName();
			if (api.isEncodeQualifiedName()) {
				entityName = NameUtils.encodeName(entityName, atlasEntity.getTypeName());
			}
			atlasEntity.setQualifiedName(parent.getQualifiedName() + qnDelimiter + atlasEntity.getQualifiedNameDelimiter() + entityName);
		}
		// The marker is set only after this entity's own name is built; the next JSON entity
		// processed uses it.
		if (MIRTypeDefUtil.isModel(profiledObject) && isJsonSchemaEnabled()) {
			qnDelimiter = JSON_SCHEMA;
		}
	}

	private void postProcessJsonEntity(AtlasEntity atlasEntity, AtlasEntityId parent) {
		if (JSON_SCHEMA.equals(qnDelimiter)) {
			atlasEntity.setQualifiedName(parent.getQualifiedName() + "#" + qnDelimiter);
			addAttachedSchema(atlasEntity, parent.getEntity());
		} else {
			String delimiter = qnDelimiter;
			if (JSON_ROOT_SCHEMA.equals(parent.getTypeName())) {
				delimiter = "//";
			}
			String entityName = atlasEntity.getName();
			if (api.isEncodeQualifiedName()) {
				entityName = NameUtils.encodeName(entityName, atlasEntity.getTypeName());
			}
			atlasEntity.setQualifiedName(parent.getQualifiedName() + delimiter + entityName);
		}
		qnDelimiter = "/";
	}

	/**
	 * Stores the uncapitalized, underscored 'Object' as a one-element JSON array, the same shape
	 * processAttribute builds.
	 */
	private void addTypeAttribute(AtlasEntity atlasEntity) {
		@SuppressWarnings("unchecked")
		JSONArray jsonArray = new JSONArray();
		jsonArray.add(NameUtils.uncapitalizeAndUnderscore(OBJECT));
		atlasEntity.addAttribute(TYPE_ATTIBUTE, jsonArray);
	}

	@Override
	protected String getRelDefIdentity(ProfileLink link, String tableFrom, String tableTo) {
		// A root schema source is looked up as json_schema, because the root is exported under
		// that name.
		if (tableFrom.equals(JSON_ROOT_SCHEMA)) {
			tableFrom = JSON_SCHEMA;
		}
		return typesManager.getRelDefIdentity(tableFrom, tableTo, link.getLinkType());
	}

	/**
	 * Removes at most one trailing slash: 'a/b/' gives 'a/b', and 'a//' gives 'a/'.
	 */
	private String trimTrailingSlash(String in) {
		if (!in.endsWith("/")) {
			return in;
		}
		return in.substring(0, in.length() - 1);
	}

	@Override
	protected boolean skipDstAggregationLink(AtlasEntity parent, AtlasEntity newEntity) {
		// Schema and property entities, and a root schema placed under a collection or view, get
		// no destination aggregation link; all others keep it.
		if (newEntity.getTypeName().equals(JSON_SCHEMA) || newEntity.getTypeName().equals(JSON_PROPERTY)) {
			return true;
		}

		if (newEntity.getTypeName().equals(JSON_ROOT_SCHEMA) && parent.getTypeName().equals(MONGODB_COLLECTION)) {
			return true;
		}
		if (newEntity.getTypeName().equals(JSON_ROOT_SCHEMA) && parent.getTypeName().equals(MONGODB_VIEW)) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean skipSrcAggregationLink(AtlasEntity parent, AtlasEntity destination) {
		// Database-to-collection and database-to-view source links are skipped. Links from a
		// property to a root schema, from a root schema to a schema, and into any JSON type other
		// than the root schema are kept.
		if (parent.getTypeName().equals(MONGODB_DATABASE) && destination.getTypeName().equals(MONGODB_COLLECTION)) {
			return true;
		}
		if (parent.getTypeName().equals(MONGODB_DATABASE) && destination.getTypeName().equals(MONGODB_VIEW)) {
			return true;
		}
		// Attach property to root schema.
		if (parent.getTypeName().equals(JSON_PROPERTY) && destination.getTypeName().equals(JSON_ROOT_SCHEMA)) {
			return false;
		}
		if (destination.getTypeName().equals(JSON_SCHEMA) && parent.getTypeName().equals(JSON_ROOT_SCHEMA)) {
			return false;
		}

		if (isInsideJsonModel(destination.getTypeName()) && !destination.getTypeName().equals(JSON_ROOT_SCHEMA)) {
			return false;
		}

		// Any other link is skipped only when the parent is marked non-leaf.
		return parent.isNoNLeaf();
	}

	private boolean isNamelessItem(AtlasEntity destinationEntity) {
		// An empty name and the nameless-array-item marker both count as nameless.
		return destinationEntity.getName().equals("") || destinationEntity.getName().equals(NAMELESS_ARRAY_ITEM);
	}

	@Override
	protected boolean skipEntity(AtlasTypeDef atlasTypeDef) {
		// Skips entities the type definition marks as skipped, and every JSON model type when JSON
		// schema export is off.
		return (atlasTypeDef.skipEntity() || (!isJsonSchemaEnabled() && !atlasTypeDef.getName().contains(AtlasModelType.MONGO.getDirectoryStructurePrefix())));
	}

	@SuppressWarnings("unchecked")
	private void addAttachedSchema(AtlasEntity atlasEntity, AtlasEntity destinationEntity) {
		@SuppressWarnings("rawtypes")
		Map relationshipAttributes = destinationEntity.getRelationshipAttributes();
		List<Map<String, Object>> in = new ArrayList<>();
		Map<String, Object> attachedSchema = new LinkedHashMap<>();
		Map<String, String> uniqueAttributes = new LinkedHashMap<>();
		in.add(attachedSchema);
		uniqueAttributes.put("qualifiedName", trimTrailingSlash(atlasEntity.getQualifiedName()));
		attachedSchema.put("typeName", atlasEntity.getTypeName());
		attachedSchema.put("guid", String.valueOf(atlasEntity.getGuid()));
		attachedSchema.put("uniqueAttributes", uniqueAttributes);
		relationshipAttributes.put(ATTACHED_SCHEMA, in);
	}

	@Override
	protected boolean setRootEntityQualifiedName(AtlasEntity atlasEntity, AtlasEntityId parent, ProfiledObject profiledObject) throws MIRException {
		if (parent == null) {
			String entityName = atlasEntity.getName();
			if (api.isEncodeQualifiedName()) {
				entityName = NameUtils.encodeName(entityName, atlasEntity.getTypeName());
			}
			serverName = typesManager.getCurrentServiceType().toLowerCase() + "://" + entityName;
			atlasEntity.setQualifiedName(serverName);
			return true;
		}
		return false;
	}

	@Override
	public boolean isNonLeaf(short typeId) {
		return MIR_Object.isInstanceOf(typeId, (short) 218) || MIR_Object.isInstanceOf(typeId, (short) 157) || MIR_Object.isInstanceOf(typeId, (short) 9);
	}

	
}

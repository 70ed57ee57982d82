package MITI.bridges.atlas.export.types.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasSuperTypes;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.AtlasTypeDefAttribute;
import MITI.bridges.atlas.export.types.AtlasTypeDefsStore;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;

/**
 * Makes the catalog's types from a profile, and sends them: an entity type per profile entity
 * (its properties as attributes), a relationship type per profile link (a parent contains its
 * children; a reference associates two objects), under the service type of the export. The
 * protected methods are what a technology's types manager overrides.
 */
public class TypesManager {
	public enum Cardinality {
		SINGLE, LIST, SET
	}

	public enum RelationshipCategory {
		ASSOCIATION, AGGREGATION, COMPOSITION
	}

	// Type names (in prepared form) that the entities managers treat in their own way.
	public static final String CLUSTER = "cluster";
	public static final String DB = "db";
	public static final String DATABASE = "database";
	public static final String SCHEMA = "schema";
	public static final String PACKAGE = "package";
	public static final String TABLE = "table";
	public static final String VIEW = "view";
	public static final String MATERIALIZED_VIEW = "materialized_view";
	public static final String CALCULATION_VIEW = "calculation_view";
	public static final String STREAM = "stream";
	public static final String FUNCTION = "function";
	public static final String PARAMETER = "parameter";
	public static final String STORED_PROCEDURE = "stored_procedure";
	public static final String STORED_PROCEDURE_RESULT_SET = "stored_procedure_result_set";
	public static final String STORAGEDESC = "storagedesc";
	public static final String DATASET = "dataset";
	public static final String SCRIPT = "script";
	public static final String SUMMARY_STORE_CONNECTION = "store_connection";
	// Types that the export adds for the processes it makes.
	public static final String PROCESS = "process";
	public static final String QUERY = "query";
	public static final String VIEW_QUERY = "view_query";
	public static final String STREAM_QUERY = "stream_query";
	public static final String STORED_PROCEDURE_QUERY = "stored_procedure_query";
	public static final String TABLE_PROCESS = "table_process";
	public static final String QUERY_OUTPUT_TABLE = "query_output_table";
	public static final String PARAMETER_DATASET = "parameter_dataset";

	/** Characters that a type name cannot hold. */
	protected static final String[] restrictedChars = { "(", ")", "/", "\\", ".", ",", "'", "\"", "&", "#", "?", "%", ":", ";", "*" };

	protected final MIRProfile currentProfile;
	protected final AtlasExportApi currentAPI;
	protected final MIRMetadataOrigin currentOrigin;
	protected AtlasModelType currentAtlasModelType;
	protected String currentTypesPrefix = "";
	protected String currentServiceType;
	/** Property names (lower case) that get no attribute: the catalog's own types give them. */
	protected final Set<String> attributesToIgnore = new HashSet<String>();
	protected final AtlasTypeDefsStore typeDefsStore = new AtlasTypeDefsStore();
	private final Set<String> ignoredTypes = new HashSet<String>();
	private final Map<String, String> mappedDescriptionAttributes = new HashMap<String, String>();

	public TypesManager(MIRProfile currentProfile, AtlasExportApi currentAPI, MIRMetadataOrigin currentOrigin) {
		this.currentProfile = currentProfile;
		this.currentAPI = currentAPI;
		this.currentOrigin = currentOrigin;
		this.currentServiceType = NameUtils.uncapitalizeAndUnderscore(currentProfile.getName());
	}

	public AtlasTypeDefsStore getTypeDefsStore() {
		return typeDefsStore;
	}

	public String getCurrentServiceType() {
		return currentServiceType;
	}

	public void setCurrentServiceType(String serviceType) {
		this.currentServiceType = serviceType;
	}

	/** The type name without the prefix of the service type ("azure_sql_table" is "table"). */
	public String removeServiceType(String typeName) {
		String prefix = NameUtils.uncapitalizeAndUnderscore(currentServiceType) + "_";
		return typeName.startsWith(prefix) ? typeName.substring(prefix.length()) : typeName;
	}

	/** Display names of properties that stand for the description, by type name. */
	public Map getMappedDescriptionAttributes() {
		return mappedDescriptionAttributes;
	}

	/** The attribute name of a property: "Native Type" and "NativeType" are "nativeType". */
	public String getProfilePropertyName(String displayName) {
		String[] words = displayName.trim().split("[\\s_\\-]+");
		StringBuilder name = new StringBuilder();
		for (String word : words) {
			if (word.isEmpty()) {
				continue;
			}
			name.append(name.length() == 0 ? Character.toLowerCase(word.charAt(0)) + word.substring(1) : NameUtils.capitalizeFirstChar(word));
		}
		return name.toString();
	}

	public String getProcessInputsRelationName() {
		return "dataset_process_inputs";
	}

	public String getProcessOutputsRelationName() {
		return "process_dataset_outputs";
	}

	public String getDirectLineageRelationName() {
		return "direct_lineage_dataset_dataset";
	}

	/** The name of the relationship type between two types: "class_attribute" for a parent and child, "class_attribute_reference" for a reference. */
	public String getRelDefIdentity(String fromTypeName, String toTypeName, ProfileLink.LINK_TYPE linkType) {
		String name = fromTypeName + "_" + toTypeName;
		return linkType == ProfileLink.LINK_TYPE.AGGREGATION ? name : name + "_" + linkType.name().toLowerCase();
	}

	/** The name of the relationship type of a link with a role: "attribute_type_class" for the role Type. */
	public String getRelDefIdentityForRole(String roleName, String fromTypeName, String toTypeName, ProfileLink.LINK_TYPE linkType) {
		return fromTypeName + "_" + NameUtils.uncapitalizeAndUnderscore(roleName) + "_" + toTypeName;
	}

	/** The type name of a profile entity's name: the technology's prefix, lower case, words joined by "_". */
	public String prepareTypeName(String name) {
		if (currentAtlasModelType != null && currentAtlasModelType.getProfilePrefixToRemove() != null) {
			name = name.replaceFirst("(?i)" + currentAtlasModelType.getProfilePrefixToRemove(), "");
		}
		String typeName = NameUtils.uncapitalizeAndUnderscore(currentTypesPrefix + name);
		for (String restrictedChar : restrictedChars) {
			typeName = typeName.replace(restrictedChar, "");
		}
		return typeName;
	}

	/** Sets the prefix of the type names and the properties left out, before the types are made. */
	protected void bootstrapPrefixes() {
		if (currentAtlasModelType != null) {
			currentTypesPrefix = currentAtlasModelType.getPrefix() + "_";
		}
		attributesToIgnore.add("name");
		attributesToIgnore.add("description");
	}

	protected void addIgnoredType(String typeName) {
		ignoredTypes.add(typeName);
	}

	/** Lets a technology leave out the types of some entities (addIgnoredType). */
	protected void addIgnoredEntities(MIRProfileEntity profileEntity) {
	}

	protected AtlasTypeDefAttribute processProfileProperty(MIRProfileEntity profileEntity, MIRProfileProperty profileProperty) {
		return new AtlasTypeDefAttribute(getProfilePropertyName(profileProperty.getName()), "string");
	}

	/** Containers (models, packages, folders) are assets; the objects that hold data are data sets. */
	protected void overrideSuperTypes(JSONArray superTypes, AtlasTypeDef newTypeDef) {
	}

	/** Lets a technology add types of its own. */
	protected void addCustomTypes() throws MIRException {
	}

	@SuppressWarnings("unchecked")
	protected AtlasTypeDef createTypeDef(MIRProfileEntity profileEntity) {
		JSONArray attributes = new JSONArray();
		Set<String> names = new HashSet<String>();
		for (MIRProfileProperty property : profileEntity.getProfileAttributes()) {
			if (attributesToIgnore.contains(property.getName().toLowerCase())) {
				continue;
			}
			AtlasTypeDefAttribute attribute = processProfileProperty(profileEntity, property);
			if (names.add(attribute.getName())) {
				attributes.add(attribute);
			}
		}
		JSONArray superTypes = new JSONArray();
		AtlasTypeDef typeDef = new AtlasTypeDef(prepareTypeName(profileEntity.getName()), currentServiceType, superTypes, attributes, profileEntity.getName());
		superTypes.add(isContainer(profileEntity) ? AtlasSuperTypes.Asset.name() : AtlasSuperTypes.DataSet.name());
		overrideSuperTypes(superTypes, typeDef);
		return typeDef;
	}

	/** An entity that is a parent of others in the profile, and no classifier or feature, is a container. */
	private boolean isContainer(MIRProfileEntity profileEntity) {
		short type = profileEntity.getElementType();
		if (MITI.sdk.MIR_Object.isInstanceOf(type, (short) 75) || MITI.sdk.MIR_Object.isInstanceOf(type, (short) 77)) {
			return false;
		}
		for (MIRProfileLink link : currentProfile.getProfileLinks()) {
			if (link.getLinkType() == ProfileLink.LINK_TYPE.AGGREGATION && link.getSource() == profileEntity) {
				return true;
			}
		}
		return false;
	}

	protected void createRelationshipDef(MIRProfileLink link) {
		AtlasTypeDef from = typeDefsStore.getTypeDef(link.getSource());
		AtlasTypeDef to = typeDefsStore.getTypeDef(link.getDestination());
		if (from == null || to == null) {
			return;
		}
		String fromName = from.getName();
		String toName = to.getName();
		if (link.getLinkType() == ProfileLink.LINK_TYPE.AGGREGATION) {
			String name = getRelDefIdentity(fromName, toName, ProfileLink.LINK_TYPE.AGGREGATION);
			if (typeDefsStore.getRelationshipTypeDef(name) == null) {
				typeDefsStore.addRelationshipTypeDef(new AtlasRelationshipDef(name, currentServiceType, RelationshipCategory.COMPOSITION,
						fromName, NameUtils.getPluralForm(removeServiceType(toName)), Cardinality.SET, true,
						toName, removeServiceType(fromName), Cardinality.SINGLE));
			}
		} else if (link.getLinkType() == ProfileLink.LINK_TYPE.REFERENCE) {
			String role = link.getRoleName() == null || link.getRoleName().isEmpty() ? null : link.getRoleName();
			String name = role == null ? getRelDefIdentity(fromName, toName, ProfileLink.LINK_TYPE.REFERENCE)
					: getRelDefIdentityForRole(role, fromName, toName, ProfileLink.LINK_TYPE.REFERENCE);
			String end = role == null ? removeServiceType(toName) : NameUtils.uncapitalizeAndUnderscore(role);
			if (typeDefsStore.getRelationshipTypeDef(name) == null) {
				typeDefsStore.addRelationshipTypeDef(new AtlasRelationshipDef(name, currentServiceType, RelationshipCategory.ASSOCIATION,
						fromName, end, Cardinality.SET, false,
						toName, NameUtils.getPluralForm(removeServiceType(fromName)) + "_as_" + end, Cardinality.SET));
			}
		}
	}

	/**
	 * Makes the types of the profile's entities and links, then sends them to the server (or, with
	 * -backup, also keeps them as EntityDefs.json and RelationshipDefs.json).
	 */
	public void createTypeDefs() throws MIRException {
		MBE_ATLAS.ST_TYPES_CREATING.log();
		bootstrapPrefixes();
		for (MIRProfileEntity profileEntity : currentProfile.getProfileEntities()) {
			addIgnoredEntities(profileEntity);
		}
		List<AtlasTypeDef> entityDefs = new ArrayList<AtlasTypeDef>();
		for (MIRProfileEntity profileEntity : currentProfile.getProfileEntities()) {
			AtlasTypeDef typeDef = createTypeDef(profileEntity);
			if (ignoredTypes.contains(typeDef.getName())) {
				continue;
			}
			typeDefsStore.addTypeDef(profileEntity, typeDef);
		}
		for (MIRProfileLink link : currentProfile.getProfileLinks()) {
			createRelationshipDef(link);
		}
		addCustomTypes();
		entityDefs.addAll(typeDefsStore.getTypeDefs());
		currentAPI.postTypeDefs(entityDefs, "entityDefs", "EntityDefs");
		currentAPI.postTypeDefs(typeDefsStore.getRelationshipTypeDefs(), "relationshipDefs", "RelationshipDefs");
	}
}

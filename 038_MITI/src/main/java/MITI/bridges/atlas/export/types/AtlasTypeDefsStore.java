package MITI.bridges.atlas.export.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MITI.sdk.profiles.MIRProfileEntity;

/** The entity and relationship types made for an export: by name, and the entity type of each profile entity. */
public class AtlasTypeDefsStore {
	private final Map<String, AtlasTypeDef> typeDefs = new LinkedHashMap<String, AtlasTypeDef>();
	private final Map<String, AtlasTypeDef> entityTypeDefs = new LinkedHashMap<String, AtlasTypeDef>();
	private final Map<String, AtlasRelationshipDef> relationshipDefs = new LinkedHashMap<String, AtlasRelationshipDef>();

	public void addTypeDef(AtlasTypeDef typeDef) {
		typeDefs.put(typeDef.getName(), typeDef);
	}

	/** The type of the profile entity's objects. */
	public void addTypeDef(MIRProfileEntity entity, AtlasTypeDef typeDef) {
		addTypeDef(typeDef);
		entityTypeDefs.put(entity.getName(), typeDef);
	}

	public AtlasTypeDef getTypeDef(String name) {
		return typeDefs.get(name);
	}

	/** The type of the profile entity's objects; none for an entity left out. */
	public AtlasTypeDef getTypeDef(MIRProfileEntity entity) {
		return entity == null ? null : entityTypeDefs.get(entity.getName());
	}

	public void addRelationshipTypeDef(AtlasRelationshipDef relationshipDef) {
		relationshipDefs.put(relationshipDef.getName(), relationshipDef);
	}

	public AtlasRelationshipDef getRelationshipTypeDef(String name) {
		return relationshipDefs.get(name);
	}

	public List<AtlasTypeDef> getTypeDefs() {
		return new ArrayList<AtlasTypeDef>(typeDefs.values());
	}

	public List<AtlasRelationshipDef> getRelationshipTypeDefs() {
		return new ArrayList<AtlasRelationshipDef>(relationshipDefs.values());
	}
}

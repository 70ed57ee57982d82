package MITI.bridges.atlas.export.types;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;

/**
 * An entity type, as the typedefs API takes it (category, name, description, service type, super
 * types, attribute definitions). The flags tell the export how to use it: whether its entities
 * stand for objects of another (external) store, and whether they are left out.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class AtlasTypeDef extends LinkedHashMap {
	/** The attributes that every type has through its super types. */
	private static final String[] INHERITED_ATTRIBUTES = { "name", "qualifiedName", "description", "owner" };

	private transient boolean external;
	private transient boolean skipEntity;

	public AtlasTypeDef(String name, String serviceType, JSONArray superTypes, JSONArray attributeDefs, String description) {
		put("category", "ENTITY");
		put("name", name);
		if (description != null) {
			put("description", description);
		}
		put("serviceType", serviceType);
		put("typeVersion", "1.0");
		put("superTypes", superTypes == null ? new JSONArray() : superTypes);
		put("attributeDefs", attributeDefs == null ? new JSONArray() : attributeDefs);
	}

	public String getName() {
		return (String) get("name");
	}

	public boolean hasAttribute(String attributeName) {
		for (String inherited : INHERITED_ATTRIBUTES) {
			if (inherited.equals(attributeName)) {
				return true;
			}
		}
		for (Object attribute : (JSONArray) get("attributeDefs")) {
			if (attribute instanceof Map && attributeName.equals(((Map) attribute).get("name"))) {
				return true;
			}
		}
		return false;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public boolean skipEntity() {
		return skipEntity;
	}

	public void setSkipEntity(boolean skipEntity) {
		this.skipEntity = skipEntity;
	}
}

package MITI.bridges.atlas.export.types;

import java.util.LinkedHashMap;

/** An attribute of an entity type, as the typedefs API takes it: an optional single text value by default. */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class AtlasTypeDefAttribute extends LinkedHashMap {
	public AtlasTypeDefAttribute(String name, String typeName) {
		put("name", name);
		put("typeName", typeName);
		put("isOptional", Boolean.TRUE);
		put("cardinality", "SINGLE");
		put("isUnique", Boolean.FALSE);
		put("isIndexable", Boolean.FALSE);
	}

	public String getName() {
		return (String) get("name");
	}
}

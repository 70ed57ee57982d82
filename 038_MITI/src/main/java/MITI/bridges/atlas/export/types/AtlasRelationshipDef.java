package MITI.bridges.atlas.export.types;

import java.util.LinkedHashMap;
import java.util.Map;

import MITI.bridges.atlas.export.types.managers.TypesManager;

/**
 * A relationship type, as the typedefs API takes it: its category and its two ends (the type at
 * each end, the attribute name that the end gets, its cardinality, and whether it contains the
 * other). An interfaced relationship is one that a shared super type declares; skipPrint leaves
 * its ends out of the entities' relationship attributes.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class AtlasRelationshipDef extends LinkedHashMap {
	private transient boolean interfaced;
	private transient boolean skipPrint;

	public AtlasRelationshipDef(String name, String serviceType, TypesManager.RelationshipCategory category,
			String end1Type, String end1Name, TypesManager.Cardinality end1Cardinality, boolean end1Container,
			String end2Type, String end2Name, TypesManager.Cardinality end2Cardinality) {
		put("category", "RELATIONSHIP");
		put("name", name);
		put("serviceType", serviceType);
		put("typeVersion", "1.0");
		put("relationshipCategory", category.name());
		put("endDef1", endDef(end1Type, end1Name, end1Cardinality, end1Container));
		put("endDef2", endDef(end2Type, end2Name, end2Cardinality, false));
		put("propagateTags", "NONE");
	}

	private static Map endDef(String type, String name, TypesManager.Cardinality cardinality, boolean container) {
		Map end = new LinkedHashMap();
		end.put("type", type);
		end.put("name", name);
		end.put("isContainer", container);
		end.put("cardinality", cardinality.name());
		end.put("isLegacyAttribute", Boolean.FALSE);
		return end;
	}

	public String getName() {
		return (String) get("name");
	}

	public Map getEndDef1() {
		return (Map) get("endDef1");
	}

	public Map getEndDef2() {
		return (Map) get("endDef2");
	}

	public boolean isInterfaced() {
		return interfaced;
	}

	public void setInterfaced(boolean interfaced) {
		this.interfaced = interfaced;
	}

	public boolean skipPrint() {
		return skipPrint;
	}

	public void setSkipPrint(boolean skipPrint) {
		this.skipPrint = skipPrint;
	}
}

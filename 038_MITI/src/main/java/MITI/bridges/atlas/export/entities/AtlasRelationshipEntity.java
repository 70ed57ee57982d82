/*
 * Builds a relationship instance as a map with typeName, end1 and end2. Each end names an entity
 * by its type and its qualifiedName unique attribute, not by guid.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.types.AtlasRelationshipDef;

import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasRelationshipEntity extends LinkedHashMap {

    private static final long serialVersionUID = 1L;

    /**
     * Reads type and qualified name from each id. An id whose qualified name is unset yields a
     * null qualifiedName.
     */
    public AtlasRelationshipEntity(String id, String relationshipName, AtlasRelationshipDef relationshipDef,
            AtlasEntityId end1, AtlasEntityId end2) {
        this(id, relationshipName, relationshipDef,
                end1.getTypeName(), end2.getTypeName(),
                end1.getQualifiedName(), end2.getQualifiedName()
        );
    }

    public AtlasRelationshipEntity(String id, String relationshipName, AtlasRelationshipDef relationshipDef, String end1Type,
            String end2Type, String end1Name, String end2Name) {
        super(6);
        // An explicit relationshipName wins. Otherwise the def's name is used, so the def may be
        // null only when a name is given.
        this.put("typeName", relationshipName == null ? relationshipDef.getName() : relationshipName);
        Map map1 = new LinkedHashMap(5);
        map1.put("typeName", end1Type);
        Map uniqueAttrs1 = new LinkedHashMap(3);
        map1.put("uniqueAttributes", uniqueAttrs1);
        uniqueAttrs1.put("qualifiedName", end1Name);


        Map map2 = new LinkedHashMap(5);
        map2.put("typeName", end2Type);
        Map uniqueAttrs2 = new LinkedHashMap(3);
        map2.put("uniqueAttributes", uniqueAttrs2);
        uniqueAttrs2.put("qualifiedName", end2Name);

        this.put("end1", map1);
        this.put("end2", map2);


    }
}

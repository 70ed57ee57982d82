/*
 * Wraps an entity as an insertion-ordered map with an "entity" entry and a "referredEntities" map
 * keyed by guid. Callers add and remove referred entities by their guid string.
 */
package MITI.bridges.atlas.export.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasEntityPayload extends LinkedHashMap {
    private static final long serialVersionUID = 1L;
    private static final String ENTITY_KEY = "entity";
    private static final String REFERRED_ENTITIES_KEY = "referredEntities";

    public AtlasEntityPayload(AtlasEntity entity) {
        super(5);

        this.put(ENTITY_KEY, entity);
        this.put(REFERRED_ENTITIES_KEY, new LinkedHashMap());
    }

    public AtlasEntity getEntity() {
        return (AtlasEntity) this.get(ENTITY_KEY);
    }

    /**
     * Keys by the entity's map "guid" value, which is a string. A second entity with the same guid
     * replaces the first.
     */
    public void addReferredEntity(AtlasEntity entity) {
        ((Map) this.get(REFERRED_ENTITIES_KEY)).put(entity.get("guid"), entity);
    }

    /**
     * The key must be the string form of the guid to match what addReferredEntity stored.
     */
    public void removeReferredEntityByGuid(String guid) {
        ((Map) this.get(REFERRED_ENTITIES_KEY)).remove(guid);
    }
}

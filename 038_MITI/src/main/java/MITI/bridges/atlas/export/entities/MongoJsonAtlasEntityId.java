/*
 * An id variant whose closest-leaf lookup tests the non-leaf flag instead of the leaf flag.
 */
package MITI.bridges.atlas.export.entities;

public class MongoJsonAtlasEntityId extends AtlasEntityId {

    public MongoJsonAtlasEntityId(String id, String name, boolean isLeaf, boolean isleafNoNLeaf, AtlasEntity ent, int guid,
            String typeName) {
        super(id, name, isLeaf, isleafNoNLeaf, ent, guid, typeName);
    }

    /**
     * Same backward walk as the base version: indexes from last down to 1, returning the first
     * ancestor flagged non-leaf, or null.
     */
    @Override
    public AtlasEntityId getClosestLeafParent() {
        if (getParents().isEmpty()) {
            return null;
        }
        for (int i = getParents().size() - 1; i > 0; i--) {
            if (getParents().get(i).isNoNLeaf()) {
                return getParents().get(i);
            }
        }
        return null;
    }

}

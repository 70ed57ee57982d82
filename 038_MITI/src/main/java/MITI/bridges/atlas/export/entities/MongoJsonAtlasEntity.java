/*
 * An entity variant whose only change is the id type its factory creates. This makes leaf-parent
 * lookups use the non-leaf flag.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.sdk.profiles.ProfiledObject;

public class MongoJsonAtlasEntity extends AtlasEntity{
    

    public MongoJsonAtlasEntity(ProfiledObject od, AtlasEntityId parent, AtlasTypeDef typeDef, String leafNodeName, boolean isLeaf, boolean isleafIncomplete) {
        super(od, parent, typeDef, leafNodeName, isLeaf, isleafIncomplete);
    }
    

    private static final long serialVersionUID = 1L;

    /**
     * Runs inside the base constructor, which assigns the result as this entity's id. Every
     * instance therefore carries a MongoJsonAtlasEntityId.
     */
    public AtlasEntityId createAtlasEntityId( String id, int guid, String typeName, String name, boolean isLeaf, boolean isleafNoNLeaf){
        return new MongoJsonAtlasEntityId(id, name, isLeaf, isleafNoNLeaf, this, guid, typeName);
     
    }
    

}

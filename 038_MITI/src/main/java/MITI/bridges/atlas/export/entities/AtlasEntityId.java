/*
 * Holds an entity's identity and its place in the tree: the id string, name, type, qualified name,
 * leaf and non-leaf flags, and an ordered list of ancestor ids. It also carries connection and
 * store details for external entities and a back-reference to the owning AtlasEntity. Every field
 * except the guid can be changed. Equality and hashing use only the id, so ids that share it count
 * as one in sets and maps.
 */
package MITI.bridges.atlas.export.entities;

import MITI.sdk.profiles.Profiler;

import java.util.ArrayList;

public class AtlasEntityId {
    private String id;
    private String name;
    private String quialifiedName;
    private boolean isLeaf;
    private boolean isNoNLeaf;
    private boolean isProcess;


    private String typeName;
    /**
     * The placeholder guid, fixed at construction.
     */
    private final int guid;

    /**
     * The last element is treated as the nearest ancestor by getClosestLeafParent.
     */
    private ArrayList<AtlasEntityId> parents = new ArrayList();
    /**
     * Set by AtlasEntity's factory method. removeEntity clears it to null.
     */
    private AtlasEntity entity;

    private boolean isUnsuportedExternalEntity = false;
    private boolean isConnectionModel;
    private String externalServer;
    private String externalDatabase;
    private String connectionUrl;
    private Profiler.StoreType storeType;

    private String systemType;

    public AtlasEntityId(String id, String name, boolean isLeaf, boolean isleafNoNLeaf, AtlasEntity ent, int guid,
            String typeName) {
        super();
        this.guid = guid;
        this.name = name;
        this.id = id;
        this.entity = ent;
        this.isLeaf = isLeaf;
        this.isNoNLeaf = isleafNoNLeaf;
        this.typeName = typeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNoNLeaf() {
        return isNoNLeaf;
    }

    public void setNoNLeaf(boolean isNoNLeaf) {
        this.isNoNLeaf = isNoNLeaf;
    }

    public ArrayList<AtlasEntityId> getParents() {
        return parents;
    }

    public void addParent(AtlasEntityId parent) {
        this.parents.add(parent);
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AtlasEntity getEntity() {
        return entity;
    }

    public void setEntity(AtlasEntity entity) {
        this.entity = entity;
    }

    /**
     * Replaces the list, so lists obtained earlier keep their old contents.
     */
    public void clearParents() {
        this.parents = new ArrayList<AtlasEntityId>();
    }

    public boolean isUnsupportedExternalEntity() {
        return isUnsuportedExternalEntity;
    }

    public void setUnsuportedExternalEntity(boolean isUnsuportedExternalEntity) {
        this.isUnsuportedExternalEntity = isUnsuportedExternalEntity;
    }

    public void setQualifiedName(String quialifiedName) {
        this.quialifiedName = quialifiedName;

    }

    public String getQualifiedName() {
        return quialifiedName;
    }

    public int getGuid() {
        return guid;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Walks backward from the nearest ancestor and returns the first leaf. The loop stops before
     * index 0. Example: with three parents, only indexes 2 and 1 are tested.
     */
    public AtlasEntityId getClosestLeafParent() {
        if (parents.isEmpty()) {
            return null;
        }
        for (int i = parents.size() - 1; i > 0; i--) {
            if (parents.get(i).isLeaf()) {
                return parents.get(i);
            }
        }
        return null;
    }

    /**
     * Returns null when this id is not a leaf and no ancestor qualifies.
     */
    public AtlasEntityId getSelfLeafOrClosestLeafParent() {
        if (this.isLeaf()) {
            return this;
        }
        return this.getClosestLeafParent();
    }

    public void removeEntity() {
        this.entity = null;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof AtlasEntityId) {
            return ((AtlasEntityId) obj).getId().equals(this.getId());
        } else {
            return obj.equals(this);
        }
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean isProcess() {
        return isProcess;
    }

    public void setProcess(boolean isProcess) {
        this.isProcess = isProcess;
    }

    public void setIsConnectionModel(boolean isModel) {
        this.isConnectionModel = isModel;
    }

    public boolean isConnectionModel() {
        return isConnectionModel;
    }

    public String getExternalServer() {
        return externalServer;
    }

    public String getExternalDatabase() {
        return externalDatabase;
    }

    public String getExternalConnectionUrl() {
        return connectionUrl;
    }

    public void setExternalServer(String externalServer) {
        this.externalServer = externalServer;
    }

    public void setExternalDatabase(String externalDatabase) {
        this.externalDatabase = externalDatabase;
    }

    public void setExternalConnectionUrl(String connectionUrl) {
        this.connectionUrl = connectionUrl;
    }

    public Profiler.StoreType getStoreType() {
        return storeType;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setStoreType(Profiler.StoreType storeType) {
        this.storeType = storeType;
    }

}

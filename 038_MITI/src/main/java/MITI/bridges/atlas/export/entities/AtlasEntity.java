/*
 * Represents one exportable entity as an insertion-ordered map whose entries serialize as the JSON
 * body, and keeps an AtlasEntityId that mirrors its id, name, type, qualified name and ancestors.
 * The name, type and qualified name setters update both the map and the id so the two stay in
 * step. Each construction draws a negative placeholder guid from a static counter that
 * resetGuidReplacer sets back to zero. Collection info is static and is copied into each entity
 * when it is built, so setCollectionInfo must run before the entities that should carry it are
 * created. Equality and hashing go by the id string alone.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.MIRTypeDefUtil;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfiledObject;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class AtlasEntity extends LinkedHashMap {

    /**
     * Shared by every instance and pre-decremented per construction. After a reset, the first
     * entity gets -1, the second -2, and so on.
     */
    private static int currentGuidReplacer = 0;
    private MIRStoreModel storeConnectionModel;

    /**
     * Defaults to the placeholder guid. Only the int-first constructor overrides it.
     */
    private int externalOrder;

    /**
     * The id comes from the object's ObjectIdentifier string. The parent's own ancestors are
     * appended before the parent itself, so the list runs from the root down, with the immediate
     * parent last.
     */
    public AtlasEntity(ProfiledObject od, AtlasEntityId parent, AtlasTypeDef typeDef, String leafNodeName, boolean isLeafNode,
            boolean isleafIncomplete) {
        this(getObjectIdentity(od), typeDef.getName(), leafNodeName, isLeafNode, isleafIncomplete);
        this.typeEntity = typeDef;
        this.isProcessParent = MIRTypeDefUtil.isProcessParent(od);
        if (parent == null) {
            return;
        }
        // This order matters: getQualifiedNameDelimiter reads the last element as the immediate
        // parent.
        this.atlasEntityId.getParents().addAll(parent.getParents());
        this.atlasEntityId.addParent(parent);

    }


    private static String collectionSource;
    private static String collectionId;
    private static String collectionPath;

    /**
     * All three values must be non-null, or the call is ignored and the earlier values stay.
     * Entities built before this call do not pick up the new values.
     */
    public static void setCollectionInfo(String collectionSource, String collectionId, String collectionPath) {
        if (collectionSource == null) {
            return;
        }
        if (collectionId == null) {
            return;
        }
        if (collectionPath == null) {
            return;
        }
        AtlasEntity.collectionSource = collectionSource;
        AtlasEntity.collectionId = collectionId;
        AtlasEntity.collectionPath = collectionPath;
    }


    /**
     * Copies the collection info only when all three static values are set, so entities built
     * before setCollectionInfo carry no collection keys.
     */
    private void addCollectionInfo(){
        if( AtlasEntity.collectionPath == null || AtlasEntity.collectionId == null || AtlasEntity.collectionSource == null){
            return;
        }
        this.put(AtlasEntity.COLLECTION_ID, AtlasEntity.collectionId);
        this.put(AtlasEntity.COLLECTION_PATH, AtlasEntity.collectionPath);
        this.put(AtlasEntity.COLLECTION_SOURCE, AtlasEntity.collectionSource);
    }

    /**
     * Unlike setTypeName, this also replaces the type def, so getOriginalTypeName and isExternal
     * follow the new type.
     */
    public void changeTypeDef(AtlasTypeDef newType) {
        this.atlasEntityId.setTypeName(newType.getName());
        this.typeEntity = newType;
        this.put(TYPENAME_KEY, newType.getName());

    }

    /**
     * The id gets a fresh empty list instead of clearing the old one, so lists fetched earlier
     * through getParents keep their entries. The hierarchy is reset to empty.
     */
    public void clearParents() {
        this.atlasEntityId.clearParents();
        this.setHierarchy(new Hierarchy());
    }

    public AtlasEntity(int externalOrder, String id, String typeName, String name, boolean isLeaf, boolean isleafIncomplete) {
        this(id, typeName, name, isLeaf, isleafIncomplete);
        this.externalOrder = externalOrder;
    }

    /**
     * Called from the base constructor before any subclass field initializers run. Subclasses
     * override it to supply their own id type.
     */
    public AtlasEntityId createAtlasEntityId(String id, int guid, String typeName, String name, boolean isLeaf, boolean isleafIncomplete ){
        return new AtlasEntityId(id, name, isLeaf, isleafIncomplete, this, guid, typeName);
    }

    /**
     * Builds the map as guid, typeName, attributes holding name, relationshipAttributes, then the
     * optional collection keys. The isleafIncomplete argument becomes the id's non-leaf flag.
     */
    public AtlasEntity(String id, String typeName, String name, boolean isLeaf, boolean isleafIncomplete) {
        super(KV_COUNT);
        int guid = --this.currentGuidReplacer;
        this.atlasEntityId = createAtlasEntityId(id, guid, typeName, name, isLeaf, isleafIncomplete);
        this.externalOrder = guid;
        // The map holds the guid as a string, while getGuid returns the int kept in the id.
        this.put(GUID_KEY, String.valueOf(guid));
        this.put(TYPENAME_KEY, typeName);
        Map attrMap = new LinkedHashMap();
        attrMap.put(NAME_KEY, name);
        this.put(ATTRIBUTES_KEY, attrMap);
        // The sorted map makes relationship attributes serialize in key order no matter when they
        // were added.
        this.put(RELATIONSHIP_ATTRIBUTES_KEY, new TreeMap(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        }));
        addCollectionInfo();
    }

    public static void resetGuidReplacer() {
        currentGuidReplacer = 0;
    }

    /**
     * The clone gets a new guid. Its parents, hierarchy, relationship attributes and type def are
     * not copied. The fifth argument round-trips the non-leaf flag. When cloneAttributes is set,
     * the attributes are copied shallowly with putAll.
     */
    public static AtlasEntity cloneFrom(AtlasEntity parent, boolean cloneAttributes) {
        AtlasEntity ent =
                new AtlasEntity(parent.getId(), parent.getTypeName(), parent.getName(), parent.isLeaf(), parent.isNoNLeaf());
        ent.setQualifiedName(parent.getQualifiedName());

        if (cloneAttributes) {
            ent.getAttributes().putAll(parent.getAttributes());
        }
        return ent;
    }

    public Map getAttributes() {
        return (Map) this.get(ATTRIBUTES_KEY);
    }

    public void addAttribute(String key, Object obj) {
        this.getAttributes().put(key, obj);

    }

    public Map getRelationshipAttributes() {
        return (Map) this.get(RELATIONSHIP_ATTRIBUTES_KEY);
    }

    /**
     * Returns "" only when there is no attributes map. It returns null when the qualified name was
     * never set.
     */
    public String getQualifiedName() {
        if (this.getAttributes() == null) {
            return "";
        }
        return (String) this.getAttributes().get(QUALIFIEDNAME_KEY);
    }

    public Hierarchy getHierarchy() {
        return (Hierarchy) this.get(HIERARCHY_OBJECT_NAME);
    }

    public void setHierarchy(Hierarchy hierarchy) {
        this.put(HIERARCHY_OBJECT_NAME, hierarchy);
    }

    public void setIsIncomplete(boolean isleafIncomplete) {
        this.put(IS_INCOMPLETE, isleafIncomplete);
    }

    public void setQualifiedName(String qlfName) {
        this.atlasEntityId.setQualifiedName(qlfName);
        this.getAttributes().put(QUALIFIEDNAME_KEY, qlfName);
    }

    /**
     * Prefers the type def name, which can differ from the map's typeName after setTypeName.
     */
    public String getOriginalTypeName() {
        if (this.typeEntity == null) {
            return (String) this.get(TYPENAME_KEY);
        } else {
            return typeEntity.getName();
        }
    }

    /**
     * Leaves typeEntity as it is, unlike changeTypeDef.
     */
    public void setTypeName(String newName) {
        this.put(TYPENAME_KEY, newName);
        this.atlasEntityId.setTypeName(newName);
    }

    public String getName() {
        return (String) this.getAttributes().get(NAME_KEY);
    }

    public void setName(String newName) {
        this.atlasEntityId.setName(newName);
        this.getAttributes().put(NAME_KEY, newName);
    }

    public Integer getGuid() {
        return atlasEntityId.getGuid();
    }

    public String getId() {
        return atlasEntityId.getId();
    }

    private static final long serialVersionUID = 1L;
    private static final String GUID_KEY = "guid";
    private static final String TYPENAME_KEY = "typeName";
    private static final String ATTRIBUTES_KEY = "attributes";
    private static final String RELATIONSHIP_ATTRIBUTES_KEY = "relationshipAttributes";
    private static final String NAME_KEY = "name";
    private static final String QUALIFIEDNAME_KEY = "qualifiedName";
    private static final String HIERARCHY_OBJECT_NAME = "hierarchy";
    private static final String IS_INCOMPLETE = "isIncomplete";

    private static final String COLLECTION_ID = "collectionId";
    private static final String COLLECTION_PATH = "collectionPath";
    private static final String COLLECTION_SOURCE = "collectionSource";

    private AtlasEntityId atlasEntityId;
    private AtlasTypeDef typeEntity;
    private boolean isProcessParent;

    private static final int KV_COUNT = 10;

    public static String getObjectIdentity(ProfiledObject od) {
        return getObjectIdentity(od.getObjectDefinition());
    }

    public static String getObjectIdentity(ObjectDefinition od) {
        return (new ObjectIdentifier(od)).toString();
    }

    /**
     * Matches equals, which compares ids only.
     */
    @Override
    public int hashCode() {
        return atlasEntityId.getId().hashCode();
    }

    public boolean isLeaf() {
        return atlasEntityId.isLeaf();
    }

    public boolean isNoNLeaf() {
        return atlasEntityId.isNoNLeaf();
    }

    public void addNonLeafAttributes(AtlasEntity entity, AtlasTypeDef typeEntity) {
        this.addNonLeafAttributes(entity, typeEntity, true);
    }

    /**
     * Marks the given entity, not this one, with isLeafNode "false", and only when that entity is
     * non-null and flagged non-leaf. Otherwise nothing changes.
     */
    public void addNonLeafAttributes(AtlasEntity entity, AtlasTypeDef typeEntity, boolean addAttributesIfMapExists) {
        if (entity != null && entity.isNoNLeaf()) {
            entity.getAttributes().put("isLeafNode", "false");
        } else {
            return;
        }
    }

    /**
     * Writes the marker into the caller's map, not into this entity's attributes.
     */
    public void addLeafAttributes(Map map) {
        if (!isLeaf()) {
            return;
        }
        map.put("isLeafNode", "true");

    }

    /**
     * Any object that is not an AtlasEntity is asked to compare itself with this one.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof AtlasEntity) {
            return ((AtlasEntity) obj).getId().equals(this.getId());
        } else {
            return obj.equals(this);
        }
    }

    public ArrayList<AtlasEntityId> getParents() {
        return this.atlasEntityId.getParents();
    }

    public boolean isExternal() {
        return typeEntity != null && typeEntity.isExternal();
    }

    public void setExternalStoreConnectionModel(MIRStoreModel storeConnectionModel) {
        this.storeConnectionModel = storeConnectionModel;

    }

    public MIRStoreModel getExternalStoreConnectionModel() {
        return storeConnectionModel;
    }

    /**
     * Checks this id first, then the ancestors in list order, which after the profiled constructor
     * runs root first. So the connection model returned is the one nearest the root.
     */
    public AtlasEntityId getClosestExternalStoreConnectionModelEntityId() {
        if (atlasEntityId.isConnectionModel()) {
            return atlasEntityId;
        }
        for (AtlasEntityId i : atlasEntityId.getParents()) {
            if (i.isConnectionModel()) {
                return i;
            }
        }
        return null;
    }

    public boolean isStoreConnectionModel() {
        return storeConnectionModel != null;
    }

    public void setIsLeaf(boolean isLeaf) {
        this.atlasEntityId.setLeaf(isLeaf);
    }

    public void setIsNoNLeaf(boolean noNLeaf) {
        this.atlasEntityId.setNoNLeaf(noNLeaf);

    }

    public void addParentEntity(AtlasEntity parent) {
        atlasEntityId.addParent(parent.getAtlasEntityId());
    }

    public Integer getExternalOrder() {
        return externalOrder;
    }

    public String getTypeName() {
        return (String) this.get(TYPENAME_KEY);
    }

    public String getQualifiedNameDelimiter() {
        return getQualifiedNameDelimiter(true);
    }

    public String getQualifiedNameDelimiter(boolean ignoreParentPrefix) {
        String qlfName = "";

        String typeName = this.getTypeName();
        if (typeName == null) {
            return qlfName;
        }
        String[] typeParts = this.getTypeName().split("_");
        String[] parentParts = null;
        int parentSize = this.getParents().size();
        if (parentSize != 0) {
            parentParts = this.getParents().get(parentSize - 1).getTypeName().split("_");

        }


        // Is false when there are no parents, because parentParts stays null.
        boolean isTypeParentSame = Arrays.equals(parentParts, typeParts);

        if (!isTypeParentSame) {
            String parentQlfName = this.getQualifiedName();
            int qlfPrefixLength = 0;
            if (parentQlfName != null) {
                // Without "://", the whole qualified name is split on "_" to count the prefix
                // parts.
                String[] qalNameParts = parentQlfName.split("://");
                qlfPrefixLength = qalNameParts[0].split("_").length;
            }
            boolean firstPart = true;
            for (int i = 0; i < typeParts.length; i++) {

                if (i < qlfPrefixLength) {
                    continue;
                }
                if (ignoreParentPrefix && parentParts != null && i < parentParts.length) {
                    if (typeParts[i].equals(parentParts[i])) {
                        continue;
                    }
                }
                String part = typeParts[i];

                if (!firstPart) {
                    part = NameUtils.capitalizeFirstChar(part);
                }
                qlfName = qlfName.concat(part);

                firstPart = false;
            }
        }

        // These two types return a fixed segment whatever the parent is.
        if (typeName.equals(TypesManager.PARAMETER)) {
            return "parameters/";
        }
        if (typeName.equals(TypesManager.STORED_PROCEDURE_RESULT_SET)) {
            return "resultSets/";
        }
        // When the type matches the parent's, the loop never ran, so these two types return the
        // empty string.
        if (isTypeParentSame && typeName.equals("tableau_project")) {
            return qlfName;
        }
        if (isTypeParentSame && typeName.equals("qlik_sense_folder")) {
            return qlfName;
        }

        return NameUtils.endWithSlash(NameUtils.getPluralForm(qlfName));
    }



    public void setIsUnsuportedExternalEntity(boolean b) {
        this.atlasEntityId.setUnsuportedExternalEntity(b);

    }

    public AtlasEntityId getAtlasEntityId() {
        return atlasEntityId;
    }

    public boolean isProcessParent() {
        return isProcessParent;
    }

}

/*
 * Builds on MIRTypeBasedEntitiesManager with its own rules for qualified names, tree shape and
 * lineage output. Qualified names append one segment to the parent id's qualified name. An unnamed
 * schema gets a fixed placeholder segment, and instances of type 59 use a non-empty Physical Name.
 * Leaf and non-leaf status come from MIR type ids. Lineage entities are rewritten as process
 * entities and then added to the shared entity store.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

public class ErwinEntitiesManager  extends MIRTypeBasedEntitiesManager{
    /**
     * Placeholder segment that stands in for an empty schema name.
     */
    private String emptySchemaName = "EMPTYSCHEMA";
    public ErwinEntitiesManager(
            TypesManager manager,
            Profiler profiler,
            AtlasExportApi api) {
        super(manager, profiler, api);
    }
    
    @Override
    protected String setInternalElementQualifiedNameByPhysicalName(AtlasEntityId id, AtlasEntity entity, short typeId, ProfiledObject object)
    		throws MIRException {
    	// Without this, an unnamed schema would get a name ending in a bare slash. For example,
    	// parent "m1" gives "m1/EMPTYSCHEMA" instead of "m1/".
    	if(entity.getTypeName().equals("erwin_schema") && entity.getName().isEmpty()) {
    		return id.getQualifiedName() + "/" + emptySchemaName;
    	}
    	// Default form: parent qualified name, a slash, then the logical entity name, e.g.
    	// "m1/Customer".
    	String qualifiedName = id.getQualifiedName() + "/" + entity.getName();
    	
    	// MIR type id 59: prefer the physical name when it is set
    	if (MIR_Object.isInstanceOf(typeId, (short) 59)){
            String physicalName = getAttributeByName("Physical Name", object, currentProfiler);
            // A null or empty Physical Name keeps the logical-name form. Otherwise "m1/Customer"
            // becomes "m1/CUST_T" for physical name CUST_T.
            if (physicalName != null && !physicalName.isEmpty()) {
            	qualifiedName = id.getQualifiedName() + "/" + physicalName;
            }
            
        }
    	return qualifiedName;
    	
    }
    
    @Override
    public boolean isLeaf(short typeId, AtlasEntityId id) {
    	if (id != null && id.isLeaf())
            return false;   // it is clearly not a leaf then
    	// Besides the inherited isLeafType check, instances of types 5, 70 and 72 count as leaves.
    	if (isLeafType(typeId) || 
				MIR_Object.isInstanceOf(typeId, (short) 5) ||
                MIR_Object.isInstanceOf(typeId, (short) 70) ||
                MIR_Object.isInstanceOf(typeId, (short) 72))
    	return true;

		return false;
    }

    @Override
    public boolean isNonLeaf(short typeId) {
        // Types 218, 157 and 9 match together with their subtypes, but 5 matches only by exact id.
        // A subtype of 5 therefore fails this test while isLeaf still treats it as a leaf.
        return MIR_Object.isInstanceOf(typeId, (short) 218) 
        		|| MIR_Object.isInstanceOf(typeId, (short) 157) 
        		|| MIR_Object.isInstanceOf(typeId, (short) 9)
        		|| typeId == 5;
    }
    @Override
    protected void postProcessLineage(AtlasEntity entity, AtlasEntityId inputId, AtlasEntityId outputId, LineageProfileLink optionalLink) {
    	// Lineage objects are emitted as Process in Atlas
    	entity.setTypeName(TypesManager.PROCESS);
        // The query attribute is dropped before the entity joins the root payload, so it is
        // already in process form when handed to the store.
        removeQueryAttribute(entity);
    	entitiesStore.addRootPayloadEntity(entity);
        
    }
 }

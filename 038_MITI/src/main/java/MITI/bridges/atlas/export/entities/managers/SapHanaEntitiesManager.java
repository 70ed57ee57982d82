package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * <p>
 * Entities manager for SAP HANA metadata.
 * </p>
 */
public class SapHanaEntitiesManager extends RelationalEntitiesManager {

	/**
	 * Creates a new insatnces of the entities manager
	 * @param typesManager the type manager
	 * @param profiler the TEx profiler
	 * @param bridge the bridge API to atlas
	 */
	public SapHanaEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi bridge) {
		super(typesManager, profiler, bridge);
	}

	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentId, ProfiledObject obj) throws MIRException {
		// The lowercased service type plus "://" forms the scheme prefix, and only root entities
		// get it.
		String serviceType = typesManager.getCurrentServiceType().toLowerCase() + "://";
		
		String delimiter = entity.getQualifiedNameDelimiter();
		// A root entity's qualified name is the scheme plus its name. A child's is the parent
		// qualified name, then "/", the delimiter and the name. For example, parent "p", delimiter
		// "d" and name "c" give "p/dc".
		if(parentId == null){
			String entityName = entity.getName();
			if(api.isEncodeQualifiedName()){
				entityName = NameUtils.encodeName(entityName, entity.getTypeName());
			}
			entity.setQualifiedName(serviceType + entityName);
		}
		else{
			String entityName = entity.getName();
			
			//calculation views are named by their physical name
			if(entity.getTypeName().equals(TypesManager.CALCULATION_VIEW)){
				// This replaces the display name, so the physical name is what gets encoded and
				// appended.
				entityName = getAttributeByName("__physicalName", obj, currentProfiler);
			}
			
			// Encoding happens only when the API asks for it, and it runs after any physical-name
			// substitution.
			if(api.isEncodeQualifiedName()){
				entityName = NameUtils.encodeName(entityName, entity.getTypeName());
			}
			String qn = parentId.getQualifiedName();
			entity.setQualifiedName(qn + "/" + delimiter + entityName);
		}
	}

	/**
	 * Empty, so no process lineage relations are created for this source.
	 */
	@Override
	protected void createLineageRelationsForProcess(AtlasEntityId sourceId, AtlasEntityId targetId, AtlasEntity mappingProcess, 
			String sourceName, String targetName, LineageProfileLink link) throws MIRException {
	}
	
	@Override
	public boolean hideExternalEntity(AtlasEntity referredEntity){
		// External entities are always hidden.
		return true;
	}
	
	@Override
	protected void processLineage(AtlasEntityId sourceId, AtlasEntityId targetId, LineageProfileLink link) throws MIRException {
		//Currently no methods to process
	}

}

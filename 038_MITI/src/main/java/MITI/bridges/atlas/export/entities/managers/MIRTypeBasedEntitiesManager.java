/*
 * Derives Atlas qualified names from MIR object types rather than vendor details, and adds each
 * lineage process to the root payload. Two fields carry state between calls. A root model sets the
 * directory-structure prefix, and a store model sets the model prefix. Folders and internal
 * elements then build on those prefixes, so roots must be processed before folders and store
 * models before their elements.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

/**
 * This is a Manager that doesn't require any vendor specific information;
 *
 */

public abstract class  MIRTypeBasedEntitiesManager   extends EntitiesManager
{
	/**
	 * Qualified name of the most recent store model, used as the prefix for elements named by
	 * native id.
	 */
	protected String currentModelQualifiedName;
	/**
	 * Scheme plus metadata-origin prefix set by the most recent root model, used as the prefix for
	 * folders and store models.
	 */
	protected String currentDirectoryStructureModelQualifiedName;
	
	public MIRTypeBasedEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api)
	{
		super(typesManager, profiler, api);
	}
	
	@Override
	protected void postProcessLineage(AtlasEntity entity, AtlasEntityId parent, AtlasEntityId child, LineageProfileLink link) throws MIRException {
		entity.setTypeName(TypesManager.PROCESS);
		entitiesStore.addRootPayloadEntity(entity);
	}
	
	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parent, ProfiledObject object) throws MIRException{

		String qualifiedName = null;

		// Objects that fail the outer type check leave qualifiedName null, so the entity keeps its
		// existing qualified name. The hierarchy object is created before the name is set.
		short objType = object.getObjectDefinition().getObjectType();

		String nativeId = currentProfiler.getNativeId(object);

		// MIR object type codes: 0, 286, 157, 2
		if (MIR_Object.isInstanceOf(objType, (short) 0)) {
			if (MIR_Object.isInstanceOf(objType, (short) 286)) {
				qualifiedName = setRootModelQualifiedName(object, entity);
			} else if (MIR_Object.isInstanceOf(objType, (short) 157)) {
				qualifiedName = setFolderQualifiedName(nativeId);
			} else if (MIR_Object.isInstanceOf(objType, (short) 2)) {
				qualifiedName = setStoreModelQualifiedName(object, entity);
			} else {
				// Elements with a native id get the model prefix plus that id; all others fall
				// back to the parent's qualified name plus a name.
				if (nativeId != null && !nativeId.isEmpty()) {
					qualifiedName = setInternalElementQualifiedNameByNativeId(nativeId);
				} else {
					qualifiedName = setInternalElementQualifiedNameByPhysicalName(parent, entity, objType, object);
				}
			}
		}

		createHierarchyObject(entity, parent != null ?  parent.getEntity() : null);

		if (qualifiedName != null){entity.setQualifiedName(qualifiedName);}
	}

	protected String setInternalElementQualifiedNameByPhysicalName(AtlasEntityId parent, AtlasEntity entity, short objType, ProfiledObject object) throws MIRException
	{
		String qualifiedName = parent.getQualifiedName() + "/" + entity.getName();
		if (MIR_Object.isInstanceOf(objType, (short) 59))
		{
			String physicalName = getAttributeByName("Physical Name", object, currentProfiler);
			if ((physicalName != null) && (!physicalName.isEmpty())) qualifiedName = parent.getQualifiedName() + "/" + physicalName;
		}
		return qualifiedName;
	}

	protected String setInternalElementQualifiedNameByNativeId(String nativeId)
	{
		return NameUtils.endWithSlash(currentModelQualifiedName) + nativeId;
	}

	/**
	 * This method is specific for the __nativeId attribute, which is
	 * specific to the $U Metamodel.
	 *
	 */
	protected String setStoreModelQualifiedName(ProfiledObject object, AtlasEntity entity) throws MIRException
	{
		// With a content native id, the first seven characters are dropped and the rest plus "/"
		// becomes a folder prefix, and the entity is renamed to the content name. Without a root
		// prefix, the result is "<service>://<nativeId>". Either way, the result becomes
		// currentModelQualifiedName.
		String prefixFolder = "";

		String contentNativeId = getAttributeByName("__contentNativeId", object, currentProfiler);
		if ((contentNativeId != null) && (!contentNativeId.isEmpty()))
		{
			prefixFolder = contentNativeId.substring(7) + "/";
			String contentName = getAttributeByName("__contentName", object, currentProfiler);
			entity.setName(contentName);
		}
		String nativeId = getAttributeByName("__nativeId", object, currentProfiler);
		String qualifiedName = typesManager.getCurrentServiceType().toLowerCase() + "://" + nativeId;
		if (currentDirectoryStructureModelQualifiedName != null)
			qualifiedName = NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName) + prefixFolder + nativeId;
		currentModelQualifiedName = qualifiedName;
		return qualifiedName;
	}

	protected String setFolderQualifiedName(String nativeId)
	{
		// Drops the first seven characters of the native id and appends the rest to the root
		// prefix.
		return NameUtils.endWithSlash(currentDirectoryStructureModelQualifiedName) + nativeId.substring(7);
	}

	/**
	 * This method is specific for the __metadataOriginSource attribute, which is
	 * specific to the $U Metamodel.
	 */
	protected String setRootModelQualifiedName(ProfiledObject object, AtlasEntity entity) throws MIRException
	{
		String metadataOriginSource = getAttributeByName("__metadataOriginSource", object, currentProfiler);
		String prefixQualifiedName = typesManager.getCurrentServiceType().toLowerCase() + "://"; // So we can deal with non urls
		String prefixName = "";
		if ((metadataOriginSource != null) && (!metadataOriginSource.isEmpty()))
		{
			prefixQualifiedName += metadataOriginSource;
			prefixName += metadataOriginSource + "/";
		}
		String name = prefixName + entity.getName();
		currentDirectoryStructureModelQualifiedName = prefixQualifiedName;
		String qualifiedName = prefixQualifiedName + "/" + entity.getName();
		entity.setName(name);
		return qualifiedName;
	}

}

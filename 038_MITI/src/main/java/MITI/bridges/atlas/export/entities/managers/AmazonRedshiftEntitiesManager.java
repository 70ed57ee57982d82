package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;

public class AmazonRedshiftEntitiesManager extends RelationalEntitiesManager
{
	/***********************************************************************************
	* class constructor
	***********************************************************************************/
	public AmazonRedshiftEntitiesManager(TypesManager typesStoreManager, Profiler mirProfiler, AtlasExportApi api)
	{
		super(typesStoreManager, mirProfiler, api);
	}

	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentEntity, ProfiledObject profiledObject)
			throws MIRException {
		
		String namePrefix = "redshift://";
		// If there is no parent update the entity as itself (useful in case of server)
		if(parentEntity == null)
		{
			String encodedName = NameUtils.encodeName(entity.getName(), entity.getTypeName());
			entity.setQualifiedName(namePrefix + encodedName);
			return;
		}
		// The entity's own name is the default leaf name; only the type-23 branch below replaces
		// it.
		String activityName = entity.getName();
		String encodedName = null;
		// object type 23: named by its operation unique name
		if(MIR_Object.isInstanceOf(profiledObject.getObjectDefinition().getObjectType(), (short) 23))
		{

			// The entity is renamed too, so its display name and the last qualified-name segment
			// agree.
			activityName = getAttributeByName("OperationUniqueName", profiledObject, currentProfiler);
			entity.setName(activityName);

		}
		encodedName = NameUtils.encodeName(activityName, entity.getTypeName());
		String parentQName = parentEntity.getQualifiedName();
		entity.setQualifiedName(parentQName + "/" + entity.getQualifiedNameDelimiter() + encodedName);

	}

	/**
	 * This override is empty, so lineage links get no extra processing for this service.
	 */
	@Override
	protected void postProcessLineage(AtlasEntity field, AtlasEntityId mirClass, AtlasEntityId mirTable2,
			LineageProfileLink info) {
	}

	@Override
	protected void createRelationshipEntity(AtlasEntityId source,
			AtlasEntityId target, String relationShipName, ProfileLink info) throws MIRException {
		String sourceType = source.getTypeName();
		String targetType = target.getTypeName();
		// If either end is typed Process, the relationship is suppressed entirely; all other pairs
		// go to the superclass.
		if(targetType.equals("Process") || sourceType.equals("Process"))
			return;
		
		super.createRelationshipEntity(source, target, relationShipName, info);

	}
	
	
	@Override
	protected void processAttribute(ProfiledAttribute profiledAttribute, Map values, AtlasTypeDef def, ProfiledObject profiledDimension) throws MIRException 
	{

		// getAttributeName maps the profiled attribute to the attribute name used by def.
		final String name = getAttributeName(profiledAttribute, def);

		/* distribution and sort key attributes without a value are skipped */
		final String attributeValue = profiledAttribute.getValue();
		if (name.equals("distributionKey") || name.equals("sortKeyPosition")) {
			// The empty-string test is written as "".equals, so it is null-safe, and a null value
			// is skipped too.
			if ("".equals(attributeValue) || attributeValue == null)
				return;
		}
		// modifiedTime is never exported for this service.
		if (name.equals("modifiedTime")) {
			return;
		}

		// Values are written directly here, and only for attributes that the type definition
		// declares.
		if (def.hasAttribute(name)){
			values.put( name, profiledAttribute.getValue());
		}
	}

}

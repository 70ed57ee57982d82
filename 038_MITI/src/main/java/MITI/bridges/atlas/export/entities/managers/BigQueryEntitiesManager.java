/*
 * Relational export variant whose qualified names start with the lowercased service type and the
 * entity's first parent's name. postProcessEntity tries the root rule first, then the dataset
 * rule, and only then the general QualifiedNameBuilder. Attribute processing makes three
 * adjustments: type-14 columns with a native Record type take Record as their data type, a
 * non-empty schema description replaces the description, and empty values are dropped except for
 * the description.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.entities.qualified.QualifiedNameBuilder;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;

public class BigQueryEntitiesManager extends RelationalEntitiesManager
{
	/**
	 * This value is compared with the __nativeType attribute and is also written as the data type
	 * when it matches.
	 */
	String RECORD_DATA_TYPE = "Record";

	public BigQueryEntitiesManager(TypesManager typesStoreManager, Profiler mirProfiler, AtlasExportApi api)
	{
		super(typesStoreManager, mirProfiler, api);
	}

	@Override
	protected void processAttribute(ProfiledAttribute profiledAttribute, Map values, AtlasTypeDef def, ProfiledObject profiledDimension)
			throws MIRException
	{
		final String atlasAttributeName = getAttributeName(profiledAttribute, def);
		String attributeValue = profiledAttribute.getValue();
		
		// object type 14 with a native Record type keeps Record as its data type
		if ("dataType".equals(atlasAttributeName) &&
				MIR_Object.isInstanceOf(profiledDimension.getObjectDefinition().getObjectType(), (short) 14) &&
					RECORD_DATA_TYPE.equals(getAttributeByName("__nativeType", profiledDimension, currentProfiler)))
		{
			attributeValue = RECORD_DATA_TYPE;
		}

		// The schema description replaces the value only when it is non-null and non-empty;
		// otherwise the original description stays.
		if ("description".equals(atlasAttributeName))
		{
			String schemaDescription = getAttributeByName("__schemaDescription", profiledDimension, currentProfiler);
			if (schemaDescription != null && !schemaDescription.isEmpty())
			{
				attributeValue = schemaDescription;
			}
		}
		// The type-definition check comes after the substitutions, so attributes the definition
		// lacks are dropped whatever their value.
		if (!def.hasAttribute(atlasAttributeName))
		{
			return;
		}

		// Empty values are kept only for the description
		if (attributeValue.isEmpty() && !"description".equals(atlasAttributeName))
		{
			return;
		}

		values.put(atlasAttributeName, attributeValue);
	}

	@Override
	protected boolean setDbEntityQualifiedName(AtlasEntity entity)
	{
		// getDbTypeName returns DATASET here, so datasets play the database role; the match is
		// also recorded in the inherited currentDatabase field.
		if (entity.getTypeName().equals(getDbTypeName()))
		{
			currentDatabase = entity;
			// Slashes become "%" so a dataset name cannot add path segments; for example, "a/b"
			// becomes "a%b".
			String attrName = entity.getName().replace("/","%");
			entity.setQualifiedName(getProjectName(entity) + "/" + attrName);
			
			return true;
		}

		return false;
	}
	
	private String getProjectName(AtlasEntity entity)
	{
		StringBuilder prefix = new StringBuilder();

		prefix.append(typesManager.getCurrentServiceType().toLowerCase()).append("://").append(((AtlasEntityId) entity.getParents().get(0)).getName());
				
		return prefix.toString();
	}
	
	@Override
	protected void postProcessEntity(AtlasEntity entity, AtlasEntityId parentEntity, ProfiledObject profiledDimension) throws MIRException
	{
		// Order matters: the root rule runs first, then the dataset rule, and only the remaining
		// entities reach the builder.
		if (setRootEntityQualifiedName(entity, parentEntity, profiledDimension))
		{
			return;
		}
		if (setDbEntityQualifiedName(entity))
		{
			return;
		}
		
		QualifiedNameBuilder qualifiedNameBuilder = getQualifiedNameBuilder();

		entity.setQualifiedName(getProjectName(entity) + "/" + qualifiedNameBuilder.buildQualifiedName(entity));
	}
	
	@Override
	protected String getDbTypeName()
	{
		return TypesManager.DATASET;
	}

}

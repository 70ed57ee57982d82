/*
 * Adapts the relational export for Oracle. Packages are made non-leaf, and function and
 * stored-procedure parameter datasets, along with their parameters, get adjusted qualified names.
 * postProcessEntity builds the relational name first and then rewrites it. A parameter reads its
 * parent dataset's name, which is already prefixed, so the prefix carries down to it.
 */
package MITI.bridges.atlas.export.entities.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleEntitiesManager extends RelationalEntitiesManager {

	/**
	 * Put in front of a parameter dataset's last name segment; which one is used depends on the
	 * parent's type.
	 */
	private static final String FUNCTION_PARAMETER_PREFIX = "function_";
	private static final String SP_PARAMETER_PREFIX = "stored_procedure_";
	
	public OracleEntitiesManager(TypesManager typesManager, Profiler profiler, AtlasExportApi api) {
		super(typesManager, profiler, api);
	}

	@Override
	protected void resetLeafNoNLeafAttributes(AtlasEntity atlasEntity) { 
		
		// Package entities are forced to non-leaf; other types keep their flags.
		if (TypesManager.PACKAGE.equals(atlasEntity.getTypeName())) {
			atlasEntity.setIsLeaf(false);
			atlasEntity.setIsNoNLeaf(true);
		}
	}

	@Override
	protected void postProcessEntity(AtlasEntity atlasEntity, AtlasEntityId parent, ProfiledObject profiledObject) throws MIRException {
		// The relational name comes first, because the two steps below replace or edit it.
		super.postProcessEntity(atlasEntity, parent, profiledObject);
		setParameterDatasetQualifiedName(atlasEntity, parent);
		setParameterQualifiedName(atlasEntity, parent);
	}

	/**
	 * A child of a parameter dataset is named parent name + '/' + raw name, with no encoding and
	 * no entity delimiter, replacing the relational name.
	 */
	private void setParameterQualifiedName(AtlasEntity atlasEntity, AtlasEntityId parent) {
		if (parent == null) {
			return;			
		}
		if (parent.getTypeName().equals(TypesManager.PARAMETER_DATASET)) {
			atlasEntity.setQualifiedName(parent.getQualifiedName() + "/" + atlasEntity.getName());
		} else {
			return;
		}		
	}

	private void setParameterDatasetQualifiedName(AtlasEntity atlasEntity, AtlasEntityId parent) {
		String prefix = "";
		
		// Only parameter datasets under a function or stored procedure are renamed; any other
		// parent leaves the prefix empty.
		if (!atlasEntity.getTypeName().equals(TypesManager.PARAMETER_DATASET)) {
			return;
		}
		if(parent.getTypeName().equals(TypesManager.FUNCTION)) {
			prefix = FUNCTION_PARAMETER_PREFIX;
		}
		if(parent.getTypeName().equals(TypesManager.STORED_PROCEDURE)) {
			prefix = SP_PARAMETER_PREFIX;
		}
		if(prefix.isEmpty()) {
			return;
		}
		// Only a trailing match of the name is replaced, and quoting keeps regex characters in the
		// name literal. For example, '.../f1/p' for dataset 'p' under a function becomes
		// '.../f1/function_p'.
		atlasEntity.setQualifiedName(atlasEntity.getQualifiedName().replaceAll(Pattern.quote(atlasEntity.getName()) + "$", Matcher.quoteReplacement(prefix + atlasEntity.getName())));			
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processAttribute(ProfiledAttribute profiledAttribute, @SuppressWarnings("rawtypes") Map atlasAttributes, AtlasTypeDef atlasTypeDef, ProfiledObject link) {
		String atlasAttributeName = getAttributeName(profiledAttribute, atlasTypeDef);
		String atlasAttributeValue = profiledAttribute.getValue();

		if ("modifiedTime".equals(atlasAttributeName)) {
			formatDate(atlasAttributes, atlasAttributeName, atlasAttributeValue);
			return;
		}
		// A null description, type or defaultValue is stored as an empty string instead of being
		// dropped.
		if (isNullAttribute("description", atlasAttributeName, atlasAttributeValue) || isNullAttribute("type", atlasAttributeName, atlasAttributeValue)
				|| isNullAttribute("defaultValue", atlasAttributeName, atlasAttributeValue)) {
			atlasAttributes.put(atlasAttributeName, "");
			return;
		}

		// Any other attribute is copied only if the type definition declares it.
		if (atlasTypeDef.hasAttribute(atlasAttributeName)) {
			atlasAttributes.put(atlasAttributeName, atlasAttributeValue);
		}
	}

	private boolean isNullAttribute(String field, String atlasAttributeName, String atlasAttributeValue) {
		return field.equals(atlasAttributeName) && atlasAttributeValue == null;
	}
	
	@Override
	protected String getDbTypeName() {
		return TypesManager.SCHEMA;
	}
}

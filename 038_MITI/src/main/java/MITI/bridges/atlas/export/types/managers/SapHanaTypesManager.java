/*
 * Adapts the generic type generation to SAP HANA profiles. It adds a SYNONYM_SOURCE grouping type
 * with a reference association to SYNONYM and attaches it as a supertype to the names in
 * synonymSourceChildren. Trigger supertypes are reduced to Asset, lineage types are not added, and
 * the stored procedure query type is never printed. It also adjusts naming and cardinality for the
 * table to unique constraint reference, forces isUpdatable attributes to boolean, and strips
 * prefixes when preparing type names.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.MIRException;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.AtlasTypeDefAttribute;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;

import org.json.simple.JSONArray;

public class SapHanaTypesManager extends TypesManager {
    public SapHanaTypesManager(MIRProfile currentProfile, AtlasExportApi currentAPI, MIRMetadataOrigin currentOrigin) {
        super(currentProfile, currentAPI, currentOrigin);
        this.currentAtlasModelType = AtlasModelType.SAPHANA;
    }

    @Override
    protected void bootstrapPrefixes()
    {
        super.bootstrapPrefixes();
    }

    @Override
    protected void overrideSuperTypes(JSONArray superTypes, AtlasTypeDef newTypeDef)
    {
        // SYNONYM_SOURCE is added before the trigger check, so a trigger in synonymSourceChildren
        // would lose it again when the set is cleared.
        if (synonymSourceChildren.contains(newTypeDef.getName())) {
            superTypes.add(SYNONYM_SOURCE);
        }
        if (newTypeDef.getName().equals(TRIGGER)) {
            // We override the super types for trigger
            superTypes.clear();
            superTypes.add(AtlasSuperTypes.Asset.toString());
        }
    }
    @Override
    protected void addCustomTypes() throws MIRException {
        // We add the synonym source type
        typeDefsStore.addTypeDef(new AtlasTypeDef(SYNONYM_SOURCE, currentServiceType, new JSONArray(), new JSONArray(), null));
        // Creates the reference association between the SYNONYM_SOURCE grouping and SYNONYM with
        // SET and SINGLE cardinalities.
        createCustomRelationship(getRelDefIdentity(SYNONYM_SOURCE, SYNONYM, ProfileLink.LINK_TYPE.REFERENCE), SYNONYM,
                SYNONYM_SOURCE, SYNONYM_SOURCE, SYNONYM, TypesManager.Cardinality.SET, TypesManager.Cardinality.SINGLE,
                TypesManager.RelationshipCategory.ASSOCIATION, false, false, true);
    }

    @Override
    protected boolean skipPrint(AtlasTypeDef newTypeDef) {
        // A null type def returns false without asking the base class. The stored procedure query
        // type is always skipped, and every other type follows the base decision.
        if (newTypeDef == null) {
            return false;
        } else {
            boolean isSkipped = super.skipPrint(newTypeDef);
            if ("sap_hana_stored_procedure_query".equals(newTypeDef.getName()))
            {
                return true;
            }
            return isSkipped;
        }
    }

    /**
     * The empty override means no lineage types are added for this model.
     */
    @Override
    protected void addLineageTypes() throws MIRException {
        // Do nothing for lineage
    }

    @Override
    public String prepareTypeName(String  name) {
        // Each prefix is matched as a case-insensitive regular expression, so only its first match
        // is removed. The Atlas prefix is then put back in lower case before NameUtils reshapes
        // the name.
        if (currentAtlasModelType != null) {
            String prefixToRemove = currentAtlasModelType.getProfilePrefixToRemove();
            if (prefixToRemove != null) { // Pre process - remove the profile prefix
                name = name.replaceFirst("(?i)"+prefixToRemove, "");
            }
        }
        if (!currentTypesPrefix.isEmpty()) { // Pre process - remove the atlas prefix
            name = name.replaceFirst("(?i)"+currentTypesPrefix, "");
        }
        String typeNameWithPrefix = NameUtils.uncapitalizeAndUnderscore(currentTypesPrefix.toLowerCase()+name);
        // Pre process - stripe down any restricted characters
        for (String restrictChar : restrictedChars)
        {
            typeNameWithPrefix = typeNameWithPrefix.replace(restrictChar, "");
        }
        return typeNameWithPrefix;
    }

    @Override
    protected AtlasTypeDefAttribute processProfileProperty(MIRProfileEntity profileEntity, MIRProfileProperty profileProperty)
    {
        AtlasTypeDefAttribute newTypeDefAttr = super.processProfileProperty(profileEntity, profileProperty);
        // The name match ignores case, so any spelling of isUpdatable gets the boolean type.
        if ("isUpdatable".equalsIgnoreCase(newTypeDefAttr.getName())) {
            newTypeDefAttr.setTypeName("boolean");
        }
        return newTypeDefAttr;
    }
    @Override
    protected String getRelationshipEnd1Name(AtlasTypeDef fromType, AtlasTypeDef toType, String relationshipTypeDefName, MIRProfileLink linked, String relationShipType,
                                             String customName, String forward, String backward, MIRProfileGroup linkedGroup, MIRProfileEntity fromProfileEntity,
                                             MIRProfileEntity linkedEntity) {
        String relationshipPrefix = super.getRelationshipEnd1Name(fromType, toType, relationshipTypeDefName, linked, relationShipType, customName, forward, backward, linkedGroup, fromProfileEntity, linkedEntity);
        // Only the table to unique constraint reference is changed: "for" is appended directly to
        // the base end name, with no separator.
        if (relationshipTypeDefName.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE))) {
             return relationshipPrefix+"for";
        }
        return relationshipPrefix;
    }
    @Override
    protected TypesManager.Cardinality getRelationshipEnd2Cardinality(AtlasTypeDef fromType, AtlasTypeDef toType, String relationshipTypeName, MIRProfileLink linked,
                                                                                      String relationShipType, String customName) {
        // The same table to unique constraint reference always gets a single value on end 2; other
        // relationships keep the base cardinality.
        if (relationshipTypeName.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE))) {
            return TypesManager.Cardinality.SINGLE;
        }
        else
        {
            return super.getRelationshipEnd2Cardinality(fromType, toType, relationshipTypeName, linked, relationShipType, customName);
        }
    }
    @Override
    protected String getRelationshipEnd2Name(AtlasTypeDef fromType, AtlasTypeDef toType, String relationshipTypeDefName, MIRProfileLink linked, String relationShipType,
                                             String customName, String forward, String backward, MIRProfileGroup linkedGroup, MIRProfileEntity fromProfileEntity,
                                             MIRProfileEntity linkedEntity) {
        String relationshipPrefix = super.getRelationshipEnd2Name(fromType, toType, relationshipTypeDefName, linked, relationShipType, customName, forward, backward, linkedGroup, fromProfileEntity, linkedEntity);
        JSONArray superTypes = (JSONArray) fromType.get("superTypes");
        // The DataSet check reads the source type's superTypes array, so a DataSet end that the
        // base would call schema is named dbSchema instead.
        if (superTypes.contains("DataSet") && relationshipPrefix.equals("schema")) {
            return "dbSchema";
        }
        // For the table to unique constraint reference, end 2 is named after TABLE with its
        // service type removed.
        if (relationshipTypeDefName.equals(getRelDefIdentity(TABLE, UNIQUE_CONSTRAINT, ProfileLink.LINK_TYPE.REFERENCE))) {
            return removeServiceType(TABLE);
        }
        return super.getRelationshipEnd2Name(fromType, toType, relationshipTypeDefName, linked, relationShipType, customName, forward, backward, linkedGroup, fromProfileEntity, linkedEntity);
    }

}

/*
 * Adapts the generic type generation to SAP BW profiles. bootstrapPrefixes fills three type name
 * lists and two ignored attribute names; overrideSuperTypes uses the lists to attach grouping
 * supertypes, and cleanUp drops the two names again. addMergedCustomEntities records one dimension
 * entity per profile name, and getMergedEntity uses that record to fold a data model's attributes
 * into the dimension's type def. addCustomTypes stops early when there is no info area self
 * aggregation. Otherwise it registers four grouping types, creates composition relationships to
 * them and flags the matching concrete relationships as interfaced.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.AtlasRelationshipDef;
import MITI.bridges.atlas.export.types.AtlasTypeDef;
import MITI.bridges.atlas.export.types.AtlasTypeDefAttribute;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileProperty;
import MITI.sdk.profiles.ProfileLink;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONArray;

public class SapBWTypesManager extends TypesManager {
    /**
     * Type names that receive OBJECT_TYPE and INFO_OBJECT_ATTRIBUTE as supertypes. The next two
     * lists do the same for PROVIDER_CUBE and PROVIDER_DIMENSION. All three stay empty until
     * bootstrapPrefixes runs.
     */
    final ArrayList<String> InfoObjectAttributeList = new ArrayList<>();
    final ArrayList<String> ProviderCubeList = new ArrayList<>();
    final ArrayList<String> ProviderDimensionList = new ArrayList<>();
    public SapBWTypesManager(MIRProfile currentProfile, AtlasExportApi currentAPI, MIRMetadataOrigin currentOrigin) {
        super(currentProfile, currentAPI, currentOrigin);
        this.currentAtlasModelType = AtlasModelType.SAPBW;
    }

    @Override
    protected void bootstrapPrefixes()
    {
        super.bootstrapPrefixes();
        // These names are stored in lower case because getMergedEntity lower-cases each property
        // name before checking the set.
        attributesToIgnore.add("native id");
        attributesToIgnore.add("native type");

        InfoObjectAttributeList.add(UNIT_OF_MEASUREMENT);
        InfoObjectAttributeList.add(TIME_CHARACTERISTIC);
        InfoObjectAttributeList.add(NAVIGATION_ATTRIBUTE);
        InfoObjectAttributeList.add(DATA_PACKET_CHARACTERISTIC);
        InfoObjectAttributeList.add(CURRENCY);
        InfoObjectAttributeList.add(CHARACTERISTIC);
        InfoObjectAttributeList.add(FIELD);
        InfoObjectAttributeList.add(KEY_FIGURE);
        ProviderCubeList.add(HYBRID_PROVIDER);
        ProviderCubeList.add(AGGREGATE);
        ProviderCubeList.add(INFO_CUBE);
        ProviderCubeList.add(MULTI_PROVIDER);
        ProviderDimensionList.add(DIMENSION);
        ProviderDimensionList.add(TIME_DIMENSION);



    }
    /**
     * Maps a profile name to the dimension entity chosen for it. addMergedCustomEntities writes it
     * and getMergedEntity reads it, so a profile with no recorded dimension gives a null lookup
     * there.
     */
    final HashMap<String, MIRProfileEntity> profilesToDimensions = new HashMap<>();
    protected boolean isDimensionElementType(MIRProfileEntity fromEntity) {
        // 87 is the element type code of a dimension
        return fromEntity.getElementType() == 87;
    }

    @Override
    protected void addMergedCustomEntities(MIRProfileEntity toEntity, MIRProfileEntity fromEntity)
    {
        // The first dimension of a profile is kept unless it is the generic BW Dimension or BW
        // Time Dimension, which any later dimension replaces. Example for profile P: BW Time
        // Dimension is stored first, then BW Dimension replaces it, then a dimension named X
        // replaces that, and every dimension after X is ignored.
        if (isDimensionElementType(fromEntity)) {
            // Add the profile of the dimensions for use in processing
            if (!profilesToDimensions.containsKey(fromEntity.getProfile().getName())) {
                profilesToDimensions.put(fromEntity.getProfile().getName(), fromEntity);
            }
            else
            {
                // Replace a stored standard or time dimension with this dimension
                String existingTypeName = profilesToDimensions.get(fromEntity.getProfile().getName()).getName();
                if (existingTypeName.equals("BW Dimension") || existingTypeName.equals("BW Time Dimension")) {
                    profilesToDimensions.put(fromEntity.getProfile().getName(), fromEntity);
                }
            }
        }
    }


    @Override
    protected void addIgnoredEntities(MIRProfileEntity profileEntity)
    {
        // The comparison uses the prepared name, so the constants must be in prepared form to
        // match. Any name containing _model is ignored as well as the exact matches.
        String entityTypeName = prepareTypeName(profileEntity.getName());
        // Avoid model entities and the listed unsupported types
        if (entityTypeName.contains("_model") ||
                entityTypeName.equals(INFO_SPOKE) ||
                entityTypeName.equals(INFO_SOURCE) ||
                entityTypeName.equals(INFO_SOURCE3X) ||
                entityTypeName.equals(OPEN_ODS) ||
                entityTypeName.equals(KEY_FIELD) ||
                entityTypeName.equals(COMPOSITE_PROVIDER) ||
                entityTypeName.equals(JOIN) ||
                entityTypeName.equals(JOIN_CONDITION) ||
                entityTypeName.equals(UNION))
        {
            addIgnoredType(entityTypeName);
        }
    }
    @Override
    protected void overrideSuperTypes(JSONArray superTypesSet, AtlasTypeDef newTypeDef) {
        // Each list is checked on its own, so a name in none of them leaves superTypesSet
        // unchanged.
        if (InfoObjectAttributeList.contains(newTypeDef.getName())) {
            superTypesSet.add(OBJECT_TYPE);
            superTypesSet.add(INFO_OBJECT_ATTRIBUTE);
        }
        if (ProviderCubeList.contains(newTypeDef.getName())) {
            superTypesSet.add(PROVIDER_CUBE);
        }
        if (ProviderDimensionList.contains(newTypeDef.getName())) {
            superTypesSet.add(PROVIDER_DIMENSION);
        }
    }
    @Override
    protected void postProcessTypeEntity(AtlasTypeDef newTypeDef)
    {
        // ProviderCubeList holds the name from before this rename. addCustomTypes uses the renamed
        // AGGREGATE_CUBE when it flags the aggregate's dimension relationships.
        if (newTypeDef.getName().equals(AGGREGATE)) {
            newTypeDef.put("name", AGGREGATE_CUBE);
        }
    }
    @Override
    protected AtlasTypeDef getMergedEntity(MIRProfileEntity toEntity, MIRProfileEntity fromEntity)
    {
        // Non-content entities get their own type def back. For content entities the result
        // becomes the type def of the dimension recorded for the model's profile; if that is null,
        // nothing is merged and null is returned.
        AtlasTypeDef newTypeDef = typeDefsStore.getTypeDef(fromEntity);
        if (isContentElementType(fromEntity)) {
            // For data models look for the dimension of the model's profile and merge in the model properties
            MIRProfileEntity modelEntity = storeContentsToModels.get(fromEntity);
            MIRProfileEntity modelDimension = profilesToDimensions.get(modelEntity.getProfile().getName());
            newTypeDef = typeDefsStore.getTypeDef(modelDimension);
            if (newTypeDef != null) {
                JSONArray defAttributes = (JSONArray) newTypeDef.get("attributeDefs");
                // Add the model attributes to the dimension type
                for (MIRProfileProperty profileProperty : modelEntity.getProfileAttributes())
                { // Generate a list of attribute definitions for the asset type
                    // The contains check stops a property that is already on the dimension from
                    // being added twice, for example when several content entities resolve to the
                    // same dimension.
                    if (!attributesToIgnore.contains(profileProperty.getName().toLowerCase()) && !profileProperty.getPath().contains("@description") && !profileProperty.getPath().contains("@physicalName")) {
                        AtlasTypeDefAttribute newTypeDefAttr = processProfileProperty(fromEntity, profileProperty);
                        if (!defAttributes.contains(newTypeDefAttr)) {
                            defAttributes.add(newTypeDefAttr);
                        }
                    }
                }
            }
        }
        return newTypeDef;
    }
    /**
     * Finds an existing relationship by its from, to and link type identity and flags it as
     * interfaced. The relationship must already be in typeDefsStore, because a null lookup makes
     * setInterfaced throw a NullPointerException.
     */
    protected void interfacedRelationship(String from, String to, ProfileLink.LINK_TYPE linkType)
    {
        AtlasRelationshipDef relationshipDef = typeDefsStore.getRelationshipTypeDef(getRelDefIdentity(from, to, linkType));
        relationshipDef.setInterfaced(true);
    }
    @Override
    protected void addCustomTypes() {
        // Rename the aggregation relationship of info areas to themselves
        AtlasRelationshipDef relationshipDef = typeDefsStore.getRelationshipTypeDef(getRelDefIdentity(INFO_AREA, INFO_AREA, ProfileLink.LINK_TYPE.AGGREGATION));
        if (relationshipDef == null)
        {
            return; // No info areas found just abandon the custom types
        }
        // Process the info areas
        relationshipDef.put("name", "sap_bw_info_area_sub_info_areas");
        // The self aggregation gets its own name for each end, one for the child direction and one
        // for the parent direction.
        relationshipDef.getEndDef1().put("name", "sub_info_areas");
        relationshipDef.getEndDef2().put("name", "upper_info_area");
        // Add in the custom types
        typeDefsStore.addTypeDef(new AtlasTypeDef(OBJECT_TYPE, currentServiceType, new JSONArray(), null, null));
        // Like OBJECT_TYPE above, these grouping types have an empty attribute array. They are the
        // supertypes that overrideSuperTypes attaches to the listed concrete types.
        typeDefsStore.addTypeDef(new AtlasTypeDef(INFO_OBJECT_ATTRIBUTE, currentServiceType, new JSONArray(),null, null));
        typeDefsStore.addTypeDef(new AtlasTypeDef(PROVIDER_CUBE, currentServiceType, new JSONArray(), null, null));
        typeDefsStore.addTypeDef(new AtlasTypeDef(PROVIDER_DIMENSION, currentServiceType, new JSONArray(), null, null));
        // Add in the renamed relationships
        createCustomRelationship(getRelDefIdentity(INFO_OBJECT, OBJECT_TYPE, ProfileLink.LINK_TYPE.AGGREGATION), OBJECT_TYPE, INFO_OBJECT, INFO_OBJECT, OBJECT_TYPE,
                TypesManager.Cardinality.SET, TypesManager.Cardinality.SINGLE, TypesManager.RelationshipCategory.COMPOSITION, true, false);
        // First a composition is created from INFO_OBJECT to the OBJECT_TYPE grouping with SET and
        // SINGLE cardinalities. Then each concrete aggregation from INFO_OBJECT to a type in
        // InfoObjectAttributeList is flagged.
        interfacedRelationship(INFO_OBJECT, CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, TIME_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, CURRENCY, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, DATA_PACKET_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, NAVIGATION_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, UNIT_OF_MEASUREMENT, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, FIELD, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_OBJECT, KEY_FIGURE, ProfileLink.LINK_TYPE.AGGREGATION);
        // Providers follow the same pattern: one composition between the PROVIDER_CUBE and
        // PROVIDER_DIMENSION groupings, then each cube-to-dimension aggregation is flagged.
        createCustomRelationship(getRelDefIdentity(PROVIDER_CUBE, PROVIDER_DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION), DIMENSION, INFO_PROVIDER, PROVIDER_CUBE, PROVIDER_DIMENSION,
                TypesManager.Cardinality.SET, TypesManager.Cardinality.SINGLE, TypesManager.RelationshipCategory.COMPOSITION, true, false);
        interfacedRelationship(AGGREGATE_CUBE, DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(AGGREGATE_CUBE, TIME_DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_CUBE, DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(INFO_CUBE, TIME_DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(MULTI_PROVIDER, DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(MULTI_PROVIDER, TIME_DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(HYBRID_PROVIDER, DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(HYBRID_PROVIDER, TIME_DIMENSION, ProfileLink.LINK_TYPE.AGGREGATION);
        // Data store objects get their own composition to INFO_OBJECT_ATTRIBUTE, and their
        // aggregations to the eight attribute types are flagged.
        createCustomRelationship(getRelDefIdentity(DATA_STORE_OBJECT, INFO_OBJECT_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION), ATTRIBUTE, DATA_STORE_OBJECT, DATA_STORE_OBJECT, INFO_OBJECT_ATTRIBUTE,
                TypesManager.Cardinality.SET, TypesManager.Cardinality.SINGLE, TypesManager.RelationshipCategory.COMPOSITION, true, false);
        interfacedRelationship(DATA_STORE_OBJECT, CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, TIME_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, CURRENCY, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, DATA_PACKET_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, NAVIGATION_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, UNIT_OF_MEASUREMENT, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, FIELD, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(DATA_STORE_OBJECT, KEY_FIGURE, ProfileLink.LINK_TYPE.AGGREGATION);
        // Advanced data store objects repeat the data store pattern with the same eight attribute
        // types.
        createCustomRelationship(getRelDefIdentity(ADVANCED_DATA_STORE_OBJECT, INFO_OBJECT_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION), ATTRIBUTE, ADVANCED_DATA_STORE_OBJECT, ADVANCED_DATA_STORE_OBJECT, INFO_OBJECT_ATTRIBUTE,
                TypesManager.Cardinality.SET, TypesManager.Cardinality.SINGLE, TypesManager.RelationshipCategory.COMPOSITION, true, false);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, TIME_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, CURRENCY, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, DATA_PACKET_CHARACTERISTIC, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, NAVIGATION_ATTRIBUTE, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, UNIT_OF_MEASUREMENT, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, FIELD, ProfileLink.LINK_TYPE.AGGREGATION);
        interfacedRelationship(ADVANCED_DATA_STORE_OBJECT, KEY_FIGURE, ProfileLink.LINK_TYPE.AGGREGATION);

    }
    @Override
    protected void cleanUp() {
        // Undoes the two additions made in bootstrapPrefixes.
        attributesToIgnore.remove("native id");
        attributesToIgnore.remove("native type");
    }
}

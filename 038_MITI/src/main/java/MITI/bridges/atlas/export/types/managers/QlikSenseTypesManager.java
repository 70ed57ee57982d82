/*
 * Adapts the generic type generation to the QLIKSENSE model type. It adds two extra REFERENCE
 * relationship registrations after the base prefixes are set up. It also overrides type name
 * preparation: the profile prefix and the Atlas prefix are stripped from the incoming name, the
 * Atlas prefix is put back in lower case, and restricted characters are removed.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.bridges.atlas.export.types.utils.NameUtils;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.ProfileLink;

public class QlikSenseTypesManager extends TypesManager {
    public QlikSenseTypesManager(MIRProfile currentProfile, AtlasExportApi currentAPI, MIRMetadataOrigin currentOrigin) {
        super(currentProfile, currentAPI, currentOrigin);
        this.currentAtlasModelType = AtlasModelType.QLIKSENSE;
    }

    @Override
    protected void bootstrapPrefixes()
    {
        super.bootstrapPrefixes();
        // Both registrations go through addDuplicateRelationship right after the base setup,
        // pairing QUERY_FIELD with FIELD and EXPLORE_DIAGRAM with VIEW.
        addDuplicateRelationship(QUERY_FIELD, FIELD, ProfileLink.LINK_TYPE.REFERENCE);
        addDuplicateRelationship(EXPLORE_DIAGRAM, VIEW, ProfileLink.LINK_TYPE.REFERENCE);
    }
    @Override
    public String prepareTypeName(String  name) {
        if (currentAtlasModelType != null) {
            String prefixToRemove = currentAtlasModelType.getProfilePrefixToRemove();
            if (prefixToRemove != null) { // Pre process - remove the profile prefix
                // Each prefix is used as a case-insensitive regular expression, so the first match
                // is removed wherever it appears in the name, not only at its start.
                name = name.replaceFirst("(?i)"+prefixToRemove, "");
            }
        }
        if (!currentTypesPrefix.isEmpty()) { // Pre process - remove the atlas prefix
            name = name.replaceFirst("(?i)"+currentTypesPrefix, "");
        }
        // The Atlas prefix is put back in lower case before NameUtils reshapes the whole name, so
        // the prefix comes out the same whatever its case in the input.
        String typeNameWithPrefix = NameUtils.uncapitalizeAndUnderscore(currentTypesPrefix.toLowerCase()+name);
        // Pre process - stripe down any restricted characters
        for (String restrictChar : restrictedChars)
        {
            typeNameWithPrefix = typeNameWithPrefix.replace(restrictChar, "");
        }
        return typeNameWithPrefix;
    }

}

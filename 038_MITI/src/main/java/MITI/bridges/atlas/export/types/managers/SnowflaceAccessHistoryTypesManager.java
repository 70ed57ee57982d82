/*
 * Uses TypesManager unchanged for the SNOWFLAKE_ACCESS_HISTORY model type: no methods are
 * overridden, so type and relationship generation is the base behaviour.
 */
package MITI.bridges.atlas.export.types.managers;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.types.AtlasModelType;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.profiles.MIRProfile;

public class SnowflaceAccessHistoryTypesManager extends TypesManager {
    public SnowflaceAccessHistoryTypesManager(MIRProfile currentProfile, AtlasExportApi currentAPI, MIRMetadataOrigin currentOrigin) {
        super(currentProfile, currentAPI, currentOrigin);
        this.currentAtlasModelType = AtlasModelType.SNOWFLAKE_ACCESS_HISTORY;
    }
}

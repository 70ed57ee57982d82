/*
 * Operations that the multi-model import needs from a bridge: load a database importer by name,
 * report the profile id and metadata origin, attach profiling data, and expose options.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;

public interface IMultiModelBridge {
    
    IMultiModelDatabaseImporter loadMetadata(String name) throws MIRException;
    
    int getModelProfileId();
    
    MIRMetadataOrigin generateMetadataOrigin();
    
    void importProfilingData(IMultiModelDatabaseImporter importer, MIRStoreModel model) throws MIRException;

    ImportOptions getOptions();
}

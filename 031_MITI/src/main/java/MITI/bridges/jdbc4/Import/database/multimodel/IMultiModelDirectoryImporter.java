/*
 * Contract for building one store model from a streaming loader and a catalog;
 * DirectoryImporterAbstract implements it with its subclass's model processor.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

public interface IMultiModelDirectoryImporter {

    MIRStoreModel loadMultiModel(StreamingLoader loader, MIRStoreContent content, Catalog catalog) throws MIRException;

}

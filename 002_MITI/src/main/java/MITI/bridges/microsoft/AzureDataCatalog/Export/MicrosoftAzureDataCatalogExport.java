/*
 * Exports to Microsoft Azure Data Catalog by reusing the Apache Atlas export and replacing only
 * how its API client is built. The client's batch sizes and switches come from miscellaneous
 * options, each with a fallback when the option is missing. The HTTP client, backup directory and
 * backup-only flag come from the inherited base export.
 */
package MITI.bridges.microsoft.AzureDataCatalog.Export;

import MITI.MIRException;
import MITI.bridges.atlas.export.ApacheAtlasExport;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.javabridge.BridgeOptions;

/**
 * @see MITI.bridges.microsoft.AzureDataCatalog.Export.MicrosoftAzureDataCatalogExportInterface
 * 
 */
public class MicrosoftAzureDataCatalogExport extends ApacheAtlasExport
{
  /**
   * @see MITI.bridges.atlas.export.ApacheAtlasExport#createApi(MITI.bridges.javabridge.BridgeOptions)
   */
  @Override
  protected void createApi(BridgeOptions options) throws MIRException
  {
    // Defaults for batching: 100 entities and 1000 relationships per request split. Each is kept
    // when its option is absent or not an integer.
    int entitiesSplitSize = 100;
    int relationshipsSplitSize = 1000;
    try
    {
      // A missing option gives null, and parseInt then throws. The empty catch keeps the default,
      // so "-entities.split.size abc" still yields 100.
      entitiesSplitSize = Integer.parseInt(miscParams.getValue("-entities.split.size"));
    }
    catch (Exception e) {}
    try
    {
      relationshipsSplitSize = Integer.parseInt(miscParams.getValue("-relationships.split.size"));
    }
    catch (Exception e) {}
    // Presence alone turns lineage skipping on; the option's value is ignored.
    boolean skipLineage = miscParams.getValue("-skip.lineage") != null;
    String encodeValue = miscParams.getValue("-encode.qualifiedname");
    // Only a case-insensitive "true" enables encoding, so "yes" or a bare flag leaves it off.
    boolean encodeQualifiedName = ((encodeValue != null) && encodeValue.equalsIgnoreCase("true"));
    String hostForQualifiedName = miscParams.getValue("-host.for.qualifiedname");
    String additionalHost = miscParams.getValue("-additional.host");
    // Replaces the inherited api field. "-hive.lineage", like "-skip.lineage", acts as a presence
    // flag.
    api = new AtlasExportApi(createHttpClient(options), backupDir, backupOnly,
      entitiesSplitSize, relationshipsSplitSize, skipLineage, encodeQualifiedName, hostForQualifiedName, additionalHost,
      miscParams.contains("-hive.lineage"));
  }
}

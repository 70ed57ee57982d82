/*
 * Maps each ModelNativeType to a new profiling data reader. JSON and COLLECTION share
 * ProfilerSamplerWrapper, and any other unlisted type returns null, so callers must handle a
 * missing reader.
 */
package MITI.bridges.filesystem;

import MITI.bridges.W3cXml.Import.XmlDataReader;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.json.Import.ProfilerSamplerWrapper;

public class ProfilingDataReaderFactory {
  
  /**
   * A fresh reader is built on every call; nothing is cached between calls.
   */
  ProfilingDataReader getDataReader(ModelNativeType type) {
    
    switch(type) {
    case AVRO:
      return new MITI.bridges.file.avro.dataprofiling.DataReader();
    case CSV:
      return new MITI.bridges.file.flatfile.dataprofiling.DataReader();
    case ORC:
      return new MITI.bridges.file.orc.dataprofiling.DataReader();
    case XLSX:
      return new MITI.bridges.file.excelfile.dataprofiling.DataReader();
    case PARQUET:
      return new MITI.bridges.file.parquet.dataprofiling.DataReader();
    case XML:
      return new XmlDataReader();
    case COLLECTION:
    case JSON:
      return new ProfilerSamplerWrapper();
    case FIXED_WIDTH:
      return new MITI.bridges.PositionalFile.dataprofiling.DataReader();
    default:
      return null;
    }
  }

}

/*
 * Contract for a per-model database importer: reports the stored-procedure lineage setting and
 * supplies current schema checksum data.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.sql.SchemaChecksumData;

public interface IMultiModelDatabaseImporter {

      boolean isImportStoredProceduresLineage();
       
      // Get current Schema data 
      SchemaChecksumData loadChecksumData() throws MIRException;

}

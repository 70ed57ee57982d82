package MITI.bridges.jdbc4.Import.backup;

/** Reads back a database backup as the loader it was written from. */
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;

public class BackupStreamReader implements StreamingLoader {

}

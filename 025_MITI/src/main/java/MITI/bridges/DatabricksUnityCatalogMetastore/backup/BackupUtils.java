package MITI.bridges.DatabricksUnityCatalogMetastore.backup;

import java.io.File;

/**
 * Where a backup keeps the responses: FOLDER/catalogs for the catalogs, FOLDER/CATALOG/schemas for
 * a catalog's schemas, FOLDER/CATALOG/tables00001... for the pages of a schema's tables, and so on.
 */
public class BackupUtils {
	public static String formatPageNumber(int pageNumber) {
		// Zero-padded to five digits, so that the page files sort in order.
		return String.format("%05d", pageNumber);
	}

	/** The file of the response, in the scope's sub-folder (made if missing) or at the root when there is no scope. */
	public static File getBackupFile(File backupDirectory, String scope, String fileName) {
		File directory = scope == null ? backupDirectory : new File(backupDirectory, scope);
		directory.mkdirs();
		return new File(directory, fileName);
	}
}

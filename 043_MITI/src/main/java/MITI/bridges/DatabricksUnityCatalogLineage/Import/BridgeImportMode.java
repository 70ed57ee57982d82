package MITI.bridges.DatabricksUnityCatalogLineage.Import;

/** Whether the lineage is read from the workspace, read and saved into a backup folder, or restored from one. */
public enum BridgeImportMode {
	Import, ImportAndBackup, Restore;

	/** Restore when a restore folder is given (it wins over a backup folder), else ImportAndBackup when a backup folder is. */
	public static BridgeImportMode init(String restorePath, String backupPath) {
		if (restorePath != null && !restorePath.isEmpty()) {
			return Restore;
		}
		return backupPath != null && !backupPath.isEmpty() ? ImportAndBackup : Import;
	}
}

package MITI.bridges.DatabricksUnityCatalogMetastore.backup;

import MITI.bridges.DatabricksUnityCatalogMetastore.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Saves each response that the REST client reads into the backup folder, where the backup reader finds it. */
public class UnityCatalogBackupWriter implements IDownloadedItemEvent {
	private final File backupDirectory;

	public UnityCatalogBackupWriter(File backupDirectory) {
		this.backupDirectory = backupDirectory;
	}

	@Override
	public void onObjectContentLoaded(String scope, String objectId, String content) {
		try {
			Files.writeString(BackupUtils.getBackupFile(backupDirectory, scope, objectId).toPath(), content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A failed write leaves the backup incomplete, but does not stop the import.
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
	}

	@Override
	public <T extends BaseObject> boolean onObjectParsed(T object) {
		return false;
	}
}

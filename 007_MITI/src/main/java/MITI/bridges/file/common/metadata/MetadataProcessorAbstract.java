/*
 * Holds the folders that a subclass reads a source into. Until a subclass overrides them, init and
 * both validateFile methods return true for any source. The protected add methods link folders,
 * files and columns.
 */
package MITI.bridges.file.common.metadata;

import java.util.ArrayList;
import java.util.List;

import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;

import org.apache.hadoop.conf.Configuration;

/** Reads a source's metadata into folders, their files and the files' columns. */
public abstract class MetadataProcessorAbstract {
	protected List<FolderData> folders = new ArrayList<FolderData>();

	public boolean init(String targetFilePath, Configuration configuration) {
		return true;
	}

	public boolean validateFile() {
		return true;
	}

	/**
	 * Processors that need no options override only the no-argument form, and this one passes to
	 * it.
	 */
	public boolean validateFile(ImportOptions importOptions) {
		return validateFile();
	}

	public List<FolderData> getFolders() {
		return folders;
	}

	public void setFolders(List<FolderData> folders) {
		this.folders = folders;
	}

	/**
	 * A folder that the list already contains, by equals, is skipped, so adding the same folder
	 * twice leaves one entry.
	 */
	protected void addFolderData(FolderData folder) {
		if (!folders.contains(folder)) {
			folders.add(folder);
		}
	}

	protected void addFileData(FolderData folder, FileData file) {
		folder.addFile(file);
	}

	protected void addColumnData(FileData file, ColumnData column) {
		file.addColumn(column);
	}
}

package MITI.bridges.file.common.metadata.objects;

import java.util.ArrayList;
import java.util.List;

/** A folder of the metadata: its path as its name, and its files. */
public class FolderData extends AbstractObjectData<FileData> {
	private final List<FileData> files = new ArrayList<FileData>();

	public FolderData(String aName) {
		super(aName);
	}

	public void addFile(FileData file) {
		file.setFolder(this);
		files.add(file);
	}

	@Override
	public List<FileData> getItems() {
		return files;
	}
}

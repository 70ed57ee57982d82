package MITI.bridges.Microsoft.Azure.DataLakeStorage.Import;

import org.apache.hadoop.fs.Path;

/**
 * The options of the Azure Data Lake Storage import: those of the file system import, with the
 * account and the key that the bridge records.
 */
public class ImportOptions extends MITI.bridges.filesystem.ImportOptions {
	private String account;
	private String accessKey;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	/** The root is a store URL (scheme://container@account/path): kept as a Hadoop path, named by its scheme. */
	@Override
	public void setFolderRootPath(String rootPath) {
		this.rootFolderPath = new Path(rootPath).toString();
		setRootElementName(rootPath.substring(0, rootPath.indexOf(':') + 1) + "//");
	}
}

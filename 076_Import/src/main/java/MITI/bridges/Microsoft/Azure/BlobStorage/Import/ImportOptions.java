package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import org.apache.hadoop.fs.Path;

/**
 * The options of the Azure Blob Storage import: those of the file system import, with the
 * account (the access key), its secret and its region.
 */
public class ImportOptions extends MITI.bridges.filesystem.ImportOptions {
	private String accessKey;
	private String secretKey;
	private String region;

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/** The root is a store URL (scheme://container@account/path): kept as a Hadoop path, named by its scheme. */
	@Override
	public void setFolderRootPath(String rootPath) {
		this.rootFolderPath = new Path(rootPath).toString();
		setRootElementName(rootPath.substring(0, rootPath.indexOf(':') + 1) + "//");
	}
}

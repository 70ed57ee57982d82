package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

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
}

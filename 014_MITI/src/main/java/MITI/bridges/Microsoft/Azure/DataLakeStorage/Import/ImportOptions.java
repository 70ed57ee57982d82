package MITI.bridges.Microsoft.Azure.DataLakeStorage.Import;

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
}

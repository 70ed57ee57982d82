package MITI.bridges.qliksense.Import;

/**
 * The options that every app import reads: the engine API URL, the backup and restore folders,
 * whether a script log is required, the Miscellaneous text, and how many logs to read.
 */
public class ImportOptions {
	public String qlikSenseEngineAPIUrl;
	public String backup;
	public String restore;
	public boolean requireLog;
	public boolean isInformatica;
	public String misc;
	public int logsCount;
	public boolean qvdAsFile;

	public ImportOptions(String qlikSenseEngineAPIUrl, String backup, String restore, boolean requireLog,
			boolean isInformatica, String misc, int logsCount, boolean qvdAsFile) {
		this.qlikSenseEngineAPIUrl = qlikSenseEngineAPIUrl;
		this.backup = backup;
		this.restore = restore;
		this.requireLog = requireLog;
		this.isInformatica = isInformatica;
		this.misc = misc == null ? "" : misc;
		this.logsCount = logsCount;
		this.qvdAsFile = qvdAsFile;
	}
}

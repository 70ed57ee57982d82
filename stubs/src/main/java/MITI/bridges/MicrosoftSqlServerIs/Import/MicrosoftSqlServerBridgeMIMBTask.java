// Stand-in for the task that runs the native SQL Server package export tool (it fetches the
// packages that Execute Package Tasks name from a server's package store into a folder), which no
// package serves: it exports nothing, so no referenced package is added to the import.
package MITI.bridges.MicrosoftSqlServerIs.Import;

public class MicrosoftSqlServerBridgeMIMBTask {
	public MicrosoftSqlServerBridgeMIMBTask(String host, String api, String packages, String option, String directory) {
	}

	/** True when the packages were exported into the folder. */
	public boolean call() {
		return false;
	}
}

package MITI.bridges.QlikReplicate.Import;

import MITI.MIRException;

import java.io.File;

/**
 * Common API Manager interface
 */
public interface ApiManager
{
	/**
	 * fullReload is chosen by the caller; what it reloads is left to each implementation.
	 */
	public void init(boolean fullReload) throws MIRException;

	/**
	 * Performs Connection Test
	 * @throws MIRException
	 */
	public boolean test() throws MIRException;

	/**
	 * Results come back as strings; getLazyRestoreTaskList and close are the only members declared
	 * without MIRException.
	 */
	public String getServerList() throws MIRException;

	/**
	 * Populates a list of Tasks using appropriate technology API.
	 */
	public String getTaskList(final String serverName) throws MIRException;

	/**
	 * Populates a list of Tasks names using appropriate technology API when restore.
	 */
	public String getLazyRestoreTaskList(final String serverName);

	/**
	 * Delivers detailed Task information.
	 */
	public String getTaskDetails(String serverName, String taskName) throws MIRException;

	/**
	 * Exports task definition.
	 */
	public String exportTask(String pServer, String pTask, File pFile) throws MIRException;

	/**
	 * Exports task definition for all table selection rules.
	 */
	public String exportTaskTables(String pServer, String pTask, File pFile) throws MIRException;

	/**
	 * Closes opened connections and streams.
	 */
	void close();
}

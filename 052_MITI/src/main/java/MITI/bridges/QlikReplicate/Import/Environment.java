/*
 * Holds the bridge settings as one process-wide instance. getInstance creates it lazily under a
 * lock, init copies the connection, server and task options from BridgeOptions and parses the
 * miscellaneous option string, and the getters then return these values. init must run before
 * getReplicateRootDir, getModelName, getBackup, getRestore or isCacheClear, because those read
 * miscParams and only init sets it.
 */
package MITI.bridges.QlikReplicate.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRQlikReplicate.MBC_QR;
import MITI.util.MiscParams;

/**
 * Bridge environment settings.
 */
public class Environment
{
	private static Environment instance = null;

	private String host;
	private String user;
	private String password;
	private String servers;
	private String tasks;

	//miscellaneous options
	private MiscParams miscParams;

	private Environment() {}

	public static synchronized Environment getInstance()
	{
		if (instance == null)
		{
			instance = new Environment();
		}
		return instance;
	}

	/**
	 * Sets MIR parameters
	 */
	public void init(BridgeOptions bridgeOptions) throws MIRException
	{
		//Connection
		this.host = bridgeOptions.getValue(MBC_QR.BP_QR_HOST);

		this.user = bridgeOptions.getValue(MBC_QR.BP_QR_USER);
		this.password = bridgeOptions.getValue(MBC_QR.BP_QR_PASSWORD);

		//Servers

		this.servers = bridgeOptions.getValue(MBC_QR.BP_QR_SERVERS);

		//Tasks
		this.tasks = bridgeOptions.getValue(MBC_QR.BP_QR_TASKS);

		//Miscellaneous
		String miscEntry = bridgeOptions.getValue(MBC_QR.BP_MISCELLANEOUS);
		// The same raw miscellaneous string is parsed here for the getters below and is also
		// passed unchanged to MIRConnectionManager.init.
		miscParams = MiscParams.parse(miscEntry);

		//initialize connection manager
		MIRConnectionManager.init(miscEntry);
	}

	public String getHost()
	{
		return host;
	}

	public String getUser()
	{
		return this.user;
	}

	public String getPassword()
	{
		return this.password;
	}

	public String getServers()
	{
		return this.servers;
	}

	public String getTasks()
	{
		return this.tasks;
	}

	public String getReplicateRootDir()
	{
		// An empty value is treated like an absent one, so callers only need to test for null.
		String rootDir = miscParams.getValue("-replicate.dir");
		if (rootDir != null && !rootDir.isEmpty())
			return rootDir;
		else
			return null;
	}

	public String getModelName()
	{
		String value = miscParams.getValue("-model.name");
		// Falls back to "Servers" when -model.name is missing or empty.
		return value != null && !value.isEmpty() ? value : "Servers";
	}

	public String getBackup()
	{
		String backup = miscParams.getValue("-backup");
		return backup != null ? backup : "";
	}

	public String getRestore()
	{
		String backup = miscParams.getValue("-restore");
		return backup != null ? backup : "";
	}

	public boolean isCacheClear()
	{
		return miscParams.contains("-cache.clear");
	}
}

/*
 * Process-wide holder of bridge options. init parses the miscellaneous parameter string and caches
 * the model name, the restore and backup paths and a Gson instance, which other classes then read
 * through getInstance. Until init runs, every string getter returns null and the boolean lookup
 * returns false.
 */
package MITI.bridges.GraphqlApi.Common;

import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.util.MiscParams;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Environment
{
	private static final Environment INSTANCE = new Environment();

	private MiscParams miscParams;
	private String miscellaneous;
	
	private String backupPath;
	private String restorePath;
	
	private String modelName;
	private Gson jsonParser;
	
	
	public static Environment getInstance()
	{
		return INSTANCE;
	}	
	private Environment()
	{
	}
	
	public void init(String miscellaneous)
	{
		this.miscellaneous = miscellaneous;
		miscParams = MiscParams.parse(miscellaneous);
		
		modelName = miscParams.getValue("-model.name");
		
		jsonParser = new Gson();
		
		restorePath = miscParams.getValue("-restore");
		backupPath = miscParams.getValue("-backup");
		// A backup directory that cannot be created is logged and its path cleared, so later
		// getBackupPath callers see null.
		if (backupPath != null && !backupPath.isEmpty())
		{
			try 
			{
				File backup = new File(backupPath);
				if(!backup.exists())
				{
					Files.createDirectories(backup.toPath());
				}
			} 
			catch (IOException e) 
			{
				MBC_GRAPHQL.INFO_MSG.log(new Object[]{"Backup directory wasn't created"});
				backupPath = null;
			}
		}
	}
	
	public String getMiscParamValue(String name)
	{
		return null == miscParams ? null : miscParams.getValue(name);
	}
	
	/**
	 * Reports only whether the flag is present; any value given after it is not read.
	 */
	public boolean getMiscParamValueBoolean(String name)
	{
		return null == miscParams ? false : miscParams.contains(name);
	}
	
	public String getMiscellaneous() 
	{
		return miscellaneous;
	}
	
	public String getModelName()
	{
		return modelName;
	}
	
	public String getBackupPath()
	{
		return backupPath;
	}
	
	public String getRestorePath()
	{
		return restorePath;
	}
	
	public Gson getJsonParser()
	{
		return jsonParser;
	}
}

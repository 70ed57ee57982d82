package MITI.bridges.MicrosoftSqlServerRs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;
import MITI.util.MiscParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Paths;

/**
 * Defines global variables accessible by all bridge source files while parsing data
 *
 */
public class Environment
{
	/**
	 * One instance per JVM: every reader shares these settings, so init changes them for all
	 * callers.
	 */
	private static Environment instance = null;
	/**
	 * Current model file
	 * @logical.property I O
	 */
	private File modelFile;

	/**
	 * Directory of the current model file
	 * @logical.property I O
	 */
	private File directory;

	/**
	 * User defined model name
	 * @logical.property I O
	 */
	private String miscModelName;

	/**
	 * Parameter that defines to use soft XML parser that fixes invalid
	 * characters. TRUE is default value
	 * @logical.property I O
	 */
	private boolean miscXmlSkipInvalidChars;

	/**
	 * Process shared DataSet reference, but use custom masked data source
	 * @logical.property I O
	 */
	private boolean miscDatasetSharedExternal;

	/**
	 * Holds information that connection properties are provided after
	 * model/reports name
	 * @logical.property I O
	 */
	private File miscConnections;

	/**
	 * Define whether model is Shared Dataset model rather than Report
	 * @logical.property I O
	 */
	private boolean miscDatasetShared;

	/**
	 * Define backup folder if it is any
	 * @logical.property I O
	 */
	private String backupDirectory;

	private Environment()
	{
	}

	public static Environment getInstance()
	{
		if (instance == null)
		{
			synchronized (Environment.class)
			{
				if (instance == null)
				{
					instance = new Environment();
				}
			}
		}
		return instance;
	}

	/**
	 * Must be called from bridging source file
	 * @param bridgeOptions
	 * @throws MIRException 
	 */
	public static void init(BridgeOptions bridgeOptions) throws MIRException
	{
		MBC_SSRSRDL.DEBUG_MSG.log(new Object[]{"Init MITI.bridges.MicrosoftSqlServerRs.Import.Environment"});
		// Makes sure the instance exists before its fields are assigned below.
		getInstance();
		String miscOption = bridgeOptions.getValue(MBC_SSRSRDL.BP_MISCELLANEOUS);
		MiscParams miscParams = MiscParams.parse(miscOption);
		String restoring = miscParams.getValue("-restore");
		// A -restore value takes the place of the input file option.
		if (restoring != null)
		{
			instance.modelFile = new File(restoring);
		}
		else
		{
			String filePath = bridgeOptions.getValue(MBC_SSRSRDL.RS_FILE_I);
			instance.modelFile = new File(filePath);
		}

		// Fails early unless the model file exists and is a regular file.
		if (!instance.modelFile.exists() || !instance.modelFile.isFile())
		{
			throw new MIRException(new FileNotFoundException(instance.modelFile.toString()));
		}

		instance.directory = instance.modelFile.getParentFile();
		MIRConnectionManager.init(miscOption);
		instance.miscModelName = miscParams.getValue("-model.name");
		String tmp = miscParams.getValue("XML_SKIP_INVALID_CHARS");
		// Enabled when the option is absent or empty, or is TRUE or YES in any case; any other
		// value, e.g. "no", disables it.
		instance.miscXmlSkipInvalidChars = tmp == null || tmp.isEmpty() || tmp.equalsIgnoreCase("TRUE")
				|| tmp.equalsIgnoreCase("YES");
		instance.miscDatasetSharedExternal = miscParams.contains("-dataset.shared.external");
		tmp = miscParams.getValue("-connections");
		// Connection mode is enabled only by the presence of -connections.
		if (tmp != null)
		{
			instance.miscConnections = new File(tmp);
		}

		instance.miscDatasetShared = miscParams.contains("-dataset.shared");
		instance.backupDirectory = miscParams.getValue("-backup");
	}

	/**
	 * @return the backupDirectory
	 */
	public String getBackup()
	{
		return backupDirectory;
	}

	/**
	 * @param backupDirectory the backupDirectory to set
	 */
	public void setBackup(String backupDirectory)
	{
		this.backupDirectory = backupDirectory;
	}

	/**
	 * @return the miscDatasetSharedExternal
	 */
	public boolean isExternalProcessOfSharedDataSetModel()
	{
		return miscDatasetSharedExternal;
	}

	/**
	 * @param miscDatasetSharedExternal the miscDatasetSharedExternal to set
	 */
	public void setExternalProcessOfSharedDataSetModel(boolean miscDatasetSharedExternal)
	{
		this.miscDatasetSharedExternal = miscDatasetSharedExternal;
	}

	/**
	 * @return name of user specified model
	 */
	public String getModelName()
	{
		// An empty or absent -model.name falls back to the model file's base name.
		return miscModelName != null && !miscModelName.isEmpty() ? miscModelName
				: Util.getFileBaseName(modelFile.getName());
	}

	public void setModelName(String miscModelName)
	{
		this.miscModelName = miscModelName;
	}

	/**
	 * @return Report or Shared DataSet type
	 */
	public String getModelType()
	{
		return miscDatasetShared ? "Shared DataSet" : "Report";
	}

	/**
	 * @return parameter that defines to use soft XML parser that fixes invalid
	 * characters. TRUE is default value
	 */
	public boolean isXmlSkipInvalidChars()
	{
		return miscXmlSkipInvalidChars;
	}

	public void setXmlSkipInvalidChars(String miscXmlSkipInvalidChars)
	{
		this.miscXmlSkipInvalidChars = miscXmlSkipInvalidChars == null || miscXmlSkipInvalidChars.isEmpty()
				|| miscXmlSkipInvalidChars.equalsIgnoreCase("TRUE")
				|| miscXmlSkipInvalidChars.equalsIgnoreCase("YES");
	}

	public File getDirectory()
	{
		return directory;
	}

	public void setDirectory(File directory)
	{
		this.directory = directory;
	}

	/**
	 * @return the input file
	 */
	public File getModelFile()
	{
		return modelFile;
	}

	/**
	 * @param RS_FILE_I path of file that need to be processed
	 */
	public void setModelFile(File RS_FILE_I)
	{
		modelFile = RS_FILE_I;
	}

	/**
	 * @return true if connection must be handled externally otherwise it is
	 * always false
	 */
	public boolean isConnection()
	{
		// True only when a connections file was set by init or setConnection.
		return miscConnections != null;
	}

	public File getConnection()
	{
		return miscConnections;
	}

	/**
	 * @param miscConnections in case we need to reset it for backup processing
	 */
	public void setConnection(File miscConnections)
	{
		this.miscConnections = miscConnections;
	}

	/**
	 * @return the flag telling if we are processing shared data set model
	 */
	public boolean isSharedDataSetProcessing()
	{
		return miscDatasetShared;
	}

	/**
	 * @param miscDatasetShared set the flag telling if we are processing shared data set
	 * model
	 */
	public void setSharedDataSetProcessing(boolean miscDatasetShared)
	{
		this.miscDatasetShared = miscDatasetShared;
	}

	public File getFileByReference(String reference, String extension)
	{
		// Candidates are resolved against the model file's folder; if none exists, the first one
		// is returned anyway.
		File file = Paths.get(modelFile.getParent(), reference + extension).toFile();
		if (reference.contains("/") && !file.exists())
		{
			// For "Shared/Sales" with ".rds" the tries are Shared/Sales.rds, Sales.rds,
			// Shared/Sales, Sales; the empty extension ends the recursion.
			File fileTry = Paths.get(modelFile.getParent(), reference.substring(reference.lastIndexOf("/") + 1) + extension)
					.toFile();
			if (fileTry.exists())
			{
				file = fileTry;
			}
			else if (!extension.isEmpty())
			{
				fileTry = getFileByReference(reference, "");
				if (fileTry.exists())
				{
					file = fileTry;
				}
			}
		}
		return file;
	}
}

package MITI.bridges.MicrosoftSqlServerRepositoryAsRs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;
import MITI.messages.MicrosoftSqlServerRepositoryAsRs.MBC_SSRASRS;
import MITI.util.MiscParams;

import java.io.File;

/**
 * This class basically keeps the objects caches in memory as singleton
 * hiding the details for caching.
 */
public final class Environment
{
   // Singleton
   private static Environment environment = null;

   // Environment of MicrosoftSqlServerRs bridge
   private MITI.bridges.MicrosoftSqlServerRs.Import.Environment rsEnvironment;

   // Cache for the objects
   private MIMBCacheASRS cache;

   // Options host name, user, secret
   private String rsHost;
   private String user;
   private String asUser;
   private String asSecret;
   private String asProject;
   private String secret;
   private String azureSecret;

   // Analysis Service stuff
   private String asHost;
   private File asTempDirXmi;
   private String projects;
   private String miscOptions;
   private String miscModelName;
   private boolean miscConnectionEmbedded;
   private String miscBackup;
   private boolean miscCacheClear;
   private File restoreDirectory;

   /**
    * Constructor
    */
   private Environment()
   {
   }

   /**
    *
    *
    * @return the singleton instance
    */
   public static Environment getInstance()
   {
      if (environment == null)
      {
         synchronized (Environment.class)
         {
            if (environment == null)
            {
               environment = new Environment();
               environment.rsEnvironment = MITI.bridges.MicrosoftSqlServerRs.Import.Environment.getInstance();
            }
         }
      }
      return environment;
   }

   /**
    * Initializes the environment from the BridgeOptions.
    *
    * @param options
    *        BridgeOptions object
    */
   public static void init(BridgeOptions options)
   {
      MBC_SSRSRDL.DEBUG_MSG.log("Init MITI.bridges.MicrosoftSqlServerRs.Import.Environment");
      getInstance();

      // Miscellaneous parameters
      String misc = options.getValue(MBC_SSRASRS.BP_MISCELLANEOUS);
      MiscParams miscParams = MiscParams.parse(misc);
      MIRConnectionManager.init(misc);

      // Cache options
      environment.rsHost = options.getValue(MBC_SSRASRS.BP_RS_HOST);
      environment.user = options.getValue(MBC_SSRASRS.BP_RS_USER);
      environment.asUser = options.getValue(MBC_SSRASRS.BP_AS_USER);
      environment.asSecret = options.getValue(MBC_SSRASRS.BP_AS_SECRET);
      environment.asProject = options.getValue(MBC_SSRASRS.BP_AS_PROJECT_I);
      environment.secret = options.getValue(MBC_SSRASRS.BP_RS_SECRET);
      environment.azureSecret = options.getValue(MBC_SSRASRS.BP_AS_AZURE_SECRET);

      environment.asHost = options.getValue( MBC_SSRASRS.BP_AS_HOST);

      environment.projects = options.getValue(MBC_SSRASRS.BP_ASRS_PROJECT_I);

      String restoreDirPath = miscParams.getValue("-restore");
      if( restoreDirPath != null)
      {
       environment.restoreDirectory = new File( restoreDirPath);
      }

      // Misc. options
      environment.miscOptions = misc;
      environment.miscModelName = miscParams.getValue("-model.name");
      environment.miscConnectionEmbedded = miscParams
         .contains("-connection.embedded");
      environment.miscBackup = miscParams.getValue("-backup");
      environment.miscCacheClear = miscParams.contains("-cache.clear");

      // Pass the invalid XML characters option on to the Rs environment
      environment.rsEnvironment.setXmlSkipInvalidChars(miscParams
         .getValue("XML_SKIP_INVALID_CHARS"));
   }

   /**
    *
    *
    * @return MIMBCache.
    * @throws MIRException
    *         - MIRException object
    */
   public MIMBCacheASRS getCache() throws MIRException
   {
      if (cache == null)
      {
         cache = new MIMBCacheASRS(environment.rsHost, miscOptions);
      }
      return cache;
   }

   /**
    *
    *
    * @return Does the cache needs to be cleaned after the import
    */
   public boolean isCacheClear()
   {
      return miscCacheClear;
   }

   /*
    *
    *
    * @return For import-backup mode it is the name of the subdirectory to save the report file and the images.
    */
   public String getBackup()
   {
      return miscBackup;
   }

   /*
    *
    *
    * @param aBackup For import-backup mode it is the name of the subdirectory to save the report file and the images.
    */
   public void setBackup( String aBackup)
   {
       miscBackup = aBackup;
   }

   /**
    *
    *
    * @return the directory structure name in the repository
    */
   public String getDirectoryStructureName()
   {
      return miscModelName == null || miscModelName.isEmpty()
         ? "Business Intelligence Models and Reports"
         : miscModelName;
   }

   /**
    *
    *
    * @return the machine where the repository resides
    */
   public String getRsHost()
   {
      return rsHost;
   }

   /**
    *
    *
    * @param rsHost
    *        The machine where the repository resides
    */
   public void setRsHost(String rsHost)
   {
      this.rsHost = rsHost;
   }

   /**
    *
    *
    * @return user name to log into the repository
    */
   public String getUser()
   {
      return user;
   }

   /**
    *
    *
    * @param user
    *        The user name to log into the repository
    */
   public void setUser(String user)
   {
      this.user = user;
   }

   /**
    * @return the password to log into the repository
    */
   public String getSecret()
   {
      return secret;
   }

   /**
    * @param secret
    *        the password to log into the repository
    */
   public void setSecret(String secret)
   {
      this.secret = secret;
   }

   /**
    * Tells the importer that shared data set file is processed in the standalone process.
    * 
    * @param value
    *        standalone
    */
   public void setExternalProcessOfSharedDataSetModel(boolean value)
   {
      environment.rsEnvironment.setExternalProcessOfSharedDataSetModel( value);
   }

   /**
    *
    *
    * @return machine where Analysis Service resides
    */
   public String getAsHost()
   {
      return asHost;
   }

   /**
    * @param asHost
    *        the machine where Analysis Service resides
    */
   public void setAsHost(String asHost)
   {
      this.asHost = asHost;
   }

   /**
    *
    *
    * @return Comma separate list of the requested projects
    */
   public String getProjects()
   {
      return projects;
   }

   /**
    * @param projects
    *        comma separate list of the requested projects
    */
   public void setProjects(String projects)
   {
      this.projects = projects;
   }

   /**
    * @return the miscModelName
    */
   public String getMiscModelName()
   {
      return miscModelName;
   }

   /**
    * @param modelName
    *        the model name to set
    */
   public void setModelName(String modelName)
   {
      rsEnvironment.setModelName(modelName);
   }

   /**
    * @return the miscConnectionEmbedded
    */
   public boolean isMiscConnectionEmbedded()
   {
      return miscConnectionEmbedded;
   }

   /**
    * @param miscConnectionEmbedded
    *        the miscConnectionEmbedded to set
    */
   public void setMiscConnectionEmbedded(boolean miscConnectionEmbedded)
   {
      this.miscConnectionEmbedded = miscConnectionEmbedded;
   }

   /**
    * @return restoreDirectory which directory is restored
    */
   public File getRestoreDirectory()
   {
      return restoreDirectory;
   }

   /**
    * @param restoreDirectory
    */
   public void setRestoreDirectory(File restoreDirectory)
   {
      this.restoreDirectory = restoreDirectory;
   }

   /**
    * @return the directory
    */
   public File getDirectory()
   {
      return environment.rsEnvironment.getDirectory();
   }

   /**
    * @param directory
    *        the directory to set
    */
   public void setDirectory(File directory)
   {
      environment.rsEnvironment.setDirectory(directory);
   }

   /**
    * @return the modelFile
    */
   public File getModelFile()
   {
      return environment.rsEnvironment.getModelFile();
   }

   /**
    * @param modelFile
    *        the modelFile to set
    */
   public void setModelFile(File modelFile)
   {
      environment.rsEnvironment.setModelFile( modelFile);
   }

   /**
    * @param connection
    *        the database connection file
    */
   public void setConnection(File connection)
   {
      environment.rsEnvironment.setConnection( connection);
   }

   /**
    * @return database connection file
    */
   public File getConnection()
   {
      return environment.rsEnvironment.getConnection();
   }

   /**
    * @param sharedDataSetProcessing
    *        the sharedDataSetProcessing to set
    */
   public void setSharedDataSetProcessing(boolean sharedDataSetProcessing)
   {
      environment.rsEnvironment.setSharedDataSetProcessing( sharedDataSetProcessing);
   }

   /**
    * @return the asTempDirXmi
    */
   public File getAsTempDirXmi()
   {
      return asTempDirXmi;
   }

   /**
    * @return the asTempDirXmi
    * @throws MIRException
    *         thown when a temp file cannot be made
    */
   public File makeAsTempDirXmi() throws MIRException
   {
      if (asTempDirXmi == null)
      {
         asTempDirXmi = MIRBridgeLib.makeTempDir("__$$MicrosoftSSAS_Xmi");
      }
      return asTempDirXmi;
   }

   /**
    * @return the azureSecret
    */
   public String getAzureSecret()
   {
      return azureSecret;
   }

    /**
     * @return the asUser
     */
    public String getAsUser () {
        return asUser;
    }

    /**
     * @return the asSecret
     */
    public String getAsSecret () {
        return asSecret;
    }

    /**
     * @return the asProject
     */
    public String getAsProject () {
        return asProject;
    }

}

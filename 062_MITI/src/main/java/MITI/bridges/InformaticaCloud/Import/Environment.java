/*
 * Holds one process-wide set of bridge settings, read from BridgeOptions, so the import, test and
 * browse code can read them without passing options around. init must run before the getters
 * return useful values. It copies each option, parses the miscellaneous string, and pulls out the
 * model name, backup, restore and cache-clear options. It keeps the leftover option text for
 * forwarding. getCache builds the cache lazily from the URL and username, and applies the
 * cache-clear flag before construction.
 */
package MITI.bridges.InformaticaCloud.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRInformaticaCloud.MBC_IC;
import MITI.util.MiscParams;

public class Environment
{
   /**
    * Created on the first getInstance call and reused afterwards, so each later init overwrites
    * the settings held by the same object.
    */
   private static Environment instance;
   
   /**
    * Built on the first getCache call and then kept; a later init does not discard it.
    */
   private MIMBCacheIC cache;
    
   // Environment variables
   private String url;
   private String username;
   private String password;
   private String subset;
   private String search;
   private String variableValuesDir;
   private String misc;
   private String projects;
   private String objectsTypes;
   
   // Miscellaneous
   private String miscModelName;
   private String miscBackup;
   private String miscRestore;
   private boolean miscCacheClear;

   private Environment()
   {
   }

   public static Environment getInstance()
   {
      if (instance == null)
      {
         instance = new Environment();
      }

      return instance;
   }

   public void init(BridgeOptions options)
   {
      url = options.getValue(MBC_IC.BP_IC_URL);
      username = options.getValue(MBC_IC.BP_IC_USERNAME);
      password = options.getValue(MBC_IC.BP_IC_PASSWORD);
      subset = options.getValue(MBC_IC.BP_IC_SUBSET);
      projects = options.getValue(MBC_IC.BP_IC_PROJECT);
      search = options.getValue(MBC_IC.BP_IC_FILTER);
      objectsTypes = options.getValue(MBC_IC.BP_IC_OBJECT_TYPES);
      variableValuesDir = options.getValue(MBC_IC.BP_VARIABLE_VALUES_DIR);
      // The raw miscellaneous string goes to the connection manager unchanged, while misc is
      // replaced below with only the options this class does not consume.
      String str = options.getValue(MBC_IC.BP_MISCELLANEOUS);
      misc = options.getValue(MBC_IC.BP_MISCELLANEOUS);
      
      MiscParams miscParams = MiscParams.parse(str);
      
      MIRConnectionManager.init(str);

      // Each recognised option is read and then removed, so the toString at the end keeps only the
      // remaining options, which the import later forwards to the PowerCenter bridge.
      miscModelName = miscParams.getValue("-model.name");
      miscParams.removeValue("-model.name");
      miscBackup = miscParams.getValue("-backup");
      miscParams.removeValue("-backup");
      miscRestore = miscParams.getValue("-restore");
      miscParams.removeValue("-restore");
      miscCacheClear = miscParams.contains("-cache.clear");
      miscParams.removeValue("-cache.clear");
      
      misc = miscParams.toString();
   }

   public MIMBCacheIC getCache() throws MIRException
   {
      if (cache == null)
      {
         // The reset flags must be set before construction; once cache exists this block is
         // skipped, so a later init with a different cache-clear flag has no effect on it.
         MIMBCache.setResetNativeCache(miscCacheClear);
         MIMBCache.setResetXmiCache(miscCacheClear);
         cache = new MIMBCacheIC(url, username);
      }

      return cache;
   }

   public boolean isCacheClear()
   {
      return miscCacheClear;
   }

   public void setParameterFilesDirectory(String parameterFilesDirectory)
   {
      variableValuesDir = parameterFilesDirectory;
   }

   public String getParameterFilesDirectory()
   {
      return variableValuesDir;
   }

   public String getUrl()
   {
      return url;
   }

   public String getPowerCenterMiscellaneous()
   {
      return misc;
   }

   public String getProjects()
   {
      return projects;
   }

   public String getObjectsTypes()
   {
      return objectsTypes;
   }

   public String getUsername()
   {
      return username;
   }

   public String getPassword()
   {
      return password;
   }

   public String getSearch()
   {
      return search;
   }

   public String getSubset()
   {
      return subset;
   }
   
   public String getModelName()
   {
      // A null field means the option was absent; callers test isEmpty, so the empty string stands
      // for not set.
      return miscModelName == null ? "" : miscModelName;
   }
   
   public String getBackup()
   {
      return miscBackup == null ? "" : miscBackup;
   }
   
   public String getRestore()
   {
      return miscRestore == null ? "" : miscRestore;
   }
}

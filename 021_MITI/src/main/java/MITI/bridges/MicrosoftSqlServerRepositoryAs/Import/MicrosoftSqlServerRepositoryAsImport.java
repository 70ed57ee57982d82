/*
 * Imports an Analysis Services database as a store model. A native task dumps the database into a
 * temporary folder, and the dump goes to the tabular or the XMLA importer depending on its first
 * non-empty line. Every entry point first fills the shared Environment singleton through
 * decodeBridgeOptions, and callers detect native failures by reading an error.txt file in tmpDir.
 * run keeps a per-project copy of the dump and its last-update text in the bridge cache and reuses
 * that copy when the last update is unchanged; a -restore folder replaces the native call. browse
 * lists the server's databases and caches the resulting folder model.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAs.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.MicrosoftSqlServerAsImport;
import MITI.bridges.MicrosoftSqlServerXmla.Import.MicrosoftSqlServerXmlaImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRMicrosoftSqlServerXmla.MBI_SSXMLA;
import MITI.messages.MicrosoftSqlServerRepositoryAsRs.MBC_SSRASRS;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMIXImport;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Pattern;

public class MicrosoftSqlServerRepositoryAsImport extends JavaBridge implements ModelImport, ModelTest, Browse {
  
  private MIRDirectoryStructureModel directoryStructure;
  private Environment environment;
  /**
   * Working folder of the current call; run, test and browse each reassign it, and cleanupTmpFiles
   * acts on the value left by run. In restore mode it is the restore folder itself.
   */
  private File tmpDir;
  
  @Override
  public MIRStoreModel run(BridgeOptions options) throws MIRException {
    decodeBridgeOptions(options);
    
    String miscellaneous = options.getValue(MBC_SSRASRS.BP_MISCELLANEOUS);
    MiscParams miscParams = MiscParams.parse(miscellaneous);
    // Restore mode skips the native call and reads a previously dumped database from the folder
    // given with -restore.
    boolean restore = miscParams.contains("-restore");
    
    String asHost = environment.getAsHost();
    String asUser = environment.getAsUser();
    String asProject = environment.getAsProject();
    
    if (restore) {
      tmpDir = new File(miscParams.getValue("-restore"));
    } else {
      tmpDir = MIRBridgeLib.makeTempDir("SSAS");
    }
    
    File dumpedFile = null;
    File errorFile = new File(tmpDir, "error.txt");
    File lastUpdateFile = new File(tmpDir, "lastUpdate.txt");
    
    CacheUtil cacheUtil = new CacheUtil(asHost, asUser);
    
    String data;
    File cacheFile;
    
    // Keyed by the project's hash only; host and user enter solely through the environment id
    // given to CacheUtil.
    MIMBCacheResourceFile lastUpdateCacheResourceFile = cacheUtil.getDatabaseLastUpdate(asHost, asUser, asProject);
    cacheFile = lastUpdateCacheResourceFile.getFile();
    
    if (!restore) {
      // lastUpdate.txt is created before the native call and, unless the cache is being cleared,
      // pre-filled with the cached value; the comparison after the call decides whether the cache
      // is refreshed.
      try {
        lastUpdateFile.createNewFile();
      } catch (IOException e) {
        throw new MIRException("Cannot create file to save server data");
      }
      
      if (environment.isCacheClear()) {
        MIMBCache.setResetNativeCache(true);
        MIMBCache.setResetXmiCache(true);
        
        // Removing the switch keeps it out of the options later passed to the sub-importer;
        // cppOptions below is built from the raw option string and still carries it.
        miscParams.removeValue("-cache.clear");
      } else {
        if (lastUpdateCacheResourceFile.isWritten()) {
          FileUtil.copy(cacheFile, lastUpdateFile);
        }
      }
      
      String cppOptions = ("-ssas.internal import -ssas.internal.path " + "\"" + tmpDir.getAbsolutePath() + "\" " + options.getValue(MBC_SSRASRS.BP_MISCELLANEOUS)).trim();
      
      callCppBridge(environment.getAsProject(), cppOptions);
      
      // Fallback name when the folder holds a single file: the project path minus its first
      // character, e.g. "/Sales" gives "Sales". The loop below replaces it with the first
      // .asdatabase or .xmla file found.
      if (tmpDir.listFiles().length == 1) {
        dumpedFile = new File(tmpDir, environment.getAsProject().substring(1));
      }
      
      for (File file : tmpDir.listFiles()) {
        if (file.getName().endsWith(".asdatabase") || file.getName().endsWith(".xmla")) {
          dumpedFile = file;
          break;
        }
      }
    } else {
      String restorePath = miscParams.getValue("-restore");
      
      if (restorePath != null && !restorePath.isEmpty()) {
        // A wildcard, empty or root project picks the first .asdatabase or .xmla file in the
        // folder; any other project, e.g. "/Sales", looks for Sales.asdatabase and then
        // Sales.xmla.
        if (asProject.trim().equals("*") || asProject.trim().equals("") || asProject.trim().equals("/") || asProject.trim().equals("/*")) {
          for (File restoreFile : new File(restorePath).listFiles()) {
            if (restoreFile.getName().endsWith(".asdatabase") || restoreFile.getName().endsWith(".xmla")) {
              dumpedFile = restoreFile;
              break;
            }
          }
        } else {
          dumpedFile = new File(restorePath, asProject.substring(1) + ".asdatabase");
          
          if (!dumpedFile.exists()) {
            dumpedFile = new File(restorePath, asProject.substring(1) + ".xmla");
          }
        }
        
        if (dumpedFile == null || !dumpedFile.exists()) {
          throw new MIRException("No restore files found");
        }
      }
      
      lastUpdateFile = new File(restorePath, "lastUpdate.txt");
      miscParams.removeValue("-restore");
    }
    
    // An error.txt present in tmpDir (the restore folder in restore mode) aborts the import with
    // its text after cleanup; an empty file is ignored.
    if (errorFile.exists()) {
      String errorMessage = FileUtil.readContent(errorFile, FileUtil.UTF8);
      
      if (errorMessage != null && !errorMessage.isEmpty()) {
        cleanupTmpFiles();
        throw new MIRException(errorMessage);
      }
    }
    
    boolean tabularModel;
    
    try {
      data = FileUtil.readContent(lastUpdateFile, FileUtil.UTF8);
      
      if (!restore) {
        String cachedData = FileUtil.readContent(cacheFile, FileUtil.UTF8);
        String data1 = data;
        
        MIMBCacheResourceFile databaseCacheResourceFile = cacheUtil.loadDatabaseFromCache(asProject);
        File cacheDatabaseFile = databaseCacheResourceFile.getFile();
        
        // Refresh the cache unless the server reports the same last update as the cached copy
        if (environment.isCacheClear() ||
            !data.equals(cachedData) ||
            !databaseCacheResourceFile.isWritten()) {
          // The dump becomes the new cached database and lastUpdate.txt the new cached timestamp;
          // setWritten marks each entry the first time it is filled.
          FileUtil.copy(dumpedFile, cacheDatabaseFile);
          FileUtil.copy(lastUpdateFile, cacheFile);
          
          if (!databaseCacheResourceFile.isWritten()) {
            databaseCacheResourceFile.setWritten();
          }
          
          if (!lastUpdateCacheResourceFile.isWritten()) {
            lastUpdateCacheResourceFile.setWritten();
          }
        } else {
          // Cache hit: the cached database is copied out under a name with no extension, sniffed
          // with isTabularModel, copied again under the matching .asdatabase or .xmla name, and
          // that copy replaces dumpedFile.
          File tmpDbFile = new File(tmpDir, environment.getAsProject().substring(1));
          
          FileUtil.copy(cacheDatabaseFile, tmpDbFile);
          
          String extension = isTabularModel(tmpDbFile) ? ".asdatabase" : ".xmla";
          File tmpDbFileWithExtension = new File(tmpDir, environment.getAsProject().substring(1) + extension);
          
          FileUtil.copy(tmpDbFile, tmpDbFileWithExtension);
          
          tmpDbFile.delete();
          dumpedFile = tmpDbFileWithExtension;
        }
      }
      
      tabularModel = isTabularModel(dumpedFile);
    } catch (FileNotFoundException e) {
      throw new MIRException("Cannot find file with server data");
    } catch (IOException e) {
      throw new MIRException("Cannot read file with server data");
    }
    
    MIRStoreModel storeModel;
    
    // Tabular dumps go to the Analysis Services file importer, everything else to the XMLA
    // importer; both receive miscParams without -cache.clear and -restore.
    if (tabularModel) {
      BridgeOptions asFileBridgeOptions = getAsFileBridgeOptions(dumpedFile.getAbsolutePath(), miscParams.toString());
      storeModel = new MicrosoftSqlServerAsImport().run(asFileBridgeOptions);
    } else {
      BridgeOptions xmlaFileBridgeOptions = getXmlaFileBridgeOptions(dumpedFile.getAbsolutePath(), miscParams.toString());
      storeModel = new MicrosoftSqlServerXmlaImport().run(xmlaFileBridgeOptions);
    }
    
    // The modification time is parsed from the text of lastUpdate.txt read above.
    storeModel.setModificationTime(new MIRDate(data));
    
    // Backups and restores record the project path as the metadata source.
    if (miscParams.contains("-backup") || restore) {
      storeModel.getMetadataOrigin().setSource(environment.getAsProject());
    }
    
    cleanupTmpFiles();
    
    return storeModel;
  }
  
  /**
   * Copies the working folder into the backup folder when one is configured. The folder is deleted
   * only when no restore folder is set, because in restore mode tmpDir is the restore folder and
   * deleting it would destroy the saved dump.
   */
  private void cleanupTmpFiles() {
    if (environment.getBackupDir() != null) {
      FileUtil.copy(tmpDir, environment.getBackupDir());
    }
    
    if (environment.getRestoreDir() == null) {
      FileUtil.delete(tmpDir);
    }
  }
  
  private BridgeOptions getAsFileBridgeOptions(String filename, String miscellaneous) {
    BridgeOptions options = new BridgeOptions();
    
    options.addOption(MBC_SSASDX.BP_FILE_I, filename);
    options.addOption(MBC_SSASDX.BP_MISCELLANEOUS, miscellaneous);
    
    return options;
  }
  
  private BridgeOptions getXmlaFileBridgeOptions(String filename, String miscellaneous) {
    BridgeOptions options = new BridgeOptions();
    
    options.addOption(MBI_SSXMLA.BP_FILE, filename);
    options.addOption(MBI_SSXMLA.BP_MISCELLANEOUS, miscellaneous);
    
    return options;
  }
  
  /**
   * Returns true only when the first non-empty line starts with "{"; a line starting with
   * whitespace or "<" gives false, and so does an empty file or one with only blank lines.
   */
  private boolean isTabularModel(File dumpedFile) throws IOException {
    boolean tabularModel = false;
    
    try (Scanner scanner = new Scanner(dumpedFile)) {
      while (scanner.hasNextLine()) {
        String nextLine = scanner.nextLine();
        
        if (!nextLine.isEmpty()) {
          tabularModel = nextLine.startsWith("{");
          break;
        }
      }
    }
    return tabularModel;
  }
  
  @Override
  public boolean test(BridgeOptions options) throws MIRException {
    String errorMessage = null;
    
    tmpDir = MIRBridgeLib.makeTempDir("SSAS");
    File errorFile = new File(tmpDir, "error.txt");
    
    tmpDir.mkdir();
    
    decodeBridgeOptions(options);
    
    String cppOptions = (" -ssas.internal test -ssas.internal.error " + "\"" + errorFile.getAbsolutePath() + "\" " + options.getValue(MBC_SSRASRS.BP_MISCELLANEOUS)).trim();
    callCppBridge(environment.getAsProject(), cppOptions);
    boolean callStatus = !errorFile.exists();
    
    if (!callStatus) {
      errorMessage = FileUtil.readContent(errorFile, FileUtil.UTF8);
      
      if (errorMessage != null && !errorMessage.isEmpty()) {
        errorFile.delete();
        tmpDir.delete();
      }
      
      throw new MIRException(errorMessage);
    }
    
    errorFile.delete();
    tmpDir.delete();
    
    return callStatus;
  }
  
  /**
   * The folder model is named after the host and holds one content per database; a fresh parse is
   * exported back into the cache.
   */
  @Override
  public MIRDirectoryStructureModel browse(String path, BridgeOptions options) throws MIRException {
    String errorMessage = null;
    decodeBridgeOptions(options);
    
    tmpDir = MIRBridgeLib.makeTempDir("SSAS");
    File errorFile = new File(tmpDir, "error.txt");
    File structureFile = new File(tmpDir, "structure.txt");
    
    File cachedStructureTimeFile;
    File cachedStructureFile;
    
    String asHost = environment.getAsHost();
    String asUser = environment.getAsUser();
    
    if (environment.isCacheClear()) {
      MIMBCache.setResetNativeCache(true);
      MIMBCache.setResetXmiCache(true);
    }
    
    // With no cached time file lastUpdateTime stays 0, so the age check below fails and the native
    // browse runs.
    long lastUpdateTime = 0;
    long currentTime = System.currentTimeMillis();
    
    CacheUtil cacheUtil = new CacheUtil(asHost, asUser);
    MIMBCacheResourceFile cacheResourceFile = cacheUtil.getStructure();
    MIMBCacheResourceFile cacheResourceTimeFile = cacheUtil.getStructureUpdateTime(asHost, asUser);
    cachedStructureTimeFile = cacheResourceTimeFile.getFile();
    
    if (cachedStructureTimeFile.exists()) {
      lastUpdateTime = Long.parseLong(FileUtil.readContent(cachedStructureTimeFile, FileUtil.UTF8));
    }
    
    // A cached structure younger than one minute is reused
    if ((currentTime - lastUpdateTime) < 1000 * 60) {
      if (cacheResourceFile != null) {
        cachedStructureFile = cacheResourceFile.getFile();
        structureFile.delete();
        tmpDir.delete();
        
        return (MIRDirectoryStructureModel) MIRMIXImport.load(cachedStructureFile);
      }
    } else {
      String cppOptions = ("-ssas.internal browse -ssas.internal.path " + "\"" + tmpDir.getAbsolutePath() + "\" " + options.getValue(MBC_SSRASRS.BP_MISCELLANEOUS)).trim();
      
      callCppBridge("/", cppOptions);
      
      FileUtil.writeContent(cachedStructureTimeFile, Long.toString(lastUpdateTime), FileUtil.UTF8);
      
      if (!cacheResourceTimeFile.isWritten()) {
        try {
          cacheResourceTimeFile.setWritten();
        } catch (IOException e) {
        }
      }
    }
    
    directoryStructure = new MIRDirectoryStructureModel();
    directoryStructure.setName(environment.getAsHost());
    
    MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
    directoryStructure.addMetadataOrigin(metadataOrigin);
    
    directoryStructure.setNativeId("/");
    directoryStructure.setNativeType("Folder");
    
    File file = new File(tmpDir, "structure.txt");
    
    if (!errorFile.exists()) {
      String[] lines = FileUtil.readContent(file, FileUtil.UTF8).split(Pattern.quote("\n"));
      
      // An empty first line means no databases were reported, leaving the folder empty.
      if (!lines[0].isEmpty()) {
        for (int i = 0; i < lines.length; i++) {
          // Each line holds a name and a type separated by a literal backslash-slash, e.g.
          // "Sales\/AS Database" adds a content named Sales with native id "/Sales"; other types
          // and repeated names are skipped.
          String[] fileStructure = lines[i].split(Pattern.quote("\\/"));
          String databaseName = fileStructure[0];
          String type = fileStructure[1];
          
          if ((directoryStructure.getFolderContent(databaseName) == null) && type.equals("AS Database")) {
            MIRStoreContent content = new MIRStoreContent();
            content.setName(databaseName);
            content.setNativeId("/" + databaseName);
            content.setNativeType("AS Database");
            
            directoryStructure.addFolderContentUniqueName(content);
          }
        }
      }
    } else {
      if (!errorFile.exists()) {
        throw new MIRException("Cannot find loaded structure file");
      } else {
        // The error text is read before the temp files are deleted and thrown after.
        errorMessage = FileUtil.readContent(errorFile, FileUtil.UTF8);
      }
    }
    
    file.delete();
    tmpDir.delete();
    errorFile.delete();
    
    if (errorMessage != null) {
      throw new MIRException(errorMessage);
    }
    
    // The new model replaces the cached structure XMI; a failure to mark the entry written is
    // ignored.
    new MIRMIXExport().run(cacheResourceFile.getFile(), directoryStructure);
    
    if (!cacheResourceFile.isWritten()) {
      try {
        cacheResourceFile.setWritten();
      } catch (IOException e) {
      }
    }
    
    return directoryStructure;
  }
  
  private boolean callCppBridge(String asProject, String cppOptions) throws MIRException {
    // The native task gets the connection settings from Environment plus a stub output path; the
    // stub file is deleted after the call and the task's boolean result is returned.
    File tmpFile = MIRBridgeLib.makeTempFile("stub", ".xml");
    boolean result = new MicrosoftSqlServerRepositoryAsMIMBTask(environment.getAsHost(), asProject, environment.getAsUser(), environment.getAsSecret(), environment.getAzureSecret(), cppOptions, tmpFile.getAbsolutePath()).call();
    tmpFile.delete();
    
    return result;
  }
  
  private void decodeBridgeOptions(BridgeOptions options) throws MIRException {
    // init fills the singleton from these options and the reference is kept for the rest of the
    // call; each entry point calls this before reading environment.
    Environment.init(options);
    environment = Environment.getInstance();
  }
}

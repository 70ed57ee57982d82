package MITI.bridges.qlikviewfiles.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikView.MBI_QVF;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionUsageType;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Java Model Bridge for Qlik View Files import.
 */
@SuppressWarnings("unchecked")
public class MIRQlikViewFilesImport extends JavaBridge implements MultiModelImport, ModelTest {

 // Attributes
  private MIRLogger log = MIRLogger.getLogger();   // the logger
  private MIRDirectoryStructureModel repository = null; // imported repository
  private MIMBCache cache = null;    // the cache in which the models produced by the bridge are cached.
  // Bridge parameters
  private String    bo_directoryPath = null;   // directory parameter
  private String    bo_user_id = null;         // user parameter
  private String    bo_password = null;        // password parameter
  private String    bo_customization = null;   // customization parameter
  private String    bo_customiztionCFormat = ""; // customization parameter in "C format"
  private String    bo_includedFolders = "";   // include filter parameter
  private String    bo_excludedFolders = "";   // exclude filter parameter
  private String    backup = "";
  private Boolean   qvdAsFile = false;         // "-qvd.as.file"
  private boolean   isInformatica;             // "-Informatica"
  private MiscParams miscParams;               // parsed customization parameter
  private boolean   bo_clearCache = false;     // "-cache.clear" parameter
  // Internal fields
  private boolean   foundQlikViewFile = false;
  private MIRMixManager xmiManager = null;
  // class that represents a model (document or database) provided by a document (not directly by a filesystem folder)
  private class Document {
    public MIRStoreContent content;         // content representing the model
    public MIMBCacheResourceFile resource;  // resource representing the model
    public File   file;                     // file representing the document, if the model is a document
  }
  private List<Document> documents = new ArrayList<Document>();
  private ImportOptions importOptions = new ImportOptions();

  @Override
  public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
    try {
      decodeOptions(options);   // read parameters
      File root = new File(bo_directoryPath);

      // The reset flags must be set before the cache below is constructed, or the old cached
      // models would be reused.
      if(bo_clearCache){
        MIMBCache.setResetXmiCache(true);
        MIMBCache.setResetNativeCache(true);
      }

      // The cache is keyed on the directory plus the raw customization text, so changing either
      // option starts a separate cache instead of reusing models from other settings.
      this.cache = new MIMBCache("QlikViewFiles", this.bo_directoryPath+";"+this.bo_customization, 1,0);
      this.xmiManager = xmiManager;

      // Create the repository with the good metadataOrigin
      this.repository = new MIRDirectoryStructureModel();

      MIRMetadataOrigin metaDataOrigin= generateMetadataOrigin();
      this.repository.addMetadataOrigin(metaDataOrigin);

      metaDataOrigin.setToolVersion("");
      metaDataOrigin.setFormatName("QVW");
      metaDataOrigin.setFormatVersion("");
      metaDataOrigin.setSource(this.bo_directoryPath);
      metaDataOrigin.setProfileId(ProfileIds.QLIKVIEW__APPLICATION);

      // If the root is missing or is not a directory, nothing is scanned and an empty, unnamed
      // repository is still saved.
      if(root.exists() && root.isDirectory()) {
        this.repository.setName(root.getName());
        this.repository.setImportDate(MIRDate.getCurrentDate());
        this.repository.setType((byte) 1);

        importDirectory(root,this.repository,null,false);
        if(!foundQlikViewFile) {
          MBI_QVF.NOTHIG_TO_IMPORT.log(log);
        }
      }

      // scanning connection models to discover unresolved ones
      List<MIRStoreModel> list = new ArrayList<MIRStoreModel>();
      // This loop runs by index because importFile inside it may append to documents. Newly
      // appended documents are then scanned too, and a for-each loop would throw
      // ConcurrentModificationException.
      for(int i=0; i<this.documents.size(); i++) {
        Document document = this.documents.get(i);
        // Only documents whose generated model exists in the cache have connections to resolve.
        if(document.resource!=null && document.resource.isWritten()) {
          if(document.content!=null) {
            MIRStoreModel model = (MIRStoreModel)this.xmiManager.loadModel(document.content);
            SortedSet<MIRStoreConnection> l = (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections();
            for(MIRStoreConnection storeConnection: l) {
              byte usage = getConnectionUsage(storeConnection,model);
              if(storeConnection.getStoreType()==1) {
                String name = storeConnection.getName();
                // References are matched by extension, ignoring case; other store type 1
                // connections are left unlinked.
                if(name.toLowerCase().endsWith(".qvw") || name.toLowerCase().endsWith(".qvd")) {
                  Document supplier = null;
                  MBI_QVF.PROCESSING_MODEL_SOURCE.log(log,document.content.getNativeId(),name);
                  File file = new File(name);
                  // check if the file is an absolute path
                  if(file.isAbsolute()) {
                    // check if the file exists and can be read
                    if(file.exists() && file.canRead()) {
                      supplier = lookupDocument(file);
                      if(supplier==null) {
                        // the document is not yet present but it can be imported
                        supplier = importFile(file,this.repository,null);
                      }
                    }
                    else {
                      MBI_QVF.MODEL_SOURCE_NOT_READABLE.log(log,name);
                    }
                  }
                  else {
                    // build a full path name relative to the folder containing the document
                    File parent = document.file.getParentFile();
                    File f = new File(parent,name);
                    if(f.exists()) {
                      supplier = lookupDocument(f);
                    }
                  }

                  // The supplier is null when importFile returned null (a .qvd with -qvd.as.file,
                  // or failed generation) or when the reference was not found.
                  if(supplier!=null && supplier.content!=null) {
                    // create a link
                    MIRConnection conn = new MIRConnection();
                    conn.setName(storeConnection.getName());
                    conn.setUsage(usage);
                    conn.addClientContent(document.content);
                    conn.addSupplierStoreContent(supplier.content);
                  }
                  else {
                    MBI_QVF.MODEL_SOURCE_MISSING.log(log,storeConnection.getName());
                  }
                }
              }
              else if(storeConnection.getStoreType()==0 || storeConnection.getStoreType()==2) {
                // link the document to a synthetic connection model
                MIRStoreContent connectionContent = createConnectionModel(storeConnection);
                MIRConnection conn = new MIRConnection();
                conn.setName(storeConnection.getName());
                conn.setUsage(usage);
                conn.addClientContent(document.content);
                conn.addSupplierStoreContent(connectionContent);
                MIRConnectionSummarizer.summarizeConnections(model,false);
              }
            }
            // Loaded models are deleted only after the whole scan, so their store connections stay
            // readable while links are built.
            list.add(model);
          }
        }
      }
    
      for(MIRStoreModel storeModel: list) {
        storeModel.delete();
      }
      // Save the connection models
      MIRConnectionSummarizer.saveConnectionModels(this.repository,this.xmiManager);

      // Empty contents are removed before stripping folders, so folders emptied by that removal
      // are stripped as well.
      deleteEmptyContents(xmiManager);

      // Remove the folders which do not contain any content (because of the filter)
      MIRBridgeLib.stripUnusedFolders(this.repository);

      // Save directory structure
      this.xmiManager.saveDirectoryStructure(this.repository);

    }
    catch(Exception e) {
      // Both exceptions and errors are logged with the directory and then rethrown unchanged.
      MBI_QVF.FILE_IMPORT_ERROR.log(log,e,this.bo_directoryPath);
      throw e;
    }
    catch(Error e) {
      MBI_QVF.FILE_IMPORT_ERROR.log(log,e,this.bo_directoryPath);
      throw e;
    }
    return this.repository;
  }

  @Override
  public boolean test(BridgeOptions options) throws MIRException {
    // A test only checks that the options decode; no files are read.
    decodeOptions(options);
    return true;
  }

  /**
   * Decode the import options and store them in the appropriate attributes (bo_*) of the importer.
   * @param options  the raw parameters of the importer.
   * @throws MIRException
   */
  private void decodeOptions(BridgeOptions options) throws MIRException {
    this.bo_directoryPath = options.getValue(MBI_QVF.BP_DIRECTORY);
    this.bo_user_id = options.getValue(MBI_QVF.BP_USER);
    this.bo_password = options.getValue(MBI_QVF.BP_PASSWORD);
    this.bo_customization = options.getValue(MBI_QVF.BP_CUSTOMIZATION);
    this.bo_includedFolders = options.getValue(MBI_QVF.BP_INCLUDE_FILTER, false);
    this.bo_excludedFolders = options.getValue(MBI_QVF.BP_EXCLUDE_FILTER, false);
    this.importOptions.setExcludeFilter(this.bo_excludedFolders);
    this.importOptions.setIncludeFilter(this.bo_includedFolders);

    // analyze miscellaneous parameter
    this.miscParams = MiscParams.parse(this.bo_customization);
    this.bo_clearCache = this.miscParams.contains("-cache.clear");
    if (this.miscParams.contains("-qvd.as.file")) {
      this.qvdAsFile = true;
    }
    this.isInformatica = this.miscParams.contains("-Informatica");
    // transform in "C format"
    if (this.miscParams.getKeys().size() == 0) {
      this.bo_customiztionCFormat = this.bo_customization;
    }
    else {
      for (String key : (Collection<String>) (Collection) this.miscParams.getKeys()) {
        String value = this.miscParams.getValue(key);
        if (value != null && value.startsWith("\"") && value.endsWith("\""))
          value = value.substring(1,value.length()-1);
        // Entries are joined with ", ", so a separator goes before every entry except the first.
        if (!this.bo_customiztionCFormat.isEmpty()) {
          this.bo_customiztionCFormat = this.bo_customiztionCFormat+", ";
        }
        if (key.equals("-backup"))
          this.backup = value;
        //Transform directory parameter into the old syntax
        if (key.toLowerCase().equals("-directory")||key.toLowerCase().equals("-file.path")) {
          String tempString = "";
          for (String sub : (Set<String>) (Set) this.miscParams.getMappedValues(key).keySet()) {
            if (sub == null)
              continue;
            for (String s : sub.split(",")) {
              if (s.trim().isEmpty())
                continue;
              else {
                if (s.startsWith("\"") && s.endsWith("\""))
                  s = s.substring(1,s.length()-1);
                if (!tempString.isEmpty())
                  tempString = tempString+", ";
                if (key.equals("-file.path")){
                  key = "FILEPATH";
                }

                tempString = tempString+key+" "+s.trim();
              }
            }
          }
          this.bo_customiztionCFormat = this.bo_customiztionCFormat+tempString;
        }
        else if (key.equals("-database.type")) {
          String tempString = "";
          for (Object o : this.miscParams.getMappedValues(key).keySet().toArray()) {
            for (String s : ((String)o).split(",")) {
              if (s.trim().isEmpty())
                continue;

              if (s.startsWith("\"") && s.endsWith("\""))
                s = s.substring(1,s.length()-1);
              if (!tempString.isEmpty())
                tempString = tempString+", ";

              // A value "x=y" gives "DatabaseType:x=y", and a plain value "X" gives
              // "DatabaseType=X".
              if (s.contains("="))
                tempString = tempString+"DatabaseType:"+s.trim();
              else
                tempString = tempString+"DatabaseType=" + s.trim();
            }
          }
          this.bo_customiztionCFormat = this.bo_customiztionCFormat+tempString;
        }
        else if (key.equals("-log.notavailable")) {
          this.bo_customiztionCFormat = this.bo_customiztionCFormat + "RequireLog=no";
        }
        else if (key.equals("-qvd.as.file")) {
          this.bo_customiztionCFormat = this.bo_customiztionCFormat + "-qvd.as.file";
        }
        else {
          // Every other key, -backup included, is passed on as "key=value" with surrounding quotes
          // removed.
          this.bo_customiztionCFormat = this.bo_customiztionCFormat + key + "=" + value;
        }
      }
    }
  }

  /**
   * Create a synthetic connection model for representing external databases.
   * @param connection  the connection
   * @return the content representing the database model
   */
  private MIRStoreContent createConnectionModel(MIRStoreConnection connection) {
    // check if the content has already been created
    MIRStoreContent result = null;
    // A content with the same physical name is reused, so all documents that use one database
    // share a single connection model.
    SortedSet<MIRStoreContent> l = (SortedSet<MIRStoreContent>) (SortedSet) this.repository.getConnectionStoreContents();
    for(MIRStoreContent content: l) {
      if(content.getName().equals(MIRBridgeLib.getPhysicalName(connection))) {
        result = content;
        break;
      }
    }
    if(result==null) {
      result = new MIRStoreContent();
      result.setName(MIRBridgeLib.getPhysicalName(connection));
      result.setNativeType("Connection");
      result.setLastModificationTime(MIRDate.NONE);

      this.repository.addConnectionStoreContent(result); // add the content to the connection store contents

      MIRStoreModel storeModel = new MIRStoreModel();
      storeModel.setName(result.getName());
      storeModel.setStoreType(connection.getStoreType());
      storeModel.setNativeType("Connection");
      storeModel.setSystemType(connection.getSystemType());
      
      result.addModel(storeModel);
      // Store type 2 connections get system case 2.
      if(connection.getStoreType()==2) {
        storeModel.setSystemCase((byte) 2);
      }
      // The connection model gets a copy of the repository origin with a different profile ID.
      // Without a repository origin, the model has no origin.
      MIRMetadataOrigin metaDataOrigin = this.repository.getMetadataOrigin();
      if(metaDataOrigin!=null) {
        MIRMetadataOrigin newMetaOrigin = new MIRMetadataOrigin();
        newMetaOrigin.setFrom(metaDataOrigin);
        if (this.isInformatica) {
          newMetaOrigin.setProfileId(ProfileIds.QLIKVIEW__CONNECTION);
        }
        else {
          newMetaOrigin.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
        }

        storeModel.addMetadataOrigin(newMetaOrigin);
      }
    }
    return result;
  }

  /**
   * Lookup a document by its file.
   * @param needle the file to be looked up
   * @return the first document representing the same file, or null.
   * @throws MIRException
   */
  private Document lookupDocument(File needle) throws MIRException {
    Document result = null;
    String path;

    try {
      // Matching ignores case and returns the first registered document. A file that does not
      // exist always yields null.
      path = needle.getCanonicalPath().toLowerCase();
    }
    catch(IOException e) {
      throw new MIRException(e);
    }

    if(needle.exists()) {
      for(Document document: this.documents) {
        if(document.file.getPath().toLowerCase().equals(path)) {
          result = document;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Analyze recursively the content of an external data source (e.g. folder in the filesystem).
   * For each Qlik view document, a synthetic content is added to the repository.
   * Contained directories are also recursively analyzed and their content is appended to the repository as a virtual folder.
   * @param dir         the data source representation.
   * @param repository  the repository in which the models must be added.
   * @param folder      the repository folder which is associated to the data source. May be null to denote the root of the repository.
   * @param insideChorusPortal not used.
   * @throws MIRException
   */
  private void importDirectory(File dir, MIRDirectoryStructureModel repository, MIRFolder folder, boolean insideChorusPortal) throws MIRException {
    File[] files = dir.listFiles();
    for(File file: files) {
      if(file.isDirectory()) {
        // A folder is created for every subdirectory, even a filtered one. Folders left empty are
        // removed later by stripUnusedFolders.
        MIRFolder subFolder = new MIRFolder();
        subFolder.setName(file.getName());
        if(folder!=null) {
          folder.addFolderContentUniqueName(subFolder);
        }
        else {
          repository.addFolderContentUniqueName(subFolder);
        }
        // Recursive call.
        importDirectory(file,repository,subFolder,false);
      }
      else {
        // The include and exclude filters are checked for each file, not for each directory.
        if (importOptions.isDirectoryIncluded(file) && !importOptions.isDirectoryExcluded(file)) {
          String fileName = file.getName();
          String extension = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase();
          // A file name without a dot is skipped.
          if(fileName.lastIndexOf(".")==-1) continue;
          // Verify for file extension .qvw or .qvd
          if(extension.endsWith("qvw") || extension.endsWith("qvd")) {
            // We found a qlik view document
            importFile(file,repository,folder);
            // The flag is set even when importFile returned null, so a failed import does not log
            // "nothing to import".
            if (!this.foundQlikViewFile) {
              this.foundQlikViewFile = true;
            }
          }
        }
      }
    }
  }

  /**
   * Import a single Qlik View file.
   * @param file        the Qlik View document (.qvw or a .qvd).
   * @param repository  the model in which this file is analyzed.
   * @param folder      a folder in the model or null.
   * @return a synthetic document representing the imported file
   * @throws MIRException
   */
  private Document importFile(File file, MIRDirectoryStructureModel repository, MIRFolder folder) throws MIRException {
    // compute the path relative to the root directory
    String relativePath = file.getPath().toLowerCase();
    // The root prefix is removed ignoring case, and the native ID is the lowercased relative path.
    // For example, root "C:\Docs" and file "C:\Docs\Sub\A.qvw" give "sub\a.qvw".
    String absoluteRoot = this.bo_directoryPath.toLowerCase();
    
    // With -backup, only the parent directories mirroring the file's location are created under
    // the backup root; no file is copied here. For example, root "C:\Docs" and "C:\Docs\Sub\A.qvw"
    // create "<backup>\Sub". This runs even for a .qvd that is skipped just below.
    if (this.backup != null && !this.backup.isEmpty()) {
      try {
        String canonicalPath = file.getCanonicalPath();
        canonicalPath = canonicalPath.substring(this.bo_directoryPath.length());
        File backupFile = new File(this.backup, canonicalPath);
        File backupDir = backupFile.getParentFile();
        backupDir.mkdirs();
      }
      catch (IOException e) {
        throw new MIRException(e);
      }
    }
    
    if(relativePath.startsWith(absoluteRoot)) {
      int index = absoluteRoot.length();
      if(!absoluteRoot.endsWith("\\") && !absoluteRoot.endsWith("/")) {
        // skip the separator following the root path
        index++;
      }
      relativePath = relativePath.substring(index);
    }

    // extract the file name and the extension.
    String fileName = file.getName();
    String extension = fileName.substring(fileName.lastIndexOf(".")+1);
    // With -qvd.as.file, a .qvd gets no content at all, so references to it are later logged as
    // missing.
    if (this.qvdAsFile && extension.toLowerCase().equals("qvd")) {
      return null;
    }

    MBI_QVF.IMPORTING_FILE.log(log,file.getPath());
    
    // create the content
    MIRStoreContent content = new MIRStoreContent();
    content.setName(file.getName());
    content.setNativeId(relativePath);
    if (extension.toLowerCase().equals("qvd")) { // We have a QVD file.
      content.setNativeType("QVD");
      // Only an exact upper-case ".QVD" is lowered. For example, "A.QVD" becomes "A.qvd", but
      // "A.Qvd" is unchanged.
      content.setName(fileName.replace(".QVD", ".qvd"));
    }
    else // We have a QVW file.
      content.setNativeType("QVW");
    MIRDate date = new MIRDate(file.lastModified());
    // When the file gives no modification time, the current date is used both for the content and
    // as the cache key.
    if(date.isNull()) {
      MBI_QVF.MODIFICATION_TIME_MISSING.log(log,file.getPath());
      date = MIRDate.getCurrentDate();
    }
    content.setLastModificationTime(date);

    // add the content to the folder
    if(folder!=null) {
      folder.addFolderContentUniqueName(content);
    }
    else {
      repository.addFolderContentUniqueName(content);
    }

    // load the model from cache or indirectly ask for its generation.
    MIMBCacheResourceFile resource = this.cache.getXmiFile(relativePath,date);
    if(!resource.isWritten()) {
      // the model is not in the cache: ask the MIMB API to trigger the generation
      Collection tasks = new ArrayList();

      // create the task responsible of generating the resource
      QlikViewTask task = new QlikViewTask(resource, file);
      task.setMiscellaneous(this.bo_customiztionCFormat);
      task.setRootDir(this.bo_directoryPath);
      task.setUserId(this.bo_user_id);
      task.setPassword(this.bo_password);
     
      tasks.add(task);
      // The pool has one thread, so each document is generated on its own before its result is
      // checked.
      new MIRThreadPoolManager("mimb", 1, MIRLogger.getLogger()).invokeTasks(tasks);
      tasks.clear();

      if((task!=null && !task.isSuccessful()) || !resource.isWritten()) {
        // this model cannot be imported
        content.removeModel();
        // A failed document is not added to documents, so nothing can link to it.
        MBI_QVF.FILE_IMPORT_ERROR.log(log,file.getPath());
        return null;
      }
    }

    // At this step, the resource contains the results of the analysis of the document
    File f = resource.getFile();
    this.xmiManager.copyModel(content,f);
    // The model key is the modification time text that the content already holds.
    content.setModelKey(content.getLastModificationTime().toString());

    Document document = new Document();
    document.content = content;
    document.resource = resource;
    document.file = file;
    this.documents.add(document);

    return document;
  }

  /**
   * Returns 0 when the model has no "Usage" property type or the connection has no value for it.
   */
  private byte getConnectionUsage(MIRStoreConnection storeConnection, MIRStoreModel storeModel) {
    byte coms = 0;
    MIRPropertyType pt = MIRUdpLib.fetchPropertyType(storeModel,
      (short) 216, "Usage", (byte) 0,
      "BI", "", "SQL_VARCHAR", false);
    if (pt!=null) {
      MIRPropertyValue pv = MIRUdpLib.getPropertyValue(pt,storeConnection);
      if (pv != null) {
      coms = MIRConnectionUsageType.parseCppString(pv.getValue());
      }
    }

    return coms;
  }
  
  /**
   * A failure to delete supplier connections is only logged, and the content is deleted anyway.
   */
  private void deleteContent(MIRStoreContent content) {
    BLIB.DBG_DEBUG.log("Delete content for " + content.getName());
    try {
      deleteSupplierConnections(content);
    } catch (Exception e) {
      BLIB.DBG_DEBUG.log(log, "Cannot delete supplier connection for " + content.getName());
    }
    content.delete();
  }
  
  public static void deleteSupplierConnections(MIRStoreContent smc) {
    // The connections are copied into a set first, because deleting a connection can change the
    // collection returned by getSupplierOfConnections.
    Set<MIRConnection> conList = new HashSet<MIRConnection>();
    conList.addAll(smc.getSupplierOfConnections());
    for (MIRConnection con : conList) {
      con.delete();
    }
  }
  
  private void deleteEmptyContents(MIRMixManager xmiManager) throws MIRException {
    // Clean up the contents which have no model file
    BLIB.DBG_DEBUG.log(log,"Starting clean up empty contents...");
    
    // All matching objects are collected before any is deleted, so the tree is not changed during
    // traversal.
    ObjectCollector collector = new ObjectCollector(new short[] {295});
    this.repository.depthTraversal(collector);
    
    Set<MIRStoreContent> emptyContents = (Set<MIRStoreContent>) (Set) collector.getObjects();
    for (MIRStoreContent sc : emptyContents) {
      File file = xmiManager.getFile(sc);
      // A content whose model file does not exist on disk is removed together with its supplier
      // connections.
      if (!file.exists()) {
        deleteContent(sc);
      }
    }    
    BLIB.DBG_DEBUG.log(log,"Clean up empty contents is finished.");
  }
  
}

/*
 * Imports Informatica Cloud metadata by downloading task content through RestManager into a
 * temporary directory, optionally backing it up, and then running the PowerCenter import bridge
 * over that directory. The resulting directory-structure model is then reshaped: dotted top-level
 * folder names become project/folder pairs, prefixed workflows move under their project, and cloud
 * task ids are attached as native ids. Every entry point first initialises the shared Environment,
 * which the later steps read. The temporary directory is kept in a field so the outer run can
 * delete it in a finally block even when the import throws. browse builds a separate model that
 * lists either projects or a filtered subset of objects.
 */
package MITI.bridges.InformaticaCloud.Import;

import MITI.MIRException;
import MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRInformaticaCloud.MBC_IC;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class InformaticaCloudImport extends JavaBridge implements MultiModelImport, Browse, ModelTest
{
   /**
    * Set from the shared singleton by run and test; the private import helpers read it and rely on
    * init having run.
    */
   Environment env;
   /**
    * Null until the inner run creates the directory, so the finally block skips deletion if the
    * failure came earlier.
    */
   File tmpdir;
    
   @Override
   public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException
   {
      env = Environment.getInstance();
      env.init(options);
      
      try
      {
         return run(mixManager);
      }
      finally
      {
         // Runs whether the import returned or threw, so the downloaded files are removed in both
         // cases.
         if(tmpdir != null)
            deleteTempFiles(tmpdir);
      }
   }
   
   @Override
   public boolean test(BridgeOptions options) throws MIRException
   {
      env = Environment.getInstance();
      env.init(options);
      
      // The method reports true whenever doLogin returns without throwing; a login failure reaches
      // the caller only as an exception.
      new RestManager().doLogin();
      return true;
   }
   
   private MIRDirectoryStructureModel run(MIRMixManager mixManager) throws MIRException
   {
      // The cache is created up front only when no restore path is given.
      if(env.getRestore().isEmpty())
         env.getCache(); // Init cache

      tmpdir = MIRBridgeLib.makeTempDir("InfromaticaCloud");
        
      RestManager srv = new RestManager();
      srv.init(false);
        
      // Files are written under tmpdir; the returned tasks are kept so their ids can be attached
      // after the PowerCenter import has built the model.
      List<RestManager.CloudTask> tasks = srv.loadContent(tmpdir.toString());
        
      // Backup
      tryBackup(tmpdir);
        
      // Only top-level entries are counted; an empty directory means nothing was downloaded, and
      // the import stops with an error.
      if(tmpdir.listFiles().length == 0)
         throw new MIRException("No metadata received for processing.");
        
      MIRInformaticaPowerCenterImport powerCenterImport = new MIRInformaticaPowerCenterImport();
      BridgeOptions pcOptions = new BridgeOptions();
        
      pcOptions.addOption(MBI_IPC.BP_FILE, tmpdir.toString());
      pcOptions.addOption(MBI_IPC.BP_VARIABLE_VALUES_DIR, env.getParameterFilesDirectory());
      
      // The path is quoted so a tmpdir containing spaces stays one argument; e.g. tmpdir /tmp/x
      // with leftover options -a gives: -cloud "/tmp/x/miti_$$parameter_sections_mapping" -a.
      String misc = "-cloud \"" + Paths.get(tmpdir.toString(), "miti_$$parameter_sections_mapping").toString() + "\"";
      
      if(!env.getPowerCenterMiscellaneous().isEmpty())
         misc += " "  + env.getPowerCenterMiscellaneous();
        
      // Add "-cloud" option
      pcOptions.addOption(MBI_IPC.BP_MISCELLANEOUS, misc);

      MBC_IC.DEBUG_MSG.log(String.format("Create directory structure with options [%s]", misc));
      MIRDirectoryStructureModel model = powerCenterImport.run(pcOptions, mixManager); 
      
      postProcessDirectoryStructureModel(model, tasks, srv.getContainerIdByPath());
      return model;
   }

   /**
    * The order matters: workflows and folders are moved first, so addNativeIds finds projects,
    * folders and contents at their final positions.
    */
   private void postProcessDirectoryStructureModel(MIRDirectoryStructureModel model, List<RestManager.CloudTask> tasks, Map<String, String> mapContainerIdByPath)
   {
      if(!env.getModelName().isEmpty())
         model.setName(env.getModelName());
        
      postProcessWorkflows(model);
      postProcessFolders(model);
        
      addNativeIds(model, tasks, mapContainerIdByPath);
   }
    
   private void addNativeIds(MIRDirectoryStructureModel model, List<RestManager.CloudTask> tasks, Map<String, String> mapContainerIdByPath)
   {
      // Each task gets an id for its own design content, and a second lookup is made for its
      // mapping when it has one.
      for(RestManager.CloudTask task : tasks)
      {
         setNativeIds(model, task, mapContainerIdByPath);
            
         if(task.getMapping() != null)
            setNativeIds(model, task.getMapping(), mapContainerIdByPath);
      }
   }

   private void setNativeIds(MIRDirectoryStructureModel model, RestManager.CloudObject task, Map<String, String> mapContainerIdByPath)
   {
      // The lookup goes project folder, then the optional subfolder, then Mappings or Workflows by
      // type, then the content by name; a miss at any level leaves folder null and skips the rest.
      MIRFolder folder = Util.findDirectoryFolder(model, task.getProject());

      if(folder != null)
      {
         setFolderNativeId(folder, mapContainerIdByPath.get(task.getProject() + "/*"));

         if(!task.getFolder().isEmpty())
         {
            folder = Util.findDirectoryFolder(folder, task.getFolder());
            setFolderNativeId(folder, mapContainerIdByPath.get(task.getProject() + "/" + task.getFolder()));
         }
      }
        
      if(folder != null)
      {
         // Only objects typed MAPPING are looked up under Mappings; every other type is looked up
         // under Workflows.
         if("MAPPING".equals(task.getType()))
            folder = Util.findDirectoryFolder(folder, "Mappings");
         else
            folder = Util.findDirectoryFolder(folder, "Workflows");
      }
        
      if(folder != null)
      {
         MIRFolderContent fc = folder.getFolderContent(task.getName());
            
         // 278: DI design content element type
         if(fc != null && fc.isInstanceOf((short) 278))
            fc.setNativeId(task.getId());
      }    
   }
    
   private void setFolderNativeId(MIRFolder folder, String nativeId)
   {
      // Only an empty native id is filled, so the first task reaching a folder sets its id and
      // later tasks for the same folder do not change it.
      if(nativeId != null && folder != null && folder.getNativeId().isEmpty())
         folder.setNativeId(nativeId);
   }
    
   /**
    * Workflows whose names carry a project prefix are moved into that project's Workflows folder
    * and renamed without the prefix. Candidates are collected first and moved in a second loop, so
    * the sets being iterated are not modified during iteration.
    */
   private void postProcessWorkflows(MIRDirectoryStructureModel model)
   {
      List<Pair> list = new ArrayList<>();
      
      for(MIRFolderContent fc : (SortedSet<MIRFolderContent>) (SortedSet) model.getFolderContents())
      {
         // 157: folder element type
         if(fc.isInstanceOf((short) 157))
         {
            MIRFolder wfcf = Util.findDirectoryFolder(fc, "Workflows");
                    
            if(wfcf != null)
            {
               for(MIRFolderContent wfc : (SortedSet<MIRFolderContent>) (SortedSet) wfcf.getFolderContents())
               {
                  if(wfc.isInstanceOf((short) 278))
                  {
                     MIRDiDesignContent wfd = (MIRDiDesignContent)wfc;
                     String name = wfd.getName();
                        
                     // The last dot splits the name, e.g. 'P.Sub.wf' yields project 'P.Sub'; names
                     // without a dot are not collected.
                     int projectDotPos = name.lastIndexOf(".");
        
                     if(projectDotPos > -1)
                     {
                        String projectName = name.substring(0, projectDotPos);
                        list.add(new Pair(wfd, projectName));
                     }
                  } 
               }
            }
         }
      }
        
      for(Pair data : list)
      {
         MIRDiDesignContent wfd = (MIRDiDesignContent) data.obj1;
         String projectName = (String) data.obj2;
            
         // This must run before the workflow's own rename below, because matching relies on
         // runtime names still starting with the prefixed workflow name.
         postProcessExpandedMappings(wfd, projectName);
            
         String oldPath = wfd.getPath(); // for logging
         MIRFolder oldFolder = wfd.getFolder();
            
         // Moving happens only when the folder above the workflow's Workflows folder is not
         // already named after the project.
         if(!wfd.getFolder().getFolder().getName().equals(projectName))
         {
            MIRFolder project = Util.getDirectoryFolder(model, projectName, "FOLDER"); 
            MIRFolder wwf = Util.getDirectoryFolder(project, "Workflows", "");
                
            wfd.removeFolder();
            wwf.addFolderContent(wfd);
         }
            
         // String.replace removes each occurrence of the prefix text; e.g. project 'P' and name
         // 'P.wf' gives 'wf'.
         wfd.setUniqueName(wfd.getName().replace(projectName + ".", ""), '/');
            
         MBC_IC.DEBUG_MSG.log("Workwlow move from '" + oldPath + "' to '" + wfd.getPath() + "'");
            
         // Delete the old empty folder "Workflows"
         if(oldFolder != null && oldFolder.getFolderContentCount() + oldFolder.getReferencedFolderContentCount() == 0) 
            oldFolder.delete();
      }
   }
    
   /**
    * Top-level folders named like 'Sales.Q1' are split at the first dot: the folder becomes 'Q1'
    * under a project folder 'Sales'. Folders without a dot are marked PROJECT. Candidates are
    * collected first, and moved afterwards, for the same reason as in the workflow pass.
    */
   private void postProcessFolders(MIRDirectoryStructureModel model)
   {
      List<Pair> list = new ArrayList<>();
        
      for(MIRFolderContent fc : (SortedSet<MIRFolderContent>) (SortedSet) model.getFolderContents())
      {
         if(fc.isInstanceOf((short) 157))
         {
            int dotPos = fc.getName().indexOf(".");
            
            if(dotPos > -1)
               list.add(new Pair(fc, Integer.valueOf(dotPos)));
            else
               fc.setNativeType("PROJECT");
         }
      }
      
      for(Pair data : list)
      {
         MIRFolderContent fc = (MIRFolderContent) data.obj1;
         int dotPos = (Integer) data.obj2;
         
         String folderName = fc.getName();
           
         String folderProjectName = folderName.substring(0, dotPos);
         String fcName = folderName.substring(dotPos + 1, folderName.length());
            
         MBC_IC.DEBUG_MSG.log("Create project '" + folderProjectName + "' above the folder '" + fc.getName() + "'");
            
         // The native id is cleared because setFolderNativeId only fills empty ids; this lets
         // addNativeIds later assign the container id for the moved folder.
         fc.removeFolderContentModel();
         fc.setName(fcName);
         fc.setNativeId("");
            
         Util.getDirectoryFolder(model, folderProjectName, "PROJECT").addFolderContent(fc);
      }
   }
    
   /**
    * Renames executed runtime contents whose name is the workflow name plus exactly one more
    * dotted part, and drops the project prefix from them.
    */
   private void postProcessExpandedMappings(MIRDiDesignContent wfd, String projectName)
   {
      List<MIRDiRuntimeContent> ediDesignContents = new ArrayList<>();
        
      // Collect workflow/mappings
      for(MIRDiRuntimeContent ediRuntimeContent : (SortedSet<MIRDiRuntimeContent>) (SortedSet) wfd.getExecutedDiRuntimeContents())
      {
         String wfdName = wfd.getName();
         String ediRuntimeName = ediRuntimeContent.getName();
            
         // E.g. workflow 'P.wf' and runtime 'P.wf.m1': the last dot is at index 4, equal to the
         // name length, so it matches and becomes 'wf.m1'; 'P.wf.a.b' has its last dot at 6 and is
         // skipped.
         if(ediRuntimeName.startsWith(wfdName) && ediRuntimeName.lastIndexOf(".") == wfdName.length())
            ediDesignContents.add(ediRuntimeContent);
      }
        
      // Fix collected workflow/mappings
      for(MIRDiRuntimeContent ediDesignContent : ediDesignContents)
         ediDesignContent.setName(ediDesignContent.getName().replace(projectName + ".", ""));
   }
   
   private void deleteTempFiles(File tmpFile)
   {
      try
      {
         // The comparator's arguments are swapped to reverse the order of Util.comparePaths; each
         // path is deleted on its own, so one failure is logged without stopping the rest.
         Files.walk(tmpFile.toPath())
            .sorted((p1, p2) -> Util.comparePaths(p2.toString(), p1.toString()))
            .forEach(path -> deleteTempFile(path));
      }
      catch(IOException e)
      {
         MBC_IC.DEBUG_MSG.log(e, "Deleting temp directory '" + tmpFile + "' failed.");
      }
   }
   
   private void deleteTempFile(Path path)
   {
      if(path == null)
         return;
        
      try
      {
         // Errors here are only logged, so cleanup never makes the import fail.
         Files.deleteIfExists(path);
      }
      catch (Exception e)
      {
         MBC_IC.DEBUG_MSG.log(e, "Deleting temp file '" + path + "' failed.");
      }
   }
    
   @Override
   public MIRDirectoryStructureModel browse(String browseId, BridgeOptions bridgeOptions) throws MIRException
   {
      // Init environment
      Environment env = Environment.getInstance();
      // The shared instance is initialised but held in a local variable; the env field is not set
      // on this path.
      env.init(bridgeOptions);
      
      RestManager srv = new RestManager();
      srv.init(true);
        
      MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();

      model.setName("All Projects");
      model.addMetadataOrigin(getDirectoryStructureMetaDataOrigin());
        
      // A browse request for the project parameter lists project names only; any other parameter
      // id gets the filtered object tree.
      if(browseId.equals(MBC_IC.BP_IC_PROJECT.getParameterId()))
         browseProjects(model, srv);
      else
         browseSubset(model, srv, env.getProjects(), env.getSearch(), env.getObjectsTypes());

      return model;
   }
   
   private void browseSubset(MIRDirectoryStructureModel rootModel, RestManager srv, String projects, String search, String objectsTypes) throws MIRException
   {
      // The all-supported-objects choice is abbreviated to '*' in native ids; any other value is
      // used as given.
      String objectsTypesShortForm = objectsTypes.equals(MBC_IC.BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS.getText()) ? "*" : objectsTypes;
        
      // Native ids use the typed-path short form with '*' for open parts: root (*, *, types, *),
      // project (P, *, types, *), folder (P, F, types, *), and object (P, F, type, name).
      rootModel.setNativeId(Util.getShortFormOfTypedPath("*", "*", objectsTypesShortForm, "*"));
        
      List<RestManager.CloudObject> result = srv.browseSubset(projects, search, objectsTypes);
        
      // Results are sorted by their full typed path (project, folder, type, name) before the tree
      // is built.
      result.sort((o1, o2) -> { return Util.compareTypedPaths(Util.getTypedPath(o1.getProject(), o1.getFolder(), o1.getType(), o1.getName()), Util.getTypedPath(o2.getProject(), o2.getFolder(), o2.getType(), o2.getName())); });
        
      for(RestManager.CloudObject edi : result)
      {
         // Project and folder nodes are created on first use and reused for later objects; a
         // reused node keeps the native id it got when it was created.
         MIRElement parent = Util.findDirectoryFolder(rootModel, edi.getProject());
            
         if(parent == null)
         {
            parent = Util.getDirectoryFolder(rootModel, edi.getProject(), "PROJECT");
            parent.setNativeId(Util.getShortFormOfTypedPath(edi.getProject(), "*", objectsTypesShortForm, "*"));
         }
            
         if(!edi.getFolder().isEmpty())
         {
            MIRElement subfolder = Util.findDirectoryFolder(parent, edi.getFolder());
                
            if(subfolder == null)
            {
               parent = Util.getDirectoryFolder(parent, edi.getFolder(), "FOLDER");
               parent.setNativeId(Util.getShortFormOfTypedPath(edi.getProject(), edi.getFolder(), objectsTypesShortForm, "*"));
            }
            else
            {
               parent = subfolder;
            }
         }
                    
         MIRStoreContent storeContent = Util.getStoreContent(parent, edi.getName(), edi.getType());
         // Every browsed object is marked WORKFLOW, whatever its type; its real type appears only
         // inside the native id.
         storeContent.setNativeType("WORKFLOW");
         storeContent.setNativeId(Util.getShortFormOfTypedPath(edi.getProject(), edi.getFolder(), edi.getType(), edi.getName()));
      }
   }

   private void browseProjects(MIRDirectoryStructureModel rootModel, RestManager srv) throws MIRException
   {
      // Each project becomes a flat store content directly under the root, with its name used as
      // both name and native id.
      List<RestManager.CloudObject> result = srv.browseProjects();
        
      for(RestManager.CloudObject project : result)
      {
         MIRStoreContent storeContent = new MIRStoreContent();
            
         storeContent.setName(project.getName());
         storeContent.setNativeId(project.getName());
         
         rootModel.addFolderContent(storeContent);
      }
   }

   private MIRMetadataOrigin getDirectoryStructureMetaDataOrigin()
   {
      MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
        
      metadataOrigin.setBridgeName("InformaticaCloudImport");
      metadataOrigin.setFormatName("XML");
      metadataOrigin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
        
      return metadataOrigin;
   }
   
   /**
    * A backup is made only when no restore is requested and a backup path is set. The downloaded
    * content is copied into a fixed subdirectory of the backup path, and the parameter directory,
    * if set, into another.
    */
   private void tryBackup(File sourceDir)
   {
      if(!env.getRestore().isEmpty()) // No need to backup if restore is executed
         return;
      
      if(!env.getBackup().isEmpty())
      {
         tryBackup(sourceDir, Paths.get(env.getBackup(), "miti_$$PowerCenterInput").toString());
         
         if(!env.getParameterFilesDirectory().isEmpty()) // Parameter root directory
            tryBackup(new File(env.getParameterFilesDirectory()), Paths.get(env.getBackup(), "miti_$$ParameterRootDirectory").toString());
      }
   }
   
   /**
    * Any exception is logged and swallowed, so a failed backup never stops the import.
    */
   private void tryBackup(File sourceDir, String targetDir)
   {
      if(targetDir == null)
         return;
        
      try
      {
         Path path = Paths.get(targetDir);
            
         if(!Files.exists(path))
            Files.createDirectories(path);
            
         copyDir(sourceDir, path.toFile());
      }
      catch(Exception e)
      {
         MBC_IC.DEBUG_MSG.log(e, "Backuping from '" + sourceDir + "' to '" + targetDir + "' failed.");
      }
   }

   /**
    * Recursively mirrors sourceDir into targetDir, overwriting same-named files and creating
    * missing subdirectories; files already in the target but absent from the source are left in
    * place.
    */
   private void copyDir(File sourceDir, File targetDir) throws IOException
   {
      for(File child : sourceDir.listFiles())
      {
         if(child.isFile())
         {
            Files.copy(child.toPath(), targetDir.toPath().resolve(child.getName()), StandardCopyOption.REPLACE_EXISTING);
         }
         else
         {
            Path path = Paths.get(targetDir.toString(), child.getName());
                
            if(!Files.exists(path))
               Files.createDirectories(path);
               
            copyDir(child, path.toFile());
         }
      }
   }
}

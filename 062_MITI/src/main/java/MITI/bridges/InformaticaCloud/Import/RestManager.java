/*
 * Copies task content from a cloud data-integration REST service into a local directory. It logs
 * in, turns configured subset paths (project/folder/type/name) into task documents, and loads each
 * task's connection and mapping dependencies and its parameter settings. It then downloads each
 * task's XML export, rewrites generated identifiers into readable names, and writes the XML
 * together with a properties file and a section-mapping file. init must run before loadContent or
 * the browse methods, because it picks restore or backup mode, logs in and builds the endpoint
 * URLs. JSON GETs go through doGet, which reads saved responses from the restore directory when
 * one is set and otherwise saves them into the backup directory.
 */
package MITI.bridges.InformaticaCloud.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRInformaticaCloud.MBC_IC;
import MITI.util.file.FileUtil;
import MITI.util.net.HttpMessage;
import MITI.util.net.HttpUtil;
import MITI.util.net.UrlUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public class RestManager
{
  //prepared
  private String PROJECTS_URL;
  /**
   * PROJECTS_URL and ENTITIES_URL are assigned only by prepareUrls, so they stay null until init
   * has run.
   */
  private String ENTITIES_URL;

  /**
   * Each Function puts a document id into a path template that was joined to baseServerUrl when
   * prepareUrls ran.
   */
  private Function<String,String> MAPPING_TASK_URL;
  private Function<String,String> POWERCENTER_TASK_URL;
  private Function<String,String> CONNECTION_URL;
  private Function<String,String> ENVIRONMENT_URL;

  private Function<String,String> DOCUMENT_URL;
  private Function<String,String> PROJECT_ENTITIES_URL;

  /**
   * downloadChangeWriteXml passes the task's secondary id with "MTT" or "DSS" to
   * DOWNLOAD_TASK_URL. It passes the secondary id with the primary id to
   * DOWNLOAD_POWERCENTER_TASK_URL.
   */
  private BiFunction<String,String,String> DOWNLOAD_TASK_URL;
  private BiFunction<String,String,String> DOWNLOAD_POWERCENTER_TASK_URL;
  /**
   * Reads baseServerUrl when it runs, so it must follow doLogin. Each template is joined to the
   * base once and then filled by String.format on each use. For example, DOCUMENT_URL.apply("abc")
   * yields the base joined with frs/api/v1/Documents('abc').
   */
  private void prepareUrls()
  {
    PROJECTS_URL = UrlUtil.append(baseServerUrl, "frs/api/v1/Projects");
    ENTITIES_URL = UrlUtil.append(baseServerUrl, "frs/api/v1/BaseEntities");

    String mappingTaskUrlTemplate = UrlUtil.append(baseServerUrl, "saas/api/v2/mttask/%s");
    MAPPING_TASK_URL = id ->  String.format(mappingTaskUrlTemplate, id);

    String powerCenterTaskUrlTemplate = UrlUtil.append(baseServerUrl, "saas/api/v2/pcstask/%s");
    POWERCENTER_TASK_URL = id ->  String.format(powerCenterTaskUrlTemplate, id);

    String connectionUrlTemplate = UrlUtil.append(baseServerUrl, "saas/api/v2/connection/%s");
    CONNECTION_URL = id ->  String.format(connectionUrlTemplate, id);

    String environmentUrlTemplate = UrlUtil.append(baseServerUrl, "saas/api/v2/runtimeEnvironment/%s");
    ENVIRONMENT_URL = id ->  String.format(environmentUrlTemplate, id);

    String documentUrlTemplate = UrlUtil.append(baseServerUrl, "frs/api/v1/Documents('%s')");
    DOCUMENT_URL = id ->  String.format(documentUrlTemplate, id);

    String projectEntitiesUrlTemplate = UrlUtil.append(baseServerUrl, "frs/api/v1/Projects('%s')/BaseEntities");
    PROJECT_ENTITIES_URL = id ->  String.format(projectEntitiesUrlTemplate, id);

    String downloadTaskUrlTemplate = UrlUtil.append(baseServerUrl, "saas/app/downloadMappingXMLServlet?taskId=%s&taskType=%s");
    DOWNLOAD_TASK_URL = (id, type) ->  String.format(downloadTaskUrlTemplate, id, type);

    String downloadPowerCenterTaskUrlTemplate = UrlUtil.append(baseServerUrl, "saas/app/downloadPowerCenterXmlServlet?id=%s&instanceId=%s");
    DOWNLOAD_POWERCENTER_TASK_URL = (id, instanceId) ->  String.format(downloadPowerCenterTaskUrlTemplate, id, instanceId);
  }

  /**
   * These are the percent-encoded space and apostrophe. doRequest appends query parameters as raw
   * text, so the filter builders insert these encodings themselves.
   */
  private final String SPACE = "%20";
  private final String QUOTE = "%27";
  /**
   * doRequest sends the session id under both header names, while doDownload sends only the V1
   * header.
   */
  private final String SESSION_ID_HEADER_NAME_V1 = "IDS-SESSION-ID";
  private final String SESSION_ID_HEADER_NAME_V2 = "icSessionId";
  private final String FILTER_REQUEST_PARAM_NAME = "$filter";
  private final String EXPAND_REQUEST_PARAM_NAME = "$expand";
  private final String RECURSE_REQUEST_PARAM_NAME = "recurseContainer";

  /**
   * These match the documentType and parentType values in the JSON responses. MCT, SAAS_DSS and
   * SAAS_PCTASK are the only task types that loadTask and downloadChangeWriteXml act on.
   */
  private final String PROJECT_TYPE = "Project";
  private final String FOLDER_TYPE = "Folder";
  private final String MAPPING_TYPE = "MAPPING";
  private final String CONNECTION_TYPE = "SAAS_CONNECTION";
  private final String MAPPING_TASK_TYPE = "MCT";
  private final String SYNCHRONIZATION_TASK_TYPE = "SAAS_DSS";
  private final String POWERCENTER_TASK_TYPE = "SAAS_PCTASK";

  /**
   * The XML edits find these markers by plain substring search. The trailing space keeps a marker
   * from matching a longer element name with the same start. The two parameter-file markers differ
   * in spacing around "=" and are matched literally.
   */
  private final String WORKFLOW_XML_ELEMENT = "<WORKFLOW ";
  private final String MAPPING_XML_ELEMENT = "<MAPPING ";
  private final String FOLDER_XML_ELEMENT = "<FOLDER ";
  private final String CONNECTION_REFERENCE = "<CONNECTIONREFERENCE ";
  private final String SESSION_XML_ELEMENT = "<SESSION ";
  private final String MAPPING_TASK_PARAM_FILE_ATTRIBUTE = "<ATTRIBUTE NAME=\"User Defined Parameter File\" ";
  private final String POWERCENTER_TASK_PARAM_FILE_ATTRIBUTE = "<ATTRIBUTE NAME =\"Parameter Filename\" ";
  /**
   * Each edited element is assumed to be self-closing. The first "/>" after the element's start
   * marks the end of the range searched for attributes.
   */
  private final String END_XML_ELEMENT = "/>";

  /**
   * These are the file names used in the backup and restore directories. getFileRelativePath fills
   * each %s with an id, usually "id_secondaryId", or a connection, environment or escaped subset
   * id.
   */
  private static final String BACKUP_REQUESTS_LOG_FOLDER = "miti_$$RequestResponseLog";
  private static final String BACKUP_REQUESTS_LOG = "Log.txt";
  private static final String BACKUP_RESPONSE_CONTAINERS = "ProjectsAndFolders.json";
  private static final String BACKUP_RESPONSE_POWERCENTER_TASK = "PowerCenterTask_%s.json";
  private static final String BACKUP_RESPONSE_MAPPING_TASK = "MappingTask_%s.json";
  private static final String BACKUP_RESPONSE_DOCUMENT = "Document_%s.json";
  private static final String BACKUP_RESPONSE_CONNECTION = "Connection_%s.json";
  private static final String BACKUP_RESPONSE_ENVIRONMENT = "Environment_%s.json";
  private static final String BACKUP_SUBSET_FOLDER = "miti_$$Subset";
  private static final String BACKUP_RESPONSE_SUBSET = "Subset_%s.json";
  private static final String BACKUP_RESPONSE_POWERCENTER_TASK_XML = "PowerCenterTask_%s";
  private static final String BACKUP_RESPONSE_MAPPING_TASK_XML = "MappingTask_%s";
  private static final String BACKUP_RESPONSE_SYNCHRONIZATION_TASK_XML = "SynchronizationTask_%s";
  /**
   * Both files are written directly into the output directory given to loadContent.
   */
  private static final String MITI_$$_PARAMETER_SECTIONS_MAPPING = "miti_$$parameter_sections_mapping";
  private static final String MITI_$$_PROPERTIES_FILE_NAME = "miti_$$properties.prm";

  private Environment environment;

  /**
   * logWriter is opened only when a backup directory is active. propertiesWriter is opened at the
   * start of each loadContent call.
   */
  private PrintWriter logWriter = null;
  private PrintWriter propertiesWriter = null;

  /**
   * directory is set only for the duration of loadContent. restoreDirectory and backupDirectory
   * are never both non-null.
   */
  private String directory;
  private String backupDirectory;
  private String restoreDirectory;

  /**
   * Holds the session id from login. It stays null in restore mode, and while it is null,
   * doRequest sends no session headers and log writes nothing.
   */
  private String sessuinId;
  private String baseServerUrl;
  /**
   * Holds the body of the most recent network response from doRequest and is quoted in schema
   * error messages. It is not updated when a response comes from a restore file.
   */
  private String lastJsonResponse;

  public Map<String, String> getContainerIdByPath() {return containerIdByPath;}

  Map<String, String> containerIdByPath = new HashMap<String, String>();

  /**
   * Maps the typed path of a mapping to the number of loaded mapping tasks that reference it with
   * an object-parameterized source or target. processProperties increments it and getMappingName
   * reads it.
   */
  Map<String, Integer> objPrmMappingReferencesCount = new HashMap<>();

  /**
   * Compare mode disables both restore and backup, and a non-empty restore setting wins over
   * backup. For example, with restore "", backup "/b" and isCompare false, backupDirectory is "/b"
   * and restoreDirectory is null. The request log is created if missing and truncated by
   * PrintWriter if present. An IOException from this block is logged rather than thrown.
   */
  public void init(boolean isCompare) throws MIRException
  {
    environment = Environment.getInstance();

    restoreDirectory = !environment.getRestore().isEmpty() && !isCompare ? environment.getRestore() : null;
    backupDirectory = restoreDirectory != null || environment.getBackup().isEmpty() || isCompare ? null : environment.getBackup();

    try
    {
      if (backupDirectory != null)
      {
        Path path = Paths.get(backupDirectory, BACKUP_REQUESTS_LOG_FOLDER, BACKUP_REQUESTS_LOG);
        if(!Files.exists(path))
        {
          Files.createDirectories(path.getParent());
          Files.createFile(path);
        }

        logWriter = new PrintWriter(path.toString(),"UTF-8");
        MBC_IC.DEBUG_MSG.log("Created request response log file at: '" + path.toString() + "'");
      }

      // doLogin must come first because prepareUrls builds every URL from the baseServerUrl that
      // login sets.
      doLogin();
      prepareUrls();
    }
    catch (IOException ex)
    {
      MBC_IC.DEBUG_MSG.log(ex, "Creating request response log file failed.");
      if (logWriter != null)
      {
        logWriter.flush();
        logWriter.close();
      }
    }
  }

  /**
   * connectionReferences is filled only for POWERCENTER_TASK_TYPE tasks. parameterFile is null
   * when no usable parameter file is configured.
   */
  class ParametersInfo
  {
    ParameterFile parameterFile;
    List<PowerCenterConnectionReference> connectionReferences;
  }

  /**
   * connectionId is matched against a CloudObject's secondaryId to find the real connection name
   * during XML rewriting.
   */
  class PowerCenterConnectionReference
  {
    String name;
    String type;
    String subType;
    String connectionId;
  }

  /**
   * For a cloud file, connectionName holds the connection's name. For a local file, it holds the
   * runtime environment's name. getLocalSystemRelativeFilePath uses it as the first path segment.
   */
  class ParameterFile
  {
    String path;
    String connectionName;
    boolean isLocal; //local == false cloud
  }

  /**
   * Filled in stages: loadSubsetTaskDocuments sets the identity fields, loadDependencies adds
   * connections and mapping, and loadTask sets parameterInfo. The XML changers read all three.
   */
  class CloudTask extends CloudObject
  {
    public List<CloudObject> getConnections()
    {
      return connections;
    }

    public CloudObject getMapping()
    {
      return mapping;
    }

    public ParametersInfo getParameterInfo()
    {
      return parameterInfo;
    }

    private List<CloudObject> connections = new ArrayList<>();
    private CloudObject mapping;
    private ParametersInfo parameterInfo;
  }

  /**
   * id is the document id and secondaryId is repoInfo.repoHandle, which the task endpoints and the
   * generated XML names use. project, folder, name and type start as empty strings. A
   * project-level object keeps an empty folder because getParentName returns "" when no parent of
   * that type exists.
   */
  class CloudObject
  {
    public String getName()
    {
      return name;
    }

    public String getId()
    {
      return id;
    }

    public String getSecondaryId()
    {
      return secondaryId;
    }

    public String getLastUpdatedTime()
    {
      return lastUpdatedTime;
    }

    public String getType()
    {
      return type;
    }

    public String getProject()
    {
      return project;
    }

    public String getFolder()
    {
      return folder;
    }

    private String id;
    private String secondaryId;
    private String lastUpdatedTime;
    private String project="";
    private String folder="";
    private String name="";
    private String type="";

    void setId(String id)
    {
      this.id = id;
    }

    void setLastUpdatedTime(String lastUpdatedTime)
    {
      this.lastUpdatedTime = lastUpdatedTime;
    }

    void setSecondaryId(String secondaryId)
    {
      this.secondaryId = secondaryId;
    }

    void setProject(String project)
    {
      this.project = project;
    }

    void setFolder(String folder)
    {
      this.folder = folder;
    }

    void setName(String name)
    {
      this.name = name;
    }

    void setType(String type)
    {
      this.type = type;
    }
  }


  /**
   * Rejects a null or empty directory before any work. Whatever happens, the finally block clears
   * directory and flushes and closes both writers.
   */
  public List<CloudTask> loadContent(String directory) throws MIRException
  {
    if (directory == null || directory.isEmpty())
    {
      throw new MIRException("Destination directory null or empty");
    }

    this.directory = directory;

    try
    {
      return loadContent();

    }
    finally
    {
      this.directory = null;
      if (propertiesWriter != null)
      {
        propertiesWriter.flush();
        propertiesWriter.close();
      }
      if (logWriter != null)
      {
        logWriter.flush();
        logWriter.close();
      }
    }
  }

  /**
   * Containers come first because parseSubsetItems and loadSubset look up ids in
   * containerIdByPath. Each task's dependencies and task details are loaded before any XML is
   * downloaded. The downloads start only after every task is loaded, so the mapping reference
   * counts that getMappingName reads are complete.
   */
  private List<CloudTask> loadContent() throws MIRException
  {
      // load containers ProjectsAndFolders.json
    initPropertiesFileWriter(directory);
    loadAllContainers();
    List<String[]> subsetItems = parseSubsetItems();

    List<CloudTask> tasks = new ArrayList<>();
    List<CloudTask> subsetTasks;

    for (String[] subsetItem : subsetItems)
    {
      // A null result means loadSubset already logged a request failure, so only an empty list
      // gets the empty-subset warning.
      subsetTasks = loadSubsetTaskDocuments(subsetItem);

      if(subsetTasks == null || subsetTasks.size() == 0)
      {
        if (subsetTasks != null && subsetTasks.size() == 0)
        {
          MBC_IC.WARNING_EMPTY_SUBSET.log(Util.getTypedPath(subsetItem));
        }
        continue;
      }
      for (CloudTask task : subsetTasks)
      {
        // loadDependencies returns true in every path that does not throw, so loadTask alone
        // decides whether the task is kept.
        if(loadDependencies(task))
        {
          if(loadTask(task, directory))
          {
            tasks.add(task);
          }
        }
      }
    }

    // Sorting by typed path fixes the order of XML files and of the section-mapping lines, and the
    // first task with a given cloud section wins there.
    tasks.sort((t1, t2) ->
            {
              String t1Path = Util.getTypedPath(t1.getProject(), t1.getFolder(), t1.getType(), t1.getName());
              String t2Path = Util.getTypedPath(t2.getProject(), t2.getFolder(), t2.getType(), t2.getName());
              return Util.compareTypedPaths(t1Path, t2Path);
            });

    for (CloudTask task:tasks)
    {
      downloadChangeWriteXml(directory, task);
    }

    // Runs after the downloads, over the same sorted list.
    writeParameterSectionsMapping(tasks, directory);

    return tasks;
  }

  /**
   * Fetches the task document with $expand=outboundRefs and keeps only SAAS_CONNECTION and MAPPING
   * references. Connections are appended in response order. If several MAPPING references appear,
   * the last one is kept in task.mapping.
   */
  private boolean loadDependencies(CloudTask task) throws MIRException
  {
    MBC_IC.MSG_LOAD_TASKS_DEPENDENCIES.log();

    String taskPath = Util.getTypedPath(task.getProject(), task.getFolder(), task.getType(), task.getName());
    Map<String,String> params = new HashMap<>();
    params.put(EXPAND_REQUEST_PARAM_NAME, "outboundRefs");
    try
    {
      // The backup path nests under the task's escaped project/folder/type folder. For example, id
      // "a" and secondary id "b" give Document_a_b.json there.
      String json = doGet(this.DOCUMENT_URL.apply(task.getId()), null, params, getFileRelativePath(getCloudTaskFolderPath(task), BACKUP_RESPONSE_DOCUMENT, task.getId() + "_" + task.getSecondaryId()));
      JsonArray values = JsonParser.parseString(json).getAsJsonObject().get("outboundRefs").getAsJsonArray();
      for (JsonElement value : values)
      {
        JsonObject object = value.getAsJsonObject();
        String type = object.get("documentType").getAsString();
        if (type.equals(CONNECTION_TYPE) || type.equals(MAPPING_TYPE))
        {
          CloudObject taskObject = new CloudObject();
          taskObject.id = object.get("id").getAsString();
          taskObject.secondaryId = object.get("repoInfo").getAsJsonObject().get("repoHandle").getAsString();
          taskObject.lastUpdatedTime = object.get("lastUpdatedTime").getAsString();
          taskObject.name = object.get("name").getAsString();
          taskObject.type = type;
          taskObject.project = getParentName(object, PROJECT_TYPE);
          taskObject.folder = getParentName(object, FOLDER_TYPE);

          if (taskObject.type.equals(CONNECTION_TYPE))
          {
            MBC_IC.DEBUG_MSG.log("Found task's '" + taskPath + "' source dependency '" + taskObject.getName() + "'. Source id '" + taskObject.getSecondaryId() + "'");
            task.connections.add(taskObject);
          }
          else
          {
            MBC_IC.DEBUG_MSG.log("Found task's '" + taskPath + "' mapping dependency '" + taskObject.getName() + "'. Mapping id '" + taskObject.getSecondaryId() + "'");
            task.mapping = taskObject;
          }
        }
      }
    }
    catch (MIRException e)
    {
      // A failed request is logged and the task is still kept, with whatever dependencies were
      // collected before the failure.
      MBC_IC.ERROR_LOAD.log(e, "Mapping and sources dependencies of task", taskPath);
    }
    catch (Exception e)
    {
      // Any other exception, such as a missing field or a wrong JSON type, is treated as a schema
      // mismatch and stops the run.
      throw new MIRException("The Json schema does not match the expected schema. Actual schema: " + lastJsonResponse, e);
    }

    return true;
  }

  /**
   * If more than one task references the same mapping with object-parameterized sources or
   * targets, each task gets its own mapping name. For example, mapping "M" with a count of 2, in
   * task "T" of project "P", becomes "M.P.T". Otherwise the plain mapping name is used. Returns
   * null when the task has no mapping.
   */
  private String getMappingName(CloudTask task)
  {
    String mappingName = null;
    if (task.mapping != null)
    {
      CloudObject taskMapping = task.mapping;
      Integer count = objPrmMappingReferencesCount.get(Util.getTypedPath(taskMapping.getProject(), taskMapping.getFolder(), taskMapping.getType(), taskMapping.getName()));
      if (count != null && count > 1)
      {
        mappingName = taskMapping.name + "." + task.getProject() + "." + task.getName();
      }
      else
      {
        mappingName = taskMapping.name;
      }
    }

    return  mappingName;
  }


  /**
   * Returns null when loadSubset returned null. Otherwise it returns one CloudTask per entry of
   * the "value" array, which may be empty. Any field-shape problem is rethrown as a schema
   * mismatch.
   */
  private List<CloudTask> loadSubsetTaskDocuments(String[] subset) throws MIRException
  {
    String json = loadSubset(subset);
    List<CloudTask> tasks = null;
    if (json != null)
    {
      try
      {

        tasks= new ArrayList<>();
        JsonArray values = JsonParser.parseString(json).getAsJsonObject().get("value").getAsJsonArray();
        for (JsonElement value : values)
        {
          JsonObject object = value.getAsJsonObject();
          CloudTask task = new CloudTask();
          task.setId(object.get("id").getAsString());
          task.setSecondaryId(object.get("repoInfo").getAsJsonObject().get("repoHandle").getAsString());
          task.setLastUpdatedTime(object.get("lastUpdatedTime").getAsString());
          task.setName(object.get("name").getAsString());
          task.setType(object.get("documentType").getAsString());
          task.setProject(getParentName(object, PROJECT_TYPE));
          task.setFolder(getParentName(object, FOLDER_TYPE));

          tasks.add(task);
         }
      }
      catch (Exception e)
      {
        throw new MIRException("The Json schema does not match the expected schema. Actual schema: " + lastJsonResponse, e);
      }
    }
    return tasks;
  }

  /**
   * Writes one "cloudSection=pcSection" line per distinct cloud section, keeping the first task's
   * pair. For example, "[P].[F].[T]=[P.F.WF:T]" is written for a task with no mapping. Nothing is
   * written when the list is empty.
   */
  private void writeParameterSectionsMapping(List<CloudTask> tasks, String directory)
  {
    Set<String> cloudSections = new HashSet<>();
    StringBuilder content = new StringBuilder();

    for (CloudTask task : tasks)
    {
      String cloudSection = getParameterFileCloudSection(task);
      if (!cloudSections.contains(cloudSection))
      {
        String pcSection = getParameterFilePowerCenterSection(task);
        cloudSections.add(cloudSection);

        if (content.length() != 0)
        {
          content.append("\n");
        }
        content.append(cloudSection).append("=").append(pcSection);
      }
    }

    if (content.length() != 0)
    {
      FileUtil.writeContent(new File(directory, MITI_$$_PARAMETER_SECTIONS_MAPPING), content.toString(), StandardCharsets.UTF_8);
    }
  }


  /**
   * Returns true at once for synchronization tasks, which need no task-detail request. For mapping
   * and POWERCENTER_TASK_TYPE tasks, it fetches the task through its secondary id. Returns false,
   * which drops the task, when that request fails.
   */
  private boolean loadTask(CloudTask task, String fileDirectory) throws MIRException
  {
    MBC_IC.MSG_LOAD_TASK.log(Util.getTypedPath(task.getProject(), task.getFolder(), task.getType(), task.getName()));

    if (!task.getType().equals(MAPPING_TASK_TYPE) && !task.getType().equals(POWERCENTER_TASK_TYPE))
    {
      return true;
    }
    String taskPath = Util.getTypedPath(task.getProject(), task.getFolder(), task.getType(), task.getName());
    String json;

    try
    {
      if (task.getType().equals(POWERCENTER_TASK_TYPE))
      {
        json = doGet(this.POWERCENTER_TASK_URL.apply(task.getSecondaryId()), null, null, getFileRelativePath(getCloudTaskFolderPath(task), BACKUP_RESPONSE_POWERCENTER_TASK, task.getId() + "_" + task.getSecondaryId()));
      }
      else
      {
        json = doGet(this.MAPPING_TASK_URL.apply(task.getSecondaryId()), null, null, getFileRelativePath(getCloudTaskFolderPath(task), BACKUP_RESPONSE_MAPPING_TASK, task.getId() + "_" + task.getSecondaryId()));
      }
    }
    catch (MIRException e)
    {
      MBC_IC.ERROR_LOAD_TASK.log(e, taskPath);
      return false;
    }

    // A parse error here is not caught, unlike in the dependency and subset loaders.
    JsonObject object = JsonParser.parseString(json).getAsJsonObject();

    ParametersInfo parameterInfo = new ParametersInfo();
    if (task.getType().equals(POWERCENTER_TASK_TYPE))
    {
      // Only POWERCENTER_TASK_TYPE tasks carry connection references to rewrite. Mapping tasks
      // have their connection placeholders replaced directly by getMappingTaskChanger.
      parameterInfo.connectionReferences = getConnections(object);
    }
    parameterInfo.parameterFile = getParameterFile(object, taskPath);

    task.parameterInfo = parameterInfo;

    if (task.getType().equals(MAPPING_TASK_TYPE))
    {
      try
      {
        String taskSection = getParameterFileCloudSection(task);
        String taskMappingReference = null;
        if (task.mapping != null)
        {
          CloudObject taskMapping = task.mapping;
          taskMappingReference = Util.getTypedPath(taskMapping.getProject(), taskMapping.getFolder(), taskMapping.getType(), taskMapping.getName());
        }

        // processProperties also updates objPrmMappingReferencesCount, which is why every task
        // must pass through here before any XML is rewritten.
        String content = processProperties(object, fileDirectory, taskMappingReference);
        if (propertiesWriter != null && content != null)
        {
          // Each task's block is its cloud section header followed by its "$name.suffix=value"
          // lines. A task whose parameters field is missing writes no header.
          propertiesWriter.println(taskSection);
          propertiesWriter.println(content);
        }
      }
      finally
      {
        // Flushing after each task keeps the file current even if a later task throws.
        if (propertiesWriter != null)
        {
          propertiesWriter.flush();
        }
      }
    }
    return true;
  }

  /**
   * Builds one reference per entry of the task's "connections" array. Every entry must have name,
   * type, subType and connectionId, otherwise the whole call fails as a schema mismatch.
   */
  private List<PowerCenterConnectionReference> getConnections(JsonObject taskObject) throws MIRException
  {
    MBC_IC.MSG_PROCESS_CONNECTION_REFERENCIES.log();
    List<PowerCenterConnectionReference> connectionReferences = null;
    try
    {
      JsonArray connections = taskObject.get("connections").getAsJsonArray();
      if (connections != null)
      {
        connectionReferences = new ArrayList<>();
        for (JsonElement connection : connections)
        {
          JsonObject jsonObject = connection.getAsJsonObject();
          PowerCenterConnectionReference connectionReference = new PowerCenterConnectionReference();
          connectionReference.name = jsonObject.get("name").getAsString();
          connectionReference.type = jsonObject.get("type").getAsString();
          connectionReference.subType = jsonObject.get("subType").getAsString();
          connectionReference.connectionId = jsonObject.get("connectionId").getAsString();

          connectionReferences.add(connectionReference);
        }
      }
    }
    catch (Exception ex)
    {
      throw new MIRException("The Json schema does not match the expected schema. Actual schema: " + lastJsonResponse, ex);
    }

    return connectionReferences;
  }

  /**
   * Recognizes two settings. PARAM_FILE_CLOUD needs parameterFileName and paramFileConnectionId,
   * and the connection's name is fetched. PARAM_FILE_LOCAL needs parameterFileName and
   * parameterFileDir, and the runtime environment's name is fetched. Any other or missing
   * paramFileType returns null. A failed lookup logs a warning and also returns null.
   */
  private ParameterFile getParameterFile(JsonObject object, String taskPath) throws MIRException
  {
    MBC_IC.MSG_LOAD_PARAMETERS_FILE_LOCATION.log();
    ParameterFile parameterFile = null;
    try
    {
      JsonElement file = object.get("paramFileType");
      String location = "";
      if (file != null)
      {
        location = file.getAsString();
      }

      if ("PARAM_FILE_CLOUD".equals(location) && object.get("parameterFileName") != null && object.get("paramFileConnectionId") != null)
      {
        parameterFile = new ParameterFile();
        parameterFile.isLocal = false;
        parameterFile.path = object.get("parameterFileName").getAsString();
        String connectionId = object.get("paramFileConnectionId").getAsString();

        try
        {
          // The backup name depends only on the connection id, so tasks that share a
          // parameter-file connection share one saved response.
          String json = doGet(this.CONNECTION_URL.apply(connectionId), null, null, getFileRelativePath(null, BACKUP_RESPONSE_CONNECTION, connectionId));
          object = JsonParser.parseString(json).getAsJsonObject();

          parameterFile.connectionName = object.get("name").getAsString();
          MBC_IC.DEBUG_MSG.log("Found cloud parameter file reference '" + parameterFile.path + "' Connection '" + parameterFile.connectionName + "' , connection id '" + connectionId +"'");
        }
        catch (MIRException e)
        {
          MBC_IC.WARNING_LOAD_PARAM_INFO.log(e, taskPath);
          parameterFile = null;
        }

      }
      else if ("PARAM_FILE_LOCAL".equals(location) && object.get("parameterFileName") != null && object.get("parameterFileDir") != null)
      {
        parameterFile = new ParameterFile();
        parameterFile.isLocal = true;

        String fileName = object.get("parameterFileName").getAsString();
        // Backslashes become forward slashes before the name is appended. For example, dir "C:\p"
        // and name "x.txt" give "C:/p/x.txt".
        String fileDir = object.get("parameterFileDir").getAsString().replaceAll("\\\\", "/");
        parameterFile.path = fileDir + "/" + fileName;

        String environmentId = object.get("runtimeEnvironmentId").getAsString();
        try
        {
          String json = doGet(this.ENVIRONMENT_URL.apply(environmentId), null, null, getFileRelativePath(null, BACKUP_RESPONSE_ENVIRONMENT, environmentId));
          object = JsonParser.parseString(json).getAsJsonObject();

          parameterFile.connectionName = object.get("name").getAsString();
          MBC_IC.DEBUG_MSG.log("Found local parameter file reference '" + parameterFile.path + "' Environment '" + parameterFile.connectionName +  "' , environment Id '" + environmentId +"'");
        }
        catch (MIRException e)
        {
          MBC_IC.WARNING_LOAD_PARAM_INFO.log(e, taskPath);
          parameterFile = null;
        }
      }
    }
    catch (Exception ex)
    {
      throw new MIRException("The Json schema does not match the expected schema. Actual schema: " + lastJsonResponse, ex);
    }

    return parameterFile;
  }

  /**
   * Returns null when "parameters" is missing or JSON null, and otherwise a possibly empty block
   * of lines. Only SOURCE, EXTENDED_SOURCE and TARGET parameters produce lines. Any parameter
   * lacking a needed field is skipped. mappingElementPath is the typed path of the task's mapping
   * and is used as the key for the reference count.
   */
  private String processProperties(JsonObject taskObject, String directory, String mappingElementPath)
  {
    MBC_IC.MSG_PROCESS_PROPERTIES.log();

    StringBuilder content = null;
    Map<String, String> objUniqueParameters = new HashMap<>();

    if (taskObject.get("parameters") != null && !taskObject.get("parameters").isJsonNull())
    {
      JsonArray parameters = taskObject.get("parameters").getAsJsonArray();
      if (parameters.size() == 0)
      {
        MBC_IC.DEBUG_MSG.log("JsonErray 'parameters' is empty");
      }

      content = new StringBuilder();
      boolean isObjectParameterized = false;

      for(JsonElement prm : parameters)
      {
        JsonObject prmObj = prm.getAsJsonObject();
        String paramName;
        String paramNameFull = null;
        String paramValue = null;
        String suffix = null;

        //get name
        if(isJsonPrimitiveElement(prmObj, "name", "parameter", true))
        {
          paramName = prmObj.get("name").getAsString();
          // Strips surrounding "$" signs, so "$$Src$" becomes "Src". A "$" is added back once when
          // the line is written.
          while(paramName.startsWith("$"))
          {
            paramName = paramName.substring(1);
          }
          while(paramName.endsWith("$"))
          {
            paramName = paramName.substring(0, paramName.length() - 1);
          }
        }
        else
        {
          continue;
        }

        //get type
        String type;
        if(isJsonPrimitiveElement(prmObj, "type", "parameter", true))
        {
          type = prmObj.get("type").getAsString();
        }
        else
        {
          continue;
        }

        StringBuilder debug = new StringBuilder(String.format("Fetching parameter '%s'[%s]", paramName, type));

        //Get param value
        if ("SOURCE".equalsIgnoreCase(type))
        {
          // A SOURCE parameter yields a query line keyed by its stripped name, for example
          // "$Src.READER.Query=\"select 1\"".
          suffix = ".READER.Query";
          paramNameFull = paramName;
          if(isJsonPrimitiveElement(prmObj, "customQuery", "parameter", true))
          {
            paramValue = prmObj.get("customQuery").getAsString();
          }
          else
          {
            continue;
          }
        }
        else if ("EXTENDED_SOURCE".equalsIgnoreCase(type) || "TARGET".equalsIgnoreCase(type))
        {
          // Once any parameter in this task is found object-parameterized, the flag stays set and
          // later parameters skip this block. As a result, the mapping's count rises at most once
          // per task.
          if (!isObjectParameterized && isJsonObject(prmObj, "uiProperties", "parameter", true))
          {
            JsonObject uiProperties = prmObj.get("uiProperties").getAsJsonObject();
            if (isJsonPrimitiveElement(uiProperties, "objectParameterized", "uiProperties", true))
            {
              isObjectParameterized = uiProperties.get("objectParameterized").getAsBoolean();
            }
            if (!isObjectParameterized)
            {
              if (isJsonPrimitiveElement(uiProperties, "fieldMappingParameterized", "uiProperties", true))
              {
                isObjectParameterized = uiProperties.get("fieldMappingParameterized").getAsBoolean();
              }
            }

            if (isObjectParameterized)
            {
              objPrmMappingReferencesCount.put(mappingElementPath, objPrmMappingReferencesCount.get(mappingElementPath) == null ? 1 : objPrmMappingReferencesCount.get(mappingElementPath) + 1);
            }
          }


          boolean isSingleMode = false;
          String objectName = null;
          if("EXTENDED_SOURCE".equalsIgnoreCase(type))
          {

            // An extended source must have extendedObject with a singleMode flag. With an object,
            // only single mode produces a line, a TableName. Without an object, a customQuery
            // produces a Query line.
            if(!isJsonObject(prmObj, "extendedObject", "parameter", true))
            {
              continue;
            }
            JsonObject extendedObject = prmObj.get("extendedObject").getAsJsonObject();
            if(!isJsonPrimitiveElement(extendedObject, "singleMode", "extendedObject", true))
            {
              continue;
            }
            isSingleMode = extendedObject.get("singleMode").getAsBoolean();

            if(isJsonObject(extendedObject, "object", "extendedObject", true))
            {
              JsonObject object = extendedObject.get("object").getAsJsonObject();
              if(!isJsonPrimitiveElement(object, "name", "object", true))
              {
                continue;
              }
              objectName = object.get("name").getAsString();

              if(isSingleMode)
              {
                suffix = ".READER.TableName";
                // Slashes in the object name become dots, so "db/sales/ORDERS" becomes
                // "db.sales.ORDERS". The parameter name is then the label or the last dot segment.
                paramValue = objectName.replaceAll("/", ".");
                if(isJsonPrimitiveElement(object, "label", "object", true))
                {
                  paramNameFull = getSingleObjectParameterName(paramValue, object.get("label").getAsString());
                }
                else
                {
                  paramNameFull = getSingleObjectParameterName(paramValue, null);
                }
              }
              else
              {
                continue;
              }
            }
            else
            {
              if(isJsonPrimitiveElement(prmObj, "customQuery", "parameter", true))
              {
                suffix = ".READER.Query";
                paramNameFull = paramName;
                paramValue = prmObj.get("customQuery").getAsString();
              }
              else
              {
                continue;
              }
            }
          }
           //Target
          else
          {
            // A TARGET yields a WRITER.TableName line only when targetObject is present. Its value
            // has slashes turned into dots, like a single-mode source.
            if(isJsonPrimitiveElement(prmObj, "targetObject", "parameter", true))
            {
              isSingleMode = true;
              suffix = ".WRITER.TableName";
              paramValue = prmObj.get("targetObject").getAsString().replaceAll("/", ".");
              if(isJsonPrimitiveElement(prmObj, "targetObjectLabel", "object", true))
              {
                paramNameFull = getSingleObjectParameterName(paramValue, prmObj.get("targetObjectLabel").getAsString());
              }
              else
              {
                paramNameFull = getSingleObjectParameterName(paramValue, null);
              }
            }
            else
            {
              continue;
            }
          }

        }
        else
        {
          //general parameter
          continue;
        }

        // Line breaks are turned into spaces and the value is wrapped in double quotes, so each
        // entry stays on one line of the properties file.
        paramValue = paramValue.replaceAll("(\\r\\n|\\n)", " ");
        paramValue = "\"" + paramValue + "\"";

        // Repeated identical entries within one task get numbered names, which keeps the keys in
        // the file distinct.
        String uniquePrmName = getParameterUniqueName(objUniqueParameters, paramNameFull, suffix, paramValue);
        if (content.length() != 0 )
        {
          content.append("\n");
        }

        content.append("$").append(uniquePrmName).append(suffix).append("=").append(paramValue);
        debug.append(";   " + uniquePrmName + " = {" + paramValue + "}");
        MBC_IC.DEBUG_MSG.log(debug);
      }
    }
    else
    {
      MBC_IC.DEBUG_MSG.log("JsonErray 'parameters' is null or is not exist in JsonObject 'mappingTask'");
    }
    return content == null ? null : content.toString();
  }

  /**
   * A label containing no "/" is used as the name. Otherwise the text after the last dot is used,
   * so "db.sales.ORDERS" gives "ORDERS", and a name with no dot is used whole.
   */
  private String getSingleObjectParameterName(String objectName, String label)
  {
    String paramName = null;
    if(label != null && !label.contains("/"))
    {
      paramName = label;
    }

    if(paramName == null)
    {
      int index = objectName.lastIndexOf(".");
      if (index > -1)
      {
        paramName = objectName.substring(index + 1, objectName.length());
      }
      else
      {
        paramName = objectName;
      }
    }

    return paramName;
  }

  /**
   * True only for a present, non-null primitive field. When asked, it logs why the check failed as
   * a debug message.
   */
  private boolean isJsonPrimitiveElement(JsonObject object, String name, String elementPath, boolean isLogWarning)
  {
    boolean isPrimitive = object.get(name) != null && !object.get(name).isJsonNull() && object.get(name).isJsonPrimitive();
    if (!isPrimitive && isLogWarning)
    {
      if (object.get(name) == null)
      {
        MBC_IC.DEBUG_MSG.log("JsonObject '" + elementPath + "' has no field '" + name);
      }
      else
      {
        MBC_IC.DEBUG_MSG.log("JsonObject '" + elementPath + "' field '" + name + "' is " + (object.get(name).isJsonPrimitive() ? "primitive." : " null."));
      }
    }
    return isPrimitive;
  }

  /**
   * True only for a present, non-null JSON object field. When asked, it logs a debug message on
   * failure.
   */
  private boolean isJsonObject(JsonObject object, String name, String elementPath, boolean isLogWarning)
  {
    boolean isJsonObject = object.get(name) != null && !object.get(name).isJsonNull() && object.get(name).isJsonObject();
    if (!isJsonObject && isLogWarning)
    {
      MBC_IC.DEBUG_MSG.log("JsonObject '" + elementPath + "' has no attribute '" + name + "'. '" + name + "' is null or is not exist or is not JsonObject.");
    }

    return isJsonObject;
  }

  /**
   * The key is name, suffix and a U+2028 separator. If that key already holds the same value, the
   * name gets "_n", where n counts the stored keys with that prefix and that value. For example,
   * three identical "Orders.READER.Query" entries give Orders, Orders_1 and Orders_2. If the key
   * holds a different value, it is overwritten and the plain name is returned.
   */
  private String getParameterUniqueName(Map<String, String> objUniqueParameters, String paramName, String suffix, String value)
  {
    String paramNameUnique = paramName;
    String unposiblyNotUniqueName = paramName + suffix + "\u2028";

    if(objUniqueParameters.containsKey(unposiblyNotUniqueName) && objUniqueParameters.get(unposiblyNotUniqueName).equals(value))
    {
      long count = objUniqueParameters.entrySet().stream().filter(e -> e.getKey().startsWith(unposiblyNotUniqueName) && e.getValue().equals(value)).count();
      paramNameUnique = paramNameUnique + "_" + count;
      objUniqueParameters.put(unposiblyNotUniqueName + count, value);
    }
    else
    {
      objUniqueParameters.put(unposiblyNotUniqueName, value);
    }

    return paramNameUnique;
  }

  /**
   * Fetches every Project and Folder document in one filtered request. A folder is recorded under
   * its project's name taken from parentInfo. Only the first project parent is used, because of
   * the break.
   */
  private void loadAllContainers() throws MIRException
  {
    MBC_IC.MSG_LOAD_CONTAINERS.log();
    Map<String,String> params = new HashMap<>();
    // The filter comes out as
    // (documentType%20eq%20%27Project%27%20or%20documentType%20eq%20%27Folder%27), already encoded
    // for the raw query string.
    params.put(FILTER_REQUEST_PARAM_NAME, getEqualsFilter("documentType", Arrays.asList(PROJECT_TYPE, FOLDER_TYPE)));

    String json = doGet(this.ENTITIES_URL, null, params, getFileRelativePath(null, BACKUP_RESPONSE_CONTAINERS, null));
    JsonArray values = JsonParser.parseString(json).getAsJsonObject().get("value").getAsJsonArray();
    for (JsonElement value : values)
    {
      JsonObject object = value.getAsJsonObject();
      String type = object.get("documentType").getAsString();
      String name = object.get("name").getAsString();
      String id = object.get("id").getAsString();

      if (type.equals(PROJECT_TYPE))
      {
        containerIdByPath.put(name + "/*", id);
      }
      else
      {
        JsonArray objects = object.get("parentInfo").getAsJsonArray();
        for (JsonElement object2 : objects)
        {
          JsonObject object2_ = object2.getAsJsonObject();
          if (object2_.get("parentType").getAsString().equals(PROJECT_TYPE))
          {
            String parentName = object2_.get("parentName").getAsString();
            containerIdByPath.put(parentName + "/" + name, id);
            break;
          }
        }
      }
    }
  }

  /**
   * Built lazily from restore files the first time loadSubset runs in restore mode. Keys are
   * four-element arrays holding project, folder, display type and name.
   */
  Map<String[], JsonObject> cachedSubsetItems = null;
  /**
   * Merges the "value" arrays of every file in the subset backup folder whose name starts with
   * "Subset_" and ends with ".json". A file that fails to read or parse is logged and skipped.
   * Each document is then keyed by its parent names, its display type and its name.
   */
  private void cacheSubsetItems()
  {
    cachedSubsetItems = new HashMap<>();
    JsonArray values = null;

    Path dirPath = Paths.get(restoreDirectory.toString(), BACKUP_SUBSET_FOLDER);
    File subsetFolder = dirPath.toFile();
    if(subsetFolder.exists() && subsetFolder.isDirectory())
    {
      String filesName = BACKUP_RESPONSE_SUBSET;
      String backupFileNamePertialM = null;
      // Splits the template around %s into a prefix and a suffix, "Subset_" and ".json", so that
      // any filled-in id matches.
      int percentIndex = BACKUP_RESPONSE_SUBSET.indexOf("%s");
      if (percentIndex > -1)
      {
        filesName = BACKUP_RESPONSE_SUBSET.substring(0, percentIndex);
        backupFileNamePertialM = BACKUP_RESPONSE_SUBSET.substring(BACKUP_RESPONSE_SUBSET.lastIndexOf("%s") + 2);
      }

      for (File file : subsetFolder.listFiles())
      {
        String name = file.getName();
        if (backupFileNamePertialM == null && name.equals(filesName) ||
           (name.startsWith(filesName) && name.endsWith(backupFileNamePertialM)))
        {
          try
          {
            JsonArray v = JsonParser.parseString(tryRestore(Paths.get(BACKUP_SUBSET_FOLDER, name).toString())).getAsJsonObject().get("value").getAsJsonArray();
            if (values == null)
            {
              values = v;
            }
            else
            {
              values.addAll(v);
            }
          }
          catch (Exception e)
          {
            MBC_IC.DEBUG_MSG.log(e, "Restoring subset from file '" + file + "' failed.");
          }
        }
      }

      for (JsonElement value : values)
      {
        JsonObject jObject = value.getAsJsonObject();
        String [] key = new String[4];
        key[0] = getParentName(jObject, PROJECT_TYPE);
        key[1] = getParentName(jObject, FOLDER_TYPE);
        key[2] = getObjectTypeByRepoType(jObject.get("documentType").getAsString());
        key[3] = jObject.get("name").getAsString();

        cachedSubsetItems.put(key, jObject);
      }
    }
  }

  /**
   * In restore mode, it builds a {"value":[...]} document from the cached documents covered by the
   * subset, with no network access. Otherwise it builds an entity query and returns the response,
   * or null after logging a failure.
   */
  private String loadSubset(String[] subset) throws MIRException
  {
    MBC_IC.MSG_LOAD_SUBSET_DOCUMENTS.log(Util.getTypedPath(subset));

    StringBuilder uri;
    StringBuilder filter;

    if(restoreDirectory != null)
    {
      if (cachedSubsetItems == null)
      {
        cacheSubsetItems();
      }
      JsonObject resultRoot = new JsonObject();

      JsonArray tasks = new JsonArray();
      if (cachedSubsetItems.containsKey(subset))
      {
        tasks.add(cachedSubsetItems.get(subset));

      }
      else
      {
        for (String[] key : cachedSubsetItems.keySet())
        {
          if(isChild(subset, key))
          {
            tasks.add(cachedSubsetItems.get(key));
          }
        }
      }
      resultRoot.add("value", tasks);
      return resultRoot.toString();
    }

    filter = new StringBuilder();

    uri = new StringBuilder("frs/api/v1");

    String recurseParam = "false";

    // A specific project scopes the URI by its container id, and a "*" project searches all
    // entities.
    if (!subset[0].equals("*"))
    {
      uri.append(String.format("/Projects('%s')", containerIdByPath.get(subset[0] + "/*")));
    }

    // A named folder adds a Folders segment. A "*" folder turns on recurseContainer so that
    // objects in subfolders are included. An empty folder targets objects directly under the
    // project without recursion. For example, {"P","*","*","*"} gives
    // /Projects('pid')/BaseEntities with recurseContainer=true.
    if (!subset[1].equals("*") && !subset[1].isEmpty())
    {
      uri.append(String.format("/Folders('%s')", containerIdByPath.get(subset[0] + "/" + subset[1])));
    }
    else if (subset[1].equals("*"))
    {
      recurseParam = "true";
    }

    uri.append("/BaseEntities");

    String searchFilterValue = Environment.getInstance().getSearch();
    String searchFilter = "";
    // A specific name gives an exact-match filter. Otherwise the configured search text, if any,
    // becomes a contains filter with spaces encoded.
    if (!subset[3].equals("*"))
    {
      searchFilter = getEqualsFilter("name", Arrays.asList(subset[3]));
    }
    else if (!searchFilterValue.isEmpty())
    {
      searchFilterValue = searchFilterValue.trim().replaceAll(" ", SPACE);
      searchFilter = "(contains(name," + QUOTE + searchFilterValue + QUOTE + "))";
    }

    String typesFilter = "";
    typesFilter = getEqualsFilter("documentType", getRepoObjectTypesByTypes(subset[2]));

    if (searchFilter.isEmpty())
    {
      filter.append(typesFilter);
    }
    else
    {
      // Combines the two filters with an encoded " and " inside parentheses.
      filter.append("(").append(searchFilter).append(SPACE).append("and").append(SPACE).append(typesFilter).append(")");
    }

    Map<String,String> subsetParams = new HashMap<>();
    subsetParams.put(FILTER_REQUEST_PARAM_NAME, filter.toString());
    subsetParams.put(RECURSE_REQUEST_PARAM_NAME, recurseParam);

    String requestUrl = UrlUtil.append(baseServerUrl, uri.toString());

    // The escaped typed path names the backup file, so each distinct subset is saved separately.
    String typedPath = Util.escape(Util.getTypedPath(subset));

    String subsetString = null;

    try
    {
      subsetString = doGet(requestUrl, null,subsetParams, getFileRelativePath(BACKUP_SUBSET_FOLDER, BACKUP_RESPONSE_SUBSET, typedPath));
    }
    catch (MIRException e)
    {
      MBC_IC.ERROR_LOAD.log(e, "subset", Util.getTypedPath(subset));
    }
    return subsetString;
  }

  private String[] getFullForm(String value)
  {
    value = value.trim();
    String[] items = value.split("/");
    if (items.length != 4)
    {
      if (items[items.length - 1].equals("*"))
      {
        for (int i = items.length; i < 4; i++)
        {
          value += "/*";
        }
        items = value.split("/");
      }
      else
      {
        items = null;
      }
    }
    return items;
  }

  /**
   * Returns an empty string, meaning no type filter, when the configured types equal the
   * all-supported-objects text, ignoring spaces and case.
   */
  private String getTypeFilter()
  {
    Environment environment = Environment.getInstance();
    String objectsTypes = environment.getObjectsTypes();
    if (MBC_IC.BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS.getText().replaceAll(" ", "").toLowerCase().equals(objectsTypes.replaceAll(" ", "").toLowerCase()))
    {
      objectsTypes = "";
    }

    return objectsTypes;
  }

  /**
   * Returns the configured ";"-separated project names that exist in containerIdByPath, each
   * trimmed. Unknown names are warned about and dropped. An empty set means no project filter.
   */
  private Set<String> getProjectsFilter()
  {
    Set<String> filter = new HashSet<>();
    Environment environment = Environment.getInstance();
    String projects = environment.getProjects();
    if (!projects.isEmpty())
    {
      String[] projectsArr = projects.split(";");
      Arrays.sort(projectsArr, (first, second) -> {
        return first.compareTo(second);
      });
      for (String value : projectsArr)
      {
        if (!value.isEmpty())
        {
          value = value.trim();
          if (!containerIdByPath.containsKey(value + "/*"))
          {
            MBC_IC.WARNING_PROJECT_NOT_EXIST.log(value);
          }
          else
          {
            filter.add(value);
          }
        }
      }
    }

    return filter;
  }

  /**
   * Each configured subset is normalized, validated, checked to exist, and narrowed by the type
   * and project filters. The results are sorted, and any item covered by an already kept item is
   * dropped. Throws when nothing remains.
   */
  private List<String[]> parseSubsetItems() throws MIRException
  {
    String subsets = environment.getSubset();
    List<String[]> items = new ArrayList<>();
    String filterType = getTypeFilter();
    Set<String> filterProjects = getProjectsFilter();

    for (String value : subsets.split(";"))
    {
      if(value.isEmpty())
      {
        continue;
      }
      String[] item = getFullForm(value);
      if (item == null || !isValidSubset(item))
      {
        MBC_IC.WARNING_SUBSET_FORMAT.log(value);
        continue;
      }

      if (!item[0].equals("*") && (!containerIdByPath.containsKey(item[0] + "/*") || (!containerIdByPath.containsKey(item[0] + "/" + item[1]) && !item[1].isEmpty())))
      {
        MBC_IC.WARNING_SUBSET_NOT_EXIST.log(value);
        continue;
      }

      if (!filterType.isEmpty())
      {
        if (!item[2].replaceAll(" ", "").toLowerCase().equals(filterType.replaceAll(" ", "").toLowerCase()))
        {
          // A type mismatch is tolerated only for a fully wildcarded type and name, which is then
          // narrowed to the filter type.
          if (item[3].equals("*") && item[2].equals("*"))
          {
            item[2] = filterType;
          }
          else
          {
            MBC_IC.WARNING_NOT_IN_FILTER.log(value, "Object Types", environment.getObjectsTypes());
            continue;
          }
        }
      }

      if (!filterProjects.isEmpty())
      {
        // A "*" project expands to one {project, "*", type, "*"} item per filtered project.
        if(item[0].equals("*"))
        {
          String type = item[2];
          for (String project : filterProjects)
          {
            String[] subset = {project, "*",type, "*"};
            items.add(subset);
          }
          continue;
        }
        else
        {
          if (!filterProjects.contains(item[0]))
          {
            MBC_IC.WARNING_NOT_IN_FILTER.log(value, "Projects", environment.getProjects());
            continue;
          }
        }
      }
      items.add(item);

    }

    // Sorting happens before the coverage check below, so an item is dropped only when a kept
    // earlier item covers it.
    items.sort((item1, item2) -> {
      String item1Path = Util.getTypedPath(item1);
      String item2Path = Util.getTypedPath(item2);
      return Util.compareTypedPaths(item1Path, item2Path);
            }
    );

    List<String[]> uniqueItems = new ArrayList<>();

    for(String[] newItem : items)
    {
      boolean foundParent = false;

      for (String[] item : uniqueItems)
      {
        if(isChild(item, newItem))
        {
          foundParent = true;
          break;
        }
      }

      if(!foundParent)
      {
        uniqueItems.add(newItem);
      }
    }

    if(uniqueItems.size() == 0)
    {
      throw new MIRException("No one input subset '" + subsets + "' exists or present in project filter.");
    }

    StringBuilder strBuilder = new StringBuilder();
    for (String[] item : uniqueItems)
    {
      if (strBuilder.length() != 0)
      {
        strBuilder.append(", ");
      }
      String joined = (String) Arrays.stream(item).collect(Collectors.joining("/"));
      strBuilder.append(joined);
    }

    MBC_IC.DEBUG_MSG.log("Unique subsets: " + strBuilder);

    return uniqueItems;
  }

  /**
   * Reads the whole file as UTF-8 text.
   */
  private String readAsString(Path path) throws IOException
  {
    byte[] encoded = Files.readAllBytes(path);
    return new String(encoded, StandardCharsets.UTF_8);
  }

  /**
   * Builds the cloud section header, such as "[P].[F].[T]", or "[P].[T]" when the folder is empty.
   */
  private String getParameterFileCloudSection(CloudTask task)
  {
    StringBuilder section = new StringBuilder();
    section.append("[").append(task.getProject()).append("]");
    if (!task.getFolder().isEmpty())
    {
      section.append(".").append("[").append(task.getFolder()).append("]");
    }
    section.append(".").append("[").append(task.getName()).append("]");

    return section.toString();
  }

  /**
   * With a mapping, the project part comes from the mapping's project and folder, and the workflow
   * part from the task's full name. For example, mapping in MP/MF and task P/F/T give
   * "[MP.MF.WF:P.F.T]". Without a mapping, it gives "[P.F.WF:T]".
   */
  private String getParameterFilePowerCenterSection(CloudTask task)
  {
    String projectName;
    String folderName;

    if (task.mapping != null)
    {
      projectName = getFullElementName(task.mapping.getProject(), task.mapping.getFolder(), "");
      folderName = getFullElementName(task.getProject(), task.getFolder(), task.getName());
    }
    else
    {
      projectName = getFullElementName(task.getProject(), task.getFolder(), "");
      folderName = task.getName();
    }

    return "[" + projectName + ".WF:" + folderName + "]";
  }

  /**
   * Returns an XML rewriter for POWERCENTER_TASK_TYPE tasks. It renames the first WORKFLOW to the
   * task name and renames each FOLDER to "project.folder". It sets the parameter file path and
   * swaps connection reference names for the real connection names.
   */
  private Function<String, String> getPowerCenterTaskChanger(CloudTask task)
  {
    return (originalXML) -> {
      String newXML = changeFirstXMLELementAttributeValue(WORKFLOW_XML_ELEMENT, "NAME", task.getName(), originalXML);
      int index = newXML.indexOf(FOLDER_XML_ELEMENT);
      int elementEndIndex;
      while (index > -1)
      {
        elementEndIndex = newXML.indexOf(END_XML_ELEMENT, index);
        if (elementEndIndex > -1)
        {
          String prevProjectName = getXMLAttributeValue("NAME", newXML, index, elementEndIndex);

          String projectName = getFullElementName(task.getProject(), task.getFolder(), "");
          String xml = changeXMLAttributeValue("NAME", projectName, newXML, index, elementEndIndex);
          if (xml != null)
          {
            // References to the old folder name elsewhere in the document are renamed to match, in
            // the spaced form FOLDERNAME ="…" only.
            xml = xml.replaceAll("FOLDERNAME =\"" + prevProjectName + "\" ", "FOLDERNAME =\"" + projectName + "\" ");
            newXML = xml;
          }
          // The UUID becomes the new folder name's String.hashCode, so the same name gives the
          // same UUID on every run.
          xml = changeXMLAttributeValue("UUID", String.valueOf(projectName.hashCode()), newXML, index, elementEndIndex);
          if (xml != null)
          {
            newXML = xml;
          }
        }
        index = newXML.indexOf(FOLDER_XML_ELEMENT, elementEndIndex);
      }

      if (task.parameterInfo != null)
      {
        if (task.parameterInfo.parameterFile != null)
        {
          String paramFile = getLocalSystemRelativeFilePath(task.parameterInfo.parameterFile);
          newXML = changeFirstXMLELementAttributeValue(POWERCENTER_TASK_PARAM_FILE_ATTRIBUTE, "VALUE", paramFile, newXML);
        }

        if (task.parameterInfo.connectionReferences != null)
        {
          for (PowerCenterConnectionReference connectionReference : task.parameterInfo.connectionReferences)
          {
            // A reference is rewritten only when its connectionId equals the secondary id of one
            // of the task's loaded connections.
            for (CloudObject connection : task.connections)
            {
              if (connectionReference.connectionId.equals(connection.secondaryId))
              {
                newXML = changePowerCenterTaskConnectionReference(newXML, connectionReference, connection);
              }
            }
          }
        }
      }

      return newXML;
    };
  }

  /**
   * Scans every CONNECTIONREFERENCE element and replaces CONNECTIONNAME wherever it equals the
   * reference's name. Elements without a closing "/>" are left unchanged.
   */
  private String changePowerCenterTaskConnectionReference(String xml, PowerCenterConnectionReference reference, CloudObject connection)
  {
    int index = xml.indexOf(CONNECTION_REFERENCE);
    int elementEndIndex;
    while (index > -1)
    {
      elementEndIndex = xml.indexOf(END_XML_ELEMENT, index);
      if (elementEndIndex > -1)
      {
        String name = getXMLAttributeValue("CONNECTIONNAME", xml, index, elementEndIndex);
        if(name != null && name.equals(reference.name))
        {
          String newXml = changeXMLAttributeValue("CONNECTIONNAME", connection.name, xml, index, elementEndIndex);
          if (newXml != null)
          {
            xml = newXml;
          }
        }
      }
      index = xml.indexOf(CONNECTION_REFERENCE, elementEndIndex);
    }

    return xml;
  }

  /**
   * Returns an XML rewriter for synchronization tasks. It replaces SrcConn_ and TargConn_
   * placeholders with connection names, the workflow and mapping ids with the full task name, and
   * the session id with "Session". It also renames the first FOLDER to "project.folder".
   */
  private Function<String, String> getSynchronizationTaskChanger(CloudTask task)
  {
    return (originalXML) -> {
      String newXML = originalXML;

      for (CloudObject connection : task.connections)
      {
        // The placeholders are attribute values followed by a space, so the replacement text must
        // carry the same trailing space.
        String taskConnection = newXML.replaceAll("=\"SrcConn_" + connection.getSecondaryId() + "\" ", "=\"" + connection.getName() + "\" ");
        taskConnection = taskConnection.replaceAll("=\"TargConn_" + connection.getSecondaryId() + "\" ", "=\"" + connection.getName() + "\" ");
        newXML = taskConnection;
      }

      String fullTaskName = getFullElementName(task.getProject(), task.getFolder(), task.getName());
      String workflowName = newXML.replaceAll("=\"wf_mtt_" + task.getSecondaryId() + "\"", "=\"" + fullTaskName + "\"");
      String sessionName  = workflowName.replaceAll("=\"s_mtt_" + task.getSecondaryId() + "\"", "=\"" + "Session" + "\"");
      String mappingName = sessionName.replaceAll("=\"m_dss_" + task.getSecondaryId() + "\"", "=\"" + fullTaskName + "\"");

      String fullProjectName = getFullElementName(task.getProject(), task.getFolder(), "");
      newXML = changeFirstXMLELementAttributeValue(FOLDER_XML_ELEMENT, "NAME", fullProjectName, mappingName );
      newXML = changeFirstXMLELementAttributeValue(FOLDER_XML_ELEMENT, "UUID",  String.valueOf(fullProjectName.hashCode()), newXML );

      return newXML;
    };
  }

  /**
   * Returns an XML rewriter for mapping tasks. It replaces Conn_ placeholders and renames the
   * workflow and session. When a mapping is known, it renames the MAPPING, points the SESSION at
   * it, and renames the first FOLDER after the mapping's own project and folder. It then sets the
   * parameter file path.
   */
  private Function<String, String> getMappingTaskChanger(CloudTask task)
  {
    return (originalXML) -> {
      String newXML = originalXML;

      for (CloudObject connection : task.connections)
      {
        String taskConnection = newXML.replaceAll("=\"Conn_" + connection.getSecondaryId() + "\" ", "=\"" + connection.getName() + "\" ");
        newXML = taskConnection;
      }

      String fullTaskName = getFullElementName(task.getProject(), task.getFolder(), task.getName());
      String workflowName = newXML.replaceAll("=\"wf_mtt_" + task.getSecondaryId() + "\"", "=\"" + fullTaskName + "\"");
      String sessionName  = workflowName.replaceAll("=\"s_mtt_" + task.getSecondaryId() + "\"", "=\"" + "Session" + "\"");

      if (task.mapping != null)
      {
        String mappingName = changeFirstXMLELementAttributeValue(MAPPING_XML_ELEMENT, "NAME", getMappingName(task), sessionName);
        // The session's MAPPINGNAME must equal the new MAPPING name, so both use getMappingName.
        String mappingRef = changeFirstXMLELementAttributeValue( SESSION_XML_ELEMENT, "MAPPINGNAME", getMappingName(task), mappingName);

        String fullProjectName = getFullElementName(task.mapping.getProject(), task.mapping.getFolder(), "");
        newXML = changeFirstXMLELementAttributeValue(FOLDER_XML_ELEMENT, "NAME", fullProjectName, mappingRef );
        newXML = changeFirstXMLELementAttributeValue(FOLDER_XML_ELEMENT, "UUID", String.valueOf(fullProjectName.hashCode()), newXML );
      }
      else
      {
        // Without a known mapping, the MAPPING element and the FOLDER keep their exported names.
        newXML = sessionName;
      }

      if (task.parameterInfo != null && task.parameterInfo.parameterFile != null)
      {
        String paramFile = getLocalSystemRelativeFilePath(task.parameterInfo.parameterFile);
        newXML = changeFirstXMLELementAttributeValue(MAPPING_TASK_PARAM_FILE_ATTRIBUTE, "VALUE", paramFile, newXML);
      }

      return newXML;
    };
  }

  /**
   * Normalizes slashes, collapses repeated slashes, removes characters such as ":" and "*", and
   * prefixes the connection or environment name and then "Local" or "Cloud". For example,
   * "C:\p\x.txt" becomes "C/p/x.txt" before the prefixes are added.
   */
  private String getLocalSystemRelativeFilePath(ParameterFile parameterFile)
  {
    String path = parameterFile.path.replaceAll("\\\\", "/");
    while (path.contains("//"))
    {
      path = path.replaceAll("//", "/");
    }

    path = path.replaceAll("[<>:\"*?|]", "");

    String filePath = UrlUtil.append(parameterFile.connectionName, path);
    String result;
    if (parameterFile.isLocal)
    {
      result = UrlUtil.append("Local", filePath);
    }
    else
    {
      result = UrlUtil.append("Cloud", filePath);
    }

    return result;
  }

  /**
   * Gets a task's XML from the restore directory, the native-file cache, or a direct download.
   * Only text starting with "<?xml " is rewritten and written out. All exceptions are logged, so
   * one task's failure does not stop the others.
   */
  private void downloadChangeWriteXml(String directory, CloudTask task)
  {
    String taskPath = Util.getTypedPath(task.getProject(), task.getFolder(), task.getType(), task.getName());

    MBC_IC.MSG_LOAD_XML.log(taskPath);

    String backupFileName;
    String url = null;
    Function<String, String> fixer = null;

    if (task.getType().equals(MAPPING_TASK_TYPE))
    {
      backupFileName = BACKUP_RESPONSE_MAPPING_TASK_XML;
      url = this.DOWNLOAD_TASK_URL.apply(task.getSecondaryId(), "MTT");
      fixer = getMappingTaskChanger(task);
    }
    else if (task.getType().equals(SYNCHRONIZATION_TASK_TYPE))
    {
      backupFileName = BACKUP_RESPONSE_SYNCHRONIZATION_TASK_XML;
      url = this.DOWNLOAD_TASK_URL.apply(task.getSecondaryId(), "DSS");
      fixer = getSynchronizationTaskChanger(task);
    }
    else if (task.getType().equals(POWERCENTER_TASK_TYPE))
    {
      backupFileName = BACKUP_RESPONSE_POWERCENTER_TASK_XML;
      url = this.DOWNLOAD_POWERCENTER_TASK_URL.apply(task.getSecondaryId(), task.getId());
      fixer = getPowerCenterTaskChanger(task);
    }
    else
    {
      MBC_IC.DEBUG_MSG.log("Unsupported task's '" + taskPath + "' info loaded. Skip task.");
      return;
    }

    String backupFilePath = getFileRelativePath(getCloudTaskFolderPath(task), backupFileName, task.getId() + "_" + task.getSecondaryId());
    String xml = null;

    try
    {
      // Restore mode never touches the network or the cache.
      if (restoreDirectory != null && backupFilePath != null)
      {
        xml = tryRestore(backupFilePath);
      }
      else if(!Environment.getInstance().isCacheClear())
      {
         // The cache file is written only with valid-looking XML, so a failed download is retried
         // on the next run rather than reused.
         MIMBCacheResourceFile nativeFile = Environment.getInstance().getCache().getNativeFile(task);
         if (!nativeFile.isWritten())
         {
           xml = doDownload(url);
           if (!xml.isEmpty() && xml.startsWith("<?xml "))
           {
             FileUtil.writeContent(nativeFile.getFile(), xml, StandardCharsets.UTF_8 );
             nativeFile.setWritten();
           }
         }
         else
         {
           xml = readAsString(nativeFile.getFile().toPath());
           MBC_IC.MSG_FIND_CACHED_TASK_XML.log(taskPath);
         }
      }
      else
      {
        xml = doDownload(url);
      }

      if (!xml.isEmpty() && xml.startsWith("<?xml "))
      {
        if (fixer != null)
        {
          xml = fixer.apply(xml);
        }
        // The output file name is derived from the backup path through makeTempFile, inside the
        // output directory.
        FileUtil.writeContent(MIRBridgeLib.makeTempFile(new File(directory), backupFilePath, ".xml"), xml, StandardCharsets.UTF_8 );
      }
      else
      {
        MBC_IC.ERROR_LOAD_XML.log(xml);
      }
    }
    catch(Exception e)
    {
      MBC_IC.ERROR_LOAD_WRITE.log(e, "task '" + Util.getTypedPath(task.getProject(), task.getFolder(), task.getType(), task.getName()) + "'");
    }
    finally
    {
      if(backupFilePath != null && backupDirectory != null)
      {
        // The backup receives xml as it stands at this point, which is the rewritten text when the
        // fixer ran. A failure leaves null, which tryBackup saves as an empty file.
        tryBackup(xml, backupFilePath);
      }
    }
  }

  /**
   * Requests the XML export with only the V1 session header. It throws MIRException on an
   * IOException after logging the failure. It always disconnects and flushes the log.
   */
  private String doDownload(String url) throws MIRException
  {
    HttpURLConnection conn = null;
    String request = "";
    try
    {
      conn = (HttpURLConnection)new URL(url).openConnection();
      conn.addRequestProperty("Accept","application/xml");
      conn.setDoInput(true);
      conn.addRequestProperty(SESSION_ID_HEADER_NAME_V1, sessuinId);
      request = prepareRequestString(url, HttpUtil.Method.GET, null);
      String response = HttpUtil.get(conn, HttpUtil.Method.GET,null);
      // Only the first 1000 characters of the response are logged, so a 5000-character export logs
      // 1000.
      log(request, prepareResponseString(conn.getResponseCode(), response.length()  > 1000 ? response.substring(0,1000) : response ));
      return response;
    }
    catch (IOException ex1)
    {
      try
      {
        log(request, prepareResponseString(conn.getResponseCode(), ex1.toString()));
      }
      catch (IOException ex2){}
      throw new MIRException(ex1);
    }
    finally
    {
      if (conn != null)
      {
        conn.disconnect();
      }
      if (logWriter != null)
      {
        logWriter.flush();
      }
    }
  }

  /**
   * Joins the non-empty parts with dots, so ("P", "", "T") gives "P.T" and ("P", "F", "") gives
   * "P.F".
   */
  private String getFullElementName(String project, String folder, String element)
  {
    StringBuilder full = new StringBuilder();
    full.append(project);
    if(folder != null && !folder.isEmpty())
    {
      full.append(".").append(folder);
    }
    if(element != null && !element.isEmpty())
    {
      full.append(".").append(element);
    }

    return full.toString();
  }

  /**
   * Searches from the start of the document, so only the first matching element is edited.
   */
  private String changeFirstXMLELementAttributeValue(String elementIdentifier, String attribute, String newValue, String originalXML)
  {
    return changeFirstXMLELementAttributeValue(elementIdentifier, attribute, newValue, originalXML, 0);
  }

  /**
   * Returns the input unchanged when the element, its closing "/>" or the attribute inside that
   * range is missing.
   */
  private String changeFirstXMLELementAttributeValue(String elementIdentifier, String attribute, String newValue, String originalXML, int fromIndex)
  {
    int elementStartIndex = originalXML.indexOf(elementIdentifier, fromIndex);
    int elementEndIndex;
    if (elementStartIndex > -1)
    {
      elementEndIndex = originalXML.indexOf(END_XML_ELEMENT, elementStartIndex);
      if (elementEndIndex > -1)
      {
        String xml = changeXMLAttributeValue(attribute, newValue, originalXML, elementStartIndex, elementEndIndex);
        if (xml != null)
        {
          originalXML = xml;
        }
      }
    }

    return originalXML;
  }

  /**
   * Tries attr="…" first and then attr ="…". The match counts only if it starts before end. The
   * value runs up to the next double quote, and null is returned when it is not found.
   */
  private String getXMLAttributeValue(String attribute, String xml, int start, int end)
  {
    String value = null;
    String attributeEntry = attribute + "=\"";
    int attributeStartIndex = xml.indexOf(attributeEntry, start);
    if (attributeStartIndex <= -1)
    {
      attributeEntry = attribute + " =\"";
      attributeStartIndex = xml.indexOf(attributeEntry, start);
    }

    if (attributeStartIndex > -1 && attributeStartIndex < end)
    {
      int valueStart = attributeStartIndex + attributeEntry.length();
      int attributeEndIndex = xml.indexOf("\"", valueStart);
      if (attributeEndIndex > -1)
      {
        value = xml.substring(valueStart, attributeEndIndex);
      }
    }

    return value;
  }

  /**
   * Uses the same lookup as getXMLAttributeValue. It returns the whole document with only that
   * value replaced, or null when the attribute is not within the element.
   */
  private String changeXMLAttributeValue(String attribute, String newValue, String xml, int start, int end)
  {
    String newXml = null;
    String attributeEntry = attribute + "=\"";
    int attributeStartIndex = xml.indexOf(attributeEntry, start);
    if (attributeStartIndex <= -1)
    {
      attributeEntry = attribute + " =\"";
      attributeStartIndex = xml.indexOf(attributeEntry, start);
    }

    if (attributeStartIndex > -1 && attributeStartIndex < end)
    {
      int attributeEndIndex = xml.indexOf("\"", attributeStartIndex + attributeEntry.length());
      if (attributeEndIndex > -1)
      {
        int suffixStartIndex = attributeStartIndex + attributeEntry.length();
        newXml = xml.substring(0, suffixStartIndex) + newValue + xml.substring(attributeEndIndex, xml.length());
      }
    }

    return newXml;
  }

  /**
   * Returns the name of the parentInfo entry of the given type, the last one if there are several,
   * or "" when none matches.
   */
  private String getParentName(JsonObject object, String type)
  {
    String parentName = "";
    JsonArray objects = object.get("parentInfo").getAsJsonArray();
    for (JsonElement object2 : objects)
    {
      JsonObject object2_ = object2.getAsJsonObject();
      if (object2_.get("parentType").getAsString().equals(type))
      {
        parentName = object2_.get("parentName").getAsString();
      }
    }

    return parentName;
  }

  /**
   * Requires four parts and a type that getRepoObjectTypesByTypes accepts. After a "*" appears in
   * any position, later project, folder or name parts must also be "*". The type part is exempt.
   * So {"P","*","Mapping Task","*"} passes, while {"*","F","*","*"} fails.
   */
  private boolean isValidSubset(String[] item)
  {
    if(item.length != 4)
    {
      return false;
    }

    try
    {
      getRepoObjectTypesByTypes(item[2]);
    }
    catch (Exception ex)
    {
      return false;
    }

    boolean metWildcard = false;
    for (int i = 0; i < item.length; i++)
    {
      if (item[i].equals("*"))
      {
        metWildcard = true;
      }
      if (i != 2 && !item[i].equals("*"))
      {
        if (metWildcard)
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * The child is covered when each part is equal or the parent's part is "*". For example,
   * {"P","*","*","*"} covers {"P","F","MT","T"}.
   */
  private boolean isChild(String[] parent, String[] child)
  {
    boolean isSameProject = parent[0].equals(child[0]) || parent[0].equals("*");
    boolean isSameFolder = parent[1].equals(child[1]) || parent[1].equals("*");
    boolean isSameType = parent[2].equals(child[2]) || parent[2].equals("*");
    boolean isSameName = parent[3].equals(child[3]) || parent[3].equals("*");

    return isSameProject && isSameFolder && isSameType && isSameName;
  }

  /**
   * In restore mode, it only sets an empty base URL and makes no request. Otherwise it posts the
   * credentials and keeps the session id and the server URL from the response.
   */
  public void doLogin() throws MIRException
  {
    if (restoreDirectory != null)
    {
      baseServerUrl = "";
      return;
    }

    if (environment == null)
    {
      environment = Environment.getInstance();
    }

    String url = environment.getUrl();
    String username = environment.getUsername();
    String password = environment.getPassword();

    MBC_IC.MSG_LOGIN.log(url, username);

    // build the body with Gson so that quotes in credentials are escaped
    JsonObject loginBody = new JsonObject();
    loginBody.addProperty("@type", "login");
    loginBody.addProperty("username", username);
    loginBody.addProperty("password", password);

    String json = doPost(UrlUtil.append(url, "ma/api/v2/user/login"), loginBody.toString(), null);

    JsonObject object = JsonParser.parseString(json).getAsJsonObject();

    sessuinId = object.get("icSessionId").getAsString();
    // Later endpoints are built from the serverUrl returned by login, not from the configured
    // login URL.
    baseServerUrl = MIRBridgeLib.getFileConnectionName(object.get("serverUrl").getAsString(), new StringBuilder(), new StringBuilder(), new MIRBridgeLib.FileConnectionOptions());
  }

  /**
   * Sends no restore or backup handling; only login uses it.
   */
  private String doPost(String url, String body, Map<String, String> params) throws MIRException
  {
    return doRequest(url, HttpUtil.Method.POST, body, params);
  }

  /**
   * Callers that pass a null relative path, such as the browse methods, always go to the network
   * and are never saved. The backup runs in the finally block, so a failed request saves an empty
   * file.
   */
  private String doGet(String url, String body, Map<String, String> params, String relativeFilePath) throws MIRException
  {
    String result = null;
    if (restoreDirectory != null && relativeFilePath != null)
    {
      result = tryRestore(relativeFilePath);
    }
    else
    {
      try
      {
        result = doRequest(url, HttpUtil.Method.GET, body, params);
      }
      finally
      {
        if (relativeFilePath != null && backupDirectory != null)
        {
          tryBackup(result, relativeFilePath);
        }
      }
    }
    return result;
  }

  /**
   * Throws MIRException when the file is missing or empty, or when reading fails.
   */
  private String tryRestore(String relativeFilePath) throws MIRException
  {
    try
    {
      Path filePath = Paths.get(restoreDirectory, relativeFilePath);

      if (!Files.exists(filePath))
      {
        throw new MIRException("Restoring failed because expected file '" + relativeFilePath + "' is missed.");
      }
      byte[] bytes = Files.readAllBytes(filePath);
      String result = new String(bytes, StandardCharsets.UTF_8);

      if(result == null || result.isEmpty())
      {
        throw new MIRException("Restore file '" + filePath.toString() + "' is empty");
      }

      return result;
    }
    catch (IOException e)
    {
      throw new MIRException("Restoring '" + relativeFilePath + "' failed." , e);
    }
  }

  /**
   * Creates and writes the file only if it does not exist yet, so the first saved response for a
   * path is never overwritten. A null resource is saved as empty text. Failures are only logged.
   */
  private void tryBackup(String resource, String relativeFilePath)
  {
    if(resource == null)
    {
      resource = "";
    }

    FileWriter writer = null;
    try
    {
      Path filePath = Paths.get(backupDirectory, relativeFilePath);
      if (!Files.exists(filePath))
      {
        Files.createDirectories(filePath.getParent());
        Files.createFile(filePath);
        writer = new FileWriter(filePath.toFile(), false);
        writer.write(resource);
      }
    }
    catch (IOException e)
    {
      MBC_IC.DEBUG_MSG.log(e, "Backuping '" + relativeFilePath + "' failed.");
    }
    finally
    {
      try
      {
        if (writer != null)
        {
          writer.close();
        }
      }
      catch (IOException ex1)
      {

      }
    }
  }

  /**
   * Fills the template with the id, or uses it as-is when the id is null, and nests it under the
   * directory when one is given. For example, template "Document_%s.json" with id "a_b" under
   * "P/F/MCT" gives that folder path plus "Document_a_b.json".
   */
  private String getFileRelativePath(String directory, String template, String id)
  {
    String fileName;
    if (id != null)
    {
      fileName = String.format(template, id);
    }
    else
    {
      fileName = template;
    }

    if (directory != null && !directory.isEmpty())
    {
      fileName = java.nio.file.Paths.get(directory, fileName).toString();
    }

    return fileName;
  }

  /**
   * Appends parameters as raw "?k=v&…" text in HashMap order, so values must already be encoded.
   * It returns the body or throws MIRException, and logs both cases.
   */
  private String doRequest(String url, HttpUtil.Method method, String body, Map<String, String> params) throws MIRException
  {
    HttpURLConnection conn = null;

    if (params != null)
    {
      StringBuilder paramsStr = new StringBuilder();
      for (Map.Entry<String, String> param : params.entrySet())
      {
        if (paramsStr.length() == 0)
        {
          paramsStr.append("?");
        }
        else
        {
          paramsStr.append("&");
        }
        paramsStr.append(String.format("%s=%s", param.getKey(), param.getValue()));
      }
      url += paramsStr;
    }

    String request = "";
    // Before login, the body is replaced in the logged request text, so the password does not
    // appear there.
    if (sessuinId != null)
    {
      request = prepareRequestString(url, method, body);
    }
    else
    {
      request = prepareRequestString(url, method, "Authorization info");
    }
    try
    {
      conn = (HttpURLConnection)new URL(url).openConnection();
      conn.addRequestProperty("Accept","application/json");
      if (sessuinId != null)
      {
        conn.addRequestProperty(SESSION_ID_HEADER_NAME_V1, sessuinId);
        conn.addRequestProperty(SESSION_ID_HEADER_NAME_V2, sessuinId);
      }
      String response = HttpUtil.get(conn, method,body == null ? null : new HttpMessage(HttpMessage.ContentType.JSON, body));
      // Stored only on success, for use in schema-mismatch messages.
      lastJsonResponse = response;
      log(request, prepareResponseString(conn.getResponseCode(), response));
      return response;
    }
    catch (IOException ex1)
    {
      int responseCode = 0;
      try
      {
        if(conn != null)
        {
          responseCode = conn.getResponseCode();
        }
      }
      catch (Exception e){}

      // The response code is 0 when the connection was never opened or reading the code also
      // failed.
      log(request, prepareResponseString(responseCode, ex1.toString()));
      throw new MIRException(ex1);
    }
    finally
    {
      if (conn != null)
      {
        conn.disconnect();
      }
      if (logWriter != null)
      {
        logWriter.flush();
      }
    }
  }

  /**
   * Formats a request for the log as method, URL and body lines.
   */
  private String prepareRequestString(String url, HttpUtil.Method method, String body)
  {
    return new StringBuilder().append("Method: ").append(method.name()).append("\n").append("URL: ").append(url).append("\n").append("Body: " + (body == null ? "" : body)).toString();
  }

  /**
   * Formats a response for the log as code and body lines.
   */
  private String prepareResponseString(int code, String body)
  {
    return new StringBuilder().append("Response Code: ").append(code).append("\n").append("Response: " + (body == null ? "" : body)).toString();
  }


  /**
   * Lists task objects matching an optional name and a type. With ";"-separated project names, it
   * looks up their ids and queries each project's entities. Otherwise it queries all entities.
   * Throws IllegalArgumentException for an unknown type text.
   */
  public List<CloudObject> browseSubset(String projects, String name, String type) throws MIRException
  {
    List<CloudObject> objects = new ArrayList<>();

    List<String> typesFilter = getRepoObjectTypesByTypes(type);
    Map<String, String> requestParams = getbrowseSubsetParameters(name, typesFilter);
    if (!projects.isEmpty())
    {
      Map<String, String> filterMap = new HashMap<>();
      filterMap.put(FILTER_REQUEST_PARAM_NAME, getEqualsFilter("name", Arrays.asList(projects.split(";"))));
      String json = doGet(this.PROJECTS_URL, null, filterMap, null);
      JsonObject object = JsonParser.parseString(json).getAsJsonObject();
      JsonArray values = object.get("value").getAsJsonArray();

      List<String> projectIds = new ArrayList<>();
      for (JsonElement value : values)
      {
        projectIds.add(value.getAsJsonObject().get("id").getAsString());
      }

      for (String id : projectIds)
      {
        json = doGet(this.PROJECT_ENTITIES_URL.apply(id), null, requestParams, null);
        object = JsonParser.parseString(json).getAsJsonObject();
        objects.addAll(processSubset(object));
      }
    }
    else
    {
      String json = doGet(this.ENTITIES_URL, null, requestParams, null);
      objects = processSubset(JsonParser.parseString(json));
    }



    return objects;
  }

  /**
   * Builds an OData-style "or" of equality tests with spaces and quotes encoded. For example, name
   * with [A, B] gives (name%20eq%20%27A%27%20or%20name%20eq%20%27B%27). An empty collection gives
   * "".
   */
  private String getEqualsFilter(String property, Collection<String> values)
  {
    StringBuilder str = new StringBuilder();
    for (String value : values)
    {
      value = value.trim().replaceAll(" ", SPACE);
      if (str.length() != 0)
      {
        str.append(SPACE).append("or").append(SPACE);
      }
      else
      {
        str.append("(");
      }
      str.append(property).append(SPACE).append("eq").append(SPACE).append(QUOTE).append(value).append(QUOTE);
    }
    if (str.length() != 0)
    {
      str.append(")");
    }

    return str.toString();
  }

  /**
   * Turns each non-system entry of a "value" array into a CloudObject with a display type and its
   * project and folder parent names. An unknown document type becomes "".
   */
  private List<CloudObject> processSubset(JsonElement element)
  {
    List<CloudObject> entities = new ArrayList<>();

    JsonObject object = element.getAsJsonObject();

    JsonArray values = object.get("value").getAsJsonArray();

    for (JsonElement value : values)
    {
      JsonObject object2_ = value.getAsJsonObject();
      if (object2_.get("aclRule").getAsString().equals("system"))
      {
        continue;
      }
      CloudObject entity = new CloudObject();
      entity.name = object2_.get("name").getAsString();
      entity.type = getObjectTypeByRepoType(object2_.get("documentType").getAsString());
      JsonArray objects = object2_.get("parentInfo").getAsJsonArray();
      for (JsonElement object2 : objects)
      {
        JsonObject object3_ = object2.getAsJsonObject();
        String type = object3_.get("parentType").getAsString();
        if (type.equals(PROJECT_TYPE))
        {
          entity.project = object3_.get("parentName").getAsString();
        }
        else if (type.equals(FOLDER_TYPE))
        {
          entity.folder = object3_.get("parentName").getAsString();
        }
      }
      entities.add(entity);
    }

    return entities;
  }

  /**
   * Matches the type text, ignoring spaces and case, against the display names. The all-supported
   * text or "*" yields all three repository types. Anything else throws IllegalArgumentException,
   * which isValidSubset relies on.
   */
  private List<String> getRepoObjectTypesByTypes(String typesStr)
  {
    List<String> types = new ArrayList<>();
    typesStr = typesStr.replaceAll(" ", "").toLowerCase();
    if (MBC_IC.BP_IC_OBJECT_TYPES_ENUM_MAPPING_TASK.getText().replaceAll(" ", "").toLowerCase().equals(typesStr))
    {
      types.add(MAPPING_TASK_TYPE);
    }
    else if (MBC_IC.BP_IC_OBJECT_TYPES_ENUM_POWERCENTER_TASK.getText().replaceAll(" ", "").toLowerCase().equals(typesStr))
    {
      types.add(POWERCENTER_TASK_TYPE);
    }
    else if (MBC_IC.BP_IC_OBJECT_TYPES_ENUM_SYNCHRONIZATION_TASK.getText().replaceAll(" ", "").toLowerCase().equals(typesStr))
    {
      types.add(SYNCHRONIZATION_TASK_TYPE);
    }
    else if (MBC_IC.BP_IC_OBJECT_TYPES_ENUM_ALL_SUPPORTED_OBJECTS.getText().replaceAll(" ", "").toLowerCase().equals(typesStr) || typesStr.equals("*"))
    {
      types.add(MAPPING_TASK_TYPE);
      types.add(POWERCENTER_TASK_TYPE);
      types.add(SYNCHRONIZATION_TASK_TYPE);
    }
    else
    {
      throw new IllegalArgumentException();
    }

    return types;
  }

  /**
   * Reverse of getRepoObjectTypesByTypes for single types. It returns "" for document types that
   * are not tasks.
   */
  private String getObjectTypeByRepoType(String repoType)
  {
    String type = "";
    if (MAPPING_TASK_TYPE.equals(repoType))
    {
      type = MBC_IC.BP_IC_OBJECT_TYPES_ENUM_MAPPING_TASK.getText();
    }
    else if (this.POWERCENTER_TASK_TYPE.equals(repoType))
    {
      type = MBC_IC.BP_IC_OBJECT_TYPES_ENUM_POWERCENTER_TASK.getText();
    }
    else if (this.SYNCHRONIZATION_TASK_TYPE.equals(repoType))
    {
      type = MBC_IC.BP_IC_OBJECT_TYPES_ENUM_SYNCHRONIZATION_TASK.getText();
    }

    return type;
  }

  /**
   * Builds the $filter value, using a contains filter on the name when one is given, combined with
   * the type filter by an encoded " and ".
   */
  private Map<String, String> getbrowseSubsetParameters(String name, List<String> types)
  {
    StringBuilder nameFilter = new StringBuilder();
    String typesFilter = "";
    if (!name.isEmpty())
    {
      name = name.trim().replaceAll(" ", SPACE);
      nameFilter.append("(contains(name,").append(QUOTE).append(name).append(QUOTE).append("))");
    }

    typesFilter = getEqualsFilter("documentType", types);

    StringBuilder filter = new StringBuilder();
    if (nameFilter.length() == 0)
    {
      filter.append(typesFilter);
    }
    else
    {
      filter.append("(").append(nameFilter).append(SPACE).append("and").append(SPACE).append(typesFilter).append(")");
    }

    Map<String, String> params = new HashMap<>();
    params.put(FILTER_REQUEST_PARAM_NAME, filter.toString());

    return params;
  }

  /**
   * Lists non-system Project documents by name. A request failure is rethrown as-is, and any other
   * exception becomes a schema-mismatch error.
   */
  public List<CloudObject> browseProjects() throws MIRException
  {
    List<CloudObject> objects = new ArrayList<>();
    try
    {
      String json = doGet(this.PROJECTS_URL, null, null, null);
      JsonObject object = JsonParser.parseString(json).getAsJsonObject();
      JsonArray values = object.get("value").getAsJsonArray();

      for (JsonElement value : values)
      {
        JsonObject object2_ = value.getAsJsonObject();
        if (object2_.get("aclRule").getAsString().equals("system"))
        {
          continue;
        }
        else
        {
          String type = object2_.get("documentType").getAsString();
          if (PROJECT_TYPE.equals(type))
          {
            CloudObject project = new CloudObject();
            project.name = object2_.get("name").getAsString();
            project.type = PROJECT_TYPE;

            objects.add(project);
          }
        }
      }
    }
    catch (MIRException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new MIRException("The Json schema does not match the expected schema. Actual schema: " + lastJsonResponse, e);
    }



    return objects;
  }

  /**
   * Escaped project/folder/type path under which a task's backup files are grouped.
   */
  private String getCloudTaskFolderPath(CloudTask task)
  {
    return  Util.escape(Paths.get(task.getProject(), task.getFolder(), task.getType()).toString());
  }

  /**
   * Writes only while both the log writer and a session exist, so the login exchange is never
   * logged.
   */
  private void log(String request, String response)
  {
    if (logWriter != null && sessuinId != null)
    {
      logWriter.println(String.format("\nRequest:[\n%s\n]\nResponse:[\n%s\n]\n", request, response));
    }
  }

  /**
   * Creates the properties file if needed, and PrintWriter truncates it. On failure the writer
   * stays null, so processProperties output is silently not written.
   */
  private void initPropertiesFileWriter(String directory)
  {
    try
    {
      Path path = Paths.get(directory, MITI_$$_PROPERTIES_FILE_NAME);
      if (!Files.exists(path))
      {
        Files.createDirectories(path.getParent());
        Files.createFile(path);
      }
      propertiesWriter = new PrintWriter(path.toString(), "UTF-8");
      MBC_IC.DEBUG_MSG.log("Created properties file at '" + path.toString() + "'");
    }
    catch (IOException ex)
    {
      MBC_IC.DEBUG_MSG.log(ex, "Creating properties file failed.");
      if (propertiesWriter != null)
      {
        propertiesWriter.close();
      }
    }
  }
}

/*
 * Builds a directory-structure model of replication servers and tasks and, for each exported task,
 * a data-integration model whose lineage runs from source tables through writer data sets to
 * target tables. Server and task lists come from an ApiManager, which is OnPremiseManager when a
 * root directory is set and Repository otherwise. Chosen tasks and their runtime-table lists are
 * exported to temp files, parsed with Gson into a RootObject, turned into a model, saved through
 * the MIRMixManager and then deleted. propertyManager ties contents and model objects to files and
 * properties, while rootObject, cachedRuntimeTables and dumpMetadata describe the task in
 * progress. Browse and test requests reuse the same server and task queries.
 */
package MITI.bridges.QlikReplicate.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikReplicate.MBC_QR;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.summary.EtlSummarizer;
import MITI.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each public entry point (run, test, browse) sets up its own environment and repository before
 * use, so none of them depends on state left by another.
 */
public class QlikReplicateImport extends JavaBridge implements MultiModelImport, Browse, ModelTest {
  /**
   * Root of the output. Server folders are added by exportServerTask, and processModels prunes the
   * ones that end up empty.
   */
  private MIRDirectoryStructureModel directoryStructure;
  private Environment environment;
  /**
   * Created in run(MIRMixManager) and removed in the finally block of run(BridgeOptions, ...),
   * even when the import fails.
   */
  private File tempDirectory;
  /**
   * The implementation is chosen by whether a replicate root directory is configured. Only run
   * closes it.
   */
  private ApiManager repository;
  /**
   * Rebuilt for every task from the current rootObject. It renames target schemas and tables and
   * adds or drops target columns.
   */
  private GlobalRuleProcessor globalRuleProcessor;
  /**
   * Holds the exported file paths per task content and per-object properties such as operations,
   * source feature names and the manipulation flag. Model properties are cleared after each task
   * that yields a model.
   */
  private PropertyManager propertyManager;
  /**
   * Keys built by getTableKey for the tables the runtime-table file lists. When null or empty,
   * isRuntimeTable accepts every explicitly included table.
   */
  private Set<String> cachedRuntimeTables;
  /**
   * Filled only when the runtime-table file is in dump form. postProcessTables then uses its
   * column lists to replace star features with real columns.
   */
  RootObject.DumpMetadata dumpMetadata;
  /**
   * Parsed task file of the task being processed. Every lookup reads only the first task of its
   * replication definition.
   */
  private RootObject rootObject;

  /**
   * Initializes the shared Environment from the options, then imports. The finally block deletes
   * temp files and closes the repository whether the import succeeds or throws, and only then is
   * the directory structure returned.
   */
  public MIRDirectoryStructureModel run(BridgeOptions bridgeOptions, MIRMixManager mixManager) throws MIRException {
    this.environment = Environment.getInstance();
    this.environment.init(bridgeOptions);
    
    try {
      run(mixManager);
    } finally {
      // Null if the import failed before the temp directory was made.
      if (this.tempDirectory != null) {
        Util.deleteTempFiles(this.tempDirectory);
      }

      if (this.repository != null) {
        this.repository.close();
      }
    }

    return this.directoryStructure;
  }

  /**
   * The order matters. The repository must be initialized before exportTasks queries servers, the
   * directory structure must exist before server folders are added to it, and processModels needs
   * the files that exportTasks recorded in propertyManager.
   */
  public void run(MIRMixManager mixManager) throws MIRException {
    this.propertyManager = new PropertyManager();

    this.tempDirectory = MIRBridgeLib.makeTempDir("QlikReplicateImport");
    
    MBC_QR.DEBUG_MSG.log("Temp directory: '" + this.tempDirectory.toString() + "'");

    if (this.environment.getReplicateRootDir() != null) {
      MBC_QR.DEBUG_MSG.log("Import using installed replicate app: '" + this.environment.getReplicateRootDir() + "'");
      // Both managers are used only through the ApiManager calls in this class, so the rest of the
      // import is the same for either source.
      this.repository = new OnPremiseManager();
    } else {
      this.repository = new Repository();
    }
    // Initialized with false here, whereas browse passes true.
    this.repository.init(false);

    this.directoryStructure = new MIRDirectoryStructureModel(); 
    this.directoryStructure.setName(this.environment.getModelName());
    this.directoryStructure.addMetadataOrigin(getDirectoryStructureMetadataOrigin());

    exportTasks();
    
    processModels(mixManager);

    // Runs after every task model has been saved and deleted, so it sees only what was kept in the
    // directory structure.
    MIRConnectionSummarizer.saveConnectionModels(this.directoryStructure, mixManager);
  }

  /**
   * Walks two levels: top-level folders are servers and their contents are tasks. Each task that
   * yields a model gets summary links, connection summaries and a save; tasks without a model are
   * removed afterwards, and then folders left with nothing in them are removed too.
   */
  public void processModels(MIRMixManager mixManager) throws MIRException {
    ArrayList<MIRFolderContent> unprocessedProjects = new ArrayList<MIRFolderContent>();

    for (MIRFolderContent rootContent : this.directoryStructure.getFolderContents()) {
      MIRFolder folder = (MIRFolder) rootContent;
      for (MIRFolderContent taskContent : folder.getFolderContents()) {
        MIRDiRuntimeContent content = (MIRDiRuntimeContent) taskContent;

        MIRModel model = processModel(content);
        if (model != null) {
          // Summary links are built before the model is attached and saved, so they are stored
          // with it.
          new EtlSummarizer(new MIRMixCache(mixManager), false).buildSummaryLinks((MIRDiModel) model, false);
          content.addModel(model);
          
          MIRConnectionSummarizer.summarizeConnections(model, (conn) -> {
            // preserves connections that have no usage
            return conn.getRootModel().getContent().getClientOfConnection(MIRBridgeLib.getPhysicalName(conn)) == null;
          }, false);
          
          // The model is saved with its content and then deleted from memory, so at most one task
          // model is held at a time.
          mixManager.saveModel(content);

          model.delete();
        } else {
          // Deleting here would change the folder contents being iterated, so the contents are
          // collected and deleted after both loops.
          unprocessedProjects.add(content);
        }
      }
    }
    // remove runtime contents without models
    for (MIRFolderContent content :  unprocessedProjects) {
      content.delete();
    }
    
    // remove empty folders
    ObjectCollector objectCollector = new ObjectCollector(new short[]{157});
    objectCollector.collect(this.directoryStructure);
    
    for (MIRFolder folder : (Set<MIRFolder>)objectCollector.getObjects()) {
      // A folder is deleted only when it has no contents and no references in either direction.
      // This happens, for example, for a server whose tasks all failed to export or produced no
      // model.
      if (folder.getFolderContentCount() == 0 && folder.getReferencedFolderContentCount() == 0 &&
          folder.getReferencedByFolderCount() == 0) {
        MBC_QR.WARNING_SERVER_NO_TASKS.log(folder.getName());
        folder.delete();
      }
    }
    
  }

  /**
   * Returns null when no task file was recorded, the file is missing, global rules are
   * unsupported, no source tables remain, or anything throws while parsing or building. An empty
   * task file logs a warning and also returns null, because model is never assigned.
   */
  public MIRModel processModel(MIRDiRuntimeContent content) {
    MIRModel model = null;
    MBC_QR.MSG_PROCESS_TASK.log(content.getParent().getName() + "/" + content.getName());
    
    if (this.propertyManager.getTaskFile(content) == null) {
      MBC_QR.WARNING_TASK_WAS_NOT_EXPORTED.log();
      return null;
    }
    // The recorded path can name a file that no longer exists. That case is reported separately
    // from a task that was never exported.
    File tempTaskFile = new File(this.propertyManager.getTaskFile(content));
    if (!tempTaskFile.exists()) {
      MBC_QR.WARNING_TASK_FILE_IS_NOT_EXIST.log(tempTaskFile.toString());
      return null;
    }

    MBC_QR.DEBUG_MSG.log("Processing task file: " + tempTaskFile.toString());

    String fileContentTask = Util.readContent(tempTaskFile);
    String tableFileContentTask = null;
    // The runtime-table file is optional. Without it cacheRuntimeTables is not called for this
    // task.
    if (this.propertyManager.getTableFile(content) != null) {
      File tempTableFile = new File(this.propertyManager.getTableFile(content));
      if (!tempTableFile.exists()) {
        MBC_QR.DEBUG_MSG.log("Runtime tables file " + tempTableFile.toString() + " was not exported");
      } else {
        tableFileContentTask = Util.readContent(tempTableFile);
      }
    } else {
      MBC_QR.DEBUG_MSG.log("Runtime tables was not exported");
    }

    MBC_QR.DEBUG_MSG.log("Runtime table file: " + tempTaskFile.toString());

    if (fileContentTask != null && !fileContentTask.isEmpty()) {
      try {
        Gson gson = new Gson();
        // Gson maps the task JSON onto RootObject. Malformed JSON throws and is caught below, so
        // the task is skipped.
        this.rootObject = gson.fromJson(fileContentTask, RootObject.class);

        if (tableFileContentTask != null && !tableFileContentTask.isEmpty()) {
          // Must come after rootObject is set, because the dump-metadata branch of
          // cacheRuntimeTables reads the main task's source name from it.
          cacheRuntimeTables(tableFileContentTask);
        }

        // A new processor is built for each task. If init rejects the task's global rules, only
        // this task is skipped, with an error naming it.
        this.globalRuleProcessor = new GlobalRuleProcessor(this.rootObject, this.propertyManager);
        try {
          this.globalRuleProcessor.init();
        } catch (MIRException e) {
          MBC_QR.ERROR_UNSUPPORTED_GLOBAL_RULES.log(content.getName(), e.getMessage());
          return null;
        }

        MIRDiModel diModel = new MIRDiModel();
        diModel.setName(content.getName());
        diModel.setNativeType("REPLICATE_TASK");
        diModel.setSystemType("ODBC");
        // Task models get their own profile id here, different from the one
        // getDirectoryStructureMetadataOrigin sets.
        MIRMetadataOrigin modelOrigin = generateMetadataOrigin();
        modelOrigin.setProfileId(577);
        diModel.addMetadataOrigin(modelOrigin);
        modelOrigin.setFormatName("JSON");
        modelOrigin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
        // When a restore value is set, the source is left empty; otherwise it points at the
        // exported temp file.
        modelOrigin.setSource(!this.environment.getRestore().isEmpty() ? "" : tempTaskFile.toString());

        // getTaskDescription never returns null, so the model and the content always get a string.
        String description = getTaskDescription();
        diModel.setDescription(description);
        content.setDescription(description);

        // A null result means no source tables were found; the warning was already logged inside.
        model = processModelContent(diModel);
        if (model != null) {
          // Clears the per-object properties set while building this model so they do not leak
          // into the next task.
          this.propertyManager.clearModelProps();
          
          MIRBaseType untypedSingleType = Util.getUndefinedBaseType(diModel);
          
          //add feature with not set type untyped single type
          ObjectCollector objectCollector = new ObjectCollector(new short[]{77});
          objectCollector.collect(model);
          
          for (MIRFeature feature : (Set<MIRFeature>) objectCollector.getObjects()) {
            if (feature.getType() == null) {
              feature.addType(untypedSingleType);
            }
          }
        }
      } catch (Exception e) {
        // Any exception, including a null reached while navigating rootObject, is reported as a
        // task JSON parse failure with the raw file content, and the task yields no model.
        failedParseJsonLog(e, "Task", fileContentTask == null ? "" : fileContentTask.toString());
        return null;
      }
    } else {
      MBC_QR.WARNING_TASK_FILE_IS_EMPTY.log(tempTaskFile.toString());
    }

    return model;
  }
  
  /**
   * Steps run in a fixed order: source tables first (stop if there are none), then the target
   * connection, then for each source table its target table, filter, writer, condition and source
   * mappings. postProcessTables runs last to swap star features for dump-metadata columns. One
   * FeatureParser is shared by every expression in the model.
   */
  private MIRDiModel processModelContent(MIRDiModel model) throws MIRException {
    FeatureParser parser = new FeatureParser(0, 0);
    
    List<MIRConnectionDataSet> sourceTables = processSourceTables(model);
    if (sourceTables == null || sourceTables.isEmpty()) {
      MBC_QR.WARNING_NO_TABLES.log();
      return null;
    }
    
    MIRStoreConnection targetConnection = processTargetConnection(model); 
    
    for (MIRConnectionDataSet sourceTable : sourceTables) {
      // processTargetTable returns null only when the source table was marked as processed by
      // manipulations but no matching manipulation is found.
      MIRConnectionDataSet targetTable = processTargetTable(sourceTable, targetConnection);
      //if null table was excluded
      if (targetTable != null) {
        // The filter is computed from the source table because manipulations are matched by source
        // schema and name.
        String condition = prepareFilterCondition(sourceTable);
        MIRClassifier writer = processWriter(model, targetTable);
        addCondition(writer, condition);
        processSource(model, sourceTable, writer, parser);
      }
    }
    
    postProcessTables(model);
     
    return model;
  }
  
  /**
   * Called with the target table. It builds a writer transformation with one input data set that
   * mirrors the table's features, moves the table under the writer, and maps every table feature
   * from a writer feature. It returns the data set, not the writer, and callers use that data set
   * as the writer classifier.
   */
  private MIRClassifier processWriter(MIRDiModel model, MIRConnectionDataSet sourceTable) throws MIRException {
    MIRWriterTransformation writer = new MIRWriterTransformation();
    writer.setName("Writer");
    model.addTransformationUniqueName(writer);
    
    MIRTransformationDataSet tds = new MIRTransformationDataSet();
    tds.setName(sourceTable.getName());
    tds.setNativeType("INPUT_TABLE");
    writer.addInputTransformationDataSet(tds);
    
    tds.setName(sourceTable.getName());
    
    // The table is detached from its package's namespace elements and re-added to the same package
    // as a classifier. This is why postProcessTables also searches schema classifiers, since
    // getConnectionDataSet only sees namespace elements.
    MIRConnectionPackage cp = (MIRConnectionPackage)sourceTable.getNamespace();
    
    sourceTable.removeNamespace();
    cp.addClassifier(sourceTable);
    writer.addConnectionDataSet(sourceTable);
    
    // Gets or creates the map feeding the table, then moves it from the table to the writer with
    // the data set as its source, so lineage reads data set then table.
    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(sourceTable, true);
    sourceTable.removeClassifierMap();
    writer.addClassifierMap(cm);
    tds.addSourceOfClassifierMap(cm);
    
    for (MIRFeature sourceFeature : sourceTable.getFeatures()) {
      MIRFeature targetFeature = null;
      
      MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(sourceFeature, true);
      
      // A feature with the 0x100 lineage bit, which getStarFeature sets, is fed in bulk from the
      // data set's own star feature rather than by name.
      if ((sourceFeature.getLineageOptions() & 0x100) == 0x100) {
        targetFeature = getStarFeature(tds, true);
        fm.setBulk(true);
      } else {
        //get feature by name
        targetFeature = tds.getFeature(sourceFeature.getName());
        if (targetFeature == null) {
          targetFeature = new MIRTransformationDataAttribute();
          targetFeature.setName(sourceFeature.getName());
          targetFeature.setPosition(sourceFeature.getPosition());
          tds.addFeature(targetFeature);
        }
      }
      // Copying properties lets processSource read the operation and source feature name from the
      // writer feature instead of the table feature.
      this.propertyManager.copyProperties(sourceFeature, targetFeature);
      
      MIRBridgeLib.addSourceFeature(fm, targetFeature);
    }
    
    return tds;
  } 
  
  /**
   * Does nothing for a null condition. Otherwise it adds a condition feature to the writer and
   * stores the filter text as its operation, so processSource turns it into a parsed expression
   * map like any computed column.
   */
  private void addCondition(MIRClassifier writer, String condition) {
    if (condition != null) {
      MIRCondition con = new MIRCondition(); 
      con.setName("FILTER CONDITION");
      con.setLineageOption(128);
      // The unique-name add keeps the condition feature from colliding with a column of the same
      // name.
      writer.addFeatureUniqueName(con);
      
      this.propertyManager.setOperation(con, condition);
    }
  }
  
  /**
   * Links the source table to the writer data set with a classifier map owned by the model, then
   * gives each writer feature one incoming map. A stored operation becomes a parsed expression; a
   * logical operation is set without parsing; a star feature takes the source star in bulk; any
   * other feature is matched to the source feature named by its recorded source feature name.
   */
  private void processSource(MIRDiModel model, MIRClassifier source, MIRClassifier writer, FeatureParser parser) throws MIRException {
    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(writer, true);
    source.addSourceOfClassifierMap(cm);
    // The map is detached from the writer and added to the model.
    writer.removeClassifierMap();
    model.addClassifierMap(cm);

    for (MIRFeature targetFeature : writer.getFeatures()) {
      MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(targetFeature, true);
      
      if (!this.propertyManager.getOperation(targetFeature).isEmpty()) {
        // add expression
        fm.setOperation(this.propertyManager.getOperation(targetFeature));
        // Only operations from the main operation property are parsed. Logical operations below
        // are kept as plain text.
        parser.parse(fm);
      } else if (!this.propertyManager.getLogicalOperation(targetFeature).isEmpty()) {
        // add logicalOperation
        fm.setOperation(this.propertyManager.getLogicalOperation(targetFeature));
      } else {
        MIRFeature sourceFeature = null;
        
        if ((targetFeature.getLineageOptions() & 0x100) == 0x100) {
          sourceFeature = getStarFeature(source, false);
          fm.setBulk(true);
        } else {
          String sourcefFeatureName = this.propertyManager.getSourceFeatureName(targetFeature);
          sourceFeature = source.getFeature(sourcefFeatureName);
        }
        
        // When no source feature matches, the map stays without a source feature.
        if (sourceFeature != null) {
          MIRBridgeLib.addSourceFeature(fm, sourceFeature);
        }
      }
    }
  }
  
  /**
   * Accepts two JSON shapes. A runtime-table list keeps only tables in state TABLE_COMPLETED.
   * Otherwise the text is read as dump metadata, which is kept in dumpMetadata, and only tables
   * whose component id equals the main task's source name are cached. For example, a completed
   * table with schema HR and name EMP adds the key HR, separator, EMP. An empty list leaves
   * cachedRuntimeTables as it was.
   */
  private void cacheRuntimeTables(String runtimeTables) {
    Gson gson = new Gson();
    // get full metadata
    RootObject.RuntimeTables rootObj = gson.fromJson(runtimeTables, RootObject.RuntimeTables.class);

    // Gson leaves the list null when the JSON lacks the runtime-table field, which is what signals
    // the dump shape.
    if (rootObj == null || rootObj.getRuntimeTables() == null) {
      // dump metadata
      this.dumpMetadata = gson.fromJson(runtimeTables, RootObject.DumpMetadata.class);
      if (this.dumpMetadata == null || this.dumpMetadata.getTables() == null) {
        return;
      }

      // Dump tables can belong to several components. Matching on the source name keeps only
      // tables read by this task's source.
      String mainTaskSourceName = this.rootObject.getCmdReplicationDefinition().getTasks().get(0).getSource().getRepSource().getSourceName();
      if (!this.dumpMetadata.getTables().isEmpty()) {
        this.cachedRuntimeTables = new HashSet<String>();
        for (RootObject.DumpMetadata.Table table : this.dumpMetadata.getTables()) {
          String tableSourceName = table.getComponentId();
          String schema = table.getOwner();
          String tableName = table.getName();
          
          if (mainTaskSourceName.equals(tableSourceName)) {
            cachedRuntimeTables.add(getTableKey(schema, tableName));
          }
        }
      }
      
      return;
    }
    
    if (!rootObj.getRuntimeTables().isEmpty()) {
      this.cachedRuntimeTables = new HashSet<String>();
      for (RootObject.RuntimeTables.RuntimeTable table : rootObj.getRuntimeTables()) {
        if ("TABLE_COMPLETED".equals(table.getState())) {
          String schema = table.getSchema();
          String tableName = table.getTable();
          cachedRuntimeTables.add(getTableKey(schema, tableName));
        }
      }
    }
  }

  /**
   * Uses one source connection for the main task. Explicitly included tables are kept only when
   * isRuntimeTable accepts them; a null owner maps to the "" schema. Each cached runtime table not
   * already created in its schema package is then added with only a star feature. Example: cached
   * keys for HR.EMP and HR.DEPT with EMP explicitly included gives EMP from the first loop and
   * DEPT from the second.
   */
  private List<MIRConnectionDataSet> processSourceTables(MIRDiModel model) {
    RootObject.TaskWrapper mainTask = this.rootObject.getCmdReplicationDefinition().getTasks().get(0);
    MIRStoreConnection connection = processSourceConnection(model, mainTask);

    List<MIRConnectionDataSet> result = new ArrayList<MIRConnectionDataSet>();
    
    List<RootObject.ExplicitIncludedTable> explicitIncludedTables = mainTask.getSource().getSourceTables().getExplicitIncludedTables();
    
    if (explicitIncludedTables != null) {
      for (RootObject.ExplicitIncludedTable sourceTable : explicitIncludedTables) {
        String schemaName = sourceTable.getOwner();
        String tableName = sourceTable.getName();
  
        if (!isRuntimeTable(schemaName, tableName)) {
          continue;
        }
  
        MIRConnectionPackage connectionPackage = getConnectionPackage(connection, schemaName == null ? "" : schemaName, true);
        MIRConnectionDataSet tableDataSet = getConnectionDataSet(connectionPackage, tableName, true);
  
        processSourceTableColumns(tableDataSet, mainTask);
        result.add(tableDataSet);
      }
    }
    
    if (this.cachedRuntimeTables != null) {
      for (String tableKey : this.cachedRuntimeTables) {
        String schemaName = getTableSchemaByTableKey(tableKey);
        String tableName = getTableNameByTableKey(tableKey);
        
        MIRConnectionPackage connectionPackage = getConnectionPackage(connection, schemaName, true);
        // Tables from the first loop are namespace elements at this point, so this check keeps
        // them from being added twice.
        if (connectionPackage.getNamespaceElement(tableName) == null) {
          MIRConnectionDataSet tableDataSet = getConnectionDataSet(connectionPackage, tableName, true);
          getStarFeature(tableDataSet, true);
          result.add(tableDataSet);
        }
      }
    }
    
    return result;
  }

  /**
   * Finds the first table manipulation whose owner and name match the data set; a null owner
   * matches only the "" schema. Without a match the table gets only a star feature. With a match
   * the table is flagged, and it gains the columns that DROP and KEEP transforms, filters and
   * range segments refer to. A star is added unless transforms exist and
   * keepColumnsWithoutManipulation is "false" in any case.
   */
  private void processSourceTableColumns(MIRConnectionDataSet tableDataSet, RootObject.TaskWrapper mainTask) {
    List<RootObject.Manipulation> manipulations = mainTask.getManipulations();
    if (manipulations == null || manipulations.isEmpty()) {
      // if there are no manipulations, lets add star feature
      getStarFeature(tableDataSet, true);
      return;
    }

    RootObject.TableManipulation currentTableManipulation = null;
    for (RootObject.Manipulation manipulation : manipulations) {
      currentTableManipulation = manipulation.getTableManipulation();

      String tableSchemaName = tableDataSet.getParent().getName();
      String tableName = tableDataSet.getName();

      if (currentTableManipulation == null
          || !((currentTableManipulation.getOwner() == null && tableSchemaName.equals(""))
              || currentTableManipulation.getOwner().equals(tableSchemaName)) || !currentTableManipulation.getName().equals(tableName)) {
        // Every non-matching manipulation resets the variable, so after the loop it is null unless
        // the break at a match was taken.
        currentTableManipulation = null;
        continue;
      }

      break;
    }

    if (currentTableManipulation == null) {
      // if table do not have any manipulation, lets add star feature
      getStarFeature(tableDataSet, true);
      return;
    }

    this.propertyManager.setProcessedByManipulations(tableDataSet);
    
    if (currentTableManipulation.getTransformColumns() != null) {
      for (RootObject.TransformColumn columnTransformation : currentTableManipulation.getTransformColumns()) {
        // Only DROP and KEEP actions name existing source columns; ADD is handled on the target
        // side in processTargetTable.
        if (!columnTransformation.getAction().equalsIgnoreCase("DROP") && !columnTransformation.getAction().equalsIgnoreCase("KEEP")) {
          continue;
        }

        if (tableDataSet.getFeature(columnTransformation.getColumnName()) != null) {
          continue;
        }

        MIRConnectionDataAttribute columnNode = new MIRConnectionDataAttribute();
        columnNode.setName(columnTransformation.getColumnName());
        tableDataSet.addFeature(columnNode);
      }
    }

    if (currentTableManipulation.getFilterColumns() != null) {
      for (RootObject.FilterColumn column : currentTableManipulation.getFilterColumns()) {
        String columnName = column.getColumnName();
        if (tableDataSet.getFeature(columnName) == null) {
          MIRFeature columnNode = new MIRConnectionDataAttribute();
          columnNode.setName(columnName);
          tableDataSet.addFeature(columnNode);
        }
      }
    }
    
    // With RANGES segmentation, the segment columns are read from the source, so they must exist
    // as source features.
    if (currentTableManipulation.getSourceTableSettings() != null && currentTableManipulation.getSourceTableSettings().getUnloadSegments() != null) {
      String segmentsType = currentTableManipulation.getSourceTableSettings().getUnloadSegments().getSegmentsType();
      if (segmentsType != null && segmentsType.equals("RANGES") && currentTableManipulation.getSourceTableSettings().getUnloadSegments().getRanges() != null) {
        List<String> columnNames = currentTableManipulation.getSourceTableSettings().getUnloadSegments().getRanges().getColumnNames();
        if (columnNames != null) {
          for (String column : columnNames) {
            if (tableDataSet.getFeature(column) == null) {
              MIRFeature columnNode = new MIRConnectionDataAttribute();
              columnNode.setName(column);
              tableDataSet.addFeature(columnNode);
            }
          }
        }
      }
    }

    // Example: transforms present and keepColumnsWithoutManipulation "FALSE" gives no star, so
    // only the listed columns flow. A null value or no transforms keeps the star for the remaining
    // columns.
    if (currentTableManipulation.getTransformColumns() == null 
        || !"false".equalsIgnoreCase(currentTableManipulation.getKeepColumnsWithoutManipulation())) {
      getStarFeature(tableDataSet, true);
    }
  }

  /**
   * For a table flagged by manipulations, the target schema and name come from the matching
   * manipulation or the global rules. KEEP and ADD transforms create target columns, DROP names
   * are remembered, and filter and range columns are added unless dropped. Unflagged tables get a
   * renamed target with only a star. Global add and drop rules then run on either kind, and the
   * star is added last when addSourceFeature holds.
   */
  private MIRConnectionDataSet processTargetTable(MIRConnectionDataSet sourceTable, MIRStoreConnection connection) {
    RootObject.TaskWrapper mainTask = this.rootObject.getCmdReplicationDefinition().getTasks().get(0);
    boolean addSourceFeature = false;

    MIRConnectionDataSet targetTable = null;

    if (this.propertyManager.isProcessedByManipulations(sourceTable)) {
      RootObject.TableManipulation currentTableManipulation = null;
      for (RootObject.Manipulation manipulation : mainTask.getManipulations()) {
        currentTableManipulation = manipulation.getTableManipulation();

        if (currentTableManipulation == null
            || !((currentTableManipulation.getOwner() == null && sourceTable.getParent().getName().equals(""))
                || currentTableManipulation.getOwner().equals(sourceTable.getParent().getName())) || !currentTableManipulation.getName().equals(sourceTable.getName())) {
          currentTableManipulation = null;
        } else {
          break;
        }
      }

      if (currentTableManipulation == null) {
        // Returning null drops the table: processModelContent builds no writer or mappings for it.
        return null;
      }

      String schemaName = processTargetSchemaName(currentTableManipulation, sourceTable.getParent().getName(), sourceTable.getName());
      String tableName = processTargetTableName(currentTableManipulation, sourceTable.getParent().getName(), sourceTable.getName());

      MIRConnectionPackage connectionPackage = getConnectionPackage(connection, schemaName, true);
      targetTable = getConnectionDataSet(connectionPackage, tableName, true);

      // Uses the same star rule as processSourceTableColumns, so a star on the source is matched
      // by a star on the target.
      addSourceFeature = currentTableManipulation.getTransformColumns() == null || 
          !"false".equalsIgnoreCase(currentTableManipulation.getKeepColumnsWithoutManipulation()); 
          
      Set<String> droppedColumnsNames = new HashSet<String>();
      
      if (currentTableManipulation.getTransformColumns() != null) {
        for (RootObject.TransformColumn columnTransformation : currentTableManipulation.getTransformColumns()) {
          if (columnTransformation.getAction().equalsIgnoreCase("KEEP") || columnTransformation.getAction().equalsIgnoreCase("ADD")) {
            // Example: KEEP of SAL with new name SALARY creates target column SALARY and records
            // SAL as its source feature name, which processSource uses to map SALARY from source
            // column SAL.
            String columnName = columnTransformation.getNewColumnName();
            if (columnName == null) {
              columnName = columnTransformation.getColumnName();
            }
            
            MIRFeature columnNode = targetTable.getFeature(columnName);
            if (columnNode == null) {
              columnNode = new MIRConnectionDataAttribute();
              columnNode.setName(columnName);
              targetTable.addFeature(columnNode);
              // An empty column name, as an ADD can have, records no source name. When a
              // computation expression exists it becomes the column's operation instead.
              if (!columnTransformation.getColumnName().isEmpty() && !columnName.equals(columnTransformation.getColumnName())) {
                this.propertyManager.setSourceFeatureName(columnNode, columnTransformation.getColumnName());
              }
              
              if (columnTransformation.getComputationExpression() != null) {
                this.propertyManager.setOperation(columnNode, Util.getExpressionAsString(columnTransformation.getComputationExpression()));                  
              }
            }
            
            // Runs for existing columns too, so every KEEP or ADD target column carries the flag.
            this.propertyManager.setProcessedByManipulations(columnNode);
          } else if (columnTransformation.getAction().equalsIgnoreCase("DROP")) {
            droppedColumnsNames.add(columnTransformation.getColumnName());
          }
        }
      }

      if (currentTableManipulation.getFilterColumns() != null) {
        for (RootObject.FilterColumn filterColumn : currentTableManipulation.getFilterColumns()) {
          String columnName = filterColumn.getColumnName();
          
          // Dropped columns are not re-added to the target even when a filter or range still reads
          // them.
          if (droppedColumnsNames.contains(columnName)) {
            continue;
          }

          MIRFeature columnNode = null;
          
          // Matches on the recorded source feature name, not the target name, so a renamed column
          // is reused instead of duplicated under its old name.
          for (MIRFeature feature : targetTable.getFeatures()) {
            if (this.propertyManager.getSourceFeatureName(feature).equals(columnName)) {
              columnNode = feature;
              break;
            }
          }
          
          if (columnNode == null) {
            columnNode = new MIRConnectionDataAttribute();
            columnNode.setName(columnName);
            targetTable.addFeature(columnNode);
          }
        }
      }
      
      if (currentTableManipulation.getSourceTableSettings() != null && currentTableManipulation.getSourceTableSettings().getUnloadSegments() != null) {
        String segmentsType = currentTableManipulation.getSourceTableSettings().getUnloadSegments().getSegmentsType();
        if (segmentsType != null && segmentsType.equals("RANGES") && currentTableManipulation.getSourceTableSettings().getUnloadSegments().getRanges() != null) {
          List<String> columnNames = currentTableManipulation.getSourceTableSettings().getUnloadSegments().getRanges().getColumnNames();
          if (columnNames != null) {
            for (String column : columnNames) {
              if (droppedColumnsNames.contains(column)) {
                continue;
              }

              MIRFeature columnNode = null;
              
              for (MIRFeature feature : targetTable.getFeatures()) {
                if (this.propertyManager.getSourceFeatureName(feature).equals(column)) {
                  columnNode = feature;
                  break;
                }
              }
              
              if (columnNode == null) {
                columnNode = new MIRConnectionDataAttribute();
                columnNode.setName(column);
                targetTable.addFeature(columnNode);
              }
            }
          }
        }
      }
    } else {
      String schemaName = processTargetSchemaName(null, sourceTable.getParent().getName(), sourceTable.getName());
      String tableName = processTargetTableName(null, sourceTable.getParent().getName(), sourceTable.getName());

      MIRConnectionPackage connectionPackage = getConnectionPackage(connection, schemaName, true);
      targetTable = getConnectionDataSet(connectionPackage, tableName, true);

      getStarFeature(targetTable, true);
    }

    if (targetTable != null) {
      // Global column rules run after the manipulation columns, additions before drops, so a
      // global drop can remove a column that a rule or manipulation added.
      this.globalRuleProcessor.processAddColumns(targetTable, sourceTable.getParent().getName(), sourceTable.getName());
      this.globalRuleProcessor.processDropColumnTargetTable(targetTable, sourceTable.getParent().getName(), sourceTable.getName());
      if (addSourceFeature) {
        getStarFeature(targetTable, true);
      } 
    }

    return targetTable;
  }

  /**
   * Returns null unless the table was flagged by manipulations. Every matching manipulation
   * contributes: its expression first, then one clause per comma-separated range of each filter
   * column, joined by " AND ". Example: column STATUS with ranges "A,..5" and no expression gives
   * $STATUS = 'A' AND $STATUS <= '5'.
   */
  private String prepareFilterCondition(MIRConnectionDataSet sourceTable) {
    if (!this.propertyManager.isProcessedByManipulations(sourceTable)) {
      return null;
    }
    
    StringBuilder result = new StringBuilder();
    
    List<RootObject.Manipulation> manipulations = this.rootObject.getCmdReplicationDefinition().getTasks().get(0).getManipulations();
    
    for (RootObject.Manipulation manipulation : manipulations) {
      RootObject.TableManipulation currentTableManipulation = manipulation.getTableManipulation();
      
      if (currentTableManipulation == null) {
        continue;
      }
      // A null owner matches only the table stored under the "" schema; any other owner must equal
      // the schema name.
      if (currentTableManipulation.getOwner() == null && sourceTable.getParent().getName().equals(""))  {
        // matches a table without schema
      } else if (!currentTableManipulation.getOwner().equals(sourceTable.getParent().getName())) {
        continue;
      }
      
      if (!currentTableManipulation.getName().equals(sourceTable.getName())) {
        continue;
      }
      
      if (currentTableManipulation.getFilterColumns() == null && currentTableManipulation.getExpression() == null) {
        continue; 
      }
      
      if (currentTableManipulation.getExpression() != null) {
        result.append(currentTableManipulation.getExpression());
      }
      
      if (currentTableManipulation.getFilterColumns() != null) {
        for (RootObject.FilterColumn filterColumn : currentTableManipulation.getFilterColumns()) {
          String columnName = filterColumn.getColumnName();
          for (String r : filterColumn.getRanges().split(",")) {
            // A separator is added before every clause except the first, including after an
            // expression appended above.
            if (result.length() != 0) {
              result.append(" AND ");
            }
            if (!r.contains("..")) {
              result.append("$").append(columnName).append(" = ").append("'").append(r).append("'");
            } else if (r.startsWith("..")) {
              result.append("$").append(columnName).append(" <= ").append("'").append(r.substring(2)).append("'");
            } else if (r.endsWith("..")) {
              result.append("$").append(columnName).append(" >= ").append("'").append(r.substring(0, r.length() - 2)).append("'");
            } else {
              // Example: "10..20" splits into 10 and 20 and yields $C >= '10' AND $C <= '20'.
              // Other split lengths add no clause.
              String[] range = r.split("\\.\\.");
              if (range.length == 2) {
                result.append("$").append(columnName).append(" >= ").append("'").append(range[0]).append("'");
                result.append(" AND ");
                result.append("$").append(columnName).append(" <= ").append("'").append(range[1]).append("'");
              }
            }
          }
        }
      }
    }
    
    // An empty builder means nothing matched, so addCondition creates no condition feature.
    return result.length() == 0 ? null : result.toString(); 
  }

  /**
   * Picks the first value available: the manipulation's new owner name, the global schema rename,
   * the task's default target schema, and finally the source schema, with null taken as "".
   * Example: no manipulation, no rule and default schema DW gives DW even when the source schema
   * is HR.
   */
  private String processTargetSchemaName(RootObject.TableManipulation tableManipulation, String sourceSchemaName, String sourceTableName) {
    if (sourceSchemaName == null) {
      sourceSchemaName = "";
    }

    if (tableManipulation != null && tableManipulation.getNewOwnerName() != null) {
      return tableManipulation.getNewOwnerName();
    }

    String renameResult = this.globalRuleProcessor.processRenameSchema(sourceSchemaName, sourceTableName);
    if (renameResult == null) {
      RootObject.TaskSettings taskSettings = this.rootObject.getCmdReplicationDefinition().getTasks().get(0).getTaskSettings();
      if (taskSettings != null && taskSettings.getTargetSettings() != null && taskSettings.getTargetSettings().getDefaultSchema() != null) {
        renameResult = taskSettings.getTargetSettings().getDefaultSchema();
      } else {
        renameResult = sourceSchemaName;
      }
    }

    return renameResult;
  }

  /**
   * Picks the manipulation's new table name, then the global table rename, else the source table
   * name unchanged.
   */
  private String processTargetTableName(RootObject.TableManipulation tableManipulation, String sourceSchemaName, String sourceTableName) {
    if (sourceSchemaName == null) {
      sourceSchemaName = "";
    }

    if (tableManipulation != null && tableManipulation.getNewTableName() != null) {
      return tableManipulation.getNewTableName();
    }

    String renameResult = this.globalRuleProcessor.processRenameTable(sourceSchemaName, sourceTableName);
    if (renameResult == null) {
      renameResult = sourceTableName;
    }

    return renameResult;
  }

  /**
   * Only the first target of the main task is used. It is named by database name or target name,
   * marked TARGET, and made the destination of the mapping model; postProcessTables relies on this
   * when it calls getDestinationStoreConnection.
   */
  private MIRStoreConnection processTargetConnection(MIRDiModel model) {
    RootObject.TaskWrapper mainTask = this.rootObject.getCmdReplicationDefinition().getTasks().get(0);
    
    MIRStoreConnection connection = getConnection(model, mainTask.getTargets().get(0).getRepTarget().getTargetName(), mainTask.getTargets().get(0).getRepTarget().getDatabaseName(), true);
    connection.setNativeType("TARGET");    
    connection.addDestinationOfMappingModel(model);    
    
    return connection;
  }

  /**
   * The counterpart of processTargetConnection. Marking it SOURCE and the source of the mapping
   * model is what getSourceStoreConnection finds in postProcessTables.
   */
  private MIRStoreConnection processSourceConnection(MIRDiModel model, RootObject.TaskWrapper mainTask) {
    RootObject.Source source = mainTask.getSource();
    MIRStoreConnection connection = getConnection(model, source.getRepSource().getSourceName(), source.getRepSource().getDatabaseName(), true);
    connection.setNativeType("SOURCE");
    connection.addSourceOfMappingModel(model);
    return connection;
  }

  /**
   * Looks up "*" by name. If that feature lacks the 0x100 lineage bit, it is an ordinary column,
   * and all features are scanned, keeping the last one that has the bit. When none is found and
   * create is set, a "*" with option 256, the same 0x100 bit, is added: a connection attribute for
   * classifiers of the given type code, else a transformation attribute. Repeated calls return the
   * same feature.
   */
  private MIRFeature getStarFeature(MIRClassifier classifier, boolean create) {
    MIRFeature starFeature = classifier.getFeature("*");
    if (starFeature != null && (starFeature.getLineageOptions() & 0x100) != 0x100) {
      starFeature = null;
      for (MIRFeature feature : classifier.getFeatures()) {
        if ((feature.getLineageOptions() & 0x100) == 0x100) {
          starFeature = feature;
        }
      }
    }
    
    if (starFeature == null && create) {
      if (classifier.isInstanceOf((short) 254)) {
        starFeature = new MIRConnectionDataAttribute();
      } else {
        starFeature = new MIRTransformationDataAttribute();
      }
      starFeature.setName("*");
      starFeature.setLineageOption(256);
      classifier.addFeatureUniqueName(starFeature);
    }

    return starFeature;
  }

  /**
   * The connection name is dbName, falling back to replicateId when that is null or empty.
   * postProcessTables passes a null replicateId and the dump component id as dbName. With create
   * false the result can be null.
   */
  private MIRStoreConnection getConnection(MIRDiModel model, String replicateId, String dbName, boolean create) {
    String name = dbName;
    if (name == null || name.isEmpty()) {
      name = replicateId;
    }

    MIRStoreConnection connection = model.getStoreConnection(name);

    if (connection == null && create) {
      connection = new MIRStoreConnection();
      connection.setName(name);
      processSystemType(connection);
      model.addStoreConnection(connection);
    }

    return connection;
  }

  /**
   * Matches database definitions by connection name. A match with a type id has its underscores
   * replaced by spaces, so ABC_DEF becomes ABC DEF, before the expression analyzer maps it to a
   * database type that ParserBase sets on the connection. Without a match the connection's system
   * type is left untouched.
   */
  private String processSystemType(MIRSystemPackage connection) {
    List<RootObject.Database> dbs = this.rootObject.getCmdReplicationDefinition().getDatabases();

    String systemType = "ODBC";

    if (dbs != null) {
      for (RootObject.Database db : dbs) {
        if (connection.getName().equals(db.getName())) {
          if (db.getTypeId() != null) {
            ParserBase.setSystemType(MIRExpressionAnalyzer.getExpressionDatabaseType(db.getTypeId().replaceAll("_", " ")), connection);
          }
        }
      }
    }

    return systemType;
  }

  /**
   * Get-or-create inside the package's namespace elements only; tables moved to classifiers by
   * processWriter are not found here. The cast assumes any element of that name is a data set.
   */
  public static MIRConnectionDataSet getConnectionDataSet(MIRConnectionPackage connectionPackage, String name, boolean create) {
    MIRNamespaceElement db = connectionPackage.getNamespaceElement(name);

    if (db == null && create) {
      db = new MIRConnectionDataSet();
      db.setName(name);
      connectionPackage.addNamespaceElement(db);
    }

    return (MIRConnectionDataSet)db;
  }

  /**
   * Get-or-create for a schema package; new packages get native type SCHEMA. With create false the
   * result can be null.
   */
  public static MIRConnectionPackage getConnectionPackage(MIRStoreConnection connection, String name, boolean create) {
    MIRConnectionPackage pac = connection.getConnectionPackage(name);

    if (pac == null && create) {
      pac = new MIRConnectionPackage();
      pac.setName(name);
      pac.setNativeType("SCHEMA");
      connection.addConnectionPackage(pac);
    }
    return pac;
  }
  
  /**
   * Filters servers and sorts their folders by name, then walks the parsed server/task pairs. A
   * "*" pair exports every task of every filtered server and stops. Other pairs export one task,
   * or all tasks of one server, and pairs naming a server outside the filter are skipped.
   */
  public void exportTasks() throws MIRException {
    Map<String, MIRFolder> replicateServers = parseServerFilter();

    ArrayList<MIRFolder> pair = new ArrayList<MIRFolder>(replicateServers.values());

    Collections.sort(pair, (a, b) -> a.getName().compareTo(b.getName()));
    
    List<String[]> serverTaskPair = parseSubsetItems(replicateServers.keySet());
    for (String[] tmp : serverTaskPair) {
      // parseSubsetItems returns a "*" server only as the single pair "*"/"*", so breaking here
      // loses nothing.
      if (tmp[0].equals("*")) {
        for (MIRFolder folder : pair) {
          exportServerTask(folder, "*");
        }
        break;
      } else {
        MIRFolder folder = replicateServers.get(tmp[0]);
        if (folder == null) {
          continue;
        }
        exportServerTask(folder, tmp[1]);
      }
    }
  }
  
  private List<String[]> parseSubsetItems(Set<String> availableServers) {
    //parse provided tasks
    String tasksStr = this.environment.getTasks();
    String[] tasksArray = tasksStr.split(";");
    
    List<String[]> serverTaskPair = new ArrayList<String[]>();
    
    for (String str1 : tasksArray) {
      if (str1.isEmpty()) {
        continue;
      }
      
      String[] tmp = str1.replaceAll("\\\\", "/").split("/");
      
      if ((tmp.length == 1 && tmp[0].equals("*"))
        || (tmp.length == 2 && tmp[0].equals("*") && tmp[1].equals("*"))) {
        serverTaskPair.clear();
        serverTaskPair.add(new String[] {"*", "*"});
        break;
      }
      
      if (tmp.length != 2 || (tmp[0].equals("*") && !tmp[1].equals("*"))) {
        MBC_QR.WARNING_SUBSET_FORMAT.log(StringUtil.join(tmp, "/"));
        continue;
      }
      
      // A server outside the filter is warned about but kept; exportTasks skips it later.
      if (!availableServers.contains(tmp[0])) {
        MBC_QR.WARNING_NOT_IN_FILTER.log(StringUtil.join(tmp, "/"), this.environment.getServers());
      }
      
      if (tmp[1].equals("*")) {
          serverTaskPair.add(0, tmp);    
      } else {
          serverTaskPair.add(tmp);      
      }

    }
        
    List<String[]> result = new ArrayList<String[]>();
    for (String[] tmp : serverTaskPair) {
      String tmpStr = null;
      for (String[] collected : result) {
        if (collected[1].equals("*") && collected[0].equals(tmp[0])) {
          tmpStr = collected[0] + "/" + collected[1];
        } 
      }
      if (tmpStr == null) {
        result.add(tmp);
      }
    }
    
    serverTaskPair = result;
    
    MBC_QR.DEBUG_MSG.log("Parsed subset: [ " + serverTaskPair.stream().map(e -> StringUtil.join(e, "/")).collect(Collectors.joining(" , ")) + " ]");
    
    Collections.sort(serverTaskPair, (a1, a2) -> Util.compareSubsets(a1, a2));
    
    return serverTaskPair;
  }

  /**
   * Returns every server when the filter is empty. Otherwise it keeps only listed names that
   * exist, warns about the others, and throws when none remain. Example: filter "S1;X" with only
   * S1 available yields S1 plus a warning for X.
   */
  private Map<String, MIRFolder> parseServerFilter() throws MIRException {
    Map<String, MIRFolder> replicateServers = getReplicateServers();

    String filteredServers = this.environment.getServers();

    if (filteredServers.isEmpty()) {
      return replicateServers;
    }

    Map<String, MIRFolder> result = new HashMap<String, MIRFolder>();
    for (String server : filteredServers.split(";")) {
      if (server.isEmpty()) {
        continue;
      }

      if (replicateServers.containsKey(server)) {
        result.put(server, replicateServers.get(server));
      } else {
        MBC_QR.WARNING_IS_NOT_EXIST.log("Filtered Server", server);
      }
    }

    if (result.isEmpty()) {
      throw new MIRException("The provided filter does not contain any available servers: '" + filteredServers + "'");
    }

    return result;
  }

  /**
   * Adds the server folder to the structure once, checked by name. Each task is exported, and only
   * tasks whose export returned a file are added to the folder and get their runtime tables
   * exported. Failed tasks never reach processModels. A missing runtime-table file leaves only the
   * task file recorded.
   */
  private void exportServerTask(MIRFolder server, String task) {
    if (this.directoryStructure.getFolderContent(server.getName()) == null) {
      this.directoryStructure.addFolderContent(server);
    }

    String tmpFile;
    if (task.equals("*")) {
      MBC_QR.MSG_EXPORT_TASKS.log(server.getName());

      List<MIRDiRuntimeContent> tasks = getReplicateTasks(server.getName());
      if (tasks != null) {
        // Task contents come fresh from getReplicateTasks, so they can be added to the folder
        // directly.
        for (MIRDiRuntimeContent task1 : tasks) {
          String taskName = task1.getName();
          tmpFile = exportTask(server.getName(), task1.getName());
          MBC_QR.DEBUG_MSG.log("Task temp file: " + (tmpFile == null ? "" : tmpFile));
          if (tmpFile != null) {
            this.propertyManager.setTaskFile(task1, tmpFile);
            server.addFolderContent(task1);
            String tempTaskFile = exportTaskTables(server.getName(), taskName);
            MBC_QR.DEBUG_MSG.log("Task runtime tables file: " + (tempTaskFile == null ? "" : tempTaskFile));
            if (tempTaskFile != null) {
              this.propertyManager.setTableFile(task1, tempTaskFile);
            }
          }
        }
      }
    } else {
      MBC_QR.MSG_EXPORT_TASK.log(server.getName() + "/" + task);

      tmpFile = exportTask(server.getName(), task);

      MBC_QR.DEBUG_MSG.log("Task temp file: " + (tmpFile == null ? "" : tmpFile));

      if (tmpFile != null) {
        // A specific task is not checked against the server's task list; a wrong name surfaces as
        // an export failure.
        MIRDiRuntimeContent taskHandle = new MIRDiRuntimeContent();
        taskHandle.setName(task);
        taskHandle.setNativeType("REPLICATE_TASK");
        this.propertyManager.setTaskFile(taskHandle, tmpFile);
        server.addFolderContent(taskHandle);
        
        String tempTaskFile = exportTaskTables(server.getName(), task);
        MBC_QR.DEBUG_MSG.log("Task runtime tables file: " + (tempTaskFile == null ? "" : tempTaskFile));
        if (tempTaskFile != null) {
          this.propertyManager.setTableFile(taskHandle, tempTaskFile);
        }
      }
    }
  }

  /**
   * Chooses the same manager as run but does not call init, and returns the repository's own test
   * result. No temp directory is created.
   */
  public boolean test(BridgeOptions bridgeOptions) throws MIRException {
    this.environment = Environment.getInstance();
    this.environment.init(bridgeOptions);
    
    if (this.environment.getReplicateRootDir() != null) {
      this.repository = new OnPremiseManager();
    } else {
      this.repository = new Repository();
    }
    
    return this.repository.test();
  }

  /**
   * Initializes the repository with true. A browse id equal to the servers parameter id lists
   * servers only; any other id lists tasks, with "*" as the root native id.
   */
  public MIRDirectoryStructureModel browse(String browseId, BridgeOptions bridgeOptions) throws MIRException {
    this.environment = Environment.getInstance();
    this.environment.init(bridgeOptions);

    if (this.environment.getReplicateRootDir() != null) {
      this.repository = new OnPremiseManager();
    } else {
      this.repository = new Repository();
    }
    this.repository.init(true);

    this.directoryStructure = new MIRDirectoryStructureModel();
    this.directoryStructure.setName(this.environment.getModelName());
    this.directoryStructure.setNativeType("");
    this.directoryStructure.addMetadataOrigin(getDirectoryStructureMetadataOrigin());

    if (browseId.equals(MBC_QR.BP_QR_SERVERS.getParameterId())) {
      browseServers();
    } else {
      this.directoryStructure.setNativeId("*");
      browseTasks();
    }

    return this.directoryStructure;
  }

  private void browseServers() throws MIRException {
    for (MIRFolder server : getReplicateServers().values()) {
      // A server's native id is its plain name, so a selected server can be matched against the
      // server filter.
      server.setNativeId(server.getName());
      this.directoryStructure.addFolderContent(server);
    }
  }

  private void browseTasks() throws MIRException {
    List<String> servers;
    
    String serverList = this.environment.getServers();
    Map<String, MIRFolder> availableServers = getReplicateServers();
    
    if (!serverList.isEmpty()) {
      servers = Arrays.asList(serverList.split(";"));
    } else {
      servers = new ArrayList<String>(availableServers.keySet());
    }
    
    for (String str : servers) {
      if (str.isEmpty()) {
        continue;
      }
      
      MIRFolder folder = availableServers.get(str);
      
      if (folder == null) {
        MBC_QR.WARNING_IS_NOT_EXIST.log("Server", str);
        continue;
      }
      
      List<MIRDiRuntimeContent> contents = getReplicateTasks(str);
      if (contents != null) {
        for (MIRDiRuntimeContent content : contents) {
          content.setNativeId(folder.getName() + "/" + content.getName());
          folder.addFolderContent(content);
        }
        folder.setNativeId(folder.getName() + "/*");
        this.directoryStructure.addFolderContent(folder);
      }
    }
    
  }

  /**
   * Returns the exported file path, or null after logging. A remote 400 response becomes an
   * invalid-task warning; a remote 500 carrying the task-not-found code becomes a not-exist
   * warning; anything else is logged as a load error.
   */
  private String exportTask(String server, String task) {
    String outputFile = null;
    try {
      outputFile = this.repository.exportTask(server, task, this.tempDirectory);
    } catch (MIRException e) {
      if (e.getMessage().contains("java.rmi.RemoteException") 
           && e.getMessage().contains("400 Bad Request")) {
        MBC_QR.WARNING_TASK_IS_NOT_VALID.log(server + "/" + task);
        MBC_QR.DEBUG_MSG.log(e);
      } else if (e.getMessage().contains("java.rmi.RemoteException") 
          && e.getMessage().contains("500 Internal Server Error")
          && e.getMessage().contains("\"error_code\":\"AEM_TASK_NOT_FOUND\"")) {
        MBC_QR.WARNING_IS_NOT_EXIST.log("Task", server + "/" + task);
      } else {
        MBC_QR.ERROR_LOAD_WRITE.log(e, "Task '" + server + "/" + task + "'");
      }
    }
    
    return outputFile;
  }
  
  /**
   * A failure here is logged and yields null. The task is still processed, just without
   * runtime-table filtering.
   */
  private String exportTaskTables(String server, String task) {
    String outputFile = null;
    try {
      outputFile = this.repository.exportTaskTables(server, task, this.tempDirectory);
    } catch (MIRException e) {
      MBC_QR.ERROR_LOAD_WRITE.log(e, "Task tables '" + server + "/" + task + "'");
    }
    
    return outputFile;
  }

  /**
   * Reads the task list; when that throws and a restore value is set, it falls back to the lazily
   * restored list and rethrows the original error if that is null too. Expects
   * {"taskList":[{"name":...}]}, so {"taskList":[{"name":"b"},{"name":"a"}]} yields tasks a and b
   * after sorting. Load errors and parse errors are logged separately, and both return null.
   */
  private List<MIRDiRuntimeContent> getReplicateTasks(String serverName) {
    List<MIRDiRuntimeContent> result = null;
    
    String content = null;
    try {
      try {
        content = this.repository.getTaskList(serverName);
      } catch (MIRException e) {
        if (content == null && !this.environment.getRestore().isEmpty()) {
          content = this.repository.getLazyRestoreTaskList(serverName);
          if (content == null) {
            throw e;
          }
        } else {
          throw e;
        }
      }
        
      JsonObject element = JsonParser.parseString(content.toString()).getAsJsonObject();
      JsonArray taskNames = element.get("taskList").getAsJsonArray();
        
      result = new ArrayList<MIRDiRuntimeContent>();

      for (JsonElement elem : taskNames) {
        JsonObject server = elem.getAsJsonObject();
        MIRDiRuntimeContent task = new MIRDiRuntimeContent();
        task.setName(server.get("name").getAsString());
        task.setNativeType("REPLICATE_TASK");
        result.add(task);
      }
    } catch (MIRException e) {
      MBC_QR.ERROR_LOAD_WRITE.log(e, "'" + serverName + "' taskList");
      result = null;
    } catch (Exception e) {
      failedParseJsonLog(e, "'" + serverName + "' taskList", content == null ? "" : content.toString());
      result = null;
    }

    if (result != null) {
      Collections.sort(result, (t1, t2) -> {
        return t1.getName().compareTo(t2.getName());
      });
    }

    return result;
  }

  /**
   * Expects {"serverList":[...]}, keeping only entries whose "$type" is ReplicateServerInfo, keyed
   * by "name"; with a repeated name the later entry wins. A missing or null description becomes
   * "". Load failures and parse failures are rethrown as MIRException with different messages.
   */
  private Map<String, MIRFolder> getReplicateServers() throws MIRException {
    MBC_QR.MSG_LOAD_SERVER_LIST.log();

    String content = null;
    
    try {
      content = this.repository.getServerList();

      Map<String, MIRFolder> result = new HashMap<String, MIRFolder>();
        
      JsonObject element = JsonParser.parseString(content.toString()).getAsJsonObject();
        
      JsonArray serverNames = element.get("serverList").getAsJsonArray();

      for (JsonElement elem : serverNames) {
        JsonObject server = elem.getAsJsonObject();

        String type = server.get("$type").getAsString();

        if (type.equals("ReplicateServerInfo")) {
          String name = server.get("name").getAsString();

          MIRFolder serverHandle = new MIRFolder();
          serverHandle.setName(name);
          serverHandle.setNativeType("REPLICATE_SERVER");
          
          String description = getNullableJsonString(server, "description");
          serverHandle.setDescription(description);

          serverHandle.setNativeType("REPLICATE_SERVER");
          result.put(name, serverHandle);
        }
      }

      MBC_QR.DEBUG_MSG.log("Loaded servers [" + StringUtil.join(result.keySet(), ", ") + "]");

      return result;
    } catch (MIRException e) {
      throw new MIRException(MBC_QR.ERROR_LOAD_WRITE.getMessage("Server List"), e);
    } catch (Exception e) {
      MBC_QR.DEBUG_MSG.log(e, "Actual schema: " + (content == null ? "" : content.toString()));
      throw new MIRException(MBC_QR.WARNING_FAILED_PARSING_JSON.getMessage("Server List"), e);
    }
  }
  
  /**
   * With no cached runtime tables, or an empty set, every table is accepted. Otherwise only tables
   * whose key is cached pass. Example: cache holding HR.EMP accepts HR.EMP and rejects HR.DEPT.
   */
  private boolean isRuntimeTable(String tableSchemaName, String tableName) {   
    return ((this.cachedRuntimeTables == null || this.cachedRuntimeTables.isEmpty()) 
             || this.cachedRuntimeTables.contains(getTableKey(tableSchemaName, tableName)));
  }
  
  /**
   * Joins schema and table with the U+2028 line separator, using "" for a null schema. Example:
   * null schema and EMP give the separator followed by EMP, which splits back into "" and EMP.
   */
  private String getTableKey(String schemaName, String tableName) {
    return (schemaName == null ? "" : schemaName) + "\u2028" + tableName;
  }
  
  private String getTableSchemaByTableKey(String tableKey) {
    // Java's split keeps a leading empty string, so a key made from a null schema yields "" here.
    return tableKey.split("\u2028")[0];
  }
  
  private String getTableNameByTableKey(String tableKey) {
    return tableKey.split("\u2028")[1];
  }

  /**
   * A missing field and an explicit JSON null both become "".
   */
  private String getNullableJsonString(JsonObject server, String field) {
    String result = "";
    JsonElement elem = server.get(field);

    if (elem == null || elem.isJsonNull()) {
      return result;
    }

    result = elem.getAsString();

    return result;
  }

  /**
   * Any failure while navigating the parsed task, such as a null part or an empty task list, is
   * swallowed, and a null description is returned as "".
   */
  private String getTaskDescription() {
    String result = null;

    try {
      result = this.rootObject.getCmdReplicationDefinition().getTasks().get(0).getTask().getDescription();
    } catch (Exception e) {
      
    }

    return result == null ? "" : result;
  }

  /**
   * Unlike the per-task origin built in processModel, this one also sets the bridge name.
   */
  private MIRMetadataOrigin getDirectoryStructureMetadataOrigin() {
    MIRMetadataOrigin metaOrigin = generateMetadataOrigin(); 
    metaOrigin.setBridgeName("QlikReplicate");
    metaOrigin.setProfileId(578);
    metaOrigin.setFormatName("JSON");
    metaOrigin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
    
    return metaOrigin;
  }
  
  /**
   * The warning names only what failed to parse; the exception and the raw content go to the debug
   * log.
   */
  private void failedParseJsonLog(Throwable e, String name, String content) {
    MBC_QR.WARNING_FAILED_PARSING_JSON.log(name);
    MBC_QR.DEBUG_MSG.log(e, "Actual schema: " + content);
  }
  
  /**
   * Runs only when dump metadata was read. Pass one rebuilds each source table of a source
   * connection from its dump columns, dropping its star and setting each column's position to its
   * dump column id. Pass two rebuilds matching target tables and their writer data sets the same
   * way, then links unmapped writer features to source features with equal positions. Example:
   * target column id 3 is fed by source column id 3.
   */
  private void postProcessTables(MIRDiModel model) throws MIRException {
    Map<Integer, MIRConnectionDataSet> sourceTables = new HashMap<Integer, MIRConnectionDataSet>();
    if (this.dumpMetadata == null || this.dumpMetadata.getTables() == null) {
      return;
    }
    
    for (RootObject.DumpMetadata.Table table : this.dumpMetadata.getTables()) {
      
      // Only dump tables whose component id names this model's source connection belong to pass
      // one.
      boolean isSourceTable = model.getSourceStoreConnection(table.getComponentId()) != null;
      
      if (!isSourceTable) {
        continue;
      }
      
      MIRStoreConnection connection = getConnection(model, null, table.getComponentId(), false);     
      if (connection == null) {
        continue;
      }
      
      MIRConnectionPackage schema = getConnectionPackage(connection, table.getOwner() == null ? "" : table.getOwner(), false);
      if (schema == null) {
        continue;
      }
      
      MIRConnectionDataSet sourceTable = getConnectionDataSet(schema, table.getName(), false);
      if (sourceTable == null) {
        continue;
      }
      
      // Only the first star-flagged feature is removed, because getStarFeature creates at most one
      // per classifier.
      for (MIRFeature feature : sourceTable.getFeatures()) {
        if ((feature.getLineageOptions() & 0x100) == 0x100) {
          feature.delete();
          break;
        }
      }
      
      for (RootObject.DumpMetadata.Table.Column column : table.getColumns()) {
        MIRFeature feature = sourceTable.getFeature(column.getName());
        if (feature == null) {
          feature = new MIRConnectionDataAttribute();
          feature.setName(column.getName());
          sourceTable.addFeature(feature);
        }
        feature.setPosition((short)column.getId());                    
      }                 
      // Recorded by dump table id so pass two can pair each target entry with the source data set
      // that has the same id.
      sourceTables.put(table.getId(), sourceTable);
    }
    
    for (RootObject.DumpMetadata.Table table : this.dumpMetadata.getTables()) {
      
      boolean isTargetTable = model.getDestinationStoreConnection(table.getComponentId()) != null;
      
      if (!isTargetTable) {
        continue;
      }
      
      // Target entries reuse the source table recorded under the same dump table id.
      MIRConnectionDataSet sourceTable = sourceTables.get(table.getId());
            
      MIRStoreConnection connection = getConnection(model, null, table.getComponentId(), false);     
      if (connection == null) {
        continue;
      }
      
      String schemaName = table.getOwner();
      if (schemaName == null) {
        schemaName = "";
      }
      
      MIRConnectionPackage schema = getConnectionPackage(connection, schemaName, false);
      if (schema == null) {
        continue;
      }
      
      MIRConnectionDataSet targetTable = getConnectionDataSet(schema, table.getName(), false);
      if (targetTable == null) {
        // the writer moves target tables from the namespace elements to the classifiers of the schema
        targetTable = (MIRConnectionDataSet)schema.getClassifier(table.getName());
      }
      
      if (targetTable == null) {
        targetTable = getConnectionDataSet(schema, table.getName(), true);
      }
                       
      // The star and its incoming map are removed before real columns are added, so the table is
      // not fed in bulk as well as per column.
      MIRFeature starFeature = getStarFeature(targetTable, false);
      if (starFeature != null) {        
        MIRFeatureMap fm = starFeature.getDestinationOfFeatureMap();
        if (fm != null) {
          fm.delete();
        }
        
        starFeature.delete();
      }
      
      for (RootObject.DumpMetadata.Table.Column column : table.getColumns()) {
        MIRFeature feature = targetTable.getFeature(column.getName());
        if (feature == null) {
          feature = new MIRConnectionDataAttribute();
          feature.setName(column.getName());
          targetTable.addFeature(feature);
        }
        // Positions are cast to short and are used below to pair writer and source features.
        feature.setPosition((short)column.getId());
      }
      
      MIRClassifier writer = postProcessWriter(model, table, targetTable);
      
      for (MIRFeature targetFeature : writer.getFeatures()) {
        MIRFeatureMap fm = targetFeature.getDestinationOfFeatureMap();
        // Features that already have mapped sources, such as those matched by name in
        // processSource, are left as they are.
        if (fm != null && fm.getSourceFeatureCount() > 0) {          
          continue;
        } else {
          fm = MIRBridgeLib.getDestinationOfFeatureMap(targetFeature, true);
        }
                
        for (MIRFeature sourceFeature : sourceTable.getFeatures()) {
          if (sourceFeature.getPosition() == targetFeature.getPosition()) {
            MIRBridgeLib.addSourceFeature(fm, sourceFeature);
            break;
          }
        }
      }
    }
  }

  /**
   * When the target already has an incoming classifier map whose first source is of the given type
   * code, that data set is reused: its star and the star's map are removed, dump columns are added
   * with positions, and target features without sources are mapped from writer features with equal
   * positions. Without an incoming map, processWriter builds a new writer.
   */
  private MIRClassifier postProcessWriter(MIRDiModel model, RootObject.DumpMetadata.Table table, MIRConnectionDataSet targetTable) throws MIRException {
    MIRClassifierMap cm = targetTable.getDestinationOfClassifierMap();
    MIRClassifier writerTable = null;
    
    if (cm != null) {
      if (cm.getSourceClassifierCount() != 0 && cm.getSourceClassifiers().first().isInstanceOf((short) 256)) {
        writerTable = cm.getSourceClassifiers().first();
        MIRFeature starFeature = getStarFeature(writerTable, false);
        if (starFeature != null) {        
          MIRFeatureMap fm = starFeature.getDestinationOfFeatureMap();
          if (fm != null) {
            fm.delete();
          }
          
          starFeature.delete();
        }
        
        for (RootObject.DumpMetadata.Table.Column column : table.getColumns()) {
          MIRFeature feature = writerTable.getFeature(column.getName());
          if (feature == null) {
            feature = new MIRTransformationDataAttribute();
            feature.setName(column.getName());
            writerTable.addFeature(feature);
          }
          feature.setPosition((short)column.getId());
        }
        
        // Same pairing by position as in postProcessTables, here between the target table and the
        // reused writer data set.
        for (MIRFeature sourceFeature : targetTable.getFeatures()) {
          MIRFeatureMap fm = sourceFeature.getDestinationOfFeatureMap();
          if (fm != null && fm.getSourceFeatureCount() > 0) {          
            continue;
          } else {
            fm = MIRBridgeLib.getDestinationOfFeatureMap(sourceFeature, true);
          }
                  
          for (MIRFeature targetFeature : writerTable.getFeatures()) {
            if (targetFeature.getPosition() == sourceFeature.getPosition()) {
              MIRBridgeLib.addSourceFeature(fm, targetFeature);
              break;
            }
          }
        }        
      }
    } else {
      writerTable = processWriter(model, targetTable);
    }
    
    
    return writerTable;
  }

}

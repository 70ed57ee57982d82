/*
 * Imports dbt project artifacts into a directory-structure model. run checks the options, then
 * picks one of two paths. It uses GraphQL model exports grouped by numeric project folders, or
 * manifest.json files found under the input. Both paths share one lazily built directory structure
 * and one DbtModelImport worker, which is stopped after the last artifact. The dependency supplier
 * reads that same structure at call time, so later artifacts can see stores that earlier ones
 * added.
 */
package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.DbtFile.MBC_DBT;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/**
 * Model bridge importing dbt manifest and GraphQL export files.
 */
public class DbtFileImport extends JavaBridge implements MultiModelImport, ModelTest {

  /**
   * Set at the start of run, before getModelImporter passes it to DbtModelImport, so importing
   * needs run to be the entry point.
   */
  public MIRMixManager xmiManager;
  
  private File file;
  private MIRDirectoryStructureModel directoryStructure;
  /**
   * Starts as the result of parsing null, so the contains and getValue lookups can run even when
   * no miscellaneous option was given.
   */
  private MiscParams miscParams = MiscParams.parse(null);

  /**
   * Fills file and miscParams from the request and fails fast if the mandatory path is absent or
   * does not exist on disk.
   */
  private void decodeOptions(BridgeOptions request) throws MIRException {
    if (!request.hasValue(MBC_DBT.BP_FILE_I))
      throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Directory'"));
    String dir = request.getValue(MBC_DBT.BP_FILE_I);
    this.file = new File(dir);
    if (!this.file.exists())
      throw new MIRException(new FileNotFoundException(dir));
    // Without misc options, miscParams stays empty.
    if (request.hasOption(MBC_DBT.BP_MISCELLANEOUS)) {
      String optionsString = request.getValue(MBC_DBT.BP_MISCELLANEOUS);
      this.miscParams = MiscParams.parse(optionsString);
      String backupDirectory = miscParams.getValue("-backup");
      // The input is copied into the backup directory only while that directory has no
      // accounts.json, so a backup made on an earlier run is not overwritten.
      if (backupDirectory != null && !backupDirectory.isEmpty()) {
        if (!Paths.get(backupDirectory, "accounts.json").toFile().exists()) {
          FileUtil.copy(file, new File(backupDirectory));
        }
      }
      // Gets the whole raw miscellaneous string, not just the parsed flags.
      MIRConnectionManager.init(optionsString);
    }
  }

  @Override
  public boolean test(BridgeOptions request) throws MIRException {
    // Validation is all a test does: a request passes when decodeOptions throws nothing.
    decodeOptions(request);
    return true;
  }
  
  @Override
  public MIRDirectoryStructureModel run(BridgeOptions request, MIRMixManager xmiManager) throws MIRException {
    this.xmiManager = xmiManager;
    // Turns on case-sensitive object collections in the SDK before any model element is created.
    MIRObjectCollections.__setSdkCaseSensitive(true);
    decodeOptions(request);
    MIRDirectoryStructureModel importedModel = null;
    if (file.exists()) {
      // An accounts.json directly inside the input directory marks a cloud import. It sets up
      // DbtCloudManager and switches manifest containers to the typed variant.
      boolean isCloudImport = new File(file.toString(), "accounts.json").exists();
      if (isCloudImport) {
        DbtCloudManager.init(file);
      }
      long start = System.currentTimeMillis();
      // GraphQL exports win: if any GRAPHQL_MODELS_ files exist, manifest.json files are ignored
      // even when present.
      if (!Util.getFiles(file.toString(), "GRAPHQL_MODELS_").isEmpty()) {
        importedModel = processGraphqlImport();
      } else if (!Util.getFiles(file.toString(), "manifest.json").isEmpty()) {
        importedModel = processManifestImport(isCloudImport);
      } else {
        throw new MIRException("Nothing to import.");
      }
      long end = System.currentTimeMillis();
      // Elapsed milliseconds, logged as whole seconds by integer division, so 2500 ms is reported
      // as 2 seconds.
      long importTime = end - start;
      if (miscParams.contains("-import.time")) {
        MBC_DBT.DEBUG_MSG.log("Import time: " + (importTime) / 1000 + " seconds");
      }
      // Gets the same model object that run returns, after the import has filled it.
      MIRConnectionSummarizer.saveConnectionModels(importedModel, this.xmiManager);
    }
    return importedModel;
  }

  private MIRDirectoryStructureModel processManifestImport(boolean isInitialized) throws MIRException {
    MIRDirectoryStructureModel result = createDirectory();
    DbtModelImport qvdImport;
    List<Path> list = Util.getFiles(file.toString(), "manifest.json");
    qvdImport = getModelImporter();
    Supplier<Set<MIRStoreContent>> dependsOn = getDependsOnSupplier();
    Gson gson = new Gson();
    for (Path path : list) {
      
      File thisFile = path.toFile();
      MBC_DBT.MSG_PARSING_FILE.log(thisFile.getPath());
      JsonElement json = gson.fromJson(FileUtil.readContent(thisFile, StandardCharsets.UTF_8), JsonElement.class);
      // The manifest path relative to the input, with backslashes turned into slashes, names the
      // container. For example, "proj\target\manifest.json" becomes "proj/target/manifest.json" on
      // every platform.
      MIRElement env = isInitialized ? Util.getContainerWithType(result, getRelative(path).toString().replace("\\", "/"))
              : Util.getContainer(result, getRelative(path).toString().replace("\\", "/"));
      // Files whose JSON root is not an object are skipped silently, but they still get a
      // container.
      if (json instanceof JsonObject) {
        // The static per-manifest counter is reset here and read back just after processArtifact,
        // so manifests must be processed one after another.
        DbtModelImport.PROCESSED_MODELS_PER_MANIFEST = 0;
        Manifest manifest = Manifest.parse(path.toString(), json.getAsJsonObject(), miscParams.contains("-model.test.skip"), miscParams.contains("-model.analysis.skip"));
        MBC_DBT.INFO_VER.log(getRelative(path), manifest.getMetadata().getDbt_version(), manifest.getMetadata().getGenerated_at());
        qvdImport.processArtifact(env, manifest, dependsOn);
        MBC_DBT.MSG_PROCESSED_MODELS.log(DbtModelImport.PROCESSED_MODELS_PER_MANIFEST, thisFile.toString());
      }
    }
    // Stops the worker only after every manifest has been handed to it; SUMMARY_PROCESSED_MODELS
    // is logged after that.
    qvdImport.stop();
    MBC_DBT.MSG_PROCESSED_MODELS.log(DbtModelImport.SUMMARY_PROCESSED_MODELS, "import");
    return result;
  }

  private MIRDirectoryStructureModel processGraphqlImport() throws MIRException {
    MIRDirectoryStructureModel result = createDirectory();
    DbtModelImport qvdImport;
    qvdImport = getModelImporter();
    Supplier<Set<MIRStoreContent>> dependsOn = getDependsOnSupplier();
    for (File dir : file.listFiles((File file, String name) -> new File(file, name).isDirectory())) {
      String dirName = getRelative(dir.toPath()).toString().replace("\\", "/");
      // Only immediate subdirectories with all-digit names are treated as projects. A folder
      // "1234" gives project id 1234, folder key "P1234", and a display name looked up through
      // DbtCloudManager.
      if (Pattern.matches("[0-9]+", dirName)) {
        long projectId = Long.parseLong(dirName);
        MIRElement env = Util.getDirectoryFolder(result,
                DbtCloudManager.getInstance().getNameDbtObject(dirName, "Project"), "Project",
                "P" + projectId);
        qvdImport.processArtifact(env, DbtEnvironment.parse(Util.getFiles(dir.toString(), "GRAPHQL_MODELS_"), dir), dependsOn);
      }
    }
    qvdImport.stop();
    return result;
  }

  /**
   * Each get() runs a new collection over the shared directoryStructure, so the result reflects
   * what has been imported up to that moment.
   */
  private Supplier<Set<MIRStoreContent>> getDependsOnSupplier() {
    return () -> new ObjectCollector(new short[]{295}).collect(directoryStructure);
  }
  
  /**
   * Each call makes and initializes a new worker, using the thread count from the options and a
   * metadata-origin factory.
   */
  private DbtModelImport getModelImporter() throws MIRException {
    int numberOfThreads = defineThreadsNumber();
    DbtModelImport qvdImport;
    qvdImport = new DbtModelImport(numberOfThreads, () -> generateMetadataOrigin(), xmiManager);
    qvdImport.initialize();
    return qvdImport;
  }

  /**
   * Neither multithreading flag gives 1 thread. A flag with an integer value gives that value;
   * "-import.multithreading" is read before "-import.multithreaded". A flag without a value, with
   * a non-integer value (which is logged), or with a negative value falls back to the processor
   * count.
   */
  private int defineThreadsNumber() {
    int numberOfThreads = -1;
    String numberOfThreadsString = null;
    if (this.miscParams.contains("-import.multithreading") || this.miscParams.contains("-import.multithreaded")) {
      if (((numberOfThreadsString = this.miscParams.getValue("-import.multithreading")) != null) || ((numberOfThreadsString = this.miscParams.getValue("-import.multithreaded")) != null)) {
        try {
          numberOfThreads = Integer.parseInt(numberOfThreadsString);
        } catch (NumberFormatException e) {
          MBC_DBT.ERROR_MSG.log("Failed to parse the value '" + numberOfThreadsString
                  + "' for the option '-import.multithreading' or '-import.multithreaded'. Please specify the value as an integer.");
          MBC_DBT.DEBUG_MSG.log(e);
        }
      }
      if (numberOfThreads < 0) {
        numberOfThreads = Runtime.getRuntime().availableProcessors();
      }
    } else {
      numberOfThreads = 1;
    }
    return numberOfThreads;
  }

  /**
   * Relativizes against the input path, so a direct child named "42" yields just "42".
   */
  public Path getRelative(Path path) {
    return file.toPath().relativize(path);
  }

  /**
   * Builds the model only once and returns the same instance afterwards. The name comes from
   * "-model.name", or failing that from the input path stored as the origin source.
   */
  public MIRDirectoryStructureModel createDirectory() {
    if (directoryStructure == null) {
      directoryStructure = new MIRDirectoryStructureModel();
      MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
      directoryStructure.addMetadataOrigin(metadataOrigin);
      metadataOrigin.setFormatName("XML");
      metadataOrigin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
      metadataOrigin.setSource(file.getPath());
      metadataOrigin.setProfileId(ProfileIds.DATA_BUILD_TOOL__REPOSITORY);

      String modelName = miscParams.getValue("-model.name");
      directoryStructure.setName(modelName == null ? metadataOrigin.getSource() : modelName);
    }
    return directoryStructure;
  }
}

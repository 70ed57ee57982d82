/*
 * Exports an imported model to a catalog through an AtlasExportApi by turning its objects into
 * profile-driven type definitions and entities. Both run overloads enter bootstrap. It reads the
 * miscellaneous options, sets up backup handling and the api, builds a profiler over the model,
 * picks a root profile from the bridge name and element type, and then feeds the profile links to
 * an EntitiesManager. By default a first pass writes the model out as CSV files through a
 * CsvProcessor and releases the in-memory model, and a CsvProfilerImpl reading those files
 * replaces the profiler for the main pass. A nonzero typedef profile id turns the run into a
 * type-definition-only run that ends before the api and profiler are created.
 */
package MITI.bridges.atlas.export;

import MITI.MIRException;
import MITI.bridges.atlas.common.GenericUtils;
import MITI.bridges.atlas.common.HttpClient;
import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.managers.EntitiesManager;
import MITI.bridges.atlas.export.entities.managers.EntitiesManagerFactory;
import MITI.bridges.atlas.export.types.managers.TypesManager;
import MITI.bridges.atlas.export.types.managers.TypesManagerFactory;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.bridges.profilingxml.common.csv.CsvProcessor;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ProfilerFactory;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.impl.ProfileCollection;
import MITI.sdk.profiles.impl.csv.CsvProfilerImpl;
import MITI.sdk.profiles.impl.csv.CsvProfilerOptions;
import MITI.sdk.profiles.impl.memory.MIRContentLoopDetector;
import MITI.sdk.profiles.impl.memory.simple.ProfilerSimpleImpl;
import MITI.util.MiscParams;
import MITI.util.config.MimbConfiguration;
import MITI.util.file.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bootstrap sets the per-run state in instance fields and never resets it, so each run overwrites
 * the values left by the previous one.
 */
public class ApacheAtlasExport extends JavaBridge implements MultiModelExport, ModelExport {
  /**
   * Set by createApi after processBackupDir has run; it stays unset in the typedef-only run, which
   * builds its own separate api.
   */
  protected AtlasExportApi api;

  /**
   * Starts as the model-backed profiler from createProfiler and is replaced by a CsvProfilerImpl
   * in preExportCsv; processModel and the managers use whichever profiler is current when they are
   * called.
   */
  protected Profiler currentProfiler = null;
  /**
   * True only when -backup.only is given and -backup is absent; createHttpClient then returns no
   * client.
   */
  protected boolean backupOnly;
  protected File backupDir = null;
  protected MiscParams miscParams;
  protected File allTypeDefDirs;
  public static final String ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
  /**
   * Prefix for the temporary directory that setExportedCsvDir makes when no save location is
   * configured.
   */
  private static final String PURVIEW_CSV_DIR = "purview_csv";

  protected void processBackupDir() {
    backupOnly = false;
    // -backup takes precedence, because -backup.only is read only when -backup is absent; giving
    // both leaves backupOnly false.
    String backupDirName = miscParams.getValue("-backup");
    if (backupDirName == null) {
      backupDirName = miscParams.getValue("-backup.only");
      backupOnly = backupDirName != null;
    }
    if (backupDirName != null) {
      // Removes every double quote and the surrounding whitespace, so the value "/tmp/out" with a
      // trailing space becomes /tmp/out.
      backupDirName = backupDirName.replace("\"", "").trim();
      backupDir = new File(backupDirName);
    }
  }

  protected HttpClient createHttpClient(BridgeOptions options) throws MIRException {
    // Reads backupOnly, so processBackupDir must run first; in backup-only mode the api receives
    // null instead of a client.
    return !backupOnly ? GenericUtils.createHttpClient(options) : null;
  }

  protected void createApi(BridgeOptions options) throws MIRException {
    // These defaults are kept when an option is absent or not an integer: a null value makes
    // parseInt throw, and the broad catch swallows it.
    int entitiesSplitSize = 100;
    int relationshipsSplitSize = 1000;

    try {
      entitiesSplitSize = Integer.parseInt(miscParams.getValue("-entities.split.size"));
    } catch (Exception ex) {
    }

    try {
      relationshipsSplitSize = Integer.parseInt(miscParams.getValue("-relationships.split.size"));
    } catch (Exception ex) {
    }

    boolean skipLineage = miscParams.contains("-skip.lineage");

    // Only the text true, in any letter case, turns encoding on; any other value, or no value,
    // leaves it off.
    String encodeQualifiedName = miscParams.getValue("-encode.qualifiedname");
    boolean encodeEntityQualifiedNameItems = false;
    if (encodeQualifiedName != null && encodeQualifiedName.equalsIgnoreCase("true")) {
      encodeEntityQualifiedNameItems = true;
    }

    String hostForQualifiedName = miscParams.getValue("-host.for.qualifiedname");

    String additionalHost = miscParams.getValue("-additional.host");

    // The last flag records only whether -hive.lineage is present; its value is ignored.
    api = new AtlasExportApi(createHttpClient(options), backupDir, backupOnly,
            entitiesSplitSize, relationshipsSplitSize, skipLineage,
            encodeEntityQualifiedNameItems, hostForQualifiedName,
            additionalHost, miscParams.contains("-hive.lineage"));
  }

  /**
   * Export directory structure model.
   * @param mirModelExport source model
   * @param params options specified in configuration
   * @param mixManager mix manager
   */
  public void run(MIRDirectoryStructureModel mirModelExport, BridgeOptions params, MIRMixManager mixManager) throws MIRException {
    // Both overloads only delegate; the model kind matters later in getProfilerImpl, where only
    // directory structure models can get a database profiler.
    bootstrap(mirModelExport, params, mixManager);
  }

  /**
   * Export store model
   * @param mirStoreModel source model
   * @param params options specified in configuration
   * @param mixManager mix manager
   */
  public void run(MIRStoreModel mirStoreModel, BridgeOptions params, MIRMixManager mixManager) throws MIRException {
    bootstrap(mirStoreModel, params, mixManager);
  }

  /**
   * Needs importedModel and xmiCache already set by bootstrap; the cache size comes from
   * initialiseMiscOptions and is 10 unless the option overrides it.
   */
  private void createProfiler() throws MIRException {
    currentProfiler = getProfilerImpl(importedModel, xmiCache);
    ProfilerOptions options = new ProfilerOptions();
    options.setDateFormat(ISO_UTC);
    options.setMergeExternalConnections(true);
    options.setCacheSize(newProfilerCacheSize);
    currentProfiler.setOptions(options);
  }

  /**
   * Walks the profiles folder under the configured home recursively and loads every file ending in
   * .xml into a new collection. A missing folder and an I/O failure during the walk raise the same
   * not-found message, and only the second keeps the cause.
   */
  public ProfileCollection loadAllProfiles() {
    final ProfileCollection newProfiles = new ProfileCollection();
    File profilesDir = new File(MimbConfiguration.getMimbHome(), "conf/MIRProfiles/profiles");
    if (!profilesDir.exists()) {
      throw new IllegalStateException(PRFLR.PROFILE_DIRECTORY_NOT_FOUND.getMessage(profilesDir.getAbsolutePath()));
    }

    try {
      Files.walkFileTree(profilesDir.toPath(), new SimpleFileVisitor<Path>() {

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
          if (file.getFileName().toString().endsWith(".xml")) {
            newProfiles.addProfile(MIRProfile.load(Files.newInputStream(file, StandardOpenOption.READ)));
          }
          return FileVisitResult.CONTINUE;
        }
      });

    } catch (IOException e) {
      throw new IllegalStateException(PRFLR.PROFILE_DIRECTORY_NOT_FOUND.getMessage(profilesDir.getAbsolutePath()), e);
    }
    return newProfiles;
  }

  /**
   * Entered when -typedefs.profileid is nonzero. The id is looked up among all profiles on disk,
   * and the types manager gets an api with no HTTP client, the backup-only flag set, zero split
   * sizes and every other flag off, together with the backupDir from processBackupDir.
   */
  public void generateTypeDefForProfile(int profileId) throws MIRException {
    ProfileCollection profileCollection = loadAllProfiles();
    MIRProfile profile = profileCollection.getProfile(profileId);
    if (profile == null) {
      throw new MIRException("Undefined profileId " + profileId);
    }

    TypesManagerFactory typesManagerFactory = new TypesManagerFactory(profile,
            new AtlasExportApi(null, backupDir, true, 0, 0, false, false, null, null, false), null);

    TypesManager typesManager = typesManagerFactory.getTypesManager();
    typesManager.createTypeDefs();
  }

  /**
   * Only directory structure models whose type byte is 4 or 0 go through getDatabaseProfilerImpl;
   * every other model, including store models, gets ProfilerFactory.create. newProfilerImpl is
   * read from its field, so initialiseMiscOptions must already have run.
   */
  protected Profiler getProfilerImpl(MIRModel rootModel, MIRMixCache xmiCache) throws MIRException {
    if (rootModel instanceof MIRDirectoryStructureModel) {
      byte modelType = ((MIRDirectoryStructureModel) rootModel).getType();

      if (modelType == 4 || modelType == 0) {
        return getDatabaseProfilerImpl(rootModel, xmiCache, newProfilerImpl);
      }
    }
    return ProfilerFactory.create(rootModel, xmiCache);
  }


  /**
   * With -profiler.new the extended profiler is used directly. Otherwise a loop detector scans the
   * model, and the extended profiler is chosen only when it finds a loop. The cast relies on
   * getProfilerImpl passing only directory structure models.
   */
  protected Profiler getDatabaseProfilerImpl(MIRModel rootModel, MIRMixCache xmiCache, boolean newProfilerImpl) throws MIRException {
    if (newProfilerImpl) {
      return ProfilerFactory.createExtended(rootModel, xmiCache);
    }

    MIRContentLoopDetector detector = new MIRContentLoopDetector();
    if (detector.detectLoops((MIRDirectoryStructureModel) rootModel, true)) {
      return ProfilerFactory.createExtended(rootModel, xmiCache);
    } else {
      return ProfilerFactory.create(rootModel, xmiCache);
    }
  }

  /**
   * These initial values are overwritten by initialiseMiscOptions on each bootstrap.
   */
  boolean csvProfilerImpl = true;
  boolean isExportStreamingEnabled = true;
  boolean isJsonSchemaEnabled;
  String collectionSource;
  String collectionId;
  String collectionPath;
  boolean newProfilerImpl;
  int newProfilerCacheSize;
  File exportedCsvFilesDir;
  String csvProfilerInput;
  String csvProfilerSave;
  MIRModel importedModel;
  MIRMixCache xmiCache;
  MIRProfile rootProfile;
  /**
   * Zero means a normal export; it is also zero when the option is absent or not an integer,
   * because safeParseIntMisc maps a parse failure to 0.
   */
  protected int loadProfileId;

  private void bootstrap(MIRModel mirModelExport, BridgeOptions params, MIRMixManager mixManager) throws MIRException {

    // Options must be parsed and copied into fields first, because processBackupDir, createApi and
    // the profiler choice all read them.
    miscParams = MiscParams.parse(params.getValue(MBE_ATLAS.BP_MISCELLANEOUS, false));
    initialiseMiscOptions();
    importedModel = mirModelExport;
    xmiCache = new MIRMixCache(mixManager);

    MBE_ATLAS.ST_EXPORTING.log();
    // Must come before both createApi and generateTypeDefForProfile, which use backupDir;
    // createApi also uses backupOnly.
    processBackupDir();

    if (loadProfileId != 0) {
      generateTypeDefForProfile(loadProfileId);
      return;
    }

    // The api is created only for a full export, after the typedef-only exit.
    createApi(params);

    //create the profiler
    MIRMetadataOrigin bridgeInfo = mirModelExport.getMetadataOrigin();
    // The profiler must exist before getRootProfile, which starts from the profiler's own root
    // profile.
    createProfiler();
    //set the correct root models for change detection
    rootProfile = getRootProfile(bridgeInfo.getBridgeName(), bridgeInfo.getModel().getElementType());
    // The root profile must be fixed before preExportCsv, which reads it for postponed references
    // and applies it again to the CSV profiler.
    checkProfilerRootProfile();

    BLIB.DBG_DEBUG.log("Bootstrap. Starting export");

    if (csvProfilerImpl) {
      // After this step currentProfiler reads the CSV files. When the files were produced in this
      // run the in-memory model has already been deleted, so later steps must not use
      // importedModel.
      preExportCsv();
    }

    // Type definitions are created inside this call, before any link is processed.
    ProfileLinkProcessor processor = initPurviewProcessor(bridgeInfo, rootProfile);

    MBE_ATLAS.ST_ENTITIES_CREATING.log();
    // Process link by link.
    processModel(processor);

    // Closes the entities manager when it is Closeable, then removes the CSV working directory
    // unless it is kept.
    closeProcessor(processor);

    BLIB.DBG_DEBUG.log("Created entities with relations");
  }

  protected void checkProfilerRootProfile() throws MIRException {
    //set the correct root models for change detection
    if (currentProfiler.getRootProfile().getProfileId() != rootProfile.getProfileId()) {
      currentProfiler.setRootProfile(rootProfile.getProfileId());
    }
  }

  /**
   * Used after both passes. Deleting the CSV directory is skipped when -profiler.csv.save was
   * given, or when the processor is the CsvProcessor of the first pass, because those files are
   * the input of the next pass.
   */
  protected void closeProcessor(ProfileLinkProcessor processor) throws MIRException {
    if (processor instanceof Closeable) {
      try {
        ((Closeable) processor).close();
        BLIB.DBG_DEBUG.log("Closed processor " + processor.getClass().getSimpleName());
      } catch (IOException e) {
        throw new MIRException(e.getMessage(), e);
      }
    }

    boolean delete = true;
    if (csvProfilerSave != null) {
      delete = false;
    }

    if (!delete) {
      return;
    }


    if ((processor instanceof CsvProcessor)) {
      return;
    }

    // Reached only after the main pass. It targets whatever directory exportedCsvFilesDir names,
    // including the -profiler.csv.input directory when one was given; the field stays null when
    // the CSV path is disabled.
    if (exportedCsvFilesDir != null && exportedCsvFilesDir.exists()) {
      if (!FileUtil.delete(exportedCsvFilesDir)) {
      }
    }
  }

  /**
   * There are two sources for the CSV files. Without -profiler.csv.input the model is exported now
   * through a CsvProcessor; with it the files are expected in that directory and the model is left
   * untouched.
   */
  private void preExportCsv() throws MIRException {
    if (csvProfilerInput == null) {
      setExportedCsvDir();

      BLIB.DBG_DEBUG.log("Pre exporting csv files to " + exportedCsvFilesDir);
      CsvProcessor processor = new CsvProcessor(currentProfiler, exportedCsvFilesDir);
      processModel(processor);
      closeProcessor(processor);
      // The model is removed from the cache and deleted recursively so its memory can be reclaimed
      // before the CSV pass; the gc call only requests a collection.
      xmiCache.removeModel(importedModel);
      importedModel.recursiveDelete();
      System.gc();
    } else {
      exportedCsvFilesDir = new File(csvProfilerInput);
    }

    BLIB.DBG_DEBUG.log("Using csv files from " + exportedCsvFilesDir);
    CsvProfilerOptions options = new CsvProfilerOptions();
    options.setPostponedEntityReferences(getPostponedEntityReferences(rootProfile));
    // From here on the profiler reads the directory rather than the model.
    currentProfiler = new CsvProfilerImpl(exportedCsvFilesDir, options);
    checkProfilerRootProfile();
  }

  protected void setExportedCsvDir() throws MIRException {
    // A save location keeps the files, because closeProcessor then skips deletion; otherwise a new
    // temporary directory is made.
    if (csvProfilerSave != null) {
      exportedCsvFilesDir = new File(csvProfilerSave);
    } else {
      exportedCsvFilesDir = MIRBridgeLib.makeTempDir(PURVIEW_CSV_DIR);
    }
  }


  /**
   * Creates the entities manager used as link processor and creates the type definitions.
   *
   * @param bridgeInfo metadata origin of the exported model
   * @param profile root profile
   * @throws MIRException
   */
  protected ProfileLinkProcessor initPurviewProcessor(MIRMetadataOrigin bridgeInfo, MIRProfile profile) throws MIRException {

    TypesManager typesManager = getTypesManager(bridgeInfo);

    EntitiesManagerFactory entitiesManagerFactory =
            new EntitiesManagerFactory(typesManager, currentProfiler, api, profile);
    EntitiesManager entitiesManager = entitiesManagerFactory.getEntitiesManager();

    entitiesManager.setIsJsonSchemaEnabled(isJsonSchemaEnabled);
    entitiesManager.setIsExportStreamingEnabled(isExportStreamingEnabled);
    // Hive workspace mode is switched on when the lowercased bridge name contains a fixed
    // substring.
    entitiesManager.setHiveWorkspaceEnabled(bridgeInfo.getBridgeName().toLowerCase().contains("databricks"));

    // Collection settings are stored statically on AtlasEntity, so they apply to every entity
    // created later until they are set again.
    AtlasEntity.setCollectionInfo(collectionSource, collectionId, collectionPath);

    BLIB.DBG_DEBUG.log("Creating type definitions");
    typesManager.createTypeDefs();
    BLIB.DBG_DEBUG.log("Created type definitions");
    return entitiesManager;
  }

  private TypesManager getTypesManager(MIRMetadataOrigin bridgeInfo) {
    TypesManagerFactory typesManagerFactory =
            new TypesManagerFactory(currentProfiler, api, bridgeInfo);
    TypesManager typesManager = typesManagerFactory.getTypesManager();
    // The value is applied only when the option is present, though it may still be null if the
    // option was given without a value.
    if (miscParams.contains("-service.type")) {
      typesManager.setCurrentServiceType(miscParams.getValue("-service.type"));
    }
    return typesManager;
  }

  /**
   * Returns 0 for any text that is not a decimal int, including null, because
   * Integer.valueOf(null) throws NumberFormatException; for example "25" gives 25 and "abc" gives
   * 0.
   */
  private int safeParseIntMisc(String s) {
    int parsedValue;
    try {
      parsedValue = Integer.valueOf(s);
    } catch (NumberFormatException e) {
      parsedValue = 0;
    }
    return parsedValue;
  }

  protected void initialiseMiscOptions() {
    collectionSource = miscParams.getValue("-collection.source");
    collectionId = miscParams.getValue("-collection.id");
    collectionPath = miscParams.getValue("-collection.path");
    newProfilerImpl = miscParams.contains("-profiler.new");
    // The value stays 10 unless the option is non-empty; a non-numeric value then sets it to 0.
    newProfilerCacheSize = 10;
    String newProfilerCacheSizeString = miscParams.getValue("-profiler.cache.size");
    loadProfileId = safeParseIntMisc(miscParams.getValue("-typedefs.profileid"));
    if (newProfilerCacheSizeString != null && !newProfilerCacheSizeString.isEmpty()) {
      newProfilerCacheSize = safeParseIntMisc(newProfilerCacheSizeString);
    }

    // The two-pass CSV path is on by default, and -disable.profiler.csv turns it off.
    csvProfilerImpl = !miscParams.contains("-disable.profiler.csv");
    csvProfilerInput = miscParams.getValue("-profiler.csv.input");
    csvProfilerSave = miscParams.getValue("-profiler.csv.save");
    isJsonSchemaEnabled = parseIsJsonSchemaEnabled(miscParams);
    isExportStreamingEnabled = !miscParams.contains("-disable.export.streaming");
  }

  /**
   * Only one root profile id, matched by equality, gets a non-empty list of six entities looked up
   * by name; for any other root profile the list is empty.
   */
  private static final List<MIRProfileEntity> getPostponedEntityReferences(MIRProfile rootProfile) throws MIRException {
    List<MIRProfileEntity> postponedEntityReferences = new ArrayList<MIRProfileEntity>();
    if (rootProfile.getProfileId() == BabylonProfileIds.MICROSOFT_BABYLON_SAPERP__INSTANCE) {
      MIRProfile saperpRootProfile = rootProfile;
      postponedEntityReferences.add(saperpRootProfile.getProfileEntity("Class"));
      postponedEntityReferences.add(saperpRootProfile.getProfileEntity("Data Element"));
      postponedEntityReferences.add(saperpRootProfile.getProfileEntity("Function Group"));
      postponedEntityReferences.add(saperpRootProfile.getProfileEntity("Package"));
      postponedEntityReferences.add(saperpRootProfile.getProfileEntity("Program"));
      postponedEntityReferences.add(saperpRootProfile.getProfileEntity("Transaction"));
    }

    return postponedEntityReferences;
  }

  private void processModel(ProfileLinkProcessor processor) throws MIRException {
    // Simple and CSV profilers push links into the processor through iterate. Any other profiler
    // is pulled through an iterator, which hands each link to process one at a time. Every branch
    // starts from getRootObject.
    if (currentProfiler instanceof ProfilerSimpleImpl) {
      currentProfiler.iterate(currentProfiler.getRootObject(), processor);
    } else if (currentProfiler instanceof CsvProfilerImpl) {
      ProfiledObject rootObject = currentProfiler.getRootObject();
      currentProfiler.iterate(rootObject, processor);
    } else {
      Iterator<ProfileLink> iterator = currentProfiler.createIterator(currentProfiler.getRootObject());

      while (iterator.hasNext()) {
        ProfileLink profileLink = iterator.next();

        processor.process(profileLink);
      }
    }
  }

  /**
   * Three cases: an absent option gives true, a present option with no value gives true, and a
   * present option with a value gives true only when Boolean.valueOf accepts it, so "TRUE" gives
   * true and "no" gives false.
   */
  private boolean parseIsJsonSchemaEnabled(MiscParams miscParams) {
    String paramString = "-enable.json.schema";
    //3 cases
    if (!miscParams.contains(paramString)) {
      return true;
    } else return Boolean.valueOf(miscParams.getValue(paramString))
            || (miscParams.contains(paramString) && miscParams.getValue(paramString) == null);
  }

  /**
   * A static lookup through ProfilerFactory that does not depend on the current profiler.
   */
  private static MIRProfile getProfile(int profileId) throws MIRException {
    return ProfilerFactory.getProfile(profileId);
  }

  // element type 286 is the data connection (server level) model
  private MIRProfile getRootProfile(String bridgeName, short elementType) throws MIRException {
    // Starts from the profiler's own root profile and overrides it on substring matches against
    // the bridge name. The checks run in order and every match reassigns, so when a name matches
    // several ids the last matching block wins.
    MIRProfile rootProfile = currentProfiler.getRootProfile();

    //all databases top level node
    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCTERADATA_IMPORT.getBridge_Id())) {
      // Most database blocks pick a server-level profile for element type 286 and a lower-level
      // profile otherwise.
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__TERADATA_DATABASE);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCORACLE_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__ORACLE_SCHEMA);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATAWAREHOUSE_IMPORT.getBridge_Id()) ||
                    bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMICROSOFTAZURESQLDATABASE_IMPORT.getBridge_Id()) ||
                    bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMICROSOFTSQLSERVER_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_DATABASE);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_APACHEHIVE_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__APACHE_HIVE_DATABASE);
      }
    }

    //bigquery
    if (bridgeName.contains(MBLST.BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_PROJECT);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__GOOGLE_BIGQUERY_DATASET);
      }
    }

    // All SQL and DDL script bridges listed here share one mapping: element type 286 selects the
    // repository profile, and any other type selects the same database-level profile as the
    // three-way JDBC block above.
    List<String> sql = new ArrayList<String>();

    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPT_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQL_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAENTERPRISE.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_CLOUDERAIMPALA.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_DATABRICKS.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_HORTONWORKS.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTAPACHEHIVEQLIMPORT_MAPR.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTIBMDB2_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTMICROSOFTSQLSERVERTRANSACTSQL_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTORACLEPLSQL_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTPOSTGRESQL_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTSAS_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTSNOWFLAKE_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_SQLSCRIPTTERADATA_IMPORT.getBridge_Id());
    sql.add(MBLST.BRIDGE_SPEC_DDLSCRIPTMICROSOFTSQLSERVER_IMPORT.getBridge_Id());


    for (String spec : sql) {
      if (bridgeName.contains(spec)) {

        if (elementType == 286) {
          rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DI__REPOSITORY);
        } else {
          rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MICROSOFT_SQLSERVER_DATABASE);
        }
      }
    }

    // These blocks ignore elementType and override the profile whenever the name matches.
    if (bridgeName.contains(MBLST.BRIDGE_SPEC_CAERWIN9XML_IMPORT.getBridge_Id())) {
      rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MODEL);
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_CAERWIN9MART_IMPORT.getBridge_Id())) {
      rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_ERWIN__ERWIN_MART);
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_SALESFORCEOBJECTS_IMPORT.getBridge_Id())) {
      rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__SALESFORCE);
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_MICROSOFTAZUREPOWERBI_IMPORT.getBridge_Id())) {
      rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_POWERBI__POWERBI_SERVICE);
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCPOSTGRESQL_IMPORT.getBridge_Id())
     || bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCPOSTGRESQLIMPORT_AMAZONAURORAPOSTGRESQL.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__POSTGRESQL_DATABASE);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCREDSHIFT_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_AMAZONREDSHIFT__AMAZON_REDSHIFT_SCHEMA);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIBMDB2UDB_IMPORT.getBridge_Id()) ||
            bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIBMDB2UDBIMPORT_IBMWEBSPHEREFEDERATIONSERVER.getBridge_Id()) ||
            bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIMPORT_IBMDB2AS400.getBridge_Id()) ||
            bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCIMPORT_IBMDB2MAINFRAME.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__IBM_DB2_UDB_SCHEMA);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCMYSQL_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_DATABASES__MYSQL_DATABASE);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_MONGODB_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_MONGODB__COLLECTION);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE__DATABASE);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_JDBCSAPHANA_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__SERVER);
      } else {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SAPHANA__DATABASE);
      }
    }

    // Only element type 286 overrides the profile here; any other element type keeps the profile
    // chosen earlier, often the profiler's default.
    if (bridgeName.contains(MBLST.BRIDGE_SPEC_SAPBW_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SAPBW__BW_INSTANCE);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_TABLEAUSERVER_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_TABLEAU__SERVER);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_QLIKSENSESERVER_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_QLIKSENSE__SERVER);
      }
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_LOOKER_IMPORT.getBridge_Id())) {
      if (elementType == 286) {
        rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_LOOKER__SERVER);
      }
    }

    // SAPR3
    if (bridgeName.contains(MBLST.BRIDGE_SPEC_SAPR3_IMPORT.getBridge_Id())) {
      // This block chooses the root profile id that getPostponedEntityReferences checks during the
      // CSV pass.
      rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SAPERP__INSTANCE);
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_APACHECASSANDRA_IMPORT.getBridge_Id())
     || bridgeName.contains(MBLST.BRIDGE_SPEC_APACHECASSANDRAIMPORT_DATASTAXENTERPRISECASSANDRA.getBridge_Id())) {
      rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_CASSANDRA__DATABASE);
    }

    if (bridgeName.contains(MBLST.BRIDGE_SPEC_SNOWFLAKEACCESSHISTORY_IMPORT.getBridge_Id())) {
      rootProfile = getProfile(BabylonProfileIds.MICROSOFT_BABYLON_SNOWFLAKE_ACCESS_HISTORY__REPOSITORY);
    }

    return rootProfile;
  }

}

package MITI.bridges.jdbc4.Import.database.mimb;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holder for import startup options.
 */
public class ImportOptions implements IJDBConnectionOptions, IOptionsHash {
  //option to backup metadata as text files
  public static final String MISCELLANEOUS_OPTION_BACKUP = "-backup";
  //option to restore metadata from text files
  public static final String MISCELLANEOUS_OPTION_RESTORE = "-restore";
  //enable purview compatible model mode
  public static final String MISCELLANEOUS_OPTION_PURVIEW = "-purview";

  /** JDBC driver class name. */
  private String className =  null;
  /** Connection string. */
  protected String connectString = "";

  /** Additional URL information. */
  private String urlSensitiveExtension = "";

  /** Catalog filter text. */
  private String catalogFilterText = "";

  /** Schema filter text. */
  private String schemaFilterText = "";

  /** Purview compatible model mode. */
  protected boolean isPurviewCompatible = false;

  /** Catalog names. */
  private LinkedHashSet<String> catalogs = new LinkedHashSet<String>();

  /** Schema names. */
  private Set<String> schemas = new LinkedHashSet<String>();

  private String backupPath = null;
  private String restorePath = null;

  /**
   * Bit set of optional object kinds; bit n is OptionalObjectTypes with ordinal n. Reordering or
   * inserting enum constants moves every bit, so getters and setters stay consistent only because
   * all of them use ordinal().
   */
  BigInteger importModeOptional = BigInteger.valueOf(0);

  /** skip external objects (shortcuts and synonyms) */
  private boolean skipExternal = false;
  /**
   * Types of optional values
   */
  public enum OptionalObjectTypes {
    /**
     * Ordinals: KEY=0, INDEX=1, SYSOBJ=2, TYPE=3, STORED_PROCEDURES_SIGNATURE=4,
     * STORED_PROCEDURES_CODE=5, STORED_PROCEDURES_LINEAGE=6, PUBLIC_SYNONYM=7.
     */
    KEY,
    INDEX,
    SYSOBJ,
    TYPE,
    STORED_PROCEDURES_SIGNATURE,
    STORED_PROCEDURES_CODE,
    STORED_PROCEDURES_LINEAGE,
    PUBLIC_SYNONYM;
  };

  /**
   * setImportStoredProcedures addresses SIGNATURE, CODE and LINEAGE as this index +0, +1 and +2,
   * so those three constants must stay consecutive and in that order.
   */
  public static final int StoredProcedureStartIndex = OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal();

  /** trigger processing supported */
  private boolean isTriggerSupported = true;
  private boolean isSequencesSupported = true;

  /** Filter parameter parser. */
  private FilterParameterParser filterParameterParser = null;
  /** Profile options. */
  private transient DataQualityBridgeOptions profileOptions = new DataQualityBridgeOptions();

  /** Default JDBC connection fetch size. */
  private static final int fetchSizeDefault = 10;

  /**
   * check options for DataQualityBridge.
   */
  public void dataQualityInit() {
    // Replaces the profiling options, discarding settings applied by an earlier setMiscellaneous.
    profileOptions = new DataQualityBridgeOptions();
  }
  /**
   * Constructor.
   *
   * @param aClassName JDBC driver name.
   * @param aConnectionString Connection URL.
   */
  public ImportOptions(final String aClassName, final String aConnectionString) {
    // Surrounding whitespace is removed, and null stays null.
    className = aClassName == null ? null : aClassName.trim();
    connectString = aConnectionString == null ? null : aConnectionString.trim();
    // Must follow the assignment of connectString; hostName and port already hold "" from their
    // initializers.
    parseConnectionString();
  }

  /**
   * Returns JDBC driver class name.
   *
   * @return JDBC driver class name.
   */
  @Override
  public String getDriverClassName() {
    return className;
  }

  /**
   * Sets JDBC driver class name.
   * @param aClassName driver class name to set.
   */
  public void setDriverClassName(final String aClassName) {
    className = aClassName;
  }

  /**
   * Returns connection URL.
   *
   * @return Connection URL.
   */
  @Override
  public String getConnectionString() {
    return connectString;
  }

  /**
   * Sets additional string to be appended to Connection URL using '?' separator.
   *
   * @param someValue additional URL parameter.
   */
  public void setURLSensitiveExtension(final String someValue) {
    urlSensitiveExtension = someValue;
  }

  /**
   * Returns additional URL parameter.
   *
   * @return Additional URL parameter.
   */
  @Override
  public String getURLSensitiveExtension() {
    return urlSensitiveExtension;
  }

  /**
   * Returns 'import stored procedure' flag state.
   *
   * @return True if 'import stored procedure' required.
   */
  public boolean isImportStoredProcedures() {
    return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
  }

  /**
   * Returns 'import stored procedure source code' flag state.
   *
   * @return True if 'import stored procedure source code' required.
   */
  public boolean isImportStoredProceduresCode() {
    return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
  }

  /**
   * Returns 'import stored procedure lineage' flag state.
   *
   * @return True if 'import stored procedure lineage' required.
   */
  public boolean isImportStoredProceduresLineage() {
    return importModeOptional.testBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
  }

  /**
   * Sets aMode as flag the import of stored procedures, functions, etc.
   *
   * @param aOption  'import stored procedures' mode name.
   */
  public void setImportStoredProcedures(final String aOption) {
    // All three stored procedure bits are cleared first, so each call replaces the previous mode.
    // An empty, NONE or unrecognised option leaves all three off. A null option throws
    // NullPointerException on isEmpty().
    importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex);
    importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex + 1);
    importModeOptional = importModeOptional.clearBit(StoredProcedureStartIndex + 2);

    if(aOption.isEmpty()) {
      return;
    }
    if(aOption.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_NONE.getId())) {
      return;
    }
    else if(aOption.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE.getId())) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
    }
    else if(aOption.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE.getId())) {
      // The modes are cumulative: code implies signature, and lineage implies both. For example,
      // signature+code+lineage sets bits 4, 5 and 6, which adds 112 to importModeOptional.
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
    }
    else if(aOption.equals(MBI_JDBC4.BP_IMPORT_ENUM_ITEM_SIGNATURE_CODE_LINEAGE.getId())) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_SIGNATURE.ordinal());
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_CODE.ordinal());
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.STORED_PROCEDURES_LINEAGE.ordinal());
    }
  }

  /**
   * Sets aValue as flag to import indexes.
   *
   * @param aValue Value import index mode.
   */
  public void setImportIndexes(final boolean aValue) {
    if (aValue) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.INDEX.ordinal());
    }
    else {
      importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.INDEX.ordinal());
    }
  }

  /**
   * Sets aValue as flag to import public synonyms.
   *
   * @param aValue Value of import public synonyms mode.
   */
  public void setImportPublicSynonyms(final boolean aValue) {
    if (aValue) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
    }
    else {
      importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
    }
  }

  /**
   * Sets aValue as flag to import keys.
   *
   * @param aValue Value of import key mode.
   */
  public void setImportKeys(final boolean aValue) {
    if (aValue) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.KEY.ordinal());
    }
    else {
      importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.KEY.ordinal());
    }
  }

  /**
   * Returns flag to import indexes.
   *
   * @return True if index import is required.
   */
  public boolean isImportIndexes() {
    return importModeOptional.testBit(OptionalObjectTypes.INDEX.ordinal());
  }

  /**
   * Returns flag to import keys.
   *
   * @return True if key import is required.
   */
  public boolean isImportKeys() {
    return importModeOptional.testBit(OptionalObjectTypes.KEY.ordinal());
  }

  /**
   * Returns flag to import types.
   *
   * @return True if type import is required.
   */
  public boolean isImportTypes() {
    return importModeOptional.testBit(OptionalObjectTypes.TYPE.ordinal());
  }

  /**
   * Returns flag to import public synonyms.
   *
   * @return True if public synonym import is required.
   */
  public boolean isImportPublicSynonyms() {
    return importModeOptional.testBit(OptionalObjectTypes.PUBLIC_SYNONYM.ordinal());
  }

  /**
   * Returns flag to import system objects.
   *
   * @return True if system objects import is required.
   */
  public boolean isSystemObjectsImport() {
    return importModeOptional.testBit(OptionalObjectTypes.SYSOBJ.ordinal());
  }

  /**
   * Sets 'system objects import on'.
   */
  public void setSystemObjectsImport() {
    importModeOptional = importModeOptional.setBit(OptionalObjectTypes.SYSOBJ.ordinal());
  }

  /** Connection user. */
  private String user;

  /**
   * Sets connection user name.
   *
   * @param someValue User name.
   */
  @Override
  public void setUser(String someValue) {
    user = someValue;
  }

  /**
   * Returns connection user name.
   *
   * @return User name.
   */
  @Override
  public String getUser() {
    return user;
  }

  /** Connection password. */
  private transient String password;

  /**
   * Sets password to connect database.
   *
   * @param password Password string.
   */
  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Returns password to connect database.
   *
   * @return Password string.
   */
  @Override
  public String getPassword() {
    return password;
  }

  /**
   * Sets catalog name as filter option.
   *
   * @param catalogName Catalog name.
   */
  public void setCatalog(final String catalogName) {
    // An empty name clears the catalog filter; a null name throws NullPointerException.
    catalogs.clear();
    if (!catalogName.isEmpty()) {
      catalogs.add(catalogName);
    }
  }

  /**
   * Sets catalogs names as filter option.
   *
   * @param catalogList Catalogs names.
   */
  public void setCatalogs(final LinkedHashSet<String> catalogList) {
    // LinkedHashSet equality ignores order, so an equal set given in another order is not taken,
    // and getCatalog() keeps returning the old first element.
    if (catalogs.equals(catalogList)) {
      // nothing to change
      return;
    }
    // The old set is emptied before the reference is replaced, so a set obtained earlier from
    // getCatalogs() becomes empty. The new set is kept by reference, not copied.
    catalogs.clear();
    catalogs = catalogList;
  }

  /**
   * Returns first of catalogs names as filter option.
   *
   * @return Catalogs names.
   */
  public String getCatalog() {
    if (catalogs.isEmpty()) {
      return null;
    }
    // First in insertion order, since the set is a LinkedHashSet when set through setCatalog.
    return catalogs.stream().findFirst().get();
  }

  /**
   * Returns catalogs names as filter option.
   *
   * @return Catalogs names.
   */
  public LinkedHashSet<String> getCatalogs() {
    return catalogs;
  }

  /**
   * Sets schema name as filter option.
   *
   * @param schemaName Schema name.
   */
  public void setSchema(final String schemaName) {
    schemas.clear();
    if (!schemaName.isEmpty()) {
      schemas.add(schemaName);
    }
  }

  /**
   * Sets filter option schemas.
   *
   * @param schemaList Schemas names.
   */
  public void setSchemas(final Set<String> schemaList) {
    // A null or empty list leaves the current set emptied rather than replaced. A non-empty list
    // is kept by reference.
    schemas.clear();
    if (schemaList != null && !schemaList.isEmpty()) {
      schemas = schemaList;
    }
  }

  /**
   * Get first schema is schema filter.
   *
   * @return Schema name.
   */
  public String getSchema() {
    if (schemas.isEmpty()) {
      return null;
    }
    return schemas.stream().findFirst().get();
  }

  /**
   * Get all schemas of schema filter.
   *
   * @return Schemas names.
   */
  @Override
  public Set<String> getSchemas() {
    return schemas;
  }

  /**
   * Set catalog filter as text.
   *
   * @param filterText Filter text to set.
   */
  public void setCatalogsText(final String filterText) {
    // Null or blank text is ignored and the previous text is kept; clearCatalogFilters() is the
    // way to reset it.
    if (filterText != null && !filterText.trim().isEmpty()) {
      this.catalogFilterText = filterText;
    }
  }

  /**
   * Set schema filter as text.
   *
   * @param filterText Filter text to set.
   */
  public void setSchemasText(final String filterText) {
    // Null or blank text is ignored and the previous text is kept; clearSchemaFilters() is the way
    // to reset it.
    if (filterText != null && !filterText.trim().isEmpty()) {
      this.schemaFilterText = filterText;
    }
  }

  /**
   * Set filter parameter parser.
   *
   * @param aFilterParameterParser Parser to set.
   */
  public void setFilterParameterParser(FilterParameterParser aFilterParameterParser) {
    this.filterParameterParser = aFilterParameterParser;
  }

  /**
   * Returns filter parameter parser.
   *
   * @return Parser.
   */
  public FilterParameterParser getFilterParameterParser() {
    return filterParameterParser;
  }

  /**
   * Set flag to import triggers.
   *
   * @param value true - enable option
   */
  public void setIsLoadTriggers(boolean value) {
    isTriggerSupported = value;
  }

  /**
   * @return true if load triggers enable
   */
  public boolean isLoadTriggers() {
    return isTriggerSupported;
  }
  /**
   * Set flag to import sequences.
   *
   * @param value true - enable option
   */
  public void setIsLoadSequences(boolean value) {
    isSequencesSupported = value;
  }

  /**
   * @return true if load sequences enable
   */
  public boolean isLoadSequences() {
    return isSequencesSupported;
  }

  public int getFetchSize() {
    return fetchSize;
  }

  /** JDBC connection fetch size. */
  private int fetchSize = fetchSizeDefault;

  /** Profiling data volume. */
  private int dataVolume = 0;

  /**
   * Sets fetch size value.
   *
   * @param fetchSize
   *          Fetch size value.
   */
  public void setFetchSize(int fetchSize) {
    this.fetchSize = fetchSize;
  }

  /** miscellaneous parameters. */
  protected transient MiscParams params = null;

  /** If true, force to read fresh metadata */
  private boolean isCacheClear;
  /** Success even on network errors. */
  private boolean isSuccessOnNetworkErrors = false;

  private boolean isCatalogBasedFlag;

  private boolean isSubmodelDatabaseFlag;

  private boolean isDoubleQuotedIdentifierOn;

  /**
   * Process miscellaneous settings. Lines of miscellaneous format contains list of parameters separated by semicolons.
   * Each a parameter can be "param_name" or "param_name=param_value".
   *
   * @param miscellaneous
   *          Miscellaneous settings.
   * @throws MIRException
   *           bridge error
   */
  public void setMiscellaneous(final String miscellaneous) throws MIRException {
    // Every flag derived from params is recomputed on each call. Options absent from the string
    // fall back to defaults: fetch size 10, system objects and types off, public synonyms on.
    params = MiscParams.parse(miscellaneous);

    // The short key wins when its value parses as an integer. An unparsable value is logged and
    // the long key is tried. If neither is usable, the fetch size returns to the default of 10.
    final Integer tmpItemInt = getIntegerValue(params, "-f", "-driver.fetch.size");
    if (tmpItemInt != null) {
      setFetchSize(tmpItemInt);
    } else {
      setFetchSize(fetchSizeDefault);
    }

    // "-s" is the short form of both -location.skip and -system.objects.import, so giving "-s"
    // turns on both.
    skipExternal = isContainFlag(params, "-s", "-location.skip");

    // check flag "-s" select what to import.
    if (isContainFlag(params, "-s", "-system.objects.import")) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.SYSOBJ.ordinal());
    }
    else {
      importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.SYSOBJ.ordinal());
    }
    // check flag "-t" select what to import
    if (params.contains("-t")) {
      importModeOptional = importModeOptional.setBit(OptionalObjectTypes.TYPE.ordinal());
    }
    else {
      importModeOptional = importModeOptional.clearBit(OptionalObjectTypes.TYPE.ordinal());
    }

    // backup and restore cannot be used at the same time
    restorePath = MIRBridgeLib.removeQuotes(params.getValue(MISCELLANEOUS_OPTION_RESTORE));
    // restore data from text files
    if (restorePath != null) {
      // restore from the files
      File restorePathFile = new File(restorePath);
      // Restore is kept only for an existing directory with at least one entry. A missing path
      // fails isDirectory() and is dropped with the same "file" message.
      if (restorePathFile.isDirectory()) {
        if (restorePathFile.listFiles().length == 0) {
          BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. The 'restore' flag is ignored.");
          restorePath = null;
        }
      } else {
        BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. The 'restore' flag is ignored.");
        restorePath = null;
      }
    } else {
      // backup can be used independently
      backupPath = validateBackupDirectory(params.getValue(MISCELLANEOUS_OPTION_BACKUP));
    }

    // profilling
    profileOptions.setMiscellaneous(miscellaneous);

    // Public synonyms are imported unless -synonyms or -synonyms.ignore is given.
    if (isContainFlag(params, "-synonyms", "-synonyms.ignore")) {
      setImportPublicSynonyms(false);
    } else {
      setImportPublicSynonyms(true);
    }

    isCacheClear = params.contains("-cache.clear");
    if (!isCacheClear) {
      // && binds tighter than ||, so a non-empty backup path or a non-empty restore path is enough
      // to force reading fresh metadata.
      if (backupPath != null && !backupPath.isEmpty() || restorePath != null && !restorePath.isEmpty()) {
        // force to reload the data from datasource in case of using backups
        isCacheClear = true;
      }
    }

    isSuccessOnNetworkErrors = params.contains("-success_on_network_errors");
    isPackagesCleanup = params.contains("-package.cleanup");
    isChecksumDebugOn = params.contains("-checksum.debug");
    isMultiModel = isContainFlag(params, "-multiModel", "-model.split");
    // A -driver.className value overrides the class name given to the constructor.
    String someClassName = params.getValue("-driver.className");
    if(someClassName != null){
      className = someClassName;
    }
    isCatalogBasedFlag = params.contains("-submodel.catalog");
    isSubmodelDatabaseFlag = params.contains("-submodel.database");
    // This is reset to true on every call, so setDoubleQuotedIdentifieron only has effect if
    // called after setMiscellaneous.
    isDoubleQuotedIdentifierOn = true;
    isPurviewCompatible = params.contains(MISCELLANEOUS_OPTION_PURVIEW);
    isQueryDebug = params.contains("-query.debug");
    isInformaticaModelNameUsed = params.contains("-Informatica");
  }

  /**
   * Checks whether either the short or the long variant of an option is present.
   *
   * @param aParams option set.
   * @param aShortKey short variant of option.
   * @param aLongKey long variant of option.
   * @return true if any of both option keys is found.
   */
  public static boolean isContainFlag(final MiscParams aParams, String aShortKey, String aLongKey) {
      // The short key is checked first; the long key is checked only if the short one is absent.
      boolean isFound = aParams.contains(aShortKey);
      if (!isFound) {
        isFound = aParams.contains(aLongKey);
      }
    return isFound;
  }

  /**
   * Returns the value of the short variant of an option, or of the long variant if the short one has none.
   *
   * @param aParams option set.
   * @param aShortKey short variant of option.
   * @param aLongKey long variant of option.
   * @return found value, or null.
   */
  public static String getStringValue(final MiscParams aParams, String aShortKey, String aLongKey) {
    // The short key wins whenever it has a value; the result is null if neither key has one.
    String result = aParams.getValue(aShortKey);
    if(result == null) {
      result = aParams.getValue(aLongKey);
    }
    return result;
  }

  public static Integer getIntegerValue(final MiscParams aParams, String aShortKey, String aLongKey) {
    Integer result = getIntegerOptionValue(aParams, aShortKey);
    if(result == null) {
      result = getIntegerOptionValue(aParams, aLongKey);
    }
    return result;
  }

  /**
   * Process option.
   *
   * @param aParams option set.
   * @param aOption option name.
   * @return found value.
   */
  public static Integer getIntegerOptionValue(final MiscParams aParams, String aOption) {
    Integer result = null;
    String someValue = aParams.getValue(aOption);
    if (someValue != null) {
      try {
        // Integer.valueOf does not trim, so a value such as " 20" is rejected and null is
        // returned. Negative and zero values are accepted.
        result = Integer.valueOf(someValue);
      } catch (final NumberFormatException e) {
        BLIB.DBG_DEBUG.log("Wrong '" + aOption + "' value " + someValue);
      }
    }
    return result;
  }

  /**
   * Validates a backup directory. The directory is suitable if it is empty or can be created.
   *
   * @param backupPath
   *          Backup path
   * @return absolute path of the backup directory, or null if none is available
   */
  public static String validateBackupDirectory(final String backupPath) {
    // An existing non-empty directory or an existing file throws IllegalArgumentException. A
    // missing path is created with mkdir(), which creates only the last level, so a missing parent
    // makes this return null without an error. A listFiles() result of null counts as empty.
    final String result = MIRBridgeLib.removeQuotes(backupPath);
    if (result != null) {
      BLIB.DBG_DEBUG.log("Validating the backup directory [" + result + "] ...");
      final File directory = new File(result);
      if (directory.exists()) {
        if (directory.isDirectory()) // check is it empty or not
        {
          final File[] contents = directory.listFiles();
          if (contents != null && contents.length > 0) {
            throw new IllegalArgumentException("The backup directory should be empty! Please fix the path and try again.");
          } else {
            return directory.getAbsolutePath();
          }
        } else {
          throw new IllegalArgumentException("The '-backup' option should point to a directory, but not a file! Please select an empty folder to backup and try again.");
        }
      } else if (directory.mkdir()) {
        BLIB.DBG_DEBUG.log("Created the backup directory [" + result + "].");
        return directory.getAbsolutePath();
      }
    }
    return null;
  }

  /**
   * Return TRUE if tables, views, indexes, must be read from data source and to ignore all cache data.
   *
   * @return TRUE if tables, views, indexes, must be read from data source and to ignore all cache data
   */
  public boolean isCacheClear() {
    return isCacheClear;
  }

  /**
   * Does not force cache clearing, see isCacheClear method.
   * @return true if cache clearing is on.
   */
  public boolean setCacheClearOn() {
    // Only reports the current state; nothing is changed.
    return isCacheClear;
  }

  public String getBackupPath() {
    return backupPath;
  }

  /**
   * @param restorePath
   *          the restorePath to set
   */
  public void setRestorePath(final String restorePath) {
    this.restorePath = restorePath;
  }

  /**
   * @return the restorePath
   */
  public String getRestorePath() {
    return restorePath;
  }

  /**
   * Get filter value for catalog.
   *
   * @return catalog filter value.
   */
  public String getCatalogsText() {
    return catalogFilterText;
  }

  /**
   * Get filter value for schema.
   *
   * @return schema filter value.
   */
  public String getSchemasText() {
    return schemaFilterText;
  }

  /**
   * If result is "true", then import profiling data.
   *
   *
   * @return true if we import profile data or false otherwise
   */
  public boolean isImportProfilingData() {
    return profileOptions.isImportProfilngData();
  }


  /**
   * @return the dataVolume
   */
  public int getProfilingDataVolume() {
    return dataVolume;
  }


  /**
   * Returns profiling options.
   *
   * @return Profiles data.
   */
  public DataQualityBridgeOptions getProfileOptions() {
    return profileOptions;
  }

  /** Properties to setup JDBC driver. */
  protected Properties driverOptions = null;

  /** Property names of driver options - secret information. */
  private ArrayList<String> driverOptionsSecretNames = null;

  /** Name of database. */
  private String driverOptionDbName = null;
  private boolean isSSLInitRequired;
  private boolean isPackagesCleanup;
  private boolean isChecksumDebugOn;
  private boolean isMultiModel;
  private boolean isQueryDebug;

  /**
   * Adds driver option.
   *
   * @param optionName
   *          Option name.
   * @param optionValue
   *          Option value.
   */
  public void addDriverOption(final String optionName, final String optionValue) {
    // The Properties object is created even when the value is null, so getDriverProperties()
    // returns non-null after any call.
    if (driverOptions == null) {
      driverOptions = new Properties();
    }
    if (optionValue != null) {
      driverOptions.put(optionName, optionValue);
    }
  }

  /**
   * Adds driver option.
   *
   * @param optionName
   *          Option name.
   * @param optionValue
   *          Option value.
   * @param isSecret
   *          True if this option value contains secret information.
   */
  public void addDriverOption(final String optionName,
                              final String optionValue,
                              final boolean isSecret) {
    addDriverOption(optionName, optionValue);
    // The name is recorded as secret even if the value was null and not stored. Repeated calls add
    // duplicate names.
    if (isSecret) {
      if (driverOptionsSecretNames == null) {
        driverOptionsSecretNames = new ArrayList<String>();
      }
      driverOptionsSecretNames.add(optionName);
    }
  }

  /**
   * Returns database name.
   *
   * @return Database name.
   */
  public String getDriverOptionDbName() {
    return driverOptionDbName;
  }

  /**
   * Sets database name.
   *
   * @param aName name.
   */
  public void setDriverOptionDbName(String aName) {
    driverOptionDbName = aName;
  }

  /**
   * Returns driver properties.
   *
   * @return Driver properties.
   */
  @Override
  public Properties getDriverProperties() {
    return driverOptions;
  }

  /**
   * Returns names of secret information properties.
   *
   * @return Names of secret driver properties.
   */
  @Override
  public ArrayList<String> getDriverPropertiesSecretNames() {
    return driverOptionsSecretNames;
  }

  /**
   * Clear miscellaneous option.
   */
  public void clearMiscellaneous() {
    // Re-parsing an empty string returns every option derived from the miscellaneous string to its
    // no-flag value. The MIRException from that parse is discarded.
    params = null;
    try {
      setMiscellaneous("");
    } catch (final MIRException e) {}
  }

  /**
   * Sets to true for the case when an encrypted connection must be used.
   *
   * @param value
   *          true if SSL supports required.
   */
  public void setSSLInitializeRequired(boolean value) {
    isSSLInitRequired = value;
  }

  /**
   * @return true if SSL must be initialized to establish encrypted connection.
   */
  public boolean isSSLInitializeRequired() {
    return isSSLInitRequired;
  }

  private static final Pattern hostPortPattern = Pattern
      .compile("(\\/\\/|@|Tds:|db2:|jdbc:exa:)([^:\\/\\?]+)(:|\\/|$|\\?)(\\d+)?");

  /**
   * Extracts host name and port from the connection string.
   */
  protected void parseConnectionString() {
    // connectString must be non-null here; the constructor passes a null URL through, and
    // matcher(null) throws NullPointerException.
    final Matcher matcher = hostPortPattern.matcher(connectString);
    // groupCount() is fixed by the pattern at 4, so only find() decides which branch runs.
    if (matcher.find() && matcher.groupCount() > 3) {
      // group(2) is the host name
      hostName = matcher.group(2);
      if (matcher.groupCount() == 4 && matcher.group(4) != null) {
        // group(4) is the port number
        port = matcher.group(4);
      }
    } else {
      BLIB.DBG_DEBUG.log("Can't extract host name from URL '" + connectString + "'");
      // With no match, the whole URL becomes the host and the port stays "".
      hostName = connectString;
    }
    if (!hostName.isEmpty()) {
      BLIB.DBG_DEBUG.log("Resolved hostname '" + hostName + "'");
    }
    if (!port.isEmpty()) {
      BLIB.DBG_DEBUG.log("Resolved port '" + port + "'");
    }
  }

  protected String hostName = "";
  protected String port = "";

  @Override
  public String getHost() {
    return hostName;
  }

  @Override
  public String getPort() {
    return port;
  }


  /**
   * Maps null to "" so hashCode() can be taken in getOptionsHash.
   */
  String getOptionOrDefault(String option) {
    if (option == null) {
      option = "";
    }
    return option;
  }

  @Override
  public String getOptionsHash() {
    // This local shadows the field, but both refer to the same object.
    final DataQualityBridgeOptions profileOptions = getProfileOptions();

    String profileHash = "";
    if(this.profileOptions.isImportProfilngData()) {
      profileHash = profileOptions.getProfileOptionsHash();
    }

    // Only hash codes are used for connection string, user, filter parser text, first catalog and
    // schema text, followed by fixed tags for the enabled flags. The schema set, the password, and
    // the stored procedure code and lineage bits are not part of the result. For example, with
    // triggers, sequences and public synonyms on, the tail is "_TRGSQNPSN".
    return String.format("cs@%s_u@%s_fp@%s_c@%s_s@%s_%s%s%s%s%s%s%s%s%s%s",
            getConnectionString().hashCode(),
            getOptionOrDefault(getUser()).hashCode(),
            (getFilterParameterParser() != null ? getFilterParameterParser().toString() : "").hashCode(),
            getOptionOrDefault(getCatalog()).hashCode(),
            getOptionOrDefault(getSchemasText()).hashCode(),
            isLoadTriggers() ? "TRG" : "",
            isLoadSequences() ? "SQN" : "",
            isImportIndexes() ? "IDX" : "",
            isImportKeys() ? "KEY" : "",
            isImportPublicSynonyms() ? "PSN" : "",
            isImportTypes() ? "TPS" : "",
            isSystemObjectsImport() ? "SYS" : "",
            isImportStoredProcedures() ? "PRC" : "",
            isSSLInitializeRequired() ? "SSL" : "",
            profileHash);
  }

  /**
   * Return TRUE if model load must be successful event on connection issues.
   *
   * @return TRUE if model load must be successful event on connection issues
   */
  public boolean isSuccessOnNetworkErrors() {
    return isSuccessOnNetworkErrors;
  }

  /**
   * Returns packages cleanup flag.
   *
   * @return True if packages cleanup option is set.
   */
  public boolean isPackagesCleanup() {
    return isPackagesCleanup;
  }

  /**
   * Returns flag for reporting checksums on objects input / output.
   *
   * @return True if reporting of checksums is required.
   */
  public boolean isChecksumDebugOn() {
    return isChecksumDebugOn;
  }

  /**
   * Returns flag for multi model mode.
   *
   * @return True if multi model option is set.
   */
  public boolean isMultiModel() {
    return isMultiModel;
  }

  /**
   * return true if user requested skip external objects
   *
   * @return flag skip
   */
  public boolean isSkipExternal() {
    return skipExternal;
  }

  public void setSkipExternal(boolean skipExternal) {
    this.skipExternal = skipExternal;
  }

  /**
   * Replaces the connection string.
   *
   * @param aConnectString new connection string.
   */
  public void resetConnectionString(String aConnectString) {
    // Host and port are not re-parsed, so getHost() and getPort() keep the values taken from the
    // constructor's URL.
    connectString = aConnectString;
  }

  /**
   * @return the isCatalogBasedFlag
   */
  public boolean isCatalogBasedFlag() {
    return isCatalogBasedFlag;
  }

  /**
   * @return the isSubmodelDatabaseFlag
   */
  public boolean isSubmodelDatabaseFlag() {
    return isSubmodelDatabaseFlag;
  }

  /**
   * @param aValue
   */
  public void setSubmodelDatabaseFlag(boolean aValue) {
    this.isSubmodelDatabaseFlag = aValue;
  }

  /**
   * @return the isDoubleQuotedIdentifierOn
   */
  public boolean isDoubleQuotedIdentifierOn() {
    return isDoubleQuotedIdentifierOn;
  }

  /**
   * @param aFlag the isDoubleQuotedIdentifierOn to set
   */
  public void setDoubleQuotedIdentifieron(boolean aFlag) {
    isDoubleQuotedIdentifierOn = aFlag;
  }


  /**
   * @return the isPurviewCompatible
   */
  public boolean isPurviewCompatible() {
    return isPurviewCompatible;
  }

  /**
   * @return true if flag on for SP query debug.
   */
  public boolean isQueryDebug() {
    return isQueryDebug;
  }
  /**
   * Flag indicates that Informatica model naming is used.
   * @return true if Informatica like limitation.
   */
  public boolean isInformaticaModelNameUsed() {
    return isInformaticaModelNameUsed;
  }
  private boolean isInformaticaModelNameUsed;


  public void clearFilterParameterParser() {
    filterParameterParser = null;
  }

  public void clearCatalogFilters() {
    catalogFilterText = "";
  }

  public void clearSchemaFilters() {
    schemaFilterText = "";
  }
}

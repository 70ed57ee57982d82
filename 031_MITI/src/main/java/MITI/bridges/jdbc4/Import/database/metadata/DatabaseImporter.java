/*
 * Reads database metadata over JDBC into in-memory stores of catalogs, schemas, classifiers,
 * features, keys, index members, procedures, arguments, synonyms, SQL texts, triggers, sequences
 * and constraints, and hands them out one at a time through the getNext methods. Every constructor
 * runs init, which creates or reuses the database environment, checks the driver against a
 * subclass-supplied JdbcDriverInfo and checks access to the metadata tables. Subclasses implement
 * the abstract load methods, which fill the stores through the add methods. subLoader resolves the
 * schema filter and calls loadMetadata, which runs the loaders on worker threads, closes the main
 * connection and then streams features through a bounded queue to getNextFeature. The build
 * helpers assemble schema and system-object conditions for the subclasses' SQL text.
 */
package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.IJDBCSessionClosable;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.JdbcSimpleTimer;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.JdbcConnectionHelper;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.DateUtil;
import MITI.util.Tuple;
import MITI.util.log.MIRLogger;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class DatabaseImporter implements StreamingLoader, FilterValidator.ISchemaNamesProvider, IJDBCSessionClosable, IQuerySyntaxAdapter, IMultiModelDatabaseImporter {
  public static final String PROCEDURE = "PROCEDURE";
  public static final String FUNCTION = "FUNCTION";

  // Describes a database data type mapped to a MIR type name
  public static class DataTypeInfo{
    private String mirTypeName;
    private boolean isNumericType;
    private boolean isSigned;
    /**
     * Unit of the length passed to getTypePrecision: Bit means the length is already in bits, Byte
     * makes it be multiplied by 8 first.
     */
    public static enum NumericTypeLengthDimension {
      Bit, Byte
    };

    /**
     * When above zero, getTypePrecision returns this value whatever length it is given; only the
     * second constructor sets it.
     */
    private int staticPrecision = 0;
    NumericTypeLengthDimension numericLengthDimension = NumericTypeLengthDimension.Bit;

    /**
     * Leaves staticPrecision at 0, so precision is always computed from the length passed to
     * getTypePrecision.
     */
    public DataTypeInfo(String mirTypeName, boolean isNumericType, boolean isSigned) {
      this.mirTypeName = mirTypeName;
      this.isNumericType = isNumericType;
      this.isSigned = isSigned;
    }

    /**
     * Leaves isNumericType false, so if precision is zero or less getTypePrecision returns the
     * length unchanged.
     */
    public DataTypeInfo(String mirTypeName, int precision) {
      this.mirTypeName = mirTypeName;
      this.staticPrecision = precision;
    }

    /**
     * Returns the number of decimal digits in the largest unsigned value that fits in length bits.
     * Up to 63 bits the exact value is built as a string of that many 1s and parsed in base 2: 8
     * gives 255, so 3; 16 gives 65535, so 5; 32 gives 4294967295, so 10. From 64 bits on parseLong
     * overflows and round(log10(2) * length) is used instead, so 64 gives 19. A length of zero or
     * less returns 0.
     */
    public static int convertBitsToPrecision(int length) {
      int result = 0;
      if (length > 0) {
        // for the small bit length (8, 16, 32) we try to calculate accurate
        try {
          // Pads an empty string to exactly length spaces, which the next line turns into length
          // binary 1 digits.
          String str = String.format("%1$" + length + "s", "");
          result = String.valueOf(Long.parseLong(str.replace(' ', '1'), 2)).length();
        }catch(NumberFormatException ex) {
          result = (int)Math.round(Math.log10(2)*length);
        }
      }
      return result;
    }

    // length - in bits by default, in bytes if dim = NumericTypeLengthDimension.Byte
    // If precision for the type was defined statically returns it.
    public int getTypePrecision(int length, NumericTypeLengthDimension dim){
      // A fixed precision wins over any length and unit passed in.
      if (staticPrecision > 0) {
        return staticPrecision;
      }

      // A signed 4-byte type gives 32 bits, 10 digits plus 1 for the sign, so 11; an unsigned
      // 2-byte type gives 16 bits, so 5. For a non-numeric type the length passes through, so a
      // length of 255 returns 255.
      if(isNumericType){
        int bitLength = length;
        if (dim == NumericTypeLengthDimension.Byte){
          // Byte lengths are turned into bits before the digit count, since convertBitsToPrecision
          // works in bits.
          bitLength *= 8;
        }
        int precision = convertBitsToPrecision(bitLength);
        // One extra digit position is counted for the sign of signed types.
        return precision + (isSigned ? 1 : 0);
      }
      else{
        return length;
      }
    }

    /**
     * getter for the target MIR type name.
     * @return MIR type name
     */
    public String getMirTypeName() {
      return mirTypeName;
    }

  }


  /**
   * Holds the driver name and the lowest driver and JDBC versions the importer expects, and
   * gathers a readable line for each mismatch found by compareTo and getErrorMessage in errors.
   */
  protected class JdbcDriverInfo {
    // Driver version supported by the bridge.
    private String driverName;
    private int bridgeOfficialDriverMajorVersion = -1;
    private int bridgeOfficialDriverMinorVersion = -1;
    private int bridgeOfficialJdbcMajorVersion = -1;
    private int bridgeOfficialJdbcMinorVersion = -1;

    /**
     * Never reset, so messages from repeated checks on the same instance accumulate.
     */
    StringBuilder errors = new StringBuilder();

    public JdbcDriverInfo(String driverNameArg, int bridgeOfficialDriverMajorVersionArg,
                          int bridgeOfficialDriverMinorVersionArg, int bridgeOfficialJdbcMajorVersionArg,
                          int bridgeOfficialJdbcMinorVersionArg) {
      driverName = driverNameArg;
      bridgeOfficialDriverMajorVersion = bridgeOfficialDriverMajorVersionArg;
      bridgeOfficialDriverMinorVersion = bridgeOfficialDriverMinorVersionArg;
      bridgeOfficialJdbcMajorVersion = bridgeOfficialJdbcMajorVersionArg;
      bridgeOfficialJdbcMinorVersion = bridgeOfficialJdbcMinorVersionArg;
    }

    public JdbcDriverInfo(DatabaseImporter importer, String driverNameArg, int bridgeOfficialDriverMajorVersionArg,
                          int bridgeOfficialDriverMinorVersionArg, int bridgeOfficialJdbcMajorVersionArg,
                          int bridgeOfficialJdbcMinorVersionArg) {
      this(driverNameArg, bridgeOfficialDriverMajorVersionArg, bridgeOfficialDriverMinorVersionArg,
          bridgeOfficialJdbcMajorVersionArg, bridgeOfficialJdbcMinorVersionArg);
    }

    /**
     * Returns true only when the driver name matches ignoring case and both the driver version and
     * the JDBC level are at least the expected ones; every failed check appends a line to errors
     * instead of stopping. Example: expected 4.2 against actual 4.1 fails on the minor number,
     * while actual 5.0 passes because its major number is higher and the minor numbers are then
     * not compared.
     */
    public boolean compareTo(DatabaseEnvironmentImporter databaseEnvironmentImporter) {
      String dbDriverName = databaseEnvironmentImporter.getDriverName();
      int dbJdbcMajorVersion = databaseEnvironmentImporter.getJdbcMajorVersion();
      int dbJdbcMinorVersion = databaseEnvironmentImporter.getJdbcMinorVersion();
      int dbDriverMajorVersion = databaseEnvironmentImporter.getDriverMajorVersion();
      int dbDriverMinorVersion = databaseEnvironmentImporter.getDriverMinorVersion();

      boolean isEqual = true;
      if (!this.driverName.equalsIgnoreCase(dbDriverName)) {
        errors.append(String.format(
                "\t- Driver name is '%s' while '%s' is expected.\n", dbDriverName, this.driverName));
        isEqual = false;
      }

      // A lower actual major version fails at once; only an equal major version reaches the minor
      // comparison in the else branch.
      if (bridgeOfficialDriverMajorVersion > dbDriverMajorVersion) {
        registerDriverVersionError(dbDriverMajorVersion, dbDriverMinorVersion);
        isEqual = false;
      } else {
        if (bridgeOfficialDriverMajorVersion >= dbDriverMajorVersion &&
                // when JDBC driver version is less than bridge driver version
                bridgeOfficialDriverMinorVersion > dbDriverMinorVersion) {
          registerDriverVersionError(dbDriverMajorVersion, dbDriverMinorVersion);
          isEqual = false;
        }
      }

      // The JDBC level follows the same major-then-minor rule as the driver version.
      if (bridgeOfficialJdbcMajorVersion > dbJdbcMajorVersion) {
        registerJdbcDriverVersionError(dbJdbcMajorVersion, dbJdbcMinorVersion);
        isEqual = false;
      } else {
        if (bridgeOfficialJdbcMajorVersion >= dbJdbcMajorVersion &&
                bridgeOfficialJdbcMinorVersion > dbJdbcMinorVersion) {
          registerJdbcDriverVersionError(dbJdbcMajorVersion, dbJdbcMinorVersion);
          isEqual = false;
        }
      }
      return isEqual;
    }

    private void registerDriverVersionError(int dbDriverMajorVersion, int dbDriverMinorVersion) {
      errors.append(String.format(
              "\t- Driver version is '%s.%s' while '%s.%s' is expected.\n",
              dbDriverMajorVersion, dbDriverMinorVersion,
              bridgeOfficialDriverMajorVersion, bridgeOfficialDriverMinorVersion));
    }

    public void registerJdbcDriverVersionError(int dbJdbcMajorVersion, int dbJdbcMinorVersion) {
      errors.append(String.format(
              "\t- JDBC Level is '%s.%s' while '%s.%s' is expected.\n",
              dbJdbcMajorVersion, dbJdbcMinorVersion,
              bridgeOfficialJdbcMajorVersion, bridgeOfficialJdbcMinorVersion));
    }

    /**
     * Adds a line for each environment metadata function the driver does not support, then returns
     * all text gathered so far, including the lines from compareTo. The set keeps each function
     * name once, but its iteration order is not fixed.
     */
    public String getErrorMessage(DatabaseEnvironmentImporter dbEnv) {
      Set<String> missingFunctions = new HashSet<>();
      if (!dbEnv.isSupportedJdbcMajorVersion()) {
        missingFunctions.add("getJDBCMajorVersion");
      }
      if (!dbEnv.isSupportedJdbcMinorVersion()) {
        missingFunctions.add("getJDBCMinorVersion");
      }
      if (!dbEnv.isSupportedDriverName()) {
        missingFunctions.add("getDriverName");
      }
      if (!dbEnv.isSupportedDriverVersion()) {
        missingFunctions.add("getDriverVersion");
      }
      if (!dbEnv.isSupportedProductName()) {
        missingFunctions.add("getDatabaseProductName");
      }

      for (String function: missingFunctions) {
        errors.append(String.format("\t- Function '%s' is missing\n", function));
      }

      return errors.toString();
    }
  }

  /**
   * Set by subclasses, or replaced by a getJdbcDriverInfo override; init throws
   * IllegalStateException if it is still null while driver validation is on.
   */
  protected JdbcDriverInfo driverInfo = null;

  /**
   * Names of the metadata tables whose access init checks; stays null unless a subclass's
   * setMetadataTables supplies them.
   */
  String[] metadataTables = null;

  /**
   * Static, so it applies to every importer in the process; when false, init creates no
   * environment and skips the driver and permission checks, and dbEnv is set only if passed to the
   * constructor.
   */
  public static boolean isRequireDatabaseConnection = true;


  protected ImportOptions options = null;
  private StringWriter driverLog = null;
  protected MIRDataTypeConverter typeConverter = null;

  protected String hostName = "";
  protected String domainName = "unknown.domain";
  private String dbName = "";
  protected String vendorName = "";
  protected String dbDescription = "";
  private String dbType = "";

  /**
   * Each store is filled by its add method while loading and emptied from its end by its getNext
   * method; metadataStoresClear resets all of them.
   */
  private LinkedList<Catalog> catalogs = new LinkedList<>();
  private ArrayList<Classifier> classifiers = new ArrayList<>();
  private ArrayList<Schema> schemas = new ArrayList<>();
  private ArrayList<KeyColumn> ckColumns = new ArrayList<>();
  private ArrayList<Association> fkColumns = new ArrayList<>();
  private ArrayList<IndexMember> idxMembers = new ArrayList<>();
  private ArrayList<Procedure> procedures = new ArrayList<>();
  private ArrayList<Argument> arguments = new ArrayList<>();
  private ArrayList<Synonym> privateSynonyms = new ArrayList<>();
  private ArrayList<Synonym> publicSynonyms = new ArrayList<>();
  private ArrayList<SqlText> sqlTexts = new ArrayList<>();
  private ArrayList<Trigger> triggers = new ArrayList<>();
  private ArrayList<Sequence> sequences = new ArrayList<>();
  private ArrayList<Constraint> constraints = new ArrayList<>();

  /**
   * End-of-stream marker put on the feature queue when the feature loader finishes; getNextFeature
   * tests it by identity, so a real feature with empty names is never taken for it.
   */
  private static final Feature NULL_FEATURE = new Feature("", "", "", "", "");
  /**
   * Bounded to 500 entries, so the feature loader blocks in addFeature until getNextFeature takes
   * entries, and no more than that many features wait in memory.
   */
  private LinkedBlockingDeque<Feature> features = new LinkedBlockingDeque<>(500);
  public boolean supportsOperationsOverloading = false;

  protected boolean isSchemalessSystem = false;

  protected DatabaseEnvironmentImporter dbEnv = null;

  protected ImportBridge importBridge;

  /**
   * specific for a database. Obtain option 'case sensitive' from database session
   * @return integer value
   */
  protected abstract int getCaseSensitive();

  protected abstract void loadProperties(Connection dbConnection) throws MIRException;

  protected abstract void loadCatalogs(Connection dbConnection) throws MIRException;

  protected abstract void loadSchemas(Connection dbConnection) throws MIRException;

  /**
   * Each abstract load method queries the given connection and reports what it finds through the
   * add methods; those taking schemas limit their work to the schemas passed in.
   */
  protected abstract void loadClassifiers(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadFeatures(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadCandidateKeyColumns(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadForeignKeyColumns(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadIndexMembers(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadProcedures(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadArguments(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadSynonyms(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadSqlTexts(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  protected abstract void loadTimeProperties(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException;

  public boolean isSchemalessSystem() { return isSchemalessSystem; }

  public void setIsSchemalessSystem(boolean value) { isSchemalessSystem = value; }

  public int getSchemaCaseSensitive() {
    return getCaseSensitive();
  }

  /**
   * Default hooks load nothing, so the trigger and sequence stores stay empty unless a subclass
   * overrides them.
   */
  protected void loadTriggers(Connection dbConnection, final Collection<Schema> schemas)
      throws MIRException {
  }

  protected void loadSequences(Connection dbConnection, final Collection<Schema> schemas) throws MIRException {

  }

  /**
   * Clears every store, the feature queue included; setCatalog and subLoader call it before
   * loading again so objects from a previous catalog or schema set are not streamed.
   */
  public void metadataStoresClear() {
    catalogs.clear();
    schemas.clear();
    classifiers.clear();
    features.clear();
    ckColumns.clear();
    fkColumns.clear();
    idxMembers.clear();
    procedures.clear();
    arguments.clear();
    privateSynonyms.clear();
    publicSynonyms.clear();
    sqlTexts.clear();
    triggers.clear();
    sequences.clear();
    constraints.clear();
  }


  /**
   * Changed only by the constructor taking it; when false, init skips the driver name and version
   * check.
   */
  private boolean isNeedDriverValidate = true;


  /**
   * Every constructor sets importBridge, and where given dbEnv or the validation flag, before
   * calling init, because init reads them.
   */
  public DatabaseImporter(ImportBridge importBridge, ImportOptions options) throws MIRException {
    this.importBridge = importBridge;
    init(options);
  }

  public DatabaseImporter(ImportBridge importBridge, ImportOptions options, boolean isNeedDriverValidate) throws MIRException {
    this.importBridge = importBridge;
    this.isNeedDriverValidate = isNeedDriverValidate;
    init(options);
  }

  public DatabaseImporter(ImportBridge importBridge, ImportOptions options, DatabaseEnvironmentImporter dbEnv) throws MIRException {
    this.importBridge = importBridge;
    this.dbEnv = dbEnv;
    init(options);
  }

  /**
   * Order matters: the environment must exist before validation, and setMetadataTables must run
   * before the permission check that reads metadataTables. A driver mismatch is only logged, while
   * missing access to the metadata tables throws MIRException and stops construction.
   */
  public void init(ImportOptions options) throws MIRException {
    this.options = options;
    if (DatabaseImporter.isRequireDatabaseConnection) {
      if (dbEnv == null) {
        dbEnv = createDatabaseEnvironment();
      }
      else {
        BLIB.DBG_DEBUG.log(String.format("Reused database environment for %s %s",
                dbEnv.getProductName(), dbEnv.getStrVersion()));
      }
      if (isNeedDriverValidate) {
        String errorMessage = validateDatabaseEnvironment(dbEnv);
        if (!errorMessage.isEmpty()) {
          MBI_JDBC4.MSG_VALIDATE_DRIVER_FAILED.log(options.getDriverClassName(), errorMessage);
        }
      }

      setMetadataTables();
      validatePermissionsOfMetadataTables(this.dbEnv.getDbConnection());
    }
  }

  protected void validatePermissionsOfMetadataTables(Connection dbConnection) throws MIRException {
    PermissionValidator validator = new PermissionValidator(dbConnection, metadataTables, this);
    if (!validator.validate()) {
      throw new MIRException(MBI_JDBC4.ERR_METADATA_ISNT_ACCESSIBLE.getText());
    }
  }

  /**
   * Returns an empty string when the driver matches and the gathered mismatch text otherwise;
   * throws IllegalStateException when the subclass supplies no driver info.
   */
  private String validateDatabaseEnvironment(DatabaseEnvironmentImporter dbEnv) {
    JdbcDriverInfo driverInfo = getJdbcDriverInfo();
    if (driverInfo == null) {
      throw new IllegalStateException(String.format(
              "Driver info was not provided. Driver - %s; version - %s",
              dbEnv.getDriverName(), dbEnv.getDriverVersion()));
    }

    String errorMessage = "";
    if (!driverInfo.compareTo(dbEnv)) {
      errorMessage = driverInfo.getErrorMessage(dbEnv);
    }

    return errorMessage;
  }

  protected JdbcDriverInfo getJdbcDriverInfo() {
    return driverInfo;
  }

  /**
   * Static, so the driver class is loaded once per class loader however many importers are built.
   */
  private static boolean isDriverLoaded = false;

  /**
   * Loads the driver class on first use, then creates the environment. Any SQLException or
   * MIRException goes to handleLoadingDbObjectException, which always throws a MIRException naming
   * the connection string, so null is never returned.
   */
  private DatabaseEnvironmentImporter createDatabaseEnvironment() throws MIRException {
    DatabaseEnvironmentImporter result = null;
    try {
      if (!isDriverLoaded) {
        try {
          installDriver();
        } catch (ClassNotFoundException e) {
          throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()), e);
        } catch (NoClassDefFoundError e) {
          throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()), e);
        }
        BLIB.DBG_DEBUG.log(String.format("Loaded JDBC driver (%s)", options.getDriverClassName()));
        isDriverLoaded = true;
      }
      result = getDatabaseEnvironmentImporterInstance();
    } catch (SQLException | MIRException exception) {
      handleLoadingDbObjectException(exception,
              MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), exception.getMessage()));
    }
    return result;
  }

  /**
   * Subclasses can override this to load a driver another way; a ClassNotFoundException or
   * NoClassDefFoundError becomes a driver-load MIRException in createDatabaseEnvironment.
   */
  protected void installDriver() throws ClassNotFoundException, MIRException {
    Class.forName(options.getDriverClassName());
  }

  protected DatabaseEnvironmentImporter getDatabaseEnvironmentImporterInstance() throws MIRException, SQLException {
    return new DatabaseEnvironmentImporter(options, isRequireDatabaseConnection);
  }

  /**
   * Loads the database properties through the current connection. Override this method if necessary.
   *
   * @throws MIRException in case of loading error
   */
  public void loadProperties() throws MIRException {
    loadProperties(dbEnv.getDbConnection());
  }

  @Override
  public boolean isImportStoredProceduresLineage() {
    return options.isImportStoredProceduresLineage();
  }

  /**
   * Keeps the first catalog of a given exact name; later ones with the same name are logged and
   * dropped, and null is ignored.
   */
  protected final void addCatalog(Catalog catalog) {
    if (catalog != null) {
      Optional<Catalog> optCatalog = catalogs.stream().
              filter(existingCatalog -> existingCatalog.getName().equals(catalog.getName())).findAny();
      if (optCatalog.isPresent()){
        BLIB.DBG_DEBUG.log("Warning: duplicated catalog names detected for catalog '" + catalog.getName() + "'.");
      } else {
        catalogs.add(catalog);
      }
    }
  }

  /**
   * Loads catalogs on the first call only when none are stored and no restore path is set;
   * otherwise the current store is returned. The list returned is the live store that
   * getNextCatalog removes from.
   */
  public final List<Catalog> getCatalogs() throws MIRException {
    if (catalogs.isEmpty() && (options.getRestorePath() == null || options.getRestorePath().isEmpty())) {
      try {
        loadCatalogs(dbEnv.getDbConnection());
      } catch (MIRException e) {
        handleLoadingDbObjectException(e, e.getMessage());
      }
    }
    return catalogs;
  }
  /**
   * Exact, case-sensitive match; as addCatalog drops duplicate names, at most one catalog can
   * match.
   */
  public Catalog getCatalog(String catalogName){
    return catalogs.stream().filter(catalog -> catalogName.equals(catalog.getName())).findAny().orElse(null);
  }
  
  /**
   * Same duplicate rule as addCatalog, so repeated loadSchemas calls do not add a schema twice.
   */
  protected final void addSchema(Schema schema) {
    if (schema != null) {
      Optional<Schema> optSchema = schemas.stream().
              filter(existingSchema -> existingSchema.getName().equals(schema.getName())).findAny();
      if (optSchema.isPresent()){
        BLIB.DBG_DEBUG.log("Warning: duplicated schema names detected for schema '" + schema.getName() + "'.");
      } else {
        schemas.add(schema);
      }
    }
  }

  public final Collection<Schema> getSchemas() {
    return schemas;
  }

  /**
   * Exact, case-sensitive linear search; null when no schema of that name was loaded.
   */
  protected Schema getSchema(String schemaName) {
    for (Schema schema : schemas) {
      if (schema.getName().equals(schemaName)) {
        return schema;
      }
    }

    return null;
  }

  /**
   * Any initialization of schema metadata, like caseSensitive, etc.
   *
   * @param dbConnection
   * @param schema       - schema to initialize
   */
  protected void initSchema(Connection dbConnection, Schema schema) {
  }

  /**
   * Retrieves names of all procedures or functions.
   *
   * @return List<Tuple < String, String>> of distinct stored procedure names with their native type
   * such as 'Procedure' or 'Function' (jdbc native model).
   */
  public final List<Tuple<String, String>> getProcedureNames(boolean b) throws MIRException {
    // Clears only the procedure store before reloading schemas and procedures. The loop keeps the
    // first native type seen for each name, so a name loaded more than once, for example as both
    // procedure and function, appears once, in load order.
    procedures.clear();
    try {
      loadSchemas(dbEnv.getDbConnection());
      loadProcedures(dbEnv.getDbConnection(), schemas);
    } catch (MIRException e) {
      handleLoadingDbObjectException(e, e.getMessage());
    }
    Set<String> procNames = new HashSet<>();
    List<Tuple<String, String>> result = new ArrayList<>();
    for (Procedure proc : procedures) {
      if (procNames.add(proc.getName())) {
        result.add(new Tuple<>(proc.getName(), proc.getNativeType()));
      }
    }
    return result;
  }

  /**
   * Unlike catalogs and schemas, classifiers are not checked for duplicates.
   */
  protected void addClassifier(Classifier classifier) {
    if (classifier != null) classifiers.add(classifier);
  }

  /**
   * put blocks while the queue holds 500 entries, so the loader thread calling this waits until a
   * consumer drains the queue.
   */
  protected void addFeature(Feature feature) {
    if (feature != null) {
      try {
        features.put(feature);
      } catch (InterruptedException ex) {}
    }
  }

  /**
   * Marks an existing feature as identity and stores the generator start, increment and maximum as
   * the strings given.
   */
  public void updateFeatureAsIdentity(Feature feature, String startValue, String increment, String maxValue) {
    feature.setIsIdentity(true);
    feature.setStartValue(startValue);
    feature.setIncrement(increment);
    feature.setMaxValue(maxValue);
  }

  protected final void addCandidateKeyColumn(KeyColumn ckColumn) {
    if (ckColumn != null) {
      ckColumns.add(ckColumn);
    }
  }

  protected final void addForeignKeyColumn(Association fkColumn) {
    if (fkColumn != null) {
      fkColumns.add(fkColumn);
    }
  }

  protected final void addIndexMember(IndexMember idxMember) {
    if (idxMember != null) {
      idxMembers.add(idxMember);
    }
  }

  protected final void addProcedure(Procedure procedure) {
    if (procedure != null) {
      procedures.add(procedure);
    }
  }

  protected final void addArgument(Argument argument) {
    if (argument != null) {
      arguments.add(argument);
    }
  }

  /**
   * PUBLIC synonyms go to publicSynonyms and every other type to privateSynonyms, which are
   * streamed by separate methods.
   */
  protected final void addSynonym(Synonym synonym) {
    if (synonym != null) {
      if (synonym.getSynonymType() == Synonym.SynonymType.PUBLIC) {
        publicSynonyms.add(synonym);
      } else {
        privateSynonyms.add(synonym);
      }
    }
  }

  protected final void addSqlText(SqlText sqlText) {
    if (sqlText != null) {
      sqlTexts.add(sqlText);
    }
  }

  /**
   * Returns the live list that getNextSqlText removes from.
   */
  public final List<SqlText> getSqlTexts() {
    return sqlTexts;
  }

  /**
   * Uses the iterator's remove so VIEW entries can be dropped during the loop without
   * ConcurrentModificationException; texts of other object types stay.
   */
  protected final void clearViewsSqlTexts() {
    Iterator<SqlText> iterator = sqlTexts.iterator();
    while (iterator.hasNext()) {
      SqlText curSqlText = iterator.next();
      if (curSqlText.getObjectType().equals(SqlText.ObjectType.VIEW)) {
        iterator.remove();
      }
    }
  }

  /**
   * When a subclass returns true, loadMetadata runs its loaders one after another on the main
   * connection instead of in parallel on new connections.
   */
  protected boolean isSingleThreaded() { return false; }

  /**
   * Runs one loader on its own thread. The creating thread's logger is captured by the field
   * initializer and installed in run, so loader messages reach the same log. A MIRException from
   * load is kept and only raised on the caller's thread by handleException, after join.
   */
  private abstract class SqlThread extends Thread {
    protected Connection threadConnection;
    private MIRLogger logger = MIRLogger.getLogger();
    private MIRException e;
    /**
     * The stores this loader fills; loadMetadata hands them to the timer together with the thread.
     */
    private ArrayList<Collection<? extends DbObject>> targetCollections = new ArrayList<Collection<? extends DbObject>>();

    public SqlThread(String name) {
      this(name, null, null);
    }

    public SqlThread(String name, Collection<? extends DbObject> collection) {
      this(name, collection, null);
    }

    public SqlThread(String name, Collection<? extends DbObject> collection1, Collection<? extends DbObject> collection2) {
      super(name);
      if (collection1 != null) targetCollections.add(collection1);
      if (collection2 != null) targetCollections.add(collection2);
    }

    protected void handleException() throws MIRException{
      if (e != null) {
        handleLoadingDbObjectException(e, e.getMessage());
      }
    }

    /**
     * Reusing shares the main connection; otherwise run opens a connection from the options,
     * applies the environment's initial settings to it and closes it in finally.
     */
    protected boolean reuseConnection() { return isSingleThreaded(); }

    @Override
    public void run() {
      try {
        MIRLogger.setLogger(logger);
        if (reuseConnection()) {
          threadConnection = dbEnv.getDbConnection();
        } else {
          threadConnection = JdbcConnectionHelper.getNewDatabaseConnectionInstance(options);
          BLIB.DBG_DEBUG.log("Applying connection initial settings ...");
          dbEnv.applyInitialSettings(threadConnection);
        }
        load();
      } catch (MIRException exception) {
        this.e = exception;
      } finally {
        // Only connections this thread opened are closed; the shared main connection is closed by
        // loadMetadata. A failure while closing is ignored.
        if (!reuseConnection()) {
          try {
            if (threadConnection != null) {
              threadConnection.close();
              BLIB.DBG_DEBUG.log("Connection closed");
            } else {
              BLIB.DBG_DEBUG.log("Connection is lost");
            }
          } catch (SQLException exception) {
          }
        }
        MIRLogger.clear();
      }
    }
    public abstract void load() throws MIRException;
  }

  /**
   * Kept as fields because getClassifiers joins the classifier thread, and getNextFeature raises
   * the feature thread's error, after loadMetadata has returned.
   */
  private SqlThread loadClassifiers = null;
  private SqlThread loadFeatures = null;

  /**
   * Waits for the classifier thread started by loadMetadata, so it must only be called after
   * loadMetadata; the join makes the store complete before it is returned.
   */
  public final Collection<Classifier> getClassifiers(){
    try {
      loadClassifiers.join();
    } catch (InterruptedException ex) {

    }
    return classifiers;
  }

  /**
   * Looks up each name with getSchema and passes the resulting list to every loader thread below.
   */
  public final void loadMetadata(Set<String> scheamNames) throws MIRException {
    // filters
    final ArrayList<Schema> currentSchemas = new ArrayList<>();
    for (String schemaName : scheamNames) {
      currentSchemas.add(getSchema(schemaName));
    }

    // An empty name set loads nothing: no thread is started and every store keeps its contents.
    if (currentSchemas.isEmpty()) return;

    // profiling data option
    boolean importingProfiling = options.isImportProfilingData();

    MBI_JDBC4.MSG_LOADING_METADATA_FROM_DBMS.log(getProductName());

    // Each anonymous SqlThread ties one abstract loader to the selected schemas and to the store
    // it fills; none runs until started below.
    SqlThread loadProperties = new SqlThread("properties") {
      public void load() throws MIRException {
        loadTimeProperties(this.threadConnection, currentSchemas);
      }
    };

    loadClassifiers = new SqlThread("classifiers", classifiers) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadClassifiers(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadProcedures = new SqlThread("stored procedures", procedures) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadProcedures(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadArguments = new SqlThread("stored procedures arguments", arguments) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadArguments(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadTriggers = new SqlThread("triggers", triggers) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadTriggers(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadCandidatetKeyColumns = new SqlThread("primary keys", ckColumns) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadCandidateKeyColumns(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadForeignKeyColumns = new SqlThread("foreign keys", fkColumns) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadForeignKeyColumns(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadIndexMembers = new SqlThread("indexes", idxMembers) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadIndexMembers(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadPublicSynonyms = new SqlThread("synonyms", publicSynonyms, privateSynonyms) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadSynonyms(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadSqlTexts = new SqlThread("views statement and procedures code", sqlTexts) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadSqlTexts(this.threadConnection, currentSchemas);
      }
    };

    SqlThread loadSequences = new SqlThread("sequences", sequences) {
      public void load() throws MIRException {
        DatabaseImporter.this.loadSequences(this.threadConnection, currentSchemas);
      }
    };

    // Define threads we are going to use
    ArrayList<SqlThread> threads = new ArrayList<>();
    // Properties and classifiers always load; when profiling data is imported, SQL texts are the
    // only other loader added.
    threads.add(loadProperties);
    threads.add(loadClassifiers);
    if(importingProfiling) {
      BLIB.DBG_DEBUG.log("Loading profiling data - ignored stored procedures, idexes, keys, synonyms, sequences and triggers");
    } else {
      if (options.isImportStoredProcedures()) {
        threads.add(loadProcedures);
        threads.add(loadArguments);
        if(options.isLoadTriggers()) {
          threads.add(loadTriggers);
        }
      }
      if (options.isImportIndexes()) {
        threads.add(loadIndexMembers);
      }
      // Key loading is optional only for JdbcImportOptions; any other options type always loads
      // candidate and foreign keys.
      if(options instanceof JdbcImportOptions) {
        JdbcImportOptions jdbcImportOptions = (JdbcImportOptions) options;
        if (jdbcImportOptions.isImportKeys()) {
          threads.add(loadCandidatetKeyColumns);
          threads.add(loadForeignKeyColumns);
        }
      }
      else {
        threads.add(loadCandidatetKeyColumns);
        threads.add(loadForeignKeyColumns);
      }
      if (options.isImportPublicSynonyms()) {
        threads.add(loadPublicSynonyms);
      }
      if(options.isLoadSequences()) {
        threads.add(loadSequences);
      }
    }
    // SQL texts load in every mode, profiling included.
    threads.add(loadSqlTexts);

    // Run all threads and wait for their completion
    JdbcSimpleTimer timer = new JdbcSimpleTimer("JdbcLog");
    try {
      //start load other steps
      for (SqlThread thread: threads) {
        thread.start();
        timer.watch(thread, thread.targetCollections);
        // In single-threaded mode each thread is joined right after it starts and its error raised
        // at once, so later loaders never start after a failure.
        if(isSingleThreaded()) {
          try {
            thread.join();
          } catch (InterruptedException ex) {
          }
          thread.handleException();
        }
      }
      // Polls every 50 ms until no thread is alive; each pass stops at the first live thread it
      // finds.
      if(!isSingleThreaded()) {
        boolean isLoading = true;
        while (isLoading) {
          try {
            Thread.sleep(50);
          } catch (InterruptedException ex) {
          }
          isLoading = false;
          for (SqlThread thread : threads) {
            isLoading = thread.isAlive();
            if (isLoading) {
              break;
            }
          }
        }

        // Joins in list order and raises the first stored error met in that order; errors of
        // threads later in the list are not reported.
        for (SqlThread thread : threads) {
          try {
            thread.join();
          } catch (InterruptedException ex) {
          }
          thread.handleException();
        }
      }
    } finally {
      // Runs even when a loader failed, so every loadMetadata call ends with the main connection
      // closed and the timer stopped.
      dbEnv.closeConnection();
      timer.stop();
    }

    // Features load after all other loaders and always on a new connection, since the main
    // connection was just closed. The thread is not joined here: it fills the bounded queue while
    // the caller reads with getNextFeature, and its finally queues NULL_FEATURE even after a
    // failure so the reader is released and can then raise the stored error.
    loadFeatures = new SqlThread("features") {
      @Override
      public boolean reuseConnection() { return false; }

      @Override
      public void load() throws MIRException {
        try {
          loadFeatures(threadConnection, currentSchemas);
        } finally {
          addFeature(NULL_FEATURE);
        }
      }
    };
    loadFeatures.start();

    MBI_JDBC4.MSG_METADATA_LOADED.log();
  }

  @Override
  public String getHostName() {
    return hostName;
  }

  @Override
  public String getDomainName() {
    return domainName;
  }

  public void setDbName(String dbName) {this.dbName = dbName;}

  @Override
  public String getDbName() {
    return dbName;
  }

  public String getVendorName() {
    return vendorName;
  }

  /**
   * Unlike the version getters below, this does not check dbEnv for null.
   */
  public String getProductName() {
    return dbEnv.getProductName();
  }

  @Override
  public String getDescription() {
    return dbDescription;
  }

  @Override
  public int getMajorVersion() {
    // 0 when no environment exists, as when isRequireDatabaseConnection was false at construction;
    // getMinorVersion follows the same rule.
    return dbEnv == null ? 0 : dbEnv.getDatabaseMajorVersion();
  }


  @Override
  public int getMinorVersion() {
    return dbEnv == null ? 0 : dbEnv.getDatabaseMinorVersion();
  }


  @Override
  public int getReleaseVersion() {
    return 0;
  }

  @Override
  public String getStrVersion() {
    return dbEnv.getStrVersion();
  }

  /**
   * Returns false only when the connection check throws SQLException.
   */
  public final boolean testConnection() {
    try {
      Connection connection = dbEnv.getDbConnection();
      testConnection(connection);
      return true;
    } catch (SQLException e){
      return false;
    }
  }

  /**
   * isValid waits at most 30 seconds for the driver's answer.
   */
  protected boolean testConnection(Connection dbConnection) throws java.sql.SQLException {
    if (dbConnection == null) return false;
    boolean isValid = true;
    try {
      isValid = dbConnection.isValid(30);
    } catch (Throwable e) {
      // do nothing; the connection is treated as valid in case of exception
    }
    if (dbConnection.isClosed() || !isValid) {
      // Frame 0 is getStackTrace, 1 this method and 2 its caller, such as createStatement, so
      // frame 3 is the method that called that caller, whose name the message reports.
      StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
      throw new java.sql.SQLException(stackTraceElement.getMethodName() + ": database connection is closed or invalid.");
    }
    return true;
  }

  /**
   * Escapes single quotes in passed string
   * strParam value
   * return escaped string (null if strParam is null)
   */
  protected static String escapeQuotes(String strParam) {
    // Doubles each single quote for use inside SQL string literals, so a'b becomes a''b.
    return strParam == null ? null : strParam.replaceAll("'", "''");
  }

  protected String getSchemaList(Collection<Schema> schemas) {
    return getCommaSeparatedList(schemas);
  }

  /**
   * Escapes and quotes each item's toString and joins them with commas: items s1 and a'b give
   * 's1','a''b'; an empty collection gives an empty string.
   */
  protected static <T> String getCommaSeparatedList(Collection<T> set) {
    StringBuilder sb = new StringBuilder();
    for (T item : set) {
      if (sb.length() != 0) sb.append(",");
      String objectName = escapeQuotes(item.toString());
      if (objectName != null) {
        sb.append("'").append(objectName).append("'");
      }
    }
    return sb.toString();
  }

  /**
   * Both close methods accept null and ignore close failures, so they can be called
   * unconditionally in finally blocks.
   */
  @Override
  public void close(ResultSet res) {
    if (res != null) {
      try {
        res.close();
      } catch (SQLException ex) {
        // Ignore
      }
    }
  }

  @Override
  public void close(Statement stmt) {
    if (stmt != null) {
      try {
        stmt.close();
      } catch (SQLException ex) {
        // Ignore
      }
    }
  }

  /**
   * Always throws: it first writes any buffered driver log to the debug log and empties the
   * buffer, logs the exception, then wraps it in a MIRException carrying the given message.
   */
  protected void handleLoadingDbObjectException(Exception exception, String message) throws MIRException {
    if (driverLog != null) {
      StringBuffer sb = driverLog.getBuffer();
      if (sb.length() > 0) { // output driver log
        BLIB.DBG_DEBUG.log(driverLog.getBuffer().toString());
      }
      sb.delete(0, sb.length());
    }
    MBI_JDBC4.SQL_EXCEPTION.log(exception, exception.getMessage());
    throw new MIRException(message, exception);
  }

  /**
   * Sets DBMS type name.
   *
   * @param value DBMS type name
   */
  public void setDbType(String value) { this.dbType = value; }

  @Override
  public String getDbType() {
    return dbType;
  }

  /**
   * Subclasses call this from their setMetadataTables override, which init runs just before the
   * permission check.
   */
  protected void setMetadataTables(String[] tablesArray) {
    this.metadataTables = tablesArray;
  }

  protected void setMetadataTables() {}

  /**
   * Dates go to the catalog named by getDbName when catalogs are supported and the import is not
   * multi-model, otherwise to the schema named by the schema option; nothing is set when that
   * object was not loaded.
   */
  public void setDate(MIRDate created, MIRDate last) {
    if (!options.isMultiModel() && isCatalogSupported()) {
      Catalog catalog = getCatalog(getDbName());
      if (catalog != null) {
        catalog.setCreationDate(created.toString());
        catalog.setModificationDate(last.toString());
      }
    } else {
      Schema schema = getSchema(options.getSchema());
      if (schema != null) {
        schema.setCreationDate(created.toString());
        schema.setModificationDate(last.toString());
      }
    }
  }

  /**
   * Both readers pass a UTC calendar to the driver, so values are built as UTC instead of in the
   * JVM's default time zone.
   */
  protected MIRDate getDateFromResultSet(ResultSet rs, int column, boolean isDate) throws SQLException {
    if (isDate) {
      return new MIRDate(rs.getDate(column, DateUtil.getUtcCalendar()));
    }
    return new MIRDate(rs.getTimestamp(column, DateUtil.getUtcCalendar()));
  }

  protected MIRDate getDefaultDate() {
    return MIRDate.NONE;
  }

  protected final void addTrigger(Trigger trigger) {
    if (trigger != null) {
      triggers.add(trigger);
    }
  }

  /**
   * Records a trigger and, when rem holds text, a SqlText of type TRIGGER under the same trigger
   * name at position 0, so the trigger body streams with the other SQL texts. name0 is stored as
   * the trigger's comment. Returns true in every case.
   */
  protected boolean registerTrigger(Trigger.TriggerOwnerType interfaceOverloadKind, String schemaName, String deviceName,
                                    String name0, String objectName, String triggerName, byte codeType, Trigger.TriggerEventType triggerControlType,
                                    String rem, boolean active) {
    Trigger trigger = new Trigger(null, schemaName, deviceName, interfaceOverloadKind, null, objectName,
            triggerName, codeType, triggerControlType);
    trigger.setComment(name0);
    trigger.setDisabled(active);
    addTrigger(trigger);

    if (rem != null) {
      SqlText stxt = new SqlText(null, schemaName, deviceName, objectName, triggerName);

      stxt.setObjectType(SqlText.ObjectType.TRIGGER);
      stxt.setSqlText(rem);
      stxt.setPosition(0);
      addSqlText(stxt);
    }
    return true;
  }

  public ArrayList<Sequence> getSequences() {
    return sequences;
  }

  protected final void addSequence(Sequence sequence) {
    if (sequence != null) {
      sequences.add(sequence);
    }
  }

  public ArrayList<Constraint> getConstraints() {
    return constraints;
  }

  protected final void addConstraint(Constraint constraint) {
    if (constraint != null) {
      constraints.add(constraint);
    }
  }
  
  /**
   * Passes true, so schema names keep their case.
   */
  protected String buildSchemaCondition(String schemaField){
    return buildSchemaCondition(schemaField, true);
  }
  /**
   * The schema names held in the options, which validateSchemaOption replaces with the resolved
   * filter.
   */
  protected Set<String> getSchemaNames(){
    return options.getSchemas();
  }

  // schema names are kept as is when isIBM_I_QuotedSchemaName is set, otherwise upper-cased
  protected String buildSchemaCondition(String schemaField, boolean isIBM_I_QuotedSchemaName) {
    // With schemas hr and Sales, field OWNER and the flag false, the result is ' AND (OWNER
    // IN('HR','SALES')) '. A null or empty schema set or field yields an empty string, so callers
    // can append the result unconditionally.
    Set<String> schemas = getSchemaNames();
    if ( schemas == null || schemas.size() == 0 || schemaField == null || schemaField.isEmpty()){
      return "";
    }
    String schemalist = "";
    Stream<String> schemasStream = schemas.stream();
    schemalist = schemasStream
            .map(schm -> escapeQuotes(schm))
            .map(schm -> isIBM_I_QuotedSchemaName ? schm : schm.toUpperCase())
            .map(ex -> "'" + ex + "'")
            .collect(Collectors.joining(","));

    String result = " AND (" + schemaField + " IN(" + schemalist + ")) ";
    return result;
  }


  /**
   * Yields a single space when system objects are imported, otherwise a clause such as ' AND OWNER
   * NOT IN  (...)' built from the three parts.
   */
  protected String buildSystemObjectsCondition(String systemField, String ops, String value){
    if (options.isSystemObjectsImport()) return " ";
    return " AND " + systemField + " " + ops + " " + value;
  }

  protected boolean isNegativeSchemaCondtition(){
    FilterParameterParser mdp = options.getFilterParameterParser();
    if (mdp != null) {
      return mdp.isNegativeSchemaCondtition();
    }
    else return false;
  }

  /**
   * Computed once per importer: null until first needed, then whether any system schema matches
   * the schema filter.
   */
  private Boolean isSystemSchemaConflicted = null;
  private boolean isLoadFromCache;

  /**
   * Adds a system-schema exclusion to the schema clause when no schema filter is given at all,
   * when the filter matches a system schema, or when the filter is negative; never when system
   * objects are imported. With a positive filter that matches no system schema, the result is the
   * schema clause alone; with no filter it is ' AND OWNER  NOT IN  (...)' plus any subclass
   * filter. executeQuery later collapses the doubled spaces.
   */
  protected String buildSchemaCondition(String schemaField, String systemSchemas) {
    String clause = buildSchemaCondition(schemaField).trim();
    if (options.isSystemObjectsImport()) return clause;
    boolean needAppendSystemCondition = false;

    if (clause.isEmpty() && options.getSchemasText().isEmpty()) {
      needAppendSystemCondition = true;
    } else {  // need to check if system schema(s) is inside selected schemes
      // load system schemes if only it is necessary
      if (isSystemSchemaConflicted == null) {
        // A subclass that lists no system schemas, or options without a filter parser, count as no
        // conflict.
        TreeSet<String> systemSchemasList = getSystemSchemasList();
        FilterParameterParser parser = options.getFilterParameterParser();
        if (systemSchemasList != null && parser != null){
          for (String systemSchema : systemSchemasList) {
            if (parser.match(null, systemSchema, null)) {
              isSystemSchemaConflicted = true;
              break;
            }
          }
        }
        if (isSystemSchemaConflicted == null) {
          isSystemSchemaConflicted = false;
        }
      }
      
      needAppendSystemCondition = isSystemSchemaConflicted || isNegativeSchemaCondtition();
    }
    if (needAppendSystemCondition) {
      clause += buildSystemObjectsCondition(schemaField, " NOT IN ", "(" + systemSchemas + ")");
      String additionalCondition = getSystemSchemasFilter(schemaField);
      if (additionalCondition != null) {
        clause += additionalCondition;
      }
    }

    return clause;
  }

  /**
   * Hook for an extra condition appended after the system-schema exclusion; null adds nothing.
   */
  protected String getSystemSchemasFilter(String schemaField) {
    return null;
  }

  /**
   * Logs the vendor error code and returns, rather than throws, a MIRException holding the driver
   * message and the failed query, for the caller to throw.
   */
  protected MIRException prepareLoadDbObjectsException(String query, SQLException e){
    BLIB.DBG_DEBUG.log("SQLException code is '" + e.getErrorCode() + "'");
    return new MIRException(MBI_JDBC4.ERR_SQL_QUERY_FAILED.generateLogEvent(null, e.getMessage(),
            query).getText(), e);
  }
  /**
   * Upper-cases names by default; null stays null.
   */
  protected String getNameCanonicalForm(String schemaName){
    return schemaName == null ? null : schemaName.toUpperCase();
  }

  /**
   * Splits a bracket-quoted name into parts. Alternatives are tried from four parts down to one:
   * [srv].[db].[dbo].[T] fills all four, [dbo].[T] fills schema and table, and [T] takes the
   * schema from defaultSchemeName. Parts may not contain brackets except in the one-part form. A
   * name matching no form, such as T without brackets, leaves every part null and hasValidState
   * false.
   */
  protected class CatalogQualifier {
    private final String regexText = "^\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]|\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]|\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]|\\[(.*)\\]";
    private final Pattern sqlServerTemplate = Pattern.compile(regexText);
    private String server = null;
    private String catalog = null;
    private String schema = null;
    private String table = null;
    private boolean isValid = false;

    public CatalogQualifier(DatabaseImporter importer, String objectName, String defaultSchemeName) {
      this(objectName, defaultSchemeName);
    }

    public CatalogQualifier(String objectName, String defaultSchemeName) {
      if (objectName != null && !objectName.isEmpty()) {
        Matcher m = sqlServerTemplate.matcher(objectName);
        if (m.matches()) {
          if (m.group(1) != null) {             //  [server].[catalog].[schema].[table]
            server = m.group(1);
            catalog = m.group(2);
            schema = m.group(3);
            table = m.group(4);
            isValid = server != null && catalog != null && schema != null && table != null;
          } else if (m.group(5) != null) {      //  [catalog].[schema].[table]
            catalog = m.group(5);
            schema = m.group(6);
            table = m.group(7);
            isValid = catalog != null && schema != null && table != null;
          } else if (m.group(8) != null) {      //  [schema].[table]
            schema = m.group(8);
            table = m.group(9);
            isValid = schema != null && table != null;
          } else if (m.group(10) != null) {     //  [table]
            schema = defaultSchemeName;
            table = m.group(10);
            isValid = table != null;
          }
        }
      }
    }

    public String getServer() {
      return server;
    }

    public String getCatalog() {
      return catalog;
    }

    public String getSchema() {
      return schema;
    }

    public String getTable() {
      return table;
    }

    public boolean hasValidState() {
      return isValid;
    }
  }
  public boolean isInheritsLineageOptions() {
    return false;
  }

  /**
   * Generic null-skipping add for lists owned by subclasses.
   */
  protected final <T extends DbObject> void addDbObject(List<T> list, T object){
    if (object != null) {
      list.add(object);
    }
  }

  /**
   * Scrollable by default; subclasses can override it, and createStatement uses forward-only for
   * the driver class named there.
   */
  protected int getResultSetType() {
    return java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;  // default behaviour
  }

  /**
   * Checks the connection first, so a closed or invalid connection raises SQLException before any
   * statement is built. Statements are read-only and use the fetch size from the options.
   */
  protected Statement createStatement(Connection dbConnection) throws java.sql.SQLException {
    testConnection(dbConnection);
    // the CData JDBC-ODBC driver always gets forward-only result sets
    Statement stmt = dbConnection.createStatement(
            "cdata.jdbc.jdbcodbc.JDBCODBCDriver".equals(options.getDriverClassName())
                    ? java.sql.ResultSet.TYPE_FORWARD_ONLY : getResultSetType(),
            java.sql.ResultSet.CONCUR_READ_ONLY);
    stmt.setFetchSize(options.getFetchSize());
    return stmt;
  }

  /**
   * Resolves the schema filter against the database with FilterValidator and writes the result
   * back into the options, so the condition builders and loadMetadata see the resolved names.
   */
  public Set<String> validateSchemaOption(DatabaseImporter loader, boolean skipLoading) throws MIRException {
    FilterValidator filterValidator = new FilterValidator(this.options);
    Set<String> filters = filterValidator.validateSchema(this, true);
    options.setSchemas(filters);
    return filters;
  }

  /**
   * Loads schemas and returns their names in load order, which the LinkedHashSet keeps.
   */
  @Override
  public Set<String> getAllSchemaNames() throws MIRException {
    try {
      MBI_JDBC4.MSG_LOADING_SCHEMAS.log();
      loadSchemas(dbEnv.getDbConnection());
    } catch (MIRException e) {
      handleLoadingDbObjectException(e, e.getMessage());
    }
    Set<String> result = new LinkedHashSet<>();
    for(Schema schema : schemas){
         result.add(schema.getName());
    }
    return result;
  }

  /**
   * Matching schemas are collected first and removed in a second loop, so the store is not changed
   * while being iterated.
   */
  @Override
  public void clearFilteredSchemes(Set<String> schemas) {
    Set<Schema> set = new HashSet<>();
    for(Schema schema : this.schemas){
      if (schemas.contains(schema.getName())) {
        set.add(schema);
      }
    }

    for(Schema schema : set){
      this.schemas.remove(schema);
    }
  }

  public DatabaseEnvironmentImporter getDatabaseEnvironment() {
    return dbEnv;
  }

  /**
   * Returns the table name unqualified; String.format turns null into the text null. Subclasses
   * can override to add schema qualification or quoting.
   */
  @Override
  public String buildQueryTableName(final String schemaName, final String tableName) {
    return String.format("%s", tableName);
  }

  @Override
  public String buildQueryColumnName(final String schemaName, final String tableName, final String columnName) {
    return String.format("%s", columnName);
  }

  /**
   * Default built without a query: the current time, a random count and false, so two results are
   * unlikely to be equal.
   */
  @Override
  public SchemaChecksumData loadChecksumData() throws MIRException {
    BLIB.DBG_DEBUG.log("The bridge doesn't support loadChecksumData(). Please request to fix it");
    final Date date = new Date();
    final Random random = new Random();
    return new SchemaChecksumData(new MIRDate(date), random.nextInt(Integer.MAX_VALUE), false);
  }

  /**
   *
   * @param query a string query that selects the objects count and the last modification timestamp
   * @return SchemaChecksumData object initialized by the 'query'
   * @throws MIRException
   */
  protected SchemaChecksumData getChecksumData(String query) throws MIRException {
    // Expects one row with an integer count in column 1 and a timestamp in column 2. With no row
    // or a null timestamp the result keeps count 0 and a time 1 ms after the epoch; an unparsable
    // count becomes 0. A failed query throws with the query text attached, and both resources are
    // closed in every case.
    SchemaChecksumData sChData = new SchemaChecksumData(new MIRDate(1L), 0L);
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = createStatement(this.dbEnv.getDbConnection());
      rs = stmt.executeQuery(query);
      if (rs.next()) {
        int count = 0;
        try {
          count = Integer.parseInt(rs.getString(1));
        } catch (NumberFormatException ignore) {
        }
        Timestamp last = rs.getTimestamp(2);
        if (last != null) {
          sChData.setObjectsCount(count);
          sChData.setLastModificationDate(new MIRDate(last));
        }
      }
    } catch (java.sql.SQLException e) {
      throw prepareLoadDbObjectsException(query, e);
    } finally {
      close(rs);
      close(stmt);
    }
    return sChData;
  }

  protected String buildNewConnectionString(String catalogName) throws MIRException {
    return options.getConnectionString().replace(options.getCatalog(), catalogName);
  }

  /**
   * Clears all stores first. Without driver properties or an option name, the connection string is
   * rewritten and a new connection opened; otherwise the catalog is set as a driver option and
   * applied with setCatalog, only when it differs from the option's current value.
   */
  public void setCatalog(String catalogName, String driverOptionName) throws MIRException {
    metadataStoresClear();
    Properties driverProperties = options.getDriverProperties();
    if (driverProperties == null || driverOptionName == null) {
      String connectionString = buildNewConnectionString(catalogName);
      options.resetConnectionString(connectionString);
      options.setCatalog(catalogName);
      dbEnv.getNewDbConnection();
    } else {
      if (driverProperties.getProperty(driverOptionName) == null
              || !driverProperties.getProperty(driverOptionName).equals(catalogName)) {
        options.addDriverOption(driverOptionName, catalogName);
        Connection dbc = dbEnv.getNewDbConnection();
        try {
          dbc.setCatalog(catalogName);
        } catch (SQLException ex) {
          // The driver does not allow setCatalog.
          BLIB.DBG_DEBUG.log("Can not use setCatalog to set active database '" + catalogName + "'.");
        }
      }
    }
  }

  /**
   * Default false, which routes setDate and setCaseSensitive to the schema and makes subLoader
   * load properties before metadata.
   */
  @Override
  public boolean isCatalogSupported() {
    return false;
  }

  /**
   * Stores the session case-sensitivity on the catalog or schema chosen by the same rule as
   * setDate.
   */
  protected void setCaseSensitive() {
    if (isCatalogSupported()){
      Catalog catalog = getCatalog(getDbName());
      if (catalog != null){
        catalog.setCaseSensitiveModel((byte)getCaseSensitive());
      }
    } else {
      Schema sch = getSchema(options.getSchema());
      if (sch != null) {
        sch.setCaseSensitiveModel((byte) getCaseSensitive());
      }
    }
  }
  /**
   * Replaces each whitespace-enclosed '1=1 AND' and each run of two or more whitespace characters
   * with one space: 'WHERE 1=1 AND  X=1' becomes 'WHERE X=1'.
   */
  private String compactSql(String sql){
    String result = sql.replaceAll("(\\s+1=1\\s+AND\\s+)|(\\s{2,}+)", " ");
    return result;
  }

  /**
   * Logs the query as written when query debug is on, but runs the compacted form.
   */
  protected ResultSet executeQuery(Statement stmt, String query) throws SQLException {
    if (options.isQueryDebug()) {
      BLIB.DBG_DEBUG.log(query);
    }
    return stmt.executeQuery(compactSql(query));
  }

  /**
   * Null means no system schemas are known, so buildSchemaCondition finds no conflict.
   */
  protected TreeSet<String> getSystemSchemasList() {
    // override in child classes if necessary
    return null;
  }

  /**
   * Without a catalog, or in catalog-based mode, clears the stores, resolves the schema filter
   * and, unless loading from cache, loads properties where needed and all metadata for the
   * resolved schemas. With a catalog, switches the connection when its current catalog differs,
   * resets the schema option, loads properties and resolves schemas without loading metadata.
   * Returns this importer either way.
   */
  @Override
  public StreamingLoader subLoader(String schema, String catalog) throws MIRException {
    if (catalog == null || catalog.isEmpty() || options.isCatalogBasedFlag()) {
      metadataStoresClear();
      Set<String> filters = validateSchemaOption(this, true);
      if (!isLoadFromCache) {
        if (!isCatalogSupported() || options.isCatalogBasedFlag()) {
          loadProperties();
        }
        loadMetadata(filters);
      }
    } else {
      String curCatalog = null;
      try {
        Connection connection = getDatabaseEnvironment().getDbConnection();
        if (connection != null) {
          curCatalog = connection.getCatalog();
        }
      } catch (SQLException ignore) {
      }
      if (!catalog.equals(curCatalog)) {
        BLIB.DBG_DEBUG.log("Resetting catalog from '" + curCatalog + "' to '" + catalog + "'");
        setCatalog(catalog, options.getDriverOptionDbName());
        // Empties the schema option so the previous value does not carry over into the new
        // catalog.
        options.setSchema("");
      }
      loadProperties();
      validateSchemaOption(this, true);
    }
    return this;
  }

  /**
   * When true, subLoader resolves schemas but skips loadProperties and loadMetadata.
   */
  @Override
  public void setIsLoadFromCache(boolean value) {
    isLoadFromCache = value;
  }

  @Override
  public StreamingLoader getRootLoader() {
    return this;
  }

  @Override
  public byte getServerCase() {
    return 0;
  }

  @Override
  public Catalog getNextCatalog() throws MIRException {
    return getNext(catalogs);
  }

  @Override
  public Schema getNextSchema()throws MIRException {
    return getNext(schemas);
  }

  @Override
  public Classifier getNextClassifier() throws MIRException {
    return getNext(classifiers);
  }

  /**
   * Blocks until an entry is queued; on NULL_FEATURE it returns null and raises any error the
   * feature thread stored. Only the feature thread started by loadMetadata queues that private
   * marker, so reading must follow loadMetadata.
   */
  @Override
  public Feature getNextFeature() throws MIRException {
    Feature result = null;
    try {
      result = features.take();
    } catch (InterruptedException ex) {
    }
    if(result == NULL_FEATURE) {
      result = null;
      if(loadFeatures != null) {
        loadFeatures.handleException();
      }
    }
    return result;
  }

  @Override
  public KeyColumn getNextCkColumn() throws MIRException {
    return getNext(ckColumns);
  }

  @Override
  public Association getNextFkColumn() throws MIRException {
    return getNext(fkColumns);
  }

  @Override
  public IndexMember getNextIdxMember() throws MIRException {
    return getNext(idxMembers);
  }

  @Override
  public Procedure getNextProcedure() throws MIRException {
    return getNext(procedures);
  }

  @Override
  public Argument getNextArgument() throws MIRException {
    return getNext(arguments);
  }

  @Override
  public Synonym getNextPrivSynonym() throws MIRException {
    return getNext(privateSynonyms);
  }

  @Override
  public Synonym getNextPubSynonym() throws MIRException {
    return getNext(publicSynonyms);
  }

  @Override
  public SqlText getNextSqlText() throws MIRException {
    return getNext(sqlTexts);
  }

  @Override
  public Trigger getNextTrigger() throws MIRException {
    return getNext(triggers);
  }

  @Override
  public Sequence getNextSequence() throws MIRException {
    return getNext(sequences);
  }

  @Override
  public Constraint getNextConstraint() throws MIRException {
    return getNext(constraints);
  }

  /**
   * Removes and returns the last element, so objects stream in reverse load order and each is
   * handed out once; an empty store yields null. Taking from the end avoids shifting the rest of
   * an ArrayList.
   */
  protected <T extends DbObject> T getNext(List<T> collection) {
    if (!collection.isEmpty()) {
      return collection.remove(collection.size() - 1);
    }
    return null;
  }
}

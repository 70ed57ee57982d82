/*
 * Base for importing Hive metadata over JDBC. The constructor opens a HiveEnvironmentImporter,
 * which supplies the connection, product and version data that most getters pass through.
 * subLoader empties the in-memory stores, settles the schema list, calls initSchemes, then calls
 * loadMetadata. The abstract load methods that subclasses implement fill the stores through the
 * synchronized add methods. A consumer then drains the stores through the getNext methods, each of
 * which removes the item it returns. Complex column types are kept as JSON text and turned into a
 * ComplexField tree only when getNextFeature hands the feature out.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.hive.Import.database.IJDBCSessionClosable;
import MITI.bridges.hive.Import.database.metadata.FilterValidator;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.hive.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Constraint;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.ddl.util.ComplexTypeTraversal.ComplexField;
import MITI.ddl.util.ComplexTypeTraversal.Field;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class DatabaseImporter implements FilterValidator.ISchemaNamesProvider, IJDBCSessionClosable, IQuerySyntaxAdapter, IMultiModelDatabaseImporter, HiveStreamingLoader
{
	/**
	 * Returned as the database name by getDbName.
	 */
	public static final String DEAFULT_MODEL_NAME = "Hive Metastore";

	public static final String PROCEDURE = "PROCEDURE";
	public static final String FUNCTION  = "FUNCTION";

	protected static final String TABLE_OWNER_PROPERTY            = "Owner";
	protected static final String TABLE_CREATE_TIME_PROPERTY      = "CreateTime";
	protected static final String TABLE_LAST_MODIFIED_TIME_PROPERTY = "last_modified_time";

	public static final String TABLE_TRANSIENT_LASTDDLTIME        = "transient_lastDdlTime";
	public static final String LAST_ACCESS_TIME                   = "LastAccessTime";
	
	protected static final String TABLE_LOCATION_PROPERTY         = "Location";
	protected static final String TABLE_SERDELIB_PROPERTY         = "SerDe Library";
	protected static final String TABLE_INPUTFORMAT_PROPERTY      = "InputFormat";
	protected static final String TABLE_OUTPUTFORMAT_PROPERTY     = "OutputFormat";
	protected static final String TABLE_COMPRESSED_PROPERTY       = "Compressed";
	protected static final String TBLPROPERTIES_UDP = "TBLPROPERTIES";
    
	  /**
	   * Static switch read when an importer is built: when false, the constructor creates no
	   * environment and leaves dbEnv null. The same value is also passed to each
	   * HiveEnvironmentImporter built by getDatabaseEnvironmentImporterInstance.
	   */
	  public static boolean isRequireDatabaseConnection = true;

	  /**
	   * Keys and type tags read by buildComplexField from the JSON schema text of complex columns.
	   */
	  protected static final String x_ARRAY        = "array";
	  protected static final String x_MAP          = "map";
	  protected static final String x_STRUCT       = "struct";
	  protected static final String x_FIELDS       = "fields";
	  protected static final String x_ELEMENT_TYPE = "elementType";
	  protected static final String x_NAME           = "name";
	  protected static final String x_TYPE           = "type";
	  protected static final String x_KEY_TYPE       = "keyType";
	  protected static final String x_VALUE_TYPE     = "valueType";
	  protected static final String x_METADATA       = "metadata";
	  protected static final String x_COMMENT        = "comment";
	  


	  /**
	   * Returns "" when the node is null or lacks the field, so callers can compare the result
	   * with equals without a null check.
	   */
	  protected static String getValue(JsonNode jn, String fldName) {
		  String result = "";
			if (jn != null) {
				result = getValue(jn.get(fldName));

		  }
		  return result;
	  }
	  
	  /**
	   * Scalar nodes give their text and arrays give the text of their first element, so ["int"]
	   * yields "int". Objects, null nodes and missing nodes yield "", which callers treat as "this
	   * is a nested type definition".
	   */
	  protected static String getValue(JsonNode jno) {
		  String result = "";
			if (jno != null) {
				if (jno.getNodeType() == JsonNodeType.BINARY
						|| jno.getNodeType() == JsonNodeType.BOOLEAN
						|| jno.getNodeType() == JsonNodeType.NUMBER
						|| jno.getNodeType() == JsonNodeType.STRING)
							result = jno.asText();
				else if (jno.getNodeType() == JsonNodeType.ARRAY) {
					result = ((ArrayNode) jno).get(0).asText();
				}
		  }
		  return result;
	  }
 
	  /**
	   * Builds a ComplexField tree from one JSON type node and returns the root. When cfld is
	   * null, the first array, map or struct created becomes the root; otherwise it is attached to
	   * cfld. Worked trace for
	   * {"type":"struct","fields":[{"name":"a","type":"int"},{"name":"b","type":{"type":"array","elementType":"string"}}]}
	   * with fldName "col": a struct col is created and the fields array is recursed into. Field a
	   * is added as int. The type of b is an object, so it is recursed with name b, producing
	   * array b that holds $nameless_array_item of type string.
	   */
	  public static ComplexField buildComplexField(JsonNode jn, String fldName, ComplexField cfld) {

			// Null and empty nodes return cfld unchanged; scalar nodes also have size 0, so they
			// stop here.
			if (jn != null && jn.size() != 0) {
				String tp = getValue(jn, x_TYPE);
				if (tp.equals(x_ARRAY)) {
					// Attach the new node under the parent when nesting; at the top level it
					// becomes the returned root. The map and struct branches do the same.
					ComplexField ar = ComplexField.createArray(fldName, "");
					if (cfld != null)
						cfld.add(ar);
					else
						cfld = ar;
					String arName = getValue(jn, x_ELEMENT_TYPE);
					// An empty result means elementType is an object, that is a nested complex
					// type, rather than a type name; getValue never returns null.
					if (arName == null || arName.isEmpty()) {
						JsonNode arElem = jn.get(x_ELEMENT_TYPE);
						if (arElem != null && arElem.size() > 0)
							buildComplexField(arElem, "$nameless_array_item", ar);
					} else
						ar.add(new Field("$nameless_array_item", arName));
				} else if (tp.equals(x_MAP)) {
					ComplexField map = ComplexField.createMap(fldName, "");
					if (cfld != null)
						cfld.add(map);
					else
						cfld = map;
					String keyType = getValue(jn, x_KEY_TYPE);
					// The key is always added as a plain Field; an object-valued keyType gives an
					// empty type name here.
					map.add(new Field("$nameless_map_key", keyType));

					String mapName = getValue(jn, x_VALUE_TYPE);
					if (mapName == null || mapName.isEmpty()) {
						JsonNode mapElem = jn.get(x_VALUE_TYPE);
						if (mapElem != null && mapElem.size() > 0)
							buildComplexField(mapElem, "$nameless_map_value", map);
					} else
						map.add(new Field("$nameless_map_value", mapName));
				} else if (tp.equals(x_STRUCT)) {
					ComplexField struct = ComplexField.createStruct(fldName, "");
					if (cfld != null)
						cfld.add(struct);
					else
						cfld = struct;
					JsonNode fields = jn.get(x_FIELDS);
					// Recurses with the fields array and an empty name. The array has no "type"
					// entry, so it falls into the final branch below, which adds each field to
					// this struct.
					if (fields != null && fields.size() > 0)
						buildComplexField(fields, "", struct);
				} else {
					// The node is treated as a list of field definitions. Without a parent nothing
					// can be attached, and cfld is returned as null.
					if (cfld != null) {
						for (Iterator<JsonNode> i = jn.elements(); i.hasNext();) {
							JsonNode field = i.next();
							String fieldName = getValue(field, x_NAME);
							String fieldType = getValue(field, x_TYPE);
							// An empty type means the field's type is a nested object, which is
							// recursed with the field's own name. If type is missing, the
							// recursion gets null and returns at once, so that field is dropped.
							if (fieldType.isEmpty()) {
								buildComplexField(field.get(x_TYPE), fieldName, cfld);
							} else
								cfld.add(new Field(fieldName, fieldType));
						}
					}
				}
			}
		  return cfld;
	  }

	protected HiveImportOptions options   = null;
	private StringWriter    driverLog = null;
	
	/**
	 * Built lazily by getTypeConverter.
	 */
	protected MIRDataTypeConverter typeConverter = null;
	/**
	 * When null, getCreationDate and getModificationDate fall back to getDefaultDate.
	 */
	protected MIRDate creationDate     = null;
	protected MIRDate modificationDate = null;
	
	/**
	 * Holds the JDBC connection and the product and version data that most getters pass through.
	 */
	protected HiveEnvironmentImporter dbEnv = null;

	/**
	 * createDatabaseEnvironment is an overridable method called from this constructor, so a
	 * subclass override runs before that subclass's own field initializers.
	 */
	public DatabaseImporter(HiveImportOptions options) throws MIRException
	{
		this.options = options;		
		if (isRequireDatabaseConnection) {
			if (dbEnv == null)
				dbEnv = createDatabaseEnvironment(options);
			else 
				BLIB.DBG_DEBUG.log(String.format("Reused database environment for %s %s", dbEnv.getProductName(), dbEnv.getStrVersion()));
			// Clears DriverManager's log writer once the environment exists.
			setLogWriter();
		}
	}

	public String getVendorName()
	{
		return "Apache";
	}
	
	public String getProductName()
	{
		return dbEnv.getProductName();
	}

	@Override
	public int getSystemReleaseVersion()
	{
		return getMajorVersion();
	}
	
	public boolean getStoresLowerCase()
	{
		return dbEnv.getStoresLowerCase();
	}

	public boolean getStoresLowerCaseQuoted()
	{
		return dbEnv.getStoresLowerCaseQuoted();
	}

	public boolean getStoresMixedCase()
	{
		return dbEnv.getStoresMixedCase();
	}

	public boolean getStoresMixedCaseQuoted()
	{
		return dbEnv.getStoresMixedCaseQuoted();
	}

	public boolean getStoresUpperCase()
	{
		return dbEnv.getStoresUpperCase();
	}
	
	public Connection getHiveConnection(){
		return dbEnv.getDbConnection();
	}

	public boolean getStoresUpperCaseQuoted()
	{
		return dbEnv.getStoresMixedCaseQuoted();
	}
	
	/**
	 * Final entry point that passes the current connection to the overridable check; the base
	 * check only tests for non-null.
	 */
	public final boolean testConnection()
	{
		return this.testConnection(dbEnv.getDbConnection());
	}

	protected boolean testConnection(Connection dbConnection)
	{
		return dbConnection != null;
	}

	@Override
	public MIRDate getModificationDate()
	{
		if (modificationDate == null)
			return this.getDefaultDate();

		return modificationDate;
	}
	
	@Override
	public MIRDate getCreationDate()
	{
		if(creationDate == null)
			return this.getDefaultDate();

		return creationDate;
	}

	/**
	 * MIRDate.NONE is what the date getters report when no date was recorded.
	 */
	protected MIRDate getDefaultDate()
	{
		return MIRDate.NONE;
	}

	/**
	 * Static, so once any instance loads a driver class, later instances skip Class.forName. It is
	 * set only after a successful load, so a failed load is retried by the next instance.
	 */
	private static boolean isDriverLoaded = false;
	
	/**
	 * Both driver-load failures become MIRException, which the multi-catch below rewraps with the
	 * connection-failed message. handleLoadingDbObjectException always throws, so the return is
	 * reached only on success.
	 */
	public HiveEnvironmentImporter createDatabaseEnvironment(IJDBConnectionOptions options) throws MIRException
	{
		HiveEnvironmentImporter db = null;
		try
		{
			if (!isDriverLoaded)
			{
                try
                {
				    Class.forName(options.getDriverClassName());
                }
                catch (ClassNotFoundException e1)
                {
                    throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
                } catch (NoClassDefFoundError e) {
                    throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
                	
                } 
				BLIB.DBG_DEBUG.log(String.format("Loaded JDBC driver (%s)", options.getDriverClassName()));
				isDriverLoaded = true;
			}
			db = this.getDatabaseEnvironmentImporterInstance(options);
		}
		catch(SQLException | MIRException e)
		{
			handleLoadingDbObjectException(
					e, 
					MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()));
      	}
		return db;
	}
	
	static boolean isDriverSupport = true;
    
    /**
     * Statement settings are applied only while isDriverSupport holds. The first exception from
     * any of the four setters turns them off for every later statement of every instance. Settings
     * made before the failing call stay on this statement.
     */
    protected Statement createStatement(Connection dbConnection) throws SQLException {
    	
    	Statement st = dbConnection.createStatement();
    	if (isDriverSupport) {// it is static field that is switched off once only - to reduce number of api invocation that not really needed
    		try {
	    		st.setFetchSize(this.options.getFetchSize());
	    		st.setFetchDirection(ResultSet.FETCH_FORWARD);	    		
	    		st.setQueryTimeout(options.getQueryTimeout());
	    		// A JDBC max field size of 0 means no limit.
	    		st.setMaxFieldSize(0);
			} catch (Exception e) {
				isDriverSupport = false;
				BLIB.DBG_DEBUG.log("The Statement setQueryTimeout method is not supported by driver");
			}
    	}
    	return st;
    }

    /**
     * Maps the JDBC nullable code to a boolean: only columnNoNulls gives false, so columnNullable
     * and columnNullableUnknown both give true. complexFieldSchema keeps the raw JSON that
     * getNextFeature parses later.
     */
    protected Feature createFeature(
    		String catalogName, 
    		String name, 
    		String classifierName, 
    		String schemaName, 
    		String comment, 
    		String typeName,
    		String typeDisplayName, 
    		ComplexField complexField,
    		int size, 
    		int scale, 
    		int nullable, 
    		int ordPosition, 
    		String defaultValue, 
    		String complexFieldSchema) 
    {
		Feature f = new Feature(name, classifierName, schemaName);
		f.setComment(comment);
		f.setTypeName(typeName);
		f.setTypeDisplayName(typeDisplayName);
		f.setComplexField(complexField);
		f.setSize(size);
		f.setScale(scale);
		if (nullable == DatabaseMetaData.columnNoNulls) {
			f.setNullable(false);
		} else {
			f.setNullable(true);
		}

		f.setPosition(ordPosition);
		f.setDefaultValue(defaultValue);
		f.setComplexFieldSchema(complexFieldSchema);

		return f;
	}

	/**
	 * Stores filled by the add methods during loading and emptied by the getNext methods.
	 * Classifiers are keyed by buildTableHash.
	 */
	protected ArrayList<Schema          > schemas      = new ArrayList<Schema          >();
	protected Hashtable<Integer, Classifier> classifiers = new Hashtable<Integer, Classifier>();
	protected ArrayList<Feature         > features     = new ArrayList<Feature         >();
	protected ArrayList<KeyColumn       > ckColumns   = new ArrayList<KeyColumn       >();
	protected ArrayList<Association     > fkColumns     = new ArrayList<Association     >();
	protected ArrayList<IndexMember> idxMembers = new ArrayList<IndexMember>();
	protected ArrayList<SqlText         > sqlTexts     = new ArrayList<SqlText         >();
    protected ArrayList<Constraint> constraints = new ArrayList<Constraint>();
	
	/**
	 * Every add method ignores null.
	 */
	protected final void addSchema(Schema s)
	{
		if(s != null)
			schemas.add(s);
	}

	public final List<Schema> getSchemas()
	{
		return schemas;
	}

  	/**
  	 * Replaces the whole schema list with a single schema named by the given text, which subLoader
  	 * takes from the schema option as is.
  	 */
  	public void setValidatedSchema(String validatedSchema) {
		schemas.clear();
		this.addSchema(new Schema(validatedSchema));
		
	}
  	
  /**
   * Hash of "schema.table", so ("db","t") hashes the string "db.t". A null schema name becomes the
   * text "null".
   */
  public static Integer buildTableHash(String schemaName, String tableName){
	  return new String(schemaName+"."+tableName).hashCode();
  }

	/**
	 * A second classifier with the same key replaces the earlier one in the table.
	 */
	protected final synchronized void addClassifier(Classifier c)
	{
		if(c != null)
		{
			Integer hashCode = buildTableHash(c.getSchemaName(), c.getName());
			classifiers.put(hashCode,c);
		}
	}
	
	/**
	 * Returns the live table, not a copy, so changes made by callers affect later
	 * getNextClassifier calls.
	 */
	public final Hashtable<Integer, Classifier> getClassifiers()
	{
		return classifiers;
	}

	public final Classifier searchClassifier(Integer  classHash){
		return classifiers.get(classHash);
		}
	
	protected final synchronized void addFeature(Feature p)
	{
		if(p != null)
			this.features.add(p);
	}

	public final List<Feature> getFeatures()
	{
		return features;
	}

	protected final synchronized void addIndexMember(IndexMember p)
	{
		if(p != null)
			this.idxMembers.add(p);
	}

	public final List<IndexMember  > getIndexMembers()
	{
		return idxMembers;
	}

	protected final synchronized void addSqlText(SqlText schemaName)
	{
		if(schemaName != null)
			sqlTexts.add(schemaName);
	}

	public final List<SqlText> getSqlTexts()
	{
		return sqlTexts;
	}
	
	protected final synchronized void addCandidateKeyColumn(KeyColumn ck)
	{
		if(ck != null)
			ckColumns.add(ck);
	}

	public final List<KeyColumn> getCandidateKeyColumns()
	{
		return ckColumns;
	}

	protected final synchronized void addForeignKeyColumn(Association fk)
	{
		if(fk != null)
			fkColumns.add(fk);
	}
	
	

	public final List<Association> getForeignKeyColumns()
	{
		return fkColumns;
	}

	protected final synchronized void addConstraint(Constraint p)
	{
		if(p != null)
			this.constraints.add(p);
	}
	
	public ArrayList<Constraint> getConstraints() {
		return constraints;
	}
	
	/**
	 * Empties all eight stores; subLoader calls it first so a new load starts empty.
	 */
	public void metadataStoresClear() {
		schemas.clear();
		classifiers.clear();
		features.clear();
		ckColumns.clear();
		fkColumns.clear();
		idxMembers.clear();
		sqlTexts.clear();
		constraints.clear();
	}

	protected abstract void loadSchemas      (Connection dbConnection                  ) throws MIRException;
	protected abstract void loadClassifiers      (Connection dbConnection, Collection<Schema> schemas) throws MIRException;
	protected abstract void loadTimeProperties(Connection dbConnection                ) throws MIRException;	
	protected abstract void loadIndexes  (Connection dbConnection                  ) throws MIRException;
	
	/**
	 * Loads time properties, then classifiers for the current schema list, then closes the
	 * connection. Schemas must be settled and initSchemes run before this call, because the
	 * connection is closed at the end.
	 */
	public void loadMetadata() throws MIRException
	{
		
		MBI_APCHHIVE.MSG_LOADING_METADATA_FROM_DBMS.log(this.getProductName());
		
		this.loadTimeProperties (dbEnv.getDbConnection());

		MBI_APCHHIVE.MSG_LOADING_CLASSIFIERS.log();
		this.loadClassifiers(dbEnv.getDbConnection(), schemas);
		
		dbEnv.closeConnection();

	}
	
	/**
	 * Hook called once per schema by initSchemes; empty here.
	 */
	protected void initSchema(Connection dbConnection, Schema schema) throws MIRException
	{
	}
	
	public void initSchemes() throws MIRException
	{
		for(Schema s: schemas)
		{
			this.initSchema(dbEnv.getDbConnection(), s);
		}
	}
	
	
	/**
	 * Set by processCriticalException on a connection-class SQL error and cleared by
	 * flushCriticalException.
	 */
	protected boolean isCriticalExceptionOccurred = false;

	
	/**
	 * Resets the flag here and in the environment together.
	 */
	public void flushCriticalException()
	{
		isCriticalExceptionOccurred = false;
		
		dbEnv.flushCriticalError();
	}

	@Override
	public boolean isCriticalExceptionOccurred()
	{
		return isCriticalExceptionOccurred;
	}

	/**
	 * If the options ask for success on network errors, every exception is only logged. For an
	 * SQLException, only SQLState class "08" (connection errors in standard SQLSTATE) is critical.
	 * For example, "08S01" sets both flags, runs the hook and throws, while "42000" or a null
	 * state is logged and ignored. Any other exception type is always rethrown as a MIRException
	 * carrying its message.
	 */
	protected synchronized void processCriticalException(Exception e) throws MIRException
	{	
		if(options.isSuccessOnNetworkErrors())
		{
			BLIB.DBG_DEBUG.log("Exception [" + e.getMessage() + "] was ignored by user request");
			return;
		}
		
	    if (e instanceof SQLException)
	    {
	      String state = ((SQLException) e).getSQLState();
	      if ((state == null) || (!state.startsWith("08")))
	      {
	        BLIB.DBG_DEBUG.log("SQLException state:" + state);
	        return;
	      } // if (!state.startsWith("08"))
	      isCriticalExceptionOccurred = true;
	      dbEnv.setCriticalErrorOn();
	      postProcessCriticalException();
	    }
	    
	    throw new MIRException(e.getMessage());
	}

	protected synchronized void postProcessCriticalException()
	{
	}

	/**
	 * Copies any buffered driver log into the debug log and empties the buffer. It then logs the
	 * exception and always throws, so calling code after it does not run.
	 */
	protected void handleLoadingDbObjectException(Exception e, String msg)	throws MIRException
	{
		if (this.driverLog != null)
		{
			StringBuffer lb = this.driverLog.getBuffer();
			if (lb.length() > 0)
			{
				BLIB.DBG_DEBUG.log(this.driverLog.getBuffer().toString());
			}
			lb.delete(0, lb.length());
		}

		MBI_APCHHIVE.SQL_EXCEPTION.log(e, e.getMessage());
		MIRException ex = new MIRException(msg, e);
		throw ex;
	}

	/**
	 * Builds the wrapped exception without throwing it, leaving the throw to the caller.
	 */
	protected MIRException prepareLoadDbObjectsException(String msg, SQLException ex)
	{

		MIRException exc = new MIRException(msg, ex);
		return exc;
	}

	private void setLogWriter()
	{
		// DriverManager's log writer is JVM-wide, so this affects every JDBC user in the process.
		DriverManager.setLogWriter(null);
	}

	/**
	 * A failure to build the converter is swallowed: the method returns null and tries again on
	 * the next call. The version is made of "HIVE", the major and minor versions, and 0.
	 */
	@Override
	public MIRDataTypeConverter getTypeConverter(){
		if(typeConverter == null){
			try{
				typeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion(getDbType(), getMajorVersion(), getMinorVersion(), 0), "MIRGENERIC");
			}
			catch(MIRException ignore){}
		}	
		return typeConverter;
	}
	
  public Set<String> validateSchemaOption() throws MIRException {
	    // Passes this importer to the validator as its ISchemaNamesProvider.
	    FilterValidator schemaValidator = new FilterValidator(options.getSchemasText());
	 return schemaValidator.validateSchema(this, true);
  }

  /**
   * Removes whichever entry the Hashtable enumerates first. On an empty table nextElement throws
   * NoSuchElementException, whereas getNextClassifier returns null.
   */
  public Classifier unloadClassifier(){
	   return  classifiers.remove(classifiers.keys().nextElement());
  }
	
	protected HiveEnvironmentImporter getDatabaseEnvironmentImporterInstance(IJDBConnectionOptions options) throws MIRException, SQLException{
		return new HiveEnvironmentImporter(options, isRequireDatabaseConnection);
	}

	  /**
	   * Null is ignored. A close failure goes through processCriticalException, which decides
	   * whether it propagates.
	   */
	  @Override
	  public void close(ResultSet resultSet) throws MIRException {
			try {
			  if (resultSet != null) {
				  resultSet.close();
				  }
			} catch (SQLException e) {
				processCriticalException(e);
			}
	  }
	  
	  
	  @Override
	  public void close(Statement statement) throws MIRException {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				processCriticalException(e);
			}
	  }
	  
	  @Override
	  public String buildQueryTableName(String schemaName, String tableName) {
		  // Unquoted, so ("sales","orders") gives "sales.orders".
		  String tn = String.format("%s.%s", schemaName, tableName);
		  return tn;
	  }
	  @Override
	  public String buildQueryColumnName(String schemaName, String tableName, String featureName) {
		  // Uses only the column name; schema and table are ignored.
		  String cn = String.format("%s", featureName);
		  return cn;
	  }

	  @Override
	  public boolean isImportStoredProceduresLineage() {
		  // Always false here.
		  boolean isImportProcLineage = false;
		  return isImportProcLineage;
	  }


	  @Override
	public Set<String> getAllSchemaNames() throws MIRException
	  {

		// Rebuilds the schema list from the database, so schemas set earlier are discarded.
		schemas.clear();
		try
		{
			Connection jdbcConnection = dbEnv.getDbConnection();
		    if (jdbcConnection == null) {
		      throw new MIRException("The connection was closed.");
		    }

		    loadSchemas(jdbcConnection);

	    }
	    catch(MIRException e)
	    {
	      // Rewraps with the same message; the handler always throws.
	      handleLoadingDbObjectException(e, e.getMessage());
	    }

	    // Names are collected into a set, so duplicate schema names appear once.
	    Set<String> rcdNames = new HashSet<String>();
	    for(Schema s : schemas) {
	      rcdNames.add(s.getName());
	    }
	    return rcdNames;
	  }
	  

	  /**
	   * Removes the schemas whose names appear in the given set. It collects them first and
	   * removes them afterwards, because removing inside the for-each loop would throw
	   * ConcurrentModificationException.
	   */
	  @Override
	  public void clearFilteredSchemes(Set<String> filteredSchemes) 
	  {
	    MBI_APCHHIVE.MSG_LOADING_SCHEMAS.log();
	    HashSet<Schema> removeSet = new HashSet<Schema>();
	    for (Schema s : schemas) {
	        if (filteredSchemes.contains(s.getName())) {
	        	removeSet.add(s);
	        }
		}  
	    for (Schema s : removeSet) {
	    	schemas.remove(s);
	    }

	  }
	  
	@Override
	public HiveStreamingLoader subLoader(String subjectName/*not used in this subclass*/) throws MIRException {
		
		// Order matters: clear the stores, settle the schema list, initialize each schema, then
		// load. Loading closes the connection.
		metadataStoresClear();
		if (options.isSchemaValidated())
			setValidatedSchema(options.getSchemasText());
		else
			validateSchemaOption();
		initSchemes();
		loadMetadata();	
		return this;
	}

	@Override
	public HiveStreamingLoader getRootLoader() {
		return this;
	};

	@Override
	public String getDbType() {
		return "HIVE";	
	}

	@Override
	public int getMajorVersion() {
		return dbEnv.getDatabaseMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return dbEnv.getDatabaseMinorVersion();
	}

	@Override
	public String getStrVersion() {
		return dbEnv.getStrVersion();
	}
	
	@Override
	public String getDomainName() {
		return options.getConnectionString();	
	}	

	@Override
	public String getHostName() {
		String domainName = options.getConnectionString();
		String hostName = "";
		int startPosition = domainName.indexOf("://");
		if (startPosition != -1) {
			startPosition += 3;
			int endPortPosition = domainName.indexOf(':', startPosition);
			if (endPortPosition == -1) {
				endPortPosition = domainName.length();
			}
			int endPathPosition = domainName.indexOf('/', startPosition);
			if (endPathPosition == -1) {
				endPathPosition = domainName.length();
			}
			int endParamnPosition = domainName.indexOf('?', startPosition);
			if (endParamnPosition == -1) {
				endParamnPosition = domainName.length();
			}
			int endPosition = Math.min(endPortPosition, Math.min(endPathPosition, endParamnPosition));
			hostName = domainName.substring(startPosition, endPosition);
		}
		return hostName;
	}
	
	@Override
	public String getDbName() {
		return DEAFULT_MODEL_NAME;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public Schema getNextSchema() throws MIRException {
		return getNext(schemas);
	}
	
	@Override
	public Classifier getNextClassifier() throws MIRException {
		// Unlike unloadClassifier, this returns null on an empty table. The order in which
		// classifiers come out is that of the Hashtable's key enumeration.
		if (!classifiers.isEmpty()) {
			return  classifiers.remove(classifiers.keys().nextElement()); 
			  }
		return null;
	}

	public Feature loadNextFeature() throws MIRException {
		return getNext(features);
	}

	/**
	 * Replaces any stored complex field with one parsed from the JSON schema text, rooted at the
	 * feature's name. Any failure, including malformed JSON, is rethrown as a MIRException.
	 */
	@Override
	public Feature getNextFeature() throws MIRException {
		Feature feature = null;
		try {
			feature = loadNextFeature();
			if (feature != null) {		
				String str = feature.getComplexFieldSchema();
				if (str != null && !str.isEmpty()) {
			        ObjectMapper mapper = new ObjectMapper();	        
					JsonNode actualObj = mapper.readTree(str);
					feature.setComplexField(buildComplexField(actualObj, feature.getName(), null));
				}
			}
		} catch (Exception e) {
			throw new MIRException(e.getMessage(), e);
		}
		return feature;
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
	public SqlText getNextSqlText() throws MIRException {
		return getNext(sqlTexts);
	}
	
	@Override
	public Constraint getNextConstraint() throws MIRException {
		return getNext(constraints);
	}
	
	/**
	 * Removes from the end of the list, so items come out in reverse order of addition and each
	 * removal is constant time. Returns null when the list is empty.
	 */
	protected <T extends DbObject> T getNext(List<T> container) {
		T result = null;
		if(!container.isEmpty()){
			int cnt = container.size()-1;
			result = container.remove(cnt);
		}	
		return result;

	}


  


}

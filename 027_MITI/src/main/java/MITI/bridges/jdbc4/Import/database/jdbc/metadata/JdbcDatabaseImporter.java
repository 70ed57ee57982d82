/*
 * Reads database metadata through the standard JDBC DatabaseMetaData interface, plus optional SQL
 * templates from the options, and hands catalogs, schemas, tables, columns, keys, indexes,
 * routines, arguments, synonyms and SQL texts to the add methods of the base importer.
 * Construction looks up the driver's product name in a static table to pick vendor name, data
 * store type and a catalog-support cap, and in auto mode settles the case-sensitivity option. Most
 * load stages first resolve a shared schemaless flag, which decides whether a schema name is
 * passed to JDBC as the catalog argument or as the schema pattern. A shared undefined-case flag
 * makes every loaded name upper case. The key and index stages that walk getClassifiers() only see
 * tables that an earlier loadClassifiers call added.
 */
package MITI.bridges.jdbc4.Import.database.jdbc.metadata;

import MITI.MIRException;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.messages.MIRJdbcGeneric.MBI_JDBC4GEN;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.XmlUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class defines an implementation of the DatabaseImporter class that
 * interrogates a database system through JDBC and generates the appropriate
 * MIR structures.
 */
public class JdbcDatabaseImporter extends DatabaseImporter {
	/**
	 * Fixed description of one known product: the vendor name reported for the data store, the
	 * data store type string and a cap on catalog support.
	 */
	private static class PredefinedDatabaseInfo {
		public final String	vendorName;
		public final String	dataStoreType;
		/**
		 * Acts only as an upper limit: isCatalogSupported() can turn a detected true into false
		 * with this flag, but never turns false into true.
		 */
		public final boolean isCatalogSupported;

		public PredefinedDatabaseInfo(String vendorName, String dataStoreType,
				boolean isCatalogSupported) {
			this.dataStoreType = dataStoreType;
			this.isCatalogSupported = isCatalogSupported;
			this.vendorName = vendorName;
		}
	}

	/**
	 * Keyed by the exact product name that getProductName() returns, so the lookup depends on case
	 * and spelling; a name that is not listed leaves dbInfo null, which gives vendor "unknown" and
	 * system type "JDBC".
	 */
	private static final HashMap<String, PredefinedDatabaseInfo> predefinedDbInfo = new HashMap<>();

	static {
		// Several keys share one data store type, and only three entries set the catalog flag to
		// true.
		predefinedDbInfo.put("ACCESS", new PredefinedDatabaseInfo("Microsoft Corporation", "ACCESS", false));
		predefinedDbInfo.put("Adaptive Server Enterprise", new PredefinedDatabaseInfo("SAP", "SYBASE AS ENTERPRISE", false));
		predefinedDbInfo.put("DB2/390", new PredefinedDatabaseInfo("IBM Corporation", "DB2/390", false));
		predefinedDbInfo.put("DB2/6000", new PredefinedDatabaseInfo("IBM Corporation", "DB2/6000", false));
		predefinedDbInfo.put("DB2/CS", new PredefinedDatabaseInfo("IBM Corporation", "DB2/CS", false));
		predefinedDbInfo.put("DB2/NT", new PredefinedDatabaseInfo("IBM Corporation", "DB2/UDB", false));
		predefinedDbInfo.put("DB2/NT64", new PredefinedDatabaseInfo("IBM Corporation", "DB2/UDB", false));
		predefinedDbInfo.put("DB2/MVS", new PredefinedDatabaseInfo("IBM", "DB2/MVS", false));
		predefinedDbInfo.put("DB2 for DB2 for z/OS VUE", new PredefinedDatabaseInfo("IBM Corporation", "DB2/ZOS", false));
		predefinedDbInfo.put("DB2/LINUXX8664", new PredefinedDatabaseInfo("IBM Corporation", "DB2/MVS", false));
		predefinedDbInfo.put("DB2 UDB for AS/400", new PredefinedDatabaseInfo("IBM Corporation", "AS/400", false));
		predefinedDbInfo.put("DB2/AS400", new PredefinedDatabaseInfo("IBM Corporation", "AS/400", false));
		predefinedDbInfo.put("DB2", new PredefinedDatabaseInfo("IBM Corporation", "DB2/ZOS", false));
		predefinedDbInfo.put("Microsoft SQL Server", new PredefinedDatabaseInfo("Microsoft Corporation", "MICROSOFT SQL SERVER", true));
		predefinedDbInfo.put("Netezza NPS", new PredefinedDatabaseInfo("IBM Corporation", "NETEZZA", false));
		predefinedDbInfo.put("Oracle", new PredefinedDatabaseInfo("Oracle Corporation", "ORACLE", false));
		predefinedDbInfo.put("PostgreSQL", new PredefinedDatabaseInfo("PostgreSQL Community", "POSTGRESQL", true));
		predefinedDbInfo.put("Greenplum", new PredefinedDatabaseInfo("EMC Corporation", "POSTGRESQL", false));
		predefinedDbInfo.put("Teradata", new PredefinedDatabaseInfo("Teradata Corporation", "TERADATA", false));
		predefinedDbInfo.put("MySQL", new PredefinedDatabaseInfo("Oracle Corporation", "MYSQL", false));
		predefinedDbInfo.put("Vertica Database", new PredefinedDatabaseInfo("Vertica", "HP VERTICA", false));
		predefinedDbInfo.put("ParAccel", new PredefinedDatabaseInfo("BPM", "POSTGRESQL", false));
		predefinedDbInfo.put("Snowflake", new PredefinedDatabaseInfo("Snowflake", "SNOWFLAKE", false));
		predefinedDbInfo.put("Sybase IQ", new PredefinedDatabaseInfo("SAP Corporation", "SYBASE IQ", true));
		predefinedDbInfo.put("Google BigQuery", new PredefinedDatabaseInfo("Google Corporation", "GOOGLE BIGQUERY", false));
	}

	/**
	 * Table types requested from getTables. loadClassifiers assigns the configured custom types
	 * here, and because the field is static that value stays for later calls in the same JVM.
	 */
	private static String[]		CLASSIFIER_TYPES					= { "TABLE",
			"VIEW", "MATERIALIZED VIEW" , "EXTERNAL_TABLE"};

	/**
	 * Tri-state: null means not yet determined. init sets it to true when the option asks for it,
	 * and otherwise initSchemaless resolves it once through checkSchemaless. Code that unboxes it,
	 * such as getSchemaPattern and catalogInit, needs initSchemaless to have run first.
	 */
	private Boolean				isSchemaless						= null;

	/**
	 * Same object as the inherited options field, cast once in init so that JDBC-specific settings
	 * can be read.
	 */
	JdbcImportOptions			jdbcOptions							= null;

	/**
	 * Constructor
	 * 
	 * @param bridge
	 *            - bridge class used to generate the MIR structures
	 * @param options
	 *            - a ImportOptions object that supplies the connection
	 *            parameters, types of objects to be imported, etc.
	 * @throws MIRException
	 */
	public JdbcDatabaseImporter(ImportBridge bridge, ImportOptions options) throws MIRException {
		// Passes false as the case-sensitivity argument of the base constructor; init runs only
		// after the base constructor has finished.
		super(bridge, options, false);
		init();
	}

	/**
	 * Lets subclasses choose the base case-sensitivity argument while still running the same init.
	 */
	protected JdbcDatabaseImporter(ImportBridge bridge, ImportOptions options, boolean useCaseSensitive)
			throws MIRException {
		super(bridge, options, useCaseSensitive);
		init();
	}

	/**
	 * Set only when auto mode cannot read the database's case properties; getNormalizedName then
	 * upper-cases every table, column, key and argument name.
	 */
	private boolean				 isUndefinedCaseSensitive = false;

	/**
	 * Null when the product name is not in predefinedDbInfo.
	 */
	private PredefinedDatabaseInfo dbInfo = null;

	/**
	 * Captures the text after the last slash or backslash at the end of a string. For example
	 * "jdbc:x:/data/sales.db" yields "sales.db", which becomes the last fallback name of the
	 * pseudo schema in loadSchemas.
	 */
	private static final Pattern databaseFileNamePattern = Pattern.compile("[\\/\\\\](?<lastItem>[^\\/\\\\]+)$");
	

	/**
	 * Resolves the product entry and the system type, then fills in the case-sensitivity option
	 * when it is 0: it becomes 1 if the database reports that it stores mixed case, and 2 if it
	 * does not. If dbEnv has not loaded these properties, the option stays 0 and the
	 * undefined-case flag is set.
	 */
	private void init() throws MIRException {
		jdbcOptions = (JdbcImportOptions) options;

		// A false option leaves the flag null so that the first stage needing it can detect the
		// mode from the catalog and schema lists.
		if (jdbcOptions.isSchemaless()) {
			isSchemaless = true;
		}

		String productName = getProductName();

		dbInfo = predefinedDbInfo.get(productName);

		// An unknown product is only logged; the import continues with the generic "JDBC" system
		// type.
		if (dbInfo == null) {
			MBI_JDBC4GEN.ERR_BAD_SYSTEMTYPE.log(new Object[] { productName });
		}
		setDbType(getSystemType());

		// 0 selects auto-detection here. Elsewhere the value 1 alone counts as case sensitive for
		// classifiers, features and the filter, while schema matching treats anything other than 2
		// as case sensitive.
		if (jdbcOptions.getCaseSensitive() == 0) {
			if (dbEnv.isCaseSensitivePropertiesLoaded()) {
				if (dbEnv.getStoresMixedCase()) {
					BLIB.DBG_DEBUG.log(new Object[] { "Auto detected database case sensitive mode." });
					jdbcOptions.setCaseSensitive((byte) 1);
				}
				else {
					BLIB.DBG_DEBUG.log(new Object[] { "Auto detected database case insensitive mode." });
					jdbcOptions.setCaseSensitive((byte) 2);
				}
			}
			else {
				BLIB.DBG_DEBUG.log(new Object[] { "Can't determine case sensitivity of a database. Will be used upper case as the normal form." });
				// The option stays 0, so names are compared after the upper-casing that
				// getNormalizedName applies.
				isUndefinedCaseSensitive = true;
			}

			// The filter parser is updated here only in auto mode, when the option may just have
			// changed; it receives true only if the resolved value is 1.
			setMatchTypeToFilter();
		}
	}

	/**
	 * Copies the case-sensitivity option into the filter parser, if one exists; a value of 0 or 2
	 * both pass false.
	 */
	protected void setMatchTypeToFilter() {
		FilterParameterParser filterParameterParser = options.getFilterParameterParser();
		if (filterParameterParser != null) {
			filterParameterParser.setMatchType(jdbcOptions.getCaseSensitive() == 1);
		}
	}

	/**
	 * Always reports single-threaded operation, since every stage shares one Connection and
	 * switches its current catalog.
	 */
	protected boolean isSingleThreaded() {
		return true;
	}

	/**
	 * Compared exactly against the TABLE_TYPE column in createClassifier; any other type string
	 * leaves the classifier's MIR type unset.
	 */
	protected final static String	TABLE				= "TABLE";
	protected final static String	VIEW				= "VIEW";
	protected final static String	MATERIALIZED_VIEW	= "MATERIALIZED VIEW";
	protected final static String	BASE_TABLE			= "BASE TABLE";

	/**
	 * Switches the connection to the configured catalog, if one is set. A failed switch is fatal
	 * unless the options report the catalog as empty. When the failure is tolerated, dbName is
	 * still set to the configured name.
	 */
	private void setCatalog(Connection connection) throws MIRException {
		String catalog = jdbcOptions.getCatalog();
		if (catalog != null) {
			try {
				BLIB.DBG_DEBUG.log(new Object[] { "USE " + catalog});
				connection.setCatalog(catalog);
				
			}
			catch (SQLException e) {
				BLIB.DBG_DEBUG.log(new Object[] { "Can't switch to " + catalog});
				if (!jdbcOptions.isCatalogEmpty()) {
					throw new MIRException(e);
				}
			}
			setDbName(catalog);
		}
	}

	@Override
	protected String buildSchemaCondition(String strFieldName) {
		// Only this exact class applies the configured case-sensitivity of
		// schema names; extended importers use the default condition.
		if (getClass() == JdbcDatabaseImporter.class) {
			// Passes true unless the option is 2, so the undetected auto value 0 is matched as
			// case sensitive here.
			return super.buildSchemaCondition(strFieldName, jdbcOptions.getCaseSensitive() != 2);
		}
		return super.buildSchemaCondition(strFieldName);
	}

	/**
	 * This stage initializes an empty DataStore structure in the bridge object
	 * according to information obtained from the DatabaseMetaData interface.
	 */
	public void loadProperties(Connection connection) throws MIRException {
		// Vendor comes only from the predefined table; unlisted products report "unknown".
		if (dbInfo != null) {
			vendorName = dbInfo.vendorName;
		}
		else {
			vendorName = "unknown";
		}

		// Resets the name fields before the catalog switch. dbName then becomes the configured
		// catalog, and after that the connection's current catalog when the driver reports one.
		hostName = options.getHost();
		domainName = options.getConnectionString();
		setDbName("");
		dbDescription = "";

		setCatalog(connection);

		// Reads the catalog back from the connection, so a non-null answer from the driver
		// overrides the configured name; a driver that throws here is only logged.
		String catalog = null;
		try {
			catalog = connection.getCatalog();
		}
		catch (Exception e) {
			BLIB.DBG_DEBUG.log(new Object[] { "The Connection.getCatalog() failed or doesn't supported. Error:" + e.getMessage()});
		}

		// Fixes the schemaless flag before any later stage needs it.
		initSchemaless(connection);

		if (catalog != null) {
			setDbName(catalog);
		}

		// Catalog objects are added only when catalog support survives the checks in
		// isCatalogSupported.
		if (isCatalogSupported()) {
			loadCatalogs(connection);
		}
		
		setCaseSensitive();
	}

	/**
	 * Lists catalogs and schemas, swallowing any error so that a failing call just leaves its list
	 * empty or partial. The database counts as schemaless only when there are no schema rows and
	 * at least one catalog row. For example, catalogs [a, b] and no schemas give true, and the
	 * option is also marked schemaless.
	 */
	protected boolean checkSchemaless(Connection connection) {

		boolean bSchemaless = false;

		List<String> catalogs = new ArrayList<>();
		ResultSet r = null;
		try {
			r = connection.getMetaData().getCatalogs();
			while (r.next()) {
				catalogs.add(r.getString(1));
			}
		}
		catch (Throwable e) {
		}
		finally {
			close(r);
		}

		List<String> schemas = new ArrayList<>();
		r = null;
		try {
			r = connection.getMetaData().getSchemas();
			while (r.next()) {
				schemas.add(r.getString(1));
			}
		}
		catch (Throwable e) {
		}
		finally {
			close(r);
		}

		if (schemas.size() == 0 && catalogs.size() > 0) {
			jdbcOptions.setSchemaless();
			bSchemaless = true;
			BLIB.DBG_DEBUG.log(new Object[] { "Detected schemaless database instance."});
		}

		return bSchemaless;
	}

	/**
	 * Returns true when a DatabaseMetaData object can be obtained; a null connection or an
	 * SQLException gives false.
	 */
	protected boolean testConnection(Connection connection) {
		DatabaseMetaData dmd = null;
		try {
			if (connection != null) {
				dmd = connection.getMetaData();
			}
		}
		catch (SQLException e) {
			// ignore
		}

		return dmd != null;
	}

	/**
	 * Reads TABLE_CAT by column name for each catalog row; any SQLException aborts the import as a
	 * MIRException.
	 */
	protected void loadCatalogs(Connection connection) throws MIRException {
		ResultSet r = null;
		try {
			r = connection.getMetaData().getCatalogs();
			while (r.next()) {
				String cat = r.getString("TABLE_CAT");
				addCatalog(new Catalog(cat));
			}
		}
		catch (SQLException e) {
			throw new MIRException(e);
		}
		finally {
			close(r);
		}
	}

	/**
	 * Runs detection at most once; a value already set by the options or by an earlier call is
	 * kept.
	 */
	private void initSchemaless(Connection connection) {
		if (isSchemaless == null) {
			isSchemaless = checkSchemaless(connection);
		}
	}

	/**
	 * This stage populates the dataStore namespace with all the schemas that
	 * exist in this datastore from interrogation of the DatabaseMetaData
	 * interface to the datastore.
	 */
	protected void loadSchemas(Connection connection) throws MIRException {

		// Builds the candidate list from getSchemas, or from getCatalogs in schemaless mode. It
		// falls back to a single pseudo schema when the listing is empty, and to distinct schemas
		// taken from getTables when the listing throws. It then keeps only the configured schema
		// names, if any are configured.
		List<Schema> foundSchemas = new ArrayList<>();
		// Holds the connection's current catalog, against which each found schema's catalog is
		// compared in the filtering step below.
		String catalog = "";

		initSchemaless(connection);

		ResultSet r = null;
		try {

			catalog = connection.getCatalog();
			if (catalog != null && !catalog.isEmpty()) {
				BLIB.DBG_DEBUG.log(new Object[] { "Default catalog name: " + catalog});
			}

			try { // The JDBC driver doesn't support 'getSchemas' method.
				// In schemaless mode each catalog row is treated as a schema; its first column is
				// the catalog name.
				if (isSchemaless) {
					BLIB.DBG_DEBUG.log(new Object[] { "Initialized schemaless mode."});
					r = connection.getMetaData().getCatalogs();
				}
				else {
					r = connection.getMetaData().getSchemas();
				}

				if (r.next()) {
					// The column count is read once. A second column is taken as the catalog only
					// when catalogs are supported and there are exactly two columns, which matches
					// the TABLE_SCHEM, TABLE_CATALOG layout of getSchemas.
					int columnCount = r.getMetaData().getColumnCount();
					do {
						String schema = r.getString(1);
						String safeSchemaForUse = null;
						String catName = null;
						if (isCatalogSupported() && columnCount == 2) {
							catName = r.getString(2);
						}

						// For the connection-string prefix checked here, the raw name is kept as
						// the name to use in queries and each slash is doubled in the stored name,
						// so "a/b" is stored as "a//b".
						if (options.getConnectionString().trim().startsWith("jdbc:oracle")) {
							safeSchemaForUse = schema;
							schema = schema.replace("/", "//");
						}

						// Null, empty or XML-unprintable names are dropped instead of becoming
						// schemas.
						if (schema == null || schema.isEmpty() || XmlUtil.containsUnprintableXmlCharacters(schema)) {
							// skip empty schema name
							BLIB.DBG_DEBUG.log(new Object[] { "Ignored empty schema name on schema loading stage"});
						}
						else {
							foundSchemas.add(new Schema(catName, schema, safeSchemaForUse));
						}

					} while (r.next());
				}
				else {
					//If in database does not has schemas, create pseudo schema using substitution value
					String schema = null;
					// Naming order for the pseudo schema: the database name, then the host name,
					// then the last path item of the connection string. If all three are blank,
					// the pseudo schema has a null name.
					String dbName = getDbName();
					if(dbName != null && !dbName.isEmpty()) {
						schema = dbName;
					}
					if(schema == null) {
						String host = getHostName();
						if(host != null && !host.isEmpty()) {
							schema = host;
						}
					}
					if(schema == null) {
						String connStr = options.getConnectionString();
						Matcher matcher = databaseFileNamePattern.matcher(connStr);
						if (matcher.find()) {
							String fileName = matcher.group("lastItem");
							if(fileName != null && !fileName.isEmpty()) {
								schema = fileName;
							}
						}
					}
					foundSchemas.add(new Schema(null, schema));
				}
			}
			catch (Exception e) {
				// Any exception from the listing calls, including a null result set, lands here,
				// and schemas are rebuilt from the table list instead.
				BLIB.DBG_DEBUG.log(new Object[] { "The JDBC driver doesn't support 'getSchemas' method. Loading all tables schemes."});
				foundSchemas = getSchemasFromTablesList(connection);
			}
		}
		catch (SQLException e) {
			throw new MIRException(e);
		}
		finally {
			close(r);
		}

		// Logs the found schemas, each quoted and prefixed with its catalog when one is known. For
		// schema x in catalog c and schema y without one, the text is 'c.x','y', with the trailing
		// comma cut off.
		if (foundSchemas.size() > 0) {
			StringBuilder sb = new StringBuilder();
			foundSchemas.forEach(item -> sb.append((item.getCatalogName() != null ? "'" + item.getCatalogName() + "." : "'") + item.getName() + "',"));
			int length = sb.length();
			if (length > 0) {
				sb.setLength(length - 1);
				MBI_JDBC4GEN.INFO_FOUND_SCHEMAS.log(new Object[] { sb.toString() });
			}
		}

		// With schema names configured, a found schema is kept when its catalog is blank, when the
		// current catalog is blank, or when the two catalogs match ignoring case. Its name must
		// then equal a configured name, compared ignoring case only when the option is 2.
		if (options.getSchemas().size() > 0) {
			final boolean isCaseSensitive = jdbcOptions.getCaseSensitive() != 2;
			BLIB.DBG_DEBUG.log(new Object[] { "isCaseSensitive : " +isCaseSensitive});
			for (Schema schema : foundSchemas) {
				String catalogName = schema.getCatalogName();
				if ((catalogName == null || catalogName.isEmpty()) || (catalog == null || catalog.isEmpty())
						|| (catalogName.equalsIgnoreCase(catalog))) {
					long count = options.getSchemas().stream().filter(item -> isCaseSensitive ? item.equals(schema.getName()) : item.equalsIgnoreCase(schema.getName())).count();
					if (count > 0) {
						addSchema(schema);
					}
				}
			}
		}
		else {
			// Without a configured list, all found schemas go straight into the collection that
			// getSchemas() returns instead of through addSchema.
			getSchemas().addAll(foundSchemas);
		}

		Collection<Schema> schemas = getSchemas();

		if (!schemas.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			schemas.forEach(item -> sb.append("'" + item.getName() + "',"));
			BLIB.DBG_DEBUG.log(new Object[] { "Importing schemas: " + sb.toString()});
		}
	}

	/**
	 * Collects distinct catalog/schema pairs from an unfiltered getTables call and skips tables
	 * with a blank or unprintable schema. The dedupe key joins the two with "." and a null catalog
	 * becomes "null", so (null, S) is keyed "null.S".
	 */
	protected List<Schema> getSchemasFromTablesList(Connection connection) throws SQLException {
		List<Schema> foundSchemas = new ArrayList<>();

		ResultSet r = null;
		try {
			r = connection.getMetaData().getTables(null, null, null, null);
			HashSet<String> filter = new HashSet<>();
			while (r.next()) {
				String cat = r.getString(1);
				String schema = r.getString(2);
				if (schema == null || schema.isEmpty() || XmlUtil.containsUnprintableXmlCharacters(schema)) {
					// Ignore tables without schema
				}
				else {
					String catSchemaName = cat + "." + schema;
					if (filter.add(catSchemaName)) {
						foundSchemas.add(new Schema(cat, schema));
					}
				}
			}
		}
		finally {
			close(r);
		}

		return foundSchemas;
	}

	/**
	 * This stage retrieves all of the Classifiers in the dataStore and adds
	 * them to the dataStore namespace using the appropriate call of the
	 * bridge's addClassifier method.
	 */
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {

		// For each schema, lists tables through getTables and retries once without a name pattern
		// when the first query returns no rows or throws.
		initSchemaless(connection);

		for (Schema schema : schemas) {
			String catalogName = schema.getCatalogName();
			String schemaName = schema.getName();
			BLIB.DBG_DEBUG.log(new Object[] { "Processing schema: '" + catalogName + "." + schemaName + "'."});
			// Returns the name to use as the JDBC catalog argument: the schema name in schemaless
			// mode, otherwise the schema's catalog.
			String cat = catalogInit("tables", connection, catalogName, schemaName);

			// In schemaless mode the schema pattern is null, because the schema has already been
			// passed as the catalog.
			String defSchema = getSchemaPattern(schemaName);
			ResultSet r = null;
			try {
				String[] customTablesTypes = jdbcOptions.getCustomTablesTypes();
				if (customTablesTypes != null) {
					StringBuilder sb = new StringBuilder("WARNING: Used custom tables types:(");
					for (String tblType : customTablesTypes) {
						sb.append(tblType).append(";");
					}
					sb.append(")");
					BLIB.DBG_DEBUG.log(new Object[] { sb.toString()});
					// The configured types replace the static default for this call and for all
					// later ones.
					CLASSIFIER_TYPES = customTablesTypes;
				}

				// First try to use patterns to update a query
				boolean successfulProcessing = false;
				// An SQLException in the first attempt is swallowed; an empty schema also counts
				// as a failed attempt and causes the second query.
				try {
					r = connection.getMetaData().getTables(cat, defSchema, "%", CLASSIFIER_TYPES);
					successfulProcessing = processClassifiers(catalogName, schemaName, r);
				}
				catch (SQLException ex) {

				}

				if (!successfulProcessing) {
					// Reinitialize result set using null patterns
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC.getTables doesn't support % patterns. Reinitialized result set to using null patterns."});
					close(r);
					// The retry passes the schema's own catalog and schema names, not the values
					// that catalogInit and getSchemaPattern produced.
					r = connection.getMetaData().getTables(catalogName, schemaName, null, CLASSIFIER_TYPES);
					processClassifiers(catalogName, schemaName, r);
				}
			}
			catch (SQLException e) {
				throw new MIRException(e);
			}
			finally {
				close(r);
			}
		}
	}

	private String getSchemaPattern(String schemaName) {
		return isSchemaless ? null : schemaName;
	}

	/**
	 * Returns true if at least one row was read. Columns 3, 4 and 5 are TABLE_NAME, TABLE_TYPE and
	 * REMARKS in the JDBC getTables layout.
	 */
	private boolean processClassifiers(String catalogName, String schemaName, ResultSet r) throws SQLException {
		boolean successfulProcessing = false;
		while (r.next()) {
			successfulProcessing = true;
			String className = r.getString(3);
			String type = r.getString(4);
			String comment = r.getString(5);

			// isSystemTable is a hook; this class filters nothing.
			if (isSystemTable(className)) {
				// Skip system tables
			}
			else if (XmlUtil.containsUnprintableXmlCharacters(className)) {
				BLIB.DBG_DEBUG.log(new Object[] { "The table '" + className + "' contain unprintable characters and will not be imported" });
			}
			else {
				// Upper-cases the name only when case sensitivity could not be determined.
				className = getNormalizedName(className);
				createClassifier(catalogName, schemaName, className, type, comment);
			}
		}
		return successfulProcessing;
	}

	/**
	 * Chooses the schema name in schemaless mode and the catalog otherwise, and tries to make it
	 * the connection's current catalog. A failed switch is only logged. The chosen name is
	 * returned even when it is null or empty, so callers pass it on unchanged as the catalog
	 * argument.
	 */
	protected String catalogInit(String jdbcQueryName, Connection connection, String catalog, String schema) {

		String nameDesc = (isSchemaless) ? "catalog" : "schema ";
		String dbgInfo = "Loading %s metadata from " + nameDesc + " based database. Default " + nameDesc + " is '%s'";

		//The behavior of connection.setCatalog()/connection().setSchema  depends on database
		String schemaOrCatalog = (isSchemaless) ? schema : catalog;
		if (schemaOrCatalog != null && !schemaOrCatalog.isEmpty()) {
			try {
				connection.setCatalog(schemaOrCatalog);
				BLIB.DBG_DEBUG.log(new Object[] { String.format(dbgInfo, jdbcQueryName, schemaOrCatalog)});

			}
			catch (SQLException e) {
				BLIB.DBG_DEBUG.log(new Object[] { "Can't set default " + nameDesc + " '" + schemaOrCatalog + "'"});
			}
		}

		return schemaOrCatalog;
	}

	/**
	 * Create classifier instance
	 * 
	 * @param catalog
	 *            the catalog
	 * @param schema
	 *            the schema
	 * @param className
	 *            the class name
	 * @param type
	 *            the type
	 * @param description
	 *            the description
	 * @return the classifier
	 */
	protected Classifier createClassifier(String catalog, String schema, String className, String type,
			String description) {
		// Type strings other than the four constants, such as "EXTERNAL_TABLE", leave the MIR type
		// unset.
		Classifier cl = new Classifier(catalog, schema, className);

		if (type.equals(TABLE)) {
			cl.setMIRType(Classifier.ClassifierType.TABLE);
		}
		else if (type.equals(VIEW)) {
			cl.setMIRType(Classifier.ClassifierType.VIEW);
		}
		else if (type.equals(MATERIALIZED_VIEW)) {
			cl.setMIRType(Classifier.ClassifierType.MATERIALIZED_VIEW);
		}
		else if (type.equals(BASE_TABLE)) {
			cl.setMIRType(Classifier.ClassifierType.BASE_TABLE);
		}

		// Only an effective value of 1 marks the classifier case sensitive.
		cl.setCaseSensitive(getCaseSensitive() == 1);

		cl.setComment(description);
		addClassifier(cl);
		return cl;
	}

	/**
	 * This stage retrieves column (feature) information for all classifier and
	 * updates the appropriate table objects in the dataStore namespace.
	 */
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Switches back to the configured catalog first, since catalogInit may have left the
		// connection on another catalog during earlier stages.
		setCatalog(connection);

		initSchemaless(connection);

		for (Schema schema : schemas) {
			String cat = catalogInit("columns", connection, schema.getCatalogName(), schema.getName());
			String defSchema = getSchemaPattern(schema.getName());

			ResultSet r = null;
			try {
				// First try to use patterns to update a query
				boolean successfulProcessing = false;
				// First query uses "%" patterns for table and column; zero rows or a swallowed
				// SQLException triggers a retry with null patterns that keeps the same catalog and
				// schema.
				try {
					r = connection.getMetaData().getColumns(cat, defSchema, "%", "%");
					successfulProcessing = processFeatures(schema.getCatalogName(), schema.getName(), r);
				}
				catch (SQLException ex) {

				}

				if (!successfulProcessing) {
					// Reinitialize result set using null patterns
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC.getColumns doesn't support % patterns. Reinitialized result set to using null patterns."});
					close(r);
					r = connection.getMetaData().getColumns(cat, defSchema, null, null);
					processFeatures(schema.getCatalogName(), schema.getName(), r);
				}
			}
			catch (SQLException e) {

				// handling a special case that workarounds a Oracle JDBC driver
				// issue.
				if (e.getErrorCode() == 1427) {// Oracle Error: ORA-01427
					// This error code is only logged, and the import moves on to the next schema.
					BLIB.DBG_DEBUG.log(new Object[] { "Oracle JDBC driver reported about error ORA-01427 when DatabaseMetadata.getColumns() called."});
					MBI_JDBC4GEN.ERR_JDBCDRIVER.log(new Object[] {});
					continue;
				}

				BLIB.DBG_DEBUG.log(e, new Object[] { "DatabaseMetadata.getColumns() failed: " + e.getMessage() });
				// Any other SQLException also skips just this schema instead of aborting the
				// import.
				continue;
			}
			finally {
				close(r);
			}
		}
	}

	/**
	 * Reads the JDBC getColumns layout: 3 TABLE_NAME, 4 COLUMN_NAME, 5 DATA_TYPE, 6 TYPE_NAME, 7
	 * COLUMN_SIZE, 9 DECIMAL_DIGITS, 11 NULLABLE, 12 REMARKS, 13 COLUMN_DEF and 17
	 * ORDINAL_POSITION. Returns true if any row was read.
	 */
	private boolean processFeatures(String catalogName, String schemaName, ResultSet r) throws SQLException {
		boolean successfulProcessing = false;
		while (r.next()) {
			successfulProcessing = true;
			String className = r.getString(3);
			String ftName = r.getString(4);
			int ftCode = r.getInt(5);
			String ftDispName = r.getString(6);

			// The stored type name is the numeric java.sql.Types code as text; for example,
			// VARCHAR (12) becomes "12". The driver's own name goes into the display name.
			String ftTypeName = Integer.toString(ftCode);
			int ftSize = r.getInt(7);
			int ftScale = r.getInt(9);
			int ftNullable = r.getInt(11);
			String ftComment = r.getString(12);

			String defVal = "";
			try {
				// Not all JDBC drivers support the "COLUMN_DEF" property
				defVal = r.getString(13);
			}
			catch (Exception ignore) {
				BLIB.DBG_DEBUG.log(new Object[] { "Can't load default value for " + className + "." + ftName + " (" + ftDispName + "" });
			}

			int pos = r.getInt(17);

			if (XmlUtil.containsUnprintableXmlCharacters(ftName)) {
				BLIB.DBG_DEBUG.log(new Object[] { "The column '" + ftName + "' contains unprintable characters and will not be imported" });
			}
			else {
				className = getNormalizedName(className);

				ftName = getNormalizedName(ftName);

				Feature feature = new Feature(catalogName, schemaName, className, ftName, null);

				feature.setComment(ftComment);
				feature.setTypeName(ftTypeName);
				feature.setTypeDisplayName(ftDispName);
				feature.setSize(ftSize);
				feature.setScale(ftScale);
				// Only columnNoNulls (0) makes the column not nullable; columnNullableUnknown (2)
				// counts as nullable.
				if (ftNullable == 0) {
					feature.setNullable(false);
				}
				else {
					feature.setNullable(true);
				}
				feature.setPosition(pos);
				feature.setDefaultValue(defVal);

				feature.setCaseSensitive(getCaseSensitive() == 1);

				addFeature(feature);
			}
		}
		return successfulProcessing;
	}

	/**
	 * This stage creates primary key associations as obtained by interrogation
	 * of the DatabaseMetaData interface to the dataStore.
	 */
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		// For the two connection-string prefixes checked here, primary keys are queried table by
		// table from the loaded classifiers; for all others they are queried once per schema.
		if (options.getConnectionString().startsWith("jdbc:mysql://")
				|| options.getConnectionString().startsWith("jdbc:sqlserver://")) {
			loadCandidateKeyColumnsFromClassifiers(connection, schemas);
		}
		else {
			loadCandidateKeyColumnsFromSchemas(connection, schemas);
		}

	}

	/**
	 * Asks for the primary keys of every table in each schema by passing a null table name. If the
	 * driver throws when opening the result set, the method returns and skips all remaining
	 * schemas; an SQLException while reading rows is fatal.
	 */
	protected void loadCandidateKeyColumnsFromSchemas(Connection connection, Collection<Schema> schemas) throws MIRException {
		initSchemaless(connection);
		for (Schema schema : schemas) {
			String cat = catalogInit("candidate keys", connection, schema.getCatalogName(), schema.getName());

			ResultSet r = null;
			try {
				try {
					r = connection.getMetaData().getPrimaryKeys(cat, schema.getName(), null);

				}
				catch (Exception e) {
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC driver doesn't support DatabaseMetaData.getPrimaryKeys method. Some metadata will not imported."});
					return;
				}
				createPrimaryKeys(schema.getCatalogName(), schema.getName(), r);
			}
			catch (SQLException e) {
				throw new MIRException(e);
			}
			finally {
				close(r);
			}
		}
	}

	/**
	 * One getPrimaryKeys call per loaded classifier. In schemaless mode the classifier's schema
	 * name is passed as the catalog, matching how the tables were loaded.
	 */
	protected void loadCandidateKeyColumnsFromClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		initSchemaless(connection);
		for (Classifier cl : getClassifiers()) {
			ResultSet r = null;
			try {
				try {
					if (isSchemaless) {
						r = connection.getMetaData().getPrimaryKeys(cl.getSchemaName(), null, cl.getName());
					}
					else {
						r = connection.getMetaData().getPrimaryKeys(cl.getCatalogName(), cl.getSchemaName(), cl.getName());
					}
				}
				catch (Exception e) {
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC driver doesn't support DatabaseMetaData.getPrimaryKeys method. Some metadata will not imported."});
					return;
				}

				createPrimaryKeys(cl.getCatalogName(), cl.getSchemaName(), r);
			}
			catch (SQLException e) {
				throw new MIRException(e);
			}
			finally {
				close(r);
			}
		}
	}

	/**
	 * Reads columns 3 TABLE_NAME, 4 COLUMN_NAME, 5 KEY_SEQ and 6 PK_NAME. Each row becomes one
	 * primary and unique key column, so a two-column key yields two KeyColumns at positions 1 and
	 * 2.
	 */
	private void createPrimaryKeys(String catalog, String schema, ResultSet r) throws SQLException {
		while (r.next()) {
			String tableName = r.getString(3);
			String ftName = r.getString(4);
			short position = r.getShort(5);
			String pkName = r.getString(6);

			tableName = getNormalizedName(tableName);
			ftName = getNormalizedName(ftName);

			KeyColumn kc = new KeyColumn(catalog, schema, tableName, pkName, ftName);
			kc.setPosition(position);
			kc.setPrimary(true);
			kc.setUnique(true);
			addCandidateKeyColumn(kc);
		}
	}

	/**
	 * This stage creates foreign key associations as obtained by interrogation
	 * of the DatabaseMetaData interface to the dataStore.
	 */
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Uses the same per-table or per-schema split as the candidate-key stage.
		if (options.getConnectionString().startsWith("jdbc:mysql://")
				|| options.getConnectionString().startsWith("jdbc:sqlserver://")) {
			loadForeignKeyColumnsFromClassifiers(connection, schemas);
		}
		else {
			loadForeignKeyColumnsFromSchemas(connection, schemas);
		}
	}

	/**
	 * Lists imported keys for each schema with a null table name; a blank schema name becomes null
	 * so that no schema filter is applied. A failure to open the result set ends the whole stage,
	 * while errors while reading rows are only logged.
	 */
	protected void loadForeignKeyColumnsFromSchemas(Connection connection, Collection<Schema> schemas) throws MIRException {
		initSchemaless(connection);
		for (Schema schema : schemas) {
			String cat = catalogInit("foreign keys", connection, schema.getCatalogName(), schema.getName());
			String defSchema = schema.getName();
			if (defSchema.trim().length() == 0) {
				defSchema = null;
			}
			ResultSet r = null;
			try {
				try {
					r = connection.getMetaData().getImportedKeys(cat, defSchema, null);
				}
				catch (Exception e) {
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC driver doesn't support DatabaseMetaData.getExportedKeys method. Some metadata will not imported."});
					return;
				}

				createForeignKeys(schema.getCatalogName(), schema.getName(), r);
			}
			catch (SQLException e) {
				BLIB.DBG_DEBUG.log(new Object[] { "loadForeignKeyColumns: " + e.getMessage()});
			}
			finally {
				close(r);
			}
		}
	}

	/**
	 * Per-classifier variant; unlike the per-schema variant, an SQLException while reading rows
	 * aborts the import.
	 */
	protected void loadForeignKeyColumnsFromClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		initSchemaless(connection);
		for (Classifier cl : getClassifiers()) {
			ResultSet r = null;
			try {
				try {
					if (isSchemaless) {
						r = connection.getMetaData().getImportedKeys(cl.getSchemaName(), null, cl.getName());
					}
					else {
						r = connection.getMetaData().getImportedKeys(cl.getCatalogName(), cl.getSchemaName(), cl.getName());
					}
				}
				catch (Exception e) {
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC driver doesn't support DatabaseMetaData.getExportedKeys method. Some metadata will not imported."});
					return;
				}

				createForeignKeys(cl.getCatalogName(), cl.getSchemaName(), r);
			}
			catch (SQLException e) {
				throw new MIRException(e);
			}
			finally {
				close(r);
			}
		}
	}

	/**
	 * Reads the JDBC getImportedKeys layout. Columns 1-4 describe the primary-key side (the head)
	 * and 5-8 the foreign-key side (the tail), followed by KEY_SEQ, UPDATE_RULE, DELETE_RULE,
	 * FK_NAME, PK_NAME and DEFERRABILITY. Only table and column names are normalized; catalogs and
	 * schemas are kept as the driver reports them.
	 */
	private void createForeignKeys(String catalog, String schema, ResultSet r) throws SQLException {
		while (r.next()) {
			String parentCatalogName = r.getString(1);
			String parentSchemaName = r.getString(2);
			String parentClassifierName = r.getString(3);
			String parentFeatureName = r.getString(4);
			String childCatalogName = r.getString(5);
			String childSchemaName = r.getString(6);
			String childClassifierName = r.getString(7);
			String childFeatureName = r.getString(8);
			short position = r.getShort(9);
			short updateRule = r.getShort(10);
			short deleteRule = r.getShort(11);
			String fkName = r.getString(12);
			String pkName = r.getString(13);
			short deferrability = r.getShort(14);
			parentClassifierName = getNormalizedName(parentClassifierName);
			parentFeatureName = getNormalizedName(parentFeatureName);
			childClassifierName = getNormalizedName(childClassifierName);
			childFeatureName = getNormalizedName(childFeatureName);

			KeyColumn head = new KeyColumn(parentCatalogName, parentSchemaName, parentClassifierName, pkName, parentFeatureName);
			KeyColumn tail = new KeyColumn(childCatalogName, childSchemaName, childClassifierName, fkName, childFeatureName);

			// Only the tail carries KEY_SEQ, which orders the columns of a multi-column foreign
			// key.
			tail.setPosition(position);

			Association association = new Association(head, tail);
			association.setUpdateRule(getRuleType(updateRule));
			association.setDeleteRule(getRuleType(deleteRule));
			association.setDeferrability(deferrability);

			addForeignKeyColumn(association);
		}
	}

	/**
	 * This stage creates index members of the loaded classifiers with their
	 * ascending/descending and clustered status.
	 */
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {

		// Walks the loaded classifiers, skipping plain views, and requests every index with
		// unique=false and approximate=true. An SQLException is swallowed, so a failing table just
		// gets no index members.
		initSchemaless(connection);
		for (Classifier cl : getClassifiers()) {
			if (cl.getMIRType().equals(Classifier.ClassifierType.VIEW)) {
				continue;
			}

			ResultSet r = null;
			try {
				if (isSchemaless) {
					// Schemaless tables pass their schema name as the catalog and no schema
					// pattern.
					r = connection.getMetaData().getIndexInfo(cl.getSchemaName(), null, cl.getName(), false, true);
				}
				else if (cl.getSchemaName() != null) {
					// Tables whose schema or table name contains "$" are not queried; r stays null
					// and the skip is logged below.
					if (cl.getSchemaName().indexOf("$") == -1 && cl.getName().indexOf("$") == -1) {
						r = connection.getMetaData().getIndexInfo(cl.getCatalogName(), cl.getSchemaName(), cl.getName(),
								false, true);
					}
				}
				else {
					r = connection.getMetaData().getIndexInfo(cl.getCatalogName(), cl.getSchemaName(), cl.getName(),
							false, true);
				}
				if (r != null) {
					while (r.next()) {
						// Columns 4-10 of getIndexInfo: NON_UNIQUE, INDEX_QUALIFIER, INDEX_NAME,
						// TYPE, ORDINAL_POSITION, COLUMN_NAME and ASC_OR_DESC.
						boolean nonUnique = r.getBoolean(4);
						boolean unique = !nonUnique;
						String qualifier = r.getString(5);
						String indexName = r.getString(6);
						short type = r.getShort(7);
						short position = r.getShort(8);
						String colName = r.getString(9);
						String aORd = r.getString(10);

						// Statistic rows describe the table rather than an index column, so they
						// are skipped.
						if (type == DatabaseMetaData.tableIndexStatistic) {
							continue;
						}

						IndexMember im = new IndexMember(cl.getCatalogName(), cl.getSchemaName(), getNormalizedName(cl.getName()), indexName, getNormalizedName(colName));

						im.setPosition(position);
						im.setIndexQualifier(qualifier);
						im.setUnique(unique);
						if (type == DatabaseMetaData.tableIndexClustered) {
							im.setClustered(true);
						}
						else {
							im.setClustered(false);
						}
						// Only "D" marks a column descending; "A" and null (sort order not
						// supported) both count as ascending.
						if (aORd != null && aORd.equals("D")) {
							im.setAscending(false);
						}
						else {
							im.setAscending(true);
						}

						addIndexMember(im);
					}
				}
				else {
					BLIB.DBG_DEBUG.log(new Object[] { "Can't load indexes for table '" + cl.getSchemaName() + "." + cl.getName() + "' due to an error at [JDBC API].getIndexInfo(...)"});
				}
			}
			catch (SQLException e) {

			}
			finally {
				close(r);
			}

		}
	}

	/**
	 * Adds procedures and then functions for each schema. A failing getFunctions call is only
	 * logged, while an SQLException from getProcedures aborts the import.
	 */
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
		initSchemaless(connection);
		for (Schema schema : schemas) {
			String cat = catalogInit("rountines", connection, schema.getCatalogName(), schema.getName());

			ResultSet r = null;
			try {
				r = connection.getMetaData().getProcedures(schema.getCatalogName(), schema.getName(), "%");
				while (r.next()) {
					String procName = r.getString(3);
					String comment = r.getString(7);
					// Procedures take the catalog chosen by catalogInit; functions below take the
					// schema's own catalog.
					Procedure procedure = new Procedure(cat, schema.getName(), null, stripName(procName), "PROCEDURE");
					procedure.setComment(comment);
					addProcedure(procedure);
				}
				// Closes the procedure result set before r is reassigned; the finally block closes
				// the function result set.
				close(r);

				try {
					r = connection.getMetaData().getFunctions(schema.getCatalogName(), schema.getName(), "%");
					while (r.next()) {
						String fncName = r.getString(3);
						String comment = r.getString("REMARKS");
						Procedure procedure = new Procedure(schema.getCatalogName(), schema.getName(), null, stripName(fncName), "FUNCTION");
						procedure.setComment(comment);
						addProcedure(procedure);
					}
				}
				catch (Throwable e) {
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC driver doesn't support getFunctions() method." });
				}
			}
			catch (SQLException e) {
				throw new MIRException(e);
			}
			finally {
				close(r);
			}
		}

	}

	/**
	 * Cuts the name at the first ';' when it is not the first character. For example "proc;1"
	 * becomes "proc", while ";x" stays unchanged.
	 */
	private String stripName(String name) {
		String stripName = null;
		int ind = name.indexOf(";");
		if (ind > 0) {
			stripName = name.substring(0, ind);
		}
		else {
			stripName = name;
		}
		return stripName;
	}

	/**
	 * Loads arguments of procedures and then functions for each schema. Errors from the function
	 * query are only logged. For the procedure query, errors are skipped when the message or code
	 * matches the checked values, and any other error aborts the import.
	 */
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		initSchemaless(connection);
		for (Schema schema : schemas) {
			String cat = catalogInit("rountines arguments", connection, schema.getCatalogName(), schema.getName());

			ResultSet r = null;
			try {
				r = connection.getMetaData().getProcedureColumns(cat, schema.getName(), "%", "%");
				processArguments(schema, r);

				try {
					r = connection.getMetaData().getFunctionColumns(cat, schema.getName(), "%", "%");
					processArguments(schema, r);
				}
				catch (Throwable ex) {
					BLIB.DBG_DEBUG.log(new Object[] { "Some functions arguments were not imported due to an error in getFunctionColumns:" + ex.getMessage()});
				}
			}
			catch (SQLException e) {
				String message = e.getMessage();
				// Recognized by the message text or by this error code: the schema's procedure
				// arguments are then skipped with a log entry instead of failing.
				if (message.contains("ifx_ret_types") || e.getErrorCode() == -9753) {
					BLIB.DBG_DEBUG.log(new Object[] { "Some procedure arguments were not imported due to an error:" + message + "(Code: " + e.getErrorCode() + ")"});
				}
				else {
					BLIB.ERR_OPERATION_FAILED.log(new Object[] { "SQLError-" + e.getErrorCode() });
					throw new MIRException(e);
				}
			}
			finally {
				close(r);
			}
		}
	}

	/**
	 * Reads the common layout of getProcedureColumns and getFunctionColumns: 3 procedure name, 4
	 * COLUMN_NAME, 5 COLUMN_TYPE, 6 DATA_TYPE, 7 TYPE_NAME, 8 PRECISION, 10 SCALE and 13 REMARKS.
	 * The counter runs across the whole result set, not per procedure.
	 */
	private void processArguments(Schema schema, ResultSet r) throws SQLException {
		int counter = 1;
		while (r.next()) {
			String procName = r.getString(3);
			String arg = r.getString(4);

			int ftCode = r.getInt(6);
			String ftDispName = r.getString(7);

			String ftTypeName = Integer.toString(ftCode);
			int ftSize = r.getInt(8);
			int ftScale = r.getInt(10);
			String ftComment = r.getString(13);

			int pos = 0;
			// ORDINAL_POSITION is read only while the counter is still 1. With driver positions 1,
			// 2, 3, the counter never moves and every row keeps its own position. If the column is
			// missing, rows get positions 1, 2, 3 from the counter and the lookup stops after the
			// first row. A first row reporting 0 also gets position 1, and the rows after it are
			// then numbered by the counter.
			if (counter == 1) {
				try {
					pos = r.getInt("ORDINAL_POSITION");
				}
				catch (SQLException e) {
					// Not every driver supports the 'ORDINAL_POSITION'
					// property.
				}
			}

			if (pos == 0) {
				pos = counter++;

				if (pos == 1) {
					BLIB.DBG_DEBUG.log(new Object[] { "The JDBC driver doesn't support the JDBC 'ORDINAL_POSITION' property. The argument position will be autogenerated." });
				}
			}

			// COLUMN_TYPE is read by name. Return-value, result and unknown kinds all become
			// UNKNOWN.
			short type = r.getShort("COLUMN_TYPE");

			// The argument name is stored both normalized and in the base class's canonical form.
			String procedureNormalizedName = getNormalizedName(arg);
			String procedureCanonicalForm = getNameCanonicalForm(arg);

			Argument argument = new Argument(schema.getCatalogName(), schema.getName(), null, stripName(procName), procedureNormalizedName, procedureCanonicalForm);
			argument.setComment(ftComment);
			argument.setTypeName(ftTypeName);
			argument.setTypeDisplayName(ftDispName);
			argument.setSize(ftSize);
			argument.setScale(ftScale);
			argument.setPosition(pos);

			switch (type) {
			case DatabaseMetaData.procedureColumnIn:
				argument.setKind(Argument.ArgumentType.IN);
				break;
			case DatabaseMetaData.procedureColumnInOut:
				argument.setKind(Argument.ArgumentType.IN_OUT);
				break;
			case DatabaseMetaData.procedureColumnOut:
				argument.setKind(Argument.ArgumentType.OUT);
				break;
			default:
				argument.setKind(Argument.ArgumentType.UNKNOWN);
			}

			addArgument(argument);
		}
	}

	/**
	 * Runs only when a synonym query template is configured; that template must supply four
	 * columns.
	 */
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {

		String extractSynonym = jdbcOptions.getExtractSynonym();

		if (extractSynonym == null || extractSynonym.isEmpty()) {
			return;
		}

		processQueryTemplate(connection, schemas, extractSynonym, new SynonymResultProcessor());
	}

	/**
	 * Turns each row of the view-SQL template into a VIEW SqlText. With exactly three columns they
	 * are schema, name and text; with more, the first column is the catalog. An empty schema is
	 * stored as null.
	 */
	class SqlTextResultProcessor implements SqlResultProcessor {
		
		@Override
		public void process(ResultSet r, boolean isCatalogSupported) throws SQLException {

			int index = 1;
			String catalog = isCatalogSupported ? r.getString(index++) : null;
			String schema = r.getString(index++);
			schema = (schema == null || schema.isEmpty()) ? null : schema;
			
			String name = r.getString(index++);
			String text = r.getString(index++);
			SqlText sqlText = new SqlText(catalog, schema, name);
			sqlText.setObjectType(SqlText.ObjectType.VIEW);
			sqlText.setSqlText(text);
			addSqlText(sqlText);
		}

		@Override
		public int getRequiredColumnsCount() {
			// In this case the catalog column is not required.
			return 3;
		}
	}

	/**
	 * Same column layout as the view processor, but stores PROCEDURE texts and keeps an empty
	 * schema as it is.
	 */
	class ProcedureTextResultProcessor implements SqlResultProcessor {

		@Override
		public void process(ResultSet r, boolean isCatalogSupported) throws SQLException {
			int index = 1;
			String catalog = isCatalogSupported ? r.getString(index++) : null;
			String schema = r.getString(index++);
			
			String name = r.getString(index++);
			String text = r.getString(index++);
			SqlText sqlText = new SqlText(catalog, schema, name);
			sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
			sqlText.setSqlText(text);
			addSqlText(sqlText);
		}

		@Override
		public int getRequiredColumnsCount() {
			// In this case the catalog column is not required.
			return 3;
		}
	}

	/**
	 * Expects synonym schema, synonym name, target schema and target name. The catalog flag is
	 * ignored, and extra columns are never read.
	 */
	class SynonymResultProcessor implements SqlResultProcessor {

		final Pattern sqlServerTemplate	= Pattern.compile("^\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]\\.\\[([^\\[\\]]*)\\]");

		@Override
		public void process(ResultSet r, boolean isCatalogSupported) throws SQLException {

			int index = 1;
			String synonymSchemaName = r.getString(index++);
			String synonymName = r.getString(index++);
			String synonymObjectCatalogName = null;
			String synonymObjectSchemaName = r.getString(index++);
			String synonymObjectName = r.getString(index++);

			//special case for sqlserver
			if (synonymObjectSchemaName == null || synonymObjectSchemaName.isEmpty()) {
				CatalogQualifier qualifier = new CatalogQualifier(JdbcDatabaseImporter.this, synonymObjectName, synonymSchemaName);
				if (qualifier.hasValidState()) {
					synonymObjectCatalogName = qualifier.getCatalog();
					synonymObjectSchemaName = qualifier.getSchema();
					synonymObjectName = qualifier.getTable();
				}
			}
			
			// The synonym itself never gets a catalog; only the synonym and target names are
			// normalized.
			Synonym synonym = new Synonym(null, synonymSchemaName, getNormalizedName(synonymName), synonymObjectCatalogName,
					synonymObjectSchemaName, getNormalizedName(synonymObjectName));
			addSynonym(synonym);
		}

		@Override
		public int getRequiredColumnsCount() {
			// In this case the catalog column is not required.
			return 4;
		}
	}

	/**
	 * View SQL comes from its template whenever one is set. Procedure text additionally needs the
	 * option to import stored procedure code.
	 */
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {

		String extractSql = jdbcOptions.getExtractSql();
		if (extractSql != null && !extractSql.isEmpty()) {
			processQueryTemplate(connection, schemas, extractSql, new SqlTextResultProcessor());
		}

		if (options.isImportStoredProceduresCode()) {
			String extractStoredProceduresText = jdbcOptions.getExtractStoredProceduresText();
			if (extractStoredProceduresText != null && !extractStoredProceduresText.isEmpty()) {
				processQueryTemplate(connection, schemas, extractStoredProceduresText, new ProcedureTextResultProcessor());
			}
		}
	}

	/**
	 * Runs one configured query and passes each row to the processor. Every "(?)" in the template
	 * is replaced by the text from getSchemaList in parentheses; if that returned 'A','B', then
	 * "IN (?)" becomes "IN ('A','B')". An empty list leaves the template unchanged.
	 */
	private void processQueryTemplate(Connection connection, Collection<Schema> schemas, String template, SqlResultProcessor proccessor)
			throws MIRException {
		Statement st = null;
		ResultSet r = null;
		String schemaInStatement = getSchemaList(schemas);
		String sql = null;

		if(schemaInStatement.isEmpty()) {
			sql = template;
		}
		else {
			sql = template.replace("(?)", "(" + schemaInStatement + ")");
		}

		if (sql == null || sql.isEmpty()) {
			BLIB.DBG_DEBUG.log(new Object[] { "The metadata query template is empty." });
			return;
		}


		try {
			st = connection.createStatement();
			// Forward-only fetching with the configured fetch size, since rows are read once in
			// order.
			st.setFetchDirection(ResultSet.FETCH_FORWARD);
			st.setFetchSize(options.getFetchSize());
			r = st.executeQuery(sql);

			ResultSetMetaData metaData = r.getMetaData();
			int requiredColumnsCount = proccessor.getRequiredColumnsCount();
			int columnCount = metaData.getColumnCount();
			// One column more than the processor requires means the first column is the catalog.
			// For example, four columns for the view processor, which requires three, turn on
			// catalog reading.
			boolean isCatalogSupported = columnCount > requiredColumnsCount;
			
			// Too few columns is only logged and nothing is imported; the finally block still
			// closes the result set and the statement.
			if (columnCount < requiredColumnsCount) {
				BLIB.DBG_DEBUG.log(new Object[] { "The metadata query template '"
						+ proccessor.getClass().getSimpleName().replace("ResultProcessor", "") + "' is not consistent. Required " + requiredColumnsCount
						+ " columns, but the metadata contains " + columnCount + " columns" });
				return;
			}

			while (r.next()) {
				proccessor.process(r, isCatalogSupported);
			}
		}
		catch (SQLException e) {
			throw new MIRException(e);
		}
		finally {
			close(r);
			close(st);
		}
	}

	/**
	 * Takes an integer rule paramater and derives from a static variable in the
	 * DatabaseMetaData interface, a rule type (NONE, RESTRICT, CASCADE,
	 * SET_NULL, SET_DEFAULT). A final return value of UNSPECIFIED results if the
	 * method was unable to match the rule paramater to any of the known rule
	 * types.
	 * 
	 * @param rule
	 *            - rule paramater value
	 * @return - returns a rule type
	 */
	private static Association.RuleType getRuleType(short rule) {
		// importedKeyNoAction maps to NONE and importedKeyRestrict to RESTRICT, even though some
		// drivers report one where the other is meant.
		Association.RuleType ruleType; // one of the following type "NONE", "RESTRICT",
							// "CASCADE", "SET_NULL", "SET_DEFAULT", "UNSPECIFIED"
		if (rule == DatabaseMetaData.importedKeyNoAction) {
			ruleType = Association.RuleType.NONE;
		}
		else if (rule == DatabaseMetaData.importedKeyCascade) {
			ruleType = Association.RuleType.CASCADE;
		}
		else if (rule == DatabaseMetaData.importedKeySetNull) {
			ruleType = Association.RuleType.SET_NULL;
		}
		else if (rule == DatabaseMetaData.importedKeySetDefault) {
			ruleType = Association.RuleType.SET_DEFAULT;
		}
		else if (rule == DatabaseMetaData.importedKeyRestrict) {
			ruleType = Association.RuleType.RESTRICT;
		}
		else {
			ruleType = Association.RuleType.UNSPECIFIED;
		}
		return ruleType;
	}

	/**
	 * Falls back to "JDBC" for products missing from the predefined table.
	 */
	public String getSystemType() {
		return dbInfo != null ? dbInfo.dataStoreType : "JDBC";
	}

	/**
	 * Hook for subclasses; returning true makes processClassifiers drop that table.
	 */
	protected boolean isSystemTable(String className) {
		return false;
	}

	/**
	 * This stage is intended to allow derived modules to populate time creation
	 * and modification information for the DataStore as a whole, based on
	 * information attached to the DataStore (i.e. creation date and
	 * modification dates are information available on disk).
	 */
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Leaves creation and modification dates unset for the data store.
		setDate(MIRDate.NONE, MIRDate.NONE);
	}

	@Override
	public String getDatatypeMappingCode() {
		return "JDBC";
	}

	@Override
	protected int getCaseSensitive() {
		// This one system type is always treated as case sensitive, whatever the option says.
		if (getSystemType().equals("NETEZZA"))
			return 1;
		return jdbcOptions.getCaseSensitive();
	}

	/**
	 * Returns the name unchanged unless case sensitivity could not be determined in init.
	 */
	private String getNormalizedName(String name) {
		if (isUndefinedCaseSensitive) {
			return name.toUpperCase();
		}
		return name;
	}

	@Override
	public List<String> buildQueryRandom(Connection connection, String schema, String tableName, String columnName, long sampleSize)
			throws MIRException {
		// No random-sample query is built for the generic driver.
		return null;
	}
	
	@Override
	public boolean isCatalogSupported() {
		// With no catalogs configured, support is probed from the current connection: a non-null
		// current catalog means supported, and an exception means not supported. Configured
		// catalogs always count as supported.
		boolean isSupported = false;

		if (options.getCatalogs().isEmpty()) {
			Connection connection = dbEnv.getDbConnection();
			try {
				String currentCatalog = connection.getCatalog();
				if(currentCatalog != null)
					isSupported = true;
			}
			catch (Exception e) {
				isSupported = false;
			}

		}
		else {
			isSupported = true;
		}

		// The predefined flag can only downgrade the result. For a listed product with the flag
		// false, configured catalogs give true, then false, with a log entry; unlisted products
		// keep the detected value.
		if (dbInfo != null) {
			boolean isCatalogSupportedConfiguredValue = dbInfo.isCatalogSupported;

			if (isSupported && !isCatalogSupportedConfiguredValue) {
				isSupported = isCatalogSupportedConfiguredValue;
				BLIB.DBG_DEBUG.log(new Object[] { "The catalog-based system is configured as schema-based. Some metadata will not be accessible." });
			}
		}

		return isSupported;
	}

	@Override
	public String buildQueryTableName(String schema, String originalTable) {
		// Without a template the table name is used as is. Otherwise "@table" and then "@schema"
		// are replaced; for example "@schema.@table" with S and T gives "S.T".
		String sampleTableTemplate = jdbcOptions.getDataSamplesQueryTableTemplate();
		return sampleTableTemplate != null ? sampleTableTemplate.replace("@table", originalTable).replace("@schema",schema) : originalTable;
	}
	
	@Override
	public String buildQueryColumnName(String schema, String table, String originalColumn) {
		// Same idea for columns: "@schema", "@table" and "@column" in the configured template are
		// replaced in that order, or the plain column name is returned.
		String sampleTableTemplate = jdbcOptions.getDataSamplesQueryColumnTemplate();
		return sampleTableTemplate != null ? sampleTableTemplate.replace("@schema",schema).replace("@table", table).replace("@column", originalColumn) : originalColumn;
	}
	
	@Override
	protected MIRDate getDefaultDate() {
		return ModelItemImporter.EMPTY_DATE;
	}
	
	/**
	 * Returns the configured data-sample query template, which may be null.
	 */
	public String getDataQueryTemplate() {
		return jdbcOptions.getDataSamplesQueryTemplate();
	}
	/**
	 * Row handler for processQueryTemplate: process is called once per result row, and
	 * getRequiredColumnsCount gives the minimum column count when there is no catalog column.
	 */
	interface SqlResultProcessor {

		public void process(ResultSet r, boolean isCatalogSupported) throws SQLException;

		public int getRequiredColumnsCount();
	}

}

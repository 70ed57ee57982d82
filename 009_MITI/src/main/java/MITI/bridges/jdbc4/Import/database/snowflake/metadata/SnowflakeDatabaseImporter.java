/*
 * Reads the metadata of a Snowflake account over JDBC and turns it into the importer's catalog,
 * schema, classifier, feature, sequence, procedure, argument, key and SQL text objects, and also
 * answers checksum, sampling and access history requests. loadProperties runs first: it selects
 * the configured warehouse, fills the tag and masking maps from the account usage views and loads
 * the databases. The other loaders either run one INFORMATION_SCHEMA query filtered by the system
 * schema list or loop over the given schemas with SHOW commands, and map result columns by
 * position. Tags and masking policies reach objects through setTag and setMasking, which look them
 * up by a key made of the database, schema, object and column names joined with no separator. The
 * iceberg table name list is refilled inside loadClassifiers before the main table query, which
 * skips those names.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.metadata;

import static MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK.WRN_CANNOT_GET_MSAKINGS;
import static MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK.WRN_CANNOT_GET_TAGS;
import static MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK.WRN_CAN_NOT_CALCULATE_CHECKSUM;
import static MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK.WRN_CAN_NOT_EXTRACT_PROCEDURES;
import static MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK.WRN_DESCRIBE_DOESNT_WORK;
import static MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK.WRN_STORAGE_BASE_URL_NOT_FOUND;
import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;

import MITI.MIRException;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.jdbc4.Import.database.accessHistory.AccessHistoryImporter;
import MITI.bridges.jdbc4.Import.database.accessHistory.LastAccessEntry;
import MITI.bridges.jdbc4.Import.database.accessHistory.LastAccessUser;
import MITI.bridges.jdbc4.Import.database.accessHistory.PopularityEntry;
import MITI.bridges.jdbc4.Import.database.accessHistory.PopularityTableEntry;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportBridge;
import MITI.bridges.jdbc4.Import.database.snowflake.metadata.connection.SnowflakeEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.snowflake.mimb.SnowflakeImportOptions;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRStoredProcedure;
import MITI.util.EscapedStringTokenizer;
import MITI.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imports the metadata of a Snowflake database.
 */
public class SnowflakeDatabaseImporter extends JdbcDatabaseImporter implements AccessHistoryImporter {

	/**
	 * Tag references filled by loadTagRefs and read by setTag. The key is object database, schema,
	 * object name and column name concatenated with no separator, so callers must rebuild it the
	 * same way. A database tag has empty schema, object and column and is found under the database
	 * name alone. A table tag on SALES.PUB.ORDERS is found under "SALESPUBORDERS". A later row
	 * with the same key replaces the earlier one, so one tag per object survives.
	 */
	private Map<String, TagReference> tagRefs = new HashMap<String, TagReference>();
	/**
	 * Masking policies filled by loadMasking and read only by setMasking for columns. The key
	 * joins database, schema, entity and column names like tagRefs, which matches the key the
	 * feature loaders build from each column's table and name.
	 */
	private Map<String, Masking> maskings = new HashMap<String, Masking>();

	/**
	 * Static, so one value is shared by every instance. The constructor sets it to SYSTEM_SCHEMAS,
	 * and the two-argument loadSchemas replaces it with whatever set it receives.
	 */
	protected static TreeSet<String> _systemSchemas;

	/**
	 * One row of snowflake.account_usage.tag_references. loadTagRefs stores empty strings instead
	 * of null for the object schema, object name and column name, so the map keys line up with
	 * those built by the setTag callers.
	 */
	public class TagReference {
		public String tagDB;
		public String tagSchema;
		public String tagName;
		public String tagValue;
		public String objectDB;
		public String objectSchema;
		public String objectName;
		public String domain;
		public String columnName;
	}

	/**
	 * One row of the policy references joined with their masking policy. setMasking turns name and
	 * policyBody into a user-defined property of the column.
	 */
	public class Masking {
		public String name;
		public String dataBaseRef;
		public String schemeRef;
		public String entityNameRef;
		public String colujmnNameRef;
		public String policyBody;
	}

	/**
	 * INFORMATION_SCHEMA views that setMetadataTables hands to the base importer.
	 */
	static String[] metadataTables = {
		"INFORMATION_SCHEMA.DATABASES", 
		"INFORMATION_SCHEMA.SCHEMATA",
		"INFORMATION_SCHEMA.TABLES", 
		"INFORMATION_SCHEMA.COLUMNS", 
		"INFORMATION_SCHEMA.SEQUENCES",
		"INFORMATION_SCHEMA.VIEWS" };

	protected void setMetadataTables() {
		setMetadataTables(metadataTables);
	}

	/**
	 * Comma-separated form of the system schema names. It is computed once in the constructor and
	 * placed into the system schema conditions of most queries below.
	 */
	private String systemSchemasList = null;

	/**
	 * Constructor.
	 * 
	 * @param bridge - a Snowflake import bridge
	 * @param options - the import options
	 * @throws MIRException thrown on an error.
	 */
	public SnowflakeDatabaseImporter(SnowflakeImportBridge bridge, ImportOptions options) throws MIRException {
		super(bridge, options);
		// Snowflake procedures and functions can be overloaded
		supportsOperationsOverloading = true;

		// SYSTEM_SCHEMAS is already filled by the static initializer when any constructor runs, so
		// the shared field receives the complete set here.
		_systemSchemas = SYSTEM_SCHEMAS;
		setDbType("SNOWFLAKE");
		// Must follow the assignment above, since the list is derived from _systemSchemas.
		systemSchemasList = getCommaSeparatedList(_systemSchemas);
	}

	protected DatabaseEnvironmentImporter getDatabaseEnvironmentImporterInstance() throws MIRException, SQLException {
		return new SnowflakeEnvironmentImporter(options, isRequireDatabaseConnection);
	}

	/**
	 * Every loader calls this once per query and closes the statement in its own finally block.
	 * The connection is tested first. Then a forward-only, read-only statement is created with the
	 * fetch size from the import options.
	 */
	@Override
	protected Statement createStatement(Connection jdbcConnection) throws SQLException {
		testConnection(jdbcConnection);
		Statement stmt = null;
		int rsType = ResultSet.TYPE_FORWARD_ONLY;
		stmt = jdbcConnection.createStatement(rsType, ResultSet.CONCUR_READ_ONLY);
		stmt.setFetchSize(this.options.getFetchSize());
		return stmt;
	}

	/**
	 * Points the connection at a database before the base class checks the metadata tables, since
	 * unqualified INFORMATION_SCHEMA views resolve in the current database.
	 */
	@Override
	protected void validatePermissionsOfMetadataTables(Connection connection) throws MIRException {
		setAuthenticationCatalog(connection);
		super.validatePermissionsOfMetadataTables(connection);
	}

	private void setAuthenticationCatalog(Connection connection) throws MIRException {
		// When the connection has no catalog, use the first database that passes the filter
		String catalog = null;
		// A failure to read the current catalog is ignored and treated as no catalog, which leads
		// to the SHOW DATABASES lookup below.
		try {
			catalog = connection.getCatalog();
		} catch (SQLException e) {
		}
		if (catalog == null) {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				String sql = "SHOW DATABASES";
				stmt = createStatement(connection);
				rs = executeQuery(stmt, sql);
				catalog = null;
				// The first database in SHOW DATABASES order wins. With no filter the very first
				// row is taken; otherwise it is the first whose name, column 2, passes the filter
				// with no schema or table given.
				while (rs.next()) {
					String catalog_name = rs.getString(2);
					FilterParameterParser filterParams = options.getFilterParameterParser();
					if (filterParams == null) {
						catalog = catalog_name;
						break;
					} else {
						if (filterParams.match(catalog_name, null, null)) {
							catalog = catalog_name;
							break;
						}
					}
				}

				// When no database passes the filter, the connection's catalog stays unset and no
				// error is raised.
				if (catalog != null) {
					DBG_DEBUG.log("Set authentication catalog '" + catalog + "'");
					connection.setCatalog(catalog);
				}

			} catch (SQLException e) {
				throw new MIRException(e);
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Loads the database server properties.
	 * 
	 * @param jdbcConnection
	 *            jdbc connection
	 * @throws MIRException thrown on an error.
	 */
	@Override
	public void loadProperties(Connection jdbcConnection) throws MIRException {

		// Host and connection string from the options become the host and domain names. The
		// description starts empty, and loadCatalogs replaces it with the comment of the current
		// database.
		this.vendorName = "Snowflake Corporation";
		this.hostName = this.options.getHost();
		this.domainName = this.options.getConnectionString();
		
		this.dbDescription = "";
		
		SnowflakeImportOptions importOptions = (SnowflakeImportOptions) options;

		// A missing warehouse stops the import here with IllegalArgumentException before any query
		// runs. The name is put into the USE WAREHOUSE command as given, without quoting.
		String warehouse = importOptions.getWarehouse();
		if (warehouse == null) {
			throw new IllegalArgumentException();
		}
		this.dbEnv.runCommandDirect(jdbcConnection, String.format("use warehouse %s", warehouse));

		// If the current catalog can't be read, the database name is simply left unset.
		try {
			setDbName(jdbcConnection.getCatalog());
		} catch (SQLException e) {
		}

		// Cleared so the catalog list holds only the databases read by this call.
		getCatalogs().clear();

		// Tags and masking policies must be in their maps before loadCatalogs, which already calls
		// setTag, and before the later loaders run. Either failure only logs a warning, and the
		// import goes on with whatever rows the map received, possibly none. When masking is
		// skipped, neither map is filled and no tags are attached anywhere.
		if (!importOptions.isMaskingSkip()) {
			try {
				loadTagRefs(jdbcConnection);
			} catch (MIRException e) {
	            WRN_CANNOT_GET_TAGS.log();
			}
			
			try {
				loadMasking(jdbcConnection);
			} catch (MIRException e) {
				WRN_CANNOT_GET_MSAKINGS.log();
			}
		}
		loadCatalogs(jdbcConnection);

		setCaseSensitive();
	}
	
	/**
	 * Adds one Catalog per row of INFORMATION_SCHEMA.DATABASES, leaving out names matched by the
	 * system schema condition. Each gets LAST_ALTERED as its modification date and any
	 * database-level tag.
	 */
	protected void loadCatalogs(Connection jdbcConnection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// Remembered so the comment of the connection's current database can become the server
			// description.
			String tmpCurrentCatalog = jdbcConnection.getCatalog();
			
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT DATABASE_OWNER, DATABASE_NAME, COMMENT, CREATED, LAST_ALTERED FROM INFORMATION_SCHEMA.DATABASES");
			sql.append(" WHERE 1=1 ");
			sql.append(buildSystemObjectsCondition("DATABASE_NAME", " NOT IN ", "(" + systemSchemasList + ")"));
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catalogName = rs.getString(2);
				Timestamp updateDate = rs.getTimestamp(5);
				
				Catalog catalog = new Catalog(catalogName);
				catalog.setModificationDate(updateDate);
				addCatalog(catalog);
				
				// Only the current database's comment is used. If that database is not in the
				// result, dbDescription keeps the empty string set in loadProperties.
				if (catalogName.equals(tmpCurrentCatalog)) {
					this.dbDescription = rs.getString(3);
				}
                // The key is the database name alone, matching tag references whose schema, object
                // and column were stored as empty strings.
                setTag(catalog, catalogName);
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Reads every tag reference in the selected databases into tagRefs. SQL errors are wrapped in
	 * MIRException, which loadProperties turns into a warning.
	 */
	private void loadTagRefs(Connection jdbcConnection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// The schema filter is ORed with OBJECT_SCHEMA IS NULL, so tags set on whole
			// databases, which have no schema, are still read. When the filter is empty, no schema
			// restriction is added at all.
			String schemaCond = buildSchemaCondition("OBJECT_SCHEMA");
			if (!schemaCond.isEmpty()) {
				schemaCond = "AND ( 1=1" +  schemaCond + " OR OBJECT_SCHEMA is NULL)";
			}
			StringBuilder sql = new StringBuilder();
			sql.append(
					"select TAG_DATABASE, TAG_SCHEMA, TAG_NAME, TAG_VALUE, OBJECT_DATABASE, OBJECT_SCHEMA,  OBJECT_NAME, DOMAIN, COLUMN_NAME from snowflake.account_usage.tag_references");
			sql.append(" WHERE 1=1 ");
			sql.append(buidCatalogFilter("OBJECT_DATABASE"));
			sql.append(schemaCond);
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				TagReference tagref = new TagReference();
				tagref.tagDB = rs.getString(1);
				tagref.tagSchema = rs.getString(2);
				tagref.tagName = rs.getString(3);
				tagref.tagValue = rs.getString(4);
				tagref.objectDB = rs.getString(5);
				// Nulls become empty strings because the keys built by the setTag callers contain
				// nothing for parts that a database- or schema-level object lacks. The column name
				// also goes through checkColumnName, so an empty name is stored as "_Empty", just
				// as the feature loaders name such a column.
				tagref.objectSchema = rs.getString(6) == null ? "" : rs.getString(6).trim();
				tagref.objectName = rs.getString(7) == null ? "" : rs.getString(7).trim();
				tagref.domain = rs.getString(8);
				tagref.columnName = rs.getString(9) == null ? "" : checkColumnName(rs.getString(9).trim());

				String key = tagref.objectDB + tagref.objectSchema + tagref.objectName + tagref.columnName;
				tagRefs.put(key, tagref);
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Builds an IN condition on the given column from the catalogs in the options, or returns an
	 * empty string when none are listed, so no database restriction applies. For catalogs DB1 and
	 * O'X and column OBJECT_DATABASE it returns " AND OBJECT_DATABASE IN ('DB1', 'O''X')".
	 */
	private String buidCatalogFilter(String columnName) {
		String result = "";
		if (this.options.getCatalogs().size() > 0) {
			String catalogs = "";
			for (String catalog : this.options.getCatalogs()) {
				// single quotes are doubled inside the SQL literal
				String quoted = "'" + catalog.replace("'", "''") + "'";
				// The first catalog starts the list without a leading comma; the rest are appended
				// after ", ".
				if (catalogs.isEmpty()) {
					catalogs = quoted;
					continue;
				}
				catalogs = catalogs + ", " + quoted;
			}
			result = " AND " +  columnName + " IN (" + catalogs + ")"; 
		}
		return result;
	}
	
	/**
	 * Reads the masking policies attached to columns of the selected databases and schemas into
	 * maskings. SQL errors are wrapped, and loadProperties turns them into a warning.
	 */
	private void loadMasking(Connection jdbcConnection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			StringBuilder sql = new StringBuilder();
			// Joining on POLICY_ID brings the policy body next to each reference, so one row holds
			// both where the policy applies and its body.
			sql.append("SELECT PR.POLICY_NAME, REF_DATABASE_NAME, REF_SCHEMA_NAME, REF_ENTITY_NAME, REF_COLUMN_NAME, POLICY_BODY\n"
					+ "FROM SNOWFLAKE.ACCOUNT_USAGE.POLICY_REFERENCES PR\n"
					+ "INNER JOIN SNOWFLAKE.ACCOUNT_USAGE.MASKING_POLICIES MP ON MP.POLICY_ID=PR.POLICY_ID WHERE 1=1 ");
			sql.append(buidCatalogFilter("REF_DATABASE_NAME"));
			// The schema filter from the options and the system schema exclusion are appended one
			// after the other, so a row must satisfy both.
			sql.append(buildSchemaCondition("REF_SCHEMA_NAME"));
			sql.append(buildSchemaCondition("REF_SCHEMA_NAME", systemSchemasList));
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				Masking masking = new Masking();
				masking.name = rs.getString(1);
				masking.dataBaseRef = rs.getString(2);
				masking.schemeRef = rs.getString(3);
				masking.entityNameRef = rs.getString(4);
				masking.colujmnNameRef = rs.getString(5);
				masking.policyBody = rs.getString(6);
				// A later policy on the same database, schema, entity and column replaces the
				// earlier one in the map.
				String key = masking.dataBaseRef + masking.schemeRef + masking.entityNameRef + masking.colujmnNameRef;
				maskings.put(key, masking);
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}

	}

	/**
	 * Uses the system schema set currently held in the static field.
	 */
	@Override
	protected void loadSchemas(Connection jdbcConnection) throws MIRException {
		loadSchemas(jdbcConnection, _systemSchemas);
	}
	
	/**
	 * Adds one Schema per row of INFORMATION_SCHEMA.SCHEMATA that passes the schema condition,
	 * with its comment, modification date, tag and case model. The given set replaces the static
	 * _systemSchemas for all instances before the query runs.
	 */
	protected void loadSchemas(Connection jdbcConnection, TreeSet<String> systemSchemas) throws MIRException {
		_systemSchemas = systemSchemas;
		Statement stmt = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT CATALOG_NAME, SCHEMA_NAME, COMMENT, SCHEMA_OWNER, LAST_ALTERED FROM INFORMATION_SCHEMA.SCHEMATA");
		sql.append(" WHERE 1=1 ");
		sql.append(buildSchemaCondition("SCHEMA_NAME", systemSchemasList));
		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String desc = rs.getString(3);
				Timestamp mDate = rs.getTimestamp(5);
				// A null schema name becomes the empty string, and comments are trimmed.
				Schema schema = new Schema(catalogName, schemaName == null ? "" : schemaName.trim());
				if (desc != null) {
					schema.setComment(desc.trim());
				}
				// With a set ordered by String.CASE_INSENSITIVE_ORDER, like SYSTEM_SCHEMAS, this
				// membership test ignores case, so "information_schema" is flagged as well.
				if (systemSchemas.contains(schemaName)) {
					schema.setSystem(true);
				}
				schema.setModificationDate(mDate);
				// The tag key is the catalog and schema names joined with no separator, e.g.
				// "SALESPUB" for schema PUB in SALES.
				setTag(schema, catalogName + schemaName);
				setCaseInsensitiveSchema(jdbcConnection, schema);
				addSchema(schema);

			}
		} catch (SQLException e) {
			// Wraps the error together with the SQL text through the base class helper.
			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}

	}

	/**
	 * Sets case model 2 on the schema when an ignore-case entry from the options names it. An
	 * entry that is only a catalog (not an IgnoreCaseSchema, or one with a null schema name)
	 * matches every schema of that catalog. A schema entry matches only the same catalog and
	 * schema. Both comparisons use equals and are case-sensitive, so an entry for catalog "Sales"
	 * does not match schemas of "SALES".
	 */
	private void setCaseInsensitiveSchema(Connection jdbcConnection, Schema schema) {
		for (SnowflakeImportOptions.IgnoreCaseCatalog co : ((SnowflakeImportOptions)options).getIgnoreCaseObjects()) {
			String schemaName = schema.getName();
			String catalogName = schema.getCatalogName();
			
			String cocatalogName = co.getCatalogName();
			String coschemaName = null;
			if (co instanceof SnowflakeImportOptions.IgnoreCaseSchema) {
				coschemaName = ((SnowflakeImportOptions.IgnoreCaseSchema)co).getSchemaName();
			}
				
			if (((coschemaName == null) && catalogName.equals(cocatalogName)) || 
					(catalogName.equals(cocatalogName) && schemaName.equals(coschemaName))) {
				schema.setCaseSensitiveModel((byte) 2);
			}
		}
	}
	
	/**
	 * Attaches the tag whose key equals the given name as a user-defined property named after the
	 * tag and holding its value. With no match, or when tags were never loaded, nothing is added.
	 */
	private void setTag(DbObject dbo, String name) {
		TagReference tagref = tagRefs.get(name);
		if (tagref != null) {
			dbo.addUDP(tagref.tagName, tagref.tagValue);
		}
	}

	/**
	 * Same lookup in maskings; the policy name becomes the property name and the policy body its
	 * value.
	 */
	private void setMasking(DbObject dbo, String name) {
		Masking masking = maskings.get(name);
		if (masking != null) {
			dbo.addUDP(masking.name, masking.policyBody);
		}
	}

	/**
	 * Loads all table-like objects in a fixed order. First come the secure flags of materialized
	 * views per schema, then the iceberg tables, then the main INFORMATION_SCHEMA.TABLES query,
	 * then external tables, pipes, streams, tasks and stages. The secure map and the iceberg name
	 * list must be filled before the main query, because its loop reads both.
	 */
	@Override
	protected void loadClassifiers(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		// Maps "catalog.schema.name" of each materialized view to YES or NO. For materialized
		// views, the main loop takes IS_SECURE from this map instead of from the VIEWS join.
		Map<String, String> materializeds = new HashMap<String, String>();
		for (Schema schema : schemas) {

			String sql = "SHOW MATERIALIZED VIEWS IN SCHEMA " + buildQuerySchemaName(schema.getCatalogName(), schema.getName());
			try {
				stmt = createStatement(jdbcConnection);
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					String catName = rs.getString(4);
					String schName = rs.getString(5);
					String name = rs.getString(2);
					// Column 20 of SHOW MATERIALIZED VIEWS is compared with TRUE after
					// upper-casing, so any other text yields NO.
					String secure = rs.getString(20).toUpperCase().equals("TRUE") ? "YES" : "NO";
					materializeds.put(catName + "." + schName + "." + name, secure);
				}
			} catch (SQLException ex) {
				// The first failing schema ends the whole loop, so later schemas are not tried and
				// the map keeps the entries collected so far.
				DBG_DEBUG.log("The edition of Snowflake doesn't support materialized views.");
				break;
			} finally {
				close(rs);
				close(stmt);
			}
		}
		
		// Must run before the main query, whose loop skips names recorded in icebergTables.
		loadIcebergTables(jdbcConnection, schemas);
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT T.TABLE_CATALOG, T.TABLE_SCHEMA, T.TABLE_NAME, T.TABLE_TYPE, T.IS_DYNAMIC, T.COMMENT, V.IS_SECURE, T.LAST_ALTERED");
		sql.append(" FROM INFORMATION_SCHEMA.TABLES T");
		// The outer join leaves IS_SECURE null for base tables, which then get no IS_SECURE
		// property.
		sql.append(" LEFT OUTER JOIN INFORMATION_SCHEMA.VIEWS V ON (T.TABLE_CATALOG=V.TABLE_CATALOG AND T.TABLE_SCHEMA=V.TABLE_SCHEMA AND T.TABLE_NAME=V.TABLE_NAME)");
		sql.append(" WHERE T.TABLE_TYPE IN('BASE TABLE', 'VIEW', 'MATERIALIZED VIEW') ");
		sql.append(buildSchemaCondition("T.TABLE_SCHEMA", systemSchemasList));

		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catName = rs.getString(1);
				String schName = rs.getString(2);
				String tName = rs.getString(3);
				String tType = rs.getString(4);
				String isDynamic = rs.getString(5);
				String comment = rs.getString(6);
				String secure = rs.getString(7);
				Timestamp updateDate = rs.getTimestamp(8);

				// Compares only the bare table name, without catalog or schema, against the
				// iceberg tables that were already added as ICEBERG_TABLE classifiers.
				if (icebergTables.contains(tName)) {
					continue;
				}
				
				Classifier table = new Classifier(catName, schName, tName);
				// A base table whose IS_DYNAMIC is YES becomes a dynamic table; any other base
				// table becomes a plain table. A materialized view replaces the joined secure flag
				// with its map entry, so one missing from the map ends up without IS_SECURE.
				switch (tType) {
				case "BASE TABLE":
					if (isDynamic.equals("YES")) {
						table.setMIRType(Classifier.ClassifierType.DYNAMIC_TABLE);
					} else {
						table.setMIRType(Classifier.ClassifierType.TABLE);
					}
					break;
				case "VIEW":
					table.setMIRType(Classifier.ClassifierType.VIEW);
					break;
				case "MATERIALIZED VIEW":
					table.setMIRType(Classifier.ClassifierType.MATERIALIZED_VIEW);
					secure = materializeds.get(catName + "." + schName + "." + tName);
					break;
				default:
					DBG_DEBUG.log("Detected undefined Table type - [" + tType + "]. Trying to import as a table.");
					table.setMIRType(Classifier.ClassifierType.TABLE);
					break;
				}
				
				table.setComment(comment);
				if (secure != null) {
					table.addUDP("IS_SECURE", secure);
				}
				// IS_DYNAMIC is added for every type, while IS_SECURE is added only when a value
				// was found.
				table.addUDP("IS_DYNAMIC", isDynamic);
				setTag(table, catName + schName + tName);
				table.setModificationDate(updateDate);
				addClassifier(table);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		// Run after the main query. Each of these issues its own queries and adds its own
		// classifiers or procedures.
		loadExternalTables(jdbcConnection, schemas);
		loadPipes(jdbcConnection, schemas);
		loadStreams(jdbcConnection, schemas);
		loadTasks(jdbcConnection, schemas);
		loadStages(jdbcConnection, schemas);
	}
	
	/**
	 * Adds external tables as EXTERNAL_TABLE classifiers, with the location as external owner path
	 * and the table name as external name. With the external tables option on, it reads
	 * INFORMATION_SCHEMA.EXTERNAL_TABLES with the system schema condition. Otherwise it runs SHOW
	 * EXTERNAL TABLES for the connection's current database only, and returns without extracting
	 * anything if that database can't be read.
	 */
	private void loadExternalTables(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder();
		if (((SnowflakeImportOptions) options).isExternalTables()) {
			sql = new StringBuilder();
			sql.append(
					"SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COMMENT, LOCATION, FILE_FORMAT_NAME, FILE_FORMAT_TYPE, LAST_ALTERED FROM INFORMATION_SCHEMA.EXTERNAL_TABLES");
			sql.append(" WHERE 1=1 ");
			sql.append(buildSchemaCondition("TABLE_SCHEMA", systemSchemasList));
		} else {
			String tmpCurrentCatalog = null;
			try {
				tmpCurrentCatalog = jdbcConnection.getCatalog();
			} catch (Exception e) {
				DBG_DEBUG.log("External tables are not extracted.");
				return;
			}

			sql.append("SHOW EXTERNAL TABLES IN DATABASE \"").append(tmpCurrentCatalog).append("\"");
		}
		
		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catName = null;
				String schName = null;
				String tName = null;
				String comment = null;
				String location = null;
				String ffName = null;
				String ffType = null;
				Timestamp updateDate = null;
				// The same option picks the column layout, which must match the query built above.
				// The INFORMATION_SCHEMA query returns the eight values in order. SHOW puts the
				// name at 2, database at 3, schema at 4, comment at 8, location at 10, file format
				// name and type at 11 and 12, and the change time at 16.
				if (((SnowflakeImportOptions) options).isExternalTables()) {
					catName = rs.getString(1);
					schName = rs.getString(2);
					tName = rs.getString(3);
					comment = rs.getString(4);
					location = rs.getString(5);
					ffName = rs.getString(6);
					ffType = rs.getString(7);
					updateDate = rs.getTimestamp(8);
				} else {
					catName = rs.getString(3);
					schName = rs.getString(4);
					tName = rs.getString(2);
					comment = rs.getString(8);
					location = rs.getString(10);
					ffName = rs.getString(11);
					ffType = rs.getString(12);
					updateDate = rs.getTimestamp(16);				
				}

				Classifier table = new Classifier(catName, schName, tName);
				table.setExternalOwnerPath(location);
				table.setExternalName(tName);
				table.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);
				// Empty comments and file format values are left out rather than stored as blank
				// text.
				if (comment != null && !comment.isEmpty()) {
					table.setComment(comment);
				}
				if (ffName != null && !ffName.isEmpty()) {
					table.addUDP("FILE_FORMAT_NAME", ffName);
				}
				if (ffType != null && !ffType.isEmpty()) {
					table.addUDP("FILE_FORMAT_TYPE", ffType);
				}
				table.setModificationDate(updateDate);

				addClassifier(table);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Names of the iceberg tables added by the latest loadIcebergTables call. The list is cleared
	 * at the start of each call, and loadClassifiers reads it to skip those names.
	 */
	private List<String> icebergTables = new LinkedList<String>();

	/**
	 * Adds iceberg tables as ICEBERG_TABLE classifiers whose external owner path is the storage
	 * base of their external volume followed by the table's own path. It needs a non-empty schema
	 * collection, since it reads the first schema's name. It lists iceberg tables only in that
	 * schema of the connection's current database.
	 */
	protected void loadIcebergTables(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		String schemaName = schemas.iterator().next().getName();
		icebergTables.clear();
		Statement stmt = null;
		ResultSet rs = null;

		StringBuilder sql = new StringBuilder();
		String tmpCurrentCatalog = null;
		try {
			// If the current database can't be read, the method returns with icebergTables already
			// empty, so no table is skipped later.
			tmpCurrentCatalog = jdbcConnection.getCatalog();
		} catch (Exception e) {
			DBG_DEBUG.log("Iceberg tables are not extracted.");
			return;
		}

		sql.append("SHOW EXTERNAL VOLUMES");
		Map<String, String> volumes = new HashMap<String, String>();
		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			// Each volume name from column 1 starts with an empty storage base, which the DESCRIBE
			// pass below may fill.
			while (rs.next()) {
				volumes.put(rs.getString(1), "");
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}
		for (Map.Entry<String, String> volume : volumes.entrySet()) {
			sql = new StringBuilder();
			String volName = volume.getKey();
			sql.append("DESCRIBE EXTERNAL VOLUME ").append(volName);
			try {
				stmt = createStatement(jdbcConnection);
				rs = executeQuery(stmt, sql.toString());
				// The first DESCRIBE row is skipped and column 4 of the second row is parsed. The
				// text loses its first character and last two, is split on commas, the third piece
				// is cut after its first colon, and the rest loses one character at each end. For
				// a value shaped like [{"a":"1","b":"2","c":"v"}] this gives "c":"v", then "v",
				// then v. A volume with fewer than two rows keeps the empty base.
				if (rs.next()) {
					if (rs.next()) {
						String strLocation = rs.getString(4);
						strLocation = strLocation.substring(1, strLocation.length() - 2); // remove [ {
						String strNSL = strLocation.split(",")[2];
						int idx = strNSL.indexOf(":");
						String strPath = strNSL.substring(idx + 1);
						strPath = strPath.substring(1, strPath.length() - 1);
						volume.setValue(strPath);
					}
				}
			} catch (SQLException e) {
				throw prepareLoadDbObjectsException(sql.toString(), e);
			} finally {
				close(rs);
				close(stmt);
			}
		}

		sql = new StringBuilder();
		sql.append("SHOW ICEBERG TABLES IN SCHEMA ").append("\"" + tmpCurrentCatalog + "\".\"" + schemaName + "\"");

		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String tName = rs.getString(2);
				String catName = rs.getString(3);
				String schName = rs.getString(4);
				String volName = rs.getString(6);
				String path = rs.getString(11);
				String comment = rs.getString(13);
				// Column 6 names the volume and column 11 holds the table path. With a known
				// volume the base is put in front; otherwise the path is used alone and a warning
				// names the volume and the table.
				String volPath = volumes.get(volName);

				Classifier table = new Classifier(catName, schName, tName);
				table.setComment(comment);
				if (volPath != null) {
					table.setExternalOwnerPath(volPath + path);
				} else {
					table.setExternalOwnerPath(path);
					WRN_STORAGE_BASE_URL_NOT_FOUND.log(volName, catName, schName, tName);
				}
				// Every iceberg table gets the fixed external name "data".
				table.setExternalName("data");
				table.setMIRType(Classifier.ClassifierType.ICEBERG_TABLE);

				addClassifier(table);
				icebergTables.add(tName);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Adds each pipe from INFORMATION_SCHEMA.PIPES as a Procedure of type PIPE, plus a SqlText
	 * holding its definition; both carry the same native id. Any SQL error ends the method
	 * quietly, keeping the pipes added before it.
	 */
	protected void loadPipes(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT PIPE_CATALOG, PIPE_SCHEMA, PIPE_NAME, DEFINITION, \"COMMENT\", PATTERN, LAST_ALTERED FROM INFORMATION_SCHEMA.PIPES");
		sql.append(" WHERE 1=1 ");
		sql.append(buildSchemaCondition("PIPE_SCHEMA", systemSchemasList));

		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catName = rs.getString(1);
				String schName = rs.getString(2);
				String pName = rs.getString(3);
				String definition = rs.getString(4);
				String comment = rs.getString(5);
				String pattern = rs.getString(6);
				Timestamp updateDate = rs.getTimestamp(7);
				// The id is the decimal String.hashCode of catalog, schema, name and definition
				// concatenated. The same pipe yields the same id across runs as long as those four
				// strings stay equal, and a changed definition changes it.
				String pId = String.valueOf((catName + schName + pName + definition).hashCode());

				Procedure procedure = new Procedure(catName, schName, null, pName, "PIPE");
				procedure.setComment(comment);
				procedure.setCaseSensitive(false);
				procedure.setNativeId(pId);
				procedure.setModificationDate(updateDate);
				addProcedure(procedure);

				// The pipe's pattern becomes a user-defined property named "pattern".
				procedure.addUDP("pattern", pattern);

				SqlText sqlText = new SqlText(catName, schName, pName);
				sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
				sqlText.setSqlText(definition);
				sqlText.setProcedureId(pId);

				addSqlText(sqlText);
			}
		} catch (SQLException e) {
			return;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Native types given to stage classifiers so internal and external stages can be told apart.
	 */
	public static final String InternalStageType = "INTERNAL NAMED STAGE";
	public static final String ExternalStageType = "EXTERNAL NAMED STAGE";

	protected void loadStages(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT STAGE_CATALOG, STAGE_SCHEMA, STAGE_NAME, STAGE_URL, STAGE_TYPE, \"COMMENT\", LAST_ALTERED FROM INFORMATION_SCHEMA.STAGES");
		sql.append(" WHERE 1=1 ");
		sql.append(buildSchemaCondition("STAGE_SCHEMA", systemSchemasList));

		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catName = rs.getString(1);
				String schName = rs.getString(2);
				String pName = rs.getString(3);
				String storageURL = rs.getString(4);
				String type = rs.getString(5);
				String comment = rs.getString(6);
				Timestamp updateDate = rs.getTimestamp(7);

				Classifier table = new Classifier(catName, schName, "@" + pName);
				// STAGE_TYPE values "Internal Named" and "External Named" are matched exactly, and
				// only external stages get their URL as external owner path. A stage of any other
				// type is added without a MIR type or native type set here.
				if (type.equals("Internal Named")) {
					table.setMIRType(Classifier.ClassifierType.TABLE);
					table.setNativeType(InternalStageType);
				} else if (type.equals("External Named")) {
					table.setMIRType(Classifier.ClassifierType.TABLE);
					table.setExternalOwnerPath(storageURL);
					table.setNativeType(ExternalStageType);
				}
				table.setComment(comment);
				table.setModificationDate(updateDate);
				// The tag key uses the stage name without the "@" prefix.
				setTag(table, catName + schName + pName);
				addClassifier(table);
			}
		} catch (SQLException e) {
			return;
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Runs SHOW STREAMS per schema and adds each stream as a VIEW classifier with native type
	 * STREAM. Its type, mode and staleness become properties, and a SqlText selects all columns
	 * from its source table. An error on one schema is ignored and the loop moves on to the next.
	 */
	protected void loadStreams(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		for (Schema schema : schemas) {
			String schemaName = schema.getName();
			String sql = "SHOW STREAMS IN " + buildQuerySchemaName(schema.getCatalogName(), schemaName);
			try {
				stmt = createStatement(jdbcConnection);
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					String name = rs.getString(2);
					String catName = rs.getString(3);
					String schName = rs.getString(4);
					String comment = rs.getString(6);
					String tableName = rs.getString(7);
					String type = rs.getString(8);
					String stale = rs.getString(9);
					String mode = rs.getString(10);

					Classifier table = new Classifier(catName, schName, name);
					table.setMIRType(Classifier.ClassifierType.VIEW);
					table.setNativeType("STREAM");
					table.setComment(comment);
					addClassifier(table);

					table.addUDP("type", type);
					table.addUDP("mode", mode);
					table.addUDP("stale", stale);
					setTag(table, catName + schName + name);

					// Column 7 holds the source table name, which goes as-is into "SELECT * FROM
					// <table>", so the stream is described as a view over that table.
					SqlText s = new SqlText(catName, schName, name);
					s.setObjectType(SqlText.ObjectType.VIEW);
					s.setSqlText("SELECT * FROM " + tableName);
					addSqlText(s);

				}
			} catch (SQLException ex) {
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Runs SHOW TASKS per schema and adds each task as a Procedure of type TASK. Predecessors,
	 * state, schedule and condition become properties, and the definition becomes a SqlText. An
	 * error on one schema is ignored and the loop moves on to the next.
	 */
	protected void loadTasks(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		for (Schema schema : schemas) {
			String schemaName = schema.getName();
			String sql = "SHOW TASKS IN " + buildQuerySchemaName(schema.getCatalogName(), schemaName);
			try {
				stmt = createStatement(jdbcConnection);
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					String tName = rs.getString(2);
					// Column 3 serves as the native id that ties the Procedure to its SqlText.
					String pId = rs.getString(3);
					String catName = rs.getString(4);
					String schName = rs.getString(5);
					String comment = rs.getString(7);
					String schedule = rs.getString(9);
					String predecessors = rs.getString(10);
					String state = rs.getString(11);
					String definition = rs.getString(12);
					String condition = rs.getString(13);

					Procedure p = new Procedure(catName, schName, null, tName, "TASK");
					p.setComment(comment);
					p.setCaseSensitive(false);
					p.setNativeId(pId);
					addProcedure(p);

					p.addUDP("predecessors", predecessors);
					p.addUDP("state", state);
					p.addUDP("schedule", schedule);
					p.addUDP("condition", condition);
					setTag(p, catName + schName + tName);

					SqlText s = new SqlText(catName, schName, tName);
					s.setProcedureId(pId);
					s.setObjectType(SqlText.ObjectType.PROCEDURE);
					s.setSqlText(definition);
					addSqlText(s);

				}
			} catch (SQLException ex) {
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * The show columns option selects the per-schema SHOW COLUMNS path; otherwise one
	 * INFORMATION_SCHEMA.COLUMNS query covers all schemas.
	 */
	@Override
	protected void loadFeatures(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {

		if (!((SnowflakeImportOptions) options).isShowColumns()) {
			loadFeaturesInformationSchema(jdbcConnection);
		} else {
			loadFeaturesShowColumns(jdbcConnection, schemas);
		}
	}

	/**
	 * Reads every column outside INFORMATION_SCHEMA and the system schemas into Feature objects.
	 * The first query only counts rows for the debug log; the second builds the features.
	 */
	protected void loadFeaturesInformationSchema(Connection jdbcConnection) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA' " + buildSchemaCondition("TABLE_SCHEMA", systemSchemasList);
		try {
			stmt = createStatement(jdbcConnection);
			rs = stmt.executeQuery(sql);
			int totalFeatures = 0;
			if (rs.next()) {
				totalFeatures = rs.getInt(1);
			}

			DBG_DEBUG.log("Number of features that is extracted from INFORMATION_SCHEMA.COLUMNS is " + totalFeatures + ".");
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} catch (Exception e) {
			DBG_DEBUG.log(e, "Error while getting number of features");
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		sql = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION, COLUMN_DEFAULT, IS_NULLABLE, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE, DATETIME_PRECISION,COMMENT" 
				+ " FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA' " + buildSchemaCondition("TABLE_SCHEMA",systemSchemasList);
		try {
			stmt = createStatement(jdbcConnection);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String tableName = rs.getString(3);
				// An empty column name becomes "_Empty", the same name loadTagRefs stores for such
				// columns.
				String columnName = checkColumnName(rs.getString(4));
				int order = rs.getInt(5);
				String defVal = rs.getString(6);
				String nullable = rs.getString(7);
				String typeName = rs.getString(8);
				int charLength = rs.getInt(9);
				int precition = rs.getInt(10);
				int scale = rs.getInt(11);
				int dtPrecition = rs.getInt(12);
				String comment = rs.getString(13);
				Feature feature = new Feature(catalogName, schemaName, tableName, columnName, getNameCanonicalForm(columnName));
				feature.setTypeName(typeName);
				feature.setTypeDisplayName(typeName);

				// Size takes the first positive value among character length, datetime precision
				// and numeric precision. getInt returns 0 for SQL NULL, so absent values fall
				// through. VARCHAR(16) gives 16, NUMBER(38,2) gives 38 with scale 2, and a
				// timestamp with precision 9 gives 9.
				int size = 0;
				if (charLength > 0) {
					size = charLength;
				} else if (dtPrecition > 0) {
					size = dtPrecition;
				} else if (precition > 0) {
					size = precition;
				}
				feature.setSize(size);
				feature.setScale(scale);
				// Only YES, in any case, makes the column nullable.
				feature.setNullable(nullable.equalsIgnoreCase("YES"));
				feature.setPosition(order);
				feature.setDefaultValue(defVal);
				feature.setComment(comment);
				// Same key layout as tagRefs and maskings, so tags and masking policies on this
				// column are found here.
				String key = catalogName + schemaName + tableName + columnName;
				setTag(feature, key);
				setMasking(feature, key);
				addFeature(feature);
			}

		} catch (SQLException ex) {
			// SQL errors carry the query text. Any other exception, such as a runtime error while
			// mapping a row, is logged and wrapped.
			throw prepareLoadDbObjectsException(sql.toString(), ex);
		} catch (Exception e) {
			DBG_DEBUG.log(e, "Feature metadata extracting error");
			throw new MIRException(e);
		} finally {
			close(rs);
			close(stmt);
		}
		

	}

	/**
	 * Reads columns per schema with SHOW COLUMNS, parses the data type text by hand, and numbers
	 * the columns of each table from 1.
	 */
	protected void loadFeaturesShowColumns(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		for (Schema schema : schemas) {
			String catalogName = schema.getCatalogName();
			String schemaName = schema.getName();
			Statement stmt = null;
			ResultSet rs = null;
			String sql = "SHOW COLUMNS IN SCHEMA " + buildQuerySchemaName(catalogName, schemaName);
			try {
				stmt = createStatement(jdbcConnection);
				rs = stmt.executeQuery(sql);
				String tableNamePrev = null;
				int order = 0;
				while (rs.next()) {
					String tcatalogName = rs.getString(10);
					String tschemaName = rs.getString(2);
					String tableName = rs.getString(1);
					String tableNameCur = tcatalogName + "." + tschemaName + "." + tableName;
					String columnName = checkColumnName(rs.getString(3));
					// The data type text is parsed as flat key-value pairs. The outer braces are
					// removed, pieces are split on commas and each piece on colons, and the key is
					// stripped of its surrounding quotes. For
					// {"type":"FIXED","precision":38,"scale":2,"nullable":true} this yields type
					// FIXED, precision 38, scale 2 and nullable "true". Other keys are ignored.
					String data_type = rs.getString(4);

					// TODO: json parser
					data_type = data_type.substring(1, data_type.length() - 1); // remove { }
					String[] attributes = data_type.split(",");
					String typeName = "";
					int precision = 0;
					int scale = 0;
					String nullable = "";
					int l = 0;
					for (int i = 0; i < attributes.length; i++) {
						String kv[] = attributes[i].split(":");
						String key = kv[0];
						key = key.substring(1, key.length() - 1);
						String value = kv[1];

						if (key.equals("type")) {
							typeName = value.substring(1, value.length() - 1);
						} else if (key.equals("precision")) {
							precision = Integer.parseInt(value);
						} else if (key.equals("scale")) {
							scale = Integer.parseInt(value);
						} else if (key.equals("nullable")) {
							nullable = value;
						} else if (key.equals("length")) {
							l = Integer.parseInt(value);
						}
					}
					String defVal = rs.getString(6);
					String comment = rs.getString(9);
					
					// The position counter assumes the rows of one table arrive together. It
					// restarts at 1 whenever catalog.schema.table differs from the previous row,
					// so rows for T1.A, T1.B and T2.X get 1, 2 and 1.
					if (tableNameCur.equals(tableNamePrev)) {
						order ++ ;
					} else {
						order = 1;
					}
					Feature feature = new Feature(tcatalogName, tschemaName, tableName, columnName, getNameCanonicalForm(columnName));
					feature.setTypeName(typeName);
					feature.setTypeDisplayName(typeName);

					// Size prefers the length key over precision, so a NUMBER with precision 38
					// and no length gives 38.
					int size = 0;
					if (l > 0) {
						size = l;
					} else if (precision > 0) {
						size = precision;
					}
					
					feature.setSize(size);
					feature.setScale(scale);
					// Only the text true, in any case, makes the column nullable.
					feature.setNullable(nullable.equalsIgnoreCase("true"));
					feature.setPosition(order);
					feature.setDefaultValue(defVal);
					feature.setComment(comment);
					String key = tcatalogName + tschemaName + tableName + columnName;
					setTag(feature, key);
					setMasking(feature, key);
					addFeature(feature);
					tableNamePrev = tcatalogName + "." + tschemaName + "." + tableName;
				}
			} catch (SQLException ex) {
				throw prepareLoadDbObjectsException(sql.toString(), ex);
			} catch (Exception e) {
				DBG_DEBUG.log(e, "Feature metadata extracting error");
				throw new MIRException(e);
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Replaces an empty column name with "_Empty". Other names, including blank ones, are returned
	 * unchanged.
	 */
	private String checkColumnName(String fColumnName) {
		if (fColumnName.equals("")) {// an empty column name gets a placeholder
			fColumnName = "_Empty";
		}
		return fColumnName;
	}

	/**
	 * Adds every sequence in INFORMATION_SCHEMA.SEQUENCES outside the system schemas, with its
	 * start value, increment, bounds, type, precision as size, scale and cycle flag.
	 */
	@Override
	protected void loadSequences(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SEQUENCE_CATALOG, SEQUENCE_SCHEMA, SEQUENCE_NAME, "
				+ "   DATA_TYPE, NUMERIC_PRECISION, NUMERIC_SCALE, "
				+ "   START_VALUE, MINIMUM_VALUE, MAXIMUM_VALUE, \"INCREMENT\", CYCLE_OPTION, "
				+ "   \"COMMENT\", LAST_ALTERED FROM INFORMATION_SCHEMA.SEQUENCES");
		sql.append(" WHERE 1=1 ");
		sql.append(buildSchemaCondition("SEQUENCE_SCHEMA", systemSchemasList));

		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String sequenceName = rs.getString(3);
				String typeName = rs.getString(4);
				int size = rs.getInt(5);
				int scale = rs.getInt(6);
				String startValue = rs.getString(7);
				String minVal = rs.getString(8);
				String maxVal = rs.getString(9);
				String incr = rs.getString(10);
				String cycleOpt = rs.getString(11);
				String comment = rs.getString(12);
				Timestamp updateDate = rs.getTimestamp(13);

				Sequence sequens = new Sequence(catalogName, schemaName, sequenceName, startValue, incr);
				sequens.setComment(comment);
				sequens.setTypeName(typeName);
				sequens.setTypeDisplayName(typeName);
				sequens.setSize(size);
				sequens.setScale(scale);
				sequens.setMinValue(minVal);
				sequens.setMaxValue(maxVal);

				// Only the exact value "Y" turns cycling on.
				sequens.setCycleOption(cycleOpt.equals("Y"));
				sequens.setModificationDate(updateDate);
				addSequence(sequens);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Collects view, materialized view and dynamic table definitions as SqlText objects in three
	 * passes. INFORMATION_SCHEMA.VIEWS comes first, and views whose definition comes back null are
	 * remembered in failedViews as catalog.schema.name. The second pass depends on that list, and
	 * dynamic tables are read last in every case.
	 */
	@Override
	protected void loadSqlTexts(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		List<String> failedViews = new ArrayList<>();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,VIEW_DEFINITION, COMMENT FROM INFORMATION_SCHEMA.VIEWS");
		sql.append(" WHERE 1=1 ");
		sql.append(buildSchemaCondition("TABLE_SCHEMA", systemSchemasList));
		try {
			stmt = createStatement(jdbcConnection);
			rs = executeQuery(stmt, sql.toString());
			while (rs.next()) {
				String catName = rs.getString(1);
				String schName = rs.getString(2);
				String name = rs.getString(3);
				String definition = rs.getString(4);
				String comment = rs.getString(5);

				if (definition == null) {
					failedViews.add(catName + "." + schName + "." + name);
				} else {
					SqlText s = new SqlText(catName, schName, name);
					s.setObjectType(SqlText.ObjectType.VIEW);
					s.setSqlText(definition);
					s.setComment(comment);
					addSqlText(s);
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}

		// Missing definitions are only logged here; the SHOW VIEWS pass below tries to recover
		// them.
		if (failedViews.size() > 0) {
			DBG_DEBUG.log("Can't read the View text for [" + String.join(", ", failedViews) + "]. "
					+ "Please verify access permissions and try again.");
		}

		// get materialized views
		if (failedViews.size() <= 0) {
			// With every view definition read, materialized view text comes from SHOW MATERIALIZED
			// VIEWS, with the definition in column 19 and the comment in 18. The first failing
			// schema ends this pass without an error.
			for (Schema schema : schemas) {
				String schemaName = schema.getName();
				String sql2 = "SHOW MATERIALIZED VIEWS IN SCHEMA "
						+ buildQuerySchemaName(schema.getCatalogName(), schemaName);
				try {
					stmt = createStatement(jdbcConnection);
					rs = stmt.executeQuery(sql2);
					while (rs.next()) {
						String catName = rs.getString(4);
						String schName = rs.getString(5);
						String tableName = rs.getString(2);
						String defenition = rs.getString(19);
						String comment = rs.getString(18);

						SqlText s = new SqlText(catName, schName, tableName);
						s.setObjectType(SqlText.ObjectType.VIEW);
						s.setSqlText(defenition);
						s.setComment(comment);
						addSqlText(s);
					}
				} catch (SQLException ex) {
					DBG_DEBUG.log("The edition of Snowflake doesn't support materialized views.");
					break;
				} finally {
					close(rs);
					close(stmt);
				}
			}

		} else {
			// Otherwise, SHOW VIEWS per schema supplies text for the views that failed above and
			// for every materialized view, taking the place of the materialized view pass. Here an
			// error aborts the load. The failed name is rebuilt from the schema object's name, not
			// from a result column.
			DBG_DEBUG.log("Loading views text using SHOW IN statement ...");
			for (Schema schema : schemas) {
				String sqlStatement = "SHOW VIEWS IN " + buildQuerySchemaName(schema.getCatalogName(), schema.getName());
				try {

					stmt = createStatement(jdbcConnection);
					rs = stmt.executeQuery(sqlStatement);
					while (rs.next()) {
						String catalogName = rs.getString("database_name");
						String viewName = rs.getString("name");
						String viewText = rs.getString("text");
						String comment = rs.getString("comment");
						boolean isViewSnowflakeSpecific = rs.getBoolean("is_materialized");

						if (failedViews.contains(catalogName + "." + schema.getName() + "." + viewName) || isViewSnowflakeSpecific) {
							SqlText s = new SqlText(catalogName, schema.getName(), viewName);
							s.setObjectType(SqlText.ObjectType.VIEW);
							s.setSqlText(viewText);
							s.setComment(comment);
							addSqlText(s);
						}
					}
				} catch (SQLException e) {
					throw prepareLoadDbObjectsException(sqlStatement, e);
				} finally {
					close(rs);
					close(stmt);
				}
			}
		}

		// Dynamic tables
		for (Schema schema : schemas) {
			// Dynamic tables are stored as VIEW text from SHOW DYNAMIC TABLES, with the definition
			// in column 14 and the comment in 13. Unlike the materialized view pass, an error here
			// aborts the load.
			String sql2 = "SHOW DYNAMIC TABLES IN SCHEMA " + buildQuerySchemaName(schema.getCatalogName(), schema.getName());
			try {
				stmt = createStatement(jdbcConnection);
				rs = stmt.executeQuery(sql2);
				while (rs.next()) {
					String catName = rs.getString(3);
					String schName = rs.getString(4);
					String tableName = rs.getString(2);
					String defenition = rs.getString(14);
					String comment = rs.getString(13);

					SqlText s = new SqlText(catName, schName, tableName);
					s.setObjectType(SqlText.ObjectType.VIEW);
					s.setSqlText(defenition);
					s.setComment(comment);
					addSqlText(s);
				}
			} catch (SQLException ex) {
				throw prepareLoadDbObjectsException(sql2, ex);
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * The base class loads its key columns first. Unique keys from SHOW UNIQUE KEYS are then added
	 * per schema, each marked unique, with its position from column 6 and its key name from column
	 * 7. An error in any schema aborts the load.
	 */
	@Override
	protected void loadCandidateKeyColumns(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		super.loadCandidateKeyColumns(jdbcConnection, schemas);

		Statement stmt = null;
		ResultSet rs = null;

		for (Schema schema : schemas) {
			String schemaName = schema.getName();
			String sql = "SHOW UNIQUE KEYS IN SCHEMA " + buildQuerySchemaName(schema.getCatalogName(), schemaName);
			try {
				stmt = createStatement(jdbcConnection);
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					String catloagName = rs.getString(2);
					String shemaName = rs.getString(3);
					String tableName = rs.getString(4);
					String columnName = rs.getString(5);
					short position = rs.getShort(6);
					String keyName = rs.getString(7);

					KeyColumn kc = new KeyColumn(catloagName, shemaName, tableName, keyName, columnName);
					kc.setPosition(position);
					kc.setUnique(true);
					addCandidateKeyColumn(kc);
				}
			} catch (SQLException ex) {
				throw prepareLoadDbObjectsException(sql, ex);
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Sets both dates to the default date without querying the database.
	 */
	@Override
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
		setDate(getDefaultDate(), getDefaultDate());
	}

	/**
	 * Ordered by String.CASE_INSENSITIVE_ORDER, so membership ignores case. The static initializer
	 * fills it before any constructor runs, which lets the constructor assign it to
	 * _systemSchemas.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
	static {
		Collections.addAll(SYSTEM_SCHEMAS, "INFORMATION_SCHEMA");
	}

	// parentheses removed from an argument signature
	static final Pattern pattern = Pattern.compile("[\\(\\)]", Pattern.MULTILINE);

	/**
	 * Upper-cases names for features and procedure arguments, so "OrderId" becomes "ORDERID".
	 */
	@Override
	protected String getNameCanonicalForm(String name) {
		return name.toUpperCase();
	}

	@Override
	public String getDatatypeMappingCode() {
		return "SNOWFLAKE";

	}

	/**
	 * Created once on the first call and cached in driverInfo.
	 */
	@Override
	protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
		if (this.driverInfo == null) {
			// minimal supported Snowflake JDBC driver version is 3.13.1
			this.driverInfo = new DatabaseImporter.JdbcDriverInfo(this, "Snowflake", 3, 13, 1, 0);
		}
		return this.driverInfo;
	}

	/**
	 * Wraps both parts in double quotes, so names keep their case in the SHOW commands that use
	 * it: ("SALES", "Pub") gives "SALES"."Pub".
	 */
	@Override
	public String buildQuerySchemaName(String catalog, String schema) {
		return String.format("\"%s\".\"%s\"", catalog, schema);
	}

	/**
	 * Two-part name without the database, as buildQueryRandom uses it.
	 */
	@Override
	public String buildQueryTableName(String schema, String name) {
		return String.format("\"%s\".\"%s\"", schema, name);
	}

	/**
	 * Three quoted parts: ("DB", "S", "T") gives "DB"."S"."T".
	 */
	@Override
	public String buildQueryColumnName(String catalog, String schema, String name) {
		return String.format("\"%s\".\"%s\".\"%s\"" , catalog, schema, name);
	}

	@Override
	protected int getCaseSensitive() {
		return 0;
	}

	/**
	 * Returns query template to select data from a table
	 * @return query template
	 */
	@Override
	public String getDataQueryTemplate() {
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
	}
	
	/**
	 * Reads procedures and functions in one UNION query whose fourth column is the literal
	 * PROCEDURE or FUNCTION. Each row adds a Procedure, its arguments and a Signature property.
	 * When code import is on, it also adds a SqlText with a generated CREATE statement. With code
	 * import off, the definition column is the empty literal, so bodies are never fetched.
	 */
	@Override
	protected void loadProcedures(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT PROCEDURE_CATALOG,PROCEDURE_SCHEMA,PROCEDURE_NAME,'PROCEDURE', ")
				.append(
						(options.isImportStoredProceduresCode() ?
								"PROCEDURE_DEFINITION" : "''")).append(", COMMENT, ARGUMENT_SIGNATURE, DATA_TYPE, PROCEDURE_LANGUAGE, LAST_ALTERED FROM INFORMATION_SCHEMA.PROCEDURES");
		sql.append(" WHERE 1=1 ");
		sql.append(buildSchemaCondition("PROCEDURE_SCHEMA", systemSchemasList));
		sql.append(" UNION ");
		sql.append("SELECT FUNCTION_CATALOG, FUNCTION_SCHEMA, FUNCTION_NAME, 'FUNCTION', ")
				.append(
						(options.isImportStoredProceduresCode() ?
								"FUNCTION_DEFINITION" : "''")).append(", COMMENT, ARGUMENT_SIGNATURE, DATA_TYPE, FUNCTION_LANGUAGE, LAST_ALTERED FROM INFORMATION_SCHEMA.FUNCTIONS");
		sql.append(" WHERE 1=1 ");
		sql.append(buildSchemaCondition("FUNCTION_SCHEMA", systemSchemasList));

		try {
			stmt = createStatement(jdbcConnection);
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				String name;
				String catName = rs.getString(1);
				String shemaName = rs.getString(2);
				String pName = rs.getString(3);
				// PROCEDURE or FUNCTION
				String pType = rs.getString(4);
				// Sql definition
				String definition = rs.getString(5);
				String comment = rs.getString(6);
				String arguments = rs.getString(7);
				String returnType = rs.getString(8);
				String language = rs.getString(9);
				Timestamp updateDate = rs.getTimestamp(10);

				// Overloads share a name, so the id also covers the argument signature and the
				// type.
				String pId = getProcedureNativeId(catName, shemaName, pName, arguments, pType);

				// Adds the Argument objects and returns the type list: signature "(A NUMBER, B
				// VARCHAR)" returns "(NUMBER,VARCHAR)".
				String parsedArg = parseSnowflakeArguments(catName, shemaName, pName, pType, arguments, pId);

				Procedure procedure = new Procedure(catName, shemaName, null, pName, pType);
				procedure.setComment(comment);
				procedure.setCaseSensitive(false);
				procedure.setNativeId(pId);
				procedure.setModificationDate(updateDate);

				addProcedure(procedure);

				// Fully quoted name followed by the type list, e.g. "DB"."S"."P"(NUMBER,VARCHAR),
				// the form passed to DESCRIBE.
				name = "\"" + catName + "\".\"" + shemaName + "\".\"" + pName + "\"" + parsedArg;

				// The Signature property reads P(NUMBER, VARCHAR) once a space is put after each
				// comma.
				procedure.addUDP("Signature", pName + parsedArg.replaceAll(",", ", "), "ALL");

				// With code import off, the procedure and its arguments are kept but no code is
				// read.
				if (!options.isImportStoredProceduresCode()) {
					continue;
				}
				// A null definition triggers DESCRIBE and its body property. An empty definition
				// skips the SqlText below without running DESCRIBE.
				if (definition == null) {
					DBG_DEBUG.log("The code for a procedure or a function '" + name + "' is not extracted. Trying to use DESCRIBE " + pType + " command ...");
					Map<String, String> describeProperties = runDescribe(jdbcConnection, name, pType);
					definition = getProcedureCode(describeProperties, name);
				}
				if (definition == null || definition.isEmpty()) {
					DBG_DEBUG.log("DESCRIBE " + pType + " command didn't extract the code for '" + name + "'.");
					continue;
				}

				// Turns the raw return data type into the returns clause that getSqlText embeds in
				// the CREATE text.
				returnType = getReturnStatement(language, returnType);
				SqlText s = getSqlText(catName, shemaName, pName, language, definition, pType, arguments, returnType);
				s.setObjectType(SqlText.ObjectType.PROCEDURE);
				s.setProcedureId(pId);

				addSqlText(s);
			}
			return;
		} catch (SQLException e) {
			// For error code 100069, a warning is logged and the routines are read per schema with
			// SHOW USER PROCEDURES and FUNCTIONS instead. Any other error aborts with the query
			// text.
			if (e.getErrorCode() == 100069) {
				WRN_CAN_NOT_EXTRACT_PROCEDURES.log(e.getErrorCode(),e.getMessage());
				showRoutines(jdbcConnection, schemas);
				return;
			}

			throw prepareLoadDbObjectsException(sql.toString(), e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Builds the SqlText for a routine body. For JAVASCRIPT, the object keeps the raw body and its
	 * text is a CREATE statement with the body between $$ lines. For SQL or no language, the
	 * object is built from a CREATE with a language line and $$ delimiters, and its text is then
	 * replaced by a CREATE with "as" before the body. Any other language yields null. For example,
	 * JAVASCRIPT, FUNCTION F, "(X FLOAT)" and "\n\treturns FLOAT not null" give "CREATE OR REPLACE
	 * FUNCTION F(X FLOAT)" followed by the returns, language, as and $$ lines.
	 */
	private SqlText getSqlText(String catName, String shemaName, String pName, String language, String definition, String pType, String arguments, String returnType) {
		SqlText s = null;
		if ("JAVASCRIPT".equalsIgnoreCase(language)) {
			s = new SnowflakeSqlText(catName, shemaName, pName, language, definition);
			s.setSqlText(
					"CREATE OR REPLACE " + pType + " " + pName + arguments + returnType + "\n\tlanguage " + language
							+ "\n\tas\n\t$$\t" + definition + "\n\t$$\n\t;");
		} else if (language == null || "SQL".equalsIgnoreCase(language)) {
			String text = "CREATE OR REPLACE " + pType + " " + pName + arguments + returnType + "\n\tlanguage "
					+ language + "\n$$\n\t" + definition + "\n$$\n\t;";
			s = new SnowflakeSqlText(catName, shemaName, pName, language, text);
			s.setSqlText(
					"CREATE OR REPLACE " + pType + " " + pName + arguments + returnType + "\n\tas\n\t\t" + definition + "\n\t;");
		}
		return s;
	}

	/**
	 * Builds the returns clause. A null or JAVASCRIPT language adds "not null", SQL gives
	 * "\n\treturns TYPE", and any other language gives an empty string. ("SQL", "NUMBER") returns
	 * "\n\treturns NUMBER".
	 */
	private String getReturnStatement(String language, String returnType) {
		String result = "";
		if (language == null || "JAVASCRIPT".equalsIgnoreCase(language)) {
			result = "\n\treturns " + returnType + " not null";
		} else if ("SQL".equalsIgnoreCase(language)) {
			result = "\n\treturns " + returnType;
		}
		return result;
	}

	/**
	 * The decimal String.hashCode of catalog, schema, name, argument text and type concatenated.
	 * The same five strings always give the same id, which links the Procedure, its Arguments and
	 * its SqlText.
	 */
	private String getProcedureNativeId(String catName, String shemaName, String pName, String arguments, String pType) {
		String pId = String.valueOf((catName + shemaName + pName + arguments + pType).hashCode());
		return pId;
	}

	/**
	 * Returns the DESCRIBE body when it is non-empty. Otherwise it logs when an "execute as"
	 * property is present and returns the missing or empty body, which callers treat as no code.
	 */
	private String getProcedureCode(Map<String, String> describeProperties, String name) {
		String definition = describeProperties.get("body");
		if (definition != null && !definition.isEmpty()) {
			return definition;
		}

		String executeAs = describeProperties.get("execute as");
		if (executeAs != null) {
			DBG_DEBUG.log("Procedure " + name + " has property 'execute as' = '" + executeAs + "'. Its code isn't extracted");
		}
		return definition;
	}

	/**
	 * Runs DESCRIBE <type> <name> and maps each property in column 1 to its value in column 2. A
	 * SQL error only logs a warning and returns the properties read so far, often none, so callers
	 * never see the exception.
	 */
	private Map<String, String> runDescribe(Connection jdbcConnection, String name, String pType) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		Map<String, String> procProperties = new HashMap<String, String>();

		StringBuilder sql = new StringBuilder();
		sql.append("DESCRIBE ").append(pType).append(" ").append(name);
		try {
			DBG_DEBUG.log("Running " + sql + " ...");
			stmt = createStatement(jdbcConnection);
			rs = stmt.executeQuery(sql.toString());
			while (rs.next()) {
				String property = rs.getString(1);
				String value = rs.getString(2);
				procProperties.put(property, value);
			}

		} catch (SQLException ex) {
			WRN_DESCRIBE_DOESNT_WORK.log(pType, name);
		} finally {
			close(rs);
			close(stmt);
		}
		return procProperties;
	}

	/**
	 * Fallback listing of one schema's user procedures or functions; appending "S" to the type
	 * gives SHOW USER PROCEDURES or SHOW USER FUNCTIONS. Adds each routine, and, when code import
	 * is on and DESCRIBE yields a body, its arguments and SqlText.
	 */
	private void showRoutines(Connection jdbcConnection, Schema s, String pType) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;

		String schemaName = s.getName();
		String sql = "SHOW USER " + pType + "S IN SCHEMA " + buildQuerySchemaName(s.getCatalogName(), schemaName);
		try {
			stmt = createStatement(jdbcConnection);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String name = rs.getString(2);
				String schName = rs.getString(3);
				String arguments = rs.getString(9);
				String commentStr = rs.getString(10);
				String catName = rs.getString(11);

				Procedure procedure = new Procedure(catName, schName, null, name, pType);
				procedure.setComment(commentStr);
				procedure.setCaseSensitive(false);
				// Column 9 is cut after its first ")", and the parameter list is taken from its
				// first "(". For a value such as "F(NUMBER, VARCHAR) RETURN FLOAT", arguments
				// becomes "F(NUMBER, VARCHAR)" and params "(NUMBER, VARCHAR)". The native id is
				// computed from these params.
				int idxs = arguments.indexOf("(");
				int idx = arguments.indexOf(")");
				arguments = arguments.substring(0, idx + 1);
				String params = arguments.substring(idxs);
				String pId = getProcedureNativeId(catName, schName, name, params, pType);
				procedure.setNativeId(pId);

				addProcedure(procedure);

				if (!options.isImportStoredProceduresCode()) {
					continue;
				}
				// The DESCRIBE target is the quoted database and schema followed by the unquoted
				// name and types, e.g. "DB"."S".F(NUMBER, VARCHAR).
				String name2 = buildQuerySchemaName(s.getCatalogName(), schemaName) + "." + arguments;
				Map<String, String> procProperties = runDescribe(jdbcConnection, name2, pType);
				String definition = getProcedureCode(procProperties, name2);

				if (definition == null || definition.isEmpty()) {
					DBG_DEBUG.log("The user doesn't have the privilege to import " + pType.toLowerCase() + " definition for " + name2 + ". Grant privileges to extract " + pType.toLowerCase() + " definition to the user.");
					continue;
				}
				// DESCRIBE's signature property, when present, replaces params for argument
				// parsing and the CREATE text. The native id keeps the value computed from column
				// 9.
				String tmpString = procProperties.get("signature");

				if (tmpString != null) {
					params = tmpString;
				}

				// On this fallback path, arguments are added only after a body was found.
				parseSnowflakeArguments(catName, schName, name, pType, params, pId);

				String language = procProperties.get("language");

				// Without a returns property, the rest of column 9 after the first ")" is used,
				// e.g. " RETURN FLOAT" from the example above.
				String returnType = procProperties.get("returns");
				if (returnType != null) {
					returnType = " returns " + returnType;
				} else {
					returnType = rs.getString(9).substring(idx + 1);
				}
				SqlText s1 = getSqlText(catName, schName, name, language, definition, pType, params, returnType);
				s1.setObjectType(SqlText.ObjectType.PROCEDURE);
				s1.setProcedureId(pId);

				addSqlText(s1);
			}
			return;
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Lists procedures, then functions, for each schema. An error in any schema propagates and
	 * stops the rest.
	 */
	private void showRoutines(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		for (Schema s : schemas) {
			showRoutines(jdbcConnection, s, "PROCEDURE");
			showRoutines(jdbcConnection, s, "FUNCTION");
		}

	}

	/**
	 * Builds one sampling query with the SAMPLE clause on a two-part table name: ("S", "T", "A,
	 * B", 100) gives SELECT A, B FROM "S"."T" SAMPLE(100 ROWS).
	 */
	@Override
	public List<String> buildQueryRandom(Connection jdbcConnection, String schemaName, String tableName, String columns, long maxRows) throws MIRException {
		List<String> queries = new LinkedList<String>();
		String fullTableName = buildQueryTableName(schemaName, tableName);
		String sample = "SAMPLE(" + maxRows + " ROWS)";
		queries.add(0, "SELECT " + columns + " FROM " + fullTableName + " " + sample);
		return queries;
	}

	/**  
	 * Parses the argument signature of a Snowflake procedure or function and adds its arguments.
	 * @param catName catalog name
	 * @param schemaName schema name
	 * @param pName procedure name
	 * @param pType PROCEDURE or FUNCTION
	 * @param definition argument signature
	 * @param pId procedure native id
	 * @return the argument types in parentheses, separated by commas
	 */
	private String parseSnowflakeArguments(String catName, String schemaName, String pName, String pType, String definition, String pId) {
		// Removes every parenthesis, splits on commas, and splits each trimmed piece on single
		// whitespace characters. Only pieces of exactly two tokens, name then type, become IN
		// arguments; the rest are logged. "(A NUMBER, B VARCHAR)" gives A at position 1 and B at
		// position 2, and returns "(NUMBER,VARCHAR)". Positions count accepted arguments only. An
		// empty signature "()" returns "()" and adds no argument.
		Matcher noComments = pattern.matcher(definition);
		definition = noComments.replaceAll("");
		String returnStr = "";
		int pos = 1;
		String args[] = definition.split(",");

		for (int i = 0; i < args.length; i++) {
			String s = args[i].trim();
			String argu[] = s.split("\\s");

			if (argu.length == 2) {
				String dType = argu[1];
				String name = argu[0];
				Argument argument = new Argument(catName, schemaName, null, pName, name, getNameCanonicalForm(name));
				argument.setTypeName(dType);
				argument.setTypeDisplayName(dType);

				if (pos == 1) {
					returnStr += dType;
				} else {
					returnStr += "," + dType;
				}

				// Post-increment: this argument takes the current position and the next accepted
				// one gets the following number.
				argument.setPosition(pos ++);
				argument.setKind(Argument.ArgumentType.IN);
				argument.setProcedureId(pId);
				addArgument(argument);
			} else {
				DBG_DEBUG.log("Undefined parameter definition " + args[i] + " in " + pType + " '" + pName + "'");
			}
		}
		return "(" + returnStr + ")";
	}

	@Override
	protected void loadArguments(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
		// loadProcedures does this
	}

	@Override
	public boolean isCatalogSupported() {
		return true;
	}

	@Override
	public void parseNonSqlProcedure(MIRStoredProcedure procedure, String body) {
	}

	/**
	 * Computes a change fingerprint made of an object count and a latest change time. A UNION
	 * query reads the count and latest change of tables, external tables, pipes, stages, sequences
	 * and views, sorts by the second column and keeps only the first row. Tasks and streams are
	 * then folded in from SHOW commands for each schema in the options.
	 */
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(TABLE_NAME), MAX(LAST_DDL) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE IN('MATERIALIZED VIEW', 'BASE TABLE', 'VIEW') ")
		.append(buildSchemaCondition("TABLE_SCHEMA"))
		.append("UNION SELECT COUNT(TABLE_NAME), MAX(LAST_ALTERED) FROM INFORMATION_SCHEMA.EXTERNAL_TABLES WHERE 1=1 ")
		.append(buildSchemaCondition("TABLE_SCHEMA"))
		.append("UNION SELECT COUNT(PIPE_NAME), MAX(LAST_ALTERED) FROM INFORMATION_SCHEMA.PIPES WHERE 1=1 ")
		.append(buildSchemaCondition("PIPE_SCHEMA"))
		.append("UNION SELECT COUNT(STAGE_NAME), MAX(LAST_ALTERED) FROM INFORMATION_SCHEMA.STAGES WHERE 1=1 ")
		.append(buildSchemaCondition("STAGE_SCHEMA"))
		.append("UNION SELECT COUNT(SEQUENCE_NAME), MAX(LAST_ALTERED) FROM INFORMATION_SCHEMA.SEQUENCES WHERE 1=1 ")
		.append(buildSchemaCondition("SEQUENCE_SCHEMA"))
		.append("UNION SELECT COUNT(TABLE_NAME), MAX(LAST_ALTERED) FROM INFORMATION_SCHEMA.VIEWS WHERE 1=1 ")
		.append(buildSchemaCondition("TABLE_SCHEMA"));
				
		// Procedures and functions take part only when procedures are imported.
		if (options.isImportStoredProcedures()) {
			sql.append("UNION SELECT COUNT(PROCEDURE_NAME), MAX(LAST_ALTERED) FROM INFORMATION_SCHEMA.PROCEDURES WHERE 1=1 ")
					.append(buildSchemaCondition("PROCEDURE_SCHEMA"))
					.append("UNION SELECT COUNT(FUNCTION_NAME), MAX(LAST_ALTERED) FROM INFORMATION_SCHEMA.FUNCTIONS WHERE 1=1 ")
					.append(buildSchemaCondition("FUNCTION_SCHEMA"));

		}
		
		sql.append("ORDER BY 2 LIMIT 1");
				
		// The default result is the current time with 0 objects. A MIRException caused by SQL
		// error 100069 falls back to the base class computation after a warning. Any other
		// MIRException is swallowed and the default stays.
		SchemaChecksumData result = new SchemaChecksumData(new MIRDate(), 0L);

		try {
			result = getChecksumData(sql.toString());
		} catch  (MIRException ex) {
			Throwable cause = ex.getCause();
			if (cause instanceof SQLException) {
				SQLException ex1 = (SQLException) cause;
				if (ex1.getErrorCode() == 100069) {
					WRN_CAN_NOT_CALCULATE_CHECKSUM.log(ex1.getErrorCode(), ex.getMessage());
					return super.loadChecksumData();
				}
			}
		}

		MIRDate timeStamp = result.getLastModificationDate();
		
		// Task birthday check
		Statement stmt = null;
		ResultSet rs = null;
		
		String catalog = options.getCatalog();
		long objectsCount = result.getObjectsCount();
		// Only the first SHOW TASKS row of each schema is looked at. Its last_committed_on moves
		// the date forward when it is later, and the count grows by one per schema that has a
		// task. A NumberFormatException from the date is ignored, and the count is still raised.
		for (String schema: options.getSchemas()) {
			try {
				stmt = createStatement(dbEnv.getDbConnection());
				rs = stmt.executeQuery("SHOW TASKS IN " + buildQuerySchemaName(catalog, schema));
				if (rs.next()) {
					try {
						MIRDate labd = new MIRDate(rs.getDate("last_committed_on"));
						if (labd.compareTo(timeStamp) > 0) {
							result.setLastModificationDate(labd);
							timeStamp = labd;
						}
							
					} catch(NumberFormatException ex) {
					}
					objectsCount ++;
				}
			} catch (SQLException ex) {
				throw prepareLoadDbObjectsException(sql.toString(), ex);
			} finally {
				close(rs);
				close(stmt);
			}
		}
		result.setObjectsCount(objectsCount);

		// Stream birthday and staleness check
		stmt = null;
		rs = null;
		objectsCount = result.getObjectsCount();
		// Same scan for streams. The first stream's created_on and stale_after can each move the
		// date forward. The hashCode of its name, location, owner, comment, source, type,
		// staleness and mode is added to the count, so a change in any of these changes the
		// number. The count is thus a fingerprint rather than a tally, and it can go down, since
		// hashCode can be negative.
		for (String schema: options.getSchemas()) {
			try {
				stmt = createStatement(dbEnv.getDbConnection());
				rs = stmt.executeQuery("SHOW STREAMS IN " + buildQuerySchemaName(catalog, schema));
				if (rs.next()) {
					try {
						MIRDate tcod = new MIRDate(rs.getDate("created_on"));
						if (tcod.compareTo(timeStamp) > 0) {
							result.setLastModificationDate(tcod);
							timeStamp = tcod;
						}
						StringBuilder tmpObjectState = new StringBuilder();

			            tmpObjectState.append(rs.getString("name"));
			            tmpObjectState.append(rs.getString("database_name"));
			            tmpObjectState.append(rs.getString("schema_name"));
			            tmpObjectState.append(rs.getString("owner"));
			            tmpObjectState.append(rs.getString("comment"));
			            tmpObjectState.append(rs.getString("table_name"));
			            tmpObjectState.append(rs.getString("source_type"));
			            tmpObjectState.append(rs.getString("base_tables"));
			            tmpObjectState.append(rs.getString("type"));
			            tmpObjectState.append(rs.getBoolean("stale"));
			            tmpObjectState.append(rs.getString("mode"));
			            tmpObjectState.append(rs.getString("mode"));
			            tmpObjectState.trimToSize();
			            objectsCount += tmpObjectState.toString().hashCode();
			            
						MIRDate tsad = new MIRDate(rs.getDate("stale_after"));
						if (tsad.compareTo(timeStamp) > 0) {
							result.setLastModificationDate(tsad);
							timeStamp = tsad;
						}
							
					} catch(NumberFormatException ex) {
					}
					objectsCount ++;
				}
			} catch (SQLException ex) {
				throw prepareLoadDbObjectsException(sql.toString(), ex);
			} finally {
				close(rs);
				close(stmt);
			}
		}
		result.setObjectsCount(objectsCount);

		return result;
	}

	/**
	 * Returns the static SYSTEM_SCHEMAS set itself, regardless of the set last given to
	 * loadSchemas.
	 */
	@Override
	protected TreeSet<String> getSystemSchemasList() {
		return SYSTEM_SCHEMAS;
	}

	private static final String[] queryTypes = new String[] {"'SELECT'","'INSERT'","'UPDATE'","'DELETE'"};
	/**
	 * SQL string literals, joined with commas into the IN list that limits access history rows to
	 * these object domains.
	 */
	private static final String[] domainTypes = new String[] {"'Table'","'View'","'Iceberg table'","'External table'","'Materialized view'","'Procedure'","'Function'"};
	
	/**
	 * Counts how often each object was read or modified during the day that starts at since. The
	 * CTE keeps access history rows between since and since plus one day, inserting since twice
	 * through the %1$s index as LocalDate text cast to timestamp_ltz. Both the accessed and
	 * modified object arrays are flattened, and rows without an object id or outside domainTypes
	 * are dropped. The UNION then collapses rows with the same start time and object name before
	 * the count per name.
	 */
	@Override
	public List<PopularityEntry> loadPopularityCounts(String catalog, Set<String> schemas, Set<String> tables, LocalDate since) throws MIRException {
		List<PopularityEntry> result = new LinkedList<PopularityEntry>();
        String query = String.format(
        		"WITH history AS (\n"
        		+ "    SELECT\n"
        		+ "        QUERY_START_TIME,\n"
        		+ "        DIRECT_OBJECTS_ACCESSED,\n"
        		+ "        OBJECTS_MODIFIED\n"
        		+ "    FROM \n"
        		+ "        account_usage.access_history\n"
        		+ "    WHERE\n"
        		+ "        QUERY_START_TIME > '%1$s'::timestamp_ltz\n"
        		+ "        AND QUERY_START_TIME < '%1$s'::timestamp_ltz + INTERVAL '1 day'\n"
        		+ "    ORDER BY query_start_time DESC)\n"
        		+ "SELECT\n"
        		+ "    object_name,\n"
        		+ "    COUNT(*)\n"
        		+ "FROM (\n"
        		+ "    SELECT\n"
        		+ "        QUERY_START_TIME,\n"
        		+ "        a.value:\"objectName\" AS object_name\n"
        		+ "    FROM history h, lateral flatten(input => h.DIRECT_OBJECTS_ACCESSED) a\n"
        		+ "    WHERE a.value:\"objectId\" IS NOT NULL\n" +
				buildSystemObjectsCondition("a.value:\"objectDomain\"", " IN ", "(" + StringUtil.join(domainTypes, ",") + ")") +
			    "    UNION SELECT\n"
			    + "        QUERY_START_TIME,\n"
			    + "        a.value:\"objectName\" AS object_name\n"
			    + "    FROM history h, lateral flatten(input => h.OBJECTS_MODIFIED) a\n"
			    + "    WHERE a.value:\"objectId\" IS NOT NULL\n" +
				buildSystemObjectsCondition("a.value:\"objectDomain\"", " IN ", "(" + StringUtil.join(domainTypes, ",") + ")") +
                ")" +
			    "GROUP BY ALL", since);
        try (Statement st = createStatement(dbEnv.getDbConnection()); ResultSet rs = executeQuery(st, query)) {
        	while (rs.next()) {
        		// Only three-part catalog.schema.name results are kept. The membership test looks
        		// up catalog and schema joined by the U+2028 line separator, not the table name.
        		String[] parts = getNameParts(rs.getString(1));
        		if (parts.length == 3) {
        			String extCatalog = parts[0];
        			String schema = parts[1];
            		String name = parts[2];
            		long count = rs.getLong(2);
            		if (tables.contains(StringUtil.join(new String[]{extCatalog, schema}, "\u2028"))) {
            			result.add(new PopularityTableEntry(extCatalog, schema, name, count));
            		}
        		}
        	}
        } catch (SQLException ex) {
        	throw new MIRException(ex);
        }
        
        return result;
	}

	/**
	 * Returns readers and modifiers per object from the access history. Separate flattened
	 * branches take, per user and object, the latest access time and the latest modification time,
	 * and are joined with the account users for display name and email. Rows are numbered per
	 * object id and by whether the access time is null.
	 */
	@Override
	public List<LastAccessEntry> loadLastAccessTimeEntries(String catalog, Set<String> schemas, Set<String> tables, Long mustBeAfter) throws MIRException {
		List<LastAccessEntry> result = new LinkedList<LastAccessEntry>();
		// With "row_number < 5", at most four rows are kept per object for accesses and four for
		// modifications.
		int maxHistoryCount = 5;
		// A null or non-positive mustBeAfter adds no time condition. Otherwise the milliseconds
		// since the epoch are turned into an ISO instant through Instant.toString.
		String query = String.format(
				"WITH history AS (\n"
				+ "    SELECT\n"
				+ "        user_name,\n"
				+ "        query_start_time AS start_time, \n"
				+ "        direct_objects_accessed,\n"
				+ "        objects_modified\n"
				+ "    FROM \n"
				+ "        account_usage.access_history\n"
				+ "    WHERE true \n" +
				(mustBeAfter != null && mustBeAfter > 0 ? "        AND query_start_time > '" + Instant.ofEpochMilli(mustBeAfter).toString() + "'::timestamp_ltz\n" : "") +
			    "    ORDER BY query_start_time DESC)\n"
			    + "SELECT * FROM (SELECT\n"
			    + "    u.display_name,\n"
			    + "    u.email,\n"
			    + "    object_name,\n"
			    + "    time_accessed lat,\n"
			    + "    time_modified lut,\n"
			    + "    ROW_NUMBER() OVER (PARTITION BY object_id, time_accessed IS NULL ORDER BY time_accessed, time_modified DESC) AS row_number\n"
			    + "FROM (\n"
			    + "    SELECT\n"
			    + "        user_name,\n"
			    + "        max(start_time) time_accessed,\n"
			    + "        null time_modified,\n"
			    + "        a.value:\"objectId\" AS object_id,\n"
			    + "        a.value:\"objectName\" AS object_name,\n"
			    + "    FROM history h, lateral flatten(input => h.DIRECT_OBJECTS_ACCESSED) a\n"
			    + "    WHERE a.value:\"objectId\" IS NOT NULL " +
				buildSystemObjectsCondition("a.value:\"objectDomain\"", " IN ", "(" + StringUtil.join(domainTypes, ",") + ")") +
    		    "    GROUP BY ALL\n"
    		    + "    UNION SELECT\n"
    		    + "        user_name,\n"
    		    + "        null,\n"
    		    + "        max(start_time),\n"
    		    + "        a.value:\"objectId\",\n"
    		    + "        a.value:\"objectName\",\n"
    		    + "    FROM history h, lateral flatten(input => h.OBJECTS_MODIFIED) a\n"
    		    + "    WHERE a.value:\"objectId\" IS NOT NULL " +
				buildSystemObjectsCondition("a.value:\"objectDomain\"", " IN ", "(" + StringUtil.join(domainTypes, ",") + ")") +
                "    GROUP BY ALL) a\n"
                + "    INNER JOIN account_usage.users u ON a.user_name=u.name)\n"
                + "WHERE row_number < %d\n"
                + "ORDER BY lat, lut DESC", maxHistoryCount);
        try (Statement st = createStatement(dbEnv.getDbConnection()); ResultSet rs = executeQuery(st, query)) {
        	while (rs.next()) {
        		String displayName = rs.getString(1);
        		String email = rs.getString(2);
        		String fullName = rs.getString(3);
        		Timestamp lastAccess = rs.getTimestamp(4);
        		Timestamp lastModification = rs.getTimestamp(5);
        		String[] parts = getNameParts(fullName);
        		if (parts.length == 3) {
        			String extCatalog = parts[0];
        			String schema = parts[1];
            		String name = parts[2];
            		if (parts.length == 3 && tables.contains(StringUtil.join(new String[]{extCatalog, schema}, "\u2028"))) {
            			// Missing times become 0. The single user entry carries the access time
            			// when present, otherwise the modification time. Each result row becomes
            			// its own entry with one user.
            			result.add(new LastAccessEntry(extCatalog, schema, name, lastAccess != null ? lastAccess.getTime() : 0, 
            					lastModification != null ? lastModification.getTime() : 0,
            					Arrays.asList(new LastAccessUser[]{new LastAccessUser(displayName, email, lastAccess != null ? lastAccess.getTime() : lastModification.getTime())})));
            		}
        		}
        	}
        } catch (SQLException ex) {
        	throw new MIRException(ex);
        }
        
        return result;
	}
	
	/**
	 * Removes outer double quotes from the whole name, splits it on dots, then unescapes and
	 * unquotes each part: DB.SCH.TBL gives [DB, SCH, TBL].
	 */
	private String[] getNameParts(String fullName) {
		String[] unquotedString = StringUtil.unquote(fullName, '"').split("\\.");
		for (int i = 0; i < unquotedString.length; i ++) {
			unquotedString[i] = StringUtil.unquote(EscapedStringTokenizer.unescapeChar(unquotedString[i], '"', '\\'), '"');
		}
        return unquotedString;
	}
	
}

/*
 * Reads a PostgreSQL server's metadata by running SQL against the system catalogs (pg_class,
 * pg_namespace, pg_proc and others) and information_schema, then turns each result row into a
 * model object (catalog, schema, classifier, feature, key, index, procedure, argument, trigger,
 * sequence, synonym) for the inherited add methods. Every query appends a schema condition built
 * from the systemSchemas string, which the constructors fill before any load runs. Several queries
 * change shape with the server's major and minor version. The class also picks a connection
 * catalog, builds row-sampling queries and computes change-tracking checksum data.
 */
package MITI.bridges.jdbc4.Import.database.postgresql.metadata;

import MITI.MIRException;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.JdbcConnectionHelper;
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
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.postgresql.PgSqlImportBridge;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeSet;

/**
 * Subclasses may override the protected hooks (initSystemSchemasList, getPartitionCondition,
 * postProcessClassifiers, getFilterSessionTemporaryObjectsCondition) to change the SQL or
 * post-processing without rewriting the loaders.
 */
public class PgDatabaseImporter extends DatabaseImporter {
	
	/**
	 * Static, so it is shared by every instance in the JVM: once one importer has logged the
	 * missing track_commit_timestamp message, later importers skip that message.
	 */
	protected static boolean isPrintMessage = false;
	/**
	 * Comma-separated text form of SYSTEM_SCHEMAS; every loader passes it to buildSchemaCondition,
	 * and loadSchemas also searches it as plain text.
	 */
	protected String systemSchemas = "";
	/**
	 * Case-insensitive ordering means names differing only in letter case count as one entry.
	 */
	private final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );
	protected static final String ARRAY = "ARRAY";
	/**
	 * Pasted as-is into the IN clause of loadProcedures, so it must stay valid SQL literal text.
	 */
	private final String supportedLanguages = "'sql', 'plpgsql'";

	public PgDatabaseImporter(ImportBridge importBridge, ImportOptions options, DatabaseEnvironmentImporter envImporter) throws MIRException {
			
		super(importBridge, options, envImporter);
		init();
	}

	public PgDatabaseImporter(ImportBridge importBridge, ImportOptions options) throws MIRException {
		
		super(importBridge, options);
		init();
	}
	
	
	/**
	 * Shared by both constructors and run after super(...), so the system schema list and database
	 * type exist before any load method builds SQL. Overloading support is switched on because
	 * PostgreSQL functions can share a name and differ only by arguments; loadProcedures and
	 * loadArguments tell them apart by pg_proc oid.
	 */
	private void init() {
		supportsOperationsOverloading = true;
		initSystemSchemasList();
		setDbType("POSTGRESQL");

	}
	
	/**
	 * The string must be derived after the set is filled; adding to SYSTEM_SCHEMAS later does not
	 * update systemSchemas.
	 */
	protected void initSystemSchemasList() {
		
		Collections.addAll(SYSTEM_SCHEMAS, new String[]{"information_schema", "pg_catalog", "pgagent", "gp_toolkit"});
		systemSchemas = getCommaSeparatedList(SYSTEM_SCHEMAS);
	}
	
	
	
	/**
	 * Chooses the catalog to work in: the configured catalog, overridden by the driver property
	 * whose name getDriverOptionDbName returns when that name is non-null. With a catalog it is
	 * set on the connection and its description loaded; without one, the connection's current
	 * catalog is taken. Catalogs are then listed and case sensitivity set.
	 */
	public void loadProperties(Connection con) throws MIRException {

		
		vendorName = "Oracle Corporation";

		hostName = options.getHost();
		domainName = options.getConnectionString();
	
			
		setDbName("");
		dbDescription = "";
		String catName = options.getCatalog();
		String dbNameProperty = options.getDriverOptionDbName();
		// A property name that is set but has no value yields a null catName, which falls to the
		// else branch.
		if(dbNameProperty != null) { // customer database selection
			catName = options.getDriverProperties().getProperty(dbNameProperty);
		}
		if (catName != null) {
			try {
				con.setCatalog(catName);
			}
			catch (SQLException e) {
				throw new MIRException(e);
			}
			setDbName(catName);
			dbDescription = loadCatalogDesription(con, catName);
		} else {
			try {
				// Any failure here leaves the database name as the empty string set above.
				setDbName( con.getCatalog() );
			} catch(Exception ex) {
				// ignore
			}
		}

		loadCatalogs(con);
		setCaseSensitive();
	}
	
		
	/**
	 * Returns "" when no database of that name exists, and can return null when the database
	 * exists but has no shared description, because the LEFT OUTER JOIN still yields a row with a
	 * null column.
	 */
	protected String loadCatalogDesription(Connection con, String catName) throws MIRException {
		
		String comment = "";
		Statement stmt = null;
		ResultSet rst = null;
		// quotes in the name are doubled for the SQL literal
		String sql = "SELECT c.description FROM pg_database d LEFT OUTER JOIN pg_shdescription c ON c.objoid = d.oid WHERE d.datname = '" + String.valueOf(catName).replace("'", "''") + "'";
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			// Database names are unique in pg_database, so only the first row is read.
			if (rst.next()) {
				comment = rst.getString(1);						
			}
		}
		catch (SQLException e) {
			throw new MIRException(e);
		}
		finally {
			close(rst);
			close(stmt);
		}

		return comment;
	}
	
	
	/**
	 * The catalog must be switched first, so the permission check runs against a user database
	 * rather than the default maintenance one.
	 */
	@Override
	protected void validatePermissionsOfMetadataTables(Connection conn) throws MIRException {
		setAuthenticationCatalog(conn);
		super.validatePermissionsOfMetadataTables(conn);
	}
	
	protected String getDefaultCatalogName() {
		return "postgres";
	}
	
	/**
	 * @param conn
	 * @throws MIRException
	 */
	private void setAuthenticationCatalog(Connection conn)
			throws MIRException {
		// A failing getCatalog leaves currCatalog null, which is then handled like being on the
		// default catalog.
		String currCatalog = null;
		try {
			currCatalog = conn.getCatalog();
		} catch (SQLException e) {
		}

		// Only acts when no catalog is known or the connection sits on "postgres"; any other
		// catalog is left alone.
		if (currCatalog == null || currCatalog.equals(getDefaultCatalogName())) {
			// then user can set catalog 
			Statement stmt = null;
			ResultSet rs = null;
			try {

				String sql = this.makeSelectCatalogsSql();

				stmt = createStatement(conn);

				rs = executeQuery(stmt, sql);
				String defaultCatalog = null;

				// Takes the first row in query order: with no filter parser that is simply the
				// first non-template database, otherwise the first one the filter matches. If
				// nothing matches, the catalog is not changed.
				while (rs.next()) {
					String catalogName = rs.getString(1);
					FilterParameterParser fpp = options.getFilterParameterParser();
					if (fpp == null) {
						defaultCatalog = catalogName;
						break;
					} else if (fpp.match(catalogName, null, null)) {
						defaultCatalog = catalogName;
						break;
					}
				}

				if (defaultCatalog != null) {
					
					BLIB.DBG_DEBUG.log("Set authentication catalog '"
									+ defaultCatalog + "'");
					
					// For the PostgreSQL bridge this may rewrite the connection string, see
					// setCatalog below.
					this.setCatalog(defaultCatalog, options.getDriverOptionDbName());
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
	 * Template databases are excluded, so only databases that users connect to are listed; the
	 * second column is read by loadCatalogs and ignored by setAuthenticationCatalog.
	 */
	protected String makeSelectCatalogsSql() {
		return "SELECT d.datname, c.description FROM pg_database d LEFT OUTER JOIN pg_shdescription c ON c.objoid = d.oid WHERE datistemplate='false'";

	}
	
	/**
	 * Adds one Catalog per listed database; the comment is set only when a description exists,
	 * leaving the default otherwise.
	 */
	protected void loadCatalogs(Connection con) throws MIRException {

		Statement stmt = null;
		ResultSet rst = null;
		String sql = makeSelectCatalogsSql();

		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String dbName = rst.getString(1);
				String description = rst.getString(2);
				Catalog catalog = new Catalog(dbName);
				addCatalog(catalog);
				if (description != null) {
					catalog.setComment(description);
				}
			}
		}
		catch (SQLException e) {
			throw new MIRException(e);
		}
		finally {
			close(rst);
			close(stmt);
		}
	}
	
	
	/**
	 * Reads schemas of the current database only, since current_database() supplies the catalog
	 * column.
	 */
	protected void loadSchemas(Connection con) throws MIRException {

		Statement stmt = null;
		ResultSet rst = null;
		
		// The same systemSchemas string feeds every loader, so schema filtering stays consistent
		// across object kinds.
		String sqlCondition = buildSchemaCondition("s.nspname", systemSchemas);
		
		// WHERE 1=1 gives the appended schema condition a clause to attach to, so an empty
		// condition still leaves valid SQL.
		String sql = "SELECT current_database(), s.nspname, d.description FROM pg_namespace s LEFT OUTER JOIN pg_description d ON s.oid = d.objoid WHERE 1=1 " + sqlCondition;
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String catName = rst.getString(1);
				String schName = rst.getString(2).trim();
				String comment = rst.getString(3);
				
				Schema s = new Schema(catName, schName);
				
				// A schema is flagged as system when its name occurs in the comma-separated system
				// list text or starts with pg_, which also catches per-session temporary schemas.
				if (systemSchemas.contains(schName) || schName.startsWith("pg_") ) {
					s.setSystem(true);
				}
				if (comment != null) {
					s.setComment(comment.trim());
				}
				
				addSchema(s);
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
		
	}

	
	/**
	 * Key for the classMap built in loadClassifiers; for example catalog db1, schema public, table
	 * t gives "db1.public.t".
	 */
	protected String buildUniqueClassifierId(String catalogName, String schemaName, String className) {
		return catalogName + "." + schemaName + "." + className;
	}
	
	/**
	 * Runs three queries in order: tables, then views with their SQL text, then object-level
	 * comments. The comment pass can only find objects the first two passes put into classMap, so
	 * the order must stay. The map is handed to postProcessClassifiers and then cleared.
	 */
	protected void loadClassifiers(Connection con, Collection<Schema> allSchemas) throws MIRException {

		Statement stmt = null;
		ResultSet rst = null;
		Map<String, Classifier> classMap = new HashMap<String, Classifier>();
		
		String sqlCondition = buildSchemaCondition("n.nspname", systemSchemas);
		String viewCondition = buildSchemaCondition("schemaname", systemSchemas);
		
		// relkind r is an ordinary table and p a partitioned parent; on newer servers
		// getPartitionCondition drops partition children so only parents appear.
		String sql = "SELECT current_database(), n.nspname, relname FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=relnamespace) WHERE c.relkind IN ('r', 'p') " + getPartitionCondition() + sqlCondition;
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String catName = rst.getString(1);
				String schName = rst.getString(2);
				String tableName = rst.getString(3);
				
				Classifier table = createClassifier( catName, schName, tableName , "TABLE", null);
				
				classMap.put(buildUniqueClassifierId(catName, schName, tableName), table);
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
		
		stmt = null;
		rst = null;
		// Each view also produces a SqlText carrying its definition, so loadSqlTexts has nothing
		// left to load.
		sql = "SELECT current_database(), schemaname, viewname, 'VIEW', definition FROM pg_views WHERE 1=1 " + viewCondition;
		
		// The materialized view part is unioned in only when the major version is above 10, or
		// when the major version is 9 and the minor above 2.
		if (getMajorVersion() > 10 || getMajorVersion() == 9 && getMinorVersion() > 2) {
			sql = sql + " UNION SELECT current_database(), schemaname, matviewname, 'MATERIALIZED VIEW', definition FROM pg_matviews WHERE 1=1 " + viewCondition;
		}
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String catName = rst.getString(1);
				String schName = rst.getString(2);
				String viewName = rst.getString(3);
				String kind = rst.getString(4);
				String sqlText = rst.getString(5);

				Classifier view = createClassifier( catName, schName, viewName, kind, null);
				classMap.put(buildUniqueClassifierId(catName, schName, viewName), view);
				
				SqlText view_definition = new SqlText(catName, schName, viewName);
				view_definition.setObjectType(SqlText.ObjectType.VIEW);
				view_definition.setSqlText(sqlText);
				addSqlText(view_definition);
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
		
		stmt = null;
		rst = null;
		// objsubid=0 selects comments on the relation itself; column comments use other sub-ids
		// and are read in loadFeatures.
		sql = "SELECT current_database(), n.nspname, relname, d.description FROM pg_description d INNER JOIN pg_class c ON d.objoid = c.oid INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) WHERE d.objsubid=0 " + sqlCondition;
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String catName = rst.getString(1);
				String schName = rst.getString(2);
				String tableName = rst.getString(3);
				String comment = rst.getString(4);
				Classifier table = classMap.get(buildUniqueClassifierId(catName, schName, tableName));
				if ( table != null) {
					table.setComment(comment);
				}
				
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
		
		// Hook for subclasses; the map is cleared right after, so subclasses must not keep a
		// reference to it.
		postProcessClassifiers(con, classMap);
		classMap.clear();
	}
	
	
	/**
	 * The trailing space matters because the schema condition is concatenated directly after it.
	 */
	protected String getPartitionCondition() {
		return getMajorVersion() > 10 ? "AND c.relispartition IS NOT TRUE ": "";
	}
	
	/**
	 * Default does nothing; subclasses override it to add per-classifier data while the id map is
	 * still filled.
	 */
	protected void postProcessClassifiers(Connection con, Map<String, Classifier> classMap) throws MIRException {
		// do nothing
	}
	
	protected void setClassifierNativeType(Classifier classifier, String nativeType) {
		
		classifier.setNativeType(getClassifierNativeType(nativeType));
	}

	/**
	 * Registers the classifier immediately through addClassifier, so callers only need the return
	 * value to keep it in their own lookup maps.
	 */
	protected Classifier createClassifier(String catName, String schName,
			String tableName, String kind, String comment) {
		Classifier c = new Classifier( catName, schName,  tableName );
		c.setMIRType(getClassifierType(kind));
		c.setComment(comment);
		addClassifier(c);
		return c;
	}
	
	/**
	 * One query returns every live column (attnum > 0 and not dropped) of tables, views and
	 * partitioned tables, with default, nullability, display type, length, precision, scale,
	 * comment and partition key position; createFeature maps each row.
	 */
	protected void loadFeatures(Connection con, Collection<Schema> allSchemas) throws MIRException {

		Statement stmt = null;
		ResultSet rst = null;
		
		String sqlCondition = buildSchemaCondition("nc.nspname", systemSchemas);
		
		// Domains are resolved to their base type for the type name; array types become the ARRAY
		// marker and types outside pg_catalog become USER-DEFINED. Partition data is joined only
		// on major version 10 or later, otherwise a NULL column keeps the column count at 14 for
		// createFeature.
		String sql = "SELECT current_database(), \t\t  nc.nspname, \t\t  c.relname, \t\t  a.attname, \t\t  a.attnum, \t\t  pg_get_expr(ad.adbin, ad.adrelid) AS column_default, \t\t  CASE \t\t\tWHEN a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) THEN 'NO' \t\t\tELSE 'YES' \t\t  END AS is_nullable, \t\t  CASE \t\t\tWHEN t.typtype = 'd' THEN \t\t\t\tCASE \t\t\t\t\tWHEN bt.typelem <> 0 AND bt.typlen = (-1) THEN '"+ARRAY+"' \t\t\t\t\tWHEN nbt.nspname = 'pg_catalog' THEN format_type(t.typbasetype, NULL) \t\t\t\t\tELSE 'USER-DEFINED' \t\t\t\tEND \t\t\tELSE \t\t\t\tCASE\t\t\t\t\t\tWHEN t.typelem <> 0 AND t.typlen = (-1) THEN '" + ARRAY + "' \t\t\t\t\tWHEN nt.nspname = 'pg_catalog' THEN REPLACE(format_type(a.atttypid, a.atttypmod), '\"', '') \t\t\t\t\tELSE 'USER-DEFINED' \t\t\t\tEND \t\t  END AS data_type, \t\t  information_schema._pg_char_max_length(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS character_maximum_length, \t\t  information_schema._pg_numeric_precision(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_precision, \t\t  information_schema._pg_numeric_scale(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_scale,"
				+ "\t\t  c.relkind,"
				+
				 "\t\t  pg_catalog.col_description(c.oid, a.attnum::int) AS comment, " + (getMajorVersion() >= 10? "array_position(part.partattrs::text[], a.attnum::text)+1 AS part_position " : "NULL AS part_position ")+
				"FROM \t  pg_attribute a "+ (getMajorVersion() >= 10?"LEFT JOIN pg_partitioned_table part ON a.attrelid = part.partrelid " : "")+
				"LEFT JOIN  pg_attrdef ad ON a.attrelid = ad.adrelid AND a.attnum = ad.adnum, \t\t\t  pg_class c, \t\t\t  pg_namespace nc, \t\t\t  pg_type t JOIN pg_namespace nt ON t.typnamespace = nt.oid LEFT JOIN (pg_type bt JOIN pg_namespace nbt ON bt.typnamespace = nbt.oid) ON t.typtype = 'd' AND t.typbasetype = bt.oid WHERE a.attrelid = c.oid AND \t\t a.atttypid = t.oid AND \t\t nc.oid = c.relnamespace AND " + getFilterSessionTemporaryObjectsCondition()+ "\t\t a.attnum > 0 AND NOT \t\t a.attisdropped AND \t\t(c.relkind = ANY (ARRAY['r', 'v', 'p']))" +
				
				" " + sqlCondition;
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
									
				Feature feature = createFeature(rst);
				addFeature(feature);
				
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
	}

	/**
	 * Reads columns by position, so the column order of the loadFeatures SELECT must match these
	 * indexes.
	 */
	protected Feature createFeature(ResultSet rst) throws SQLException {
		String catalogName = rst.getString(1);
		String schName = rst.getString(2);
		String tableName = rst.getString(3);
		String columnName = rst.getString(4);
		int position = rst.getInt(5);
		String column_default = rst.getString(6);
		String isNullable = rst.getString(7);
		String dataType = rst.getString(8);
		
		// JDBC getInt returns 0 for SQL NULL, so a type without a character length starts with
		// size 0.
		int size = rst.getInt(9);
		
		int numeric_precision = rst.getInt(10);
		// A positive numeric precision replaces the character length as the size, converted by
		// DataTypeInfo.convertBitsToPrecision.
		if(numeric_precision > 0) {
			size = DataTypeInfo.convertBitsToPrecision(numeric_precision);
		}
		
		int numeric_scale = rst.getInt(11);
		
		String kind = rst.getString(12);
		String comment = rst.getString(13);
		// NULL (servers before 10, or columns outside a partition key) reads as 0.
		int partPosition = rst.getInt(14);
		
		Feature f = new Feature(catalogName, schName, tableName, columnName, getNameCanonicalForm(columnName));
		f.setTypeName(dataType);
		f.setTypeDisplayName(dataType);
		f.setSize(size);
		f.setScale(numeric_scale);
		// The SQL CASE always yields YES or NO, so this call never sees null.
		f.setNullable(isNullable.equalsIgnoreCase("YES"));
		f.setPosition(position);
		f.setDefaultValue(column_default);

		Classifier.ClassifierType classifierType = this.getClassifierType(kind);
		f.setFeatureClassifierType(classifierType);
		if (comment != null && !comment.isEmpty()) {
			f.setComment(comment);
		}
		
		f.setPartitionPosition(partPosition);
		return f;
	}
	
	
	/**
	 * Maps the kind strings written by loadClassifiers; any other text gives UNKNOWN.
	 */
	private Classifier.ClassifierType getClassifierType(String kind) {
		if (kind.equals("TABLE")) {
			return Classifier.ClassifierType.TABLE;
		} else if (kind.equals("VIEW")) {
			return Classifier.ClassifierType.VIEW;
		} else if (kind.equals("MATERIALIZED VIEW")) {
			return Classifier.ClassifierType.MATERIALIZED_VIEW;
		} else {
			return Classifier.ClassifierType.UNKNOWN;
		}
	}
	
	/**
	 * Both view kinds report "VIEW" as native type; unknown kinds give the empty string.
	 */
	private String getClassifierNativeType(String kind) {
		if (kind.equals("TABLE")) {
			return "BASE TABLE";
		} else if (kind.equals("VIEW")) {
			return "VIEW";
		} else if (kind.equals("MATERIALIZED VIEW")) {
			return "VIEW";
		} else {
			return "";
		}
	}
	
	/**
	 * The trailing AND is needed because the caller appends further predicates right after it.
	 */
	protected String getFilterSessionTemporaryObjectsCondition() {
		// skips the temporary schemas of other sessions
		return "\t\t NOT pg_is_other_temp_schema(nc.oid) AND ";

	}
	
	
	/**
	 * Loads primary key columns of ordinary tables: _pg_expandarray turns the conkey array into
	 * one row per key column, with (x).n as its 1-based position within the key.
	 */
	protected void loadCandidateKeyColumns(Connection con, Collection<Schema> allSchemas) throws MIRException {

		Statement stmt = null;
		ResultSet rst = null;
		String sqlCondition = buildSchemaCondition("ss.nc_nspname", systemSchemas);
		
		String sql = "SELECT ss.nc_nspname AS constraint_schema, ss.table_name AS table_name, "+
				"ss.constraint_name AS constraint_name, a.attname AS column_name, (ss.x).n AS ordinal_position, current_database() AS constraint_catalog,ss.condeferrable" + 
				" FROM pg_attribute a, \t( SELECT r.oid AS roid, \t\t  \t r.relname as table_name, \t\t\t c.confrelid, \t\t\t c.contype, \t\t\t nc.nspname AS nc_nspname, \t\t\t c.conname as constraint_name, \t\t\t information_schema._pg_expandarray(c.conkey) AS x,          c.condeferrable \t  FROM pg_namespace nr, \t\t   pg_class r, \t\t   pg_namespace nc, \t\t   pg_constraint c \t  WHERE nr.oid = r.relnamespace AND \t\t\tr.oid = c.conrelid AND \t\t\tnc.oid = c.connamespace AND \t\t\tc.contype = 'p' AND r.relkind = 'r') ss WHERE ss.roid = a.attrelid AND \t   a.attnum = (ss.x).x AND NOT \t   a.attisdropped " + sqlCondition ;
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String schemaName = rst.getString(1);
				String tableName = rst.getString(2);
				String constraintName = rst.getString(3);
				String columnName = rst.getString(4);
				short ordinalPosition = rst.getShort(5);
				String tableCatalogName = rst.getString(6);
				// The seventh column is pg_constraint.condeferrable, parsed with the same YES test
				// as the information_schema flags.
				boolean disabled = parseDeferrable(rst.getString(7));
				
				KeyColumn keyColumn = new KeyColumn(tableCatalogName, schemaName, tableName, constraintName, columnName);
				keyColumn.setPosition(ordinalPosition);
				keyColumn.setPrimary(true);
				keyColumn.setUnique(true);
				keyColumn.setDisabled(disabled);
				
				this.addCandidateKeyColumn(keyColumn);
				
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
	}

	
	
	/**
	 * Case-insensitive; null input would throw, since the call is made on the value.
	 */
	private boolean parseDeferrable(String value) {
		return value.equalsIgnoreCase("YES");
	}

	/**
	 * Reads foreign keys from information_schema, producing one Association per pair of
	 * referencing and referenced columns.
	 */
	protected void loadForeignKeyColumns(Connection con,
			Collection<Schema> allSchemas) throws MIRException {

		Statement stmt = null;
		ResultSet rst = null;
		String sqlCondition = buildSchemaCondition("rc.constraint_schema", systemSchemas);
		
		// Referencing and referenced key columns are paired by equal ordinal_position; for a
		// two-column key (a,b) referencing (x,y) this yields the rows a-x and b-y.
		String sql = "SELECT rc.constraint_catalog, rc.constraint_name, rc.constraint_schema, "+
				"tc_fk.table_name, kcu_fk.column_name, rc.unique_constraint_catalog, "+
			"rc.unique_constraint_name, rc.unique_constraint_schema, "+
			"tc_pk.table_name, kcu_pk.column_name, rc.update_rule, "+
			"rc.delete_rule, kcu_fk.position_in_unique_constraint, tc_fk.is_deferrable, tc_fk.initially_deferred "+
			"FROM information_schema.referential_constraints rc "+
			"INNER JOIN information_schema.table_constraints tc_fk ON "+
			"(tc_fk.constraint_catalog=rc.constraint_catalog "+
			"AND tc_fk.constraint_schema=rc.constraint_schema "+
			"AND tc_fk.constraint_name=rc.constraint_name) "+
			"INNER JOIN information_schema.key_column_usage kcu_fk ON "+
			"(kcu_fk.constraint_catalog=rc.constraint_catalog "+
			"AND kcu_fk.constraint_schema=rc.constraint_schema "+
			"AND kcu_fk.constraint_name=rc.constraint_name) "+
			"INNER JOIN information_schema.table_constraints tc_pk ON "+
			"(tc_pk.constraint_catalog=rc.unique_constraint_catalog "+
			"AND tc_pk.constraint_schema=rc.unique_constraint_schema "+
			"AND tc_pk.constraint_name=rc.unique_constraint_name) "+
			"INNER JOIN information_schema.key_column_usage kcu_pk ON "+
			"(kcu_pk.constraint_catalog=rc.unique_constraint_catalog "+
			"AND kcu_pk.constraint_schema=rc.unique_constraint_schema "+
			"AND kcu_pk.constraint_name=rc.unique_constraint_name) "+			
			"WHERE 1=1 AND "+
			"kcu_fk.ordinal_position = kcu_pk.ordinal_position "  +
			"AND tc_fk.constraint_type = 'FOREIGN KEY' "  + 
			sqlCondition;

		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String fkeyCatalog = rst.getString(1);
				String fkeySchema = rst.getString(3);
				String fkeyTable = rst.getString(4);
				String fkeyName = rst.getString(2);
				String fkeyColumn = rst.getString(5);

				String pkeyCatalog = rst.getString(6);
				String pkeySchema = rst.getString(8);
				String pkeyTable = rst.getString(9);
				String pkeyName = rst.getString(7);
				String pkeyColumn = rst.getString(10);

				// The position comes from position_in_unique_constraint, the place of the
				// referenced column within the unique key.
				short position = rst.getShort(13);
				
				String updateRule = rst.getString(11);
				String deleteRule = rst.getString(12);
				
				String isDeferrable = rst.getString(14);
				String isInitiallyDeferred = rst.getString(15);
				boolean deferrable = parseDeferrable(isDeferrable);
				boolean initiallyDeferred = parseDeferrable(isInitiallyDeferred);
				
				KeyColumn fk = new KeyColumn(fkeyCatalog, fkeySchema, fkeyTable, fkeyName, fkeyColumn);
				KeyColumn pk = new KeyColumn(pkeyCatalog, pkeySchema, pkeyTable, pkeyName, pkeyColumn);
				
				fk.setPosition(position);
				
				// The update and delete rule strings go through getRuleType; deferrability
				// combines the two flags through getDeferrability.
				Association a = new Association(pk, fk);
				a.setUpdateRule( getRuleType(updateRule) );
				a.setDeleteRule( getRuleType(deleteRule) );
				a.setDeferrability( getDeferrability(deferrable, initiallyDeferred) );
				a.setDisabled(deferrable);
				addForeignKeyColumn(a);
				
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
	}	
	
	/**
	 * Uses the JDBC DatabaseMetaData.getIndexInfo call per classifier rather than SQL; views are
	 * skipped, and a failure on one table is swallowed so the loop goes on with the next.
	 */
	protected void loadIndexMembers(Connection con, Collection<Schema> allSchemas) throws MIRException {

		// The double cast through the raw Collection lets the inherited collection be iterated as
		// Classifier.
		for (Classifier rec: (Collection<Classifier>) (Collection) getClassifiers()) {
			if(rec.getMIRType().equals(Classifier.ClassifierType.VIEW)) {
				continue;
			}
			ResultSet rst = null;
			
			try {
				
				if(rec.getSchemaName() != null) {
					// Tables whose schema or name contains "$" are skipped when a schema is set,
					// leaving rst null and logging the message below.
					if(rec.getSchemaName().indexOf("$") == -1  && rec.getName().indexOf("$") == -1) {
						
						rst = con.getMetaData().getIndexInfo( rec.getCatalogName(), rec.getSchemaName(), rec.getName(), false, true);
					}
				} else {
					rst = con.getMetaData().getIndexInfo( rec.getCatalogName(), rec.getSchemaName(), rec.getName(), false, true);
				}
				
				if(rst != null) {
					while (rst.next()) {
						
						// getIndexInfo is called with unique=false and approximate=true, so all
						// indexes are returned; column 4 is NON_UNIQUE, hence the negation.
						boolean unique = !rst.getBoolean(4); // asNotUnique
						String qualifier = rst.getString(5); // asQualifier										
						String name = rst.getString(6); // asIndexName
						short type = rst.getShort(7); // asType
						short position = rst.getShort(8); // asOrdinalPosition
						String colName = rst.getString(9); // asColumnName
						String orderType = rst.getString(10); // asAscOrDesc

						// Statistic rows describe the table, not an index column, so they yield no
						// member.
						if(type == DatabaseMetaData.tableIndexStatistic) {
							continue;
						}

						IndexMember member = new IndexMember(rec.getCatalogName(), rec.getSchemaName(), rec.getName(), name, colName);
						member.setPosition(position);
						member.setIndexQualifier(qualifier);
						member.setUnique(unique);
						
						if(type == DatabaseMetaData.tableIndexClustered) {
                            member.setClustered(true);
						} else {
                            member.setClustered(false);
                        }
						
						if(orderType != null && orderType.equals("D")) {
							member.setAscending(false);
						} else {
							member.setAscending(true);
						}

						addIndexMember(member);
					}
				} else {
					// Reached only for the skipped "$" names, as a SQLException goes to the catch
					// block instead.
					BLIB.DBG_DEBUG.log("Can't load indexes for table '"+rec.getSchemaName() + "."+rec.getName()+"' due to an error at [JDBC API].getIndexInfo(...)");
				}
			}
			catch(SQLException e) {
				
			}
			finally {
				
				close(rst);
			}
		}
	}
	
	
	/**
	 * Loads functions and procedures written in sql or plpgsql; routines in other languages are
	 * not returned.
	 */
	protected void loadProcedures(Connection con,
			Collection<Schema> allSchemas) throws MIRException {

		Statement stmt = null;
		ResultSet rst = null;
		String sqlCondition = buildSchemaCondition("n.nspname", systemSchemas);
		
		// prokind exists from version 11; earlier servers get a constant 'f', so every routine
		// there becomes a FUNCTION.
		String sql = "SELECT p.oid, current_database(), n.nspname, proname, \t" +
					 "p.prosrc, t.typname, l.lanname " + (getMajorVersion() >= 11?", prokind AS type ":", 'f' AS type ") +
				"FROM pg_proc p \t" +
					 "INNER JOIN pg_namespace n ON (n.oid=pronamespace "+ sqlCondition +")" +
					"\tINNER JOIN pg_type t ON (p.prorettype=t.oid) \t" +
					 "INNER JOIN pg_language l ON (p.prolang = l.oid) " +
				"WHERE l.lanname IN (" +supportedLanguages+ ")";
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
		        String procedureId = rst.getString(1);
				String cat = rst.getString(2);
				String schema = rst.getString(3);
				String name = rst.getString(4);
				String returnType = rst.getString(6);
				String language = rst.getString(7);
				String type = rst.getString(8);
				// Only prokind 'p' maps to PROCEDURE; functions and any other kinds all become
				// FUNCTION.
				Procedure proc = new Procedure(cat, schema, null, name, "p".equals(type)? "PROCEDURE": "FUNCTION");
				proc.setNativeId(procedureId);
				
				addProcedure(proc);
				// The native id is the pg_proc oid, which loadArguments also sets, linking
				// arguments and source to the right overload.
				if (options.isImportStoredProceduresCode()) {
					String procedureText = amendFunctionCode(rst.getString(5), name, schema, returnType, language);
					
					SqlText procedure_definition = new SqlText(cat, schema, name);
					procedure_definition.setObjectType(SqlText.ObjectType.PROCEDURE);
					procedure_definition.setSqlText(procedureText);
					procedure_definition.setProcedureId(procedureId);
							
					addSqlText(procedure_definition);
				}
				
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
	}
	/**
	 * One pg_type row as used to fill Argument type data in loadArguments.
	 */
	class TypeProperty {
		public int len;
		public String defaultValue;
		public String typeName;
		
		public TypeProperty(String typeName, int len, String defaultValue) {
			this.typeName = typeName;
			this.len = len;
			this.defaultValue = defaultValue;
		}
	} 
	/**
	 * Loads the whole pg_type catalog into a map keyed by oid text, so argument type oids can be
	 * resolved without a join per argument.
	 */
	private Map<String, TypeProperty> loadAllTypes(Connection con) throws MIRException {
		Map<String, TypeProperty> rst = new HashMap<>();
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT oid, typname, typlen, typdefault FROM pg_type";
		
		try {
			stmt = createStatement(con);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String oid = rs.getString(1);
				String typeName = rs.getString(2);
				int len = rs.getInt(3);
				String defaultValue = rs.getString(4);
				rst.put(oid, new TypeProperty(typeName, len, defaultValue));
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rs);
			close(stmt);
		}
		return rst;
	}
	/**
	 * Argument names, types and modes come as pg_proc arrays joined into strings with the "&@&"
	 * separator and are split back here into parallel arrays indexed by argument position.
	 */
	protected void loadArguments(Connection con,
			Collection<Schema> allSchemas) throws MIRException {
		Map<String, TypeProperty> allTypes = loadAllTypes(con); 
		BLIB.DBG_DEBUG.log("loaded "+allTypes.size()+" database types");
		
		Statement stmt = null;
		ResultSet rst = null;
		String sqlCondition = buildSchemaCondition("n.nspname", systemSchemas);
		
		// proallargtypes is used when present because it also lists OUT arguments; otherwise
		// proargtypes has only the input ones. This query has no language filter, unlike
		// loadProcedures.
		String sql = "SELECT p.oid, \t" +
						"current_database(), \t" +
						"n.nspname, \t" +
						"p.proname, \t" +
						"array_to_string(proargnames, '&@&'), \t" +
						"CASE WHEN proallargtypes IS NOT NULL THEN array_to_string(proallargtypes, '&@&') ELSE array_to_string(proargtypes, '&@&') END, \t" +
						"array_to_string(proargmodes, '&@&') " +
					"FROM pg_proc p " +
					"INNER JOIN pg_namespace n ON (n.oid=pronamespace "+ sqlCondition +")";
		
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
		        String procedureId = rst.getString(1);
		        String schema = rst.getString(3);
				String name = rst.getString(4);
				String names = rst.getString(5);
				String types = rst.getString(6);
				String modes = rst.getString(7);
				// A routine with no arguments gives an empty types array; the names array then
				// drives the loop below.
				String[] ns = types==null || types.isEmpty()? new String[0] : types.split("&@&");
				// Missing names or modes become arrays of nulls sized like the types array, so
				// index i stays valid for all three.
				String[] vs = names==null || names.isEmpty()? new String[ns.length] : names.split("&@&");
				String[] ms = modes==null || modes.isEmpty()? new String[ns.length] : modes.split("&@&");
				
				for (int i = 0; i < vs.length; i++) {
					int position = (i + 1);
					// Unnamed arguments get positional names; for two unnamed inputs the names
					// become "$1" and "$2" and, with no modes array, both modes default to "i".
					String value = vs[i] == null || vs[i].isEmpty() ? "$"+position : vs[i];
					value = value.trim();
					String mode = ms[i] == null || ms[i].isEmpty() ? "i" : ms[i];
					String type = ns[i];
					Argument arg = new Argument(null, schema, null, name, value, value);
			        arg.setProcedureId(procedureId);
					// An unknown type oid leaves type name, position, size and default unset on
					// the argument.
					TypeProperty typeP = allTypes.get(type);
					if (typeP != null) {
						arg.setTypeName(typeP.typeName);
						arg.setTypeDisplayName(typeP.typeName);
						arg.setCaseSensitive(false);
						arg.setPosition(position);
						arg.setSize(typeP.len);
						arg.setDefaultValue(typeP.defaultValue);
					}
					// Mode letters follow pg_proc.proargmodes; loadArguments always passes a
					// non-null letter here.
					setArgumentMode(arg, mode);
					
					addArgument(arg);
				}
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}		
	}
	
	/**
	 * "i", "o" and "b" map to IN, OUT and IN_OUT; "v" and "t" and a null mode give UNKNOWN; any
	 * other letter leaves the kind unchanged.
	 */
	protected void setArgumentMode(Argument arg,String mode) {
		if (mode != null)
			switch (mode) {
			case "i":
				arg.setKind(Argument.ArgumentType.IN);
				break;
			case "o":
				arg.setKind(Argument.ArgumentType.OUT);
				break;
			case "b":
				arg.setKind(Argument.ArgumentType.IN_OUT);
				break;
			case "v":
				arg.setKind(Argument.ArgumentType.UNKNOWN);
				break;
			case "t":
				arg.setKind(Argument.ArgumentType.UNKNOWN);
				break;
			}
		else
			arg.setKind(Argument.ArgumentType.UNKNOWN);
	}
	 
	/**
	 * Synonyms come only from a user-supplied query in the JDBC options; with no query nothing is
	 * loaded.
	 */
	protected void loadSynonyms(Connection con, Collection<Schema> allSchemas) throws MIRException {

		JdbcImportOptions jdbcOptions = (JdbcImportOptions) options;
		String synonymsSql = jdbcOptions.getExtractSynonym();
		if(synonymsSql == null || synonymsSql.isEmpty()) {
			return;
		}
		processQueryTemplate(con, allSchemas, synonymsSql, new SynonymResultProcessor());
	}

	
	/**
	 * Fills the "(?)" placeholder in the template with the schema list and streams the rows to the
	 * processor.
	 */
	private void processQueryTemplate(Connection con, Collection<Schema> allSchemas, String template,
			SynonymResultProcessor processor) throws MIRException {
		
		Statement stmt = null;
		ResultSet rst = null;
		String schemaList = getSchemaList(allSchemas);
		String sql = null;
		
		if(schemaList.isEmpty()) {
			sql = template;
		} else {
			// Each "(?)" occurrence is replaced; a template without one runs unchanged.
			sql = template.replace("(?)", "("+schemaList+")");
		}
		
		if(sql == null || sql.length() == 0) {
			return; // nothing to do
		}
		
		
		try {
			stmt = createStatement(con);
			
			stmt.setFetchDirection(ResultSet.FETCH_FORWARD);
			stmt.setFetchSize(options.getFetchSize());			
			rst = stmt.executeQuery(sql);
			// The processor expects at most five columns; any extra column is read as a leading
			// database name, so a six-column query shifts every read by one.
			boolean hasSchema = rst.getMetaData().getColumnCount() > processor.getMaxColumnsCount();
			while (rst.next()) {
				
				processor.process(rst, hasSchema);
				
			}
		}
		catch (SQLException e) {
			throw new MIRException(e);
		}
		finally {
			close(rst);
			close(stmt);
		}
	}
	
	/**
	 * Maps one synonym query row, in column order: optional database, schema, name, target schema,
	 * target object.
	 */
	class SynonymResultProcessor {
		
		public void process(ResultSet rst, boolean hasSchema) throws SQLException {
			int i=1;
			// The i++ sequence keeps the reads in order whether or not the database column is
			// present.
			String database = (hasSchema ? rst.getString(i++) : null);
			String schema = rst.getString(i++);
			String name = rst.getString(i++);
			
			String internalSchema = rst.getString(i++);
			String internalObject = rst.getString(i++);
			
			Synonym synonym = new Synonym(database, schema, name, null, internalSchema, internalObject);
			addSynonym(synonym);
		}
		
		public int getMaxColumnsCount() {
			return 5;
		}
	}

	/**
	 * Left empty because view and procedure text are already added in loadClassifiers and
	 * loadProcedures.
	 */
	protected void loadSqlTexts(Connection con, Collection<Schema> allSchemas) throws MIRException {

	}
		
	
	/**
	 * Creation and modification dates are not read; both are set to EMPTY_DATE.
	 */
	protected void loadTimeProperties(Connection con,
			Collection<Schema> allSchemas) throws MIRException {
		setDate(ModelItemImporter.EMPTY_DATE, ModelItemImporter.EMPTY_DATE);
		
	}
	
	/**
	 * Skipped on servers with major version below 9. Each trigger row is registered once per event
	 * it fires on.
	 */
	protected void loadTriggers(Connection con, Collection<Schema> allSchemas)
			throws MIRException {

		if (getMajorVersion() < 9) {
			return;
		}
		Statement stmt = null;
		ResultSet rst = null;
		
		String sqlCondition = buildSchemaCondition("n.nspname", systemSchemas);
		
		String sql = "SELECT t.tgname, t.tgtype, c.relkind, n.nspname, c.relname, d.description, s.prosrc, t.tgenabled FROM pg_trigger t \t" +
						"INNER JOIN pg_class c ON (t.tgrelid=c.oid) \t" +
						"INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) \t" +
						"LEFT OUTER JOIN pg_description d ON (t.oid=d.objoid) \t" +
						"INNER JOIN pg_proc s ON (t.tgfoid=s.oid) " +
						"WHERE 1=1 " + sqlCondition;
		try {
			stmt = createStatement(con);
			rst = stmt.executeQuery(sql);
			while (rst.next()) {
				String triggerName = rst.getString(1);
				// tgtype is a bit mask read below: bit value 2 marks BEFORE, 4 INSERT, 8 DELETE,
				// 16 UPDATE, 64 INSTEAD OF. For tgType 7 (1+2+4) the trigger is a BEFORE INSERT
				// trigger.
				int tgType = rst.getInt(2);
				String relKind = rst.getString(3);
				
				// bits of pg_trigger.tgtype
				boolean isForInsert = ((tgType & (1 << 2)) == 4);
				boolean isForDelete = ((tgType & (1 << 3)) == 8);
				boolean isForUpdate = ((tgType & (1 << 4)) == 16);
				boolean isInstead = ((tgType & (1 << 6)) == 64);
				boolean isBefore = ((tgType & (1 << 1)) == 2);
				boolean isAfter = !isBefore;
				// timing: 0 = before, 1 = after, 2 = instead of
				byte timing;
				// INSTEAD OF takes precedence; otherwise a clear BEFORE bit means timing 1, so
				// both inner branches yield the same value.
				if (isInstead) {
					timing = 2;
				} else {
					if (isBefore) {
						timing = 0;
					} else {
						if (isAfter) {
							timing = 1;
						} else {
							timing = 1;
						}
					}
				}
			
				String schName = rst.getString(4);
				String oName = rst.getString(5);
				
				String comment = rst.getString(6);				
				String text = rst.getString(7);

				// tgenabled is a single letter; only one starting with "D" marks the trigger
				// disabled.
				boolean disabled = rst.getString(8).startsWith("D");				
				
				Trigger.TriggerOwnerType ownerType = Trigger.TriggerOwnerType.UNDEFINED;
				// Only relkind r is a table owner; every other kind, including partitioned tables,
				// is treated as a view.
				if ((relKind == null ? "" : relKind.trim()).equalsIgnoreCase("r")) {
					ownerType = Trigger.TriggerOwnerType.TABLE;
				} else {
					ownerType = Trigger.TriggerOwnerType.VIEW;
				}
				
				// The flag holds the result of the last registerTrigger call only, so the
				// UNDEFINED fallback depends on that last call rather than on all of them.
				boolean hasTriggerForType = false;
				
				if (isForInsert ) {
						hasTriggerForType = registerTrigger(ownerType, null, triggerName,
								schName, oName, comment, timing,
								Trigger.TriggerEventType.INSERT, text, disabled);
				}	
				
				if (isForUpdate) {
					hasTriggerForType = registerTrigger(ownerType, null, triggerName,
							schName, oName, comment, timing,
							Trigger.TriggerEventType.UPDATE, text, disabled);
				}

				if ( isForDelete) {
					hasTriggerForType = registerTrigger(ownerType, null, triggerName,
							schName, oName, comment, timing,
							Trigger.TriggerEventType.DELETE, text, disabled);
				}
				
				// Also covers triggers with none of the INSERT, UPDATE or DELETE bits set, which
				// are registered once with an undefined event.
				if (!hasTriggerForType) {
					registerTrigger(ownerType, null, triggerName,
							schName, oName, comment, timing,
							Trigger.TriggerEventType.UNDEFINED, text, disabled);
				}
				
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
		
	}
	
	
	/**
	 * Runs only on 8.4 and later; earlier servers load no sequences.
	 */
	protected void loadSequences(Connection con, Collection<Schema> allSchemas)
			throws MIRException {

		if( (getMajorVersion() == 8 && getMinorVersion() >= 4) || (getMajorVersion() >= 9) ) {
		
			Statement stmt = null;
			ResultSet rst = null;
			
			String sqlCondition = buildSchemaCondition("sequence_schema", systemSchemas);
			
			// s.start_value is read only on 9.x with minor above 0; in every other case the
			// minimum value stands in the start column.
			String sql = "SELECT s.sequence_catalog, s.sequence_schema, s.sequence_name, " + (getMajorVersion() == 9 && getMinorVersion() > 0 ? "s.start_value" : "s.minimum_value") + ", s.increment, s.minimum_value, s.maximum_value, s.cycle_option, " +
					"s.numeric_precision, s.numeric_scale, s.data_type " +
					 
					" FROM information_schema.sequences s WHERE 1=1 " + sqlCondition;
			
			try {
				stmt = createStatement(con);
				rst = stmt.executeQuery(sql);
				while (rst.next()) {
					String catName = rst.getString(1);
					String schName = rst.getString(2);
					String name = rst.getString(3);
					String startValue = rst.getString(4);
					String increment = rst.getString(5);		
					String minVal = rst.getString(6);		
					String maxVal = rst.getString(7);
					String cycleOption = rst.getString(8);

					int size = rst.getInt(9); // asNumericPrecision
					
					int scale = rst.getInt(10); // asNumericScale

					String dataType = rst.getString(11); // data type name
					
					// On 8.x and 9.0 null values are replaced by empty strings before the Sequence
					// is built.
					if( getMajorVersion() == 8 || (getMajorVersion() == 9 && getMinorVersion() == 0) ) {
						
						if (minVal == null) minVal = ""; 
						if (maxVal == null) maxVal = ""; 
						if (increment == null) increment = "";
						if (cycleOption == null) cycleOption = "";
						if (startValue == null) startValue = "";
					}
					
					// The cycle option is true only for the exact text "YES"; a null leaves the
					// setter uncalled.
					Sequence seq = new Sequence(catName, schName, name, String.valueOf(startValue), String.valueOf(increment));
					seq.setComment("");
					seq.setMinValue(minVal);
					seq.setMaxValue(maxVal);
					if(cycleOption != null) {
						seq.setCycleOption(cycleOption.equals("YES"));
					}
					seq.setSize(size);
					seq.setScale(scale);
					seq.setTypeName(dataType);
					seq.setTypeDisplayName(dataType);
					seq.setParentIsSchema(true);
					addSequence(seq);
				}
			}
			catch (SQLException e) {
				throw prepareLoadDbObjectsException(sql, e);
			}
			finally {
				close(rst);
				close(stmt);
			}
			
		}
	}
	

	/**
	 * Builds a NOT LIKE 'pg_%' condition on the given column through buildSystemObjectsCondition.
	 */
	protected String getSystemSchemasFilter(String tableColumnName) {
		
		return buildSystemObjectsCondition(tableColumnName, " NOT LIKE ", "'pg_%'");
	}
	
	/**
	 * Maps referential action text case-insensitively; unmatched text gives UNSPECIFIED, and a
	 * null rule throws on the first comparison.
	 */
	protected static Association.RuleType getRuleType(String rule) {
				
		if (rule.equalsIgnoreCase("NO ACTION")) {
			return Association.RuleType.NONE;
		} else if (rule.equalsIgnoreCase("CASCADE")) {
			return Association.RuleType.CASCADE;
		} else if (rule.equalsIgnoreCase("SET NULL")) {
			return Association.RuleType.SET_NULL;
		} else if (rule.equalsIgnoreCase("SET DEFAULT")) {
			return Association.RuleType.SET_DEFAULT;
		} else if (rule.equalsIgnoreCase("RESTRICT")) {
			return Association.RuleType.RESTRICT;
		} else {
			return Association.RuleType.UNSPECIFIED;
		}
	}
	
	/**
	 * Deferrable and initially deferred gives 1, deferrable but immediate gives 2, not deferrable
	 * gives 3.
	 */
	protected static short getDeferrability(boolean isDeferrable, boolean isDeferred) {
		if(isDeferrable) {
			if(isDeferred) {
				return 1;
			}
			else {
				return 2;
			}
			
		} else {
			return 3;		
		}
	}
	
	/**
	 * Simple holder for an argument's name, type and mode.
	 */
	class ArgumentInfo {
		String name;
		String type;
		Argument.ArgumentType mode;
	}
	
	/**
	 * Wraps routine source as RETURNS <type> AS, the body between "--$BODY$" lines, then
	 * "--LANGUAGE <lang>;". For body "SELECT 1", type int4 and language sql that gives those four
	 * parts on separate lines. A null or empty body gives the empty string.
	 */
	protected String amendFunctionCode(String text, String name, String schema, String returnType, String language) {
		StringBuilder sb = new StringBuilder();
		if(text != null && !text.isEmpty()) {
			sb.append(" "+System.lineSeparator()+"RETURNS " + returnType + " AS" + System.lineSeparator());
            sb.append("--$BODY$"+System.lineSeparator()+ text +System.lineSeparator()+ "--$BODY$"+System.lineSeparator());
            sb.append("--LANGUAGE " + language + ";");
            
		}
		return sb.toString();
	}
	
	
	/**
	 * Lower-cases with the default locale, matching how PostgreSQL folds unquoted identifiers.
	 */
	protected String getNameCanonicalForm( String name ) {
		return name.toLowerCase();
	}

	public String getDatatypeMappingCode() {
		
		return "POSTGRESQL";
	}
	
	/**
	 * Created lazily on first call and cached in the inherited driverInfo field.
	 */
	protected JdbcDriverInfo getJdbcDriverInfo() {
		
		if(driverInfo == null) {
			driverInfo  = new JdbcDriverInfo(this, "PostgreSQL JDBC Driver", 42, 5, 4, 2);
		}
		return driverInfo;
	}
	
	/**
	 * Both parts are double-quoted, so mixed-case names keep their case in generated queries.
	 */
	public String buildQueryTableName(String schemaName, String tableName) {
		
		return String.format("\"%s\".\"%s\"", schemaName, tableName);	        
	}
	
	public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
		return String.format("\"%s\"", columnName);
	}
	
	protected int getCaseSensitive() {
		return 0;
	}

    public String getDataQueryTemplate() {
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
    }

    /**
     * Starts from a value with the current date and a random integer, returned unchanged when the
     * version check fails or commit timestamps are not tracked; only with tracking on is the value
     * computed by getChecksumData.
     */
    public SchemaChecksumData loadChecksumData() throws MIRException {
		SchemaChecksumData data = new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
		
    	// Skips when both the major version is at most 9 and the minor at most 4.
    	if (getMajorVersion() <= 9 && getMinorVersion() <= 4) {
    		BLIB.DBG_DEBUG.log("The PostgreSQL bridge doesn't checksum loading for PostgreSQL 9.4 and early versions.");
    		return data;
    	}
		Statement stmt = null;
		ResultSet rst = null;
		
		// Unions name and last commit timestamp of tables and views (without inheritance
		// children), their live columns, and primary keys; the outer count and MAX summarise them.
		String classesSql = "SELECT count(f.name) AS count, MAX(f.modify_date) AS modify_date FROM ("
			+ "SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) "
			+ "WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=c.oid) AND c.relkind IN('r', 'v') " + buildSchemaCondition("n.nspname", systemSchemas); //'r'ordinary table, 'v'view
		String atrSql = " UNION SELECT a.attname AS name, pg_xact_commit_timestamp(a.xmin) AS modify_date FROM pg_attribute a "
			+ "INNER JOIN pg_class c ON (a.attrelid=c.oid) "
			+ "INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) WHERE a.attnum>0 AND a.attisdropped='false' AND c.relkind IN('r', 'v') " 
			+ buildSchemaCondition("n.nspname", systemSchemas);
		String conSql = " UNION SELECT con.conname AS name, pg_xact_commit_timestamp(con.xmin) AS modify_date FROM pg_constraint con INNER JOIN pg_class c ON (con.conrelid=c.oid) "
			+ "INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) WHERE con.contype IN ('p') AND c.relkind IN('r') " //'r'ordinary table, 'p' primary key constraint
			+ buildSchemaCondition("n.nspname", systemSchemas);
		// Indexes join the union only when indexes are imported, and routines only when stored
		// procedures are imported, so the checksum covers what the import loads.
		classesSql = classesSql + atrSql + conSql;
		
		if (options.isImportIndexes()) {
			classesSql = classesSql + " UNION SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) "
				+ "INNER JOIN pg_index i ON (i.indexrelid=c.oid) INNER JOIN pg_class t ON (i.indrelid=t.oid) "
				+ "WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=t.oid) AND c.relkind ='i' " //'i'index 
				+ buildSchemaCondition("n.nspname", systemSchemas);
		}
		
		String classesSqlAll = classesSql
			+ " UNION SELECT t.tgname AS name, pg_xact_commit_timestamp(t.xmin) AS modify_date FROM pg_trigger t INNER JOIN pg_class c ON (t.tgrelid=c.oid) "
			+ "INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) WHERE 1=1 " + buildSchemaCondition("n.nspname", systemSchemas)
			+ " UNION SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) "
			+ "WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=c.oid) AND c.relkind IN('S') " //sequence
			+ buildSchemaCondition("n.nspname", systemSchemas);
		
		if (options.isImportStoredProcedures()) {
			classesSqlAll = classesSqlAll + " UNION SELECT p.proname AS name, pg_xact_commit_timestamp(p.xmin) AS modify_date FROM pg_proc p INNER JOIN pg_namespace n ON (n.oid=p.pronamespace) WHERE 1=1 " + buildSchemaCondition("n.nspname", systemSchemas);
		}
		
		String sql = classesSqlAll;
		// Closes the derived table opened by "FROM (" in classesSql.
		String trchSql = sql + ") AS f";
		String showSql = "SHOW track_commit_timestamp";
		
		try {
			stmt = createStatement(dbEnv.getDbConnection());
			rst = stmt.executeQuery(showSql);
			String trackResult = "off";
			if (rst.next()) {
				trackResult = rst.getString(1);
			}
			// pg_xact_commit_timestamp only works when track_commit_timestamp is on, so the query
			// runs only then; otherwise warnings are logged and the fallback value returned.
			if (trackResult.equalsIgnoreCase("on")) {
				data = getChecksumData(trchSql);
			} else {
				// Logged once per JVM because the flag is static; the schema warning below is
				// logged each time.
				if (!isPrintMessage) { 
					MBI_JDBCPOST.PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET.log();
					isPrintMessage = true;
				}
				MBI_JDBCPOST.WRN_WILL_ATTEMPT_LOAD_SCHEMA.log(options.getSchemasText());
			}
			
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(showSql, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
		
		return data;
    
	}

    /**
     * Estimates the row count of the table and builds the sampling queries
     * with a percentage depending on the table size and the records limit.
     */
	public List<String> buildQueryRandom(Connection con, String schema, String table, String columnsList, long recordsLimit) throws MIRException {
 		Statement stmt = null;
 		ResultSet rst = null;
		List<String> queries = new LinkedList<String>(); 
		String qualifiedName = buildQueryTableName(schema, table);
		// The size query estimates rows as tuples per page times current page count; on failure it
		// throws, and with no row the size stays 0.
		long size = 0;
	
		// quotes in the name are doubled for the SQL literal
		String sqlSize = "SELECT (CASE WHEN c.reltuples < 0 THEN NULL WHEN c.relpages = 0 THEN float8 '0' ELSE c.reltuples / c.relpages END * (pg_relation_size(c.oid) / pg_catalog.current_setting('block_size')::int) )::bigint FROM   pg_class c WHERE  c.oid = '" + qualifiedName.replace("'", "''") + "'::regclass";
		
		try {
			stmt = con.createStatement();
			rst = stmt.executeQuery(sqlSize);
			if (rst.next()) {
				size = rst.getLong(1);
			}
		}
		catch (SQLException e) {
			throw prepareLoadDbObjectsException(sqlSize, e);
		}
		finally {
			close(rst);
			close(stmt);
		}
		// ORDER BY random() with LIMIT is the last query and the only one used for small tables.
		String randomQuery = "SELECT " + columnsList + " FROM " + qualifiedName + " ORDER BY random() LIMIT " + recordsLimit; 
		// Starts as the share of rows needed; for recordsLimit 200 and size 50000 it is 0.4, and
		// with size 0 the double division gives infinity, which the cap below brings back to 100.
		double percent = recordsLimit * 100.0 / size;
		// Small tables use fixed percentages for small limits; otherwise a 5 point margin is
		// added. Continuing 0.4 with limit 200 gives 5.4.
		if (size < 100000) {
			if (recordsLimit <= 10) {
				percent = 0.7;
			} else if (recordsLimit <= 100) {
				percent = 2.5;
			} else {
				percent += 5;
			}
		} else {
			// For large tables the margin shrinks as size grows; with size 1000000 and limit 20
			// the base 0.002 plus 0.01 gives 0.012.
			if (recordsLimit <= 50) {
				percent += 10000.0 / size;
			} else if(recordsLimit <= 500) {
				percent *= 3;
			} else {
				percent += 200000.0 / size;
			}
		}
		// TABLESAMPLE takes a percentage, so 100 is the ceiling.
		if (percent > 100) {
			percent = 100;
		}
		
		String query1 = "SELECT " + columnsList + " FROM " + qualifiedName + " TABLESAMPLE SYSTEM (" + percent + ")";
		String query2 = "SELECT " + columnsList + " FROM " + qualifiedName + " TABLESAMPLE BERNOULLI (" + percent + ")";
		// The version part reduces to a major version above 8. Below 80 percent the block-level
		// SYSTEM sample is tried first; at 80 or more the row-level BERNOULLI sample is used.
		if (size >= 10000 && (getMajorVersion() >= 9 || getMinorVersion() >= 5) && getMajorVersion() > 8) {
			if (percent < 80) {
				queries.add(0, query1);
				// This string sits between the sampling query and the random query at index 1 of
				// the list.
				queries.add(1, "0A000");
				queries.add(2, randomQuery);
			} else {
				queries.add(0, query2);
				queries.add(1, "0A000");
				queries.add(2, randomQuery);
			}
    	} else {
    		queries.add(0, randomQuery);
    	}
    	return queries;
    }
	
	@Override
	public boolean isCatalogSupported() {
		
		return true;
	}
	
	/*
	 * Set catalog by name. For the PostgreSQL bridge a catalog other than the
	 * configured one needs a new connection string.
	 * 
	 * @param catName catalog name
	 * @param propertyName JDBCConnection property name for catalog name
	 * @throws MIRException
	 */ 
	@Override
	public void setCatalog(String catName, String propertyName) throws MIRException {
		
		// The exact class is compared, so subclasses of PgSqlImportBridge skip the URL rewrite.
		if(((Object) importBridge).getClass() == PgSqlImportBridge.class) {
			// The connection string is rebuilt only when the catalog differs from the one in the
			// driver properties, since a PostgreSQL connection is bound to one database.
			if(!Objects.equals(catName, options.getDriverProperties().getProperty(propertyName))) {
				
				String url = ((PgSqlImportBridge)importBridge).getJdbcUrl(options.getHost(), options.getPort(), catName);
				
				options.resetConnectionString(url);
			}
		}
		
		super.setCatalog(catName, propertyName);
		
	}

	/**
	 * Opens a separate connection to another database on the same host and port, with the same
	 * user, password and driver properties; the current connection and options are not changed.
	 */
	public Connection createAdditionalConnection(String catName) {
		

		try {
		
			String url = ((PgSqlImportBridge)importBridge).getJdbcUrl(options.getHost(), options.getPort(), catName);
			
			return JdbcConnectionHelper.getNewDatabaseConnectionInstance(new PgJDBConnectionOptions(url, options.getUser(), options.getPassword(), options.getDriverProperties(), options.getDriverPropertiesSecretNames()));
		} catch (MIRException ex) {
			
			BLIB.DBG_DEBUG.log(ex, "Can't reconnect to the database server. Error: "+ex.getMessage());
			// Returns null after logging, so callers must check for null instead of catching an
			// exception.
			return null;
		}
	}

	/**
	 * Returns the field itself, so changes by a caller alter this set but not the already built
	 * systemSchemas string.
	 */
	protected TreeSet<String> getSystemSchemasList() {
		
		return SYSTEM_SCHEMAS;
	}
}

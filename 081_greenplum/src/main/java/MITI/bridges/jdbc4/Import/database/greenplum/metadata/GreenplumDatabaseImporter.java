/*
 * Reads tables, views, view SQL text and sequences from the PostgreSQL-style system catalogs over
 * JDBC, extending the PostgreSQL importer. Each loader runs one query narrowed by
 * buildSchemaCondition over systemSchemas and passes each row to createClassifier, addSqlText or
 * addSequence. View SQL is fetched first in one query. If that query fails, its partial results
 * are cleared and the views are fetched one by one, skipping the first "unrecognized node type"
 * error. setCatalog lets the bridge point this importer at another database by clearing the stores
 * and opening a new connection.
 */
package MITI.bridges.jdbc4.Import.database.greenplum.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.greenplum.GreenplumImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRJdbcGreenplum.MBI_JDBCGPLM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;

/**
 * Load metadata from Greenplum
 */
public class GreenplumDatabaseImporter extends PgDatabaseImporter {

	/**
	 * Constructor
	 */
	public GreenplumDatabaseImporter(ImportBridge importBridge, ImportOptions options) throws MIRException {
		super(importBridge, options);
		// Must follow super, which sets the inherited defaults that these two lines then override.
		supportsOperationsOverloading = true;
		setDbType("POSTGRESQL");
	}

	@Override
	protected String getDefaultCatalogName() {
		// When no database is named, the user name is used as the catalog name.
		return options.getUser();
	}

	/**
	 * Load root descriptors and classifiers
	 */
	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Tables and views are read by two queries in turn, each with its own statement and result
		// set that are closed before the next query runs.
		Statement stmt = null;
		ResultSet rs = null;
		// Load tables
		@SuppressWarnings("hiding")
		String SQL_TEXT = // message triggers ignore
				"SELECT current_database(), n.nspname, relname "
				+ "FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=relnamespace) " // message triggers ignore
// skip tables that inherit from another table (partitions)
				+ "WHERE NOT EXISTS (SELECT * FROM pg_inherits WHERE inhrelid=c.oid) "
				+ "AND relkind='r'" // message triggers ignore
				+ buildSchemaCondition("n.nspname", systemSchemas); //$NON-NLS-0$
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(SQL_TEXT);
			while (rs.next()) {
				// Each row gives the database, schema and relation name. Only ordinary tables
				// (relkind 'r') that are not children in pg_inherits are loaded, so partitions do
				// not appear as tables.
				createClassifier(rs.getString(1), rs.getString(2), rs.getString(3), "TABLE", null);
			}
		} catch (SQLException ex) {
			// An SQL failure here stops the whole classifier load.
			throw prepareLoadDbObjectsException(SQL_TEXT, ex);

		} finally {
			close(rs);
			close(stmt);
		}

		// Load views
		stmt = null;
		rs = null;
		// The query starts with "WHERE 1=1" so the schema condition can be appended the same way
		// as after "relkind='r'" above.
		SQL_TEXT = "SELECT current_database(), schemaname, viewname FROM pg_views WHERE 1=1 " //$NON-NLS-0$
		+ buildSchemaCondition("schemaname", systemSchemas); //$NON-NLS-0$
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(SQL_TEXT); // message triggers ignore
			while (rs.next()) {
				createClassifier(rs.getString(1), rs.getString(2), rs.getString(3), "VIEW", null);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(SQL_TEXT, ex);

		} finally {
			close(rs);
			close(stmt);
		}

	}

	/**
	 * Left empty, so classifiers keep whatever native type createClassifier gives them.
	 */
	@Override
	protected void setClassifierNativeType(Classifier classifier, String typeName) {
		// Not used
	}

	/**
	 * Load SQL to create view
	 */
	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Try to load in one step. If failed load progressively.
		if (!bulkLoadViewsSqlTexts(connection)) {
			// Removes the view texts the failed bulk query added before it broke, so the
			// view-by-view pass does not add them twice.
			clearViewsSqlTexts();
			loadSqlTextsViewByView(connection);
		}
	}

	private void loadSqlTextsViewByView(Connection connection) {
		String SQL_TEXT;
		// Only the first "unrecognized node type" failure is logged as a warning and skipped. Any
		// later one goes to prepareLoadDbObjectsException like any other error.
		int unrecognizedNodeTypeRetried = 0;

		Statement stmt = null;
		ResultSet rs = null;

		ArrayList<String> oids = new ArrayList<String>();

		SQL_TEXT = "SELECT c.oid FROM pg_class c LEFT JOIN pg_namespace n ON n.oid=c.relnamespace " //$NON-NLS-0$
				+ "WHERE c.relkind='v' " + buildSchemaCondition("n.nspname", systemSchemas); //$NON-NLS-0$

		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(SQL_TEXT); // message triggers ignore
			while (rs.next()) {
				String oid = rs.getString(1);
				oids.add(oid);
			}
		} catch (SQLException ex) {
			prepareLoadDbObjectsException(SQL_TEXT, ex);

		} finally {
			close(rs);
			close(stmt);
		}

		for (String oid : oids) {
			// The oid comes from the server's own result above, so it is joined into the SQL as a
			// number.
			SQL_TEXT = "SELECT n.nspname, c.relname, pg_get_viewdef(c.oid) FROM pg_class c LEFT JOIN pg_namespace n ON n.oid=c.relnamespace " //$NON-NLS-0$
					+ "WHERE c.oid=" + oid; //$NON-NLS-0$

			String schemaName;
			String viewName;
			String viewText;

			try {
				stmt = createStatement(connection);
				rs = stmt.executeQuery(SQL_TEXT); // message triggers ignore
				while (rs.next()) {
					schemaName = rs.getString(1);
					viewName = rs.getString(2);
					viewText = rs.getString(3);
						SqlText sqlText = new SqlText(null, schemaName, viewName);
						sqlText.setObjectType(SqlText.ObjectType.VIEW);
						sqlText.setSqlText(viewText);
						addSqlText(sqlText);
				}
			} catch (SQLException ex) {

				if (ex.getMessage().contains("unrecognized node type") && unrecognizedNodeTypeRetried == 0) { //$NON-NLS-0$
					MBI_JDBCGPLM.WRN_UNRECOGNIZED_NODE_TYPE.log(new Object[]{ex.getMessage()});
					unrecognizedNodeTypeRetried = 1;
					// The finally block still runs on continue, so rs and stmt are closed before
					// the next oid.
					continue;
				}

				prepareLoadDbObjectsException(SQL_TEXT, ex);

			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Returns true only if the single query over all views finished. Any SQLException returns
	 * false, and only errors other than "unrecognized node type" also go to
	 * prepareLoadDbObjectsException.
	 */
	private boolean bulkLoadViewsSqlTexts(Connection connection) {
		boolean res = true;
		String SQL_TEXT;

		Statement stmt = null;
		ResultSet rs = null;

		SQL_TEXT = "SELECT n.nspname, c.relname, pg_get_viewdef(c.oid) FROM pg_class c LEFT JOIN pg_namespace n ON n.oid=c.relnamespace " //$NON-NLS-0$
				+ "WHERE c.relkind='v' " + buildSchemaCondition("n.nspname", systemSchemas); //$NON-NLS-0$

		String schemaName;
		String viewName;
		String viewText;

		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(SQL_TEXT); // message triggers ignore
			while (rs.next()) {
				schemaName = rs.getString(1);
				viewName = rs.getString(2);
				viewText = rs.getString(3);
					SqlText sqlText = new SqlText(null, schemaName, viewName);
					sqlText.setObjectType(SqlText.ObjectType.VIEW);
					sqlText.setSqlText(viewText);
					addSqlText(sqlText);
			}
		} catch (SQLException ex) {

			if (!ex.getMessage().contains("unrecognized node type")) {
				prepareLoadDbObjectsException(SQL_TEXT, ex);
			}
			res = false;
		} finally {
			close(rs);
			close(stmt);
		}
		return res;
	}

	/**
	 * Load sequences
	 */
	@Override
	protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		// Apart from database, schema and name, the query selects constants: type 'bigint', size
		// 64, base 2, scale 0, and NULL for max, min, current and cycle.
		@SuppressWarnings("hiding")
		String SQL_TEXT = "SELECT " // message triggers ignore
				+ "\tcurrent_database(), " // message triggers ignore
				+ "\tnc.nspname, " // message triggers ignore
				+ "\tc.relname, " // message triggers ignore
				+ "\t'bigint', " // message triggers ignore
				+ "\t64, " // message triggers ignore
				+ "\t2, " // message triggers ignore
				+ "\t0, " // message triggers ignore
				+ "\tNULL, " // message triggers ignore
				+ "\tNULL, " // message triggers ignore
				+ "\tNULL, " // message triggers ignore
				+ "\tNULL " // message triggers ignore
				+ "FROM " // message triggers ignore
				+ "\tpg_namespace nc, pg_class c " // message triggers ignore
				+ "WHERE "
				+ "\tc.relnamespace = nc.oid AND " // message triggers ignore
				+ "\tc.relkind = 'S' AND NOT " // message triggers ignore
				+ "\tpg_is_other_temp_schema(nc.oid) " + buildSchemaCondition("nc.nspname", systemSchemas); //$NON-NLS-0$

		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(SQL_TEXT); // message triggers ignore
			while (rs.next()) {
//				[1]  current_database 
//				[2]  schema 
//				[3]  name
//				[4]  Native type name ( xxint2, bigserial, etc ) 
//				[5]  SIZE 
//				[6]  BASE( 2,8,16,10 )
//				[7]  SCALE ( small default = 0 )
//				[8]  Max value
//				[9]  Min value
//				[10] Current sequence number
//				[11] cycle option

				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String sequenceName = rs.getString(3);
				// No sequence type is read from the row; only the native type name in column 4 is
				// used below.
				String sequenceType = null;

				String current = rs.getString(10);
				String minValue = rs.getString(9);
				String maxValue = rs.getString(8);
				String cycleOption = rs.getString(11);
				
				// From the constants in the query, size is 64 and scale is 0 for every sequence.
				int size = rs.getInt(5);
				int scale = rs.getInt(7);
				String nativeType = rs.getString(4);

				Sequence sequence = new Sequence(catalogName, schemaName, sequenceName, sequenceType, current);
				sequence.setComment(""); // message triggers ignore
				sequence.setMinValue(minValue);
				sequence.setMaxValue(maxValue);
				// Column 11 is NULL in this query, so cycle is false; only "YES" in any case would
				// give true.
				sequence.setCycleOption(cycleOption == null ? false : cycleOption.equalsIgnoreCase("YES"));
				
				sequence.setSize(size);
				sequence.setScale(scale);
				sequence.setTypeName(nativeType);
				sequence.setTypeDisplayName(nativeType);
				sequence.setParentIsSchema(true);
				addSequence(sequence);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(SQL_TEXT, ex);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	@Override
	protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
		if (driverInfo == null) {
			// Created on the first call and cached in driverInfo for later calls.
			driverInfo = new DatabaseImporter.JdbcDriverInfo(this, "Greenplum", 5, 1, 4, 1);
		}
		return driverInfo;
	}

	@Override
	public String buildQueryTableName(String schema, String name) {
		// Example: schema s, name t gives "s"."t", so mixed-case names keep their case in
		// generated queries.
		return String.format("\"%s\".\"%s\"", schema, name); // message triggers ignore
	}

	@Override
	public String buildQueryColumnName(String schema, String table, String column) {
		// Example: s, t, c gives "s"."t"."c".
		return String.format("\"%s\".\"%s\".\"%s\"", schema, table, column); // message triggers ignore
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// Built from the current date and a random int from 0 up to Integer.MAX_VALUE, not from
		// the schema contents, so it changes from call to call.
		return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
	}
	
	@Override
	public void setCatalog(String catalogName, String driverOptionDbName) throws MIRException {
		// Clears the previous database's metadata first, so nothing is mixed across catalogs even
		// when no reconnect follows.
		metadataStoresClear();
		Properties driverProperties = options.getDriverProperties();
		// Without driver properties or a key, the switch is done by text replacement. For example,
		// if the catalog is "sales", changing to "hr" replaces every "sales" in the connection
		// string.
		if (driverProperties == null || driverOptionDbName == null) {
			String connectionString = options.getConnectionString().replace(options.getCatalog(), catalogName);
			options.resetConnectionString(connectionString);
			options.setCatalog(catalogName);
			dbEnv.getNewDbConnection();
		} else if (!Objects.equals(catalogName, driverProperties.getProperty(driverOptionDbName))) {
			// The URL is rebuilt by the bridge, so importBridge must be a GreenplumImportBridge
			// here.
			String connectionString = ((GreenplumImportBridge)importBridge).getJdbcUrl(options.getHost(), options.getPort(), catalogName);
			options.resetConnectionString(connectionString);
			options.addDriverOption(driverOptionDbName, catalogName);
			Connection connection = dbEnv.getNewDbConnection();
			try {
				// A failing setCatalog is only logged at debug level, and the new connection is
				// kept.
				connection.setCatalog(catalogName);
			} catch (SQLException ignore) {
				BLIB.DBG_DEBUG.log(new Object[]{"Can not use setCatalog to set active database '" + catalogName + "'."});
			}
		}
	}
}

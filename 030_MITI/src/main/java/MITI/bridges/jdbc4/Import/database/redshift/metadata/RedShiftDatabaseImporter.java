package MITI.bridges.jdbc4.Import.database.redshift.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.redshift.RedShiftImportBridge;
import MITI.bridges.jdbc4.Import.database.redshift.mimb.RedShiftImportOptions;
import MITI.bridges.sql.SchemaChecksumData;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedShiftDatabaseImporter extends PgDatabaseImporter {
	public static final String UDP_USAGE_POSTGRESQL_OPTIONAL = "POSTGRESQL.OPTIONAL";

	public RedShiftDatabaseImporter(ImportBridge bridge, ImportOptions options, DatabaseEnvironmentImporter importer) throws MIRException {
		super(bridge, options, importer);
		// Overloaded routines share a name. They are told apart by the numeric id taken from
		// specific_name and set as the native id.
		this.supportsOperationsOverloading = true;
		setDbType("REDSHIFT");
	}

	@Override
	public String getProductName() {
		return "Amazon RedShift";
	}

	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	@Override
	protected void initSystemSchemasList() {
		// The set ignores case and keeps no duplicates, so repeated calls leave the same list.
		Collections.addAll(SYSTEM_SCHEMAS, "pg_internal", "pg_catalog", "pg_toast", "pg_temp_1", "information_schema");
		this.systemSchemas = getCommaSeparatedList(SYSTEM_SCHEMAS);
	}

	@Override
	protected void loadClassifiers(Connection dbConn, Collection<Schema> schemas) throws MIRException {
		super.loadClassifiers(dbConn, schemas);

		// external tables
		Statement st = null;
		ResultSet rs = null;

		// The appended schema condition follows "WHERE 1", so it must start with a conjunction.
		String sql =
			"SELECT current_database(), schemaname, tablename, location, input_format, output_format, "
			+ "serialization_lib FROM SVV_EXTERNAL_TABLES WHERE 1 " + buildSchemaCondition("schemaname");
		try {
			st = createStatement(dbConn);
			rs = st.executeQuery(sql);

			while(rs.next()) {
				String tableCatalogName = rs.getString(1);
				String tableSchemaName = rs.getString(2);
				String tableName = rs.getString(3);
				String location = rs.getString(4);
				String inputFormat = rs.getString(5);
				String outputFormat = rs.getString(6);
				String serializationLib = rs.getString(7);

				// External tables are created as TABLE classifiers, and their MIR type is then
				// changed to EXTERNAL_TABLE.
				Classifier ct = createClassifier(tableCatalogName, tableSchemaName, tableName, "TABLE", null);

				ct.addUDP("Location:", location);
				ct.addUDP("InputFormat:", inputFormat);
				ct.addUDP("OutputFormat:", outputFormat);
				ct.addUDP("SerDe Library:", serializationLib);

				ct.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);

				// set owner path and name(for classifiers)
				ct.setExternalOwnerPath(location);
				ct.setExternalName(tableName);
			}

		} catch(SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(st);
		}
	}

	protected String getPartitionCondition() {
		return "";
	}

	@Override
	protected void postProcessClassifiers(Connection dbConn, Map<String, Classifier> classifiers) throws MIRException {
		// Workaround for the “No results were returned by the query” issue: the query is repeated on known driver errors
		final String query =
			"SELECT \"database\", \"schema\", \"table\", diststyle, sortkey1 FROM SVV_TABLE_INFO WHERE 1 " + buildSchemaCondition("schema");
		try {
			loadClassifierSortingAndDistributingStyles(dbConn, query, classifiers);
		}
		catch (Exception e) {
			boolean retry = false;
			// Exception types are matched by the end of their class name, so no compile-time
			// reference to the driver's exception class is needed. Only these driver errors and
			// NoSuchElementException lead to a retry; anything else is rethrown at once.
			if (e.getClass().toString().endsWith("RedshiftException")) {
				if (e.getMessage().equalsIgnoreCase("No results were returned by the query.")) {
					retry = true;
					BLIB.DBG_DEBUG.log("Caught RedshiftException: \"No results were returned by the query\". Repeating query.");
				}
				else {
					if (e.getMessage().startsWith("Invalid character data was found")) {
						retry = true;
						BLIB.DBG_DEBUG.log("Caught RedshiftException: \"Invalid character data was found\". Repeating query.");
					}
				}
			}
			else {
				if (e.getClass().toString().endsWith("NoSuchElementException")) {
					retry = true;
					BLIB.DBG_DEBUG.log("Caught NoSuchElementException. Repeating query.");
				}
			}
			if (retry) {
				try {
					loadClassifierSortingAndDistributingStyles(dbConn, query, classifiers);
				}
				catch (Exception e2) {
					if (SQLException.class.isAssignableFrom(e2.getClass())) {
						throw prepareLoadDbObjectsException(query, (SQLException) e2);
					}
					else {
						if (e.getClass().toString().endsWith("NoSuchElementException")) {
							BLIB.DBG_DEBUG.log("Caught NoSuchElementException. Repeating query.");
							try {
								loadClassifierSortingAndDistributingStyles(dbConn, query, classifiers);
							}
							catch (SQLException e3) {
								throw prepareLoadDbObjectsException(query, e3);
							}
						}
						else {
							// loadClassifierSortingAndDistributingStyles declares only
							// SQLException, so any other exception reaching here is unchecked and
							// the cast holds.
							throw (RuntimeException) e2;
						}
					}
				}
			}
			else {
				if (SQLException.class.isAssignableFrom(e.getClass())) {
					throw prepareLoadDbObjectsException(query, (SQLException) e);
				}
				else {
					throw (RuntimeException) e;
				}
			}
		}
	}

	private void loadClassifierSortingAndDistributingStyles(Connection dbConn, String sql, Map<String, Classifier> classifiers) throws SQLException {
		Statement st = null;
		ResultSet rs = null;
		try {
			st = createStatement(dbConn);
			rs = st.executeQuery(sql);

			while(rs.next()) {
				String tableCatalogName = rs.getString(1);
				String tableSchemaName = rs.getString(2);
				String tableName = rs.getString(3);
				String distributingStyle = rs.getString(4);
				String sortingStyle = rs.getString(5);

				String uniqueTableName = buildUniqueClassifierId(tableCatalogName, tableSchemaName, tableName);
				Classifier table = classifiers.get(uniqueTableName);

				// It is possible that we get tables not from that schema and not from information_schema.tables
				if (table != null) {
					// Only the leading word of the style is kept, e.g. "KEY(customer_id)" becomes
					// "KEY" and "AUTO(EVEN)" becomes "AUTO". Other values such as "EVEN" or "ALL"
					// are stored unchanged.
					if (distributingStyle.startsWith("AUTO")) {
						distributingStyle = "AUTO";
					}
					else if (distributingStyle.startsWith("KEY")) {
						distributingStyle = "KEY";
					}

					table.addUDP("Distribution Style", distributingStyle, UDP_USAGE_POSTGRESQL_OPTIONAL);

					// The second column read here is sortkey1, the first sort key column. A null
					// or AUTO value gives "AUTO", the literal "INTERLEAVED" is kept, and any other
					// value, such as a column name, is reported as "COMPOUND".
					if (sortingStyle == null || sortingStyle.startsWith("AUTO")) {
						sortingStyle = "AUTO";
					}
					else if (!"INTERLEAVED".equals(sortingStyle)) {
						sortingStyle = "COMPOUND";
					}
					table.addUDP("Sort Key Style", sortingStyle, UDP_USAGE_POSTGRESQL_OPTIONAL);
				}
			}
		}
		finally {
			close(rs);
			close(st);
		}
	}

	@Override
	protected void setClassifierNativeType(Classifier table, String nativeType) {
		// The native type is not set for Redshift classifiers
	}

	@Override
	protected void loadFeatures(Connection dbConn, Collection<Schema> schemas) throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		// Columns of tables and views, with comments and distribution/sort keys
		String sql = "SELECT current_database(), "
				+ "	  nc.nspname, "
				+ "	  c.relname, "
				+ "	  a.attname, "
				+ "	  a.attnum, "
				+ "	  pg_get_expr(ad.adbin, ad.adrelid) AS column_default, "
				+ "	  CASE "
				+ "		WHEN a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) THEN 'NO' "
				+ "		ELSE 'YES' "
				+ "	  END AS is_nullable, "
				+ "	  CASE "
				+ "		WHEN t.typtype = 'd' THEN "
				+ "			CASE "
				+ "				WHEN bt.typelem <> 0 AND bt.typlen = (-1) THEN 'ARRAY' "
				+ "				WHEN nbt.nspname = 'pg_catalog' THEN format_type(t.typbasetype, NULL) "
				+ "				ELSE 'USER-DEFINED' "
				+ "			END "
				+ "		ELSE "
				+ "			CASE"
				+ "					WHEN t.typelem <> 0 AND t.typlen = (-1) THEN 'ARRAY' "
				+ "					WHEN nt.nspname = 'pg_catalog' THEN REPLACE(format_type(a.atttypid, a.atttypmod), '\"', '') "
				+ "					ELSE 'USER-DEFINED' "
				+ "			END "
				+ "	  END AS data_type, "
				+ "	  information_schema._pg_char_max_length(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS character_maximum_length, "
				+ "	  information_schema._pg_numeric_precision(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_precision, "
				+ "	  information_schema._pg_numeric_scale(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_scale,"
				+ "	  c.relkind,"
				+ "	  pg_catalog.col_description(c.oid, a.attnum::int) AS comment, "
				+ (getMajorVersion() >= 10 ? "array_position(part.partattrs::text[], a.attnum::text)+1 AS part_position, " : "NULL AS part_position, ")
				+ "	  a.attisdistkey AS distkey, "
				+ "	  a.attsortkeyord AS sortkey "
				+ "FROM "
				+ "	  pg_attribute a "
				+ (getMajorVersion() >= 10 ? "LEFT JOIN pg_partitioned_table part ON a.attrelid = part.partrelid " : "")
				+ "LEFT JOIN  pg_attrdef ad ON a.attrelid = ad.adrelid AND a.attnum = ad.adnum, "
				+ "			  pg_class c, "
				+ "			  pg_namespace nc, "
				+ "			  pg_type t JOIN pg_namespace nt ON t.typnamespace = nt.oid LEFT JOIN (pg_type bt JOIN pg_namespace nbt ON bt.typnamespace = nbt.oid) ON t.typtype = 'd' AND t.typbasetype = bt.oid "
				+ "WHERE a.attrelid = c.oid AND "
				+ "		 a.atttypid = t.oid AND "
				+ "		 nc.oid = c.relnamespace AND "
				+ getFilterSessionTemporaryObjectsCondition()
				+ "		 a.attnum > 0 AND NOT "
				+ "		 a.attisdropped AND "
				+ "		(c.relkind = ANY (ARRAY['r', 'v', 'p'])) "
				+ buildSchemaCondition("nc.nspname", systemSchemas);

		try {
			st = createStatement(dbConn);
			rs = st.executeQuery(sql);

			while(rs.next()) {
				Feature cf = createFeature(rs);
				// Columns 15 and 16 depend on the SELECT list order above. createFeature reads the
				// earlier columns, so adding or moving a column must keep these indexes aligned.
				boolean distkey = rs.getBoolean(15);
				// The sign of attsortkeyord is dropped so only the key position is kept, e.g. -2
				// gives position 2. Zero means the column is not in the sort key, so no UDP is
				// added.
				int sortkey = Math.abs(rs.getInt(16));
				if (distkey) {
					cf.addUDP("Distribution Key", "true", UDP_USAGE_POSTGRESQL_OPTIONAL);
				}
				if (sortkey != 0) {
					cf.addUDP("Sort Key Position", String.valueOf(sortkey), UDP_USAGE_POSTGRESQL_OPTIONAL);
				}
				addFeature(cf);
			}
		} catch(SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(st);
		}

		// external tables and late-binding views
		sql = "SELECT current_database(),   "
				+ "schemaname,   "
				+ "tablename,   "
				+ "columnname,   "
				+ "columnnum,   "
				+ "external_type,  "
				+ "part_key "
				+ "FROM SVV_EXTERNAL_COLUMNS WHERE 1 "
				+ buildSchemaCondition("schemaname")
				+ "UNION "
				+ "SELECT current_database(), view_schema, view_name, col_name, col_num, col_type, 0 "
				+ "FROM (   SELECT * from pg_get_late_binding_view_cols() cols(view_schema name, view_name name, col_name name, col_type varchar, col_num int)) "
				+ "WHERE 1 "
				+ buildSchemaCondition("view_schema") + "";
		try {
			st = createStatement(dbConn);
			rs = st.executeQuery(sql);

			while(rs.next()) {
				String catalogName = rs.getString(1);
				String classifierSchema = rs.getString(2);
				String classifier = rs.getString(3);
				String name = rs.getString(4);
				int position = rs.getInt(5);
				String typeName = rs.getString(6);
				// getInt returns 0 for an SQL NULL, so a missing part_key gives partition position
				// 0.
				int partPosition = rs.getInt(7);

				Feature cf = new Feature(catalogName, classifierSchema, classifier, name, getNameCanonicalForm(name));
				cf.setTypeName(typeName);
				cf.setTypeDisplayName(typeName);
				cf.setPosition(position);
				cf.setPartitionPosition(partPosition);

				addFeature(cf);
			}
		} catch(SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(st);
		}

	}

	/**
	 * This string is spliced into the WHERE clause right before "a.attnum > 0", so an override
	 * must end with AND and a space. The empty default adds no filter.
	 */
	protected String getFilterSessionTemporaryObjectsCondition() {
		return "";
	}

	protected void loadCandidateKeyColumns(Connection dbConn, Collection<Schema> schemas) throws MIRException {
		for (Schema schema : schemas) {
			ResultSet rs = null;
			try {
				try {
					rs = dbConn.getMetaData().getPrimaryKeys(schema.getCatalogName(), schema.getName(), null);
				} catch (Exception ignore) {
					BLIB.DBG_DEBUG.log("The JDBC driver doesn't support DatabaseMetaData.getPrimaryKeys method. Some metadata will not imported.");
					return;
				}
				createPrimaryKeys(schema.getCatalogName(), schema.getName(), rs);
			} catch (SQLException e) {
				throw new MIRException(e);
			} finally {
				close(rs);
			}
		}
	}

	protected void loadForeignKeyColumns(Connection dbConn, Collection<Schema> schemas) throws MIRException {
		for (Schema schema : schemas) {
			String schemaPattern = schema.getName();
			// A blank schema name is passed as null, which JDBC treats as not filtering by schema.
			if (schemaPattern.trim().length() == 0) {
				schemaPattern = null;
			}
			ResultSet rs = null;
			try {
				try {
					rs = dbConn.getMetaData().getExportedKeys(schema.getCatalogName(), schemaPattern, null);
				} catch (Exception ignore) {
					BLIB.DBG_DEBUG.log("The JDBC driver doesn't support DatabaseMetaData.getExportedKeys method. Some metadata will not imported.");
					return;
				}
				createForeignKeys(schema.getCatalogName(), schema.getName(), rs);
			} catch (SQLException e) {
				BLIB.DBG_DEBUG.log("loadForeignKeyColumns: " + e.getMessage());
			} finally {
				close(rs);
			}
		}
	}

	final static String routineNumberGroupId = "routineId";
	/**
	 * Captures the trailing digits after the last underscore. MULTILINE lets $ also match at a
	 * line end inside the name.
	 */
	final static Pattern pattern = Pattern.compile("_(?<"+RedShiftDatabaseImporter.routineNumberGroupId+">\\d+$)", Pattern.MULTILINE);

	/**
	 * specific_name is built as proname + '_' + oid in loadProcedures, so "f_100234" gives
	 * "100234". A name without a trailing _digits suffix is returned whole.
	 */
	private String extractRoutineId(String routineId) {
		Matcher matcher = pattern.matcher(routineId);
		if (matcher.find()) {
			return matcher.group(RedShiftDatabaseImporter.routineNumberGroupId);
		}
		else {
			return routineId;
		}
	}

	@Override
	protected void loadProcedures(Connection dbConn, Collection<Schema> schemas) throws MIRException {
		Statement st = null;
		ResultSet rs = null;

		String sql = "SELECT r.specific_name, r.routine_catalog, r.routine_schema, r.routine_name, "
					+ "p.prosrc, r.routine_type, r.data_type, r.external_language "
					+ "FROM information_schema.routines r "
					+ "INNER JOIN pg_namespace n ON (n.nspname = r.routine_schema) "
					+ "INNER JOIN pg_proc p ON (n.oid=p.pronamespace AND r.specific_name = p.proname + '_' + p.oid) "
					+ "WHERE 1=1 ";
		sql += buildSchemaCondition("routine_schema",  systemSchemas);
		try {
			st = createStatement(dbConn);
			rs = st.executeQuery(sql);
			while (rs.next()) {
				String specificName = rs.getString(1);
				String procedureId = extractRoutineId(specificName);
				String routineCatalog =  rs.getString(2);
				String routineSchema = rs.getString(3);
				String routineName = rs.getString(4);
				String routineType = rs.getString(6);
				String routineDataType = rs.getString(7);
				String externalLanguage = rs.getString(8);

				// create procedure
				Procedure proc = new Procedure(routineCatalog, routineSchema, null, routineName, routineType);
				proc.setNativeId(procedureId);
				this.addProcedure(proc);

				// The SqlText is created for every routine but is stored only when procedure code
				// is imported.
				SqlText sqlStored = new SqlText(routineCatalog, routineSchema, routineName);

				// create text stored procs
				if (options.isImportStoredProceduresCode()) {
					String sqlText = rs.getString(5);

					// Only functions have their source text amended. Procedure source is stored as
					// read from prosrc.
					if ("FUNCTION".equals(routineType)) {
						sqlText = amendFunctionCode(sqlText, routineName, routineSchema, routineDataType, externalLanguage);
					}

					sqlStored.setObjectType(SqlText.ObjectType.PROCEDURE);
					sqlStored.setSqlText(sqlText);
					sqlStored.setProcedureId(procedureId);
					addSqlText(sqlStored);
				}
			}
		} catch(SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(st);
		}
	}

	protected void loadArguments(Connection dbConn, Collection<Schema> schemas) throws MIRException {
		Statement st = null;
		ResultSet rs = null;

		String sql = "SELECT specific_catalog, "
				+ "specific_schema, "
				+ "specific_name, "
				+ "parameter_name,"
				+ "parameter_mode, "
				+ "ordinal_position,"
				+ "data_type "
			    + "FROM information_schema.parameters "
			    + "WHERE 1=1 ";
		sql += buildSchemaCondition("specific_schema",  systemSchemas);

		try {
			st = createStatement(dbConn);
			rs = st.executeQuery(sql);

			while (rs.next()) {
				String catalog =  rs.getString(1);
				String sch = rs.getString(2);
				String name = rs.getString(3);
				String argumentName = rs.getString(4);
				String parameterMode = rs.getString(5);
				int argumentPosition = rs.getInt(6);
				String argumentType = rs.getString(7);
				// Only a suffix of four or more digits is stripped, e.g. "f_100234" gives "f" but
				// "f_12" stays "f_12". extractRoutineId accepts any number of digits.
				String procedureName = name.replaceFirst("_\\d{4,}$", "");
				// array types are reported with a leading underscore
				if (argumentType.startsWith("_")) {
					argumentType = "ARRAY";
				}

				// Unnamed parameters are named by position, e.g. position 2 gives "$2".
				if (argumentName == null || argumentName.isEmpty()) {
					argumentName = "$" + argumentPosition;
				}
				// create argument
				Argument arg = new Argument(catalog, sch, null, procedureName, argumentName, argumentName);
				arg.setTypeName(argumentType);
				arg.setTypeDisplayName(argumentType);
				arg.setCaseSensitive(false);
				arg.setProcedureId(extractRoutineId(name));
				arg.setPosition(argumentPosition);
				setArgumentMode(arg, parameterMode);

				this.addArgument(arg);
			}
		} catch(SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(st);
		}
	}

	protected void setArgumentMode(Argument arg, String parameterMode) {
		if (parameterMode != null) {
			switch (parameterMode) {
			case "IN":
				arg.setKind(Argument.ArgumentType.IN);
				break;
			case "OUT":
				arg.setKind(Argument.ArgumentType.OUT);
				break;
			case "INOUT":
				arg.setKind(Argument.ArgumentType.IN_OUT);
				break;
			default:
				arg.setKind(Argument.ArgumentType.UNKNOWN);
			}
		}
		else {
			arg.setKind(Argument.ArgumentType.UNKNOWN);
		}
	}

	// PrimaryKeys columns:
	// 1. TABLE_CAT String => table catalog (may be null)
	// 2. TABLE_SCHEM String => table schema (may be null)
	// 3. TABLE_NAME String => table name
	// 4. COLUMN_NAME String => column name
	// 5. KEY_SEQ short => sequence number within primary key
	// 6. PK_NAME String => primary key name (may be null)
	private void createPrimaryKeys(String catalog, String schema, ResultSet rs) throws SQLException {
		while (rs.next()) {
			String tableName = rs.getString(3);
			String columnName = rs.getString(4);
			short sequence = rs.getShort(5);
			String keyName = rs.getString(6);

			KeyColumn keyCol = new KeyColumn(catalog, schema, tableName, keyName, columnName);
			keyCol.setPosition(sequence);
			keyCol.setPrimary(true);
			keyCol.setUnique(true);

			addCandidateKeyColumn(keyCol);
		}
	}

	/**
	 * Column indexes follow DatabaseMetaData.getExportedKeys. The primary key catalog and schema
	 * come from the caller rather than from columns 1 and 2.
	 */
	private void createForeignKeys(String pkCat, String pkSch, ResultSet rs) throws SQLException {
		while (rs.next()) {
			String pkTabl = rs.getString(3); // primary key tablename
			String pkColumn = rs.getString(4); // primary key colname
			String fkCat = rs.getString(5); // foreign key catalogname
			String fkSch = rs.getString(6); // foreign key schemaname
			String fkTabl = rs.getString(7); // foreign key tablename
			String fkColumn = rs.getString(8); // foreign key colname
			short keySeq = rs.getShort(9); // sequence number
			short updateRule = rs.getShort(10); // update rule
			short deleteRule = rs.getShort(11); // delete rule
			String fkName = rs.getString(12); // FK name
			String pkName = rs.getString(13); // PK name
			short deferability = rs.getShort(14); // deferability

			KeyColumn pkKeyCol = new KeyColumn(pkCat, pkSch, pkTabl, pkName, pkColumn);
			KeyColumn fkKeyCol = new KeyColumn(fkCat, fkSch, fkTabl, fkName, fkColumn);
			fkKeyCol.setPosition(keySeq);

			Association fck = new Association(pkKeyCol, fkKeyCol);
			fck.setUpdateRule(getRuleType(updateRule));
			fck.setDeleteRule(getRuleType(deleteRule));
			fck.setDeferrability(deferability);

			addForeignKeyColumn(fck);
		}
	}

	/**
	 * Maps the JDBC importedKey* constants. Any other value, including one the driver adds later,
	 * gives UNSPECIFIED.
	 */
	private static Association.RuleType getRuleType(short rule) {
		if (rule == DatabaseMetaData.importedKeyNoAction) {
			return Association.RuleType.NONE;
		}
		if (rule == DatabaseMetaData.importedKeyCascade) {
			return Association.RuleType.CASCADE;
		}
		if (rule == DatabaseMetaData.importedKeySetNull) {
			return Association.RuleType.SET_NULL;
		}
		if (rule == DatabaseMetaData.importedKeySetDefault) {
			return Association.RuleType.SET_DEFAULT;
		}
		if (rule == DatabaseMetaData.importedKeyRestrict) {
			return Association.RuleType.RESTRICT;
		}
		return Association.RuleType.UNSPECIFIED;
	}

	@Override
	protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
		// Built once and reused. It requires driver version 2.1 and JDBC 4.0, and accepts either
		// driver name.
		if (driverInfo == null) {
			driverInfo = new JdbcDriverInfoMultipleNames(2, 1, 4, 0, "Redshift JDBC Driver", "RedshiftJDBC");
		}
		return driverInfo;
	}

	private class JdbcDriverInfoMultipleNames extends DatabaseImporter.JdbcDriverInfo {
		private String[] requiredDriverNames;
		private int requiredDriverMajorVersion;
		private int requiredDriverMinorVersion;
		private int requiredJdbcMajorVersion;
		private int requiredJdbcMinorVersion;

		public JdbcDriverInfoMultipleNames(int requiredDriverMajorVersion, int requiredDriverMinorVersion,
				int requiredJdbcMajorVersion, int requiredJdbcMinorVersion, String... requiredDriverNames) {
			super(RedShiftDatabaseImporter.this, requiredDriverNames[0], requiredDriverMajorVersion,
					requiredDriverMinorVersion, requiredJdbcMajorVersion, requiredJdbcMinorVersion);
			this.requiredDriverNames = requiredDriverNames;
			this.requiredDriverMajorVersion = requiredDriverMajorVersion;
			this.requiredDriverMinorVersion = requiredDriverMinorVersion;
			this.requiredJdbcMajorVersion = requiredJdbcMajorVersion;
			this.requiredJdbcMinorVersion = requiredJdbcMinorVersion;
		}

		@Override
		public boolean compareTo(DatabaseEnvironmentImporter dbInfo) {
			boolean driversMatch = false;
			for (String driverName : requiredDriverNames) {
				if (driverName.equalsIgnoreCase(dbInfo.getDriverName())) {
					driversMatch = true;
					break;
				}
			}
			if (driversMatch
					&& requiredDriverMajorVersion <= dbInfo.getDriverMajorVersion()
					&& requiredDriverMinorVersion <= dbInfo.getDriverMinorVersion()
					&& requiredJdbcMajorVersion <= dbInfo.getJdbcMajorVersion()
					&& requiredJdbcMinorVersion <= dbInfo.getJdbcMinorVersion()) {
				return true;
			} else {
				return super.compareTo(dbInfo);
			}
		}
	}

	@Override
	public String buildQueryTableName(String schema, String tableName) {
		// Both parts are wrapped in double quotes, e.g. "public"."sales".
		return String.format("\"%s\".\"%s\"", schema, tableName);
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// A new random value is used on every call, so two loads almost never produce equal
		// checksum data.
		return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
	}

	@Override
	public List<String> buildQueryRandom(Connection dbConn, String schemaName, String tableName,
			String column, long fetchSize) throws MIRException {
		return null;
	}

 	protected String getDefaultCatalogName() {
        return "dev";
    }
 	
    @Override
    protected String makeSelectCatalogsSql() {
        // The LEFT JOIN keeps databases that have no description. Their comment is then left
        // unset.
        return "SELECT d.datname, c.description FROM pg_database d LEFT OUTER JOIN pg_description c ON c.objoid = d.oid";
    }

    @Override
    protected void loadCatalogs(Connection dbConn) throws MIRException {
        Statement st = null;
        ResultSet rs = null;

        String sql = makeSelectCatalogsSql();
        try
        {
            st = createStatement(dbConn);
            rs = st.executeQuery(sql);

            while(rs.next())
            {
                String catalogName = rs.getString(1);
                String description = rs.getString(2);
                Catalog catalog = new Catalog(catalogName);

                addCatalog(catalog);

                if (description != null)
                    catalog.setComment(description);
            }
        }
        catch(SQLException e)
        {
            throw new MIRException(e);
        }
        finally
        {
            close(rs);
            close(st);
        }
    }
    
    @Override
    protected String loadCatalogDesription(Connection dbConn, String catalogName) throws MIRException {
    	String description = "";
        Statement st = null;
        ResultSet rs = null;
        
        // single quotes are doubled so the name stays inside the string literal
        String sql = "SELECT c.description FROM pg_database d LEFT OUTER JOIN pg_description c ON c.objoid = d.oid WHERE d.datname = '" + String.valueOf(catalogName).replace("'", "''") + "'";
        try
        {
            st = createStatement(dbConn);
            rs = st.executeQuery(sql);

            // If no database matches, "" is returned. A match with no description returns null.
            if(rs.next()) {
            	description = rs.getString(1);
            }
        }
        catch(SQLException e)
        {
            throw new MIRException(e);
        }
        finally
        {
            close(rs);
            close(st);
        }
        
        return description;
    }

	@Override
	public void setCatalog(String catalogName, String jdbcCatalogParameterName) throws MIRException {
		// Cleared first so objects loaded from the previous catalog do not mix with the new one.
		// When the catalog is unchanged, this is the only effect.
		metadataStoresClear();
		
		Properties props = options.getDriverProperties();
		if ((props != null) && (jdbcCatalogParameterName != null)) {
			String currentDb = props.getProperty(jdbcCatalogParameterName);
			// A new connection string is built for the target database, and the catalog property
			// is updated before reconnecting.
			if (!Objects.equals(catalogName, currentDb)) {
				// change db in connection string via Driver (used if setCatalog method of JDBC Connection doesn't work)
				Connection dbConnection;
				String connectionString = ((RedShiftImportBridge)importBridge).getJdbcUrl(options.getHost(), 
																						  options.getPort(), 
																						  catalogName, 
																						  ((RedShiftImportOptions)options).getAccessKeyId(), 
																						  ((RedShiftImportOptions)options).getSecretAccessKey());
				options.resetConnectionString(connectionString);
				options.addDriverOption(jdbcCatalogParameterName, catalogName);
				dbConnection = dbEnv.getNewDbConnection();
				
				// change db if method of JDBC Connection doesn't catch changes in database parameter yet
				try {
				    dbConnection.setCatalog(catalogName);
				 } catch (SQLException ignore) {
					 BLIB.DBG_DEBUG.log("Can not use setCatalog to set active database '" + catalogName + "'.");
				 }
			}
		}
		else {
			// change db in connection string (used if we don't have property to parameterize database on connection)
			String connectionString = options.getConnectionString().replace(options.getCatalog(), catalogName);
			options.resetConnectionString(connectionString);
			options.setCatalog(catalogName);
			dbEnv.getNewDbConnection();
		}
	}
}

/*
 * Loads Google BigQuery metadata into the generic JDBC importer model by running SQL against
 * INFORMATION_SCHEMA views instead of driver metadata calls, and reports table popularity and
 * last-access times from job history. The project id from the options sets currentCatalog, and
 * every per-dataset query is qualified with it. Schemas come from one project-level query; the
 * table, column, routine and parameter loaders then walk the schema collection they are given and
 * issue one query per dataset. setLocation and subLoaderLocation swap the region in the connection
 * string, clear stored metadata and load again. Both access-history methods query the
 * region-qualified JOBS_BY_PROJECT view and keep only rows whose project and dataset pair is in
 * the caller's key set.
 */
package MITI.bridges.jdbc4.Import.database.bigquery.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.accessHistory.AccessHistoryImporter;
import MITI.bridges.jdbc4.Import.database.accessHistory.LastAccessEntry;
import MITI.bridges.jdbc4.Import.database.accessHistory.LastAccessUser;
import MITI.bridges.jdbc4.Import.database.accessHistory.PopularityEntry;
import MITI.bridges.jdbc4.Import.database.accessHistory.PopularityTableEntry;
import MITI.bridges.jdbc4.Import.database.bigquery.BigQueryImportBridge;
import MITI.bridges.jdbc4.Import.database.bigquery.mimb.GoogleBQImportOptions;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.FilterValidator;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.util.Pair;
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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Adds BigQuery-specific SQL to the JDBC importer, and implements AccessHistoryImporter through
 * the two history loaders at the end.
 */
public class BigQueryDatabaseImporter extends JdbcDatabaseImporter implements AccessHistoryImporter {
	/**
	 * Project that qualifies every INFORMATION_SCHEMA query; the constructor sets it from the
	 * project id option and setCatalog replaces it later.
	 */
	private String currentCatalog = null;
	/**
	 * No shown code assigns this private field after initialisation, so getNameCanonicalForm
	 * returns names unchanged.
	 */
	private boolean isCaseSensitive = true;
	/**
	 * Usage tag passed to addUDP for BigQuery-specific properties such as labels, expiration and
	 * clustering.
	 */
	public static final String GOOGLEBIGQUERY_USAGE = "GOOGLEBIGQUERY.OPTIONAL";

	/**
	 * The options must be GoogleBQImportOptions, because the constructor and most methods cast
	 * them without a check.
	 */
	public BigQueryDatabaseImporter(BigQueryImportBridge bridge, ImportOptions options) throws MIRException {
		super(bridge, options, true);
		setDbType("GOOGLE BIGQUERY");
		currentCatalog = ((GoogleBQImportOptions) options).getProgectId();
		// The project id may hold several values joined by "||", and only the first is used; for
		// example "p1||p2" gives "p1".
		if (currentCatalog != null && currentCatalog.contains("||"))
			currentCatalog = currentCatalog.split("\\|\\|")[0];
	}

	public void setCurrnetCatalog(String currentCatalog) {
		this.currentCatalog = currentCatalog;
	}

	/**
	 * Applies the same "||" rule as the constructor, because loadProperties stores the raw project
	 * id as the database name.
	 */
	@Override
	public String getDbName() {
		String _dbName = super.getDbName();
		if (_dbName.contains("||"))
			return _dbName.split("\\|\\|")[0];
		return _dbName;
	}

	protected String getNameCanonicalForm(String _name) {
		if (isCaseSensitive)
			return _name;
		else
			return _name.toUpperCase();
	}

	/**
	 * Datasets are always treated as real schemas, never as a schemaless database.
	 */
	protected boolean checkSchemaless(Connection conn) {
		return false;
	}

	@Override
	public void loadProperties(Connection connection) throws MIRException {
		super.loadProperties(connection);
		// Stores the unsplit project id; getDbName strips anything after "||" when it is read.
		setDbName(((GoogleBQImportOptions) options).getProgectId());
		vendorName = "Google Corporation";
	}

	/**
	 * Catalogs come from the options, not from a query, so the connection passed in is closed
	 * first and any close failure is ignored.
	 */
	protected void loadCatalogs(Connection connection) throws MIRException {
		if (connection != null)
			try {
				connection.close();
			} catch (SQLException e) {
			}
		for (String catalog : options.getCatalogs()) {
			addCatalog(new Catalog(catalog));
		}
	}

	/**
	 * Moves the importer to another region: stored metadata is cleared, then the connection string
	 * and current location are rewritten and a new connection is requested.
	 */
	public void setLocation(String location) {
		metadataStoresClear();
		String oldCS = options.getConnectionString();
		// String.replace swaps every occurrence of the old location text; the current location
		// must still hold the old value here, which is why it is updated only afterwards.
		String newCS = oldCS.replace(((GoogleBQImportOptions) options).getCurrentLocation(), location);
		options.resetConnectionString(newCS);
		((GoogleBQImportOptions) options).resetBQConnectionString(newCS);
		((GoogleBQImportOptions) options).setCurrentLocation(location);
		dbEnv.getNewDbConnection();
	}

	/**
	 * cleanupDescription applies these rules in list order, so unescaping of double backslashes
	 * has to stay after the newline and tab rules.
	 */
	static List<Pair<Pattern, String>> descriptionCleanupRules = new ArrayList<>();
	static final Pattern createDatePattern;
	private static Pattern cleanWherePattern;
	private static final List<String> statementTypes;
	static {
		// MULTILINE makes ^ and $ match at every line, so a double quote opening or closing any
		// line is removed.
		descriptionCleanupRules.add(new Pair<>(Pattern.compile("^\"|\"$", Pattern.MULTILINE), ""));
		// One or more literal backslash-n sequences at line start or after a non-backslash become
		// one real newline; for example a\n\nb becomes a, newline, b.
		descriptionCleanupRules.add(new Pair<>(Pattern.compile("([^\\\\]{1}|^)(?<newLine>\\\\n)+", Pattern.MULTILINE),
				"$1\n"));
		// Same for literal backslash-t, but there is no line-start alternative, so a backslash-t
		// opening a line is left as it is.
		descriptionCleanupRules
				.add(new Pair<>(Pattern.compile("([^\\\\]{1})(?<tab>\\\\t)+", Pattern.MULTILINE), "$1\t"));
		// An escaped double quote becomes a plain double quote.
		descriptionCleanupRules.add(new Pair<>(Pattern.compile("\\\\\\\"", Pattern.MULTILINE), "\""));
		// These last three rules turn a double backslash before t or n into a single one, then any
		// remaining double backslash into one; the earlier rules skipped such sequences.
		descriptionCleanupRules.add(new Pair<>(Pattern.compile("\\\\\\\\t", Pattern.MULTILINE), "\\\\t"));
		descriptionCleanupRules.add(new Pair<>(Pattern.compile("\\\\\\\\n", Pattern.MULTILINE), "\\\\n"));
		descriptionCleanupRules.add(new Pair<>(Pattern.compile("\\\\\\\\", Pattern.MULTILINE), "\\\\"));

		// Matches a date and a time separated by whitespace, and captures them as datePart and
		// timePart.
		createDatePattern = Pattern
				.compile("(?<datePart>\\d{4,}-\\d{2,}-\\d{2,})\\s(?<timePart>\\d{2,}:\\d{2,}:\\d{2,})",
						Pattern.MULTILINE);
		// Case-sensitive, so it matches only a lower-case "where 1=1 AND " followed by whitespace.
		cleanWherePattern = Pattern.compile("where\\s+1=1\\s+AND\\s+");

		// Already quoted as SQL literals so they can be joined directly into an IN list in the
		// job-history queries.
		statementTypes = Arrays.asList("'SELECT'", "'INSERT'", "'UPDATE'", "'DELETE'");
	}

	/**
	 * Null or empty text is returned as is; otherwise each rule's replaceAll result feeds the next
	 * rule.
	 */
	private String cleanupDescription(String description) {
		String _description = description;
		if (_description == null || _description.isEmpty())
			return _description;
		for (Pair<Pattern, String> rule : descriptionCleanupRules) {
			Pattern pattern = rule.obj1;
			String replacement = rule.obj2;
			Matcher matcher = pattern.matcher(_description);
			_description = matcher.replaceAll(replacement);
		}
		return _description;
	}

	/**
	 * Checks the connection before each statement, and uses forward-only, read-only cursors with
	 * the configured fetch size for large INFORMATION_SCHEMA scans.
	 */
	protected Statement createStatement(Connection connection) throws SQLException {
		testConnection(connection);
		Statement _stmt = null;
		_stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		_stmt.setFetchSize(options.getFetchSize());
		return _stmt;
	}

	/**
	 * The LEFT OUTER JOIN keeps datasets that have no description option. The filter from
	 * buildSchemaCondition follows "WHERE 1=1", so it can start with AND, and this query does not
	 * go through sqlClean.
	 */
	@Override
	protected void loadSchemas(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String stmtStr = "SELECT s.catalog_name, s.schema_name, o.option_value FROM `" + currentCatalog

				+ "`.INFORMATION_SCHEMA.SCHEMATA s LEFT OUTER JOIN `" + currentCatalog

				+ "`.INFORMATION_SCHEMA.SCHEMATA_OPTIONS o ON (s.catalog_name=o.catalog_name AND "
				+ "s.schema_name=o.schema_name AND OPTION_NAME='description') WHERE 1=1 " + buildSchemaCondition("s.schema_name");
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(stmtStr);

			while (rs.next()) {
				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String description = rs.getString(3);

				Schema schema = new Schema(catalogName, schemaName);
				// A description is taken only when it is wrapped in double quotes, and the first
				// cleanup rule strips them; for example "Sales" in quotes becomes Sales.
				if (description != null && description.startsWith("\"") && description.endsWith("\""))
					schema.setComment(cleanupDescription(description));

				addSchema(schema);
			}
		} catch (SQLException e) {
			// Wraps the SQL error together with the statement text.
			throw prepareLoadDbObjectsException(stmtStr, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Key for tableMap, so option rows can find the classifier built from the TABLES row; for
	 * example p, d, t gives p.d.t.
	 */
	private String buildTableUniqueId(String catalogName, String schemaName, String tableName) {
		return catalogName + "." + schemaName + "." + tableName;
	}

	/**
	 * Backtick-quotes project and dataset as one identifier, so each INFORMATION_SCHEMA view read
	 * is the dataset-level one; for example p and d give `p.d`.
	 */
	private String buildProjectName(String catalogName, String schemaName) {

		return "`" + catalogName + "." + schemaName + "`";

	}

	/**
	 * Removes the TIMESTAMP prefix and all double quotes, then drops a three-digit millisecond
	 * fraction before Z.
	 */
	private String formatExpirationDate(String expiration) {
		return expiration.replace("TIMESTAMP \"", "").replace("\"", "").replaceFirst("\\.\\d\\d\\dZ", "Z");
	}

	/**
	 * View definitions are loaded for every schema before any table query runs. Each dataset then
	 * gets two queries, TABLES and TABLE_OPTIONS, joined in memory through tableMap.
	 */
	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		for (Schema sch : schemas) {
			if (sch.getName().equals("||empty_schema||"))
				continue;
			loadViewsDefinitions(connection, sch.getName());
		}
		for (Schema sch : schemas) {
			if (sch.getName().equals("||empty_schema||"))
				continue;
			Map<String, Classifier> tableMap = new HashMap<String, Classifier>();
			String schemaName = sch.getName();
			Statement stmt = null;
			ResultSet rs = null;
			Statement stmtDesc = null;
			ResultSet rsDesc = null;

			String stmtStr = "SELECT t.table_catalog, t.table_schema, t.table_name, t.table_type, creation_time, ddl FROM "
					+ buildProjectName(currentCatalog, schemaName) + ".INFORMATION_SCHEMA.TABLES t ";

			try {
				stmt = createStatement(connection);
				rs = stmt.executeQuery(sqlClean(stmtStr));

				while (rs.next()) {
					String catalogName = rs.getString(1);
					String schemaName2 = rs.getString(2);
					String tableName = rs.getString(3);
					String tableType = rs.getString(4);
					Timestamp creationTime = rs.getTimestamp(5);
					String tableDDL = rs.getString(6);

					// A materialized view's SQL text comes from the ddl column of TABLES and is
					// recorded as VIEW-type SQL text.
					if (tableType.equals("MATERIALIZED VIEW")) {
						SqlText text = new SqlText(catalogName, schemaName2, tableName);
						text.setObjectType(SqlText.ObjectType.VIEW);
						text.setSqlText(tableDDL);
						addSqlText(text);
					}

					// A classifier is created for every row, materialized views included.
					Classifier cl = createClassifier(catalogName, schemaName2, tableName, tableType, null);
					cl.setCreationDate(creationTime);
					tableMap.put(buildTableUniqueId(catalogName, schemaName2, tableName), cl);
				}

				String stmtDescStr = "SELECT o.TABLE_CATALOG, o.TABLE_SCHEMA, o.TABLE_NAME, o.OPTION_NAME, o.OPTION_VALUE FROM "
						+ buildProjectName(currentCatalog, schemaName) + ".INFORMATION_SCHEMA.TABLE_OPTIONS o ";

				stmtDesc = createStatement(connection);
				rsDesc = stmtDesc.executeQuery(sqlClean(stmtDescStr));

				while (rsDesc.next()) {
					String catalogName = rsDesc.getString(1);
					String schemaName2 = rsDesc.getString(2);
					String tableName = rsDesc.getString(3);
					String optName = rsDesc.getString(4);
					String optValue = rsDesc.getString(5);

					// Option rows for tables not built from the first query are skipped.
					Classifier cl = tableMap.get(buildTableUniqueId(catalogName, schemaName2, tableName));
					if (cl == null)
						continue;

					// Options with no case of their own are kept as UDPs named with a leading "*"
					// and the option name.
					switch (optName) {
					case "description":
						cl.setComment(cleanupDescription(optValue));
						break;
					case "labels":
						cl.addUDP("labels", optValue, GOOGLEBIGQUERY_USAGE);
						break;
					case "friendly_name":
						cl.addUDP("friendly_name", optValue);
						break;
					case "expiration_timestamp":
						// A null or empty expiration is shown as "Never".
						cl.addUDP("Table expiration", (optValue != null && !optValue.isEmpty())
								? formatExpirationDate(optValue) : "Never", GOOGLEBIGQUERY_USAGE);
						break;

					case "require_partition_filter":
						// Only a case-insensitive "true" gives "Required"; any other value gives
						// an empty string.
						cl.addUDP("Partition filter", "true".equalsIgnoreCase(optValue) ? "Required" : "",
								GOOGLEBIGQUERY_USAGE);
						break;
					default:
						cl.addUDP("*" + optName, optValue);
					}
				}
			} catch (SQLException e) {
				// SQL errors with code 100032 are swallowed, and the loop moves on to the next
				// schema; any other error is rethrown.
				if (e.getErrorCode() != 100032)
					throw prepareLoadDbObjectsException(stmtStr, e);
			} finally {
				close(rs);
				close(stmt);
				close(rsDesc);
				close(stmtDesc);
			}
			// The map is per dataset, so clearing it stops keys from leaking into the next
			// iteration.
			tableMap.clear();
		}
	}

	/**
	 * Records one VIEW-type SQL text for each row of the dataset's VIEWS view.
	 */
	private void loadViewsDefinitions(Connection connection, String schemaName) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String stmtStr = "SELECT table_catalog, table_schema, table_name, view_definition FROM "
				+ buildProjectName(currentCatalog, schemaName) + ".INFORMATION_SCHEMA.VIEWS ";
		try {
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sqlClean(stmtStr));
			while (rs.next()) {
				String catalogName = rs.getString(1);
				String schemaName2 = rs.getString(2);
				String localName = rs.getString(3);
				String sqlDefinition = rs.getString(4);
				SqlText text = new SqlText(catalogName, schemaName2, localName);
				text.setObjectType(SqlText.ObjectType.VIEW);
				text.setSqlText(sqlDefinition);
				addSqlText(text);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(stmtStr, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Deletes every match of cleanWherePattern from the statement text.
	 */
	private String sqlClean(String sql) {
		return cleanWherePattern.matcher(sql).replaceAll("");
	}

	/**
	 * COLUMN_FIELD_PATHS rows join only where field_path equals a column name, so each column
	 * takes the description of its own top-level path. Each dataset runs one query.
	 */
	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		for (Schema sch : schemas) {
			if (sch.getName().equals("||empty_schema||"))
				continue;
			String schemaName = sch.getName();
			String stmtStr = "SELECT c.table_catalog, c.table_schema, c.table_name, c.column_name, c.ordinal_position, "
					+ "c.is_nullable, c.data_type, c.is_partitioning_column, d.description, "
					+ "c.clustering_ordinal_position FROM " + buildProjectName(currentCatalog, schemaName)
					+ ".INFORMATION_SCHEMA.COLUMNS c "

					+ "\tLEFT OUTER JOIN " + buildProjectName(currentCatalog, schemaName)
					+ ".INFORMATION_SCHEMA.COLUMN_FIELD_PATHS d ON (" + "\t\tc.table_catalog=d.table_catalog "
					+ "\t\tAND c.table_schema=d.table_schema " + "\t\tAND c.table_name=d.table_name "
					+ "\t\tAND c.column_name=d.field_path) ";

			try {
				stmt = createStatement(connection);
				rs = stmt.executeQuery(sqlClean(stmtStr));
				while (rs.next()) {
					String catalogName = rs.getString(1);
					String schemaName2 = rs.getString(2);
					String tableName = rs.getString(3);
					String columnName = rs.getString(4);
					int position = rs.getInt(5);
					// Only "YES" counts as nullable; any other value gives false.
					boolean isNullable = rs.getString(6).equals("YES");
					String dataType = rs.getString(7);
					String isPartitioning = rs.getString(8);
					String description = rs.getString(9);
					// getInt returns 0 for SQL NULL, so columns that are not clustering columns
					// give 0 and get no clustering UDP.
					int clusteringPosition = rs.getInt(10);

					Feature f = new Feature(catalogName, schemaName2, tableName, columnName, null);
					f.setComment(cleanupDescription(description));
					f.setTypeName(dataType);
					f.setTypeDisplayName(dataType);
					f.setNullable(isNullable);
					f.setPosition(position);
					if (clusteringPosition > 0)
						f.addUDP("clustering_ordinal_position", String.valueOf(clusteringPosition), GOOGLEBIGQUERY_USAGE);
					f.addUDP("is_partitioning_column", isPartitioning, GOOGLEBIGQUERY_USAGE);
					addFeature(f);
				}
			} catch (SQLException e) {
				throw prepareLoadDbObjectsException(stmtStr, e);
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Registers each routine of each dataset, and builds CREATE SQL text from routine_definition
	 * when stored procedure code import is enabled.
	 */
	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		for (Schema sch : schemas) {
			if (sch.getName().equals("||empty_schema||"))
				continue;
			String stmtStr = "SELECT routine_catalog, routine_schema, routine_name, routine_definition, routine_type "
					+ "FROM " + buildProjectName(currentCatalog, sch.getName()) + ".INFORMATION_SCHEMA.ROUTINES ";
			try {
				stmt = createStatement(connection);
				rs = stmt.executeQuery(sqlClean(stmtStr));
				while (rs.next()) {
					String catalogName = rs.getString(1);
					String localName = rs.getString(3);
					String localName2 = rs.getString(4);
					String procedureType = rs.getString(5);
					@SuppressWarnings("unused")
					String body = null;
					String schemaName2 = rs.getString(2);

					// The procedure takes its catalog from currentCatalog and is marked
					// case-insensitive, while the SQL text below uses the catalog from the row.
					Procedure p = new Procedure(currentCatalog, schemaName2, null, localName, procedureType);
					p.setCaseSensitive(false);
					addProcedure(p);
					if (options.isImportStoredProceduresCode()) {
						SqlText text = new SqlText(catalogName, schemaName2, localName);
						text.setObjectType(SqlText.ObjectType.PROCEDURE);
						String openBracket = "";
						String closeBracket = "";
						// Function bodies are wrapped in parentheses; for example FUNCTION f in
						// p.d with body x*2 gives CREATE FUNCTION `p.d.f` AS (x*2);
						if ("FUNCTION".equalsIgnoreCase(procedureType)) {
							openBracket = "(";
							closeBracket = ")";
						}
						text.setSqlText(
								"CREATE " + procedureType + " `" + catalogName + "." + schemaName2 + "." + localName
										+ "` AS " + openBracket + localName2 + closeBracket + ";");
						addSqlText(text);
					}
				}
			} catch (SQLException e) {
				throw prepareLoadDbObjectsException(stmtStr, e);
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Built on first use and cached in driverInfo, so later calls return the same object.
	 */
	protected JdbcDriverInfo getJdbcDriverInfo() {
		if (driverInfo == null) {
			driverInfo = new JdbcDriverInfo(this, "SimbaJDBCDriverforGoogleBigQuery", 1, 2, 0, 0);
		}
		return driverInfo;
	}

	@Override
	protected int getCaseSensitive() {
		return 1;
	}

	@Override
	public String getSystemType() {
		return "GOOGLE BIGQUERY";
	}

	/**
	 * Table references are backtick-quoted as `schema.table`, and column names are used unquoted.
	 */
	@Override
	public String buildQueryTableName(String schemaName, String classifierName) {
		return String.format("`%s.%s`", schemaName, classifierName);
	}

	@Override
	public String buildQueryColumnName(String schemaName, String classifierName, String featureName) {
		return String.format("%s", featureName);
	}

	@Override
	public String getDataQueryTemplate() {
		// The @columns, @from and @recordsLimit tokens are filled by the caller of this template.
		return "SELECT @columns FROM @from LIMIT @recordsLimit";
	}

	@Override
	public boolean isCatalogSupported() {
		return true;
	}

	@Override
	public String getDatatypeMappingCode() {
		return "GOOGLE BIGQUERY";
	}

	/**
	 * When loading is catalog-based, no schema passes the filter and locations are configured, the
	 * "||empty_schema||" schema is added so the result is not empty; every loader here skips that
	 * name.
	 */
	@Override
	public Set<String> validateSchemaOption(DatabaseImporter dbImporter, boolean firstCatalog) throws MIRException {
		FilterValidator filterValidator = new FilterValidator(options);
		Set<String> validSchemas = filterValidator.validateSchema(this, true);
		if (options.isCatalogBasedFlag() && validSchemas.isEmpty()
				&& ((GoogleBQImportOptions) options).getLocations() != null
				&& ((GoogleBQImportOptions) options).getLocations().size() > 0) {
			addSchema(new Schema(currentCatalog, "||empty_schema||"));
			validSchemas.add("||empty_schema||");
		}
		return validSchemas;
	}

	/**
	 * Reads each dataset's PARAMETERS view and ties every argument to its routine through
	 * specific_name.
	 */
	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		for (Schema schema : schemas) {
			if (schema.getName().equals("||empty_schema||"))
				continue;
			String stmtStr = "SELECT specific_name, parameter_name, data_type, parameter_mode, "
					+ "ordinal_position FROM " + buildProjectName(currentCatalog, schema.getName())
					+ ".INFORMATION_SCHEMA.PARAMETERS ";
			try {
				stmt = createStatement(connection);
				rs = stmt.executeQuery(sqlClean(stmtStr));
				while (rs.next()) {
					String targetId = rs.getString(1);
					String paramName = rs.getString(2);
					String paramType = rs.getString(3);
					String paramMode = rs.getString(4);
					int position = rs.getInt(5);

					// Catalog and schema come from the Schema object, not from the result row.
					Argument argument = new Argument(schema.getCatalogName(), schema.getName(), null, targetId,
							paramName, getNameCanonicalForm(paramName));
					argument.setTypeName(paramType);
					argument.setPosition(position);
					// A missing mode defaults to IN, and unknown modes map to UNKNOWN; for example
					// "INOUT" gives IN_OUT.
					if (paramMode == null)
						paramMode = "IN";
					switch (paramMode) {
					case "IN":
						argument.setKind(Argument.ArgumentType.IN);
						break;
					case "OUT":
						argument.setKind(Argument.ArgumentType.OUT);
						break;
					case "INOUT":
						argument.setKind(Argument.ArgumentType.IN_OUT);
						break;
					default:
						argument.setKind(Argument.ArgumentType.UNKNOWN);
					}
					addArgument(argument);
				}
			} catch (SQLException e) {
				throw prepareLoadDbObjectsException(stmtStr, e);
			} finally {
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Order matters: switch the location and reconnect, then validate schemas, which may add the
	 * "||empty_schema||" schema, load properties, and load metadata only when catalog-based.
	 * Returns this loader.
	 */
	@Override
	public StreamingLoader subLoaderLocation(String location) throws MIRException {

		metadataStoresClear();
		setLocation(location);
		Set<String> validSchemas = validateSchemaOption(this, true);
		loadProperties();
		if (options.isCatalogBasedFlag())
			loadMetadata(validSchemas);
		return this;
	}

	/**
	 * Keeps currentCatalog and the options' project id in step with the base catalog, so later
	 * queries target the new project.
	 */
	@Override
	public void setCatalog(String catalogName, String objectIRId) throws MIRException {
		super.setCatalog(catalogName, objectIRId);
		setCurrnetCatalog(catalogName);
		((GoogleBQImportOptions) options).resetProjectId(catalogName);

	}

	/**
	 * The history CTE keeps finished, error-free jobs that start within the given day. Each
	 * destination table and each unnested referenced table is counted per job group, the two
	 * counts are joined with UNION ALL, and the outer query sums them per table.
	 */
	@Override
	public List<PopularityEntry> loadPopularityCounts(String localName, Set<String> schemaNames,
			Set<String> tableKeys, LocalDate day) throws MIRException {

		// table keys are "project\u2028dataset"; only the dataset part is used in the filter
		final String queryTemplate = "WITH history AS (\n" + "  SELECT\n" + "    referenced_tables,\n"
				+ "    destination_table,\n" + "  FROM %1$s.INFORMATION_SCHEMA.JOBS_BY_PROJECT\n" + "  WHERE \n"
				+ "    state IN ('DONE') \n" + "    AND error_result IS NULL \n"
				+ "    AND start_time > TIMESTAMP(DATE \"%2$s\") \n"
				+ "    AND start_time < TIMESTAMP_ADD(TIMESTAMP(DATE \"%2$s\"), INTERVAL 1 DAY) \n"
				+ buildSystemObjectsCondition("statement_type", " IN ", "(" + StringUtil.join(statementTypes, ",") + ")\n") + ""
				+ ")\n" + "SELECT\n" + "  SUM(count) count,\n" + "  project_id,\n" + "  dataset_id,\n" + "  table_id\n"
				+ "FROM (\n" + "  SELECT\n" + "    COUNT(*) count,\n" + "    destination_table.project_id project_id,\n"
				+ "    destination_table.dataset_id dataset_id,\n" + "    destination_table.table_id table_id,\n"
				+ "  FROM history\n" + "  WHERE true\n"
				+ buildSystemObjectsCondition("destination_table.project_id", " IN ",
						"(" + StringUtil.join(schemaNames.stream().map(s -> "'" + s + "'").collect(Collectors.toList()), ",")
								+ ")\n")
				+ buildSystemObjectsCondition("destination_table.dataset_id", " IN ",
						"(" + StringUtil.join(tableKeys.stream().map(s -> "'" + s.substring(s.lastIndexOf("\u2028") + 1) + "'")
								.collect(Collectors.toList()), ",") + ")\n")
				+ "  GROUP BY ALL\n" + "  UNION ALL SELECT\n" + "    COUNT(*),\n" + "    r.project_id,\n"
				+ "    r.dataset_id,\n" + "    r.table_id\n" + "  FROM history p, unnest(referenced_tables) r\n"
				+ "  WHERE true\n"
				+ buildSystemObjectsCondition("r.project_id", " IN ",
						"(" + StringUtil.join(schemaNames.stream().map(s -> "'" + s + "'").collect(Collectors.toList()), ",")
								+ ")\n")
				+ buildSystemObjectsCondition("r.dataset_id", " IN ",
						"(" + StringUtil.join(tableKeys.stream().map(s -> "'" + s.substring(s.lastIndexOf("\u2028")+ 1) + "'")
								.collect(Collectors.toList()), ",") + ")\n")
				+ "  GROUP BY ALL)\n" + "GROUP BY ALL";

		// The region qualifier has the form region-<location>; LocalDate formats the day as ISO
		// text, which fills both %2$s placeholders.
		String regionName = "region-" + ((GoogleBQImportOptions) options).getCurrentLocation();
		List<PopularityEntry> stats = new LinkedList<>();
		String query = String.format(queryTemplate, regionName, day);

		try (Statement stmt = createStatement(dbEnv.getDbConnection());
				ResultSet rs = executeQuery(stmt, query);) {

			while (rs.next()) {
				long usage = rs.getLong(1);
				String copySchemaName = rs.getString(2);
				String copyTableName = rs.getString(3);
				String copyClassifierName = rs.getString(4);
				// Rows are kept only when project and dataset, joined with U+2028, form one of the
				// caller's keys; for example p and d give the key p, U+2028, d.
				if (!tableKeys.contains(StringUtil.join(new String[] { copySchemaName, copyTableName }, "\u2028")))
						continue;
				stats.add(new PopularityTableEntry(copySchemaName, copyTableName, copyClassifierName, usage));
			}

		} catch (SQLException e) {
			// SQL failures are wrapped in MIRException and no partial list is returned.
			throw new MIRException(e);
		}

		return stats;
	}

	/**
	 * Destination-table rows supply time_accessed and referenced-table rows supply time_modified,
	 * each the latest start_time per user. ROW_NUMBER numbers the rows per table and per null-ness
	 * of time_accessed, so the outer filter keeps the first few from each group.
	 */
	@Override
	public List<LastAccessEntry> loadLastAccessTimeEntries(String localName, Set<String> schemaNames,
			Set<String> classifierNames, Long timeLimit) throws MIRException {

		List<LastAccessEntry> userEntries = new LinkedList<>();

		final String queryTemplate = "WITH history AS (\n" + "  SELECT\n" + "    user_email,\n"
				+ "    start_time,\n" + "    referenced_tables,\n" + "    destination_table,\n"
				+ "  FROM %1$s.INFORMATION_SCHEMA.JOBS_BY_PROJECT\n" + "  WHERE \n" + "    state IN ('DONE') \n"
				+ "    AND error_result IS NULL \n"
				+ (timeLimit != null && timeLimit > 0 ? "    AND start_time > TIMESTAMP(\"%2$s\") \n" : "")
				+ buildSystemObjectsCondition("statement_type", " IN ", "(" + StringUtil.join(statementTypes, ",") + ")\n") + "" + ")\n"
				+ "SELECT * FROM (" + ("SELECT\n" + "    user_email,\n" + "    time_accessed lat,\n"
						+ "    time_modified lut,\n" + "    project_id,\n" + "    dataset_id,\n" + "    table_id,\n"
						+ "    ROW_NUMBER() OVER (PARTITION BY project_id, dataset_id, table_id, time_accessed IS NULL ORDER BY time_accessed, time_modified DESC) AS row_number\n"
						+ "  FROM (SELECT\n" + "      user_email,\n" + "      max(start_time) time_accessed,\n"
						+ "      null time_modified,\n" + "      destination_table.project_id project_id,\n"
						+ "      destination_table.dataset_id dataset_id,\n"
						+ "      destination_table.table_id table_id,\n" + "    FROM history h\n" + "    WHERE true\n"
						+ buildSystemObjectsCondition("destination_table.project_id", " IN ",
								"(" + StringUtil.join(schemaNames.stream().map(s -> "'" + s + "'")
										.collect(Collectors.toList()), ",") + ")\n")
						+ buildSystemObjectsCondition("destination_table.dataset_id", " IN ",
								"(" + StringUtil.join(
										classifierNames.stream()
												.map(s -> "'" + s.substring(s.lastIndexOf("\u2028") + 1) + "'")
												.collect(Collectors.toList()),
										",") + ")\n")
						+ "    GROUP BY ALL\n" + "    UNION ALL SELECT\n" + "      user_email,\n"
						+ "      null time_accessed,\n" + "      max(start_time) time_modified,\n"
						+ "      r.project_id,\n" + "      r.dataset_id,\n" + "      r.table_id\n"
						+ "    FROM history p, unnest(referenced_tables) r\n" + "    WHERE true\n"
						+ buildSystemObjectsCondition("r.project_id", " IN ",
								"(" + StringUtil.join(schemaNames.stream().map(s -> "'" + s + "'")
										.collect(Collectors.toList()), ",") + ")\n")
						+ buildSystemObjectsCondition("r.dataset_id", " IN ",
								"(" + StringUtil.join(
										classifierNames.stream()
												.map(s -> "'" + s.substring(s.lastIndexOf("\u2028") + 1) + "'")
												.collect(Collectors.toList()),
										",") + ")\n")
						+ "    GROUP BY ALL))\n" + "WHERE row_number < %3$d\n" + "ORDER BY lat, lut DESC");

		String regionName = "region-" + ((GoogleBQImportOptions) options).getCurrentLocation();
		// Instant.toString gives ISO-8601 UTC text, which TIMESTAMP() parses.
		String startTime = (timeLimit == null || timeLimit <= 0) ? "" : String.valueOf(Instant.ofEpochMilli(timeLimit));
		// Used as "row_number < 5", so at most four rows are kept from each group, or eight per
		// table.
		int USER_ENTRIES_MAX_COUNT = 5;
		String query = String.format(queryTemplate, regionName, startTime, USER_ENTRIES_MAX_COUNT);

		try (Statement stmt = createStatement(dbEnv.getDbConnection());
				ResultSet rs = executeQuery(stmt, query);) {
			while (rs.next()) {
				// No shown code sets a location, so each user entry gets null.
				String location = null;
				String userLogin = rs.getString(1);
				Timestamp timeAccessed = rs.getTimestamp(2);
				Timestamp timeModified = rs.getTimestamp(3);
				String copySchemaName = rs.getString(4);
				String copyTableName = rs.getString(5);
				String copyClassifierName = rs.getString(6);

				if (!classifierNames.contains(StringUtil.join(new String[] { copySchemaName, copyTableName }, "\u2028")))
						continue;

				// A missing timestamp becomes 0; the user's time is the access time when present
				// and the modification time otherwise.
				userEntries.add(new LastAccessEntry(copySchemaName, copyTableName, copyClassifierName,
						timeAccessed!=null? timeAccessed.getTime() : 0, timeModified!=null? timeModified.getTime() : 0,
						Arrays.asList(new LastAccessUser(location, userLogin,
								timeAccessed != null ? timeAccessed.getTime() : timeModified.getTime()))));
			}

		} catch (SQLException e) {
			throw new MIRException(e);
		}

		return userEntries;
	}

}

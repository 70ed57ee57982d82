/*
 * Reads a MySQL server's metadata from information_schema into the importer's object model.
 * loadSchemas lists the databases and keeps the ones the options allow. Each other loader receives
 * a collection of schemas and, through forEachSchema, runs one parameterized query per schema,
 * turning each row into an object handed to the base class's add methods. Every object is built
 * with a null catalog, and catalogs, synonyms and time properties are left empty. The class also
 * supplies the server's naming rules: backtick quoting for tables and columns and a LIMIT-based
 * data query.
 */
package MITI.bridges.jdbc4.Import.database.mysql.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import MITI.MIRException;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;

/**
 * Reads the metadata of a MySQL (or MariaDB) server, 5.6 and later, from its information schema.
 * A MySQL database is a schema: the server has no catalogs. Each query reads one schema, which
 * it takes as a parameter.
 */
public class MySqlDatabaseImporter extends DatabaseImporter {
	/** The server's own databases. */
	private static final List<String> SYSTEM_SCHEMA_NAMES = Arrays.asList("information_schema", "mysql", "performance_schema", "sys");

	public MySqlDatabaseImporter(ImportBridge bridge, ImportOptions options, DatabaseEnvironmentImporter environment) throws MIRException {
		super(bridge, options, environment);
		// The MySql5_5DatabaseImporter subclass also sets this type, since its constructor only
		// calls this one.
		setDbType("MYSQL");
	}

	@Override
	protected void loadProperties(Connection connection) throws MIRException {
		vendorName = "MySQL";
		hostName = options.getHost();
		domainName = options.getConnectionString();
		// With no catalogs, the database name is set to the empty string rather than read from the
		// server.
		setDbName("");
		dbDescription = "";
	}

	@Override
	protected void loadCatalogs(Connection connection) {
	}

	/** The schemas (databases) that the filter selects; the server's own only when system objects are asked for. */
	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		String sql = "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA ORDER BY SCHEMA_NAME";
		FilterParameterParser filter = options.getFilterParameterParser();
		try (PreparedStatement statement = connection.prepareStatement(sql); ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				String name = rs.getString(1);
				// Names are lowercased before the check, so "MySQL" counts as a system schema just
				// as "mysql" does.
				boolean system = SYSTEM_SCHEMA_NAMES.contains(name.toLowerCase());
				// A system schema is dropped unless system objects are asked for. Any schema is
				// dropped when a filter is set and rejects it, and the filter's catalog is passed
				// as null.
				if ((system && !options.isSystemObjectsImport()) || (filter != null && !filter.match(null, name, null))) {
					continue;
				}
				// A null catalog, matching the catalog-less objects that the other loaders build.
				Schema schema = new Schema(null, name);
				schema.setSystem(system);
				addSchema(schema);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		}
	}

	/** Runs the query once a schema, the schema's name its only parameter, and hands each row to the reader. */
	private void forEachSchema(Connection connection, Collection<Schema> schemas, String sql, RowReader reader) throws MIRException {
		// One prepared statement is reused for all schemas, with only the parameter reset. Each
		// schema's result set is closed before the next query runs.
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (Schema schema : schemas) {
				statement.setString(1, schema.getName());
				try (ResultSet rs = statement.executeQuery()) {
					while (rs.next()) {
						reader.read(rs);
					}
				}
			}
		} catch (SQLException e) {
			// Any SQLException, from any schema, is rethrown with the query text, so the loader
			// stops at the first failing schema.
			throw prepareLoadDbObjectsException(sql, e);
		}
	}

	/**
	 * A row callback that may throw SQLException, which the java.util.function interfaces do not
	 * allow in a lambda.
	 */
	private interface RowReader {
		void read(ResultSet rs) throws SQLException;
	}

	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT TABLE_SCHEMA, TABLE_NAME, TABLE_TYPE, TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = ?", rs -> {
			// Only the exact text "VIEW" makes a view; any other table type becomes a TABLE.
			boolean view = "VIEW".equals(rs.getString(3));
			Classifier classifier = new Classifier(null, rs.getString(1), rs.getString(2));
			classifier.setMIRType(view ? Classifier.ClassifierType.VIEW : Classifier.ClassifierType.TABLE);
			String comment = rs.getString(4);
			// A comment is kept only for a table, and only when it is not empty.
			if (!view && comment != null && !comment.isEmpty()) {
				classifier.setComment(comment);
			}
			addClassifier(classifier);
		});
	}

	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT c.TABLE_SCHEMA, c.TABLE_NAME, c.COLUMN_NAME, c.ORDINAL_POSITION, c.COLUMN_DEFAULT, c.IS_NULLABLE, "
				+ "c.DATA_TYPE, c.CHARACTER_MAXIMUM_LENGTH, c.NUMERIC_PRECISION, c.NUMERIC_SCALE, c.COLUMN_TYPE, c.COLUMN_COMMENT, c.EXTRA, t.TABLE_TYPE "
				+ "FROM information_schema.COLUMNS c JOIN information_schema.TABLES t ON t.TABLE_SCHEMA = c.TABLE_SCHEMA AND t.TABLE_NAME = c.TABLE_NAME "
				+ "WHERE c.TABLE_SCHEMA = ?", rs -> {
					Feature feature = new Feature(null, rs.getString(1), rs.getString(2), rs.getString(3), null);
					feature.setPosition(rs.getInt(4));
					feature.setDefaultValue(rs.getString(5));
					feature.setNullable("YES".equalsIgnoreCase(rs.getString(6)));
					feature.setTypeName(rs.getString(7));
					feature.setTypeDisplayName(rs.getString(11));
					long length = rs.getLong(8);
					// getLong gives 0 for SQL NULL, so a type with no character length falls back
					// to the numeric precision. For example, varchar(50) gives 50, and
					// decimal(10,2) gives 10 with scale 2.
					feature.setSize(length > 0 ? length : rs.getLong(9));
					feature.setScale(rs.getInt(10));
					String comment = rs.getString(12);
					if (comment != null && !comment.isEmpty()) {
						feature.setComment(comment);
					}
					// The EXTRA column is searched ignoring case, so any value containing
					// auto_increment marks the column as an identity.
					feature.setIsIdentity(rs.getString(13) != null && rs.getString(13).toLowerCase().contains("auto_increment"));
					// The joined TABLES row supplies the owner's type, using the same VIEW test as
					// loadClassifiers.
					feature.setFeatureClassifierType("VIEW".equals(rs.getString(14)) ? Classifier.ClassifierType.VIEW : Classifier.ClassifierType.TABLE);
					addFeature(feature);
				});
	}

	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT k.TABLE_SCHEMA, k.TABLE_NAME, k.CONSTRAINT_NAME, k.COLUMN_NAME, k.ORDINAL_POSITION, c.CONSTRAINT_TYPE "
				+ "FROM information_schema.TABLE_CONSTRAINTS c JOIN information_schema.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = c.CONSTRAINT_SCHEMA "
				+ "AND k.TABLE_NAME = c.TABLE_NAME AND k.CONSTRAINT_NAME = c.CONSTRAINT_NAME "
				+ "WHERE c.TABLE_SCHEMA = ? AND c.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE') ORDER BY k.TABLE_NAME, k.CONSTRAINT_NAME, k.ORDINAL_POSITION", rs -> {
					KeyColumn key = new KeyColumn(null, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
					key.setPosition(rs.getInt(5));
					// Both primary and unique constraints are marked unique; only "PRIMARY KEY" is
					// marked primary.
					key.setPrimary("PRIMARY KEY".equals(rs.getString(6)));
					key.setUnique(true);
					addCandidateKeyColumn(key);
				});
	}

	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT k.TABLE_SCHEMA, k.TABLE_NAME, k.CONSTRAINT_NAME, k.COLUMN_NAME, k.ORDINAL_POSITION, "
				+ "k.REFERENCED_TABLE_SCHEMA, k.REFERENCED_TABLE_NAME, r.UNIQUE_CONSTRAINT_NAME, k.REFERENCED_COLUMN_NAME, r.UPDATE_RULE, r.DELETE_RULE "
				+ "FROM information_schema.KEY_COLUMN_USAGE k JOIN information_schema.REFERENTIAL_CONSTRAINTS r ON r.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA "
				+ "AND r.CONSTRAINT_NAME = k.CONSTRAINT_NAME AND r.TABLE_NAME = k.TABLE_NAME "
				+ "WHERE k.TABLE_SCHEMA = ? AND k.REFERENCED_TABLE_NAME IS NOT NULL ORDER BY k.TABLE_NAME, k.CONSTRAINT_NAME, k.ORDINAL_POSITION", rs -> {
					KeyColumn fk = new KeyColumn(null, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
					fk.setPosition(rs.getInt(5));
					// The referenced side takes the referenced schema, table and column, plus the
					// unique constraint name from REFERENTIAL_CONSTRAINTS as its key name. Only
					// the foreign-key side gets a position.
					KeyColumn pk = new KeyColumn(null, rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9));
					Association association = new Association(pk, fk);
					association.setUpdateRule(getRuleType(rs.getString(10)));
					association.setDeleteRule(getRuleType(rs.getString(11)));
					addForeignKeyColumn(association);
				});
	}

	/** The rule of a foreign key as the server writes it: CASCADE, SET NULL, SET DEFAULT, RESTRICT or NO ACTION. */
	private static Association.RuleType getRuleType(String rule) {
		// A null rule gives UNSPECIFIED, while "NO ACTION" and any unknown text fall to NONE.
		if (rule == null) {
			return Association.RuleType.UNSPECIFIED;
		}
		switch (rule) {
		case "CASCADE":
			return Association.RuleType.CASCADE;
		case "SET NULL":
			return Association.RuleType.SET_NULL;
		case "SET DEFAULT":
			return Association.RuleType.SET_DEFAULT;
		case "RESTRICT":
			return Association.RuleType.RESTRICT;
		default:
			return Association.RuleType.NONE;
		}
	}

	@Override
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT TABLE_SCHEMA, TABLE_NAME, INDEX_NAME, COLUMN_NAME, SEQ_IN_INDEX, NON_UNIQUE, COLLATION, INDEX_COMMENT "
				+ "FROM information_schema.STATISTICS WHERE TABLE_SCHEMA = ? ORDER BY TABLE_NAME, INDEX_NAME, SEQ_IN_INDEX", rs -> {
					IndexMember member = new IndexMember(null, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
					member.setPosition(rs.getInt(5));
					// NON_UNIQUE 0 means unique, and any other value means non-unique.
					member.setUnique(rs.getInt(6) == 0);
					// Only collation "D" is descending; "A" and a null collation both count as
					// ascending.
					member.setAscending(!"D".equals(rs.getString(7)));
					String comment = rs.getString(8);
					if (comment != null && !comment.isEmpty()) {
						member.setComment(comment);
					}
					addIndexMember(member);
				});
	}

	/** The stored procedures and functions, with their code when the options ask for it. */
	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, ROUTINE_DEFINITION FROM information_schema.ROUTINES "
				+ "WHERE ROUTINE_SCHEMA = ?", rs -> {
					// The routine type is handed to the procedure as its fifth constructor
					// argument.
					addProcedure(new Procedure(null, rs.getString(1), null, rs.getString(2), rs.getString(3)));
					if (options.isImportStoredProceduresCode()) {
						// Every routine's code gets ObjectType PROCEDURE, whatever its routine
						// type.
						SqlText code = new SqlText(null, rs.getString(1), rs.getString(2));
						code.setObjectType(SqlText.ObjectType.PROCEDURE);
						code.setSqlText(rs.getString(4));
						addSqlText(code);
					}
				});
	}

	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT SPECIFIC_SCHEMA, SPECIFIC_NAME, ORDINAL_POSITION, PARAMETER_MODE, PARAMETER_NAME, DATA_TYPE, "
				+ "DTD_IDENTIFIER, CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE FROM information_schema.PARAMETERS WHERE SPECIFIC_SCHEMA = ?", rs -> {
					int position = rs.getInt(3);
					// An unnamed parameter gets a name from its position. For example, position 0
					// gives "RETURN" and position 3 gives "$3".
					String name = rs.getString(5) == null ? (position == 0 ? "RETURN" : "$" + position) : rs.getString(5);
					Argument argument = new Argument(null, rs.getString(1), null, rs.getString(2), name, name);
					argument.setPosition(position);
					argument.setTypeName(rs.getString(6));
					argument.setTypeDisplayName(rs.getString(7));
					long length = rs.getLong(8);
					argument.setSize(length > 0 ? length : rs.getLong(9));
					argument.setScale(rs.getInt(10));
					String mode = rs.getString(4);
					// Position 0 always gives RESULT, whatever the mode. After that, "OUT" and
					// "INOUT" map directly, and "IN" or a null mode gives IN.
					argument.setKind(position == 0 ? Argument.ArgumentType.RESULT : "OUT".equals(mode) ? Argument.ArgumentType.OUT
							: "INOUT".equals(mode) ? Argument.ArgumentType.IN_OUT : Argument.ArgumentType.IN);
					addArgument(argument);
				});
	}

	/** MySQL has no synonyms. */
	@Override
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) {
	}

	/** The SQL of the views. */
	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
		forEachSchema(connection, schemas, "SELECT TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION FROM information_schema.VIEWS WHERE TABLE_SCHEMA = ?", rs -> {
			// Each view's definition becomes one SqlText named after the view, in the view's
			// schema.
			SqlText text = new SqlText(null, rs.getString(1), rs.getString(2));
			text.setObjectType(SqlText.ObjectType.VIEW);
			text.setSqlText(rs.getString(3));
			addSqlText(text);
		});
	}

	@Override
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) {
	}

	/** The server's names are compared ignoring case. */
	@Override
	protected int getCaseSensitive() {
		return 2;
	}

	@Override
	public String getDatatypeMappingCode() {
		return "MYSQL";
	}

	@Override
	public boolean isCatalogSupported() {
		return false;
	}

	@Override
	protected TreeSet<String> getSystemSchemasList() {
		return new TreeSet<String>(SYSTEM_SCHEMA_NAMES);
	}

	@Override
	protected JdbcDriverInfo getJdbcDriverInfo() {
		return new JdbcDriverInfo(this, "MySQL Connector/J", 8, 0, 4, 2);
	}

	@Override
	public String buildQueryTableName(String schemaName, String tableName) {
		// Each name is wrapped in backticks, and any backtick inside is doubled. For example,
		// schema "a`b" and table "t" give "`a``b`.`t`".
		return "`" + schemaName.replace("`", "``") + "`.`" + tableName.replace("`", "``") + "`";
	}

	@Override
	public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
		// Only the column name is quoted; the schema and table are not part of the result.
		return "`" + columnName.replace("`", "``") + "`";
	}

	@Override
	public String getDataQueryTemplate() {
		// LIMIT caps the number of rows read at @recordsLimit.
		return "SELECT @columns FROM @from LIMIT @recordsLimit";
	}

	/** No random sample query: the first rows are read with the data query template. */
	@Override
	public List<String> buildQueryRandom(Connection connection, String schema, String table, String columns, long limit) {
		return null;
	}
}

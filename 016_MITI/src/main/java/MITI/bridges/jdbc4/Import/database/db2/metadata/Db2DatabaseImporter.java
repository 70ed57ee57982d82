/*
 * Reads DB2 catalog metadata over JDBC and turns it into the importer's object model: schemas,
 * tables, views, aliases, packages, columns, keys, foreign keys, indexes, routines, parameters,
 * view text, triggers and sequences. Each load method builds a query against the SYSCAT views,
 * usually narrowed by buildSchemaCondition, which here trims the schema column first. It opens a
 * forward-only, read-only statement through createStatement, converts each row, and passes the
 * result to the matching add method of DatabaseImporter. Statement and result set are closed in
 * finally, and any SQLException is rethrown as the MIRException built by
 * prepareLoadDbObjectsException. getMajorVersion chooses between query variants for schemas,
 * triggers, sequences and checksums. The isDB2UDB flag set in the constructor decides whether
 * index remarks are read.
 */
package MITI.bridges.jdbc4.Import.database.db2.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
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
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 	A concrete DatabaseImporter for DB2/LUW.
 *
 */
public class Db2DatabaseImporter extends DatabaseImporter {
	/**
	 * Constructor.
	 * 
	 * @param bridge       - a reference to import bridge.
	 * @param options      - import Options.
	 * @param productName - the name of database product.
	 * @throws MIRException 
	 */
	public Db2DatabaseImporter(ImportBridge bridge, ImportOptions options, String productName) throws MIRException {
		// The base constructor runs first. isDB2UDB is true only for the exact product string.
		// Calling equals on the literal means a null productName yields false rather than an
		// exception.
		super(bridge, options);
		isDB2UDB = "DB2 Universal Database (UDB)".equals(productName);
		this.setDbType("DB2/UDB");
	}

	
	/**
	 * A single row from SYSIBM.SYSDUMMY1 carries three scalar subqueries: the current server
	 * becomes the database name, the instance name becomes domainName and the host name becomes
	 * hostName.
	 */
	public void loadProperties(Connection connection) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		String sql = "SELECT (current server) AS server"
				+ ", (SELECT INST_NAME FROM SYSIBMADM.ENV_INST_INFO) AS INSTANCEINFO"
				+ ", (SELECT HOST_NAME FROM SYSIBMADM.ENV_SYS_INFO) AS SYSTEMINFO"
				+ " FROM SYSIBM.SYSDUMMY1";
		try {
			// Cleared before the query runs, so the description stays empty even when no row comes
			// back.
			dbDescription = "";
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			if (resultSet.next()) {
				setDbName(resultSet.getString(1));
				// An empty server name falls back to the catalog given in the import options.
				if (getDbName().isEmpty()) {
					setDbName(options.getCatalog());
				}
				domainName = resultSet.getString(2);
				hostName = resultSet.getString(3);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
		// Reached only when the query succeeded, because an SQLException has already been
		// rethrown. It runs after the statement is closed.
		setCaseSensitive();
	}

	/**
	 * DB2 catalogs are not loaded. Only schemas and the objects below them are read.
	 */
	@Override
	protected void loadCatalogs(Connection connection) throws MIRException {
		// ignored
	}

	/** metadata tables of DB2 */
	static String[] metadataTables = {
			"syscat.tables",
			"syscat.packages",
			"syscat.columns",
			"syscat.keycoluse",
			"syscat.tabconst",
			"syscat.references",
			"syscat.indexes",
			"syscat.ROUTINES",
			"syscat.ROUTINEPARMS",
			"syscat.views",
			"syscat.TABLESPACES",
			"syscat.triggers",
			"syscat.SEQUENCES",
			"syscat.DATATYPES"
	};
	/**
	 * Set metadata tables of DB2.
	 */
	protected void setMetadataTables() {
		// Hands the static list of SYSCAT tables to the base class. Any new catalog view queried
		// below belongs in that list as well.
		setMetadataTables(metadataTables);
	}

	/**
	 * An array of system schemas of DB2
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	static {

		// The set was built with CASE_INSENSITIVE_ORDER, so contains matches "sysibm" and "SYSIBM"
		// alike. It is used both to skip system schemas and to flag them as system.
		Collections.addAll(SYSTEM_SCHEMAS,	// add an array of strings into a set.
				"QSYS",
				"QSYS2",
				"SQLJ",
				"NULLID",
				"SYSCAT",
				"SYSFUN",
				"SYSIBM",
				"SYSPROC",
				"SYSSTAT",
				"SYSTOOLS",
				"SYSIBMADM",
				"SYSPUBLIC",
				"DB2ADMIN");
	}

	/**
	 * Wraps the column in TRIM before the base class builds the filter. A schema value with
	 * leading or trailing blanks in the catalog still matches the requested schema names.
	 */
	@Override 
	protected String buildSchemaCondition(String schemaColumnName) {
		return super.buildSchemaCondition(String.format(" TRIM(%s) ", schemaColumnName));
	}
	
	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		final String sql;
		// Does DB2 version support both schemas and comments
		if (this.getMajorVersion() > 9) {
			// Versions above 9 read SYSCAT.SCHEMATA, so schemas get their REMARKS. System schemas
			// starting with SYS can also be excluded in SQL through buildSystemObjectsCondition.
			String schemaSql = "SELECT SCHEMANAME, REMARKS"
					+ " FROM SYSCAT.SCHEMATA WHERE 1=1 "
					+ buildSchemaCondition("SCHEMANAME")
					+ buildSystemObjectsCondition("SCHEMANAME", "NOT LIKE", "'SYS%'");	
			// When the appended condition begins with AND, " 1=1 AND " collapses into a single
			// space. For example, "WHERE 1=1 AND TRIM(...)" becomes "WHERE TRIM(...)". With no
			// condition, the always-true "WHERE 1=1" stays.
			sql = schemaSql.replace(" 1=1 AND ", " ");
		} else {
			// Older versions have no schema query here. Schemas are taken as the distinct
			// tabschema values of syscat.tables, and an empty literal stands in for the comment. A
			// schema holding no tables is therefore never listed on these versions.
			sql = "SELECT DISTINCT tabschema, ''"
					+ " FROM syscat.tables WHERE 1=1 "
					+ buildSchemaCondition("tabschema")
					+ buildSystemObjectsCondition("tabschema", "NOT LIKE", "'SYS%'");
		}
		
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			while (resultSet.next()) {
				// Trimmed before any lookup, because SYSTEM_SCHEMAS and the Schema object both
				// need the bare name.
				String schemaName = resultSet.getString(1).trim();

				// System schemas are dropped unless system-object import is enabled. When they are
				// kept, the check at the setSystem call marks them instead.
				if (!options.isSystemObjectsImport() && SYSTEM_SCHEMAS.contains(schemaName)) {
					// logging and ignore system schema.
					BLIB.DBG_DEBUG.log("Filtered system schema '" + schemaName + "'");
					continue;
				}
				String commentText = resultSet.getString(2);
				Schema schemaObject = new Schema(null, schemaName);
				// REMARKS may be null or blank. A comment is set only when something other than
				// whitespace remains after trimming.
				if (commentText != null) { 
					String comment = commentText.trim();
					if (!comment.isEmpty()) {
						schemaObject.setComment(comment);
					}
				}
				// Reached either for a user schema, which stays unflagged, or for a system schema
				// that was kept because system import is on.
				if (SYSTEM_SCHEMAS.contains(schemaName)) {
					schemaObject.setSystem(true);
				}
				addSchema(schemaObject);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * One UNION query returns tables, views, materialized query tables and aliases from
	 * syscat.tables, plus packages from syscat.packages tagged with the literal type 'P'. The
	 * package branch casts NULL to VARCHAR(128) for the two base-object columns so both branches
	 * have matching column types.
	 */
	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		// types:
		// T = Table
		// V = View
		// I = Index on a view
		// A = Alias
		// L = Detached Table.
		// S = Materialized Query Table
		// N = Nickname for a relational database object

		final String sql = "SELECT tabschema, tabname, type, remarks, base_tabschema, base_tabname FROM syscat.tables WHERE type IN ('T', 'V', 'A', 'S') "
				+ buildSchemaCondition("tabschema")
				// union with packages
				+ " UNION SELECT pkgschema AS tabschema, pkgname AS tabname, 'P' AS type, remarks, cast(NULL as VARCHAR(128)), cast(NULL as VARCHAR(128)) FROM syscat.packages  WHERE 1=1 "
				+ buildSchemaCondition("pkgschema");

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String tableName = resultSet.getString(2);
				String tableType = resultSet.getString(3);
				String comment = resultSet.getString(4);

				Object objectTable = null;
				// table / view / synonym / package
				if (tableType.equals("T")) {
					// Type T becomes a TABLE classifier.
					objectTable = new Classifier(null, schemaName, tableName);
					((Classifier)objectTable).setMIRType(Classifier.ClassifierType.TABLE); // table
				} else if (tableType.equals("V") || tableType.equals("S")) {
					// Views (V) and materialized query tables (S) are both modelled as VIEW
					// classifiers.
					objectTable = new Classifier(null, schemaName, tableName);
					((Classifier)objectTable).setMIRType(Classifier.ClassifierType.VIEW); // view
				} else if (tableType.equals("A")) {
					// Alias rows carry the schema and name of the object they point to. They
					// become Synonym objects rather than classifiers, which is why loadSynonyms
					// has nothing to do.
					String baseSchemaName = resultSet.getString(5);
					String baseTableName = resultSet.getString(6);
					objectTable = new Synonym(null, schemaName, tableName, null, baseSchemaName, baseTableName);
				} else if (tableType.equals("P")) {
					objectTable = new Classifier(null, schemaName, tableName);
					((Classifier)objectTable).setMIRType(Classifier.ClassifierType.PACKAGE); // package with plan
				}

				// The query only returns T, V, A, S and P, so every row maps to an object. Any
				// other type would leave objectTable null and the row would be skipped. Only
				// classifiers receive the REMARKS comment; synonyms are added without it.
				if (objectTable instanceof Classifier) {
					((Classifier)objectTable).setComment(comment);
					addClassifier((Classifier)objectTable);
				} else if (objectTable instanceof Synonym) {
					addSynonym((Synonym)objectTable);
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Reads every column in scope from syscat.columns. The default-value column is the literal '',
	 * so each Feature gets an empty default value.
	 */
	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;

		final String sql = "SELECT tabschema, tabname, colname, typename, length, scale, nulls, colno, '', remarks FROM syscat.columns WHERE 1=1 "
				+ buildSchemaCondition("tabschema");

		try {
			// Switches the shared connection to read-only. The setting stays on the connection
			// after this method returns.
			connection.setReadOnly(true);
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				
				String schemaName = resultSet.getString(1);
				String tableName = resultSet.getString(2);
				String columnName = resultSet.getString(3);
				String typeName = resultSet.getString(4);
				int columnLength = resultSet.getInt(5);
				int columnScale = resultSet.getInt(6);
				// NULLS holds 'Y' for nullable columns. Any other value counts as NOT NULL.
				boolean columnIsNullable = resultSet.getString(7).equals("Y");
				// COLNO is zero-based, while Feature positions are one-based. For example, COLNO 0
				// becomes position 1.
				int columnPosition = resultSet.getInt(8) + 1;
				String defaultValue = resultSet.getString(9);
				String columnComment = resultSet.getString(10);

				// The canonical form of the column name comes from the base class's
				// getNameCanonicalForm.
				Feature Feature = new Feature(null, schemaName, tableName, columnName, getNameCanonicalForm(columnName));
				Feature.setComment(columnComment);
				Feature.setTypeName(typeName);
				Feature.setTypeDisplayName(typeName);
				Feature.setSize(columnLength);
				Feature.setScale(columnScale);
				Feature.setNullable(columnIsNullable);
				Feature.setPosition(columnPosition);
				Feature.setDefaultValue(defaultValue);
				addFeature(Feature);
			}
			
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Joins key-column usage with table constraints of type P or U on constraint name and table
	 * name, so there is one row per key column. DISTINCT collapses rows that would repeat through
	 * the join.
	 */
	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;

		// const type
		//  - P Primary type 
		//  - U Unique type  
		final String sql = "SELECT DISTINCT k.tabschema, k.tabname, k.constname, k.colname, k.colseq, t.type, t.enforced FROM syscat.keycoluse k, syscat.tabconst t"
						+ " WHERE t.type IN ('P', 'U') AND k.constname = t.constname"
						+ " AND k.tabname = t.tabname "
						+ buildSchemaCondition("k.tabschema");

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String tableName = resultSet.getString(2);
				String keyName = resultSet.getString(3);
				String columnName = resultSet.getString(4);
				short position = resultSet.getShort(5);
				String ConstType = resultSet.getString(6);
				// ENFORCED starting with 'N' marks the key as disabled. Any other value leaves it
				// enabled.
				boolean disabled = resultSet.getString(7).startsWith("N");

				KeyColumn candidateKeyColumn = new KeyColumn(null, schemaName, tableName, keyName, columnName);
				candidateKeyColumn.setPosition(position);
				// A primary key column is both primary and unique, while a U constraint is unique
				// only. For example, type 'P' sets primary=true and unique=true, and 'U' sets
				// primary=false and unique=true.
				candidateKeyColumn.setPrimary(ConstType.equals("P"));
				candidateKeyColumn.setUnique(ConstType.equals("P") || ConstType.equals("U"));
				candidateKeyColumn.setDisabled(disabled);
				addCandidateKeyColumn(candidateKeyColumn);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * syscat.references stores the referenced and referencing columns as whitespace-separated name
	 * lists in pk_colnames and fk_colnames. This method splits both lists and emits one
	 * Association per column pair, matched by position. The join to tabconst supplies ENFORCED.
	 */
	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;

		final String sql = "SELECT r.reftabschema, r.reftabname, r.refkeyname, r.pk_colnames, " + 
				"\tr.tabschema, r.tabname, r.constname, r.fk_colnames, " + 
				"\tr.deleterule, r.updaterule, " + 
				"\tr.colcount, c.enforced FROM syscat.references r JOIN syscat.tabconst c ON (c.tabschema = r.tabschema AND r.tabname = c.tabname AND r.constname = c.constname)"
				+ " WHERE 1=1 "
				+ buildSchemaCondition("r.tabschema");

		// DB2:
		// R - Restrict
		// N - Set Null
		// C - Cascade
		// A - None

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				String pkSchemaName = resultSet.getString(1);
				String pkTableName = resultSet.getString(2);
				String pkConstraintName = resultSet.getString(3);
				String pkColumnNames = resultSet.getString(4);
				String fkSchemaName = resultSet.getString(5);
				String fkTableName = resultSet.getString(6);
				String fkConstraintName = resultSet.getString(7);
				String fkColumnNames = resultSet.getString(8);
				
				String deleteRuleType = resultSet.getString(9);
				String updateRuleType = resultSet.getString(10);

				// Rule codes not matched below stay UNSPECIFIED. For delete this covers R; for
				// update, every code except N.
				Association.RuleType deleteRule = Association.RuleType.UNSPECIFIED;
				Association.RuleType updateRule = Association.RuleType.UNSPECIFIED;

				// delete rule
				if (deleteRuleType.equals("C")) {
					deleteRule = Association.RuleType.CASCADE;
				} else if (deleteRuleType.equals("N")) {
					deleteRule = Association.RuleType.SET_NULL;
				} else if (deleteRuleType.equals("A")) {
					deleteRule = Association.RuleType.NONE;
				}
				// update rule
				if (updateRuleType.equals("N")) {
					updateRule = Association.RuleType.SET_NULL;
				}

				short size = resultSet.getShort(11);

				// A foreign key whose ENFORCED value starts with 'N' is imported as disabled.
				boolean disabled = resultSet.getString(12).startsWith("N");

				List<String> pkColumnNamesList = getKeyColumnNames(pkColumnNames);

				// An empty PK list means the name string was null, empty or blank. The constraint
				// is logged and skipped.
				if (pkColumnNamesList.size() > 0) {
					List<String> fkColumnNamesList = getKeyColumnNames(fkColumnNames);

					if (fkColumnNamesList.size() > 0) {

						// A constraint is expanded only when both parsed lists and COLCOUNT agree.
						// For example, pk "ID CODE", fk "CUST_ID CUST_CODE" and COLCOUNT 2 give
						// ID→CUST_ID at position 1 and CODE→CUST_CODE at position 2.
						if (fkColumnNamesList.size() == pkColumnNamesList.size() && pkColumnNamesList.size() == size) {
							for (int i = 0; i < fkColumnNamesList.size(); i++) {
								int FKPosition = i + 1;

								String pkColumnName = pkColumnNamesList.get(i).trim();
								String fkColumnName = fkColumnNamesList.get(i).trim();

								KeyColumn pkColumn = new KeyColumn(null, pkSchemaName, pkTableName, pkConstraintName, pkColumnName);
								KeyColumn fkColumn = new KeyColumn(null, fkSchemaName, fkTableName, fkConstraintName, fkColumnName);

								// Only the FK side receives the one-based position. The PK
								// KeyColumn is built without one.
								fkColumn.setPosition((short)FKPosition);

								Association relation = new Association(pkColumn, fkColumn);
								relation.setDeleteRule(deleteRule);
								relation.setUpdateRule(updateRule);
								relation.setDisabled(disabled);

								addForeignKeyColumn(relation);
							}
						} else {
							// On a count mismatch the whole constraint is logged and skipped; no
							// partial pairs are added.
							BLIB.DBG_DEBUG.log("Error: PK columns count is different from FK columns count: [" + pkColumnNames + "] vs [" + fkColumnNames + "]. Metadata Size:" + size);
						}
					} else {
						BLIB.DBG_DEBUG.log("Can't parse FK columns names:" + fkColumnNames);
					}
				} else {
					BLIB.DBG_DEBUG.log("Can't parse PK columns names:" + pkColumnNames);
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/** pattern to find column name */
	private static final Pattern keyNamesTemplate = 
			Pattern.compile("[^\\s]+");

	/**
	 * Collects each run of non-whitespace characters in order. For example, " A  B " gives [A, B].
	 * A null or empty input returns an empty list, which the caller treats as unparsable.
	 */
	private List<String> getKeyColumnNames(String names) {
		List<String> colNames = new ArrayList<>();
		if (names != null && !names.isEmpty()) {
			Matcher matcherList = keyNamesTemplate.matcher(names);
			while (matcherList.find()) {
				colNames.add(matcherList.group());
			}
		}
		return colNames;
	}

	
	/**
	 * Joins syscat.indexes with syscat.indexcoluse, giving one row per index column. REMARKS is
	 * appended as the tenth column only when isDB2UDB is set, and the read at index 10 uses the
	 * same flag, so the two must change together.
	 */
	@Override
	protected void loadIndexMembers(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;

		final String sql = "SELECT i.indschema, i.indname, i.indextype, i.unique_colcount, "
				+ "\ti.tabschema, i.tabname, "
				+ "\tu.colname, u.colseq, u.colorder "
				+ (isDB2UDB ? ", i.remarks " : "")
				+ "FROM syscat.indexes AS i "
				+ "\tINNER JOIN syscat.indexcoluse AS u "
				+ "\tON (i.indschema = u.indschema AND i.indname = u.indname) "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("i.indschema");

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				String indexSchemaName = resultSet.getString(1);
				String indexName = resultSet.getString(2);
				// INDEXTYPE 'CLUS' marks a clustered index. Every other type is treated as
				// non-clustered.
				boolean clustered = resultSet.getString(3).equals("CLUS");
				// A UNIQUE_COLCOUNT of -1 means non-unique. Any other value, including 0, marks
				// the index unique.
				boolean unique = !(resultSet.getShort(4) == -1);
				String tableSchemaName = resultSet.getString(5);
				String tableName = resultSet.getString(6);
				String columnName = resultSet.getString(7);
				short position = resultSet.getShort(8);
				// COLORDER 'A' in either case means ascending. Any other code is treated as not
				// ascending.
				boolean asc = resultSet.getString(9).equalsIgnoreCase("A");
				IndexMember indexMember = new IndexMember(null, tableSchemaName, tableName, indexName, columnName);
				indexMember.setPosition(position);
				// The member is keyed by the table's schema, and the index's own schema is kept
				// separately as its qualifier.
				indexMember.setIndexQualifier(indexSchemaName);
				indexMember.setUnique(unique);
				indexMember.setClustered(clustered);
				indexMember.setAscending(asc);
				if (isDB2UDB) {
					indexMember.setComment(resultSet.getString(10));
				}
				addIndexMember(indexMember);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * A UNION ALL of two routine sets. The first branch holds routines whose name has no BTYPE 'K'
	 * dependency on a package, with a NULL package name. The second branch holds routines with
	 * such a dependency, carrying P.PKGNAME. Routine text is selected only when procedure-code
	 * import is on; otherwise an empty literal fills the column.
	 */
	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;

		// types
		// A - Aggregate (column, scalar) function
		// C - SQLJ function
		// K - OLE DB-qualified stored procedure
		// N - Scalar function
		// P - Nonqualified stored procedure
		// R - Row function

		// read procedure values
		final String sql = "SELECT R.ROUTINESCHEMA, R.ROUTINENAME, R.SPECIFICNAME, "
				+ (options.isImportStoredProceduresCode() ? "R.TEXT, " : "'' AS TEXT, ")
					+ "R.ROUTINETYPE, R.REMARKS, cast(NULL as VARCHAR(128)) AS PKGNAME FROM SYSCAT.ROUTINES R"
				+ " WHERE 1=1 "
				+ buildSchemaCondition("R.ROUTINESCHEMA")
				+ "AND R.ROUTINENAME NOT IN "
				+ "("
					+ "(SELECT R.ROUTINENAME FROM SYSCAT.ROUTINES AS R "
					+ "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.SPECIFICNAME) "
					+ "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) "
					+ "WHERE 1=1 "
					+ buildSchemaCondition("R.ROUTINESCHEMA")
					+ " AND RD.BTYPE = 'K')"
				+ ") "
				+ "UNION ALL "
				+ "SELECT R.ROUTINESCHEMA, R.ROUTINENAME, R.SPECIFICNAME, "
				+ (options.isImportStoredProceduresCode() ? "R.TEXT, " : "'' AS TEXT, ")
					+ "R.ROUTINETYPE, R.REMARKS, P.PKGNAME "
				+ "FROM SYSCAT.ROUTINES AS R "
				+ "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.SPECIFICNAME) "
				+ "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("R.ROUTINESCHEMA")
				+ " AND RD.BTYPE = 'K'"
				;

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String name = resultSet.getString(2);
				String specificName = resultSet.getString(3);
				String procedureCode = resultSet.getString(4);
				String kind = resultSet.getString(5);
				String type = "FUNCTION"; // default
				// ROUTINETYPE P or M is imported as PROCEDURE. Every other code, such as F, stays
				// FUNCTION.
				if (kind.equals("P") || kind.equals("M")) {
					type = "PROCEDURE";
				}
				String comment = resultSet.getString(6);
				String packageName = resultSet.getString(7);

				Procedure procedure = new Procedure(null, schemaName, packageName, name, type);
				// SPECIFICNAME is unique per routine overload. It becomes the native id here and
				// the procedure id of the routine's SqlText and of its Arguments in loadArguments,
				// which links them.
				procedure.setNativeId(specificName);
				procedure.setComment(comment);
				addProcedure(procedure);

				// The SqlText is added only under the same option that chose between R.TEXT and
				// the empty literal in the query, and it carries the same package name as the
				// Procedure.
				if (options.isImportStoredProceduresCode()) {
					SqlText sqlText = new SqlText(null, schemaName, name, packageName);
					sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
					sqlText.setSqlText(procedureCode);
					sqlText.setProcedureId(specificName);
					addSqlText(sqlText);
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Reads routine parameters with the same split as loadProcedures: the first branch holds
	 * parameters of routines without a BTYPE 'K' package dependency and a NULL package name, and
	 * the second branch holds packaged ones with P.PKGNAME. The package name in each Argument then
	 * lines up with its Procedure.
	 */
	@Override
	protected void loadArguments(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;

		// TYPE
		// C - Return columns
		// I - Input
		// O - Output
		// P - Parameter
		// R - Return
		// B - INOUT

		// get parameters values

		String sql = "SELECT RP.ROUTINESCHEMA, RP.ROUTINENAME, RP.PARMNAME, RP.SPECIFICNAME, RP.ORDINAL, RP.TYPENAME, RP.LENGTH, RP.SCALE, RP.ROWTYPE, NULL PKGNAME "
				+ "FROM SYSCAT.ROUTINEPARMS RP "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("RP.ROUTINESCHEMA")
				+ "AND RP.ROUTINENAME NOT IN "
				+ "("
					+ "(SELECT R.ROUTINENAME FROM SYSCAT.ROUTINES AS R "
					+ "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.ROUTINENAME) "
					+ "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) "
					+ "WHERE 1=1 "
					+ buildSchemaCondition("R.ROUTINESCHEMA")
					+ "AND RD.BTYPE = 'K')"
				+ ") "
				+ "UNION ALL "
				+ "SELECT RP.ROUTINESCHEMA, RP.ROUTINENAME, RP.PARMNAME, RP.SPECIFICNAME, RP.ORDINAL, RP.TYPENAME, RP.LENGTH, RP.SCALE, RP.ROWTYPE, P.PKGNAME "
				+ "FROM syscat.ROUTINEPARMS RP "
				+ "INNER JOIN SYSCAT.ROUTINES AS R ON (RP.ROUTINENAME = R.ROUTINENAME AND RP.SPECIFICNAME = R.SPECIFICNAME)"				
				+ "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.ROUTINENAME) "
				+ "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("RP.ROUTINESCHEMA")
				+ "AND RD.BTYPE = 'K'"
				;

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String name = resultSet.getString(2);
				String parameterName = resultSet.getString(3);
				String specificName = resultSet.getString(4);
				// ORDINAL is stored unchanged as the argument position.
				int position = resultSet.getInt(5);
				
				String typeName = resultSet.getString(6);
				int size = resultSet.getInt(7);
				int scale = resultSet.getInt(8);
				String type = resultSet.getString(9);
				String packageName = resultSet.getString(10);
				
				
				
				Argument parameter = new Argument(null, schemaName, packageName, name, parameterName, getNameCanonicalForm(parameterName));
				parameter.setProcedureId(specificName);
				parameter.setTypeName(typeName);
				parameter.setTypeDisplayName(typeName);
				parameter.setSize(size);
				parameter.setScale(scale);
				parameter.setPosition(position);
				// ROWTYPE mapping: P becomes IN, O becomes OUT, C and R become RESULT, and B
				// becomes IN_OUT. Any other code leaves the kind at whatever Argument holds by
				// default.
				if (type.equals("P")) {
					parameter.setKind(Argument.ArgumentType.IN);
				} else if (type.equals("O")) {
					parameter.setKind(Argument.ArgumentType.OUT);
				} else if (type.equals("C") || type.equals("R")) {
					parameter.setKind(Argument.ArgumentType.RESULT);
				} else if (type.equals("B")) {
					parameter.setKind(Argument.ArgumentType.IN_OUT);
				}

				addArgument(parameter);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Nothing to load here. DB2 aliases are already turned into Synonym objects by
	 * loadClassifiers.
	 */
	@Override
	protected void loadSynonyms(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		// not used

	}

	/**
	 * Loads view definitions from syscat.views as VIEW SqlText entries. Procedure text is added
	 * separately by loadProcedures.
	 */
	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		// sql text of views
		Statement statement = null;
		ResultSet resultSet = null;

		final String sql = "SELECT viewschema, viewname, text FROM syscat.views WHERE 1=1 " + buildSchemaCondition("viewschema");

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);

			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String name = resultSet.getString(2);
				String text = resultSet.getString(3);

				SqlText sqlText = new SqlText(null, schemaName, name);
				sqlText.setObjectType(SqlText.ObjectType.VIEW);
				sqlText.setSqlText(text);
				addSqlText(sqlText);
			}

		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Runs two independent queries and then calls setDate once. Each date keeps the getDefaultDate
	 * value when its query returns no row.
	 */
	@Override
	protected void loadTimeProperties(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		MIRDate minDate = getDefaultDate();
		MIRDate maxDate = getDefaultDate();
		Statement statement = null;
		ResultSet resultSet = null;
		// The earliest create_time among tablespaces owned by SYSIBM is taken as the database's
		// start date.
		String sql = "SELECT MIN(create_time) FROM syscat.TABLESPACES WHERE owner = 'SYSIBM'";
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			if (resultSet.next()) {
				minDate = getDateFromResultSet(resultSet, 1, true);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}

		// The latest ALTER_TIME of any table in the selected schemas is taken as the last-modified
		// date. The statement and result set variables are reused after the first pair was closed.
		sql = "SELECT MAX(ALTER_TIME) from syscat.TABLES WHERE 1=1 " + buildSchemaCondition("TABSCHEMA");
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			if (resultSet.next()) {
				maxDate = getDateFromResultSet(resultSet, 1, true);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
		setDate(minDate, maxDate);
	}

	/**
	 * Joins each trigger with its owning object in syscat.tables to learn whether it sits on a
	 * table or a view. Versions above 9 expose separate Y/N columns for update, delete and insert;
	 * older versions expose a single TRIGEVENT code. The same version test chooses both the select
	 * list and how column 9 onward is read.
	 */
	@Override
	protected void loadTriggers(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;

		final String sql = "SELECT t.trigschema, t.trigname, "
				+ "\t    t.trigtime, "
				+ "\t    t.tabschema, t.tabname, c.type, "
				+ "\t\tt.remarks, " 
				+ "\t    t.text, "
				+ (getMajorVersion() > 9 ? "\tt.eventupdate, t.eventdelete, t.eventinsert " :  " t.trigevent ")
				+ "FROM syscat.triggers AS t INNER JOIN syscat.tables AS c ON(t.tabschema=c.tabschema AND t.tabname=c.tabname)"
				+ " WHERE 1=1 " + buildSchemaCondition("t.tabschema");

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String name = resultSet.getString(2);

				String triggerTime = resultSet.getString(3);

				boolean isBefore = triggerTime.startsWith("B");
				boolean isAfter = triggerTime.startsWith("A");
				boolean isInstead = triggerTime.startsWith("I");

				String tabSchema = resultSet.getString(4);
				String tabName = resultSet.getString(5);
				String tableType = resultSet.getString(6);

				String comment = resultSet.getString(7);

				String text = resultSet.getString(8);

				boolean isUpdate = false;
				boolean isDelete = false;
				boolean isInsert = false;
				if (getMajorVersion() > 9) {
					// Columns 9, 10 and 11 hold EVENTUPDATE, EVENTDELETE and EVENTINSERT in that
					// order, matching the select list.
					isUpdate = resultSet.getString(9).startsWith("Y");
					isDelete = resultSet.getString(10).startsWith("Y");
					isInsert = resultSet.getString(11).startsWith("Y");

				} else {
					// The single TRIGEVENT code names one event, so at most one of the three flags
					// is set.
					String trigEvent = resultSet.getString(9);
					isUpdate = trigEvent.startsWith("U");
					isDelete = trigEvent.startsWith("D");
					isInsert = trigEvent.startsWith("I");
				}

				// trigger level: 0 - before, 1 - after, 2 - instead of
				byte triggerLevelType = 1;
				// INSTEAD OF wins over before and after. An unrecognised TRIGTIME keeps the
				// initial level 1, the same as after.
				if (isInstead) {
					triggerLevelType = 2;
				} else if (isBefore) {
					triggerLevelType = 0;
				} else if (isAfter) {
					triggerLevelType = 1;
				}

				Trigger.TriggerOwnerType tableTypeValue = Trigger.TriggerOwnerType.TABLE;
				// A trigger is owned by a VIEW only when the object's type starts with 'V'. Tables
				// and every other type, including S, count as TABLE.
				if (tableType.startsWith("V")) {
					tableTypeValue = Trigger.TriggerOwnerType.VIEW;
				}

				boolean triggerRegistered = false;

				// A trigger firing on several events is registered once per event.
				// triggerRegistered keeps only the result of the last registration call.
				if (isInsert) {
					triggerRegistered = registerTrigger(tableTypeValue, schemaName, name, comment, tabSchema, tabName,
							triggerLevelType, Trigger.TriggerEventType.INSERT, text, false);
				}
				if (isUpdate) {
					triggerRegistered = registerTrigger(tableTypeValue, schemaName, name, comment, tabSchema, tabName,
							triggerLevelType, Trigger.TriggerEventType.UPDATE, text, false);
				}
				if (isDelete) {
					triggerRegistered = registerTrigger(tableTypeValue, schemaName, name, comment, tabSchema, tabName,
							triggerLevelType, Trigger.TriggerEventType.DELETE, text, false);
				}

				// When no event flag was set, or the last registerTrigger call returned false, the
				// trigger is registered once more with event UNDEFINED so it is not lost.
				if (!triggerRegistered) {
					// create ignored trigger
					registerTrigger(tableTypeValue, schemaName, name, comment, tabSchema, tabName,
							triggerLevelType, Trigger.TriggerEventType.UNDEFINED, text, false);
				}

			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	@Override
	protected void loadSequences(Connection connection, Collection<Schema> searchSchemas) throws MIRException {
		if (getMajorVersion() < 9) {
			// skipping collection of sequences for Db2 version
			BLIB.DBG_DEBUG.log("Ignored sequences import for database version " + getMajorVersion());
			return;
		}

		Statement statement = null;
		ResultSet resultSet = null;
		
		final String sql = "SELECT s.SEQSCHEMA, s.SEQNAME, "
						+ "\ts.\"START\", s.\"INCREMENT\", s.\"MINVALUE\", s.\"MAXVALUE\", "
						+ "\ts.\"CYCLE\",s.\"CACHE\", s.\"ORDER\", "
						+ "\tt.TYPENAME, t.\"LENGTH\", t.\"SCALE\", \"PRECISION\", "
						+ "\ts.REMARKS FROM syscat.SEQUENCES s " 
						+ "LEFT OUTER JOIN SYSCAT.DATATYPES t ON s.DATATYPEID = t.TYPEID "
						+ "WHERE s.SEQTYPE IN('I','S') "
						+ buildSchemaCondition("s.SEQSCHEMA")
						;

		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			
			while (resultSet.next()) {
				String schemaName = resultSet.getString(1);
				String SequenceName = resultSet.getString(2);
				String start = resultSet.getString(3);
				String increment = resultSet.getString(4);
				String minValue = resultSet.getString(5);
				String maxValue = resultSet.getString(6);
				// CYCLE 'Y' enables cycling. Any other value disables it.
				boolean isCycle = resultSet.getString(7).startsWith("Y");
				String cache = resultSet.getString(8);
				// Type name, length and scale come through the LEFT OUTER JOIN on
				// SYSCAT.DATATYPES. When no type row matches, the name is null and getInt returns
				// 0 for length and scale.
				String dataTypeName = resultSet.getString(10);
				int lenght = resultSet.getInt(11);
				int scale = resultSet.getInt(12);
				String comment = resultSet.getString(14);
				
				// START, INCREMENT, MINVALUE, MAXVALUE and CACHE are read as strings and passed on
				// unparsed, so large values lose no precision.
				Sequence sequence = new Sequence(null, schemaName, SequenceName, start, increment);
				sequence.setComment(comment);
				sequence.setTypeName(dataTypeName);
				sequence.setTypeDisplayName(dataTypeName);
				sequence.setSize(lenght);
				sequence.setScale(scale);
				sequence.setMinValue(minValue);
				sequence.setMaxValue(maxValue);
				sequence.setCycleOption(isCycle);
				sequence.setCacheOption(cache);
				addSequence(sequence);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	@Override
	public String getDatatypeMappingCode() {
		// The same code that the constructor passes to setDbType.
		return "DB2/UDB";
	}

	@Override
	protected JdbcDriverInfo getJdbcDriverInfo() {
		// Built on first call and cached in driverInfo, so later calls return the same instance.
		if (driverInfo == null) {
			driverInfo = new JdbcDriverInfo(this, "IBM Data Server Driver for JDBC and SQLJ",  4, 31,4, 1);
		}
		return driverInfo;
	}

	@Override
	protected int getCaseSensitive() {
		// A constant 0 regardless of the connected server.
		return 0; 
	}

	@Override
	public String buildQueryTableName(String schema, String tableName) {
		// Quotes both parts, so identifiers keep their case. For example, schema S and table T
		// give "S"."T".
		return String.format("\"%s\".\"%s\"", schema, tableName);
	}

	@Override
	protected Statement createStatement(Connection connection) throws SQLException {
		// Every query goes through here: the connection is tested first, then a forward-only,
		// read-only statement is created with the configured fetch size.
		testConnection(connection);

		Statement result = null;
		result = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

		result.setFetchSize(options.getFetchSize());

		return result;
	}
	
	/** is Db2 UDB */
	private boolean isDB2UDB;

	@Override
	public String getDataQueryTemplate() {
		// The placeholders @columns, @from and @recordsLimit are substituted by the caller. DB2
		// limits rows with FETCH FIRST n ROWS ONLY.
		return "SELECT @columns FROM @from FETCH FIRST @recordsLimit ROWS ONLY"; 
	}
	
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// Builds one derived table of (name, modify_date) pairs from several catalogs and returns
		// its row count and latest date. The UNION branches drop duplicate pairs, so count covers
		// distinct pairs only. Table and alias rows always contribute.
		String sql = "SELECT count(f.name) AS count, MAX(f.modify_date) AS modify_date FROM (SELECT tb.tabname AS name, tb.alter_time AS modify_date FROM syscat.tables tb WHERE ((tb.type IN('T', 'V', 'S') ) OR (tb.TYPE IN('A')) ) " + buildSchemaCondition("tb.tabschema");

		// get checksumData for INDEXES
		if (options.isImportIndexes()) {
			// Index pairs are added only when index import is enabled, and only for indexes whose
			// UNIQUERULE is D or U.
			sql += " UNION SELECT i.indname AS name, i.create_time AS modify_date FROM syscat.indexes AS i WHERE i.uniquerule in('D', 'U') " + buildSchemaCondition("i.indschema");
		}
		
		//get checksumData for TRIGGERS
		if (getMajorVersion() >= 11 || (getMajorVersion() >= 10 && getMinorVersion() >= 1)) {
			// Trigger alter times are used from 10.1 onward. For example, 10.5 and 11.1 qualify,
			// while 10.0 and 9.7 do not.
			sql += " UNION SELECT tr.trigname AS name, tr.alter_time AS modify_date FROM syscat.triggers tr WHERE 1=1 " + buildSchemaCondition("tr.tabschema");
		}

		// getChecksumData for PROCEDURES
		if (options.isImportStoredProcedures()) {
			// Routine pairs cover ROUTINETYPE P and F and are added only when stored procedures
			// are imported.
			sql += " UNION SELECT r.routinename AS name, r.alter_time AS modify_date FROM syscat.routines r WHERE r.routinetype IN('P', 'F') " + buildSchemaCondition("r.routineschema");
		}
		
		// get checksumData for SEQUENCES
		sql += " UNION SELECT s.seqname AS name, s.alter_time AS modify_date FROM syscat.sequences s WHERE s.seqtype IN('I','S') " + buildSchemaCondition("s.seqschema") + ") AS f";
		// The sequence branch, added unconditionally, also closes the derived table with ") AS f",
		// so any new branch must be appended before it.
		return getChecksumData(sql);
	}
	
	@Override
	public List<String> buildQueryRandom(Connection connection, String schema, String table, String column, long recordCount) throws MIRException {
		// DB2 supplies no random-sampling query; null is returned for every argument.
		return null;
	}
	
}

/*
 * Reads Netezza metadata for the import bridge by running SQL against the _V_* system views and
 * turning each result row into catalog, schema, table or view, column, key, foreign-key
 * association, procedure, argument, SQL text and synonym objects, which are handed to the
 * inherited add* methods. Most queries come from a build*Query method that appends the inherited
 * schema filter, a filter excluding SYSTEM_SCHEMAS, and a filter on the database name held in the
 * database field. The constructor sets that field from the import options, and setCatalog replaces
 * it after clearing the loaded stores and opening a new connection, so queries built afterwards
 * target the new database. Each loader opens its own statement and closes the result set and
 * statement in a finally block.
 */
package MITI.bridges.jdbc4.Import.database.netezza.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.netezza.NetezzaImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A metadata loader for Netezza.
 */
public class NetezzaDatabaseImporter extends PgDatabaseImporter
{
	/**
	 * Name of the database that the query filters are limited to; buildCatalogCondition writes it
	 * into the SQL as a string literal.
	 */
	protected String database = null;

    public NetezzaDatabaseImporter(ImportBridge importBridge, ImportOptions importOptions)
            throws MIRException
    {
        super(importBridge, importOptions);
		setDbType("NETEZZA");
		
		// The catalog option goes through getCatalogName, so a quoted name keeps its case and an
		// unquoted name is uppercased before it is used as a filter.
		database = getCatalogName(importOptions.getCatalog());
    }



	@Override
	protected String getDefaultCatalogName()
	{
		return "SYSTEM";
	}
	
	@Override
	protected String makeSelectCatalogsSql()
	{
		return "SELECT Database FROM _V_DATABASE"; 	// returns catalogs
	}
	
	
	/**
	 * Lists every database on the server, one Catalog per row of _V_DATABASE, with no catalog or
	 * schema filter applied.
	 */
	@Override
	protected void loadCatalogs(Connection connection) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;
		final String sql = makeSelectCatalogsSql();
		
		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
	
			while (rs.next())
			{
				String dbName = rs.getString(1);
				addCatalog(new Catalog(dbName));
			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}

	private int getSubVersion() 
	{
		String fullVer = getStrVersion();
		
		int sminor = -1;
		Pattern p = Pattern.compile("\\d\\.\\d\\.\\d");
		Matcher m = p.matcher(fullVer);
		String version = null;
		if (m.find()) 
		{
		    version = m.group();
		    sminor = Integer.parseInt(version.substring(4,5));
		}
		return sminor;
	}
	
	/**
	 * True only for major version 7: either minor 0 with a sub-version of at least 3, or any minor
	 * above 0. For example, 7.0.2 gives false, while 7.0.3 and 7.2.0 give true. Any other major
	 * version gives false.
	 */
	public boolean areSchemasSupported() 
	{
		// Work with Netezza 7.0.3.0.
		return ((this.getMajorVersion() == 7 && this.getMinorVersion() == 0 
				&& this.getSubVersion()>=3) ||
				(this.getMajorVersion() == 7 && this.getMinorVersion() > 0));
	}
	
	/**
	 * Builds a NOT IN filter on the given column listing the names in SYSTEM_SCHEMAS. It uses the
	 * inherited getCommaSeparatedList and buildSystemObjectsCondition.
	 */
	protected String buildNetezzaSystemObjectCondition(String dbNameColumn)
	{
		String systemSchemas = getCommaSeparatedList(SYSTEM_SCHEMAS);
		return buildSystemObjectsCondition(dbNameColumn, " NOT IN ", "(" + systemSchemas + ")");
	}

	
	/**
	 * Returns null for null. A name wrapped in double quotes loses one pair of quotes and keeps
	 * its case, and any other name is uppercased. For example, a quoted "SalesDb" becomes SalesDb,
	 * while the unquoted salesdb becomes SALESDB.
	 */
	protected String getCatalogName(String catalog)
	{
		if (catalog == null)  return null;
		String catName = null;
		if (catalog.startsWith("\"") && catalog.endsWith("\""))
		{
			 catName = catalog.substring(1, catalog.length()-1);
		}
		else
			catName = catalog.toUpperCase();
		return catName;
	}

	/**
	 * Returns an AND clause comparing the column with the current database name as a quoted
	 * literal. For example, with database DEV and column DATABASE it yields AND DATABASE = 'DEV'.
	 * The clause starts with AND, so it must follow a WHERE that already holds a condition such as
	 * 1=1.
	 */
	protected String buildCatalogCondition(String catalogColumn)
	{
		// quotes inside the name are doubled to keep the literal intact
		return " AND " + catalogColumn + " = '" + String.valueOf(database).replace("'", "''") + "'";
	}


	@Override
    protected String loadCatalogDesription(Connection c, String database) throws MIRException
    {
		// no description
		return "";
    }
	
	
	/**
	 * Schemas are taken from _V_RELATION_COLUMN with DISTINCT. A schema therefore appears only if
	 * at least one of its relations has a column, and each database/schema pair appears once.
	 */
	protected String buildSchemasMetadataQuery()
	{
		return "SELECT DISTINCT DATABASE, SCHEMA FROM _V_RELATION_COLUMN WHERE 1=1 " + 
						buildCatalogCondition("DATABASE") + 
						buildSchemaCondition("SCHEMA") + 
						buildNetezzaSystemObjectCondition("SCHEMA");
	}
	
	
	@Override
	protected void loadSchemas(Connection connection) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;
		final String sql = buildSchemasMetadataQuery();
		
		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);
	
			while (rs.next())
			{
				int column_number = 1;
				String catalogName = rs.getString(column_number++);
				String schemaName = rs.getString(column_number++);
				Schema schema = new Schema(catalogName, schemaName);
				// The system flag is set only when areSchemasSupported holds for the server
				// version. SYSTEM_SCHEMAS compares names without regard to case, so
				// information_schema also matches.
				if (areSchemasSupported() && SYSTEM_SCHEMAS.contains(schemaName))
				{
					schema.setSystem(true);
				}
				
				addSchema(schema);
			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Tables of the current database, in the four-column order that loadClassifiers reads.
	 */
	protected String buildTablesMetadataQuery()
	{
		return "SELECT DATABASE, SCHEMA, TABLENAME, DESCRIPTION FROM _V_TABLE" + 
						" WHERE 1=1 " + 
						buildSchemaCondition("SCHEMA") + 
						buildNetezzaSystemObjectCondition("SCHEMA") +
						buildCatalogCondition("DATABASE");
	}

	/**
	 * Views with their type, description and definition text; the column order must match the six
	 * reads in the view loop of loadClassifiers.
	 */
	protected String buildViewsMetadataQuery()
	{
		return "SELECT DATABASE, SCHEMA, VIEWNAME, OBJTYPE, DESCRIPTION, DEFINITION FROM _V_VIEW" +
						" WHERE 1=1 " + buildSchemaCondition("SCHEMA") + buildNetezzaSystemObjectCondition("SCHEMA")+
						buildCatalogCondition("DATABASE");
	}

	/**
	 * Runs two queries in turn, tables then views, and reuses the same statement and result-set
	 * variables; each pair is closed in its own finally block before the next query opens. Tables
	 * get the type TABLE, and views take their OBJTYPE value from the catalog. Each view also gets
	 * a SqlText holding its definition.
	 */
	@Override
	protected void loadClassifiers(final Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		final String tables_sql = buildTablesMetadataQuery();
		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(tables_sql);

			while (rs.next())
			{
				int column_number = 1;
				String dbName = rs.getString(column_number++);
				String owner = rs.getString(column_number++);
				String tableName = rs.getString(column_number++);
				String desc = rs.getString(column_number++);
				
				createClassifier(dbName, owner, tableName, "TABLE", desc);
			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(tables_sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}

		
		// Now Views
		final String views_sql = buildViewsMetadataQuery();
		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(views_sql);

			while (rs.next())
			{
				int column_number = 1;
				String dbName = rs.getString(column_number++);
				String owner = rs.getString(column_number++);
				String viewName = rs.getString(column_number++);
				String objtype = rs.getString(column_number++);
				String desc = rs.getString(column_number++);
				String def = rs.getString(column_number++);
				
				createClassifier(dbName, owner, viewName, objtype, desc);
				
				// ----- Save view definition as SQL text -----
				SqlText sqlText = new SqlText(dbName, owner, viewName);
				sqlText.setObjectType(SqlText.ObjectType.VIEW);
				sqlText.setSqlText(def);
				addSqlText(sqlText);
			}
		} catch (SQLException e)
		{
			// a failure while loading views is not rethrown
			prepareLoadDbObjectsException(views_sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Left empty, so the inherited native-type handling does not run for Netezza classifiers.
	 */
	@Override
	protected void setClassifierNativeType(Classifier classifier, String tableType)
	{	
	}
	
	// Column metadata
	protected String buildColumnsMetadataQuery()
	{
		// Joins each relation column to _V_DATATYPE to get the type name. Scale is selected as the
		// constant 0, so every Feature gets scale 0. The column order must match loadFeatures,
		// which reads the first eleven columns.
		return "SELECT RC.DATABASE, RC.SCHEMA, RC.NAME, RC.ATTNAME, RC.DESCRIPTION, RC.COLDEFAULT, DT.DATATYPE, RC.ATTCOLLENG, 0 AS NUMERIC_SCALE, RC.ATTNOTNULL, RC.ATTNUM, RC.objid" + 
						" FROM _V_RELATION_COLUMN RC JOIN _V_DATATYPE DT ON (DT.OBJID = RC.ATTTYPID)" +
						" WHERE 1=1 " +
						buildSchemaCondition("RC.SCHEMA") + 
						buildNetezzaSystemObjectCondition("RC.SCHEMA") +
						buildCatalogCondition("RC.DATABASE");
		
	}

	/**
	 * Builds one Feature per column row and canonicalizes the column name through
	 * getNameCanonicalForm. Before adding the feature, fixTypeNameLength rewrites any open-ended
	 * (ANY) type.
	 */
	@Override
	protected void loadFeatures(final Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;
		final String sql = buildColumnsMetadataQuery();

		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while (rs.next())
			{
				int column_number = 1;
				String dbName = rs.getString(column_number++);
				String owner = rs.getString(column_number++);
				String tableName = rs.getString(column_number++);
				String columnName = rs.getString(column_number++);
				String columnDesc = rs.getString(column_number++);
				String columnData = rs.getString(column_number++);
				String columnType = rs.getString(column_number++);
				int size = rs.getInt(column_number++);
				int scale = rs.getInt(column_number++);
				String isNullable = rs.getString(column_number++);
				int ordPos = rs.getInt(column_number++);
				
				final Feature feature = new Feature(dbName, owner, tableName, columnName, getNameCanonicalForm(columnName));
				feature.setTypeName(columnType);
				feature.setTypeDisplayName(columnType);
				feature.setSize(size);
				feature.setScale(scale);
				// A value starting with F, in either case, marks the feature nullable; any other
				// value, such as t, marks it not nullable.
				feature.setNullable(isNullable.toUpperCase().startsWith("F"));
				feature.setPosition(ordPos);
				feature.setDefaultValue(columnData);
				feature.setComment(columnDesc);
				fixTypeNameLength(feature);
				addFeature(feature);
			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Maps type-name prefixes to the size given to (ANY)-length types: 38 for numeric and decimal
	 * types, 64000 for character types, 16000 for national character types, and 15 or 6 for
	 * floating types.
	 */
	private static HashMap<String, Integer> datatypesSupportedANY = new HashMap<String, Integer>();
	static
	{
		// Add more types here
		datatypesSupportedANY.put("NUMERIC", 38);
		datatypesSupportedANY.put("CHARACTER VARYING", 64000);
		datatypesSupportedANY.put("CHARACTER", 64000);
		datatypesSupportedANY.put("CHAR VARYING", 64000);
		datatypesSupportedANY.put("CHAR", 64000);
		datatypesSupportedANY.put("VARCHAR", 64000);

		datatypesSupportedANY.put("NATIONAL CHARACTER VARYING", 16000);
		datatypesSupportedANY.put("NATIONAL CHARACTER", 16000);
		datatypesSupportedANY.put("NATIONAL CHAR VARYING", 16000);
		datatypesSupportedANY.put("NATIONAL CHAR", 16000);
		datatypesSupportedANY.put("NCHAR", 16000);
		datatypesSupportedANY.put("NVARCHAR", 16000);

		datatypesSupportedANY.put("DECIMAL", 38);
		datatypesSupportedANY.put("DEC", 38);
		
		datatypesSupportedANY.put("DOUBLE PRECISION", 15);
		datatypesSupportedANY.put("DOUBLE", 15);
		datatypesSupportedANY.put("FLOAT8", 15);
		datatypesSupportedANY.put("FLOAT4", 6);
		datatypesSupportedANY.put("FLOAT", 15);
		datatypesSupportedANY.put("REAL", 6);
	}
	
	/**
	 * Only type names containing (ANY) are changed. The loop takes the first map entry, in the
	 * HashMap's iteration order, whose key is a prefix of the type name. It then sets the name to
	 * that key and the size to the entry's value. For example, NUMERIC(ANY) becomes NUMERIC with
	 * size 38, while a type with no matching prefix is left unchanged.
	 */
	private void fixTypeNameLength(Feature feature)
	{
		// Netezza allow to specify some data types like CHAR with unspecified maximum length
		// This changes could be observed in Feature type part
		// Since type system is fixed, we pick up some specific length and set it based on type name conventions

		// As for now apply changes only for data types with unspecified length. e.g. CHAR(ANY)
		String tname = feature.getTypeName();
		if ( !tname.contains("(ANY)")) return;

		for ( Map.Entry<String, Integer> entry: datatypesSupportedANY.entrySet())
		{
			// Pick up first appropriate type
			if ( tname.startsWith(entry.getKey()))
			{
				feature.setTypeName(entry.getKey());
				feature.setSize(entry.getValue());
				return;	// done. we don't need more at the moment
			}
		}
	}

	/**
	 * Selects only primary-key rows (CONTYPE 'p'), each with the column's position within the key.
	 */
	protected String buildCandidateKeyMetadataQuery()
	{
		return "SELECT DATABASE, SCHEMA, RELATION, CONSTRAINTNAME, ATTNAME, CONSEQ FROM _V_RELATION_KEYDATA WHERE CONTYPE='p' " + 
				buildSchemaCondition("SCHEMA") + 
				buildNetezzaSystemObjectCondition("SCHEMA") +
				buildCatalogCondition("DATABASE");
	}

	/**
	 * Each row becomes one KeyColumn, so a multi-column key yields one entry per column, ordered
	 * by CONSEQ.
	 */
	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;
		final String sql = buildCandidateKeyMetadataQuery();

		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while (rs.next())
			{
				int column_number = 1;
				String DBNAME = rs.getString(column_number++);
				String OWNER = rs.getString(column_number++);
				String TABLENAME = rs.getString(column_number++);
				String CONSTRAINTNAME = rs.getString(column_number++);
				String COLUMNNAME = rs.getString(column_number++);
				short ORDPOS = rs.getShort(column_number++);

				final KeyColumn keyColumn = new KeyColumn(DBNAME, OWNER, TABLENAME, CONSTRAINTNAME, COLUMNNAME);
				keyColumn.setPosition(ORDPOS);
				keyColumn.setPrimary(true); // All from this query is primary
				keyColumn.setUnique(true);
				// all values are disabled. as for now
				keyColumn.setDisabled(true);

				addCandidateKeyColumn(keyColumn);
			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Selects foreign-key rows (CONTYPE 'f'). Each row gives the referencing column, the
	 * referenced database, schema, table, constraint and column, and the update, delete and
	 * deferral settings, in the order loadForeignKeyColumns reads them.
	 */
	protected String buildForeignKeyColumnsMetadataQuery()
	{
		return "SELECT DATABASE, SCHEMA, RELATION, CONSTRAINTNAME, ATTNAME," +
						" PKDATABASE, PKSCHEMA, PKRELATION, REFCONSTRNAME, PKATTNAME," +
						" CONSEQ, UPDT_TYPE, DEL_TYPE, DEFERRABLE, DEFERRED" +
						" FROM _V_RELATION_KEYDATA k WHERE CONTYPE='f' " + 
						buildSchemaCondition("SCHEMA") + 
						buildNetezzaSystemObjectCondition("SCHEMA") +
						buildCatalogCondition("DATABASE");
	}

	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;
		final String sql = buildForeignKeyColumnsMetadataQuery();

		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while (rs.next())
			{
				int column_number = 1;
				String tblDB = rs.getString(column_number++);
				String tblOWNER = rs.getString(column_number++);
				String tblTABLENAME = rs.getString(column_number++);
				String CONSTRAINTNAME = rs.getString(column_number++);
				String tblCOLUMNNAME = rs.getString(column_number++);
				
				String pkDB = rs.getString(column_number++);
				String pkOWNER = rs.getString(column_number++);
				String pkTABLENAME = rs.getString(column_number++);
				String pkCONSTRAINTNAME = rs.getString(column_number++);
				String pkCOLUMNNAME = rs.getString(column_number++);
				
				short ORDPOS = rs.getShort(column_number++);
				String UPD_ACTION = rs.getString(column_number++);
				String DEL_ACTION = rs.getString(column_number++);
				String DEFERRABLE = rs.getString(column_number++);
				String DEFERRED = rs.getString(column_number++);

				// Every association is marked disabled, like the primary keys.
				boolean disabled = true;
				// Any text other than NOT DEFERRABLE, compared ignoring case, counts as
				// deferrable.
				boolean deferrable = !DEFERRABLE.equalsIgnoreCase("NOT DEFERRABLE");
				boolean initiallyDeferred = DEFERRED.equalsIgnoreCase("INITIALLY IMMEDIATE");

				final KeyColumn fkColumn = new KeyColumn(tblDB, tblOWNER, tblTABLENAME, CONSTRAINTNAME, tblCOLUMNNAME);
				final KeyColumn pkColumn = new KeyColumn(pkDB, pkOWNER, pkTABLENAME, pkCONSTRAINTNAME, pkCOLUMNNAME);
				fkColumn.setPosition(ORDPOS);
				// One Association is added per row, so a multi-column foreign key yields one
				// association per column. Each association carries the constraint name, and its
				// position is set on the foreign-key side.
				Association association = new Association(pkColumn, fkColumn);
				association.setUpdateRule(getRuleType(UPD_ACTION));
				association.setDeleteRule(getRuleType(DEL_ACTION));
				association.setDeferrability(getDeferrability(deferrable, initiallyDeferred));
				association.setDisabled(disabled);

				addForeignKeyColumn(association);
			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}

	

	/**
	 * Unions procedures from _V_PROCEDURE with functions from _V_FUNCTION into one ten-column
	 * shape. Functions get an empty source. The last column is the literal PROCEDURE or FUNCTION,
	 * which loadProcedures uses as the type.
	 */
	protected String buildProcedureMetadataQuery()
	{		
		return	"SELECT OBJID, DATABASE, SCHEMA, PROCEDURE, RESULT, ARGUMENTS, PROCEDURESOURCE, PROCEDURESIGNATURE, RETURNS, 'PROCEDURE'" +
				" FROM _V_PROCEDURE WHERE 1=1 " + buildSchemaCondition("OWNER") + buildNetezzaSystemObjectCondition("SCHEMA") +
				"UNION " +
				/*  FUNCTIONS */
				"SELECT OBJID, DATABASE, SCHEMA, FUNCTION, RESULT, ARGUMENTS, '', FUNCTIONSIGNATURE, RETURNS, 'FUNCTION'" + 
				" FROM _V_FUNCTION WHERE 1=1 " + buildSchemaCondition("OWNER") + buildNetezzaSystemObjectCondition("SCHEMA") +
				buildCatalogCondition("DATABASE");
	}

	/**
	 * For each row it adds the Procedure, a RESULT argument with an empty name carrying the return
	 * type, and one IN argument per listed argument type. For procedures it also adds a SqlText
	 * holding a rebuilt CREATE statement. All of these objects are tied together by the row's
	 * OBJID, stored as native id and procedure id.
	 */
	@Override
	protected void loadProcedures(final Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;
		final String sql = buildProcedureMetadataQuery();

		try
		{
			stmt = createStatement(connection);
			rs = stmt.executeQuery(sql);

			while (rs.next())
			{
				int column_number = 1;
				String nId = rs.getString(column_number++);
				String DBNAME = rs.getString(column_number++);
				String OWNER = rs.getString(column_number++);
				String PROCNAME = rs.getString(column_number++);
				String RESULT = rs.getString(column_number++);
				String ARGUMENTS = rs.getString(column_number++);
				String PROCSOURCE = rs.getString(column_number++);
				column_number += 2;	// PROCEDURESIGNATURE and RETURNS are not used
				String PROCTYPE = rs.getString(column_number++);
				
				Procedure procedure = new Procedure(DBNAME, OWNER, null, PROCNAME, PROCTYPE);
				procedure.setNativeId(nId);
				addProcedure(procedure);
				
				Argument result = new Argument(DBNAME, OWNER, null, PROCNAME, "", "");
				result.setTypeName(RESULT);
				result.setTypeDisplayName(RESULT);
				result.setKind(Argument.ArgumentType.RESULT);
				result.setProcedureId(nId);
				addArgument(result);
				fixTypeNameLength(result);
				
				// Drops the first and last characters of the argument text, so (INTEGER,
				// VARCHAR(ANY)) becomes INTEGER, VARCHAR(ANY). An empty () becomes empty, and the
				// procedure then gets no IN arguments.
				ARGUMENTS = ARGUMENTS.substring(1, ARGUMENTS.length()-1).trim();
				
				// SPLIT ARGUMENTS
				boolean no_arg_procedure = true;
				if ( !ARGUMENTS.isEmpty() ) no_arg_procedure = false;
				
				if ( !no_arg_procedure )
				{
					// Splits on commas along with any spaces around them; the example above yields
					// INTEGER and VARCHAR(ANY).
					List<String> arglist = Arrays.asList(ARGUMENTS.split("\\s*,\\s*"));
					int pos = 0;
					for (String arg: arglist)
					{
						// The query returns only argument types, so arguments are named by
						// position as $0, $1 and so on, with positions starting at 0.
						String aname = "$" + String.valueOf(pos);
						Argument argument = new Argument(DBNAME, OWNER,null, PROCNAME, aname, getNameCanonicalForm(aname));
						argument.setTypeName(arg);
						argument.setTypeDisplayName(arg);
						argument.setKind(Argument.ArgumentType.IN);
						argument.setPosition(pos++);
						argument.setProcedureId(nId);
						
						addArgument(argument);
						fixTypeNameLength(argument);
					}
				}

				// Procedure SQL text is saved for procedures only, not for functions
				if ( PROCTYPE.equals("PROCEDURE"))
				{
					SqlText sqlText = new SqlText(DBNAME, OWNER, PROCNAME);
					sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
					// Assembles the statement from the procedure name, the trimmed argument text,
					// the result type, and the stored source wrapped in BEGIN_PROC and END_PROC.
					String PROCSIGNATURE = "CREATE OR REPLACE PROCEDURE " + PROCNAME + ARGUMENTS + 
									" RETURNS " + RESULT + " LANGUAGE NZPLSQL " + 
									"AS \n" + "BEGIN_PROC\n" + PROCSOURCE + "\n" + "END_PROC;";
					sqlText.setSqlText(PROCSIGNATURE);
					sqlText.setProcedureId(nId);
					addSqlText(sqlText);
				}

			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}

	@Override
	protected void loadArguments(final Connection connection, Collection<Schema> schemas) throws MIRException
	{
		// Netezza has all arguments as part of PROCEDURES query
	}
	

	@Override
	protected void loadSqlTexts( final Connection connection, Collection<Schema> schemas) throws MIRException
	{
		// Netezza doesn't have global SQL text query
		// It fetch source for procedures only so we don't need to have special query
	}


	protected String buildSynonymsMetadataQuery()
	{
		return "SELECT OBJID, SCHEMA, SYNONYM_NAME, REFDATABASE, REFSCHEMA, REFOBJNAME, CREATEDATE, OBJTYPE, OBJCLASS, DESCRIPTION, OBJDELIM FROM _V_SYNONYM WHERE OBJTYPE='SYNONYM' " +
				buildSchemaCondition("SCHEMA") + buildNetezzaSystemObjectCondition("SCHEMA");
	}

	/**
	 * Substitutes the comma-separated list from getSchemaList for any (?) placeholder in the query
	 * text; with an empty list the query runs as built. Rows are fetched forward, 1000 per round
	 * trip.
	 */
	@Override
	protected void loadSynonyms( final Connection connection, Collection<Schema> schemas) throws MIRException
	{
		String synonymsMetadataQuery = buildSynonymsMetadataQuery();
		Statement stmt = null;
		ResultSet rs = null;
		String schemaList = getSchemaList(schemas);
		final String sql;
		if (schemaList.isEmpty())
		{
			sql = synonymsMetadataQuery;
		}
		else
		{
			sql = synonymsMetadataQuery.replace("(?)", "(" + schemaList + ")");
		}

		if (sql == null || sql.length() == 0)
		 return; // not supported
		
		final int pageSize = 1000;
		try
		{
			stmt = createStatement(connection);
			stmt.setFetchDirection(ResultSet.FETCH_FORWARD);
			stmt.setFetchSize(pageSize);
			rs = stmt.executeQuery(sql);

			while (rs.next())
			{
				int column_number = 2;	// OBJID is skipped
				// Default catalog as empty 
				String DBNAME = null;
				String OWNER = rs.getString(column_number++);
				String name = rs.getString(column_number++);
				String refsys = rs.getString(column_number++);	// DBNAME
				String refowner = rs.getString(column_number++);
				String refname = rs.getString(column_number++);

				// The synonym itself gets a null database, while refsys carries the referenced
				// database from REFDATABASE.
				Synonym synonym = new Synonym(DBNAME, OWNER, name, refsys, refowner, refname);
				addSynonym(synonym);
			}
		} catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		} finally
		{
			close(rs);
			close(stmt);
		}
	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDatatypeMappingCode()
	{
		return "NETEZZA";
	}


	/**
	 * Created on the first call and cached in driverInfo, so later calls return the same object.
	 */
	@Override
	protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo()
	{
		if (driverInfo == null)
		{	
			// all JDBC drivers are the same for Netezza
			driverInfo = new DatabaseImporter.JdbcDriverInfo(this, "Netezza JDBC Driver", 4, 6, 3, 0);
		}
		return driverInfo;
	}

    // Identifier canonical form
    @Override
    protected String getNameCanonicalForm(String name)
    {
    	// Uppercases every identifier; column and argument names pass through this before they are
    	// stored.
    	return name.toUpperCase();
    }

    
    // MEDADATA CHECKSUM
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException
	{
		// there is no checksum in Netezza dictionary
		
		BLIB.DBG_DEBUG.log("The Netezza bridge doesn't support loadChecksumData(). Please request to fix it");
		
		// Builds the checksum from the current time and a random number from 0 to
		// Integer.MAX_VALUE - 1, with the final flag false.
		return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
	}
	
	/**
	 * Switches the importer to another database, clearing the loaded metadata first. Without
	 * driver properties or a property name, every occurrence of the old catalog text in the
	 * connection string is replaced by the new name, and a new connection is opened. Otherwise,
	 * only when the name differs from the driver property, a new JDBC URL is built from host, port
	 * and name. The property is then updated, a new connection is opened, and JDBC setCatalog is
	 * tried.
	 */
	@Override
	public void setCatalog(String catalog, String catalogPropertyName) throws MIRException
	{
		metadataStoresClear();
		String dbName = catalog;
		Properties driverProperties = options.getDriverProperties();
		
		if (driverProperties == null || catalogPropertyName == null)
		{
			// Does user specify alternative database for importer?
			String newCurrentConnString = options.getConnectionString().replace(options.getCatalog(), catalog);
			options.resetConnectionString(newCurrentConnString);
			options.setCatalog(catalog);
			this.database = dbName;
			dbEnv.getNewDbConnection();
			return;
		}

		// If catalog was selected by user, with setCatalog - update DatabaseName option of JDBC driver.
		// In case of absent DatabaseName, set it explicitly.
		String oldDDatabaseName = driverProperties.getProperty(catalogPropertyName);
		// Objects.equals treats two nulls as equal. When the names match, only the cleared stores
		// change.
		if (!Objects.equals(dbName, oldDDatabaseName))
		{
			String newConnectionString = ((NetezzaImportBridge)importBridge).getJdbcUrl(options.getHost(), options.getPort(), dbName);

			this.options.resetConnectionString(newConnectionString);
			this.database = dbName;
			options.addDriverOption(catalogPropertyName, dbName);

			Connection c = dbEnv.getNewDbConnection();

			// now switch catalog explicitly
			try
			{
				// Sets the active database on the new connection as well as in the URL; a failure
				// here is only logged, and the switch is kept.
				c.setCatalog(dbName);
			}
			catch (SQLException e)
			{
				BLIB.DBG_DEBUG.log("Can not use setCatalog to set active database '" + dbName + "'.");
			}
		}
	}	
    
    // System objects (schemas)
    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Fills SYSTEM_SCHEMAS when the class is initialized. Because the set uses
     * CASE_INSENSITIVE_ORDER, contains matches these names in any letter case.
     */
    static
    {
        String[] systemSchemes = {
                "DEFINITION_SCHEMA",
                "INFORMATION_SCHEMA",
        };
        
        Collections.addAll(SYSTEM_SCHEMAS, systemSchemes);        
    }
}

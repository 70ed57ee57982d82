/*
 * Reads SQL Server catalog metadata over JDBC by querying the sys catalog views, and turns each
 * result row into model objects that it passes to the inherited add* methods. The first
 * constructor reads the server name and collation. loadProperties then reads the database
 * description, name and collation, lists the accessible catalogs, and sets isCaseSensitive, which
 * later drives canonical names and the upper-casing of synonym schemas. Most loaders build one
 * SELECT, append the inherited schema and system-object filter fragments, walk the rows, close
 * result set and statement in finally, and wrap any SQLException with
 * prepareLoadDbObjectsException. loadClassifiers fills an object_id map that its own
 * extended-property pass reads afterwards; further helpers build checksum queries, sampling
 * queries and bracket-quoted names.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.metadata;

import MITI.MIRException;
import MITI.bridges.database.filtering.FilterParameterParser;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportOptions;
import MITI.bridges.sql.SchemaChecksumData;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class SqlServerDatabaseImporter extends DatabaseImporter {

	/**
	 * Catalog views handed to the inherited setMetadataTables when not in browse mode; the queries
	 * below read these views.
	 */
	protected static String[] metadataTables = { "sys.databases",
			"sys.schemas", "sys.extended_properties",
			"sys.database_principals", "sys.objects", "sys.types",
			"sys.columns", "sys.table_types", "sys.computed_columns", "sys.default_constraints",
			"sys.identity_columns", "sys.index_columns",
			"sys.key_constraints", "sys.foreign_key_columns", "sys.triggers",
			"sys.trigger_events", "sys.parameters", "sys.synonyms",
			"sys.sql_modules", "sys.all_objects", "sys.sequences" };
	
	/**
	 * Reduced view list used when ImportBridge.IsBrowseMode is set, covering only what schema
	 * browsing reads.
	 */
	protected static String[] metadataBrowseTables = { "sys.schemas", "sys.database_principals"};

	/**
	 * Schema names that loadSchemas flags as system; filled by the static block near the end and
	 * returned by getSystemSchemasList. TreeSet uses natural String ordering, so lookups are
	 * case-sensitive: "sys" matches, "SYS" does not.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<String>();
	
	/**
	 * Stays false until loadDatabaseProperties reads a collation; getNameCanonicalForm,
	 * getCaseSensitive and loadSynonyms all branch on it.
	 */
	protected boolean isCaseSensitive = false;
	/**
	 * The options cast to the SQL Server subtype so setComment can read the comment UDP name; only
	 * the first constructor assigns it.
	 */
	SqlServerImportOptions optnsSqlServer = null;

	/**
	 * Casts the options to SqlServerImportOptions, so any other options type fails here with
	 * ClassCastException. It then queries server properties at once, which needs the connection
	 * held by dbEnv to be usable as soon as super returns.
	 */
	public SqlServerDatabaseImporter(ImportBridge bridge, ImportOptions options)
			throws MIRException {
		super(bridge, options);
		optnsSqlServer = (SqlServerImportOptions) options;
		setDbType("MICROSOFT SQL SERVER");
		loadServerProperties();
	}

	/**
	 * Reads server name and server collation from a single row. vendorName is assigned before the
	 * query, so it is set even when the query fails. If no row comes back, hostName and
	 * serverCollation keep their earlier values.
	 */
	protected void loadServerProperties() throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		Connection conn = this.dbEnv.getDbConnection();
		String sql = "SELECT @@SERVERNAME, SERVERPROPERTY('COLLATION')";

		try {
			this.vendorName = "Microsoft Corporation";
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				this.hostName = rs.getString(1);
				this.serverCollation = rs.getString(2);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Reuses an existing environment. It neither calls loadServerProperties nor assigns
	 * optnsSqlServer, so serverCollation stays at its initial "" and getServerCase returns 1.
	 */
	public SqlServerDatabaseImporter(ImportBridge bridge, ImportOptions options,
			DatabaseEnvironmentImporter dbEnv) throws MIRException {
		super(bridge, options, dbEnv);
		setDbType("MICROSOFT SQL SERVER");
	}

	@Override
	protected void setMetadataTables() {
		// In browse mode only the two views needed to list schemas are registered.
		if (ImportBridge.IsBrowseMode)
			setMetadataTables(metadataBrowseTables);
		else
		    setMetadataTables(metadataTables);
    }

	public boolean isInheritsLineageOptions() {
		return true;
	}
	
	/**
	 * Runs the database-level loads in a fixed order: description, then database name and
	 * collation, then catalogs, then setCaseSensitive. loadCatalogs switches the connection's
	 * catalog for each database and restores it, so the current database is the same afterwards.
	 */
	public void loadProperties(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		// class=0 with major and minor id 0 selects the database-level MS_Description property.
		// The while loop keeps the last row's value, and with no rows dbDescription is left
		// unchanged.
		String sql = "SELECT CAST(value AS NVARCHAR(MAX)) FROM sys.extended_properties " + 
		             "WHERE name='MS_Description' AND major_id=0 AND minor_id=0 AND class=0";

		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			while (rs.next())
				this.dbDescription = rs.getString(1);
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		loadDatabaseProperties(conn);
		loadCatalogs(conn);
		setCaseSensitive();
	}

	/**
	 * Sets the database name and derives isCaseSensitive from containment and collation. A row
	 * with containment 1 forces case-insensitive mode whatever the collation. Otherwise a
	 * collation such as "SQL_Latin1_General_CP1_CI_AS" contains "_CI" and gives false, while
	 * "Latin1_General_CS_AS" gives true.
	 */
	protected void loadDatabaseProperties(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "SELECT DB_NAME(), containment, collation_name FROM sys.databases " + 
		             "WHERE name=DB_NAME()";

		try {
			String collationName = null;
			int containmentType = 0;
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				this.setDbName(rs.getString(1));
				containmentType = rs.getInt(2);
				collationName = rs.getString(3);
			}
			
			// A missing row or a null collation leaves isCaseSensitive at its current value and
			// only logs.
			if (collationName!=null) {
				if (containmentType == 1) {
					this.isCaseSensitive = false;
					BLIB.DBG_DEBUG.log(new Object[]{"Database is in partial containment. Detected case insensitive mode."});
				} else {
					if (collationName.contains("_CI"))
						this.isCaseSensitive = false;
					else
						this.isCaseSensitive = true;
					BLIB.DBG_DEBUG.log(new Object[]{"Database collation is "+collationName});
				}
			} else
				BLIB.DBG_DEBUG.log(new Object[]{"Can't determine collation name for '"+this.getDbName()+"'"});
			
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	@Override
	protected void validatePermissionsOfMetadataTables(Connection conn)  throws MIRException {
		// The class comparison is exact, so subclasses skip the catalog switch and go straight to
		// the inherited permission check.
		if (this.getClass()==SqlServerDatabaseImporter.class)
			setAuthenticationCatalog(conn);
		super.validatePermissionsOfMetadataTables(conn);
	}

	/**
	 * When the connection sits on no catalog or on master, switches it to a user database so the
	 * permission check runs there. A failing getCatalog is swallowed and leaves currCatalog null,
	 * which takes the same path as master.
	 */
	private void setAuthenticationCatalog(Connection conn) throws MIRException {
		String currCatalog = null;
		try {
			currCatalog = conn.getCatalog();
		} catch (SQLException e) {
		}
		if (currCatalog==null || currCatalog.equals("master")) {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				String sql = makeSelectCatalogsSql();
				stmt = createStatement(conn);
				rs = executeQuery(stmt, sql);
				String validCatalog = null;
				// Takes the first listed database that the filter accepts, or simply the first one
				// when no filter parser is configured. If none qualifies, the connection's catalog
				// is left unchanged.
				while (rs.next()) {
					String catalogName = rs.getString(1);
					FilterParameterParser fpp = this.options.getFilterParameterParser();
					if (fpp==null) {
						validCatalog = catalogName;
						break;
					} else if (fpp.match(catalogName, null, null)) {
						validCatalog = catalogName;
						break;
					}
				}
				
				if (validCatalog!=null) {
					BLIB.DBG_DEBUG.log(new Object[]{"Set authentication catalog '"+validCatalog+"'"});
					conn.setCatalog(validCatalog);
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
	 * Lists databases whose state and user_access codes pass the filter, leaving out the four
	 * system databases. Both setAuthenticationCatalog and loadCatalogs use this query.
	 */
	private String makeSelectCatalogsSql() {
		return  "SELECT name "+
				"FROM sys.databases  " +
				"WHERE state=0 AND user_access<>2 " +
				" AND name NOT IN('master','tempdb','model','msdb')";
	}
	
	/**
	 * Runs the database list query and hands the open result set to the two-argument overload.
	 */
	protected void loadCatalogs(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
        String sql = makeSelectCatalogsSql();

        try {
	    	stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        loadCatalogs(conn, rs);
        } catch (SQLException e) {
    		throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Registers a Catalog only for databases the connection can actually switch into. A failed
	 * setCatalog is logged and that database is skipped. The finally block switches back to the
	 * starting catalog after every row, whether it succeeded or not, and a failure there
	 * propagates as SQLException.
	 */
	protected void loadCatalogs(Connection conn, ResultSet rs) throws SQLException {
        String currCatalogName = conn.getCatalog();
        while (rs.next()) {
            String catalogName = rs.getString(1);
        	try {
		        conn.setCatalog(catalogName);
	        	Catalog catalog = new Catalog(catalogName);
	        	addCatalog(catalog);
        	} catch(Exception e) {
        		BLIB.DBG_DEBUG.log(new Object[]{"Can't access to database '"+catalogName+"'. Error: "+e.getMessage()});
        	} finally {
        		conn.setCatalog(currCatalogName);
        	}
        }
	}
	
	@Override
	protected void loadSchemas(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		// When system objects are excluded, the principals join below keeps only schemas owned by
		// principals that are not fixed roles and have a non-null sid.
		boolean joinPrincipals = !options.isSystemObjectsImport();
		String sql = 	"SELECT s.name, CAST(d.value AS NVARCHAR(MAX)) " +
				 		"FROM sys.schemas s " +
						"LEFT OUTER JOIN sys.extended_properties d " +
						"ON (d.major_id=s.schema_id AND d.class_desc='SCHEMA') " + 
						(
							( joinPrincipals )
							?
								"INNER JOIN sys.database_principals p " +
								"ON s.principal_id=p.principal_id "
							:
								" "
						) +
						"WHERE 1=1 "+
						buildSchemaCondition("s.name").trim()+
						(
							joinPrincipals
							?
								" AND p.is_fixed_role !=1 AND p.sid IS NOT NULL"
							:
								""
								
						);
		
		// Worked cases: with a filter, "WHERE 1=1 AND s.name IN (...)" becomes "WHERE s.name IN
		// (...)". With no filter but the principals join, the empty trimmed filter leaves "WHERE
		// 1=1  AND p.is_fixed_role...", which \s+ also matches. With neither, only "WHERE 1=1 "
		// remains and the next replace removes it.
		sql=sql.replaceFirst("WHERE 1=1\\s+AND ", "WHERE ");//if exist filter for replace "WHERE 1=1" to "WHERE"
		sql=sql.replaceFirst("WHERE 1=1 $", "");//if only filter WHERE 1=1 then replace "WHERE 1=1" to ""
		
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	            String schemaName = rs.getString(1);
	        	String schemaComment = rs.getString(2);
	        	Schema schema = new Schema(null, schemaName);
	        	// The membership test is exact and case-sensitive against the fixed list, e.g.
	        	// "dbo" is not flagged while "db_owner" is.
	        	if (SYSTEM_SCHEMAS.contains(schemaName))
	        		schema.setSystem(true);
	        	setComment(schema, schemaComment);
	        	addSchema(schema);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Null or empty comments are ignored. When a physical-comment UDP name is configured, the text
	 * goes into that UDP and the regular comment is cleared; otherwise it becomes the regular
	 * comment.
	 */
	private void setComment(DbObject obj, String comment) {
		if (comment!=null && !comment.isEmpty()) {
			String udpName = optnsSqlServer.getPhysicalCommentUDPName(); 
			if (udpName!=null) {
				obj.setComment(null);
				obj.addUDP(udpName, comment);
			} else
				obj.setComment(comment);
		}
	}

	/**
	 * Decides, from the inherited major and minor version getters, whether loadClassifiers selects
	 * external-table locations and joins the external-table views.
	 */
	protected boolean areExternalTableSupported() {
		return (getMajorVersion()>=13 && getMinorVersion()>=0);
	}
	
	@Override
	protected void loadClassifiers(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		// Maps object_id to classifier so the extended-property pass later in this method, which
		// reports only major_id, can find its target.
		HashMap<Integer, Classifier> classifiers = new HashMap<Integer, Classifier>();
		Statement stmt = null;
		ResultSet rs = null;

        String sql = 	"SELECT s.name, o.name, o.type_desc, o.object_id, o.create_date, m.uses_quoted_identifier" + 
        				(areExternalTableSupported() ? ", eds.location, et.location " : " ") +
        		 		"FROM sys.objects o " +
						"INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
						"LEFT OUTER JOIN sys.sql_modules m ON (o.object_id=m.object_id) ";
        // The version check is repeated here and when reading rows so that result columns 7 and 8
        // exist exactly when the joins that feed them were added.
        if (areExternalTableSupported()) {
        sql +=          "LEFT OUTER JOIN sys.external_tables et ON (o.object_id=et.object_id) " +
        				"LEFT OUTER JOIN sys.external_data_sources eds ON (et.data_source_id=eds.data_source_id) ";
        } 
        
        sql +=			"WHERE o.type IN ('U', 'V') " +
						buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
        
        try {
        	stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	            String schemaName = rs.getString(1);
	        	String objectName = rs.getString(2);
	        	String objectType = rs.getString(3);
	        	int objectID = rs.getInt(4);
	        	Timestamp creationDate = rs.getTimestamp(5);
	        	boolean usesQuotId = false;
	        	// uses_quoted_identifier comes from a left join and is read only for views. For
	        	// tables without a module row, getInt would return 0 anyway.
	        	if (objectType.equals("VIEW"))
	        		usesQuotId = rs.getInt(6)==1;
	        	String dataSourceLocation = null;
	        	String externalEntityLocation = null;
	        	if (areExternalTableSupported()) {
		        	dataSourceLocation = rs.getString(7);
		        	externalEntityLocation = rs.getString(8); 
	        	}
	        	
	        	Classifier classifier = new Classifier(null, schemaName, objectName);
	        	// The WHERE clause admits only types U and V, so type_desc here is USER_TABLE or
	        	// VIEW; any other value would keep the classifier's default MIR type.
	        	if (objectType.equals("USER_TABLE")) {
        			classifier.setMIRType(Classifier.ClassifierType.TABLE);
        		} else if (objectType.equals("VIEW")) {
        			classifier.setMIRType(Classifier.ClassifierType.VIEW);
        		}
	        	// The numeric object_id, stored as text, becomes the classifier's native id.
	        	classifier.setNativeId(String.valueOf(objectID));
	        	if (objectType.equals("VIEW"))
	        		classifier.setQuotedIdentifier(usesQuotId);
        		classifier.setCreationDate(creationDate);
        		// External handling applies only when both locations are present and the entity
        		// location does not end in a slash or backslash, i.e. names an item rather than a
        		// folder.
        		if (dataSourceLocation!=null && externalEntityLocation!=null 
        		&& !externalEntityLocation.endsWith("/") && !externalEntityLocation.endsWith("\\")) {
        			// Detect entity scheme (sqlserver://, abfs://,..., etc)
        			String schema = "";
        			// The scheme is the text before the first "://". Without one, schema stays "",
        			// matches neither prefix set, and the classifier keeps its table or view type.
        			int ind = dataSourceLocation.indexOf("://");
        			if (ind!=-1) {
        				schema = dataSourceLocation.substring(0, ind);
        			}
        			if (fileDataSourcePrefixes.contains(schema)) {
	        			ind = externalEntityLocation.lastIndexOf("/");
	        			if (ind==-1)
	        				ind = externalEntityLocation.lastIndexOf("\\");
	        			String folder = "";
	        			if (ind!=-1)
	        				folder = externalEntityLocation.substring(0, ind);
	        			if (!folder.startsWith("/") && !externalEntityLocation.startsWith("\\") )
	        				folder = "/" + folder;
	        			String filePath = dataSourceLocation + folder;
	        			String fileName = externalEntityLocation.substring(ind+1, externalEntityLocation.length());
	        			
	        			classifier.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);
	        			classifier.setExternalOwnerPath(filePath);
	        			classifier.setExternalName(fileName);
	        			
        			} else if (dbDataSourcePrefixes.contains(schema)) {
	        			String dbName = "";
	        			String ownerName = "";
	        			String entityName = "";
	        			String row = externalEntityLocation;
	        			
	        			// for example 'db5..Table_1' or 'db5.schema5.Table_1'
	        			int lastDotInd = row.lastIndexOf(".");
	        			if (lastDotInd!=-1) {
	        				entityName = row.substring(lastDotInd+1, row.length());
	        				row = row.substring(0, lastDotInd);
	        			} else if (lastDotInd==-1 && !row.isEmpty()) {
	        				entityName = row;
	        				row = "";
	        			}
	        			
	        			lastDotInd = row.lastIndexOf(".");
	        			if (lastDotInd!=-1) {
	        				ownerName = row.substring(lastDotInd+1, row.length());
	        				row = row.substring(0, lastDotInd);
	        			} else if (lastDotInd==-1 && !row.isEmpty()) {
	        				ownerName = row;
	        				row = "";
	        			}
	        			
	        			if (!row.isEmpty()) {
	        				dbName = row;
	        				row = "";
	        			}
	        			
	        			classifier.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE_DB);
	        			classifier.setExternalDBName(dbName);
	        			classifier.setExternalOwnerName(ownerName);
	        			classifier.setExternalName(entityName);
	        			
	        			// The scheme picks the datastore name; "odbc", "kafka" and any other
	        			// scheme in the database set all map to "ODBC".
	        			if (schema.equals("sqlserver")) {
	        				classifier.setExternalDatastoreName("MICROSOFT SQL SERVER");
	        			} else if (schema.equals("oracle")) {
	        				classifier.setExternalDatastoreName("ORACLE");
	        			} else if (schema.equals("teradata")) {
	        				classifier.setExternalDatastoreName("TERADATA");
	        			} else if (schema.equals("mongodb")) {
	        				classifier.setExternalDatastoreName("MONGODB");
	        			} else
	        				classifier.setExternalDatastoreName("ODBC");
	        		}
        		}
        		// Each classifier is registered with the model and also keyed by object_id for the
        		// property pass below.
        		addClassifier(classifier);
        		classifiers.put(objectID, classifier);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
        
        // Table types are loaded into the same map before the property pass runs.
        loadUserDefinedTypes(conn, classifiers);
        
        // --- Load extended properties of classifiers ----
  		String sql1 =   "SELECT p.name, CAST(p.value AS NVARCHAR(MAX)), p.major_id " +
  						"FROM sys.extended_properties p " +
  						"INNER JOIN sys.objects o ON (o.object_id=p.major_id) " +
  						"INNER JOIN sys.schemas s ON (s.schema_id=o.schema_id) " +
  						"WHERE p.minor_id=0 AND p.class=1 AND o.type IN ('U', 'V') "  +
			            buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
  		
  		// Object-level properties (minor_id 0, class 1) of tables and views. MS_Description goes
  		// through setComment and every other property becomes a UDP. Rows whose major_id is not in
  		// the map are skipped.
  		try {
  			stmt = createStatement(conn);
  			rs = stmt.executeQuery(sql1);
  			while (rs.next()) {
  				String udpName = rs.getString(1);
  				String valueStr = rs.getString(2);
  				Classifier classifier = classifiers.get(rs.getInt(3));
  				if (classifier!=null) {
  					if (udpName.equals("MS_Description"))
  						setComment(classifier, valueStr);
  					else
  						classifier.addUDP(udpName, valueStr);
  				}
  			}
  		} catch (SQLException e) {
  			throw prepareLoadDbObjectsException(sql1, e);
  		} finally {
  			close(rs);
  			close(stmt);
  		}
	}

	/**
	 * Adds each user-defined table type as a TYPE classifier, with the table type's object id as
	 * native id, both to the model and to the caller's object_id map.
	 */
	protected void loadUserDefinedTypes(Connection conn, HashMap<Integer, Classifier> classifiers) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =	"SELECT schema_name(tt.schema_id), tt.name, tt.type_table_object_id " +
						"FROM sys.table_types tt " +
						"WHERE tt.is_user_defined = 1 AND tt.is_table_type = 1" +
						buildSchemaCondition("schema_name(tt.schema_id)");		
		
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String schemaName = rs.getString(1);
				String classifierName = rs.getString(2);
				int objectID = rs.getInt(3);

				Classifier classifier = new Classifier(null, schemaName, classifierName);
				classifier.setMIRType(Classifier.ClassifierType.TYPE);
				classifier.setNativeId(String.valueOf(objectID));
				addClassifier(classifier);
				classifiers.put(objectID, classifier);
			}				
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);			
		}
	}

	@Override
	protected void loadFeatures(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		// One row per column per extended property: the property left join repeats a column once
		// for each property it has. Length is max_length/2 for nchar/nvarchar and for user types
		// over them (-1 stays -1, i.e. max); otherwise it is precision, or max_length when
		// precision is 0. For example, nvarchar(50) has max_length 100 and yields 50,
		// decimal(10,2) yields 10, and varchar(30) yields 30.
		Statement stmt = null;
		ResultSet rs = null;
		
		// SQL
        String sql =    "SELECT s.name, o.name, c.name, t.name, " +
        				"	CASE " +
        				"	WHEN t.name IN('nchar', 'nvarchar') " +
        				"		OR (t.is_user_defined=1 AND EXISTS " +
        				"			(SELECT * FROM sys.types WHERE system_type_id=c.system_type_id AND name IN('nchar', 'nvarchar'))" +
        				"		) THEN (CASE WHEN c.max_length=-1 THEN -1 ELSE c.max_length/2 END) " +
        				"	ELSE " + 
        				"		CASE  WHEN c.precision = 0 THEN c.max_length " +
        				"		ELSE c.precision END " + 
        				"	END AS ColumnLength, " +
        				"	c.scale, c.is_nullable, c.column_id, c.object_id, d.definition AS DefaultValue, c.column_id, "+
        				"   CONVERT(varchar(128), seed_value) AS seed, CONVERT(varchar(128), increment_value) AS increment,"+
        				" CONVERT(varchar(128), last_value) AS lastvalue, " +
        				"	c.is_computed, cmpt.definition, " +
        				"	p.name, CAST(p.value AS NVARCHAR(MAX)), o.create_date " +
        				"FROM sys.columns c " +
        				"	INNER JOIN sys.objects o ON (c.object_id=o.object_id) " +
        				"	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
        				"	INNER JOIN sys.types t ON (c.user_type_id=t.user_type_id) " +
        				"	LEFT OUTER JOIN sys.default_constraints d ON (c.default_object_id=d.object_id) " + 
					    "   LEFT OUTER JOIN sys.identity_columns i ON (i.object_id=c.object_id AND i.column_id=c.column_id) " +
        				"	LEFT OUTER JOIN sys.computed_columns cmpt ON (cmpt.object_id = c.object_id AND cmpt.column_id = c.column_id) " +
        				"	LEFT OUTER JOIN sys.extended_properties p ON (p.major_id=c.object_id AND p.minor_id=c.column_id AND p.class=1) " +
        				"WHERE o.type IN ('U', 'V') "  +
				        buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
        
        try {
        	stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	    	int objectID;
	    	Feature feature, prevFeature = null;
	        while (rs.next()) {
	        	String schemaName = rs.getString(1);
	        	String classifierName = rs.getString(2);
	        	String featureName = rs.getString(3);
	        	String dataType = rs.getString(4);
	        	int size = rs.getInt(5);
	        	int precision = rs.getInt(6);
	        	boolean nullable = rs.getInt(7)==1;
	        	int ordinal = rs.getInt(8);
	        	objectID = rs.getInt(9);
	        	String defaultValue = rs.getString(10);
	        	// Strips the wrapping parentheses the catalog stores around defaults: "((0))"
	        	// becomes "0", "('abc')" becomes "'abc'", "(getdate())" becomes "getdate()". A
	        	// value that starts with "((" but does not end with "))" is left unchanged.
	        	if (defaultValue!=null) {
	        		if (defaultValue.startsWith("((")) {
	        			if (defaultValue.endsWith("))")) {
	        				defaultValue = defaultValue.substring(2, defaultValue.length() - 2);
	            		}
	        		} else if (defaultValue.startsWith("(") && defaultValue.endsWith(")")) {
	        			defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
	            	}
	        	}

	        	String columnID = rs.getString(11);
	        	String featureStartValue = rs.getString(12);
	        	String featureIncrement = rs.getString(13);
	        	String featureMaxValue = rs.getString(14);
	        	// The computed-column definition is read only when is_computed is 1; otherwise
	        	// definition stays null and is never set.
	        	int isComputed = rs.getInt(15);
	        	String definition = null;
	        	if (isComputed==1)
	        		definition = rs.getString(16);
	        			
	        	String udpName = rs.getString(17);
	        	String udpValue = rs.getString(18);
	        	Timestamp creationDate = rs.getTimestamp(19);
	        	
	    		// A row repeating the previous column's schema, table and column name (compared as
	    		// one concatenated string) adds just its property to the pending feature. This
	    		// folds only repeats that arrive one after another.
	    		if (prevFeature!=null &&
	    				new StringBuilder(prevFeature.getSchemaName()).
	    					append(prevFeature.getClassifierName()).
	    					append(prevFeature.getName()).toString().
	    					equals(new StringBuilder(schemaName).append(classifierName).append(featureName).toString())) {
	    			addExtendedProperty(prevFeature, udpName, udpValue);
	    			continue;
	    		}
	    			
	    		// The canonical name is the column name upper-cased when the database is
	    		// case-insensitive.
	    		feature = new Feature(null, schemaName, classifierName, featureName, getNameCanonicalForm(featureName));
	    		feature.setObjectId(objectID);
	    		feature.setTypeName(dataType);
	    		feature.setTypeDisplayName(dataType);
	    		feature.setSize(size);
	    		// Result column 6 is c.scale; the variable named precision carries it into
	    		// setScale.
	    		feature.setScale(precision);
	    		feature.setNullable(nullable);
	    		feature.setPosition(ordinal);
	    		feature.setDefaultValue(defaultValue);
	    		// The native id combines object and column id, e.g. "245575913.3".
	    		feature.setNativeId(objectID+"."+columnID);
		    	// The seed comes from the identity_columns left join, so it is non-null only for
		    	// identity columns; increment and last value come from the same join.
		    	if (featureStartValue!=null) {
		    	    // identity
		    		feature.setIsIdentity(true);
		    		feature.setStartValue(featureStartValue);
		    		feature.setIncrement(featureIncrement);
		    		feature.setMaxValue(featureMaxValue);
		    	}
	    		if (isComputed==1)
	    			feature.setDefinition(definition);
	    		feature.setCreationDate(creationDate);
	    		addExtendedProperty(feature, udpName, udpValue);

	    		// Each feature is registered only once the next distinct column appears, so all
	    		// its property rows are attached first; the block after the loop flushes the last
	    		// one. No rows means nothing is added.
	    		if (prevFeature!=null) {
	    			addFeature(prevFeature);
	    		}
	    		prevFeature = feature;
	        }
	        
	        if (prevFeature!=null) {
    			addFeature(prevFeature);
    		}
	        
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		// Table-type columns are loaded after table and view columns, with the same schema filter.
		loadUserDefinedTypesFeatures(conn);
	}

	/**
	 * Properties with a null name or value are ignored, which covers columns without any extended
	 * property, since the left join yields nulls.
	 */
	private void addExtendedProperty(Feature feature, String propertyName, String propertyValue) {
		if (propertyName!=null && propertyValue!=null) {
			if (propertyName.equals("MS_Description"))
				setComment(feature, propertyValue);
			else
				feature.addUDP(propertyName, propertyValue);
		}
	}

	/**
	 * Adds the columns of user-defined table types as features owned by TYPE classifiers, with the
	 * type's schema as data type schema. These get no native id, creation date or extended
	 * properties. Length uses the same nchar/nvarchar halving as loadFeatures.
	 */
	protected void loadUserDefinedTypesFeatures(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
        
        String sql =    "SELECT schema_name(tt.schema_id) AS typeSchemaName, tt.name, c.name AS columnName, t.name AS typeName, " +
        				"CASE WHEN t.name IN('nchar', 'nvarchar') OR " +
        				"(t.is_user_defined=1 AND EXISTS " +
        				"(SELECT * FROM sys.types WHERE system_type_id=c.system_type_id AND name IN('nchar', 'nvarchar'))" +
        				") THEN (CASE WHEN c.max_length=-1 THEN -1 ELSE c.max_length/2 END) " +
        				"ELSE " + 
        				"CASE  WHEN c.precision = 0 THEN c.max_length ELSE c.precision END " + 
        				"END AS ColumnLength," +
        				"c.precision, c.is_nullable, c.column_id " +
        				"FROM sys.table_types tt " +
        				"   INNER JOIN sys.columns c ON c.object_id = tt.type_table_object_id " +
        				"   INNER JOIN sys.types t on t.user_type_id = c.user_type_id " +
        				"WHERE tt.is_user_defined = 1 AND tt.is_table_type = 1" +
			            buildSchemaCondition("schema_name(tt.schema_id)");
        try {
        	stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String typeSchemaName = rs.getString(1);
	        	String classifierName = rs.getString(2);
	        	String featureName = rs.getString(3);
	        	String dataType = rs.getString(4);
	        	int size = rs.getInt(5);
	        	int precision = rs.getInt(6);
	        	boolean nullable = rs.getInt(7)==1;
	        	int ordinal = rs.getInt(8);

	        	Feature feature = new Feature(null, typeSchemaName, classifierName, featureName, getNameCanonicalForm(featureName));
	    		feature.setTypeName(dataType);
	    		feature.setTypeDisplayName(dataType);
	    		feature.setSize(size);
	    		feature.setScale(precision);
	    		feature.setNullable(nullable);
	    		feature.setPosition(ordinal);
	    		feature.setDataTypeSchema(typeSchemaName);
	    		feature.setFeatureClassifierType(Classifier.ClassifierType.TYPE);
	    		addFeature(feature);
	    	}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Loads primary and unique key columns, then check constraints. Key rows come from
	 * key_constraints joined to their backing index through unique_index_id, one row per index
	 * column, with the position taken from index_column_id.
	 */
	@Override
	protected void loadCandidateKeyColumns(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		// SQL
        String sql =    "SELECT s.name, o.name, k.name, c.name, m.index_column_id, k.type " +
        				"FROM sys.index_columns m " +
						"INNER JOIN sys.indexes i ON (m.object_id=i.object_id AND m.index_id=i.index_id) " + 
						"  INNER JOIN sys.objects o ON (i.object_id=o.object_id) " + 
						"  INNER JOIN sys.columns c ON (m.object_id=c.object_id AND m.column_id=c.column_id) " + 
						"  INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
						"  INNER JOIN sys.key_constraints k ON (m.object_id=k.parent_object_id AND m.index_id=k.unique_index_id) " +
						"WHERE k.type IN ('PK','UQ') "  +
				        buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
        
        try {
        	stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String schemaName = rs.getString(1);
	        	String classifierName = rs.getString(2);
	        	String keyName = rs.getString(3);
	        	String featureName = rs.getString(4);
	        	short ordinal = rs.getShort(5);
	        	String keyType = rs.getString(6);

	        	KeyColumn cc = new KeyColumn(null, schemaName, classifierName, keyName, featureName);
	        	cc.setPosition(ordinal);
	        	// The query admits only PK and UQ, so every key column is marked unique and only
	        	// PK rows are marked primary.
	        	cc.setPrimary(keyType.equals("PK"));
	        	cc.setUnique(keyType.equals("PK") || keyType.equals("UQ"));
	        	addCandidateKeyColumn(cc);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		// SQL
		String sql1 =   "SELECT s.name, t.name, cc.name, cc.definition " + 
						"FROM sys.check_constraints cc " +
						"  INNER JOIN sys.tables t ON cc.parent_object_id=t.object_id " +
						"  INNER JOIN sys.schemas s ON t.schema_id=s.schema_id " +
						"WHERE 1=1 " +
						buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("cc.is_ms_shipped", "<>", "1");
		
		// Second query: check constraints on user tables with their definition text, filtered by
		// schema and the system-object condition on the constraint itself.
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql1);
	        while (rs.next()) {
	        	String schemaName = rs.getString(1);
	        	String classifierName = rs.getString(2);
	        	String constraintName = rs.getString(3);
	        	String constraintCondition  = rs.getString(4);
	        	
	        	Constraint constraint = new Constraint(schemaName, classifierName, constraintName, constraintCondition);
	        	addConstraint(constraint);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql1, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Builds one Association per foreign key column pair. The referenced side is found through the
	 * key constraint whose unique index matches fk.key_index_id; since that is an inner join, only
	 * foreign keys referencing a PK or UQ constraint produce rows.
	 */
	@Override
	protected void loadForeignKeyColumns(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =    "SELECT ps.name, po.name, pk.name, pc.name, " +
						"  fs.name, fo.name, fk.name, fc.name, " +
						"  m.constraint_column_id, fk.delete_referential_action_desc, fk.update_referential_action_desc, " +
						"  fk.is_disabled " + 
						"FROM sys.foreign_key_columns m " +
						"INNER JOIN sys.foreign_keys fk ON (fk.object_id=m.constraint_object_id) " +
						"  INNER JOIN sys.objects fo ON (fo.object_id=fk.parent_object_id) " +
						"  INNER JOIN sys.schemas fs ON (fs.schema_id=fo.schema_id) " +
						"  INNER JOIN sys.columns fc ON (fc.object_id=m.parent_object_id AND fc.column_id=m.parent_column_id) " +
						"  INNER JOIN sys.key_constraints pk ON (pk.parent_object_id=m.referenced_object_id AND pk.unique_index_id=fk.key_index_id) " +
						"  INNER JOIN sys.objects po ON (po.object_id=pk.parent_object_id) " +
						"  INNER JOIN sys.schemas ps ON (ps.schema_id=po.schema_id) " +
						"  INNER JOIN sys.columns pc ON (pc.object_id=m.referenced_object_id AND pc.column_id=m.referenced_column_id) " +
						"WHERE fk.type = 'F' " +
			            buildSchemaCondition("fs.name") +
						buildSystemObjectsCondition("fo.is_ms_shipped", "<>", "1");
		
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String pkSchemaName = rs.getString(1);
	        	String pkClassifierName = rs.getString(2);
	        	String pkName = rs.getString(3);
	        	String pkFeatureName = rs.getString(4);
	        	String fkSchemaName = rs.getString(5);
	        	String fkClassifierName = rs.getString(6);
	        	String fkName = rs.getString(7);
	        	String fkFeatureName = rs.getString(8);
	        	short ordinal = rs.getShort(9);
	        	String deleteRule = rs.getString(10);
	        	String updateRule = rs.getString(11);
	        	boolean isDisabled = rs.getInt(12)==1;
	        	
	        	KeyColumn pc = new KeyColumn(null, pkSchemaName, pkClassifierName, pkName, pkFeatureName);
	        	KeyColumn fc = new KeyColumn(null, fkSchemaName, fkClassifierName, fkName, fkFeatureName);
	        	// Only the foreign key column gets a position, taken from constraint_column_id.
	        	fc.setPosition(ordinal);
	        	Association ck = new Association(pc, fc);
	        	// CASCADE maps to CASCADE and NO_ACTION to NONE; any other action, such as
	        	// SET_NULL or SET_DEFAULT, becomes UNSPECIFIED. The update rule follows the same
	        	// mapping.
	        	if (deleteRule.equals("CASCADE")) 
	        		ck.setDeleteRule(Association.RuleType.CASCADE);
	        	else if (deleteRule.equals("NO_ACTION"))
	        		ck.setDeleteRule(Association.RuleType.NONE);
	        	else
	        		ck.setDeleteRule(Association.RuleType.UNSPECIFIED);
	        	if (updateRule.equals("CASCADE")) 
	        		ck.setUpdateRule(Association.RuleType.CASCADE);
	        	else if (updateRule.equals("NO_ACTION"))
	        		ck.setUpdateRule(Association.RuleType.NONE);
	        	else
	        		ck.setUpdateRule(Association.RuleType.UNSPECIFIED);
	        	ck.setDisabled(isDisabled);
	        	addForeignKeyColumn(ck);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}	
	}
	
	/**
	 * Loads one IndexMember per index column for every index in the filtered schemas, including
	 * indexes that back key constraints. The comment comes from a correlated extended-property
	 * subquery and is null when none matches.
	 */
	@Override
	protected void loadIndexMembers(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		// SQL
        String sql =    "SELECT i.name, i.type_desc, i.is_unique, s.name, o.name, c.name, m.index_column_id, m.is_descending_key, " +
        				"i.is_disabled, " +
        				"(SELECT CAST(p.value AS NVARCHAR(MAX)) FROM sys.extended_properties p " +
						"WHERE p.name='MS_Description' AND " +
						" p.major_id=o.object_id AND " + 
						" p.minor_id=2 AND class=7) AS comment " + 
        				"FROM sys.index_columns m " +
						"INNER JOIN sys.indexes i ON (m.object_id=i.object_id AND m.index_id=i.index_id) " + 
						" INNER JOIN sys.objects o ON (i.object_id=o.object_id) " + 
						"  INNER JOIN sys.columns c ON (m.object_id=c.object_id AND m.column_id=c.column_id) " + 
						"  INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
						"WHERE 1=1 " +
			            buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

        try {
        	stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String indexName = rs.getString(1);
	        	// Only the exact type_desc "CLUSTERED" counts as clustered; "NONCLUSTERED" and
	        	// other descriptions give false.
	        	boolean clustered = rs.getString(2).equals("CLUSTERED");
	        	boolean unique = rs.getInt(3)==1;
	        	String topClassifierSchema = rs.getString(4);
	        	String topClassifierName = rs.getString(5);
	        	String indexedFeatureName = rs.getString(6);
	        	short ordinal = rs.getShort(7);
	        	// is_descending_key 0 means ascending; 1 means descending.
	        	boolean ascSort = rs.getInt(8)==0;
	        	boolean disabled = rs.getInt(9)==1;
	        	String remarks = rs.getString(10);
	        	
	        	IndexMember im = new IndexMember(null, topClassifierSchema, topClassifierName, indexName, indexedFeatureName);
	        	im.setPosition(ordinal);
	        	im.setUnique(unique);
	        	im.setClustered(clustered);
	        	im.setAscending(ascSort);
	        	im.setDisabled(disabled);
	        	im.setComment(remarks);
	        	addIndexMember(im);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}	
	}

	/**
	 * Loads stored procedures and functions that have a SQL module. Objects carrying the
	 * microsoft_database_tools_support extended property are excluded, and the description comes
	 * from a correlated subquery.
	 */
	@Override
	protected void loadProcedures(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =    "SELECT s.name, o.name, o.type_desc" +
						", (SELECT CAST(p.value AS NVARCHAR(MAX)) " +
						"	FROM sys.extended_properties p " +
						"	WHERE p.name='MS_Description' AND " +
						"		  p.major_id=o.object_id AND " +
						"		  p.minor_id=0 AND class=1)" +
						", o.type, m.uses_quoted_identifier " +
						"FROM sys.objects o " +
						"INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " + 
						"INNER JOIN sys.sql_modules m ON (o.object_id=m.object_id) " +
						"WHERE " +
						"	o.name IS NOT NULL " +
						"	AND o.type IN ("+ SUPPORTED_PROCEDURES_TYPES +") " +
						buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1") +
						"	AND NOT EXISTS (" +
   					    "		SELECT * FROM sys.extended_properties p " +
						"		WHERE p.major_id=o.object_id " +
						"		  AND p.minor_id=0 AND class=1 " +
						"		  AND p.name='microsoft_database_tools_support')";
		
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String routineSchema = rs.getString(1);
	        	String routineName = rs.getString(2);
	        	String remarks = rs.getString(4);
	        	String typeCode = rs.getString(5);
	        	boolean usesQuotId = rs.getInt(6)==1;
	        	
	        	// Unknown codes yield an empty routine type, but the procedure is still added.
	        	String routineType = parseProcedureType(typeCode);
	        	
	        	Procedure proc = new Procedure(null, routineSchema, null, routineName, routineType);
	        	setComment(proc, remarks);
	        	proc.setQuotedIdentifier(usesQuotId);
	        	addProcedure(proc);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Object type codes shared by the procedure, argument, SQL text and checksum queries, already
	 * quoted for an IN list.
	 */
	private static final String SUPPORTED_PROCEDURES_TYPES = "'TF', 'P', 'FN', 'IF'"; 
	
	/**
	 * Maps the object type code to FUNCTION or PROCEDURE. The code is trimmed because o.type can
	 * come back space-padded, e.g. "P " becomes "P". Any other code returns "" and is logged.
	 */
	private String parseProcedureType(String typeCode) {
		String result =""; 
		switch (typeCode.trim()) {
		case "TF":
		case "FN":
		case "IF":
			result = "FUNCTION";
			break;
		case "P":
			result = "PROCEDURE";
			break;
    	default:
    		BLIB.DBG_DEBUG.log(new Object[]{"The procedure type '"+typeCode+"' doens't supported (parseProcedureType)"});
    		break;
		} 
		return result;
	}

	/**
	 * Loads one Trigger per trigger event row, so a trigger that fires on both INSERT and UPDATE
	 * produces two Trigger objects with the same name. The owner schema and name come from the
	 * trigger's parent object.
	 */
	@Override
	protected void loadTriggers(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =    "SELECT s.name, o.name, t.is_instead_of_trigger," +
						"	e.is_first, e.is_last, e.type, e.type_desc, " +
						"	ps.name, p.name, p.type_desc AS OwnerType, " +
						"	t.is_disabled " +
						"FROM sys.objects o" +
						"	INNER JOIN sys.schemas s ON (o.schema_id = s.schema_id)" +
						"	INNER JOIN sys.triggers t ON (o.object_id = t.object_id)" +
						"	INNER JOIN sys.trigger_events e ON (o.object_id = e.object_id)" +
						"	INNER JOIN sys.objects p  ON(t.parent_id = p.object_id)" +
						"	INNER JOIN sys.schemas ps ON (p.schema_id = ps.schema_id) " +
						"WHERE 1=1 " +
			            buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
		
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String schema = rs.getString(1);
		        String name = rs.getString(2);
		        int insteadOf = rs.getInt(3);
		        // Event codes 1, 2 and 3 map to INSERT, UPDATE and DELETE; any other code leaves
		        // the event type UNDEFINED.
		        byte eventTypeCode = (byte)rs.getInt(6);
		        String eventTypeName = rs.getString(7);
		        String ownerSchema = rs.getString(8);
		        String ownerName = rs.getString(9);
		        String ownerType = rs.getString(10);
		        boolean disabled = rs.getInt(11)==1;

		        // timing code: 2 for INSTEAD OF triggers, 1 otherwise
		        int timing = 1;
		        if (insteadOf==1)
		        	timing = 2;
		        
		        Trigger.TriggerEventType eventType = Trigger.TriggerEventType.UNDEFINED;
		        switch (eventTypeCode) {
		        case 1:
		        	eventType = Trigger.TriggerEventType.INSERT;
		        	break;
		        case 2:
		        	eventType = Trigger.TriggerEventType.UPDATE;
		        	break;
		        case 3:
		        	eventType = Trigger.TriggerEventType.DELETE;
		        	break;
		        }
		        
		        // Owners default to TABLE; only a parent whose type_desc equals VIEW, ignoring
		        // case, becomes VIEW.
		        Trigger.TriggerOwnerType tot = Trigger.TriggerOwnerType.TABLE;
		        if (ownerType.equalsIgnoreCase("VIEW"))
		        	tot = Trigger.TriggerOwnerType.VIEW;
		        
		        Trigger trigger = new Trigger(null, schema, name, tot, null,
		        		ownerSchema, ownerName, (byte) timing, eventType);
		        // The event type description is stored as the trigger's comment, so it goes into
		        // the comment UDP when one is configured.
		        setComment(trigger, eventTypeName);		
		        trigger.setDisabled(disabled);
		        addTrigger(trigger);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}

	}

	/**
	 * Loads parameters of the supported procedure and function types, applying the same
	 * tools-support exclusion as loadProcedures. Size uses precision when non-zero, else
	 * max_length.
	 */
	@Override
	protected void loadArguments(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =    "SELECT s.name, o.name, p.name, t.name, " +
						"	CASE when p.precision = 0 THEN p.max_length ELSE p.precision END, " +
						"	p.scale, p.parameter_id, " +
						"	CAST(p.default_value AS NVARCHAR(MAX)), " +
						"	p.is_output " +
						"FROM sys.parameters p " +
						"	INNER JOIN sys.objects o ON (p.object_id=o.object_id) " +
						"	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
						"	INNER JOIN sys.types t ON (p.user_type_id=t.user_type_id) " +
						"WHERE  " +
						" o.type IN ("+ SUPPORTED_PROCEDURES_TYPES +") " +
						buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1") +
						"  AND NOT EXISTS (" +
   					    "		SELECT * FROM sys.extended_properties p " +
						"		WHERE p.major_id=o.object_id " +
						"		AND p.minor_id=0 AND class=1 " +
						"		AND p.name='microsoft_database_tools_support')";

		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String procedureSchema = rs.getString(1);
	        	String procedureName = rs.getString(2);
	        	String argName = rs.getString(3);
	        	String dataType = rs.getString(4);
	        	int size = rs.getInt(5);
	        	int precision = rs.getInt(6);
	        	int position = rs.getInt(7);
	        	String defaultValue = rs.getString(8);
	        	// is_output is read as text, so "1" marks an output parameter and anything else is
	        	// treated as input.
	        	String inOut = rs.getString(9);
	        	
	        	Argument argument = new Argument(null, procedureSchema, 
	        			null, procedureName, argName, getNameCanonicalForm(argName));
	        	argument.setTypeName(dataType);
	        	argument.setTypeDisplayName(dataType);
	        	argument.setSize(size);
	        	argument.setScale(precision);
        		argument.setPosition(position);
        		argument.setDefaultValue(defaultValue);
	        	// An output row with an empty name becomes RESULT, e.g. a scalar function's return
	        	// value; a named output parameter becomes OUT.
	        	if (inOut.equalsIgnoreCase("1")) {
	        		// OUT
	        		if (argName.isEmpty())
	        			argument.setKind(Argument.ArgumentType.RESULT);
	        		else
	        			argument.setKind(Argument.ArgumentType.OUT);
	        	} else {
	        		// IN
	        		argument.setKind(Argument.ArgumentType.IN);
	        	}
	        	addArgument(argument);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Loads synonyms. The base object name is split by CatalogQualifier in the context of the
	 * synonym's schema. When the qualifier is not in a valid state, all three base parts stay
	 * null.
	 */
	protected void loadSynonyms(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =    "SELECT s.name, a.name, a.base_object_name " +
						"FROM sys.synonyms a " +
						"INNER JOIN sys.schemas s ON (a.schema_id=s.schema_id) " +
						"WHERE 1=1 " +
			            buildSchemaCondition("s.name");
		
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	        	String synonymSchema = rs.getString(1);
	        	String synonymName = rs.getString(2);
	        	String tableName = rs.getString(3);
	        	
	        	String bs = null;
            	String bc = null; 
            	String bn = null;
            	
            	CatalogQualifier cq = new CatalogQualifier(this, tableName, synonymSchema);
            	if (cq.hasValidState()) {
            	    bs = cq.getCatalog();
            	    // In case-insensitive databases the base schema is upper-cased, matching the
            	    // upper-cased canonical names used elsewhere; catalog and table names are kept
            	    // as returned.
            	    if (isCaseSensitive)
            	    	bc = cq.getSchema();
            	    else
						bc = cq.getSchema().toUpperCase();
					bn = cq.getTable();
            	}
            	
	            Synonym synonym = new Synonym(null, synonymSchema, synonymName, bs, bc, bn);
	            addSynonym(synonym);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Loads definition text of views and triggers, and of procedures and functions when stored
	 * procedure code import is enabled. Parent columns come from left joins and are null for
	 * objects without a parent object.
	 */
	@Override
	protected void loadSqlTexts(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =    "SELECT s.name, o.name, o.type_desc, t.definition, "+
						"	ps.name, p.name " +
						"FROM sys.sql_modules t " +
						"	INNER JOIN sys.objects o ON (t.object_id=o.object_id) " +
						"	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
					    "	LEFT OUTER JOIN sys.objects p ON (o.parent_object_id=p.object_id) " +
					    "	LEFT OUTER JOIN sys.schemas ps ON (p.schema_id=ps.schema_id) " +
						"WHERE o.type IN ('V', " + 
							(options.isImportStoredProceduresCode() ?
								SUPPORTED_PROCEDURES_TYPES + ", " : ""
							)+"'TR')" +
						buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
				
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	            String schemaName = rs.getString(1);
                String sqlName = rs.getString(2);
                String sqlType = rs.getString(3);
                String sqlDefinition = rs.getString(4);
                // Column 5 is the parent's schema name and column 6 the parent's name; both are
                // passed to SqlText as given.
                String relatedType = rs.getString(5);
                String relatedName = rs.getString(6);
                
	            SqlText sql_text = new SqlText(null, schemaName, sqlName, relatedType, relatedName);
	            // The four module descriptions of procedures and functions map to PROCEDURE and
	            // SQL_TRIGGER maps to TRIGGER. Everything else the query admits, i.e. views, maps
	            // to VIEW.
	            if (sqlType.equals("SQL_STORED_PROCEDURE") ||
	            	sqlType.equals("SQL_TABLE_VALUED_FUNCTION") ||
	            	sqlType.equals("SQL_INLINE_TABLE_VALUED_FUNCTION") ||
	            	sqlType.equals("SQL_SCALAR_FUNCTION")) 
	            	sql_text.setObjectType(SqlText.ObjectType.PROCEDURE);
	            else if (sqlType.equals("SQL_TRIGGER"))
	            	sql_text.setObjectType(SqlText.ObjectType.TRIGGER);
	            else
	            	sql_text.setObjectType(SqlText.ObjectType.VIEW);
	            sql_text.setSqlText(sqlDefinition);
	            addSqlText(sql_text);

	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	@Override
	protected void loadTimeProperties(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		// Both dates start from the default and keep it when a query returns no rows.
		MIRDate dbCreateDate = getDefaultDate();
		MIRDate changedDate = getDefaultDate();
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";
		try {
			// Looks up the current catalog's creation date; the name is embedded as a literal
			// after escapeQuotes.
			sql =   "SELECT create_date FROM sys.databases "+
			        "WHERE name='"+escapeQuotes(conn.getCatalog())+"'";
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				dbCreateDate = getDateFromResultSet(rs, 1, true);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		// The change date is the newest modify_date across all objects in the filtered schemas;
		// the while loop keeps the last, and only, aggregate row.
		sql =   "SELECT MAX(o.modify_date) FROM sys.all_objects o "+
		        "INNER JOIN sys.schemas s ON o.schema_id = s.schema_id WHERE 1=1"+
                buildSchemaCondition("s.name");
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				changedDate = getDateFromResultSet(rs, 1, true);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}

		// setDate receives both dates only after both queries have succeeded; a failure in either
		// throws before this call.
		setDate(dbCreateDate, changedDate);	
	}
	
	
	/**
	 * Loads sequences with bounds and start values converted to varchar(50) text. The data type
	 * comes from sys.types by system_type_id, limited to built-in types, and the description from
	 * a correlated subquery.
	 */
	@Override
	protected void loadSequences(Connection conn, Collection<Schema> schemasToSkip) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		
		String sql =   "SELECT s.name, q.name, " +
						"	CONVERT(varchar(50), q.start_value), " +
						"	CONVERT(varchar(50), q.increment), " +
						"	CONVERT(varchar(50), q.minimum_value), " +
						"	CONVERT(varchar(50), q.maximum_value), " +
	                    "	q.is_cycling, q.is_cached, q.cache_size, " +
	                    "	q.precision, q.scale, t.name, (SELECT CAST(p.value AS NVARCHAR(MAX)) " +
						"FROM sys.extended_properties p " +
						"WHERE p.name='MS_Description' AND " +
						" p.major_id=o.object_id AND " +
						" p.minor_id=0 AND class=1) AS comment " +
						"FROM sys.sequences q " +
						"	INNER JOIN sys.schemas s ON (q.schema_id = s.schema_id) " +
                        "	INNER JOIN sys.types t ON (q.system_type_id = t.system_type_id AND t.is_user_defined=0) " +
	                    "	INNER JOIN sys.objects o ON (q.object_id=o.object_id) " +
                        "WHERE 1=1 " +
			            buildSchemaCondition("s.name") +
						buildSystemObjectsCondition("q.is_ms_shipped", "<>", "1");
		
		try {
			stmt = createStatement(conn);
	    	rs = stmt.executeQuery(sql);
	        while (rs.next()) {
	            String schemaName = rs.getString(1);
	            String sequenceName = rs.getString(2);
	        	String startValue = rs.getString(3);
	        	String increment = rs.getString(4);
	        	String minValue = rs.getString(5);
	        	String maxValue = rs.getString(6);
	        	boolean cycleOption = rs.getBoolean(7);
	        	// The cache option stays null for uncached sequences; otherwise it is the cache
	        	// size as text, e.g. "50".
	        	String cacheOption = null;
	        	boolean isCached = rs.getBoolean(8);
	        	if (isCached) {
	        		int cacheSize = rs.getInt(9);
	        		cacheOption = String.valueOf(cacheSize);
	        	}
	        	int precision = rs.getInt(10);
	        	int scale = rs.getInt(11);                    	
	        	String dataType = rs.getString(12);
	        	String remarks = rs.getString(13);
	        	
	        	Sequence sequence = new Sequence(null, schemaName, 
                    sequenceName, startValue, increment);
            	sequence.setComment("");
            	sequence.setTypeName(dataType);
            	sequence.setTypeDisplayName(dataType);
            	// Sequence precision is stored as size and scale as scale, mirroring how columns
            	// are stored.
            	sequence.setSize(precision);
            	sequence.setScale(scale);
	            sequence.setMinValue(minValue);
	            sequence.setMaxValue(maxValue);
	            sequence.setCycleOption(cycleOption);
	            sequence.setCacheOption(cacheOption);
	            // The comment comes straight from the query and replaces the empty string set
	            // above; setComment here is the object's own method, not the UDP-aware helper.
	            sequence.setComment(remarks);
	            addSequence(sequence);
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Returns the name unchanged in case-sensitive databases and upper-cased otherwise, e.g.
	 * "OrderId" becomes "ORDERID".
	 */
	@Override
	protected String getNameCanonicalForm(String name) {
		if (isCaseSensitive)
			return name;
		return name.toUpperCase();
	}
	
	public String getDatatypeMappingCode() {
		return "MICROSOFT SQL SERVER";
	}
	
	/**
	 * Created on first call and cached in driverInfo; later calls return the same instance.
	 */
	@Override
	protected JdbcDriverInfo getJdbcDriverInfo() {
		if (driverInfo==null) {
			driverInfo = new JdbcDriverInfo(this, "Microsoft JDBC Driver 12.8 for SQL Server", 12, 8, 4, 2);
		}
		return driverInfo;
	}
	
	/**
	 * Wraps both parts in square brackets, e.g. schema dbo and table Orders give "[dbo].[Orders]".
	 */
	@Override
	public String buildQueryTableName(String schemaName, String tableName) {
		return String.format("[%s].[%s]", schemaName, tableName);
	}

	/**
	 * Only the column name is bracketed; schema and table are not used.
	 */
	@Override
	public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
		return String.format("[%s]", columnName);
	}

	/**
	 * 1 means case-sensitive and 2 case-insensitive, the same encoding getServerCase uses.
	 */
	@Override
	protected int getCaseSensitive() {
		return isCaseSensitive?1:2; 
	}
	
	/**
	 * Builds a query returning an object count and the newest modify_date for the imported object
	 * types, and passes it to getChecksumData. Tables, views, and PK, FK and trigger objects on
	 * user tables are always counted. UQ constraints count only when indexes are imported, and
	 * procedures and functions only when stored procedures are imported.
	 */
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		String sql = "SELECT count(*) AS count, MAX(o.modify_date) AS modify_date " +
			     	"FROM sys.objects o " +
			     	"INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) " +
					"WHERE ( (o.type IN ('U', 'V')) " + 
					"OR (o.type IN ('PK', 'F', 'TR') AND o.parent_object_id IN (SELECT object_id FROM sys.objects WHERE type='U')) ";
		
		if (options.isImportIndexes())
			sql += "OR (o.type='UQ' AND o.parent_object_id IN (SELECT object_id FROM sys.objects WHERE type='U')) " ;
		if (options.isImportStoredProcedures())
			sql += "OR (o.type IN ("+SUPPORTED_PROCEDURES_TYPES+")) ";
		
		// Synonyms and sequences are always counted. The closing parenthesis ends the OR group
		// opened after WHERE, so the schema and system-object filters appended next apply to every
		// branch.
		sql +=		"OR (o.type='SN' AND o.name IN (SELECT s.name FROM sys.synonyms s WHERE s.type='SN')) " +
		 			"OR (o.type='SO')) ";
		
		sql += 		buildSchemaCondition("s.name") +
			  	 	buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");
			
		return getChecksumData(sql);		
	}
	
	@Override
	public void setCatalog(String selectedCatalogName, String propNameOfCurrentCatalog) throws MIRException {
		// Metadata stores are cleared on every call, even when the catalog does not change.
		metadataStoresClear();
		try {
			boolean needInit = false;
			Properties driverProps = options.getDriverProperties();
			// Re-initialises only when the driver property for the current catalog is missing or
			// names another database. Then init runs first, the option records the new catalog,
			// and only afterwards is the connection switched. Choosing the same catalog again only
			// clears the stores.
			if (driverProps.getProperty(propNameOfCurrentCatalog)==null)
				needInit = true;
			else if ( !driverProps.getProperty(propNameOfCurrentCatalog).equals(selectedCatalogName))
				needInit = true;
			
			if (needInit) {
				init(options);
		 		options.addDriverOption(propNameOfCurrentCatalog, selectedCatalogName);
		 		this.dbEnv.getDbConnection().setCatalog(selectedCatalogName);
			}
		} catch (SQLException e) {
			BLIB.DBG_DEBUG.log(new Object[]{"Can not switch to the database '"+selectedCatalogName+"'."});
			throw new MIRException(e.getMessage());
		}
    }
	
	/**
	 * Makes a SQL string literal by doubling embedded single quotes, e.g. O'Brien becomes
	 * 'O''Brien'.
	 */
	private String quoteName(String name) {
		name = name.replace("'", "''");
		return "'" + name + "'";
	}
	
	/**
	 * Returns candidate row-sampling queries in order. The table's row count is the sum of
	 * partition rows over index ids below 2, taken from the heap or clustered index, so each row
	 * is counted once.
	 */
	public List<String> buildQueryRandom(Connection connection, String schemaPattern, String tableName,  String selectList, long recordsLimit) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		List<String> queries = new LinkedList<String>();
		String currentTableName = this.buildQueryTableName(schemaPattern, tableName);
		String sql;
		long rowsCount = 0;
		
		sql = "SELECT SUM(p.rows) AS rows" +
		" FROM sys.tables t" +
		" INNER JOIN sys.schemas s ON t.schema_id = s.schema_id" +
		" INNER JOIN sys.partitions p ON t.object_id = p.object_id" +
		" INNER JOIN sys.indexes i ON p.object_id = i.object_id AND p.index_id = i.index_id" +
		" WHERE s.name = "+quoteName(schemaPattern) +
		"AND t.name = "+quoteName(tableName) +
		"AND i.index_id < 2";

		try {
			stmt = connection.createStatement();
        	rs = stmt.executeQuery(sql);
			if (rs.next()) {
				rowsCount = rs.getLong(1);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(stmt);
		}

		String randomSql = "SELECT TOP "+Long.toString(recordsLimit)+" "+selectList+" FROM " + currentTableName +
        " ORDER BY NEWID()";
		// Sample size is the requested limit plus 5% of the rows (integer division), capped at the
		// row count. A limit of 100 on 200000 rows gives 100 + 10000 = 10100; a limit of 100000 on
		// 60000 rows gives 103000, capped to 60000.
		long sampleLimit = recordsLimit + 5*rowsCount/100;
		if (sampleLimit>rowsCount)
			sampleLimit = rowsCount;
		
		String sampleSql = "SELECT TOP "+Long.toString(recordsLimit)+" "+selectList+" FROM " + currentTableName + " TABLESAMPLE ("+sampleLimit+" ROWS)";
		// Tables of up to 50000 rows get only the ORDER BY NEWID() query. Larger tables get the
		// TABLESAMPLE query first, then the marker "S0001", then the NEWID query.
		if (rowsCount<=50000) {
			queries.add(0, randomSql);
		} else {
			queries.add(0, sampleSql);
			queries.add(1, "S0001");
			queries.add(2, randomSql);			
		}
        return queries;
	}
	
	@Override
	public boolean isCatalogSupported() {
		return true;
	}
	
	/**
	 * Placeholders that callers replace with the row limit, the column list and the FROM target.
	 */
	@Override
	public String getDataQueryTemplate() {
		return "SELECT TOP @recordsLimit @columns FROM @from";
	}

	
	static {
		// Fills SYSTEM_SCHEMAS with INFORMATION_SCHEMA, sys and the fixed database role schemas.
		Collections.addAll(SYSTEM_SCHEMAS, 
			"INFORMATION_SCHEMA", 
			"sys",
			"db_owner",
			"db_accessadmin",
			"db_securityadmin",
			"db_ddladmin",
			"db_backupoperator",
			"db_datareader",
			"db_datawriter",
			"db_denydatareader",
			"db_denydatawriter");	
	}
	
	/**
	 * Scheme sets used by loadClassifiers: file schemes give EXTERNAL_TABLE with a folder path and
	 * file name, database schemes give EXTERNAL_TABLE_DB with database, owner and entity names.
	 */
	private static final Set<String> fileDataSourcePrefixes, dbDataSourcePrefixes;

	static {
		fileDataSourcePrefixes = new HashSet<String>();
		Collections.addAll(fileDataSourcePrefixes, "adl", "abfs", "abfss", "hdfs", "wasb", "wasbs", "https");
		
		dbDataSourcePrefixes = new HashSet<String>();
		Collections.addAll(dbDataSourcePrefixes, "sqlserver", "oracle", "teradata", "mongodb", "odbc", "kafka");
	}
	
	/**
	 * Starts as "" so getServerCase works even when loadServerProperties never ran; it is
	 * overwritten by the server collation query.
	 */
	protected String serverCollation = ""; 


	public String getServerCollation() {
		return serverCollation;
	}
	
	/**
	 * Only the collation text is checked: "SQL_Latin1_General_CP1_CI_AS" gives 2, and an empty or
	 * case-sensitive collation gives 1.
	 */
	public byte getServerCase() {
		// 2 for case insensitive collations, 1 otherwise
		byte sensitive = 1;
       	if (serverCollation.contains("_CI"))
       		sensitive = 2;
		return sensitive;
	}
	
	/**
	 * Returns the shared static set itself, so any change a caller makes affects every importer.
	 */
	@Override
	protected TreeSet<String> getSystemSchemasList() {
       return SYSTEM_SCHEMAS;
	}
}

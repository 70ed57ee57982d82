/*
 * Metadata importer for Azure SQL Database that specialises the SQL Server importer. It reads the
 * server name, collation and current database in one query, and the database description from
 * extended properties. It then loads database properties, the catalog list and case sensitivity in
 * sequence. Switching database is done by rewriting a driver option and opening a fresh session
 * rather than issuing a USE-style change. User-defined types are skipped, external tables are
 * reported as supported, and the metadata table list is chosen through an overridable hook.
 */
package MITI.bridges.jdbc4.Import.database.azure.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServerDatabaseImporter;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Objects;

public class AzureDatabaseImporter extends SqlServerDatabaseImporter {
    /**
     * Static, so a subclass field of the same name hides it rather than replacing it; subclasses
     * must also override setAzureMetadataTables for their own list to be used.
     */
    protected static String[] metadataTables = {"sys.databases", "sys.extended_properties", "sys.database_principals", "sys.objects",  "sys.types", 
    		"sys.columns", "sys.default_constraints", "sys.identity_columns", "sys.index_columns",
    		"sys.key_constraints", "sys.foreign_key_columns", "sys.parameters", "sys.sql_modules", "sys.all_objects"};
    
	public AzureDatabaseImporter(ImportBridge bridge, ImportOptions options) throws MIRException {
		super(bridge, options);
	}
	
	@Override
	protected void loadServerProperties() throws MIRException {
		Statement stmt = null;
        ResultSet result = null;
		Connection con = this.dbEnv.getDbConnection();
        // The query returns a single row; it is read in a loop, so with several rows the last one
        // wins, and with none the fields keep their prior values.
        String sqlQuery = "SELECT SERVERPROPERTY('ServerName'), SERVERPROPERTY('COLLATION'), DB_NAME()";
		
        try {
        	// Assigned before the query, so the vendor is set even if the query later fails.
        	vendorName = "Microsoft Corporation";
        	stmt = createStatement(con);
            result = stmt.executeQuery(sqlQuery);
            
            while(result.next()) {
            	hostName = result.getString(1);
            	serverCollation = result.getString(2);
            	// The database name comes from DB_NAME(), i.e. whatever database the session is
            	// connected to.
            	setDbName(result.getString(3));
            }
        } catch (SQLException sqlEx) {
            throw prepareLoadDbObjectsException(sqlQuery, sqlEx);
        } finally {
            close(result);
            close(stmt);
        }
	}
			
	@Override
    public void loadProperties(Connection con) throws MIRException {
        Statement stmt = null;
        ResultSet result = null;

        // Class 0 with major and minor id 0 selects the description attached to the database
        // itself; the cast turns the sql_variant value into text for getString.
        String sqlQuery = "SELECT CAST(value AS NVARCHAR(MAX)) FROM sys.extended_properties WHERE name='MS_Description' AND major_id=0 AND minor_id=0 AND class=0";
        try {
            stmt = createStatement(con);
            result = stmt.executeQuery(sqlQuery);

            while(result.next()) {
            	// Stays unchanged when the database has no MS_Description property.
            	dbDescription = result.getString(1);
            }
        } catch (SQLException sqlEx) {
            throw prepareLoadDbObjectsException(sqlQuery, sqlEx);
        } finally {
            close(result);
            close(stmt);
        }        

        // Reached only if the description query succeeded; its SQLException is rethrown before
        // these steps run.
        loadDatabaseProperties(con);

		loadCatalogs(con);

		setCaseSensitive();
    }
	@Override	
	protected void setMetadataTables() {
        // Browse mode uses the parent's browse list; otherwise the hook below picks the full list
        // and can be overridden.
        if (ImportBridge.IsBrowseMode) {
        	setMetadataTables(metadataBrowseTables);
        }
        else {
        	setAzureMetadataTables();
        }			
	}

    protected void setAzureMetadataTables() {
    	setMetadataTables(metadataTables);
    }
	
    /**
     * Create the database working stmt for the requested database.
     * @param con input connection
     * @return pointer towards the SQL statement
     * @throws SQLException
     */
    @Override
    protected Statement createStatement(Connection con) throws SQLException {
    	// Runs before every statement creation, so each query first goes through testConnection on
    	// the given connection.
    	testConnection(con);
        // Forward-only, read-only cursors fit the single sequential pass each loader makes over
        // its results.
        Statement stmt = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize(options.getFetchSize());
        return stmt;
    }

	@Override
	protected void loadCatalogs(Connection con, ResultSet databases) throws SQLException {
		// Every row's first column becomes a catalog with no filtering; the connection argument is
		// not used.
		while (databases.next()) {
			String name = databases.getString(1);
			addCatalog(new Catalog(name));
		}
	}
	@Override
	public void setCatalog(String catalogName, String catalogOptionName) throws MIRException {
        // Objects.equals treats an unset option (null) as different from any non-null name, so the
        // first switch always reconnects; the same name again is a no-op.
        if (!Objects.equals(catalogName, options.getDriverProperties().getProperty(catalogOptionName))) {
        	createAdditionalConnection(catalogName, catalogOptionName);
        }
	}

	/** Register the database name under the {@code catalogOptionName} driver option and open a new JDBC session.
	 * 
	 * @param catalogName valid database name to connect to.
	 * @param catalogOptionName name of the catalog/database option name parameter for the JDBC session.
	 * @return the newly created JDBC session.
	 */
	public Connection createAdditionalConnection(String catalogName, String catalogOptionName) {
		// The option must be updated before the new session is opened, since the new connection
		// reads the driver options.
		options.addDriverOption(catalogOptionName, catalogName);
		return this.dbEnv.getNewDbConnection();
	}
	
	/**
	 * Indicates that the external tables retrieval is supported by the Azure SQL Server.
	 */
    @Override
    protected boolean areExternalTableSupported() {
    	// Always true for Azure, so the parent's external-table retrieval is enabled.
    	return true;
    }
    
    
	@Override
	protected void loadUserDefinedTypes(Connection con, HashMap<Integer, Classifier> parents) throws MIRException {
		// Overridden as a no-op so no user-defined types are added to parents.
		BLIB.DBG_DEBUG.log("Skip user-defined types loading ...");
	}

	@Override
	protected void loadUserDefinedTypesFeatures(Connection con) throws MIRException {
		BLIB.DBG_DEBUG.log("Skip user-defined types features loading ...");
	}
}

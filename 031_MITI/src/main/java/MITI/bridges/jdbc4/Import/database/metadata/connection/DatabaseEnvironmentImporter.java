package MITI.bridges.jdbc4.Import.database.metadata.connection;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.ssl.SSLUtil;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;

/**
 * Opens and caches one JDBC connection and records what the database and driver report about
 * themselves: product, versions and identifier case rules.
 */
public class DatabaseEnvironmentImporter {
    private Connection dbConnection = null;

    /**
     * Marks a version value the driver never reported. The isSupportedJdbc checks compare against
     * it.
     */
    public final static int NOT_SET = -1;

    protected IJDBConnectionOptions options = null;

    protected int databaseMajorVersion = 0;
    protected int databaseMinorVersion = 0;
    protected String strVersion = "";
    protected String productName = "";
    private int majorVersionMin = NOT_SET;
    private int minorVersionMin = NOT_SET;
    private boolean storesLowerCase = false;
    private boolean storesLowerCaseQuoted = false;
    private boolean storesMixedCase = false;
    private boolean storesMixedCaseQuoted = false;
    private boolean storesUpperCase = false;
    private boolean storesUpperCaseQuoted = false;
    private boolean isCaseSensitivePropertiesLoaded = false;
    private String driverName = "";
    private String driverVersion = "";
    private int jdbcMajorVersion = NOT_SET;
    private int jdbcMinorVersion = NOT_SET;
    private int driverMajorVersion = NOT_SET;
    private int driverMinorVersion = NOT_SET;
    /**
     * Once set, nothing in this class clears it, and both connection getters return null from then
     * on.
     */
    private boolean isCriticalExceptionOccurred;

    /**
     * With loadDbVersion false, no connection is opened here, and the version fields keep their
     * defaults.
     */
    public DatabaseEnvironmentImporter(IJDBConnectionOptions connectionParameters, boolean loadDbVersion)
		    throws MIRException, SQLException {
        this.options = connectionParameters;

        if (loadDbVersion) {
            loadDatabaseVersion();
        }
    }

    public IJDBConnectionOptions getConnectionOptions() {
        return options;
    }

    private void loadDatabaseVersion() throws MIRException, SQLException {
        BLIB.DBG_DEBUG.log(String.format("Initializing database environment ..."));
        DatabaseMetaData metadata;

        // Tracing is turned off and the default SSL context is replaced before the first
        // connection is opened, so that connection is made under these settings.
        setLogWriter();
        
        if (options instanceof ImportOptions) {
            if (((ImportOptions)options).isSSLInitializeRequired()) {
                initializeSSL();
            }
        }

        dbConnection = getInternalDbConnection();

        // Fails hard with the connection string in the message.
        if (dbConnection == null) {
            throw new MIRException("Can't connect to '" + options.getConnectionString() + "'");
        }

        // A failure to read the product name aborts setup, unlike the driver and version queries
        // below, which fall back to defaults.
        try {
            productName = dbConnection.getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            throw new MIRException(e);
        }

        //------------------------------------------------------------------------------------
        // Get the database and driver versions
        //------------------------------------------------------------------------------------

        metadata = dbConnection.getMetaData();

        // Get the driver name and version and JDBC Version.
        try {
            driverName = metadata.getDriverName();
            driverVersion = metadata.getDriverVersion();
            jdbcMajorVersion = metadata.getJDBCMajorVersion();
            jdbcMinorVersion = metadata.getJDBCMinorVersion();
            driverMajorVersion = metadata.getDriverMajorVersion();
            driverMinorVersion = metadata.getDriverMinorVersion();
            MBI_JDBC4.MSG_DRIVER_INFO.log(new Object[] { driverName, driverVersion,
                    driverMajorVersion, driverMinorVersion, options.getDriverClassName() });
        } catch (Throwable err) {
            BLIB.DBG_DEBUG.log("Can't load driver info");
        }

        // Get the database major version.
        try {
            databaseMajorVersion = metadata.getDatabaseMajorVersion();
        } catch (Throwable err) {
            // Falls back to version 1.0 when the driver cannot report it.
            databaseMajorVersion = 1;
            BLIB.DBG_DEBUG.log("Can't determine driver major verion");
        }

        // Get the database minor version.
        try {
            databaseMinorVersion = metadata.getDatabaseMinorVersion();
        } catch (Throwable err) {
            databaseMinorVersion = 0;
            BLIB.DBG_DEBUG.log("Can't determine driver minor verion");
        }

        // Get the database version.
        try {
            strVersion = metadata.getDatabaseProductVersion();
        } catch (Throwable err) {
            BLIB.DBG_DEBUG.log("Can't determine database verion");
        }

        MBI_JDBC4.MSG_DATABASE_INFO.log(new Object[] { productName, strVersion,
                databaseMajorVersion, databaseMinorVersion });

        // An old version only logs a warning and never stops the import. Example: with a minimum
        // of 9.2, database 8.4 warns through the first branch and 9.1 through the second. With
        // minorVersionMin NOT_SET (-1), only the major number counts, and the message shows 0.
        if (majorVersionMin != NOT_SET) {
            if (databaseMajorVersion < majorVersionMin) {
                MBI_JDBC4.WRN_UNSUPPORTED_MINVERSION.log(new Object[] {
                        majorVersionMin, (minorVersionMin == NOT_SET) ? 0 : minorVersionMin,
                        databaseMajorVersion, databaseMinorVersion });
            } else if (databaseMajorVersion == majorVersionMin && databaseMinorVersion < minorVersionMin) {
                MBI_JDBC4.WRN_UNSUPPORTED_MINVERSION.log(new Object[] {
                        majorVersionMin, (minorVersionMin == NOT_SET) ? 0 : minorVersionMin,
                        databaseMajorVersion, databaseMinorVersion });
            }
        }
        
        // If any call throws, flags read so far keep their values, the rest stay false, and
        // isCaseSensitivePropertiesLoaded stays false.
        try {
            // Load case sensitive properties
            storesLowerCase = metadata.storesLowerCaseIdentifiers();
            storesLowerCaseQuoted = metadata.storesLowerCaseQuotedIdentifiers();
            storesMixedCase = metadata.storesMixedCaseIdentifiers();
            storesMixedCaseQuoted = metadata.storesMixedCaseQuotedIdentifiers();
            storesUpperCase = metadata.storesUpperCaseIdentifiers();
            storesUpperCaseQuoted = metadata.storesUpperCaseQuotedIdentifiers();
            isCaseSensitivePropertiesLoaded = true;
            
            // Log
            StringBuilder stringBuilder = new StringBuilder();
            concatMsg(storesLowerCase, stringBuilder, "stores lower case");
            concatMsg(storesLowerCaseQuoted, stringBuilder, "stores lower case quoted");
            concatMsg(storesMixedCase, stringBuilder, "stores mixed case");
            concatMsg(storesMixedCaseQuoted, stringBuilder, "stores mixed case quoted");
            concatMsg(storesUpperCase, stringBuilder, "stores upper case");
            concatMsg(storesUpperCaseQuoted, stringBuilder, "stores upper case quoted");
            
            String supportedModes = stringBuilder.toString();
            BLIB.DBG_DEBUG.log("Supported case sensitive modes: " + supportedModes);
        } catch (Exception e) {
            // JDBC driver may doesn't support some methods, then default values would be used 
        }

        BLIB.DBG_DEBUG.log("Database environment initialized");
    }
    

    private void initializeSSL() {
        try {
            String url = "";
            if (!options.getHost().isEmpty()) {
                url = "https://" + options.getHost();
                if (!options.getPort().isEmpty()) {
                    url += ":" + options.getPort(); 
                }
            }
            BLIB.DBG_DEBUG.log("Initializing default SSL context. URL: '" + url + "'");
            SSLContext.setDefault(SSLUtil.getSslContext(new URL(url), false, false));
        } catch (IOException | GeneralSecurityException e) {
            BLIB.DBG_DEBUG.log("Can't override default SSL context. " + e.getMessage());
        } 
    }

    /**
     * Builds a comma-separated list, for example "stores upper case, stores upper case quoted".
     */
    private void concatMsg(boolean parameter, StringBuilder stringBuilder, String message) {
        if (parameter) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(message);
        }
    }
    
    /**
     * Runs on every newly opened connection before it is handed out. It does nothing here;
     * subclasses can override it.
     */
    public void applyInitialSettings(Connection connection) throws MIRException {
    }

    protected Connection getConnection(String url, String user, String password)
		    throws SQLException {
        Connection con = null;
        Properties connectionProperties = options.getDriverProperties();

        // -----------------------------------------------------------------
        // Use a Properties object instead to open connection.
        // -----------------------------------------------------------------

        if (connectionProperties != null) {
            // User and password from the arguments are added only when the properties lack them,
            // so values already in the properties take precedence.
            if (connectionProperties.getProperty("user") == null && user != null) {
                connectionProperties.put("user", user);
            }

            if (connectionProperties.getProperty("password") == null
                    && password != null) {
                connectionProperties.put("password", password);
            }

            try {
                con = DriverManager.getConnection(url, connectionProperties);
            } catch (Exception e) {
                // -----------------------------------------------------------------
                // Dump out connection properties, after masking off the password.
                // -----------------------------------------------------------------
                BLIB.DBG_DEBUG.log("The connection with following options was failed:");
                BLIB.DBG_DEBUG.log("\turl:" + url);
                for (Iterator<Map.Entry<Object, Object>> iter = connectionProperties.entrySet()
			        .iterator(); iter.hasNext();) {
                    Map.Entry<Object, Object> entry = iter.next();
                    String paramName = (String) entry.getKey();
                    String paramValue = (String) entry.getValue();
                    // The password value is replaced before logging, so it never reaches the debug
                    // log.
                    if ("password".equals(paramName)) {
                        paramValue = "***";
                    }
                    BLIB.DBG_DEBUG.log("\t" + paramName + ": " + paramValue);
                }

                // The original failure is kept as the cause.
                throw new SQLException(e);
            }

            // -----------------------------------------------------------------
            // Here we handle the case where there is no connection properties
            // -----------------------------------------------------------------
        } else {
            // With no properties and an empty or null user, no credentials are passed, so the URL
            // alone must carry them.
            if (user == null || user.isEmpty()) {
                con = DriverManager.getConnection(url);
            } else {
                con = DriverManager.getConnection(url, user, password);
            }
        }

        return con;
    }

    /**
     * DriverManager is static, so this turns tracing off for every driver in the JVM.
     */
    private void setLogWriter() {
        // disable trace logging for DriverManager
        DriverManager.setLogWriter(null);
    }

    /**
     * @return new DB connection
     */
    public synchronized Connection getNewDbConnection() {
        // The old connection is closed before the field is cleared so it is not left open. After a
        // critical error this still closes the connection but returns null.
        closeConnection();
        dbConnection = null;
        return getDbConnection();
    }
    /**
     * @return Cached DB connection
     */
    public Connection getDbConnection() {
        // Reconnect failures are only logged, so the result can be null or the closed connection
        // still held.
        if (isCriticalExceptionOccurred) {
            return null;
        }
        try {
            // test connection
            getInternalDbConnection();
        } catch (SQLException e) {
            BLIB.DBG_DEBUG.log(e, "Can't test the database connection. Error: " + e.getMessage());
        } catch (MIRException e) {
            BLIB.DBG_DEBUG.log(e, "Can't reconnect to the database server. Error: " + e.getMessage());
        }
        return dbConnection;
    }

    private Connection getInternalDbConnection() throws MIRException, SQLException {
        // Per JDBC, isClosed only reports an explicit close, so a connection dropped by the
        // network is reused as is.
        if (dbConnection == null || dbConnection.isClosed()) {
            dbConnection = JdbcConnectionHelper.getNewDatabaseConnectionInstance(options);
            BLIB.DBG_DEBUG.log("Applying connection initial settings ...");
            applyInitialSettings(dbConnection);
            BLIB.DBG_DEBUG.log("Created new connection");
        }
        else {
            BLIB.DBG_DEBUG.log("Reused connection");
        }
        return dbConnection;
    }

    public int getDatabaseMajorVersion() {
        return databaseMajorVersion;
    }

    public int getDatabaseMinorVersion() {
        return databaseMinorVersion;
    }

    /**
     * @return String version reported by database.
     */
    public String getStrVersion() {
        return strVersion;
    }

    /**
     * 
     * @return whether database supports to store lower case for identifiers (classified names)
     */
    public boolean getStoresLowerCase() {
        return storesLowerCase;
    }

    /**
     * 
     * @return whether database supports to store lower case quoted  identifiers (classified names)
     */
    public boolean getStoresLowerCaseQuoted() {
        return storesLowerCaseQuoted;
    }

    /**
     * 
     * @return whether database supports to store mixed case for identifiers (classified names)
     */
    public boolean getStoresMixedCase() {
        return storesMixedCase;
    }

    /**
     * 
     * @return whether database supports to store mixed case quoted  identifiers (classified names)
     */
    public boolean getStoresMixedCaseQuoted() {
        return storesMixedCaseQuoted;
    }

    /**
     * 
     * @return whether database supports to store upper case for identifiers (classified names)
     */
    public boolean getStoresUpperCase() {
        return storesUpperCase;
    }

    /**
     * 
     * @return whether database supports to store upper case quoted  identifiers (classified names)
     */
    public boolean getStoresUpperCaseQuoted() {
        return storesUpperCaseQuoted;
    }

    /**
     * @return String product name reported by database.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @return the driverName
     */
    public String getDriverName() {
        return driverName;
    }

    /**
     * @return the driverVersion
     */
    public String getDriverVersion() {
        return driverVersion;
    }

    /**
     * @return the jdbcMajorVersion
     */
    public int getJdbcMajorVersion() {
        return jdbcMajorVersion;
    }

    /**
     * @return the jdbcMinorVersion
     */
    public int getJdbcMinorVersion() {
        return jdbcMinorVersion;
    }

    /**
     * @return boolean value specifying whether database JDBC supports major version
     */
    public boolean isSupportedJdbcMajorVersion() {
        return jdbcMajorVersion != NOT_SET;
    }
    
    /**
     * @return boolean value specifying whether database JDBC supports minor version
     */
    public boolean isSupportedJdbcMinorVersion() {
        return jdbcMinorVersion != NOT_SET;
    }
    
    /**
     * @return boolean value specifying whether database JDBC supports driver name
     */
    public boolean isSupportedDriverName() {
        return !driverName.isEmpty();
    }
    
    /**
     * @return boolean value specifying whether database JDBC supports driver version
     */
    public boolean isSupportedDriverVersion() {
        return !driverVersion.isEmpty();
    }
    
    /**
     * @return boolean value specifying whether database JDBC supports product name
     */
    public boolean isSupportedProductName() {
        return !productName.isEmpty();
    }
    
    /**
     * @return true if all case sensitive properties loaded
     */
    public boolean isCaseSensitivePropertiesLoaded() {
        return isCaseSensitivePropertiesLoaded;
    }

    /**
     * @return the driverMajorVersion
     */
    public int getDriverMajorVersion() {
        return driverMajorVersion;
    }

    /**
     * @return the driverMinorVersion
     */
    public int getDriverMinorVersion() {
        return driverMinorVersion;
    }

    /**
     * The field keeps the closed connection. The next getDbConnection sees isClosed and opens a
     * new one. Close errors are ignored.
     */
    public void closeConnection() {
        if (dbConnection != null) {
            try {
                dbConnection.close();
            } catch (SQLException e) {
            }
        }
    }
    
    /**
     * Method to silently run some SQL commands against the database.
     * These are commands where we do not need any feedback.  Cursor and error handling is
     * built in.
     * 
     * @param connection
     *            DB connection
     * @param command
     *            The statement to execute.
     *  
     * @throws MIRException
     *             If a SQL error occurs.
     */
    public void runCommandDirect(Connection connection, String command)
		    throws MIRException {
        // Uses executeQuery, so the command must produce a result set. Per JDBC, a statement that
        // produces none throws SQLException, which surfaces as MIRException. Rows are never read.
        Statement stmt = null;
        ResultSet rs = null;

        try {
            // Execute the Query.
            BLIB.DBG_DEBUG.log(String.format("%s", command));

            stmt = connection.createStatement();
            rs = stmt.executeQuery(command);
        } catch (SQLException e) {
            throw new MIRException(e);
            // -----------------------------------------------------------------
            // Safely Close: ResultSet, and Statement objects.
        } finally {
            // The result set is closed before its statement. Close failures are swallowed so they
            // cannot replace an exception already in flight.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            if (stmt != null)
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
        }
    }
    
    /**
     * Set up critical error flag, if such error occured, then do not establish the connection further until the end of the use case.
     * This flag is required to avoid pop up SQL connection dialogs
     */
    public void setCriticalErrorOn() {
        // There is no reset. From here on, getDbConnection and getNewDbConnection return null.
        isCriticalExceptionOccurred = true;
    }
    
    /**
     * @return true, if critical exception occurred, and additional connection attempts must be prevented
     */
    public boolean isCriticalErrorOccured() {
      return isCriticalExceptionOccurred;
    }
}

/*
 * Opens JDBC connections to a Databricks compute resource and closes the result sets and
 * connections opened from them. getConnection first loads the driver class by name, once per
 * helper instance, and then builds connection properties from the chosen authentication mode and
 * the HTTP path. Every driver-load or connection failure is logged and rethrown as MIRException,
 * so callers deal with a single exception type.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.Jdbc;

import MITI.MIRException;
import MITI.messages.MIRDatabricksUnityCatalogLineage.MBI_UCLNGE;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class JdbcConnectionHelper {
    /**
     * Authentication modes, each carrying the numeric code the driver expects in its AuthMech
     * property (for example 3 for user name and password, 11 for OAuth 2.0).
     */
    public enum AuthMech {
        UserNameAndPassword(3),
        OAuth_2_0(11),
        NoAuth(0);

        private int mode;
        AuthMech(int mode) {
            this.mode = mode;
        }
        public int getAuthMechCode() {
            return mode;
        }
    }

    /**
     * Per-instance flag, so each new helper loads the driver class again on its first connection.
     */
    private boolean isDriverLoaded = false;
    private String driverClassName;
    private String url;
    private String password;
    private AuthMech authMech;
    private String httpPath;

    /**
     * Constructor for the helper
     * @param url JDBC connection string to use
     * @param httpPath HTTP path of the compute resource
     * @param password optional: user password or access token
     * @param driverName optional: JDBC driver name
     * @param authMech authentication mechanism
     */
    public JdbcConnectionHelper(String url, String httpPath, String password, String driverName, AuthMech authMech) {
        this.url = url;
        this.httpPath = httpPath;
        this.password = password;
        this.driverClassName = driverName;
        this.authMech = authMech;
    }

    /**
     * Establishes a database connection.
     * @return JDBC Connection
     * @throws MIRException
     */
    public Connection getConnection() throws MIRException {
        // The driver must be loaded before DriverManager can find one that accepts the URL, which
        // is why installDriver runs first.
        this.installDriver();
        return this.createConnection();
    }

    /**
     * Create a new connection to the database
     * @return JDBC Connection
     * @throws MIRException
     */
    private Connection createConnection() throws MIRException {
        MBI_UCLNGE.CONNECTING.log();

        Properties props = new Properties();
        // The HTTP path is sent in every mode, including NoAuth.
        props.put("httpPath", httpPath);

        switch (authMech){
            case UserNameAndPassword:
                props.put("ssl", "1");
                props.put("transportMode", "http");
                // The code is written as a literal here rather than read from getAuthMechCode, so
                // the two must be kept equal by hand.
                props.put("AuthMech", "3");
                // The user id is the fixed word token, and the password field carries the actual
                // secret.
                props.put("UID", "token");
                props.put("PWD", password);
                break;
            case OAuth_2_0:
                // In OAuth mode the password field is passed on as the access token.
                props.put("Auth_AccessToken", password);
                props.put("AuthMech", "11");
                props.put("Auth_Flow", "0");
                props.put("ssl", "1");
                break;
            default:
                // NoAuth and any other mode send only the password and the HTTP path, with no SSL
                // or AuthMech setting.
                props.put("PWD", password);
                break;
        }

        Connection connection;
        try {
            connection = DriverManager.getConnection(
                    url,
                    props);
            MBI_UCLNGE.CONNECTED.log();
        } catch (SQLException e) {
            MBI_UCLNGE.ERROR_CONNECTING_TO_URL.log(this.url, "", "");
            throw new MIRException(e.getMessage(), e);
        } catch (Throwable thr) {
            MBI_UCLNGE.ERROR_CONNECTING_TO_URL.log(this.url, "", "");
            throw new MIRException(thr.getMessage(), thr);
        }
        return connection;
    }

    /**
     * Register JDBC driver
     * @throws MIRException
     */
    private void installDriver() throws MIRException {
        if (isDriverLoaded) {
            return;
        }
        try {
            // Loading the class by name lets the driver register itself with DriverManager.
            Class.forName(this.driverClassName);
        } catch (ClassNotFoundException | NoClassDefFoundError ex) {
            // NoClassDefFoundError is caught as well, so a driver jar with missing dependencies is
            // reported as a load failure too.
            throw new MIRException(MBI_UCLNGE.DRIVERLOAD_FAILED.getMessage(this.driverClassName));
        }
        MBI_UCLNGE.DRIVERLOADED.log("Loaded JDBC driver (" + this.driverClassName + ")");
        // Set only after a successful load, so a failed attempt is retried on the next
        // getConnection.
        isDriverLoaded = true;
    }

    /**
     * Close the resultset
     * @param result
     * @throws MIRException
     */
    public void close(Object result) throws MIRException {
        if (result == null) {
            return;
        }
        // A non-null argument that is not a ResultSet fails here with ClassCastException before
        // any close is attempted.
        ResultSet rs = (ResultSet) result;
        try {
            rs.close();
        } catch (SQLException ex) {
            throw new MIRException(ex.getMessage(), ex);
        }
    }

    /**
     * Close the database connection
     * @param con
     * @throws MIRException
     */
    public void disconnect(Object con) throws MIRException {
        // Null or any object that is not a Connection is ignored with no error.
        if (con instanceof Connection) {
            Connection connection = (Connection) con;
            try {
                connection.close();
                MBI_UCLNGE.DISCONNECTED.log();
            } catch (SQLException ex) {
                throw new MIRException(ex.getMessage(), ex);
            }
        }
    }
}

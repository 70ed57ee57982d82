package MITI.bridges.jdbc4.Import.database.metadata.connection;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Opens JDBC connections from IJDBConnectionOptions and turns every failure into a MIRException.
 */
public class JdbcConnectionHelper {

    /**
     * Create a new connection.
     *
     * @throws MIRException
     */
    public synchronized static Connection getNewDatabaseConnectionInstance(final IJDBConnectionOptions parametres) throws MIRException {
        // The method is static synchronized, so the lock is the class and only one connection is
        // opened at a time across all callers.
        return createConnection(parametres);
    }


    /**
     * Create a connection.
     *
     * @throws MIRException
     */
    private static Connection createConnection(final IJDBConnectionOptions iConnectionOption) throws MIRException {
        // Read connection related options
        final String dbURL = iConnectionOption.getConnectionString();
        // This extension is appended to the URL for the connection, but the failure log prints
        // only the base URL, so it is never logged.
        final String databaseURLSensitiveExtension = iConnectionOption.getURLSensitiveExtension();
        final String username = iConnectionOption.getUser();
        final String password = iConnectionOption.getPassword();

        try {

            final Connection connection = getConnection(dbURL, databaseURLSensitiveExtension, username, password, iConnectionOption.getDriverProperties(), iConnectionOption.getDriverPropertiesSecretNames());

            MBI_JDBC4.DBG_CONNECTED.log();
            try {
                // Set connection in read-only mode to prevent accidental modifications
                connection.setReadOnly(true);
                // The isolation level is changed only when the driver reports support for it.
                // Failures here are only logged, and the connection is still returned.
                if (connection.getMetaData().supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)) {
                    connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                }

            } catch (final Exception t) {
                // Catch the exception which can occur because these settings are not implemented in some drivers
                BLIB.DBG_DEBUG.log(t, "Can't set some connection properties." + (t.getMessage() == null ? "" : (" Error: " + t.getMessage())));
            }
            return connection;

        } catch (final NullPointerException e) {
            // The SQLInvalidAuthorizationSpecException catch must stay ahead of the SQLException
            // catch because it is a subclass of it.
            throw new MIRException(e.getMessage(), e);

        } catch (final SQLInvalidAuthorizationSpecException e) {
            throw new MIRException(MBI_JDBC4.ERR_USERNAME_OR_PASSWORD_WRONG.getMessage(e.getMessage()), e);

        } catch (final SQLException e) {
            throw new MIRException(e.getMessage(), e);

        } catch (final Throwable e) {
            // Any other throwable, including errors, is rethrown as MIRException with the same
            // message.
            throw new MIRException(e.getMessage(), e);
        }
    }


    /**
     * Return a new connection.
     *
     * @throws SQLException
     */
    private static Connection getConnection(final String url, final String databaseURLSensitiveExtension, final String username, final String password, final Properties connectionProperties, final ArrayList<String> driverPropertiesSecretNames) throws SQLException {

        Connection connection = null;

        // Create a new URL to avoid altering the original value of the parameter url.
        String connectionURL = url;

        if ((databaseURLSensitiveExtension != null) && (!databaseURLSensitiveExtension.isEmpty())) {
            connectionURL = connectionURL + databaseURLSensitiveExtension;
        }

        // Get a new connection
        if (connectionProperties != null) {

            // If user login and password options were not added into the connection properties but were specified, add them to connection properties
            if (connectionProperties.getProperty("user") == null) {
                if (username != null && !username.isEmpty()) {
                    connectionProperties.put("user", username);

                    if (connectionProperties.getProperty("password") == null && password != null) {
                        connectionProperties.put("password", password);
                    }
                }
            }

            try {
                connection = DriverManager.getConnection(connectionURL, connectionProperties);

            } catch (Exception e) {
                // In debug mode, show a list of connection properties (omit property value for the password and for properties included in the list of secrets)
                BLIB.DBG_DEBUG.log("The connection with following options was failed:");

                BLIB.DBG_DEBUG.log("\turl:" + url);

                // Every key and value is cast to String. Values of "password" and of the listed
                // secret names are printed as "***".
                for (Map.Entry<Object, Object> entry : connectionProperties.entrySet()) {
                    final String name = (String) entry.getKey();
                    String value = (String) entry.getValue();

                    if ("password".equals(name) || (driverPropertiesSecretNames != null && driverPropertiesSecretNames.contains(name))) {
                        value = "***";
                    }

                    BLIB.DBG_DEBUG.log("\t" + name + ": " + value);
                }

                // SQLException is rethrown unchanged. Anything else is wrapped, so callers only
                // ever see SQLException.
                if (e instanceof SQLException) {
                    throw (SQLException) e;

                } else {
                    throw new SQLException(e);
                }
            }

        } else {

            // Without properties and with an empty username, only the URL is passed, so any
            // credentials must be inside it.
            if (username != null && !username.isEmpty()) {
                connection = DriverManager.getConnection(connectionURL, username, password);

            } else {
                connection = DriverManager.getConnection(connectionURL);
            }
        }

        return connection;
    }
}

/*
 * Opens a JDBC connection through DriverManager from the URL, user and password in the import
 * options, and logs a debug message once connected.
 */
package MITI.bridges.Denodo.Import.database.metadata.connection;

import MITI.MIRException;
import MITI.bridges.Denodo.Import.ImportOptions;
import MITI.messages.MIRDenodo.MBI_DENODO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DenodoConnectionHelper {

    /**
     * Each call opens a new connection, which the caller owns and must close.
     */
    public static Connection getNewDatabaseConnectionInstance(ImportOptions options) throws MIRException {
        return getConnection(options);
    }

    private static Connection getConnection(ImportOptions options) throws MIRException {
        String url = options.getUrl();
        String user = options.getUser();
        String password = options.getPassword();
        try {
            Connection connection = null;
            // A null or empty user uses the URL-only call, so the password is ignored and any
            // credentials must be in the URL.
            if (user != null && !user.isEmpty()) {
            	connection = DriverManager.getConnection(url, user, password);
            } else {
                connection = DriverManager.getConnection(url);
            }
            MBI_DENODO.DBG_CONNECTED.log();
            return connection;
        } catch (NullPointerException e) {
            throw new MIRException(e.getMessage(), e);
        } catch (SQLException e) {
            throw new MIRException(e.getMessage(), e);
        }
    }
}

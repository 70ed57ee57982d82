/*
 * Supplies the JDBC URL, credentials and driver properties from which a database connection is
 * opened.
 */
package MITI.bridges.jdbc4.Import.database.mimb;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

public interface IJDBConnectionOptions {

    String getConnectionString();

    /**
     * Appended directly to the connection string when non-empty.
     */
    String getURLSensitiveExtension();

    String getDriverClassName();

    String getUser();

    String getPassword();

    void setUser(String user);

    void setPassword(String password);

    Set<String> getSchemas();

    Properties getDriverProperties();

    /**
     * Properties with these names are logged as *** when a connection fails.
     */
    ArrayList<String> getDriverPropertiesSecretNames();

    String getHost();

    String getPort();
}

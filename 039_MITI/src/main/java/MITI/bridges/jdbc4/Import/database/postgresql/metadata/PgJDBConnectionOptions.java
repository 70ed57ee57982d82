/*
 * Holds a fixed set of JDBC connection settings behind IJDBConnectionOptions: the connection
 * string, user, password, driver properties and secret property names are set once in the
 * constructor and returned as given.
 */
package MITI.bridges.jdbc4.Import.database.postgresql.metadata;

import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

public class PgJDBConnectionOptions implements IJDBConnectionOptions {
    private final String connectionString;
    private final String user;
    private final String password;
    private final Properties driverOptions;
    private final ArrayList<String> driverOptionsSecretNames;

    public PgJDBConnectionOptions(String connectionString, String user, String password, Properties driverOptions, ArrayList<String> driverOptionsSecretNames) {
        this.connectionString = connectionString;
        this.user = user;
        this.password = password;
        this.driverOptions = driverOptions;
        this.driverOptionsSecretNames = driverOptionsSecretNames;
    }
    @Override
    public String getConnectionString() {
        return connectionString;
    }

    @Override
    public String getURLSensitiveExtension() { return null; }

    @Override
    public String getDriverClassName() { return null; }

    @Override
    public String getUser() {
        return user;
    }

    /**
     * Both setters leave the stored values unchanged, so the getters always return the user and
     * password given to the constructor.
     */
    @Override
    public void setUser(String name) {

    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {

    }

    /**
     * Schemas, host, port, URL extension and driver class name are not held here, and their
     * getters return null; only the connection string and driver properties carry connection data.
     */
    @Override
    public Set<String> getSchemas() {
        return null;
    }

    @Override
    public Properties getDriverProperties() { return this.driverOptions; }

    @Override
    public ArrayList<String> getDriverPropertiesSecretNames() {
        return this.driverOptionsSecretNames;
    }

    @Override
    public String getHost() {
        return null;
    }

    @Override
    public String getPort() {
        return null;
    }
}

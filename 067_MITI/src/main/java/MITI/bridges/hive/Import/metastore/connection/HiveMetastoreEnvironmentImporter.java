/*
 * Sets up a Hive metastore connection by overriding the inherited initial-settings hook. When the
 * metastore is reached through an Oracle thin JDBC URL and a metastore database name is given, the
 * connection's current schema is switched to that database. Every other connection is left as it
 * was opened.
 */
package MITI.bridges.hive.Import.metastore.connection;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveEnvironmentImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.database.mimb.IJDBConnectionOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.SQLException;

public class HiveMetastoreEnvironmentImporter extends HiveEnvironmentImporter {

    public HiveMetastoreEnvironmentImporter(IJDBConnectionOptions options, boolean databricks) throws MIRException, SQLException {
        super(options, databricks);
    }

    //Force database only for Oracle
    @Override
    public void applyInitialSettings(Connection con) throws MIRException {
        HiveImportOptions importOptions = (HiveImportOptions) options;
        String jdbcUrl = importOptions.getConnectionString();
        String database = importOptions.getMetastoreDatabaseName();
        // The URL and the metastore database name must both be non-empty; otherwise nothing is
        // changed on the connection.
        if ((jdbcUrl != null) && (!jdbcUrl.isEmpty()) && (database != null) && (!database.isEmpty())) {
            // Only URLs starting with the Oracle thin prefix reach the schema switch, so other
            // metastore databases keep the schema the connection opened with.
            if (jdbcUrl.replaceFirst("/$", "").startsWith("jdbc:oracle:thin:@")) {
                try {
                    // setSchema is called only when the current schema differs. Any Exception from
                    // getSchema or setSchema is caught below and logged at debug level, so the
                    // connection keeps its previous schema and the import goes on.
                    if (!database.equals(con.getSchema())) {
                        con.setSchema(database);
                        BLIB.DBG_DEBUG.log(String.format("Switched to '%s' database", database));
                    }
                } catch (Exception ex) {
                    BLIB.DBG_DEBUG.log(String.format("Can't switch to '%s' database", database));
                }
            }
        }
    }

}

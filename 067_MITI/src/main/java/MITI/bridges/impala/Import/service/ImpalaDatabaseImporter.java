/*
 * Adapts the Hive metadata importer to Impala by overriding hooks that HiveDatabaseImporter calls
 * while it drives the import. The schema and connection setup hooks do nothing, the connection
 * test runs one query and then checks for metadata, and the query builders produce the Impala SQL
 * text. The class keeps no state of its own beyond the options passed to the parent constructor,
 * and only code in the same package can construct it.
 */
package MITI.bridges.impala.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.service.HiveDatabaseImporter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

public class ImpalaDatabaseImporter extends HiveDatabaseImporter {
    private static final String DEAFULT_MODEL_NAME = "Impala Metastore";

    ImpalaDatabaseImporter(HiveImportOptions options) throws MIRException {
        super(options);
    }

    @Override
    protected void initSchema(Connection connection, Schema schema) {
    }

    @Override
    protected boolean testConnection(Connection connection) {
        try {
            // A null connection fails the test without logging anything; otherwise the current
            // database is queried and logged, and the result rests only on getMetaData returning
            // non-null.
            if (connection == null) return false;

            BLIB.DBG_DEBUG.log("Test HIVE bridge environment");

            String queryToExecute = "";

            final Statement stmt = createStatement(connection);

            BLIB.DBG_DEBUG.log("configuration variables:");

            queryToExecute = "SELECT current_database()";
            BLIB.DBG_DEBUG.log(queryToExecute);

            ResultSet resultSet = stmt.executeQuery(queryToExecute);
            while (resultSet.next()) {
                String szValue = resultSet.getString(1);
                BLIB.DBG_DEBUG.log("connected to " + szValue);
            }

            return connection.getMetaData() != null;
        } catch (SQLException e) {
            // Any SQLException, from the query or from getMetaData, is logged under the
            // "getMetaData" label through a literal built at WARNING level, and the test reports
            // false.
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log("getMetaData", e.getMessage());
            return false;
        }
    }

    @Override
    public String getDbName() {
        return DEAFULT_MODEL_NAME;
    }

    @Override
    protected String[] getSupportedEntititesTypes() {
        String[] supported = {"TABLES"};
        return supported;
    }

    @Override
    public String getDescription() {
        return "Impala";
    }

    @Override
    protected void initConnection(Connection connection, String catalog) {
    }

    @Override
    public String buildFormattedText(final String szDatabaseNameUnquoted, final String szTableNameUnquoted) {
        // The database name goes in bare and only the table name is backticked, so sales and order
        // items give DESCRIBE FORMATTED sales.`order items`.
        return String.format("DESCRIBE FORMATTED %s.`%s`",
                szDatabaseNameUnquoted, szTableNameUnquoted);
    }

    @Override
    public List<String> buildQueryRandom(Connection connection, String catalog, final String szTableName, final String projectedColumnsQuoted, final long numberOfRows) throws MIRException {
        List<String> queries = new LinkedList<>();
        String tableName = buildQueryTableName(catalog, szTableName);
        // The LIMIT clause is added only for a positive row count: 10 appends LIMIT 10, while 0 or
        // a negative value samples every row of the table.
        queries.add(0, "SELECT " + projectedColumnsQuoted + " FROM " + tableName + " ORDER BY RANDOM()" + (numberOfRows > 0 ? " LIMIT " + numberOfRows : ""));
        return queries;
    }
}

package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Constraint;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.service.parser.HiveAzureTableDescriptionLoader;
import MITI.bridges.hive.Import.service.parser.HiveTableDescriptionLoader;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Stream;

/**
 * Databricks variant. Schema details come from DESC DATABASE EXTENDED, constraints from Delta
 * table properties, and indexes are skipped. Only TABLES are listed.
 */
public class HiveDatabricksDatabaseImporter extends HiveDatabaseImporter {

    public HiveDatabricksDatabaseImporter(HiveImportOptions options) throws MIRException {
        super(options);
    }

    /**
     * init schema properties for Databricks
     *
     * @param schema
     * @throws MIRException
     */
    @Override
    protected void initSchema(Connection connection, Schema schema) throws MIRException {
        Statement stmt = null;
        ResultSet resSet = null;
        // The schema name is appended to the statement without quoting.
        String query = "DESC DATABASE EXTENDED " + schema.getName();
        try {
            stmt = createStatement(connection);
            resSet = stmt.executeQuery(query);
            // Each row is a label/value pair: column 1 is the label, column 2 the value. Rows with
            // unlisted labels are ignored.
            while (resSet.next()) {
                String tmp1 = resSet.getString(1);
                String tmp2 = resSet.getString(2);
                switch (tmp1) {
                    case "Database Name":
                        schema.setComment(tmp2);
                        break;
                    case "Description":
                        schema.setComment(tmp2);
                        break;
                    case "Location":
                        schema.setComment(tmp2);
                        break;
                    case "Properties":
                        schema.setComment(tmp2);
                        break;
                }
            }
        } catch (SQLException ex) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(query, ex.getMessage());
            processCriticalException(ex);
        } finally {
            close(resSet);
            close(stmt);
        }
    }

    /**
     * get index of table
     *
     * @param con the connection
     * @param task the DescribeTableTask
     * @throws SQLException if the index statement fails
     * @throws MIRException if any remaining error occurs
     */
    @Override
    protected void showIndexes(Connection con, HiveDatabaseImporter.DescribeTableTask task) throws SQLException, MIRException {
        // Not supported in Databricks
    }

    /**
     * get constraints
     *
     * @param con the Connection
     * @param schemaName the name of the schema
     * @param tableName the name of the table
     * @throws MIRException if any remaining error occurs
     */
    @Override
    protected void showTblproperties(Connection con, String schemaName, String tableName) throws MIRException {

        // Stays null until the statement is created, so a failure in createStatement is logged
        // with a null query.
        String query = null;
        Statement stmt = null;
        ResultSet resSet = null;
        try {
            stmt = createStatement(con);
            query = "SHOW TBLPROPERTIES " + schemaName + "." + tableName;
            resSet = stmt.executeQuery(query);
            while (resSet.next()) {
                String name = resSet.getString(1);
                // Only properties under the "delta.constraints." prefix become constraints. The
                // remainder of the key is the constraint name and the property value is its text.
                // For example, "delta.constraints.valid_id" yields the name "valid_id".
                if (name.startsWith("delta.constraints.")) {
                    String constraintName = name.substring("delta.constraints.".length());
                    String text = resSet.getString(2);

                    Constraint constraint = new Constraint(schemaName, tableName, constraintName, text);

                    addConstraint(constraint);
                }
            }
        } catch (SQLException ex) {
            MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(query, ex.getMessage());
            processCriticalException(ex);
        } finally {
            close(resSet);
            close(stmt);
        }
    }

    /**
     * get all columns of table
     *
     * @param tableDescriptionLoader
     * @return list of columns
     */
    @Override
    protected Stream<Feature> getAllColumns(HiveTableDescriptionLoader tableDescriptionLoader, List<Feature> columns) {
        // The columns argument is not used; columns come only from the description loader.
        return tableDescriptionLoader.getColumns().stream();
    }

    @Override
    protected String loadHiveTableName(ResultSet resSet) throws SQLException {
        // The table name is read from the second column of the listing rather than the first.
        return resSet.getString(2);
    }

    /**
     * get table description loader
     *
     * @param schemaName the name of the schema
     * @param tableName the name of the table
     * @return HiveTableDescriptionLoader
     */
    @Override
    protected HiveTableDescriptionLoader getTableDescriptionLoader(String schemaName, String tableName, String tableType) {
        // Databricks tables are described with the Azure description loader.
        return new HiveAzureTableDescriptionLoader(schemaName, tableName, tableType, this, options);
    }

    @Override
    protected String[] getSupportedEntititesTypes() {
        // Only TABLES are listed, and isEntitySupported accepts every classifier that listing
        // returns.
        return new String[]{"TABLES"};
    }

    @Override
    protected boolean isEntitySupported(Classifier classifier) {
        return true;
    }
}

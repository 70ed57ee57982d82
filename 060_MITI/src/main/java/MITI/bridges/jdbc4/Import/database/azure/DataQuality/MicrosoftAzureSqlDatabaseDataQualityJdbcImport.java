/*
 * Data-quality JDBC import for Azure SQL Database that wraps each connection opened by the parent
 * class. The wrapper also holds the syntax adapter as an Azure importer and the name of the driver
 * option that selects the database.
 */
package MITI.bridges.jdbc4.Import.database.azure.DataQuality;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.azure.metadata.AzureDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;

import java.sql.Connection;

public class MicrosoftAzureSqlDatabaseDataQualityJdbcImport extends DataQualityJdbcImport {
    private String driverOptionName;

    public MicrosoftAzureSqlDatabaseDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options, String driverOptionName) {
        super(adapter, options);
        this.driverOptionName = driverOptionName;
    }

    @Override
    public Object connect() throws MIRException {
        // Both casts are preconditions: the parent must return a java.sql.Connection and the
        // adapter must be an AzureDatabaseImporter, or a ClassCastException is thrown here.
        return new MicrosoftAzureSqlDatabaseConnectionWrapper((Connection) super.connect(), (AzureDatabaseImporter)syntaxAdapter, driverOptionName);
    }
}

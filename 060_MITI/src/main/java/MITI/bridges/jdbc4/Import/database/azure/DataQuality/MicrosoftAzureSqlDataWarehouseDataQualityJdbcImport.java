/*
 * Data-quality JDBC import for the data-warehouse bridge; it inherits connection wrapping
 * unchanged and only exists as a distinct type for that bridge to construct.
 */
package MITI.bridges.jdbc4.Import.database.azure.DataQuality;

import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;

public class MicrosoftAzureSqlDataWarehouseDataQualityJdbcImport extends MicrosoftAzureSqlDatabaseDataQualityJdbcImport {
    public MicrosoftAzureSqlDataWarehouseDataQualityJdbcImport(IQuerySyntaxAdapter adapter, IJDBConnectionOptions options, String driverOptionName) {
        super(adapter, options, driverOptionName);
    }
}

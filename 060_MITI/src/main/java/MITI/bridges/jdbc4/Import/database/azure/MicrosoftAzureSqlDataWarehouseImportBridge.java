/*
 * Bridge variant for Azure Synapse Analytics that reuses the Azure SQL Database bridge and swaps
 * in Synapse-specific objects. It builds a Synapse metadata importer once and afterwards only
 * retargets it to another database. It also hands out the data-warehouse data-quality importer,
 * keyed on the same "database" driver option.
 */
package MITI.bridges.jdbc4.Import.database.azure;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.azure.DataQuality.MicrosoftAzureSqlDataWarehouseDataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.database.azure.metadata.AzureSynapseAnalyticsDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.messages.MIRModelBridge.BLIB;

public class MicrosoftAzureSqlDataWarehouseImportBridge extends MicrosoftAzureSqlDatabaseImportBridge {
    @Override
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException {
        // The first call seeds the "database" driver option before construction, so the importer's
        // first connection targets dbName.
        if (dbImporter == null) {
            options.addDriverOption("database", dbName);
            dbImporter = new AzureSynapseAnalyticsDatabaseImporter(this, options);
            BLIB.DBG_DEBUG.log("Created Azure Synapse Analytics compatible instance.");
        }
        else {
            // Later calls reuse the importer; setCatalog opens a new session only when dbName
            // differs from the current "database" option.
            dbImporter.setCatalog(dbName, "database");
        }
        return dbImporter;
    }

    @Override
    protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter syntaxAdapter, IJDBConnectionOptions options) {
        // "database" must match the option name used in getDatabaseImporter so both read the same
        // driver property.
        return new MicrosoftAzureSqlDataWarehouseDataQualityJdbcImport(syntaxAdapter, options, "database");
    }
}

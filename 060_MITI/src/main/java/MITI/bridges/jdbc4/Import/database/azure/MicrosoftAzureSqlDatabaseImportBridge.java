/*
 * Import bridge for Azure SQL Database built on the SQL Server bridge. While options are built, it
 * chooses how to authenticate: an explicit user keeps normal login, otherwise an Azure access
 * token or, failing that, the password is passed as the "AccessToken" driver option. Integrated
 * security is suppressed whenever either secret is present. One metadata importer is created
 * lazily and then retargeted per database, and data-quality imports are built with the same
 * "database" option name.
 */
package MITI.bridges.jdbc4.Import.database.azure;

import MITI.MIRException;
import MITI.bridges.cloudidentity.CloudIdentityToken;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.DataQuality.DataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.azure.DataQuality.MicrosoftAzureSqlDatabaseDataQualityJdbcImport;
import MITI.bridges.jdbc4.Import.database.azure.metadata.AzureDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportBridge;
import MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSqlServer.MBI_JDBCMSQL;
import MITI.messages.MIRModelBridge.BLIB;

public class MicrosoftAzureSqlDatabaseImportBridge extends SqlServerImportBridge {
    /**
     * Filled by createOptions and read by setIntegratedSecurity, so createOptions must run first
     * or both stay null.
     */
    String accessToken = null;
    String password = null;

    @Override
    protected ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {
        accessToken = bridgeOptions.getValue(MBI_JDBCMSQL.BP_SECRET_AZURE_ACCESS_TOKEN_SQL_DATABASE, false);
        password = bridgeOptions.getValue(MBI_JDBC4.BP_PASSWORD, false);
        SqlServerImportOptions sqlOptions = (SqlServerImportOptions) super.createOptions(bridgeOptions);
        // Secrets are only mapped to a token when no user is given; with a user set, neither value
        // is added as a driver option.
        if (sqlOptions.getUser() == null || sqlOptions.getUser().isEmpty()) {
            if (accessToken != null && !accessToken.isEmpty()) {
                // The access token takes precedence: with an empty user, a token and a password,
                // only the token is used.
                sqlOptions.addDriverOption("AccessToken", new CloudIdentityToken(accessToken).getCredentials(CloudIdentityToken.Credential.ACCESS_TOKEN));
                BLIB.DBG_DEBUG.log("Use '__$Secret_Azure_AccessToken_Sql_Database' parameter value an Azure Active Directory Token");

            } else if (password != null && !password.isEmpty()){
                // Fallback when no token is supplied: for example, an empty user, an empty token
                // and password "p" send "p" as the AccessToken driver option.
                sqlOptions.addDriverOption("AccessToken", password);
                MBI_JDBCMSQL.MSG_PASSWORD_AS_TEMPORARY_ACCESS_TOKING.log();
            }
        }

        return sqlOptions;
    }


    @Override
    protected void setIntegratedSecurity(SqlServerImportOptions options) {
        // The user is not checked here, so any non-empty token or password disables integrated
        // security even when a user name is set.
        if ((accessToken == null || accessToken.isEmpty()) && (password == null || password.isEmpty())) {
            super.setIntegratedSecurity(options);
        }
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException {
        // Lazy creation: the first call stores dbName in the driver options and builds the
        // importer; subsequent calls delegate to setCatalog.
        if (dbImporter == null) {
            options.addDriverOption("database", dbName);
            dbImporter = new AzureDatabaseImporter(this, options);
            BLIB.DBG_DEBUG.log("Created Azure compatible instance.");
        }
        else {
            dbImporter.setCatalog(dbName, "database");
        }
        return dbImporter;
    }

    /**
     * Subclasses override this to supply their own data-quality importer type.
     */
    protected DataQualityJdbcImport getDataQualityJdbcImport(IQuerySyntaxAdapter syntaxAdapter, IJDBConnectionOptions options) {
        return new MicrosoftAzureSqlDatabaseDataQualityJdbcImport(syntaxAdapter, options, "database");
    }
}

/*
 * Imports Hive metastore contents by connecting over JDBC to the metastore database. createOptions
 * turns bridge parameters into HiveImportOptions, adding the metastore database name to the JDBC
 * URL where needed and building schema and table filter printers from the filter texts.
 * getDatabaseImporter creates one importer on first call and caches it, choosing the Databricks
 * variant by bridge name.
 */
package MITI.bridges.hive.Import.metastore;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.ImportBridge;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sql.JdbcSqlFilterPrinter;
import MITI.bridges.sql.SqlFilterParser;
import MITI.bridges.sql.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;

public class HiveMetastoreImportBridge extends ImportBridge {

    protected HiveMetastoreImporter dbImporter = null;

    /**
     * Returns the URL unchanged when either argument is null or empty, when the name already
     * occurs anywhere in the URL as a substring, or for "jdbc:oracle:thin:@" URLs.
     */
    public static String fixJdbcConnectionStringDbName(String jdbcUrl, String dbname) {
        if (jdbcUrl != null && !jdbcUrl.isEmpty()) {
            if (dbname != null && !dbname.isEmpty()) {
                if (jdbcUrl.contains(dbname)) {
                    return jdbcUrl;
                }

                // One trailing slash is dropped so the name is not appended after a double slash.
                String jdbcUrlu = jdbcUrl.replaceFirst("/$", "");
                if (jdbcUrlu.startsWith("jdbc:sqlserver:")) {
                    if (!jdbcUrlu.contains("databaseName")) {
                        jdbcUrlu += ";databaseName=" + dbname;
                    }
                } else if (jdbcUrlu.startsWith("jdbc:oracle:thin:@")) {
                    // Oracle URLs are left unchanged, e.g.:
                    //jdbc:oracle:thin:@host:port/service
                    //jdbc:oracle:thin:@//host:port/service (encoding to: jdbc%3Aoracle%3Athin%3A@%2F%2Fhost%3Aport%2Fservice)
                    //jdbc:oracle:thin:@TNSNAME
                } else {

                    String[] jdbcUrlsplit = jdbcUrlu.split("[\\?]");
                    if (jdbcUrlsplit.length == 2) {
                        jdbcUrlu = jdbcUrlsplit[0].replaceFirst("/$", "") + "/" + dbname + "?" + jdbcUrlsplit[1];
                    } else {
                        jdbcUrlu += "/" + dbname;
                    }
                }

                return jdbcUrlu;
            }
        }

        return jdbcUrl;
    }

    @Override
    protected HiveImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {

        // The Databricks access-token secret is read as optional and passed as the last
        // constructor argument.
        String jdbcPassword = bridgeOptions.getValue(MBI_APCHHIVE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false);

        final String driver = bridgeOptions.getValue(MBI_APCHHIVE.BP_DRIVER_CLASS, true);
        final String jdbcUrl = bridgeOptions.getValue(MBI_APCHHIVE.BP_JDBC_URL, true);
        final String metastoreDbName = bridgeOptions.getValue(MBI_APCHHIVE.BP_METASTORE_DBNAME, false);
        final String schemas = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_SCHEMA, false);
        final String metaStoreUser = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_USER_META, false);
        final String metaStorePassword = bridgeOptions.getValue(MBI_APCHHIVE.BP_PASSWORD_META, false);
        final String SQLFilterTable = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_TABLE, false);


        // The metastore database name is folded into the URL here, and is also stored on the
        // options below.
        String jdbcUrlWithSchema = fixJdbcConnectionStringDbName(jdbcUrl, metastoreDbName);

        // Create connection options
        HiveImportOptions options = new HiveImportOptions(new String[]{driver},
                jdbcUrlWithSchema,
                null,
                metaStoreUser,
                null,
                metaStorePassword, jdbcPassword);
        // The stored schema text is lower-cased, while the schema filter printer below parses the
        // original text.
        options.setSchemasText(schemas.toLowerCase());

        options.setMetastoreDatabaseName(metastoreDbName);

        this.setMiscellaneous(bridgeOptions, options);

        if (options.isImportProfilingData()) {
            BLIB.DBG_DEBUG.log("As profiling options were provided the '" + MBI_APCHHIVE.BP_HIVE_URL.getText() + "' is mandatory.");
            // The value is requested only to enforce that it is present when profiling is on; the
            // returned value is discarded.
            bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_URL, true);
        }

        options.setSchemaPrinter(new JdbcSqlFilterPrinter(new SqlFilterParser(schemas), SqlFilterPrinter.TargetType.Schema));
        options.setTablePrinter(new JdbcSqlFilterPrinter(new SqlFilterParser(SQLFilterTable), SqlFilterPrinter.TargetType.Table));

        return options;
    }

    @Override
    protected boolean isSchemaParameter(String schemaParameter) {
        return schemaParameter.equals(MBI_APCHHIVE.BP_HIVE_SCHEMA.getParameterId());
    }

    @Override
    public DatabaseImporter getDatabaseImporter() throws MIRException {
        // Created once from the options current at the first call and reused afterwards.
        if (dbImporter == null) {
            // The check is a case-sensitive substring test on the bridge name.
            if (bridgeName.indexOf("Databricks") != -1) {
                dbImporter = new HiveDatabricksMetastoreImporter(options);
            } else {
                dbImporter = new HiveMetastoreImporter(options);
            }
        }
        return dbImporter;
    }

    @Override
    public String getSystemType() {
        return "HIVE";
    }

    @Override
    protected ModelItemImporter getHiveModelImporter() {
        return new ModelItemImporter(this, this, false);

    }
}

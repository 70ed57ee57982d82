/*
 * Turns user bridge options into a DB2 JDBC import setup. createOptions reads the host, port,
 * database, credentials, schema and table filters and the miscellaneous text, builds a jdbc:db2
 * URL and fills a Db2ImportOptions that names the DB2 driver class. getDatabaseImporter builds one
 * Db2DatabaseImporter on first use and returns that same object afterwards. getDirectoryImporter
 * supplies a fresh Db2DirectoryImporter each time. The constructor sets the static
 * DbObject.isTruncateMode flag, so creating this bridge changes that setting for all code in the
 * process that reads it.
 */
package MITI.bridges.jdbc4.Import.database.db2;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.db2.metadata.Db2DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.db2.mimb.Db2ImportOptions;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcDb2.MBI_JDBC4_DB2;
import MITI.sdk.MIRMetadataOrigin;

public class Db2ImportBridge extends ImportBridge implements DualModelImport {

    private Db2DatabaseImporter dbImporter = null;

    public Db2ImportBridge() {
        // The flag is static, so it stays set after this instance is gone and is seen by every
        // reader of DbObject.isTruncateMode.
        DbObject.isTruncateMode = true;
    }

    @Override
    protected ImportOptions createOptions(BridgeOptions options) throws MIRException {
        String host = options.getValue(MBI_JDBC4_DB2.BP_HOST, false);
        String port = options.getValue(MBI_JDBC4_DB2.BP_PORT, false);
        String databaseName = options.getValue(MBI_JDBC4_DB2.BP_DATABASE_NAME, false);
        String user = options.getValue(MBI_JDBC4_DB2.BP_USER, false);
        String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
        String schemas = options.getValue(MBI_JDBC4_DB2.BP_DB2_SCHEMAS, false);
        String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
        String miscellaneous = options.getValue(MBI_JDBC4_DB2.BP_MISCELLANEOUS, false);

        // The prefix and separators passed here lay the URL out as prefix, host, ':', port, '/',
        // database.
        String url = buildJdbcUrl("jdbc:db2://", host, ":", port, "/", databaseName);

        ImportOptions importOptions = new Db2ImportOptions("com.ibm.db2.jcc.DB2Driver", url);
        super.initCommonOptions(importOptions, options);
        importOptions.setUser(user);
        importOptions.setPassword(password);
        // The database name is used three times: as the URL's last part, as the catalog, and as
        // the first argument of the schema and table filter.
        importOptions.setCatalog(databaseName);
        importOptions.setSchemasText(schemas);
        importOptions.setFilterParameterParser(createFilter(databaseName, schemas, tables));
        importOptions.setMiscellaneous(miscellaneous);

        printJdbcUrlConstructedLogMessage(importOptions);
        return importOptions;
    }

    @Override
    protected boolean isSchemaParameter(String parameterId) {
        // Only the DB2 schemas parameter id matches, and any other id gives false.
        return parameterId.equals(MBI_JDBC4_DB2.BP_DB2_SCHEMAS.getParameterId());
    }

    @Override
    public DatabaseImporter getDatabaseImporter(String name) throws MIRException {
        // The name argument is ignored. The first call makes the importer from the options field
        // and the tool name of a newly generated metadata origin, and every later call returns
        // that cached instance.
        if(dbImporter == null) {
            MIRMetadataOrigin origin = generateMetadataOrigin();
            dbImporter = new Db2DatabaseImporter(this, options, origin.getToolName());
        }
        return dbImporter;
    }

    @Override
    protected boolean getSSLOption(String url) {
        //enable ssl if "sslConnection="
        return url.contains("sslConnection=");
    }

    @Override
    protected DirectoryImporterAbstract getDirectoryImporter(BridgeOptions options, StreamingLoader loader) {
        // Neither options nor loader is used, and each call returns a new instance.
        return new Db2DirectoryImporter();
    }
}

/*
 * Drives a Hive import. createOptions turns bridge options into HiveImportOptions with schema and
 * table filter printers, getDatabaseImporter picks an importer variant from the bridge name, and
 * getHiveModelImporter supplies the model item importer. Each importer is built from the options
 * field that createOptions sets, so createOptions must run before getDatabaseImporter. main is a
 * console harness that builds bridge options from command-line flags and runs the bridge's test.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.HiveSqlFilterPrinter;
import MITI.bridges.hive.Import.ImportBridge;
import MITI.bridges.hive.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sql.JdbcSqlFilterPrinter;
import MITI.bridges.sql.SqlFilterParser;
import MITI.bridges.sql.SqlFilterPrinter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;

public class HiveImportBridge extends ImportBridge {

    protected HiveDatabaseImporter dbImporter = null;

    /**
     * Create the import options
     *
     * @param bridgeOptions the BridgeOptions
     * @return the import options
     * @throws MIRException if any error occurs
     */
    @Override
    protected HiveImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {

        // The options field is assigned first because every later step in this method reads it or
        // fills it.
        this.options = createHiveConnectionOptions(bridgeOptions);
        
        
        // An empty connection string stops option creation with an IllegalArgumentException before
        // any filter is built.
        if (options.getConnectionString().isEmpty()) {
            MBCM.MISSING_REQUIRED_OPTION.getMessage(MBI_APCHHIVE.BP_HIVE_URL.getText());
            throw new IllegalArgumentException();
        }

        preProcessSchemaOption();

        // The raw table filter text is read here but is only parsed after setMiscellaneous has
        // run.
        String tableRequested = bridgeOptions.getValue(MBI_APCHHIVE.BP_HIVE_TABLE, false);

        setMiscellaneous(bridgeOptions, this.options);

        // The schema and table filters are parsed separately. The schema text comes from the
        // options and is printed by the generic JDBC printer, while the table text uses the
        // Hive-specific printer. Both printers are stored back on the options.
        SqlFilterParser schemaParser = new SqlFilterParser(this.options.getSchemasText());
        JdbcSqlFilterPrinter schemaPrinter = new JdbcSqlFilterPrinter(schemaParser, SqlFilterPrinter.TargetType.Schema);
        this.options.setSchemaPrinter(schemaPrinter);

        SqlFilterParser tableParser = new SqlFilterParser(tableRequested);
        HiveSqlFilterPrinter tablePrinter = new HiveSqlFilterPrinter(tableParser, SqlFilterPrinter.TargetType.Table);
        this.options.setTablePrinter(tablePrinter);

        return this.options;
    }

    @Override
    protected boolean isSchemaParameter(String key) {
        // Only the Hive schema parameter id counts as a schema parameter, and the comparison is
        // exact and case-sensitive.
        return key.equals(MBI_APCHHIVE.BP_HIVE_SCHEMA.getParameterId());
    }
    
    @Override
    public DatabaseImporter getDatabaseImporter() throws MIRException {
        HiveDatabaseImporter importer;
        // The variant is chosen by a substring match on the static bridge name, tested in this
        // order, so a name containing both markers gets the first variant. Any other name falls
        // back to the plain Hive importer. A new importer is created on each call.
        if (ImportBridge.bridgeName.indexOf("Hortonsworks") != -1) {
            importer = new HiveHortonworksDatabaseImporter(this.options);
        } else if (ImportBridge.bridgeName.indexOf("Databricks") != -1) {
            importer = new HiveDatabricksDatabaseImporter(this.options);
        } else {
            importer = new HiveDatabaseImporter (this.options);
        }
        return importer;
    }

    @Override
    public String getSystemType() {
        return "HIVE";
    }

    /**
     * Console harness that tests connectivity with values taken from command-line flags. With no
     * flags it prints usage and still goes on, with every value left null.
     */
    public static void main(String args[]) {

        System.out.println("Started " + HiveImportBridge.class.getCanonicalName());

        if (args.length == 0) {
            System.out.println("Usage:");
            System.out.println("\tHiveImportBridge -jdbcUrl:%HIVE_JDBC_URL% [-user:jdbc:hive2://192.168.56.90:10000/] [-password:] [-userProxy:] [-kerberosConfig:] [-kerberosKeytab:]");
        }

        String jdbcUrl = null, user = null, password = null, userProxy = null, kerberosConfig = null, kerberosKeytab = null, hiveDriversPath = null;

        System.out.println();
        System.out.println("-------------------------------------------------------------------------------");
        System.out.println("Bridge options list:");

        for (String arg : args) {
            if (arg.startsWith("-jdbcUrl:")) {
                jdbcUrl = arg.replaceFirst("^[^:]*:", "");
            } else if (arg.startsWith("-user:")) {
                user = arg.replaceFirst("^.*:", "");
            } else if (arg.startsWith("-password:")) {
                password = arg.replaceFirst("^.*:", "");
            } else if (arg.startsWith("-userProxy:")) {
                userProxy = arg.replaceFirst("^.*:", "");
            } else if (arg.startsWith("-kerberosConfig:")) {
                kerberosConfig = arg.replaceFirst("^.*:", "");
            } else if (arg.startsWith("-kerberosKeytab:")) {
                kerberosKeytab = arg.replaceFirst("^.*:", "");
            } else if (arg.startsWith("-hiveDriversPath:")) {
                hiveDriversPath = arg.replaceFirst("^.*:", "");
            }
        }

        if (jdbcUrl != null) {
            System.out.println("\tUrl: '" + jdbcUrl + "'");
        }

        if (user != null) {
            System.out.println("\tUser: '" + user + "'");
        }

        // The password value itself is never printed, only a masked placeholder.
        if (password != null) {
            System.out.println("\tPassword: '****'");
        }

        if (userProxy != null) {
            System.out.println("\tUser Proxy: '" + userProxy + "'");
        }

        if (kerberosConfig != null) {
            System.out.println("\tKerberos Config: '" + kerberosConfig + "'");
        }

        if (kerberosKeytab != null) {
            System.out.println("\tKerberos Keytab: '" + kerberosKeytab + "'");
        }

        System.out.println("-------------------------------------------------------------------------------");

        HiveImportBridge bridge = new HiveImportBridge();
        System.out.println("\nCreated bridge");

        try {

            //create bridge options
            BridgeOptions bridgeOptions = new BridgeOptions();

            // The schema filter is fixed to default, and the table filter and serde jars are left
            // null. Only the URL, credentials, Kerberos settings and driver directory come from
            // the flags.
            bridgeOptions.addOption(MBI_APCHHIVE.BP_HIVE_URL, jdbcUrl);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_HIVE_SCHEMA, "default");
            bridgeOptions.addOption(MBI_APCHHIVE.BP_HIVE_USER, user);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_PASSWORD, password);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_HIVE_TABLE, null);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE, kerberosConfig);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE, kerberosKeytab);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY, userProxy);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_HIVE_SERDE_JARS, null);
            bridgeOptions.addOption(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, hiveDriversPath);

            System.out.println("\nCreated bridge options");

            //run test bridge
            System.out.println("\nRunning bridge test");
            System.out.println();
            // A MIRException thrown during the test is caught below and logged at debug level, so
            // the finish line is printed in every outcome except an unchecked exception.
            boolean testPassed = bridge.test(bridgeOptions);

            if (testPassed) {
                System.out.println("\nTest passed");
            } else {
                System.err.println("\nTest failed");
            }

        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, "Exception");
        }
        System.out.println("\nFinished " + HiveImportBridge.class.getCanonicalName());
    }

    @Override
    protected ModelItemImporter getHiveModelImporter() {
        // Passes this bridge as both of the first two arguments, with false for the flag.
        return new HiveModelItemImporter(this, this, false);
    }
}

/*
 * Describes the Hive bridge to the launching environment: the parameters it accepts, the class
 * path for its drivers and the bridge class to run. configureDriversPath chooses between the
 * metastore route and the Hive service route by whether the metastore JDBC URL option is set, and
 * records the choice in runMetastoreBridge. getBridgeClass reads that flag, so the drivers path
 * must be configured before the bridge class is requested. Driver directories fall back to
 * subfolders of the Java directory when their options are empty.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.hive.Import.metastore.HiveMetastoreImportBridge;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

public class HiveImportBridgeInterface extends HiveImportBridgeInterfaceAbstract {

    /**
     * Stays false until configureDriversPath sees a non-empty metastore JDBC URL; after that,
     * getBridgeClass returns the metastore bridge.
     */
    private boolean runMetastoreBridge = false;

    public Parameters getParameters() {
        // Every parameter is added with the same settings (false, no default, default open mode,
        // false). The entries differ only in which option they name and in their order.
        Parameters parameters = new Parameters();

        parameters.addParameter(MBI_APCHHIVE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_HIVE_URL, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_HIVE_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_HIVE_SERDE_JARS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_KERBEROS_CONFIG_FILE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_KERBEROS_KEYTAB_FILE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_KERBEROS_USER_PROXY, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_JDBC_DRIVER_DIR, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_DRIVER_CLASS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_JDBC_URL, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_METASTORE_DBNAME, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_HIVE_USER_META, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_PASSWORD_META, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_HIVE_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_HIVE_TABLE, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_APCHHIVE.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

        return parameters;
    }

    @Override
    protected void configureDriversPath(MimbOptions mimbOptions, File javaDirectory, MIRLogger logger, ClassPath classPath) throws MIRException {
        // The metastore JDBC URL option decides which route is taken.
        String jdbcUrl = mimbOptions.getOptionValue(MBI_APCHHIVE.BP_JDBC_URL.getParameterId(), false).trim();

        // With a metastore URL, the metastore JDBC driver directory is always added, and the Hive
        // service driver directory is added only when isDataQuality is true. Without a metastore
        // URL, only the Hive service directory is added.
        if ((jdbcUrl != null) && (!jdbcUrl.isEmpty())) {
            runMetastoreBridge = true;
            configureMetastoreJdbcDriversPath(classPath, mimbOptions, javaDirectory, logger);                        
            if (isDataQuality()) {
                configureHiveDriverPath(classPath, mimbOptions, javaDirectory, logger);
            }            
        } else {
            configureHiveDriverPath(classPath, mimbOptions, javaDirectory, logger);
        }
    }

    private void configureMetastoreJdbcDriversPath(ClassPath classPath, MimbOptions mimbOptions, File javaDirectory, MIRLogger logger) throws MIRException {
        String metastoreJdbcDirectory = getDriverPathOrDefault(mimbOptions, MBI_APCHHIVE.BP_JDBC_DRIVER_DIR, javaDirectory, "Hive/Metastore");
        this.appendUserClassPath(classPath, metastoreJdbcDirectory, javaDirectory, logger);
    }

    private void configureHiveDriverPath(ClassPath classPath, MimbOptions mimbOptions, File javaDirectory, MIRLogger logger) throws MIRException {
        String hiveJDBCDriversDirectory = getDriverPathOrDefault(mimbOptions, MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, javaDirectory, "Hive/Service");
        this.appendUserClassPath(classPath, hiveJDBCDriversDirectory, javaDirectory, logger);
    }

    /**
     * Returns the option value when it is non-empty. Otherwise it returns the absolute path of the
     * given subfolder under javaDirectory, if that folder exists: an empty option with
     * Hive/Service gives the absolute path of javaDirectory/Hive/Service. If the option is empty
     * and the folder is missing, the empty value is returned unchanged.
     */
    private String getDriverPathOrDefault(MimbOptions mimbOptions, BridgeOptionLiteral parameterOption, File javaDirectory, String directory) throws MIRException {
        String option = mimbOptions.getOptionValue(parameterOption.getParameterId(), false);
        if (option.isEmpty()) {
            File defaultMetastorePath = new File(javaDirectory, directory);
            if (defaultMetastorePath.exists()) {
                option = defaultMetastorePath.getAbsolutePath();
            }
        }
        return option;
    }

    @Override
    protected String getBridgeClass() {
        // The answer depends on configureDriversPath having run already; before that call, the
        // plain Hive bridge class is returned.
        if (runMetastoreBridge) {
            return HiveMetastoreImportBridge.class.getTypeName();
        }
        return HiveImportBridge.class.getTypeName();
    }

    @Override
    public void configureClassPath(ClassPath classPath, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
        File javaDirectory = bridgeEnvironment.getJavaDirectory();
        // Resolves the Databricks driver directory from the same Java driver directory option as
        // the Hive service route, defaulting to the Hive/Databricks subfolder.
        String databricksDirectory = this.getDriverPathOrDefault(mimbOptions, MBI_APCHHIVE.BP_JAVA_DRIVER_DIR, javaDirectory, "Hive/Databricks");       
        // The Databricks JDBC artifact is added by Maven coordinates only when neither the option
        // nor the default folder yields a path. The inherited class path configuration runs
        // afterwards in either case.
        if ((databricksDirectory == null) || (databricksDirectory.isEmpty())) {
            ArtifactId artifactId = new ArtifactId("com.databricks", "databricks-jdbc", "2.6.29");
            classPath.addArtifacts(artifactId);
        }
        
        super.configureClassPath(classPath, mimbOptions, bridgeEnvironment, logger);
    }
    
}

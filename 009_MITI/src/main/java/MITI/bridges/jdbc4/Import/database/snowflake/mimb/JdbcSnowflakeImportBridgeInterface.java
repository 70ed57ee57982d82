/*
 * Describes the Snowflake import bridge to the generic JDBC bridge framework. It names the bridge
 * class and its jars, fixes the driver artifact to download, and picks a set of third-party
 * scripting and Unicode artifacts to match the running Java version. It also declares the
 * user-facing parameters and builds the bridge specification. Finally, it adds a JVM option that
 * the launched bridge process runs with.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.mimb.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportBridge;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcSnowflake.MBI_SNWFLK;
import MITI.util.VersionNumber;

public class JdbcSnowflakeImportBridgeInterface extends AbstractJdbcBridgeInterface {

    /**
     * The newest artifact set, chosen by getThirdPartyDownloadArtifacts when the major Java
     * version is 17 or higher. The same six libraries appear in every set; only the versions
     * differ, and icu4j stays at one version throughout.
     */
    private static final ArtifactId[] THIRD_PARTY_DEPENDENCIES_JAVA17 = new ArtifactId[] {
        new ArtifactId("org.graalvm.js", "js", "23.0.2"),
        new ArtifactId("org.graalvm.js", "js-scriptengine", "23.0.2"),
        new ArtifactId("org.graalvm.sdk", "graal-sdk", "23.0.2"),
        new ArtifactId("org.graalvm.truffle", "truffle-api", "23.0.2"),
        new ArtifactId("com.ibm.icu", "icu4j", "72.1"),
        new ArtifactId("org.graalvm.regex", "regex", "23.0.2")};

    /**
     * The set chosen when the major Java version is 11 through 16.
     */
    private static final ArtifactId[] THIRD_PARTY_DEPENDENCIES_JAVA11 = new ArtifactId[] {
            new ArtifactId("org.graalvm.js", "js", "22.3.0"),
            new ArtifactId("org.graalvm.js", "js-scriptengine", "22.3.0"),
            new ArtifactId("org.graalvm.sdk", "graal-sdk", "22.3.0"),
            new ArtifactId("org.graalvm.truffle", "truffle-api", "22.3.0"),
            new ArtifactId("com.ibm.icu", "icu4j", "72.1"),
            new ArtifactId("org.graalvm.regex", "regex", "22.3.0")};

    /**
     * The set for every runtime that does not reach the two newer branches.
     */
    private static final ArtifactId[] THIRD_PARTY_DEPENDENCIES_JAVA8 = new ArtifactId[] {
            new ArtifactId("org.graalvm.js", "js", "21.3.0"),
            new ArtifactId("org.graalvm.js", "js-scriptengine", "21.3.0"),
            new ArtifactId("org.graalvm.sdk", "graal-sdk", "21.3.0"),
            new ArtifactId("org.graalvm.truffle", "truffle-api", "21.3.0"),
            new ArtifactId("com.ibm.icu", "icu4j", "72.1"),
            new ArtifactId("org.graalvm.regex", "regex", "21.3.0")};

    @Override
    protected String getBridgeClass() {
        return SnowflakeImportBridge.class.getTypeName();
    }

    @Override
    protected String[] getDependencies() {
        return new String[] {
            "JdbcSnowflake.jar",
            "JdbcGeneric.jar"
        };
    }

    @Override
    protected ArtifactId[] getThirdPartyDownloadArtifacts() {
        // The version comes from the running JVM's java.version property. For example, 17.0.9
        // gives major 17 and the first array, while 11.0.2 gives major 11 and the second.
        VersionNumber javaVersion = VersionNumber.parse(System.getProperty("java.version"));
        if (javaVersion.getMajor() >= 17) {
            return THIRD_PARTY_DEPENDENCIES_JAVA17;
        } else if (javaVersion.getMajor() >= 11) {
            return THIRD_PARTY_DEPENDENCIES_JAVA11;    
        } else if (javaVersion.getMajor() == 1 && javaVersion.getMinor() == 8) {
            // The 1.8 branch and the final fallback return the same array. Any major version below
            // 11, including the 1.x numbering style, ends with the oldest set.
            return THIRD_PARTY_DEPENDENCIES_JAVA8;    
        } else {
            // Fall-back to Java 8
            return THIRD_PARTY_DEPENDENCIES_JAVA8;    
        }
    }

    @Override
    protected ArtifactId[] getDriverDownloadArtifacts(MimbOptions options) throws MIRException {
        // The driver artifact and its version are fixed, and the options argument is not
        // consulted.
        return new ArtifactId[] {
                new ArtifactId("net.snowflake", "snowflake-jdbc", "3.16.0")
        };
    }

    public JdbcSnowflakeImportBridgeInterface() {
        super(null);
    }

    @Override
    public Parameters getParameters() {
        // Only Account and Warehouse pass true as the second argument; every other parameter
        // passes false. The warehouse value is also what SnowflakeEnvironmentImporter refuses when
        // it is null.
        final Parameters params = new Parameters();

        params.addParameter(MBI_SNWFLK.BP_DRIVER_LOCATION, false, null, Parameter.OpenMode.DEFAULT, false); // Driver location
        params.addParameter(MBI_SNWFLK.BP_ACCOUNT, true, null, Parameter.OpenMode.DEFAULT, false); // Account
        params.addParameter(MBI_SNWFLK.BP_WAREHOUSE, true, null, Parameter.OpenMode.DEFAULT, false); // Warehouse
        params.addParameter(MBI_SNWFLK.BP_DATABASES, false, null, Parameter.OpenMode.DEFAULT, false); // Databases
        params.addParameter(MBI_SNWFLK.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false); // User
        // Password, Database objects, Import indexes and stored procedure details use the generic
        // JDBC constants, while the other parameters use the Snowflake ones.
        params.addParameter(MBI_JDBC4.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false); // Password
        params.addParameter(MBI_SNWFLK.BP_KEY_FILE, false, null, Parameter.OpenMode.DEFAULT, false); // Key file
        params.addParameter(MBI_SNWFLK.BP_SCHEMAS, false, null, Parameter.OpenMode.DEFAULT, false); // Schemas
        params.addParameter(MBI_JDBC4.BP_TABLES, false, null, Parameter.OpenMode.DEFAULT, false); // Database objects
        params.addParameter(MBI_JDBC4.BP_IMPORT_INDEXES, false, null, Parameter.OpenMode.DEFAULT, false); // Import indexes
        params.addParameter(MBI_JDBC4.BP_STORED_PROCEDURE_DETAILS, false, null, Parameter.OpenMode.DEFAULT, false); // Import/Skip stored procedure details

        // SnowflakeImportOptions.setMiscellaneous reads flags such as -network.timeout,
        // -show.columns and -external_tables from a miscellaneous string.
        params.addParameter(MBI_SNWFLK.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false); // Miscellaneous

        return params;
    }

    @Override
    protected void addJdkJavaOption(JavaBridgeExec javaBridgeExec) {
        // Open java.nio for reflective access by the driver
        javaBridgeExec.setJavaUserOptions("--add-opens java.base/java.nio=ALL-UNNAMED");
    }

    @Override
    public BridgeSpecification getSpecification(String bridgeParameters) throws MIRException {
        // The specification is built from the raw parameter string, the Snowflake bridge spec
        // constant, the Snowflake parameter prefix and this class.
        return MIRModelBridges.buildSpecification(bridgeParameters, false, MBLST.BRIDGE_SPEC_JDBCSNOWFLAKE_IMPORT,
                MBI_SNWFLK.prefix(), this.getClass());
    }

    @Override
    protected String getUserDriverLocationPath(MimbOptions options) throws MIRException {
        // Returns the value entered for the Driver location parameter declared first in
        // getParameters. That value serves as the user-supplied driver path.
        return options.getOptionValue(MBI_SNWFLK.BP_DRIVER_LOCATION.getParameterId(), false);
    }
}

/*
 * Launcher side of the bridge: declares its parameters and, for run, test, browse and generic
 * operations, builds a class path and starts the import class named in BRIDGE_CLASS through
 * JavaBridgeExec. Each entry point first calls configureClassPath, which adds the shared bridge
 * jars and the Maven artifacts for JSON parsing and the JDBC driver. Generic data-quality
 * operations also add the data-quality jar and its external dependencies before executing. Options
 * are forwarded as they are; decoding and validation happen in the launched class.
 */
package MITI.bridges.DatabricksUnityCatalogLineage.Import;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbGenericOperationBridgeInterface;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRDatabricksUnityCatalogLineage.MBI_UCLNGE;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRUnityCatalogLineageImportInterface implements BridgeInterface, MimbGenericOperationBridgeInterface {
    /**
     * Passed to JavaBridgeExec as a plain string, so renaming or moving the import class means
     * changing this value too.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.DatabricksUnityCatalogLineage.Import.MIRUnityCatalogLineageImport";

    @Override
    public Parameters getParameters() {
        // Only the server URL and HTTP path pass true as the second argument. The token and the
        // secret both pass false, which matches the import side: it accepts either one and fails
        // only when neither gives a token.
        final Parameters p = new Parameters();

        p.addParameter(MBI_UCLNGE.BP_SERVER_URL, true, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_HTTP_PATH, true, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_PERSONAL_ACCESS_TOKEN, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_CATALOG, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_SCHEMA, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_TABLE, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_EVENT_TYPE_LINEAGE, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_FROMDATE_LINEAGE, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_TODATE_LINEAGE, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBI_UCLNGE.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

        return p;
    }

    @Override
    public boolean run(final String profileId, final File javaDirectory, final MimbOptions options,
                       final BridgeEnvironment environment, final MIRLogger logger)
            throws MIRException {
        final ClassPath classPath = new ClassPath(environment, logger, options);
        this.configureClassPath(classPath, options, environment, logger);
        final JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        // The multi-model stats file is derived from the Java directory and handed to the import.
        final File statsFile = MIRMixManager.getMultiModelFile(javaDirectory);
        exec.javaImport(statsFile, options, this.getSpecification(profileId));
        return true;
    }

    /**
     * Resolved by classPath.addArtifacts; the JDBC artifact supplies the driver class that the
     * import names in decodeOptions.
     */
    private final static ArtifactId[] MAVEN_ARTIFACTS = {
            new ArtifactId("com.googlecode.json-simple", "json-simple", "1.1.1"),
            new ArtifactId("com.databricks", "databricks-jdbc", "2.6.32"),
    };

    @Override
    public void configureClassPath(final ClassPath classPath, final MimbOptions options,
                                   final BridgeEnvironment environment, final MIRLogger logger)
            throws MIRException {
        // Paths are resolved relative to the environment's Java directory, next to the bridge's
        // own jar.
        classPath.addRelativePaths(environment.getJavaDirectory(), new String[] {

                "MIRBiBridgeLib.jar",
                "MIRSummaryUtil.jar",
                "MIRStitchingUtil.jar",

                "DatabricksUnityCatalogLineage.jar"
        });
        classPath.addArtifacts(MAVEN_ARTIFACTS);
        // Missing jars are only logged, and execution still goes ahead.
        if (!classPath.isComplete()) {
            BLIB.SOME_JARS_NOT_FOUND.log();
        }
    }

    @Override
    public boolean test(final String profileId, final MimbOptions options, final BridgeEnvironment environment,
                        final MIRLogger logger) throws MIRException {
        final ClassPath classPath = new ClassPath(environment, logger, options);
        this.configureClassPath(classPath, options, environment, logger);
        final JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        // Unlike run and browse, the test call passes no bridge specification.
        exec.javaTest(options);
        return true;
    }

    @Override
    public boolean browse(final String profileId, final File javaDirectory, final String nodeType,
                          final MimbOptions options, final BridgeEnvironment environment, final MIRLogger logger)
            throws MIRException {
        final ClassPath classPath = new ClassPath(environment, logger, options);
        this.configureClassPath(classPath, options, environment, logger);
        final JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        exec.javaBrowse(javaDirectory, options, this.getSpecification(profileId), nodeType);
        return true;
    }

    @Override
    public BridgeSpecification getSpecification(final String profileId) throws MIRException {
        // Built from the profile id, this bridge's spec message and its message prefix.
        return MIRModelBridges.buildSpecification(profileId, false, MBLST.BRIDGE_SPEC_DATABRICKSUNITYCATALOGLINEAGE_IMPORT, MBI_UCLNGE.prefix(), this.getClass());
    }

    @Override
    public void runGenericOperation(String profileId, MimbOptions options, BridgeEnvironment environment,
                                    MimbGenericOperationOptions operationOptions, MIRLogger logger) throws MIRException {
        final ClassPath classPath = new ClassPath(environment, logger, options);
        this.configureClassPath(classPath, options, environment, logger);

        // The data-quality jar and its dependencies are added after configureClassPath, so the
        // completeness check below also covers them.
        if (operationOptions instanceof DataQualityOptions) {
            classPath.addRelativePaths(environment.getJavaDirectory(), new String[] { "DataQuality.jar" });
            DataQualityUtil.resolveExternalDependencies(environment, classPath, logger);
        }

        if (!classPath.isComplete()) {
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }

        // The executor is created only after the class path is complete, so the launched operation
        // sees every added jar.
        final JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
        exec.javaGenericOperation(options, operationOptions);
    }
}

/*
 * Exposes the SQL Server Integration Services import bridge to the bridge host. getParameters
 * describes the dialog. run fills a class path through configureClassPath, then launches the
 * import class MicrosoftSqlServerIsImport through JavaBridgeExec against the multi-model file
 * derived from the options file. configureClassPath adds the bridge jars plus the GSON and GraalVM
 * JavaScript artifacts. getSpecification supplies the specification handed to the launched import.
 * test always reports success and browse always throws.
 */
package MITI.bridges.MicrosoftSqlServerIs.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftSqlServerIs.MBC_SSISDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Implementation for bridge "MicrosoftSqlServerIsImport".
 */
public class MicrosoftSqlServerIsImportInterface implements BridgeInterface
{
    /**
     * Returns bridge dialog and build grid.
     *
     * @see BridgeInterface#getParameters()
     */
    public Parameters getParameters()
    {
        // Parameters are added in dialog order: package file, package directory, variable values
        // file, encoding, package password, then miscellaneous.
        Parameters p = new Parameters();
        // Only the two file parameters restrict their extensions; the other four pass null.
        String [] packageExtensions = {"xml", "dtsx"};
        String [] variableExtensions = {"txt", "ini", "var", "properties"};

        p.addParameter(MBC_SSISDX.BP_FILE_I, false, packageExtensions, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_SSISDX.BP_DIR_I, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_SSISDX.BP_VARIABLE_VALUES_FILE, false, variableExtensions, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_SSISDX.BP_ENCODING, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_SSISDX.BP_PACKAGE_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_SSISDX.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
        return p;
    }

    /** @see BridgeInterface#run(String, File, MimbOptions, BridgeEnvironment, MIRLogger) */
    public boolean run (String identity, File optionsFile, MimbOptions genericOptions,
                        BridgeEnvironment bridgeEnv, MIRLogger logger) throws MIRException
    {
        // The class path is completed by configureClassPath before it is handed to the
        // JavaBridgeExec constructor on the next step.
        ClassPath classPath = new ClassPath(bridgeEnv, logger, genericOptions);
        configureClassPath(classPath, genericOptions, bridgeEnv, logger);
        JavaBridgeExec javaBridge = new JavaBridgeExec(logger, "MITI.bridges.MicrosoftSqlServerIs.Import.MicrosoftSqlServerIsImport", classPath, bridgeEnv);
        // The multi-model location is derived from the options file rather than received as an
        // argument.
        File multimodelDir = MIRMixManager.getMultiModelFile(optionsFile);
        // Suppress the Nashorn deprecation warning
        javaBridge.addJavaProperty("nashorn.args", "--no-deprecation-warning");
        // Set WarnInterpreterOnly to turn off the GraalVM script engine warning notification
        javaBridge.addJavaProperty("polyglot.engine.WarnInterpreterOnly", "false");
        // Runs the import with the specification for this identity; failures surface as
        // MIRException, so reaching the return means the launch completed.
        javaBridge.javaImport(multimodelDir, genericOptions, getSpecification(identity));
        return true;
    }

    /**
     * Maven coordinates resolved by ClassPath.addArtifacts; the GSON library is kept apart from
     * the script-engine artifacts below.
     */
    static ArtifactId[] ETLLIB_ARTIFACTS = {
        new ArtifactId("com.google.code.gson", "gson", "2.9.1")
    };

    /**
     * The GraalVM JavaScript engine and its script-engine binding, added together so both are on
     * the class path.
     */
    static ArtifactId[] SSIS_ARTIFACTS = {
        new ArtifactId("org.graalvm.js", "js-scriptengine", "22.0.0"),
        new ArtifactId("org.graalvm.js", "js", "22.0.0")
    };

    /**
     * Adds the bridge jars and artifacts to the class path.
     */
    public void configureClassPath(ClassPath classPath, MimbOptions genericOptions, BridgeEnvironment bridgeEnv,
                                   MIRLogger log) throws MIRException {
        // Bridge jars are resolved relative to the environment's Java directory.
        classPath.addRelativePaths(bridgeEnv.getJavaDirectory(),
                new String[]{"MicrosoftSqlServerIs.jar", "MIREtlBridgeLib.jar", "MIRSummaryUtil.jar",
                        "MIRStitchingUtil.jar", "MIRStatisticsUtil.jar"});

        classPath.addArtifacts(ETLLIB_ARTIFACTS);
        classPath.addArtifacts(SSIS_ARTIFACTS);

        // Missing jars only produce a warning and do not stop run from launching the import.
        if (!classPath.isComplete())
        {
            // Display warning
            BLIB.SOME_JARS_NOT_FOUND.log(log);
        }
    }

    /**
     * @see BridgeInterface#test(java.lang.String, MimbOptions, BridgeEnvironment, MIRLogger)
     */
    public boolean test(String identity, MimbOptions genericOptions, BridgeEnvironment bridgeEnv, MIRLogger log)
        throws MIRException
    {
        // Java bridge doesn't support test
        return true;
    }

    /** @see BridgeInterface#browse(String, File, String, MimbOptions, BridgeEnvironment, MIRLogger) */
    public boolean browse(String identity, File optionsFile, String dataGroup,
                          MimbOptions genericOptions, BridgeEnvironment bridgeEnv, MIRLogger log) throws MIRException
    {
        // Java bridge doesn't support browse
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(
                MicrosoftSqlServerIsImport.class.getSimpleName(), "browse"));
    }

    /** Builds the bridge specification. */
    public BridgeSpecification getSpecification(String identity) throws MIRException
    {
        // The identity, the false flag, the MBC_SSISDX message prefix and this class are passed
        // straight to buildSpecification.
        return MIRModelBridges.buildSpecification(identity, false, MBLST.BRIDGE_SPEC_MICROSOFTSQLSERVERIS_IMPORT,
                MBC_SSISDX.prefix(), getClass());
    }
}

/*
 * Launches the dbt Cloud bridge in a separate Java execution. Each entry point (run, test, browse,
 * runGenericOperation) builds a ClassPath, adds the bridge jars through configureClassPath and
 * hands control to JavaBridgeExec. JavaBridgeExec runs the class named by BRIDGE_CLASS in the
 * matching mode. getParameters declares the options that class reads, and getSpecification builds
 * the bridge specification for a profile or browse mode.
 */
package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbGenericOperationBridgeInterface;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Class that represents the dbt (cloud api) bridge interface. The interface provides a high level entry point into the
 * bridge itself.
 * 
 * The class implements {@link BridgeInterface} and its required methods.
 */
public class DbtCloudApiImportInterface implements BridgeInterface, MimbGenericOperationBridgeInterface
{
    /**
     * The bridge class is loaded by this name, so renaming or moving DbtCloudApiImport also
     * requires changing this string; the compiler will not catch a mismatch.
     */
    private final static String BRIDGE_CLASS = "MITI.bridges.DbtCloudApi.Import.DbtCloudApiImport";

    /**
     * Method that returns the parameters required to execute the DBT Cloud API bridge. These
     * parameters are:
     * 
     * * Url: The url of the dbt cloud api
     * * Authentication: the api authentication key
     * * Account Name: The account name for which the projects should be imported
     * * Environment Name: The environment name for which the projects should be imported
     * * Project Names (optional): The dbt projects to be imported.
     * * Miscellaneous (optional)
     * 
     * @return - {@link Parameters} -- the parameters
     */
    @Override
    public Parameters getParameters()
    {
        // URL, key, account and environment are declared required, while project and miscellaneous
        // are optional. The key also carries a "json" hint.
        Parameters p = new Parameters();
        String[] authenticationKeyHints = new String[] {"json"};

        p.addParameter(MBC_DBT.BP_URL, true, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_DBT.BP_KEY, true, authenticationKeyHints, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_DBT.BP_ACCOUNT, true, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_DBT.BP_ENVIRONMENT, true, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_DBT.BP_PROJECT, false, null, Parameter.OpenMode.DEFAULT, true);
        p.addParameter(MBC_DBT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
        return p;
    }

    @Override
    public boolean run(String profileId, File ioTmpDir, MimbOptions bridgeOptions, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        ClassPath cp = new ClassPath(env, logger, bridgeOptions);
        configureClassPath(cp, bridgeOptions, env, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, cp, env);

        // The multi-model file location comes from the temp directory, and the specification comes
        // from the same profile id.
        File mixFile = MIRMixManager.getMultiModelFile(ioTmpDir);
        BridgeSpecification spec = getSpecification(profileId);

        exec.javaImport(mixFile, bridgeOptions, spec);
        return true;
    }

    /**
     * DbtFile.jar is included because the in-process import hands its work to DbtFileImport, and
     * gson is added as a Maven artifact. A missing jar is only logged, so the failure appears
     * later, when the class cannot be loaded.
     */
    public void configureClassPath(ClassPath cfg, MimbOptions bridgeOptions, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        cfg.addRelativePaths(env.getJavaDirectory(), new String[] {"DbtCloudApi.jar", "DbtFile.jar", "MIRSummaryUtil.jar", "CodeLib.jar"});
        cfg.addArtifacts(new ArtifactId("com.google.code.gson", "gson", "2.8.6"));

        if (!cfg.isComplete())
        {
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }
    }

    @Override
    public boolean test(String profileId, MimbOptions bridgeOptions, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        ClassPath cp = new ClassPath(env, logger, bridgeOptions);
        configureClassPath(cp, bridgeOptions, env, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, cp, env);
        exec.javaTest(bridgeOptions);
        return true;
    }

    @Override
    public boolean browse(String browseMode, File tmpFolderPath, String relativeParentPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        ClassPath cp = new ClassPath(env, logger, options);
        configureClassPath(cp, options, env, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, cp, env);
        // The browse mode is used as the specification id, just as run uses the profile id.
        BridgeSpecification spec = getSpecification(browseMode);
        exec.javaBrowse(tmpFolderPath, options, spec, relativeParentPath);
        return true;
    }

    @Override
    public void runGenericOperation(String bridgeId, MimbOptions bridgeOptions, BridgeEnvironment env, MimbGenericOperationOptions options, MIRLogger logger) throws MIRException
    {
        ClassPath cp = new ClassPath(env, logger, bridgeOptions);
        configureClassPath(cp, bridgeOptions, env, logger);
        // MimbDriver.jar is added on top of the usual jars only for generic operations. Nothing is
        // returned, so any failure reaches the caller as a MIRException.
        cp.addRelativePaths(env.getJavaDirectory(), new String[] {"MimbDriver.jar"});
        JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, cp, env);
        exec.javaGenericOperation(bridgeOptions, options);
    }

    @Override
    public BridgeSpecification getSpecification(String modelBridgeId) throws MIRException
    {
        return MIRModelBridges.buildSpecification(modelBridgeId, false, MBLST.BRIDGE_SPEC_DBTCLOUDAPI_IMPORT, MBC_DBT.prefix(), getClass());
    }
}

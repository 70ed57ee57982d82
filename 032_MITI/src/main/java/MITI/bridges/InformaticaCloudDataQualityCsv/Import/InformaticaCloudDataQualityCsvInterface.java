/*
 * Bootstraps the bridge at run time. It declares five options, and for run, test and browse it
 * builds a class path of the bridge jars plus the gson artifact. It then starts the import class
 * in a separate Java execution through JavaBridgeExec. That class reads the same options into
 * Environment. run and browse also pass the specification built from the bridge id.
 */
package MITI.bridges.InformaticaCloudDataQualityCsv.Import;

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
import MITI.messages.MIRInformaticaCloudDataQualityCsv.MBC_ICDQC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Run-time bootstrap interface to the Cloud Data Quality Bridge.
 */
public class InformaticaCloudDataQualityCsvInterface implements BridgeInterface {

	/**
	 * The URL, user name, password and projects options are passed true as their second argument.
	 * The miscellaneous option is passed false.
	 */
	@Override
	public Parameters getParameters() throws MIRException {
	    Parameters result = new Parameters();
		result.addParameter(MBC_ICDQC.BP_IC_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		result.addParameter(MBC_ICDQC.BP_IC_USERNAME, true, null, Parameter.OpenMode.DEFAULT, true);
		result.addParameter(MBC_ICDQC.BP_IC_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, true);
		result.addParameter(MBC_ICDQC.BP_IC_PROJECTS, true, null, Parameter.OpenMode.DEFAULT, true);
		result.addParameter(MBC_ICDQC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return result;
	}

	/**
	 * Converts the input model file through MIRMixManager before handing it to the import. It
	 * returns true once javaImport returns.
	 */
	@Override
	public boolean run(String bridgeId, File inputModel, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		final ClassPath cp = new ClassPath(env, log, options);
        configureClassPath(cp, options, env, log);

		JavaBridgeExec execute = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);
		execute.javaImport(MIRMixManager.getModelFile(inputModel), options, getSpecification(bridgeId));
		return true;
	}

	/**
	 * Configures the class path used to run the bridge.
	 * @param cp Class path to configure.
	 * @param options Options.
	 * @param env Environment.
	 * @param log Logger.
	 * @throws MIRException if configuring fails.
	 */
    public void configureClassPath(ClassPath cp, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
        String[] libs = new String[] {
                "InformaticaCloudDataQualityCsv.jar",
                "MetaIntegrationDataQualityCsv.jar",
                "MIREtlBridgeLib.jar",
                "MIRBiBridgeLib.jar",
                "MIRSummaryUtil.jar",
                "MIRStatisticsUtil.jar",
                "DataQuality.jar" };
        cp.addRelativePaths(env.getJavaDirectory(), libs);
        // The gson artifact is resolved through ClassPath separately from the relative jar files.
        cp.addArtifacts(new ArtifactId[] {new ArtifactId("com.google.code.gson", "gson", "2.9.1")});
        if (!cp.isComplete()) {
            BLIB.SOME_JARS_NOT_FOUND.log();
        }
    }

	/**
	 * Runs the import class's test method, which logs in, in the separate execution.
	 */
	@Override
	public boolean test(String bridgeId, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		final ClassPath cp = new ClassPath(env, log, options);
        configureClassPath(cp, options, env, log);

		JavaBridgeExec execute = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);
		execute.javaTest(options);

		return true;
	}

	/**
	 * The argument and the current model, which may be null, are passed unchanged to the import
	 * class's browse.
	 */
	@Override
	public boolean browse(String bridgeId, File currentModelOrNull, String argument,
			MimbOptions options, BridgeEnvironment env, MIRLogger log)	throws MIRException {
		final ClassPath cp = new ClassPath(env, log, options);
        configureClassPath(cp, options, env, log);

		JavaBridgeExec execute = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);
		execute.javaBrowse(currentModelOrNull, options, getSpecification(bridgeId), argument);
		return true;
	}

	/**
	 * Returns a bridge specification.
	 * @param bridgeId Bridge's id.
	 * @return Bridge's specification.
	 * @throws MIRException if error occurs.
	 */
	public BridgeSpecification getSpecification(String bridgeId) throws MIRException {
		final boolean manualOverride = false;
		return MIRModelBridges.buildSpecification(bridgeId, manualOverride,
				MBLST.BRIDGE_SPEC_INFORMATICACLOUDDATAQUALITYCSV_IMPORT,
				MBC_ICDQC.prefix(),
				this.getClass());
	}

    /**
     * Must match the import class's fully qualified name, since the class is started by this
     * string.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.InformaticaCloudDataQualityCsv.Import.InformaticaCloudDataQualityCsvImport";
}

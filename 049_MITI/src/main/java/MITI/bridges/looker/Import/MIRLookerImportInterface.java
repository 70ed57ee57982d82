package MITI.bridges.looker.Import;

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
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge interface of the Looker server import bridge
 */
public class MIRLookerImportInterface implements BridgeInterface
{
	private static final String BRIDGE_CLASS = "MITI.bridges.looker.Import.MIRLookerImport";

	/** Get list of bridge parameters */
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();

		parameters.addParameter(MBI_LOOK.BP_SERVER_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_LOOK.BP_LOGIN_USER, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_LOOK.BP_LOGIN_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_LOOK.BP_PROJECT_SUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_LOOK.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

		return parameters;
	}

	/** Execute a bridge */
	public boolean run(String name, File workFolder, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);

		// execute the Java side of the bridge
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, env);
		javaBridgeExec.javaImport(MIRMixManager.getMultiModelFile(workFolder), options, getSpecification(name));
		return true;
	}

	/**
	 * Populates a bridge class path. This lists - locations relative to the bridge java directory, and artifacts
	 * to download from Maven
	 */
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException
	{
		// add bridge jars to ClassPath
		classPath.addRelativePaths(env.getJavaDirectory(), new String[] {
			"Looker.jar",
		});

		// JSON library artifact
		classPath.addArtifacts(new ArtifactId[]{new ArtifactId("com.googlecode.json-simple", "json-simple", "1.1.1")});

		// some jars were not found so report it
		if (classPath.isComplete() == false)
			BLIB.SOME_JARS_NOT_FOUND.log(log);
	}

	/** execute a bridge test method */
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);

		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, env);
		javaBridgeExec.javaTest(options);
		return true;
	}

	/** Browses the values of a parameter (the projects and models of the server for the model filter) */
	public boolean browse(String name, File inputFile, String mixManifest, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);

		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, env);
		javaBridgeExec.javaBrowse(inputFile, options, getSpecification(name), mixManifest);
		return true;
	}

	/** Get a bridge specification */
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_LOOKER_IMPORT, MBI_LOOK.prefix(), this.getClass());
	}
}

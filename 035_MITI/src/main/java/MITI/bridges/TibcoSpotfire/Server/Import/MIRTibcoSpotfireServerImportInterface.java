/*
 * Exposes the Spotfire Server import as a Java bridge that declares its parameters and runs
 * through JavaBridgeExec with BRIDGE_CLASS. Import, test and browse all follow the same order.
 * Each builds a ClassPath from the environment and options, adds the bundled jars and Maven
 * artifacts, creates an executor for the bridge class and applies the empty bridge configuration.
 * Each then calls javaImport, javaTest or javaBrowse. Import and browse also pass the
 * specification built by getSpecification.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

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
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Java-Bridge interface.
 *
 */
public class MIRTibcoSpotfireServerImportInterface implements BridgeInterface {
	/** 
	 * The MIMB bridge class to instantiate
	 * when starting a work in mimb.java.exe.
	 */
	private final static String BRIDGE_CLASS = "MITI.bridges.TibcoSpotfire.Server.Import.MIRTibcoSpotfireServerImport";

	/**
	 * Returns the list of parameters of the bridge.
	 */
	@Override
	public Parameters getParameters() throws MIRException {
		// The second argument is true only for the server URL, login user and login password. The
		// download credentials, library subset, local-connection and miscellaneous parameters all
		// pass false.
		Parameters params = new Parameters();
		params.addParameter(MBI_TSFS.BP_SERVER_URL, true, null, Parameter.OpenMode.READ, false);
		params.addParameter(MBI_TSFS.BP_LOGIN_USER, true, null, Parameter.OpenMode.READ, false);
		params.addParameter(MBI_TSFS.BP_LOGIN_PASSWORD, true, null, Parameter.OpenMode.READ, false);
		params.addParameter(MBI_TSFS.BP_DOWNLOAD_USER, false, null, Parameter.OpenMode.READ, false);
		params.addParameter(MBI_TSFS.BP_DOWNLOAD_PASSWORD, false, null, Parameter.OpenMode.READ, false);
		params.addParameter(MBI_TSFS.BP_LIBRARY_SUBSET,false, null, Parameter.OpenMode.READ,false);
		// These last two parameters use OpenMode.DEFAULT, while the others use READ.
		params.addParameter(MBI_TSFS.BP_IMPORT_LOCAL_CONNECTIONS,false, null, Parameter.OpenMode.DEFAULT,false);
		// This parameter comes from the MBI_TISF message set, unlike the MBI_TSFS ones above.
		params.addParameter(MBI_TISF.BP_MISCELLANEOUS,false, null, Parameter.OpenMode.DEFAULT,false);

		return params;
	}

	
	/**
	 * These Maven artifacts are added by configureClassPath after the jars from the Java
	 * directory, so changing a version here changes the libraries the bridge class is run with.
	 */
	private static final ArtifactId[] LIBRARIES = new ArtifactId[] {
			new ArtifactId("org.apache.axis2", "axis2-adb", "1.8.0"),
			new ArtifactId("org.apache.axis2", "axis2-kernel", "1.8.0"),
			new ArtifactId("org.apache.axis2", "axis2-transport-http", "1.8.0"),
			new ArtifactId("org.apache.axis2", "axis2-transport-local", "1.8.0"),			
			new ArtifactId("commons-codec", "commons-codec", "1.17.0"),
			new ArtifactId("org.apache.logging.log4j", "log4j-1.2-api", "2.23.1"),
			new ArtifactId("org.apache.logging.log4j", "log4j-core", "2.23.1"),			
			new ArtifactId("com.google.code.gson", "gson", "2.11.0")
	};
	
	/**
	 * Runs a work in mimb.java.exe.

	 */
	@Override
	public boolean run(final String specName, final File to, final MimbOptions opts,
			final BridgeEnvironment env, final MIRLogger log) throws MIRException {
		// The class path is rebuilt on every call from the current environment and options.
		ClassPath cp = new ClassPath(env, log, opts);
		configureClassPath(cp, opts, env, log);
		
		JavaBridgeExec executor = new JavaBridgeExec(log,
				MIRTibcoSpotfireServerImportInterface.BRIDGE_CLASS, cp, env);
		configureJavaBridge(executor, opts, env);
		// javaImport receives the multi-model file derived from the destination by MIRMixManager,
		// not the destination itself.
		executor.javaImport(MIRMixManager.getMultiModelFile(to), opts,
				getSpecification(specName));
		// Always returns true, so failures show up as exceptions from the calls above rather than
		// as false.
		return true;
	}

	/**
	 * Adds library references to the ClassPath.
	 */
	public void configureClassPath(ClassPath cp, MimbOptions opts, BridgeEnvironment env, MIRLogger log)
			throws MIRException {
		// The three jars are resolved relative to the environment's Java directory.
		cp.addRelativePaths(env.getJavaDirectory(), new String[] { "TibcoSpotfire.jar", 
			"TibcoSpotfireServer713.jar", "MIRBiBridgeLib.jar" 	});
		
		cp.addArtifacts(LIBRARIES);
		
		// A missing jar is only logged, and the caller continues with the incomplete class path.
		if (!cp.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
	}

	/**
	 * Java bridge configuration. This bridge needs no additional
	 * arguments on the java bridge executor.
	 * 
	 */
	private void configureJavaBridge(JavaBridgeExec jb, 
			MimbOptions opts,
			BridgeEnvironment bridgeEnv)
					throws MIRException {


	}


	/**
	 * Tests a bridge.
	 */
	@Override
	public boolean test(final String specName, final MimbOptions opts, 
			final BridgeEnvironment env, final MIRLogger log) throws MIRException {
		// Setup the class path
		ClassPath cp = new ClassPath(env, log, opts);
		
		// Configure the class path
		configureClassPath(cp, opts, env, log);

		// Setup the java bridge executor
		JavaBridgeExec jb = new JavaBridgeExec(log, MIRTibcoSpotfireServerImportInterface.BRIDGE_CLASS, cp, env);
		
		// Configure the java bridge
		configureJavaBridge(jb, opts, env);
		
		// Unlike run and browse, test passes no specification, so specName is not used here.
		jb.javaTest(opts);

		return true;
	}


	/**
	 * Browses a bridge.
	 */
	@Override
	public boolean browse(final String specName, final File toFile,
			final String type, final MimbOptions opts, final BridgeEnvironment env,
			final MIRLogger log) throws MIRException {
		// Setup the class path
		ClassPath cp = new ClassPath(env, log, opts);
		
		// Configure the class path
		configureClassPath(cp, opts, env, log);

		// Setup the java bridge executor
		JavaBridgeExec jb = new JavaBridgeExec(log, MIRTibcoSpotfireServerImportInterface.BRIDGE_CLASS, cp, env);
		
		// Configure the java bridge
		configureJavaBridge(jb, opts, env);
		
		// Browse
		jb.javaBrowse(toFile, opts, getSpecification(specName), 
				type);

		// The type string goes to javaBrowse unchanged, and like run this always reports true.
		return true;
	}

	/**
	 * Gets the bridge specification.
	 */
	@Override
	public BridgeSpecification getSpecification(String specName) throws MIRException {
		// Builds the specification for specName from the Spotfire Server import constant, the
		// MBI_TSFS message prefix and this class.
		return MIRModelBridges.buildSpecification(
				specName,
				false,
				MBLST.BRIDGE_SPEC_TIBCOSPOTFIRESERVER_IMPORT,
				MBI_TSFS.prefix(), 
				this.getClass());
	}
}

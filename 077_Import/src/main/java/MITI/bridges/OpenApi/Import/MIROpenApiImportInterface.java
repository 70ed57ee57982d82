/*
 * Connects the OpenAPI import bridge to the bridge framework: it declares the bridge's parameters,
 * builds a classpath from the bridge jar plus three Jackson artifacts, and hands the bridge class
 * to JavaBridgeExec for an import or a built-in test. Both run and test build a fresh ClassPath
 * and call configureClassPath before creating the executor, and browse always throws.
 */
package MITI.bridges.OpenApi.Import;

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
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIROpenApi.MBI_API;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * BridgeInterface for OpenAPI Import
 */
public class MIROpenApiImportInterface implements BridgeInterface  {


	// Class name of the bridge
	private static final String BRIDGE_CLASS = "MITI.bridges.OpenApi.Import.MIROpenApiImport";
	

	/**
	 * Returns the OpenApi import parameters
	 */
	@Override
	public Parameters getParameters() {
		Parameters parameters = new Parameters();
		
		// BP_FILE: The file to import
		String[] extensions = new String[] { "json" };
		// Only the json extension is offered for the file parameter; the miscellaneous parameter
		// below passes null for extensions.
		parameters.addParameter(MBI_API.BP_FILE, true, extensions, Parameter.OpenMode.DEFAULT, true);
		
		// BP_MISCELLANEOUS : Various options
		parameters.addParameter(MBI_API.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		
		return parameters;
	}

	
	/**
	 * Runs the OpenAPI Import operation
	 */
	@Override
	public boolean run(String bridgeSccId, File sourceFile, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		
		// Configure the classpath
		ClassPath classPath = new ClassPath(env, logger, options);
		// The classpath has to be filled before JavaBridgeExec is constructed, because the
		// executor receives this ClassPath object.
		configureClassPath(classPath, options, env, logger);
		
		// Run the bridge
		JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, env);
		// The import writes to the model file that MIRMixManager derives from sourceFile, not to
		// sourceFile itself.
		File modelFileName = MIRMixManager.getModelFile(sourceFile);
		
		// The specification is built from the same bridgeSccId that run received, so import and
		// spec refer to one bridge instance.
		bridgeExec.javaImport(modelFileName, options, getSpecification(bridgeSccId));
		// True is returned whenever javaImport returns; any failure reaches the caller as a thrown
		// MIRException instead.
		return true;
	}


	/**
	 * Configures the classpath 
	 */
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		
		// OpenApi.jar is resolved relative to the environment's Java directory.
		classPath.addRelativePaths(env.getJavaDirectory(), new String[] { "OpenApi.jar" });
		// All three Jackson artifacts are pinned to 2.17.2, so changing one version means changing
		// them together.
		classPath.addArtifacts(new ArtifactId[] {
			// 3rd party JARs: Jackson
			new ArtifactId("com.fasterxml.jackson.core", "jackson-core",        "2.17.2"),
			new ArtifactId("com.fasterxml.jackson.core", "jackson-databind",    "2.17.2"),
			new ArtifactId("com.fasterxml.jackson.core", "jackson-annotations", "2.17.2")
		});
		
		// Missing jars are only logged here, so run and test still go ahead with an incomplete
		// classpath.
		if (!classPath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	}


	/**
	 * Runs the bridge's built-in test case
	 */
	@Override
	public boolean test(String bridgeSccId, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		
		// Configure the classpath
		ClassPath classPath = new ClassPath(env, logger, options);
		configureClassPath(classPath, options, env, logger);
		
		// Run the built-in test case
		JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, env);
		bridgeExec.javaTest(options);
		return true;
	}


	/**
	 * Browse is not supported
	 */
	@Override
	public boolean browse(String bridgeSccId, File sourceFile, String filter, MimbOptions options, BridgeEnvironment env, MIRLogger logger)
			throws MIRException {
		// Every browse call fails, with the bridge name and operation filled into the message.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("OpenApiImport", "browse"));
	}


	/**
	 * Returns the Import BridgeSpecification 
	 */
	@Override
	public BridgeSpecification getSpecification(String bridgeSccId) throws MIRException {
		// The MBI_API prefix matches the message class whose BP_ constants getParameters declares.
		return MIRModelBridges.buildSpecification(bridgeSccId, false, MBLST.BRIDGE_SPEC_OPENAPI_IMPORT, MBI_API.prefix(), getClass());
	}
}

package MITI.bridges.W3cWsdl.Import;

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
import MITI.messages.MIRW3cWsdl.MBI_WSDL;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge interface of the W3C WSDL import bridge
 */
public class MIRW3cWsdlImportInterface implements BridgeInterface
{
	/**
	 * Passed as a plain string, so renaming the bridge class compiles cleanly but breaks both run
	 * and test.
	 */
	private static final String BRIDGE_CLASS  = "MITI.bridges.W3cWsdl.Import.MIRW3cWsdlImport";

	/** Get list of bridge parameters */
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();

		// Extension given without the leading dot.
		String fileExts []= {"wsdl"};
		// The file parameter is the only one with an extension list; its option literal is the
		// FILE type.
		parameters.addParameter(MBI_WSDL.BP_FILE, true,fileExts , Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_WSDL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

		return parameters;
	}

	/** Execute a bridge */
	public boolean run(String name, File workFolder, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {

		ClassPath classPath = new ClassPath(env,log,options);
		// Missing jars are only logged in configureClassPath, so run goes on with an incomplete
		// class path.
		configureClassPath(classPath, options, env, log);

		// execute the Java side of the bridge
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log,BRIDGE_CLASS,classPath,env);
		// The import target is the multi-model file of workFolder; the specification is rebuilt
		// from name on each call.
		javaBridgeExec.javaImport(MIRMixManager.getMultiModelFile(workFolder), options, getSpecification(name));
		// Every normal return is true, so failure can reach the caller only as an exception.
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
			"W3cWsdl.jar",
			"W3cXmlSchema.jar",
		});

		// WSDL and XML Schema library artifacts
		classPath.addArtifacts(new ArtifactId[]{new ArtifactId("wsdl4j","wsdl4j","1.6.3")});
		// Both library versions are fixed here; changing them changes what gets downloaded.
		classPath.addArtifacts(new ArtifactId[]{new ArtifactId("org.apache.ws.xmlschema","xmlschema-core","2.2.4")});

		// some jars were not found so report it
		if (classPath.isComplete() == false)
			BLIB.SOME_JARS_NOT_FOUND.log(log);
	}

	/** execute a bridge test method */
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath(env,log,options);
		// Same class path as run, so a passing test has loaded the jars run will use.
		configureClassPath(classPath, options, env, log);

		// execute the Java side of the bridge
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log,BRIDGE_CLASS,classPath,env);
		// The test gets only the options, with no input or work folder.
		javaBridgeExec.javaTest(options);
		return true;
	}

	public boolean browse(String name, File inputFile, String mixManifest, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		// Browse is never offered: every call throws, whatever the input.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("W3cWsdlImport", "browse"));
	}

	/** Get a bridge specification */
	public BridgeSpecification getSpecification(String name) throws MIRException {
		// The prefix links the specification to the option names declared in MBI_WSDL.
		return MIRModelBridges.buildSpecification(name,false,MBLST.BRIDGE_SPEC_W3CWSDL_IMPORT, MBI_WSDL.prefix(), this.getClass());
	}
}

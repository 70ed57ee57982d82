/*
 * Base for the GraphQL bridge entry points. Subclasses name a Java bridge class, and run or test
 * build a class path from GraphqlApi.jar plus the listed Maven artifacts, then pass execution to
 * JavaBridgeExec. run imports into the multi-model file of the work folder, test runs the bridge's
 * test entry, and browse is rejected with an unsupported-operation error.
 */
package MITI.bridges.GraphqlApi.Common;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.maven.ArtifactId;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public abstract class GraphqlApiCommonImportInterface implements BridgeInterface
{
	/**
	 * Maven coordinates that configureClassPath adds next to GraphqlApi.jar for every run and
	 * test.
	 */
	public static final ArtifactId[] GRAPHQL_ARTIFACTS = new ArtifactId[] {
			new ArtifactId("com.graphql-java", "graphql-java", "21.5"),
			new ArtifactId("org.slf4j", "slf4j-reload4j", "2.0.7"),
			new ArtifactId("com.google.code.gson", "gson", "2.8.6")
	};
	
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		classPath.addRelativePaths(bridgeEnvironment.getJavaDirectory(), new String[] {"GraphqlApi.jar"});
		classPath.addArtifacts(GRAPHQL_ARTIFACTS);
		
		// Missing jars are only logged, and configuration continues.
		if(!classPath.isComplete())
		{
			BLIB.SOME_JARS_NOT_FOUND.log(log, new Object[0]);
		}
	}

	/** The class of the Java bridge that the interface runs. */
	protected abstract String getBridgeClass();

	/** Execute a bridge */
	public boolean run(String name, File workFolder, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException
	{
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, getBridgeClass(), classPath, env);
		// Returns true whenever javaImport returns; failures reach the caller as exceptions, not
		// as a false result.
		javaBridgeExec.javaImport(MIRMixManager.getMultiModelFile(workFolder), options, getSpecification(name));
		return true;
	}

	/** execute a bridge test method */
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException
	{
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, getBridgeClass(), classPath, env);
		javaBridgeExec.javaTest(options);
		return true;
	}

	public boolean browse(String name, File inputFile, String mixManifest, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException
	{
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(name, "browse"));
	}
}

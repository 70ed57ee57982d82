package MITI.bridges.GraphqlApi.Server.Import;

import MITI.MIRException;
import MITI.bridges.GraphqlApi.Common.GraphqlApiCommonImportInterface;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.GraphqlApi.MBC_GRAPHQL;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge interface of the GraphQL server import bridge
 */
public class GraphqlApiServerImportInterface extends GraphqlApiCommonImportInterface
{
	private static final String BRIDGE_CLASS = "MITI.bridges.GraphqlApi.Server.Import.GraphqlApiServerImport";

	/** Get list of bridge parameters */
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();
		// The URL of the server's GraphQL endpoint.
		parameters.addParameter(MBC_GRAPHQL.BP_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBC_GRAPHQL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return parameters;
	}

	/** Execute a bridge */
	public boolean run(String name, File workFolder, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException
	{
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, env);
		javaBridgeExec.javaImport(MIRMixManager.getMultiModelFile(workFolder), options, getSpecification(name));
		return true;
	}

	/** execute a bridge test method */
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException
	{
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, env);
		javaBridgeExec.javaTest(options);
		return true;
	}

	public boolean browse(String name, File inputFile, String mixManifest, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException
	{
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(name, "browse"));
	}

	/** Get a bridge specification */
	public BridgeSpecification getSpecification(String name) throws MIRException
	{
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_GRAPHQLSERVER_IMPORT, MBC_GRAPHQL.prefix(), this.getClass());
	}
}

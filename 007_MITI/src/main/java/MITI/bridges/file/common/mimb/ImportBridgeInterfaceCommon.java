/*
 * Runs a file import bridge through JavaBridgeExec. run and test each build a new class path, let
 * configureClassPath add to it, then pass the class named by getBridgeClassName to JavaBridgeExec
 * to import or to test. Subclasses supply the parameters and the class name. browse always throws.
 */
package MITI.bridges.file.common.mimb;

import java.io.File;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

/** The interface of a file import bridge: its parameters, and the bridge class that runs its import and test. */
public abstract class ImportBridgeInterfaceCommon implements BridgeInterface {
	protected abstract String getBridgeClassName();

	protected abstract void addCommonParameters(Parameters parameters);

	/** The model file of the import: a single model's file by default. */
	protected File getMIRMixManagerModelFile(File file) {
		// Subclasses override this to change the file that the import writes to.
		return MIRMixManager.getModelFile(file);
	}

	@Override
	public Parameters getParameters() throws MIRException {
		Parameters parameters = new Parameters();
		addCommonParameters(parameters);
		return parameters;
	}

	/**
	 * Adds nothing by default. Subclasses add their artifacts here, for instance through
	 * appendCommonThirdPartyDependencies.
	 */
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
	}

	@Override
	public boolean run(String name, File model, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		// A new class path for each call, so artifacts added for one run do not carry over to
		// another.
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		new JavaBridgeExec(log, getBridgeClassName(), classPath, env).javaImport(getMIRMixManagerModelFile(model), options, getSpecification(name));
		// True once javaImport returns; failures reach the caller as exceptions.
		return true;
	}

	@Override
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		new JavaBridgeExec(log, getBridgeClassName(), classPath, env).javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String name, File model, String directory, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(name, "browse"));
	}

	/** Adds the third-party artifacts that every file import reads its files with. */
	protected void appendCommonThirdPartyDependencies(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		// The artifact list is the static one that FileImportBridgeInterfaceCommon holds, shared
		// by every caller.
		classPath.addArtifacts(FileImportBridgeInterfaceCommon.commonThirdPartyDependencies);
	}
}

/*
 * Each of run, test and browse makes a fresh JavaBridgeExec through newExec, which builds a class
 * path, fills it through configureClassPath with the jar named by getBridgeJarName under "java",
 * and binds it to the class named by getBridgeClassName. Subclasses supply only those two names.
 * run and browse also pass the bridge's specification for the given name. Each returns true once
 * the exec call returns without throwing.
 */
package MITI.bridges.json.database.common.nosql;

import java.io.File;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

/**
 * The interface of a JSON NoSQL database import: the bridge class that runs its import, test and
 * browse (each a directory of models), and the jar it comes in.
 */
public abstract class JsonNosqlDbBridgeInterface implements BridgeInterface {
	protected abstract String getBridgeClassName();

	protected abstract String getBridgeJarName();

	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		classPath.addRelativePaths("java", getBridgeJarName());
	}

	/**
	 * The class path is filled before the exec is built, because the exec gets the class path in
	 * its constructor.
	 */
	private JavaBridgeExec newExec(MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		return new JavaBridgeExec(log, getBridgeClassName(), classPath, env);
	}

	@Override
	public boolean run(String name, File model, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		// The import gets the multi-model file that MIRMixManager derives from model, not model
		// itself.
		newExec(options, env, log).javaImport(MIRMixManager.getMultiModelFile(model), options, getSpecification(name));
		return true;
	}

	@Override
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		newExec(options, env, log).javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String name, File model, String directory, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		newExec(options, env, log).javaBrowse(model, options, getSpecification(name), directory);
		return true;
	}
}

/*
 * Describes the Tableau extract import bridge to the bridge host and runs it in a separate Java
 * process. Each operation (import, test, browse or generic operation) builds a class path holding
 * Tableau.jar and MIRBiBridgeLib.jar, then hands the bridge class, named by string, to a new
 * JavaBridgeExec. getParameters declares the bridge's options: server, site, user name, password,
 * server subset, worker threads and extract miscellaneous options.
 */
package MITI.bridges.Tableau.Import.extract;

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
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge interface for MIRTableauExtractImport: the data sources with extracts of a Tableau
 * server as data stores, run through JavaBridgeExec.
 */
public class MIRTableauExtractImportInterface implements BridgeInterface, MimbGenericOperationBridgeInterface {
	/**
	 * Kept as a string because JavaBridgeExec receives a class name and finds the class on the
	 * class path that newExec builds.
	 */
	private static final String BRIDGE_CLASS = "MITI.bridges.Tableau.Import.extract.MIRTableauExtractImport";

	@Override
	public Parameters getParameters() {
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_TABLEAU.BP_SERVER, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_TABLEAU.BP_SITE, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_TABLEAU.BP_USERNAME, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_TABLEAU.BP_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_TABLEAU.BP_SERVER_SUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_TABLEAU.BP_EXTRACT_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return parameters;
	}

	@Override
	public void configureClassPath(ClassPath classpath, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException {
		// Paths are resolved relative to the environment's Java directory. A missing jar is only
		// logged, so the bridge still runs with whatever part of the class path was found.
		classpath.addRelativePaths(environment.getJavaDirectory(), new String[] { "Tableau.jar", "MIRBiBridgeLib.jar" });
		if (!classpath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
	}

	/**
	 * Every operation gets a fresh class path and executor; nothing is shared between calls.
	 */
	private JavaBridgeExec newExec(MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException {
		ClassPath classpath = new ClassPath(environment, log, options);
		configureClassPath(classpath, options, environment, log);
		return new JavaBridgeExec(log, BRIDGE_CLASS, classpath, environment);
	}

	@Override
	public boolean run(String name, File modelFile, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException {
		// The model file is swapped for the multi-model file that MIRMixManager gives for it. true
		// is returned whenever javaImport returns without throwing.
		newExec(options, environment, log).javaImport(MIRMixManager.getMultiModelFile(modelFile), options, getSpecification(name));
		return true;
	}

	@Override
	public boolean test(String name, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException {
		// The test needs only the options, with no model file and no specification.
		newExec(options, environment, log).javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String name, File modelFile, String objectSpec, MimbOptions options, BridgeEnvironment environment, MIRLogger log)
			throws MIRException {
		// Browsing passes the object spec through to the bridge along with the same specification
		// that run uses.
		newExec(options, environment, log).javaBrowse(modelFile, options, getSpecification(name), objectSpec);
		return true;
	}

	@Override
	public void runGenericOperation(String name, MimbOptions options, BridgeEnvironment environment, MimbGenericOperationOptions goOptions,
			MIRLogger log) throws MIRException {
		newExec(options, environment, log).javaGenericOperation(options, goOptions);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		// The specification is built from the bridge list's Tableau server data extract import
		// entry and the Tableau message prefix; run and browse pass it on to the executor.
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_TABLEAUSERVERDATAEXTRACT_IMPORT, MBI_TABLEAU.prefix(), getClass());
	}
}

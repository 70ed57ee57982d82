/*
 * Tells the bridge framework how to run the import of a Databricks workspace's notebooks: it
 * declares the parameters, builds the class path, and starts the import or a connection test in a
 * separate Java execution of MIRSparkServerImport. run and test each create a ClassPath and
 * configure it before executing, so both get the same third-party artifacts as the Spark directory
 * import. Browsing is not supported.
 */
package MITI.bridges.spark.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/** The bridge interface of the import of the notebooks of a Databricks workspace (a Spark server). */
public class MIRSparkServerImportInterface implements BridgeInterface {
	/**
	 * Taking the name from the class literal means a rename of MIRSparkServerImport is followed at
	 * compile time.
	 */
	private static final String CLASS_NAME = MIRSparkServerImport.class.getName();

	@Override
	public Parameters getParameters() {
		Parameters pp = new Parameters();
		// The instance and token are required, while the user, object filter and miscellaneous
		// options are optional.
		pp.addParameter(MBI_SPRK.BP_INSTANCE, true, null, Parameter.OpenMode.DEFAULT, true);
		pp.addParameter(MBI_SPRK.BP_TOKEN, true, null, Parameter.OpenMode.DEFAULT, true);
		pp.addParameter(MBI_SPRK.BP_USER, false, null, Parameter.OpenMode.DEFAULT, true);
		pp.addParameter(MBI_SPRK.BP_OBJECT_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		pp.addParameter(MBI_SPRK.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return pp;
	}

	@Override
	public boolean run(String context, File file, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		ClassPath cp = new ClassPath(environment, logger, mimbOptions);
		configureClassPath(cp, mimbOptions, environment, logger);
		// The result goes to the multi-model file derived from the given file, built under the
		// specification for this context.
		new JavaBridgeExec(logger, CLASS_NAME, cp, environment).javaImport(MIRMixManager.getMultiModelFile(file), mimbOptions, getSpecification(context));
		// Failures surface as MIRException from the execution, so reaching this line always
		// returns true.
		return true;
	}

	@Override
	public void configureClassPath(ClassPath cp, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// The dependency list is shared with MIRSparkImportInterface, so changing it there changes
		// this bridge's class path too.
		cp.addArtifacts(MIRSparkImportInterface.thirdPartyDependencies);
	}

	@Override
	public boolean test(String context, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		ClassPath cp = new ClassPath(environment, logger, mimbOptions);
		configureClassPath(cp, mimbOptions, environment, logger);
		new JavaBridgeExec(logger, CLASS_NAME, cp, environment).javaTest(mimbOptions);
		return true;
	}

	@Override
	public boolean browse(String context, File parent, String filter, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// Always throws, naming the context and the operation "browse".
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(context, "browse"));
	}

	@Override
	public BridgeSpecification getSpecification(String context) throws MIRException {
		// BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT is the constant that selects this bridge's
		// specification.
		return MIRModelBridges.buildSpecification(context, false, MBLST.BRIDGE_SPEC_DATABRICKSNOTEBOOKS_IMPORT, MBI_SPRK.prefix(), this.getClass());
	}
}

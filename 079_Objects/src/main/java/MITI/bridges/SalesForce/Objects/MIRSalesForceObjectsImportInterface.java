/*
 * Registers a bridge that defines the connection parameters for importing objects and runs each
 * operation by handing it to a JavaBridgeExec that names the MIRSalesForceObjectsImport class.
 * Run, test, browse and the generic operation each build a fresh ClassPath through
 * configureClassPath before creating the executor, because the executor takes that classpath when
 * it is constructed. Missing jars are only logged, so an operation still goes ahead with an
 * incomplete classpath.
 */
package MITI.bridges.SalesForce.Objects;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbGenericOperationBridgeInterface;
import MITI.bridges.javabridgeinterface.MimbGenericOperationOptions;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSalesForceObjects.MBC_SLFS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRSalesForceObjectsImportInterface implements BridgeInterface, MimbGenericOperationBridgeInterface {

	@Override
	public Parameters getParameters() throws MIRException {
		// 	Parameter list
		Parameters params = new Parameters();
		// The second argument is true only for the consumer key; the other arguments are the same
		// for all seven parameters.
		params.addParameter(MBC_SLFS.SLFS_INSTANCE_URL, false, null, Parameter.OpenMode.DEFAULT,true);
		params.addParameter(MBC_SLFS.SLFS_USER, false, null, Parameter.OpenMode.DEFAULT,true);
		params.addParameter(MBC_SLFS.SLFS_PASSWORD, false, null, Parameter.OpenMode.DEFAULT,true);
		params.addParameter(MBC_SLFS.SLFS_CONSUMER_KEY, true, null, Parameter.OpenMode.DEFAULT,true);
		params.addParameter(MBC_SLFS.SLFS_CONSUMER_SECRET, false, null, Parameter.OpenMode.DEFAULT,true);
		params.addParameter(MBC_SLFS.SLFS_OBJECTS, false, null, Parameter.OpenMode.DEFAULT,true);
		params.addParameter(MBC_SLFS.SLFS_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT,true);
		
		return params;
	} // getParameters()

	@Override
	public boolean run(String specificationName, File modelInfoFile, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		
		ClassPath classpath = new ClassPath(environment, logger, mimbOptions);
		// This must run before the JavaBridgeExec is created, because the executor is given the
		// classpath in its constructor.
		configureClassPath(classpath, mimbOptions, environment, logger);
		JavaBridgeExec jBEx = new JavaBridgeExec(logger, "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImport", classpath, environment);
		// The model file is derived from modelInfoFile through MIRMixManager, while browse passes
		// modelInfoFile itself.
		jBEx.javaImport(MIRMixManager.getModelFile(modelInfoFile), mimbOptions, getSpecification(specificationName));
		
		// Always returns true, so failures reach the caller only as a MIRException thrown by the
		// calls above.
		return true;
	} // run()
	
	@Override
	public void configureClassPath(ClassPath classpath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// The jar names are resolved relative to the environment's Java directory, and one of them
		// sits in a Json subfolder.
		classpath.addRelativePaths(environment.getJavaDirectory(), new String[] {
			"SalesForceObjects.jar",
			"MIRStatisticsUtil.jar",
			"MIREtlBridgeLib.jar",
			"MIRSummaryUtil.jar",
			"MIRStitchingUtil.jar",
			"Json/json-simple-1.1.1.jar"
		});
		// An incomplete classpath is only logged and does not throw, so the caller goes on and any
		// failure shows up later in the executor.
		if (!classpath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	} // configureClassPath()
	
	@Override
	public boolean test(String specificationName, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		
		ClassPath classpath = new ClassPath(environment, logger, mimbOptions);
		configureClassPath(classpath, mimbOptions, environment, logger);
		JavaBridgeExec jBEx = new JavaBridgeExec(logger, "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImport", classpath, environment);

		// Unlike run and browse, test passes only the options and no specification or model file.
		jBEx.javaTest(mimbOptions);
			
		return true;
	} // test()

	@Override
	public boolean browse(String specificationName, File modelInfoFile, String selectedItem, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		
		ClassPath classpath = new ClassPath(environment, logger, mimbOptions);
		configureClassPath(classpath, mimbOptions, environment, logger);
		JavaBridgeExec jBEx = new JavaBridgeExec(logger, "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImport", classpath, environment);
		// The selected item is forwarded unchanged, together with the specification resolved from
		// the given name.
		jBEx.javaBrowse(modelInfoFile, mimbOptions, getSpecification(specificationName), selectedItem);
			
		return true;
	} // browse()


	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		// The bridge's message-prefix and its own class are passed in, so the specification is
		// tied to this bridge's parameter constants.
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_SALESFORCEOBJECTS_IMPORT, MBC_SLFS.prefix(), this.getClass());
	} // getSpecification()

	@Override
	public void runGenericOperation(String specificationName, MimbOptions options, BridgeEnvironment environment, MimbGenericOperationOptions genericOperation, MIRLogger logger) throws MIRException {
		ClassPath classpath = new ClassPath(environment, logger, options);
		configureClassPath(classpath, options, environment, logger);
		// Only data-quality operations get the extra jar and external dependencies, and they are
		// added on top of the base paths.
		if (genericOperation instanceof DataQualityOptions) {
			classpath.addRelativePaths(environment.getJavaDirectory(), new String[] {
				"DataQuality.jar"
			});
			DataQualityUtil.resolveExternalDependencies(environment, classpath, logger);
		}
		// This check also covers the data-quality additions, so a missing base jar is logged both
		// here and in configureClassPath.
		if (!classpath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
		JavaBridgeExec jBEx = new JavaBridgeExec(logger, "MITI.bridges.SalesForce.Objects.MIRSalesForceObjectsImport", classpath, environment);
		jBEx.javaGenericOperation(options, genericOperation);
	}
	
} // MIRSalesForceObjectsImportInterface

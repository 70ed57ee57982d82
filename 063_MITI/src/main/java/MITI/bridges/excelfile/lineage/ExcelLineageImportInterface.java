/*
 * Declares the Excel lineage import's parameters and runs the import class named by BRIDGE_CLASS
 * through JavaBridgeExec. Both run and test first build a class path with configureClassPath,
 * which holds ExcelFile.jar and the poi-ooxml artifact, and only then create the executor. run
 * writes into the multi-model file of the given model and passes along the specification from
 * getSpecification. Browsing is not offered, and every call to browse throws.
 */
package MITI.bridges.excelfile.lineage;

import java.io.File;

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
import MITI.messages.MIRExcelFile.MBI_EXCL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

/**
 * The interface of the Excel lineage import: the root directory of the workbooks, its filters and
 * the miscellaneous options. Its result is a directory of models, one for each workbook.
 */
public class ExcelLineageImportInterface implements BridgeInterface {
	/**
	 * Kept as a name rather than a class reference, so it is resolved by JavaBridgeExec from the
	 * class path that configureClassPath builds, not from this class's own.
	 */
	private static final String BRIDGE_CLASS = "MITI.bridges.excelfile.lineage.ExcelLineageImport";

	@Override
	public Parameters getParameters() {
		Parameters p = new Parameters();
		// The root directory is the only required parameter and is opened for reading; the include
		// and exclude filters and the miscellaneous options may be left out.
		p.addParameter(MBI_EXCL.BP_ROOT_DIRECTORY, true, null, Parameter.OpenMode.READ, true);
		p.addParameter(MBI_EXCL.BP_INCLUDE_FILTERS, false, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_EXCL.BP_EXCLUDE_FILTERS, false, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(MBI_EXCL.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
		return p;
	}

	@Override
	public boolean run(String name, File model, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		ClassPath classPath = new ClassPath(env, logger, options);
		// The class path must be filled before JavaBridgeExec is built with it; missing jars are
		// only logged, so the import still goes on with the jars that were found.
		configureClassPath(classPath, options, env, logger);
		// The result goes to the multi-model file made from the model's file, one model for each
		// workbook; run returns true whenever no exception is thrown.
		new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, env).javaImport(MIRMixManager.getMultiModelFile(model), options, getSpecification(name));
		return true;
	}

	@Override
	public void configureClassPath(ClassPath cp, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		cp.addRelativePaths(env.getJavaDirectory(), "ExcelFile.jar");
		cp.addArtifacts(new ArtifactId("org.apache.poi", "poi-ooxml", "5.2.5"));
		// Incompleteness is logged and never thrown, so run and test both continue after this
		// check.
		if (!cp.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	}

	@Override
	public boolean test(String name, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		ClassPath classPath = new ClassPath(env, logger, options);
		configureClassPath(classPath, options, env, logger);
		new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, env).javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String name, File model, String parentPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		// Every call fails with the unsupported-operation message naming this bridge and the
		// browse operation.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(name, "browse"));
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_EXCELLINEAGE_IMPORT, MBI_EXCL.prefix(), getClass());
	}
}

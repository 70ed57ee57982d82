/*
 * Exposes the Spark import bridge to the bridge framework. It declares the bridge's parameters,
 * checks that the input directory is present, and builds a class path from the bundled jars and
 * artifacts. It then hands the import to a JavaBridgeExec that runs the named import class with
 * this bridge's specification. run calls configureClassPath before creating the executor, so the
 * class path is complete first. Browsing is not offered.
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
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRApacheSpark.MBI_SPRK;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * This class implements the MIMB bridge interface for the Apache Spark import bridge.
 */
public class MIRSparkImportInterface implements BridgeInterface
{
	/** Name of the bridge */
	private static final String BRIDGE_NAME = "ApacheSparkImport";

	/** Name of the jar file of this bridge */
	private static final String JAR_NAME = "ApacheSpark.jar";

	/** Name of the java class run by the bridge */
	private static final String CLASS_NAME = "MITI.bridges.spark.Import.MIRSparkImport";
	
	/** Third party jar dependencies associated with this bridge	 */
	public static ArtifactId[] thirdPartyDependencies = new ArtifactId[]{	
			new ArtifactId("org.antlr", "antlr4-runtime", "4.7.1"),
	};

	@Override
	public Parameters getParameters()
	{
		// The directory path and language get true as the second argument, unlike the two filters
		// and the miscellaneous option. Only the directory path uses READ mode and false as the
		// last argument.
		Parameters pp = new Parameters();
		pp.addParameter(MBI_SPRK.BP_DIRECTORY_PATH, true, null, Parameter.OpenMode.READ, false);
		pp.addParameter(MBI_SPRK.BP_LANGUAGE, true, null,  Parameter.OpenMode.DEFAULT, true);
		pp.addParameter(MBI_SPRK.BP_DIRECTORY_FILTER, false, null,  Parameter.OpenMode.DEFAULT, true);
		pp.addParameter(MBI_SPRK.BP_FILE_FILTER, false, null,  Parameter.OpenMode.DEFAULT, true);
		pp.addParameter(MBI_SPRK.BP_MISCELLANEOUS, false, null,  Parameter.OpenMode.DEFAULT, true);
		return pp;
	}

	@Override
	public boolean run(String context, File file, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException{
		ClassPath cp = new ClassPath(environment, logger, mimbOptions);
		configureClassPath(cp, mimbOptions, environment, logger);

		JavaBridgeExec bridge = new JavaBridgeExec(logger, CLASS_NAME, cp, environment);
		// The executor gets the multi-model file derived from the given file, not the file itself.
		File filter = MIRMixManager.getMultiModelFile(file);
		
		BridgeSpecification specs = getSpecification(context); 

		bridge.javaImport(filter, mimbOptions, specs);
		// Returns true whenever javaImport returns without throwing.
		return true;
	}

	@Override
	public void configureClassPath(ClassPath cp, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// The bridge jar and three helper jars are resolved relative to the environment's Java
		// directory, then the third-party artifacts are added.
		cp.addRelativePaths(environment.getJavaDirectory(), 
				new String[] {JAR_NAME, "CodeLib.jar", "MIRSummaryUtil.jar", "MIRStatisticsUtil.jar"});
		cp.addArtifacts(thirdPartyDependencies);
		// Missing jars are only logged; the method does not throw.
		if(!cp.isComplete()){
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	}

	@Override
	public boolean test(String context, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// The option value is dereferenced directly. An empty value and a path that does not exist
		// both fail with the same missing-directory message.
		String directory = mimbOptions.getOption(MBI_SPRK.BP_DIRECTORY_PATH.getParameterId()).getValue();
		if (directory.isEmpty()) {
			MBI_SPRK.ERR_MISSING_REQUIRED_DIRECTORY.log(logger, directory);
			return false;
		}
		File indir = new File(directory);
		// File.exists is also true for a plain file, so this check does not require a directory.
		if (!indir.exists()) {
			MBI_SPRK.ERR_MISSING_REQUIRED_DIRECTORY.log(logger, directory);
			return false;
		}
		return true;
	}

	@Override
	public boolean browse(String context, File parent, String filter, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// Always throws, naming this bridge and the "browse" operation.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(BRIDGE_NAME, "browse"));
	}

	@Override
	public BridgeSpecification getSpecification(String context) throws MIRException {
		// The specification is built from the context, the Spark import bridge constant, the
		// message prefix and this class.
		return MIRModelBridges.buildSpecification(context, false, MBLST.BRIDGE_SPEC_APACHESPARK_IMPORT, MBI_SPRK.prefix(), this.getClass());
	}

}

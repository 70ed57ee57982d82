/*
 * Launches the Apache Hive import bridge as a separate Java execution. Each entry point (run,
 * test, browse, runGenericOperation) first builds a ClassPath through configureClassPath, then
 * passes it with the subclass's bridge class name to JavaBridgeExec. configureClassPath adds the
 * bundled bridge jars, lets the subclass add drivers through configureDriversPath, and adds the
 * JSON library artifacts. It also adds the data-quality jars when the isDataQuality flag is set.
 * That flag is the only instance state: it starts false and only runGenericOperation sets it, when
 * it receives DataQualityOptions.
 */
package MITI.bridges.hive.Import.service;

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
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * This is the bridge interface used for the import of Apache Hive databases.
 */
public abstract class HiveImportBridgeInterfaceAbstract
								implements BridgeInterface, MimbGenericOperationBridgeInterface
{
	/**
	 * Maven coordinates that configureClassPath adds to every class path it builds, resolved
	 * through ClassPath.addArtifacts.
	 */
	private static final ArtifactId[] jsonThirdPartyDependencies = new ArtifactId[] {
			new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.17.2"),
			new ArtifactId("com.fasterxml.jackson.core", "jackson-databind", "2.17.2"),
			new ArtifactId("com.fasterxml.jackson.core", "jackson-annotations", "2.17.2")
	};
	
	
	/**
	 * Once set to true it stays true for this instance, so any later run, test or browse on the
	 * same object also puts the data-quality jars on its class path.
	 */
	private boolean isDataQuality = false;
	protected abstract String getBridgeClass() ;

	protected boolean isDataQuality() {
		return isDataQuality;
	}
	
	/**
	 * Shared by run, test and browse; the class path is fully configured before JavaBridgeExec is
	 * constructed with it.
	 */
	protected JavaBridgeExec createJavaBridge(MimbOptions mimbOptions, BridgeEnvironment bridgeEnv, MIRLogger logger) throws MIRException {
		ClassPath cp = new ClassPath(bridgeEnv, logger, mimbOptions);
		configureClassPath(cp, mimbOptions, bridgeEnv, logger);
		JavaBridgeExec java = new JavaBridgeExec(logger, getBridgeClass(), cp, bridgeEnv);
		return java;
	}
	
	/**
	 * Runs the import process.
     * 
     * @param bridgeName    name of the bridge configuration instance to use
     * @param inputFile file passed to the import
     * @param mimbOptions bridge options
     * @param bridgeEnv bridge environment
     * @param logger MIRLogger instance
     * @throws MIRException
	 */
	public boolean run
    (
		String 				bridgeName,
		File 				inputFile,
		MimbOptions 		mimbOptions,
		BridgeEnvironment 	bridgeEnv,
		MIRLogger 			logger
	) throws MIRException
	{
		JavaBridgeExec java = createJavaBridge(mimbOptions, bridgeEnv, logger);
		// The specification is rebuilt from bridgeName on each call; the method returns true
		// whenever it completes, and failures come back only as MIRException.
		java.javaImport(inputFile, mimbOptions, getSpecification(bridgeName));
		return true;
	}

	/**
	 * Tests that the options are valid and that we can connect to the database using them.
     * 
     * @param bridgeName    name of the bridge configuration instance to use
     * @param mimbOptions bridge options
     * @param bridgeEnv bridge environment
     * @param logger MIRLogger instance
     * @throws MIRException
	 */
	public boolean test(String bridgeName, MimbOptions mimbOptions, BridgeEnvironment bridgeEnv,
			MIRLogger logger) throws MIRException {
		JavaBridgeExec java = createJavaBridge(mimbOptions, bridgeEnv, logger);
		// Only the options are passed, with no specification or input file; success is reported as
		// true.
		java.javaTest(mimbOptions);
		return true;
	}

	public boolean browse(String bridgeName, File inputFile, String browseXml, MimbOptions mimbOptions, BridgeEnvironment bridgeEnv,
			MIRLogger logger) throws MIRException {
		JavaBridgeExec java = createJavaBridge(mimbOptions, bridgeEnv, logger);
		// browseXml is forwarded unchanged, together with the same kind of specification that run
		// uses.
		java.javaBrowse(inputFile, mimbOptions, getSpecification(bridgeName), browseXml);
		return true;
	}

	/**
	 * Builds the bridge specification for the given bridge name.
	 * @param bridgeName name of the bridge configuration instance to use
	 * 
     * @throws MIRException
	 */
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException
	{
		 // Passes this.getClass(), so the builder receives the concrete subclass rather than this
		 // abstract class.
		 return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_APACHEHIVE_IMPORT, MBI_APCHHIVE.prefix(), this.getClass());
	}

	public void appendUserClassPath(ClassPath cp, String optionValue, File bridgeHome, MIRLogger logger) throws MIRException{

		File dirOrLibJar = null;

		// An empty option value adds nothing; a null value would throw NullPointerException here.
		if ( !optionValue.isEmpty() )
		{
			dirOrLibJar = new File(optionValue);
			// A path that does not exist fails the whole configuration with an input-file error
			// instead of being skipped.
			if ( !dirOrLibJar.exists() )
			{
			  throw new MIRException(
					BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(optionValue, "Path does not exist"));
			}
			
			// A single file such as a driver jar is added as one entry and a directory goes
			// through addDirectory; a path that is neither is ignored.
			if(dirOrLibJar.isFile()) {
				cp.addFiles(new File[] {dirOrLibJar});
			}else if(dirOrLibJar.isDirectory()) {
				cp.addDirectory(dirOrLibJar);
			}

		}
	}

	protected abstract void configureDriversPath(MimbOptions mimbOptions, File bridgeHome, MIRLogger logger, ClassPath cp) throws MIRException;
	
	public void configureClassPath(ClassPath cp, MimbOptions mimbOptions, BridgeEnvironment bridgeEnv,
			MIRLogger logger) throws MIRException
	{
		File bridgeHome = bridgeEnv.getJavaDirectory();

		// Jars are resolved relative to the bridge's Java directory; whether every entry was found
		// is checked only at the end, through isComplete.
		cp.addRelativePaths( bridgeHome, 
				new String[] {
				"ApacheHive.jar",
				"JdbcCommon.jar",
				"DdlScriptLib.jar",
				"FileMetadataCommon.jar",
				"MIRBiBridgeLib.jar",
				"MIRStitchingUtil.jar"
		});

				
		// The subclass adds its drivers after the bundled jars and before the JSON artifacts, so
		// its entries sit between them.
		configureDriversPath(mimbOptions, bridgeHome, logger, cp);
				
		cp.addArtifacts(jsonThirdPartyDependencies);
		
		if (isDataQuality()) {
			cp.addRelativePaths(bridgeHome, 
					new String[] {
					"DataQuality.jar"
				});
			DataQualityUtil.resolveExternalDependencies(bridgeEnv, cp, logger);
		}
		
		// An incomplete class path only logs a message, and execution still goes ahead.
		if (!cp.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}

	}

	@Override
	public void runGenericOperation(String operation, MimbOptions mimbOptions, BridgeEnvironment bridgeEnv,
			MimbGenericOperationOptions mimbGenericOperationOptions, MIRLogger logger)
			throws MIRException {
		ClassPath cp = new ClassPath(bridgeEnv, logger, mimbOptions);
		configureClassPath(cp, mimbOptions, bridgeEnv, logger);
		// The flag is set only after configureClassPath has run, so for this call the data-quality
		// jar and its dependencies are added here directly.
		if (mimbGenericOperationOptions instanceof DataQualityOptions) {
			isDataQuality = true;
			cp.addRelativePaths(bridgeEnv.getJavaDirectory(), 
					new String[] {
					"DataQuality.jar"
				});
			DataQualityUtil.resolveExternalDependencies(bridgeEnv, cp, logger);
		}
		if (!cp.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
		final String className = getBridgeClass();
		JavaBridgeExec java = new JavaBridgeExec(logger, className, cp, bridgeEnv);
		
		java.javaGenericOperation(mimbOptions, mimbGenericOperationOptions);
		
	}
}

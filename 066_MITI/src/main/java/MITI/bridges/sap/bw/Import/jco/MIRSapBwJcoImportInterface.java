/*
 * Exposes the SAP BW JCo import bridge to the bridge framework. It declares the bridge's
 * parameters, and for import, test and browse it builds a class path and hands the work to
 * JavaBridgeExec with the MIRSapBwJcoImport class name. All three entry points configure the class
 * path the same way before launching, so the JCo API path option must point at the directory
 * holding sapjco3.jar for any of them to find it.
 */
package MITI.bridges.sap.bw.Import.jco;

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
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Entry to Java world
 */
public class MIRSapBwJcoImportInterface implements BridgeInterface {

	/**
	 * Slash-separated name of the import class that JavaBridgeExec is told to run.
	 */
	private static final String SAP_BW_CLASS	= "MITI/bridges/sap/bw/Import/jco/MIRSapBwJcoImport"; //$NON-NLS-1$
	/**
	 * File extension list handed to the mapping configuration parameter.
	 */
	private static final String[] mappingExtensions = {"xml"}; //$NON-NLS-1$
	
	public MIRSapBwJcoImportInterface(){
	}

	public Parameters getParameters() throws MIRException {
		
			// Each call registers one parameter; only the JCo API path and the mapping
			// configuration use OpenMode.READ, and only the mapping configuration gets an
			// extension list.
			Parameters bridgeParameters = new Parameters();
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_ASHOST, 
					true, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_ROUTER,
					false, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_SYSTEM_NUMBER, 
					true, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_CLIENT, 
					true, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_USERNAME, 
					true, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_PASSWORD, 
					true, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_LANGUAGE, 
					true, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_JCO_API_PATH, 
					true, 
					null, 
					Parameter.OpenMode.READ, 
					false); 
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_MAPPING_CONFIGURATION, 
					false, 
					mappingExtensions, 
					Parameter.OpenMode.READ,
					true);
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_TECH_NAME,
					true,
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);
									
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_TECH_NAME, 
					true, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false); 
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_OBJECT_TYPES, 
					false, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false); 
			
			bridgeParameters.addParameter(
					BLIB.BP_INCREMENTAL_IMPORT, 
					false, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					false);		
			
			bridgeParameters.addParameter(
					MBI_SAPBW.BP_CUSTOMIZATION, 
					false, 
					null, 
					Parameter.OpenMode.DEFAULT, 
					true);			
			
			return bridgeParameters;
	}
	
	public boolean run (String name, File mimbFile, 
			MimbOptions bridgeOptions, BridgeEnvironment bridgeEnvironement, MIRLogger logger)
			throws MIRException {
		
		// Set class path
		ClassPath classPath = new ClassPath(bridgeEnvironement, logger, bridgeOptions);
		// The class path must be filled in before JavaBridgeExec is created, since it is passed to
		// its constructor.
		configureClassPath(classPath, bridgeOptions, bridgeEnvironement, logger);
		
		// Start the bridge
		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, SAP_BW_CLASS, classPath, bridgeEnvironement);
		// The MIMB file goes through MIRMixManager.getMultiModelFile before import, together with
		// the specification built from the bridge name.
		javaBridge.javaImport(MIRMixManager.getMultiModelFile(mimbFile), bridgeOptions, getSpecification(name));
		
		// Returns true whenever javaImport returns; errors reach the caller as exceptions rather
		// than as a false result.
		return true;
	}
	
	public void configureClassPath(
			ClassPath classPath,
			MimbOptions bridgeOptions,
			BridgeEnvironment bridgeEnvironement,
			MIRLogger logger
			) throws MIRException {
		
		// The JCo path option is read as a directory expected to hold sapjco3.jar, while the
		// bridge's own jars come from the environment's Java directory.
		File jcoJarsDir = new File(bridgeOptions.getOptionValue(MBI_SAPBW.BP_JCO_API_PATH.getParameterId(), true));
		File libsDir = bridgeEnvironement.getJavaDirectory();
		
		classPath.addRelativePaths(jcoJarsDir, new String [] {
				"sapjco3.jar" 
				});
		classPath.addRelativePaths(libsDir, new String [] {
				"SapBw.jar",
				"SapJCo.jar",
				"MIRStitchingUtil.jar"				
				});
		// Missing jars are only logged; the launch goes ahead with whatever class path was
		// assembled.
		if (!classPath.isComplete())
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
	}

	public boolean test(String name, MimbOptions bridgeOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
// Set class path
		ClassPath classPath = new ClassPath(bridgeEnvironment, logger, bridgeOptions);
		configureClassPath(classPath, bridgeOptions, bridgeEnvironment, logger);
		
		// Start the bridge
		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, SAP_BW_CLASS, classPath, bridgeEnvironment);
		// Unlike import and browse, the test launch is given only the options, with no file or
		// specification.
		javaBridge.javaTest(bridgeOptions);
		
		return true;
	}

	public boolean browse(String name, File f, String browseObjectProperty, MimbOptions bridgeOptions, BridgeEnvironment bridgeEnvironment,
			MIRLogger logger) throws MIRException {
		// Set class path
		ClassPath classPath = new ClassPath(bridgeEnvironment, logger, bridgeOptions);
		configureClassPath(classPath, bridgeOptions, bridgeEnvironment, logger);
		
		// Start the bridge
		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, SAP_BW_CLASS, classPath, bridgeEnvironment);
		// javaBrowse receives the target file, the specification and browseObjectProperty along
		// with the options.
		javaBridge.javaBrowse(f, bridgeOptions, getSpecification(name), browseObjectProperty);
		
		return true;
	}
	

	/**
	 * Returns the specification 
	 * @param name		Bridge name as specified on UI
	 * @throws MIRException
	 */
	public BridgeSpecification getSpecification(String name) throws MIRException {
		
		// The specification combines the UI bridge name with the SAP BW import specification
		// constant, the message prefix and this class.
		return MIRModelBridges.buildSpecification(name,false, MBLST.BRIDGE_SPEC_SAPBW_IMPORT, MBI_SAPBW.prefix(),this.getClass());
	}
	
	
	
}

package MITI.bridges.Tableau.Import.file;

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
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge interface for MIRTableauImport. 
 */
public class MIRTableauImportInterface implements BridgeInterface {

	/**
	 * Defines the list of parameters required to initialize the bridge tableau import.
	 * 
	 * @return the list of parameters.
	 */
	public Parameters getParameters()
	{
		Parameters ps = new Parameters();
		// The data path is required and limited to the tds, tdsx, twb and twbx extensions.
		// Miscellaneous options are optional.
		ps.addParameter(MBI_TABLEAU.BP_DATA_PATH, true, new String[] { "tds", "tdsx", "twb", "twbx" }, Parameter.OpenMode.DEFAULT, true);
		ps.addParameter(MBI_TABLEAU.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return ps;
	}

	/**
	 * Execute the bridge import.
	 * 
	 * @param bridgeSpecId technical identifier of the bridge specification.
	 * @param modelFile the file of the model.
	 * @param options bridge options.
	 * @param environment bridge environment.
	 * @param log the logger.
	 * 
	 * @return true.
	 * 
	 * @throws MIRException 
	 */
	public boolean run(String bridgeSpecId, File modelFile, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
	{
		// The import runs MIRTableauImport through JavaBridgeExec with its own class path. The
		// class is named by string, so a rename or move must be mirrored here and in test.
		ClassPath classPaths = new ClassPath(environment, log, options);
		configureClassPath(classPaths, options, environment, log);
		
		// Executor for the MIRTableauImport class
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, "MITI.bridges.Tableau.Import.file.MIRTableauImport", classPaths, environment);

		// Call import method of MIRTableauImport
		javaBridgeExec.javaImport(MIRMixManager.getModelFile(modelFile), options, getSpecification(bridgeSpecId));
		return true;
	}
	
	/**
	 * Gson is resolved as an artifact and added to the bridge class path alongside the jars.
	 */
	private final static ArtifactId[] JSON = { new ArtifactId("com.google.code.gson", "gson", "2.8.6") };

	/**
	 * Configure the class path.
	 * 
	 * @param classPaths handler on the class path to be modified.
	 * @param options input options parameters.
	 * @param environment bridge environment.
	 * @param log the logger.
	 */
	public void configureClassPath(ClassPath classPaths, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
	{
		classPaths.addRelativePaths(environment.getJavaDirectory(), new String[] {"Tableau.jar", "MIRStitchingUtil.jar", "MIRBiBridgeLib.jar"});
		classPaths.addArtifacts(JSON);

		// Missing jars are only logged. run and test still go on.
		if(!classPaths.isComplete())
		{
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
	}

	/**
	 * Test the Tableau import bridge configuration.
	 * 
	 * @param bridgeSpecId technical identifier of the bridge specification.
	 * @param options input options parameters.
	 * @param environment bridge environment.
	 * @param log the logger.
	 * 
	 * @return true if the environment was configured correctly, false otherwise.
	 */
	public boolean test(String bridgeSpecId, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
	{
		String fileName = options.getOption(MBI_TABLEAU.BP_DATA_PATH.getParameterId()).getValue();       
		// An empty or nonexistent data path fails the test before any class path is built.
		if(fileName.isEmpty())
		{   
			BLIB.ERR_MISSING_REQUIRED_FILE.log(log,fileName);
			return false;
		}
		else 
		{
			File file = new File(fileName);
			if (!file.exists())
			{
				BLIB.ERR_MISSING_REQUIRED_FILE.log(log,fileName);
				return false;
			}
		}
		
		ClassPath classPaths = new ClassPath(environment, log, options);
		configureClassPath(classPaths, options, environment, log);
		// The bridge test runs only when the class path is non-empty. true means javaTest returned
		// without throwing.
		if(!classPaths.toString().isEmpty())
		{
			JavaBridgeExec javaTestExec = new JavaBridgeExec(log, "MITI.bridges.Tableau.Import.file.MIRTableauImport", classPaths, environment);
			javaTestExec.javaTest(options);
			return true;
		}
		return false;
	}

	/**
	 * Not supported.
	 * 
	 * @throws MIRException 
	 * 
	 * @see BridgeInterface#browse(String, File, String, MimbOptions, BridgeEnvironment, MIRLogger).
	 */
	public boolean browse(String bridgeSpecId, File modelFile, String elementPath, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException 
	{
		// Browsing is not supported and always throws.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("TableauImport", "browse"));
	}

	/**
	 * @see BridgeInterface#getSpecification(String).
	 * 
	 * @throws MIRException 
	 */
	public BridgeSpecification getSpecification(String bridgeSpecId) throws MIRException
	{
		return MIRModelBridges.buildSpecification(bridgeSpecId, false, MBLST.BRIDGE_SPEC_TABLEAU_IMPORT, MBI_TABLEAU.prefix(), this.getClass());
	}
}

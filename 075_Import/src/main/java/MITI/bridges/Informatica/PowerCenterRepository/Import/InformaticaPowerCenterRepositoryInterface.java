package MITI.bridges.Informatica.PowerCenterRepository.Import;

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
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRInformaticaPowerCenterRepository.MBI_IPCR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.util.os.MachineInfo;

import java.io.File;

/**
 *	The class defines the interface, i.e. the set of parameters
 *	that can be set by user in the bridge specification dialog
 *	in the UI, and for MIMB in the mix file/URL (under "bridge specification" XML node).
 */
public class InformaticaPowerCenterRepositoryInterface implements BridgeInterface {
	/**
	 * Used only on Windows to limit the binary-path chooser to .exe files; elsewhere no extension
	 * filter is set.
	 */
	static final String fileExtensions_exe[] = {"exe"};

	/**
	 * Defines list of parameters and sets them to the specifications
	 * @return - Parameters class with the list of parameters
	 */
	@Override
	public Parameters getParameters() {
		//	This is the global list of parameters that can be set for the bridge
		Parameters pars = new Parameters();
		//	main parameters
		final String[] fileExtensions = MachineInfo.isWindows() ? fileExtensions_exe : null;
		// parameters for connecting to GATEWAY
		pars.addParameter(MBI_IPCR.BP_INFORMATICA_DOMAIN, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_SECURITY_DOMAIN, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_GATEWAY_HOST_NAME_OR_ADDRESS, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_GATEWAY_PORT_NUMBER, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_REPOSITORY_NAME, true, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_REPOSITORY_USER_NAME, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_REPOSITORY_USER_PASSWORD_IS_ENCRYPTED, false, null, Parameter.OpenMode.DEFAULT, true);
		//	binary paths
		pars.addParameter(MBI_IPCR.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES, true, fileExtensions, Parameter.OpenMode.DEFAULT, false);
		pars.addParameter(MBI_IPCR.BP_FOLDER_NAME_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_OBJECT_TYPES, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPCR.BP_REPOSITORY_SUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
		pars.addParameter(MBI_IPC.BP_VARIABLE_VALUES_DIR, false, null, Parameter.OpenMode.DEFAULT, true);

		// Read by the import's run as the cache switch. Test always passes false for it and browse
		// always passes true.
		pars.addParameter(MBI_IPCR.BP_USE_CACHE, false, null, Parameter.OpenMode.DEFAULT, true);
		// misc option
		pars.addParameter(MBI_IPCR.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

		return pars;
	}

	/**
	 * Runs import functionality
	 */
	@Override
	public boolean run(String mixFileName,
			File inputMultiModel,
			MimbOptions options,
			BridgeEnvironment envDirs,
			MIRLogger tracer
			) throws MIRException{
		// Run, test and browse each build a fresh class path and a fresh JavaBridgeExec; a change
		// to one path belongs in all three.
		final ClassPath classPath = new ClassPath(envDirs, tracer, options);
		//	the following method adds the bridge library paths
		this.configureClassPath(classPath, options, envDirs, tracer);
		//	run it
		final JavaBridgeExec jbe = new JavaBridgeExec(tracer, 
				InformaticaPowerCenterRepositoryImport.class.getCanonicalName(), classPath, envDirs);


		// The multi-model file is resolved from inputMultiModel first, while browse passes
		// inputMultiModel as given. Errors surface only as MIRException; the boolean return is
		// always true.
		jbe.javaImport(MIRMixManager.getMultiModelFile(inputMultiModel), options, getSpecification(mixFileName));
		
		//	ok (everything else generates exceptions)
		return true;
	}

	/**
	 *	The configureClassPath() method can be overridden by derived classes
	 *	if something differs for their library sets
	 */
	static ArtifactId[] ETLLIB_ARTIFACTS = {new ArtifactId("com.google.code.gson","gson", "2.9.1")};

	/**
	 * The jars are resolved relative to the bridge environment's Java directory, and gson is added
	 * as an artifact. A missing jar is only logged.
	 */
	public void configureClassPath(final ClassPath classPath, 
			final MimbOptions options,
			final BridgeEnvironment environments, 
			final MIRLogger tracer) throws MIRException{
		//	Augment the path.
		classPath.addRelativePaths(environments.getJavaDirectory(), 
			new String[] {"InformaticaPowerCenter.jar", "InformaticaPowerCenterRepository.jar", "MIREtlBridgeLib.jar",
				"MIRSummaryUtil.jar", "MIRStitchingUtil.jar", "Mimb.jar", "MIRStatisticsUtil.jar",
				"Yaml/snakeyaml-2.0.jar"});
		classPath.addArtifacts(ETLLIB_ARTIFACTS);

		//	Protect against failures.
		if (!classPath.isComplete())
		{
			// Only a warning: execution continues, and a missing jar shows up later as a class
			// loading failure.
			BLIB.SOME_JARS_NOT_FOUND.log(tracer);
		}
	}


	/**
	 * Test bridge
	 */
	@Override
	public boolean test(String mixFileName, MimbOptions options, BridgeEnvironment envDirs, MIRLogger tracer) throws MIRException
	{
		final ClassPath classPath = new ClassPath(envDirs, tracer, options);
		//	the following method adds the bridge library paths
		this.configureClassPath(classPath, options, envDirs, tracer);

		//	run it
		final JavaBridgeExec jbe = 
				new JavaBridgeExec(tracer, InformaticaPowerCenterRepositoryImport.class.getCanonicalName(), classPath, envDirs);

		// Test passes only the options, with no bridge specification and no multi-model file.
		jbe.javaTest(options);
		//	ok (everything else generates exceptions)
		return true;
	}	

	/**
	 * Browse bridge
	 * @param mixFileName	The mix file's name
	 * @param id			The id of the parent node
	 * @param options		The bridge options
	 */	
	@Override
	public boolean browse(String mixFileName, File inputMultiModel, String id, MimbOptions options, BridgeEnvironment envDirs, MIRLogger tracer) throws MIRException
	{
		final ClassPath classPath = new ClassPath(envDirs, tracer, options);
		//	the following method adds the bridge library paths
		this.configureClassPath(classPath, options, envDirs, tracer);

		//	run it
		final JavaBridgeExec jbe = 
				new JavaBridgeExec(tracer, InformaticaPowerCenterRepositoryImport.class.getCanonicalName(), classPath, envDirs);

		jbe.javaBrowse(inputMultiModel, options, getSpecification(mixFileName), id);

		//	ok (everything else generates exceptions)
		return true;
	}
	
	/**
	 * Callers pass the mix file name as bridgeShortName. this.getClass() makes a subclass build
	 * its specification against its own class.
	 */
	public BridgeSpecification getSpecification(String bridgeShortName) throws MIRException{
		return MIRModelBridges.buildSpecification (bridgeShortName,
				false,
				MBLST.BRIDGE_SPEC_INFORMATICAPOWERCENTERREPOSITORY_IMPORT,	//	the full name of the bridge
				MBI_IPCR.prefix(),
				this.getClass());
	}
}

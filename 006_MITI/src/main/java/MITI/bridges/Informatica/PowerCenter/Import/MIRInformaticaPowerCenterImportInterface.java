/*
 * Describes the import bridge to the bridge framework: its parameters, the jars it needs, how to
 * recognise its input, and how to run it. run builds a ClassPath, fills it through
 * configureClassPath, and hands the import class name, the multi-model input file and the
 * specification from getSpecification to JavaBridgeExec. test accepts an input only from its file
 * name and header, and browse is not supported.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRInformaticaPowerCenterImportInterface implements BridgeInterface {

	public Parameters getParameters() {
		Parameters result = new Parameters();

		String filters[] = { "xml" };
		// The file parameter is filtered to "xml" files; the other two take no filter.
		result.addParameter(MBI_IPC.BP_FILE, true, filters, Parameter.OpenMode.DEFAULT, true);
		result.addParameter(MBI_IPC.BP_VARIABLE_VALUES_DIR, false, null, Parameter.OpenMode.DEFAULT, true);
		result.addParameter(MBI_IPC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return result;
	}

	public boolean run(String bridgeName, File input, MimbOptions optionsGiven, BridgeEnvironment env, MIRLogger logger)
		throws MIRException {
		ClassPath classPath = new ClassPath(env, logger, optionsGiven);

		// Must run before JavaBridgeExec is built, since that object receives this classPath.
		configureClassPath(classPath, optionsGiven, env, logger);
        JavaBridgeExec jbe = new JavaBridgeExec(logger, "MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImport", classPath, env);
		jbe.javaImport(MIRMixManager.getMultiModelFile(input), optionsGiven, getSpecification(bridgeName));
		return true;
	}

	/**
	 * Gson is fetched as an artifact by coordinates, unlike the jars found in the Java directory.
	 */
	static ArtifactId[] ETLLIB_ARTIFACTS = { new ArtifactId("com.google.code.gson", "gson", "2.9.1") };
	
	public void configureClassPath(ClassPath classPath, MimbOptions optionsGiven, BridgeEnvironment env, MIRLogger logger)
			throws MIRException {		
			classPath.addRelativePaths(env.getJavaDirectory(),
					new String[] { 
						"InformaticaPowerCenter.jar" ,
						"MIREtlBridgeLib.jar", 
						"MIRSummaryUtil.jar", 
						"MIRStitchingUtil.jar", 
						"MIRStatisticsUtil.jar"});
			classPath.addArtifacts(ETLLIB_ARTIFACTS);
			// Missing jars are only logged; configuration and the run still go on.
			if (!classPath.isComplete()) {
				BLIB.SOME_JARS_NOT_FOUND.log(logger);
			}
		}
	

	public boolean test(String bridgeName, 
			MimbOptions options, BridgeEnvironment env, MIRLogger logger)
			throws MIRException {
		// Returns true only when the file option is present, ends in ".xml" in any case and its
		// header check for "<POWERMART" passes.
		MimbOption repository = options.getOption(MBI_IPC.BP_FILE.getParameterId());
		if(repository != null) {
			String repositoryPath = repository.getValue();
			if(repositoryPath.toLowerCase().endsWith(".xml")
					&& MIRBridgeLib.checkFileHeader(new File(repositoryPath), "<POWERMART")) {
				return true;
			}
		}
		return false;
	}

	public boolean browse(String bridgeName, File input, String modelType,
			MimbOptions optionsGiven, BridgeEnvironment env, MIRLogger logger)
			throws MIRException {
		// Always throws, naming the operation as unsupported.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("InformaticaPowerCenterImport","browse"));
	}
	
	public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT, MBI_IPC.prefix(), getClass());
	}

}

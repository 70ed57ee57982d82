/*
 * Connects an Informatica Developer repository import to the Java bridge framework: it declares
 * the bridge's parameters, and for run, test and browse it hands the work to a JavaBridgeExec that
 * executes the InformaticaDeveloperRepositoryImport class. Each of those three methods builds a
 * fresh ClassPath and fills it through configureClassPath before constructing the JavaBridgeExec,
 * so the jar list is in place before anything runs. No state is kept between calls: every
 * invocation rebuilds its class path and executor. run and browse also pass the
 * BridgeSpecification produced by getSpecification, while test passes only the options.
 */
package MITI.bridges.Informatica.DeveloperRepository.Import;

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
import MITI.messages.MIRInformaticaDeveloperRepository.MBI_IDR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.util.os.MachineInfo;

import java.io.File;

public class InformaticaDeveloperRepositoryInterface implements BridgeInterface
{

    public InformaticaDeveloperRepositoryInterface()
    {

    }

    @Override
	public Parameters getParameters()
	{
		Parameters parameters = new Parameters();

		// Stays null on every platform except Windows, so only Windows restricts the binary-files
		// parameter to the "bat" extension.
		String[] extensions = null;

		if (MachineInfo.isWindows())
		{
			extensions = new String[] { "bat" };
		}

		// The other six parameters pass null for extensions. User name, password and miscellaneous
		// differ by passing false as the second argument, and the binary path alone passes false
		// as the last argument.
		parameters.addParameter(MBI_IDR.BP_INFORMATICA_DOMAIN, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_IDR.BP_REPOSITORY_NAME, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_IDR.BP_REPOSITORY_USER_NAME, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_IDR.BP_REPOSITORY_USER_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_IDR.BP_PATH_TO_THE_INFORMATICA_BINARY_FILES, true, extensions, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_IDR.BP_REPOSITORY_SUBSET, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_IDR.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		
		return parameters;

	}

    @Override
	public boolean run(String specKey, File file, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
    {
		ClassPath classPath = new ClassPath(environment, logger, options);
        // The class path has to be filled before the JavaBridgeExec is built, because the executor
        // receives this same ClassPath object.
        configureClassPath(classPath, options, environment, logger);

		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, "MITI.bridges.Informatica.DeveloperRepository.Import.InformaticaDeveloperRepositoryImport", classPath, environment);
		// The import writes to the multi-model file that MIRMixManager derives from the given
		// file, not to the given file itself.
		File multiModelFile = MIRMixManager.getMultiModelFile(file);

        javaBridge.javaImport(multiModelFile, options, getSpecification(specKey));
        // Always returns true; no failure is reported through the return value.
        return true;
    }

	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger)
	{
		// Each name is resolved relative to the environment's Java directory.
		String[] jars = new String[] { "InformaticaDeveloperRepository.jar", "MIREtlBridgeLib.jar", "MIRSummaryUtil.jar", "MIRStitchingUtil.jar", "Mimb.jar", "MIRStatisticsUtil.jar", "InformaticaDesigner.jar" };
		File javaFolder = environment.getJavaDirectory();

		classPath.addRelativePaths(javaFolder, jars);

		// Missing jars are only logged; execution goes on with whatever part of the class path was
		// found.
		if (!classPath.isComplete())
		{
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}

	}

	@Override
	public boolean test(String specKey, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, "MITI.bridges.Informatica.DeveloperRepository.Import.InformaticaDeveloperRepositoryImport", classPath, environment);

		// Unlike run and browse, test passes no file or specification, only the options.
		javaBridge.javaTest(options);
		return true;
	}
	
	@Override
	public boolean browse(String specKey, File parentPath, String name, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		JavaBridgeExec javaBridge = new JavaBridgeExec(logger, "MITI.bridges.Informatica.DeveloperRepository.Import.InformaticaDeveloperRepositoryImport", classPath, environment);

		javaBridge.javaBrowse(parentPath, options, getSpecification(specKey), name);
		return true;
	}
	
	@Override
	public BridgeSpecification getSpecification(String specKey) throws MIRException
	{
        // The specification combines the caller's key with this bridge's fixed spec constant and
        // the MBI_IDR prefix.
        BridgeSpecification specification = MIRModelBridges.buildSpecification(specKey, false, MBLST.BRIDGE_SPEC_INFORMATICADEVELOPERREPOSITORYIMPORT_INFORMATICABIGDATAMANAGEMENT,
			MBI_IDR.prefix(), getClass());

        return specification;
	}


}

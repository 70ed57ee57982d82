/*
 * Tells the bridge framework how to launch and describe the file system import: which bridge class
 * and jar run it, which third-party artifacts it needs and which parameters it takes. Browsing
 * runs that same bridge class through JavaBridgeExec, on a class path built from the environment
 * and options.
 */
package MITI.bridges.filesystem;

import java.io.File;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.FileImportBridgeInterfaceCommon;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

/**
 * The interface of the file system import: the root directory, the filters and the miscellaneous
 * options. Its result is a directory of models, and it browses the folders of the root directory.
 */
public class ImportBridgeInterface extends FileImportBridgeInterfaceCommon {
	@Override
	protected String getBridgeClassName() {
		// The class is named by a string, and browse passes this same name to JavaBridgeExec, so
		// the two must stay in step.
		return "MITI.bridges.filesystem.ImportBridge";
	}

	@Override
	protected String getBridgeJarName() {
		return "FileSystem.jar";
	}

	@Override
	protected ArtifactId[] getStandAloneFileTypeBridgeDependencies() {
		// Only the inherited common third-party artifacts are listed, with no dependency added for
		// this bridge alone.
		return commonThirdPartyDependencies;
	}

	@Override
	protected File getMIRMixManagerModelFile(File file) {
		// The result is a directory of models, so its model file is the multi-model file that the
		// mix manager derives from the file given.
		return MIRMixManager.getMultiModelFile(file);
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		// Only the root directory is required, and it is opened for reading. The three filters and
		// the miscellaneous options are optional, and the last flag is set for all of them except
		// the miscellaneous options.
		parameters.addParameter(MBI_FILESYSM.BP_ROOT_DIR, true, null, Parameter.OpenMode.READ, true);
		parameters.addParameter(MBI_FILEMCOM.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_PARTITION_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_FILESYSTEM_IMPORT, MBI_FILESYSM.prefix(), getClass());
	}

	@Override
	public boolean browse(String name, File model, String directory, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath classPath = new ClassPath(env, log, options);
		configureClassPath(classPath, options, env, log);
		// Browse reports success whenever javaBrowse returns, so a failure can only surface as an
		// exception thrown from it.
		new JavaBridgeExec(log, getBridgeClassName(), classPath, env).javaBrowse(model, options, getSpecification(name), directory);
		return true;
	}
}

package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

/** A bridge that imports a directory of models, saving each through the mix manager. */
public interface MultiModelImport {
	MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException;

	/** Ends an import that was fed in steps, and returns its directory; a bridge that has no steps has none. */
	default MIRDirectoryStructureModel finalizeProcess() throws MIRException {
		return null;
	}
}

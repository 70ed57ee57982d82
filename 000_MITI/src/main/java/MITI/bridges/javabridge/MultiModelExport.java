package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

/** A bridge that exports a directory of models, loading each through the mix manager. */
public interface MultiModelExport {
	void run(MIRDirectoryStructureModel model, BridgeOptions options, MIRMixManager manager) throws MIRException;
}

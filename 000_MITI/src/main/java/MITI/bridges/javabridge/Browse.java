package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;

/** A bridge that lists what its source holds, as a directory of models, without importing them. */
public interface Browse {
	MIRDirectoryStructureModel browse(String bridgeId, BridgeOptions options) throws MIRException;
}

package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;

/** A bridge that lists what a source holds, for the user to choose from, as a directory of models. */
public interface Browse {
	MIRDirectoryStructureModel browse(String browseId, BridgeOptions options) throws MIRException;
}

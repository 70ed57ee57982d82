package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;

/** A bridge that lists what its source holds, such as the folders of a file system. */
public interface Browse {
	MIRDirectoryStructureModel browse(String parentNameWithChildren, BridgeOptions options) throws MIRException;
}

package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRStoreModel;

/** A bridge that imports one model. */
public interface ModelImport {
	MIRStoreModel run(BridgeOptions options) throws MIRException;
}

package MITI.bridges.javabridge;

import MITI.MIRException;

/** A bridge that imports either one model or a directory of models, as its options ask. */
public interface DualModelImport extends ModelImport, MultiModelImport {
	boolean isMultiModel(BridgeOptions options) throws MIRException;
}

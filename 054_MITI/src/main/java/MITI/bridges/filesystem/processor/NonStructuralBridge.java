/*
 * Makes the model of a file with no structure to read: no file processor runs, and the shared
 * empty-model helper builds the model from the file path in the options.
 */
package MITI.bridges.filesystem.processor;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.sdk.MIRStoreModel;

/** The bridge of a file with no structure to read: its model holds the file, with no columns. */
public class NonStructuralBridge extends ImportBridgeCommon {
	@Override
	public MIRStoreModel run() throws MIRException {
		// This is the same empty model that FileSystemProcessor falls back to when no bridge reads
		// a file.
		return FileSystemProcessorAbstract.createEmptyModel(options.getFilePath());
	}

	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		// Null is returned because run builds its model without ever asking for a processor.
		return null;
	}

	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		// The model is reported as store type FILE, version 1.0.0.
		return new MIRDataStoreVersion("FILE", 1, 0, 0);
	}

	@Override
	public ModelNativeType getModelNativeType() {
		return ModelNativeType.NON_STRUCTURAL;
	}
}

package MITI.bridges.file.orc;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;

/** Imports an ORC file: its schema as a class with a column for each field. */
public class ImportBridge extends ImportBridgeCommon {
	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		return new FileProcessorOrc(hadoopConfiguration);
	}

	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		return new MIRDataStoreVersion("FILE", 1, 0, 0);
	}

	@Override
	public ModelNativeType getModelNativeType() {
		return ModelNativeType.ORC;
	}
}

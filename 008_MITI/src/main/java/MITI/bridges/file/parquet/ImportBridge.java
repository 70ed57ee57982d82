package MITI.bridges.file.parquet;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;

/** Imports a Parquet file: its schema, read from the file's footer, as a class with a column for each field. */
public class ImportBridge extends ImportBridgeCommon {
	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		return new FileProcessorParquet(hadoopConfiguration, options);
	}

	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		return new MIRDataStoreVersion("FILE", 1, 0, 0);
	}

	@Override
	public ModelNativeType getModelNativeType() {
		return ModelNativeType.PARQUET;
	}
}

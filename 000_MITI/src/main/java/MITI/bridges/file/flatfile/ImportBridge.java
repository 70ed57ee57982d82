package MITI.bridges.file.flatfile;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;

/** Imports a delimited file, such as CSV: its header line names the columns, and sample rows give their types. */
public class ImportBridge extends ImportBridgeCommon {
	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		return new FileProcessorCsv(hadoopConfiguration);
	}

	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		return new MIRDataStoreVersion("CSV", 1, 0, 0);
	}

	@Override
	public ModelNativeType getModelNativeType() {
		return ModelNativeType.CSV;
	}
}

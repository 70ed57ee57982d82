package MITI.bridges.W3cXml.Import;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;

/** Imports an XML document: the structure of its root element as a class with a column for each element and attribute. */
public class MIRW3cXmlImport extends ImportBridgeCommon {
	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		return new FileProcessorXml(hadoopConfiguration);
	}

	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		return new MIRDataStoreVersion("XML", 1, 0, 0);
	}

	@Override
	public ModelNativeType getModelNativeType() {
		return ModelNativeType.XML;
	}
}

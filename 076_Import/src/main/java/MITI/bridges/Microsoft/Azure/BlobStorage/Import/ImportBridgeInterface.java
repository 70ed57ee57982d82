package MITI.bridges.Microsoft.Azure.BlobStorage.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRMicrosoftAzureBlobStorage.MBI_MSAZBLOB;

/**
 * The interface of the Azure Blob Storage import: the account and its secret, the containers or
 * folders of the root directory, the filters and the miscellaneous options. Import, test and
 * browse are those of the file system import, run by the Blob Storage bridge class.
 */
public class ImportBridgeInterface extends MITI.bridges.filesystem.ImportBridgeInterface {
	@Override
	protected String getBridgeClassName() {
		return "MITI.bridges.Microsoft.Azure.BlobStorage.Import.ImportBridge";
	}

	@Override
	protected String getBridgeJarName() {
		return "MicrosoftAzureBlobStorage.jar";
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		parameters.addParameter(MBI_MSAZBLOB.BP_SECRET_AZURE_ACCESS_TOKEN, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSAZBLOB.BP_STORAGE_ACCOUNT, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSAZBLOB.BP_ACCESS_KEY, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSAZBLOB.BP_REGION, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSAZBLOB.BP_ROOT_DIR, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_PARTITION_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_MSAZBLOB.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_MICROSOFTAZUREBLOBSTORAGE_IMPORT, MBI_MSAZBLOB.prefix(), getClass());
	}
}

package MITI.bridges.filesystem.GoogleStorage;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRGoogleStorage.MBI_GOOGLESTORAGE;

/**
 * The interface of the Google Storage import: the key file or cloud identity token, the bucket or
 * folder of the root directory, the filters and the miscellaneous options. Import, test and
 * browse are those of the file system import, run by the Google Storage bridge class.
 */
public class ImportBridgeInterface extends MITI.bridges.filesystem.ImportBridgeInterface {
	@Override
	protected String getBridgeClassName() {
		return "MITI.bridges.filesystem.GoogleStorage.ImportBridge";
	}

	@Override
	protected String getBridgeJarName() {
		return "GoogleStorage.jar";
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		parameters.addParameter(MBI_GOOGLESTORAGE.BP_SECRET_GOOGLE_ACCESS_TOKEN, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_GOOGLESTORAGE.BP_KEYFILE_PATH, false, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_GOOGLESTORAGE.BP_ROOT_DIR, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_PARTITION_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_GOOGLESTORAGE.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_GOOGLESTORAGE_IMPORT, MBI_GOOGLESTORAGE.prefix(), getClass());
	}
}

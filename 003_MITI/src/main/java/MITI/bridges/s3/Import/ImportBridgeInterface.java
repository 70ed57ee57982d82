package MITI.bridges.s3.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRAmazonS3.MBI_AMAZONS3;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;

/**
 * The interface of the Amazon S3 import: the credentials, the buckets or folders of the root
 * directory, the filters and the miscellaneous options. Import, test and browse are those of the
 * file system import, run by the S3 bridge class.
 */
public class ImportBridgeInterface extends MITI.bridges.filesystem.ImportBridgeInterface {
	@Override
	protected String getBridgeClassName() {
		return "MITI.bridges.s3.Import.ImportBridge";
	}

	@Override
	protected String getBridgeJarName() {
		return "AmazonS3.jar";
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		parameters.addParameter(MBI_AMAZONS3.BP_SECRET_AMAZON_ACCESS_TOKEN, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_AMAZONS3.BP_ACCESS_KEY, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_AMAZONS3.BP_SECRET_KEY, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_AMAZONS3.BP_ROOT_DIR, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_INCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_FILEMCOM.BP_PARTITION_FILTER, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_AMAZONS3.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_AMAZONS3_IMPORT, MBI_AMAZONS3.prefix(), getClass());
	}
}

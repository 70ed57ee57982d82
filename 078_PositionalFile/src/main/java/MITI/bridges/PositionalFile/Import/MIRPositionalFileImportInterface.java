/*
 * Declares the parameters of the fixed width file definition import and names the bridge class
 * that runs it. The specification is built from the bridge list entry and the MBI_POSFILE prefix.
 */
package MITI.bridges.PositionalFile.Import;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRPositionalFile.MBI_POSFILE;

/** The interface of the fixed width file definition import: the file, its encoding and the miscellaneous options. */
public class MIRPositionalFileImportInterface extends ImportBridgeInterfaceCommon {
	@Override
	protected String getBridgeClassName() {
		return "MITI.bridges.PositionalFile.Import.MIRPositionalFileImport";
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		// The file path is the only required parameter, opened in READ mode, and the only one
		// given a list of file extensions.
		parameters.addParameter(MBI_FILEMCOM.BP_FILE_PATH, true, new String[] { "fixed_width_file_definition", "txt", "csv" }, Parameter.OpenMode.READ, true);
		// Encoding and the miscellaneous options are optional and have no extension list.
		parameters.addParameter(MBI_POSFILE.BP_ENCODING, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_FILEMCOM.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_POSITIONALFILE_IMPORT, MBI_POSFILE.prefix(), getClass());
	}
}

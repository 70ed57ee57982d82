/*
 * Describes the COBOL copybook import bridge to the bridge framework: the class that performs the
 * import, the parameters it takes and its specification, built from the shared file-metadata
 * messages.
 */
package MITI.bridges.cobolcopybook.Import;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;

/** The interface of the COBOL copybook import: the file, and the miscellaneous options. */
public class MIRCobolCopybookImportInterface extends ImportBridgeInterfaceCommon {
	@Override
	protected String getBridgeClassName() {
		// The fully qualified name of the importing class, given as text.
		return "MITI.bridges.cobolcopybook.Import.MIRCobolCopybookImport";
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		// The copybook file, offered with the cfd extension and opened for reading; the
		// miscellaneous options below take no extension and the default open mode.
		parameters.addParameter(MBI_FILEMCOM.BP_FILE_PATH, true, new String[] { "cfd" }, Parameter.OpenMode.READ, true);
		parameters.addParameter(MBI_FILEMCOM.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_COBOLCOPYBOOK_IMPORT, MBI_FILEMCOM.prefix(), getClass());
	}
}

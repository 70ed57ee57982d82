/*
 * Fills in the hooks of ImportBridgeInterfaceCommon for the Excel workbook import: the bridge
 * class, given by name, the parameter list, and the specification built from the Excel messages.
 */
package MITI.bridges.file.excelfile;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.ImportBridgeInterfaceCommon;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRExcelFile.MBI_EXCL;

/** The interface of the Excel workbook import: the file, the header row, the rows to sample and the miscellaneous options. */
public class ImportBridgeInterface extends ImportBridgeInterfaceCommon {
	@Override
	protected String getBridgeClassName() {
		return "MITI.bridges.file.excelfile.ImportBridge";
	}

	@Override
	protected void addCommonParameters(Parameters parameters) {
		// The file is the only required parameter and is offered with the xlsx extension filter,
		// the same extension that FileFormatRecognizerExcel accepts.
		parameters.addParameter(MBI_FILEMCOM.BP_FILE_PATH, true, new String[] { "xlsx" }, Parameter.OpenMode.READ, true);
		// Counted from one: FileProcessorExcel subtracts one before reading, and a negative value
		// means the sheet's first row.
		parameters.addParameter(MBI_EXCL.BP_HEADER_LINE_NUMBER, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_EXCL.BP_NUMBER_OF_ROWS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_FILEMCOM.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_EXCELFILE_IMPORT, MBI_EXCL.prefix(), getClass());
	}
}

/*
 * Imports an XLSX file: it turns the bridge parameters into ExcelFileImportOptions, hands those
 * options and the Hadoop configuration to an Excel file processor, and reports a FILE 1.0.0 data
 * store version. getFileProcessor casts the inherited options field to ExcelFileImportOptions, so
 * that field must hold an instance of that type when it is called.
 */
package MITI.bridges.file.excelfile;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRExcelFile.MBI_EXCL;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;

public class ImportBridge extends ImportBridgeCommon {

	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		return new FileProcessorExcel("XLSX", hadoopConfiguration, (ExcelFileImportOptions) options);
	}

	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		return new MIRDataStoreVersion("FILE", 1, 0, 0);
	}

	@Override
	protected ExcelFileImportOptions createOptions(BridgeOptions bOptions) throws MIRException {

		String fileName = bOptions.getValue(MBI_FILEMCOM.BP_FILE_PATH, true);
		String headerLineStr = bOptions.getValue(MBI_EXCL.BP_HEADER_LINE_NUMBER, false);
		String rowsNumberStr = bOptions.getValue(MBI_EXCL.BP_NUMBER_OF_ROWS, false);
		String miscellaneous = bOptions.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false);
		boolean simpleModelName = bOptions.getBooleanValue(MBI_FILEMCOM.BP_SIMPLE_MODEL_NAME);

		ExcelFileImportOptions options = new ExcelFileImportOptions();

		// A blank or whitespace-only row count falls back to 10 rows; text that is not an integer
		// makes parseInt throw NumberFormatException.
		rowsNumberStr = rowsNumberStr.trim();
		int noRows = (rowsNumberStr.equals(""))? 10: Integer.parseInt(rowsNumberStr);
		options.setRowNumber(noRows);

		headerLineStr = headerLineStr.trim();
		// -1 marks that no header line was given; any other value is passed on exactly as parsed.
		int headerLine = (headerLineStr.isEmpty()) ? -1 : Integer.parseInt(headerLineStr);
		options.setHeaderLineNumber(headerLine);
		options.setFilePath(fileName);
		options.setMiscellaneous(miscellaneous);
		options.setSimpleModelName(simpleModelName);

		return options;
	}

	public ModelNativeType getModelNativeType(){
		return ModelNativeType.XLSX;
	}

}

package MITI.bridges.file.excelfile;

import MITI.bridges.file.common.bridge.ImportOptions;

/** The options of the Excel file import: the rows to sample and the header row. */
public class ExcelFileImportOptions extends ImportOptions {
	private int rowNumber;
	private int headerLineNumber;

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public int getHeaderLineNumber() {
		return headerLineNumber;
	}

	public void setHeaderLineNumber(int headerLineNumber) {
		this.headerLineNumber = headerLineNumber;
	}
}

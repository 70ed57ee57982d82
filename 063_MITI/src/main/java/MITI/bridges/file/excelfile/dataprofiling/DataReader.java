/*
 * Feeds a profiler the rows of one sheet as string records. onDataReadStart must come first: it
 * loads the whole workbook from the path's parent, finds the sheet by the path's last name, and
 * fixes the headers and the first column. getNextTabularRecord then walks the rows after the
 * header up to the last row, and onDataReadEnd closes the workbook.
 */
package MITI.bridges.file.excelfile.dataprofiling;

import MITI.MIRException;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;
import MITI.bridges.file.common.dataquality.TabularDataReader;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.excelfile.format.ExcelReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads the rows of a sheet of a workbook, the path being the workbook's path followed by the
 * sheet's name: the sheet's first row names the columns as the Excel import names them, and each
 * later row is a record.
 */
public class DataReader implements TabularDataReader {
	private XSSFWorkbook workbook;
	private Sheet sheet;
	private String[] headers;
	private int firstColumn;
	private int rowIndex;

	@Override
	public void onDataReadStart(FileSystem fileSystem, Path path, long partCount, ImportOptions importOptions) throws IOException, MIRException {
		// The stream is closed once the workbook is built, since XSSFWorkbook reads it in full.
		try (InputStream in = MetadataReader.getStream(fileSystem, path.getParent())) {
			workbook = new XSSFWorkbook(in);
		}
		sheet = workbook.getSheet(path.getName());
		if (sheet == null) {
			throw new MIRException("No sheet " + path.getName() + " in " + path.getParent());
		}
		int headerRow = sheet.getFirstRowNum();
		int columnsCount = ExcelReader.getColumnsCount(sheet, 0, sheet.getLastRowNum());
		List<String> names = ExcelReader.extractHeadersNames(sheet, columnsCount, headerRow);
		firstColumn = ExcelReader.getHeadersFirstColumnNumber(sheet, headerRow);
		headers = new String[columnsCount];
		for (int i = 0; i < columnsCount; i++) {
			// If the extracted names don't match the column count, every column gets a positional
			// name instead; for example, with first column 2, i = 0 gives "Column 3".
			headers[i] = names.size() == columnsCount ? names.get(i) : "Column " + (firstColumn + i + 1);
		}
		rowIndex = headerRow + 1;
	}

	@Override
	public String[] getHeaders() {
		return headers;
	}

	@Override
	public String[] getNextTabularRecord() {
		// A missing row inside the range is not skipped: it comes back as a record of nulls, so
		// records keep step with the sheet's rows.
		if (rowIndex > sheet.getLastRowNum()) {
			return null;
		}
		Row row = sheet.getRow(rowIndex++);
		String[] record = new String[headers.length];
		for (int i = 0; row != null && i < record.length; i++) {
			Cell cell = row.getCell(firstColumn + i);
			record[i] = cell == null ? null : ProfilingDataReader.prepareDataValue(ExcelReader.getCellValuesAsString(cell));
		}
		return record;
	}

	@Override
	public void onDataReadEnd() throws IOException {
		if (workbook != null) {
			workbook.close();
		}
	}
}

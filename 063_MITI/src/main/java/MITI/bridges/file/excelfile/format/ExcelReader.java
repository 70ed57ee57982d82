/*
 * Reads an XLSX workbook and describes each sheet as a FileData under a single FolderData. For
 * each sheet, column names come from a header row and column types from a sample of the rows that
 * follow it. Construction only loads the workbook; read() must run before getFolderData holds any
 * sheets. The static helpers work on a bare Sheet and can be called without a reader.
 */
package MITI.bridges.file.excelfile.format;

import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.bridges.file.excelfile.ExcelFileImportOptions;
import MITI.messages.MIRExcelFile.MBI_EXCL;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.fs.Path;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelReader {
	
	private final Workbook workbook;
	private final int rowsToRead;
	private final int headerLineNum;
	private final FolderData folderData;
	
	/**
	 * @param headerLineNum negative to use the sheet's first row as the header row
	 */ 
	public ExcelReader(Path path, InputStream in, int rowsToRead, int headerLineNum, ExcelFileImportOptions options) throws IOException {
		
		this.rowsToRead = rowsToRead; 
		this.headerLineNum = headerLineNum;
		
		// A static POI setting that raises the largest byte array POI will allocate to
		// 1000*1000*1000 bytes; it affects every later POI read in the JVM, not just this reader.
		IOUtils.setByteArrayMaxOverride(1000*1000*1000);
		
		try {
			workbook = new XSSFWorkbook(in);
		} catch(Exception e) {
			// The failure is logged, then rethrown, so no reader is built for an unreadable
			// stream.
			MBI_EXCL.MSG_FILE_IO_ERROR.log(path.toString(), e.getMessage());
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			throw e;
		}
		
		folderData = new FolderData(path.toString());
	}
	
	public ExcelReader(String folderName, XSSFWorkbook workbook, int rowsToRead, int headerLineNum, ExcelFileImportOptions options) {
		this.rowsToRead = rowsToRead; 
		this.headerLineNum = headerLineNum;
		
		IOUtils.setByteArrayMaxOverride(1000*1000*1000);
		this.workbook = workbook;
		folderData = new FolderData(folderName);
	}
	
	public FolderData getFolderData() { return folderData; }
	
	public boolean read() {
		loadSheets();
		return true;
	}

	/**
	 * Sheets that yield zero columns, such as ones with no rows, are left out of the folder.
	 */
	private void loadSheets() {
		
		int numOfSheets = workbook.getNumberOfSheets();
		
		for(int i = 0; i < numOfSheets; i++) {
			Sheet sheet = workbook.getSheetAt(i);
			String sheetName = sheet.getSheetName();
			FileData fileData = new FileData(folderData, sheetName);
			fileData.setNativeType("ExcelSheet");
			int numOfCols = loadSheetColumns(sheet, fileData);
			if(numOfCols != 0) {
				folderData.addFile(fileData);				
			}
		}
	}
	
	private int loadSheetColumns(Sheet sheet, FileData fileData) {
		
		// Data rows start on the row after the sheet's first row, whatever headerLineNum is set
		// to.
		int firstRow = sheet.getFirstRowNum() + 1;
		
		// A non-negative headerLineNum is used as the 0-based row index.
		final int headerRow = headerLineNum < 0 ? firstRow - 1 : headerLineNum;
		
		int lastRow = sheet.getLastRowNum();
		
		// Caps the sample; for example, with first row 0, rowsToRead 10 and last row 50, rows 1 to
		// 11 are sampled.
		if(lastRow > rowsToRead)
			lastRow = firstRow + rowsToRead;
		
		// The count scans from row 0, so it includes the header row.
		int columnsCount = getColumnsCount(sheet, 0, lastRow);
		List<String> headers = extractHeadersNames(sheet, columnsCount, headerRow);
		
		int firstColumn = getHeadersFirstColumnNumber(sheet, headerRow);
		
		for(short i = 0; i < columnsCount; i++){
			// 1-based position offset by where the header row starts; for a header starting at
			// column C (index 2), i = 0 gives 3.
			short columnPos = (short) (firstColumn + i + 1);
			// The header names are used only when there is exactly one per column; otherwise, for
			// example when the header row is empty, names become "Column n".
			String columnName = headersDetected(columnsCount, headers.size()) 
					? headers.get(i)
					: "Column " + columnPos;

			ColumnData columnData = new ColumnData(columnName);
			columnData.setPosition(columnPos);
			
			columnData.setType(determineColumnType(sheet, firstRow, lastRow, i));
			
			fileData.addColumn(columnData);
		}
		
		return columnsCount;
	}

	private boolean headersDetected(int columnsCount, int headersSize) {
		return columnsCount == headersSize;
	}

	/**
	 * POI returns -1 for a row that has no cells; a missing row gives 0.
	 */
	public static int getHeaderColumnIndex(Sheet sheet, int headerRow) {
		short index = 0;
		Row header = sheet.getRow(headerRow);
		if(header != null)
			index = header.getFirstCellNum();
		return index;
	}
	
	/**
	 * Collects the string form of each cell in rows firstRow to lastRow inclusive, skipping
	 * missing rows and cells, and lets ColumnDataType infer the type from those strings.
	 */
	private ColumnDataType determineColumnType(Sheet sheet, int firstRow, int lastRow, int cellIndex) {
		ColumnDataType type = new ColumnDataType(ColumnDataType.FieldType.UNDEFINED);
		List<String> values = new ArrayList<>();

		for(int i = firstRow; i <= lastRow; i++) {

			Row row = sheet.getRow(i);
			if(row == null)
				continue;

			Cell cell = row.getCell(cellIndex);
			if(cell == null)
				continue;

			values.add(getCellValuesAsString(cell));

		}

		type.setColumnDataType(values, false);

		return type;
	}

	/**
	 * Numeric cells in a date format are printed with this pattern: weekday, month, day, year and
	 * 24-hour time.
	 */
	static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E, MMM dd yyyy HH:mm:ss");
	/**
	 * Formula cells give the formula text rather than its computed result; blank cells and any
	 * other type give "".
	 */
	public static String getCellValuesAsString(Cell cell) {
		// 1. Numeric 2. String 3. Formula 4. Blank 5. Boolean 6. Error
		String cellValue = "";

		CellType cellType = cell.getCellType();

		if (cellType == CellType.NUMERIC) {
			if (DateUtil.isCellDateFormatted(cell))
				cellValue = simpleDateFormat.format(cell.getDateCellValue());
			else
				cellValue = String.valueOf(cell.getNumericCellValue());
		} else if (cellType == CellType.STRING) {
			cellValue = cell.getStringCellValue();
		} else if (cellType == CellType.FORMULA) {
			cellValue = cell.getCellFormula();
		} else if (cellType == CellType.BLANK) {

		} else if (cellType == CellType.BOOLEAN) {
			cellValue = String.valueOf(cell.getBooleanCellValue());
		} else if (cellType == CellType.ERROR) {
			cellValue = String.valueOf(cell.getErrorCellValue());
		}

		return cellValue;
	}
	
	/**
	 * Returns the widest span, lastCellNum minus firstCellNum; for a row with cells B to D this is
	 * 4 - 1 = 3. A row with no cells gives -1 minus -1, so it counts as 0.
	 */
	public static int getColumnsCount(Sheet sheet, int firstRow, int lastRow) {
		int count = 0;
		
		int i = firstRow > lastRow ? 0 : firstRow;
		for(;i <= lastRow; i++) {
			Row row = sheet.getRow(i);
			if(row == null)
				continue;
			
			int firstCell = row.getFirstCellNum();
			int lastCell = row.getLastCellNum();
			
			int cellsInRow = lastCell - firstCell;
			
			if( cellsInRow > count)
				count = cellsInRow;
		}
		
		return count;
	}

	/**
	 * Gives 0 when the header row is missing or has no cells.
	 */
	public static int getHeadersFirstColumnNumber(Sheet sheet, int headerRowNumber) {
		
		short firstCell = 0;
		
		Row row = sheet.getRow(headerRowNumber);
		if(row != null)
			firstCell = row.getFirstCellNum();
		
		return (firstCell < 0) ? 0 : firstCell;
	}
	
	public static List<String> extractHeadersNames(Sheet sheet, int columnsCount, int headerRowNumber) {
		
		int firstCell = getHeaderColumnIndex(sheet, headerRowNumber);

		// The header row exists but has no cells, so an empty list is returned and
		// loadSheetColumns falls back to generated names.
		if(firstCell == -1)
			return new ArrayList<>(0);
			
		List<String> headers = new ArrayList<>(columnsCount); 
		Row row = sheet.getRow(headerRowNumber);
		if(row != null) {
			// Reads columnsCount cells from the first header cell. Missing or empty cells are
			// named "Column " plus the 0-based index, and a repeated name gets that index
			// appended, so two "Name" cells at 0 and 3 become "Name" and "Name 3".
			for(int col = firstCell; col < columnsCount + firstCell; col++) {
				Cell cell = row.getCell(col);
				if(cell != null) {
					String text = getCellValuesAsString(cell);
					if(text != null && !text.isEmpty()) {
						if(headers.contains(text))
							text = text + " " + col;
						headers.add(text);
					} else {
						headers.add("Column " + col);
					}
				} else {
					headers.add("Column " + col);
				}
			}
		}
		return headers;
	}
}

package MITI.bridges.file.excelfile;

import java.io.IOException;
import java.io.InputStream;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.excelfile.format.ExcelReader;
import MITI.bridges.file.excelfile.format.FileFormatRecognizerExcel;
import MITI.messages.MIRModelBridge.BLIB;

import org.apache.hadoop.conf.Configuration;

/** Reads a workbook: a file for each sheet that has columns, in the folder of the workbook. */
public class FileProcessorExcel extends FileProcessorAbstract {
	private final String format;
	private final ExcelFileImportOptions options;

	public FileProcessorExcel(String format, Configuration hadoopConfiguration, ExcelFileImportOptions options) {
		this.format = format;
		this.hadoopConfiguration = hadoopConfiguration;
		this.options = options;
	}

	@Override
	public FileFormatRecognizer getFileFormatRecognizer() {
		return new FileFormatRecognizerExcel();
	}

	@Override
	public boolean processFile() {
		try (InputStream in = MetadataReader.getStream(fileSystem, targetFile)) {
			// The option counts rows from one, the reader from zero; negative means the sheet's first row.
			int headerRow = options.getHeaderLineNumber() < 0 ? -1 : options.getHeaderLineNumber() - 1;
			ExcelReader reader = new ExcelReader(targetFile, in, options.getRowNumber(), headerRow, options);
			if (!reader.read()) {
				return false;
			}
			addFolderData(reader.getFolderData());
			return true;
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, "Failed to read " + format + " file " + targetFile);
			return false;
		}
	}
}

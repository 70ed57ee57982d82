/*
 * Tells whether a file is an xlsx workbook, by its extension through isSupportedExtension and by
 * its content through validateFormat, which needs the first four bytes to match MAGIC.
 */
package MITI.bridges.file.excelfile.format;

import java.io.IOException;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes Excel workbooks: the extension .xlsx, and the zip magic PK at the start. */
public class FileFormatRecognizerExcel extends FileFormatRecognizer {
	private static final byte[] MAGIC = { 'P', 'K', 3, 4 };

	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.XLSX.isExtensionOf(path);
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		try {
			byte[] head = metadataReader.readHead(MAGIC.length);
			// A file shorter than four bytes fails the length check before any bytes are compared.
			return head.length == MAGIC.length && compareBytes(head, 0, MAGIC);
		} catch (IOException e) {
			return false;
		}
	}
}

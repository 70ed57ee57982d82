/*
 * Recognizes a Parquet file by its extension or by its first four bytes matching the magic.
 */
package MITI.bridges.file.parquet.format;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes Parquet files: the extension .parquet, and the magic PAR1 at the start. */
public class FileFormatRecognizerParquet extends FileFormatRecognizer {
	private static final byte[] MAGIC = "PAR1".getBytes(StandardCharsets.US_ASCII);

	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.PARQUET.isExtensionOf(path);
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		try {
			byte[] head = metadataReader.readHead(MAGIC.length);
			// A file shorter than the magic gives a shorter head and fails before any bytes are
			// compared.
			return head.length == MAGIC.length && compareBytes(head, 0, MAGIC);
		} catch (IOException e) {
			// A read failure means the format is not recognized.
			return false;
		}
	}
}

/*
 * Decides whether a file is Avro from the extension of its name alone, without opening it;
 * SupportedExtensions.AVRO sets which extensions count.
 */
package MITI.bridges.file.avro.format;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes Avro files by their extension. */
public class FileFormatRecognizerAvro extends FileFormatRecognizer {
	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.AVRO.isExtensionOf(path);
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		// Only the last path component is checked, so folder names never affect the result.
		return isSupportedExtension(metadataReader.getPath().getName());
	}
}

/*
 * Accepts a file by the extension of its name alone, without reading any of its content.
 */
package MITI.bridges.file.orc.format;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes ORC files by their extension. */
public class FileFormatRecognizerOrc extends FileFormatRecognizer {
	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.ORC.isExtensionOf(path);
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		return isSupportedExtension(metadataReader.getPath().getName());
	}
}

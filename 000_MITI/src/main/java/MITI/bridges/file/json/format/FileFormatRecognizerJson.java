/*
 * Accepts a file by the extension of its name alone, without reading any of its content.
 */
package MITI.bridges.file.json.format;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes JSON files by their extension. */
public class FileFormatRecognizerJson extends FileFormatRecognizer {
	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.JSON.isExtensionOf(path);
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		return isSupportedExtension(metadataReader.getPath().getName());
	}
}

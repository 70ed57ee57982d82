/*
 * Accepts a file by the XML extension of its name alone; the content is not read.
 */
package MITI.bridges.W3cXml.Import.format;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes W3C XML files by their extension. */
public class W3cXmlFileFormatRecognizer extends FileFormatRecognizer {
	/**
	 * Static, so a path can be checked without a recognizer instance.
	 */
	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.XML.isExtensionOf(path);
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		return isSupportedExtension(metadataReader.getPath().getName());
	}
}

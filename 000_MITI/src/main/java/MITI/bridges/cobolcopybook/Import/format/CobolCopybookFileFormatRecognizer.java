/*
 * Accepts a file as a COBOL copybook by the extension of its name alone; the file's content is not
 * read.
 */
package MITI.bridges.cobolcopybook.Import.format;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes COBOL copybook files by their extension. */
public class CobolCopybookFileFormatRecognizer extends FileFormatRecognizer {
	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.CFD.isExtensionOf(path);
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		// Only the file's name is checked, not the folders of its path.
		return isSupportedExtension(metadataReader.getPath().getName());
	}
}

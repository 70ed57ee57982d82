/*
 * Matches paths against a fixed list of extensions of files with no structure to read, and accepts
 * the format of any file it is asked to validate.
 */
package MITI.bridges.filesystem.processor;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes files that hold no structure to read, such as documents, pictures and logs, by their extension. */
public class FileFormatRecognizerNonStructural extends FileFormatRecognizer {
	/**
	 * A path needs to match only one of these, and compressed logs (LOG_GZ) are listed apart from
	 * LOG.
	 */
	private static final SupportedExtensions[] EXTENSIONS = { SupportedExtensions.PDF, SupportedExtensions.DOC, SupportedExtensions.RTF,
			SupportedExtensions.HTML, SupportedExtensions.CSS, SupportedExtensions.JS, SupportedExtensions.JAVA, SupportedExtensions.PHP,
			SupportedExtensions.JPEG, SupportedExtensions.GIF, SupportedExtensions.JPG, SupportedExtensions.ICO, SupportedExtensions.PNG,
			SupportedExtensions.DWG, SupportedExtensions.DOCX, SupportedExtensions.PPT, SupportedExtensions.PPTX, SupportedExtensions.LOG,
			SupportedExtensions.LOG_GZ, SupportedExtensions.MP3 };

	public static boolean isSupportedExtension(String path) {
		// The scan follows array order, and the first extension that matches ends it.
		for (SupportedExtensions extension : EXTENSIONS) {
			if (extension.isExtensionOf(path)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		// No content is checked, so every reader given passes.
		return true;
	}
}

package MITI.bridges.PositionalFile.Import.format;

import java.io.IOException;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes fixed width file definition files: text files, such as layout.fixed_width_file_definition. */
public class FileFormatRecognizerPositional extends FileFormatRecognizer {
	public static boolean isSupportedExtension(String path) {
		return SupportedExtensions.FIXED_WIDTH_FILE_DEFINITION.isExtensionOf(path);
	}

	/** A definition file is text: its first bytes hold no zero byte. */
	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		try {
			for (byte b : metadataReader.readHead(4096)) {
				if (b == 0) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}

package MITI.bridges.file.flatfile.format;

import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.metadata.MetadataReader;

/** Recognizes delimited text files: .csv, .psv, .tsv, .ssv and .txt. */
public class FileFormatRecognizerCsv extends FileFormatRecognizer {
	private static final SupportedExtensions[] EXTENSIONS = { SupportedExtensions.CSV, SupportedExtensions.PSV, SupportedExtensions.TSV,
			SupportedExtensions.SSV, SupportedExtensions.TXT };

	public static boolean isSupportedExtension(String path) {
		for (SupportedExtensions extension : EXTENSIONS) {
			if (extension.isExtensionOf(path)) {
				return true;
			}
		}
		return false;
	}

	/** A delimited file is text: its first bytes hold no zero byte. */
	@Override
	public boolean validateFormat(MetadataReader metadataReader) {
		try {
			for (byte b : metadataReader.readHead(4096)) {
				if (b == 0) {
					return false;
				}
			}
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}
}

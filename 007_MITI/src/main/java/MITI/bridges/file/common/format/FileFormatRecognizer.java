/*
 * Base for file format detectors. Each subclass decides in validateFormat whether the file behind
 * a MetadataReader is its format, using import options set beforehand and the compareBytes
 * signature helper. Every constructed instance is appended to one static list shared by all
 * subclasses, and registerFormat appends to the same list. The nested enum maps format names to
 * lower-case file suffixes for name matching.
 */
package MITI.bridges.file.common.format;

import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.metadata.MetadataReader;

import java.util.ArrayList;
import java.util.List;

public abstract class FileFormatRecognizer {
	
	public static enum SupportedExtensions {
		PDF, DOC, RTF, HTML, CSS, JS, JAVA, PHP, JPEG, GIF, JPG, ICO, PNG, DWG, DOCX, PPT, PPTX, LOG,
		LOG_GZ("LOG.GZ"), LOG_ZIP("LOG.GZ"), LOG_SZ("LOG.GZ"), LOG_LZ4("LOG.GZ"), LOG_BZ2("LOG.GZ"),
		MP3, JSON, AVRO, PARQUET, XLSX, XML, TXT, CFD, ORC, FIXED_WIDTH_FILE_DEFINITION, CSV, PSV, TSV, SSV;
		
		String alias;
		private SupportedExtensions()
		{
			alias=this.toString();
		}
		private SupportedExtensions(String aliasString)
		{
			alias=aliasString;
			
		}
		public String getExtension()
		{
			// The alias comes from the constant name or from the explicit string, so CSV gives
			// ".csv" and LOG_GZ gives ".log.gz".
			return "."+alias.toLowerCase();
		}
		public boolean isExtensionOf(String fileName)
		{
			// Matching ignores case, so "data.CSV" is an extension of CSV.
			return fileName.toLowerCase().endsWith(getExtension());
		}
	};

	private static List<FileFormatRecognizer> formats = new ArrayList<FileFormatRecognizer>();

	protected static void registerFormat(FileFormatRecognizer format)
	{
		formats.add(format);
	}

	public abstract boolean validateFormat(MetadataReader metadataReader);
	
	protected ImportOptions	importOptions;
	
	public FileFormatRecognizer()
	{
		formats.add(this);
	}

	public void setImportOption(ImportOptions anImportOption)
	{
		this.importOptions = anImportOption;
	}
	
	/**
	 * Compares pattern against source starting at offset; offset plus the pattern length must not
	 * exceed the source length.
	 */
	protected boolean compareBytes(byte[] source, int offset, byte[] pattern) {

		for (int i = 0; i < pattern.length; i++)
		{
			// Pattern bytes of zero or below act as wildcards, and since Java bytes are signed
			// this includes the values 0x80 to 0xFF.
			if (pattern[i] > 0 && pattern[i] != source[i + offset])
				return false;
		}
		return true;
	}
		
}

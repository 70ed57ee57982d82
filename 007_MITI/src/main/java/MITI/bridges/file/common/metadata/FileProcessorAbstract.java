/*
 * Base for processors of a single file. init resolves the target path, takes the given Hadoop
 * Configuration or creates one, and opens the file system. validateFile then hands a
 * MetadataReader over the target file to the subclass's format recognizer. init must run first,
 * because validateFile relies on the recognizer, configuration and path that init sets. I/O
 * failures in both steps are logged and reported as false instead of being thrown.
 */
package MITI.bridges.file.common.metadata;

import MITI.MIRException;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.format.FileFormatRecognizer;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public abstract class FileProcessorAbstract extends MetadataProcessorAbstract {
	protected Configuration hadoopConfiguration = null;
	protected Path targetFile;
	protected FileSystem fileSystem;
	protected FileFormatRecognizer formatRecognizer;

	public abstract boolean processFile() throws MIRException;
	public abstract FileFormatRecognizer getFileFormatRecognizer();

	@Override
	public boolean init(String targetFilePath, Configuration configuration)
	{
		formatRecognizer = getFileFormatRecognizer();
		targetFile = NativePlatform.getPath(targetFilePath);

		// A null configuration is replaced by a new one that loads Hadoop's default resources,
		// which is what the true flag requests.
		if (configuration == null)
			hadoopConfiguration = new Configuration(true);
		else
			hadoopConfiguration = configuration;

		try {
			fileSystem = NativePlatform.getFileSystem(hadoopConfiguration);
			return true;
		}
		catch (IOException ex) {
			BLIB.DBG_DEBUG.log(ex, "Failed to initialize file system");
			return false;
		}
	}

	@Override
	public boolean validateFile()
	{
		try
		{
			// Opens a file system from the stored configuration on each call instead of reusing
			// the field set in init.
			return formatRecognizer.validateFormat(new MetadataReader(NativePlatform.getFileSystem(hadoopConfiguration), targetFile));
		} catch (IOException ex) {
			BLIB.DBG_DEBUG.log(ex, "Failed to recognize file format.");
			return false;
		}
	}

	@Override
	public boolean validateFile(ImportOptions importOptions)
	{
		// The options stay on the recognizer, so later calls to validateFile() use them as well.
		formatRecognizer.setImportOption(importOptions);
		return validateFile();
	}
}

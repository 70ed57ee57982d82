/*
 * Base for file-system metadata processors, with static helpers used around them. createEmptyModel
 * builds a minimal store model for a path: one directory package named after the parent folder,
 * holding one class named after the file, with a FILE system type, a creation time and a metadata
 * origin. addCommonUdps copies timestamps, file size and file metadata from a cache entry onto a
 * content object. Subclasses load the real model through loadBridgeModel.
 */
package MITI.bridges.file.common.metadata;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;

import org.apache.hadoop.conf.Configuration;

public abstract class FileSystemProcessorAbstract extends MetadataProcessorAbstract {
	protected Configuration config;
	protected String substitute;

	public abstract void loadBridgeModel(Configuration config, MetadataReader reader, MimbCacheObject cacheObject, short importLevel) throws MIRException;

	public static MIRStoreModel createEmptyModel(String path)
	{
		FileNameParser parser = FileNameParser.parse(path);

		String directoryPath = parser.getParentFolderPath();
		// Removes every occurrence of "file:/", so a parent path of "file:/data" becomes "data".
		directoryPath = directoryPath.replace("file:/","");
		String fileName = parser.getFileNameWithExtension();
		String nativeType = formatFileExt(parser.getFileExtension());

		MIRStoreModel model = new MIRStoreModel();
		model.setName(fileName);
		model.setNativeType(nativeType);

		MIRDataPackage folder = new MIRFileDirectory();
		folder.setName(directoryPath);
		model.addDataPackage(folder);

		MIRClassifier biClass = new MIRClass();
		biClass.setName(fileName);
		folder.addNamespaceElement(biClass);

		model.setStoreType((byte) 2);
		model.setSystemType("FILE");
		model.setSystemTypeOld("FILE");
		model.setCreationTime(new MIRDate());

		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setBridgeName("Empty model creator fake bridge");
		origin.setBridgeVersion("1.0.0");
		// An absolute path such as "/tmp/a.csv" is stored as "file:/tmp/a.csv", and any other path
		// is stored as given.
		if (path.startsWith("/")) {
			origin.setSource("file:" + path);
		} else {
			origin.setSource(path);
		}
		origin.setProfileId(ProfileIds.FILE_SYSTEM__FILE);
		model.addMetadataOrigin(origin);

		return model;
	}

	/**
	 * Synchronized on the class, so concurrent calls run one at a time. A null content is ignored,
	 * but cacheObject must not be null once content is present.
	 */
	public static synchronized void addCommonUdps(MIRContent content, MimbCacheObject cacheObject)
	{
		if (content == null) {
			return;
		}

		if (content.getModel() != null) {
			// The model's modification time is set to a zero MIRDate, while its creation time
			// comes from the cache entry.
			content.getModel().setModificationTime(new MIRDate(0L));
			content.getModel().setCreationTime(cacheObject.getCreateDate());
		}

		content.setLastModificationTime(cacheObject.getLastDate());
		content.setCreationTime(cacheObject.getCreateDate());

		// Both property types are fetched through fetchPropertyType on the root model with
		// identical arguments apart from the name, and each cache value is stored in its string
		// form.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(content.getRootModel(), (short) 295, "File size", (byte) 0, "", "", "SQL_VARCHAR", true), String.valueOf(cacheObject.getSize()), content);

		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(content.getRootModel(), (short) 295, "File metadata", (byte) 0, "", "", "SQL_VARCHAR", true), String.valueOf(cacheObject.getFileMetadata()), content);
	}

	public static String formatFileExt(String fileExt)
	{
		// fileExt must not be null; an empty extension becomes "Undefined".
		return fileExt.isEmpty() ? "Undefined" : fileExt;
	}

	public Configuration getConfig()
	{
		return config;
	}

	public void setSubstitute(String aSubstitute)
	{
		substitute = aSubstitute;
	}
}

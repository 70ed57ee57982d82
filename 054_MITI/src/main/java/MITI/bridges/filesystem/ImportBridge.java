package MITI.bridges.filesystem;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.mix.MIRMixManager;

import java.io.IOException;

/**
 * The file system import of a local folder: Hadoop's local file system lists the root directory
 * and its folders, each file is read by the bridge of its format, and the result is a directory
 * of the folders with a model for each file. Subclasses walk other file systems (a bucket of a
 * cloud store) through their own options and configuration.
 */
public class ImportBridge extends FileSystemImportBridgeCommon {
	private ImportOptions importOptions = new ImportOptions();

	@Override
	protected ImportOptions getOptions() {
		return importOptions;
	}

	@Override
	protected void createOptions(BridgeOptions options) throws MIRException {
		importOptions.setMiscellaneous(options.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false));
		importOptions.setFolderRootPath(options.getValue(MBI_FILESYSM.BP_ROOT_DIR, true));
		importOptions.setPartitionsFilter(options.getValue(MBI_FILEMCOM.BP_PARTITION_FILTER, false));
		importOptions.setIncludeFilter(options.getValue(MBI_FILEMCOM.BP_INCLUDE_FILTER, false));
		importOptions.setExcludeFilter(options.getValue(MBI_FILEMCOM.BP_EXCLUDE_FILTER, false));
		importOptions.setSampleSize(extractSampleSize(options));
		setHadoopConfigFromMisc(importOptions);
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException {
		MBI_FILEMCOM.MSG_STARTING_IMPORT.log();
		init(options);
		this.manager = manager;
		this.cache = new MIMBCache("FileSystemBridge", fileSystemUniqueId, mirCacheFilesVersion, 0);
		this.directoryBuilder = new DirectoryStructureBuilder(getCacheManager(), generateMetadataOrigin(), importOptions.getRootElementName(), importOptions);

		// The root is walked first, then partitions are merged, then the additional roots.
		loadMetadata();
		mergePartitions();
		iterateAdditionalPaths();
		getFilesIterator().printStatistic();

		directoryBuilder.buildFakeRootFolder();
		CacheManager.printStatistic(importOptions.isIncementalDebugMode() ? directoryBuilder.getDirectory() : null);
		return directoryBuilder.getDirectory();
	}

	/** The folders of the root directory, three levels deep. */
	@Override
	public MIRDirectoryStructureModel browse(String name, BridgeOptions options) throws MIRException {
		init(options);
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setName(importOptions.getRootFolderPath());
		model.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
		model.addMetadataOrigin(origin);
		listBrowsePath(NativePlatform.getPath(importOptions.getRootFolderPath()), null, model, 0);
		return model;
	}

	/** The root directory exists (that of the subclass's options, for a cloud store). */
	@Override
	protected boolean testConnection() {
		try {
			return NativePlatform.getFileSystem(config).exists(NativePlatform.getPath(getOptions().getRootFolderPath()));
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			return false;
		}
	}
}

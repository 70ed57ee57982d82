package MITI.bridges.filesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.bridges.profiles.ProfileIds;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

/**
 * Builds the directory structure of a file system import: a folder for each folder of a file's
 * path below the root element, and a store content for the file, whose model the cache manager
 * saves into its own file.
 */
public class DirectoryStructureBuilder {
	/** The builder of each cache manager, so that the processor of the files reaches it through its bridge. */
	private static final Map<CacheManager, DirectoryStructureBuilder> BUILDERS = new WeakHashMap<CacheManager, DirectoryStructureBuilder>();

	private final CacheManager cacheManager;
	private final String rootElementName;
	protected final ImportOptions options;
	private final MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
	private final List<String> unmergedFolders = new ArrayList<String>();

	public DirectoryStructureBuilder(CacheManager cacheManager, MIRMetadataOrigin origin, String rootElementName, ImportOptions options) {
		this.cacheManager = cacheManager;
		this.rootElementName = rootElementName;
		this.options = options;
		directory.setName(options.getRootFolderPath());
		directory.setImportDate(MIRDate.getCurrentDate());
		origin.setSource(options.getRootFolderPath());
		origin.setProfileId(ProfileIds.FILE_SYSTEM__DIRECTORY);
		directory.addMetadataOrigin(origin);
		synchronized (BUILDERS) {
			BUILDERS.put(cacheManager, this);
		}
	}

	public static DirectoryStructureBuilder of(CacheManager cacheManager) {
		synchronized (BUILDERS) {
			return BUILDERS.get(cacheManager);
		}
	}

	public MIRDirectoryStructureModel getDirectory() {
		return directory;
	}

	protected MIRFolder createFolder(String name, int nestingLevel) {
		MIRFolder folder = new MIRFolder();
		folder.setName(name);
		return folder;
	}

	/** Records the partition pattern of a partitioned model; this program makes none. */
	protected void addPartittionPatternUdp(MIRStoreModel storeModel, String partitionPattern) {
	}

	/**
	 * Adds the file's model: the folders of its path relative to the root element, then a store
	 * content named after the file, whose model the cache manager saves and removes.
	 */
	public void addModel(String filePath, MIRStoreModel model, MimbCacheObject cacheObject) throws MIRException {
		String relative = options.getRelativePath(filePath);
		String[] parts = relative.replace('\\', '/').split("/");
		MIRStoreContent content = new MIRStoreContent();
		synchronized (directory) {
			MIRFolder parent = getRootFolder();
			int level = 0;
			for (int i = 0; i < parts.length - 1; i++) {
				if (parts[i].isEmpty()) {
					continue;
				}
				MIRFolderContent existing = parent == null ? directory.getFolderContent(parts[i]) : parent.getFolderContent(parts[i]);
				MIRFolder folder;
				if (existing instanceof MIRFolder) {
					folder = (MIRFolder) existing;
				} else {
					folder = createFolder(parts[i], level);
					if (parent == null) {
						directory.addFolderContent(folder);
					} else {
						parent.addFolderContent(folder);
					}
				}
				parent = folder;
				level++;
			}
			content.setName(parts[parts.length - 1]);
			content.setNativeId(filePath);
			content.setNativeType(model.getNativeType());
			content.addModel(model);
			if (parent == null) {
				directory.addFolderContent(content);
			} else {
				parent.addFolderContentUniqueName(content);
			}
		}
		cacheManager.refreshCache(content, cacheObject);
	}

	public boolean mergePartitionedModels() throws MIRException {
		return mergePartitionedModels(false);
	}

	/** Merges the models of partitioned folders; with no partitions detected, every folder is merged already. */
	public boolean mergePartitionedModels(boolean useSamples) throws MIRException {
		return true;
	}

	public List<String> getUnmergedFolders() {
		return unmergedFolders;
	}

	/**
	 * The top folder, named after the root element such as "/", under which addModel puts the
	 * folders of every path; made here when no file was added.
	 */
	public void buildFakeRootFolder() {
		synchronized (directory) {
			getRootFolder();
		}
	}

	private MIRFolder getRootFolder() {
		if (rootElementName == null || rootElementName.isEmpty()) {
			return null;
		}
		MIRFolderContent existing = directory.getFolderContent(rootElementName);
		if (existing instanceof MIRFolder) {
			return (MIRFolder) existing;
		}
		MIRFolder root = createFolder(rootElementName, -1);
		directory.addFolderContent(root);
		return root;
	}
}

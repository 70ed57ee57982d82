package MITI.bridges.filesystem.processor;

import java.util.EnumSet;

import MITI.MIRException;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import org.apache.hadoop.conf.Configuration;

/**
 * Reads each file that the file system import lists: the bridges of the formats that the file's
 * name fits are tried in turn, and the first model made is added to the directory structure. A
 * file that no bridge reads is added with an empty model.
 */
public class FileSystemProcessor extends FileSystemProcessorAbstract {
	private final String hostName;
	private final String misc;
	private final MIRLogger logger;
	private final IFileBridgeCallBack callBack;
	private final ImportBridgeCommon[] bridges;

	public FileSystemProcessor(String hostName, String misc, MIRLogger logger, IFileBridgeCallBack callBack) {
		this(hostName, misc, logger, callBack, null);
	}

	/** With bridges given, those read every file instead of the bridges of the formats. */
	public FileSystemProcessor(String hostName, String misc, MIRLogger logger, IFileBridgeCallBack callBack, ImportBridgeCommon[] bridges) {
		this.hostName = hostName;
		this.misc = misc;
		this.logger = logger;
		this.callBack = callBack;
		this.bridges = bridges;
	}

	@Override
	public void loadBridgeModel(Configuration config, MetadataReader reader, MimbCacheObject cacheObject, short importLevel) throws MIRException {
		this.config = config;
		String path = reader.getPath().toString();
		MIRStoreModel model = null;
		if (bridges != null) {
			for (ImportBridgeCommon bridge : bridges) {
				model = bridge.run();
				if (model != null) {
					break;
				}
			}
		} else {
			BridgeFactory factory = new BridgeFactory(misc, config, EnumSet.allOf(ModelNativeType.class));
			for (ModelNativeType type : factory.getSupportingBridges(path)) {
				try {
					model = factory.newInstance(type, path).run();
				} catch (MIRException | RuntimeException e) {
					BLIB.DBG_DEBUG.log(e, "Failed to read " + path + " as " + type);
				}
				if (model != null) {
					break;
				}
			}
		}
		if (model == null) {
			model = createEmptyModel(path);
		}
		DirectoryStructureBuilder builder = DirectoryStructureBuilder.of(callBack.getCacheManager());
		if (builder != null) {
			builder.addModel(path, model, cacheObject);
		}
	}
}

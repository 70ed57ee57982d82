/*
 * Imports one JSON file, read through a Hadoop FileSystem, as a store model. createOptions
 * prepares JsonImportOptions with flattening turned off and a processing limit. run opens the file
 * and hands the stream to the JsonMetadataLoader built by getMetadataLoader. It then stamps the
 * result with its name, native, store and system types, times and a metadata origin. A Hadoop
 * configuration set through setHadoopConfiguration replaces the default one and also silences the
 * wrong-format message. Failures during the load are logged rather than thrown, so run yields a
 * model, an empty model or null.
 */
package MITI.bridges.json.Import;

import MITI.MIRException;
import MITI.bridges.dataquality.MiscOptionHelper;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.FileSystemProcessorAbstract;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.bridges.file.common.utils.NativePlatform;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;

import java.io.IOException;
import java.io.InputStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class JsonImport extends ImportBridgeCommon {
	
	public int getModelProfileId() {
		return profileId;
	}

	public String getSystemType() {
		return "FILE";
	}

	public byte getStoreType() {
		return 2;
	}

	@Override
	public MIRStoreModel run() throws MIRException {
		JsonImportOptions options = (JsonImportOptions) this.options;
		MIRStoreModel model = null;

		String filePath = options.getFilePath();
		JsonMetadataLoader jsonLoader = null;
		// Uses the configuration supplied through setHadoopConfiguration if there is one;
		// otherwise a new Configuration that loads Hadoop's default resources.
		Configuration conf = hadoopConfiguration != null ? hadoopConfiguration : new Configuration(true);
		try {
			FileSystem fs = NativePlatform.getFileSystem(conf);

			Path path = NativePlatform.getPath(filePath);

			// Directories are rejected here, but the exception is caught by the outer Throwable
			// handler and only logged, so run falls through to the empty-model check.
			if (fs.getFileStatus(path).isDirectory()) {
				throw new IllegalStateException("Json bridge: import from a directory is not supported.");
			} else if (!fs.exists(path)) {
				// A missing file is only logged; model stays null and goes to the empty-model
				// check.
				BLIB.DBG_DEBUG.log("Target file '" + path + "' doesn't exist");
			} else {
				try {
					InputStream is = MetadataReader.getStream(fs, path);
					
					jsonLoader = getMetadataLoader(path.toString(), options);
					
					// load may return null; in that case the stamping below is skipped.
					model = jsonLoader.load(is);
					if (model != null) {
						model.setName(path.getName());
						model.setNativeType(getModelNativeType().getDescription());
						model.setStoreType(getStoreType());
						model.setSystemType(getSystemType());
						model.setSystemTypeOld(getSystemType());
						model.setCreationTime(getCreationTime());
						model.setModificationTime(getModificationTime());

						MIRMetadataOrigin origin = generateMetadataOrigin();
						origin.setSource(filePath);
						// The origin always carries the JSON file profile; the value set by
						// setDefaultProfileId only changes getModelProfileId.
						origin.setProfileId(ProfileIds.FILE_SYSTEM__JSON_FILE);
						model.addMetadataOrigin(origin);
					}
					is.close();
				} catch (IOException e) {
					// The wrong-format message is logged only when no external Hadoop
					// configuration was supplied; with one, the IOException is dropped silently.
					if (hadoopConfiguration == null) {
						BLIB.DBG_DEBUG.log(e, "IO Exception");
						MBI_FILEMCOM.WRONG_FILE_FORMAT.log(path.toString(), "Json");
					}
				}
			}

		} catch (Throwable t) {
			BLIB.DBG_DEBUG.log(t, "Exception");
		} 

		// An empty model is returned only when the caller is the JavaBridge
		if ((model == null) && new Throwable().fillInStackTrace().getStackTrace()[1].getFileName().startsWith(JavaBridge.class.getSimpleName())) {
			// Index 1 of a fresh stack trace is the frame that called run. Only when that frame's
			// source file name starts with JavaBridge's simple name is null replaced by an empty
			// model; every other caller gets null.
			model = FileSystemProcessorAbstract.createEmptyModel(filePath);
			
		}

		return model;
	}

	private MIRDate getModificationTime() {
		return new MIRDate();
	}

	private MIRDate getCreationTime() {
		return new MIRDate(0L);
	}

	/**
	 * Each call builds a new JsonModeller, so no modelling state carries over between runs.
	 */
	protected JsonMetadataLoader getMetadataLoader(String path, JsonImportOptions options) {
		return new JsonMetadataLoader(path, options,  new JsonModeller());
	}

	@Override
	public MIRDirectoryStructureModel browse(String parentNameWithChildren, BridgeOptions bridgeOptions) throws MIRException {
		return null;
	}

	public boolean test(BridgeOptions options) throws MIRException {
		return true;
	}

	@Override
	protected ImportOptions createImportOptionsInstance() {
		return new JsonImportOptions();
	}

	@Override
	public ImportOptions createOptions(BridgeOptions options) throws MIRException {
		JsonImportOptions importOptions = (JsonImportOptions) super.createOptions(options);
		// Flattening is forced off before applyOptions sets the limit.
		importOptions.setDisableFlattening(true);
		applyOptions(importOptions);
		return importOptions;
	}

	/**
	 * Reads PROCESSING_LIMIT from the misc parameters and falls back to 128 when it is absent. For
	 * example, a misc value of 500 gives a limit of 500, and no value gives 128.
	 */
	static void applyOptions(JsonImportOptions importOptions) {
	
		Integer limit = MiscOptionHelper.getIntegerOptionValue(importOptions.getMiscParams(), JsonImportOptions.PROCESSING_LIMIT);
		if (limit != null) {
			importOptions.setLimit(limit);
		} else {
			importOptions.setLimit(128);
		}
	}
	
	public void setHadoopConfiguration(org.apache.hadoop.conf.Configuration conf)  {
		this.hadoopConfiguration = conf;
	}

	public void setDefaultProfileId(int id) {
		profileId = id;
	}

	public ModelNativeType getModelNativeType() {
		return ModelNativeType.JSON;
	}
	
	@Override
	protected MIRDataStoreVersion getMIRDataStoreVersion() {
		return new MIRDataStoreVersion("JSON", 1, 0, 0);
	}

	@Override
	protected FileProcessorAbstract getFileProcessor() throws MIRException {
		return null;
	}
}

/*
 * Base of the bridges that import one file. run(BridgeOptions) reads the options, then run() has
 * the subclass's processor init, validate and read the file, and builds a store model from the
 * folders, files and columns it produced. Subclasses supply the processor, the data store version
 * and the model native type. setOptions sets the options without importing, so a caller that has
 * also set the Hadoop configuration and profile id can call run() itself. test runs the whole
 * import.
 */
package MITI.bridges.file.common.mimb;

import java.util.Iterator;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.file.common.bridge.ImportOptions;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.FileProcessorAbstract;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;

import org.apache.hadoop.conf.Configuration;

/**
 * Base of the bridges that import one file. The file's processor reads it into folders, files and
 * columns, and run() makes of them a model: a directory for each folder, a class for each file
 * (or sheet) and an attribute for each column.
 */
public abstract class ImportBridgeCommon extends JavaBridge implements ModelImport, ModelTest, Browse {
	/**
	 * Handed to the processor's init together with the file path.
	 */
	protected Configuration hadoopConfiguration;
	protected ImportOptions options;
	/**
	 * The profile written into the model's metadata origin; setDefaultProfileId replaces this
	 * default.
	 */
	protected int profileId = ProfileIds.FILE_SYSTEM__FILE;

	protected abstract FileProcessorAbstract getFileProcessor() throws MIRException;

	protected abstract MIRDataStoreVersion getMIRDataStoreVersion();

	public abstract ModelNativeType getModelNativeType();

	/**
	 * Subclasses with more options override this to return their own ImportOptions subclass, which
	 * createOptions then fills.
	 */
	protected ImportOptions createImportOptionsInstance() {
		return new ImportOptions();
	}

	/** The file, the miscellaneous options and whether the model is named by the file's name alone. */
	protected ImportOptions createOptions(BridgeOptions bridgeOptions) throws MIRException {
		ImportOptions importOptions = createImportOptionsInstance();
		importOptions.setFilePath(bridgeOptions.getValue(MBI_FILEMCOM.BP_FILE_PATH, true));
		importOptions.setMiscellaneous(bridgeOptions.getValue(MBI_FILEMCOM.BP_MISCELLANEOUS, false));
		importOptions.setSimpleModelName(bridgeOptions.getBooleanValue(MBI_FILEMCOM.BP_SIMPLE_MODEL_NAME));
		return importOptions;
	}

	protected void init(BridgeOptions bridgeOptions) throws MIRException {
		// Rebuilt on each call, so every run reads its options afresh.
		options = createOptions(bridgeOptions);
	}

	/** The options that the file system import gives a bridge that it made for one file. */
	public void setOptions(BridgeOptions bridgeOptions) throws MIRException {
		init(bridgeOptions);
	}

	public void setHadoopConfiguration(Configuration conf) {
		this.hadoopConfiguration = conf;
	}

	public void setDefaultProfileId(int id) {
		profileId = id;
	}

	@Override
	public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException {
		init(bridgeOptions);
		MIRStoreModel model = run();
		// run() returns null when the processor rejects the file; here that becomes an
		// invalid-format error naming the file.
		if (model == null) {
			throw new MIRException(MBI_FILEMCOM.ERR_INVALID_FORMAT.getMessage(options.getFilePath()));
		}
		return model;
	}

	/** Reads the file with its processor and makes the model; null when the file is not of the bridge's format. */
	public MIRStoreModel run() throws MIRException {
		FileProcessorAbstract processor = getFileProcessor();
		// The order matters: validateFile runs only after init succeeds, and processFile only on a
		// file that validated. Any false result ends the import with null.
		if (!processor.init(options.getFilePath(), hadoopConfiguration) || !processor.validateFile(options) || !processor.processFile()) {
			return null;
		}
		String filePath = options.getFilePath();
		FileNameParser parser = FileNameParser.parse(filePath);
		MIRStoreModel model = new MIRStoreModel();
		// With the simple model name option, /data/in/sales.csv names the model sales.csv;
		// otherwise the full path is the name.
		model.setName(options.isSimpleModelName() ? parser.getFileNameWithExtension() : filePath);
		model.setNativeType(getModelNativeType().getDescription());
		model.setStoreType((byte) 2);
		model.setSystemType("FILE");
		model.setSystemTypeOld("FILE");
		model.setCreationTime(new MIRDate(0L));
		MIRDataTypeLib.setDataStore(model, getMIRDataStoreVersion());
		for (FolderData folder : processor.getFolders()) {
			MIRFileDirectory directory = new MIRFileDirectory();
			// The text "file:" is removed wherever it occurs, so file:/data/in becomes /data/in;
			// the design package takes the same name.
			directory.setName(folder.getName().replace("file:", ""));
			model.addDataPackage(directory);
			MIRDesignPackage designPackage = new MIRDesignPackage();
			designPackage.setName(directory.getName());
			model.addDesignPackage(designPackage);
			for (FileData file : folder.getItems()) {
				MIRClass mirClass = new MIRClass();
				mirClass.setName(file.getName());
				mirClass.setNativeType(file.getNativeType() != null ? file.getNativeType() : getModelNativeType().getDescription());
				designPackage.addNamespaceElement(mirClass);
				// Each class is both an element of the design package and imported by the
				// directory, which ties the file's class to its folder.
				directory.addImportedNamespaceElement(mirClass);
				for (ColumnData column : file.getItems()) {
					addAttributes(model, mirClass, column, "");
				}
			}
		}
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setSource(filePath);
		origin.setProfileId(profileId);
		model.addMetadataOrigin(origin);
		return model;
	}

	/** An attribute for the column, and for each of its nested columns one named PARENT.CHILD. */
	private void addAttributes(MIRStoreModel model, MIRClass mirClass, ColumnData column, String prefix) {
		// prefix carries the path of the parent columns. A column addr with a nested city gives
		// the attribute addr.city, and each deeper level adds another dot.
		String name = prefix + column.getName();
		// A structure column gets no attribute of its own; only its leaf columns do.
		if (!column.getNestedColumns().isEmpty()) {
			for (ColumnData nested : column.getNestedColumns()) {
				addAttributes(model, mirClass, nested, name + ".");
			}
			return;
		}
		MIRAttribute attribute = new MIRAttribute();
		attribute.setName(name);
		attribute.setPhysicalName(name);
		// Positions count the class's features so far. The leaves of all the file's columns
		// therefore get 1, 2, 3 and so on, in depth-first order.
		attribute.setPosition(mirClass.getFeatureCount() + 1);
		// A column with no type becomes UNDEFINED, whose data type name is STRING.
		ColumnDataType type = column.getType() != null ? column.getType() : new ColumnDataType(ColumnDataType.FieldType.UNDEFINED);
		MIRDerivedType derivedType = new MIRDerivedType();
		// Name and data type come from the mapped name, so INT32 gives INTEGER. The native type
		// keeps the enum name, INT32.
		derivedType.setName(type.getFieldType().getDataType());
		derivedType.setDataType(type.getFieldType().getDataType());
		derivedType.setNativeDataType(type.getFieldType().name());
		// A new derived type is added to the model for every attribute, even when two attributes
		// share a type.
		model.addType(derivedType);
		attribute.addType(derivedType);
		mirClass.addFeature(attribute);
	}

	@Override
	public boolean test(BridgeOptions bridgeOptions) throws MIRException {
		// run(BridgeOptions) throws rather than return null, so a file that is not of the bridge's
		// format fails the test with an exception.
		return run(bridgeOptions) != null;
	}

	@Override
	public MIRDirectoryStructureModel browse(String parentNameWithChildren, BridgeOptions bridgeOptions) throws MIRException {
		// No browsing: null for any parent.
		return null;
	}
}

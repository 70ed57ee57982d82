/*
 * Chooses which file-format import bridges can handle a path and builds a configured bridge
 * instance for a chosen format. getSupportingBridges checks the path's extension against each
 * format recognizer. Every check except the non-structural one first needs the format to be in the
 * enabled set. newInstance maps a format to a bridge class name, loads and constructs it by
 * reflection, and gives it the shared Hadoop configuration, a default profile and options built
 * from the misc string and the normalized path. The misc string, configuration and enabled set are
 * fixed at construction and shared by every call.
 */
package MITI.bridges.filesystem.processor;

import MITI.MIRException;
import MITI.bridges.PositionalFile.Import.format.FileFormatRecognizerPositional;
import MITI.bridges.W3cXml.Import.format.W3cXmlFileFormatRecognizer;
import MITI.bridges.cobolcopybook.Import.format.CobolCopybookFileFormatRecognizer;
import MITI.bridges.file.avro.format.FileFormatRecognizerAvro;
import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.mimb.ImportBridgeCommon;
import MITI.bridges.file.excelfile.format.FileFormatRecognizerExcel;
import MITI.bridges.file.flatfile.format.FileFormatRecognizerCsv;
import MITI.bridges.file.json.format.FileFormatRecognizerJson;
import MITI.bridges.file.orc.format.FileFormatRecognizerOrc;
import MITI.bridges.file.parquet.format.FileFormatRecognizerParquet;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRFileSystem.MBI_FILESYSM;
import MITI.util.text.BridgeOptionLiteral;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.hadoop.conf.Configuration;

public class BridgeFactory {

	/**
	 * Formats the caller allows; getSupportingBridges consults it for every format except
	 * NON_STRUCTURAL.
	 */
	private final EnumSet<ModelNativeType> enabledFormats;
	private final Configuration config;
	private final String misc;

	public BridgeFactory(String misc, Configuration config, EnumSet<ModelNativeType> ef) {
		this.misc = misc;
		this.config = config;
		this.enabledFormats = ef;
	}

	/**
	 * The result follows the order of the checks below, NON_STRUCTURAL first and CSV last. It
	 * holds several entries when more than one recognizer accepts the extension, and it is empty
	 * when none does.
	 */
	public List<ModelNativeType> getSupportingBridges(String path) {
		List<ModelNativeType> bridges = new ArrayList<>();

		// Each check catches NoClassDefFoundError, so a recognizer whose classes cannot be loaded
		// is skipped and the remaining formats are still tested.
		try {
			// This check is not gated by enabledFormats, so a supported non-structural extension
			// is offered even when the enabled set excludes it.
			if (FileFormatRecognizerNonStructural.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.NON_STRUCTURAL);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.JSON) && FileFormatRecognizerJson.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.JSON);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.AVRO) && FileFormatRecognizerAvro.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.AVRO);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.PARQUET) && FileFormatRecognizerParquet.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.PARQUET);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.XLSX) && FileFormatRecognizerExcel.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.XLSX);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.XML) && W3cXmlFileFormatRecognizer.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.XML);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.COBOL) && CobolCopybookFileFormatRecognizer.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.COBOL);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.ORC) && FileFormatRecognizerOrc.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.ORC);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.FIXED_WIDTH) && FileFormatRecognizerPositional.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.FIXED_WIDTH);
			}
		} catch (NoClassDefFoundError ncde) {
		}
		try {
			if (enabledFormats.contains(ModelNativeType.CSV) && FileFormatRecognizerCsv.isSupportedExtension(path)) {
				bridges.add(ModelNativeType.CSV);
			}
		} catch (NoClassDefFoundError ncde) {
		}

		return bridges;
	}

	/**
	 * Builds an option set holding one literal/value pair; newInstance later adds the model-name
	 * and file-path options to it.
	 */
	public static BridgeOptions of(BridgeOptionLiteral literal, String value) {
		BridgeOptions options = new BridgeOptions();
		options.addOption(literal, value);
		return options;
	}

	public ImportBridgeCommon newInstance(ModelNativeType type, String path) throws MIRException {
		ImportBridgeCommon bridgeInstance = null;
		BridgeOptions options = of(MBI_FILEMCOM.BP_MISCELLANEOUS, misc);
		String newPath = path;
		if (newPath.startsWith("file:/")) {
			newPath = newPath.substring(6);
			// keep a leading slash unless the path starts with a drive letter
			if (!newPath.startsWith("/") && (newPath.length() < 2 || newPath.charAt(1) != ':')) {
				newPath = "/" + newPath;
			}
		}
		try {
		String bridgeName = null;
		// NON_STRUCTURAL and the default branch name the same class, so any type not listed here
		// gets the non-structural bridge.
		switch (type) {
		case AVRO:
			bridgeName = "MITI.bridges.file.avro.ImportBridge";
			break;
		case COBOL:
			bridgeName = "MITI.bridges.cobolcopybook.Import.MIRCobolCopybookImport";
			break;
		case CSV:
			bridgeName = "MITI.bridges.file.flatfile.ImportBridge";
			break;
		case XLSX:
			bridgeName = "MITI.bridges.file.excelfile.ImportBridge";
			break;
		case JSON:
			bridgeName = "MITI.bridges.json.Import.JsonImport";
			break;
		case NON_STRUCTURAL:
			bridgeName = "MITI.bridges.filesystem.processor.NonStructuralBridge";
			break;
		case ORC:
			bridgeName = "MITI.bridges.file.orc.ImportBridge";
			break;
		case PARQUET:
			bridgeName = "MITI.bridges.file.parquet.ImportBridge";
			break;
		case FIXED_WIDTH:
			bridgeName = "MITI.bridges.PositionalFile.Import.MIRPositionalFileImport";
			break;
		case XML:
			bridgeName = "MITI.bridges.W3cXml.Import.MIRW3cXmlImport";
			break;
		default:
			bridgeName = "MITI.bridges.filesystem.processor.NonStructuralBridge";
			break;
		}

			// The class is resolved by name at runtime, so an absent bridge surfaces as
			// ClassNotFoundException. A class that does not extend ImportBridgeCommon makes
			// asSubclass throw ClassCastException, which is not among the caught types and
			// propagates.
			Class<?> bridgeClass = Class.forName(bridgeName);
			if (bridgeClass != null) {
				bridgeInstance = bridgeClass.asSubclass(ImportBridgeCommon.class).getConstructor()
						.newInstance();
			} else {
				throw new MIRException("Can't instantiate class " + bridgeName);
			}

			// The bridge receives the normalized path, not the caller's original string.
			options.addOption(MBI_FILEMCOM.BP_SIMPLE_MODEL_NAME, "true").addOption(MBI_FILEMCOM.BP_FILE_PATH, newPath);
			bridgeInstance.setHadoopConfiguration(config);
			bridgeInstance.setDefaultProfileId(ProfileIds.FILE_SYSTEM__FILE);
			bridgeInstance.setOptions(options);
			return bridgeInstance;
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
			// Every caught reflection failure becomes a MIRException that names the normalized
			// path and keeps the original exception as its cause.
			throw new MIRException(MBI_FILESYSM.FILED_TO_PROCESS_FILE.getMessage(newPath), e);
		}
	}

}

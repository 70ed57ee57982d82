package MITI.bridges.json.Import.mimb;

import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.file.common.bridge.ImportOptions;

/**
 * The options of a JSON import. Miscellaneous options: -processing.limit N, -json.schema (the file
 * is a schema document that lists each field's types), -build.empty.json (an empty file gives an
 * empty model), -backup DIRECTORY (a file that fails to load is copied there).
 */
public class JsonImportOptions extends ImportOptions {
	public static final String PROCESSING_LIMIT = "-processing.limit";

	protected DataQualityBridgeOptions profileOptions = new DataQualityBridgeOptions();
	private int limit;
	private boolean disableFlattening;

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setDisableFlattening(boolean disableFlattening) {
		this.disableFlattening = disableFlattening;
	}

	public boolean isJsonMetadataSchema() {
		return miscParams.contains("-json.schema");
	}

	public boolean isBuildEmptyJson() {
		return miscParams.contains("-build.empty.json");
	}

	public String getBackupPath() {
		return miscParams.getValue("-backup");
	}

	public boolean isBackupData() {
		return getBackupPath() != null;
	}
}

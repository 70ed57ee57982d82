package MITI.bridges.file.common.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

import MITI.util.MiscParams;

/**
 * The options of a file import: the file, the miscellaneous options and what they set (threads,
 * limits, the cache, Hadoop settings given as -hadoop name=value).
 */
public class ImportOptions {
	protected String filePath;
	protected String miscellaneous = "";
	protected MiscParams miscParams = MiscParams.parse("");
	protected boolean simpleModelName;
	protected String rootElementName = "";

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMisc() {
		return miscellaneous;
	}

	public void setMiscellaneous(String miscellaneous) throws MITI.MIRException {
		this.miscellaneous = miscellaneous == null ? "" : miscellaneous;
		this.miscParams = MiscParams.parse(this.miscellaneous);
	}

	public MiscParams getMiscParams() {
		return miscParams;
	}

	public boolean isSimpleModelName() {
		return simpleModelName;
	}

	public void setSimpleModelName(boolean simpleModelName) {
		this.simpleModelName = simpleModelName;
	}

	/** The threads that list and read files: -threads N, by default 4. */
	public int getThreadsCount() {
		return intValue("-threads", 4);
	}

	/** Seconds after which file processing stops: -processing.max.time, 0 for no limit. */
	public int getTimeLimit() {
		return intValue("-processing.max.time", 0);
	}

	/** Files after which file processing stops: -processing.max.files, 0 for no limit. */
	public int getFilesCountLimit() {
		return intValue("-processing.max.files", 0);
	}

	public boolean isCacheClearSet() {
		return miscParams.contains("-cache.clear") || miscParams.contains("-clear.cache");
	}

	public boolean isIncementalDebugMode() {
		return miscParams.contains("-incremental.debug");
	}

	/** Data profiling is not part of this program's file imports. */
	public boolean isDataProfilingEnabled() {
		return false;
	}

	public String getProfileOptionsHash() {
		return "";
	}

	/** The Hadoop settings given as -hadoop "name=value;name=value". */
	public Map<String, String> getHadoopOptions() {
		Map<String, String> options = new LinkedHashMap<String, String>();
		String value = miscParams.getValue("-hadoop");
		if (value != null) {
			for (String pair : value.replace("\"", "").split(";")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					options.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
				}
			}
		}
		return options;
	}

	private int intValue(String name, int defaultValue) {
		try {
			return Integer.parseInt(miscParams.getValue(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}

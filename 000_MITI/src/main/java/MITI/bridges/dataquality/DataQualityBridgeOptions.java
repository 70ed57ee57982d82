package MITI.bridges.dataquality;

/**
 * The data profiling options of an import bridge, given in its Miscellaneous parameter. The
 * options of this program name no profiling switch, so an import profiles no data: the import
 * keeps the metadata only, and each value below is the one of no profiling.
 */
public class DataQualityBridgeOptions implements DataQualityOptions {

	/** The columns left out of profiling: none. */
	public static class SchemaFilter {
		public boolean isFiltered(String schema, String classifier, String column) {
			return false;
		}
	}

	public final SchemaFilter schemaFilter = new SchemaFilter();

	private String profiledSchemasFilter;

	/** Whether the Miscellaneous parameter asks for profiling. */
	public static boolean hasProfilingOptions(String miscellaneous) {
		return false;
	}

	public void setMiscellaneous(String miscellaneous) {
	}

	public boolean isImportProfilngData() {
		return false;
	}

	@Override
	public boolean isProfilingEnabled() {
		return false;
	}

	public boolean isSamplingEnabled() {
		return false;
	}

	public boolean isLoadRandomSamples() {
		return false;
	}

	public boolean isProfileAllObjects() {
		return false;
	}

	/** The schemas whose data is profiled; null when no data is profiled. */
	public String getProfiledSchemasFilter() {
		return profiledSchemasFilter;
	}

	public String getProfiledTablesFilter() {
		return "";
	}

	public int getProfilingRowCount() {
		return 0;
	}

	@Override
	public int getSamplingRowCount() {
		return 0;
	}

	public int getProfilingTimeLimit() {
		return 0;
	}

	public int getProfilingVolumeLimit() {
		return 0;
	}

	/** A hash of the options, part of the cache id of an import. */
	public String getProfileOptionsHash() {
		return "";
	}
}

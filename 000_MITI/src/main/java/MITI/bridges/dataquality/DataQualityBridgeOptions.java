package MITI.bridges.dataquality;

/** The data profiling options of an import bridge. */
public class DataQualityBridgeOptions {

	private String profiledSchemasFilter;

	/** The schemas whose data is profiled; null when no data is profiled. */
	public String getProfiledSchemasFilter() {
		return profiledSchemasFilter;
	}
}

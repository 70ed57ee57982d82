package MITI.sdk.profiles;

/** How the objects of models are profiled for an export: how many models stay loaded, and what is left out. */
public class ProfilerOptions {
	private int cacheSize = 10;
	private boolean mergeExternalConnections;
	private boolean skipLineage;
	private boolean skipSummaryLineage;
	private boolean skipDetailedLineage;

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public boolean isMergeExternalConnections() {
		return mergeExternalConnections;
	}

	public void setMergeExternalConnections(boolean mergeExternalConnections) {
		this.mergeExternalConnections = mergeExternalConnections;
	}

	public boolean isSkipLineage() {
		return skipLineage;
	}

	public void setSkipLineage(boolean skipLineage) {
		this.skipLineage = skipLineage;
	}

	public boolean isSkipSummaryLineage() {
		return skipSummaryLineage;
	}

	public void setSkipSummaryLineage(boolean skipSummaryLineage) {
		this.skipSummaryLineage = skipSummaryLineage;
	}

	public boolean isSkipDetailedLineage() {
		return skipDetailedLineage;
	}

	public void setSkipDetailedLineage(boolean skipDetailedLineage) {
		this.skipDetailedLineage = skipDetailedLineage;
	}

	private String dateFormat;

	/** The format (a SimpleDateFormat pattern) in which dates are given as values. */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateFormat() {
		return dateFormat;
	}
}

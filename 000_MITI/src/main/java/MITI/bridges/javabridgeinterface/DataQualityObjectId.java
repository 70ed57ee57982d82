package MITI.bridges.javabridgeinterface;

/**
 * An object whose data is profiled: its path in the bridge's model and its id in the repository,
 * its native type, how its records are chosen, and when its data was profiled last.
 */
public class DataQualityObjectId {
	private final String[] mimbObjectId;
	private final String mmObjectId;
	private final String type;
	private final String pattern;
	private final String query;
	private final DataQualityQueryOptions.DataQualityQueryType queryType;
	private final String dqQuery;
	private final long lastUpdateTime;

	/**
	 * The pattern names the object's records when no query is given (for files, the partition
	 * pattern); the data quality query gives rows of rule, column and counter; a last update time of
	 * 0 means never profiled.
	 */
	public DataQualityObjectId(String[] mimbObjectId, String mmObjectId, String type, String pattern, String query,
			DataQualityQueryOptions.DataQualityQueryType queryType, String dqQuery, long lastUpdateTime) {
		this.mimbObjectId = mimbObjectId;
		this.mmObjectId = mmObjectId;
		this.type = type;
		this.pattern = pattern;
		this.query = query;
		this.queryType = queryType;
		this.dqQuery = dqQuery;
		this.lastUpdateTime = lastUpdateTime;
	}

	public String[] getMimbObjectId() {
		return mimbObjectId;
	}

	public String getMmObjectId() {
		return mmObjectId;
	}

	public String getType() {
		return type;
	}

	public String getPattern() {
		return pattern;
	}

	public String getQuery() {
		return query;
	}

	public DataQualityQueryOptions.DataQualityQueryType getQueryType() {
		return queryType;
	}

	public String getDqQuery() {
		return dqQuery;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}

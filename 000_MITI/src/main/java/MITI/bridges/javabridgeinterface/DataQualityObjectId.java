package MITI.bridges.javabridgeinterface;

/** An object to profile: its path in the source, its id in the repository, and the query or pattern that reads it. */
public class DataQualityObjectId {
	private final String[] mimbObjectId;
	private final String mmObjectId;
	private final String type;
	private final String query;
	private final String pattern;
	private final String dqQuery;
	private final DataQualityQueryOptions.DataQualityQueryType queryType;
	private final long lastUpdateTime;

	public DataQualityObjectId(String[] mimbObjectId, String mmObjectId, String type, String query, String pattern, String dqQuery,
			DataQualityQueryOptions.DataQualityQueryType queryType, long lastUpdateTime) {
		this.mimbObjectId = mimbObjectId;
		this.mmObjectId = mmObjectId;
		this.type = type;
		this.query = query;
		this.pattern = pattern;
		this.dqQuery = dqQuery;
		this.queryType = queryType;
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

	public String getQuery() {
		return query;
	}

	public String getPattern() {
		return pattern;
	}

	/** The query that counts the object's data quality rule failures, or null. */
	public String getDqQuery() {
		return dqQuery;
	}

	public DataQualityQueryOptions.DataQualityQueryType getQueryType() {
		return queryType;
	}

	/** When the object was last profiled, in milliseconds; 0 for never. */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}

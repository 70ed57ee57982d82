package MITI.bridges.javabridgeinterface;

/** How the records of an object are chosen for data quality. */
public class DataQualityQueryOptions {
	/** The records of the query given (CUSTOM) or a random choice of them (RANDOM). */
	public enum DataQualityQueryType {
		CUSTOM, RANDOM
	}
}

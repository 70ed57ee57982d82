package MITI.bridges.javabridgeinterface;

/** How the records to profile are read. */
public class DataQualityQueryOptions {
	/** A random sample of the records, or the query that the user gives. */
	public enum DataQualityQueryType {
		RANDOM, CUSTOM
	}
}

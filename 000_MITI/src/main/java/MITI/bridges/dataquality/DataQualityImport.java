package MITI.bridges.dataquality;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;

/** What a bridge gives to profile the data of its objects: connections, and cursors over each object's records. */
public interface DataQualityImport {
	Object connect() throws MIRException;

	void disconnect(Object connection) throws MIRException;

	/** Opens the object's records (or the query's), at most the limit of them when it is above 0. */
	ObjectMetadata open(String[] objectPath, String objectType, Object connection, long limit, String query,
			DataQualityQueryOptions.DataQualityQueryType queryType) throws MIRException;

	void close(String[] objectPath, Object cursor) throws MIRException;

	/** The next record of the cursor, or null past the last. */
	String[] getNextRecord(String[] objectPath, Object cursor) throws MIRException;

	/** A new sampler of the object's records. */
	DataSampler getDataSampler(String[] objectPath, Object connection, Object cursor, long limit, String query) throws MIRException;
}

package MITI.bridges.dataquality;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.DataQualityQueryOptions;

/**
 * What the data quality manager calls on a bridge to read the data of an object: a connection, an
 * open object (a cursor with its reader), a sampler of its records, then close and disconnect.
 */
public interface DataQualityImport {
	Object connect() throws MIRException;

	void disconnect(Object connection) throws MIRException;

	/** Opens the object at the path, reading at most rowLimit records (below 1: all) by the query given, if any. */
	ObjectMetadata open(String[] path, String nativeType, Object connection, long rowLimit, String query, DataQualityQueryOptions.DataQualityQueryType queryType) throws MIRException;

	/** Called with a null cursor as well, when open failed. */
	void close(String[] path, Object cursor) throws MIRException;

	DataSampler getDataSampler(String[] path, Object connection, Object cursor, long limit, String query) throws MIRException;

	/** The next record of the cursor, or null past the last; a bridge whose records come through its readers alone has no such reading. */
	default String[] getNextRecord(String[] path, Object cursor) throws MIRException {
		throw new MIRException("The bridge reads its records through the object's reader.");
	}
}

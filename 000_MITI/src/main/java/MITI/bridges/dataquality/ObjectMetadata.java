package MITI.bridges.dataquality;

import java.util.Map;

import MITI.MIRException;

/**
 * An object opened for data quality: its cursor, when its data was last updated (its last access
 * time and size are given too), and the reader of its records, tabular (a row of values under headers) or hierarchical (a value under each path).
 */
public class ObjectMetadata {
	/** Reads rows of values; read gives null after the last row. */
	public interface DqTabularReader {
		String[] read(String[] path, Object cursor) throws MIRException;

		String[] getHeaders(String[] path, Object cursor) throws MIRException;

		/** The count of all records, -1 when not known. */
		long getCountAll(String[] path, Object connection, Object cursor) throws MIRException;
	}

	/** Reads records as a value under each path of names; read gives null after the last record. */
	public interface DqHierarchicalReader {
		Map<String[], String> read(String[] path, Object cursor) throws MIRException;

		long getCountAll(String[] path, Object connection, Object cursor) throws MIRException;
	}

	private final Object cursor;
	private final long lastDataUpdateTime;
	private final DqTabularReader tabularReader;
	private final DqHierarchicalReader hierarchicalReader;

	public ObjectMetadata(Object cursor, long lastDataUpdateTime, long lastAccessTime, long size, DqTabularReader tabularReader) {
		this(cursor, lastDataUpdateTime, lastAccessTime, size, tabularReader, null);
	}

	public ObjectMetadata(Object cursor, long lastDataUpdateTime, long lastAccessTime, long size, DqHierarchicalReader hierarchicalReader) {
		this(cursor, lastDataUpdateTime, lastAccessTime, size, null, hierarchicalReader);
	}

	private ObjectMetadata(Object cursor, long lastDataUpdateTime, long lastAccessTime, long size, DqTabularReader tabularReader, DqHierarchicalReader hierarchicalReader) {
		this.cursor = cursor;
		this.lastDataUpdateTime = lastDataUpdateTime;
		this.tabularReader = tabularReader;
		this.hierarchicalReader = hierarchicalReader;
	}

	public Object getCursor() {
		return cursor;
	}

	/** Milliseconds since 1970; 0 when not known. */
	public long getLastDataUpdateTime() {
		return lastDataUpdateTime;
	}

	public DqTabularReader getTabularReader() {
		return tabularReader;
	}

	public DqHierarchicalReader getHierarchicalReader() {
		return hierarchicalReader;
	}
}

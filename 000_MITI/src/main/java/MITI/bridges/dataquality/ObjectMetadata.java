package MITI.bridges.dataquality;

import java.util.Map;

import MITI.MIRException;

/** An object opened for profiling: its cursor, its size, and the reader of its records (rows, or hierarchical documents). */
public class ObjectMetadata {
	/** Reads the rows of a tabular object. */
	public abstract static class DqTabularReader {
		/** The next row, or null past the last. */
		public abstract String[] read(String[] path, Object cursor) throws MIRException;

		public abstract String[] getHeaders(String[] path, Object cursor) throws MIRException;

		/** The number of all rows of the object, or -1 when it is not known. */
		public abstract long getCountAll(String[] path, Object connection, Object cursor) throws MIRException;
	}

	/** Reads the documents of a hierarchical object, each a map from a field's path to its value. */
	public interface DqHierarchicalReader {
		Map<?, ?> read(String[] path, Object cursor) throws MIRException;
	}

	private final Object cursor;
	private final long sizeInBytes;
	private final int fieldsCount;
	private final long recordsCount;
	private final DqTabularReader tabularReader;
	private final DqHierarchicalReader hierarchicalReader;
	private long lastDataUpdateTime;

	public ObjectMetadata(Object cursor, long sizeInBytes, int fieldsCount, long recordsCount, DqTabularReader tabularReader) {
		this(cursor, sizeInBytes, fieldsCount, recordsCount, tabularReader, null);
	}

	public ObjectMetadata(Object cursor, long sizeInBytes, int fieldsCount, long recordsCount, DqHierarchicalReader hierarchicalReader) {
		this(cursor, sizeInBytes, fieldsCount, recordsCount, null, hierarchicalReader);
	}

	private ObjectMetadata(Object cursor, long sizeInBytes, int fieldsCount, long recordsCount, DqTabularReader tabularReader,
			DqHierarchicalReader hierarchicalReader) {
		this.cursor = cursor;
		this.sizeInBytes = sizeInBytes;
		this.fieldsCount = fieldsCount;
		this.recordsCount = recordsCount;
		this.tabularReader = tabularReader;
		this.hierarchicalReader = hierarchicalReader;
	}

	public Object getCursor() {
		return cursor;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	public int getFieldsCount() {
		return fieldsCount;
	}

	public long getRecordsCount() {
		return recordsCount;
	}

	public DqTabularReader getTabularReader() {
		return tabularReader;
	}

	public DqHierarchicalReader getHierarchicalReader() {
		return hierarchicalReader;
	}

	/** When the object's data last changed, in milliseconds; 0 when not known. */
	public long getLastDataUpdateTime() {
		return lastDataUpdateTime;
	}

	public void setLastDataUpdateTime(long lastDataUpdateTime) {
		this.lastDataUpdateTime = lastDataUpdateTime;
	}
}

package MITI.bridges.sql;

import MITI.sdk.MIRDate;

/** What tells whether a schema changed since the last import: its last modification date and its number of objects. */
public class SchemaChecksumData {
	private MIRDate lastModificationDate;
	private long objectsCount;
	private final boolean checksumDataSupported;

	public SchemaChecksumData(MIRDate lastModificationDate, long objectsCount) {
		this(lastModificationDate, objectsCount, true);
	}

	/** Without support, the data changes on every import (a random count), so nothing is taken from the cache. */
	public SchemaChecksumData(MIRDate lastModificationDate, long objectsCount, boolean checksumDataSupported) {
		this.lastModificationDate = lastModificationDate;
		this.objectsCount = objectsCount;
		this.checksumDataSupported = checksumDataSupported;
	}

	public MIRDate getLastModificationDate() {
		return lastModificationDate;
	}

	public void setLastModificationDate(MIRDate lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}

	public long getObjectsCount() {
		return objectsCount;
	}

	public void setObjectsCount(int objectsCount) {
		this.objectsCount = objectsCount;
	}

	public boolean isChecksumDataSupported() {
		return checksumDataSupported;
	}
}

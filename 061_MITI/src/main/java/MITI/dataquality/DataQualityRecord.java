package MITI.dataquality;

/** The count that a data quality rule gave for a column. */
class DataQualityRecord {
	private final String columnName;
	private final String ruleName;
	private final long counter;

	/** A counter that is not a number counts as -1. */
	DataQualityRecord(String columnName, String ruleName, String counter) {
		this.columnName = columnName;
		this.ruleName = ruleName;
		long value;
		try {
			value = Long.parseLong(counter == null ? "" : counter.trim());
		} catch (NumberFormatException e) {
			value = -1;
		}
		this.counter = value;
	}

	String getColumnName() {
		return columnName;
	}

	String getRuleName() {
		return ruleName;
	}

	long getCounter() {
		return counter;
	}
}

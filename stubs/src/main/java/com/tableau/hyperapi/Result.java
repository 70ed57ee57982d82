// Stand-in for the Hyper API (com.tableau.hyperapi), the reader of Tableau's extract (.hyper)
// files, which no Maven Central package serves: the rows of a query's result. The stand-in reads
// no extract (a closed binary format), so a result has no columns and no rows.
package com.tableau.hyperapi;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;

public class Result implements AutoCloseable {
	private final ResultSchema schema = new ResultSchema();

	public ResultSchema getSchema() {
		return schema;
	}

	/** Moves to the next row; false after the last one. */
	public boolean nextRow() {
		return false;
	}

	private static IllegalStateException noRow() {
		return new IllegalStateException("no current row");
	}

	public boolean isNull(int index) {
		throw noRow();
	}

	public String getString(int index) {
		throw noRow();
	}

	public int getInt(int index) {
		throw noRow();
	}

	public long getLong(int index) {
		throw noRow();
	}

	public short getShort(int index) {
		throw noRow();
	}

	public double getDouble(int index) {
		throw noRow();
	}

	public boolean getBool(int index) {
		throw noRow();
	}

	public LocalDate getLocalDate(int index) {
		throw noRow();
	}

	public OffsetDateTime getOffsetDateTime(int index) {
		throw noRow();
	}

	public Object getObject(int index) {
		throw noRow();
	}

	public Object getInterval(int index) {
		throw noRow();
	}

	public BigDecimal getBigDecimal(int index) {
		throw noRow();
	}

	@Override
	public void close() {
	}
}

// Stand-in helper of the data profiling library's analyzers (see Analyzer): keeps a result per
// column, made on the first record.
package org.talend.dataquality.common.inference;

import java.util.ArrayList;
import java.util.List;

/** An analyzer that keeps one result object per column and hands each value to its column's result. */
public abstract class ColumnAnalyzer<T> implements Analyzer<T> {
	private static final long serialVersionUID = 1L;

	protected final List<T> results = new ArrayList<T>();

	protected abstract T newResult(int column);

	protected abstract void analyze(T result, int column, String value);

	@Override
	public void init() {
		results.clear();
	}

	@Override
	public boolean analyze(String... record) {
		if (record == null) {
			return true;
		}
		while (results.size() < record.length) {
			results.add(newResult(results.size()));
		}
		for (int i = 0; i < record.length; i++) {
			analyze(results.get(i), i, record[i]);
		}
		return true;
	}

	@Override
	public void end() {
	}

	@Override
	public void close() {
	}

	@Override
	public List<T> getResult() {
		return results;
	}

	/** The value as a number, or null when it is none. */
	public static Double toNumber(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

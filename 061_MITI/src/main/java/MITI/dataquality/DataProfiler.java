package MITI.dataquality;

import MITI.messages.DataQuality.DQ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles the columns of a data set from its rows, a row at a time: for each column the count of
 * values, of nulls, blanks, zeros, distinct and duplicate values, the value lengths, the least and
 * greatest number, and the frequencies of data types and of the most frequent values. When
 * analyzer types are given, the rows are kept, and on close DataAnalyzerAdvanced runs those
 * analyzers (histograms, quantiles, summary, data type quality) over them, each column taken as
 * its most frequent data type.
 */
public class DataProfiler {
	private static final int TOP_VALUES = 10;

	private final EnumSet<DataAnalyzerType> analyzerTypes;
	private int columnCount;
	private List<ColumnStatistics> columns;
	private ProfiledColumn[] results;
	private final List<String[]> rows = new ArrayList<String[]>();

	private static class ColumnStatistics {
		long count;
		long nulls;
		long blanks;
		long zeros;
		long lengthSum;
		int minLength = Integer.MAX_VALUE;
		int maxLength = -1;
		Double min;
		Double max;
		double sum;
		long numbers;
		final Map<String, Long> values = new HashMap<String, Long>();
		final Map<ProfiledColumnDataType, Long> types = new HashMap<ProfiledColumnDataType, Long>();

		void analyze(String value) {
			count++;
			if (value == null) {
				nulls++;
				return;
			}
			if (value.trim().isEmpty()) {
				blanks++;
			}
			lengthSum += value.length();
			minLength = Math.min(minLength, value.length());
			maxLength = Math.max(maxLength, value.length());
			values.merge(value, 1L, Long::sum);
			ProfiledColumnDataType type = typeOf(value);
			types.merge(type, 1L, Long::sum);
			if (type == ProfiledColumnDataType.INTEGER || type == ProfiledColumnDataType.DOUBLE) {
				double number = Double.parseDouble(value.trim());
				numbers++;
				sum += number;
				min = min == null ? number : Math.min(min, number);
				max = max == null ? number : Math.max(max, number);
				if (number == 0) {
					zeros++;
				}
			}
		}

		ProfiledColumn result(Date time) {
			List<FrequencyListItem<ProfiledColumnDataType>> typeFrequency = new ArrayList<FrequencyListItem<ProfiledColumnDataType>>();
			long present = count - nulls;
			for (Map.Entry<ProfiledColumnDataType, Long> type : types.entrySet()) {
				typeFrequency.add(new FrequencyListItem<ProfiledColumnDataType>(type.getKey(), type.getValue(), (float) type.getValue() / present));
			}
			typeFrequency.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			ProfiledColumn column = new ProfiledColumn(typeFrequency, time);
			column.setCountAll(count);
			long duplicates = 0;
			for (long n : values.values()) {
				duplicates += n > 1 ? n : 0;
			}
			column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Null.getName(), nulls);
			column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Blank.getName(), blanks);
			column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Distinct.getName(), (long) values.size());
			column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Duplicate.getName(), duplicates);
			if (present > 0) {
				column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.MinLength.getName(), minLength);
				column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.MaxLength.getName(), maxLength);
				column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.AvgLength.getName(), (double) lengthSum / present);
			}
			if (numbers > 0) {
				column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Zero.getName(), zeros);
				column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Min.getName(), min);
				column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Max.getName(), max);
				column.addKeyProfilingIndicator(ProfiledColumn.KeyProfilingIndicator.Mean.getName(), sum / numbers);
			}
			List<FrequencyListItem<String>> top = new ArrayList<FrequencyListItem<String>>();
			values.entrySet().stream().sorted((a, b) -> b.getValue().compareTo(a.getValue())).limit(TOP_VALUES)
					.forEach(e -> top.add(new FrequencyListItem<String>(e.getKey(), e.getValue(), (float) e.getValue() / present)));
			column.setValueFrequency(top);
			return column;
		}
	}

	/** The data type of one value: a whole number, a decimal one, a boolean, a date, or a string. */
	static ProfiledColumnDataType typeOf(String value) {
		String v = value.trim();
		if (v.matches("[-+]?[0-9]+")) {
			return ProfiledColumnDataType.INTEGER;
		}
		if (v.matches("[-+]?([0-9]+\\.[0-9]*|\\.[0-9]+)([eE][-+]?[0-9]+)?")) {
			return ProfiledColumnDataType.DOUBLE;
		}
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
			return ProfiledColumnDataType.BOOLEAN;
		}
		if (v.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}([ T][0-9]{2}:[0-9]{2}(:[0-9]{2})?.*)?")) {
			return ProfiledColumnDataType.DATE;
		}
		if (v.matches("[0-9]{2}:[0-9]{2}(:[0-9]{2})?")) {
			return ProfiledColumnDataType.TIME;
		}
		return ProfiledColumnDataType.STRING;
	}

	/** A profiler of all the columns of the rows. */
	public DataProfiler() {
		this(0, null);
	}

	/** A profiler of that many columns (0: as many as the first row has), asking for the analyzers given (none when null). */
	public DataProfiler(int columnCount, EnumSet<DataAnalyzerType> analyzerTypes) {
		this.columnCount = columnCount;
		this.analyzerTypes = analyzerTypes == null ? EnumSet.noneOf(DataAnalyzerType.class) : analyzerTypes;
	}

	public EnumSet<DataAnalyzerType> getAnalyzerTypes() {
		return analyzerTypes;
	}

	/** Adds a row; a value past the columns is left out, a missing one counts as null. */
	public void analyze(String... values) throws DataQualityException {
		if (results != null) {
			return;
		}
		if (columns == null) {
			columnCount = columnCount > 0 ? columnCount : values.length;
			columns = new ArrayList<ColumnStatistics>();
			for (int i = 0; i < columnCount; i++) {
				columns.add(new ColumnStatistics());
			}
		}
		for (int i = 0; i < columnCount; i++) {
			columns.get(i).analyze(i < values.length ? values[i] : null);
		}
		if (!analyzerTypes.isEmpty()) {
			rows.add(Arrays.copyOf(values, columnCount));
		}
	}

	/** Ends the profiling: later rows are ignored. */
	public void close() {
		if (results == null && columns != null) {
			Date time = new Date();
			results = new ProfiledColumn[columns.size()];
			for (int i = 0; i < results.length; i++) {
				results[i] = columns.get(i).result(time);
			}
			if (!analyzerTypes.isEmpty()) {
				try (DataAnalyzerAdvanced advanced = new DataAnalyzerAdvanced(results, analyzerTypes)) {
					for (String[] row : rows) {
						advanced.analyze(row);
					}
				} catch (DataQualityException e) {
					DQ.ERR_PROFILER_FAILED.log(e, e.getMessage());
				}
				rows.clear();
			}
		}
	}

	/** The profile of each column, in order, once closed; null before a row was analyzed or before close. */
	public ProfiledColumn[] getResults() {
		return results;
	}
}

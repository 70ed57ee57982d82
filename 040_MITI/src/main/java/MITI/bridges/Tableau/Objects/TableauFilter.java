/*
 * Holds one filter of a data source on a named column and its instance. getFormula builds the
 * condition from whichever of its three sources is set.
 */
package MITI.bridges.Tableau.Objects;

/** A filter of a data source on one of its columns. */
public class TableauFilter {
	private final String _column;
	private final TableauDataSource.ColumnInstance _columnInstance;
	private String _includeValues;
	private String _min;
	private String _max;
	private TableauGroupFilter _groupFilter;

	public TableauFilter(String column, TableauDataSource.ColumnInstance columnInstance) {
		_column = column;
		_columnInstance = columnInstance;
	}

	public String getColumn() { return _column; }
	public TableauDataSource.ColumnInstance getColumnInstance() { return _columnInstance; }
	public void setIncludeValues(String includeValues) { _includeValues = includeValues; }
	public String getIncludeValues() { return _includeValues; }
	public void setMin(String min) { _min = min; }
	public void setMax(String max) { _max = max; }
	public void setGroupFilter(TableauGroupFilter groupFilter) { _groupFilter = groupFilter; }

	/** The condition of the filter, such as range(0, 10) or member(...). */
	public String getFormula() {
		// A group filter wins over a range, and a range wins over the include values.
		if (_groupFilter != null) {
			return _groupFilter.toString();
		}
		if (_min != null || _max != null) {
			// A missing bound becomes empty: a min of 0 with no max gives "range(0, )".
			return "range(" + (_min == null ? "" : _min) + ", " + (_max == null ? "" : _max) + ")";
		}
		// Null when no include values, bounds or group filter were set.
		return _includeValues;
	}
}

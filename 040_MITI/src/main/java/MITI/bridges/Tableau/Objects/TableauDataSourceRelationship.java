package MITI.bridges.Tableau.Objects;

import java.util.LinkedHashMap;
import java.util.Map;

/** A relationship (blend) between two data sources of a workbook, by pairs of columns. */
public class TableauDataSourceRelationship {
	private final String _source;
	private final String _target;
	private final Map<String, String> _columns = new LinkedHashMap<String, String>();

	public TableauDataSourceRelationship(String source, String target) {
		_source = source;
		_target = target;
	}

	public String getSource() { return _source; }
	public String getTarget() { return _target; }

	public void addColumns(String key, String value) {
		_columns.put(key, value);
	}

	public Map<String, String> getColumns() {
		return _columns;
	}
}

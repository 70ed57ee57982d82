/*
 * Holds a data source as a worksheet uses it: its name, its caption and its column instances keyed
 * by instance name, in the order first added.
 */
package MITI.bridges.Tableau.Objects;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A data source as a worksheet uses it: its name and the column instances the worksheet takes. */
public class TableauWorksheetDatasource {
	private final String _name;
	private final String _caption;
	private final Map<String, TableauWorksheetColumn> _columns = new LinkedHashMap<String, TableauWorksheetColumn>();

	public TableauWorksheetDatasource(String name, String caption) {
		_name = name;
		_caption = caption;
	}

	public String getName() { return _name; }
	public String getCaption() { return _caption; }

	public void addColumn(TableauWorksheetColumn column) {
		// A column with an instance name already present replaces the earlier one in the same
		// place. A null column throws NullPointerException.
		_columns.put(column.getInstanceName(), column);
	}

	public TableauWorksheetColumn getColumn(String instanceName) {
		return _columns.get(instanceName);
	}

	public Collection<TableauWorksheetColumn> getColumns() {
		// A live view of the map's values, in insertion order.
		return _columns.values();
	}
}

package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A container of columns in a Tableau data source: a table, a view (custom SQL), a stored
 * procedure, a union or a pivot. A column added here is marked with the container's name.
 */
public class TableauDataSourceClassifier {
	private String _name;
	private String _objectId;
	private String _connection;
	private final List<TableauDataSourceColumn> _columns = new ArrayList<TableauDataSourceColumn>();

	public TableauDataSourceClassifier(String name) {
		_name = name;
	}

	/** A copy without the columns. */
	public TableauDataSourceClassifier(TableauDataSourceClassifier other) {
		_name = other._name;
		_objectId = other._objectId;
		_connection = other._connection;
	}

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getObjectId() { return _objectId; }
	public void setObjectId(String objectId) { _objectId = objectId; }
	/** The name of the named connection that the container is read from. */
	public String getConnection() { return _connection; }
	public void setConnection(String connection) { _connection = connection; }

	public void addColumn(TableauDataSourceColumn column) {
		if (column != null && !_columns.contains(column)) {
			_columns.add(column);
			column.setTable(_name);
		}
	}

	public void removeColumn(TableauDataSourceColumn column) {
		_columns.remove(column);
	}

	public Collection<TableauDataSourceColumn> getColumns() {
		return Collections.unmodifiableList(_columns);
	}

	public TableauDataSourceColumn getColumn(String name) {
		for (TableauDataSourceColumn column : _columns) {
			if (name != null && name.equals(column.getName())) {
				return column;
			}
		}
		return null;
	}
}
